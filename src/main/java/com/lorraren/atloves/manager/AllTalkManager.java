/*
 * Creates, edits and deletes posts through the REST service. Each call builds a new service and
 * sends the stored login value, the app version and the locale language. Create passes the
 * caller's callback straight through, and edit wraps it so failures are logged first. Delete first
 * asks for confirmation, then shows a progress dialog while the request runs and reports the
 * outcome with a toast. The listener interface used by AllTalkListManager for page results is also
 * declared here.
 */
package com.lorraren.atloves.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.ApiErrorCode;
import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.data.AllTalk;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.rest.AlltalkApiService;
import com.lorraren.atloves.rest.ApiService;
import com.lorraren.atloves.rest.RESTServiceGenerator;
import com.lorraren.atloves.rest.model.AlltalkRestCallback;
import com.lorraren.atloves.rest.model.BaseRestCallback;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class AllTalkManager {

    private static final String TAG = "AllTalkManager";
    private AllTalkListListener callback;
    private final Context context;

    private final ArrayList<AllTalk> allTalks = new ArrayList<>();

    public AllTalkManager(Context context) {
        this.context = context;
    }

    /**
     * The callback receives the Retrofit result directly with no logging. Note that the service
     * call takes title, content and category in a different order from this method's parameters.
     */
    public void registerAllTalk(String category, String title, String content, Callback<AlltalkRestCallback.AllTalkCreateCallback> callback) {
        PrefLogin prefLogin = new PrefLogin(context);
        String attachedToken = prefLogin.getLoginMid();
        ApiService service = RESTServiceGenerator.createService(ApiService.class, AlltalkApiService.getApiUrl());
        service.writeAllTalk(attachedToken, title, content, category, AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage(), callback);
    }

    /**
     * Success is forwarded unchanged. A failure is logged through Timber before it reaches the
     * caller's callback.
     */
    public void editAllTalk(long alltalkIdx, String category, String title, String content, Callback<AlltalkRestCallback.AllTalkCreateCallback> callback) {
        PrefLogin prefLogin = new PrefLogin(context);
        String attachedToken = prefLogin.getLoginMid();
        ApiService service = RESTServiceGenerator.createService(ApiService.class, AlltalkApiService.getApiUrl());
        service.editAllTalk(attachedToken, title, content, category, alltalkIdx, AppConstants.getParameterAppVersion(context),
                AppConstants.getParameterLocaleLanguage(), new Callback<AlltalkRestCallback.AllTalkCreateCallback>() {
                    @Override
                    public void success(AlltalkRestCallback.AllTalkCreateCallback allTalkWriteCallback, Response response) {
                        callback.success(allTalkWriteCallback, response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Timber.e(error);
                        callback.failure(error);
                    }
                });
    }

    /**
     * The request is sent only when the positive button is tapped. Cancel just closes the dialog,
     * and the caller's callback is then never called. The context must be able to host a dialog.
     */
    public void deleteAllTalk(AllTalk allTalk, Callback<BaseRestCallback> callback) {
        new AlertDialog.Builder(context).setTitle(context.getString(R.string.text_delete_alltalk_title))
                .setMessage(context.getString(R.string.text_delete_alltalk_message))
                .setPositiveButton(context.getString(R.string.c_text_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteAllTalkProcess(allTalk, callback);
                    }
                })
                .setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void deleteAllTalkProcess(AllTalk allTalk, Callback<BaseRestCallback> callback) {
        ProgressDialog loadDialog = new ProgressDialog(context);
        loadDialog.setMessage(context.getString(R.string.text_wait_please));
        loadDialog.setCancelable(false);
        // The dialog cannot be cancelled, so it stays up until the response arrives. Both the
        // success and failure paths dismiss it.
        loadDialog.show();

        PrefLogin prefLogin = new PrefLogin(context);
        String attachedToken = prefLogin.getLoginMid();
        ApiService service = RESTServiceGenerator.createService(ApiService.class, AlltalkApiService.getApiUrl());
        service.deleteAllTalk(attachedToken, allTalk.getAlltalkIdx(), AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage(), new Callback<BaseRestCallback>() {
            @Override
            public void success(BaseRestCallback fReview, Response response) {
                loadDialog.dismiss();
                // The caller's callback runs before any toast and whatever the result flag, so it
                // must inspect the result itself.
                callback.success(fReview, response);
                // A true result with code -1 counts as deleted. Any other code is turned into a
                // message by ApiErrorCode, which needs the context to be an Activity. A false
                // result shows the generic network error.
                if (fReview.getResult()) {
                    if (fReview.getResultCode() == -1) {
                        Toast.makeText(context, R.string.text_delete_complete, Toast.LENGTH_SHORT).show();
                    } else {
                        ApiErrorCode.showErrorToast((Activity) context, fReview.getResultCode());
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.message_network_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
                loadDialog.dismiss();
                callback.failure(error);
                Toast.makeText(context, context.getString(R.string.message_network_error), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * getList receives one page per call. onError receives a fixed text, not the server's message.
     */
    public interface AllTalkListListener {
        void getList(ArrayList<AllTalk> list);
        void onError(String message);
    }


}
