/*
 * Wraps a Retrofit chat-live API so screens get chat rooms, channels, items, live-chat requests,
 * purchases and drops through callbacks. The constructor builds one service and reads the login
 * member id, app version and locale language once, and most requests send these along with their
 * own arguments. Most methods wrap the caller's callback. A network failure is logged with Timber
 * and passed on. A reply that ApiErrorCode.checkSuccessResultCode rejects reaches the caller as
 * failure(null), so callers must accept a null error. getItems and keepSession instead pass
 * replies on without that check.
 */
package com.lorraren.atloves.manager;

import android.content.Context;

import com.lorraren.atloves.constants.ApiErrorCode;
import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.data.ChatLive;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.rest.ChatLiveApiService;
import com.lorraren.atloves.rest.RESTServiceGenerator;
import com.lorraren.atloves.rest.model.RestAllChatLive;
import com.lorraren.atloves.rest.model.RestMember;
import com.lorraren.atloves.util.DeviceUtils;
import com.lorraren.atloves.util.Logger;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Chat live API call manager.
 */
public class ChatLiveServerManager {
	private static final String TAG = "ChatLiveServerManager";

	public static final int CHANNEL_DEPTS_THEME = 1;
	public static final int CHANNEL_DEPTS_AREA = 2;
	public static final int CHANNEL_DEPTS_SUB = 3;
	public static final int CHANNEL_IDX_INIT = 0;

	private final Context context;
	private final ChatLiveApiService service;
	/**
	 * These three values are captured once here. A manager built before login or before a locale
	 * change keeps sending the old mid or language, so build a new manager after either changes.
	 */
	private final String mid;
	private final String appVersion;
	private final String language;

	public interface OnChatChannelListener {
		void onChatChannel(ArrayList<ChatLive.ChatChannel> chatChannelArray);
		void onError(String error);
	}

	public ChatLiveServerManager(Context context) {
		this.context = context;
		this.service = RESTServiceGenerator.createService(ChatLiveApiService.class, "https://chatlive.example/api/");
		this.mid = new PrefLogin(context).getLoginMid();
		this.appVersion = AppConstants.getParameterAppVersion(context);
		this.language = AppConstants.getParameterLocaleLanguage();
	}

	/**
	 * Delivers only the first room of the returned list, or null when the list is empty. The
	 * caller sees a single ChatLive.Room and must handle null.
	 */
	public void getLoginMemberInfo(final Callback<ChatLive.Room> callback) {
		service.getChatRoomMemberInfo(mid, appVersion, language, new Callback<RestAllChatLive.RoomListResult>() {
			@Override
			public void success(RestAllChatLive.RoomListResult result, Response response) {
				// Example: a reply with two rooms gives the caller room 0, and a reply with zero
				// rooms gives success(null).
				if (result.getRoomArray().size() > 0)
					callback.success(result.getRoomArray().get(0), response);
				else
					callback.success(null, response);
			}

			@Override
			public void failure(RetrofitError error) {
				Timber.e(error);
				callback.failure(error);
			}
		});
	}

	/**
	 * Errors become fixed strings instead of a RetrofitError. A false result flag gives "result
	 * false", and a transport failure gives "network error".
	 */
	public void getChatChannel(int channelDepts, int channelIdx, final OnChatChannelListener listener) {
		service.getChatChannel(channelDepts, channelIdx, appVersion, language, new Callback<RestAllChatLive.ChatChannelResult>() {
			@Override
			public void success(RestAllChatLive.ChatChannelResult result, Response response) {
				if (result.getResult()) {
					listener.onChatChannel(result.getChatChannel());
				} else {
					listener.onError("result false");
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Timber.e(error);
				listener.onError("network error");
			}
		});
	}

	public void getChatRoom(long roomIdx, final Callback<RestAllChatLive.RoomListResult> callback) {
		service.getChatRoom(mid, roomIdx, appVersion, language, new Callback<RestAllChatLive.RoomListResult>() {
			@Override
			public void success(RestAllChatLive.RoomListResult result, Response response) {
				// A rejected code turns a transport success into failure(null). The caller's
				// failure branch therefore covers both server refusals and network errors.
				if (ApiErrorCode.checkSuccessResultCode(context, result, true))
					callback.success(result, response);
				else
					callback.failure(null);
			}

			@Override
			public void failure(RetrofitError error) {
				Timber.e(error);
				callback.failure(error);
			}
		});
	}

	/**
	 * Passes the caller's callback directly to the service. Nothing is logged or checked here, and
	 * the caller gets the raw reply.
	 */
	public void getItems(Callback<RestAllChatLive.ItemListResult> callback) {
		service.getChatItem(mid, appVersion, language, callback);
	}

	/**
	 * Moves the member to the channel named by the group, channel and sub-channel indexes. It uses
	 * the same success-code check as getChatRoom.
	 */
	public void setRoomChannel(long groupIdx, long channelIdx, long subChannelIdx, final Callback<RestAllChatLive.EnterChannelResult> cb) {
		service.setChatChannel(mid, groupIdx, channelIdx, subChannelIdx, appVersion, language, new Callback<RestAllChatLive.EnterChannelResult>() {
			@Override
			public void success(RestAllChatLive.EnterChannelResult result, Response response) {
				if (ApiErrorCode.checkSuccessResultCode(context, result, true))
					cb.success(result, response);
				else
					cb.failure(null);
			}

			@Override
			public void failure(RetrofitError error) {
				Timber.e(error);
				cb.failure(error);
			}
		});
	}

	/**
	 * Sends a live-chat join request for a room. A rejected code reaches the caller as
	 * failure(null).
	 */
	public void requestLiveChat(long roomIdx, final Callback<RestAllChatLive.RequestChatLiveResult> cb) {
		service.joinRequestLiveChat(mid, roomIdx, appVersion, language, new Callback<RestAllChatLive.RequestChatLiveResult>() {
			@Override
			public void success(RestAllChatLive.RequestChatLiveResult result, Response response) {
				if (ApiErrorCode.checkSuccessResultCode(context, result, true))
					cb.success(result, response);
				else
					cb.failure(null);
			}

			@Override
			public void failure(RetrofitError error) {
				Timber.e(error);
				cb.failure(error);
			}
		});
	}

	public void responseLiveChat(long roomIdx, long toMid, boolean allow, final Callback<RestAllChatLive.ResponseChatLiveResult> cb) {
		// The boolean is sent as a string. For example, allow=false sends "N" as the answer to
		// toMid's request.
		String answer = allow ? "Y" : "N";
		service.joinResponseLiveChat(mid, roomIdx, toMid, answer, appVersion, language, new Callback<RestAllChatLive.ResponseChatLiveResult>() {
			@Override
			public void success(RestAllChatLive.ResponseChatLiveResult result, Response response) {
				Logger.v(TAG, "responseLiveChat response - ");
				if (ApiErrorCode.checkSuccessResultCode(context, result, true))
					cb.success(result, response);
				else
					cb.failure(null);
			}

			@Override
			public void failure(RetrofitError error) {
				Timber.e(error);
				cb.failure(error);
			}
		});
	}

	/**
	 * Sends only the member id, without app version or language. Each reply goes to the caller
	 * whatever its result flag.
	 */
	public void keepSession(final Callback<RestAllChatLive.SessionResult> cb) {
		service.refreshSession(mid, new Callback<RestAllChatLive.SessionResult>() {
			@Override
			public void success(RestAllChatLive.SessionResult checkResult, Response response) {
				Logger.v(TAG, "keepSession result - " + response.toString());
				cb.success(checkResult, response);
				checkResult.getResult();
			}

			@Override
			public void failure(RetrofitError error) {
				Timber.e(error);
				Logger.v(TAG, "keepSession error");
				cb.failure(error);
			}
		});
	}

	/**
	 * Of changeTitle and textColor, the public purchase methods set at most one and send the other
	 * as null. This overload sends both as null.
	 */
	public void purchaseItem(ChatLive.Item item, long roomIdx, Callback<RestAllChatLive.PurchaseItemResult> callback) {
		purchaseItem(item, roomIdx, null, null, callback);
	}

	public void purchaseChangeTitleItem(ChatLive.Item item, long roomIdx, String changeTitle, Callback<RestAllChatLive.PurchaseItemResult> callback) {
		purchaseItem(item, roomIdx, changeTitle, null, callback);
	}

	public void purchaseTextColorItem(ChatLive.Item item, long roomIdx, String textColor, Callback<RestAllChatLive.PurchaseItemResult> callback) {
		purchaseItem(item, roomIdx, null, textColor, callback);
	}

	/**
	 * Adds the device UUID and the item's ItemIdx to the request, then applies the usual
	 * success-code check. item must be non-null because ItemIdx is read before the call.
	 */
	private void purchaseItem(ChatLive.Item item, long roomIdx, String changeTitle, String textColor, final Callback<RestAllChatLive.PurchaseItemResult> callback) {
		String uuid = DeviceUtils.getDeviceUUID(context);
		service.setChatItem(mid, uuid, roomIdx, item.ItemIdx, changeTitle, textColor, appVersion, language, new Callback<RestAllChatLive.PurchaseItemResult>() {
			@Override
			public void success(RestAllChatLive.PurchaseItemResult result, Response response) {
				if (ApiErrorCode.checkSuccessResultCode(context, result, true))
					callback.success(result, response);
				else
					callback.failure(null);
			}

			@Override
			public void failure(RetrofitError error) {
				Timber.e(error);
				callback.failure(error);
			}
		});
	}

	public void stopChatLiveAll() {
		// Sends room index 0 with no callback, so nothing is ever reported back to the caller.
		stopChatLiveChatting(0, null);
	}

	/**
	 * callback may be null; both branches check it before use, which is what lets stopChatLiveAll
	 * pass null.
	 */
	public void stopChatLiveChatting(long roomIdx, Callback<RestMember.DropResult> callback) {
		service.dropLiveChat(mid, roomIdx, appVersion, language, new Callback<RestMember.DropResult>() {
			@Override
			public void success(RestMember.DropResult dropResult, Response response) {
				if (callback != null)
					callback.success(dropResult, response);
			}

			@Override
			public void failure(RetrofitError error) {
				Timber.e(error);

				if (callback != null)
					callback.failure(error);
			}
		});
	}
}
