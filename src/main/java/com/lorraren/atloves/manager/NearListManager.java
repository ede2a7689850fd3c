/*
 * Pages through the list of nearby members. It keeps filter state (sex filter, sort order, text or
 * image view mode) and a current page number, and requests pages of 50 from
 * ApiService.listMemberNear using the last stored GPS coordinates. getInit restarts at page 1 and
 * getPlus moves ahead one page. Each reply reaches the NearListListener as an ArrayList, and a
 * failed request rolls back the page advance before onError is called.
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

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class NearListManager {
    private static final String TAG = "NearListManager";

    /**
     * The page size sent with every request; each call asks for this many members.
     */
    public static final int INIT_PAGE_SIZE = 50;
    private final int INIT_PAGE = 1;

    public static final String ORDER_BY_NEAR_DISTINCT = "006002001";
    public static final String ORDER_BY_NEAR_TIME = "006002002";
    public static final String SEARCH_TYPE_SEX_ALL = "";
    public static final String SEARCH_TYPE_SEX_MALE = "006001002";
    public static final String SEARCH_TYPE_SEX_FEMALE = "006001001";
    public static final int LIST_VIEWMODE_IMAGE = 1;
    public static final int LIST_VIEWMODE_TEXT = 0;
    private NearListListener callback;

    private final Context context;
    private int photoMode;
    private String searchTypeSex;
    private String orderBy;
    private int page;

    /**
     * Defaults: page 1, text view mode, the female filter, and sorting by distance.
     */
    public NearListManager(Context context, NearListListener callback) {
        this.context = context;
        this.callback = callback;
        this.page = 1;
        this.photoMode = LIST_VIEWMODE_TEXT;
        this.searchTypeSex = SEARCH_TYPE_SEX_FEMALE;
        this.orderBy = ORDER_BY_NEAR_DISTINCT;
    }

    public void setListViewMode(int mode) {
        this.photoMode = mode;
    }

    public void setSearchTypeSex(String searchTypeSex) {
        this.searchTypeSex = searchTypeSex;
    }

    /**
     * Maps spinner position 0 to distance order and 1 to time order. Any other position leaves the
     * current order unchanged.
     */
    public void setOrderBy(int spinnerPos) {
        if (spinnerPos == 0) {
            orderBy = ORDER_BY_NEAR_DISTINCT;
        } else if (spinnerPos == 1) {
            orderBy = ORDER_BY_NEAR_TIME;
        }
    }

    /**
     * Inverse of setOrderBy: it returns the spinner position of the current order, or -1 when the
     * order matches neither code.
     */
    public int getOrderBy() {
        if (orderBy.equals(ORDER_BY_NEAR_DISTINCT)) {
            return 0;
        } else if (orderBy.equals(ORDER_BY_NEAR_TIME)) {
            return 1;
        }

        return -1;
    }

    /**
     * The anonymous response callback reads this field when the reply arrives, so replacing the
     * listener also redirects replies to requests already in flight.
     */
    public void setCallback(NearListListener c) {
        this.callback = c;
    }

    /**
     * Resets to the first page before requesting. Callers use this to reload after changing a
     * filter or the sort order.
     */
    public void getInit() {
        page = INIT_PAGE;
        getNearList();
    }

    /**
     * The increment is undone if the request fails, so the next call asks for the same page again.
     */
    public void getPlus() {
        page++;
        getNearList();
    }

    private void getNearList() {
        // setSearchTypeSex(null) makes the next request throw here, before any network call.
        if (searchTypeSex == null || orderBy == null) throw new IllegalStateException("");

        PrefLogin pref = new PrefLogin(context);
        String mid = pref.getLoginMid();

        // If reading the stored location throws, the request still goes out with coordinates 0, 0.
        double latitude = 0;
        double longitude = 0;

        try {
            LocationGpsPreference locationGpsPreference = new LocationGpsPreference(context);
            latitude = locationGpsPreference.getLatitude();
            longitude = locationGpsPreference.getLongitude();
        } catch (Exception e) {
            Log.e(TAG, "gps error - " + e.getLocalizedMessage());
        }

        // Unlike MessageManager, a new service instance is built for every page request.
        ApiService service = RESTServiceGenerator.createService(ApiService.class,
                AlltalkApiService.getApiUrl());

        // Records which page this request was for, so the failure handler can tell whether page
        // has changed since then.
        final int requestedPage = page;
        service.listMemberNear(
                INIT_PAGE_SIZE,
                page,
                orderBy,
                searchTypeSex,
                latitude,
                longitude,
                photoMode,
                mid,
                AppConstants.getParameterAppVersion(context),
                AppConstants.getParameterLocaleLanguage(),
                new Callback<AlltalkRestCallback.NearCallback>() {
            @Override
            public void success(AlltalkRestCallback.NearCallback result, Response response) {
                PrefLogin pref = new PrefLogin(context);
                pref.getLoginMemberIdx();

                // A null item list is passed on as an empty list, so the listener never receives
                // null.
                List<NearItem> items = result.getSAllTalkItems();
                if (items != null) {
                    callback.getList((ArrayList<NearItem>) items);
                } else {
                    callback.getList(new ArrayList<NearItem>());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);

                // The page rolls back only when it is still the requested page and above 1. For
                // example, if getPlus asks for page 3 and the request fails, page drops back to 2.
                // If getInit has reset page to 1 in the meantime, 1 does not equal 3, so the reset
                // is kept. A failure on page 1 never goes below 1.
                if (page == requestedPage && page > INIT_PAGE) {
                    page--;
                }

                callback.onError("Network connect error");
            }
        });
    }

    /**
     * Receives each loaded page as an ArrayList, or an error text when the request fails.
     */
    public interface NearListListener {
        void getList(ArrayList<NearItem> items);

        void onError(String errorMsg);
    }
}
