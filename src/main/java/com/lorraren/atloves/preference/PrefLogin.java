/*
 * Stores the logged-in member in the "prefLogin" file, both as a full JSON snapshot of
 * ProfileMember and as separate keys for id, index, sex code, point, nickname and premium flag,
 * and also keeps the push token. setLoginProfileMember fills all of these from one ProfileMember.
 * clear resets the session fields here and writes reset values into SettingPreference.
 */
package com.lorraren.atloves.preference;

import android.content.Context;

import com.lorraren.atloves.data.ProfileMember;
import com.lorraren.atloves.util.Logger;

import org.json.JSONObject;

public class PrefLogin extends BasePreference {

	private static final String TAG = PrefLogin.class.getSimpleName();
	private static final String PREFERENCE_NAME = "prefLogin";
	
	private static final String KEY_PROFILE_MEMBER = "profileMember";

	private static final String KEY_MID = "mid";
	private static final String KEY_MEMBER_ID = "memberId";
	private static final String KEY_POINT = "point";
	private static final String KEY_SEX_CODE = "sexcode";
	private static final String KEY_DEFRAG_NICKNAME = "keyDefragNickName";
	private static final String KEY_PUSH_TOKEN = "keyPushToken";
	private static final String KEY_PREMIUM_FLAG = "keyMemberPremiumFlag";

	@Override
	protected String initPreferrentName() {
		return PREFERENCE_NAME;
	}

	public PrefLogin(Context ctx) {
		super(ctx);
	}
	
	/**
	 * Leaves the JSON snapshot, sex code, nickname and push token as they are.
	 */
	public void clear() {
		setLoginMid("");
		// After clear the index reads 0, while an index that was never written reads -1 through
		// the base default.
		setLoginMemberIdx(0);
		setLoginMemberPoint(0);

		setPremiumFlag("");
		
		
		SettingPreference prefSetting = new SettingPreference(mContext);
		prefSetting.setLastSendAllTalkMessage("");
		prefSetting.setLastDefragNickname("");
		prefSetting.setLastSendChatLiveText("");
		prefSetting.setLastWriteAllTalk("", "", "");
		
		prefSetting.setInvisibleImageInChatInitial(false);
		prefSetting.setInvisibleImageInChat(true);

		prefSetting.setCustomSearchDistance("500000");
		prefSetting.setCustomSearchGender("");
		prefSetting.setCustomSearchAge(20, 60);
		prefSetting.setCustomSearchPicture(-1);
		prefSetting.setCustomSearchOrder("A");
	}
	
	
	public void setLoginProfileMember(ProfileMember profileMember) {
		// The full member is kept as JSON so getLoginProfileMember can rebuild it later; the
		// separate keys below let single values be read without parsing.
		setStringData(KEY_PROFILE_MEMBER, profileMember.toJSONObject().toString());
		setLoginMid(profileMember.getMid());
		setLoginMemberIdx(profileMember.getMemberIdx());
		setLoginSex(profileMember.getMemberSexCode());
		setLoginMemberPoint(profileMember.getMemberPoint());
		setLoginDefragNickName(profileMember.getMemberDefragNickname());
		// An empty premium flag leaves the previously stored flag in place rather than clearing
		// it.
		if(profileMember.getMemberPremiumFlag().isEmpty() == false) {
			setPremiumFlag(profileMember.getMemberPremiumFlag());
		}
	}
	
	public ProfileMember getLoginProfileMember() {
		// Returns null whenever the stored text cannot be parsed or a ProfileMember cannot be
		// built from it.
		try {
			String json = getStringData(KEY_PROFILE_MEMBER);
			JSONObject jsonObject = new JSONObject(json);
			ProfileMember profileMember = new ProfileMember(jsonObject);
			return profileMember;
		}
		catch(Exception e) {
			return null;
		}
	}
	
	public void setLoginMid(String mid) {
		setStringData(KEY_MID, mid);
	}
	
	public String getLoginMid() {
		return getStringData(KEY_MID);
	}

	public void setLoginMemberIdx(long memberIdx) {
		setLongData(KEY_MEMBER_ID, memberIdx);
	}
	
	public long getLoginMemberIdx() {
		return getLongData(KEY_MEMBER_ID);
	}

	public void setLoginMemberPoint(int point) {
		setIntegerData(KEY_POINT, point);
	}
	
	/**
	 * Returns -1 if no point has been saved.
	 */
	public int getLoginPoint() {
		return getIntegerData(KEY_POINT);
	}

	
	/**
	 * Private: the sex code is written only through setLoginProfileMember.
	 */
	private void setLoginSex(String sexCode ) {
		setStringData(KEY_SEX_CODE, sexCode);
	}
	
	public String getLoginSexCode() {
		return getStringData(KEY_SEX_CODE);
	}
	

	public void setLoginDefragNickName(String nickName) {
		setStringData(KEY_DEFRAG_NICKNAME, nickName);
	}
	
	public String getLoginDefragNickName() {
		return getStringData(KEY_DEFRAG_NICKNAME);
	}
	
	
	public void setPremiumFlag(String _value) {
		Logger.v(TAG, "setPremiumFlag - "+_value);
		setStringData(KEY_PREMIUM_FLAG, _value);
	}

	public String getPremiumFlag() {
		return getStringData(KEY_PREMIUM_FLAG);
	}
	
	
	public void setOneSignalPushToken(String pushToken) {
		Logger.v(TAG, "set pushToken - " + pushToken);
		setStringData(KEY_PUSH_TOKEN, pushToken);
	}

	public String getOneSignalPushToken() {
		return getStringData(KEY_PUSH_TOKEN);
	}
	

}
