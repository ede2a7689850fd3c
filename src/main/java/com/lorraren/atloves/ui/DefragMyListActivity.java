/*
 * Shows the member's defrags in two tabs as a paged list fed by one DefragmentMyListManager, whose
 * listener appends each returned page to a shared item list. Choosing a tab or resuming the screen
 * calls loadList, which clears the list, resets the paging flags and asks the manager for the
 * first page of the chosen mode. Scrolling to the bottom asks for the next page. The isLoading and
 * isListEnd flags stop a new request while one is running, or after a short page has shown there
 * is nothing more. Tapping an item opens a join dialog for it.
 */
package com.lorraren.atloves.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorraren.atloves.BaseSinchActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.adapter.DefragListAdapter;
import com.lorraren.atloves.data.DefragItem;
import com.lorraren.atloves.manager.DefragmentManager;
import com.lorraren.atloves.manager.DefragmentMyListManager;
import com.lorraren.atloves.ui.dialog.JoinDefragmentDialog;
import com.lorraren.atloves.ui.widget.ListTabView;

import java.util.ArrayList;

/**
 * My defrags (tab 0) and the defrags I joined (tab 1), 20 per page.
 */
public class DefragMyListActivity extends BaseSinchActivity {

    /**
     * The listener treats any page with fewer items than this as the last one, so no more pages
     * are requested after it.
     */
    private static final int PAGE_SIZE = 20;

    private ListTabView tabView;
    private ProgressBar progressBar;
    private TextView emptyView;

    /**
     * The same list object is given to the adapter, so it is only cleared and appended to, never
     * replaced, and each change is followed by notifyDataSetChanged.
     */
    private final ArrayList<DefragItem> defragItems = new ArrayList<>();
    private DefragListAdapter adapter;
    private DefragmentMyListManager manager;
    /**
     * Mode that loadList hands to the manager; tab position 0 maps to LIST_MY_REGISTER and any
     * other position to LIST_MY_JOIN.
     */
    private int listMode = DefragmentMyListManager.LIST_MY_REGISTER;
    /**
     * True from the moment a request starts until the listener reports success or error; while
     * true the scroll listener asks for nothing.
     */
    private boolean isLoading = false;
    /**
     * Set once a page comes back short and cleared only by loadList, so paging stops until the
     * list is reloaded.
     */
    private boolean isListEnd = false;

    public static void launcher(Activity activity) {
        activity.startActivity(new Intent(activity, DefragMyListActivity.class));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_defrag_my_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCheckFinishFlag(false);
        showBackFinishButton();
        setTopTitle(getString(R.string.menu_defrag_mylist));

        tabView = findViewById(R.id.a_defrag_my_list_tab);
        RecyclerView recyclerView = findViewById(R.id.a_defrag_my_list_recyclerview);
        progressBar = findViewById(R.id.a_defrag_my_list_progress);
        emptyView = findViewById(R.id.a_defrag_my_list_empty);

        // Created before any loadList call can run, since onResume, which also calls loadList,
        // comes after onCreate.
        manager = new DefragmentMyListManager(this);

        adapter = new DefragListAdapter(this, defragItems, new DefragListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, DefragItem defragItem) {
                new JoinDefragmentDialog(DefragMyListActivity.this).show(defragItem);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // canScrollVertically(1) is false once the list cannot move further down, so the
                // last row is showing; with 20 items loaded and the bottom reached, getPlus asks
                // for page two. isLoading is raised before the call so the scroll events that
                // follow do not send duplicate requests.
                if (!isLoading && !isListEnd && !view.canScrollVertically(1)) {
                    isLoading = true;
                    manager.getPlus();
                }
            }
        });

        tabView.setAdapter(new String[]{
                getString(R.string.text_defrag_my_list_tab_my),
                getString(R.string.text_defrag_my_list_tab_join)
        });
        tabView.initTab(ListTabView.TAB_A);
        tabView.setOnSelectItemListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Switching tabs starts a fresh first-page load of the chosen mode and drops the
                // other tab's items.
                listMode = (position == 0) ? DefragmentMyListManager.LIST_MY_REGISTER : DefragmentMyListManager.LIST_MY_JOIN;
                loadList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads after returning from a detail screen, where a defrag may have been left or deleted.
        loadList();
    }

    /**
     * Puts the screen back into a loading state and requests page one. Items are cleared and the
     * adapter told first so rows from the other mode never linger. The empty text is hidden under
     * the spinner, and isListEnd is reset so paging can resume. isLoading holds off the scroll
     * listener until the first page arrives, and the listener is set on the manager before getInit
     * so the reply comes back here.
     */
    private void loadList() {
        defragItems.clear();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        isLoading = true;
        isListEnd = false;

        manager.setDefragType(listMode, listListener);
        manager.getInit();
    }

    /**
     * Receives every page, first or later, and appends it. Example: a first page of 20 leaves
     * paging open, and a later page of 7 sets isListEnd, so getPlus is not called again. The empty
     * text appears only when no items at all have arrived. On error only the flag and the spinner
     * are reset and the message is toasted; rows already shown stay.
     */
    private final DefragmentManager.DefragmentListListener listListener = new DefragmentManager.DefragmentListListener() {
        @Override
        public void getList(ArrayList<DefragItem> defrags) {
            isLoading = false;
            if (defrags.size() < PAGE_SIZE) {
                isListEnd = true;
            }
            defragItems.addAll(defrags);
            adapter.notifyDataSetChanged();

            progressBar.setVisibility(View.GONE);
            emptyView.setText(getString(R.string.text_empty_defrag));
            emptyView.setVisibility(defragItems.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onError(String error) {
            isLoading = false;
            progressBar.setVisibility(View.GONE);
            showToast(error);
        }
    };
}
