// Stand-in for the RongCloud IM client: not the real SDK; there is no IM server, so requests are
// answered locally (on the main thread) and never fail.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.UUID;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public enum ErrorCode {
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class CreateDiscussionCallback {
        public abstract void onSuccess(String discussionId);

        public abstract void onError(ErrorCode errorCode);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** An empty token is refused; any other is taken as the user's own id. */
    public static void connect(final String token, final ConnectCallback callback) {
        MAIN.post(new Runnable() {
            public void run() {
                if (token == null || token.isEmpty()) callback.onTokenIncorrect();
                else callback.onSuccess(token);
            }
        });
    }

    public void createDiscussion(String name, List<String> userIds, final CreateDiscussionCallback callback) {
        final String id = UUID.randomUUID().toString();
        MAIN.post(new Runnable() {
            public void run() {
                callback.onSuccess(id);
            }
        });
    }

    public void addMemberToDiscussion(String discussionId, List<String> userIds, final OperationCallback callback) {
        MAIN.post(new Runnable() {
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
