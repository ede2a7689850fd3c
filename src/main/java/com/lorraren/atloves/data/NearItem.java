/*
 * Serializable entry for a nearby member: profile, photo, last connect time, integer distance and
 * push token, plus friend state that can be changed after loading. ListItemViewUtils builds the
 * name label from the nickname, age and sex code.
 */
package com.lorraren.atloves.data;

import android.content.Context;

import com.lorraren.atloves.constants.ListItemViewUtils;

import java.io.Serializable;

public class NearItem implements Serializable
{
	long MemberId;
	String MemberNickName;
	int MemberAge;
	String MemberSexCode;
	String MemberPhoto;
	String MemberPhotoSize;
	private String MemberPhotoCheckFalg;
	String MemberTitle;
	long ConnectDate;
	int Distance;
	String MobileToken;
	/**
	 * Starts at 0, so a new item is not a friend until setFriendFlag(true) is called.
	 */
	int FriendFlag = 0;
	String FriendContent;

	public NearItem()
	{
	}

	public long getMemberId()
	{
		return MemberId;
	}

	public String getMemberNickName()
	{
		return MemberNickName;
	}

	public String getMemberNickNameWithAge(Context context, boolean breakLine)
	{

		return ListItemViewUtils.getNameWithSexAndAge(
				context,
				breakLine,
				getMemberNickName(),
				getMemberAge(),
				getMemberSexCode());
	}

	public int getMemberAge()
	{
		return MemberAge;
	}

	public String getMemberSexCode()
	{
		return MemberSexCode;
	}

	public String getMemberPhoto()
	{
		return MemberPhoto;
	}

	public String getMemberPhotoSize()
	{
		return MemberPhotoSize;
	}

	public String getMemberTitle()
	{
		return MemberTitle;
	}

	public long getConnectDate()
	{
		return ConnectDate;
	}

	public int getDistance()
	{
		return Distance;
	}

	public String getMobileToken()
	{
		return MobileToken;
	}

	/**
	 * Only a stored value of exactly 1 counts as a friend.
	 */
	public boolean getFriendFlag()
	{
		return FriendFlag == 1;
	}

	public void setFriendFlag(boolean friendFlag)
	{
		if (friendFlag)
		{
			FriendFlag = 1;
		}
		else
		{
			FriendFlag = 0;
		}
	}

	/**
	 * Returns true only when the check flag equals "Y" exactly. A null flag makes equals throw,
	 * and the catch absorbs that exception, so the method returns false.
	 */
	public boolean isPhotoCheckFlag()
	{
		try
		{
			if (MemberPhotoCheckFalg.equals("Y"))
			{
				return true;
			}
		}
		catch (Exception e)
		{
		}

		return false;
	}

	public String getFriendContent()
	{
		return FriendContent;
	}

	public void setFriendContent(String content)
	{
		FriendContent = content;
	}
}
