/*
 * Loads the logged-in member's own or joined defrag posts page by page and hands each page to a
 * DefragmentListListener. setDefragType picks the list and the listener and resets paging. getInit
 * reloads page 1, and getPlus fetches the next page. A request serial, raised on every reset, lets
 * replies to superseded requests be dropped, and a failed page request rolls the page counter
 * back.
 */
package com.lorraren.atloves.manager;

import android.content.Context;

import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.data.DefragItem;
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

public class DefragmentMyListManager {
    private static final String TAG = "DefragmentMyListManager";

    public final static int LIST_MY_REGISTER = 0;
    public final static int LIST_MY_JOIN = 1;

    private DefragmentManager.DefragmentListListener callback;

    /**
     * Pages are numbered from 1, and each request asks for 20 posts.
     */
    private final int INIT_PAGE = 1;
    private final int INIT_PAGE_SIZE = 20;

    private final Context context;

    private int page = INIT_PAGE;
    /**
     * With -1 neither list matches, so getDefragList sends nothing until setDefragType sets a
     * valid mode.
     */
    private int listMode = -1;
    private int requestSerial = 0;

    public DefragmentMyListManager(Context context) {
        this.context = context;
    }

    /**
     * Raising requestSerial makes replies to any request sent before this call be ignored.
     * Example: a page 3 request tagged serial 2 is dropped once the serial becomes 3.
     */
    public void setDefragType(int mode, DefragmentManager.DefragmentListListener callback) {
        page = INIT_PAGE;
        listMode = mode;
        requestSerial++;
        this.callback = callback;
    }

    /**
     * Re-applies the current mode and listener, which sets page back to 1 and drops pending
     * replies, then fetches the first page.
     */
    public void getInit() {
        setDefragType(listMode, callback);
        getDefragList();
    }

    public void getPlus() {
        // page is advanced before the request and is stepped back if the request fails.
        page++;

        getDefragList();
    }

    private void getDefragList() {
        String mid = new PrefLogin(context).getLoginMid();
        ApiService service = RESTServiceGenerator.createService(ApiService.class, AlltalkApiService.getApiUrl());

        if (listMode == LIST_MY_REGISTER)
            service.listDefragMy(INIT_PAGE_SIZE, page, mid, AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage(), newListener());
        else if (listMode == LIST_MY_JOIN)
            service.listDefragInvolve(INIT_PAGE_SIZE, page, mid, AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage(), newListener());
    }

    private Callback<RestDefrag.ListResult> newListener() {
        // The serial and page are captured when the request is made, so a reply is used only if no
        // reset has happened since.
        final int serial = requestSerial;
        final int requestPage = page;
        return new Callback<RestDefrag.ListResult>() {
            @Override
            public void success(RestDefrag.ListResult listResult, Response response) {
                if (serial == requestSerial)
                    callbackListener.success(listResult, response);
            }

            @Override
            public void failure(RetrofitError error) {
                if (serial != requestSerial)
                    return;
                // Rolls back only if no later getPlus has moved the page. Example: a request for
                // page 3 fails while page is still 3, so page becomes 2; if another getPlus made
                // it 4, it stays 4. Page 1 is never lowered.
                if (page == requestPage && page > INIT_PAGE)
                    page--;
                callbackListener.failure(error);
            }
        };
    }

    /**
     * Reads the callback field when a reply arrives, so the listener from the latest setDefragType
     * gets it. A null post list is delivered as an empty list.
     */
    Callback<RestDefrag.ListResult> callbackListener = new Callback<RestDefrag.ListResult>() {
        @Override
        public void success(RestDefrag.ListResult listResult, Response response) {
            List<DefragItem> defrags = listResult.getSAllTalkItems();

            if (defrags != null)
                callback.getList((ArrayList<DefragItem>) defrags);
            else
                callback.getList(new ArrayList<DefragItem>());
        }

        @Override
        public void failure(RetrofitError error) {
            Timber.e(error);
            callback.onError("Network connect error");
        }
    };
}
