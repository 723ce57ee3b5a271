package com.bralefen.main.message.chatlist;

import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.push.bean.BasePushMessage;

/**
 * One row of the message list: a session with a contact (contactBean) or a push channel
 * (pushBean), with its time and unread number. type: -1 top placeholder, 1 contact, 2 secretary,
 * 3 official pushes, 4 customer service, 5 strangers, 6 official contact.
 */
public class MessageContactBean {
    public int type;
    public long time;
    public int unReadNum;
    public BasePushMessage pushBean;
    public ContactBean contactBean;
}
