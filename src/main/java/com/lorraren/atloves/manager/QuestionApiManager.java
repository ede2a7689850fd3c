/*
 * Sends support-question requests (list, detail, add) for the logged-in member, reading the member
 * ID from PrefLogin on each call and reusing one ApiService made in the constructor. Results go
 * straight to the caller's Retrofit callback.
 */
package com.lorraren.atloves.manager;

import android.content.Context;

import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.rest.AlltalkApiService;
import com.lorraren.atloves.rest.ApiService;
import com.lorraren.atloves.rest.RESTServiceGenerator;
import com.lorraren.atloves.rest.model.AlltalkRestCallback;

import retrofit.Callback;

public class QuestionApiManager {

    public static final int INIT_PAGE_SIZE = 30;

    private static final String TAG = "QuestionApiManager";
    private final ApiService service;
    private final Context context;

    public QuestionApiManager(Context context) {
        this.context = context;
        service = RESTServiceGenerator.createService(
                ApiService.class, AlltalkApiService.getApiUrl());
    }

    /**
     * Asks for page page with a fixed size of 30, the same value as INIT_PAGE_SIZE.
     */
    public void getList(int page, final Callback<AlltalkRestCallback.QuestionListCallback> callback) {

        String mid = new PrefLogin(context).getLoginMid();

        service.listQuestion(30, page, mid, callback);
    }

    /**
     * The detail answer uses the same list callback type as getList.
     */
    public void detail(long questionSeq, final Callback<AlltalkRestCallback.QuestionListCallback> callback) {

        String mid = new PrefLogin(context).getLoginMid();

        service.detailQuestion(questionSeq, mid, callback);
    }

    public void addQuestion(String questionType, String questionTitle, String content, String fileList, final Callback<AlltalkRestCallback.QuestionAddCallback> callback) {

        String mid = new PrefLogin(context).getLoginMid();

        // The first argument is always null; the file list is passed as one string as given by the
        // caller.
        service.addQuestion(null, questionType, questionTitle, content, fileList, mid, callback);
    }
}
