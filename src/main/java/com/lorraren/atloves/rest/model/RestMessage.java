/*
 * Groups response types for message calls: points, block and friend flags, delete, item lists, and
 * single and group sends. All but MessageDeleteResult extend BaseRestCallback. MessageDeleteResult
 * declares its own result and code and has no message, so it cannot be passed where a
 * BaseRestCallback is expected. The send results carry a resultPointCode and, for single sends, an
 * errorMsg, apart from the base resultCode and resultMsg.
 */
package com.lorraren.atloves.rest.model;

import com.lorraren.atloves.data.MessageItem;

import java.util.List;

public class RestMessage {
	/**
	 * None of the three fields has a getter; they are reachable only within this package.
	 */
	public class MessagePointResult extends BaseRestCallback {
		int MemberPoint;
		int UsePoint;
		long PointIdx;
	}

	public class MessageBlockResult extends BaseRestCallback {
		int BlockFlag;

		public int getBlockFlag() {
			return BlockFlag;
		}

	}

	/**
	 * Stands alone rather than extending BaseRestCallback, and has no message field.
	 */
	public class MessageDeleteResult {
		Boolean result;
		int resultCode;

		/**
		 * Returns a boxed Boolean that stays null if unset; using it directly in a condition would
		 * then throw NullPointerException.
		 */
		public Boolean getResult() {
			return result;
		}

		public int getResultCode() {
			return resultCode;
		}
	}

	public class MessageFriendResult extends BaseRestCallback {
		int FriendFlag;

		public int getFriendFlag() {
			return FriendFlag;
		}
	}

	public class MessageItemListResult extends BaseRestCallback {
		List<MessageItem> jsonData;

		public List<MessageItem> getJsonData() {
			return jsonData;
		}

	}

	/**
	 * resultPointCode and errorMsg are kept separately from the base resultCode and resultMsg, so
	 * callers may need to check both.
	 */
	public class SendMessageResult extends BaseRestCallback {
		long MemberIdx;
		int UsePoint;
		int resultPointCode;
		String MemberNickName;
		/**
		 * The room index and message id are Strings, while MemberIdx is a long.
		 */
		String ReceiveMemberRoomIdx;
		String MessageOidx;
		String errorMsg;

		public long getMemberIdx() {
			return MemberIdx;
		}

		public String getMemberNickName() {
			return MemberNickName;
		}

		public int getUsePoint() {
			return UsePoint;
		}

		public int getResultPointCode() {
			return resultPointCode;
		}

		public String getReceiveMemberRoomIdx() {
			return ReceiveMemberRoomIdx;
		}

		public String getMessageOidx() {
			return MessageOidx;
		}

		public String getErrorMsg() {
			return errorMsg;
		}
	}

	/**
	 * ReceiveNickName may be null. No check links its size to SendCount.
	 */
	public class SendGroupMessageResult extends BaseRestCallback {
		int SendCount;
		List<String> ReceiveNickName;
		int UsePoint;
		int resultPointCode;

		public List<String> getReceiveNickName() {
			return ReceiveNickName;
		}

		public int getSendCount() {
			return SendCount;
		}

		public int getUsePoint() {
			return UsePoint;
		}

		public int getResultPointCode() {
			return resultPointCode;
		}
	}
}
