package com.bralefen.imchat.api;

import android.text.TextUtils;

import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.imchat.bean.GarbageBean;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.manager.DbManager;
import com.bralefen.user.UserUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The private messages of the current user (table MessageBean, rows whose owner is the user),
 * one conversation per peer uid. Every message written here also updates the peer's session in
 * ContactManager (latest message, counters), so the session list follows the messages.
 */
public class MsgManager {

    private static MsgManager instance;

    private MsgManager() {
    }

    public static synchronized MsgManager getInstance() {
        if (instance == null) {
            instance = new MsgManager();
        }
        return instance;
    }

    private static String owner() {
        return UserUtils.getUserId();
    }

    private static WhereBuilder ownerWhere() {
        return WhereBuilder.b("owner", "=", owner());
    }

    private static List<MessageBean> nonNull(List<MessageBean> list) {
        return list == null ? new ArrayList<MessageBean>() : list;
    }

    /** The user's messages with uid, oldest first. */
    private List<MessageBean> conversation(String uid) {
        List<MessageBean> list = nonNull(DbManager.getInstance().<MessageBean>findAll(MessageBean.class, ownerWhere().and("uid", "=", uid)));
        Collections.sort(list, new Comparator<MessageBean>() {
            @Override
            public int compare(MessageBean left, MessageBean right) {
                int byDate = Long.compare(left.getDate(), right.getDate());
                return byDate != 0 ? byDate : Integer.compare(left.getId(), right.getId());
            }
        });
        return list;
    }

    private List<MessageBean> allMessages() {
        return nonNull(DbManager.getInstance().<MessageBean>findAll(MessageBean.class, ownerWhere()));
    }

    /**
     * Stores a new message (dated now by the server clock when it has no date, owned by the current
     * user when it has no owner), gives it its id and makes it the latest of its session. Returns
     * the same bean.
     */
    public MessageBean insertMessage(MessageBean message) {
        if (message.getDate() == 0L) {
            message.setDate(ImApi.getInstance().getServerTime());
        }
        if (TextUtils.isEmpty(message.getOwner())) {
            message.setOwner(owner());
        }
        message.setId(0);
        DbManager.getInstance().save(message);
        ContactManager.getInstance().updateContactWithMessage(ContactManager.getInstance().getContact(message.getUid()), message, false);
        return message;
    }

    /**
     * Stores a message that was not sent (a draft or a failed one) as a new row.
     */
    public void storeMessage(MessageBean message) {
        insertMessage(message);
    }

    /**
     * Writes the named columns (all when none are named) of the stored message with this id; its
     * session follows when it is the session's latest message.
     */
    public void saveMessage(MessageBean message, String... columns) {
        if (message == null || message.getId() == 0) {
            return;
        }
        DbManager.getInstance().update(message, WhereBuilder.b("id", "=", message.getId()), columns);
        ContactBean contact = ContactManager.getInstance().getContact(message.getUid());
        if (contact != null && contact.getMsgid() == message.getId()) {
            ContactManager.getInstance().updateLatestMessage(loadMessage(message));
        }
    }

    public MessageBean updateMessage(MessageBean message) {
        saveMessage(message);
        return message;
    }

    /** The stored state of the message, or the bean itself when it is not stored. */
    public MessageBean loadMessage(MessageBean message) {
        MessageBean stored = message == null ? null : getMessageById(message.getId());
        return stored != null ? stored : message;
    }

    public MessageBean getMessageById(int id) {
        List<MessageBean> list = DbManager.getInstance().findAll(MessageBean.class, WhereBuilder.b("id", "=", id));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * The conversation with uid, oldest first, from index offset on; pagesize messages when it is
     * above 0, else all the rest.
     */
    public List<MessageBean> getMessages(String uid, int offset, int pagesize) {
        List<MessageBean> list = conversation(uid);
        int from = Math.max(0, Math.min(offset, list.size()));
        int to = pagesize > 0 ? Math.min(list.size(), from + pagesize) : list.size();
        return new ArrayList<>(list.subList(from, to));
    }

    /**
     * Deletes the message; its session then shows the message before it. False when there was
     * no such message.
     */
    public boolean removeMessage(int msgid) {
        MessageBean message = getMessageById(msgid);
        if (message == null) {
            return false;
        }
        DbManager.getInstance().delete(MessageBean.class, WhereBuilder.b("id", "=", msgid));
        MessageBean last = findLastMessage(message.getUid());
        ImApi.getInstance().refreshContactFromMessage(message.getUid(), last == null ? -1 : last.getId());
        return true;
    }

    /** Local image files waiting to be deleted. */
    public List<GarbageBean> getGarbageMessages() {
        return DbManager.getInstance().findAll(GarbageBean.class);
    }

    /** Drops the garbage rows with these ids (their files are gone). */
    public void deleteMessages(List<Integer> ids) {
        if (ids != null && !ids.isEmpty()) {
            DbManager.getInstance().delete(GarbageBean.class, WhereBuilder.b("id", "in", ids));
        }
    }

    public boolean hasMessages(String uid) {
        return DbManager.getInstance().count(MessageBean.class, ownerWhere().and("uid", "=", uid)) > 0;
    }

    /** True when both sides have written in the conversation with uid. */
    public boolean hasConversation(String uid) {
        return getOutgoingCount(uid) > 0
                && DbManager.getInstance().count(MessageBean.class, ownerWhere().and("uid", "=", uid).and("outgoing", "=", false)) > 0;
    }

    public MessageBean findLastMessage(String uid) {
        List<MessageBean> list = conversation(uid);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public int getOutgoingCount(String uid) {
        return (int) DbManager.getInstance().count(MessageBean.class, ownerWhere().and("uid", "=", uid).and("outgoing", "=", true));
    }

    public void updateLastMessage(String uid, String lastMessage) {
        ContactBean contact = ContactManager.getInstance().getContact(uid);
        if (contact != null) {
            contact.setSnippet(lastMessage);
            ContactManager.getInstance().saveContact(contact);
        }
    }

    /** Replaces the stored image JSON oldText by newText in the user's messages. */
    public void updateSessionText(String oldText, String newText) {
        if (TextUtils.isEmpty(oldText)) {
            return;
        }
        MessageBean values = new MessageBean();
        values.setUrl2(newText);
        DbManager.getInstance().update(values, ownerWhere().and("url2", "=", oldText), "url2");
    }

    public void deleteContacts(List<String> uids) {
        ContactManager.getInstance().removeContacts(uids);
    }

    public List<ContactBean> getContacts() {
        return ContactManager.getInstance().getContactList();
    }

    public List<ContactBean> findContacts(String uid) {
        List<ContactBean> list = new ArrayList<>();
        ContactBean contact = ContactManager.getInstance().getContact(uid);
        if (contact != null) {
            list.add(contact);
        }
        return list;
    }

    /**
     * One contact per conversation, carrying its latest message and counters as the messages
     * give them. Official and stranger conversations are left to getOfficialContact and
     * getStrangerContact.
     */
    public List<ContactBean> getLatestContacts() {
        List<ContactBean> result = new ArrayList<>();
        for (ContactBean contact : conversationContacts()) {
            if (contact.getType() != ContactManager.TYPE_OFFICIAL && ContactManager.isKnown(contact)) {
                result.add(contact);
            }
        }
        return result;
    }

    public ContactBean getStrangerContact() {
        List<ContactBean> strangers = new ArrayList<>();
        for (ContactBean contact : conversationContacts()) {
            if (contact.getType() != ContactManager.TYPE_OFFICIAL && !ContactManager.isKnown(contact)) {
                strangers.add(contact);
            }
        }
        return ContactManager.aggregateStrangers(strangers);
    }

    public ContactBean getOfficialContact() {
        for (ContactBean contact : conversationContacts()) {
            if (contact.getType() == ContactManager.TYPE_OFFICIAL) {
                return contact;
            }
        }
        return null;
    }

    /** Contacts of every conversation, their session fields computed from the messages. */
    private List<ContactBean> conversationContacts() {
        Map<String, List<MessageBean>> byUid = new LinkedHashMap<>();
        for (MessageBean message : allMessages()) {
            List<MessageBean> list = byUid.get(message.getUid());
            if (list == null) {
                list = new ArrayList<>();
                byUid.put(message.getUid(), list);
            }
            list.add(message);
        }
        List<ContactBean> contacts = new ArrayList<>();
        for (Map.Entry<String, List<MessageBean>> entry : byUid.entrySet()) {
            ContactBean contact = ContactManager.getInstance().getContact(entry.getKey());
            if (contact == null) {
                contact = new ContactBean();
                contact.setUserid(entry.getKey());
                contact.setOwner(owner());
            }
            MessageBean latest = null;
            long unread = 0;
            boolean replied = false;
            for (MessageBean message : entry.getValue()) {
                if (latest == null || message.getDate() > latest.getDate()
                        || (message.getDate() == latest.getDate() && message.getId() > latest.getId())) {
                    latest = message;
                }
                if (!message.isOutgoing() && !message.isRead()) {
                    unread++;
                }
                replied |= message.isOutgoing();
            }
            ContactManager.copyLatest(contact, latest);
            contact.setMsgCount(entry.getValue().size());
            contact.setUnreadCount(unread);
            contact.setReplied(replied);
            contacts.add(contact);
        }
        return contacts;
    }

    public boolean isContactMuted(String uid) {
        return isContactBlocked(uid);
    }

    public boolean isContactBlocked(String uid) {
        ContactBean contact = ContactManager.getInstance().getContact(uid);
        return contact != null && contact.isBlocked();
    }

    public int getTotalUnreadCount() {
        return (int) DbManager.getInstance().count(MessageBean.class, ownerWhere().and("outgoing", "=", false).and("read", "=", false));
    }

    public int getUnreadSessionCount() {
        int count = 0;
        for (ContactBean contact : conversationContacts()) {
            if (contact.getUnreadCount() > 0) {
                count++;
            }
        }
        return count;
    }

    public List<ContactBean> getSessionList() {
        return ContactManager.sortByTime(conversationContacts());
    }

    public int getUnreadCount(String uid) {
        return (int) DbManager.getInstance().count(MessageBean.class,
                ownerWhere().and("uid", "=", uid).and("outgoing", "=", false).and("read", "=", false));
    }

    public int getTotalSessionCount() {
        return conversationContacts().size();
    }

    public void deleteSession(String uid) {
        clearSessionMessages(uid);
        ContactManager.getInstance().removeContact(uid);
    }

    public void clearAllSessions() {
        DbManager.getInstance().delete(MessageBean.class, ownerWhere());
        ContactManager.getInstance().clearAllSessions();
    }

    public List<ContactBean> getRecentContacts() {
        return getSessionList();
    }

    public void markAllRead() {
        MessageBean values = new MessageBean();
        values.setRead(true);
        DbManager.getInstance().update(values, ownerWhere().and("read", "=", false), "read");
        ContactManager.getInstance().markAllMessagesRead();
    }

    public void clearSessionMessages(String uid) {
        DbManager.getInstance().delete(MessageBean.class, ownerWhere().and("uid", "=", uid));
    }
}
