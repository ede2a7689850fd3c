/*
 * Groups response types for live-chat calls: channel lists, room lists, item lists, entering a
 * channel, buying items, sessions and chat requests and responses. Each is a non-static inner
 * class extending BaseRestCallback. The list results expose their lists through getters with no
 * null substitution, while the other results expose public fields.
 */
package com.lorraren.atloves.rest.model;

import com.lorraren.atloves.data.ChatLive;

import java.util.ArrayList;

public class RestAllChatLive {
	public class ChatChannelResult extends BaseRestCallback {
		ArrayList<ChatLive.ChatChannel> jsonData;

		public ArrayList<ChatLive.ChatChannel> getChatChannel() {
			return jsonData;
		}
	}

	public class RoomListResult extends BaseRestCallback {
		ArrayList<ChatLive.Room> jsonData;

		/**
		 * These two counts have package access and no getter, unlike the public fields with the
		 * same names in EnterChannelResult.
		 */
		int ChannelLimitCount;
		int ChannelConnectCount;

		public ArrayList<ChatLive.Room> getRoomArray() {
			return jsonData;
		}
	}

	public class ItemListResult extends BaseRestCallback {
		ArrayList<ChatLive.Item> jsonData;

		public ArrayList<ChatLive.Item> getItems() {
			return jsonData;
		}
	}

	public class EnterChannelResult extends BaseRestCallback {
		public long ChatIdx;
		public int ChannelIdx;
		public String ChannelName;
		public int ChannelLimitCount;
		public int ChannelConnectCount;
	}

	/**
	 * UsePoint and PointIdx record the points spent and their entry for the item bought.
	 */
	public class PurchaseItemResult extends BaseRestCallback {
		public long ChatItemIdx;

		public int UsePoint;
		public long PointIdx;
	}

	/**
	 * Adds nothing, so it carries only the base result flag, code and message.
	 */
	public class SessionResult extends BaseRestCallback {

	}

	public class RequestChatLiveResult extends BaseRestCallback {
		public long RoomIdx;
		public long ResponseMemberId;
		public long RequestMemberId;
	}

	public class ResponseChatLiveResult extends BaseRestCallback {
		public long RoomIdx;
	}
}
