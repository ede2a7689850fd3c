/*
 * Lets the user write a new text post, or edit an existing one, with one optional image, and
 * submit it to the server. The launchers choose create or edit mode. onCreate fills the message
 * and image either from the passed AllTalk or from the last successful post stored in
 * SettingPreference. Picking an image uploads it right away, and the upload's URL and size replace
 * the loaded ones when the post is sent. Submitting asks for confirmation and shows a blocking
 * progress dialog. On a successful server result the post is saved as the new last-written one and
 * the activity finishes with RESULT_OK, first showing a point dialog when points were charged.
 */
package com.lorraren.atloves.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorraren.atloves.BaseSinchActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.ApiErrorCode;
import com.lorraren.atloves.constants.ImageManager;
import com.lorraren.atloves.data.AllTalk;
import com.lorraren.atloves.manager.AllTalkManager;
import com.lorraren.atloves.model.UploadImageHelper;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.rest.model.AlltalkRestCallback;
import com.lorraren.atloves.rest.model.AlltalkRestUploadFile;
import com.lorraren.atloves.util.EditTextUtils;
import com.lorraren.atloves.util.Logger;
import com.lorraren.atloves.util.StringUtils;
import com.telviria.starryskyimagepickerlib.TedRxBottomPicker;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class AllTalkRegisterTalkActivity extends BaseSinchActivity {
    private static final String TAG = AllTalkRegisterTalkActivity.class.getSimpleName();
    /**
     * Intent extra keys. The mode chooses create or edit, and edit mode also carries the
     * serialized AllTalk being changed.
     */
    private static final String BUNDLE_MODE = "bundleActivityMode";
    private static final String BUNDLE_EDIT_DATA = "bundleEditData";

    private static final int MODE_CREATE = 0;
    private static final int MODE_EDIT = 1;

    @BindView(R.id.f_register_talk_message_count)
    TextView fRegisterTalkMessageCount;

    @BindView(R.id.f_register_talk_message)
    EditText fRegisterTalkMessage;

    @BindView(R.id.f_register_talk_image1)
    ImageView fRegisterTalkImage1;

    @BindView(R.id.f_register_talk_upload_button)
    TextView fRegisterTalkUploadButton;

    @BindView(R.id.f_register_talk_cancel)
    Button fRegisterTalkCancel;

    @BindView(R.id.f_register_talk_register)
    Button fRegisterTalkRegister;

    @BindView(R.id.f_register_talk_nick)
    EditText fRegisterTalkNick;

    /**
     * Result of an image uploaded in this session. It stays null until an upload succeeds, and
     * while it is null writeTalk keeps the image URL and size loaded in onCreate.
     */
    private AlltalkRestUploadFile mRestUploadFile;

    private int mActivityMode = MODE_CREATE;

    /**
     * Text, image URL and image size that are sent on submit and, after a successful submit, saved
     * as the last written post. They start empty and are replaced in onCreate.
     */
    private String talkContent = "";
    private String talkPictureUrl = "";
    private String talkPictureSize = "";

    /**
     * Both launchers use request code 100, so the caller's onActivityResult sees RESULT_OK under
     * that code after a successful post.
     */
    public static final void launcher(Activity sourceActivity) {
        Intent intent = new Intent(sourceActivity, AllTalkRegisterTalkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_MODE, MODE_CREATE);
        intent.putExtras(bundle);
        sourceActivity.startActivityForResult(intent, 100);
    }

    public static final void launcher(Activity sourceActivity, AllTalk talk) {
        Intent intent = new Intent(sourceActivity, AllTalkRegisterTalkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_MODE, MODE_EDIT);
        bundle.putSerializable(BUNDLE_EDIT_DATA, talk);
        intent.putExtras(bundle);
        sourceActivity.startActivityForResult(intent, 100);
    }


    /**
     * Post being edited. It is set only in edit mode, where writeTalk takes its index for the edit
     * request.
     */
    private AllTalk editAllTalk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
        setCheckFinishFlag(false);

        getToolbar().setNavigationIcon(R.drawable.ic_top_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setTopTitle(getString(R.string.text_write_talk));

        //지금은 닉네임 사용하지 않음.
        fRegisterTalkNick.setVisibility(View.GONE);

        initProgressDialog();
        // A missing mode extra falls back to create mode.
        mActivityMode = getIntent().getIntExtra(BUNDLE_MODE, MODE_CREATE);
        if (mActivityMode == MODE_EDIT) {
            editAllTalk = (AllTalk) getIntent().getSerializableExtra(BUNDLE_EDIT_DATA);
            fRegisterTalkMessage.setText(editAllTalk.getAlltalkContent());
            talkContent = editAllTalk.getAlltalkContent();
            talkPictureUrl = editAllTalk.getAlltalkPhoto();
            talkPictureSize = editAllTalk.getAlltalkPhotoSize();
        } else {
            // Create mode prefills from the last successful post; the array holds content, image
            // URL and image size at indices 0, 1 and 2.
            String[] builder = new SettingPreference(this).getLastWriteAllTalkMessage();
            talkContent = builder[0];
            talkPictureUrl = builder[1];
            talkPictureSize = builder[2];
        }

        // Shows the loaded text and image; an empty URL shows the upload placeholder instead.
        fRegisterTalkMessage.setText(talkContent);
        setImageView(talkPictureUrl);

        // Attaches the size watcher to the message field, with the counter view and a limit of
        // 100.
        EditTextUtils.setMaximumInputSizeWatcher(fRegisterTalkMessage, fRegisterTalkMessageCount, 100);
    }

    /**
     * Non-cancellable progress dialog. writeTalk shows it, and it stays up until the server
     * callback dismisses it.
     */
    private ProgressDialog dialog;

    private void initProgressDialog() {
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.text_wait_please));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.a_register_talk;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_alltalk_register, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar register item runs the same blank check and confirmation as the register
        // button.
        if (id == R.id.action_alltalk_register) {
            onClickRegisterButton();
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.f_register_talk_image1)
    public void onClickImageSlot1() {
        showSelectPictureDialog();
    }

    @OnClick(R.id.f_register_talk_upload_button)
    public void onClickUploadButton() {
        showSelectPictureDialog();
    }

    @OnClick(R.id.f_register_talk_cancel)
    public void onClickCancelButton() {
        finish();
    }

    @OnClick(R.id.f_register_talk_register)
    public void onClickRegisterButton() {
        String message = fRegisterTalkMessage.getText().toString();
        Log.v(TAG, "onClickRegister - " + message);

        // Blank or whitespace-only text is rejected before any dialog appears. Otherwise nothing
        // is sent until the user confirms with the positive button.
        if (StringUtils.isNullOrBlank(message)) {
            ApiErrorCode.showEmptyMessage(this, getString(R.string.text_point_talk_title));
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.text_point_talk_title))
                .setMessage(getString(R.string.text_talk_register_check))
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
     * Reads the current text again instead of using the value loaded in onCreate. The image is
     * overridden only when an upload succeeded in this session. Create mode registers a new post;
     * edit mode sends the stored post's index with the same fields. Both paths report to the
     * shared callback.
     */
    private void writeTalk() {
        dialog.show();
        talkContent = fRegisterTalkMessage.getText().toString();

        if (mRestUploadFile != null) {
            talkPictureUrl = mRestUploadFile.getUploadResult().getFileUrl();
            talkPictureSize = mRestUploadFile.getUploadResult().getFileSize();
        }

        if (mActivityMode == MODE_CREATE) {
            new AllTalkManager(this).registerAllTalk(talkContent, talkPictureUrl, talkPictureSize, callback);
        } else {
            new AllTalkManager(this).editAllTalk(editAllTalk.getAlltalkIdx(), talkContent, talkPictureUrl, talkPictureSize, callback);
        }
    }

    /**
     * Handles both register and edit responses and dismisses the progress dialog first on every
     * path. A result that fails the error-code check stops here, leaving the screen open without
     * saving anything.
     */
    retrofit.Callback<AlltalkRestCallback.AllTalkCreateCallback> callback = new retrofit.Callback<AlltalkRestCallback.AllTalkCreateCallback>() {
        @Override
        public void success(AlltalkRestCallback.AllTalkCreateCallback result, Response response) {
            dialog.dismiss();
            if (!ApiErrorCode.checkSuccessResultCode(AllTalkRegisterTalkActivity.this, result, true)) {
                return;
            }
            new SettingPreference(AllTalkRegisterTalkActivity.this).setLastWriteAllTalk(talkContent, talkPictureUrl, talkPictureSize);

            // Worked cases: a charge point of 50 shows the point dialog, which finishes the
            // activity when closed. A charge point of 0 shows a toast and finishes immediately.
            // Both paths set RESULT_OK.
            int point = result.getChargePoint();
            //결과값을 받아서 포인트만큼 할일을 처리함.
            if (point > 0) {
                showChargePointDialog(point);
            } else {
                Toast.makeText(AllTalkRegisterTalkActivity.this, R.string.text_regist_complete, Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_OK);
                finish();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // A failed request only logs and dismisses the dialog, so the entered text stays on
            // screen for another try.
            Timber.e(error);

            dialog.dismiss();
        }
    };

    /**
     * Does nothing unless the write-storage permission check passes. The picker opens without crop
     * and without the no-select button. A chosen file is uploaded at once and, on success, becomes
     * the shown image through setImageSlot. Upload errors and progress are ignored, so a failed
     * upload leaves the previous image in place.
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
                        UploadImageHelper helper = new UploadImageHelper(AllTalkRegisterTalkActivity.this, "001002001");
                        helper.uploadImage(result.getFilePath(), new UploadImageHelper.OnUploadImageListener() {
                            @Override
                            public void onSuccess(AlltalkRestUploadFile restUploadFile, String fileUrl, String fileSize) {
                                setImageSlot(restUploadFile);
                            }

                            @Override
                            public void onError(String errorMessage) {
                            }

                            @Override
                            public void onProgress(int percent) {
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                    }
                });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 51 go to the upload helper, which reports through the same kind
        // of listener as the picker path and sets the image slot on success.
        if (requestCode == 51) {
            UploadImageHelper helper = new UploadImageHelper(this, "001002001");
            helper.onActivityResult(requestCode, resultCode, data, new UploadImageHelper.OnUploadImageListener() {
                @Override
                public void onSuccess(final AlltalkRestUploadFile restUploadFile, String fileName, String filePath) {
                    setImageSlot(restUploadFile);
                }

                @Override
                public void onError(String errorMessage) {
                }

                @Override
                public void onProgress(int percent) {
                }
            });
        }
    }

    private void deleteImageFile(String imageFileName) {
        if (imageFileName.isEmpty()) {
            return;
        }

        UploadImageHelper helper = new UploadImageHelper(this, "001002001");
        helper.delImage(imageFileName, new retrofit.Callback<AlltalkRestUploadFile.DeleteFileResult>() {
            @Override
            public void success(AlltalkRestUploadFile.DeleteFileResult data, Response response) {
                talkPictureUrl = "";
                talkPictureSize = "";

                setImageView("");
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.e(TAG, "deleteImage error - network");
            }
        });
    }

    private void showChargePointDialog(int point) {
        //Dialog
        String plusPoint = point + "Point";
        String message = String.format(getString(R.string.text_point_talk_message), plusPoint);
        Spannable alertMessage = new SpannableStringBuilder(message);
        int startPoint = message.indexOf(plusPoint);
        int endPoint = startPoint + plusPoint.length();
        alertMessage.setSpan(new ForegroundColorSpan(Color.RED), startPoint, endPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The dialog can only be closed through its close button, which sets RESULT_OK and
        // finishes; touching outside or pressing back does not dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.text_point_talk_title))
                .setMessage(alertMessage)
                .setPositiveButton(getString(R.string.text_close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Remembers the upload so writeTalk sends its URL and size, then shows the uploaded image.
     */
    private void setImageSlot(AlltalkRestUploadFile restUploadFile) {
        mRestUploadFile = restUploadFile;
        setImageView(restUploadFile.getUploadResult().getFileUrl());
    }

    private void setImageView(String fileUrl) {
        // An empty URL means no image and shows the upload placeholder; any other URL is loaded as
        // a thumbnail.
        if (fileUrl.isEmpty()) {
            fRegisterTalkImage1.setImageResource(R.drawable.img_upload_image);
        } else {
            ImageManager.setImageUrl(fRegisterTalkImage1, fileUrl, ImageManager.ImageType.THUMBNAIL);
        }
    }
}
