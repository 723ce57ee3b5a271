package com.bralefen.main.message.chatlist;

/**
 * The unread message count change that BaseStateBean hands on to its listener.
 */
public class MessageUnReadNumBean {
}
