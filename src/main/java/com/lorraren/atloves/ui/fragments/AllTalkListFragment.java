package com.lorraren.atloves.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorraren.atloves.R;
import com.lorraren.atloves.adapter.AllTalkAdapter;
import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.data.AllTalk;
import com.lorraren.atloves.data.MemberPointLevel;
import com.lorraren.atloves.eventbus.ActivityResultEvent;
import com.lorraren.atloves.eventbus.OnRefuseEvent;
import com.lorraren.atloves.manager.AllTalkListManager;
import com.lorraren.atloves.manager.AllTalkManager;
import com.lorraren.atloves.manager.ProfileManager;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.rest.model.BaseRestCallback;
import com.lorraren.atloves.rest.model.RestMember;
import com.lorraren.atloves.ui.AdapterActivity;
import com.lorraren.atloves.ui.AllTalkRegisterTalkActivity;
import com.lorraren.atloves.ui.PurchasePointActivity;
import com.lorraren.atloves.ui.SendGroupMessageActivity;
import com.lorraren.atloves.ui.dialog.ContentRefuseDialog;
import com.lorraren.atloves.ui.dialog.SendMessageDialog;
import com.lorraren.atloves.util.Logger;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Tab list of all-talk posts, loaded page by page; the tab position picks the distance mode sent
 * with each request.
 */
public class AllTalkListFragment extends BaseTabListFragment {
    private final static String TAG = AllTalkListFragment.class.getSimpleName();
    private SettingPreference prefSetting;

    private AllTalkListManager allTalkManager;

    private int viewMode = 0;

    private int currentTab;

    private MenuItem sendGroupMenuItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefSetting = new SettingPreference(getActivity());
        // Created before the views exist, so the distance and view modes set later in
        // onActivityCreated reach it before the first load.
        allTalkManager = new AllTalkListManager(getActivity(), onAllTalkListner);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setToolbarTitle(getString(R.string.tab_name1));
        fTabSub.setVisibility(View.GONE);
        initAdapter();
        // Must run after super.onActivityCreated, which creates the divider decoration that this
        // call removes and re-adds.
        setListViewMode(prefSetting.getViewModeAllTalk());
        // A stored tab of -1 is treated as tab 0.
        setListTypeMode(prefSetting.getCurrentAllTalkTab());

        fTabListFAB2ImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_event_double_coin));
        fTabListFAB2.setOnClickListener(view -> PurchasePointActivity.launcher(getActivity()));
    }

    private AllTalkAdapter adapter;
    AllTalkAdapter.OnItemClickListener onAdapterClickListener = new AllTalkAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, AllTalk item) {
            SendMessageDialog.sendAllTalkMessage(getActivity(), item.getMemberId(), item.getMemberNickName(), item.getMemberAge(), item.getDistance(), item.getMobileToken(), item.getAlltalkContent());
        }

        @Override
        public void onItemLongClick(View view, AllTalk item) {
            // A successful refuse reloads the list from the first page.
            ContentRefuseDialog.showTalkRefuseDialog(getActivity(), "001002001", item.getMemberId(), item.getMemberNickName(), item.getAlltalkContent(), new ContentRefuseDialog.OnResultListener() {
                @Override
                public void onSuccess() {
                    onRefresh();
                }

                @Override
                public void onCancel() {

                }
            });
        }

        @Override
        public void onItemDeleteClick(View view, AllTalk item) {
            AllTalkManager allTalkManager = new AllTalkManager(getActivity());
            allTalkManager.deleteAllTalk(item, new Callback<BaseRestCallback>() {
                @Override
                public void success(BaseRestCallback model, Response response) {
                    // The list reloads whatever the result; the snackbar is shown only when the
                    // server reports success.
                    onRefresh();
                    if (model.getResult()) {
                        // A result code of -1 means the delete went through; any other code gets
                        // the generic error text.
                        if (model.getResultCode() == -1) {
                            AppConstants.showSnackBar(getActivity(), fRecyclerview, getString(R.string.text_delete_complete));
                        } else {
                            AppConstants.showSnackBar(getActivity(), fRecyclerview, getString(R.string.text_error_unknown));
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Timber.e(error);
                    // The list also reloads after a failed delete.
                    onRefresh();
                }
            });
        }
    };

    private void initAdapter() {
        // A new adapter is built on every full reload and bound to the same alltalks list, so
        // later appends only need notifyDataSetChanged.
        adapter = new AllTalkAdapter(getActivity(), alltalks, viewMode, onAdapterClickListener);
        fRecyclerview.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the menu so the group-message item's review-mode visibility is checked again on
        // each resume.
        getActivity().invalidateOptionsMenu();
        checkMemberPointLevel();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_alltalk, menu);

        sendGroupMenuItem = menu.findItem(R.id.action_send_group_message);
        // hidden while the app is in review mode
        sendGroupMenuItem.setVisible(!new SettingPreference(getContext()).isReviewMode());
    }


    private final ArrayList<AllTalk> alltalks = new ArrayList<>();

    /**
     * Receives pages for both a full reload and a scroll-to-bottom load; both go through the same
     * append path.
     */
    AllTalkManager.AllTalkListListener onAllTalkListner = new AllTalkManager.AllTalkListListener() {
        @Override
        public void getList(ArrayList<AllTalk> list) {
            try {
                // Clearing the flag lets the base scroll listener ask for the next page again.
                if (isScrollBottomStartAddList) {
                    isScrollBottomStartAddList = false;
                }
                // A page with fewer than 50 entries is taken as the last one, and no further page
                // is requested until getListInit resets this.
                if (list.size() < 50) {
                    isListEnd = true;
                }

                int start = 0;
                // skip entries up to and including the last post already shown
                if (alltalks.size() > 0) {
                    // Example: shown ends with post 7 and the page holds 3, 7, 9; start becomes
                    // 2, so only 9 is added. If 7 is not in the page, the whole page is added.
                    long lastidx = alltalks.get(alltalks.size() - 1).getAlltalkIdx();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getAlltalkIdx() == lastidx) {
                            start = i + 1;
                            break;
                        }
                    }
                }
                for (int i = start; i < list.size(); i++) {
                    alltalks.add(list.get(i));
                }
                adapter.notifyDataSetChanged();

                shownListView(true, alltalks.size());
            } catch (Exception e ){
                Logger.e(TAG, "getList exception - " + e.getLocalizedMessage());
            }
        }

        @Override
        public void onError(String message) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_send_custom_search:
                AdapterActivity.launcher(getActivity(), 1200, new Bundle());
                break;
            case R.id.action_create_talk:
                AllTalkRegisterTalkActivity.launcher(getActivity());
                break;
            case R.id.action_send_group_message:
                SendGroupMessageActivity.launcher(getActivity());
                break;
            default:
                break;
        }
        // Every item, handled here or not, is passed on to the parent.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void getListInit() {
        // Clear, new adapter, then reset the end flag, so the first page fills an empty list and
        // paging can start again.
        alltalks.clear();
        initAdapter();
        isListEnd = false;
        allTalkManager.getInit();
    }

    @Override
    protected void getListAdd() {
        allTalkManager.getPlus();
    }

    @Override
    protected String getEmptyText() {
        return getActivity().getString(R.string.text_empty_alltalk);
    }

    @Override
    protected String[] getTabTitles() {
        return new String[]{getString(R.string.tab_talk_all), getString(R.string.tab_talk_location), getString(R.string.tab_talk_area), getString(R.string.tab_talk_near)};
    }

    @Override
    protected boolean isLinearLayoutManagerFlag() {
        // Must match the layout manager set in setListViewMode, because the base scroll listener
        // casts to the type this reports.
        return viewMode == 0 ? true : false;
    }

    @Override
    protected int getListSize() {
        return alltalks.size();
    }

    @Override
    protected int getCurrentTab() {
        return currentTab;
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof ActivityResultEvent) {
            ActivityResultEvent result = (ActivityResultEvent) event;
            onActivityResult(result.getRequestCode(), result.getResultCode(), result.getData());
        }

        if (event instanceof OnRefuseEvent) {
            // Every post by the refused member is removed.
            long targetIdx = ((OnRefuseEvent) event).getTargetIdx();
            for (int i = alltalks.size() - 1; i >= 0; i--) {
                if (alltalks.get(i).getMemberId() == targetIdx) {
                    alltalks.remove(i);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.v(TAG, "onActivityResult");
        // Request code 100 is the only result that causes a reload.
        if (requestCode == 100) {
            onRefresh();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The tab is stored first so it is restored on the next start, then the list reloads with
        // the new distance mode.
        prefSetting.setCurrentAllTalkTab(position);
        setListTypeMode(position);
        onRefresh();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void setListViewMode(int viewmode) {
        // grid view is disabled, the requested mode is ignored
        this.viewMode = 0;
        // The stored view mode is overwritten with 0 as well.
        prefSetting.setViewmodeAlltalkLinear(0);

        allTalkManager.setListViewMode(viewMode);
        // Removing before adding keeps repeated calls from stacking dividers.
        fRecyclerview.removeItemDecoration(dividerItemDecoration);
        if (viewMode == 0) {
            linearLayoutManager = new LinearLayoutManager(getActivity());
            fRecyclerview.setLayoutManager(linearLayoutManager);
            fRecyclerview.addItemDecoration(dividerItemDecoration);
        } else {
            linearLayoutManager = new GridLayoutManager(getActivity(), 2);
            fRecyclerview.setLayoutManager(linearLayoutManager);
        }
    }

    private void setListTypeMode(int tab) {
        // Tabs outside 0 to 3 change currentTab but keep the previous distance mode.
        if (tab == -1) tab = 0;
        this.currentTab = tab;
        if (tab == -1 || tab == 0) {
            allTalkManager.setDistanceMode("01");
        } else if (tab == 1) {
            allTalkManager.setDistanceMode("02");
        } else if (tab == 2) {
            allTalkManager.setDistanceMode("03");
        } else if (tab == 3) {
            allTalkManager.setDistanceMode("04");
        }
    }
    private void checkMemberPointLevel() {
        new ProfileManager().getMemberPointLevel(getContext(), new Callback<RestMember.MemberPointLevelResult>() {
            @Override
            public void success(RestMember.MemberPointLevelResult allTalk, Response response) {
                // Hidden on every successful reply; shown again only when point level is 0 and
                // level percent is above 0. A failed call leaves it unchanged.
                fTabListFAB2.setVisibility(View.GONE);
                if (allTalk != null && allTalk.jsonData != null) {
                    MemberPointLevel result = allTalk.jsonData;
                    if (result.getPointLevel() == 0 && result.getLevelPercent() > 0) {
                        fTabListFAB2.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
            }
        });
    }
}
