/*
 * Holds the filters and current page for a member search and fetches results page by page, passing
 * each page to a NearListManager.NearListListener. setParameter stores the filters and marks the
 * manager as set up; getInit and getPlus move the page and call the shared request method, whose
 * failure handler may move the page back. Results go to getList, with an empty list when the
 * server returns none, and failures go to onError.
 */
package com.lorraren.atloves.manager;

import android.content.Context;

import com.lorraren.atloves.data.NearItem;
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

public class SearchListManager {

    public static final int PHOTO_FLAG_ALL = -1;
    public static final int PHOTO_FLAG_EMPTY = 0;
    public static final int PHOTO_FLAG_ONLY = 1;

    public static final String DISTANCE_MODE_ALL = "500000";
    public static final String DISTANCE_MODE_20 = "20000";
    public static final String DISTANCE_MODE_10 = "10000";
    public static final String DISTANCE_MODE_5 = "5000";

    public static final int AGE_BEGIN = 20;
    public static final int AGE_END = 60;

    public static final int INIT_PAGE_SIZE = 50;

    public static final String GENDER_MALE = "001001002";
    public static final String GENDER_FEMALE = "001001001";
    public static final String GENDER_ALL = "";

    public static final String ORDER_BY_RECENT = "N";
    public static final String ORDER_BY_JOIN_DATE = "J";
    public static final String ORDER_BY_POPULAR = "P";
    public static final String ORDER_BY_ALL = "A";

    private static final String TAG = "SearchListManager";
    private final Context context;
    /**
     * Pages are counted from 1; page always holds the page most recently requested.
     */
    private final int INIT_PAGE = 1;
    private int page = INIT_PAGE;
    private NearListManager.NearListListener callback;

    private int photoFlag = PHOTO_FLAG_ALL;
    private String distanceCode = DISTANCE_MODE_ALL;
    private int ageStart = AGE_BEGIN;
    private int ageEnd = AGE_END;
    /**
     * Stays null until setParameter is called, and is sent as it is.
     */
    private String genderFlag;
    private String searchWord = "";
    private String orderBy = ORDER_BY_ALL;

    /**
     * Set only by setParameter and never reset, so callers can tell whether filters were ever
     * chosen.
     */
    private boolean isSetup = false;

    public SearchListManager(Context context, NearListManager.NearListListener callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Values are stored without checks and used from the next request on; the page is left
     * unchanged, so callers normally follow with getInit.
     */
    public void setParameter(String distanceCode, String genderFlag, int photoFlag, String searchWord, int ageStart, int ageEnd, String orderBy) {

        this.distanceCode = distanceCode;
        this.genderFlag = genderFlag;
        this.photoFlag = photoFlag;
        this.searchWord = searchWord;
        this.ageStart = ageStart;
        this.ageEnd = ageEnd;
        this.orderBy = orderBy;

        isSetup = true;
    }

    public boolean isSetup() {
        return isSetup;
    }

    /**
     * The response handler reads this field when the answer arrives, so a listener set while a
     * request is pending receives its result.
     */
    public void setCallback(NearListManager.NearListListener callback) {
        this.callback = callback;
    }

    /**
     * Resets to page 1. getPlus raises the page before fetching and lowers it again if the request
     * fails.
     */
    public void getInit() {

        page = INIT_PAGE;
        getSearchList();
    }

    public void getPlus() {

        page++;
        getSearchList();
    }

    private void getSearchList() {

        // distanceCode starts as DISTANCE_MODE_ALL, so this only trips after setParameter was
        // given a null distance.
        if(distanceCode == null) {
            throw new IllegalStateException("");
        }

        String mid = new PrefLogin(context).getLoginMid();

        ApiService apiService = RESTServiceGenerator.createService(
                ApiService.class, AlltalkApiService.getApiUrl());
        // Captures the page this request asked for, so the failure handler can tell whether a
        // later call has moved the page since.
        final int requestedPage = page;
        apiService.listSearchMember(INIT_PAGE_SIZE, page, mid, genderFlag, distanceCode
                , ageStart, ageEnd, photoFlag, searchWord, orderBy
                , new Callback<AlltalkRestCallback.SearchMemberListCallback>() {
            @Override
            public void success(AlltalkRestCallback.SearchMemberListCallback restCallback, Response response) {

                List<NearItem> items = restCallback.getSAllTalkItems();
                if(items != null) {
                    callback.getList((ArrayList<NearItem>)items);
                }
                else {
                    callback.getList(new ArrayList<NearItem>());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
                // Undoes getPlus only if nothing changed the page meanwhile, e.g. a failed page 3
                // sets page to 2, but after getInit has reset it to 1, or on page 1 itself, it is
                // left alone.
                if (page == requestedPage && page > INIT_PAGE) {
                    page--;
                }

                callback.onError("Network connect error");
            }
        });
    }
}
