/*
 * Shows a paged list of questions. Page 1 loads on attach, and later pages load through getListAdd
 * from the base class. Each response is appended to a list the adapter reads directly. Tapping a
 * row pushes a detail controller for that question, and the menu's add action pushes an
 * add-question controller. A page with fewer than 30 new items marks the end of the list.
 */
package com.lorraren.atloves.ui.question;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.lorraren.atloves.R;
import com.lorraren.atloves.adapter.QuestionListAdapter;
import com.lorraren.atloves.data.QuestionItem;
import com.lorraren.atloves.manager.QuestionApiManager;
import com.lorraren.atloves.rest.model.AlltalkRestCallback;
import com.lorraren.atloves.ui.BaseRecyclerController;
import com.lorraren.atloves.util.Logger;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class QuestionListController extends BaseRecyclerController {

    private final String TAG = QuestionListController.class.getName();

    private QuestionApiManager questionApiManager;
    /**
     * Owned here and passed to the adapter by reference. It is changed only in the success
     * callback, followed by notifyDataSetChanged.
     */
    private final ArrayList<QuestionItem> items = new ArrayList<>();
    private QuestionListAdapter adapter;
    /**
     * Last requested page number. getListAdd pre-increments it, so from 1 the next request is for
     * page 2.
     */
    private int page = 1;

    public QuestionListController() {
        setHasOptionsMenu(true);
    }

    @Override
    protected void onAttach(View view) {
        // onAttach runs on every attach, including on return from a pushed detail screen. Each
        // time the adapter is rebuilt and page 1 is fetched again.
        setTitle();
        super.onAttach(view);
        questionApiManager = new QuestionApiManager(getActivity());
        initAdapter();

        getListInit();

        setEmptyListText(getActivity().getString(R.string.text_empty_question));
    }

    @Override
    protected void onViewBound(View view) {
        super.onViewBound(view);
    }

    private void initAdapter() {
        // Rows push a detail controller for the tapped item, sliding horizontally in both
        // directions.
        adapter = new QuestionListAdapter(getActivity(), items, (view, position, item) -> {
            getRouter().pushController(RouterTransaction.with(new QuestionDetailController(item.getQuestionIdx()))
                    .pushChangeHandler(new HorizontalChangeHandler())
                    .popChangeHandler(new HorizontalChangeHandler()));
        });
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        getRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        getRecyclerView().setAdapter(adapter);
    }

    /**
     * Walks up the parent controllers and stops at the first QuestionListController whose getTitle
     * is non-null.
     */
    protected void setTitle() {
        Controller controller = getParentController();
        while (controller != null) {
            if (controller instanceof QuestionListController) {
                QuestionListController listController = (QuestionListController)controller;
                if(listController.getTitle() != null) break;
            }
            controller = controller.getParentController();
        }
    }

    protected String getTitle() {
        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_question_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        if(itemId == R.id.action_add_question){
            // The add screen is pushed, and the item is still passed to super, whose result is
            // returned.
            getRouter().pushController(RouterTransaction.with(new QuestionAddController())
                    .pushChangeHandler(new HorizontalChangeHandler())
                    .popChangeHandler(new HorizontalChangeHandler()));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setEmptyListText(String message) {
        super.setEmptyListText(message);
    }

    @Override
    protected void getListInit() {
        // Going through reloadData resets page to 1, so paging restarts from the top.
        reloadData(1);
    }

    @Override
    protected void getListAdd() {
        reloadData(++page);
    }

    private void reloadData(int page) {
        this.page = page;
        shownLoadingProgress(true);

        // The callback reads the page parameter, not the field. A late response is therefore
        // judged by the page it asked for.
        questionApiManager.getList(page, new Callback<AlltalkRestCallback.QuestionListCallback>() {

            @Override
            public void success(AlltalkRestCallback.QuestionListCallback serverCallback, Response response) {
                Logger.v(TAG, "success");
                shownLoadingProgress(false);
                // Clearing this flag lets the base class start another load when the user reaches
                // the bottom.
                if (isScrollBottomStartAddList) isScrollBottomStartAddList = false;

                // Page 1 replaces the list; any other page appends.
                if (page == 1) items.clear();
                int previousSize = items.size();

                for (QuestionItem item : serverCallback.jsonData) {
                    items.add(item);
                }
                // Counts only this page's additions. For example, 12 new items end the list, while
                // exactly 30 allows one more request.
                if (items.size() - previousSize < 30) isListEnd = true;

                adapter.notifyDataSetChanged();
                // The adapter's basic item count decides whether the list or the empty text is
                // shown.
                shownListView(true, adapter.getBasicItemCount(), true);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the list and adapter stay as they were. Only the progress is hidden
                // and a toast is shown.
                Timber.e(error);
                Logger.v(TAG, "failure");
                shownLoadingProgress(false);
                Toast.makeText(getActivity(), "Network connect error", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
