/*
 * Loads the messages exchanged between the logged-in member and one other member from the REST API
 * and passes each result to a MessageListListener. setMessageBoxInfo must be called first to set
 * the other member and the listener. getInit resets both index bounds to 0 and loads, while
 * getList sets the lower bound and loads again. Each call builds a new service and sends the
 * member id, the other member's index, both bounds, the app version and the locale.
 */
package com.lorraren.atloves.manager;

import android.content.Context;

import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.data.MessageItem;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.rest.AlltalkApiService;
import com.lorraren.atloves.rest.ApiService;
import com.lorraren.atloves.rest.RESTServiceGenerator;
import com.lorraren.atloves.rest.model.RestMessage;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class MessageItemListManager {

    private static final String TAG = MessageItemListManager.class.getSimpleName();

    private final Context                   context;
    private MessageListListener callback;

    private long otherMemberIdx;
    /**
     * Index bounds sent with the request. Callers only ever change minIdx; maxIdx stays at
     * INIT_PAGE.
     */
    private int minIdx = INIT_PAGE;
    private int maxIdx = INIT_PAGE;

    public interface MessageListListener {
        void getList(ArrayList<MessageItem> items);
        void onError(String message);
    }

    public MessageItemListManager(Context context){
        this.context = context;
    }

    public static final int INIT_PAGE = 0;

    public void setMessageBoxInfo(long otherMemberIdx, MessageListListener callback){
        this.otherMemberIdx = otherMemberIdx;

        this.minIdx = INIT_PAGE;
        this.maxIdx = INIT_PAGE;
        this.callback = callback;
    }

    public void getInit(){
        // Re-applies the stored member and listener only to reset both bounds to INIT_PAGE before
        // loading.
        this.setMessageBoxInfo(this.otherMemberIdx, this.callback);
        getMessageItems();
    }

    /**
     * Leaves maxIdx as it is, so the request carries the given minIdx and INIT_PAGE as its bounds.
     */
    public void getList(int minIdx){
        this.minIdx = minIdx;
        getMessageItems();
    }

    private void getMessageItems(){

        String memberId = new PrefLogin(context).getLoginMid();

        ApiService service = RESTServiceGenerator.createService(ApiService.class, AlltalkApiService.getApiUrl());
        service.listMessage(memberId,
                this.otherMemberIdx,
                this.minIdx,
                this.maxIdx,
                AppConstants.getParameterAppVersion(context),
                AppConstants.getParameterLocaleLanguage(),
                new Callback<RestMessage.MessageItemListResult>() {

                    @Override
                    public void success(RestMessage.MessageItemListResult data, Response response) {

                        List<MessageItem> items = data.getJsonData();

                        if(items != null){
                            callback.getList((ArrayList<MessageItem>)items);
                        }else{
                            // Unlike the defrag and friend managers, this passes null instead of
                            // an empty list, so the listener must handle null.
                            callback.getList(null);
                        }
                    }

                    @Override
                    public void failure(RetrofitError err) {
                        Timber.e(err);
                        callback.onError("Network connect error");
                    }
                });
    }
}
