/*
 * Runs a one-to-one live chat screen between the logged-in member and one other member, opened
 * through a static launcher that packs both members' identifiers into intent extras. onCreate
 * unpacks them, builds the list adapter over the shared messageItems list, listens on the login
 * member's own Firebase message node, and starts enter and exit tracking whose events come back
 * through onEvent. Outgoing text and uploaded photos are written to the other member's message
 * node and appended locally, while incoming ones are appended only when newer than the entry time.
 * Leaving goes through a confirmation dialog in finish(), which tears everything down and sets
 * chatReleased so onDestroy does not repeat the cleanup.
 */
package com.lorraren.atloves.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.lorraren.atloves.BaseSinchActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.adapter.ChatLiveChattingAdapter;
import com.lorraren.atloves.constants.ImageManager;
import com.lorraren.atloves.constants.ListItemViewUtils;
import com.lorraren.atloves.data.ChatLive;
import com.lorraren.atloves.data.FireBase.ChatEnter;
import com.lorraren.atloves.data.FireBase.ChatMessage;
import com.lorraren.atloves.data.FireBase.ChatOut;
import com.lorraren.atloves.data.FireBase.ChatRequest;
import com.lorraren.atloves.eventbus.OnChatLiveFirebaseEventListener;
import com.lorraren.atloves.manager.ChatLiveFirebaseManager;
import com.lorraren.atloves.manager.ChatLiveServerManager;
import com.lorraren.atloves.manager.FireBaseManager;
import com.lorraren.atloves.model.UploadImageHelper;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.rest.model.AlltalkRestUploadFile;
import com.lorraren.atloves.rest.model.RestMember;
import com.lorraren.atloves.ui.dialog.ChatContentMenuDialog;
import com.lorraren.atloves.ui.widget.ChatAlertView;
import com.lorraren.atloves.util.Logger;
import com.lorraren.atloves.util.StringUtils;
import com.telviria.starryskyimagepickerlib.TedRxBottomPicker;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * One activity instance holds one conversation; both members' identifiers are fixed at creation
 * and never change afterwards.
 */
public class ChatLiveChattingActivity extends BaseSinchActivity {

    private final static String TAG = ChatLiveChattingActivity.class.getSimpleName();

    /**
     * Each key is written by the private launcher and read back in onCreate, so a key renamed in
     * one place must be renamed in the other.
     */
    private static final String BUNDLE_ROOM_IDX = "bundle.room.idx";
    private static final String BUNDLE_LOGIN_CHAT_IDX = "bundle.LoginMember.ChatIdx";
    private static final String BUNDLE_LOGIN_MEMBER_IDX = "bundle.LoginMember.idx";
    private static final String BUNDLE_LOGIN_MEMBER_NICK = "bundle.LoginMember.nick";
    private static final String BUNDLE_LOGIN_MEMBER_AGE = "bundle.LoginMember.age";
    private static final String BUNDLE_LOGIN_MEMBER_SEX = "bundle.LoginMember.sex";
    private static final String BUNDLE_OTHER_CHAT_IDX = "bundle.OtherMember.ChatIdx";
    private static final String BUNDLE_OTHER_MEMBER_IDX = "bundle.OtherMember.idx";
    private static final String BUNDLE_OTHER_MEMBER_NICK = "bundle.OtherMember.nick";
    private static final String BUNDLE_OTHER_MEMBER_AGE = "bundle.OtherMember.age";
    private static final String BUNDLE_OTHER_MEMBER_SEX = "bundle.OtherMember.sex";
    private static final String BUNDLE_OTHER_MEMBER_PHOTO = "bundle.LoginMember.photo";

    /**
     * The other member is passed before the login member here, but the private launcher takes the
     * login member's values first, so the order is swapped on the way through.
     */
    public static final void launcher(Activity activity, long roomIdx, ChatLive.Room other, ChatLive.Room login) {
        launcher(activity,
                roomIdx,
                login.ChatIdx,
                login.MemberIdx,
                login.MemberNickname,
                login.MemberAge,
                login.MemberSexCode,
                other.ChatIdx,
                other.MemberIdx,
                other.MemberNickname,
                other.MemberAge,
                other.MemberSexCode,
                other.MemberPhoto);
    }

    /**
     * Used when answering a chat request: the room index and the other member's details come from
     * the request, and the age is narrowed to int by the cast.
     */
    public static final void launcher(Activity activity, ChatRequest chatRequest, ChatLive.Room loginMember){
        launcher(activity,
                chatRequest.getMemberRoomIdx(),
                loginMember.ChatIdx,
                loginMember.MemberIdx,
                loginMember.MemberNickname,
                loginMember.MemberAge,
                loginMember.MemberSexCode,
                chatRequest.getChatIdx(),
                chatRequest.getMemberIdx(),
                chatRequest.getMemberNickname(),
                (int) chatRequest.getMemberAge(),
                chatRequest.getMemberSexCode(),
                chatRequest.getMemberPhoto());
    }

    /**
     * Every value goes into one Bundle on an explicit intent, and the new activity is started from
     * the caller's activity.
     */
    private static void launcher(Activity activity, long roomIdx,  long loginChatIdx, long loginMemberIdx, String loginMemberNick, int loginMemberAge, String loginMemberSex, long otherChatIdx, long otherMemberIdx, String otherMemberNick, int otherMemberAge, String otherMemberSex, String otherMemberPhoto) {
        Intent intent = new Intent(activity, ChatLiveChattingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(BUNDLE_ROOM_IDX, roomIdx);
        bundle.putLong(BUNDLE_LOGIN_CHAT_IDX, loginChatIdx);
        bundle.putLong(BUNDLE_LOGIN_MEMBER_IDX, loginMemberIdx);
        bundle.putString(BUNDLE_LOGIN_MEMBER_NICK, loginMemberNick);
        bundle.putInt(BUNDLE_LOGIN_MEMBER_AGE, loginMemberAge);
        bundle.putString(BUNDLE_LOGIN_MEMBER_SEX, loginMemberSex);
        bundle.putLong(BUNDLE_OTHER_CHAT_IDX, otherChatIdx);
        bundle.putLong(BUNDLE_OTHER_MEMBER_IDX, otherMemberIdx);
        bundle.putString(BUNDLE_OTHER_MEMBER_NICK, otherMemberNick);
        bundle.putInt(BUNDLE_OTHER_MEMBER_AGE, otherMemberAge);
        bundle.putString(BUNDLE_OTHER_MEMBER_SEX, otherMemberSex);
        bundle.putString(BUNDLE_OTHER_MEMBER_PHOTO, otherMemberPhoto);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * These views are null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.a_chatlive_chat_listview) ListView aChatliveChatListview;
    @BindView(R.id.a_chatlive_chat_bottom_input_edittext) EditText aChatliveChatBottomInputEdittext;
    @BindView(R.id.a_chatlive_chat_bottom_input_legnth) TextView aChatliveChatBottomInputLegnth;
    @BindView(R.id.a_chatlive_chat_bottom_input_send) TextView aChatliveChatBottomInputSend;
    @BindView(R.id.a_chatlive_chat_bottom_input_photo) ImageButton aChatliveChatBottomInputPhoto;
    @BindView(R.id.a_chatlive_chat_bottom_input_side_layout) FrameLayout aChatliveChatBottomInputSideLayout;
    @BindView(R.id.a_chatlive_chat_bottom_input_layout) LinearLayout aChatliveChatBottomInputLayout;

    @BindView(R.id.a_chatlive_chat_alert_layout) ChatAlertView aChatliveChatAlertLayout;

    @BindView(R.id.a_chatlive_chat_bottom_input_temp_image_view) ImageView aChatliveChatInputTempImageView;
    @BindView(R.id.a_chatlive_chat_bottom_input_temp_image_layout) FrameLayout aChatliveChatInputTempLayout;

    /**
     * Wraps the same messageItems instance, so each add or clear on that list is followed by
     * notifyDataSetChanged.
     */
    private ChatLiveChattingAdapter mAdapter;

    private ChatLiveFirebaseManager chatModel;

    /**
     * Points at the login member's own message node; sends and the out record reach the other
     * member's nodes through getRoot().
     */
    private Firebase mFirebaseRef;
    /**
     * Kept so the exact listener can be removed in finish() or onDestroy.
     */
    private ValueEventListener mMessageChangeListener;
    private String firebasePath;


    private long currentRoomIdx;

    private long loginChatIdx;
    /**
     * Final so the adapter and this activity always share one list.
     */
    private final ArrayList<ChatMessage> messageItems = new ArrayList<>();
    private long loginMemberIdx;
    private String loginMemberNick;
    private int loginMemberAge;
    private String loginMemberSex;

    private long otherMemberIdx;
    private String otherMemberNick;
    private int otherMemberAge;
    private String otherMemberSex;
    private String otherMemberPhoto;

    private UploadImageHelper uploadImageHelper;

    private long otherChatIdx;

    /**
     * Whole seconds since the epoch; compared directly with RegDate and ChatOutTime, so both
     * filters hold only if those values use the same unit.
     */
    private long currentEnterTime;

    /**
     * Set by whichever teardown runs first, so the listener removal and tracking unbind happen
     * once.
     */
    private boolean chatReleased;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        setCheckFinishFlag(false);

        // The toolbar is set up with a blank title first; the title is replaced once the other
        // member's nickname and age are read.
        initTopbar("");

        // Integer division drops the milliseconds, for example 5123 ms gives 5.
        currentEnterTime = System.currentTimeMillis() / 1000;

        SettingPreference settingPreference = new SettingPreference(this);
        // Set back to false in the confirmed branch of finish() or in onDestroy().
        settingPreference.setChatLiveOnlineState(true);

        // The activity expects to be started through launcher; without extras getExtras returns
        // null and the reads below throw.
        Bundle bundle = getIntent().getExtras();

        currentRoomIdx = bundle.getLong(BUNDLE_ROOM_IDX);

        loginChatIdx = bundle.getLong(BUNDLE_LOGIN_CHAT_IDX);
        loginMemberIdx = bundle.getLong(BUNDLE_LOGIN_MEMBER_IDX);
        loginMemberNick = bundle.getString(BUNDLE_LOGIN_MEMBER_NICK);
        loginMemberAge = bundle.getInt(BUNDLE_LOGIN_MEMBER_AGE);
        loginMemberSex = bundle.getString(BUNDLE_LOGIN_MEMBER_SEX);

        otherChatIdx = bundle.getLong(BUNDLE_OTHER_CHAT_IDX);
        otherMemberIdx = bundle.getLong(BUNDLE_OTHER_MEMBER_IDX);
        otherMemberNick = bundle.getString(BUNDLE_OTHER_MEMBER_NICK);
        otherMemberAge = bundle.getInt(BUNDLE_OTHER_MEMBER_AGE);
        otherMemberSex = bundle.getString(BUNDLE_OTHER_MEMBER_SEX);
        otherMemberPhoto = bundle.getString(BUNDLE_OTHER_MEMBER_PHOTO);

        // The title combines the other member's nickname and age.
        String name = ListItemViewUtils.getNameAndAge(this, otherMemberNick, otherMemberAge);
        initTopbar(name);

        chatModel = ChatLiveFirebaseManager.getInstance();


        // The adapter receives the other member's nickname, sex and photo; tapping that member's
        // profile image opens their profile screen.
        mAdapter = new ChatLiveChattingAdapter(this, loginMemberIdx, otherMemberNick, otherMemberSex, otherMemberPhoto, messageItems, new ChatLiveChattingAdapter.OnChattingItemClickListener() {
            @Override
            public void onClickOtherProfileImage(int position, ChatMessage messageObject) {
                ProfileDetailActivity.launcher(ChatLiveChattingActivity.this, otherMemberIdx, otherMemberNick, otherMemberAge, 0, "");
            }
        });
        aChatliveChatListview.setBackgroundColor(getMainLightColor());
        aChatliveChatListview.setAdapter(mAdapter);

        uploadImageHelper = new UploadImageHelper(this, "001002006");

        // The other side writes into this node, mirroring sendMessage, which writes into the other
        // member's node.
        firebasePath = FireBaseManager.getMessagePath(loginChatIdx, loginMemberIdx);
        mFirebaseRef = new Firebase("https://chat-db.example/" + firebasePath);

        Timber.v("firebase path - " + firebasePath);

        // A value listener delivers the whole node each time it changes, and each snapshot is read
        // as one message, since every send replaces the node with a single message.
        mMessageChangeListener = mFirebaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Timber.v("firebase valueEvent - " + dataSnapshot.getValue());

                // A missing child gives a null value, so toString or the casts throw; the catch
                // drops that snapshot and logs it, which also covers an empty node on first
                // attach.
                try {
                    ChatMessage chatObject = new ChatMessage();
                    // The casts assume Firebase returns these numbers as Long and the flag as
                    // Boolean.
                    chatObject.setChatIdx((long) dataSnapshot.child("ChatIdx").getValue());
                    chatObject.setMemberIdx((long) dataSnapshot.child("MemberIdx").getValue());
                    chatObject.setMessageIdx(dataSnapshot.child("MessageIdx").getValue().toString());
                    chatObject.setMessageContent(dataSnapshot.child("MessageContent").getValue().toString());
                    chatObject.setMessagePhoto(dataSnapshot.child("MessagePhoto").getValue().toString());
                    chatObject.setMessagePhotoSize(dataSnapshot.child("MessagePhotoSize").getValue().toString());
                    chatObject.setRegDate((long) dataSnapshot.child("RegDate").getValue());
                    chatObject.setSystemMessage((boolean) dataSnapshot.child("SystemMessage").getValue());

                    // only messages sent after entering this room are shown
                    if(chatObject.getRegDate() > currentEnterTime) {
                        // The test is strict: with entry time 5, a message stamped 5 is skipped
                        // and one stamped 6 is shown.
                        messageItems.add(chatObject);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Timber.e("firebase chat_request change error - " + e.getLocalizedMessage());
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                Timber.e("firebase error - " + firebaseError.getMessage());

            }
        });

        // The three calls below start the entry and exit tracking whose events arrive in onEvent.
        // They are undone in finish(), or in onDestroy(), with matching unbind and remove calls.
        chatModel.bindLoginMemberEnterListener(loginChatIdx, loginMemberIdx);
        chatModel.setOtherEnterChat(loginChatIdx, loginMemberIdx, otherChatIdx, otherMemberIdx);
        chatModel.getOtherOutBind(loginChatIdx, loginMemberIdx);

        // This waiting notice is the first list item; it is cleared when the other member's enter
        // event arrives.
        String format = getString(R.string.text_msg_chatlive_chatting_enter_waiting);
        String message = String.format(format, otherMemberNick);
        addSystemMessage(message);
    }

    /**
     * The back arrow calls finish(), so leaving always goes through the confirmation dialog.
     */
    private void initTopbar(String title) {
        getToolbar().setNavigationIcon(R.drawable.ic_top_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setTopTitle(title);
    }




    @Override
    protected int getLayoutResource() {
        return R.layout.a_chatlive_chatting;
    }

    /**
     * Nothing closes until the positive button is pressed; the negative button only dismisses the
     * dialog and the chat keeps running.
     */
    @Override
    public void finish() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.text_chatlive_out_title))
                .setMessage(getString(R.string.text_chatlive_out_message))
                .setPositiveButton(getString(android.R.string.yes), (dialog, ok) -> {
                    dialog.dismiss();

                    // The message listener is removed first so no late snapshot touches the list
                    // while the screen shuts down.
                    mFirebaseRef.removeEventListener(mMessageChangeListener);

                    // Tells the server and the other member that this member has left.
                    stopChatting();

                    chatModel.unbindLoginMemberEnterListener(loginChatIdx, loginMemberIdx);
                    chatModel.getOtherOutUnbind(loginChatIdx, loginMemberIdx);
                    chatModel.removeOtherEnterChat(otherChatIdx, otherMemberIdx);
                    // Only this teardown clears the message node under the other member's path;
                    // onDestroy leaves it.
                    chatModel.removeChatMessage(otherChatIdx, otherMemberIdx);

                    SettingPreference settingPreference = new SettingPreference(ChatLiveChattingActivity.this);
                    settingPreference.setChatLiveOnlineState(false);
                    // Set before superFinish so the onDestroy that follows skips its own cleanup.
                    chatReleased = true;

                    // superFinish does the actual close; calling finish() here would just open the
                    // dialog again.
                    superFinish();
                }).setNegativeButton(getString(android.R.string.no), (dialog, noButtonClicked) -> dialog.dismiss()).show();
    }

    @Override
    protected void onDestroy() {
        // Covers destruction without the dialog; this path removes listeners and clears the online
        // state but sends no server stop and no out record.
        if (!chatReleased) {
            chatReleased = true;
            mFirebaseRef.removeEventListener(mMessageChangeListener);
            chatModel.unbindLoginMemberEnterListener(loginChatIdx, loginMemberIdx);
            chatModel.getOtherOutUnbind(loginChatIdx, loginMemberIdx);
            chatModel.removeOtherEnterChat(otherChatIdx, otherMemberIdx);
            new SettingPreference(this).setChatLiveOnlineState(false);
        }
        super.onDestroy();
    }


    /**
     * Opens the content menu for the other member; only its picture and report entries act here.
     */
    @OnClick(R.id.a_chatlive_chat_bottom_input_photo)
    public void onClickInputPhotoDialog() {
        ChatContentMenuDialog dialog = new ChatContentMenuDialog(ChatLiveChattingActivity.this, otherMemberIdx, new ChatContentMenuDialog.OnSelectMenuListener() {
            @Override
            public void onClickPicture() {
                // Without write-storage permission the picker is not shown.
                if(!checkPermissionWriteStorage()){
                    return;
                }

                TedRxBottomPicker.Companion.Builder builder = TedRxBottomPicker.Companion.with(ChatLiveChattingActivity.this);
                builder.setPeekHeight(300);
                builder.setNoSelectButtonVisible(false);
                builder.hasCrop(false);
                // The picker hands back its result as a Single that emits once.
                Single<TedRxBottomPicker.PickImageEntity> singleObservable = builder.show();
                singleObservable.subscribe(new SingleObserver<TedRxBottomPicker.PickImageEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(TedRxBottomPicker.PickImageEntity value) {
                        // A null URI means nothing was picked, so no preview or upload starts.
                        if(value.getUri()==null){
                            return;
                        }
                        // The preview stays visible during the upload and is hidden and cleared on
                        // success and on error.
                        aChatliveChatInputTempLayout.setVisibility(View.VISIBLE);
                        ImageManager.setImageUri(aChatliveChatInputTempImageView, value.getUri());
                        // The upload result supplies the photo value and size string that
                        // sendImageFile puts into the message.
                        uploadImageHelper.uploadImage(value.getFilePath(), new UploadImageHelper.OnUploadImageListener() {
                            @Override
                            public void onSuccess(AlltalkRestUploadFile model, String photo, String photoSize) {
                                sendImageFile(photo, photoSize);
                                aChatliveChatInputTempLayout.setVisibility(View.INVISIBLE);
                                aChatliveChatInputTempImageView.setImageDrawable(null);
                            }

                            @Override
                            public void onError(String message) {
                                Toast.makeText(ChatLiveChattingActivity.this, message, Toast.LENGTH_SHORT).show();
                                aChatliveChatInputTempLayout.setVisibility(View.INVISIBLE);
                                aChatliveChatInputTempImageView.setImageDrawable(null);
                            }

                            @Override
                            public void onProgress(int bytesWritten) {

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
            public void onClickReport() {
                // Opens the report screen for the other member.
                ReportActivity.launcherReport(ChatLiveChattingActivity.this, "001002006", otherMemberIdx, otherMemberNick);
            }

            @Override
            public void onClickBlock() {

            }

            @Override
            public void onClickCallVideo() {

            }

            @Override
            public void onClickCallVoice() {

            }
        });

        dialog.showChatLiveDialog();
    }


    /**
     * Reads the EditText itself rather than the callback arguments, so the count always matches
     * the current field contents.
     */
    @OnTextChanged(R.id.a_chatlive_chat_bottom_input_edittext)
    public void onTextChangedInputMessage(CharSequence text, int start, int before, int count) {
        String inputText = aChatliveChatBottomInputEdittext.getText().toString();
        int length = inputText.length();
        // The side layout is shown only while there is text, and hidden again when the field is
        // emptied.
        if (length > 0) {
            aChatliveChatBottomInputSideLayout.setVisibility(View.VISIBLE);
        } else {
            aChatliveChatBottomInputSideLayout.setVisibility(View.GONE);
        }

        // The counter shows the current length against 500, for example "hello" gives "5/500";
        // this method only displays it.
        aChatliveChatBottomInputLegnth.setText(length + "/500");
    }

    @OnClick(R.id.a_chatlive_chat_bottom_input_send)
    public void onClickSendMessage() {
        String message = aChatliveChatBottomInputEdittext.getText().toString();
        // Blank input is rejected with a toast, and the field is left unchanged.
        if (StringUtils.isNullOrBlank(message)) {
            Toast.makeText(ChatLiveChattingActivity.this, getString(R.string.text_error_empty_content), Toast.LENGTH_SHORT).show();
            return;
        }

        sendTextMessage(message);
        // Clearing the field fires onTextChangedInputMessage, which hides the side layout and
        // resets the counter to "0/500".
        aChatliveChatBottomInputEdittext.setText("");
    }

    /**
     * The server stop is requested first, then the out record is written to Firebase for the other
     * member to see.
     */
    private void stopChatting(){
        stopChattingServer();

        stopChatFirebase();
    }

    private void stopChatFirebase(){
        // This local firebasePath shadows the field; it targets the other member's out node, not
        // this screen's message node.
        String firebasePath = FireBaseManager.getOutPath(otherChatIdx, otherMemberIdx);
        ChatOut chatOut = new ChatOut(loginChatIdx, loginMemberIdx);
        // setValue replaces whatever out record was stored at that node.
        mFirebaseRef.getRoot().child(firebasePath).setValue(chatOut.getFirebaseObject());
    }

    /**
     * The result is only logged; the activity closes whether or not the request succeeds.
     */
    private void stopChattingServer() {
        ChatLiveServerManager chatLiveServerManager = new ChatLiveServerManager(this);
        chatLiveServerManager.stopChatLiveChatting(currentRoomIdx, new Callback<RestMember.DropResult>() {
            @Override
            public void success(RestMember.DropResult updateResponse, Response response) {
                Logger.v(TAG, "stopChattingServer success - " + response.toString());
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
                Logger.v(TAG, "stopChattingServer error - network error");
            }
        });
    }




    /**
     * Each outgoing message is stamped with the login member's chat and member identifiers.
     */
    private void sendTextMessage(String text){
        ChatMessage chatObject = new ChatMessage(loginChatIdx, loginMemberIdx);
        chatObject.setMessageContent(text);
        sendMessage(chatObject);
    }

    private void sendImageFile(String photo, String photoSize){
        ChatMessage chatObject = new ChatMessage(loginChatIdx, loginMemberIdx);
        chatObject.setMessagePhoto(photo);
        chatObject.setMessagePhotoSize(photoSize);
        sendMessage(chatObject);
    }

    /**
     * The listener in onCreate watches the login member's own node, not the one written here, so
     * the sent message is appended locally to show it.
     */
    private void sendMessage(ChatMessage chatObject){
        String firebasePath = FireBaseManager.getMessagePath(otherChatIdx, otherMemberIdx);
        // setValue replaces the whole node, so the other side receives each message as a fresh
        // value of that node.
        mFirebaseRef.getRoot().child(firebasePath).setValue(chatObject.getFirebaseObject());

        Timber.v("request firebase path - " + firebasePath);

        messageItems.add(chatObject);
        mAdapter.notifyDataSetChanged();
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Events from the Firebase manager arrive here; only those whose chat and member identifiers
     * match the other member are handled.
     */
    @Override
    public void onEvent(Object event) {
        super.onEvent(event);

        if(event instanceof OnChatLiveFirebaseEventListener.ChatEnterEvent) {
            OnChatLiveFirebaseEventListener.ChatEnterEvent chatEnterEvent = (OnChatLiveFirebaseEventListener.ChatEnterEvent) event;
            ChatEnter chatEnter = chatEnterEvent.getChatEnter();

            if(chatEnter.getChatIdx() == otherChatIdx && chatEnter.getMemberIdx() == otherMemberIdx) {
                // Clearing drops the waiting notice and anything shown before, so the list
                // restarts with the enter notice.
                messageItems.clear();
                String format = getString(R.string.text_msg_chatlive_chatting_enter);
                String message = String.format(format, otherMemberNick);
                addSystemMessage(message);
            }
        } else if(event instanceof OnChatLiveFirebaseEventListener.ChatOutEvent) {
            OnChatLiveFirebaseEventListener.ChatOutEvent chatOutEvent = (OnChatLiveFirebaseEventListener.ChatOutEvent) event;
            ChatOut chatOut = chatOutEvent.getChatOut();
            // This test is inclusive: with entry time 5, an exit stamped 5 is still shown, unlike
            // a message stamped 5.
            if(chatOut.getChatIdx() == otherChatIdx && chatOut.getMemberIdx() == otherMemberIdx && chatOut.getChatOutTime() >= currentEnterTime) {
                String format = getString(R.string.text_msg_chatlive_chatting_exit);
                String message = String.format(format, otherMemberNick);
                addSystemMessage(message);
            }
        }
    }

    /**
     * System notices are added to the local list only and are never written to Firebase.
     */
    private void addSystemMessage(String message) {
        ChatMessage chatObject = new ChatMessage(loginChatIdx, loginMemberIdx);
        chatObject.setSystemMessageText(message);
        messageItems.add(chatObject);
        mAdapter.notifyDataSetChanged();
    }

}
