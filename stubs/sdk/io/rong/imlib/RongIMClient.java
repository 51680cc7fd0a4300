package io.rong.imlib;

/**
 * Stand-in for the IM cloud SDK's client types, which cannot be had here: only what the app calls.
 */
public class RongIMClient {

	public static abstract class ConnectCallback {
		public enum ErrorCode {
			TOKEN_INCORRECT
		}

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}
}
