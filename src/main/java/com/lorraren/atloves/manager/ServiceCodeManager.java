/*
 * Downloads the server's service-code table and keeps it in static lists shared by every instance,
 * with three derived sub-lists for profile topics, member sex and question types. getServiceCode
 * answers from the cache unless it is empty or forceDown is set, and otherwise downloads; both
 * paths report through the callback set on BaseManager via sendComplete or sendError. After a
 * successful download the sub-lists are rebuilt from the new table, and the static getters return
 * those same list objects.
 */
package com.lorraren.atloves.manager;

import android.app.ProgressDialog;
import android.content.Context;

import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.data.ServiceCodeItem;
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

public class ServiceCodeManager extends BaseManager {

    public static final String PROFILE_TITLE_CODE = "PROFILE_TITLE_CODE";
    public static final String MEMBER_SEX_MALE = "MEMBER_SEX_MALE";
    public static final String MEMBER_SEX_FEMALE = "MEMBER_SEX_FEMALE";
    public static final String MEMBER_SEX_CODE = "MEMBER_SEX_CODE";
    public static final String MEMBER_SEX_GENDER = "MEMBER_SEX_GENDER";
    public static final String QUESTION_TYPE = "QUESTION_SECTION_CODE";

    /**
     * The full table is shared by all instances and its contents are replaced in place on each
     * successful download.
     */
    private static final List<ServiceCodeItem> serviceCodeItems = new ArrayList<>();
    /**
     * Each derived list is cleared and refilled in place by getServiceGroupValue, so references
     * handed out earlier see new contents.
     */
    private static List<ServiceCodeItem> sexItems = new ArrayList<>();
    private static List<ServiceCodeItem> topicItems = new ArrayList<>();
    private static List<ServiceCodeItem> questionItems = new ArrayList<>();
    private Context context;
    private ProgressDialog progressDialog;

    /**
     * The context is kept for the version parameter of a possible download, and the callback is
     * set before either path can report.
     */
    public void getServiceCode(Context context, boolean forceDown, CallBack callback) {
        this.context = context;

        setCallback(callback);

        // An empty cache always triggers a download, even without forceDown.
        if(serviceCodeItems != null && serviceCodeItems.size() > 0 && !forceDown) {
            sendComplete(serviceCodeItems);
        }
        else {
            downloadServiceCode();
        }
    }

    private void downloadServiceCode() {

        ApiService apiService = RESTServiceGenerator.createService(
                ApiService.class, AlltalkApiService.getApiUrl());
        apiService.getServiceCode(AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage(), new Callback<AlltalkRestCallback.ServiceCode>() {
            @Override
            public void success(AlltalkRestCallback.ServiceCode serviceCodeResult, Response response) {

                if(serviceCodeResult.getResult()) {
                    // Clearing first means the cache holds exactly the last downloaded table, with
                    // no leftovers from an earlier one.
                    serviceCodeItems.clear();
                    List<ServiceCodeItem> items = serviceCodeResult.getServiceCodes();

                    for (ServiceCodeItem item : items) {
                        serviceCodeItems.add(item);
                    }

                    // The derived lists must be rebuilt after the cache is filled, since they are
                    // read from it.
                    topicItems = getServiceGroupValue(PROFILE_TITLE_CODE, topicItems);
                    sexItems = getServiceGroupValue(MEMBER_SEX_CODE, sexItems);
                    questionItems = getServiceGroupValue(QUESTION_TYPE, questionItems);

                    sendComplete(serviceCodeItems);
                }
                else {
                    // A negative result leaves the earlier cache and derived lists as they were.
                    sendError("result failed.");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
                sendError("Network connect error");
            }
        });
    }

    /**
     * Linear search returning the service code of the first item whose constant matches, or null
     * when none does.
     */
    public String getServiceCodeValue(List<ServiceCodeItem> items, String strServiceConst) {

        for(int i = 0; i < items.size(); i++) {
            if(strServiceConst.equals(items.get(i).getServiceConst()))
                return items.get(i).getServiceCode();
        }

        return null;
    }

    /**
     * Finds the group code for the given constant, then keeps the items in that group but skips
     * the group's own entry, where the code equals the group code, e.g. with group code "A" the
     * item {code A, group A} is skipped and {code A1, group A} is kept.
     */
    private List<ServiceCodeItem> getServiceGroupValue(String strValue, List<ServiceCodeItem> items) {

        String strGroupCode = getServiceCodeValue(serviceCodeItems, strValue);
        items.clear();

        for(int i = 0; i < serviceCodeItems.size(); i++) {
            if(serviceCodeItems.get(i).getServiceCode().equals(serviceCodeItems.get(i).getServiceGroupCode()) == false) {
                if(strGroupCode.equals(serviceCodeItems.get(i).getServiceGroupCode())) {
                    items.add(serviceCodeItems.get(i));
                }
            }
        }

        // Returns the same list object it was given, which is why the field assignments keep their
        // identity.
        return items;
    }

    /**
     * The cast holds because each list is created as an ArrayList and getServiceGroupValue returns
     * that same object.
     */
    public static ArrayList<ServiceCodeItem> getSexItems() {
        return (ArrayList<ServiceCodeItem>) sexItems;
    }

    public static ArrayList<ServiceCodeItem> getTopicItems() {
        return (ArrayList<ServiceCodeItem>) topicItems;
    }

    public static ArrayList<ServiceCodeItem> getQuestionItems() {
        return (ArrayList<ServiceCodeItem>) questionItems;
    }
}
