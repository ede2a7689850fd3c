/*
 * Groups response types for the main app calls, each a non-static inner class that extends
 * BaseRestCallback and adds its payload fields beside the shared result, code and message. None of
 * them has setters or constructors, so their values come from whatever fills the fields directly.
 * Being non-static, each instance needs an enclosing AlltalkRestCallback instance to exist. Most
 * getters return their field as it is, so a missing list comes back null. MessageBox and
 * NearCallback swap a null list for an empty one, and ConfigLoadCallback swaps a null count for 0.
 */
package com.lorraren.atloves.rest.model;

import com.lorraren.atloves.data.AllTalk;
import com.lorraren.atloves.data.BoardItem;
import com.lorraren.atloves.data.Emoji;
import com.lorraren.atloves.data.EmojiGroup;
import com.lorraren.atloves.data.MessageBoxItem;
import com.lorraren.atloves.data.NearItem;
import com.lorraren.atloves.data.QuestionItem;
import com.lorraren.atloves.data.ServiceCodeItem;
import com.lorraren.atloves.entity.ADItem;
import com.lorraren.atloves.entity.AppVersionData;
import com.lorraren.atloves.entity.CheckConfigData;
import com.lorraren.atloves.rest.entity.AppConfigLoad;
import com.lorraren.atloves.rest.entity.HiddenPhotoApiEntity;

import java.util.ArrayList;
import java.util.List;

public class AlltalkRestCallback {

	/**
	 * Unlike its siblings, the list lives in a field named model rather than jsonData, and the
	 * getter may return null.
	 */
	public class SearchMemberListCallback extends BaseRestCallback {
		List<NearItem> model;

		public List<NearItem> getSAllTalkItems() {
			return model;
		}
	}

	public class AllTalkListCallback extends BaseRestCallback {
		List<AllTalk> jsonData;

		public List<AllTalk> getSAllTalkItems() {
			return jsonData;
		}
	}


	/**
	 * ChargePoint and AlltalkNewIdx stay 0 unless the response sets them.
	 */
	public class AllTalkCreateCallback extends BaseRestCallback {
		int ChargePoint;
		long AlltalkNewIdx;

		public long getAlltalkNewIdx() {
			return AlltalkNewIdx;
		}

		public int getChargePoint() {
			return ChargePoint;
		}
	}


	public class BoardListCallback extends BaseRestCallback {
		List<BoardItem> jsonData;

		public List<BoardItem> getItems() {
			return jsonData;
		}
	}

	/**
	 * UseFlag is exposed as a raw int; no meaning is applied to it here.
	 */
	public class ADListCallback extends BaseRestCallback {
		int UseFlag;
		List<ADItem> jsonData;

		public int getUseFlag() { return UseFlag; }

		public List<ADItem> getJsonData() { return jsonData; }
	}

	public class RestPurchaseResult extends BaseRestCallback {
		int MemberPoint;
		int ChargePoint;
		String PaymentOrderNumber;

		public String getPaymentOrderNumber() {
			return PaymentOrderNumber;
		}

		public int getMemberPoint() {
			return MemberPoint;
		}

		public int getChargePoint( ) {
			return ChargePoint;
		}
	}



	/**
	 * A null jsonData yields a new empty list on each call, so items added to that list are not
	 * kept.
	 */
	public class MessageBox extends BaseRestCallback {
		List<MessageBoxItem> jsonData;

		public List<MessageBoxItem> getSAllTalkItems() {
			if(jsonData != null ) return jsonData;
			return new ArrayList<>();
		}
	}

	/**
	 * Same null-to-empty rule as MessageBox, with the check written the other way round.
	 */
	public class NearCallback extends BaseRestCallback {
		List<NearItem> jsonData;

		public List<NearItem> getSAllTalkItems() {
			if(jsonData == null ) return new ArrayList<>();
			return jsonData;
		}
	}


	public class QuestionListCallback extends BaseRestCallback {
		public List<QuestionItem> jsonData;

		public List<QuestionItem> getItems() {
			return jsonData;
		}
	}

	/**
	 * Readable only through the public field; there is no getter.
	 */
	public class QuestionAddCallback extends BaseRestCallback {
		public long QuestionNewIdx;
	}


	public class ServiceCode extends BaseRestCallback {
		List<ServiceCodeItem> jsonData;

		public List<ServiceCodeItem> getServiceCodes() {
			return jsonData;
		}
	}


	public class EmoticonGroupListCallback extends BaseRestCallback {
		public List<EmojiGroup> jsonData;

		public List<EmojiGroup> getItems() {
			return jsonData;
		}
	}

	public class EmoticonGroupMyListCallback extends BaseRestCallback {
		public List<EmojiGroup> jsonData;
		public List<Emoji> jsonDataItem;

		public List<EmojiGroup> getJsonData() {
			return jsonData;
		}

		public List<Emoji> getJsonDataItem() {
			return jsonDataItem;
		}
	}

	public class EmoticonCallback extends BaseRestCallback {
		public List<Emoji> jsonData;

		public List<Emoji> getItems() {
			return jsonData;
		}
	}

	public class HiddenPhotoListCallback extends BaseRestCallback {
		List<HiddenPhotoApiEntity> jsonData;

		public List<HiddenPhotoApiEntity> getItems() {
			return jsonData;
		}
	}


	/**
	 * CallType has package access and no getter, so only code in this package can read it.
	 */
	public class CallEnableCallback extends BaseRestCallback {
			int CallType;
	}

	/**
	 * PointIdx has no getter; only CallType and CallPoint are exposed.
	 */
	public class CallChargeCallback extends BaseRestCallback {
		long PointIdx;
		int CallType;
		int CallPoint;

		public int getCallType() {
			return CallType;
		}

		public int getCallPoint() {
			return CallPoint;
		}
	}

	public class CallBlockCallback extends BaseRestCallback {
		int BlockFlag;

		public int getBlockFlag() {
			return BlockFlag;
		}
	}

	public class ContentRefuseCallback extends BaseRestCallback{
		long RefuseNewIdx;
	}


	public class CheckBlockDeviceCallback extends BaseRestCallback {
		String UnblockDay;
		String BlockContent;

		public String getUnblockDay() {
			return UnblockDay;
		}

		public String getBlockContent() {
			return BlockContent;
		}
	}

	/**
	 * AppLoadInfo is private, so these getters are the only way to reach it, and both dereference
	 * it without a null check.
	 */
	public class ConfigLoadCallback extends BaseRestCallback {
		private AppConfigLoad AppLoadInfo;

		/**
		 * True only when the flag equals exactly 1; for example, 0 or 2 both give false. The
		 * result is a boxed Boolean.
		 */
		public Boolean isLoadConnectCountFlag() {
			return AppLoadInfo.LoadConnectCountFlag == 1;
		}
		/**
		 * A null count becomes 0L; a present count, such as 15, is returned unchanged.
		 */
		public Long getLoadConnectCount() {
			if ( AppLoadInfo.LoadConnectCount != null ) return AppLoadInfo.LoadConnectCount;
			return 0L;
		}

	}


	/**
	 * Every getter except getCheckConfig dereferences AppVersion or CheckConfig, so both must be
	 * non-null before those getters are called.
	 */
	public class ConfigCallback extends BaseRestCallback {
		AppVersionData AppVersion;
		CheckConfigData CheckConfig;

		public String getAppVersion() {
			return AppVersion.Android;
		}

		public String getAppLimitVersion() {
			return AppVersion.LimitAndroid;
		}

		/**
		 * Reports the CheckFlag of CheckConfig under the name hold service.
		 */
		public boolean getHoldService() {
			return CheckConfig.CheckFlag;
		}

		public CheckConfigData getCheckConfig() {
			return CheckConfig;
		}

		public String getAndroidPackage() {
			return AppVersion.AndroidPackage;
		}

		public String getAndroidInlink() {
			return AppVersion.AndroidInlink;
		}
	}

}
