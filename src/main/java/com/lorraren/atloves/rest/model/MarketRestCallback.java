/*
 * Groups response types for marketplace calls. Each is a non-static inner class extending
 * BaseRestCallback. Apart from MemberInfoCallback, they expose their payload only as public fields
 * with no getters, so callers read lists and ids directly and must handle nulls themselves. The
 * payload field names differ by call: some responses use jsonData, while MyInfoCallback and
 * MarketInfoCallback carry several named lists or objects side by side.
 */
package com.lorraren.atloves.rest.model;

import com.lorraren.atloves.rest.entity.buysell.BuyItemApiEntity;
import com.lorraren.atloves.rest.entity.buysell.BuysellCategoryApiEntity;
import com.lorraren.atloves.rest.entity.buysell.BuysellMemberInfoApiEntity;
import com.lorraren.atloves.rest.entity.buysell.MarketPhotoApiEntity;
import com.lorraren.atloves.rest.entity.buysell.MarketReplyApiEntity;

import java.util.ArrayList;

public class MarketRestCallback {

	public class MemberInfoCallback extends BaseRestCallback {
		ArrayList<BuysellMemberInfoApiEntity> jsonData;

		/**
		 * Returns only the first entry. For a list of three members, that is element 0. A null or
		 * empty list gives null, so callers must null-check the result.
		 */
		public BuysellMemberInfoApiEntity getItem() {
			if (jsonData != null && jsonData.size() > 0) {
				return jsonData.get(0);
			}

			return null;
		}
	}


	public class ItemCategoryCallback extends BaseRestCallback {
		public ArrayList<BuysellCategoryApiEntity> jsonData;
	}

	public class MyInfoCallback extends BaseRestCallback {
		/**
		 * All three lists may be null independently if the response leaves them out.
		 */
		public ArrayList<BuysellMemberInfoApiEntity> MemberInfo;
		public ArrayList<BuyItemApiEntity> MarketLikeList;
		public ArrayList<BuyItemApiEntity> MarketSaleList;
	}

	public class MarketInfoCallback extends BaseRestCallback {
		public BuyItemApiEntity MarketInfo;
		public ArrayList<MarketPhotoApiEntity> MarketPhotoList;
		public ArrayList<MarketReplyApiEntity> MarketReplyLIst;
	}

	public class MarketListCallback extends BaseRestCallback {
		public ArrayList<BuyItemApiEntity> jsonData;
	}

	public class ItemAddCallback extends BaseRestCallback {
		public long MarketNewIdx;
	}

	public class MarketPhotoListCallback extends BaseRestCallback {
		public ArrayList<MarketPhotoApiEntity> jsonData;
	}

	public class MarketLikeCallback extends BaseRestCallback {
		/**
		 * LikeFlag is a raw int and LikeNewIdx a long; neither is interpreted here.
		 */
		public int LikeFlag;
		public long LikeNewIdx;
	}

	public class MarketReplyCallback extends BaseRestCallback {
		public ArrayList<MarketReplyApiEntity> jsonData;
	}

	public class ReplyAddCallback extends BaseRestCallback {
		public long ReplyNewIdx;
	}
}
