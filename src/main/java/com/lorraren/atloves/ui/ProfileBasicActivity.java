/*
 * Collects a member's basic profile (gender, age, topic, nickname, email, up to three photos and a
 * chat channel with its area) and sends it to the server, either as a new sign-up or as an edit,
 * depending on the mode extra. Service codes load first; in edit mode the logged-in member is then
 * fetched and copied into the m-prefixed fields before the views are filled, and the pickers and
 * the save path later read those same fields. Photos upload as soon as they are picked, and on
 * save the filled slots are packed toward the first slot before ProfileManager.update runs. In
 * create mode a phone SMS check may be required: the send reply is kept, and its certify index and
 * encrypted number, together with the accepted code, go into the save call. Closing in create mode
 * asks for confirmation, while the error, success and onClickUnder19 paths call super.finish
 * directly.
 */
package com.lorraren.atloves.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.lorraren.atloves.BaseSinchActivity;
import com.lorraren.atloves.LauncherActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.ApiErrorCode;
import com.lorraren.atloves.constants.ImageManager;
import com.lorraren.atloves.data.ChatLive;
import com.lorraren.atloves.data.ProfileMember;
import com.lorraren.atloves.data.ServiceCodeItem;
import com.lorraren.atloves.manager.BaseManager;
import com.lorraren.atloves.manager.ChatLiveChannelManager;
import com.lorraren.atloves.manager.ProfileManager;
import com.lorraren.atloves.manager.ServiceCodeManager;
import com.lorraren.atloves.model.UploadImageHelper;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.rest.AlltalkApiService;
import com.lorraren.atloves.rest.ApiService;
import com.lorraren.atloves.rest.RESTServiceGenerator;
import com.lorraren.atloves.rest.callbacks.SendCertifySmsCallback;
import com.lorraren.atloves.rest.model.AlltalkRestUploadFile;
import com.lorraren.atloves.rest.model.BaseRestCallback;
import com.lorraren.atloves.rest.model.RestMember;
import com.lorraren.atloves.ui.dialog.AuthPhoneNumberNoticeDialog;
import com.lorraren.atloves.util.CountDownTimer;
import com.lorraren.atloves.util.EtcUtils;
import com.lorraren.atloves.util.KeyboardUtils;
import com.lorraren.atloves.util.Logger;
import com.lorraren.atloves.util.StringUtils;
import com.lorraren.atloves.util.ValidateUtils;
import com.telviria.starryskyimagepickerlib.TedRxBottomPicker;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Extends BaseSinchActivity, from which it inherits getLayoutResource wiring, setTopTitle,
 * setCheckFinishFlag, the storage permission check and the toast helper used throughout.
 */
public class ProfileBasicActivity extends BaseSinchActivity {

    private static final String TAG = ProfileBasicActivity.class.getSimpleName();
    /**
     * Intent extra key carrying MODE_CREATE or MODE_UPDATE; onCreate reads a missing extra as
     * MODE_CREATE.
     */
    private static final String BUNDLE_MODE = "bundleMode";
    public static final int MODE_CREATE = 0;
    public static final int MODE_UPDATE = 1;

    @BindView(R.id.root_topbar) Toolbar rootTopbar;
    @BindView(R.id.f_profile_parent_layout)LinearLayout fParentLayout;
    @BindView(R.id.f_profile_gender_group) RadioGroup fProfileGenderGroup;
    @BindView(R.id.f_profile_gender_female) RadioButton fProfileGenderFemale;
    @BindView(R.id.f_profile_gender_male) RadioButton fProfileGenderMale;
    @BindView(R.id.f_profile_gender_gender) RadioButton fProfileGenderTrans;
    @BindView(R.id.f_profile_gender_view) TextView fProfileGenderView;
    @BindView(R.id.f_profile_age_textbox) TextView fProfileAgeTextbox;
    @BindView(R.id.f_profile_topic_textbox) TextView fProfileTopicTextbox;
    @BindView(R.id.f_profile_move_detail_profile) TextView fProfileMoveDetailProfile;
    @BindView(R.id.f_profile_nickname) EditText fProfileNickname;
    @BindView(R.id.f_profile_pic1) ImageView fProfilePic1;
    @BindView(R.id.f_profile_pic2) ImageView fProfilePic2;
    @BindView(R.id.f_profile_pic3) ImageView fProfilePic3;
    @BindView(R.id.f_profile_pic1_progress) ProgressBar fProfilePic1Progress;
    @BindView(R.id.f_profile_pic2_progress) ProgressBar fProfilePic2Progress;
    @BindView(R.id.f_profile_pic3_progress) ProgressBar fProfilePic3Progress;
    @BindView(R.id.f_profile_pic1_certify) TextView fProfilePic1Certify;
    @BindView(R.id.f_profile_pic2_certify) TextView fProfilePic2Certify;
    @BindView(R.id.f_profile_pic3_certify) TextView fProfilePic3Certify;
    @BindView(R.id.f_profile_chatlive_channel1) TextView fProfileChatliveChannel1;
    @BindView(R.id.f_profile_chatlive_channel2) TextView fProfileChatliveChannel2;
    @BindView(R.id.f_profile_image_warnning_msg) TextView fProfileImageWarnningMessage;
    @BindView(R.id.f_profile_terms_layout) LinearLayout fProfileTermsLayout;
    @BindView(R.id.f_profile_terms_useful_check) CheckBox fProfileTermsUsefulCheck;
    @BindView(R.id.f_profile_terms_privacy_check) CheckBox fProfileTermsPrivacyCheck;
    @BindView(R.id.f_profile_terms_location_check) CheckBox fProfileTermsLocationCheck;
    @BindView(R.id.f_profile_terms_useful_show) TextView fProfileTermsUsefulShow;
    @BindView(R.id.f_profile_email_layout) LinearLayout fProfileEmailLayout;
    @BindView(R.id.f_profile_email) EditText fProfileEmail;
    @BindView(R.id.f_profile_email_title) TextView fProfileEmailTitle;
    @BindView(R.id.f_profile_email_description) TextView fProfileEmailDescription;
    @BindView(R.id.f_profile_email_input_layout) LinearLayout fProfileEmailInputLayout;
    @BindView(R.id.f_profile_email_div) View fProfileEmailDiv;
    @BindView(R.id.f_profile_terms_privacy_show) TextView fProfileTermsPrivacyShow;
    @BindView(R.id.f_profile_terms_location_show) TextView fProfileTermsLocationShow;
    @BindView(R.id.f_profile_edit_pic) TextView fProfileEditPic;
    @BindView(R.id.f_profile_save_profile) TextView fProfileSaveProfile;
    @BindView(R.id.f_profile_basic_secure_phone_num_get_auth) TextView fProfileSecureSendCertifyButton;
    @BindView(R.id.f_profile_basic_secure_more_bt) TextView fProfileSecureMoreButton;
    @BindView(R.id.f_profile_basic_secure_p_num_input_layout) LinearLayout fProfileSecurePhoneNumberInputLayout;
    @BindView(R.id.f_profile_basic_secure_p_num_input_text) EditText fProfileSecurePhoneNumInputEdit;
    @BindView(R.id.f_profile_basic_secure_phone_num_check_auth) TextView fProfileSecureCheckCertifyButton;
    @BindView(R.id.f_profile_basic_secure_auth_num_input_layout) LinearLayout fProfileSecureAuthNumberInputLayout;
    @BindView(R.id.f_profile_basic_secure_auth_num_input_text) EditText fProfileSecureAuthNumberInputEdit;
    @BindView(R.id.f_profile_basic_secure_auth_num_remain_time) TextView fProfileSecureAuthNumRemainTime;
    @BindView(R.id.f_profile_secure_layout) LinearLayout fProfileSecureLayout;
    @BindView(R.id.f_profile_secure_div) View fProfileSecureDiv;

    private ProgressDialog mImageProgress;

    /**
     * Set from the intent in onCreate. It decides which sections are visible, how gender is shown,
     * which terms checks run, what update receives and whether finish asks first.
     */
    private int mode = 0;

    /**
     * Filled once the service codes arrive. Index 0 is "20세" and index 30 is "50세", plus a final
     * "50세+" at index 31, so a dialog index plus 20 gives the stored age.
     */
    private List<String> constantAge;
    private List<String> constantTopic;

    /**
     * Topic items from ServiceCodeManager. constantTopic holds their display values in the same
     * order, so a dialog index in the topic picker selects the matching item and its code.
     */
    private List<ServiceCodeItem> constantTopicItems;

    /**
     * Sex codes looked up by name in the loaded service codes. mSex holds one of these, or stays
     * empty until a gender button is picked.
     */
    private String constantFemale;
    private String constantMale;

    /**
     * Form state. An empty string or zero means unset, and onClickProfileSave rejects an empty
     * sex, an empty topic and any age below 20.
     */
    private String mSex;
    private int mAge;
    private String mTopic;
    private String mNickname;
    /**
     * Three photo slots, each with a URL (also used as the delete key), a size string and a
     * certify flag. An empty URL marks the slot as free.
     */
    private String mPhotoUrl1;
    private String mPhotoSize1;
    private String mPhotoUrl2;
    private String mPhotoSize2;
    private String mPhotoUrl3;
    private String mPhotoSize3;
    private boolean mPhotoCertifyFlag1;
    private boolean mPhotoCertifyFlag2;
    private boolean mPhotoCertifyFlag3;
    /**
     * Indexes of the chosen chat channel and area. -1 means not chosen, and save refuses to
     * continue unless both are set.
     */
    private int mChatChannelIdx1;
    private int mChatChannelIdx2;
    /**
     * Compared with 1 in getMemberInfo. Together with a non-empty email, a value of 1 locks the
     * email field.
     */
    private int mEmailFlag;
    private String mEmail;
    private final int selectImageSlot = -1;

    /**
     * Must be true before save continues. It becomes true in onCreate when phone certification is
     * not offered, or after a successful SMS code check.
     */
    private Boolean secureAuth = false;
    private CountDownTimer authCountDownTimer = null;
    /**
     * Reply from the SMS send request. Its certify index and encrypted phone number feed both the
     * code check and the save call, so update reads it directly.
     */
    private SendCertifySmsCallback sendCertifySms = null;
    /**
     * The code that passed the SMS check, sent along with the save request. It stays empty when no
     * check was made.
     */
    private String certifyNum = "";
    /**
     * A single REST service instance for this activity, used for the SMS send and SMS check calls.
     */
    private final ApiService apiService = RESTServiceGenerator.createService(ApiService.class, AlltalkApiService.getApiUrl());

    /**
     * Starts this screen with the given mode. Pass MODE_CREATE for sign-up or MODE_UPDATE to edit
     * the logged-in member.
     */
    public static final void launcher(Activity activity, int mode) {
        Intent intent = new Intent(activity, ProfileBasicActivity.class);
        intent.putExtra(ProfileBasicActivity.BUNDLE_MODE, mode);
        activity.startActivity(intent);
    }

    /**
     * Every text field starts empty and both channel indexes start at -1, so validation can tell
     * unset values apart before any data loads.
     */
    public ProfileBasicActivity() {
        mSex = "";
        mAge = 0;
        mTopic = "";
        mNickname = "";
        mPhotoUrl1 = "";
        mPhotoSize1 = "";
        mPhotoUrl2 = "";
        mPhotoSize2 = "";
        mPhotoUrl3 = "";
        mPhotoSize3 = "";
        mPhotoCertifyFlag1 = false;
        mPhotoCertifyFlag2 = false;
        mPhotoCertifyFlag3 = false;
        mChatChannelIdx1 = -1;
        mChatChannelIdx2 = -1;
        mEmailFlag = 0;
        mEmail = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated view fields and the click, long-click and checked handlers;
        // everything below relies on these fields.
        ButterKnife.bind(this);

        setTopTitle(getString(R.string.tab_more_setting2_profile_basic));

        // Touching the background hides the keyboard. Returning false leaves the touch unconsumed,
        // so normal handling continues.
        fParentLayout.setOnTouchListener((view, motionEvent) -> {
            KeyboardUtils.hideKeyboard(this);
            return false;
        });

        // Certify badges start hidden; setImageSlot shows each one per slot.
        fProfilePic1Certify.setVisibility(View.INVISIBLE);
        fProfilePic2Certify.setVisibility(View.INVISIBLE);
        fProfilePic3Certify.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();
        mode = intent.getIntExtra(BUNDLE_MODE, MODE_CREATE);
        Log.v(TAG, "profileActivity createMode - " + mode);

        // The third gender button is never visible. setInitGender still checks it when mSex
        // matches neither code, and the listener ignores that id, so mSex stays empty and the user
        // must still pick.
        fProfileGenderTrans.setVisibility(View.GONE);

        // Loads the codes asynchronously. Member data and view filling happen in its callback, not
        // in the rest of onCreate.
        initServiceCodeConstants();

        initProgressDialog();

        setCheckFinishFlag(false);

        // Create mode shows the terms checkboxes and the join label and hides the link to the
        // detail profile. Update mode does the reverse and also hides phone certification.
        if(mode == ProfileBasicActivity.MODE_CREATE) {
            fProfileTermsLayout.setVisibility(View.VISIBLE);
            fProfileMoveDetailProfile.setVisibility(View.GONE);
            fProfileSecureDiv.setVisibility(View.VISIBLE);
            fProfileSecureLayout.setVisibility(View.VISIBLE);
            fProfileSaveProfile.setText(getString(R.string.text_join));

            // When certification is not offered, secureAuth is preset and an empty
            // SendCertifySmsCallback is created, so update can still read an index and an
            // encrypted number from it.
            boolean enableForeignerPhoneCertify = enableForeignerPhoneCertify();

            fProfileSecureDiv.setVisibility(enableForeignerPhoneCertify ? View.VISIBLE : View.GONE);
            fProfileSecureLayout.setVisibility(enableForeignerPhoneCertify ? View.VISIBLE : View.GONE);

            if(!enableForeignerPhoneCertify) {
                this.secureAuth = true;
                this.sendCertifySms = new SendCertifySmsCallback();
            }
        } else {
            fProfileTermsLayout.setVisibility(View.GONE);
            fProfileMoveDetailProfile.setVisibility(View.VISIBLE);
            fProfileSecureDiv.setVisibility(View.GONE);
            fProfileSecureLayout.setVisibility(View.GONE);
            fProfileSaveProfile.setText(getString(R.string.text_d_save_profile_info_title));
        }

        SettingPreference settingPreference = new SettingPreference(this);
        // In review mode, the image warning message view is made visible.
        if(settingPreference.isReviewMode()) {
            fProfileImageWarnningMessage.setVisibility(View.VISIBLE);
        }

        // The email entry section is hidden during sign-up.
        if(mode == ProfileBasicActivity.MODE_CREATE) {
            fProfileEmailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the device looks Korean or when the server config allows foreign
     * certification, and onCreate shows the phone section only then. tel compares the network
     * country ISO with Korea's code and stays true when the ISO is null or blank. locale turns
     * false only for a non-null locale whose country matches neither Korea locale. For example,
     * ISO "us" with a US locale gives isKorea false, leaving the config flag to decide. If reading
     * either value throws, isKorea keeps its default of true.
     */
    private boolean enableForeignerPhoneCertify() {
        boolean enableForeignerPhoneCertify = new SettingPreference(this).getConfigData().enableForeignerPhoneCertify();

        boolean isKorea = true;
        try {
            boolean tel = true;
            String countryISO = this.getTelephonyCountryISO();
            if(!StringUtils.isNullOrBlank(countryISO)) {
                tel = countryISO.toUpperCase().equals(Locale.KOREA.getCountry().toUpperCase());
            }

            boolean locale = true;
            Locale currentLocale = this.getLocale(this);

            if(currentLocale != null && !(currentLocale.getCountry().equals(Locale.KOREA.getCountry()) || currentLocale.getCountry().equals(Locale.KOREAN.getCountry()))) {
                locale = false;
            }
            isKorea = tel || locale;

            Timber.v("isKorea - " + isKorea + ", tel - " + tel + ", locale - " + locale);

        } catch (Exception e) {
            Timber.e(e);
        }

        return isKorea || enableForeignerPhoneCertify;
    }

    /**
     * Returns the primary locale of the current configuration: from API 24 (N) on, the first entry
     * of the locale list; before that, the single legacy locale field.
     */
    private Locale getLocale(Context context) {
        Locale currentLocale = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? context.getResources().getConfiguration().getLocales().get(0) : context.getResources().getConfiguration().locale;
        return currentLocale;
    }

    /**
     * Returns the ISO country of the registered network. The operator code and name are only
     * logged.
     */
    private String getTelephonyCountryISO() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = tm.getNetworkCountryIso();
        String networkOperator = tm.getNetworkOperator();
        String tmNetworkOperatorName = tm.getNetworkOperatorName();

        Timber.v("countryISO - " + countryCode + ", opt - " + networkOperator + ", name - " + tmNetworkOperatorName);

        return countryCode;
    }

    /**
     * In create mode the close waits on a confirm dialog, and only its positive button calls
     * super.finish; the negative button does nothing. Paths that must close unconditionally call
     * super.finish themselves to skip this prompt.
     */
    @Override
    public void finish() {
        if(mode == MODE_CREATE) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.c_text_notification)).setMessage("프로필 등록을 취소하시겠습니까?")
                    .setPositiveButton(getString(R.string.text_exit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ProfileBasicActivity.super.finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.show();
        } else {
            // Update mode stops the timer before closing. onDestroy also stops it in every mode.
            stopAuthCountDown();

            super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        stopAuthCountDown();
        super.onDestroy();
    }

    /**
     * Non-cancelable wait dialog tied to image upload results; the success path of uploadImageFile
     * dismisses it.
     */
    private void initProgressDialog() {
        mImageProgress = new ProgressDialog(this);
        mImageProgress.setMessage(getString(R.string.text_wait_please));
        mImageProgress.setCanceledOnTouchOutside(false);
        mImageProgress.setCancelable(false);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.a_profile;
    }

    /**
     * Fills the views from the form fields. It runs after the codes load in create mode and after
     * the member loads in update mode, so constantTopicItems is already set. An age of 0 leaves
     * the age box untouched.
     */
    private void getMemberInfo() {
        setInitGender();

        if(this.mAge != 0) {
            fProfileAgeTextbox.setText(String.valueOf(this.mAge));
        }

        // The topic is stored as a service code. The first item with that code supplies the
        // display text, and no match leaves the box unchanged.
        for(int i=0 ; i<constantTopicItems.size() ; i++) {
            if(constantTopicItems.get(i).getServiceCode().equals(mTopic)) {
                fProfileTopicTextbox.setText(String.valueOf(constantTopicItems.get(i).getServiceValue()));
                break;
            }
        }

        fProfileNickname.setText(this.mNickname);
        fProfileEmail.setText(this.mEmail);

        // Three email states: flag 1 with an email locks the field with a gray border and shows
        // the success text; an email without flag 1 shows the in-progress text; no email shows the
        // input description.
        if(mEmail != null && !mEmail.isEmpty() && mEmailFlag == 1) {
            fProfileEmail.setEnabled(false);
            fProfileEmail.setBackgroundResource(R.drawable.border_square_gray);
            fProfileEmailDescription.setText(getString(R.string.text_auth_email_input_description_success));
        } else if(mEmail != null && !mEmail.isEmpty()) {
            fProfileEmailDescription.setText(getString(R.string.text_auth_email_input_description_during));
        } else {
            fProfileEmailDescription.setText(getString(R.string.text_auth_email_input_description));
        }
    }

    /**
     * Create mode shows the radio buttons and checks the one matching mSex. Update mode hides them
     * and shows the matching button's label as read-only text. Both branches compare against
     * constantFemale and constantMale, so this must run after the codes have loaded.
     */
    private void setInitGender() {
        if(mode == MODE_CREATE) {
            fProfileGenderView.setVisibility(View.GONE);

            if(mSex.equals(constantFemale)) {
                fProfileGenderFemale.setChecked(true);
            } else if(mSex.equals(constantMale)) {
                fProfileGenderMale.setChecked(true);
            } else {
                fProfileGenderTrans.setChecked(true);
            }
        } else {
            fProfileGenderFemale.setVisibility(View.GONE);
            fProfileGenderMale.setVisibility(View.GONE);
            fProfileGenderTrans.setVisibility(View.GONE);
            fProfileGenderView.setVisibility(View.VISIBLE);

            if(mSex.equals(constantFemale)) {
                fProfileGenderView.setText(fProfileGenderFemale.getText().toString());
            } else if(mSex.equals(constantMale)) {
                fProfileGenderView.setText(fProfileGenderMale.getText().toString());
            } else {
                fProfileGenderView.setText(fProfileGenderTrans.getText().toString());
            }
        }
    }

    /**
     * Loads service codes behind a non-cancelable progress dialog, then sets up the gender
     * listener and the topic and age lists. In create mode the dialog closes right away; in update
     * mode it stays open until the member request returns. Any failure closes the screen through
     * showErrorFinishDialog.
     */
    private void initServiceCodeConstants() {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.text_loading_need_data));
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(false);
        progress.show();

        final ServiceCodeManager manager = new ServiceCodeManager();
        manager.getServiceCode(this, false, new BaseManager.CallBack() {
            @Override
            public void onComplete(Object data) {
                List<ServiceCodeItem> items = (List<ServiceCodeItem>) data;

                // These must be set before the listener below and setInitGender compare against
                // them.
                constantFemale = manager.getServiceCodeValue(items, "MEMBER_SEX_FEMALE");
                constantMale = manager.getServiceCodeValue(items, "MEMBER_SEX_MALE");

                fProfileGenderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                        // In create mode the two visible buttons write their code, and any other
                        // id leaves mSex unchanged. In update mode the view is re-rendered from
                        // mSex, so the gender cannot be changed.
                        if(mode == MODE_CREATE) {
                            switch (checkId) {
                                case R.id.f_profile_gender_female:
                                    mSex = constantFemale;
                                    break;
                                case R.id.f_profile_gender_male:
                                    mSex = constantMale;
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            setInitGender();
                        }
                    }
                });


                // Topic display values are copied in item order, keeping constantTopic and
                // constantTopicItems index-aligned for the picker.
                constantTopicItems = ServiceCodeManager.getTopicItems();
                constantTopic = new ArrayList<>();
                for(int i=0 ; i<constantTopicItems.size() ; i++) {
                    constantTopic.add(constantTopicItems.get(i).getServiceValue());
                }

                constantAge = new ArrayList<>();
                // Adds 31 labels for ages 20 through 50, then one open-ended entry after the loop.
                for(int i=20 ; i<=50 ; i++) {
                    constantAge.add(i + "세");
                }
                constantAge.add("50세+");

                if(mode == MODE_CREATE) {
                    progress.dismiss();
                    getMemberInfo();
                } else if(mode == MODE_UPDATE) {
                    new ProfileManager().getLoginMember(ProfileBasicActivity.this, new Callback<RestMember.MemberResult>() {
                        @Override
                        public void success(RestMember.MemberResult memberResult, Response response) {
                            progress.dismiss();
                            // Only the first profile entry is used. A false result, an empty list
                            // or a null first entry closes the screen.
                            if(memberResult.getResult() && memberResult.getProfileMember().size() > 0 && memberResult.getProfileMember().get(0) != null) {
                                ProfileMember member = (ProfileMember) memberResult.getProfileMember().get(0);
                                mSex = member.getMemberSexCode();
                                mAge = member.getMemberAge();
                                mTopic = member.getMemberTitle();
                                mNickname = member.getMemberNickName();
                                mEmail = member.getMemberEmail();
                                mEmailFlag = member.getEmailFlag();

                                // Channels and slots are written before getMemberInfo so the
                                // fields hold server values. Passing true loads each photo URL
                                // into its view.
                                setChannelView(member.getChatChannelIdx1(), member.getChatChannelIdx2());
                                setImageSlot(0, member.getMemberPhoto(), member.getMemberPhotoSize(), member.getMemberPhotoCertifyFlag(), true);
                                setImageSlot(1, member.getMemberPhoto1(), member.getMemberPhoto1Size(), member.getMemberPhoto1CertifyFlag(), true);
                                setImageSlot(2, member.getMemberPhoto2(), member.getMemberPhoto2Size(), member.getMemberPhoto2CertifyFlag(), true);

                                getMemberInfo();
                            } else {
                                showErrorFinishDialog();
                            }
                        }
                        @Override
                        public void failure(RetrofitError error) {
                            Timber.e(error);
                            progress.dismiss();

                            showErrorFinishDialog();
                        }
                    });
                }
            }

            @Override
            public void onError(String message) {
                Log.v(TAG, "onError - " + message);
                progress.dismiss();

                showErrorFinishDialog();
            }
        });
    }

    /**
     * Closes through super.finish(), skipping the create-mode cancel prompt, because the form
     * cannot work without the loaded codes.
     */
    private void showErrorFinishDialog() {
        ApiErrorCode.showErrorMessage(this, getString(R.string.message_network_error), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProfileBasicActivity.super.finish();
            }
        });
    }

    /**
     * Age picker. Index which maps to age which + 20, so "50세+" at index 31 stores 51; the label
     * from constantAge is the one left in the box.
     */
    @OnClick(R.id.f_profile_age_textbox)
    public void onClickAgeBox() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, constantAge);
        new AlertDialog.Builder(ProfileBasicActivity.this).setTitle(getString(R.string.text_profile_age)).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAge = which + 20;
                fProfileAgeTextbox.setText(mAge + "세");
                fProfileAgeTextbox.setText(constantAge.get(which));
                Timber.v("set age : " + mAge);
            }
        }).show();
    }

    /**
     * Stores the picked topic's service code and shows its display value, relying on constantTopic
     * and constantTopicItems sharing indexes.
     */
    @OnClick(R.id.f_profile_topic_textbox)
    public void onClickTopicBox() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, constantTopic);
        new AlertDialog.Builder(ProfileBasicActivity.this).setTitle(getString(R.string.text_profile_topic)).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTopic = constantTopicItems.get(which).getServiceCode();
                fProfileTopicTextbox.setText(constantTopicItems.get(which).getServiceValue());
            }
        }).show();
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a message: sex, age,
     * topic, nickname, email, channel and area, terms in create mode, then phone certification.
     * Passing every check opens a confirm dialog whose save button calls update with true in
     * create mode and false in update mode.
     */
    @OnClick(R.id.f_profile_save_profile)
    public void onClickProfileSave() {
        if(mSex.isEmpty()) {
            showErrorMessageDialog(getString(R.string.text_select_sex));
            return;
        }

        if(mAge < 20) {
            showErrorMessageDialog(getString(R.string.text_select_age));
            return;
        }

        if(mTopic.isEmpty()) {
            showErrorMessageDialog(getString(R.string.text_select_topic));
            return;
        }

        // Nickname and email are copied from the inputs into the fields here, even when a later
        // check fails; update reads these fields.
        mNickname = fProfileNickname.getText().toString();
        if(StringUtils.isNullOrBlank(mNickname)) {
            showErrorMessageDialog(getString(R.string.text_profile_error_nick_input));
            return;
        }

        // Length counts UTF-16 chars: "ab" passes, while one char or 21 chars fail.
        if(mNickname.length() < 2 || mNickname.length() > 20) {
            showErrorMessageDialog(getString(R.string.text_profile_error_nick_size));
            return;
        }

        mEmail = fProfileEmail.getText().toString();
        // Email is optional. Blank input skips validation and is still sent as typed.
        if(!StringUtils.isNullOrBlank(mEmail)) {
            ValidateUtils validateUtils = new ValidateUtils();
            if(!validateUtils.validateEmail(mEmail)) {
                showErrorMessageDialog(getString(R.string.text_error_email_validate));
                return;
            }
        }

        // Both indexes must be chosen. Picking a new channel resets the area to -1, so a stale
        // area cannot pass this check.
        if(mChatChannelIdx1 == -1 || mChatChannelIdx2 == -1) {
            showErrorMessageDialog("올챗라이브> 채널과 지역을 입력해주세요.");
            return;
        }

        if(mode == MODE_CREATE) {
            if (!fProfileTermsUsefulCheck.isChecked()) {
                showErrorMessageDialog(getString(R.string.text_select_terms_useful));
                return;
            }

            if (!fProfileTermsPrivacyCheck.isChecked()) {
                showErrorMessageDialog(getString(R.string.text_select_terms_privacy));
                return;
            }

            if (!fProfileTermsLocationCheck.isChecked()) {
                showErrorMessageDialog(getString(R.string.text_select_terms_location));
                return;
            }
        }

        if(!this.secureAuth) {
            this.showErrorMessageDialog(getString(R.string.text_security_phone_num_error));
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.text_d_save_profile_info_title)).setMessage(getString(R.string.text_d_save_profile_info_msg))
                .setPositiveButton(getString(R.string.text_save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(mode == MODE_CREATE) {
                            update(true);
                        } else if(mode == MODE_UPDATE) {
                            update(false);
                        }
                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }

    /**
     * Each slot handler opens the picker only after the inherited storage permission check passes.
     * The slot's current URL tells the picker whether to offer removal.
     */
    @OnClick(R.id.f_profile_pic1)
    public void onClickAddProfileImage1(View view) {
        if (checkPermissionWriteStorage()) {
            showSelectPictureDialog(0, mPhotoUrl1);
        }
    }

    @OnClick(R.id.f_profile_pic2)
    public void onClickAddProfileImage2(View view) {
        if (checkPermissionWriteStorage()) {
            showSelectPictureDialog(1, mPhotoUrl2);
        }
    }

    @OnClick(R.id.f_profile_pic3)
    public void onClickAddProfileImage3(View view) {
        if (checkPermissionWriteStorage()) {
            showSelectPictureDialog(2, mPhotoUrl3);
        }
    }

    /**
     * One handler serves three links, and each opens BoardListActivity with a fixed board number.
     */
    @OnClick({R.id.f_profile_terms_useful_show, R.id.f_profile_terms_privacy_show, R.id.f_profile_terms_location_show})
    public void onClickTermsUsefulShow(View view) {
        switch (view.getId()) {
            case R.id.f_profile_terms_useful_show:
                BoardListActivity.launcher(ProfileBasicActivity.this, 1);
                break;
            case R.id.f_profile_terms_privacy_show:
                BoardListActivity.launcher(ProfileBasicActivity.this, 4);
                break;
            case R.id.f_profile_terms_location_show:
                BoardListActivity.launcher(ProfileBasicActivity.this, 7);
                break;
        }

    }

    @OnClick(R.id.f_profile_move_detail_profile)
    public void onClickMoveDetailProfile() {
        ProfileDetailActivity.launcher(this);
    }

    /**
     * Loads top-level channels and lists their names in the same order, so the dialog index maps
     * straight back into lists.
     */
    @OnClick(R.id.f_profile_chatlive_channel1)
    public void onClickChatLiveChannel1() {
        new ChatLiveChannelManager().getStep1Channel(this, false, new ChatLiveChannelManager.OnChannelListListener() {
            @Override
            public void onChannelList(final ArrayList<ChatLive.ChatChannel> lists) {
                List<String> codeList = new ArrayList<>(lists.size());
                for(int i=0 ; i<lists.size() ; i++) {
                    codeList.add(lists.get(i).ChannelName);
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(ProfileBasicActivity.this, android.R.layout.simple_spinner_dropdown_item, codeList);
                new AlertDialog.Builder(ProfileBasicActivity.this).setTitle(getString(R.string.text_profile_chatlive_channel)).setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking a channel clears the area choice, because areas are loaded per
                        // channel in onClickChatLiveChannel2.
                        mChatChannelIdx1 = lists.get(which).ChannelIdx;
                        fProfileChatliveChannel1.setText(lists.get(which).ChannelName);
                        mChatChannelIdx2 = -1;
                        fProfileChatliveChannel2.setText("");
                    }
                }).show();
            }

            @Override
            public void onError(String message) {
                Toast.makeText(ProfileBasicActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the notice dialog that explains phone number certification.
     */
    @OnClick(R.id.f_profile_basic_secure_more_bt)
    public void onClickPhoneAuthMoreButton() {
        AuthPhoneNumberNoticeDialog dialog = new AuthPhoneNumberNoticeDialog();
        dialog.show(this);
    }

    /**
     * Closes directly through super.finish, bypassing the create-mode confirm prompt.
     */
    @OnClick(2131231434)
    public void onClickUnder19() {
        super.finish();
    }

    // 본인인증번호 요청버튼
    @OnClick(R.id.f_profile_basic_secure_phone_num_get_auth)
    public void onClickRequestSecurePhoneNum() {
        // The send button is disabled while the request runs, to block duplicate sends. It is
        // re-enabled on network failure or a non-success result. On success the reply is kept for
        // the check, the code input appears, the countdown starts and the keyboard opens on the
        // code field.
        final String phoneNumber = this.fProfileSecurePhoneNumInputEdit.getText().toString().trim();
        if(!phoneNumber.isEmpty()) {
            this.fProfileSecureSendCertifyButton.setEnabled(false);
            this.apiService.smsPhoneCertifySend(phoneNumber, new Callback<SendCertifySmsCallback>() {
                @Override
                public void success(SendCertifySmsCallback callback, Response response) {
                    if (ApiErrorCode.checkSuccessResultCode(ProfileBasicActivity.this, callback, true)) {
                        showToast(callback.getResultMsg());
                        sendCertifySms = callback;
                        fProfileSecureAuthNumberInputLayout.setVisibility(View.VISIBLE);
                        startAuthCountDown();
                        KeyboardUtils.showKeyboard(ProfileBasicActivity.this, fProfileSecureAuthNumberInputEdit);
                    } else {
                        fProfileSecureSendCertifyButton.setEnabled(true);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    fProfileSecureSendCertifyButton.setEnabled(true);
                    showToast(getString(R.string.message_network_error));
                    Timber.e(error);
                }
            });
        } else {
            this.showToast(getString(R.string.text_security_phone_num_input_alert));
        }

    }

    /**
     * Does nothing until sendCertifySms exists. On a success result the timer stops, secureAuth
     * and certifyNum are set, and every phone input and button is locked; a non-success result
     * leaves everything open for another try.
     */
    @OnClick(R.id.f_profile_basic_secure_phone_num_check_auth)
    public void onClickCheckSecurePhoneNum() {
        if(this.sendCertifySms == null) {
            return;
        }
        final String certifyNumber = this.fProfileSecureAuthNumberInputEdit.getText().toString().trim();
        if(!certifyNumber.isEmpty()) {
            this.apiService.smsPhoneCertifyCheck(sendCertifySms.getCertifyIdx(), sendCertifySms.getPhoneNumberEncrypt(), certifyNumber, new Callback<BaseRestCallback>() {
                @Override
                public void success(BaseRestCallback callback, Response response) {
                    if (ApiErrorCode.checkSuccessResultCode(ProfileBasicActivity.this, callback, true)) {
                        showToast(callback.getResultMsg());
                        stopAuthCountDown();
                        secureAuth = true;
                        certifyNum = certifyNumber;
                        fProfileSecurePhoneNumInputEdit.setBackgroundResource(R.drawable.border_square_gray);
                        fProfileSecurePhoneNumberInputLayout.setVisibility(View.GONE);
                        fProfileSecureAuthNumberInputLayout.setVisibility(View.GONE);
                        fProfileSecurePhoneNumInputEdit.setEnabled(false);
                        fProfileSecureSendCertifyButton.setEnabled(false);
                        fProfileSecureCheckCertifyButton.setEnabled(false);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    showToast(getString(R.string.message_network_error));
                    Timber.e(error);
                }
            });
        } else {
            this.showToast(getString(R.string.text_security_auth_num_input_hint));
        }
    }

    /**
     * Re-enables the code input, clears the remaining-time text, cancels any running timer and
     * starts it again. The timer object is created only on first use and reused after that.
     */
    private void startAuthCountDown() {
        this.fProfileSecureAuthNumberInputEdit.setEnabled(true);
        this.fProfileSecureAuthNumRemainTime.setText("");

        if(this.authCountDownTimer != null) {
            this.authCountDownTimer.cancel();
        }
        if(this.authCountDownTimer == null) {
            // Runs 180 seconds, which is three minutes. When it ends, code entry is disabled and
            // the send button is re-enabled so a new code can be requested.
            this.authCountDownTimer = new CountDownTimer(180, TimeUnit.SECONDS) {

                @Override
                public void onFinish() {
                    fProfileSecureAuthNumberInputEdit.setEnabled(false);
                    fProfileSecureSendCertifyButton.setEnabled(true);
                }

                @Override
                public void onTick(long remainTimeSec) {
                    // The shown time is one less than remainTimeSec. At 180 it shows 2 and 59 with
                    // the minutes format; at 60 it shows 59 with the seconds-only format.
                    long time = remainTimeSec -1;
                    long min = time / 60;
                    long sec = time % 60;
                    String remain_time = "";
                    if(min > 0) {
                        remain_time = String.format(getString(R.string.text_security_phone_remain_time),min ,sec);
                    } else {
                        remain_time = String.format(getString(R.string.text_security_phone_remain_time2), sec);
                    }
                    fProfileSecureAuthNumRemainTime.setText(remain_time);
                }
            };
        }
        if (this.authCountDownTimer != null) {
            this.authCountDownTimer.start();
        }
    }

    private void stopAuthCountDown() {
        if (this.authCountDownTimer != null) {
            this.authCountDownTimer.cancel();
        }
    }

    /**
     * Area picker. With no channel chosen, it opens the channel picker instead and shows a toast.
     * Areas are requested for mChatChannelIdx1, and only mChatChannelIdx2 changes.
     */
    @OnClick(R.id.f_profile_chatlive_channel2)
    public void onClickChatLiveChannel2() {
        if(mChatChannelIdx1 == -1) {
            onClickChatLiveChannel1();
            Toast.makeText(ProfileBasicActivity.this, "채널을 먼저 선택해주세요.", Toast.LENGTH_SHORT).show();
            return;
        }
        new ChatLiveChannelManager().getStep2Channel(this, mChatChannelIdx1, false, new ChatLiveChannelManager.OnChannelListListener() {
            @Override
            public void onChannelList(final ArrayList<ChatLive.ChatChannel> lists) {
                List<String> codeList = new ArrayList<>(lists.size());
                for(int i=0 ; i<lists.size() ; i++) {
                    codeList.add(lists.get(i).ChannelName);
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(ProfileBasicActivity.this, android.R.layout.simple_spinner_dropdown_item, codeList);
                new AlertDialog.Builder(ProfileBasicActivity.this).setTitle(getString(R.string.text_profile_chatlive_area)).setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fProfileChatliveChannel2.setText(lists.get(which).ChannelName);
                        mChatChannelIdx2 = lists.get(which).ChannelIdx;
                    }
                }).show();
            }

            @Override
            public void onError(String message) {
                Toast.makeText(ProfileBasicActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * A long press deletes the slot's file, and an empty slot does nothing. Returning false means
     * the long click is not reported as consumed.
     */
    @OnLongClick(R.id.f_profile_pic1)
    public boolean onClickDelProfileImage1() {
        deleteImageFile(0, mPhotoUrl1);
        return false;
    }

    @OnLongClick(R.id.f_profile_pic2)
    public boolean onClickDelProfileImage2() {
        deleteImageFile(1, mPhotoUrl2);
        return false;
    }

    @OnLongClick(R.id.f_profile_pic3)
    public boolean onClickDelProfileImage3() {
        deleteImageFile(2, mPhotoUrl3);
        return false;
    }


    /**
     * Maps slots 0 to 2 to their image and progress views; any other position does nothing. The
     * picker shows its no-select button only when the slot already has a file.
     */
    private void showSelectPictureDialog(final int position, final String filePath) {
        final ImageView targetImageView;
        final ProgressBar targetProgressbar;

        switch (position) {
            case 0:
                targetImageView = fProfilePic1;
                targetProgressbar = fProfilePic1Progress;
                break;
            case 1:
                targetImageView = fProfilePic2;
                targetProgressbar = fProfilePic2Progress;
                break;
            case 2:
                targetImageView = fProfilePic3;
                targetProgressbar = fProfilePic3Progress;
                break;
            default:
                targetImageView = null;
                targetProgressbar = null;
                break;
        }

        if (targetImageView != null && targetProgressbar != null) {
            TedRxBottomPicker.Companion.Builder builder = TedRxBottomPicker.Companion.with(this);
            builder.setPeekHeight(800);
            builder.setNoSelectButtonVisible(!filePath.isEmpty());
            builder.hasCrop(false);

            builder.show().subscribe(new SingleObserver<TedRxBottomPicker.PickImageEntity>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(TedRxBottomPicker.PickImageEntity entity) {
                    // A null URI comes back from the no-select choice and deletes the slot's
                    // current file through deleteImageFile.
                    if (entity.getUri() == null) {
                        deleteImageFile(position, filePath);
                    } else {
                        Uri imageUri = entity.getUri();
                        final int pictureType = entity.getPictureType();
                        targetProgressbar.setVisibility(View.VISIBLE);
                        // The local URI is shown at once, so on upload success setImageSlot is
                        // called with false to skip reloading from the remote URL.
                        ImageManager.setImageUri(targetImageView, imageUri);

                        UploadImageHelper uploadImageHelper = new UploadImageHelper(ProfileBasicActivity.this, "001002004");
                        uploadImageHelper.uploadImage(entity.getFilePath(), new UploadImageHelper.OnUploadImageListener() {
                            @Override
                            public void onProgress(int status) {

                            }

                            @Override
                            public void onError(String message) {
                                targetProgressbar.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onSuccess(AlltalkRestUploadFile uploadFile, String photoUrl, String photoSize) {
                                targetProgressbar.setVisibility(View.INVISIBLE);

                                // The certify flag is true only when the picker reported picture
                                // type 1001.
                                setImageSlot(position, photoUrl, photoSize, (pictureType == 1001), false);
                            }
                        });
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Timber.e(e);
                }
            });
        }
    }

    /**
     * Only request code 51 is forwarded to the upload helper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 51) {
            uploadImageFile(requestCode, resultCode, data);
        }
    }

    /**
     * Lets the helper finish an upload started through an activity result. On success only the
     * wait dialog is dismissed; no slot field changes.
     */
    private void uploadImageFile(int requestCode, int resultCode, Intent data) {
        UploadImageHelper uploadImageHelper = new UploadImageHelper(this, "001002004");
        uploadImageHelper.onActivityResult(requestCode, resultCode, data, new UploadImageHelper.OnUploadImageListener() {
            @Override
            public void onProgress(int status) {

            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onSuccess(AlltalkRestUploadFile uploadFile, String photoUrl, String photoSize) {
                mImageProgress.dismiss();
            }
        });
    }


    /**
     * Packs the photo slots into local copies so that filled slots come first, without touching
     * the fields, then sends the whole profile. Each URL moves together with its size and certify
     * flag.
     */
    private void update(final boolean joinFlag) {
        String photoUrl1 = mPhotoUrl1;
        String photoUrl2 = mPhotoUrl2;
        String photoUrl3 = mPhotoUrl3;

        String photoSize1 = mPhotoSize1;
        String photoSize2 = mPhotoSize2;
        String photoSize3 = mPhotoSize3;

        Boolean photoCertify1 = mPhotoCertifyFlag1;
        Boolean photoCertify2 = mPhotoCertifyFlag2;
        Boolean photoCertify3 = mPhotoCertifyFlag3;

        //1번을 사진 업로드, 2번을 사진 업로드 그러나, 1번의 이미지를 삭제-> 1번에 2번의 데이터를 넣어낸다.
        if(photoUrl1.isEmpty()) {
            // Slots "", "a", "b" become "a", "", "b" here, and the step below turns them into "a",
            // "b", "".
            if(!photoUrl2.isEmpty()) { //1번이 공백인데 2번은 업로드 한 경우
                String preUrl1 = photoUrl2;
                String preSize1 = photoSize2;
                Boolean preCertify1 = photoCertify2;

                photoUrl1 = preUrl1;
                photoSize1 = preSize1;
                photoCertify1 = preCertify1;

                photoUrl2 = "";
                photoSize2 = "";
                photoCertify2 = false;
            } else if(!photoUrl3.isEmpty()){
                String photoUrl1New = photoUrl3;
                String photoSize1New = photoSize3;

                photoUrl3 = "";
                photoSize3 = "";

                photoUrl1 = photoUrl1New;
                photoSize1 = photoSize1New;

                photoCertify1 = photoCertify3;
                photoCertify3 = false;
            }
        }

        // Fills a gap in the middle slot from the last one, whether or not the first step ran.
        if(photoUrl2.isEmpty() && !photoUrl3.isEmpty()) {
            String photoUrl2New = photoUrl3;
            String photoSize2New = photoSize3;
            photoUrl3 = "";
            photoSize3 = "";
            photoUrl2 = photoUrl2New;
            photoSize2 = photoSize2New;

            photoCertify2 = photoCertify3;
            photoCertify3 = false;
        }

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.msg_uploading_wait));
        progress.setCancelable(false);
        progress.show();

        new ProfileManager().update(this, joinFlag, mSex, mAge, mTopic, mNickname, photoUrl1, photoSize1, photoUrl2, photoSize2, photoUrl3, photoSize3,
                photoCertify1, photoCertify2, photoCertify3, mChatChannelIdx1, mChatChannelIdx2, mEmail, sendCertifySms.getCertifyIdx(),
                sendCertifySms.getPhoneNumberEncrypt(), certifyNum, new Callback<RestMember.JoinResult>() {
                    @Override
                    public void success(RestMember.JoinResult result, Response response) {
                        progress.dismiss();
                        // On success the returned member id is stored as the login id and the
                        // cached profile is refreshed in the background. A new sign-up restarts at
                        // LauncherActivity, and the screen closes without the confirm prompt. A
                        // non-success result shows the server message and keeps the form open.
                        if(ApiErrorCode.checkSuccessResultCode(ProfileBasicActivity.this, result, true)) {
                            String mid = result.getMemberId();
                            PrefLogin prefLogin = new PrefLogin(ProfileBasicActivity.this);
                            prefLogin.setLoginMid(mid);
                            refreshLoginMemberInfo();

                            if(joinFlag) {
                                Intent newIntent = new Intent(ProfileBasicActivity.this, LauncherActivity.class);
                                ProfileBasicActivity.this.startActivity(newIntent);
                            }
                            ProfileBasicActivity.super.finish();
                        } else {
                            Toast.makeText(ProfileBasicActivity.this, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progress.dismiss();
                        Timber.e(error);
                        Toast.makeText(ProfileBasicActivity.this, getString(R.string.message_network_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches the member for the stored login id and caches the profile whose mid matches. A false
     * result or a failure leaves the cache unchanged. Nothing waits on it, so the reply may arrive
     * after this screen has closed.
     */
    private void refreshLoginMemberInfo() {
        PrefLogin prefLogin = new PrefLogin(this);
        final String mid = prefLogin.getLoginMid();
        new ProfileManager().getMember(this, mid, new Callback<RestMember.MemberResult>() {
            @Override
            public void success(RestMember.MemberResult memberResult, Response response) {
                if(!memberResult.getResult()) {
                    return;
                }
                for(int i=0 ; i<memberResult.getProfileMember().size() ; i++) {
                    ProfileMember member = (ProfileMember) memberResult.getProfileMember().get(i);
                    if(mid.equals(member.getMid())) {
                        new PrefLogin(ProfileBasicActivity.this).setLoginProfileMember(member);
                        break;
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Asks the server to delete the file, and views and fields change only on success. An empty
     * key returns at once.
     */
    private void deleteImageFile(final int position, String filekey) {
        if(filekey.isEmpty()) {
            return;
        }

        UploadImageHelper uploadImageHelper = new UploadImageHelper(this, "001002004");
        uploadImageHelper.delImage(filekey, new Callback<AlltalkRestUploadFile.DeleteFileResult>() {
            @Override
            public void success(AlltalkRestUploadFile.DeleteFileResult result, Response response) {

                // Deleting slot 0 pulls the next filled slot into it: with slots "x", "", "z",
                // slot 0 becomes "z" and the third slot is cleared, so the first slot stays filled
                // when possible. Other slots are simply cleared.
                if (position == 0) {
                    if (!mPhotoUrl2.isEmpty()) {
                        setImageSlot(position, mPhotoUrl2, mPhotoSize2, mPhotoCertifyFlag2, true);
                        setImageSlot(1, "", "", false, true);
                    } else if (!mPhotoUrl3.isEmpty()) {
                        setImageSlot(position, mPhotoUrl3, mPhotoSize3, mPhotoCertifyFlag3, true);
                        setImageSlot(2, "", "", false, true);
                    } else {
                        setImageSlot(0, "", "", false, true);
                    }
                } else {
                    setImageSlot(position, "", "", false, true);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
                Logger.e(TAG, "deleteImage error - network ");
            }
        });
    }

    /**
     * Writes a slot's fields and refreshes its view and certify badge. An empty URL shows the
     * slot's placeholder, and slot 0 has its own placeholder. setImageLoadFlag false keeps
     * whatever image the view already shows. Slots outside 0 to 2 are ignored.
     */
    private void setImageSlot(int slot, String photoUrl, String photoSize, boolean certifyFlag, boolean setImageLoadFlag) {
        switch (slot){
            case 0:
                mPhotoUrl1 = photoUrl;
                mPhotoSize1 = photoSize;
                if(photoUrl.isEmpty()) {
                    fProfilePic1.setImageResource(R.drawable.img_profile_hand_pinger);
                } else {
                    if(setImageLoadFlag) {
                        ImageManager.setImageUrl(fProfilePic1, mPhotoUrl1, ImageManager.ImageType.THUMBNAIL);
                    }
                }
                mPhotoCertifyFlag1 = certifyFlag;
                setShowPhotoCertifyView(fProfilePic1Certify, certifyFlag);
                break;
            case 1:
                mPhotoUrl2 = photoUrl;
                mPhotoSize2 = photoSize;
                if(photoUrl.isEmpty()) {
                    fProfilePic2.setImageResource(R.drawable.img_profile_plus);
                } else {
                    if(setImageLoadFlag) {
                        ImageManager.setImageUrl(fProfilePic2, mPhotoUrl2, ImageManager.ImageType.THUMBNAIL);
                    }
                }
                mPhotoCertifyFlag2 = certifyFlag;
                setShowPhotoCertifyView(fProfilePic2Certify, certifyFlag);
                break;
            case 2:
                mPhotoUrl3 = photoUrl;
                mPhotoSize3 = photoSize;
                if(photoUrl.isEmpty()) {
                    fProfilePic3.setImageResource(R.drawable.img_profile_plus);
                } else {
                    if(setImageLoadFlag) {
                        ImageManager.setImageUrl(fProfilePic3, mPhotoUrl3, ImageManager.ImageType.THUMBNAIL);
                    }
                }
                mPhotoCertifyFlag3 = certifyFlag;
                setShowPhotoCertifyView(fProfilePic3Certify, certifyFlag);
                break;
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so a hidden badge keeps its layout space.
     */
    private void setShowPhotoCertifyView(View view, boolean showFlag) {
        if(showFlag) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows a simple notice dialog whose only button dismisses it.
     */
    private void showErrorMessageDialog(String message) {
        new AlertDialog.Builder(this).setTitle(getString(R.string.c_text_notification)).setMessage(message).setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Both indexes are stored first, so validation sees them even if the names fail to load. Names
     * are then looked up in the full channel list and set only for channels that are found. When
     * both are -1, no request is made.
     */
    private void setChannelView(final int channelIdx1, final int channelIdx2) {
        mChatChannelIdx1 = channelIdx1;
        mChatChannelIdx2 = channelIdx2;

        if(channelIdx1 == -1 && channelIdx2 == -1) return;

        ChatLiveChannelManager.getAllChannel(this, false, new ChatLiveChannelManager.OnChannelListListener() {
            @Override
            public void onChannelList(ArrayList<ChatLive.ChatChannel> lists) {
                if(channelIdx1 != -1) {
                    ChatLive.ChatChannel channel1 = ChatLiveChannelManager.findChannelInfo(lists, channelIdx1);
                    if(channel1 != null) {
                        fProfileChatliveChannel1.setText(channel1.ChannelName);
                    }
                }

                if(channelIdx2 != -1) {
                    ChatLive.ChatChannel channel2 = ChatLiveChannelManager.findChannelInfo(lists, channelIdx2);
                    if(channel2 != null) {
                        fProfileChatliveChannel2.setText(channel2.ChannelName);
                    }
                }
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * A change to any terms checkbox hides the keyboard. The checked states are read later, in
     * onClickProfileSave.
     */
    @OnCheckedChanged({R.id.f_profile_terms_privacy_check, R.id.f_profile_terms_useful_check, R.id.f_profile_terms_location_check})
    public void onCheckTermsPrivacy(CompoundButton compoundButton, boolean checked) {
        EtcUtils.hideKeyboard(this);
    }
}
