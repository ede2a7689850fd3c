/*
 * Serializable record of one chat message: ids, sender, content, an optional photo and URL, an
 * ordering index and a numeric message type. The type is stored in MessageType_2 and compared
 * against codes from the MessageType enum to decide whether the message shows an action button.
 */
package com.lorraren.atloves.data;

import java.io.Serializable;

public class MessageItem implements Serializable
{
	String oid;
	Boolean BlockWordFlag;
	String MessageIdx;
	int Idx;
	String MessageClientIdx;
	long MemberIdx;
	String MessageContent;
	String MessagePhoto;
	String MessagePhotoSize;
	long RegDate;
	long SendMemberIdx;
	String SendMemberSexCode;
	int SendMemberBlockWordCount;
	/**
	 * Holds the int code that hasActionButton compares with MessageType codes; getMessageType
	 * exposes it.
	 */
	int MessageType_2;
	String MessageUrl;
	long UnviewMemberIdx;
	long OrderIdx;

	public MessageItem()
	{
	}

	public String getOid()
	{
		return oid;
	}

	public String getMessageIdx()
	{
		return MessageIdx;
	}

	public int getIdx()
	{
		return Idx;
	}

	public String getMessageClientIdx()
	{
		return MessageClientIdx;
	}

	public long getMemberIdx()
	{
		return MemberIdx;
	}

	public String getMessageContent()
	{
		return MessageContent;
	}

	public String getMessagePhoto()
	{
		return MessagePhoto;
	}

	public String getMessagePhotoSize()
	{
		return MessagePhotoSize;
	}

	public long getRegDate()
	{
		return RegDate;
	}

	public long getSendMemberIdx()
	{
		return SendMemberIdx;
	}

	public int getMessageType()
	{
		return MessageType_2;
	}

	public String getMessageUrl()
	{
		return MessageUrl;
	}

	public long getUnviewMemberIdx()
	{
		return UnviewMemberIdx;
	}

	public long getOrderIdx()
	{
		return OrderIdx;
	}

	/**
	 * True for exactly four type codes: hidden-photo request, show hidden photos, send message and
	 * web. Every other code returns false, and the boxed Boolean result is never null.
	 */
	public Boolean hasActionButton()
	{
		if (MessageType_2 == com.lorraren.atloves.emuns.MessageType.RECV_REQUEST_OPEN_HIDDEN_PHOTO.getCode())
		{
			return true;
		}
		else if (MessageType_2 == com.lorraren.atloves.emuns.MessageType.SHOW_HIDDEN_PHOTOS.getCode())
		{
			return true;
		}
		else if (MessageType_2 == com.lorraren.atloves.emuns.MessageType.SEND_MESSAGE.getCode())
		{
			return true;
		}
		else if (MessageType_2 == com.lorraren.atloves.emuns.MessageType.WEB.getCode())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
