/*
 * Exercises MessageChatV3Activity, opened on a conversation that setUp creates by having a second
 * member send one message. Each test acts through the chat's views, menu items or dialogs. It then
 * polls the stub server's tables, the Firebase node, the toasts or the activity state until the
 * expected change shows. controller is kept so tests can pause the activity or save its state, and
 * chat is the activity it controls.
 */
package com.lorraren.atloves.messaging;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;

import com.firebase.client.Firebase;
import com.lorraren.atloves.AppTestSupport;
import com.lorraren.atloves.R;
import com.lorraren.atloves.ThisApp;
import com.lorraren.atloves.manager.FireBaseManager;
import com.lorraren.atloves.ui.ReportActivity;
import com.lorraren.atloves.ui.pages.messageChat.MessageChatV3Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.lorraren.atloves.AppTestSupport.http;
import static com.lorraren.atloves.AppTestSupport.shows;
import static com.lorraren.atloves.AppTestSupport.waitFor;
import static com.lorraren.atloves.messaging.Chats.confirm;
import static com.lorraren.atloves.messaging.Chats.idx;
import static com.lorraren.atloves.messaging.Chats.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One-to-one chat (MessageChatV3Activity): read with live refresh, send text and photo, friend, end, block, report, drawer. */
@RunWith(RobolectricTestRunner.class)
public class MessageChatTest {
    private String me, other;
    private ActivityController<MessageChatV3Activity> controller;
    private MessageChatV3Activity chat;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        Firebase.reset();
        other = AppTestSupport.signUp("device-of-another-member-1", "하늘", 1);
        me = Chats.me();
        Chats.send(other, me, "안녕하세요");
        controller = Chats.openChat(me, "안녕하세요");
        chat = controller.get();
    }

    /**
     * The text must be in the field before send is clicked, just as a user would type it first.
     */
    private void type(String text) {
        ((EditText) chat.findViewById(R.id.a_message_chat_bottom_input_edittext)).setText(text);
        chat.findViewById(R.id.a_message_chat_bottom_input_send).performClick();
    }

    @Test
    public void readsWithLiveRefreshThroughFirebase() throws Exception {
        // While the chat is resumed, the app's push-skip id holds this conversation's RoomIdx.
        assertEquals(rows("Box", "RoomMemberIdx", idx(me)).get(0).get("RoomIdx"), ThisApp.Companion.getPushSkipIdx());
        Chats.send(other, me, "지금 뭐 해요?");
        // Nothing on screen is touched after the send, so the wait passes only if the chat
        // refreshes by itself.
        waitFor("the new message", () -> shows(chat, "지금 뭐 해요?"));

        controller.pause();
        // Pausing the chat resets the push-skip id to an empty string.
        assertEquals("", ThisApp.Companion.getPushSkipIdx());
    }

    @Test
    public void sendsTextStoredAndSignalled() {
        type("반가워요");
        waitFor("my message in the chat", () -> shows(chat, "반가워요"));
        Map<String, Object> sent = rows("Message", "MessageContent", "반가워요").get(0);
        assertEquals(idx(me), Chats.num(sent, "SendMemberIdx"));
        assertEquals(idx(other), Chats.num(sent, "MemberIdx"));
        // The signal under the receiver's path must point at the stored message: messageOidx
        // equals the row's oid, and memberIdx is the sender's idx as a string, so idx 7 gives "7".
        Map<?, ?> signal = (Map<?, ?>) Chats.node(FireBaseManager.updateSendMessageValuePath(idx(other)));
        assertEquals(sent.get("oid"), signal.get("messageOidx"));
        assertEquals(String.valueOf(idx(me)), signal.get("memberIdx"));
    }

    @Test
    public void sendsPhotoFromTheChatMenu() throws Exception {
        // Camera and image permissions are granted first so the photo flow is not stopped by a
        // permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.a_message_chat_bottom_input_photo).performClick();
        // The photo button opens a list. Entry 0 leads to picking a photo, and entry 1, used in
        // blocksFromTheChatMenu, leads to blocking.
        Chats.item(0);
        AppTestSupport.pickPhoto(chat);
        // Photo messages are stored with MessageType_2 equal to 2, so exactly one such row shows
        // the photo was sent once.
        waitFor("the photo message on the server", () -> rows("Message", "MessageType_2", 2L).size() == 1);
        Map<String, Object> sent = rows("Message", "MessageType_2", 2L).get(0);
        assertEquals(idx(me), Chats.num(sent, "SendMemberIdx"));
        // The path of the stored MessagePhoto URL is fetched from the server, and a non-empty body
        // shows the upload was kept.
        assertTrue(http("GET", new java.net.URL(String.valueOf(sent.get("MessagePhoto"))).getPath()).length() > 0);
    }

    @Test
    public void addsFriendWithMemoThenRemoves() {
        Shadows.shadowOf(chat).clickMenuItem(R.id.action_msg_chat_favorite);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Chats.shown(dialog, EditText.class).setText("산책 친구");
        dialog.findViewById(R.id.d_default_apply_bt).performClick();
        waitFor("the friend on the server", () -> rows("Friend", "FriendContent", "산책 친구").size() == 1);
        waitFor("the friend toast", () -> chat.getString(R.string.text_set_friend_favorite).equals(ShadowToast.getTextOfLatestToast()));

        // The same menu item now removes the friend after a confirmation, because the friend is
        // already set.
        Shadows.shadowOf(chat).clickMenuItem(R.id.action_msg_chat_favorite);
        confirm();
        waitFor("the friend removed", () -> rows("Friend", "MemberIdx", idx(me)).isEmpty());
    }

    @Test
    public void endsTheConversation() {
        Shadows.shadowOf(chat).clickMenuItem(R.id.action_msg_chat_del);
        confirm();
        waitFor("the chat closed", chat::isFinishing);
        // Ending the conversation keeps the Box row but sets its UseFlag to 0.
        assertEquals(0L, Chats.num(rows("Box", "RoomMemberIdx", idx(me)).get(0), "UseFlag"));
    }

    @Test
    public void blocksFromTheChatMenu() {
        chat.findViewById(R.id.a_message_chat_bottom_input_photo).performClick();
        Chats.item(1);
        confirm();
        waitFor("the chat closed", chat::isFinishing);
        assertEquals(idx(other), Chats.num(rows("Block", "MemberIdx", idx(me)).get(0), "TargetIdx"));
    }

    @Test
    public void reopensWithItsDrawerAfterTheProcessEnded() {
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // Writing the saved bundle to a Parcel and reading it back keeps only what survives
        // serialisation, as when a screen is restored after its process was killed.
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        // The class loader is set so that app classes stored in the bundle can be read back.
        restored.setClassLoader(MessageChatV3Activity.class.getClassLoader());
        // The new activity gets the same intent plus the restored state and must show the
        // conversation again.
        MessageChatV3Activity again = Robolectric.buildActivity(MessageChatV3Activity.class, chat.getIntent()).setup(restored).get();
        waitFor("the conversation again", () -> shows(again, "안녕하세요"));
    }

    @Test
    public void drawerReportsAndRequestsHiddenPhotos() {
        chat.findViewById(R.id.v_chat_side_navi_chat_report).performClick();
        Intent report = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());

        chat.findViewById(R.id.p_profile_hidden_album_other_request_album).performClick();
        // The drawer's hidden-album request becomes a HiddenOrder row for this member, and the
        // toast that follows names the other member.
        waitFor("the request on the server", () -> rows("HiddenOrder", "OrderMemberIdx", idx(me)).size() == 1);
        waitFor("the request toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("하늘"));
    }
}
