/*
 * Fetches single board items and the slide-ad list from the REST service. getBoardView adds a
 * language offset from the device locale to a base board index, requests that board and hands the
 * first item to the listener through the shared callbackListener field. Each call replaces the
 * stored listener, so overlapping requests all report to the latest one. getAdList passes the
 * caller's callback straight to the service.
 */
package com.lorraren.atloves.manager;

import android.content.Context;

import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.data.BoardItem;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.rest.AlltalkApiService;
import com.lorraren.atloves.rest.ApiService;
import com.lorraren.atloves.rest.RESTServiceGenerator;
import com.lorraren.atloves.rest.model.AlltalkRestCallback;

import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class BoardManager {
    private static final String TAG = "BoardManager";
    /**
     * Offsets added to a base board index, one board per language. These values differ from the
     * language codes in BoardListManager.
     */
    private static final int LANG_KR = 0;
    private static final int LANG_JP = 1;
    private static final int LANG_US = 2;

    public static final int BOARD_IDX_SAFE = 87;
    public static final int BOARD_IDX_MARKET = 257;
    public static final int BOARD_TYPE_LEGAL_USE = 1; //이용약관
    public static final int BOARD_TYPE_LEGAL_PRIVATE = 4; //개인정보취급방침
    public static final int BOARD_TYPE_LEGAL_LOCATION = 7; // 위치정보서비스이용약관
    public static final int BOARD_TYPE_HOW_USE = 10; //이용방법
    public static final int BOARD_TYPE_HOW_LEVEL_POINT = 219; //레벨 포인트 가이드
    public static final int BOARD_IDX_HIDDEN_ALBUM = 250; //히든 앨범
    public static final int BOARD_IDX_SLOTMACHINE = 249;

    private final Context context;
    private OnResultListener callback;

    public BoardManager(Context context) {
        this.context = context;
    }

    public void getBoardView(int which, OnResultListener callback) {
        this.callback = callback;
        // Example: BOARD_TYPE_LEGAL_PRIVATE (4) on a Japanese locale gives 4 + 1 = 5. On an
        // unmatched locale the offset is 0, so it stays 4.
        int boardIdx = which + checkDeviceLanguage();
        ApiService service = RESTServiceGenerator.createService(ApiService.class, AlltalkApiService.getApiUrl());
        service.itemViewBoard(boardIdx, AppConstants.getParameterAppVersion(context),
                AppConstants.getParameterLocaleLanguage(), callbackListener);
    }

    /**
     * One shared response handler. It reads the callback field when the response arrives, not when
     * the request was made.
     */
    Callback<AlltalkRestCallback.BoardListCallback> callbackListener
        = new Callback<AlltalkRestCallback.BoardListCallback>() {
        @Override
        public void success(AlltalkRestCallback.BoardListCallback boardListCallback, Response response) {
            // Only the first item is used. An empty item list is reported as the error "empty
            // board".
            if (boardListCallback.getItems().size() > 0) {
                callback.getBoardView(boardListCallback.getItems().get(0));
            } else {
                callback.onError("empty board");
            }
        }

        @Override
        public void failure(RetrofitError error) {
            Timber.e(error);
            callback.onError("Network connect error");
        }
    };

    /**
     * A locale that matches none of these cases keeps offset 0, the Korean board.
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

    /**
     * Sends the locale language, app version and login value. The caller's callback gets the raw
     * result with no logging.
     */
    public void getAdList(Callback<AlltalkRestCallback.ADListCallback> callback) {
        String language = AppConstants.getParameterLocaleLanguage();
        String appVersion = AppConstants.getParameterAppVersion(context);
        PrefLogin prefLogin = new PrefLogin(context);
        String loginMid = prefLogin.getLoginMid();

        ApiService service = RESTServiceGenerator.createService(ApiService.class, AlltalkApiService.getApiUrl());
        service.getSlideAd(language, appVersion, loginMid, callback);
    }

    public interface OnResultListener {
        void getBoardView(BoardItem item);
        void onError(String msg);
    }
}
