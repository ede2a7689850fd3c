/*
 * Wraps one named key-value preference store, reached through the BasePreference helpers, with
 * typed getters and setters for app settings, last-sent text drafts, ad tracking, search filters
 * and server config. Each accessor maps to a fixed string key declared at the top, so a read
 * returns whatever the matching setter last wrote. Several getters substitute defaults when the
 * stored value is -1, empty or not positive. A few setters touch more than one key: setConfigData
 * also stores the group message price, and setLastAdIdx clears the ad check date. The server
 * config is kept as Gson JSON and reparsed on every read, and isReviewMode compares the installed
 * version code with the stored launch version.
 */
package com.lorraren.atloves.preference;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorraren.atloves.entity.CheckConfigData;
import com.lorraren.atloves.util.AppVersionUtils;

import timber.log.Timber;

public class SettingPreference extends BasePreference {

    /**
     * Holds the whole CheckConfigData serialized as JSON. Within this class, the launch and limit
     * version strings below are written only through their own setters, not by setConfigData.
     */
    private static final String KEY_CONFIG_DATA = "system.config";
    /**
     * Stored as a string; isReviewMode parses it as an integer version code, while nothing in this
     * class reads the limit value except its getter.
     */
    private static final String KEY_CONFIG_VER_ANDROID_LAUNCH = "system.config.ver.android.launch";
    // 업데이트 제한 버전 체크
    private static final String KEY_CONFIG_VER_ANDROID_LIMIT = "system.config.ver.android.limit";

    /**
     * Store name returned to BasePreference by initPreferrentName. Values are looked up by exact
     * string, so renaming this or any key below makes previously saved values unreachable.
     */
    public static final String COMMON_PREF = "prefSetting";

    private static final String LAST_TEXT_SEND_CHATLIVE = "lastTextSendChatLive";
    private static final String LAST_TEXT_SEND_ALLTALK = "lastTextSendAllTalk";
    private static final String LAST_WRITE_ALLTALK_CONTENT = "lastWriteAllTalkContent";
    private static final String LAST_WRITE_ALLTALK_PIC_URL = "lastWriteAllTalkPicUrl";
    private static final String LAST_WRITE_ALLTALK_PIC_SIZE = "lastWriteAllTalkPicSize";

    /**
     * The ad index and its check date are coupled: setLastAdIdx zeroes the date whenever the index
     * changes.
     */
    private static final String AD_LAST_IDX = "adLastIdx";
    private static final String AD_LAST_CHECK_DATE = "adLastCheckDate";

    private static final String SORTMODE_NEAR = "sortModeNear";

    private static final String VIEWTAB_ALLTALK = "viewTabAllTalk";
    private static final String VIEWTAB_NEAR = "viewTabNear";
    private static final String VIEWTAB_DEFRAG = "viewTabDefrag";

    private static final String CHAT_ALERT_VISIBLE_FLAG = "chatAlertVisibleFlag";
    private static final String CHAT_SHOW_DOCUMENT_STYLE_FLAG = "chatShowDocumentModeFlag";

    private static final String VIEWMODE_ALLTALK_LINEAR = "prefViewAllTalkLinearView2";
    private static final String VIEWMODE_NEAR_LINEAR = "prefViewNearLinearView2";

    private static final String LAST_DEFRAG_NICK = "lastDefragNickname";

    /**
     * The vibrate and sound getters and getInvisibleImageInChat read through
     * getBooleanData_DefaultTrue, while the online, initial-image, notification, call and
     * permission flags use getBooleanData.
     */
    private static final String KEY_CHATLIVE_ONLINE     = "keyPushEnableToChatLive";
    private static final String KEY_PUSH_VIBRATE        = "keyPushVibrate";
    private static final String KEY_PUSH_SOUND          = "keyPushSound";
    private static final String KEY_INVISIBLE_IMAGE_IN_CHAT_INITIAL	= "keyInvisivleImageInChatInitial";
    private static final String KEY_INVISIBLE_IMAGE_IN_CHAT	= "keyInvisivleImageInChat";
    private static final String KEY_THEME_COLOR    	    = "keyThemeColor";
    /**
     * Theme values meant for setThemeColor; getThemeColor returns whatever int was stored and does
     * not check it against these three.
     */
    public static final int THEME_COLOR_PINK                = 0;
    public static final int THEME_COLOR_BLUE                = 1;
    public static final int THEME_COLOR_WHITE               = 2;

    private static final String KEY_FIRST_START_APP_OPEN_TIME = "firstStartApp";

    private static final String KEY_APP_PACKAGE = "AndroidPackage";
    private static final String KEY_APP_IN_LINK = "AndroidInlink";
    private static final String KEY_COUNT_PROFILE_VIEW = "keyCountProfileView";
    private static final String KEY_CUSTOM_SEARCH_PICTURE = "customSearchPicture";
    private static final String KEY_CUSTOM_SEARCH_DISTANCE = "customSearchDistance";
    private static final String KEY_CUSTOM_SEARCH_GENDER = "customSearchGender";
    private static final String KEY_CUSTOM_SEARCH_AGE_START = "customSearchAgeStart";
    private static final String KEY_CUSTOM_SEARCH_AGE_END = "customSearchAgeEnd";
    private static final String KEY_CUSTOM_SEARCH_ORDER = "customSearchOrder";

    private static final String KEY_CONFIG_NOTIFI_CHECKED_APP = "app.notification.enable.checked.app";

    private static final String KEY_CONFIG_NOTIFI_CHECKED_CHANNEL = "app.notification.enable.checked.channel";

    // 앱 콜 사용여부 함수
    private static final String KEY_CALL_ENABLE = "app.call.enable";

    private static final String KEY_LAUNCH_DATE_IN_SPLASH_COUNT_UP = "app.launch_date.in.splash_count_up";

    private static final String KEY_CONFIG_GROUP_MESSAGE_PRICE = "app.groupmessage.send.price";

    private static final String KEY_MESSAGE_LAST_FIREBASE_MESSAGEOIDX = "app.messages.last.firebase.messageOidx";

    // 초기 앱 설치 후 최초 권한 관련 설명
    private static final String KEY_FIRST_LAUNCH_PERMISSION_INFORMATION_SHOW = "app.first.launch.permission.information.show";

    /**
     * Used only by isReviewMode, to ask AppVersionUtils for the installed version code.
     */
    public Context mContext;
    public SettingPreference(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected String initPreferrentName() {
        return COMMON_PREF;
    }

    /**
     * Reparses the stored JSON on every call, so callers get a fresh object, and edits to it are
     * not saved until it is passed back to setConfigData. Empty stored text yields null.
     */
    public CheckConfigData getConfigData() {
        String configDataString = getStringData(KEY_CONFIG_DATA);
        if(!TextUtils.isEmpty(configDataString)) {
            return new Gson().fromJson(configDataString, CheckConfigData.class);
        }
        return null;
    }
    /**
     * A null argument is ignored, leaving the previous config and price untouched. The group
     * message price is copied to its own integer key so getGroupMessagePoint can read it without
     * parsing the JSON.
     */
    public void setConfigData(CheckConfigData data) {
        if(data == null) return;

        setStringData(KEY_CONFIG_DATA,new Gson().toJson(data));

        setGroupMessagePoint(data.GroupMessagePoint);
    }

    public String getLastSendChatLiveText() {
        return getStringData(LAST_TEXT_SEND_CHATLIVE);
    }

    public void setLastSendChatLiveText(String msg) {
        setStringData(LAST_TEXT_SEND_CHATLIVE, msg);
    }

    public String getLastSendAllTalkMessage() {
        return getStringData(LAST_TEXT_SEND_ALLTALK);
    }

    public void setLastSendAllTalkMessage(String msg) {
        setStringData(LAST_TEXT_SEND_ALLTALK, msg);
    }

    /**
     * Returns content, picture URL and picture size in that fixed order, matching the argument
     * order of setLastWriteAllTalk.
     */
    public String[] getLastWriteAllTalkMessage() {
        return new String[]{getStringData(LAST_WRITE_ALLTALK_CONTENT),getStringData(LAST_WRITE_ALLTALK_PIC_URL),getStringData(LAST_WRITE_ALLTALK_PIC_SIZE)};
    }

    public void setLastWriteAllTalk(String content, String picUrl, String picSizes) {
        setStringData(LAST_WRITE_ALLTALK_CONTENT,content);
        setStringData(LAST_WRITE_ALLTALK_PIC_URL,picUrl);
        setStringData(LAST_WRITE_ALLTALK_PIC_SIZE,picSizes);
    }

    public long getLastAdIdx() {
        return getLongData(AD_LAST_IDX);
    }

    /**
     * Only a changed index resets the check date to 0, so calling with 7 when 7 is already stored
     * keeps the existing date. The date is cleared before the new index is written.
     */
    public void setLastAdIdx(long idx) {
        if (idx != getLastAdIdx()) {
            setAdLastCheckDate(0);
            setLongData(AD_LAST_IDX, idx);
        }
    }

    public long getAdLastCheckDate() {
        return getLongData(AD_LAST_CHECK_DATE);
    }

    public void setAdLastCheckDate(long date) {
        setLongData(AD_LAST_CHECK_DATE, date);
    }

    public int getChatAlertVisibleFlag() {
        return getIntegerData(CHAT_ALERT_VISIBLE_FLAG);
    }

    public void setChatAlertVisibleFlag(int flag) {
        setIntegerData(CHAT_ALERT_VISIBLE_FLAG, flag);
    }

    public boolean getChatDocumentStyleFlag() {
        return getBooleanData(CHAT_SHOW_DOCUMENT_STYLE_FLAG);
    }

    public void setChatDocumentStyleFlag(boolean flag) {
        setBooleanData(CHAT_SHOW_DOCUMENT_STYLE_FLAG, flag);
    }

    public int getNearSortMode() {
        return getIntegerData(SORTMODE_NEAR);
    }

    public void setNearSortMode(int mode) {
        setIntegerData(SORTMODE_NEAR, mode);
    }

    public int getViewModeAllTalk() {
        return getIntegerData(VIEWMODE_ALLTALK_LINEAR);
    }

    public void setViewmodeAlltalkLinear(int mode) {
        setIntegerData(VIEWMODE_ALLTALK_LINEAR, mode);
    }

    public int getViewModeNear() {
        return getIntegerData(VIEWMODE_NEAR_LINEAR);
    }

    public void setViewmodeNearLinear(int mode) {
        setIntegerData(VIEWMODE_NEAR_LINEAR, mode);
    }

    public int getCurrentAllTalkTab() {
        return getIntegerData(VIEWTAB_ALLTALK);
    }

    public void setCurrentAllTalkTab(int tab) {
        setIntegerData(VIEWTAB_ALLTALK, tab);
    }

    public int getCurrentNearTab() {
        return getIntegerData(VIEWTAB_NEAR);
    }

    public void setCurrentNearTab(int tab) {
        setIntegerData(VIEWTAB_NEAR, tab);
    }

    public int getCurrentDefragTab() {
        return getIntegerData(VIEWTAB_DEFRAG);
    }

    public void setCurrentDefragTab(int tab) {
        setIntegerData(VIEWTAB_DEFRAG, tab);
    }

    public void setChatLiveOnlineState(boolean state) {
        setBooleanData(KEY_CHATLIVE_ONLINE, state);
    }

    public boolean getChatliveOnlineState() {
        return getBooleanData(KEY_CHATLIVE_ONLINE);
    }

    public boolean getPushVibrate() {
        return getBooleanData_DefaultTrue(KEY_PUSH_VIBRATE);
    }
    public void setPushVibrate(boolean useVibrate) {
        setBooleanData(KEY_PUSH_VIBRATE, useVibrate);
    }

    public boolean getPushSound() {
        return getBooleanData_DefaultTrue(KEY_PUSH_SOUND);
    }
    public void setPushSound(boolean useSound) {
        setBooleanData(KEY_PUSH_SOUND, useSound);
    }

    /**
     * Unlike getInvisibleImageInChat, this reads with getBooleanData rather than
     * getBooleanData_DefaultTrue.
     */
    public boolean getInvisibleImageInChatInitial() {
        return getBooleanData(KEY_INVISIBLE_IMAGE_IN_CHAT_INITIAL);
    }
    public void setInvisibleImageInChatInitial(boolean isVisible) {
        setBooleanData(KEY_INVISIBLE_IMAGE_IN_CHAT_INITIAL, isVisible);
    }

    public boolean getInvisibleImageInChat() {
        return getBooleanData_DefaultTrue(KEY_INVISIBLE_IMAGE_IN_CHAT);
    }
    public void setInvisibleImageInChat(boolean isVisible) {
        setBooleanData(KEY_INVISIBLE_IMAGE_IN_CHAT, isVisible);
    }

    public int getThemeColor() {
        return getIntegerData(KEY_THEME_COLOR);
    }
    public void setThemeColor(int themeColor) {
        setIntegerData(KEY_THEME_COLOR, themeColor);
    }

    public String getLastDefragNickname() {
        return getStringData(LAST_DEFRAG_NICK);
    }

    public void setLastDefragNickname(String nickname) {
        setStringData(LAST_DEFRAG_NICK,nickname);
    }

    public long getFirstStartAppOpenTime() {
        return getLongData(KEY_FIRST_START_APP_OPEN_TIME);
    }

    public void setFirstStartAppOpenTime(long time) {
        setLongData(KEY_FIRST_START_APP_OPEN_TIME,time);
    }

    /**
     * Increments a stored counter; a stored -1 is treated as 0 first, so the call after that
     * stores 1.
     */
    public void setProfileDetailViewCount(){
        long count=getLongData(KEY_COUNT_PROFILE_VIEW);
        if(count==-1){
            count=0;
        }
        count=count+1;
        setLongData(KEY_COUNT_PROFILE_VIEW,count);

    }

    /**
     * True when the counter is a multiple of 5: counts 5, 10 and 15 give true, and 1 through 4
     * give false. A count of 0 also gives true, and -1 gives false because Java's % keeps the sign
     * (-1 % 5 is -1).
     */
    public boolean getProfileDetailInterstitialAdShowFlag(){
        long count=getLongData(SettingPreference.KEY_COUNT_PROFILE_VIEW);

        return count%5==0;
    }

    public String getAndroidPackage() {
        return getStringData(KEY_APP_PACKAGE);
    }

    public void setAndroidPackage(String link) {
        setStringData(KEY_APP_PACKAGE,link);
    }

    /**
     * Splits the stored comma-separated list without trimming the pieces, so "a, b" gives "a" and
     * " b". Whitespace-only text gives an empty array, and String.split drops trailing empty
     * entries.
     */
    public String[] getAndroidInLink() {
        String link = getStringData(KEY_APP_IN_LINK);
        if (link.trim().isEmpty()) return new String[]{};

        return link.split(",");
    }

    public void setAndroidInLink(String links) {
        setStringData(KEY_APP_IN_LINK,links);
    }

    /**
     * Returns the stored int; when the stored value reads -1 the result is also -1, so no other
     * default is substituted.
     */
    public int getCustomSearchPicture() {
        if (getIntegerData(KEY_CUSTOM_SEARCH_PICTURE) != -1) {
            return getIntegerData(KEY_CUSTOM_SEARCH_PICTURE);
        }

        return -1;
    }

    public void setCustomSearchPicture(int flag) {
        setIntegerData(KEY_CUSTOM_SEARCH_PICTURE,flag);
    }

    /**
     * An empty stored string falls back to "500000". The gender, order and age getters follow the
     * same pattern with "", "A", 20 and 60.
     */
    public String getCustomSearchDistance() {
        if (!getStringData(KEY_CUSTOM_SEARCH_DISTANCE).isEmpty()) {
            return getStringData(KEY_CUSTOM_SEARCH_DISTANCE);
        }

        return "500000";
    }

    public void setCustomSearchDistance(String distance) {
        setStringData(KEY_CUSTOM_SEARCH_DISTANCE,distance);
    }

    public String getCustomSearchGender() {
        if (!getStringData(KEY_CUSTOM_SEARCH_GENDER).isEmpty()) {
            return getStringData(KEY_CUSTOM_SEARCH_GENDER);
        }

        return "";
    }

    public void setCustomSearchGender(String gender) {
        setStringData(KEY_CUSTOM_SEARCH_GENDER,gender);
    }

    /**
     * Both ends are written together, with no check that start is at most end.
     */
    public void setCustomSearchAge(int start,int end) {
        setIntegerData(KEY_CUSTOM_SEARCH_AGE_START,start);
        setIntegerData(KEY_CUSTOM_SEARCH_AGE_END,end);
    }

    /**
     * A stored -1 is read as unset and replaced by 20; any other stored number, even 0, is
     * returned.
     */
    public int getCustomSearchAgeStart() {
        if (getIntegerData(KEY_CUSTOM_SEARCH_AGE_START) != -1) {
            return getIntegerData(KEY_CUSTOM_SEARCH_AGE_START);
        }

        return 20;
    }

    /**
     * Same rule as the start age: a stored -1 becomes 60, and anything else is returned unchanged.
     */
    public int getCustomSearchAgeEnd() {
        if (getIntegerData(KEY_CUSTOM_SEARCH_AGE_END) != -1) {
            return getIntegerData(KEY_CUSTOM_SEARCH_AGE_END);
        }

        return 60;
    }

    public String getCustomSearchOrder() {
        if (!getStringData(KEY_CUSTOM_SEARCH_ORDER).isEmpty()) {
            return getStringData(KEY_CUSTOM_SEARCH_ORDER);
        }

        return "A";
    }

    public void setCustomSearchOrder(String order) {
        setStringData(KEY_CUSTOM_SEARCH_ORDER,order);
    }

    public String getKeyConfigVerAndroidLaunch() {
        return getStringData(KEY_CONFIG_VER_ANDROID_LAUNCH);
    }

    public void setKeyConfigVerAndroidLaunch(String androidLaunch) {
        setStringData(KEY_CONFIG_VER_ANDROID_LAUNCH, androidLaunch);
    }

    public String getKeyConfigVerAndroidLimit() {
        return getStringData(KEY_CONFIG_VER_ANDROID_LIMIT);
    }

    public void setKeyConfigVerAndroidLimit(String androidLimit) {
        setStringData(KEY_CONFIG_VER_ANDROID_LIMIT, androidLimit);
    }

    // 현재 앱 버전이 서버의 출시 버전보다 높거나 버전 확인에 실패하면 리뷰 모드
    public boolean isReviewMode(){
        // Starts as true so that any failure leaves review mode on. With installed code 42, a
        // stored launch of "41" keeps it true, while "42" or "50" turn it false. An empty launch
        // value becomes 0, so any positive installed code stays in review. A non-numeric value
        // throws NumberFormatException, which is logged and leaves true.
        boolean isReivew=true;
        int nowVer = AppVersionUtils.getAppVersionCode(mContext);
        try{

            String serverVer=getKeyConfigVerAndroidLaunch();
            int launchVer=Integer.parseInt(TextUtils.isEmpty(serverVer)?"0":serverVer);
            if(nowVer<=launchVer){
                isReivew=false;
            }
        }catch (Exception e){
            Timber.e(e);
        }

        return isReivew;
    }

    /**
     * The app-level and channel-level notification checks use separate keys, so setting one leaves
     * the other unchanged.
     */
    public boolean getAppNotificationEnableCheckedApp() {
        return getBooleanData(KEY_CONFIG_NOTIFI_CHECKED_APP);
    }

    public void setAppNotificationEnableCheckedApp(boolean flag) {
        setBooleanData(KEY_CONFIG_NOTIFI_CHECKED_APP,flag);
    }

    public boolean getAppNotificationEnableCheckedChannel() {
        return getBooleanData(KEY_CONFIG_NOTIFI_CHECKED_CHANNEL);
    }

    public void setAppNotificationEnableCheckedChannel(boolean flag) {
        setBooleanData(KEY_CONFIG_NOTIFI_CHECKED_CHANNEL,flag);
    }

    public boolean getCallEnable() {
        return getBooleanData(KEY_CALL_ENABLE);
    }

    public void setCallEnable(boolean flag) {
        setBooleanData(KEY_CALL_ENABLE,flag);
    }


    /**
     * Stores the current wall-clock time rather than a caller-supplied value, so each call
     * overwrites the previous timestamp.
     */
    public void setLaunchDateInSplashCountUp() {
        setLongData(KEY_LAUNCH_DATE_IN_SPLASH_COUNT_UP,System.currentTimeMillis());
    }

    public long getLaunchDateInSplashCountUp() {
        return getLongData(KEY_LAUNCH_DATE_IN_SPLASH_COUNT_UP);
    }


    /**
     * Zero or negative stored prices fall back to 990; a config with GroupMessagePoint 0 still
     * yields 990 here, although 0 is what gets stored.
     */
    public int getGroupMessagePoint() {
        int groupMessagePoint = getIntegerData(KEY_CONFIG_GROUP_MESSAGE_PRICE);

        return groupMessagePoint <= 0 ? 990 :groupMessagePoint;
    }

    public void setGroupMessagePoint(int point) {
        setIntegerData(KEY_CONFIG_GROUP_MESSAGE_PRICE,point);
    }

    public String getLastFirebaseMessageOidx() {
        return getStringData(KEY_MESSAGE_LAST_FIREBASE_MESSAGEOIDX);
    }

    /**
     * Kept as a string and never parsed, so whatever id the caller passes is returned unchanged.
     */
    public void setLastFirebaseMessageOidx(String messageOidx) {
        setStringData(KEY_MESSAGE_LAST_FIREBASE_MESSAGEOIDX,messageOidx);
    }

    public boolean getFirstLaunchPermissionInformationShow() {
        return getBooleanData(KEY_FIRST_LAUNCH_PERMISSION_INFORMATION_SHOW);
    }

    /**
     * Written only by this setter; nothing in this class sets the flag automatically.
     */
    public void setFirstLaunchPermissionInformationShow(boolean value) {
        setBooleanData(KEY_FIRST_LAUNCH_PERMISSION_INFORMATION_SHOW,value);
    }
}
