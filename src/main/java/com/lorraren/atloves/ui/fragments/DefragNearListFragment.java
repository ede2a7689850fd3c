/*
 * Tabbed, paged list of nearby defrag items, built on BaseTabListFragment. The chosen tab is saved
 * in SettingPreference and mapped to a type code that DefragmentNearListManager uses for its
 * requests; picking a tab saves it, sets that code and refreshes. getListInit clears the list and
 * loads the first page, and getListAdd asks for the next page. The shared listener appends each
 * page and marks the end when a page is short. Tapping an item opens a join dialog, and the
 * toolbar menu opens the user's own list, a new defrag form or a group note form.
 */
package com.lorraren.atloves.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lorraren.atloves.R;
import com.lorraren.atloves.adapter.DefragListAdapter;
import com.lorraren.atloves.data.DefragItem;
import com.lorraren.atloves.manager.DefragmentManager;
import com.lorraren.atloves.manager.DefragmentNearListManager;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.ui.AllTalkRegisterTalkActivity;
import com.lorraren.atloves.ui.DefragMyListActivity;
import com.lorraren.atloves.ui.DefragRegisterActivity;
import com.lorraren.atloves.ui.dialog.JoinDefragmentDialog;

import java.util.ArrayList;

public class DefragNearListFragment extends BaseTabListFragment {

    private static final String TAG = "DefragNearListFragment";

    private DefragListAdapter adapter;
    private SettingPreference prefSetting;
    /**
     * Rows shown by the adapter; cleared on a fresh load and appended to by every page.
     */
    private final ArrayList<DefragItem> defragItems = new ArrayList<DefragItem>();
    private DefragmentNearListManager defragManager;
    /**
     * Index of the active tab, set by setListTypeMode and reported through getCurrentTab.
     */
    private int currentTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is a field initialised when the fragment is built, so it is already
        // non-null when handed to the manager here.
        defragManager = new DefragmentNearListManager(getActivity(), onAllTalkListner);
        prefSetting = new SettingPreference(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setToolbarTitle(getString(R.string.text_title_defragment));

        // Restores the saved tab before any load, so the first request uses that tab's type code.
        setListTypeMode(prefSetting.getCurrentDefragTab());

        adapter = new DefragListAdapter(getActivity(), defragItems, new DefragListAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, DefragItem defragItem) {
                JoinDefragmentDialog dialog = new JoinDefragmentDialog(getActivity());

                dialog.show(defragItem);
            }
        });

        fRecyclerview.setAdapter(adapter);
        fRecyclerview.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the options menu on every resume, so menu_defrag is inflated again through
        // onCreateOptionsMenu.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_defrag, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_defrag_mylist:
                DefragMyListActivity.launcher(getActivity());
                break;
            case R.id.action_write_defrag:
                DefragRegisterActivity.launcherNew(getActivity());
                break;
            case R.id.action_write_group_note:
                AllTalkRegisterTalkActivity.launcher(getActivity());
                break;
        }

        // Matched and unmatched ids alike return the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void getListInit() {
        defragItems.clear();
        adapter.notifyDataSetChanged();

        Log.v(TAG, "getListInit");

        // Reset so paging can continue after a refresh that follows a short last page.
        isListEnd = false;
        defragManager.getInit();
    }

    @Override
    protected void getListAdd() {
        // Asks the manager for the next page; results arrive through the same listener and are
        // appended.
        defragManager.getPlus();
    }

    @Override
    protected String getEmptyText() {
        return getActivity().getString(R.string.text_empty_defrag);
    }

    @Override
    protected String[] getTabTitles() {
        String[] list = new String[]{
                getString(R.string.tab_talk_all),
                getString(R.string.tab_talk_location),
                getString(R.string.tab_talk_area),
                getString(R.string.tab_talk_near)
        };

        return list;
    }

    @Override
    protected int getListSize() {
        return defragItems.size();
    }

    @Override
    protected int getCurrentTab() {
        return currentTab;
    }

    DefragmentManager.DefragmentListListener onAllTalkListner = new DefragmentManager.DefragmentListListener() {

        @Override
        public void getList(ArrayList<DefragItem> items) {
            try {
                if (isScrollBottomStartAddList) {
                    isScrollBottomStartAddList = false;
                }

                // A page with fewer than 50 items counts as the last one: 30 items sets isListEnd,
                // while exactly 50 leaves more pages to request.
                if (items.size() < 50) {
                    isListEnd = true;
                }

                // Appends rather than replaces, because getListInit has already cleared the list
                // for a fresh load.
                for (int i = 0; i < items.size(); i++) {
                    defragItems.add(items.get(i));
                }

                adapter.notifyDataSetChanged();

                shownListView(true, defragItems.size());
            } catch (Exception e) {
                // Any exception while handling a page is logged, and the list keeps whatever was
                // added before it.
                Log.e(TAG, "getList failed", e);
            }
        }

        @Override
        public void onError(String msg) {
            // On error only a toast is shown; isListEnd and the list are left as they were.
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Saves the tab first, so a later visit restores it in onActivityCreated.
        prefSetting.setCurrentDefragTab(position);
        setListTypeMode(position);
        onRefresh();
    }

    @Override
    protected boolean isLinearLayoutManagerFlag() {
        return true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void setListTypeMode(int position) {
        // No saved tab (-1) is tab 0, so the tab bar's fallback does not load the list again.
        if (position == -1) position = 0;
        currentTab = position;

        // Tab positions map to codes in order: 0 to "01", 1 to "02", 2 to "03", 3 to "04"; any
        // other position leaves the previous code in place.
        switch (position) {
            case -1:
            case 0:
                defragManager.setDefragType("01");
                break;
            case 1:
                defragManager.setDefragType("02");
                break;
            case 2:
                defragManager.setDefragType("03");
                break;
            case 3:
                defragManager.setDefragType("04");
                break;
        }
    }
}
