/*
 * Keeps a market member's index and nickname in its own "prefMarket" file; setMarketMember writes
 * both together and clear resets both.
 */
package com.lorraren.atloves.preference;

import android.content.Context;

public class PrefMarket extends BasePreference {

	private final static String TAG = PrefMarket.class.getSimpleName();
	private static final String PREFERENCE_NAME = "prefMarket";
	
	private final static String KEY_MARKET_MEMBER_IDX = "keyMarketMmemberIdx";
	private final static String KEY_MARKET_NICKNAME = "keyMarketNickName";
	
	@Override
	protected String initPreferrentName() {
		return PREFERENCE_NAME;
	}
	
	public PrefMarket(Context ctx) {
		super(ctx);
	}

	public void clear() {
		// -1 matches the base default for a missing long, so after clear getMarketMemberidx reads
		// the same as if nothing had ever been stored.
		setLongData(KEY_MARKET_MEMBER_IDX, -1);
		setStringData(KEY_MARKET_NICKNAME, "");
	}
	
	
	public void setMarketMember(long memberIdx, String nickname) {
		setLongData(KEY_MARKET_MEMBER_IDX, memberIdx);
		setStringData(KEY_MARKET_NICKNAME, nickname);
	}
	
	public long getMarketMemberidx() {
		return getLongData(KEY_MARKET_MEMBER_IDX);
	}
	
	
	public String getMarketNickname() {
		return getStringData(KEY_MARKET_NICKNAME);
	}
	
	
	
}
