/*
 * Counts message boxes flagged as new in the normal and friend types and posts the two counts on
 * the default EventBus. checkNewFlag starts one MessageBoxListManager per type. Their replies
 * arrive asynchronously and in any order, and each is stored in its own field. An event is posted
 * only once both fields hold a list. Because the fields are never cleared, every later reply posts
 * again using the other type's most recent list.
 */
package com.lorraren.atloves.manager;

import android.content.Context;

import com.lorraren.atloves.data.MessageBoxItem;
import com.lorraren.atloves.eventbus.MessageTabNewCountChangedEvent;
import com.lorraren.atloves.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MessageBoxNewFlagManager {

  private Context context = null;

  private ArrayList<MessageBoxItem> normalTypeMessageBoxs = null;
  private ArrayList<MessageBoxItem> friendTypeMessageBoxs = null;

  public void checkNewFlag(Context context) {

    this.context = context;
    getMessageBoxList(MessageBoxListManager.SEARCH_TYPE_MESSAGEBOX_NORMAL);
    getMessageBoxList(MessageBoxListManager.SEARCH_TYPE_MESSAGEBOX_FRIEND);
  }

  private void getMessageBoxList(final String searchType) {

    // A new manager per call gives each request its own list. The search type captured here tells
    // the two replies apart.
    MessageBoxListManager messageTimelineListManager = new MessageBoxListManager(context, new MessageBoxListManager.MessageListListener() {

      @Override
      public void getList( ArrayList<MessageBoxItem> items ) {
        mergeMessageBoxs(searchType, items);
      }

      @Override
      public void onError(String message) { Logger.e("MessageBoxNewFlagManager", "getMessageBoxList Error - "+searchType + "," + message); }
    });
    messageTimelineListManager.setTalkType(searchType);
    messageTimelineListManager.getInit();
  }

  private void mergeMessageBoxs(String searchType, ArrayList<MessageBoxItem> items) {

    // Any type other than normal, including the combined one, is stored as the friend list.
    if (searchType.equals(MessageBoxListManager.SEARCH_TYPE_MESSAGEBOX_NORMAL)) normalTypeMessageBoxs = items;
    else friendTypeMessageBoxs = items;

    if (normalTypeMessageBoxs != null && friendTypeMessageBoxs != null) {

      int normalNewCount = 0;
      int friendNewCount = 0;
      for (int i=0; i<normalTypeMessageBoxs.size(); i++) {
        // Only a flag of exactly 1 counts; for example, flags 1, 0, 2, 1 give a count of 2.
        if (normalTypeMessageBoxs.get(i).getNewFlag()==1) normalNewCount++;
      }

      for (int i=0; i<friendTypeMessageBoxs.size(); i++) {
        if (friendTypeMessageBoxs.get(i).getNewFlag()==1) friendNewCount++;
      }

      EventBus.getDefault().post( new MessageTabNewCountChangedEvent(normalNewCount, friendNewCount) );
    }
  }
}
