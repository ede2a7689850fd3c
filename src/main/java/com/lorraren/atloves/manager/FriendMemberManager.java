/*
 * Pages through the logged-in member's friend list from the REST API, 30 entries at a time. Every
 * page received is kept in one growing list, which is handed to a NearListManager.NearListListener
 * after each response. getInit reads the stored GPS position, clears the list and the end flag,
 * and loads page 1. getPlus loads the next page until a short page has marked the end. A failed
 * request steps the page counter back so that page can be retried.
 */
package com.lorraren.atloves.manager;

import android.content.Context;
import android.util.Log;

import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.data.NearItem;
import com.lorraren.atloves.preference.LocationGpsPreference;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.rest.AlltalkApiService;
import com.lorraren.atloves.rest.ApiService;
import com.lorraren.atloves.rest.RESTServiceGenerator;
import com.lorraren.atloves.rest.model.AlltalkRestCallback;
import com.lorraren.atloves.util.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class FriendMemberManager {

    private static final String TAG = FriendMemberManager.class.getSimpleName();

    private final Context context;
    private final NearListManager.NearListListener callback;

    private final int INIT_PAGE = 1;
    private int page = 1;

    public static final int INIT_PAGE_SIZE = 30;

    /**
     * Position sent with every request. Only getInit refreshes it, so getPlus pages reuse the
     * position read at the start.
     */
    double latitude = 0.0;
    double longitude = 0.0;

    private ArrayList<NearItem> items = new ArrayList<NearItem>();
    /**
     * Set once a page returns fewer than INIT_PAGE_SIZE entries; only getInit clears it.
     */
    private boolean isListEnd = false;

    public FriendMemberManager(Context context, NearListManager.NearListListener callback){
        this.context = context;
        this.callback = callback;

        latitude = 0.0;
        longitude = 0.0;
    }

    public void getInit(){
        try {
            LocationGpsPreference pref = new LocationGpsPreference(context);
            latitude = pref.getLatitude();
            longitude = pref.getLongitude();
        }catch(Exception e){
            Log.e(TAG, "gps error - " + e.getLocalizedMessage());
        }

        items.clear();
        isListEnd = false;

        page = INIT_PAGE;
        getList();
    }

    /**
     * Returns false without sending a request once the end is reached. Returns true when a request
     * was sent, not when it succeeded.
     */
    public boolean getPlus(){
        if(isListEnd){
            Logger.v(TAG, "isListEnd flag is true");
            return false;
        }
        page++;
        getList();
        return true;
    }

    private void getList(){

        String mid = new PrefLogin(context).getLoginMid();

        ApiService service = RESTServiceGenerator.createService(ApiService.class, AlltalkApiService.getApiUrl());
        final int requestedPage = page;
        service.listMessageBoxFriend(INIT_PAGE_SIZE, page,
                mid,
                latitude, longitude,
                AppConstants.getParameterAppVersion(context),
                AppConstants.getParameterLocaleLanguage(),
                new Callback<AlltalkRestCallback.NearCallback>() {

            @Override
            public void success(AlltalkRestCallback.NearCallback data, Response response) {

                List<NearItem> items = data.getSAllTalkItems();
                if(items != null){
                    // A short page means no more pages follow; for example, 12 entries on page 3
                    // stops further getPlus calls. An exactly full last page leaves the flag
                    // unset, so one more page is requested, and its empty result then sets the
                    // flag.
                    if(items.size() < INIT_PAGE_SIZE) isListEnd = true;

                    for(int i = 0; i < items.size(); i++){
                        FriendMemberManager.this.items.add(items.get(i));
                    }
                } else {
                    // A null list from the server replaces the accumulated list with an empty one,
                    // discarding earlier pages.
                    FriendMemberManager.this.items = new ArrayList<NearItem>();
                }

                // The whole accumulated list is passed to the listener, not just the new page.
                if(callback != null) callback.getList(FriendMemberManager.this.items);
            }

        @Override
            public void failure(RetrofitError err) {
                Timber.e(err);
                // Rolls back only when no newer request has moved page and page is above 1. For
                // example, page 2 failing sets page to 1, so the next getPlus asks for page 2
                // again.
                if (page == requestedPage && page > INIT_PAGE) {
                    page--;
                }

                if(callback != null) callback.onError("Network connect error");
            }
        });
    }
}
