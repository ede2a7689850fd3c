/*
 * Read-only record of one service code, holding its group codes, name, value, URL and sort order.
 * The class has only getters, so the fields are filled from outside this class.
 */
package com.lorraren.atloves.data;

/**
 * 
 * ServiceCodeItem.java
 * 
 *         공통코드
 * 
 */
public class ServiceCodeItem
{
	String ServiceCode;
	String ServiceConst;
	String ServiceGroupCode;
	String GroupCode;
	String ServiceName;
	String ServiceValue;
	String ServiceUrl;
	/**
	 * Boxed Integer, so an unset order is null rather than 0.
	 */
	Integer ServiceOrder;

	public ServiceCodeItem()
	{
	}

	public String getServiceCode()
	{
		return ServiceCode;
	}

	public String getServiceConst()
	{
		return ServiceConst;
	}

	public String getServiceGroupCode()
	{
		return ServiceGroupCode;
	}

	public String getGroupCode()
	{
		return GroupCode;
	}

	public String getServiceName()
	{
		return ServiceName;
	}

	public String getServiceValue()
	{
		return ServiceValue;
	}

	public String getServiceUrl()
	{
		return ServiceUrl;
	}

	public Integer getServiceOrder()
	{
		return ServiceOrder;
	}
}
