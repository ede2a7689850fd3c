/*
 * Loads the logged-in member's message boxes of one search type from the REST API, as a single
 * page of up to 1000 entries, and keeps them in one list sorted for display. The service and the
 * GPS position are taken once in the constructor and reused. setTalkType chooses the type, and
 * getInit clears the list and requests page 1. On success the received boxes are appended and
 * sorted, and the whole list goes to the MessageListListener. Two helpers can reconcile the held
 * list with a fresh list by message index: one replaces or appends, the other removes boxes
 * missing from the fresh list.
 */
package com.lorraren.atloves.manager;

import android.content.Context;
import android.util.Log;

import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.data.MessageBoxItem;
import com.lorraren.atloves.preference.LocationGpsPreference;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.rest.AlltalkApiService;
import com.lorraren.atloves.rest.ApiService;
import com.lorraren.atloves.rest.RESTServiceGenerator;
import com.lorraren.atloves.rest.model.AlltalkRestCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class MessageBoxListManager {

  private static final String TAG = MessageBoxListManager.class.getSimpleName();

  private static final int INIT_PAGE_SIZE = 1000;

  public static final String SEARCH_TYPE_MESSAGEBOX_NORMAL      = "006003001";    //일반
  public static final String SEARCH_TYPE_MESSAGEBOX_FRIEND    = "006003002";     //친구
  public static final String SEARCH_TYPE_MESSAGEBOX_ALL     = "";                 //친구+일반

  private final Context               context;
  private final MessageListListener   callback;
  /**
   * Built once per manager; every list request and getMessageBoxDetail go through it.
   */
  private final ApiService            service;

  private final int                   INIT_PAGE   = 1;

  private double                      latitude    = 0.0;
  private double                      longitude   = 0.0;

  private int                         page        = 1;
  private final int                   pageSize    = 1000;

  private String                      searcyType    = SEARCH_TYPE_MESSAGEBOX_NORMAL;
  /**
   * Set when a response holds fewer than pageSize boxes. Nothing here requests a further page, and
   * only getInit resets it.
   */
  private boolean                     isListEnd     = false;

  private final ArrayList<MessageBoxItem> messageBoxItems = new ArrayList<MessageBoxItem>();

  public MessageBoxListManager(Context context, MessageListListener callback){

    this.context    = context;
    this.callback   = callback;
    this.service    = RESTServiceGenerator.createService(ApiService.class, AlltalkApiService.getApiUrl());

    // The position is read only at construction, so a long-lived manager keeps sending the first
    // reading. If reading fails, requests carry 0.0, 0.0.
    try {
      LocationGpsPreference pref = new LocationGpsPreference(context);
      latitude = pref.getLatitude();
      longitude = pref.getLongitude();
    }catch(Exception e){
      Log.e(TAG, "gps error - " + e.getLocalizedMessage());
    }
  }

  public void setTalkType(String searcyType){
    this.page = INIT_PAGE;
    this.searcyType = searcyType;
  }

  public void getInit(){

    Timber.v("getInit");

    this.isListEnd = false;

    page = INIT_PAGE;
    setTalkType(this.searcyType);
    // Clearing before the request means the next delivery contains only this response's boxes, not
    // earlier ones.
    messageBoxItems.clear();
    getMessageBoxList();
  }

  private void getMessageBoxList(){

    Timber.v("getMessageBoxList - ");

    // Only a null type is refused here; any non-null string, including the combined type constant,
    // is sent as is.
    if(searcyType == null) throw new IllegalStateException("");
    String mid = new PrefLogin(context).getLoginMid();

    service.listMessageBox(pageSize, page, mid,
        latitude,
        longitude,
        searcyType,
        AppConstants.getParameterAppVersion(context),
        AppConstants.getParameterLocaleLanguage(),
        new Callback<AlltalkRestCallback.MessageBox>()
        {
          @Override
          public void success(AlltalkRestCallback.MessageBox data, Response response)
          {
            List<MessageBoxItem> items = data.getSAllTalkItems();
            if(items != null) {
              // With a single page of 1000, any response under 1000 boxes marks the end.
              if(items.size() < pageSize) isListEnd = true;
              messageBoxItems.addAll( items );
              sortList();
            }
            // The listener is called even when the server list is null; it then receives the list
            // as cleared by getInit.
            if(callback != null) callback.getList( messageBoxItems );
          }

          @Override
          public void failure(RetrofitError err) {
            Timber.e(err);
            if(callback != null) callback.onError("Network connect error");
          }
        });
  }

  /**
   * 가젼와서 중복체크해서 해당값만 업데이트
   */
  private void checkAndUpdateDuplicateMessageBox(List<MessageBoxItem> items){

    // For each incoming box, a held box with an equal message index is replaced in place, keeping
    // its position; otherwise the incoming box is appended. This costs up to incoming times held
    // comparisons: 10 incoming against 100 held is up to 1000 equals calls.
    for (int i=0; i<items.size(); i++ ) {
      MessageBoxItem item1 = items.get(i);
      boolean isExist = false;
      for (int j=0; j<messageBoxItems.size(); j++) {
        MessageBoxItem item2 = messageBoxItems.get(j);
        if (item2.getMessageIdx().equals(item1.getMessageIdx())) {
          messageBoxItems.set(j, item1);
          isExist = true;
          break;
        }
      }

      if (!isExist) {
        messageBoxItems.add(item1);
      }
    }
  }

  private void checkEmptyMessageBoxAndRemove(List<MessageBoxItem> items) {

    // Drops every held box whose message index is absent from the given list. Held boxes that
    // match are kept but not replaced, and boxes found only in the given list are not added.
    for (int i=0; i<messageBoxItems.size(); i++ ) {
      MessageBoxItem item1 = messageBoxItems.get(i);
      boolean isExist = false;
      for (int j=0; j<items.size(); j++) {
        MessageBoxItem item2 = items.get(j);
        if (item2.getMessageIdx().equals(item1.getMessageIdx())) {
          isExist = true;
          break;
        }
      }

      // step back so the element shifted into slot i is checked too
      if (!isExist) messageBoxItems.remove(i--);
    }
  }

  /**
   * 신규 > 최신순 > 기타
   */
  private void sortList() {

    Timber.v("sortList");
    // Any exception thrown during sorting is logged rather than rethrown, and the caller still
    // delivers the list to the listener.
    try {
      // Collections.sort is stable. Sorting by update date first, then by new flag, orders boxes
      // by flag with dates ascending inside each flag. The reverse then puts higher flags first
      // and the newest date first within each flag. For example, (flag 0, date 5), (1, 2), (1, 9),
      // (0, 7) become (1, 9), (1, 2), (0, 7), (0, 5).
      Collections.sort(this.messageBoxItems, (v1, v2) -> Long.compare(v1.getUpdateDate(), v2.getUpdateDate()));
      Collections.sort(this.messageBoxItems, (v1, v2) -> Integer.compare(v1.getNewFlag(), v2.getNewFlag()));
      Collections.reverse(this.messageBoxItems);
    } catch(Exception e) {
      Timber.e(e);
    }
  }

  /**
   * Fetches one box by index through the shared service. The given Retrofit callback receives the
   * result, not the manager's listener, and the held list is not changed.
   */
  public void getMessageBoxDetail(String msgIdx, Callback<AlltalkRestCallback.MessageBox> callback){
    service.getMessageBoxInfo(msgIdx,
        AppConstants.getParameterAppVersion(context),
        AppConstants.getParameterLocaleLanguage(), callback);
  }

  /**
   * Receives the full held list after each load, and a fixed message on network failure.
   */
  public interface MessageListListener {
    void getList(ArrayList<MessageBoxItem> items);
    void onError(String message);
  }

}
