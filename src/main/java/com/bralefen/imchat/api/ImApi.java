/*
 * Gives the chat screens one entry point over the stores of direct messages, contacts, push
 * notices and the session list. Most message and contact calls go straight to MsgManager or
 * ContactManager. Session-level calls pick between the two by the "upgradedSixinSession"
 * preference, which this file sets to true only at the end of findRecentlySessionList. Until that
 * first run, those calls read MsgManager. Push categories are read through PushDataManager, and
 * the newest item of each is kept as JSON in a per-user "recentlyX" preference, where "-1" means
 * none. getLatestSecretaryMessage reads those entries, and the remove and clear methods keep them
 * in step with the database.
 */
package com.bralefen.imchat.api;

import android.os.SystemClock;
import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.google.gson.Gson;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.env.AppEnvLite;
import com.bralefen.im.R;
import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.imchat.bean.GarbageBean;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.imchat.dealing.ImDealing;
import com.bralefen.imchat.dealing.ImageMsgDealing;
import com.bralefen.imchat.imchathelper.ImGiftHelper;
import com.bralefen.imchat.logic.ImConst;
import com.bralefen.imchat.model.OfficalMessageEntry;
import com.bralefen.main.message.chatlist.MessageContactBean;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.DbManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerIM;
import com.bralefen.push.PushFollowerManager;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushAreaControllerBean;
import com.bralefen.push.bean.PushCommentBean;
import com.bralefen.push.bean.PushDatePlayBean;
import com.bralefen.push.bean.PushFollowerBean;
import com.bralefen.push.bean.PushFollowingBean;
import com.bralefen.push.bean.PushNotificationBean;
import com.bralefen.push.bean.PushOfficialBean;
import com.bralefen.push.bean.PushPrivilegeBean;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天相关的外部调用接口类
 *
 */
public class ImApi {
    /**
     * Last list built by findRecentlySessionList. It is cleared and refilled only while holding
     * lock, and getCachedSessions hands out copies, so callers never hold the live list.
     */
    private List<MessageContactBean> cachedSessions = new ArrayList<>();
    /**
     * Monitor guarding cachedSessions. It is public, so other code can synchronize on the same
     * object when it needs to act on the cached list together with this class.
     */
    public byte[] lock = new byte[0];

    private ImApi() {
    }

    /**
     * Lazy singleton. Every call takes the class monitor, not only the first, so concurrent first
     * calls still create only one instance.
     */
    public static ImApi getInstance() {
        synchronized (ImApi.class) {
            if (instance == null) {
                instance = new ImApi();
            }
        }
        return instance;
    }

    public void updateContact(String contactUid, boolean followed, boolean isFriend) {
        ContactManager.getInstance().updateContact(contactUid, followed, isFriend);
    }

    public void updateContactWithMessage(ContactBean contactBean, MessageBean messageBean, boolean b) {
        ContactManager.getInstance().updateContactWithMessage(contactBean, messageBean, b);
    }

    private static ImApi instance;

    public boolean hasMessages(String uid) {
        return MsgManager.getInstance().hasMessages(uid);
    }

    public void saveMessage(MessageBean messageBean, String... sessionid) {
        MsgManager.getInstance().saveMessage(messageBean, sessionid);
    }

    public List<GarbageBean> getGarbageMessages() {
        return MsgManager.getInstance().getGarbageMessages();
    }

    public void deleteMessages(List<Integer> ids) {
        MsgManager.getInstance().deleteMessages(ids);
    }

    public MessageBean insertMessage(MessageBean message) {
        return MsgManager.getInstance().insertMessage(message);
    }

    public void updateLastMessage(String uid, String lastMessage) {
        MsgManager.getInstance().updateLastMessage(uid, lastMessage);
    }

    public void updateSessionText(String uid, String content) {
        MsgManager.getInstance().updateSessionText(uid, content);
    }

    public void deleteContacts(List<String> ids) {
        MsgManager.getInstance().deleteContacts(ids);
    }

    public MessageBean updateMessage(MessageBean messageBean) {
        return MsgManager.getInstance().updateMessage(messageBean);
    }

    public MessageBean loadMessage(MessageBean messageBean) {
        return MsgManager.getInstance().loadMessage(messageBean);
    }

    public boolean hasConversation(String toUid) {
        return MsgManager.getInstance().hasConversation(toUid);
    }

    /**
     * Delegates to syncAnchorContact, so a null anchor or one with an empty uid is ignored.
     */
    public void updateAnchor(AuchorBean anchor) {
        syncAnchorContact(anchor);
    }

    public static final String KEFU_UNREAD_KEY = "kefu_unread";
    public static final String KEFU_LAST_MESSAGE_KEY = "kefu_last_message";

    /**
     * Does all its work on an IO worker and reports nothing back. Missing inputs make the task end
     * quietly without saving anything.
     */
    public void sendGiftFeedInBackground(final String uid, final GiftModel gift, final BaseFocusFeed feed, final String msg) {
        JobWorker.submit_IO(new Runnable() {
            @Override
            public void run() {
                // An empty uid, or a null feed or gift, drops the whole send, including the
                // optional text message.
                if (feed == null || gift == null || TextUtils.isEmpty(uid)) {
                    return;
                }
                // The feed's own type is passed as fromType, which ends up in the "type" field of
                // the stored "video" object.
                int type = feed.type;
                sendGiftFeedMessage(uid, gift, feed, type);
                if (!TextUtils.isEmpty(msg)) {
                    // The text goes through the regular send path as a type 1 message, after the
                    // gift-feed message has been inserted, so it gets the later local record.
                    ImApi.getInstance().sendTextMessage(uid, msg);
                }
            }
        });
    }
    /**
     * Builds the gift-feed payload and saves it locally through sendMessageAndPost as a type 9
     * message with empty textjson. The payload goes in url2 as {"gift": <gift json string>,
     * "video": {"feed": <feed object>, "type": fromType}}. The gift is stored as an
     * already-serialized string, not as a nested object. Any exception, including one from
     * building the JSON, is printed and swallowed, and then no message is saved.
     */
    public void sendGiftFeedMessage(String uid, GiftModel model, BaseFocusFeed feed, int fromType) {
        String giftStr = ImGiftHelper.toGiftJson(model.toGiftBean());
        JSONObject object = feed.toJSON();
        JSONObject json = new JSONObject();
        try {
            json.put("gift", giftStr);
            JSONObject videoObject = new JSONObject();
            videoObject.put("feed", object.optJSONObject("feed"));
            videoObject.put("type", fromType);
            json.put("video", videoObject);

            sendMessageAndPost(uid, "", 9, "", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a message that is already marked read, outgoing and status 1, then broadcasts it.
     * Unlike sendMessage, it does not pass the message to ImDealing. The content is always
     * ImConst.FEED_GIFT_CONTENT, whatever the type.
     */
    public void sendMessageAndPost(String uid, String textjson, int type, String url1, String url2) {
        MessageBean msg = new MessageBean();
        msg.setRead(true);
        msg.setUid(uid);
        msg.setTextjson(textjson);
        msg.setContent(ImConst.FEED_GIFT_CONTENT);
        msg.setOutgoing(true);
        msg.setType(type);
        msg.setUrl1(url1);
        msg.setUrl2(url2);
        msg.setStatus(1);
        msg.setOwner(UserUtils.getUserId());
        // insertMessage returns the bean that is used afterwards, so the posted copy carries
        // whatever insertMessage set on it.
        msg = MsgManager.getInstance().insertMessage(msg);
        // Subscribers get a clone, so they cannot change the bean held here.
        EventBusManager.getInstance().getDefaultBus().post(msg.clone());
        LivingLog.verbose("liuyang","保存私信小视频礼物消息");
    }

    /**
     *用来重置通信录里朋友的状态
     * @param contactUid
     * @param isFriend
     */
    public void setContactState(String contactUid,boolean isFriend){
        // An empty uid is ignored, so ContactManager never sees it.
        if(TextUtils.isEmpty(contactUid)){
            return;
        }
        ContactManager.getInstance().setFriendState(contactUid, isFriend);
    }

    /**
     * Stores an outgoing record through buildMessage with status 0. Its textjson is put in url2,
     * and buildMessage picks the content from the type. The url2 argument is not read.
     */
    public MessageBean createOutgoingMessage(String toUid, String textjson, int type, String url1, String url2) {
        MessageBean msg = buildMessage("", toUid, ImConst.GRAFTED_GIFT_CONTENT, type, url1, textjson);
        msg = MsgManager.getInstance().insertMessage(msg);
        return msg;
    }

    /**
     * Follows the same path as createOutgoingMessage. buildMessage marks the record outgoing and
     * puts textjson in url2.
     */
    public MessageBean createIncomingMessage(String toUid, String textjson, int type, String url1, String url2) {
        MessageBean msg = buildMessage("", toUid, ImConst.GIFT_CONTENT, type, url1, textjson);
        msg = MsgManager.getInstance().insertMessage(msg);
        return msg;
    }

    /**
     * Saves a type 501 record dated by getServerTime, so its timestamp follows the server clock
     * estimate and not the device clock. textjson goes in url2. The record is stored as outgoing,
     * read and status 1, so it is never handed to ImDealing.
     */
    public MessageBean createSystemMessage(String toUid, String content, String textjson) {
        MessageBean msg = new MessageBean();
        msg.setUid(toUid);
        msg.setContent(content);
        msg.setDate(getServerTime());
        msg.setType(501);
        msg.setUrl1("");
        msg.setUrl2(textjson);
        msg.setOutgoing(true);
        msg.setRead(true);
        msg.setOwner(UserUtils.getUserId());
        msg.setStatus(1);
        msg = MsgManager.getInstance().insertMessage(msg);
        return msg;
    }

    /**
     * Saves an incoming type 101 notice with empty urls. It is already marked read, so it does not
     * add to the unread count taken from the message rows.
     */
    public MessageBean createIncomingNotice(String fromUid, String content) {
        MessageBean msg = new MessageBean();
        msg.setUid(fromUid);
        msg.setContent(content);
        msg.setDate(getServerTime());
        msg.setType(101);
        msg.setUrl1("");
        msg.setUrl2("");
        msg.setOutgoing(false);
        msg.setRead(true);
        msg.setOwner(UserUtils.getUserId());
        msg.setStatus(1);
        msg = MsgManager.getInstance().insertMessage(msg);
        return msg;
    }

    /**
     * The three helpers differ only in the type passed to sendMessage: 1 for text, 8 for tips and
     * 7 for shares. The content goes in as the textjson argument, which buildMessage stores as the
     * content.
     */
    public void sendTextMessage(String uid, final String content) {
        sendMessage(uid, content, 1, "", "");
    }

    public void sendTipMessage(String uid, String content) {
        sendMessage(uid, content, 8, "", "");
    }

    public void sendShareMessage(String uid, String content) {
        sendMessage(uid, content, 7, "", "");
    }

    /**
     * Splits the uid list into chunks of 30 and sends one comma-joined request per chunk. A null
     * or empty list sends nothing.
     */
    public void sendSecretAckBatch(final List<String> uidlist, final String text){
        if(uidlist == null || uidlist.size() ==0) return;
        int ids = uidlist.size();
        // Ceiling division. For 65 uids it is 65 / 30 = 2, plus 1 for the remainder of 5, giving 3
        // batches of 30, 30 and 5.
        int sendTimes = ids / 30 + (ids % 30 == 0 ? 0 : 1);
        for (int j = 0; j < sendTimes; j++) {
            StringBuffer buffer = new StringBuffer();
            for (int k = 0; k < 30;k++){
                int index = j*30 + k;
                if(index < ids){
                    buffer.append(uidlist.get(index));
                    // No comma after the last uid of the whole list (index ids - 1) or the last
                    // slot of a chunk (k == 29), so no batch string ends with a separator. For 65
                    // uids the third batch holds indexes 60 to 64 and stops its commas at 64.
                    if(index != (ids - 1) && k!=29){
                        buffer.append(",");
                    }
                }
            }
            // One request per batch, sent in order. Nothing is saved locally for these messages.
            sendSecretAckMessage(buffer.toString(), text);
        }
    }

    /**
     * 批量群发当前用户关注自私信群发消息
     */
    public void sendSecretAckMessage(final String uids, final String text){
        // The message is never inserted, so it has no local id. Its uid field holds the
        // comma-joined batch, and its seqid, "<own user id>|<server time>", keeps it separate from
        // other batch requests.
        LivingLog.error("hwt", "batchSendSecretAckMessageInner text:" + text + ", uids:" + uids);
        MessageBean msg = new MessageBean();
        msg.setUid(uids);
        msg.setContent(text);
        msg.setType(1);
        msg.setUrl1("");
        msg.setUrl2("");
        msg.setSeqid(UserUtils.getUserId() + "|" + getServerTime());
        ImDealing.getInstance().batchSendSecretAckMessage(msg);
    }

    public void saveFailedMessage(String uid, final String content) {
        // Builds a text message and stores it with status 4 through storeMessage, not
        // insertMessage. No send is attempted.
        MessageBean chatEntity = buildMessage("", uid, content, 1, "", "");
        chatEntity.setStatus(4);
        MsgManager.getInstance().storeMessage(chatEntity);
    }

    public void refreshContactFromMessage(String uid, int msgid) {
        // Rebuilds a contact's summary fields from one message. A missing contact does nothing at
        // all, caches included.
        ContactBean contactBean = getContact(uid);
        if (contactBean != null) {
            // msgid -1 means the session has no latest message left: the summary, counters and
            // date are reset to empty or zero.
            if (msgid == -1) {
                contactBean.setReplied(false);
                contactBean.setSnippet(null);
                contactBean.setLatestStatus(0);
                contactBean.setMsgid(0);
                contactBean.setType(0);
                contactBean.setDatetime(0L);
                contactBean.setMsgCount(0L);
                contactBean.setUnreadCount(0L);
            } else {
                // The message for msgid has to exist here. Its date, content, type, id and status
                // become the contact's snippet data.
                MessageBean messageBean = getMessageById(msgid);
                contactBean.setDatetime(messageBean.getDate());
                contactBean.setSnippet(messageBean.getContent());
                contactBean.setType(messageBean.getType());
                contactBean.setMsgid(messageBean.getId());
                contactBean.setLatestStatus(messageBean.getStatus());
                // The contact counts as replied once at least one outgoing message exists for this
                // uid.
                contactBean.setReplied(MsgManager.getInstance().getOutgoingCount(uid) > 0 ? true : false);
            }
            // Saved to the database first, then the cache entry is rebuilt from the saved bean,
            // and then the whole cache is refreshed, so readers of either see the same summary.
            ContactManager.getInstance().saveContact(contactBean);
            ContactManager.getInstance().updateCacheEntry(ContactManager.getInstance().toCacheEntry(contactBean));

            ContactManager.getInstance().refreshCache();

            // The stranger contact's entry is rebuilt after the refresh too, because this
            // contact's change can alter what it sums up.
            ContactBean secretaryContact = ContactManager.getInstance().getStrangerContact();
            if (secretaryContact != null) {
                ContactManager.getInstance().updateCacheEntry(ContactManager.getInstance().toCacheEntry(secretaryContact));
            }
        }
    }

    public MessageBean findLastMessage(String uid) {
        return MsgManager.getInstance().findLastMessage(uid);
    }

    // 图片重发
    public void resendImageMessage(int messageid) {
        // Status 0 is set before the file check, but on the missing-file path the bean is neither
        // stored nor posted.
        MessageBean messageBean = getMessageById(messageid);
        messageBean.setStatus(0);
        String url1 = messageBean.getUrl1();
        File file = new File(url1);
        // url1 is the local image path. If the file is gone the user gets a toast and nothing is
        // sent or broadcast.
        if (!file.exists()) {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite
                    .getString(R.string.imchat_this_pic_deleted_cant_send, new Object[0]));
            return;
        }
        try {
            // url2 holds the image metadata JSON. Width and height are required for the upload
            // task. If either is missing or the JSON is malformed, the message is only marked
            // status 2.
            JSONObject json = new JSONObject(messageBean.getUrl2());
            int width = json.getInt("width");
            int height = json.getInt("height");
            ImageMsgDealing.getInstance().enqueue(new ImageMsgDealing.SendImageTask(messageBean, url1, width, height));
        } catch (JSONException e) {
            messageBean.setStatus(2);
        }

        // Posted in both the queued and the status 2 case, so the UI sees either the sending state
        // or the failed one.
        EventBusManager.getInstance().getDefaultBus().post(messageBean.clone());
    }

    public String getLocalImagePath(String imageName) {
        return ImageMsgDealing.getInstance().getLocalImagePath(imageName);
    }

    public String getImageThumbnail(String imageName) {
        return ImageMsgDealing.getInstance().getImageThumbnail(imageName);
    }

    /**
     * Inserts first, so ImDealing always gets a message that has a local id.
     */
    protected void sendMessage(String uid, final String textjson, int type, String url1, String url2) {
        MessageBean cacheMessage = buildMessage("", uid, textjson, type, url1, url2);
        MessageBean msg = null;
        // Type 7 is stored in the database as type 1. The returned in-memory bean is then switched
        // back to 7 before dispatch, so the stored row and the sent message differ in type.
        if (type == 7) {
            cacheMessage.setType(1);
            msg = MsgManager.getInstance().insertMessage(cacheMessage);
            msg.setType(7);
        } else {
            msg = MsgManager.getInstance().insertMessage(cacheMessage);
        }
        LivingLog.error("hwt", "ImApi sendMessage id:" + msg.getId());
        ImDealing.getInstance().sendMessage(msg);
    }

    /**
     * Builds an unsaved outgoing bean with status 0 and owner set to the current user. The owner
     * argument is not read.
     */
    public MessageBean buildMessage(String owner, String uid, String textjson, int type, String url1, String url2) {
        MessageBean msg = new MessageBean();
        msg.setRead(true);
        msg.setUid(uid);
        // For types 5 and 6 the payload goes in textjson, and the content is a fixed gift string
        // for each type. Other types use the textjson argument as the visible content.
        if (type == 5) {
            msg.setTextjson(textjson);
            msg.setContent(ImConst.GIFT_CONTENT);
        } else if (type == 6) {
            msg.setTextjson(textjson);
            msg.setContent(ImConst.GRAFTED_GIFT_CONTENT);
        } else {
            msg.setContent(textjson);
        }
        msg.setOutgoing(true);
        msg.setType(type);
        msg.setUrl1(url1);
        // MessageBean.getTextjson reads a 5/6 payload from url2, so a payload given only as
        // textjson goes there too.
        if ((type == 5 || type == 6) && TextUtils.isEmpty(url2)) {
            url2 = textjson;
        }
        msg.setUrl2(url2);
        msg.setStatus(0);
        msg.setOwner(UserUtils.getUserId());
        return msg;
    }

    public void resendMessage(int id) {
        // An id with no stored message is ignored. Otherwise the status goes back to 0 and the
        // same stored bean is sent again, without a new insert.
        MessageBean messageBean = MsgManager.getInstance().getMessageById(id);
        if (messageBean != null) {
            messageBean.setStatus(0);
            ImDealing.getInstance().sendMessage(messageBean);
        }
    }

    public void retryMessage(int id) {
        resendMessage(id);
    }

    public void syncAnchorContact(AuchorBean anchor) {
        // Without a uid there is no contact key, so nothing is saved.
        if (anchor == null || TextUtils.isEmpty(anchor.getUid())) {
            return;
        }
        // The converted anchor carries only profile data. The old row's relationship flags,
        // counters, latest-message summary and replied state are copied over, so a profile refresh
        // does not wipe the session state. With no old row, the profile-only contact is saved as
        // is.
        ContactBean old = ContactManager.getInstance().getContact(anchor.getUid());
        ContactBean newContact = ContactBean.convertAuchor2Contact(anchor);
        if (old != null) {
            newContact.setFollowed(old.isFollowed());
            newContact.setIsFriend(old.isFriend());
            newContact.setLatestStatus(old.getLatestStatus());
            newContact.setMsgCount(old.getMsgCount());
            newContact.setUnreadCount(old.getUnreadCount());
            newContact.setDatetime(old.getDatetime());
            newContact.setMsgid(old.getMsgid());
            newContact.setSnippet(old.getSnippet());
            newContact.setReplied(old.isReplied());
            newContact.setType(old.getType());
        }
        ContactManager.getInstance().saveContact(newContact);
    }

    public void saveContacts(List<ContactBean> contacts) {
        ContactManager.getInstance().saveContacts(contacts);
    }

    public boolean isDealingRunning(){
    	return ImDealing.getInstance().isLoading();
    }
    
    public void setDealingEnabled(boolean enabled) {
        ImDealing.getInstance().syncFriends(enabled);
    }

    public List<ContactBean> getContacts() {
        return MsgManager.getInstance().getContacts();
    }

    public List<ContactBean> getMessagesFor(String uid) {
        return MsgManager.getInstance().findContacts(uid);
    }

    public ContactBean getContact(String uid) {
        return ContactManager.getInstance().getContact(uid);
    }

    public boolean isContactMuted(String uid) {
        return MsgManager.getInstance().isContactMuted(uid);
    }

    public boolean isContactBlocked(String uid) {
        return MsgManager.getInstance().isContactBlocked(uid);
    }

    public void clearImageTasks() {
        ImageMsgDealing.getInstance().clearTasks();
    }

    public MessageBean getMessageById(int id) {
        return MsgManager.getInstance().getMessageById(id);
    }

    /**
     * Calls getMessages with a pagesize of 0 and passes offset in the page position.
     */
    public List<MessageBean> getMessagesBySession(String session, int offset) {
        return MsgManager.getInstance().getMessages(session, offset, 0);
    }

    public List<MessageBean> getMessagesPage(String uid, int page, int pagesize) {
        return MsgManager.getInstance().getMessages(uid, page, pagesize);
    }

    /**
     * Each of the following session methods uses ContactManager once the session upgrade flag is
     * set, and MsgManager before that. findRecentlySessionList sets the flag after its first run.
     */
    public int getTotalUnreadCount() {
        if (PreferenceManagerIM.getBoolean("upgradedSixinSession", false)) {
            return ContactManager.getInstance().getTotalUnreadCount();
        } else {
            return MsgManager.getInstance().getTotalUnreadCount();
        }
    }

    public int getUnreadSessionCount() {
        if (PreferenceManagerIM.getBoolean("upgradedSixinSession", false)) {
            return ContactManager.getInstance().getUnreadSessionCount();
        } else {
            return MsgManager.getInstance().getUnreadSessionCount();
        }
    }

    public List<ContactBean> getSessionList() {
        if (PreferenceManagerIM.getBoolean("upgradedSixinSession", false)) {
            return ContactManager.getInstance().getSessionList();
        } else {
            return MsgManager.getInstance().getSessionList();
        }
    }

    public int getUnreadCountFor(String uid) {
        if (PreferenceManagerIM.getBoolean("upgradedSixinSession", false)) {
            return ContactManager.getInstance().getUnreadCount(uid);
        } else {
            return MsgManager.getInstance().getUnreadCount(uid);
        }
    }

    public int getTotalSessionCount() {
        if (PreferenceManagerIM.getBoolean("upgradedSixinSession", false)) {
            return ContactManager.getInstance().getTotalSessionCount();
        } else {
            return MsgManager.getInstance().getTotalSessionCount();
        }
    }

    public void deleteSession(String uid) {
        if (PreferenceManagerIM.getBoolean("upgradedSixinSession", false)) {
            ContactManager.getInstance().deleteSession(uid);
        } else {
            MsgManager.getInstance().deleteSession(uid);
        }
    }

    public void clearAllSessions() {
        if (PreferenceManagerIM.getBoolean("upgradedSixinSession", false)) {
            ContactManager.getInstance().clearAllSessions();
        } else {
            MsgManager.getInstance().clearAllSessions();
        }
    }

    public List<ContactBean> getRecentContacts() {
        if (PreferenceManagerIM.getBoolean("upgradedSixinSession", false)) {
            return ContactManager.getInstance().getRecentContacts();
        } else {
            return MsgManager.getInstance().getRecentContacts();
        }
    }

    public void markAllRead() {
        if (PreferenceManagerIM.getBoolean("upgradedSixinSession", false)) {
            ContactManager.getInstance().markAllRead();
        } else {
            MsgManager.getInstance().markAllRead();
        }
    }

    public boolean removeMessage(int msgid) {
        return MsgManager.getInstance().removeMessage(msgid);
    }

    public boolean replaceMessage(int originmsgid, int newmsgid) {
        // origin is read before anything is removed, so its uid can still name the session for the
        // placeholder.
        MessageBean origin = getMessageById(originmsgid);
        MessageBean newmsg = getMessageById(newmsgid);
        // With no replacement message, an empty placeholder (date 0, null content, id 0, status 0)
        // under the same uid clears the contact's latest-message fields. If origin is also
        // missing, the uid is an empty string.
        if (newmsg == null) {
            newmsg = new MessageBean();
            newmsg.setDate(0L);
            newmsg.setContent(null);
            newmsg.setId(0);
            newmsg.setUid(origin != null ? origin.getUid() : "");
            newmsg.setStatus(0);
        }
        // The contact summary is updated before the original is deleted. The return value only
        // reports the delete.
        ContactManager.getInstance().updateLatestMessage(newmsg);
        return MsgManager.getInstance().removeMessage(originmsgid);
    }

    /**
     * 清除某个会话及其会话里的消息
     *
     * @param uid
     */
    public void clearSessionMessages(String uid) {
        // After the upgrade, the contact row and its ContactManager messages are removed as well.
        // MsgManager's copy is cleared in both cases.
        if (PreferenceManagerIM.getBoolean("upgradedSixinSession", false)) {
            ContactManager.getInstance().removeContact(uid);
            ContactManager.getInstance().removeContactMessages(uid);
        }
        MsgManager.getInstance().clearSessionMessages(uid);
    }

    public void cancelMessage(int msgid) {
        // An unknown id is ignored. Otherwise the stored bean is passed to
        // ImDealing.recallMessage.
        MessageBean messageBean = MsgManager.getInstance().getMessageById(msgid);
        if (messageBean != null) {
            ImDealing.getInstance().recallMessage(messageBean);
        }
    }

    /**
     * Each getLatestX method takes the first row of queryLatest, runs convert() on it and returns
     * that same bean. An empty or null result gives null.
     */
    public PushCommentBean getLatestComment() {
        List<PushCommentBean> list = PushDataManager.getInstance().queryLatest(PushCommentBean.class);
        if (list == null || list.size() == 0) {
            return null;
        }
        list.get(0).convert();
        return list.get(0);
    }

    public PushFollowerBean getLatestFollower() {
        List<PushFollowerBean> list = PushDataManager.getInstance().queryLatest(PushFollowerBean.class);
        if (list == null || list.size() == 0) {
            return null;
        }
        list.get(0).convert();
        return list.get(0);
    }

    public PushNotificationBean getLatestNotification() {
        List<PushNotificationBean> list = PushDataManager.getInstance().queryLatest(PushNotificationBean.class);
        if (list == null || list.size() == 0) {
            return null;
        }
        list.get(0).convert();
        return list.get(0);
    }

    public PushAreaControllerBean getLatestAreaController() {
        List<PushAreaControllerBean> list = PushDataManager.getInstance().queryLatest(PushAreaControllerBean.class);
        if (list != null && list.size() > 0) {
            list.get(0).convert();
            return list.get(0);
        } else {
            return null;
        }
    }

    public PushFollowingBean getLatestFollowing() {
        List<PushFollowingBean> list = PushDataManager.getInstance().queryLatest(PushFollowingBean.class);
        if (list != null && list.size() > 0) {
            list.get(0).convert();
            return list.get(0);
        } else {
            return null;
        }
    }

    public PushDatePlayBean getLatestDatePlay() {
        List<PushDatePlayBean> list = PushDataManager.getInstance().queryLatest(PushDatePlayBean.class);
        if (list != null && list.size() > 0) {
            list.get(0).convert();
            return list.get(0);
        } else {
            return null;
        }
    }

    public PushPrivilegeBean getLatestPrivilege() {
        List<PushPrivilegeBean> list = PushDataManager.getInstance().queryLatest(PushPrivilegeBean.class);
        if (list != null && list.size() > 0) {
            list.get(0).convert();
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns one page of official notices and marks each one read in the database as a side
     * effect.
     */
    public ArrayList<OfficalMessageEntry> getOfficialMessages(int length, long time) {
        // length and time are passed unchanged to queryPage together with true. An empty or null
        // page returns an empty list, not null, and then nothing is updated.
        List<PushOfficialBean> list = PushDataManager.getInstance().queryPage(PushOfficialBean.class, true, length, time);
        ArrayList<OfficalMessageEntry> olist = new ArrayList<OfficalMessageEntry>();
        if (list == null || list.size() == 0) {
            return olist;
        }

        for (PushOfficialBean bean : list) {
            // read is set on the beans themselves, and updateAll at the end writes the whole page
            // back, so this call marks them read.
            bean.read = 1;
            bean.convert();
            OfficalMessageEntry entry = new OfficalMessageEntry();
            entry.contents = bean.contents;
            entry.scheme = bean.scheme;
            entry.innertype = bean.innertype;
            entry.mText = bean.mText;
            entry.cover = bean.cover;
            // innertype 1 uses view type 1 and the title field. Every other innertype uses view
            // type 0 and mTitle.
            if (entry.innertype == 1) {
                entry.viewType = 1;
                entry.title = bean.title;
            } else {

                entry.viewType = 0;
                entry.title = bean.mTitle;
            }

            entry.status = bean.status;
            entry.showTime = TimeUtils.formatSmartTime(bean.mTime);
            // Inserting at index 0 reverses the query order. A page returned as A, B, C comes out
            // as C, B, A.
            olist.add(0, entry);
        }
        PushDataManager.getInstance().updateAll(list);
        return olist;
    }
    
    public PushOfficialBean getLatestOfficial() {
    	// The same convert-and-return pattern as the other getLatestX methods, with start time and
    	// cost written to both logs.
    	long starttime = System.currentTimeMillis();
        LogManagerLite.getInstance().log("ImApi--findLatestOfficialMessage--starttime:" + starttime);
        LivingLog.verbose("lyq", "ImApi--findLatestOfficialMessage--starttime:" + starttime);
        List<PushOfficialBean> list = PushDataManager.getInstance().queryLatest(PushOfficialBean.class);
        if (list == null || list.size() == 0) {
        	long endtime = System.currentTimeMillis();
            LogManagerLite.getInstance().log("ImApi--findLatestOfficialMessage--costtime:" + (endtime - starttime) + " ms");
            LivingLog.verbose("lyq", "ImApi--findLatestOfficialMessage--costtime:" + (endtime - starttime) + " ms");
            
            return null;
        }
        
        LivingLog.verbose("liu-pushofficial", "findlastbean type:"+list.get(0).mType + "  time:"+list.get(0).mTime + "  title:"+list.get(0).title);
    	LogManagerLite.getInstance().log("findlastbean type:"+list.get(0).mType + "  time:"+list.get(0).mTime + "  title:"+list.get(0).title);
        list.get(0).convert();
        return list.get(0);
    }

    public void clearPushData() {
        // Deletes the current user's rows for six push categories, then sets each of the seven
        // "recentlyX" preference keys to "-1". getLatestSecretaryMessage then treats every
        // category as empty without querying the database. Official notices are not touched;
        // clearOfficialData handles those.
        DbManager.getInstance().delete(PushFollowingBean.class, WhereBuilder.b("selfId", "=", UserUtils.getUserId()));
        DbManager.getInstance().delete(PushCommentBean.class, WhereBuilder.b("selfId", "=", UserUtils.getUserId()));
        DbManager.getInstance().delete(PushNotificationBean.class, WhereBuilder.b("selfId", "=", UserUtils.getUserId()));
        DbManager.getInstance().delete(PushAreaControllerBean.class, WhereBuilder.b("selfId", "=", UserUtils.getUserId()));
        DbManager.getInstance().delete(PushPrivilegeBean.class, WhereBuilder.b("selfId", "=", UserUtils.getUserId()));
        DbManager.getInstance().delete(PushDatePlayBean.class, WhereBuilder.b("selfId", "=", UserUtils.getUserId()));

        // After the follower upgrade, followers are cleared through PushFollowerManager instead of
        // the PushFollowerBean table.
        if (!PreferenceManagerIM.getBoolean("upgradedSecretaryFollower", false)) {
            DbManager.getInstance().delete(PushFollowerBean.class, WhereBuilder.b("selfId", "=", UserUtils.getUserId()));
        } else {
            PushFollowerManager.getInstance().clearAll();
        }
        PreferenceManagerIM.setString("recentlyFollowing" + UserUtils.getUserId(), "-1");
        PreferenceManagerIM.setString("recentlyPrivilege" + UserUtils.getUserId(), "-1");
        PreferenceManagerIM.setString("recentlyAreaController" + UserUtils.getUserId(), "-1");
        PreferenceManagerIM.setString("recentlyComment" + UserUtils.getUserId(), "-1");
        PreferenceManagerIM.setString("recentlyFollower" + UserUtils.getUserId(), "-1");
        PreferenceManagerIM.setString("recentlyNotification" + UserUtils.getUserId(), "-1");
        PreferenceManagerIM.setString("recently_dateplay" + UserUtils.getUserId(), "-1");
    }

    public void removeFollowing(PushFollowingBean base) {
        // Each removeX method deletes one row by _id, then checks the cached "recently" entry for
        // that category. Only if the deleted bean has the cached mTraceid is the cache rebuilt
        // from the newest remaining row, or set to "-1" when none is left.
        PushDataManager.getInstance().deleteById(PushFollowingBean.class, base._id);
        String jsonStr = PreferenceManagerIM.getString("recentlyFollowing" + UserUtils.getUserId());
        // No cache entry, or "-1", means there is nothing to keep in step with.
        if (TextUtils.isEmpty(jsonStr) || jsonStr.equals("-1")) {
            return;
        }
        PushFollowingBean recentlyBean = new Gson().fromJson(jsonStr, PushFollowingBean.class);
        if (recentlyBean == null) {
            return;
        }

        // The cached bean's mTraceid must be non-null here, and base's may be null.
        if (recentlyBean.mTraceid.equals(base.mTraceid)) {
            PushFollowingBean latest = getLatestFollowing();
            if (latest != null) {
                jsonStr = new Gson().toJson(latest, PushFollowingBean.class);
                PreferenceManagerIM.setString("recentlyFollowing" + UserUtils.getUserId(), jsonStr);
            } else {
                PreferenceManagerIM.setString("recentlyFollowing" + UserUtils.getUserId(), "-1");
            }
        }
    }

    public void removeDatePlay(PushDatePlayBean base) {
        PushDataManager.getInstance().deleteById(PushDatePlayBean.class, base._id);
        String jsonStr = PreferenceManagerIM.getString("recently_dateplay" + UserUtils.getUserId());
        if (TextUtils.isEmpty(jsonStr) || jsonStr.equals("-1")) {
            return;
        }
        PushDatePlayBean recentlyBean = new Gson().fromJson(jsonStr, PushDatePlayBean.class);
        if (recentlyBean == null) {
            return;
        }

        if (recentlyBean.mTraceid.equals(base.mTraceid)) {
            PushDatePlayBean latest = getLatestDatePlay();
            if (latest != null) {
                jsonStr = new Gson().toJson(latest, PushDatePlayBean.class);
                PreferenceManagerIM.setString("recently_dateplay" + UserUtils.getUserId(), jsonStr);
            } else {
                PreferenceManagerIM.setString("recently_dateplay" + UserUtils.getUserId(), "-1");
            }
        }
    }

    public void removePrivilege(PushPrivilegeBean base) {
        PushDataManager.getInstance().deleteById(PushPrivilegeBean.class, base._id);
        String jsonStr = PreferenceManagerIM.getString("recentlyPrivilege" + UserUtils.getUserId());
        if (TextUtils.isEmpty(jsonStr) || jsonStr.equals("-1")) {
            return;
        }
        PushPrivilegeBean recentlyBean = new Gson().fromJson(jsonStr, PushPrivilegeBean.class);
        if (recentlyBean == null) {
            return;
        }

        if (recentlyBean.mTraceid.equals(base.mTraceid)) {
            PushPrivilegeBean latest = getLatestPrivilege();
            if (latest != null) {
                jsonStr = new Gson().toJson(latest, PushPrivilegeBean.class);
                PreferenceManagerIM.setString("recentlyPrivilege" + UserUtils.getUserId(), jsonStr);
            } else {
                PreferenceManagerIM.setString("recentlyPrivilege" + UserUtils.getUserId(), "-1");
            }
        }
    }

    public void removeAreaController(PushAreaControllerBean base) {
        PushDataManager.getInstance().deleteById(PushAreaControllerBean.class, base._id);
        String jsonStr = PreferenceManagerIM.getString("recentlyAreaController" + UserUtils.getUserId());
        if (TextUtils.isEmpty(jsonStr) || jsonStr.equals("-1")) {
            return;
        }
        PushAreaControllerBean recentlyBean = new Gson().fromJson(jsonStr, PushAreaControllerBean.class);
        if (recentlyBean == null) {
            return;
        }

        if (recentlyBean.mTraceid.equals(base.mTraceid)) {
            PushAreaControllerBean latest = getLatestAreaController();
            if (latest != null) {
                jsonStr = new Gson().toJson(latest, PushAreaControllerBean.class);
                PreferenceManagerIM.setString("recentlyAreaController" + UserUtils.getUserId(), jsonStr);
            } else {
                PreferenceManagerIM.setString("recentlyAreaController" + UserUtils.getUserId(), "-1");
            }
        }
    }

    public void removeComment(PushCommentBean base) {
        PushDataManager.getInstance().deleteById(PushCommentBean.class, base._id);
        String jsonStr = PreferenceManagerIM.getString("recentlyComment" + UserUtils.getUserId());
        if (TextUtils.isEmpty(jsonStr) || jsonStr.equals("-1")) {
            return;
        }
        PushCommentBean recentlyBean = new Gson().fromJson(jsonStr, PushCommentBean.class);
        if (recentlyBean == null) {
            return;
        }
        if (recentlyBean.mTraceid.equals(base.mTraceid)) {
            PushCommentBean latest = getLatestComment();
            if (latest != null) {
                jsonStr = new Gson().toJson(latest, PushCommentBean.class);
                PreferenceManagerIM.setString("recentlyComment" + UserUtils.getUserId(), jsonStr);
            } else {
                PreferenceManagerIM.setString("recentlyComment" + UserUtils.getUserId(), "-1");
            }
        }
    }

    public void removeFollower(PushFollowerBean base) {
        // The follower data lives in the table or in PushFollowerManager depending on the upgrade
        // flag. Both the delete and the lookup for the replacement use the same source.
        if (!PreferenceManagerIM.getBoolean("upgradedSecretaryFollower", false)) {
            PushDataManager.getInstance().deleteById(PushFollowerBean.class, base._id);
        } else {
            PushFollowerManager.getInstance().delete(base);
        }
        String jsonStr = PreferenceManagerIM.getString("recentlyFollower" + UserUtils.getUserId());
        if (TextUtils.isEmpty(jsonStr) || jsonStr.equals("-1")) {
            return;
        }
        PushFollowerBean recentlyBean = new Gson().fromJson(jsonStr, PushFollowerBean.class);
        if (recentlyBean == null) {
            return;
        }

        if (recentlyBean.mTraceid.equals(base.mTraceid)) {
            PushFollowerBean latest = null;
            if (!PreferenceManagerIM.getBoolean("upgradedSecretaryFollower", false)) {
                latest = getLatestFollower();
            } else {
                latest = PushFollowerManager.getInstance().getLatest();
            }
            if (latest != null) {
                jsonStr = new Gson().toJson(latest, PushFollowerBean.class);
                PreferenceManagerIM.setString("recentlyFollower" + UserUtils.getUserId(), jsonStr);
            } else {
                PreferenceManagerIM.setString("recentlyFollower" + UserUtils.getUserId(), "-1");
            }
        }
    }

    public void removeNotification(PushNotificationBean base) {
        PushDataManager.getInstance().deleteById(PushNotificationBean.class, base._id);
        String jsonStr = PreferenceManagerIM.getString("recentlyNotification" + UserUtils.getUserId());
        if (TextUtils.isEmpty(jsonStr) || jsonStr.equals("-1")) {
            return;
        }
        PushNotificationBean recentlyBean = new Gson().fromJson(jsonStr, PushNotificationBean.class);
        if (recentlyBean == null) {
            return;
        }

        if (recentlyBean.mTraceid.equals(base.mTraceid)) {
            PushNotificationBean latest = getLatestNotification();
            if (latest != null) {
                jsonStr = new Gson().toJson(latest, PushNotificationBean.class);
                PreferenceManagerIM.setString("recentlyNotification" + UserUtils.getUserId(), jsonStr);
            } else {
                PreferenceManagerIM.setString("recentlyNotification" + UserUtils.getUserId(), "-1");
            }
        }
    }

    public void clearOfficialData() {
        DbManager.getInstance().delete(PushOfficialBean.class, WhereBuilder.b("selfId", "=", UserUtils.getUserId()));
    }

    public void markMessagesRead() {
        // A bean with only read set is used as the value source. The update names just the "read"
        // column, so other fields are left alone.
        MessageBean msg = new MessageBean();
        msg.setRead(true);
        DbUtils dbUtils = DbManager.getInstance().getDbUtils();
        try {
            // Only the current user's rows still unread are changed. A DbException is swallowed,
            // and ContactManager is still marked below.
            dbUtils.update(msg, WhereBuilder.b("owner", "=", UserUtils.getUserId()).and("read", "=", "0"), "read");
        } catch (DbException e) {
        }
        ContactManager.getInstance().markAllMessagesRead();
    }

    /**
     * Returns the newest item across six push categories: notification, follower, comment, area
     * controller, privilege and date play. It returns null when all of them are empty.
     */
    public BasePushMessage getLatestSecretaryMessage() {
    	long starttime = System.currentTimeMillis();
        LogManagerLite.getInstance().log("ImApi--getLastestSecretaryBean--starttime:" + starttime);
        LivingLog.verbose("lyq", "ImApi--getLastestSecretaryBean--starttime:" + starttime);
        
        BasePushMessage latest = null;
        List<BasePushMessage> secretaryList = new ArrayList<BasePushMessage>();

        // Each category block follows the same steps. A cached JSON entry is deserialized and its
        // nested user JSON is parsed back into AuchorBean. "-1" skips the category. A missing
        // entry queries the database once, sets mTime from creatime and caches the result, or
        // "-1".
        String jsonStr = PreferenceManagerIM.getString("recentlyNotification" + UserUtils.getUserId());
        if (!TextUtils.isEmpty(jsonStr)) {
            if (!jsonStr.equals("-1")) {
                PushNotificationBean recentlyBean = new Gson().fromJson(jsonStr, PushNotificationBean.class);
                recentlyBean.author = new Gson().fromJson(recentlyBean.authorJson, AuchorBean.class);
                secretaryList.add(recentlyBean);
            }
        } else {
            // First lookup for this user. After it, the preference answers every call until a
            // remove or clear method changes it.
            PushNotificationBean notification = getLatestNotification();
            if (notification != null) {
                // mTime is filled from creatime before caching, so later calls that read the
                // cached JSON get the same mTime that the sort below uses.
                notification.mTime = TimeUtils.parseDateTimeToMillis(notification.creatime);
                secretaryList.add(notification);
                PreferenceManagerIM.setString("recentlyNotification" + UserUtils.getUserId(), new Gson().toJson(notification, PushNotificationBean.class));
            } else {
                PreferenceManagerIM.setString("recentlyNotification" + UserUtils.getUserId(), "-1");
            }
        }

        jsonStr = PreferenceManagerIM.getString("recentlyFollower" + UserUtils.getUserId());
        if (!TextUtils.isEmpty(jsonStr)) {
            if (!jsonStr.equals("-1")) {

                // Follower and date-play entries keep their user as a JSON string. The "from"
                // field is read from it again, and a parse failure leaves fromin unset.
                PushFollowerBean follower = new Gson().fromJson(jsonStr, PushFollowerBean.class);
                follower.user = new Gson().fromJson(follower.userJson, AuchorBean.class);
                try {
                    JSONObject object = new JSONObject(follower.userJson);
                    if (object != null) {
                        follower.fromin = object.optString("from");
                    }

                } catch (Exception e) {
                }
                secretaryList.add(follower);
            }
        } else {
            // This path always uses the table lookup, whatever the follower upgrade flag says.
            PushFollowerBean follower = getLatestFollower();
            if (follower != null) {
                follower.mTime = TimeUtils.parseDateTimeToMillis(follower.creatime);
                secretaryList.add(follower);
                PreferenceManagerIM.setString("recentlyFollower" + UserUtils.getUserId(), new Gson().toJson(follower, PushFollowerBean.class));
            } else {
                PreferenceManagerIM.setString("recentlyFollower" + UserUtils.getUserId(), "-1");
            }
        }

        jsonStr = PreferenceManagerIM.getString("recentlyComment" + UserUtils.getUserId());
        if (!TextUtils.isEmpty(jsonStr)) {
            if (!jsonStr.equals("-1")) {
                PushCommentBean recentlyBean = new Gson().fromJson(jsonStr, PushCommentBean.class);
                recentlyBean.author = new Gson().fromJson(recentlyBean.authorJson, AuchorBean.class);
                secretaryList.add(recentlyBean);
            }
        } else {
            PushCommentBean comment = getLatestComment();
            if (comment != null) {
                comment.mTime = TimeUtils.parseDateTimeToMillis(comment.creatime);
                secretaryList.add(comment);
                PreferenceManagerIM.setString("recentlyComment" + UserUtils.getUserId(), new Gson().toJson(comment, PushCommentBean.class));
            } else {
                PreferenceManagerIM.setString("recentlyComment" + UserUtils.getUserId(), "-1");
            }
        }

        jsonStr = PreferenceManagerIM.getString("recentlyAreaController" + UserUtils.getUserId());
        if (!TextUtils.isEmpty(jsonStr)) {
            if (!jsonStr.equals("-1")) {
                PushAreaControllerBean recentlyBean = new Gson().fromJson(jsonStr, PushAreaControllerBean.class);
                recentlyBean.sender = new Gson().fromJson(recentlyBean.senderJson, AuchorBean.class);
                secretaryList.add(recentlyBean);
            }
        } else {
            PushAreaControllerBean area = getLatestAreaController();
            if (area != null) {
                area.mTime = TimeUtils.parseDateTimeToMillis(area.creatime);
                secretaryList.add(area);
                PreferenceManagerIM.setString("recentlyAreaController" + UserUtils.getUserId(), new Gson().toJson(area, PushAreaControllerBean.class));
            } else {
                PreferenceManagerIM.setString("recentlyAreaController" + UserUtils.getUserId(), "-1");
            }
        }

        jsonStr = PreferenceManagerIM.getString("recentlyPrivilege" + UserUtils.getUserId());
        if (!TextUtils.isEmpty(jsonStr)) {
            if (!jsonStr.equals("-1")) {
                PushPrivilegeBean recentlyBean = new Gson().fromJson(jsonStr, PushPrivilegeBean.class);
                recentlyBean.sender = new Gson().fromJson(recentlyBean.senderJson, AuchorBean.class);
                secretaryList.add(recentlyBean);
            }
        } else {
            PushPrivilegeBean privilege = getLatestPrivilege();
            if (privilege != null) {
                privilege.mTime = TimeUtils.parseDateTimeToMillis(privilege.creatime);
                secretaryList.add(privilege);
                PreferenceManagerIM.setString("recentlyPrivilege" + UserUtils.getUserId(), new Gson().toJson(privilege, PushPrivilegeBean.class));
            } else {
                PreferenceManagerIM.setString("recentlyPrivilege" + UserUtils.getUserId(), "-1");
            }
        }

        jsonStr = PreferenceManagerIM.getString("recently_dateplay" + UserUtils.getUserId());
        if (!TextUtils.isEmpty(jsonStr)) {
            if (!jsonStr.equals("-1")) {
                PushDatePlayBean recentlyBean = new Gson().fromJson(jsonStr, PushDatePlayBean.class);
                recentlyBean.user = new Gson().fromJson(recentlyBean.userJson, AuchorBean.class);
                try {
                    JSONObject object = new JSONObject(recentlyBean.userJson);
                    if (object != null) {
                        recentlyBean.fromin = object.optString("from");
                    }
                } catch (Exception e) {
                }
                secretaryList.add(recentlyBean);
            }
        } else {
            PushDatePlayBean privilege = getLatestDatePlay();
            if (privilege != null) {
                privilege.mTime = TimeUtils.parseDateTimeToMillis(privilege.creatime);
                secretaryList.add(privilege);
                PreferenceManagerIM.setString("recently_dateplay" + UserUtils.getUserId(), new Gson().toJson(privilege, PushDatePlayBean.class));
            } else {
                PreferenceManagerIM.setString("recently_dateplay" + UserUtils.getUserId(), "-1");
            }
        }
        
        // All categories empty or marked "-1".
        if(secretaryList.size() == 0) {
            return null;
        }
        
        // Sorted newest first by mTime, and the head is the result. Equal times compare as 0, and
        // Collections.sort is stable, so ties keep the category order above.
        Collections.sort(secretaryList, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                return compareMessages((BasePushMessage) o1, (BasePushMessage) o2);
            }

            protected int compareMessages(BasePushMessage left, BasePushMessage right) {
                if (left.mTime < right.mTime) {
                    return 1;
                } else if (left.mTime > right.mTime) {
                    return -1;
                } else {
                    if (left.mTime < right.mTime) {
                        return -1;
                    } else if (left.mTime == right.mTime) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }

        });
        
        latest = secretaryList.get(0);
        long endtime = System.currentTimeMillis();
        LogManagerLite.getInstance().log("ImApi--getLastestSecretaryBean--costtime:" + (endtime - starttime) + " ms");
        LivingLog.verbose("lyq", "ImApi--getLastestSecretaryBean--costtime:" + (endtime - starttime) + " ms");
        
        return latest;
    }

    /**
     * Keeps the server time in milliseconds together with the current elapsed-since-boot reading
     * as "ms;elapsed". A serverTime of 0 or less is ignored.
     */
    public void saveServerTime(long serverTime) {
        if (serverTime > 0L) {
            // serverTime is in seconds. A value of 100 is stored as 100000 ms.
            long localTime = serverTime * 1000L;
            long elapseTime = SystemClock.elapsedRealtime();
            PreferenceManagerIM.setString("server_elapsed_time", localTime + ";" + elapseTime);
        }
    }

    /**
     * Estimates the current server time by adding the elapsed time since the last save to the
     * saved server time. Any parse failure falls back to the device clock.
     */
    public long getServerTime() {
        long result = 0L;
        try {
            String[] settings = PreferenceManagerIM.getString("server_elapsed_time").split(";");
            // A missing entry, or one without exactly two parts, skips the estimate.
            if (settings.length == 2) {
                long savedElapsed = Long.valueOf(settings[1]);
                long nowElapsed = SystemClock.elapsedRealtime();
                // The elapsed clock restarts at boot, so a current reading below the saved one
                // means the pair is stale and is not used. Example: saved "100000;5000", now 8000,
                // result 100000 + 3000 = 103000.
                if (nowElapsed >= savedElapsed) {
                    long elapsedTime = nowElapsed - savedElapsed + Long.valueOf(settings[0]);
                    result = elapsedTime;
                }
            }
        } catch (Exception e) {
        }

        // Covers the stale, missing and unparsable cases, and a stored server time of zero.
        if (result <= 0L) {
            result = System.currentTimeMillis();
        }
        return result;
    }

    public List<MessageContactBean> getCachedSessions() {
        // Returns a copy of the list that findRecentlySessionList clears and refills, taken under
        // the lock.
        synchronized (this.lock) {
            return new ArrayList<>(cachedSessions);
        }
    }
    
    public void clearCachedSessions() {
        // Clearing happens under lock, so it never overlaps the refill in findRecentlySessionList
        // or a copy in getCachedSessions.
        if(cachedSessions != null) {
            synchronized (this.lock) {
                cachedSessions.clear();
            }
        }
    }

    private MessageContactBean buildKefuSession() {
        // Builds the customer-service row from preferences only, so it needs no database access.
        BasePushMessage kefuMessage = new BasePushMessage();
    	kefuMessage.mText = StringUtilsLite.getString(R.string.imchat_bralefen_kefu, new Object[0]);
    	
    	// The keys are the KEFU_ constants' values with "message" or "num" and the user id added.
    	// A user with nothing stored sees the default prompt string.
    	kefuMessage.mTitle = PreferenceManagerIM.getStringOrDefault("kefu_last_message" + "message" + UserUtils.getUserId(), StringUtilsLite.getString(R.string.imchat_click_search_any_questions, new Object[0]));
        kefuMessage.mType = 0;
        MessageContactBean kefuBean = new MessageContactBean();
        kefuBean.type = 4;
        kefuBean.pushBean = kefuMessage;
        // Long.MAX_VALUE places this row at the top of the time-descending sort. Only the "main"
        // placeholder, which is added earlier with the same time, stays ahead of it.
        kefuBean.time = Long.MAX_VALUE;
        kefuBean.unReadNum = PreferenceManagerIM.getInt("kefu_unread" + "num" + UserUtils.getUserId(), 0);
        return kefuBean;
    }
    
    private MessageContactBean buildSecretarySession() {
    	// Returns null when getLatestSecretaryMessage finds no item, and the caller then leaves
    	// the row out.
    	BasePushMessage messageLatest = getLatestSecretaryMessage();
        if (messageLatest != null) {
        	MessageContactBean latestBean = new MessageContactBean();
        	latestBean.type = 2;
        	latestBean.pushBean = messageLatest;
            latestBean.time = messageLatest.mTime;
            // A time below 9999999999 is taken as seconds and scaled to milliseconds, so it sorts
            // against contact times. Example: 1234567890 becomes 1234567890000, while a value
            // already in milliseconds is left unchanged.
            if (latestBean.time < 9999999999L) {
            	latestBean.time*=1000L;
            }
            // The unread count comes from PushDataManager across the secretary data, not from the
            // single item shown.
            latestBean.unReadNum = (int) PushDataManager.getInstance().getSecretaryUnreadCount();

            return latestBean;
        }
        
        return null;
    }
    
    private MessageContactBean buildOfficialSession() {
    	// Same seconds-to-milliseconds scaling as the secretary row. The unread count here covers
    	// only PushOfficialBean rows.
    	PushOfficialBean messageLatest = getLatestOfficial();
        if (messageLatest != null) {
        	MessageContactBean latestBean = new MessageContactBean();
        	latestBean.type = 3;
        	latestBean.pushBean = messageLatest;
            latestBean.time = messageLatest.mTime;
            if (latestBean.time < 9999999999L) {
            	latestBean.time*=1000L;
            }
            latestBean.unReadNum = (int) PushDataManager.getInstance().getUnreadCount(PushOfficialBean.class);


            return latestBean;
        }
        LivingLog.verbose("liu-pushofficial", "findlastbean--lastbean is null");
        LogManagerLite.getInstance().log("findlastbean--lastbean is null");

        return null;
    }

    /**
     * Runs only before the session upgrade. For each latest contact, the stranger contact and, if
     * requested, the official contact, it writes the contact and its latest message into
     * ContactManager. The MessageContactBean built in each block is not added to any list. The
     * rows shown come from the ContactManager reads done later.
     */
    private void loadSessionsFromMessages(boolean showOfficalType) {
        // 联系人消息
        List<ContactBean> contactBeans = MsgManager.getInstance().getLatestContacts();
        for (ContactBean contactBean : contactBeans) {
            MessageContactBean contact = new MessageContactBean();
            contact.type = 1;
            contact.contactBean = contactBean;
            contact.time = contactBean.getDatetime();
            contact.unReadNum = (int) contactBean.getUnreadCount();
            MessageBean msg = MsgManager.getInstance().getMessageById(contactBean.getMsgid());
            // The message is looked up by the contact's msgid, so the summary uses the stored
            // latest message.
            ContactManager.getInstance().updateContactWithMessage(contactBean, msg, true);
        }

        //未回复陌生联系人
        ContactBean contactBean = MsgManager.getInstance().getStrangerContact();
        if (contactBean != null) {
            MessageContactBean contact = new MessageContactBean();
            contact.type = 5;
            contact.contactBean = contactBean;
            contact.time = contactBean.getDatetime();
            contact.unReadNum = (int) contactBean.getUnreadCount();
            MessageBean msg = MsgManager.getInstance().getMessageById(contactBean.getMsgid());
            ContactManager.getInstance().updateContactWithMessage(contactBean, msg, true);
        }

        // The official contact is written only when official rows are shown.
        if (showOfficalType) {
            //官方公告消息
            ContactBean officialbean = MsgManager.getInstance().getOfficialContact();
            if (officialbean != null) {
                MessageContactBean contact = new MessageContactBean();
                contact.type = 6;
                contact.contactBean = officialbean;
                contact.time = officialbean.getDatetime();
                contact.unReadNum = (int) officialbean.getUnreadCount();
                MessageBean msg = MsgManager.getInstance().getMessageById(officialbean.getMsgid());
                ContactManager.getInstance().updateContactWithMessage(officialbean, msg, true);
            }
        }
    }
    
    /**
     * Builds rows from ContactManager's contact list plus the official contact. The stranger
     * contact is not added here, unlike buildAllSessions.
     */
    private List<MessageContactBean> buildSessionsFromContacts(boolean showOfficalType) {
    	List<MessageContactBean> ms = new ArrayList<MessageContactBean>();

        List<ContactBean> contantList = ContactManager.getInstance().getContactList();
        ContactBean officialbean = ContactManager.getInstance().getOfficialContact();
        // 官方公告消息
        if (officialbean != null) {
        	// The official contact is appended to the list ContactManager returned.
        	contantList.add(officialbean);
        }
        for (ContactBean contactBean : contantList) {
            MessageContactBean contact = new MessageContactBean();
        	contact.contactBean = contactBean;
        	contact.time = contactBean.getDatetime();
        	contact.unReadNum = (int) contactBean.getUnreadCount();
        	// Contact type 7 becomes a type 6 row when official rows are shown, and is dropped
        	// otherwise.
        	if(contactBean.getType() == 7) {
        		if(showOfficalType) {
        			contact.type = 6;
        		} else {
        			continue;
        		}
        	} else {
        		// Replied or followed contacts become normal type 1 rows. Any other contact
        		// becomes type 5, and its unread number is replaced by the overall unread-session
        		// count.
        		if(contactBean.isReplied() || contactBean.followed){
            		contact.type = 1;
            	} else {
            		contact.unReadNum = ImApi.getInstance().getUnreadSessionCount();
            		contact.type = 5;
            	}
        	}
            
        	ms.add(contact);
        }
        
        return ms;
    }
    
    /**
     * Used when dataBaseCorrect is set. It starts from all contacts and appends the official and
     * stranger contacts, then applies the same type 7, replied and followed rules as
     * buildSessionsFromContacts.
     */
    private List<MessageContactBean> buildAllSessions(boolean showOfficalType) {
    	List<MessageContactBean> ms = new ArrayList<MessageContactBean>();
        List<ContactBean> friend = ContactManager.getInstance().getAllContacts();
        
        ContactBean bean = ContactManager.getInstance().getOfficialContact();
        // 官方公告消息
        if (bean != null) {
            friend.add(bean);
        }
        
        // 未回复陌生人
        ContactBean stranger = ContactManager.getInstance().getStrangerContact();
        if (stranger != null) {
            friend.add(stranger);
        }

        for (ContactBean cacheBean : friend) {

            MessageContactBean last = new MessageContactBean();
            last.contactBean = cacheBean;
            last.time = cacheBean.getDatetime();
            last.unReadNum = (int) cacheBean.getUnreadCount();

            	if(cacheBean.getType() == 7) {
            		if(showOfficalType) {
            			last.type = 6;
            		} else {
            			continue;
            		}
            	} else {
            		if(cacheBean.isReplied() || cacheBean.followed){
                		last.type = 1;
                	} else {
                		last.unReadNum = ImApi.getInstance().getUnreadSessionCount();
                		last.type = 5;
                	}
            	}
            	ms.add(last);
        }

        return ms;
    }

    /**
     * Builds the full session list and sorts it newest first. It stores a copy in cachedSessions
     * and marks the session upgrade done. The order matters: the old-store migration runs before
     * ContactManager is read, and the flag is set only after, so the first call still migrates.
     */
    public List<MessageContactBean> findRecentlySessionList(boolean showKefu, boolean showPush, boolean showOfficalType, String from, boolean dataBaseCorrect) {

        List<MessageContactBean> contactList = new ArrayList<MessageContactBean>();
        long starttime = System.currentTimeMillis();
        LogManagerLite.getInstance().log("ImApi--findRecentlySessionList--starttime:" + starttime);
        LivingLog.verbose("lyq", "ImApi--findRecentlySessionList--starttime:" + starttime);

        // On the "main" screen an empty type -1 row with the largest time is added first. It stays
        // at the top because the sort is stable and the kefu row ties with it.
        if(TextUtils.equals(from, "main")) {
            MessageContactBean emptyTop = new MessageContactBean();
            emptyTop.type = -1;
            emptyTop.time = Long.MAX_VALUE;
            contactList.add(emptyTop);
        }
        
        if (showKefu) {
            contactList.add(buildKefuSession());
        }

        // The secretary and official rows are added only when push rows are asked for, and each is
        // skipped when it has no data.
        if(showPush) {
            MessageContactBean secretaryBean = buildSecretarySession();
            if (secretaryBean != null) {
                contactList.add(secretaryBean);
            }
        	MessageContactBean officialBean = buildOfficialSession();
            if (officialBean != null) {
            	LivingLog.verbose("liu-pushofficial", "findlastbean--lastOfficialtype: " + officialBean.type+" lastOfficialtime: "+officialBean.time);
            	LogManagerLite.getInstance().log("findlastbean--lastOfficialtype: " + officialBean.type+" lastOfficialtime: "+officialBean.time);
            	contactList.add(officialBean);
            }
        }
        
        long endtime = System.currentTimeMillis();
        LogManagerLite.getInstance().log("ImApi--findRecentlySessionList--PUSH--costtime:" + (endtime - starttime) + " ms");
        LivingLog.verbose("lyq", "ImApi--findRecentlySessionList--PUSH--costtime:" + (endtime - starttime) + " ms");

        // Before the upgrade, contacts and their latest messages are copied from MsgManager into
        // ContactManager, so the build step below can read them.
        if (!PreferenceManagerIM.getBoolean("upgradedSixinSession", false)) {
            loadSessionsFromMessages(showOfficalType);
        }
        
        // dataBaseCorrect picks the source: all contacts plus the stranger contact, or the contact
        // list without it.
        if(dataBaseCorrect) {
        	List<MessageContactBean> miList = buildAllSessions(showOfficalType);
        	if(miList != null) {
            	if(miList.size() > 0) {
            		contactList.addAll(miList);
            	}
            }
        } else {
        	List<MessageContactBean> miList = buildSessionsFromContacts(showOfficalType);
        	if(miList != null) {
            	if(miList.size() > 0) {
            		contactList.addAll(miList);
            	}
            }
        }

        // Descending by time, with a stable sort. Rows with equal times keep the order they were
        // added in: placeholder, kefu, push rows, then contacts.
        Collections.sort(contactList, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                return compareSessions((MessageContactBean) o1, (MessageContactBean) o2);
            }

            protected int compareSessions(MessageContactBean left, MessageContactBean right) {
                if (left.time < right.time) {
                    return 1;
                } else if (left.time > right.time) {
                    return -1;
                } else {
                    if (left.time < right.time) {
                        return -1;
                    } else if (left.time == right.time) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }

        });

        // From now on, every flag-checking method in this class reads ContactManager, and later
        // calls skip the migration.
        PreferenceManagerIM.setBoolean("upgradedSixinSession", true);
        
        long endtime1 = System.currentTimeMillis();
        LogManagerLite.getInstance().log("ImApi--findRecentlySessionList--costtime:" + (endtime1 - starttime) + " ms");
        LivingLog.verbose("lyq", "ImApi--findRecentlySessionList--costtime:" + (endtime1 - starttime) + " ms");
        
        // The cache is replaced only after the list is fully built and sorted, under the same lock
        // that getCachedSessions copies under, so readers never see a half-filled list.
        if(contactList != null) {
        	LivingLog.verbose("lyq", "ImApi--findRecentlySessionList--list size:" + contactList.size());
            if(cachedSessions != null) {
            	synchronized(this.lock) {
        			cachedSessions.clear();
            		cachedSessions.addAll(contactList);
        		}
            }
        }

        return contactList;
    }
}
