/*
 * Screen for writing a new defrag post or editing an existing one, chosen by the write type in the
 * launching intent. onCreate fills the form either from saved nickname preferences and defaults,
 * or from the passed DefragItem. Dialogs then update the shared fields for end date, male and
 * female entry limits, and photo; a picked photo is uploaded at once. Pressing register reads the
 * three text fields, validates them and asks for confirmation, and writeTalk sends the collected
 * fields through DefragmentManager. One callback handles both create and edit results: it
 * dismisses the progress dialog and, on success, opens the detail screen and closes this one.
 */
package com.lorraren.atloves.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorraren.atloves.BaseSinchActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.ApiErrorCode;
import com.lorraren.atloves.constants.ImageManager;
import com.lorraren.atloves.data.DefragItem;
import com.lorraren.atloves.manager.DefragmentManager;
import com.lorraren.atloves.manager.ProfileManager;
import com.lorraren.atloves.model.UploadImageHelper;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.rest.model.AlltalkRestUploadFile;
import com.lorraren.atloves.rest.model.RestDefrag;
import com.lorraren.atloves.util.TimeUtils;
import com.telviria.starryskyimagepickerlib.TedRxBottomPicker;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;

import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * 설명 :  Defrag Writer
 */
public class DefragRegisterActivity extends BaseSinchActivity {
    private static final String TAG = "DefragRegisterActivity";
    private final static String BUNDLE_WRITE_TYPE = "bundleWriteType";
    private final static String BUNDLE_DEFRAG_ITEM = "bundleDefragIdx";
    private static final int WRITE_TYPE_DEFRAG_NEW = 1; // 새로 쓰기
    private static final int WRITE_TYPE_DEFRAG_EDIT = 2; //수정 하기
    /**
     * Entry limits: the picker offers 0 to 50 and starts at 10. ENTRY_LIMIT_COUNT_UNLIMIT is a
     * sentinel stored in maleCnt or femaleCnt for no limit, and any value at or above it is shown
     * with the no-limit label.
     */
    private static final int ENTRY_LIMIT_COUNT_DEFAULT = 10;
    private static final int ENTRY_LIMIT_COUNT_MAX = 50;
    private static final int ENTRY_LIMIT_COUNT_MIN = 0;
    private static final int ENTRY_LIMIT_COUNT_UNLIMIT = 1000;

    @BindView(R.id.root_topbar)
    Toolbar rootTopbar;
    @BindView(R.id.f_register_defrag_nick)
    EditText fRegisterTalkNick;
    @BindView(R.id.f_register_defrag_message)
    EditText fRegisterTalkMessage;
    @BindView(R.id.f_register_defrag_title)
    EditText fRegisterDefragTitle;
    @BindView(R.id.f_register_defrag_date)
    TextView fRegisterDefragDate;
    @BindView(R.id.f_register_defrag_upload_button)
    TextView fRegisterTalkUploadButton;
    @BindView(R.id.f_register_defrag_upload_progress)
    ProgressBar fRegisterTalkImageProgress;
    @BindView(R.id.f_register_defrag_register)
    Button fRegisterTalkRegister;
    @BindView(R.id.f_register_defrag_cancel)
    Button fRegisterTalkCancel;
    @BindView(R.id.f_register_defrag_image1)
    ImageView fRegisterTalkImage1;
    @BindView(R.id.a_register_defrag_humen_count_male)
    TextView aRegisterDefragHumenCountMale;
    @BindView(R.id.a_register_defrag_humen_count_female)
    TextView aRegisterDefragHumenCountFemale;
    /**
     * An empty string means no photo. Both values are sent as they are on create and edit, and are
     * filled from the upload result or from the edited item.
     */
    private String defragPhotoUrl = "";
    private String defragPhotoSize = "";
    private ProgressDialog updateProgressDialog;
    private String defragNick;
    private String defragMessage;
    private String defragTitle;
    /**
     * Current limits sent to the server: 0 to 50 from the picker, or 1000 for no limit.
     */
    private int maleCnt = 0;
    private int femaleCnt = 0;
    /**
     * Date shown in the label and used to seed the picker. The month is 1-based here
     * (Calendar.MONTH + 1) and is shifted back by one when handed to DatePicker.
     */
    private int tempYear;
    private int tempMonth;
    private int tempDay;
    /**
     * End date sent to the server, in seconds. In edit mode it briefly holds milliseconds until
     * setDefaultEndDate divides it.
     */
    private long defragExpireDate = 0;
    /**
     * Item being edited; null in new mode, where no code path reads it.
     */
    private DefragItem defragItem;
    /**
     * Read once in onCreate. It selects the form defaults, the dialog texts, and whether writeTalk
     * creates or edits.
     */
    private int writeType; // 1:쓰기 / 2:수정

    /**
     * Opens an empty form; the item extra is null.
     */
    public static final void launcherNew(Activity context) {
        launcer(context, WRITE_TYPE_DEFRAG_NEW, null);
    }

    /**
     * Opens the form filled from the given item, passed as a Serializable extra.
     */
    public static final void launcherEdit(Activity context, DefragItem defragItem) {
        launcer(context, WRITE_TYPE_DEFRAG_EDIT, defragItem);
    }

    /**
     * Both launchers go through here with request code 101. The item extra is put even when null,
     * so onCreate can read it back unconditionally.
     */
    private static void launcer(Activity context, int writeType, DefragItem defragItem) {
        Intent intent = new Intent(context, DefragRegisterActivity.class);
        intent.putExtra(BUNDLE_WRITE_TYPE, writeType);
        intent.putExtra(BUNDLE_DEFRAG_ITEM, defragItem);
        context.startActivityForResult(intent, 101);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        setCheckFinishFlag(false);
        getToolbar().setNavigationIcon(R.drawable.ic_top_back);
        // The back arrow finishes without saving, so anything entered is discarded.
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // getExtras() is assumed non-null, which holds when the screen is opened through
        // launcherNew or launcherEdit.
        writeType = getIntent().getExtras().getInt(BUNDLE_WRITE_TYPE);
        defragItem = (DefragItem) getIntent().getExtras().getSerializable(BUNDLE_DEFRAG_ITEM);

        // The nickname is prefilled with the one last saved in writeTalk, falling back to the
        // login defrag nickname when that is empty. Both limits start at 10 and the end date at
        // the current time, so a new post defaults to today's date.
        if (writeType == WRITE_TYPE_DEFRAG_NEW) {
            SettingPreference preference = new SettingPreference(this);
            defragNick = preference.getLastDefragNickname();
            if (defragNick.isEmpty()) defragNick = new PrefLogin(this).getLoginDefragNickName();

            fRegisterTalkNick.setText(defragNick);
            fRegisterTalkMessage.setText(getString(R.string.text_defrag_register_content_default));

            setTopTitle(getString(R.string.text_defrag_make));
            fRegisterTalkRegister.setText(getString(R.string.text_complate));

            setHumanEntryLimitCount(ENTRY_LIMIT_COUNT_DEFAULT, true);
            setHumanEntryLimitCount(ENTRY_LIMIT_COUNT_DEFAULT, false);

            long expireTime = System.currentTimeMillis();
            setDefaultEndDate(expireTime);
        } else if (writeType == WRITE_TYPE_DEFRAG_EDIT) {
            setTopTitle(getString(R.string.text_defrag_edit));
            fRegisterTalkRegister.setText(getString(R.string.text_edit_compleate));

            defragPhotoUrl = defragItem.getDefragPhoto();
            defragPhotoSize = defragItem.getDefragPhotoSize();

            setImageView(defragPhotoUrl);

            defragNick = defragItem.getMemberDefragNickname();
            defragMessage = defragItem.getDefragContent();
            defragTitle = defragItem.getDefragTitle();
            defragExpireDate = defragItem.getEndDate() * 1000L;
            maleCnt = defragItem.getMaleCount();
            femaleCnt = defragItem.getFemaleCount();

            fRegisterTalkNick.setText(defragNick);
            fRegisterDefragTitle.setText(defragTitle);
            fRegisterTalkMessage.setText(defragMessage);
            fRegisterDefragDate.setText(TimeUtils.convUtcToLocalString(TimeUtils.DEFAULT_FORMAT_DATE_DATE, defragExpireDate));

            setHumanEntryLimitCount(defragItem.getMaleCount(), true);
            setHumanEntryLimitCount(defragItem.getFemaleCount(), false);
            setDefaultEndDate(defragExpireDate);
        }

    }

    /**
     * Takes milliseconds. A positive time fills the temp date fields and shows year-month-day
     * without zero padding, so month 3, day 5 ends in -3-5. Zero or negative shows the
     * no-selection label and leaves the temp fields unchanged.
     */
    private void setDefaultEndDate(long expireTime) {
        if (expireTime > 0) {
            Calendar temp = Calendar.getInstance();
            temp.setTimeInMillis(expireTime);

            tempYear = temp.get(Calendar.YEAR);
            tempMonth = temp.get(Calendar.MONTH) + 1;
            tempDay = temp.get(Calendar.DAY_OF_MONTH);

            // When a date is set, defragExpireDate is always kept in seconds, and this is the
            // value sent on create and edit. A non-positive input skips this branch and is stored
            // in seconds by the else branch.
            defragExpireDate = (expireTime / 1000);

            fRegisterDefragDate.setText(tempYear + "-" + tempMonth + "-" + tempDay);
        } else {
            // Integer division keeps the round trip in edit mode: -32400000 ms becomes -32400
            // again, the same value the no-selection button stores.
            defragExpireDate = (expireTime / 1000);
            fRegisterDefragDate.setText(getString(R.string.text_no_select_item));
        }

    }

    /**
     * Tapping the image slot or the upload button opens the same picker. A new pick replaces the
     * stored photo url and size.
     */
    @OnClick(R.id.f_register_defrag_image1)
    public void onClickImageSlot1() {
        showSelectPictureDialog();
    }

    @OnClick(R.id.f_register_defrag_upload_button)
    public void fRegisterTalkUploadButton() {
        showSelectPictureDialog();
    }

    /**
     * The picker is seeded from the temp date fields, so it opens on the date currently shown.
     */
    @OnClick(R.id.f_register_defrag_date)
    public void onClickExpireDate() {
        final DatePicker aDatePicker = new DatePicker(this);
        aDatePicker.setCalendarViewShown(false);
        aDatePicker.setSpinnersShown(true);
        aDatePicker.init(tempYear, tempMonth - 1, tempDay, null);

        RelativeLayout.LayoutParams aParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        aParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(aDatePicker);
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tempYear = aDatePicker.getYear();
                tempMonth = aDatePicker.getMonth() + 1;
                tempDay = aDatePicker.getDayOfMonth();

                // OK converts the picked day with TimeUtils.convDateToUtc, treats the result as
                // milliseconds and divides it to seconds, like every other path.
                defragExpireDate = TimeUtils.convDateToUtc(tempYear, tempMonth, tempDay) / 1000;
                fRegisterDefragDate.setText(tempYear + "-" + tempMonth + "-" + tempDay);
            }
        });
        builder.setNeutralButton(getString(R.string.text_no_select_item), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No selection stores the fixed negative value -32400 seconds, not zero. In edit
                // mode it returns through setDefaultEndDate as the same number and shows the
                // no-selection label.
                defragExpireDate = -(9 * 60 * 60);
                fRegisterDefragDate.setText(getString(R.string.text_no_select_item));
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel leaves the stored date and label unchanged.
                dialog.cancel();
            }
        });
        builder.show();
    }

    @OnClick(R.id.a_register_defrag_humen_count_female)
    public void onClickFemaleCount() {
        showSetHumanCountLimit(false);
    }

    @OnClick(R.id.a_register_defrag_humen_count_male)
    public void onClickMaleCount() {
        showSetHumanCountLimit(true);
    }

    /**
     * The picker always starts at 10, not at the current limit, and offers only 0 to 50. The
     * neutral button stores the 1000 sentinel instead, and Cancel keeps the current limit.
     */
    private void showSetHumanCountLimit(final boolean isMale) {
        RelativeLayout layout = new RelativeLayout(this);
        final NumberPicker aNumberPicker = new NumberPicker(this);
        aNumberPicker.setMaxValue(ENTRY_LIMIT_COUNT_MAX);
        aNumberPicker.setMinValue(ENTRY_LIMIT_COUNT_MIN);
        aNumberPicker.setValue(ENTRY_LIMIT_COUNT_DEFAULT);

        RelativeLayout.LayoutParams aParams1 = new RelativeLayout.LayoutParams(50, 50);
        RelativeLayout.LayoutParams aParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        aParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        layout.setLayoutParams(aParams1);
        layout.addView(aNumberPicker, aParams);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (isMale)
            builder.setTitle(getString(R.string.text_defrag_regster_limit_count_male));
        else
            builder.setTitle(getString(R.string.text_defrag_regster_limit_count_female));

        builder.setView(layout);
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int entryLimitCount = aNumberPicker.getValue();
                setHumanEntryLimitCount(entryLimitCount, isMale);
            }
        });
        builder.setNeutralButton(getString(R.string.text_no_limit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setHumanEntryLimitCount(ENTRY_LIMIT_COUNT_UNLIMIT, isMale);

            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Single place that updates a limit together with its label; used by onCreate and by the limit
     * dialog. Values below 1000 are formatted into the count string, so 25 shows as the male or
     * female count with 25. A value of 1000 shows the no-limit text.
     */
    private void setHumanEntryLimitCount(int limit, boolean isMale) {
        if (isMale) {
            maleCnt = limit;
            if (limit < ENTRY_LIMIT_COUNT_UNLIMIT)
                aRegisterDefragHumenCountMale.setText(String.format(getString(R.string.text_male_cnt), limit));
            else
                aRegisterDefragHumenCountMale.setText(getString(R.string.text_male_no_limit));
        } else {
            femaleCnt = limit;
            if (limit < ENTRY_LIMIT_COUNT_UNLIMIT)
                aRegisterDefragHumenCountFemale.setText(String.format(getString(R.string.text_female_cnt), limit));
            else
                aRegisterDefragHumenCountFemale.setText(getString(R.string.text_female_no_limit));
        }
    }

    /**
     * Finishes without saving or asking for confirmation.
     */
    @OnClick(R.id.f_register_defrag_cancel)
    public void onClickCancelButton() {
        finish();
    }

    //글쓰기 눌렀을때
    @OnClick(R.id.f_register_defrag_register)
    public void onClickRegisterButton() {
        // Fields are re-read from the views on every press, so writeTalk sends what is on screen.
        // Checks run nickname, content, then title, and stop at the first empty one; photo, date
        // and limits are not checked.
        defragNick = fRegisterTalkNick.getText().toString();
        defragMessage = fRegisterTalkMessage.getText().toString();
        defragTitle = fRegisterDefragTitle.getText().toString();

        //닉네임이 있어야만 한다.
        if (defragNick.isEmpty()) {
            ApiErrorCode.showErrorMessage(this, getString(R.string.text_defrag_nick_hint));
            return;
        }

        if (defragMessage.isEmpty()) {
            ApiErrorCode.showErrorMessage(this, "내용을 입력해주세요.");
            return;
        }
        if (defragTitle.isEmpty()) {
            ApiErrorCode.showErrorMessage(this, getString(R.string.text_defrag_title_hint));
            return;
        }

        //확인팝업 호출
        showRegisterDialog();
    }


    /**
     * One confirmation serves both modes, with the texts swapped for edit. setCancelable(false)
     * blocks back and outside touches, so only Yes reaches writeTalk and Cancel returns to the
     * form.
     */
    private void showRegisterDialog() {
        String title = getString(R.string.text_defrag_make);
        String message = getString(R.string.text_defrag_register_check);
        if (writeType == WRITE_TYPE_DEFRAG_EDIT) {
            title = getString(R.string.text_defrag_admin_edit);
            message = getString(R.string.text_defrag_edit_check);
        }

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        writeTalk();
                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * The progress dialog stays up until onResultLinstener dismisses it, on success or failure.
     * The nickname is saved as last used before the request, so the next new post gets it even if
     * this request fails.
     */
    private void writeTalk() {
        updateProgressDialog = new ProgressDialog(this);
        updateProgressDialog.setMessage(getString(R.string.text_wait_please));
        updateProgressDialog.setCancelable(false);
        updateProgressDialog.setCanceledOnTouchOutside(false);
        updateProgressDialog.show();

        SettingPreference preference = new SettingPreference(this);
        preference.setLastDefragNickname(defragNick);

        if (writeType == WRITE_TYPE_DEFRAG_NEW)
            createDefragItem();
        else if (writeType == WRITE_TYPE_DEFRAG_EDIT)
            editDefragItem();
    }

    /**
     * Returns early when checkPermissionWriteStorage reports false. The Disposable from
     * onSubscribe is not kept.
     */
    private void showSelectPictureDialog() {
        if (!checkPermissionWriteStorage())
            return;

        TedRxBottomPicker.Companion.Builder builder = TedRxBottomPicker.Companion.with(this);
        builder.setPeekHeight(800);
        builder.setNoSelectButtonVisible(false);
        builder.hasCrop(false);

        builder.show()
                .subscribe(new SingleObserver<TedRxBottomPicker.PickImageEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(TedRxBottomPicker.PickImageEntity result) {
                        // 완료

                        if (result.getUri() == null) {
                            return;
                        }

                        fRegisterTalkImageProgress.setVisibility(View.VISIBLE);

                        // Uploading starts right after picking, before register is pressed, and
                        // the spinner shows until the helper reports success or error. On error
                        // the previous photo stays stored and shown.
                        UploadImageHelper helpder = new UploadImageHelper(DefragRegisterActivity.this, "001002003");
                        helpder.uploadImage(result.getFilePath(), new UploadImageHelper.OnUploadImageListener() {
                            @Override
                            public void onSuccess(AlltalkRestUploadFile aImageUploadResult, String fileNameOrg, String fileSavedPath) {
                                fRegisterTalkImageProgress.setVisibility(View.INVISIBLE);
                                setImageSlot(aImageUploadResult);
                            }

                            @Override
                            public void onError(String aErrorCode) {
                                fRegisterTalkImageProgress.setVisibility(View.INVISIBLE);
                            }

                            public void onProgress(int aProgressPercent) {

                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Picker errors are only logged; the form is left as it was.
                        Timber.e(e);
                    }
                });
    }

    /**
     * Delegates to the base class only; no result is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Deletes a stored image by url on the server; an empty url does nothing. The photo url, size
     * and image view are cleared only on success and stay as they were on failure.
     */
    private void deleteImageFile(String url) {
        //이전 url 이 없으면 진행 하지 않는다.
        if (url.isEmpty())
            return;

        UploadImageHelper uploadImageHelper = new UploadImageHelper(this, "001002003");
        uploadImageHelper.delImage(url, new retrofit.Callback<AlltalkRestUploadFile.DeleteFileResult>() {
            @Override
            public void success(AlltalkRestUploadFile.DeleteFileResult deleteFileResult, Response response) {
                defragPhotoUrl = "";
                defragPhotoSize = "";
                setImageView("");
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * An empty url shows the upload placeholder; otherwise the url is loaded as a thumbnail.
     */
    private void setImageView(String url) {
        if (url.isEmpty()) {
            fRegisterTalkImage1.setImageResource(R.drawable.img_upload_image);
            return;
        }


        ImageManager.setImageUrl(fRegisterTalkImage1, url, ImageManager.ImageType.THUMBNAIL);
    }

    /**
     * Keeps the url and size from the same upload result together, so both are sent with the post.
     */
    private void setImageSlot(AlltalkRestUploadFile aUploadFile) {
        defragPhotoUrl = aUploadFile.getUploadResult().getFileUrl();
        defragPhotoSize = aUploadFile.getUploadResult().getFileSize();

        setImageView(aUploadFile.getUploadResult().getFileUrl());
    }

    /**
     * Sends the collected fields with the end date in seconds and limits that may be the 1000
     * sentinel; the result arrives in onResultLinstener.
     */
    private void createDefragItem() {
        DefragmentManager manager = new DefragmentManager(this);

        manager.createDefragItem(defragNick, defragMessage, defragPhotoUrl, defragPhotoSize, defragTitle,
                maleCnt, femaleCnt, defragExpireDate, onResultLinstener);
    }

    /**
     * Same as createDefragItem plus the edited item's index. It reads defragItem, so it is only
     * valid in edit mode.
     */
    private void editDefragItem() {
        DefragmentManager manager = new DefragmentManager(this);

        manager.editDefragItem(defragItem.getDefragIdx(), defragNick, defragMessage, defragPhotoUrl, defragPhotoSize, defragTitle,
                maleCnt, femaleCnt, defragExpireDate, onResultLinstener);
    }

    /**
     * Shared callback for both requests, and both paths dismiss the progress dialog first. On a
     * success result code the login member is reloaded with no callback, the detail screen opens
     * with data.getDefragNewIdx(), and this screen finishes. Otherwise the form stays open for
     * another try.
     */
    retrofit.Callback<RestDefrag.CreateResult> onResultLinstener = new retrofit.Callback<RestDefrag.CreateResult>() {
        @Override
        public void success(RestDefrag.CreateResult data, Response response) {
            updateProgressDialog.dismiss();

            if (ApiErrorCode.checkSuccessResultCode(DefragRegisterActivity.this, data, true)) {
                ProfileManager profileManager = new ProfileManager();
                profileManager.getLoginMember(DefragRegisterActivity.this, null);

                DefragDetailViewActivity.launcer(DefragRegisterActivity.this, String.valueOf(data.getDefragNewIdx()));
                finish();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Network or conversion failures show the error's localized message and keep the form
            // open.
            Timber.e(error);
            updateProgressDialog.dismiss();

            ApiErrorCode.showErrorMessage(DefragRegisterActivity.this, error.getLocalizedMessage());
        }
    };

    /**
     * Layout supplied to the base class through this override.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.a_register_defrag;
    }

}
