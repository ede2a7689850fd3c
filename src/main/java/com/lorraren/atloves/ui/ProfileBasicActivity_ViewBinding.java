/*
 * Connects the fields of a ProfileBasicActivity to views found by id under a source view, and
 * routes clicks, long clicks and check changes on some of those views to the activity's handler
 * methods. The constructor looks up each view once and keeps every view that gets a listener in a
 * private field, so that unbind can later detach that listener. unbind clears the target's view
 * fields, removes those listeners and drops its own references. A second call throws, because
 * target is already null by then. The constructor must run first, and unbind at most once per
 * instance.
 */
package com.lorraren.atloves.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorraren.atloves.R;

/**
 * Binds ProfileBasicActivity's view fields and listeners from its layout.
 * unbind() undoes both and may run only once per instance.
 */
public class ProfileBasicActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. It becomes null in unbind, which is how a repeated unbind is detected.
   */
  private ProfileBasicActivity target;

  /**
   * This field and the view fields after it each keep a view that got a listener in the
   * constructor, so unbind can remove that listener.
   */
  private View view7f0a01c3;

  private View view7f0a0214;

  private View view7f0a01fe;

  private View view7f0a0201;

  private View view7f0a0204;

  private View view7f0a0207;

  private View view7f0a01ef;

  private View view7f0a01f0;

  private View view7f0a0212;

  private View view7f0a0210;

  private View view7f0a020e;

  private View view7f0a0213;

  private View view7f0a0211;

  private View view7f0a020f;

  private View view7f0a020a;

  private View view7f0a01e5;

  private View view7f0a01e1;

  private View view7f0a01e4;

  /**
   * The only kept view with no matching activity field; the click listener is the only binding
   * made to it.
   */
  private View view7f0802ca;

  /**
   * Uses the window's decor view as the search root, so each id is looked up anywhere in the
   * activity's window. The activity's content must already be in place, or the required lookups
   * throw.
   */
  public ProfileBasicActivity_ViewBinding(ProfileBasicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required: a missing id throws with the quoted field or method description, and
   * castView throws if the view has another type. For views that get a listener, the field is
   * assigned before the listener is attached.
   */
  public ProfileBasicActivity_ViewBinding(final ProfileBasicActivity target, View source) {
    this.target = target;

    // Reused local holding the untyped view for each binding that needs both a field and a
    // listener.
    View view;
    target.rootTopbar = Utils.findRequiredViewAsType(source, R.id.root_topbar, "field 'rootTopbar'", Toolbar.class);
    target.fParentLayout = Utils.findRequiredViewAsType(source, R.id.f_profile_parent_layout, "field 'fParentLayout'", LinearLayout.class);
    target.fProfileGenderGroup = Utils.findRequiredViewAsType(source, R.id.f_profile_gender_group, "field 'fProfileGenderGroup'", RadioGroup.class);
    target.fProfileGenderFemale = Utils.findRequiredViewAsType(source, R.id.f_profile_gender_female, "field 'fProfileGenderFemale'", RadioButton.class);
    target.fProfileGenderMale = Utils.findRequiredViewAsType(source, R.id.f_profile_gender_male, "field 'fProfileGenderMale'", RadioButton.class);
    // The field fProfileGenderTrans reads the f_profile_gender_gender id; field name and id name
    // differ here.
    target.fProfileGenderTrans = Utils.findRequiredViewAsType(source, R.id.f_profile_gender_gender, "field 'fProfileGenderTrans'", RadioButton.class);
    target.fProfileGenderView = Utils.findRequiredViewAsType(source, R.id.f_profile_gender_view, "field 'fProfileGenderView'", TextView.class);
    // findRequiredView followed by castView is used instead of findRequiredViewAsType because the
    // untyped view is also stored and given a listener.
    view = Utils.findRequiredView(source, R.id.f_profile_age_textbox, "field 'fProfileAgeTextbox' and method 'onClickAgeBox'");
    target.fProfileAgeTextbox = Utils.castView(view, R.id.f_profile_age_textbox, "field 'fProfileAgeTextbox'", TextView.class);
    view7f0a01c3 = view;
    // DebouncingOnClickListener shares one enabled flag across all such listeners. After it
    // handles a click, further debounced clicks on any view are ignored until the main thread
    // re-enables them, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAgeBox();
      }
    });
    // The age, topic and detail-profile handlers take no argument, so the tapped view is not
    // passed on.
    view = Utils.findRequiredView(source, R.id.f_profile_topic_textbox, "field 'fProfileTopicTextbox' and method 'onClickTopicBox'");
    target.fProfileTopicTextbox = Utils.castView(view, R.id.f_profile_topic_textbox, "field 'fProfileTopicTextbox'", TextView.class);
    view7f0a0214 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTopicBox();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_profile_move_detail_profile, "field 'fProfileMoveDetailProfile' and method 'onClickMoveDetailProfile'");
    target.fProfileMoveDetailProfile = Utils.castView(view, R.id.f_profile_move_detail_profile, "field 'fProfileMoveDetailProfile'", TextView.class);
    view7f0a01fe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMoveDetailProfile();
      }
    });
    // The nickname box is bound as a field only; this class forwards none of its text changes.
    target.fProfileNickname = Utils.findRequiredViewAsType(source, R.id.f_profile_nickname, "field 'fProfileNickname'", EditText.class);
    // Each photo slot takes a click to add an image, which gets the tapped view, and a long click
    // to delete one. The long-click listener returns the handler's boolean: true consumes the
    // press, and false lets it continue as an ordinary press.
    view = Utils.findRequiredView(source, R.id.f_profile_pic1, "field 'fProfilePic1', method 'onClickAddProfileImage1', and method 'onClickDelProfileImage1'");
    target.fProfilePic1 = Utils.castView(view, R.id.f_profile_pic1, "field 'fProfilePic1'", ImageView.class);
    view7f0a0201 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddProfileImage1(p0);
      }
    });
    // A plain listener, so unlike the click it is not debounced.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onClickDelProfileImage1();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_profile_pic2, "field 'fProfilePic2', method 'onClickAddProfileImage2', and method 'onClickDelProfileImage2'");
    target.fProfilePic2 = Utils.castView(view, R.id.f_profile_pic2, "field 'fProfilePic2'", ImageView.class);
    view7f0a0204 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddProfileImage2(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onClickDelProfileImage2();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_profile_pic3, "field 'fProfilePic3', method 'onClickAddProfileImage3', and method 'onClickDelProfileImage3'");
    target.fProfilePic3 = Utils.castView(view, R.id.f_profile_pic3, "field 'fProfilePic3'", ImageView.class);
    view7f0a0207 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddProfileImage3(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onClickDelProfileImage3();
      }
    });
    // Progress bars and certify labels for the three photo slots are fields only. Their 1 to 3
    // suffixes match fProfilePic1 to fProfilePic3.
    target.fProfilePic1Progress = Utils.findRequiredViewAsType(source, R.id.f_profile_pic1_progress, "field 'fProfilePic1Progress'", ProgressBar.class);
    target.fProfilePic2Progress = Utils.findRequiredViewAsType(source, R.id.f_profile_pic2_progress, "field 'fProfilePic2Progress'", ProgressBar.class);
    target.fProfilePic3Progress = Utils.findRequiredViewAsType(source, R.id.f_profile_pic3_progress, "field 'fProfilePic3Progress'", ProgressBar.class);
    target.fProfilePic1Certify = Utils.findRequiredViewAsType(source, R.id.f_profile_pic1_certify, "field 'fProfilePic1Certify'", TextView.class);
    target.fProfilePic2Certify = Utils.findRequiredViewAsType(source, R.id.f_profile_pic2_certify, "field 'fProfilePic2Certify'", TextView.class);
    target.fProfilePic3Certify = Utils.findRequiredViewAsType(source, R.id.f_profile_pic3_certify, "field 'fProfilePic3Certify'", TextView.class);
    // Each chat-live channel text has its own no-argument click handler.
    view = Utils.findRequiredView(source, R.id.f_profile_chatlive_channel1, "field 'fProfileChatliveChannel1' and method 'onClickChatLiveChannel1'");
    target.fProfileChatliveChannel1 = Utils.castView(view, R.id.f_profile_chatlive_channel1, "field 'fProfileChatliveChannel1'", TextView.class);
    view7f0a01ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChatLiveChannel1();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_profile_chatlive_channel2, "field 'fProfileChatliveChannel2' and method 'onClickChatLiveChannel2'");
    target.fProfileChatliveChannel2 = Utils.castView(view, R.id.f_profile_chatlive_channel2, "field 'fProfileChatliveChannel2'", TextView.class);
    view7f0a01f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChatLiveChannel2();
      }
    });
    target.fProfileImageWarnningMessage = Utils.findRequiredViewAsType(source, R.id.f_profile_image_warnning_msg, "field 'fProfileImageWarnningMessage'", TextView.class);
    target.fProfileTermsLayout = Utils.findRequiredViewAsType(source, R.id.f_profile_terms_layout, "field 'fProfileTermsLayout'", LinearLayout.class);
    // All three terms check boxes report to the same onCheckTermsPrivacy, which receives the box
    // and its new state and must tell them apart by the box. Check listeners also fire when code
    // calls setChecked with a changed value, not only on taps, and they are not debounced.
    view = Utils.findRequiredView(source, R.id.f_profile_terms_useful_check, "field 'fProfileTermsUsefulCheck' and method 'onCheckTermsPrivacy'");
    target.fProfileTermsUsefulCheck = Utils.castView(view, R.id.f_profile_terms_useful_check, "field 'fProfileTermsUsefulCheck'", CheckBox.class);
    view7f0a0212 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckTermsPrivacy(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.f_profile_terms_privacy_check, "field 'fProfileTermsPrivacyCheck' and method 'onCheckTermsPrivacy'");
    target.fProfileTermsPrivacyCheck = Utils.castView(view, R.id.f_profile_terms_privacy_check, "field 'fProfileTermsPrivacyCheck'", CheckBox.class);
    view7f0a0210 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckTermsPrivacy(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.f_profile_terms_location_check, "field 'fProfileTermsLocationCheck' and method 'onCheckTermsPrivacy'");
    target.fProfileTermsLocationCheck = Utils.castView(view, R.id.f_profile_terms_location_check, "field 'fProfileTermsLocationCheck'", CheckBox.class);
    view7f0a020e = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckTermsPrivacy(p0, p1);
      }
    });
    // The three terms show texts share onClickTermsUsefulShow, which is handed the tapped view so
    // it can tell which one was pressed.
    view = Utils.findRequiredView(source, R.id.f_profile_terms_useful_show, "field 'fProfileTermsUsefulShow' and method 'onClickTermsUsefulShow'");
    target.fProfileTermsUsefulShow = Utils.castView(view, R.id.f_profile_terms_useful_show, "field 'fProfileTermsUsefulShow'", TextView.class);
    view7f0a0213 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTermsUsefulShow(p0);
      }
    });
    // The email section views are fields only, with no listeners.
    target.fProfileEmailLayout = Utils.findRequiredViewAsType(source, R.id.f_profile_email_layout, "field 'fProfileEmailLayout'", LinearLayout.class);
    target.fProfileEmail = Utils.findRequiredViewAsType(source, R.id.f_profile_email, "field 'fProfileEmail'", EditText.class);
    target.fProfileEmailTitle = Utils.findRequiredViewAsType(source, R.id.f_profile_email_title, "field 'fProfileEmailTitle'", TextView.class);
    target.fProfileEmailDescription = Utils.findRequiredViewAsType(source, R.id.f_profile_email_description, "field 'fProfileEmailDescription'", TextView.class);
    target.fProfileEmailInputLayout = Utils.findRequiredViewAsType(source, R.id.f_profile_email_input_layout, "field 'fProfileEmailInputLayout'", LinearLayout.class);
    // Bound as a plain View with no cast, so any view type at this id is accepted.
    target.fProfileEmailDiv = Utils.findRequiredView(source, R.id.f_profile_email_div, "field 'fProfileEmailDiv'");
    view = Utils.findRequiredView(source, R.id.f_profile_terms_privacy_show, "field 'fProfileTermsPrivacyShow' and method 'onClickTermsUsefulShow'");
    target.fProfileTermsPrivacyShow = Utils.castView(view, R.id.f_profile_terms_privacy_show, "field 'fProfileTermsPrivacyShow'", TextView.class);
    view7f0a0211 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTermsUsefulShow(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.f_profile_terms_location_show, "field 'fProfileTermsLocationShow' and method 'onClickTermsUsefulShow'");
    target.fProfileTermsLocationShow = Utils.castView(view, R.id.f_profile_terms_location_show, "field 'fProfileTermsLocationShow'", TextView.class);
    view7f0a020f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTermsUsefulShow(p0);
      }
    });
    target.fProfileEditPic = Utils.findRequiredViewAsType(source, R.id.f_profile_edit_pic, "field 'fProfileEditPic'", TextView.class);
    view = Utils.findRequiredView(source, R.id.f_profile_save_profile, "field 'fProfileSaveProfile' and method 'onClickProfileSave'");
    target.fProfileSaveProfile = Utils.castView(view, R.id.f_profile_save_profile, "field 'fProfileSaveProfile'", TextView.class);
    view7f0a020a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProfileSave();
      }
    });
    // Of the phone-verification views, only the request, more and check buttons get listeners; the
    // inputs, their layouts and the remaining-time text are fields only.
    view = Utils.findRequiredView(source, R.id.f_profile_basic_secure_phone_num_get_auth, "field 'fProfileSecureSendCertifyButton' and method 'onClickRequestSecurePhoneNum'");
    target.fProfileSecureSendCertifyButton = Utils.castView(view, R.id.f_profile_basic_secure_phone_num_get_auth, "field 'fProfileSecureSendCertifyButton'", TextView.class);
    view7f0a01e5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRequestSecurePhoneNum();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_profile_basic_secure_more_bt, "field 'fProfileSecureMoreButton' and method 'onClickPhoneAuthMoreButton'");
    target.fProfileSecureMoreButton = Utils.castView(view, R.id.f_profile_basic_secure_more_bt, "field 'fProfileSecureMoreButton'", TextView.class);
    view7f0a01e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPhoneAuthMoreButton();
      }
    });
    target.fProfileSecurePhoneNumberInputLayout = Utils.findRequiredViewAsType(source, R.id.f_profile_basic_secure_p_num_input_layout, "field 'fProfileSecurePhoneNumberInputLayout'", LinearLayout.class);
    target.fProfileSecurePhoneNumInputEdit = Utils.findRequiredViewAsType(source, R.id.f_profile_basic_secure_p_num_input_text, "field 'fProfileSecurePhoneNumInputEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.f_profile_basic_secure_phone_num_check_auth, "field 'fProfileSecureCheckCertifyButton' and method 'onClickCheckSecurePhoneNum'");
    target.fProfileSecureCheckCertifyButton = Utils.castView(view, R.id.f_profile_basic_secure_phone_num_check_auth, "field 'fProfileSecureCheckCertifyButton'", TextView.class);
    view7f0a01e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCheckSecurePhoneNum();
      }
    });
    target.fProfileSecureAuthNumberInputLayout = Utils.findRequiredViewAsType(source, R.id.f_profile_basic_secure_auth_num_input_layout, "field 'fProfileSecureAuthNumberInputLayout'", LinearLayout.class);
    target.fProfileSecureAuthNumberInputEdit = Utils.findRequiredViewAsType(source, R.id.f_profile_basic_secure_auth_num_input_text, "field 'fProfileSecureAuthNumberInputEdit'", EditText.class);
    target.fProfileSecureAuthNumRemainTime = Utils.findRequiredViewAsType(source, R.id.f_profile_basic_secure_auth_num_remain_time, "field 'fProfileSecureAuthNumRemainTime'", TextView.class);
    target.fProfileSecureLayout = Utils.findRequiredViewAsType(source, R.id.f_profile_secure_layout, "field 'fProfileSecureLayout'", LinearLayout.class);
    // Like the email divider, this is kept as an untyped View.
    target.fProfileSecureDiv = Utils.findRequiredView(source, R.id.f_profile_secure_div, "field 'fProfileSecureDiv'");
    // This view is found by a raw integer id rather than an R constant and gets only a listener,
    // no field. If no view in the layout has that id, binding throws.
    view = Utils.findRequiredView(source, 2131231434, "method 'onClickUnder19'");
    view7f0802ca = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUnder19();
      }
    });
  }

  /**
   * target is read, checked and nulled before anything else, so a second call throws
   * IllegalStateException instead of clearing twice. After this returns, the activity's bound
   * fields are null, so activity code that runs later must not use them.
   */
  @Override
  public void unbind() {
    ProfileBasicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared in the order the constructor set them; a field added there needs a
    // matching line here.
    target.rootTopbar = null;
    target.fParentLayout = null;
    target.fProfileGenderGroup = null;
    target.fProfileGenderFemale = null;
    target.fProfileGenderMale = null;
    target.fProfileGenderTrans = null;
    target.fProfileGenderView = null;
    target.fProfileAgeTextbox = null;
    target.fProfileTopicTextbox = null;
    target.fProfileMoveDetailProfile = null;
    target.fProfileNickname = null;
    target.fProfilePic1 = null;
    target.fProfilePic2 = null;
    target.fProfilePic3 = null;
    target.fProfilePic1Progress = null;
    target.fProfilePic2Progress = null;
    target.fProfilePic3Progress = null;
    target.fProfilePic1Certify = null;
    target.fProfilePic2Certify = null;
    target.fProfilePic3Certify = null;
    target.fProfileChatliveChannel1 = null;
    target.fProfileChatliveChannel2 = null;
    target.fProfileImageWarnningMessage = null;
    target.fProfileTermsLayout = null;
    target.fProfileTermsUsefulCheck = null;
    target.fProfileTermsPrivacyCheck = null;
    target.fProfileTermsLocationCheck = null;
    target.fProfileTermsUsefulShow = null;
    target.fProfileEmailLayout = null;
    target.fProfileEmail = null;
    target.fProfileEmailTitle = null;
    target.fProfileEmailDescription = null;
    target.fProfileEmailInputLayout = null;
    target.fProfileEmailDiv = null;
    target.fProfileTermsPrivacyShow = null;
    target.fProfileTermsLocationShow = null;
    target.fProfileEditPic = null;
    target.fProfileSaveProfile = null;
    target.fProfileSecureSendCertifyButton = null;
    target.fProfileSecureMoreButton = null;
    target.fProfileSecurePhoneNumberInputLayout = null;
    target.fProfileSecurePhoneNumInputEdit = null;
    target.fProfileSecureCheckCertifyButton = null;
    target.fProfileSecureAuthNumberInputLayout = null;
    target.fProfileSecureAuthNumberInputEdit = null;
    target.fProfileSecureAuthNumRemainTime = null;
    target.fProfileSecureLayout = null;
    target.fProfileSecureDiv = null;

    // Each listener is removed with the same setter that added it. Most views lose only a click
    // listener, the three photo slots lose a long-click listener as well, and the three check
    // boxes lose their checked-change listener through a cast to CompoundButton, where that setter
    // is declared.
    view7f0a01c3.setOnClickListener(null);
    view7f0a01c3 = null;
    view7f0a0214.setOnClickListener(null);
    view7f0a0214 = null;
    view7f0a01fe.setOnClickListener(null);
    view7f0a01fe = null;
    view7f0a0201.setOnClickListener(null);
    view7f0a0201.setOnLongClickListener(null);
    view7f0a0201 = null;
    view7f0a0204.setOnClickListener(null);
    view7f0a0204.setOnLongClickListener(null);
    view7f0a0204 = null;
    view7f0a0207.setOnClickListener(null);
    view7f0a0207.setOnLongClickListener(null);
    view7f0a0207 = null;
    view7f0a01ef.setOnClickListener(null);
    view7f0a01ef = null;
    view7f0a01f0.setOnClickListener(null);
    view7f0a01f0 = null;
    ((CompoundButton) view7f0a0212).setOnCheckedChangeListener(null);
    view7f0a0212 = null;
    ((CompoundButton) view7f0a0210).setOnCheckedChangeListener(null);
    view7f0a0210 = null;
    ((CompoundButton) view7f0a020e).setOnCheckedChangeListener(null);
    view7f0a020e = null;
    view7f0a0213.setOnClickListener(null);
    view7f0a0213 = null;
    view7f0a0211.setOnClickListener(null);
    view7f0a0211 = null;
    view7f0a020f.setOnClickListener(null);
    view7f0a020f = null;
    view7f0a020a.setOnClickListener(null);
    view7f0a020a = null;
    view7f0a01e5.setOnClickListener(null);
    view7f0a01e5 = null;
    view7f0a01e1.setOnClickListener(null);
    view7f0a01e1 = null;
    view7f0a01e4.setOnClickListener(null);
    view7f0a01e4 = null;
    // The view bound by number has only a click listener, so that is all that is removed.
    view7f0802ca.setOnClickListener(null);
    view7f0802ca = null;
  }
}
