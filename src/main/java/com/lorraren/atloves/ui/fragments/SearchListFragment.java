/*
 * Shows members that match a custom search in a single-column paged list that cannot be pulled to
 * refresh. The search parameters come from SearchConfigDialog and are kept in SearchListManager.
 * Until the manager reports it is set up, a request to load or add to the list opens the dialog
 * instead, and cancelling the dialog then closes the activity. Pages come back through
 * onAllTalkListner, which appends them to the shared nearItems list behind a linear NearAdapter.
 */
package com.lorraren.atloves.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.lorraren.atloves.BaseRecyclerFragment;
import com.lorraren.atloves.R;
import com.lorraren.atloves.adapter.NearAdapter;
import com.lorraren.atloves.data.NearItem;
import com.lorraren.atloves.eventbus.ActivityResultEvent;
import com.lorraren.atloves.manager.NearListManager;
import com.lorraren.atloves.manager.SearchListManager;
import com.lorraren.atloves.ui.dialog.SearchConfigDialog;
import com.lorraren.atloves.ui.dialog.SendMessageDialog;
import com.lorraren.atloves.util.Logger;

import java.util.ArrayList;

public class SearchListFragment extends BaseRecyclerFragment {
    private static final String TAG = "SearchListFragment";

    /**
     * Shared with each adapter built by initAdapter, so it is cleared, never replaced.
     */
    private final ArrayList<NearItem> nearItems = new ArrayList<>();

    /**
     * Holds the search parameters and fetches pages; it is created in onCreate, before any load.
     */
    private SearchListManager allTalkManager;
    private NearAdapter adapter;

    @Override
    protected void getListInit() {
        nearItems.clear();
        initAdapter();
        isListEnd = false;
        // With no parameters the dialog is shown instead of loading; its onSearch callback calls
        // getListInit again once parameters are set.
        if(!allTalkManager.isSetup()) {
            showSearchConfigDialog();
        }
        else {
            allTalkManager.getInit();
        }

    }

    @Override
    protected void getListAdd() {
        Logger.v(TAG, "getListAdd");
        // Paging also falls back to the dialog while no search is set.
        if(!allTalkManager.isSetup()) {
            showSearchConfigDialog();
        }
        else {
            allTalkManager.getPlus();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allTalkManager = new SearchListManager(getActivity(), onAllTalkListner);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setToolbarTitle("맞춤검색");
        setEmptyListText("조건에 맞는 회원이 없습니다.");
        // Pull-to-refresh is turned off, so a new search starts from the config dialog.
        getSwipeRefreshLayout().setEnabled(false);
        initAdapter();
        // getListInit builds its own adapter too, and on the first run opens the dialog when no
        // parameters are set.
        getListInit();
    }

    private void initAdapter() {
        // View mode 0 fixes the linear layout; favorite and long-click taps do nothing here.
        adapter = new NearAdapter(getActivity(), nearItems, 0, false, new NearAdapter.OnItemClickListener() {
            @Override
            public void onClickTalk(View v, NearItem nearItem) {
                SendMessageDialog.sendPersonMessage(getActivity(), nearItem.getMemberId(), nearItem.getMemberNickName(),
                        nearItem.getMemberAge(), nearItem.getDistance(), nearItem.getMobileToken());
            }

            @Override
            public void onClickFavorite(View v, NearItem item, int position) {

            }

            @Override
            public void onLongClick(View v, NearItem item, int position) {

            }
        });
        getRecyclerView().setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_send_custom_search_config:
                showSearchConfigDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSearchConfigDialog() {
        SearchConfigDialog searchConfigDialog = new SearchConfigDialog(getContext(), new SearchConfigDialog.OnSearchValueListener() {
            @Override
            public void onSearch(String memberId, String sexCode, int minage, String areaGroupCode, int maxage, int radius, String targetCode) {
                // Progress is shown, the parameters are stored, and the list is reloaded from the
                // first page.
                shownLoadingProgress(true);
                allTalkManager.setParameter(memberId, sexCode, minage, areaGroupCode, maxage, radius, targetCode);
                getListInit();
            }

            @Override
            public void onCancel() {
                // Cancelling closes the screen only when no search has been set yet; once
                // parameters exist, the current results stay.
                if(!allTalkManager.isSetup()) {
                    getActivity().finish();
                }
            }
        });
        searchConfigDialog.show();
    }

    /**
     * Same paging rule as the near list: a page under 50 items ends paging, and items up to the
     * last shown member id are skipped, so a list ending in id 7 and a page [5, 7, 9] adds only 9.
     */
    NearListManager.NearListListener onAllTalkListner = new NearListManager.NearListListener() {
        @Override
        public void getList(ArrayList<NearItem> items) {
            try {
                if (isScrollBottomStartAddList) {
                    isScrollBottomStartAddList = false;
                }

                if (items.size() < 50) {
                    isListEnd = true;
                }

                int start = 0;
                if(nearItems.size() > 0) {
                    long lastId = nearItems.get(nearItems.size() - 1).getMemberId();
                    for(int i = 0; i < items.size(); i++) {
                        if(items.get(i).getMemberId() == lastId) {
                            start = i + 1;
                            break;
                        }
                    }
                }

                for (int i = start; i < items.size(); i++) {
                    nearItems.add(items.get(i));
                }
                adapter.notifyDataSetChanged();
                shownListView(true, nearItems.size());
            } catch (Exception e) {
                Logger.e(TAG, "getList exception - " + e.getLocalizedMessage());
            }
        }

        @Override
        public void onError(String message) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onEvent(Object result) {
        // Activity results that arrive as events are passed to onActivityResult, which here only
        // logs.
        if(result instanceof ActivityResultEvent) {
            ActivityResultEvent event = (ActivityResultEvent) result;
            onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.v(TAG, "onActivityResult");
    }
}
