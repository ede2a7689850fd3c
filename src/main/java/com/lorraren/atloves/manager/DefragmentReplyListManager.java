/*
 * Loads the replies of one defrag item through the REST API and passes them to a
 * DefragReplyListListener. init must be called first: it sets the item index and the listener and
 * resets both range bounds to 0. getList then sets the lower bound and sends the request with the
 * current bounds, the logged-in member id, the app version and the locale. The result list is
 * forwarded as received, and a network failure is reported through onError.
 */
package com.lorraren.atloves.manager;

import android.content.Context;

import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.data.DefragReplyItem;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.rest.AlltalkApiService;
import com.lorraren.atloves.rest.ApiService;
import com.lorraren.atloves.rest.RESTServiceGenerator;
import com.lorraren.atloves.rest.model.RestDefrag;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class DefragmentReplyListManager {

    private static final String TAG = DefragmentReplyListManager.class.getSimpleName();

    private final Context context;

    public interface DefragReplyListListener {
        void getList(ArrayList<DefragReplyItem> list);
        void onError(String message);
    }

    private DefragReplyListListener callback;
    private long defragIdx;

    /**
     * Lower and upper reply index bounds sent to the server. maxIdx is only ever set back to
     * INIT_PAGE, so requests always carry 0 as the upper bound.
     */
    private int minIdx = 0;
    private int maxIdx = 0;

    public DefragmentReplyListManager(Context context){
        this.context = context;
    }

    public static final int INIT_PAGE = 0;

    public void init(long defragIdx, DefragReplyListListener callback){
        this.defragIdx = defragIdx;
        this.callback = callback;

        minIdx = INIT_PAGE;
        maxIdx = INIT_PAGE;
    }

    public void getList(int minIdx){
        this.minIdx = minIdx;
        this.getListItems();
    }

    private void getListItems(){
        // A defragIdx of 0 means init has not set an item yet, so the request is refused.
        if(defragIdx == 0) throw new IllegalStateException("");

        String mid = new PrefLogin(context).getLoginMid();

        ApiService service = RESTServiceGenerator.createService(ApiService.class, AlltalkApiService.getApiUrl());
        service.listDefragReply(this.defragIdx,
                mid,
                this.minIdx,
                this.maxIdx,
                AppConstants.getParameterAppVersion(context),
                AppConstants.getParameterLocaleLanguage(),
                new Callback<RestDefrag.ReplyListResult>()
                {

                    @Override
                    public void success(RestDefrag.ReplyListResult data, Response response) {

                        List<DefragReplyItem> items = data.getSAllTalkItems();

                        // The list is passed on with no null check or copy, so the listener gets
                        // whatever the response held, null included.
                        callback.getList((ArrayList<DefragReplyItem>) items);
                    }

                    @Override
                    public void failure(RetrofitError err) {
                        Timber.e(err);
                        callback.onError("Network connect error");
                    }
                });
    }
}
