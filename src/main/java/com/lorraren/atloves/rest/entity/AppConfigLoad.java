/*
 * Plain holder of load-time config values that ConfigLoadCallback reads through its own getters.
 */
package com.lorraren.atloves.rest.entity;

public class AppConfigLoad {
	public int LoadConnectCountFlag;
	public Long LoadConnectCount;
	public int DisplayTalkDateFlag;
	public int DisplayPremiumDateFlag;
}
