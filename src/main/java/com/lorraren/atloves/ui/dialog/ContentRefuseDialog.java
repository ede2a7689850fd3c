/*
 * Builds and shows a report dialog in code, with a prompt, a single-line reason field and a short
 * description. Report sends the reason together with the content type, target member index,
 * nickname and content title through ContentRefuseManager. On success it shows a toast, posts an
 * OnRefuseEvent for the target member on the default EventBus, and calls the optional listener's
 * onSuccess. The cancel button calls onCancel, and a failed request is only logged. Callers go
 * through the static showTalkRefuseDialog helpers because the constructor is private.
 */
package com.lorraren.atloves.ui.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.lorraren.atloves.R;
import com.lorraren.atloves.eventbus.OnRefuseEvent;
import com.lorraren.atloves.manager.ContentRefuseManager;
import com.lorraren.atloves.rest.model.AlltalkRestCallback;
import com.lorraren.atloves.util.Logger;
import com.lorraren.atloves.util.ScreenSizeUtils;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class ContentRefuseDialog {
    private static final String TAG = ContentRefuseDialog.class.getSimpleName();
    private final Context context;
    private String contentType;
    private long targetMemberIdx;
    private String targetMemberNick;
    private String contentTitle;
    private OnResultListener mOnResultListener;

    private ContentRefuseDialog(Context context) {
        this.context = context;
    }

    /**
     * Same as the overload below, but passes a null listener, so success and cancel reach no
     * callback.
     */
    public static void showTalkRefuseDialog(Context context, String contentType, long targetMemberIdx, String targetMemberNick,
            String contentTitle) {
        showTalkRefuseDialog(context, contentType, targetMemberIdx, targetMemberNick, contentTitle, null);
    }

    /**
     * Creates the dialog, stores the content and listener, then shows it, so the fields are set
     * before show reads them.
     */
    public static void showTalkRefuseDialog(Context context, String contentType, long targetMemberIdx, String targetMemberNick,
            String contentTitle, OnResultListener listener) {
        ContentRefuseDialog dialog = new ContentRefuseDialog(context);
        dialog.setContent(contentType, targetMemberIdx, targetMemberNick, contentTitle);
        dialog.setOnResultListener(listener);
        dialog.show();
    }

    public void setContent(String contentType, long targetMemberIdx, String targetMemberNick, String contentTitle) {
        this.contentType = contentType;
        this.targetMemberIdx = targetMemberIdx;
        this.targetMemberNick = targetMemberNick;
        this.contentTitle = contentTitle;
    }

    private void show() {
        // The base unit is 8 dp in pixels; the layout's top padding is three units (24 dp), and
        // the other sides are one unit each.
        int padding = ScreenSizeUtils.DpToPixel(context, 8);
        LinearLayout mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setPadding(padding, padding * 3, padding, padding);

        TextView messageTextView = new TextView(context);
        messageTextView.setText(context.getString(R.string.text_report_talk_message));
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        messageTextView.setPadding(padding, 0, 0, padding * 2);
        messageTextView.setTextColor(ContextCompat.getColor(context, R.color.primary_text));
        mLayout.addView(messageTextView);

        final EditText messageEditText = new EditText(context);
        messageEditText.setHint(context.getString(R.string.text_report_talk_hint));
        messageEditText.setBackgroundResource(R.drawable.bg_profile_image_box);
        messageEditText.setPadding(padding, padding, padding, padding);
        messageEditText.setSingleLine(true);
        // setMaxEms caps the field's width at 100 ems; typed length is not filtered here.
        messageEditText.setMaxEms(100);
        mLayout.addView(messageEditText);

        TextView descriptionTextView = new TextView(context);
        descriptionTextView.setText(context.getString(R.string.msg_talk_report_description));
        descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        descriptionTextView.setPadding(0, padding * 2, 0, 0);
        mLayout.addView(descriptionTextView);

        new AlertDialog.Builder(context)
                .setView(mLayout)
                .setPositiveButton(context.getString(R.string.text_report), (dialog, which) -> new ContentRefuseManager().setContentRefuse(
                        context, contentType, targetMemberIdx, messageEditText.getText().toString(), targetMemberNick,
                        contentTitle, new Callback<AlltalkRestCallback.ContentRefuseCallback>() {
                            @Override
                            public void success(AlltalkRestCallback.ContentRefuseCallback contentRefuseCallback,
                                    Response response) {
                                Logger.v(TAG, "success");
                                Toast.makeText(context, R.string.msg_content_refuse_success, Toast.LENGTH_SHORT).show();
                                // Any OnRefuseEvent subscriber on the default bus receives the
                                // target member index.
                                EventBus.getDefault().post(new OnRefuseEvent(targetMemberIdx));

                                // The listener is optional, so it is null-checked on both the
                                // success and cancel paths.
                                if (mOnResultListener != null) {
                                    mOnResultListener.onSuccess();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // On failure no toast appears and neither listener method runs.
                                Timber.e(error);
                                Logger.v(TAG, "failure");
                            }
                        })).setNegativeButton(context.getString(android.R.string.cancel), (dialog, which) -> {
                    if (mOnResultListener != null) {
                        mOnResultListener.onCancel();
                    }
                })
                .show();
    }

    /**
     * Replaces any previous listener; null disables the callbacks.
     */
    public void setOnResultListener(OnResultListener onResultListener) {
        this.mOnResultListener = onResultListener;
    }

    /**
     * onSuccess runs only after the server confirms, and onCancel only from the cancel button.
     * Closing the dialog by back or by an outside touch calls neither.
     */
    public interface OnResultListener {
        void onSuccess();
        void onCancel();
    }
}
