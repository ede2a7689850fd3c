/*
 * Keeps two ad-campaign lists in one private SharedPreferences file. Clicked campaigns are stored
 * as Gson JSON of an AppInfoData wrapper, and finished campaign ids as an org.json array of longs.
 * Each add reads the whole stored value, appends one entry and writes it all back with commit.
 */
package com.lorraren.atloves.ad.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorraren.atloves.ad.entity.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AdPreference {
    private final String PREFERENCE_NAME = "infinnolab.ad.preference";
    public Context mContext;
    private final SharedPreferences common;

    public AdPreference(Context context) {
        mContext = context;
        common = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 클릭한 캠페인 목록
     */
    private final String KEY_CLICKED_CAMPAIGN = "clicked_campaign2";

    /**
     * There is no duplicate check, so clicking the same campaign twice stores two entries, each
     * with its own timestamp.
     */
    public void addClickedCampaign(long campaignIdx, String packgedName, boolean isInstalledFlag) {

        List<AppInfo> list = getClickedCampaignList();

        AppInfo app = new AppInfo(campaignIdx, packgedName, isInstalledFlag);
        list.add(app);

        // The list is wrapped so the stored JSON is an object with a single list field, which is
        // the shape getClickedCampaignList parses.
        AppInfoData data = new AppInfoData();
        data.list = list;

        Gson gson = new Gson();
        String json = gson.toJson(data);

        setStringData(KEY_CLICKED_CAMPAIGN, json);

    }

    public List<AppInfo> getClickedCampaignList() {
        String data = getStringData(KEY_CLICKED_CAMPAIGN);

        // A missing key reads back as the empty string, so a fresh store yields a new empty list;
        // changes made to a returned list are not saved until written back.
        if (TextUtils.isEmpty(data)) {
            return new ArrayList<>();
        } else {
            Gson gson = new Gson();
            AppInfoData dataList = gson.fromJson(data, AppInfoData.class);
            return dataList.list;
        }


    }

    public class AppInfoData {

        List<AppInfo> list;
    }


    /**
     * 완료한 캠페인 아이디 목록
     */
    private final String KEY_DONE_CAMPAIGN = "done_campaign";

    /**
     * Example: stored "[3]" with campaignIdx 5 becomes "[3,5]". If the stored text fails to parse,
     * jArray stays null and nothing is written, so the old value is kept.
     */
    public void addDoneCampaign(long campaignIdx) {

        String json = getDoneCampaign();
        JSONArray jArray = null;

        if (TextUtils.isEmpty(json)) {
            jArray = new JSONArray();
            jArray.put(campaignIdx);
        } else {
            try {
                jArray = new JSONArray(json);
                jArray.put(campaignIdx);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jArray != null) {
            setStringData(KEY_DONE_CAMPAIGN, jArray.toString());
        }

    }

    public List<Long> getDoneCampaignList() {

        List<Long> list = new ArrayList<>();

        String json = getDoneCampaign();

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jArray = new JSONArray(json);
                // getLong throws on an element it cannot read as a number; the caller then gets
                // only the ids parsed before that element.
                for (int i = 0; i < jArray.length(); i++) {
                    list.add(jArray.getLong(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    public String getDoneCampaign() {
        return getStringData(KEY_DONE_CAMPAIGN);
    }

    protected String getStringData(String key) {
        return common.getString(key, "");
    }

    /**
     * commit writes synchronously and blocks the calling thread; its boolean result is ignored.
     */
    protected void setStringData(String key, String value) {
        SharedPreferences.Editor editor = common.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Missing int and long keys read back as -1, and missing booleans as false, or as true in the
     * _DefaultTrue variant.
     */
    protected int getIntegerData(String key) {
        return common.getInt(key, -1);
    }

    protected void setIntegerData(String key, int value) {
        SharedPreferences.Editor editor = common.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    protected long getLongData(String key) {
        return common.getLong(key, -1);
    }

    protected void setLongData(String key, long value) {
        SharedPreferences.Editor editor = common.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    protected boolean getBooleanData(String key) {
        return common.getBoolean(key, false);
    }

    protected boolean getBooleanData_DefaultTrue(String key) {
        return common.getBoolean(key, true);
    }

    protected void setBooleanData(String key, boolean value) {
        SharedPreferences.Editor editor = common.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
