/*
 * Groups response types for member calls: refuse, profile, profile images, points, point level,
 * point charge, drop, update and join. Each is a non-static inner class extending
 * BaseRestCallback. Some expose only part of their fields: PointResult has getters for two of its
 * four counts. DropResult and UpdateResult add nothing beyond the base result fields.
 */
package com.lorraren.atloves.rest.model;

import com.lorraren.atloves.data.MemberPointLevel;
import com.lorraren.atloves.data.ProfileMember;
import com.lorraren.atloves.entity.OnlyProfileImages;

import java.util.List;

public class RestMember {
	public class MemberRefuseResult extends BaseRestCallback {
		long RefuseNewIdx;

		public long getRefuseNewIdx() {
			return RefuseNewIdx;
		}
	}

	public class MemberResult extends BaseRestCallback {
		List<ProfileMember> jsonData;

		public List<ProfileMember> getProfileMember() {
			return jsonData;
		}
	}

	public class MemberProfileImagesResult extends BaseRestCallback {
		List<OnlyProfileImages> jsonData;

		public List<OnlyProfileImages> getJsonData() {
			return jsonData;
		}
	}

	/**
	 * MemberEgg and MemberExchangeEgg have no getters, so only code in this package can read them.
	 */
	public class PointResult extends BaseRestCallback {
		int MemberPoint;
		int ChatUsePoint;
		int MemberEgg;
		int MemberExchangeEgg;

		public int getMemberPoint() {
			return MemberPoint;
		}

		public int getChatUsePoint() {
			return ChatUsePoint;
		}
	}

	/**
	 * Exposed as a public field, with no getter or null handling.
	 */
	public class MemberPointLevelResult extends BaseRestCallback {
		public MemberPointLevel jsonData;
	}

	public class PointChargeResult extends BaseRestCallback {
		int MemberPoint;
		int ChargePoint;

		public int getMemberPoint() {
			return MemberPoint;
		}

		public int getChargePoint() {
			return ChargePoint;
		}
	}


	/**
	 * Carries only the base result flag, code and message.
	 */
	public class DropResult extends BaseRestCallback {
	}

	public class UpdateResult extends BaseRestCallback {
	}

	public class JoinResult extends BaseRestCallback {
		/**
		 * The member id is a String here, unlike the long ids in the other results.
		 */
		String MemberId;

		public String getMemberId() {
			return MemberId;
		}
	}
}
