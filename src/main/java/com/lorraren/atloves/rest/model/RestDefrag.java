/*
 * Groups response types for the Defrag calls: create, hide, write reply and list results. Each is
 * a non-static inner class extending BaseRestCallback. WriteReplyResult is the only one that
 * transforms data: it turns a separator-joined token string into a JSONArray. The list results
 * return their lists as they are, so they may be null.
 */
package com.lorraren.atloves.rest.model;

import com.lorraren.atloves.data.DefragItem;
import com.lorraren.atloves.data.DefragMember;
import com.lorraren.atloves.data.DefragReplyItem;

import java.util.List;

import org.json.JSONArray;

public class RestDefrag {
	public class CreateResult extends BaseRestCallback {
		long DefragNewIdx;

		public long getDefragNewIdx() {
			return DefragNewIdx;
		}
	}

	public class SetHidenResult extends BaseRestCallback {
		int HiddenFlag;

		public int getHiddenFlag() {
			return HiddenFlag;
		}
	}

	public class WriteReplyResult extends BaseRestCallback {
		/**
		 * Two-character separator that joins the tokens inside MemberTokens.
		 */
		final String DIV_TOKEN = "\u2020\u2020";

		long DefragReplyNewIdx;
		String MemberTokens;

		public long getDefragReplyNewIdx() {
			return DefragReplyNewIdx;
		}

		/**
		 * Builds a new JSONArray on each call by splitting MemberTokens on the separator. For
		 * example, A, separator, B gives ["A","B"]. String.split drops trailing empty pieces, so a
		 * trailing separator adds no entry. A null MemberTokens throws NullPointerException.
		 */
		public JSONArray getMemberTokens() {
			JSONArray array = new JSONArray();

			String[] tokens = MemberTokens.split(DIV_TOKEN);

			for (int i = 0; i < tokens.length; i++) {
				array.put(tokens[i]);
			}

			return array;
		}
	}

	public class ReplyListResult extends BaseRestCallback {
		List<DefragReplyItem> jsonData;
		/**
		 * LastReplyIdx has no getter and is reachable only within this package.
		 */
		int LastReplyIdx;

		public List<DefragReplyItem> getSAllTalkItems() {
			return jsonData;
		}
	}


	public class ListResult extends BaseRestCallback {
		List<DefragItem> jsonData;

		public List<DefragItem> getSAllTalkItems() {
			return jsonData;
		}
	}

	public class JoinMemberListResult extends BaseRestCallback {
		List<DefragMember> jsonData;

		public List<DefragMember> getSAllTalkItems() {
			return jsonData;
		}
	}
}
