/*
 * Lists the items that can be bought for one live-chat room. launcher passes the room id as an
 * extra and starts the screen for a result. onCreate reads the id, wires an empty list to the
 * adapter and asks the server once for the items, and tapping an item opens
 * ChatLiveItemApplyDialog for that room. The progress bar hides on success and on failure, and a
 * failed request leaves the list empty with a network-error toast.
 */
package com.lorraren.atloves.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorraren.atloves.BaseSinchActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.adapter.ChatLiveItemAdapter;
import com.lorraren.atloves.constants.ApiErrorCode;
import com.lorraren.atloves.data.ChatLive;
import com.lorraren.atloves.manager.ChatLiveServerManager;
import com.lorraren.atloves.rest.model.RestAllChatLive;
import com.lorraren.atloves.ui.dialog.ChatLiveItemApplyDialog;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * The items a live-chat room can buy with points. A bought item ends this screen through
 * ChatLiveItemApplyDialog, and the room list reloads on request code 302.
 */
public class ChatLiveItemListActivity extends BaseSinchActivity {
    /**
     * Intent key for the room id, written by launcher and read in onCreate.
     */
    private static final String BUNDLE_CHAT_IDX = "bundle.chat.idx";
    public static final int REQUEST_CODE = 302;

    /**
     * This list is given to the adapter; results are added to this same list, followed by
     * notifyDataSetChanged.
     */
    private final ArrayList<ChatLive.Item> items = new ArrayList<>();
    private ChatLiveItemAdapter adapter;
    private ProgressBar progressBar;
    private long chatIdx;

    public static void launcher(Fragment fragment, long chatIdx) {
        Intent intent = new Intent(fragment.getActivity(), ChatLiveItemListActivity.class);
        intent.putExtra(BUNDLE_CHAT_IDX, chatIdx);
        // The result goes to the calling fragment's onActivityResult under REQUEST_CODE.
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_chat_live_item_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCheckFinishFlag(false);
        showBackFinishButton();
        setTopTitle(getString(R.string.text_chatlive_item_list_title));

        // A missing extra gives room id 0.
        chatIdx = getIntent().getLongExtra(BUNDLE_CHAT_IDX, 0);
        progressBar = findViewById(R.id.a_chat_live_item_list_progress);
        RecyclerView recyclerView = findViewById(R.id.a_chat_live_item_list_recyclerview);

        adapter = new ChatLiveItemAdapter(this, items, new ChatLiveItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ChatLive.Item item) {
                new ChatLiveItemApplyDialog(ChatLiveItemListActivity.this, chatIdx).showItemApplyDialog(item);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        new ChatLiveServerManager(this).getItems(new Callback<RestAllChatLive.ItemListResult>() {
            @Override
            public void success(RestAllChatLive.ItemListResult result, Response response) {
                progressBar.setVisibility(View.GONE);
                // Items are added only when the result code passes and the item list is not null;
                // otherwise the list stays empty.
                if (ApiErrorCode.checkSuccessResultCode(ChatLiveItemListActivity.this, result, true) && result.getItems() != null) {
                    // Results are appended to the list, which is still empty because the request
                    // runs once per onCreate.
                    items.addAll(result.getItems());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
                progressBar.setVisibility(View.GONE);
                showToast(getString(R.string.message_network_error));
            }
        });
    }
}
