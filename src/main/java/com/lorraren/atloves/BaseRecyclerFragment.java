/*
 * Provides a list screen built from one shared layout: a RecyclerView inside a SwipeRefreshLayout,
 * a loading overlay and an empty-state message. Views are bound in onCreateView and released in
 * onDestroyView, while the refresh listener, linear layout manager and scroll listener are
 * attached in onActivityCreated. Subclasses supply getListInit for a fresh load, triggered by
 * pull-to-refresh, and getListAdd for the next page, triggered when scrolling reaches the end.
 * They report results back through shownListView and the two protected flags.
 */
package com.lorraren.atloves;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorraren.atloves.util.Logger;

abstract public class BaseRecyclerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = BaseRecyclerFragment.class.getSimpleName();

    @BindView(R.id.base_recyclerview_recclerview)
    RecyclerView recclerview;

    @BindView(R.id.base_recyclerview_swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.base_recyclerview_loading_layout)
    FrameLayout loadingLayout;

    @BindView(R.id.base_recyclerview_empty_text)
    TextView emptyTextView;

    @BindView(R.id.base_recyclerview_empty_layout)
    public FrameLayout emptyLayout;

    /**
     * Set to true when a page load starts, so further scroll events do not request the same page
     * again. Nothing in this class clears it, so it has to be reset to false before another page
     * can be requested.
     */
    protected boolean isScrollBottomStartAddList = false;
    /**
     * Once set to true, this blocks getListAdd from the scroll listener until it is reset.
     */
    protected boolean isListEnd = false;

    private LinearLayoutManager layoutMng;

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View row = inflater.inflate(R.layout.base_recyclerview, container, false);
        unbinder = ButterKnife.bind(this, row);

        this.setHasOptionsMenu(true);
        // The empty state starts hidden until shownListView reports a count of zero.
        emptyLayout.setVisibility(View.GONE);
        return row;
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @CallSuper
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        swipeRefreshLayout.setOnRefreshListener(this);
        layoutMng = new LinearLayoutManager(getContext());
        recclerview.setLayoutManager(layoutMng);
        recclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // childCount is the number of item views currently laid out, roughly the ones on
                // screen.
                int visibleItemCount = layoutMng.getChildCount();
                int totalItemCount = layoutMng.getItemCount();
                int pastVisibleItems = layoutMng.findFirstVisibleItemPosition();

                Logger.v(TAG, "v : " + visibleItemCount + ", t : " + totalItemCount + ", p : " + pastVisibleItems);

                // The next page is requested only when no load is pending, the list has not ended,
                // and the items overflow the screen. Example: with 20 items, 8 laid out and the
                // first visible at 12, 8+12=20 >= 20, so getListAdd runs once. With 5 items all
                // visible, 5 > 5 is false and no page is requested.
                if (!isScrollBottomStartAddList && !isListEnd && totalItemCount > 0) {
                    if (totalItemCount > visibleItemCount) {
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            Logger.v(TAG, "add list!!!!!");
                            isScrollBottomStartAddList = true;
                            getListAdd();
                        }
                    }
                }
            }
        });
    }

    protected abstract void getListInit();
    protected abstract void getListAdd();

    protected void setEmptyListText(String string) {
        emptyTextView.setText(string);
    }

    protected void shownLoadingProgress(boolean shown) {
        // Passes !shown because setShownPage shows its first view when given false, so shown true
        // makes loadingLayout visible in place of the list.
        setShownPage(!shown, loadingLayout, recclerview, true);
    }

    protected RecyclerView getRecyclerView() {
        return recclerview;
    }

    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    protected void shownListView(boolean shown, int listCnt) {
        shownListView(shown, listCnt, true);
    }

    protected void shownListView(boolean shown, int listCnt, boolean effect) {
        // The null check covers calls after onDestroyView, when unbind has cleared the bound
        // fields.
        if(swipeRefreshLayout != null){
            setShownPage(shown, loadingLayout, recclerview, effect);
            // The refresh spinner stays on while loading and stops once the list is shown.
            swipeRefreshLayout.setRefreshing(!shown);
            if(shown){
                setEmptyListText(emptyTextView.getText().toString());
                // A listCnt of 0 shows the empty message, and any positive count hides it.
                if(listCnt > 0){
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Puts the screen back into the loading state before asking the subclass for a fresh first
        // page.
        swipeRefreshLayout.setRefreshing(true);
        shownListView(false, 0);
        emptyLayout.setVisibility(View.GONE);
        getListInit();
    }

}
