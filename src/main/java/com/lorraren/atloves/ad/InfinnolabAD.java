package com.lorraren.atloves.ad;

import android.app.Activity;

/**
 * Entry point. The opened screen closes itself when userId is empty.
 */
public class InfinnolabAD {

    /**
     * 제휴광고 화면 보여주기
     * @param activity our activity!
     * @param userId please set user id
     */
    public static void showList(Activity activity, String userId) {
        AdListActivity.launch(activity, userId);
    }
}
