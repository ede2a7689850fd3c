/*
 * Exercises the live-chat tab against the stub server and the Firebase client used in tests. setUp
 * places 하늘 in area channel 101 through the HTTP API, and each test logs me in with chosen
 * preferred channels and opens the tab. It then waits for ChatLiveService, started by the room
 * list, and sees both rooms listed. Requests and answers from 하늘's side are played by writing the
 * server first and then the Firebase node, after nextSecond. The app's own writes are read back
 * from Firebase paths built by FireBaseManager. openLiveTab and roomList must run in each test,
 * because tearDown uses both controller and service.
 */
package com.lorraren.atloves.live;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.firebase.client.Firebase;
import com.google.gson.Gson;
import com.lorraren.atloves.AppTestSupport;
import com.lorraren.atloves.MainActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.data.ChatLive;
import com.lorraren.atloves.data.FireBase.ChatAcceptance;
import com.lorraren.atloves.data.FireBase.ChatMessage;
import com.lorraren.atloves.data.FireBase.ChatRequest;
import com.lorraren.atloves.manager.ChatLiveFirebaseManager;
import com.lorraren.atloves.manager.FireBaseManager;
import com.lorraren.atloves.messaging.Chats;
import com.lorraren.atloves.service.ChatLiveService;
import com.lorraren.atloves.ui.ChatLiveChattingActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import static com.lorraren.atloves.AppTestSupport.http;
import static com.lorraren.atloves.AppTestSupport.visibleTexts;
import static com.lorraren.atloves.AppTestSupport.waitFor;
import static com.lorraren.atloves.messaging.Chats.idx;
import static com.lorraren.atloves.messaging.Chats.num;
import static com.lorraren.atloves.messaging.Chats.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Live chat (tab 0): channels, the room list, requests both ways through the Firebase tree, chatting, keep-alive. */
@RunWith(RobolectricTestRunner.class)
public class LiveChatTest {
    private String me, sky;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ChatLiveService service;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        // Reset before anyone signs up, so nodes written by an earlier test cannot satisfy
        // Chats.node lookups here.
        Firebase.reset();
        sky = AppTestSupport.signUp("device-of-another-member-1", "하늘", 1);
        // 하늘's app has entered 번개모임 / 서울 (area channel 101).
        http("POST", "/api/ChatLive/Channel", "Mid", sky, "GroupIdx", "1", "ChannelIdx", "101", "SubChannelIdx", "0");
        me = AppTestSupport.signUp(AppTestSupport.deviceId(), "별빛", 2);
    }

    /** The app is closed (the room list leaves the channel) and its process ends: the service no longer hears events. */
    @After
    public void tearDown() {
        // Pause, stop, then destroy, the same lifecycle order as closing the app.
        controller.pause().stop().destroy();
        EventBus.getDefault().unregister(service);
    }

    /** Logs in with these preferred channels (the profile's) and opens the live tab. */
    private void openLiveTab(long channel1, long channel2) throws Exception {
        // Edits the stored member row before login, so the session the app loads carries these
        // channels; (0, 0) leaves the choice to the wheel.
        Map<String, Object> m = rows("Member", "MemberIdx", idx(me)).get(0);
        m.put("ChatChannelIdx1", channel1);
        m.put("ChatChannelIdx2", channel2);
        AppTestSupport.login(me);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.switchTab("tab_new");
    }

    /** The room list is shown: Android creates the service the list started; both members' rows are listed. */
    private void roomList() throws Exception {
        // The service object exists only once the room list has started it, and tearDown
        // unregisters it from EventBus.
        service = Chats.startedService(ChatLiveService.class);
        Chats.until("both rooms listed", () -> Chats.row(root(), nick("하늘")) != null && Chats.row(root(), nick("별빛")) != null);
    }

    private View root() {
        return main.getWindow().getDecorView();
    }

    private String nick(String name) {
        // Returns "?" when no row text starts with the name yet, so Chats.row finds nothing and
        // the wait goes on.
        return visibleTexts(root()).stream().filter(t -> t.startsWith(name)).findFirst().orElse("?");
    }

    private static ChatLive.Room room(String mid) throws Exception {
        // Takes the first room of jsonData in the MemberRoom answer as the member's room.
        JSONObject r = new JSONObject(http("GET", "/api/ChatLive/MemberRoom", "Mid", mid)).getJSONArray("jsonData").getJSONObject(0);
        return new Gson().fromJson(r.toString(), ChatLive.Room.class);
    }

    private static long channel(String mid) {
        // Reads ChannelIdx from the member's first Room row, so it fails once that member has left
        // every room.
        return num(rows("Room", "MemberIdx", idx(mid)).get(0), "ChannelIdx");
    }

    /** Waits into the next second: the app counts Firebase answers only when they come after its own second. */
    private static void nextSecond() {
        // Whole seconds, so waiting past now can take up to just under one second.
        long now = System.currentTimeMillis() / 1000;
        waitFor("the next second", () -> System.currentTimeMillis() / 1000 > now);
    }

    /** Chooses 번개 모임 / 서울 on the wheel. */
    private void enterSeoul() {
        waitFor("the wheel", () -> main.findViewById(R.id.f_all_chat_live_menu_wheel) != null);
        ((ViewGroup) main.findViewById(R.id.f_all_chat_live_menu_wheel)).getChildAt(6).performClick(); // 번개 모임
        waitFor("the areas", () -> Chats.dialogTexts().contains("서울"));
        ListView areas = Chats.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The first area entry is clicked with a real row view, which the area dialog's item
        // handler receives.
        areas.performItemClick(areas.getAdapter().getView(0, null, areas), 0, 0);
    }

    /** Moves the clock on by one refresh cycle and waits for the session refreshed on the server (ConnectDate). */
    private void sessionRefreshed() {
        Map<String, Object> myRoom = rows("Room", "MemberIdx", idx(me)).get(0);
        // Zeroed first, so any later positive ConnectDate proves a refresh after this point and
        // not the one from entering.
        myRoom.put("ConnectDate", 0L);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor("the session refreshed", () -> num(myRoom, "ConnectDate") > 0);
    }

    @Test
    public void choosesAChannelOnTheWheelAndKeepsTheSessionAlive() throws Exception {
        openLiveTab(0, 0);
        enterSeoul();
        roomList();
        // Choosing 서울 on the wheel puts me in the same channel the setUp request gave 하늘.
        assertEquals(channel(sky), channel(me));
        assertTrue(visibleTexts(root()).containsAll(java.util.List.of("번개 모임", "서울", "서울 1")));
        sessionRefreshed();
    }

    @Test
    public void roomsLeftByEveryoneGoFromTheList() throws Exception {
        openLiveTab(1, 101);
        roomList();
        // RoomIdx 0 is sent for both members, and the list must then become empty.
        http("DELETE", "/api/ChatLive/Room", "Mid", sky, "RoomIdx", "0");
        http("DELETE", "/api/ChatLive/Room", "Mid", me, "RoomIdx", "0");
        Chats.until("the empty room list", () -> main.findViewById(R.id.f_chatlive_room_list_empty_layout).isShown());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.f_chatlive_room_list_recclerview)).getAdapter().getItemCount());
    }

    @Test
    public void aRoomLeftHearsNoRequestAndEnteringAgainKeepsTheSessionAlive() throws Exception {
        openLiveTab(1, 101);
        roomList();
        long channel = channel(me);
        // The server records the request and returns its RoomIdx before anything is written to
        // Firebase.
        long roomIdx = new JSONObject(http("POST", "/api/ChatLive/Request", "Mid", sky, "MemberIdx", String.valueOf(idx(me)))).getLong("RoomIdx");
        main.onBackPressed();
        // Leaving through back deletes my Room row, which is what makes the later Firebase request
        // go unheard.
        waitFor("the room left", () -> rows("Room", "MemberIdx", idx(me)).isEmpty());

        // 하늘's request arrives in the room just left.
        nextSecond();
        ChatLiveFirebaseManager.getInstance().sendChatRequest(new ChatRequest(roomIdx, "같이 얘기해요", room(sky)), channel, idx(me));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // idle() runs the queued main-thread work, so a missing dialog here means the request was
        // ignored, not yet pending.
        assertTrue(Chats.dialogTexts().stream().noneMatch(t -> t.endsWith("같이 얘기해요")));

        enterSeoul();
        Chats.until("the room entered again", () -> !rows("Room", "MemberIdx", idx(me)).isEmpty() && Chats.row(root(), nick("별빛")) != null);
        sessionRefreshed();
    }

    @Test
    public void anIncomingRequestCountsDown() throws Exception {
        openLiveTab(1, 101);
        roomList();
        long roomIdx = new JSONObject(http("POST", "/api/ChatLive/Request", "Mid", sky, "MemberIdx", String.valueOf(idx(me)))).getLong("RoomIdx");
        nextSecond();
        ChatLiveFirebaseManager.getInstance().sendChatRequest(new ChatRequest(roomIdx, "같이 얘기해요", room(sky)), channel(me), idx(me));
        // The incoming dialog starts at 30초; after three simulated seconds it is expected to read
        // 28초.
        waitFor("the incoming request", () -> Chats.dialogTexts().contains("30초"));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(Chats.dialogTexts().contains("28초"));
    }

    @Test
    public void requestsALiveChatAnsweredThroughFirebase() throws Exception {
        openLiveTab(1, 101);
        roomList();
        long channel = channel(me);
        // Points before asking, to check the 10-point charge once the request is sent.
        long before = num(rows("Member", "MemberIdx", idx(me)).get(0), "MemberPoint");

        Chats.row(root(), nick("하늘")).findViewById(R.id.i_chatlive_chat_layout).performClick();
        waitFor("the request dialog", () -> ShadowDialog.getLatestDialog() != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.d_request_livechat_edittext)).setText("같이 얘기해요");
        ShadowDialog.getLatestDialog().findViewById(R.id.d_request_livechat_bt_apply).performClick();

        // My request goes into 하늘's request node in my channel, holding my index and message.
        String requestPath = FireBaseManager.getRequestUrl(channel, idx(sky));
        waitFor("the request in 하늘's Firebase node", () -> Chats.node(requestPath) != null);
        Map<?, ?> request = (Map<?, ?>) Chats.node(requestPath);
        assertEquals(idx(me), request.get("MemberIdx"));
        assertEquals("같이 얘기해요", request.get("Message"));
        assertEquals(before - 10, num(rows("Member", "MemberIdx", idx(me)).get(0), "MemberPoint"));

        // 하늘's app accepts: the server first, then the answer in my acceptance node.
        long roomIdx = (Long) request.get("MemberRoomIdx");
        // Acceptance is recorded on the server before the Firebase answer, the order the app on
        // the other side keeps.
        http("PUT", "/api/ChatLive/Request", "Mid", sky, "RequestMemberIdx", String.valueOf(idx(me)), "RoomIdx", String.valueOf(roomIdx), "Answer", "Y");
        nextSecond();
        ChatLiveFirebaseManager.getInstance().sendResponseChat(channel, idx(me), new ChatAcceptance(room(sky), roomIdx, true));
        // A one-slot array lets the lambda keep the activity it followed.
        Activity[] chat = new Activity[1];
        waitFor("the live chat screen", () -> (chat[0] = AppTestSupport.followNextActivity()) instanceof ChatLiveChattingActivity);

        chatAndLeave((ChatLiveChattingActivity) chat[0], roomIdx);
    }

    /** F7: a message each way through the Firebase tree, then leaving ends the chat on the server and tells the other side. */
    private void chatAndLeave(ChatLiveChattingActivity chat, long roomIdx) throws Exception {
        ChatLive.Room skyRoom = room(sky);
        ((EditText) chat.findViewById(R.id.a_chatlive_chat_bottom_input_edittext)).setText("안녕하세요!");
        chat.findViewById(R.id.a_chatlive_chat_bottom_input_send).performClick();
        // Read at once after the click, so the sent message is already in 하늘's message node.
        Map<?, ?> sent = (Map<?, ?>) Chats.node(FireBaseManager.getMessagePath(skyRoom.ChatIdx, idx(sky)));
        assertEquals("안녕하세요!", sent.get("MessageContent"));

        nextSecond();
        ChatMessage reply = new ChatMessage(skyRoom.ChatIdx, idx(sky));
        reply.setMessageContent("반가워요");
        // The reply is written into my own message node under my room's ChatIdx, as 하늘's app would
        // do.
        new Firebase("https://chat-db.example/").child(FireBaseManager.getMessagePath(room(me).ChatIdx, idx(me))).setValue(reply.getFirebaseObject());
        waitFor("the reply on screen", () -> visibleTexts(chat.getWindow().getDecorView()).contains("반가워요"));

        chat.finish();
        // Leaving asks for confirmation first; the server sets EndFlag 1 only after it.
        Chats.confirm();
        waitFor("the chat ended on the server", () -> num(rows("LiveChat", "RoomIdx", roomIdx).get(0), "EndFlag") == 1);
        // The leave notice goes into 하늘's out node and names me.
        assertEquals(idx(me), ((Map<?, ?>) Chats.node(FireBaseManager.getOutPath(skyRoom.ChatIdx, idx(sky)))).get("MemberIdx"));
    }

    @Test
    public void answersALiveChatRequestThroughFirebase() throws Exception {
        openLiveTab(1, 101);
        roomList();
        long channel = channel(me);

        // 하늘's app asks: the server first, then the request in my request node.
        long roomIdx = new JSONObject(http("POST", "/api/ChatLive/Request", "Mid", sky, "MemberIdx", String.valueOf(idx(me)))).getLong("RoomIdx");
        nextSecond();
        ChatLiveFirebaseManager.getInstance().sendChatRequest(new ChatRequest(roomIdx, "같이 얘기해요", room(sky)), channel, idx(me));
        waitFor("the incoming request", () -> Chats.dialogTexts().stream().anyMatch(t -> t.endsWith("같이 얘기해요")));
        // Accepting writes both the Firebase answer and Answer "Y" on the server before the chat
        // screen opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.d_default_apply_bt).performClick();

        String answerPath = FireBaseManager.getAcceptancePath(channel, idx(sky));
        waitFor("the answer in 하늘's acceptance node", () -> Chats.node(answerPath) != null);
        // The answer node keeps the flag as a boolean true, not a string.
        assertEquals(true, ((Map<?, ?>) Chats.node(answerPath)).get("AcceptanceForChatRequest"));
        assertEquals("Y", rows("LiveChat", "RoomIdx", roomIdx).get(0).get("Answer"));
        waitFor("the live chat screen", () -> AppTestSupport.followNextActivity() instanceof ChatLiveChattingActivity);
    }
}
