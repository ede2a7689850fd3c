/*
 * Drives the basic-profile screen in two modes, create or update, chosen by the argument the
 * companion factories put in the bundle. onCreateView only binds views, and onViewCreated wires
 * every listener before initServiceCodeConstants loads gender, topic and age data. In create mode,
 * getMemberInfo then copies the state fields into the views; in update mode, the loading dialog
 * and fragment are handed to ProfileBasicFragmentMemberCallback. Pickers, helper callback classes
 * and SMS certification all write the shared fields (mSex, mAge, mTopic, the channel indices,
 * sendCertifySms, isCertifiedUser, certifyNum). onClickProfileSave validates those fields and
 * update sends them, together with the three photo slots, through ProfileManager.
 */
package com.lorraren.atloves.ui.pages.profile

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.lorraren.atloves.BaseFragment
import com.lorraren.atloves.BaseSinchActivity
import com.lorraren.atloves.R
import com.lorraren.atloves.constants.ApiErrorCode
import com.lorraren.atloves.data.ChatLive
import com.lorraren.atloves.data.ProfileMember
import com.lorraren.atloves.data.ServiceCodeItem
import com.lorraren.atloves.manager.BaseManager
import com.lorraren.atloves.manager.ChatLiveChannelManager
import com.lorraren.atloves.manager.ProfileManager
import com.lorraren.atloves.manager.ServiceCodeManager
import com.lorraren.atloves.model.UploadImageHelper
import com.lorraren.atloves.preference.PrefLogin
import com.lorraren.atloves.preference.SettingPreference
import com.lorraren.atloves.rest.ApiService
import com.lorraren.atloves.rest.callbacks.SendCertifySmsCallback
import com.lorraren.atloves.rest.model.AlltalkRestUploadFile
import com.lorraren.atloves.rest.model.RestMember
import com.lorraren.atloves.ui.BoardListActivity
import com.lorraren.atloves.ui.dialog.AuthPhoneNumberNoticeDialog
import com.lorraren.atloves.ui.widget.AuthImageView
import com.lorraren.atloves.util.CountDownTimer
import com.lorraren.atloves.util.EtcUtils
import com.lorraren.atloves.util.KeyboardUtils
import com.lorraren.atloves.util.StringUtils
import com.lorraren.atloves.util.ValidateUtils
import com.telviria.starryskyimagepickerlib.TedRxBottomPicker

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

import java.util.Locale
import java.util.concurrent.TimeUnit

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

import timber.log.Timber

/**
 * Build instances with createNewMode or createUpdateMode; without the mode argument, mode stays
 * -1, setupUiMode is skipped and neither mode branch runs once the service codes load. The
 * internal members can be reached by the helper callback classes that receive this fragment.
 */
class ProfileBasicFragment : BaseFragment() {
    /**
     * Built in initProgressDialog during onViewCreated, so it is null before then; the only
     * dismiss is in uploadImageFile's success path.
     */
    private var mImageProgress: ProgressDialog? = null

    //Views
    private lateinit var fProfileBasicParentLayout: LinearLayout
    private lateinit var fProfilePic1: AuthImageView
    lateinit var fProfilePic2: AuthImageView
    lateinit var fProfilePic3: AuthImageView
    private lateinit var fProfileEditPic: TextView
    private lateinit var fProfileImageWarnningMessage: TextView
    private lateinit var fProfileGenderGroup: RadioGroup
    private lateinit var fProfileGenderFemale: RadioButton
    private lateinit var fProfileGenderMale: RadioButton
    private lateinit var fProfileGenderTrans: RadioButton
    private lateinit var fProfileGenderView: TextView        //유저가 editmode로 들어오는경우 설정한 성별만 출력
    private lateinit var fProfileAgeTextbox: TextView
    private lateinit var fProfileTopicTextbox: TextView
    private lateinit var fProfileNickname: EditText
    private lateinit var fProfileEmailDiv: View
    private lateinit var fProfileEmailTitle: TextView
    private lateinit var fProfileEmailInputLayout: LinearLayout
    private lateinit var fProfileEmail: EditText
    private lateinit var fProfileEmailDescription: TextView
    /**
     * Labels for the two chat-live channel levels; tapping them opens the pickers, and they are
     * internal so listener classes outside this file can reach them.
     */
    internal lateinit var fProfileChatliveChannel1: TextView
    internal lateinit var fProfileChatliveChannel2: TextView
    private lateinit var fProfileSaveProfile: TextView
    private lateinit var fProfileTermsUsefulCheck: CheckBox
    private lateinit var fProfileTermsUsefulShow: TextView
    private lateinit var fProfileTermsLayout: LinearLayout
    private lateinit var fProfileMoveDetailProfile: TextView
    private lateinit var fProfileTermsPrivacyCheck: CheckBox
    private lateinit var fProfileTermsPrivacyShow: TextView
    private lateinit var fProfileTermsLocationCheck: CheckBox
    private lateinit var fProfileTermsLocationShow: TextView
    private lateinit var basicTermsDiv: View

    //보안인증 View
    internal lateinit var fProfileSecureDiv: View
    private lateinit var fProfileSecureLayout: LinearLayout
    internal lateinit var secureLayoutParent: LinearLayout
    internal lateinit var secureCertifiedUser: TextView
    internal lateinit var secureLayout: LinearLayout
    internal lateinit var securePhoneNumGetAuth: TextView
    internal lateinit var securePNumInputText: EditText
    private lateinit var secureAuthNumRemainTime: TextView
    internal lateinit var secureAuthNumInputText: EditText
    internal lateinit var secureAuthNumInputLayout: LinearLayout
    internal lateinit var securePNumInputLayout: LinearLayout

    //확인 버튼
    internal lateinit var securePhoneNumCheckAuth: TextView
    private lateinit var secureMoreBt: TextView

    //타이머
    private var authCountDownTimer: CountDownTimer? = null

    //variables
    internal var mSex: String? = ""
    /**
     * Zero means no age chosen yet. The age picker stores 20 plus the row index, so values run
     * from 20 to 51, and 51 stands for the "50세+" row; save rejects anything below 20.
     */
    internal var mAge: Int = 0
    /**
     * Holds the service code of the chosen topic, not its display text; empty means none chosen.
     */
    internal var mTopic = ""
    internal var mNickname: String? = ""
    /**
     * Both indices use -1 for unset, and save refuses to continue while either is -1;
     * setChannelView and the channel listener classes set them.
     */
    internal var mChatChannelIdx1 = -1
    internal var mChatChannelIdx2 = -1
    internal var mEmail: String? = ""
    /**
     * When this is 1 and the email is not blank, getMemberInfo locks the email field and shows the
     * success description.
     */
    internal var mEmailFlag: Int = 0
    /**
     * The number-check button does nothing while this is null. Its certifyIdx and
     * phoneNumberEncrypt go to the check request and, once the user is certified, to update.
     */
    internal var sendCertifySms: SendCertifySmsCallback? = null
    private val selectImageSlot: Int = -1
    //인증여부
    internal var isCertifiedUser: Boolean = false
    //인증번호
    internal var certifyNum: String? = null

    /**
     * Resolved on first use through the lazy provider, so the first SMS button tap creates it.
     */
    private val apiService: ApiService by lazy(ProfileBasicFragmentApiServiceProvider)

    /**
     * Service-code values for female and male, filled in initServiceCodeConstants. Until then both
     * are null, and an mSex of "" matches neither, so setInitGender falls to its else branch.
     */
    private var constantMale: String? = null
    private var constantFemale: String? = null

    /**
     * constantTopic is filled in the same order as constantTopicItems, so a picker row index
     * selects the same entry in both lists.
     */
    private var constantTopicItems: List<ServiceCodeItem>? = null
    private var constantTopic: List<String>? = null
    private var constantAge: List<String>? = null
    /**
     * One of MODE_CREATE or MODE_UPDATE, or -1 when no argument was given; read in onViewCreated.
     */
    private var mode: Int = 0

    /**
     * Shared by all three terms checkboxes: any toggle hides the soft keyboard and changes no
     * state.
     */
    private val onTermsCheckedListener = CompoundButton.OnCheckedChangeListener { compoundButton, b -> EtcUtils.hideKeyboard(requireActivity()) }

    /**
     * Only inflates and binds views here; every listener and all loading start in onViewCreated,
     * after the view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.p_profile_basic, container, false)

        fProfileBasicParentLayout = view.findViewById(R.id.f_profile_basic_parent_layout)
        fProfilePic1 = view.findViewById(R.id.f_profile_basic_pic_slot1)
        fProfilePic2 = view.findViewById(R.id.f_profile_basic_pic_slot2)
        fProfilePic3 = view.findViewById(R.id.f_profile_basic_pic_slot3)
        fProfileEditPic = view.findViewById(R.id.f_profile_basic_edit_pic)
        fProfileImageWarnningMessage = view.findViewById(R.id.f_profile_basic_image_warnning_msg)
        fProfileGenderGroup = view.findViewById(R.id.f_profile_basic_gender_group)
        fProfileGenderFemale = view.findViewById(R.id.f_profile_basic_gender_female)
        fProfileGenderMale = view.findViewById(R.id.f_profile_basic_gender_male)
        fProfileGenderTrans = view.findViewById(R.id.f_profile_basic_gender_gender)
        fProfileNickname = view.findViewById(R.id.f_profile_basic_nickname)
        fProfileEmailDiv = view.findViewById(R.id.f_profile_basic_email_div)
        fProfileEmailTitle = view.findViewById(R.id.f_profile_basic_email_title)
        fProfileEmailInputLayout = view.findViewById(R.id.f_profile_basic_email_input_layout)
        fProfileEmail = view.findViewById(R.id.f_profile_basic_email)
        fProfileEmailDescription = view.findViewById(R.id.f_profile_basic_email_description)
        fProfileSaveProfile = view.findViewById(R.id.f_profile_basic_save_profile)
        fProfileGenderView = view.findViewById(R.id.f_profile_basic_gender_view)
        fProfileChatliveChannel1 = view.findViewById(R.id.f_profile_basic_chatlive_channel1)
        fProfileChatliveChannel2 = view.findViewById(R.id.f_profile_basic_chatlive_channel2)
        fProfileAgeTextbox = view.findViewById(R.id.f_profile_basic_age_textbox)
        fProfileTopicTextbox = view.findViewById(R.id.f_profile_basic_topic_textbox)
        fProfileTermsUsefulCheck = view.findViewById(R.id.f_profile_basic_terms_useful_check)
        fProfileTermsUsefulShow = view.findViewById(R.id.f_profile_basic_terms_useful_show)
        fProfileTermsLayout = view.findViewById(R.id.f_profile_basic_terms_layout)
        fProfileMoveDetailProfile = view.findViewById(R.id.f_profile_basic_move_detail_profile)
        fProfileTermsPrivacyCheck = view.findViewById(R.id.f_profile_basic_terms_privacy_check)
        fProfileTermsPrivacyShow = view.findViewById(R.id.f_profile_basic_terms_privacy_show)
        fProfileTermsLocationCheck = view.findViewById(R.id.f_profile_basic_terms_location_check)
        fProfileTermsLocationShow = view.findViewById(R.id.f_profile_basic_terms_location_show)

        //보안인증
        fProfileSecureDiv = view.findViewById(R.id.f_profile_basic_secure_div)
        basicTermsDiv = view.findViewById(R.id.f_profile_basic_terms_div)
        secureLayoutParent = view.findViewById(R.id.f_profile_basic_secure_layout_parent)
        secureCertifiedUser = view.findViewById(R.id.f_profile_basic_secure_certified_user)
        secureLayout = view.findViewById(R.id.f_profile_basic_secure_layout)
        securePhoneNumGetAuth = view.findViewById(R.id.f_profile_basic_secure_phone_num_get_auth)
        securePNumInputText = view.findViewById(R.id.f_profile_basic_secure_p_num_input_text)
        secureAuthNumRemainTime = view.findViewById(R.id.f_profile_basic_secure_auth_num_remain_time)
        secureAuthNumInputText = view.findViewById(R.id.f_profile_basic_secure_auth_num_input_text)
        secureAuthNumInputLayout = view.findViewById(R.id.f_profile_basic_secure_auth_num_input_layout)
        securePNumInputLayout = view.findViewById(R.id.f_profile_basic_secure_p_num_input_layout)

        //확인 버튼
        securePhoneNumCheckAuth = view.findViewById(R.id.f_profile_basic_secure_phone_num_check_auth)
        secureMoreBt = view.findViewById(R.id.f_profile_basic_secure_more_bt)

        return view
    }

    /**
     * Create mode shows the terms block and hides the link to the detailed profile; update mode
     * does the reverse. The certification block follows enableForeignerPhoneCertify.
     */
    private fun setupUiMode() {
        val isCreateMode = mode == MODE_CREATE
        basicTermsDiv.visibility = if (isCreateMode) View.VISIBLE else View.GONE
        fProfileTermsLayout.visibility = if (isCreateMode) View.VISIBLE else View.GONE
        fProfileMoveDetailProfile.visibility = if (!isCreateMode) View.VISIBLE else View.GONE

        //만약 한국폰이면 인증이 가능하게끔
        val enableForeignerPhoneCertify = enableForeignerPhoneCertify()
        secureLayoutParent.visibility = if (enableForeignerPhoneCertify) View.VISIBLE else View.GONE
        fProfileSecureDiv.visibility = if (enableForeignerPhoneCertify) View.VISIBLE else View.GONE

        //인증금지 일경우
        if (!enableForeignerPhoneCertify) {
            isCertifiedUser = true
        }
    }

    //인증 노출여부
    internal fun enableForeignerPhoneCertify(): Boolean {
        // Returns true when the default locale's country equals Korea's or the saved config
        // enables certification for other countries. For example, a US locale with the flag off
        // returns false, so setupUiMode hides the block and marks the user certified.
        val settingPreference = SettingPreference(context)
        val enableForeignerPhoneCertify = settingPreference.configData.enableForeignerPhoneCertify()

        //폰메시지 국가 체크
        val isPhoneSetLocal = Locale.getDefault().country == Locale.KOREA.country
        Timber.v("locale : ${Locale.getDefault()}, ${Locale.getDefault().country} : ex)${Locale.KOREA.country}")
        // Either condition alone is enough to show the certification section.
        return isPhoneSetLocal || enableForeignerPhoneCertify
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Falls back to -1 when there are no arguments or no mode key.
        mode = arguments?.getInt(BUNDLE_MODE, -1) ?: -1

        if (mode != -1) {
            setupUiMode()
        }

        // hide keyboard when touching the screen
        fProfileBasicParentLayout.setOnTouchListener { v, event ->
            KeyboardUtils.hideKeyboard(requireActivity())
            // Returning false leaves the touch unconsumed, so children and scrolling still receive
            // it after the keyboard is hidden.
            false
        }

        // set image click evt
        fProfilePic1.setOnClickListener { view -> showSelectPictureDialog(0) }
        // Slot positions 0 to 2 match getPhotoSlot and the positions the upload and delete
        // callbacks get back.
        fProfilePic2.setOnClickListener { view -> showSelectPictureDialog(1) }
        fProfilePic3.setOnClickListener { view -> showSelectPictureDialog(2) }

        fProfileAgeTextbox.setOnClickListener(View.OnClickListener { onClickAgeBox() })
        fProfileTopicTextbox.setOnClickListener(View.OnClickListener { onClickTopicBox() })

        fProfileSaveProfile.setOnClickListener { v -> onClickProfileSave() }

        //chatting live channel
        fProfileChatliveChannel1.setOnClickListener { onClickChatLiveChannel1() }
        fProfileChatliveChannel2.setOnClickListener { onClickChatLiveChannel2() }

        //terms
        fProfileTermsUsefulShow.setOnClickListener({ v -> BoardListActivity.launcher(activity, 1) })
        fProfileTermsPrivacyShow.setOnClickListener({ v -> BoardListActivity.launcher(activity, 4) })
        fProfileTermsLocationShow.setOnClickListener({ v -> BoardListActivity.launcher(activity, 7) })

        fProfileTermsUsefulCheck.setOnCheckedChangeListener(onTermsCheckedListener)
        fProfileTermsPrivacyCheck.setOnCheckedChangeListener(onTermsCheckedListener)
        fProfileTermsLocationCheck.setOnCheckedChangeListener(onTermsCheckedListener)

        // In review mode, a warning appears under the photos; nothing else in this fragment reads
        // the flag.
        if (SettingPreference(context).isReviewMode) {
            fProfileImageWarnningMessage.visibility = View.VISIBLE
        }

        // Does nothing unless the host activity is a ProfileV2Activity.
        fProfileMoveDetailProfile.setOnClickListener { v ->
            if (activity is ProfileV2Activity) {
                (activity as ProfileV2Activity).moveProfileExt()
            }
        }

        // The email inputs are hidden in create mode only, but the email is still validated and
        // sent when not blank.
        if (mode == MODE_CREATE) {
            fProfileEmailDiv.visibility = View.GONE
            fProfileEmailTitle.visibility = View.GONE
            fProfileEmailInputLayout.visibility = View.GONE
            fProfileEmailDescription.visibility = View.GONE
        }

        //전화번호 인증
        securePhoneNumGetAuth.setOnClickListener(View.OnClickListener {
            // Blank input shows a toast and sends nothing.
            val phoneNumber = securePNumInputText.editableText.toString().trim()
            if (phoneNumber.isBlank()) {
                showToast(getString(R.string.text_security_phone_num_input_alert))
                return@OnClickListener
            }
            // Disabled so repeated taps cannot send more SMS requests while one is pending; the
            // countdown's onFinish turns it back on.
            securePhoneNumGetAuth.isEnabled = false

            apiService.smsPhoneCertifySend(phoneNumber, ProfileBasicFragmentSendCertifySmsCallback(this))
        })

        //번호 확인
        securePhoneNumCheckAuth.setOnClickListener(View.OnClickListener {
            // Checking a code requires a prior send result stored in sendCertifySms; without one,
            // the tap is ignored.
            val sendCallback = sendCertifySms ?: return@OnClickListener
            val authNum = secureAuthNumInputText.editableText.toString().trim()
            if (authNum.isEmpty()) {
                showToast(getString(R.string.text_security_auth_num_input_hint))
                return@OnClickListener
            }
            // The typed code also goes to the callback, which receives the fragment and the code
            // for the result.
            apiService.smsPhoneCertifyCheck(sendCallback.certifyIdx,
                    sendCallback.phoneNumberEncrypt, authNum, ProfileBasicFragmentCertifyCallback(this, authNum))
        })

        //추가 버튼
        secureMoreBt.setOnClickListener {
            val authPhoneNumberNoticeDialog = AuthPhoneNumberNoticeDialog()
            authPhoneNumberNoticeDialog.show(requireContext())
        }

        // The third gender button is always hidden, yet setInitGender still checks it, or uses its
        // label, for any value that matches neither constant.
        fProfileGenderTrans.visibility = View.GONE

        // Must run after the listeners are wired, because its completion calls getMemberInfo and
        // setInitGender, which change these views.
        initServiceCodeConstants()
        initProgressDialog()
    }

    /**
     * The dialog can be closed neither by a touch outside nor by back, only by code.
     */
    private fun initProgressDialog() {
        val progressDialog = ProgressDialog(context)
        progressDialog.setMessage(getString(R.string.text_wait_please))
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(false)
        mImageProgress = progressDialog
    }

    /**
     * Copies the state fields into the views and never reads back from them. Age above 50 shows
     * "50세+", 1 to 50 shows the number with "세", and 0 leaves the box as it was. A topic code with
     * no match leaves the topic box unchanged.
     */
    internal fun getMemberInfo() {
        setInitGender()
        if (mAge > 50) {
            fProfileAgeTextbox.setText("50세+")
        } else if (mAge > 0) {
            fProfileAgeTextbox.setText("" + mAge + "세")
        }

        constantTopicItems?.let {
            for (x in 0 until constantTopicItems!!.size) {
                if (constantTopicItems!!.get(x).serviceCode == mTopic) {
                    fProfileTopicTextbox.setText(constantTopicItems!!.get(x).serviceValue.toString())
                    break
                }
            }
        }

        fProfileNickname.setText(mNickname)
        fProfileEmail.setText(mEmail)

        // Three cases: a verified email is locked with the success text; an unverified one shows
        // the in-progress text; a blank one shows the default prompt.
        if (mEmail?.isNotBlank() == true && mEmailFlag == 1) {
            fProfileEmail.setEnabled(false)
            fProfileEmail.setBackgroundResource(R.drawable.border_square_gray)

            fProfileEmailDescription.setText(getString(R.string.text_auth_email_input_description_success))
        } else if (mEmail?.isNotBlank() == true) {
            fProfileEmailDescription.setText(getString(R.string.text_auth_email_input_description_during))
        } else {
            fProfileEmailDescription.setText(getString(R.string.text_auth_email_input_description))
        }
    }

    /**
     * In create mode, a radio button is checked, which also fires the group listener and sets mSex
     * to the same value. In update mode, the radios are hidden and the read-only text shows the
     * matching label.
     */
    private fun setInitGender() {
        if (mode == MODE_CREATE) {
            fProfileGenderView.visibility = View.GONE
            when(mSex) {
                constantFemale ->
                    fProfileGenderFemale.isChecked = true
                constantMale ->
                    fProfileGenderMale.isChecked = true
                else ->
                    fProfileGenderTrans.isChecked = true
            }
        } else {
            fProfileGenderFemale.visibility = View.GONE
            fProfileGenderMale.visibility = View.GONE
            fProfileGenderTrans.visibility = View.GONE
            fProfileGenderView.visibility = View.VISIBLE

            when(mSex) {
                constantFemale ->
                    fProfileGenderView.text = fProfileGenderFemale.text.toString()
                constantMale ->
                    fProfileGenderView.text = fProfileGenderMale.text.toString()
                else -> fProfileGenderView.text = fProfileGenderTrans.text.toString()
            }
        }
    }

    /**
     * Shows a blocking dialog while the service codes load. On success it sets the gender
     * constants, the gender listener, the topic and age lists, and then continues by mode; on
     * error it dismisses the dialog and offers to close the activity.
     */
    private fun initServiceCodeConstants() {
        val progressDialog = ProgressDialog(context)
        progressDialog.setMessage(getString(R.string.text_loading_need_data))
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(false)
        progressDialog.show()

        val mng = ServiceCodeManager()
        mng.getServiceCode(context, false, object : BaseManager.CallBack {
            override fun onComplete(result: Any) {
                // The manager's result is cast unchecked to a list of ServiceCodeItem; the rest of
                // onComplete relies on that type.
                val serviceCodeItems = result as List<ServiceCodeItem>
                constantFemale = mng.getServiceCodeValue(serviceCodeItems, "MEMBER_SEX_FEMALE")
                constantMale = mng.getServiceCodeValue(serviceCodeItems, "MEMBER_SEX_MALE")

                // Only create mode writes mSex from the checked button. In update mode, any change
                // just re-renders the fixed text through setInitGender, so gender cannot change
                // there.
                fProfileGenderGroup.setOnCheckedChangeListener { radioGroup, i ->
                    if (mode == MODE_CREATE) {
                        when (i) {
                            R.id.f_profile_basic_gender_female ->
                                mSex = constantFemale
                            R.id.f_profile_basic_gender_male ->
                                mSex = constantMale
                        }
                    } else {
                        setInitGender()
                    }
                }

                // Topics come from the static ServiceCodeManager.getTopicItems, not from the
                // result list passed to this callback.
                constantTopicItems = ServiceCodeManager.getTopicItems()
                constantTopic = ArrayList()

                constantTopicItems?.let {
                    for (x in constantTopicItems!!.indices) {
                        (constantTopic as ArrayList<String>).add(constantTopicItems!!.get(x).serviceValue)
                    }
                }

                // ------------------------
                constantAge = ArrayList()

                // Labels for 20 to 50 give 31 rows at indices 0 to 30; the "50세+" row is added at
                // index 31, which the age picker turns into 51.
                for (x in 20..50)
                    (constantAge as ArrayList<String>).add("" + x + "세")
                (constantAge as ArrayList<String>).add("50세+")

                // Create mode has no member to fetch, so the dialog closes here and the empty
                // state fields are shown.
                if (mode == MODE_CREATE) {
                    progressDialog.dismiss()
                    getMemberInfo()
                } else if (mode == MODE_UPDATE) {
                    // In update mode the progress dialog is handed to ProfileBasicFragmentMemberCallback instead
                    // of being dismissed here.
                    ProfileManager().getLoginMember(context, ProfileBasicFragmentMemberCallback(progressDialog, this@ProfileBasicFragment))
                }
            }

            // Any load failure makes the screen unusable, so the dialog's button finishes the host
            // activity.
            override fun onError(msg: String) {
                Log.v(TAG, "onError - $msg")
                progressDialog.dismiss()
                showErrorFinishDialog()
            }
        })
    }

    internal fun showErrorFinishDialog() {
        // The click handler finishes the activity only if the fragment is still attached;
        // otherwise activity is null and nothing happens.
        ApiErrorCode.showErrorMessage(context, getString(R.string.message_network_error)) { dialog, which -> activity?.finish() }
    }

    private fun onClickAgeBox() {
        // Relies on constantAge being loaded by initServiceCodeConstants, since the list is
        // unwrapped with !!.
        val adapter: ArrayAdapter<String> = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, constantAge!!)
        AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.text_profile_age))
                .setAdapter(adapter) { dialog, which ->
                    mAge = 20 + which
                    // The row index maps straight to the age: index 0 gives 20, index 30 gives 50,
                    // and index 31 gives 51 with the "50세+" label.
                    fProfileAgeTextbox.text = constantAge!!.get(which)
                    Timber.v("set age : $mAge")
                }
                .show()
    }

    private fun onClickTopicBox() {
        // Rows come from constantTopic, but the choice is read from constantTopicItems at the same
        // index, which works because both were filled in one loop.
        val adapter: ArrayAdapter<String> = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, constantTopic!!)

        AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.text_profile_topic))
                .setAdapter(adapter) { dialog, i ->
                    mTopic = constantTopicItems!!.get(i).serviceCode
                    fProfileTopicTextbox.text = constantTopicItems!!.get(i).serviceValue
                }
                .show()
    }

    /**
     * Checks run in a fixed order: sex, age of at least 20, topic, nickname, email, both channels,
     * the terms (create mode only), then certification. The first failure shows a dialog and
     * stops. Only after every check passes does a confirm dialog call update.
     */
    private fun onClickProfileSave() {
        // validation
        if (mSex!!.isEmpty()) {
            showErrorMessageDialog(getString(R.string.text_select_sex))
            return
        }

        if (mAge < 20) {
            showErrorMessageDialog(getString(R.string.text_select_age))
            return
        }

        if (mTopic.isEmpty()) {
            showErrorMessageDialog(getString(R.string.text_select_topic))
            return
        }

        // The nickname and email are read from the inputs only here, at save time, not while the
        // user types.
        mNickname = fProfileNickname.getText().toString()
        if (StringUtils.isNullOrBlank(mNickname)) {
            showErrorMessageDialog(getString(R.string.text_profile_error_nick_input))
            return
        }

        mNickname?.length?.let {
            // The length must be 2 to 20 characters inclusive: a 1-character name fails, 20
            // passes, 21 fails.
            if (it !in 2..20) {
                showErrorMessageDialog(getString(R.string.text_profile_error_nick_size))
                return
            }
        }

        mEmail = fProfileEmail.getText().toString()
        // The email is optional; only a non-blank value must pass validation.
        if (!StringUtils.isNullOrBlank(mEmail) && !ValidateUtils().validateEmail(mEmail)) {
            showErrorMessageDialog(getString(R.string.text_error_email_validate))
            return
        }

        if (mChatChannelIdx1 == -1 || mChatChannelIdx2 == -1) {
            showErrorMessageDialog("올챗라이브> 채널과 지역을 입력해주세요.")
            return
        }

        if (mode == MODE_CREATE) {
            if (!fProfileTermsUsefulCheck.isChecked) {
                showErrorMessageDialog(getString(R.string.text_select_terms_useful))
                return
            }

            if (!fProfileTermsPrivacyCheck.isChecked) {
                showErrorMessageDialog(getString(R.string.text_select_terms_privacy))
                return
            }

            if (!fProfileTermsLocationCheck.isChecked) {
                showErrorMessageDialog(getString(R.string.text_select_terms_location))
                return
            }

        }
        //인증한 사용자만 검사
        if (!isCertifiedUser) {
            showErrorMessageDialog(getString(R.string.text_security_phone_num_error))
            return
        }


        val builder = AlertDialog.Builder(requireContext())
        builder
                .setTitle(getString(R.string.text_d_save_profile_info_title))
                .setMessage(getString(R.string.text_d_save_profile_info_msg))
                .setPositiveButton(getString(R.string.text_save)) { dialogInterface, i ->
                    if (mode == MODE_CREATE) {
                        // Create sends isNewMember as true, and update sends false; when the mode
                        // is -1, the save button does nothing.
                        update(true)
                    } else if (mode == MODE_UPDATE) {
                        update(false)
                    }
                }
                .setNegativeButton(getString(android.R.string.cancel), ProfileSaveClickListener())

        builder.show()
    }

    /**
     * Fetches the first-level channel list and shows the names in a dialog. The full list goes to
     * ProfileBasicFragmentChatChannel1Listener, so the tapped row index can be mapped back to a
     * channel.
     */
    private fun onClickChatLiveChannel1() {
        val chatLiveChannelManager = ChatLiveChannelManager()
        chatLiveChannelManager.getStep1Channel(requireContext(), false,
                object : ChatLiveChannelManager.OnChannelListListener {
                    override fun onChannelList(list: ArrayList<ChatLive.ChatChannel>) {
                        val items = ArrayList<String>(list.size)
                        for (x in list.indices) {
                            items.add(list[x].ChannelName)
                        }//end loop
                        val adapter: ArrayAdapter<String> = ArrayAdapter(requireContext(),
                                android.R.layout.simple_spinner_dropdown_item, items)
                        val builder = AlertDialog.Builder(requireContext())
                        builder.setTitle(getString(R.string.text_profile_chatlive_channel))
                        builder.setAdapter(adapter, ProfileBasicFragmentChatChannel1Listener(this@ProfileBasicFragment, list))
                        builder.show()
                    }

                    override fun onError(msg: String) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                    }//end func
                })
    }

    private fun onClickChatLiveChannel2() {
        // The second level depends on the first, so without one the first picker opens instead and
        // a toast explains why.
        if(mChatChannelIdx1 == -1) {
            onClickChatLiveChannel1()
            Toast.makeText(context, "채널을 먼저 선택해주세요.", Toast.LENGTH_SHORT).show()
            return
        }//end if
        val chatLiveChannelManager = ChatLiveChannelManager()
        // Asks only for the second-level channels under the chosen first-level index.
        chatLiveChannelManager.getStep2Channel(context, mChatChannelIdx1, false,
                object : ChatLiveChannelManager.OnChannelListListener {
                    override fun onChannelList(list: ArrayList<ChatLive.ChatChannel>) {
                        val items = ArrayList<String>(list.size)
                        for(x in list.indices) {
                            items.add(list[x].ChannelName)
                        }//end for
                        val adapter:ArrayAdapter<String> = ArrayAdapter(requireContext(),
                                android.R.layout.simple_spinner_dropdown_item, items)
                        val builder: androidx.appcompat.app.AlertDialog.Builder = AlertDialog.Builder(requireContext())
                        builder.setTitle(getString(R.string.text_profile_chatlive_area))
                        builder.setAdapter(adapter, ProfileBasicFragmentChatChannel2Listener(this@ProfileBasicFragment, list))
                        builder.show()
                    }

                    override fun onError(msg: String) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()

                    }//end func
                })
    }

    /**
     * Positions outside 0 to 2 return null, and callers then stop.
     */
    private fun getPhotoSlot(position: Int): AuthImageView? = when (position) {
        0 -> fProfilePic1
        1 -> fProfilePic2
        2 -> fProfilePic3
        else -> null
    }

    /**
     * Runs only if the host activity's storage permission check passes; the activity is cast to
     * BaseSinchActivity, so hosting it elsewhere would throw. The picker offers "no selection"
     * only when the slot already has a photo. A null uri deletes the slot's file; otherwise the
     * preview is shown with a spinner and the file is uploaded.
     */
    private fun showSelectPictureDialog(position: Int) {
        if ((activity as BaseSinchActivity).checkPermissionWriteStorage()) {
            val imageSlot: AuthImageView = getPhotoSlot(position) ?: return
            TedRxBottomPicker.with(requireActivity())
                    .setPeekHeight(800)
                    .setNoSelectButtonVisible(imageSlot.photoUrl.isNotEmpty())
                    .hasCrop(false)
                    .show()
                    .subscribe(object : SingleObserver<TedRxBottomPicker.PickImageEntity> {
                        override fun onSuccess(t: TedRxBottomPicker.PickImageEntity) {
                            Timber.v("pick ${t.uri}, type : ${t.pictureType}, file - ${t.filePath}")
                            if (t.uri == null) {
                                //아무것도 선택 되지 않으면 파일삭제 request
                                deleteImageFile(position, imageSlot.photoUrl)
                            } else {
                                val uri: Uri? = t.uri
                                val pictureType: Int = t.pictureType

                                // The preview and spinner are shown before the upload finishes;
                                // the listener gets the slot, position and picture type for the
                                // result.
                                imageSlot.setProgressVisible(true)
                                imageSlot.setImageView(uri)

                                val uploadImageHelper = UploadImageHelper(activity, "001002004")
                                uploadImageHelper.uploadImage(t.filePath, ProfileBasicFragmentUploadImageListener(imageSlot, this@ProfileBasicFragment, position, pictureType))
                            }
                        }

                        override fun onError(e: Throwable) {
                            Timber.e(e)
                        }

                        override fun onSubscribe(d: Disposable) {

                        }
                    })
        }
    }

    @Deprecated("Deprecated in Java")
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 51 is forwarded to the upload helper; other codes are ignored here.
        if (requestCode == 51) {
            uploadImageFile(requestCode, resultCode, data)
        }
    }

    /**
     * Passes the activity result to UploadImageHelper; on success it dismisses mImageProgress, and
     * progress or errors are ignored.
     */
    private fun uploadImageFile(requestCode: Int, resultCode: Int, data: Intent?) {
        val uploadImageHelper = UploadImageHelper(activity, "001002004")
        uploadImageHelper.onActivityResult(requestCode, resultCode, data,
                object : UploadImageHelper.OnUploadImageListener {
                    override fun onSuccess(file: AlltalkRestUploadFile, url: String, size: String) {
                        mImageProgress?.dismiss()
                    }

                    override fun onProgress(currentLength: Int) { }

                    override fun onError(msg: String) {

                    }
                }
        )
    }

    /**
     * Builds the request for create or update. Filled photo slots move forward in a local array so
     * empty ones end up last; the views keep their own positions. A progress dialog then opens and
     * goes, with the create or update flag, to ProfileBasicUpdateCallback.
     */
    private fun update(isNewMember: Boolean) {

        val imageSlotList: Array<AuthImageView> = arrayOf(fProfilePic1, fProfilePic2, fProfilePic3)

        // Only indices 0 and 1 need a check, since slot 2 has no later slot to swap with. Example:
        // blank, A, B becomes A, blank, B when index 0 swaps with 1, then A, B, blank when index 1
        // swaps with 2.
        for( ix in 0 until 2) {
            Timber.v("x - $ix, url - ${imageSlotList[ix].photoUrl}")
            if (imageSlotList[ix].photoUrl.isBlank()) {
                for (iy in ix+1 until 3) {
                    Timber.v("y - $iy, url - ${imageSlotList[iy].photoUrl}")
                    if (imageSlotList[iy].photoUrl.isNotBlank()) {
                        val slot1 = imageSlotList[ix]
                        val slot2 = imageSlotList[iy]
                        //아이템 스위칭. slot1이 비어있게 된다.
                        imageSlotList[ix] = slot2
                        imageSlotList[iy] = slot1
                        break
                    }
                }
            }
        }
        val slot1 = imageSlotList[0]
        val slot2 = imageSlotList[1]
        val slot3 = imageSlotList[2]

        // Not cancellable while the update is running. ProfileBasicUpdateCallback receives the dialog along
        // with the create or update flag.
        val updateProgress = ProgressDialog(context)
        updateProgress.setMessage(getString(R.string.msg_uploading_wait))
        updateProgress.setCancelable(false)
        updateProgress.show()

        val pm = ProfileManager()
        pm.update(requireContext(), isNewMember, mSex, mAge, mTopic, mNickname,
                slot1.photoUrl, slot1.photoSize,
                slot2.photoUrl, slot2.photoSize,
                slot3.photoUrl, slot3.photoSize,
                slot1.photoCertifyFlag,
                slot2.photoCertifyFlag,
                slot3.photoCertifyFlag,
                mChatChannelIdx1.toLong(), mChatChannelIdx2.toLong(),
                mEmail,

                if (isCertifiedUser && !certifyNum.isNullOrBlank()) sendCertifySms?.certifyIdx else null,
                if (isCertifiedUser && !certifyNum.isNullOrBlank()) sendCertifySms?.phoneNumberEncrypt else null,
                if (isCertifiedUser && !certifyNum.isNullOrBlank()) certifyNum else null,
                ProfileBasicUpdateCallback(updateProgress, this@ProfileBasicFragment, isNewMember))
    }

    /**
     * Reloads the logged-in member by stored mid and saves the entry whose mid matches into
     * PrefLogin. Failure, a false result, or a detached fragment leaves the stored profile
     * unchanged.
     */
    internal fun refreshLoginMemberInfo() {
        val id = PrefLogin(context).loginMid

        val profileManager = ProfileManager()
        profileManager.getMember(context, id, object : Callback<RestMember.MemberResult> {

            override fun success(rest: RestMember.MemberResult, response: Response) {
                if (!rest.result) {
                    return
                }//end if

                // The response can arrive after the fragment is detached, and the PrefLogin write
                // below needs a context.
                if (context == null || !isAdded) {
                    return
                }//end if

                val items = rest.profileMember

                for (i in items.indices) {
                    val item: ProfileMember = items[i]
                    if (id == item.mid) {
                        PrefLogin(context).setLoginProfileMember(item)
                        break
                    }
                }//end loop
            }//end func

            override fun failure(error: RetrofitError) {
            }
        })
    }

    /**
     * @param position - 슬롯 위치
     * @param filePath - 삭제할 파일패스
     */
    private fun deleteImageFile(position: Int, filePath: String) {
        // An empty path means the slot had no photo, so no delete request is sent.
        if (filePath.isEmpty()) return
        val uploadImageHelper = UploadImageHelper(activity, "001002004")
        uploadImageHelper.delImage(filePath, ProfileBasicFragmentDeleteImageCallback(position, this))
    }

    /**
     * Lets callbacks fill a slot by position; invalid positions are ignored.
     */
    internal fun setImageSlot(position: Int, filePath: String, fileSize: String, isCertify: Boolean, isReload: Boolean) {
        val imageSlot: AuthImageView = getPhotoSlot(position) ?: return
        imageSlot.setPhotoInfo(filePath, fileSize, isCertify, isReload)
    }

    private fun showErrorMessageDialog(msg: String) {
        // Used for every save-validation failure; the single button only closes the dialog.
        AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.c_text_notification))
                .setMessage(msg)
                .setPositiveButton(getString(android.R.string.yes)) { dialog, which -> dialog.dismiss() }
                .show()
    }

    /**
     * Stores both indices first, so save validation sees them even before any labels load. When
     * both are -1, nothing is fetched; otherwise the full channel list goes to
     * ProfileBasicFragmentChannelListListener with both indices.
     */
    internal fun setChannelView(channelIdx1: Int, channelIdx2: Int) {
        mChatChannelIdx1 = channelIdx1
        mChatChannelIdx2 = channelIdx2

        if (channelIdx1 == -1 && channelIdx2 == -1) {
            return
        }

        ChatLiveChannelManager.getAllChannel(this@ProfileBasicFragment.context, false,
                ProfileBasicFragmentChannelListListener(channelIdx1, this, channelIdx2))
    }

    /**
     * Enables code entry and clears the remaining-time label, cancels any running countdown,
     * builds the 180-second timer once if needed, and starts it again, so each send restarts the
     * full countdown.
     */
    internal fun startAuthCountDown() {
        secureAuthNumInputText.isEnabled = true
        secureAuthNumRemainTime.text = ""

        authCountDownTimer?.cancel()

        if (authCountDownTimer == null) {
            authCountDownTimer = object : CountDownTimer(180, TimeUnit.SECONDS) {
                // When time runs out, code entry is disabled and the send button is enabled again,
                // so the user must request a new code.
                override fun onFinish() {
                    secureAuthNumInputText.isEnabled = false
                    securePhoneNumGetAuth.isEnabled = true
                }

                override fun onTick(tickValue: Long) {
                    // Uses tickValue minus one. For example, 125 gives 124, that is 2 minutes 4
                    // seconds in the minute format; 60 gives 59, which has 0 minutes and so uses
                    // the seconds-only format.
                    val min = (tickValue - 1) / 60
                    val second = (tickValue - 1) % 60

                    val remainTimeMessage = if (min > 0) {
                        val m = getString(R.string.text_security_phone_remain_time)
                        String.format(m, min.toString(), second.toString())
                    } else {
                        val m = getString(R.string.text_security_phone_remain_time2)
                        String.format(m, second.toString())
                    }

                    secureAuthNumRemainTime.text = remainTimeMessage
                }
            }
        }

        authCountDownTimer?.start()
    }

    /**
     * Cancels without clearing the reference, so the next startAuthCountDown reuses the same
     * timer.
     */
    internal fun stopAuthCountDown() {
        authCountDownTimer?.cancel()
    }

    override fun onDestroyView() {
        // Cancelling stops ticks from reaching views of a destroyed layout; clearing the reference
        // makes the next view build its own timer.
        authCountDownTimer?.cancel()
        authCountDownTimer = null
        super.onDestroyView()
    }

    /**
     * Maps a digit character to its drawable; any other character leaves the image unchanged.
     */
    private fun setSecureNumber(img: ImageView, numChar: Char) {
        when (numChar) {
            '0' -> img.setImageResource(R.drawable.img_num_ze)
            '1' -> img.setImageResource(R.drawable.img_num_on)
            '2' -> img.setImageResource(R.drawable.img_num_tw)
            '3' -> img.setImageResource(R.drawable.img_num_th)
            '4' -> img.setImageResource(R.drawable.img_num_fo)
            '5' -> img.setImageResource(R.drawable.img_num_fi)
            '6' -> img.setImageResource(R.drawable.img_num_si)
            '7' -> img.setImageResource(R.drawable.img_num_se)
            '8' -> img.setImageResource(R.drawable.img_num_e)
            '9' -> img.setImageResource(R.drawable.img_num_ni)
        }
    }


    companion object {
        internal val TAG = "ProfileBasicFragment"
        /**
         * The argument key for mode; onViewCreated reads it with -1 as the default.
         */
        private const val BUNDLE_MODE = "bundleProfileBasicMode"

        /**
         * Both modes are only ever passed in through create.
         */
        private const val MODE_CREATE = 0
        private const val MODE_UPDATE = 1

        fun createNewMode(): ProfileBasicFragment {
            return create(MODE_CREATE)
        }

        fun createUpdateMode(): ProfileBasicFragment {
            return create(MODE_UPDATE)
        }

        /**
         * Puts the mode in the arguments bundle, so it is still available when the system
         * recreates the fragment.
         */
        private fun create(mode: Int): ProfileBasicFragment {
            val fragment = ProfileBasicFragment()
            val args = Bundle()
            args.putInt(BUNDLE_MODE, mode)
            fragment.arguments = args
            return fragment
        }
    }
}
