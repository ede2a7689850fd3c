/*
 * Loads board posts page by page and keeps them in one growing list, which goes to the listener
 * after every successful page. setInit must run first: it clears the list and sets the mode, the
 * search word, the listener and a language index taken from the device locale. getInit restarts at
 * page 1 with an empty list, and getPlus appends the next page. A failed page rolls the counter
 * back unless a later request has already moved it, then reports a fixed error.
 */
package com.lorraren.atloves.manager;

import android.content.Context;

import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.data.BoardItem;
import com.lorraren.atloves.rest.AlltalkApiService;
import com.lorraren.atloves.rest.ApiService;
import com.lorraren.atloves.rest.RESTServiceGenerator;
import com.lorraren.atloves.rest.model.AlltalkRestCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class BoardListManager {
    private static final String TAG = "BoardListManager";
    private final Context context;
    private final int INIT_PAGE = 1;
    private final int INIT_PAGE_SIZE = 30;
    private int page = INIT_PAGE;
    /**
     * Holds every page loaded since the last reset. The same list object goes to the listener each
     * time, so a reference the listener keeps also sees later pages.
     */
    private final ArrayList<BoardItem> boardItems = new ArrayList<>();
    /**
     * listMode and viewLanguageIdx stay -1 until setInit runs, and getList sends them as they are.
     */
    private int listMode = -1;
    public static final int LIST_NOTIFICATION = 1;
    public static final int LANG_JP = 8;
    public static final int LANG_KR = 6;
    public static final int LANG_US = 7;
    private int viewLanguageIdx = -1;

    private String searchWord = "";
    private OnResultListener callback;

    public BoardListManager(Context context) {
        this.context = context;
    }

    public void setInit(int listMode, String search, OnResultListener callback) {
        boardItems.clear();
        page = INIT_PAGE;
        this.listMode = listMode;
        this.viewLanguageIdx = checkDeviceLanguage();
        this.searchWord = search;
        this.callback = callback;
    }

    public void getInit() {
        page = INIT_PAGE;
        boardItems.clear();
        getList();
    }

    public void getPlus() {
        page += 1;
        getList();
    }

    private void getList() {

        ApiService service = RESTServiceGenerator.createService(ApiService.class, AlltalkApiService.getApiUrl());

        // Lets the failure handler roll back only the page it asked for. A later getPlus that has
        // already advanced the page is left alone.
        final int requestedPage = page;
        service.listBoard(INIT_PAGE_SIZE, page, listMode, viewLanguageIdx, searchWord,
                AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage(),
                new Callback<AlltalkRestCallback.BoardListCallback>() {
            @Override
            public void success(AlltalkRestCallback.BoardListCallback boardListCallback, Response response) {
                List<BoardItem> resultList = boardListCallback.getItems();
                boardItems.addAll(resultList);
                callback.getList(boardItems);
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
                if (page == requestedPage && page > INIT_PAGE) {
                    page--;
                }

                callback.onError("Network connect error");
            }
        });
    }

    /**
     * Compares the whole default locale, not just its language. For example, en_US or plain en
     * gives 7, ja_JP gives 8, and en_GB or any unmatched locale falls back to 6.
     */
    private int checkDeviceLanguage() {

        int language = LANG_KR;
        if (Locale.getDefault().equals(Locale.KOREA) || Locale.getDefault().equals(Locale.KOREAN)) {
            language = LANG_KR;
        } else if (Locale.getDefault().equals(Locale.US) || Locale.getDefault().equals(Locale.ENGLISH)) {
            language = LANG_US;
        } else if (Locale.getDefault().equals(Locale.JAPAN) || Locale.getDefault().equals(Locale.JAPANESE)) {
            language = LANG_JP;
        }

        return language;
    }

    public interface OnResultListener {
        void getList(ArrayList<BoardItem> list);
        void onError(String msg);
    }

}
