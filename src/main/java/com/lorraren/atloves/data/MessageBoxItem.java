/*
 * Carries one message-box entry: a chat room, the other member's profile and location, the latest
 * message, and several int flags. It is Serializable, so the whole entry can be passed between
 * components. No constructor or setter here assigns the fields except NewFlag and FriendFlag, so
 * their values come from code outside this class. The label helper builds its text from the
 * nickname, age and sex code through Android string resources. The flag accessors convert between
 * the stored ints and booleans.
 */
package com.lorraren.atloves.data;

import android.content.Context;

import com.lorraren.atloves.R;

import java.io.Serializable;

public class MessageBoxItem implements Serializable
{
	long RoomMemberIdx;
	String RoomIdx;
	long MemberIdx;
	int MessageFlag;
	String MessageIdx;
	String MessageLastContent;
	String MessageTypeCode;
	String MemberNickName;
	int MemberAge;
	String MemberSexCode;
	String MemberPhoto;
	String MemberPhotoSize;
	String MemberTitle;
	String MemberLatitude;
	String MemberLongitude;
	int BlockFlag;
	int NewFlag;
	long RegDate;
	long UpdateDate;
	double Distance;
	String RoomMemberToken;
	String MemberToken;
	int FriendFlag;

	public MessageBoxItem()
	{
	}

	public String getRoomIdx()
	{
		return RoomIdx;
	}

	public long getRoomMemberIdx()
	{
		return RoomMemberIdx;
	}

	public String getMessageIdx()
	{
		return MessageIdx;
	}

	public String getMessageTypeCode()
	{
		return MessageTypeCode;
	}

	public String getMessageLastContent()
	{
		return MessageLastContent;
	}

	public long getMemberIdx()
	{
		return MemberIdx;
	}

	public String getMemberNickName()
	{
		return MemberNickName;
	}

	/**
	 * Formats the age through the member_age resource and the gender through getMemberSexString,
	 * then joins them as nickname (gender age). With breakLine true the bracketed part goes on a
	 * second line instead of after a space.
	 */
	public String getMemberNickNameWithAge(Context context, boolean breakLine)
	{
		String nickName = this.getMemberNickName();
		String age = String.format(context.getString(R.string.member_age), getMemberAge());
		String gender = getMemberSexString(context);
		if (breakLine)
		{
			return nickName + "\n(" + gender + " " + age + ")";
		}
		else
		{
			return nickName + " (" + gender + " " + age + ")";
		}
	}

	public String getMemberSexString(Context context)
	{
		// sex codes: 001001001 = female, 001001002 = male
		if (getMemberSexCode().equals("001001001"))
		{
			return context.getString(R.string.text_gender_view_female);
		}
		else if (getMemberSexCode().equals("001001002"))
		{
			return context.getString(R.string.text_gender_view_male);
		}
		// Any sex code other than the two known ones, including an empty string, yields a dash; a
		// null code throws NullPointerException at the first equals call, before this line is
		// reached.
		return "-";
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

	public String getMemberLatitude()
	{
		return MemberLatitude;
	}

	public String getMemberLongitude()
	{
		return MemberLongitude;
	}

	public int getMessageFlag()
	{
		return MessageFlag;
	}

	public int getBlockFlag()
	{
		return BlockFlag;
	}

	public int getNewFlag()
	{
		return NewFlag;
	}

	public long getRegDate()
	{
		return RegDate;
	}

	public long getUpdateDate()
	{
		return UpdateDate;
	}

	public double getDistance()
	{
		return Distance;
	}

	public String getRoomMemberToken()
	{
		return RoomMemberToken;
	}

	public String getMemberToken()
	{
		return MemberToken;
	}

	public void setNewFlag(boolean newFlag)
	{
		if (newFlag)
			NewFlag = 1;
		else
			NewFlag = 0;
	}

	/**
	 * Any nonzero value counts as a friend, so a raw value of 2 also returns true.
	 */
	public boolean getFriendFlag()
	{
		return FriendFlag == 0 ? false : true;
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
}
