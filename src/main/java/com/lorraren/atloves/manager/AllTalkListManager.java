/*
 * Requests pages of posts from the REST service and hands each page to a listener as it arrives.
 * Callers may change the view mode and distance code, then call getInit for the first page and
 * getPlus for each next one; both share the page counter. Each request reads the stored GPS
 * coordinates and login value at the moment it is sent. Retrofit delivers the result
 * asynchronously: success passes the page, or an empty list, to the listener, while failure may
 * roll back the page counter before reporting a fixed error message.
 */
package com.lorraren.atloves.manager;

import android.content.Context;

import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.data.AllTalk;
import com.lorraren.atloves.preference.LocationGpsPreference;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.rest.AlltalkApiService;
import com.lorraren.atloves.rest.ApiService;
import com.lorraren.atloves.rest.RESTServiceGenerator;
import com.lorraren.atloves.rest.model.AlltalkRestCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class AllTalkListManager {
    private static final String TAG = "AllTalkListManager";
    private final Context context;
    /**
     * Page number sent with each request, starting at 1. getInit resets it, getPlus raises it, and
     * a failed request may lower it again.
     */
    private int page = 1;
    private final int INIT_PAGE = 1;
    /**
     * Items asked for per page, sent as the page size parameter.
     */
    public static final int INIT_PAGE_SIZE = 50;

    public static final int LIST_VIEWMODE_TEXT = 0;
    public static final int LIST_VIEWMODE_IMAGE = 1;
    /**
     * Sent unchanged as the view mode parameter; a value of -1 makes getAllTalk throw before any
     * request is built.
     */
    private int photoMode;

    public static final String DISTANCE_MODE_500 = "01";
    public static final String DISTANCE_MODE_70 = "02";
    public static final String DISTANCE_MODE_40 = "03";
    public static final String DISTANCE_MODE_20 = "04";
    /**
     * Sent unchanged as the distance parameter; null makes getAllTalk throw.
     */
    private String distanceCode;

    private AllTalkManager.AllTalkListListener callback;

    /**
     * The page counter stays at 1 until the first request, so calling getPlus first asks for page
     * 2.
     */
    public AllTalkListManager(Context context, AllTalkManager.AllTalkListListener callback) {
        this.context = context;
        this.photoMode = AllTalkListManager.LIST_VIEWMODE_TEXT;
        this.distanceCode = DISTANCE_MODE_500;
        this.callback = callback;

    }

    public void setListViewMode(int mode) {
        photoMode = mode;
    }

    public void setDistanceMode(String mode) {
        distanceCode = mode;
    }

    public void setCallback(AllTalkManager.AllTalkListListener callback) {
        this.callback = callback;
    }

    /**
     * No list is kept here, so the listener receives only page 1 and must drop any earlier rows
     * itself.
     */
    public void getInit() {
        page = INIT_PAGE;
        getAllTalk();
    }

    /**
     * The page number goes up before the request is sent and goes back down if the request fails.
     */
    public void getPlus() {
        page++;
        getAllTalk();
    }

    private void getAllTalk() {

        if (photoMode == -1) {
            throw new IllegalStateException("");
        }

        if (distanceCode == null) {
            throw new IllegalStateException("");
        }

        // If reading the stored location throws, both coordinates stay 0.0 and the request is
        // still sent.
        double latitude = 0.0;
        double longitude = 0.0;
        try {
            LocationGpsPreference location = new LocationGpsPreference(context);
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        } catch (Exception e) {
            Timber.v("gps error - " + e.getLocalizedMessage());
        }

        PrefLogin prefLogin = new PrefLogin(context);

        ApiService service = RESTServiceGenerator.createService(ApiService.class, AlltalkApiService.getApiUrl());

        // A snapshot of the page for this request. If getPlus runs again before this request
        // fails, the page no longer matches and the failure leaves it alone. For example, page 3
        // fails after page has moved to 4: 4 differs from 3, so no decrement.
        final int requestedPage = page;
        service.listAllTalk(INIT_PAGE_SIZE, page, latitude, longitude, photoMode, distanceCode,
                AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage(), prefLogin.getLoginMid(),
                new Callback<AlltalkRestCallback.AllTalkListCallback>() {
                    @Override
                    public void success(AlltalkRestCallback.AllTalkListCallback restAllTalkList, Response response) {
                        List<AllTalk> resultList = restAllTalkList.getSAllTalkItems();
                        // A null list from the server becomes an empty list, so the listener never
                        // receives null.
                        if (resultList != null) {
                            callback.getList((ArrayList<AllTalk>)resultList);
                        } else {
                            callback.getList(new ArrayList<>());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Timber.e(error);
                        // The page only goes back while it is above 1, so it never drops below 1.
                        // A failed page 1 leaves it at 1.
                        if (page == requestedPage && page > INIT_PAGE) {
                            page--;
                        }

                        callback.onError("Network connect error");
                    }
                });
    }

}
