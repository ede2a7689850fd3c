/*
 * Drives the message-box tab of MainActivity against the stub server. setUp registers a second
 * member who sends one message to this device's member, so the box starts with one unread
 * conversation. messageTab opens the tab and waits for that message. Each test then acts on the
 * screen and checks both what is shown and the member's Box, Message or Member rows on the server.
 */
package com.lorraren.atloves.messaging;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.firebase.client.Firebase;
import com.lorraren.atloves.AppTestSupport;
import com.lorraren.atloves.MainActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.ui.pages.messageChat.MessageChatV3Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static com.lorraren.atloves.AppTestSupport.visibleTexts;
import static com.lorraren.atloves.AppTestSupport.waitFor;
import static com.lorraren.atloves.messaging.Chats.confirm;
import static com.lorraren.atloves.messaging.Chats.num;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The message box (tab 3, page 0): list, unread badge, Firebase refresh, open a conversation, mark all read, delete all, group message. */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {
    private String me, other;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        Firebase.reset();
        other = AppTestSupport.signUp("device-of-another-member-1", "하늘", 1);
        me = Chats.me();
        // This single message is what the box holds in every test; messageTab waits for its text.
        Chats.send(other, me, "안녕하세요");
    }

    private Map<String, Object> myBox() {
        // This takes the first Box row whose RoomMemberIdx is this member's idx, and setUp creates
        // exactly one conversation.
        return Chats.rows("Box", "RoomMemberIdx", Chats.idx(me)).get(0);
    }

    private MainActivity messageTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab("tab_c");
        waitFor("the conversation in the box", () -> visibleTexts(main.getWindow().getDecorView()).contains("안녕하세요"));
        return main;
    }

    @Test
    public void listBadgeAndOpenConversation() {
        MainActivity main = messageTab();
        // The "N" text is the unread badge that the row shows before the conversation is read.
        assertTrue(visibleTexts(main.getWindow().getDecorView()).contains("N"));

        Chats.shown(main.getWindow().getDecorView(), RecyclerView.class).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity chat = AppTestSupport.followNextActivity();
        assertTrue(chat instanceof MessageChatV3Activity);
        waitFor("the message in the chat", () -> visibleTexts(chat.getWindow().getDecorView()).contains("안녕하세요"));
        // Opening the conversation must clear NewFlag on the server row, so a value of 0 proves
        // the read was recorded.
        assertEquals(0, num(myBox(), "NewFlag"));
    }

    @Test
    public void aFirebaseSignalReloadsTheBox() throws Exception {
        MainActivity main = messageTab();
        // This send happens while the tab is already open, so the wait passes only if the row's
        // last message refreshes without the tab being reopened.
        Chats.send(other, me, "또 왔어요");
        waitFor("the new last message in the box", () -> visibleTexts(main.getWindow().getDecorView()).contains("또 왔어요"));
    }

    @Test
    public void markAllReadThenDeleteAll() {
        MainActivity main = messageTab();
        Shadows.shadowOf(main).clickMenuItem(R.id.action_msg_list_all_read);
        confirm();
        // Both conditions are polled together because the server update and the screen refresh can
        // finish in either order.
        waitFor("read on the server and on screen", () -> num(myBox(), "NewFlag") == 0
                && !visibleTexts(main.getWindow().getDecorView()).contains("N"));

        Shadows.shadowOf(main).clickMenuItem(R.id.action_msg_list_all_del);
        confirm();
        waitFor("the empty box", () -> visibleTexts(main.getWindow().getDecorView()).contains(main.getString(R.string.text_empty_normal_message)));
        // Delete all keeps the Box row but sets its UseFlag to 0, while the list switches to the
        // empty-box text.
        assertEquals(0, num(myBox(), "UseFlag"));
    }

    @Test
    public void groupMessageFromTheMenu() {
        MainActivity main = messageTab();
        // Points are read before sending so the charge can be checked as a difference; for
        // example, a member with 100 points must show 70 afterwards.
        long before = num(Chats.rows("Member", "MemberIdx", Chats.idx(me)).get(0), "MemberPoint");
        Shadows.shadowOf(main).clickMenuItem(R.id.action_send_group_message);
        Activity group = AppTestSupport.followNextActivity();
        ((RadioButton) group.findViewById(R.id.a_send_group_message_select_female)).setChecked(true);
        ((RadioButton) group.findViewById(R.id.a_send_group_message_select_near)).setChecked(true);
        group.findViewById(R.id.a_send_group_message_bt_send).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.d_write_note_edittext)).setText("근처 분들 반가워요");
        Chats.press(DialogInterface.BUTTON_POSITIVE);

        // The completion text is a format string, and filling it with "하늘" means the alert must
        // name the other member as a recipient.
        String done = String.format(group.getString(R.string.text_msg_group_send_message_complete), "하늘");
        waitFor("the sent alert", () -> Chats.dialogTexts().contains(done));
        assertEquals(Chats.idx(me), num(Chats.rows("Message", "MessageContent", "근처 분들 반가워요").get(0), "SendMemberIdx"));
        assertEquals(before - 30, num(Chats.rows("Member", "MemberIdx", Chats.idx(me)).get(0), "MemberPoint"));
    }
}
