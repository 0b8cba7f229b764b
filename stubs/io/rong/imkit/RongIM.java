// Stand-in for the RongCloud IM kit: not the real SDK; it has no server or messages, and opens the
// app's own conversation screen through the rong:// VIEW intent.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static ConversationListBehaviorListener conversationListBehaviorListener;
    private OnReceiveUnreadCountChangedListener unreadCountListener;

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    public interface ConversationListBehaviorListener {
    }

    public static void init(Context context) {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    /** There are no messages here, so the unread count is 0 until unreadCountChanged reports one. */
    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
                                                       ConversationType... types) {
        unreadCountListener = listener;
        listener.onMessageIncreased(0);
    }

    /** Stands for the IM server reporting a new unread count, as when messages arrive. */
    public void unreadCountChanged(int count) {
        if (unreadCountListener != null) unreadCountListener.onMessageIncreased(count);
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, ConversationType.GROUP, targetId, title);
    }

    public void startDiscussionChat(Context context, String targetId, String title) {
        startConversation(context, ConversationType.DISCUSSION, targetId, title);
    }

    private static void startConversation(Context context, ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
