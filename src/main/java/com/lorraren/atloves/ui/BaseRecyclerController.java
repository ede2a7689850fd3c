/*
 * A base screen controller that inflates one shared layout holding a pull-to-refresh list, a
 * loading overlay and an empty-state panel. Subclasses supply getListInit for a full reload and
 * getListAdd for the next page. onViewBound wires the refresh listener to onRefresh and attaches a
 * scroll listener that calls getListAdd once the last item comes into view. The two protected
 * flags gate paging. The scroll listener sets isScrollBottomStartAddList, and nothing here clears
 * it, so another page loads only after a subclass sets it back to false and leaves isListEnd
 * false.
 */
package com.lorraren.atloves.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.lorraren.atloves.R;
import com.lorraren.atloves.util.Logger;

public abstract class BaseRecyclerController extends BaseController implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = BaseRecyclerController.class.getName();

    @BindView(R.id.base_recyclerview_recclerview)
    RecyclerView recclerview;
    @BindView(R.id.base_recyclerview_swiperefreshlayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.base_recyclerview_loading_layout)
    FrameLayout loadingLayout;
    @BindView(R.id.base_recyclerview_empty_text)
    TextView emptyTextView;
    @BindView(R.id.base_recyclerview_empty_layout)
    FrameLayout emptyLayout;

    private LinearLayoutManager layoutMng;

    protected boolean isScrollBottomStartAddList = false;
    protected boolean isListEnd = false;

    /**
     * Only the no-argument constructor turns on the options menu. The Bundle constructor leaves it
     * unchanged.
     */
    protected BaseRecyclerController() {
        setHasOptionsMenu(true);
    }

    protected BaseRecyclerController(Bundle args) {
        super(args);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.base_recyclerview,container,false);
    }

    @Override
    protected void onViewBound(@NonNull View v) {
        super.onViewBound(v);

        swipeRefreshLayout.setOnRefreshListener(this);

        // The scroll listener below reads this manager, so it must be created before the listener
        // can fire.
        layoutMng = new LinearLayoutManager(v.getContext());
        recclerview.setLayoutManager(layoutMng);
        recclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int v = layoutMng.getChildCount();
                int t = layoutMng.getItemCount();
                int p = layoutMng.findFirstVisibleItemPosition();

                Logger.v(TAG, "v : "+ v +", t : "+ t +", p : "+ p);

                // Paging stops while a page request is pending or once a subclass has marked the
                // list as ended.
                if (!isScrollBottomStartAddList && !isListEnd) {
                    if (t > 0) {
                        // This requires more items than are on screen, so a list that fits
                        // entirely on screen never asks for more.
                        if (t > v) {
                            // The bottom is reached when the visible count plus the first visible
                            // position covers the total. For example, v=10, p=40, t=50 gives 50 >=
                            // 50 and loads more, while p=39 gives 49 and does not.
                            if ((v + p) >= t) {
                                Logger.v(TAG, "add list!!!!!");
                                // The flag is set before getListAdd so that later scroll events
                                // during the request do not start duplicate page loads.
                                isScrollBottomStartAddList = true;
                                getListAdd();
                            }
                        }
                    }
                }
            }
        });
    }

    protected void setEmptyListText(String message) {
        emptyTextView.setText(message);
    }

    protected void shownLoadingProgress(boolean show) {
        // The negation of show is passed with the same two views that shownListView uses.
        // shownLoadingProgress(true) therefore equals shownListView(false, ...) with animation,
        // minus the refresh and empty-panel handling.
        setShownPage(!show, loadingLayout, recclerview, true);
    }

    protected RecyclerView getRecyclerView() {
        return recclerview;
    }

    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    protected void shownListView(boolean show, int listSize) {
        shownListView(show, listSize, true);
    }

    protected void shownListView(boolean show, int listSize, boolean animation) {
        // The bound views are null before binding and after unbinding, so calls made outside that
        // window do nothing.
        if (null != swipeRefreshLayout) {
            setShownPage(show, loadingLayout, recclerview, animation);
            // The refresh spinner runs whenever the list is hidden and stops once it is shown.
            swipeRefreshLayout.setRefreshing(!show);

            if (show) {
                String message = emptyTextView.getText().toString();
                setEmptyListText(message);

                // The empty panel appears only when the list is shown with a size of zero or less.
                // While the list is hidden, the panel stays hidden.
                if (listSize > 0)
                    emptyLayout.setVisibility(View.GONE);
                else
                    emptyLayout.setVisibility(View.VISIBLE);
            }
            else
                emptyLayout.setVisibility(View.GONE);
        }
    }

    protected abstract void getListInit();
    protected abstract void getListAdd();

    @Override
    public void onRefresh() {
        // The spinner is started, the list is hidden, the empty panel is cleared, and only then
        // does the subclass reload from the start.
        swipeRefreshLayout.setRefreshing(true);
        shownListView(false, 0);
        emptyLayout.setVisibility(View.GONE);
        getListInit();
    }
}
