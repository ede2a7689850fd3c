package com.lorraren.atloves.rest.manager;

import android.content.Context;

import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.rest.AlltalkApiService;
import com.lorraren.atloves.rest.ApiService;
import com.lorraren.atloves.rest.RESTServiceGenerator;
import com.lorraren.atloves.rest.model.AlltalkRestCallback;
import com.lorraren.atloves.rest.model.BaseRestCallback;

import retrofit.Callback;

/**
 * Voice and video call gating: whether a call may be placed, the own call setting, and the charge
 * made every 10 seconds of a call.
 */
public class CallManager {

    public enum CallType {
        VOICE(1), VIDEO(2);

        final int code;

        CallType(int code) {
            this.code = code;
        }
    }

    private final Context context;
    private final ApiService service;

    public CallManager(Context context) {
        this.context = context;
        this.service = RESTServiceGenerator.createService(ApiService.class, AlltalkApiService.getApiUrl());
    }

    private String mid() {
        return new PrefLogin(context).getLoginMid();
    }

    public void getCallEnable(String otherMid, CallType callType, Callback<AlltalkRestCallback.CallEnableCallback> cb) {
        service.getCallEnable(mid(), otherMid, callType.code, cb);
    }

    /**
     * Without Rid the server answers for the own setting: -1 when calls are allowed.
     */
    public void getMyCallEnable(Callback<AlltalkRestCallback.CallEnableCallback> cb) {
        service.getCallEnable(mid(), null, 0, cb);
    }

    public void updateCallEnable(boolean enable, Callback<BaseRestCallback> cb) {
        service.setCallEnable(mid(), enable ? "1" : "0", cb);
    }

    public void callCharge(String rid, CallType callType, Callback<AlltalkRestCallback.CallChargeCallback> cb) {
        service.callCharge(mid(), rid, callType.code, cb);
    }
}
