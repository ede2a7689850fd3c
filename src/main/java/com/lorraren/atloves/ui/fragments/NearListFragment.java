/*
 * Shows nearby members in a paged list that can be viewed as one column or a two-column grid,
 * sorted in one of two orders and filtered by one of three tabs. The sort, view and tab choices
 * are read from SettingPreference when the activity is created, written back on every change, and
 * pushed into NearListManager before each load. getListInit clears the shared nearItems list,
 * rebuilds the adapter and asks the manager for the first page, and getListAdd asks for the next
 * page. Pages come back through onNearListner, which appends them to nearItems, and a refuse event
 * removes the matching member.
 */
package com.lorraren.atloves.ui.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.OnClick;

import com.lorraren.atloves.R;
import com.lorraren.atloves.adapter.NearAdapter;
import com.lorraren.atloves.data.NearItem;
import com.lorraren.atloves.eventbus.OnRefuseEvent;
import com.lorraren.atloves.manager.NearListManager;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.ui.AdapterActivity;
import com.lorraren.atloves.ui.AllTalkRegisterTalkActivity;
import com.lorraren.atloves.ui.SendGroupMessageActivity;
import com.lorraren.atloves.ui.dialog.SendMessageDialog;
import com.lorraren.atloves.util.Logger;

import java.util.ArrayList;

public class NearListFragment extends BaseTabListFragment {
    private static final String TAG = "NearListFragment";

    private MenuItem listTextMenuItem;
    private MenuItem listImageMenuItem;
    private MenuItem sendGroupMenuItem;

    /**
     * One backing list shared with every NearAdapter built by initAdapter; the manager callback
     * fills it and onEvent prunes it, so it is cleared, never replaced, to keep the adapter in
     * step.
     */
    private final ArrayList<NearItem> nearItems = new ArrayList<>();

    private NearListManager nearManager;
    private NearAdapter adapter;

    private SettingPreference prefSetting;

    private String[] sortItems;

    /**
     * Any value other than 0 selects the two-column grid; a stored -1 is turned into 0 by
     * setListViewMode.
     */
    private int viewMode = 0;    //current view mode, 0 = linear

    /**
     * Index into sortItems, 0 or 1; the value 1 also turns on the adapter's recent sort flag in
     * initAdapter.
     */
    private int selectSortValue = 0;
    private int currentTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefSetting = new SettingPreference(getActivity());
        // The manager must exist before onActivityCreated, because the set*Mode calls there push
        // the sort, view and sex settings into it.
        nearManager = new NearListManager(getActivity(), onNearListner);
        sortItems = new String[]{getString(R.string.text_near_sort_distance), getString(R.string.text_near_sort_time)};
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setToolbarTitle(getString(R.string.tab_name2));

        fTabSub.setVisibility(View.VISIBLE);
        // Each setter falls back to a default when the stored value is -1 and saves the value it
        // settles on.
        setListSortMode(prefSetting.getNearSortMode());
        setListViewMode(prefSetting.getViewModeNear());
        setListTypeMode(prefSetting.getCurrentNearTab());
        // The adapter is built last so it receives the viewMode and selectSortValue resolved just
        // above.
        initAdapter();
    }

    private void initAdapter() {
        // A new adapter is made on every call and captures the current viewMode; favorite and
        // long-click taps are ignored here.
        adapter = new NearAdapter(getActivity(), nearItems, viewMode, false, new NearAdapter.OnItemClickListener() {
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
        adapter.setRecentSort(selectSortValue == 1);
        fRecyclerview.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes onCreateOptionsMenu run again so the icons and the group message item match the
        // current state.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_near, menu);
        listTextMenuItem = menu.findItem(R.id.action_list_view_linear);
        listImageMenuItem = menu.findItem(R.id.action_list_view_grid);
        sendGroupMenuItem = menu.findItem(R.id.action_send_group_message);
        setTopViewModeIcon();
    }

    /**
     * set main list view mode icon
     */
    private void setTopViewModeIcon() {
        // Relies on the menu items looked up in onCreateOptionsMenu; linear mode lights the text
        // icon and dims the image icon, grid mode does the opposite.
        if (viewMode == 0) {
            listImageMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_top_list_image_off));
            listTextMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_top_list_text_on));
        } else {
            listImageMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_top_list_image_on));
            listTextMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_top_list_text_off));
        }
        // The group message item is hidden while review mode is on.
        sendGroupMenuItem.setVisible(!new SettingPreference(getContext()).isReviewMode());
    }

    /**
     * @param sortValue 거리 순, 시간 순
     */
    private void setListSortMode(int sortValue) {
        // A stored -1 is treated as 0, the first entry of sortItems.
        if(sortValue == -1) {
            sortValue = 0;
        }
        prefSetting.setNearSortMode(sortValue);

        selectSortValue = sortValue;
        nearManager.setOrderBy(selectSortValue);
        // The label is taken from sortItems, so the value must be 0 or 1.
        fTabSubbox.setText(sortItems[selectSortValue]);
    }

    /**
     * @param viewMode 목록보기, 그리드
     */
    private void setListViewMode(int viewMode) {
        this.viewMode = viewMode;

        if(this.viewMode == -1) {
            this.viewMode = 0;
        }

        prefSetting.setViewmodeNearLinear(this.viewMode);
        nearManager.setListViewMode(this.viewMode);
        // The divider is removed first so switching to linear more than once never stacks a second
        // divider.
        fRecyclerview.removeItemDecoration(dividerItemDecoration);
        if (this.viewMode == 0) {
            linearLayoutManager = new LinearLayoutManager(getActivity());
            fRecyclerview.setLayoutManager(linearLayoutManager);
            fRecyclerview.addItemDecoration(dividerItemDecoration);

        } else {
            // Grid mode uses two columns and no divider; the field keeps its linear name but holds
            // a GridLayoutManager here.
            linearLayoutManager = new GridLayoutManager(getActivity(), 2);
            fRecyclerview.setLayoutManager(linearLayoutManager);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both view-mode items reapply the mode, update the icons and reload through onRefresh.
        switch (item.getItemId()) {
            case R.id.action_list_view_linear:
                setListViewMode(0);
                setTopViewModeIcon();
                onRefresh();
                break;

            case R.id.action_list_view_grid:
                setListViewMode(1);
                setTopViewModeIcon();
                onRefresh();
                break;

            case R.id.action_create_talk:
                AllTalkRegisterTalkActivity.launcher(getActivity());
                break;

            case R.id.action_send_group_message:
                SendGroupMessageActivity.launcher(getActivity());
                break;

            case R.id.action_send_custom_search:
                Bundle bundle = new Bundle();
                // Opens AdapterActivity with the value 1200 and an empty bundle.
                AdapterActivity.launcher(getActivity(), 1200, bundle);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void getListInit() {
        // Clearing before initAdapter means the new adapter starts empty; isListEnd is reset so
        // paging can resume until a short page arrives.
        nearItems.clear();
        initAdapter();
        isListEnd = false;
        nearManager.getInit();
    }

    @Override
    protected void getListAdd() {
        nearManager.getPlus();
    }

    @Override
    protected String getEmptyText() {
        return getActivity().getString(R.string.text_empty_near);
    }

    @Override
    protected String[] getTabTitles() {
        return new String[]{
                getString(R.string.text_female),
                getString(R.string.text_male),
                getString(R.string.text_all)};
    }

    @Override
    protected boolean isLinearLayoutManagerFlag() {
        return (viewMode == 0);
    }

    @Override
    protected int getListSize() {
        return nearItems.size();
    }

    @Override
    protected int getCurrentTab() {
        return currentTab;
    }

    /**
     * Bound to the sub tab by NearListFragment_ViewBinding; a value at or below 0 switches to 1,
     * anything else to 0, then the list reloads.
     */
    @OnClick(R.id.f_base_tab_list_tab_sub)
    public void onClickSort() {
        if (selectSortValue <= 0) {
            setListSortMode(1);
        } else {
            setListSortMode(0);
        }
        onRefresh();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is stored first so onActivityCreated restores this tab later, then it is
        // turned into a sex filter.
        prefSetting.setCurrentNearTab(position);
        setListTypeMode(position);
        onRefresh();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * @param currentTab 여성, 남자, 전체
     * -1 picks a default tab from the login sex code
     */
    private void setListTypeMode(int currentTab) {
        if(currentTab == -1) {
            //setup default listtype
            PrefLogin prefLogin = new PrefLogin(getContext());
            // Compares the login code with one fixed code: an equal code selects tab 1, any other
            // code selects tab 0.
            if(prefLogin.getLoginSexCode().equals("001001001")) {
                currentTab = 1;
            } else {
                currentTab = 0;
            }
        }
        this.currentTab = currentTab;
        if(this.currentTab != -1) {
            // Tabs 0 and 1 send a fixed sex code each and tab 2 sends an empty string; any other
            // index leaves the manager's filter as it was.
            switch (currentTab) {
                case 0:
                    nearManager.setSearchTypeSex("006001001");
                    break;
                case 1:
                    nearManager.setSearchTypeSex("006001002");
                    break;
                case 2:
                    nearManager.setSearchTypeSex("");
                    break;
            }
        }
    }

    /**
     * Receives each page from NearListManager and appends it to nearItems, the list the adapter
     * reads.
     */
    NearListManager.NearListListener onNearListner = new NearListManager.NearListListener() {
        @Override
        public void getList(ArrayList<NearItem> items) {
            try {
                if (isScrollBottomStartAddList) {
                    isScrollBottomStartAddList = false;
                }

                // A page shorter than 50 ends paging: a page of 49 sets isListEnd, a page of 50
                // leaves it open.
                if (items.size() < 50) {
                    isListEnd = true;
                }

                // skip items up to and including the last one already shown
                int start = 0;
                // Only the last shown member id is looked for; for example a list ending in id 7
                // and a page [5, 7, 9] appends only 9, while a page without id 7 is appended
                // whole.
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
                // Called after the append so the list view gets the new total.
                shownListView(true, nearItems.size());
            } catch (Exception e) {
                Logger.e(TAG, "getList exception - " + e.getLocalizedMessage());
            }
        }

        @Override
        public void onError(String message) {
            try {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onEvent(Object result) {
        // Removes the first item whose member id matches; returning right after the remove keeps
        // the for-each loop from going on over a changed list.
        if(result instanceof OnRefuseEvent) {
            long refuseId = ((OnRefuseEvent) result).getTargetIdx();
            for(NearItem nearItem : nearItems) {
                if(nearItem.getMemberId() == refuseId) {
                    nearItems.remove(nearItem);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
