package com.lorraren.atloves.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorraren.atloves.BaseFragment;
import com.lorraren.atloves.R;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.lorraren.atloves.ui.pages.adsVideo.AdsVideoActivity;
import com.lorraren.atloves.ui.widget.ListTabView;
import com.lorraren.atloves.util.Logger;

/**
 * Base for swipe-to-refresh lists with a tab bar. Subclasses supply the first-page and next-page
 * loads, and they must clear isScrollBottomStartAddList and set isListEnd when a page arrives.
 */
public abstract class BaseTabListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener {
    private final static String TAG = BaseTabListFragment.class.getSimpleName();
    @BindView(R.id.f_base_tab_list_tab)
    ListTabView fTab;
    @BindView(R.id.f_base_tab_list_recyclerview)
    RecyclerView fRecyclerview;
    @BindView(R.id.f_base_tab_list_swiperefresh)
    SwipeRefreshLayout fSwiperefresh;
    @BindView(R.id.f_base_tab_list_progress)
    ProgressBar fProgress;
    @BindView(R.id.f_base_tab_list_empty)
    TextView fEmpty;
    @BindView(R.id.f_base_tab_list_tab_subbox)
    CheckBox fTabSubbox;
    @BindView(R.id.f_base_tab_list_tab_sub)
    FrameLayout fTabSub;
    @BindView(R.id.f_base_tab_list_parent)
    FrameLayout fTabListParent;

    @BindView(R.id.f_base_tab_list_fab_2_layout)
    FrameLayout fTabListFAB2;
    @BindView(R.id.f_base_tab_list_fab_2_image)
    ImageView fTabListFAB2ImageView;

    @BindView(R.id.f_base_tab_list_fab3)
    ImageView fTabListFAB3;

    DividerItemDecoration dividerItemDecoration;
    RecyclerView.LayoutManager linearLayoutManager;

    protected abstract void getListInit();

    protected abstract void getListAdd();

    protected abstract String getEmptyText();

    protected abstract String[] getTabTitles();

    protected abstract int getListSize();

    protected abstract int getCurrentTab();

    protected abstract boolean isLinearLayoutManagerFlag();

    /**
     * Set when a next page is requested; no further page is requested until a subclass clears it.
     */
    boolean isScrollBottomStartAddList = false;
    boolean isListEnd = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.v(TAG, "test - onCreateView");
        View view = inflater.inflate(R.layout.f_base_tab_list, container, false);
        ButterKnife.bind(this, view);
        // Needed for subclasses' onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.v(TAG, "test - onActivityCreated");
        // Decoration and layout manager are created here, so subclasses must use them only after
        // calling super.
        dividerItemDecoration = new DividerItemDecoration(getActivity(), 1);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        fSwiperefresh.setOnRefreshListener(this);
        fRecyclerview.setLayoutManager(linearLayoutManager);
        fRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = 0;
                int totalItemCount = 0;
                int firstVisibleItem = 0;

                // GridLayoutManager extends LinearLayoutManager, so both branches read the same
                // values.
                if (isLinearLayoutManagerFlag()) {
                    LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) BaseTabListFragment.this.linearLayoutManager);
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                } else {
                    GridLayoutManager linearLayoutManager = ((GridLayoutManager) BaseTabListFragment.this.linearLayoutManager);
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                }

                if (!isScrollBottomStartAddList && !isListEnd) {
                    if (totalItemCount > 0) {
                        // A list that fits on one screen never asks for more.
                        if (totalItemCount > visibleItemCount) {
                            // Example: 50 items, 8 on screen, first visible at 42; 8 + 42 = 50
                            // reaches the total, so the next page is requested once.
                            if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                                Log.v(TAG, "add list!!!!!");
                                isScrollBottomStartAddList = true;
                                getListAdd();
                            }
                        }
                    }
                }
            }

        });
        fTab.setAdapter(getTabTitles());
        fTab.setOnSelectItemListener(this);
        fTabListFAB3.setVisibility(View.VISIBLE);
        fTabListFAB3.setOnClickListener(view -> AdsVideoActivity.Companion.launch(requireActivity()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.v(TAG, "getCurrentTab - " + fTab.getCurrentTab());
        Logger.v(TAG, "getCurrentTab - " + getCurrentTab());
        // Brings the tab bar back in line with the subclass's saved tab.
        fTab.setCurrentTab2(getCurrentTab());
        // An empty list is fully reloaded on resume; a filled one is only shown again.
        if (getListSize() == 0) {
            onRefresh();
        } else {
            shownListView(true, getListSize());
        }
    }

    @Override
    public void onRefresh() {
        // The spinner stays on until a subclass calls shownListView(true, ...).
        fSwiperefresh.setRefreshing(true);
        shownListView(false, 0);
        fEmpty.setVisibility(View.GONE);
        getListInit();
    }

    protected void shownListView(boolean shown, int size) {
        shownListView(shown, size, true);
    }

    protected void shownListView(boolean shown, int size, boolean isAnimation) {
        // The views are null after unbind, so replies that arrive later do nothing.
        if (fSwiperefresh != null) {
            setShownPage(shown, fProgress, fRecyclerview, isAnimation);
            // The refresh spinner is on exactly while the list is hidden.
            fSwiperefresh.setRefreshing(!shown);
            if (shown) {
                fEmpty.setText(getEmptyText());
                // The empty text is shown only when the list is shown with no items.
                if (size > 0) {
                    fEmpty.setVisibility(View.GONE);
                } else {
                    fEmpty.setVisibility(View.VISIBLE);
                }
            } else {
                fEmpty.setVisibility(View.GONE);
            }
        }
    }

}
