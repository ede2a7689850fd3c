/*
 * Shows and edits the user's settings: chat theme colour, voice call availability, notification
 * sound and vibration, hiding photos in chat, version info, legal pages and account drop-out.
 * Local options are read from SettingPreference or InvisiblePhotoInChatManager and written back
 * from change listeners. The call-enable flag lives on the server and is fetched and updated
 * through CallManager. onCreate must create these helpers before initView, which fills the
 * controls from them. isAutoChangeVideoFlag is shared between the call switch's listener and the
 * network callbacks so that changes made by code are not sent back to the server.
 */
package com.lorraren.atloves.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.lorraren.atloves.BaseSinchActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.manager.SettingManager;
import com.lorraren.atloves.manager2.InvisiblePhotoInChatManager;
import com.lorraren.atloves.model.SettingModel;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.rest.manager.CallManager;
import com.lorraren.atloves.rest.model.AlltalkRestCallback;
import com.lorraren.atloves.rest.model.BaseRestCallback;
import com.lorraren.atloves.service.push.NotificationManager;
import com.lorraren.atloves.util.BuildVersionUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * 설정 페이지
 */

public class SettingActivity extends BaseSinchActivity {

    @BindView(R.id.a_setting_chat_bg_blue)
    RadioButton aSettingChatBgBlue;
    @BindView(R.id.a_setting_chat_bg_pink)
    RadioButton aSettingChatBgPink;

    @BindView(R.id.a_setting_voice_call)
    Switch aSettingVoiceCallSwitch;

    @BindView(R.id.a_setting_alarm_sound)
    CheckBox aSettingAlarmSound;
    @BindView(R.id.a_setting_alarm_vibration)
    CheckBox aSettingAlarmVibration;

    @BindView(R.id.a_setting_chat_invisible_image)
    Switch aSettingChatInvisibleImage;

    @BindView(R.id.a_setting_version_text)
    TextView aSettingVersionText;
    @BindView(R.id.a_setting_version_update)
    TextView aSettingVersionUpdate;

    private SettingModel settingModel;
    private SettingPreference settingPreference;
    private InvisiblePhotoInChatManager invisiblePhotoInChatManager;

    /**
     * True only while code is setting the call switch itself; the switch listener checks it so
     * those changes do not trigger another server update.
     */
    private boolean isAutoChangeVideoFlag = false;

    @BindView(R.id.a_setting_alarm_arrow) ImageView aSettingAlarmArrow;
    @BindView(R.id.a_setting_alarm_radio_group) RadioGroup aSettingAlarmRadioGroup;
    @BindView(R.id.a_setting_version_layout) LinearLayout aSettingVersionLayout;
    @BindView(R.id.a_setting_alarm_layout) LinearLayout aSettingAlarmLayout;
    @BindView(R.id.a_setting_legal_private) LinearLayout aSettingLegalPrivate;
    @BindView(R.id.a_setting_legal_location) LinearLayout aSettingLegalLocation;
    @BindView(R.id.a_setting_legal_useful) LinearLayout aSettingLegalUseful;
    @BindView(R.id.a_setting_drop_out) LinearLayout aSettingDropOut;

    /**
     * Started with request code 10; the caller sees RESULT_OK under that code if the theme colour
     * was changed.
     */
    public static final void launcher(Activity activity){
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivityForResult(intent, 10);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.a_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        this.settingModel = new SettingModel(this);
        this.settingPreference = new SettingPreference(this);
        this.invisiblePhotoInChatManager = new InvisiblePhotoInChatManager(this);

        this.setCheckFinishFlag(false);
        getToolbar().setNavigationIcon(R.drawable.ic_top_back);
        getToolbar().setNavigationOnClickListener(view -> finish());

        // Each user toggle sends the new value to the server at once; it is saved locally only
        // after the server accepts it.
        aSettingVoiceCallSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(!this.isAutoChangeVideoFlag) {
                updateCallEnableFlag(isChecked);
            }
        });

        if(BuildVersionUtils.hasOreo() == true){
            // 오레오 전용으로 notification 설정 페이지 이동
            aSettingAlarmLayout.setOnClickListener(view -> {
                // Uses the first channel id that exists, then the same id with an "OS_" prefix,
                // and otherwise passes an empty id on.
                String value = "2f0f0682-b915-4d40-a415-3843431c8b89";
                if(NotificationManager.INSTANCE.isValidChannelId(this, value) == false){
                    value = "OS_2f0f0682-b915-4d40-a415-3843431c8b89";
                    if(NotificationManager.INSTANCE.isValidChannelId(this, value) == false) {
                        value = "";
                    }
                }

                NotificationManager.INSTANCE.moveNotificationSettings(this, value);
            });
            aSettingAlarmArrow.setVisibility(View.VISIBLE);
            aSettingAlarmRadioGroup.setVisibility(View.GONE);
        }else{
            aSettingAlarmLayout.setOnClickListener(null);
            aSettingAlarmArrow.setVisibility(View.GONE);
            aSettingAlarmRadioGroup.setVisibility(View.VISIBLE);
        }

        this.initView();
    }

    private void initView(){
        // Hidden up front; setLastVersionVisible shows it only if the version check reports
        // failure.
        this.aSettingVersionUpdate.setVisibility(View.GONE);
        this.aSettingVersionText.setText(this.settingModel.getAppVersion());

        this.setThemeColorOption();
        this.setInvisibleImageInChat();
        this.setPushOption();
        this.setLastVersionVisible();
        // The call switch starts in its layout state and is corrected when the server replies; if
        // the request fails it is left as it is.
        this.getCallEnableFlag();
    }

    private void setLastVersionVisible(){
        SettingManager manager = new SettingManager(this);
        manager.checkLastVersion(this, new SettingManager.OnCheckVersionListener() {
            @Override
            public void onSuccess() {
                aSettingVersionUpdate.setVisibility(View.GONE);
            }

            @Override
            public void onFail() {
                aSettingVersionUpdate.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setInvisibleImageInChat(){
        // The checked state is set before the listener is attached, so loading the stored flag
        // does not write it back.
        aSettingChatInvisibleImage.setChecked(invisiblePhotoInChatManager.getInvisiblePhotoInChatFlag());
        aSettingChatInvisibleImage.setOnCheckedChangeListener((buttonView, isChecked) -> {
            invisiblePhotoInChatManager.setInvisiblePhotoInChat(isChecked);
        });
    }

    private void setThemeColorOption(){
        int color = new SettingPreference(this).getThemeColor();
        // 0 selects pink, 1 selects blue, and any other stored value falls back to pink without
        // rewriting the preference.
        switch (color){
            case 0:
                this.aSettingChatBgPink.setChecked(true);
                break;
            case 1:
                this.aSettingChatBgBlue.setChecked(true);
                break;
            default:
                this.aSettingChatBgPink.setChecked(true);
                break;
        }

        // Listeners are attached after the initial check so that restoring the saved colour does
        // not restart the screen. Only the button becoming checked acts, since unchecking the
        // other button in the group also fires its listener.
        this.aSettingChatBgPink.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked == true) {
                    new SettingPreference(SettingActivity.this).setThemeColor(0);
                    // RESULT_OK tells the launching activity the theme changed, and it is set
                    // before onRestartActivity runs.
                    setResult(RESULT_OK);
                    onRestartActivity();
                }
            }
        });

        this.aSettingChatBgBlue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked == true) {
                    new SettingPreference(SettingActivity.this).setThemeColor(1);
                    setResult(RESULT_OK);
                    onRestartActivity();
                }
            }
        });
    }

    private void setPushOption(){
        // 알림 - 소리 설정
        this.aSettingAlarmSound.setChecked(this.settingPreference.getPushSound());
        // 알림 - 진동 설정
        this.aSettingAlarmVibration.setChecked(this.settingPreference.getPushVibrate());
    }

    @OnClick(R.id.a_setting_legal_useful)
    public void onClickUseful(View view){
        this.settingModel.showLegalUse();
    }

    @OnClick(R.id.a_setting_legal_private)
    public void onClickPrivate(View view){
        this.settingModel.showLegalPrivate();
    }

    @OnClick(R.id.a_setting_legal_location)
    public void onClickLocation(View view){
        this.settingModel.showLegalLocation();
    }

    @OnClick(R.id.a_setting_version_layout)
    public void onClickVersionCheck(View view){
        this.settingModel.moveAppStoreUpdate();
    }

    @OnClick(R.id.a_setting_drop_out)
    public void onClickDropOut(View view){
        this.settingModel.showDropDialog();
    }

    @OnCheckedChanged(R.id.a_setting_alarm_sound)
    public void onCheckedPushSound(CompoundButton button, boolean value){
        // Saved locally only; nothing is sent to the server for sound or vibration.
        this.settingPreference.setPushSound(value);
    }

    @OnCheckedChanged(R.id.a_setting_alarm_vibration)
    public void onCheckedPushVibration(CompoundButton button, boolean value){
        this.settingPreference.setPushVibrate(value);
    }

    /**
     * Success here means the server returned result code -1; any other code, or a network failure,
     * counts as a rejection.
     */
    private void updateCallEnableFlag(final boolean isEnabledFlag){
        CallManager manager = new CallManager(this);
        manager.updateCallEnable(isEnabledFlag, new retrofit.Callback<BaseRestCallback>() {
            @Override
            public void success(BaseRestCallback dbResultCallback, Response response) {
                // Example: the user turns the switch on and the server answers code 0. The switch
                // is set back to off with the guard raised, so the listener does not send false,
                // and a toast reports the error.
                if(dbResultCallback.getResultCode() != -1){
                    SettingActivity.this.isAutoChangeVideoFlag = true;
                    aSettingVoiceCallSwitch.setChecked(!isEnabledFlag);
                    SettingActivity.this.isAutoChangeVideoFlag = false;

                    showToast("오류로 설정을 업데이트 하지 못하였습니다.");
                }else{
                    // Only an accepted change is mirrored into SettingPreference.
                    new SettingPreference(SettingActivity.this).setCallEnable(isEnabledFlag);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
                // Same revert as for a rejected result, so the switch returns to its state before
                // the tap.
                SettingActivity.this.isAutoChangeVideoFlag = true;
                aSettingVoiceCallSwitch.setChecked(!isEnabledFlag);
                SettingActivity.this.isAutoChangeVideoFlag = false;

                showToast("오류로 설정을 업데이트 하지 못하였습니다.");
            }
        });

    }

    private void getCallEnableFlag(){
        CallManager manager = new CallManager(this);
        manager.getMyCallEnable(new retrofit.Callback<AlltalkRestCallback.CallEnableCallback>() {
            @Override
            public void success(AlltalkRestCallback.CallEnableCallback callback, Response response) {
                SettingActivity.this.isAutoChangeVideoFlag = true;
                // The server's result code carries the flag itself: -1 means calls are enabled and
                // turns the switch on, and any other code turns it off. The guard keeps this
                // change from being sent back as an update.
                aSettingVoiceCallSwitch.setChecked(callback.getResultCode() == -1);
                SettingActivity.this.isAutoChangeVideoFlag = false;

                Timber.v("checked : %s", aSettingVoiceCallSwitch.isChecked());
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
            }
        });
    }

}
