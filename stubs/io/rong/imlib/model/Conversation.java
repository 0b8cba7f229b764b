// Stand-in for the RongCloud IM library's Conversation: not the real SDK; just the conversation types.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {

    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE;

        /** The lower-case name used in conversation URIs, e.g. "discussion". */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }
}
