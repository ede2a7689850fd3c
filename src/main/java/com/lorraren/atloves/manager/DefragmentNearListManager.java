/*
 * Fetches pages of defrag items from the REST API, filtered by a distance code and the stored GPS
 * position, and hands each page to a DefragmentManager.DefragmentListListener. setDefragType or
 * getInit restart paging at page 1, and getPlus asks for the next page. Both go through
 * getDefragList, which builds the service and issues an asynchronous call. Pages are not
 * accumulated here: each success delivers only that page's items. A failed request steps the page
 * counter back, so the same page is requested again next time.
 */
package com.lorraren.atloves.manager;

import android.content.Context;
import android.util.Log;

import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.data.DefragItem;
import com.lorraren.atloves.preference.LocationGpsPreference;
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

public class DefragmentNearListManager {

    private static final String TAG = DefragmentNearListManager.class.getSimpleName();

    private final Context context;
    private final DefragmentManager.DefragmentListListener callback;

    private final int INIT_PAGE = 1;
    /**
     * Current 1-based page sent with each request. setDefragType resets it, getPlus raises it, and
     * a failure lowers it again.
     */
    private int page = 1;
    public static final int INIT_PAGE_SIZE = 50;


    public static final String DISTANCE_AREA = "03";
    public static final String DISTANCE_NEAR = "04";
    public static final String DISTANCE_LOCAL     = "02";
    public static final String DISTANCE_ALL = "01";

    private String distanceCode = DISTANCE_ALL;

    public DefragmentNearListManager(Context context, DefragmentManager.DefragmentListListener callback){
        this.context = context;
        this.callback = callback;
    }

    /**
     * Changing the filter also restarts paging, so a following getPlus asks for page 2 of the new
     * filter instead of continuing the old one.
     */
    public void setDefragType(String distanceCode){
        this.page = INIT_PAGE;
        this.distanceCode = distanceCode;
    }

    public void getInit(){
        // Re-applies the current code only to reset page to 1 before fetching.
        setDefragType(distanceCode);
        getDefragList();
    }

    public void getPlus(){
        page++;
        getDefragList();
    }

    private void getDefragList(){

        if(distanceCode == null) throw new IllegalStateException("");

        // If reading the preference throws, the request still goes out with 0.0, 0.0 as the
        // position.
        double latitude  = 0.0;
        double longitude = 0.0;

        try {
            LocationGpsPreference pref = new LocationGpsPreference(context);
            latitude = pref.getLatitude();
            longitude = pref.getLongitude();
        }catch(Exception e){
            Log.e(TAG, "gps error - " + e.getLocalizedMessage());
        }

        ApiService service = RESTServiceGenerator.createService(ApiService.class, AlltalkApiService.getApiUrl());
        // Captures the page this call asked for, because the callback runs later, when page may
        // have moved on.
        final int requestedPage = page;
        service.listDefrag(INIT_PAGE_SIZE, page,
                latitude, longitude,
                distanceCode,
                AppConstants.getParameterAppVersion(context),
                AppConstants.getParameterLocaleLanguage(),
                new Callback<RestDefrag.ListResult>() {

            @Override
            public void success(RestDefrag.ListResult data, Response response) {

                PrefLogin prefLogin = new PrefLogin(context);
                final long memberIdx = prefLogin.getLoginMemberIdx();

                List<DefragItem> items = data.getSAllTalkItems();
                // A null list from the server is turned into an empty one, so the listener always
                // receives a list.
                if(items != null){
                  callback.getList((ArrayList<DefragItem>) items);
                } else {
                    callback.getList(new ArrayList<DefragItem>());
                }
            }

            @Override
            public void failure(RetrofitError err) {
                Timber.e(err);
                // Rolls back only if no newer getPlus has changed page since this request, and
                // only above page 1. For example, page 3 failing while page is still 3 sets it to
                // 2, so the next getPlus retries page 3.
                if (page == requestedPage && page > INIT_PAGE) {
                    page--;
                }

                callback.onError("Network connect error");
            }
        });
    }
}
