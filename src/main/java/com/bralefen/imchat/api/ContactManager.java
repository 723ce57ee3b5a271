package com.bralefen.imchat.api;

import android.text.TextUtils;

import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.main.message.chatlist.MessageContactBean;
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
 * The contacts of the current user and the state of each one's session (table ContactBean, rows
 * whose owner is the user): the latest message, the message and unread counters, and the follow,
 * friend and replied flags. A contact with a session has a datetime above 0. The session entries
 * are also kept in memory (the cache) for the message list.
 */
public class ContactManager {

    /** ContactBean.type of the official account's session. */
    public static final int TYPE_OFFICIAL = 7;
    /** userid of the aggregate entry that stands for all stranger sessions. */
    public static final String STRANGER_UID = "stranger";

    private static ContactManager instance;

    private final Map<String, MessageContactBean> cache = new LinkedHashMap<>();

    private ContactManager() {
    }

    public static synchronized ContactManager getInstance() {
        if (instance == null) {
            instance = new ContactManager();
        }
        return instance;
    }

    private static WhereBuilder ownerWhere() {
        return WhereBuilder.b("owner", "=", UserUtils.getUserId());
    }

    private List<ContactBean> all() {
        List<ContactBean> list = DbManager.getInstance().findAll(ContactBean.class, ownerWhere());
        return list == null ? new ArrayList<ContactBean>() : list;
    }

    /** A contact the user knows: one who was answered, is followed or is a friend. */
    static boolean isKnown(ContactBean contact) {
        return contact.isReplied() || contact.followed || contact.isFriend();
    }

    static boolean hasSession(ContactBean contact) {
        return contact.getDatetime() > 0 || contact.getMsgCount() > 0;
    }

    static void copyLatest(ContactBean contact, MessageBean message) {
        if (message == null) {
            return;
        }
        contact.setMsgid(message.getId());
        contact.setDatetime(message.getDate());
        contact.setSnippet(message.getContent());
        contact.setType(message.getType());
        contact.setLatestStatus(message.getStatus());
    }

    static List<ContactBean> sortByTime(List<ContactBean> contacts) {
        Collections.sort(contacts, new Comparator<ContactBean>() {
            @Override
            public int compare(ContactBean left, ContactBean right) {
                return Long.compare(right.getDatetime(), left.getDatetime());
            }
        });
        return contacts;
    }

    /**
     * One entry for all stranger sessions: the latest of them, with their unread messages summed;
     * null when there is none.
     */
    static ContactBean aggregateStrangers(List<ContactBean> strangers) {
        if (strangers.isEmpty()) {
            return null;
        }
        ContactBean latest = sortByTime(strangers).get(0);
        ContactBean aggregate = new ContactBean();
        aggregate.setUserid(STRANGER_UID);
        aggregate.setOwner(UserUtils.getUserId());
        aggregate.setNickname(latest.getNickname());
        aggregate.setAvatar(latest.getAvatar());
        aggregate.setMsgid(latest.getMsgid());
        aggregate.setDatetime(latest.getDatetime());
        aggregate.setSnippet(latest.getSnippet());
        aggregate.setType(latest.getType());
        aggregate.setLatestStatus(latest.getLatestStatus());
        long unread = 0;
        long count = 0;
        for (ContactBean stranger : strangers) {
            unread += stranger.getUnreadCount();
            count += stranger.getMsgCount();
        }
        aggregate.setUnreadCount(unread);
        aggregate.setMsgCount(count);
        return aggregate;
    }

    public ContactBean getContact(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        List<ContactBean> list = DbManager.getInstance().findAll(ContactBean.class, ownerWhere().and("userid", "=", uid));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * Stores the contact, replacing the stored one of the same user.
     */
    public void saveContact(ContactBean contact) {
        if (contact == null || TextUtils.isEmpty(contact.getUserid())) {
            return;
        }
        if (TextUtils.isEmpty(contact.getOwner())) {
            contact.setOwner(UserUtils.getUserId());
        }
        ContactBean old = getContact(contact.getUserid());
        if (old != null) {
            contact.setId(old.getId());
            DbManager.getInstance().update(contact, WhereBuilder.b("id", "=", old.getId()));
        } else {
            contact.setId(0);
            DbManager.getInstance().save(contact);
        }
    }

    /**
     * Stores synced contacts. A contact already stored keeps its session state; its profile and
     * flags are taken from the new one.
     */
    public void saveContacts(List<ContactBean> contacts) {
        if (contacts == null) {
            return;
        }
        for (ContactBean contact : contacts) {
            ContactBean old = getContact(contact.getUserid());
            if (old != null) {
                contact.setMsgid(old.getMsgid());
                contact.setDatetime(old.getDatetime());
                contact.setSnippet(old.getSnippet());
                contact.setType(old.getType());
                contact.setLatestStatus(old.getLatestStatus());
                contact.setMsgCount(old.getMsgCount());
                contact.setUnreadCount(old.getUnreadCount());
                contact.setReplied(old.isReplied());
                contact.setBlocked(old.isBlocked());
            } else {
                // the contact has no session yet
                contact.setDatetime(0L);
                contact.setMsgCount(0L);
                contact.setUnreadCount(0L);
                contact.setType(0);
            }
            saveContact(contact);
        }
    }

    public void updateContact(String uid, boolean followed, boolean isFriend) {
        ContactBean contact = getContact(uid);
        if (contact != null) {
            contact.setFollowed(followed);
            contact.setIsFriend(isFriend);
            saveContact(contact);
        }
    }

    public void setFriendState(String uid, boolean isFriend) {
        ContactBean contact = getContact(uid);
        if (contact != null) {
            contact.setIsFriend(isFriend);
            saveContact(contact);
        }
    }

    /**
     * Makes message the latest of its user's session (a new contact is made for an unknown
     * user). With countsGiven the contact's counters are kept as they are; otherwise the message
     * is counted (and counted unread when it came in unread), and an outgoing one marks the
     * session as replied.
     */
    public void updateContactWithMessage(ContactBean contact, MessageBean message, boolean countsGiven) {
        if (message == null) {
            return;
        }
        if (contact == null || !TextUtils.equals(contact.getUserid(), message.getUid())) {
            // an aggregate entry (the strangers) stands for several users: the message's own
            // contact is the one updated
            contact = getContact(message.getUid());
        }
        if (contact == null) {
            contact = new ContactBean();
            contact.setUserid(message.getUid());
            contact.setOwner(UserUtils.getUserId());
        }
        copyLatest(contact, message);
        if (!countsGiven) {
            contact.setMsgCount(contact.getMsgCount() + 1);
            if (!message.isOutgoing() && !message.isRead()) {
                contact.setUnreadCount(contact.getUnreadCount() + 1);
            }
            if (message.isOutgoing()) {
                contact.setReplied(true);
            }
        }
        saveContact(contact);
        updateCacheEntry(toCacheEntry(contact));
    }

    /**
     * Writes the message's state as the latest of its contact's session.
     */
    public void updateLatestMessage(MessageBean message) {
        if (message == null) {
            return;
        }
        ContactBean contact = getContact(message.getUid());
        if (contact == null) {
            return;
        }
        copyLatest(contact, message);
        saveContact(contact);
        updateCacheEntry(toCacheEntry(contact));
    }

    /** The message-list entry of the contact's session. */
    public MessageContactBean toCacheEntry(ContactBean contact) {
        MessageContactBean entry = new MessageContactBean();
        entry.contactBean = contact;
        entry.time = contact.getDatetime();
        entry.unReadNum = (int) contact.getUnreadCount();
        if (contact.getType() == TYPE_OFFICIAL) {
            entry.type = 6;
        } else if (STRANGER_UID.equals(contact.getUserid()) || !isKnown(contact)) {
            entry.type = 5;
        } else {
            entry.type = 1;
        }
        return entry;
    }

    public synchronized void updateCacheEntry(MessageContactBean entry) {
        if (entry != null && entry.contactBean != null) {
            cache.put(entry.contactBean.getUserid(), entry);
        }
    }

    /** Rebuilds the cached entries from the stored sessions. */
    public synchronized void refreshCache() {
        cache.clear();
        for (ContactBean contact : all()) {
            if (hasSession(contact)) {
                cache.put(contact.getUserid(), toCacheEntry(contact));
            }
        }
    }

    public ContactBean getStrangerContact() {
        List<ContactBean> strangers = new ArrayList<>();
        for (ContactBean contact : all()) {
            if (hasSession(contact) && contact.getType() != TYPE_OFFICIAL && !isKnown(contact)) {
                strangers.add(contact);
            }
        }
        return aggregateStrangers(strangers);
    }

    public ContactBean getOfficialContact() {
        for (ContactBean contact : all()) {
            if (contact.getType() == TYPE_OFFICIAL && hasSession(contact)) {
                return contact;
            }
        }
        return null;
    }

    /** Every session but the official one, newest first. */
    public List<ContactBean> getContactList() {
        List<ContactBean> list = new ArrayList<>();
        for (ContactBean contact : all()) {
            if (hasSession(contact) && contact.getType() != TYPE_OFFICIAL) {
                list.add(contact);
            }
        }
        return sortByTime(list);
    }

    /** The sessions of known contacts (strangers and the official one are separate entries). */
    public List<ContactBean> getAllContacts() {
        List<ContactBean> list = new ArrayList<>();
        for (ContactBean contact : all()) {
            if (hasSession(contact) && contact.getType() != TYPE_OFFICIAL && isKnown(contact)) {
                list.add(contact);
            }
        }
        return sortByTime(list);
    }

    public void removeContact(String uid) {
        DbManager.getInstance().delete(ContactBean.class, ownerWhere().and("userid", "=", uid));
        synchronized (this) {
            cache.remove(uid);
        }
    }

    void removeContacts(List<String> uids) {
        if (uids == null) {
            return;
        }
        for (String uid : uids) {
            removeContact(uid);
        }
    }

    public void removeContactMessages(String uid) {
        MsgManager.getInstance().clearSessionMessages(uid);
    }

    /** Sets every session's unread count to 0. */
    public void markAllMessagesRead() {
        ContactBean values = new ContactBean();
        values.setUnreadCount(0L);
        DbManager.getInstance().update(values, ownerWhere(), "unreadCount");
        refreshCache();
    }

    public int getTotalUnreadCount() {
        long total = 0;
        for (ContactBean contact : all()) {
            total += contact.getUnreadCount();
        }
        return (int) total;
    }

    public int getUnreadSessionCount() {
        int count = 0;
        for (ContactBean contact : all()) {
            if (contact.getUnreadCount() > 0) {
                count++;
            }
        }
        return count;
    }

    public List<ContactBean> getSessionList() {
        List<ContactBean> list = new ArrayList<>();
        for (ContactBean contact : all()) {
            if (hasSession(contact)) {
                list.add(contact);
            }
        }
        return sortByTime(list);
    }

    public int getUnreadCount(String uid) {
        ContactBean contact = getContact(uid);
        return contact == null ? 0 : (int) contact.getUnreadCount();
    }

    public int getTotalSessionCount() {
        return getSessionList().size();
    }

    /** Ends the session with uid: its messages go and the contact has no session any more. */
    public void deleteSession(String uid) {
        MsgManager.getInstance().clearSessionMessages(uid);
        ContactBean contact = getContact(uid);
        if (contact != null) {
            clearSession(contact);
            saveContact(contact);
        }
        synchronized (this) {
            cache.remove(uid);
        }
    }

    public void clearAllSessions() {
        for (ContactBean contact : all()) {
            if (hasSession(contact)) {
                clearSession(contact);
                saveContact(contact);
            }
        }
        synchronized (this) {
            cache.clear();
        }
    }

    private static void clearSession(ContactBean contact) {
        contact.setMsgid(0);
        contact.setDatetime(0L);
        contact.setSnippet(null);
        contact.setType(0);
        contact.setLatestStatus(0);
        contact.setMsgCount(0L);
        contact.setUnreadCount(0L);
        contact.setReplied(false);
    }

    public List<ContactBean> getRecentContacts() {
        return getSessionList();
    }

    public void markAllRead() {
        MsgManager.getInstance().markAllRead();
    }
}
