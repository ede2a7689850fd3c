/*
 * Shows a pull-to-refresh list of board posts and opens a post's detail when a row is tapped.
 * onCreate reads the board type from the arguments set by newInstance and builds a
 * BoardListManager. onActivityCreated wires the adapter to the shared items list and registers the
 * result listener with the manager. A refresh clears the list and asks the manager for data; it
 * starts from a swipe, or from onResume while the list is empty. The listener then replaces the
 * items and stops the spinner, or shows a toast on error.
 */
package com.lorraren.atloves.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorraren.atloves.BaseFragment;
import com.lorraren.atloves.R;
import com.lorraren.atloves.adapter.BoardNotificationAdapter;
import com.lorraren.atloves.data.BoardItem;
import com.lorraren.atloves.manager.BoardListManager;
import com.lorraren.atloves.ui.BoardListActivity;

import java.util.ArrayList;

public class BoardListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key under which newInstance stores the board type that onCreate reads back.
     */
    private static final String BUNDLE_BOARD_TYPE = "bundleBoardType";

    public static final int BOARD_TYPE_NOTIFICATION = 1;

    @BindView(R.id.f_board_listview)
    ListView listView;

    @BindView(R.id.f_board_swipe_refreshlayout)
    SwipeRefreshLayout fBoardRefresh;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * keeps the same reference.
     */
    private final ArrayList<BoardItem> items = new ArrayList<>();
    private BoardNotificationAdapter adapter;

    private int mBoardType = -1;
    private BoardListManager mng;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment BoardListFragment.
     */
    public static BoardListFragment newInstance(int boardType) {
        BoardListFragment fragment = new BoardListFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_BOARD_TYPE, boardType);
        fragment.setArguments(args);
        return fragment;
    }

    public BoardListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Relies on the arguments bundle built by newInstance.
        mBoardType = getArguments().getInt(BUNDLE_BOARD_TYPE);
        mng = new BoardListManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.f_board, container, false);
        ButterKnife.bind(this, rootView);

        fBoardRefresh.setOnRefreshListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new BoardNotificationAdapter(getActivity(), R.layout.i_simple_board, items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A detail fragment is pushed only when the host is BoardListActivity, which
                // provides pushFragments; under any other host a tap does nothing.
                if(getActivity() instanceof BoardListActivity){
                    BoardItemViewFragment boardFragment = BoardItemViewFragment.newInstance(items.get(position));
                    ((BoardListActivity)getActivity()).pushFragments(boardFragment, true);
                }
            }
        });

        // Runs after the adapter is created, because the listener's callbacks call
        // adapter.notifyDataSetChanged.
        initBoardManager();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initBoardManager(){
        // Passes the notification board type constant and an empty string, together with the
        // result listener.
        mng.setInit(BOARD_TYPE_NOTIFICATION, "", listener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when no rows are held, so coming back to this screen keeps the existing rows
        // instead of reloading them.
        if (items.size() == 0) {
            onRefresh();
        }
    }

    private void getList(){
        // Empties the visible list before the request, so old rows are not shown while the new
        // ones load.
        items.clear();
        adapter.notifyDataSetChanged();
        mng.getInit();
    }

    /**
     * Callbacks from BoardListManager; getList clears items first, so a second result replaces the
     * first instead of being appended to it.
     */
    BoardListManager.OnResultListener listener = new BoardListManager.OnResultListener() {
        @Override
        public void getList(ArrayList<BoardItem> getItems) {
            items.clear();
            for(int i=0; i<getItems.size(); i++){
                items.add(getItems.get(i));
            }

            adapter.notifyDataSetChanged();
            fBoardRefresh.setRefreshing(false);
        }

        @Override
        public void onError(String msg) {
            fBoardRefresh.setRefreshing(false);
            // The fragment may be detached by the time an error arrives; the toast is skipped
            // then, but the spinner is still stopped.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onRefresh() {
        // Turns the spinner on here because onResume calls this without any swipe gesture.
        fBoardRefresh.setRefreshing(true);
        getList();
    }
}
