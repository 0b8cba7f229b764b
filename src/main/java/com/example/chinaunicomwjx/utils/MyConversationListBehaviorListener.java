package com.example.chinaunicomwjx.utils;

import io.rong.imkit.RongIM;

/** Conversation list behaviour: the IM kit's default handling is kept. */
public class MyConversationListBehaviorListener implements RongIM.ConversationListBehaviorListener {
}
