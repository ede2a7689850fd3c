/*
 * Shows one defrag with its reply thread and carries out the drawer menu's actions. The screen
 * starts either with a full DefragItem as an extra, shown at once, or with only an index, in which
 * case loadDetail fetches it. Both paths end in setDefragItem, which fills the views and sets up
 * the member drawer. Replies come from DefragmentReplyListManager into replyListener and are
 * appended in rising index order. A text or photo reply goes through addReply, which reloads the
 * newer replies on success. The drawer fragment calls the NavigationDrawerCallbacks methods, which
 * act on defragIdx through DefragmentManager.
 */
package com.lorraren.atloves.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lorraren.atloves.BaseSinchActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.adapter.DefragReplyListAdapter;
import com.lorraren.atloves.constants.ApiErrorCode;
import com.lorraren.atloves.constants.ImageManager;
import com.lorraren.atloves.data.DefragItem;
import com.lorraren.atloves.data.DefragReplyItem;
import com.lorraren.atloves.eventbus.OnEventRefresh;
import com.lorraren.atloves.manager.DefragmentManager;
import com.lorraren.atloves.manager.DefragmentReplyListManager;
import com.lorraren.atloves.model.UploadImageHelper;
import com.lorraren.atloves.rest.model.AlltalkRestUploadFile;
import com.lorraren.atloves.rest.model.BaseRestCallback;
import com.lorraren.atloves.rest.model.RestDefrag;
import com.lorraren.atloves.ui.fragments.DefragDetailNavigationDrawerFragment;
import com.telviria.starryskyimagepickerlib.TedRxBottomPicker;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * One defrag: its content, the replies with a reply box, and the member drawer with the owner's
 * menu (re-register, hide, edit, delete).
 */
public class DefragDetailViewActivity extends BaseSinchActivity implements DefragDetailNavigationDrawerFragment.NavigationDrawerCallbacks {
    /**
     * launcer writes both keys: the index always, and the item only when launched with a
     * DefragItem.
     */
    private static final String BUNDLE_DEFRAG_IDX = "bundle.defrag.idx";
    private static final String BUNDLE_DEFRAG_ITEM = "bundle.defrag.item";

    private DrawerLayout drawerLayout;
    private DefragDetailNavigationDrawerFragment drawerFragment;
    private TextView nickView;
    private TextView contentView;
    private ImageView photoView;
    private ListView replyListView;
    private EditText replyEdit;
    private TextView replySend;
    private ProgressBar replyProgress;

    private long defragIdx;
    /**
     * This is null until setDefragItem runs, either from the intent or from loadDetail.
     */
    private DefragItem defragItem;
    /**
     * Reply indexes rise strictly from first to last; loadReplies and replyListener both read the
     * last element as the newest.
     */
    private final ArrayList<DefragReplyItem> replyItems = new ArrayList<>();
    private DefragReplyListAdapter replyAdapter;
    private DefragmentReplyListManager replyManager;

    public static void launcer(Activity activity, DefragItem item) {
        Intent intent = new Intent(activity, DefragDetailViewActivity.class);
        intent.putExtra(BUNDLE_DEFRAG_IDX, item.getDefragIdx());
        intent.putExtra(BUNDLE_DEFRAG_ITEM, item);
        activity.startActivity(intent);
    }

    public static void launcer(Activity activity, String idx) {
        Intent intent = new Intent(activity, DefragDetailViewActivity.class);
        // idx must be a decimal number, e.g. "42" gives 42; anything else makes Long.parseLong
        // throw NumberFormatException.
        intent.putExtra(BUNDLE_DEFRAG_IDX, Long.parseLong(idx));
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_defrag_detail_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCheckFinishFlag(false);
        showBackFinishButton();

        drawerLayout = findViewById(R.id.a_defrag_detail_drawer);
        drawerFragment = (DefragDetailNavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.a_defrag_detail_navigation_drawer);
        nickView = findViewById(R.id.a_defrag_detail_nick);
        contentView = findViewById(R.id.a_defrag_detail_content);
        photoView = findViewById(R.id.a_defrag_detail_photo);
        replyListView = findViewById(R.id.a_defrag_detail_reply_list);
        replyEdit = findViewById(R.id.a_defrag_detail_reply_edit);
        replySend = findViewById(R.id.a_defrag_detail_reply_send);
        replyProgress = findViewById(R.id.a_defrag_detail_reply_progress);
        ImageButton replyPhoto = findViewById(R.id.a_defrag_detail_reply_photo);

        findViewById(R.id.a_defrag_detail_members).setOnClickListener(v -> {
            // The drawer is set up once the defrag is known.
            if (defragItem != null) drawerFragment.openDrawerLayout();
        });
        replySend.setOnClickListener(v -> {
            String message = replyEdit.getText().toString();
            // Blank text sends nothing, and non-blank text is sent untrimmed.
            if (!message.trim().isEmpty()) addReply(message, null);
        });
        replyPhoto.setOnClickListener(v -> showSelectPictureDialog());

        defragIdx = getIntent().getLongExtra(BUNDLE_DEFRAG_IDX, 0);
        DefragItem item = (DefragItem) getIntent().getSerializableExtra(BUNDLE_DEFRAG_ITEM);

        replyAdapter = new DefragReplyListAdapter(this, replyItems);
        replyListView.setAdapter(replyAdapter);
        replyManager = new DefragmentReplyListManager(this);
        // replyListener is assigned by its field initializer, which runs before onCreate, so init
        // receives a non-null listener; loadReplies below then calls getList.
        replyManager.init(defragIdx, replyListener);

        // A passed item skips the detail request; in both cases the replies load without waiting
        // for the detail.
        if (item != null) {
            setDefragItem(item);
        } else {
            loadDetail();
        }
        loadReplies();
    }

    private void loadDetail() {
        new DefragmentManager(this).getDetail(defragIdx, new Callback<RestDefrag.ListResult>() {
            @Override
            public void success(RestDefrag.ListResult result, Response response) {
                List<DefragItem> items = result.getSAllTalkItems();
                // If no defrag matches this index, the screen closes with a message; otherwise
                // only the first result is used.
                if (items == null || items.isEmpty()) {
                    showToast(getString(R.string.text_msg_error_not_read_data));
                    superFinish();
                    return;
                }
                setDefragItem(items.get(0));
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
                // On failure an error message shows and the screen stays open with defragItem
                // still null.
                ApiErrorCode.showErrorMessage(DefragDetailViewActivity.this, error.getLocalizedMessage());
            }
        });
    }

    private void setDefragItem(DefragItem item) {
        defragItem = item;

        setTopTitle(item.getDefragTitle());
        nickView.setText(item.getNickNameWithAge(this));
        contentView.setText(item.getDefragContent());

        final String photoUrl = item.getDefragPhoto();
        // An empty URL hides the image. Any other URL shows a thumbnail that, when tapped, opens
        // ImageViewActivity with that URL.
        if (photoUrl.isEmpty()) {
            photoView.setVisibility(View.GONE);
        } else {
            photoView.setVisibility(View.VISIBLE);
            ImageManager.setImageUrl(photoView, photoUrl, ImageManager.ImageType.THUMBNAIL);
            photoView.setOnClickListener(v -> ImageViewActivity.launcher(DefragDetailViewActivity.this, photoUrl));
        }

        // The drawer gets this defrag before its member list is requested.
        drawerFragment.setUp(R.id.a_defrag_detail_navigation_drawer, drawerLayout, item);
        drawerFragment.getDefragJoinMemberList();
    }

    /**
     * Asks for the replies after the last one shown, so the first call loads them all.
     */
    private void loadReplies() {
        // Example: an empty list asks from INIT_PAGE; if the last reply shown has index 57, it
        // asks from 58.
        int lastReplyIdx = replyItems.isEmpty() ? DefragmentReplyListManager.INIT_PAGE : replyItems.get(replyItems.size() - 1).getReplyIdx() + 1;
        replyManager.getList(lastReplyIdx);
    }

    /**
     * This is declared as a field, so it is built with the activity and is ready for
     * replyManager.init in onCreate.
     */
    private final DefragmentReplyListManager.DefragReplyListListener replyListener = new DefragmentReplyListManager.DefragReplyListListener() {
        @Override
        public void getList(ArrayList<DefragReplyItem> list) {
            // An empty or null result changes neither the list nor the scroll position.
            if (list == null || list.isEmpty()) return;

            // Reloads overlap when a reply goes out before the last reload returned, so only
            // replies newer than the last one shown are added.
            for (DefragReplyItem r : list) {
                // Example: with replies shown up to 57, a result of 56, 57, 58 adds only 58; each
                // item must be above the newest one kept so far.
                if (replyItems.isEmpty() || r.getReplyIdx() > replyItems.get(replyItems.size() - 1).getReplyIdx()) replyItems.add(r);
            }
            replyAdapter.notifyDataSetChanged();
            // Scrolls to the newest reply after each non-empty load.
            replyListView.setSelection(replyItems.size() - 1);
        }

        @Override
        public void onError(String message) {
            // Reply-list errors only show a toast, and the list keeps what it had.
            showToast(message);
        }
    };

    private void addReply(final String message, final AlltalkRestUploadFile uploadFile) {
        // Send stays disabled until the request answers, so the button cannot send the same text a
        // second time in the meantime.
        replySend.setEnabled(false);
        new DefragmentManager(this).addReply(defragIdx, message, uploadFile, new Callback<RestDefrag.WriteReplyResult>() {
            @Override
            public void success(RestDefrag.WriteReplyResult result, Response response) {
                // The button is re-enabled on every response, including a failed result code, and
                // in that case the typed text stays.
                replySend.setEnabled(true);
                if (ApiErrorCode.checkSuccessResultCode(DefragDetailViewActivity.this, result, true)) {
                    // Only a text reply clears the box; a photo reply leaves any typed text in
                    // place.
                    if (uploadFile == null) replyEdit.setText("");
                    // Reloads from after the last shown reply, so only newer replies are fetched
                    // and appended.
                    loadReplies();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
                // On a network failure the button is re-enabled and the text kept, so the user can
                // send again.
                replySend.setEnabled(true);
                ApiErrorCode.showErrorMessage(DefragDetailViewActivity.this, error.getLocalizedMessage());
            }
        });
    }

    private void showSelectPictureDialog() {
        // Nothing opens when checkPermissionWriteStorage returns false.
        if (!checkPermissionWriteStorage())
            return;

        TedRxBottomPicker.Companion.with(this).show()
                .subscribe(new SingleObserver<TedRxBottomPicker.PickImageEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(TedRxBottomPicker.PickImageEntity result) {
                        // A pick without a uri does nothing.
                        if (result.getUri() == null) return;

                        // The photo is uploaded first and then posted by addReply with an empty
                        // message; the progress bar covers only the upload.
                        replyProgress.setVisibility(View.VISIBLE);
                        new UploadImageHelper(DefragDetailViewActivity.this, UploadImageHelper.FILE_TYPE_DEFRAG)
                                .uploadImage(result.getFilePath(), new UploadImageHelper.OnUploadImageListener() {
                                    @Override
                                    public void onSuccess(AlltalkRestUploadFile uploadFile, String fileUrl, String fileSize) {
                                        replyProgress.setVisibility(View.GONE);
                                        addReply("", uploadFile);
                                    }

                                    @Override
                                    public void onError(String error) {
                                        // The progress bar hides whether the upload succeeds or
                                        // fails.
                                        replyProgress.setVisibility(View.GONE);
                                        showToast(error);
                                    }

                                    @Override
                                    public void onProgress(int progress) {
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                    }
                });
    }

    @Override
    public void onDefragReRegister() {
        // The drawer closes before the request starts, so it closes even when the request fails.
        drawerFragment.closeDrawerLayout();
        // The result is not read and the screen does not change; failures are only logged.
        new DefragmentManager(this).rankUp(defragIdx, new Callback<RestDefrag.SetHidenResult>() {
            @Override
            public void success(RestDefrag.SetHidenResult result, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
            }
        });
    }

    @Override
    public void onDefragHide() {
        new DefragmentManager(this).setDefragRoomHiden(defragIdx, new Callback<RestDefrag.SetHidenResult>() {
            @Override
            public void success(RestDefrag.SetHidenResult result, Response response) {
                // The button follows the hidden flag that the server returns.
                drawerFragment.setHiddenButton(result.getHiddenFlag());
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
            }
        });
    }

    @Override
    public void onDefragEdit() {
        // The edit screen opens a fresh detail screen when it saves, so this one closes.
        DefragRegisterActivity.launcherEdit(this, defragItem);
        superFinish();
    }

    @Override
    public void onDefragDelete() {
        // Deletion runs only after the user confirms with the positive button.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.text_delete_title))
                .setMessage(getString(R.string.text_defrag_detail_delete_check))
                .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteDefrag();
                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), null)
                .show();
    }

    private void deleteDefrag() {
        new DefragmentManager(this).delete(defragIdx, new Callback<BaseRestCallback>() {
            @Override
            public void success(BaseRestCallback result, Response response) {
                // Any successful response closes the screen with a message; a failure is only
                // logged and the screen stays open.
                showToast(getString(R.string.text_delete_complete));
                superFinish();
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
            }
        });
    }

    /**
     * The member adapter posts this after the owner blocks or unblocks a member.
     */
    public void onEvent(OnEventRefresh event) {
        // Other refresh types are ignored, as are events that arrive before the defrag is loaded.
        if (event.getRefreshType() == OnEventRefresh.TYPE_DEFRAG_LIST_MEMBER && defragItem != null) {
            drawerFragment.getDefragJoinMemberList();
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first, and only the next back press leaves the screen.
        if (drawerFragment.isDrawerOpen()) {
            drawerFragment.closeDrawerLayout();
        } else {
            super.onBackPressed();
        }
    }
}
