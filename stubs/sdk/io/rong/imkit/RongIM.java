package io.rong.imkit;

import android.content.Context;
import android.util.Log;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM cloud SDK (no IM server can be had here). It accepts any token the backend
 * handed out and refuses an empty one, keeps the status listener, and records the private chats
 * opened (target id and title) in {@link #chats}; it has no messages, so nothing is unread.
 */
public class RongIM {
	private static RongIM instance;
	public static final List<String[]> chats = new ArrayList<String[]>();
	private ConnectionStatusListener listener;

	public interface ConnectionStatusListener {
		enum ConnectionStatus {
			CONNECTED, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
		}

		void onChanged(ConnectionStatus status);
	}

	public static void init(Context context, String appKey, int iconId) {
		instance = new RongIM();
	}

	public static RongIM getInstance() {
		return instance;
	}

	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		if (token == null || token.length() == 0) {
			callback.onError(RongIMClient.ConnectCallback.ErrorCode.TOKEN_INCORRECT);
		} else {
			// Passes the token, where the SDK's onSuccess receives the connected user's id.
			callback.onSuccess(token);
		}
	}

	public void setConnectionStatusListener(ConnectionStatusListener listener) {
		// This stub never calls the listener, whereas the SDK reports connection changes to it.
		this.listener = listener;
	}

	public int getTotalUnreadCount() {
		return 0;
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		Log.d("RongIM", "private chat with " + targetId + " (" + title + ")");
		chats.add(new String[] { targetId, title });
	}
}
