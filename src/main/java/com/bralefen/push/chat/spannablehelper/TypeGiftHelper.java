/*
 * Renders gift messages as two-color chat lines and builds sample gift messages.
 * buildGiftSpannable writes the sender's colors into the shared
 * ChatSpannableHelper.resolvedWhiteYellowPair and builds the text after the sender's name from
 * receiver and gift details. It then passes both segments to ChatSpannableHelper.buildSpannable.
 * createShareHeartGift and createTestGift fill in ChatGift objects of type 30, the only type
 * buildGiftSpannable renders; createTestGift uses a static counter to cycle through three fixed
 * gifts.
 */
package com.bralefen.push.chat.spannablehelper;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.CreateAuthorBeanHelper;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.chat.ChatJsonUtils;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftPropertyAndroid;
import com.bralefen.bean.comment.GiftPropertyBean;
import com.bralefen.bean.comment.GiftPropertyEffect;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;

public class TypeGiftHelper
{
    /**
     * Returns null unless the type is 30, ChatJsonUtils finds a non-empty anchor uid in mRelateId,
     * and the sender, receiver and gift bean are all non-null. On every API level the role icon
     * space here is indent text, put before the sender's name.
     */
    protected SpannableStringBuilder buildGiftSpannable(final ChatGift chatGift) {
        final String roleIndent = ChatSpannableHelper.getRoleIndent(chatGift.mAuthorBean);
        final int color = BaseApplication.getContext().getResources().getColor(R.color.chat_msg_yellow);
        // Both colors start as chat_msg_yellow. Because the array is shared, the colors set here
        // stay in it until the next gift line.
        ChatSpannableHelper.resolvedWhiteYellowPair[0] = color;
        ChatSpannableHelper.resolvedWhiteYellowPair[1] = color;
        final int color2 = BaseApplication.getContext().getResources().getColor(R.color.chat_msg_noble_color);
        // Noble id 2 or 3 gives the sender's name the noble color. parseInt throws
        // NumberFormatException for an id that is not a number.
        if (chatGift.mAuthorBean != null && chatGift.mAuthorBean.noble != null && (Integer.parseInt(chatGift.mAuthorBean.noble.id) == 2 || Integer.parseInt(chatGift.mAuthorBean.noble.id) == 3)) {
            ChatSpannableHelper.resolvedWhiteYellowPair[0] = color2;
        }
        else {
            ChatSpannableHelper.resolvedWhiteYellowPair[0] = color;
        }
        final StringBuffer textBuffer = new StringBuffer();
        textBuffer.delete(0, textBuffer.length());
        // The leading space separates the sender's name from the rest of the line.
        textBuffer.append(" ");
        if (chatGift.type == 30) {
            final String auchorUid = ChatJsonUtils.getAuchorUid(chatGift.mRelateId);
            if (!TextUtils.isEmpty(auchorUid) && chatGift.mAuthorBean != null && chatGift.mReceiver != null && chatGift.mGiftBean != null) {
                // KTV gifts put the chat_like_auchor_sing text before the receiver part.
                if (chatGift.mGiftBean.relativeInfo != null && chatGift.mGiftBean.relativeInfo.isKTV()) {
                    textBuffer.append(BaseApplication.getInstance().getResources().getString(R.string.chat_like_auchor_sing));
                }
                // This picks the receiver wording. With a supported PK player, or when the
                // receiver is not the anchor, chat_sendby and the receiver's name follow. When the
                // receiver's uid equals the anchor uid, only chat_sent is added.
                if (chatGift.mPkInfo != null && chatGift.mPkInfo.hasSupportPlayer() && chatGift.mPkInfo.getSupportPkinfoBean() != null) {
                    textBuffer.append(BaseApplication.getInstance().getResources().getString(R.string.chat_sendby));
                    textBuffer.append(chatGift.mReceiver.getVerifiedName());
                    textBuffer.append(" ");
                }
                else if (TextUtils.equals(auchorUid, chatGift.mReceiver.getUid())) {
                    textBuffer.append(BaseApplication.getInstance().getResources().getString(R.string.chat_sent));
                }
                else {
                    textBuffer.append(BaseApplication.getInstance().getResources().getString(R.string.chat_sendby));
                    textBuffer.append(chatGift.mReceiver.getVerifiedName());
                    textBuffer.append(" ");
                }
                // Without relativeInfo or its property, the line ends after the receiver part and
                // names no gift.
                if (chatGift.mGiftBean.relativeInfo != null && chatGift.mGiftBean.relativeInfo.property != null) {
                    boolean privilegeGift;
                    if (chatGift.mGiftBean.relativeInfo.property.property_android != null) {
                        privilegeGift = chatGift.mGiftBean.relativeInfo.property.property_android.isPrivilegeGift();
                    }
                    else {
                        privilegeGift = false;
                    }
                    // Privilege gifts get their own wording and skip the repeat and sun-gift text.
                    if (privilegeGift) {
                        textBuffer.append(BaseApplication.getInstance().getResources().getString(R.string.chat_one_privileged_gift));
                        textBuffer.append(chatGift.mGiftBean.giftname);
                    }
                    else {
                        // A repeat gift needs a non-empty repeatId and a repeatNum above 0. With
                        // customRepeat it reads number, unit, name; without it, just the name. Any
                        // other gift reads chat_one followed by the name.
                        if (!TextUtils.isEmpty(chatGift.mGiftBean.relativeInfo.repeatId) && chatGift.mGiftBean.relativeInfo.repeatNum > 0) {
                            if (chatGift.mGiftBean.relativeInfo.customRepeat != null) {
                                textBuffer.append(chatGift.mGiftBean.relativeInfo.customRepeat.number);
                                textBuffer.append(StringUtils.getString(R.string.chat_unit, new Object[0]));
                                textBuffer.append(chatGift.mGiftBean.giftname);
                            }
                            else {
                                textBuffer.append(chatGift.mGiftBean.giftname);
                            }
                        }
                        else {
                            textBuffer.append(BaseApplication.getInstance().getResources().getString(R.string.chat_one));
                            textBuffer.append(chatGift.mGiftBean.giftname);
                        }
                        if (chatGift.mGiftBean.isSunGift()) {
                            textBuffer.append(BaseApplication.getInstance().getResources().getString(R.string.chat_sunshine_gift));
                        }
                    }
                }
                // Segment 0 is the role indent plus the sender name, colored with
                // resolvedWhiteYellowPair[0]; segment 1 is the whole built text, colored with
                // index 1. mAuthorBean was checked for null above.
                return ChatSpannableHelper.buildSpannable(false, "", ChatSpannableHelper.resolvedWhiteYellowPair, new String[] { roleIndent + chatGift.mAuthorBean.getVerifiedName(), textBuffer.toString() });
            }
        }
        return null;
    }
    
    /**
     * Which sample createTestGift builds next (1, 2 or 3), shared by all callers.
     */
    private static int giftVariant = 1;
    
    /**
     * Builds a local type 30, subtype 2 gift from mAuthorBean to mReceiver. It gets a
     * GiftRelativeInfo only if the new GiftBean's property is non-null. That info has repeatGift 1
     * and both effect flags 0, and if the bean supports repeat sending, repeatId is the current
     * time in milliseconds and repeatNum is 1. The info has no property_android, so
     * buildGiftSpannable does not treat it as a privilege gift.
     */
    public static ChatGift createShareHeartGift(final AuchorBean mAuthorBean, final AuchorBean mReceiver) {
        final ChatGift chatGift = new ChatGift();
        chatGift.type = 30;
        chatGift.mAuthorBean = mAuthorBean;
        chatGift.mReceiver = mReceiver;
        chatGift.mGiftBean = new GiftBean();
        chatGift.mGiftBean.subtype = 2;
        chatGift.mGiftBean.giftname = StringUtilsLite.getString(R.string.chat_share_heart, new Object[0]);
        chatGift.mGiftBean.giftid = "-10";
        chatGift.mGiftBean.icon = "http://image.example/0dc7cbfa595b6c865a4ea39398d21411.jpg";
        if (chatGift.mGiftBean.property != null) {
            final GiftRelativeInfo mGiftBean2 = new GiftRelativeInfo();
            mGiftBean2.property = new GiftPropertyBean();
            mGiftBean2.property.repeatGift = 1;
            mGiftBean2.property.effectGift = 0;
            mGiftBean2.property.effectPngGift = 0;
            if (chatGift.mGiftBean.isSupportRepeatSendGift()) {
                mGiftBean2.repeatId = "" + System.currentTimeMillis();
                mGiftBean2.repeatNum = 1;
            }
            chatGift.mGiftBean.relativeInfo = mGiftBean2;
        }
        else {
            chatGift.mGiftBean.relativeInfo = null;
        }
        return chatGift;
    }
    
    // Each call returns the next of three sample gifts in turn
    public static ChatGift createTestGift() {
        final AuchorBean mAuthorBean = new AuchorBean();
        mAuthorBean.avatar = "http://image.example/78aaa4bdebd26b2c811bd9453e024585-100_100.jpg";
        mAuthorBean.uid="10000001";
        mAuthorBean.nickname="本地测试";
        mAuthorBean.level = 10;
        final ChatGift chatGift = new ChatGift();
        chatGift.mAuthorBean = mAuthorBean;
        chatGift.mReceiver = CreateAuthorBeanHelper.create(false);
        chatGift.type = 30;
        chatGift.mGiftBean = new GiftBean();
        chatGift.mGiftBean.subtype = 2;
        chatGift.mGiftBean.giftid="1811264640";
        chatGift.mGiftBean.icon="http://static.example/app/gift/10379_258.png";
        chatGift.mGiftBean.pic= "http://static.example/app/gift/10379_512.png";
        final GiftRelativeInfo relativeInfo =new GiftRelativeInfo();
        relativeInfo.property=new GiftPropertyBean();
        relativeInfo.property.property_android=new GiftPropertyAndroid();
        relativeInfo.property.property_android.effect3DGift=1;
        relativeInfo.property.property_android.pic= "http://static.example/app/gift/10379_512.png";
        relativeInfo.property.property_android.effect=new GiftPropertyEffect();
        relativeInfo.property.property_android.effect.ver = "bearx";
        relativeInfo.property.property_android.effect.ext = "zip";
        relativeInfo.property.property_android.effect.url = "http://gift-storage.example/pay/MTAzNzlfMy56aXA=";
        // Variant 1 also sets skin_index to 1; variants 2 and 3 change only the gift name and
        // effect.ver.
        if (TypeGiftHelper.giftVariant == 1) {
            chatGift.mGiftBean.giftname = "小熊";
            relativeInfo.property.skin_index=1;
            relativeInfo.property.property_android.effect.ver = "bearx";
        }
        else if (TypeGiftHelper.giftVariant == 2) {
            chatGift.mGiftBean.giftname = "蛋糕";
            relativeInfo.property.property_android.effect.ver = "dangao";
        }
        else {
            chatGift.mGiftBean.giftname = "结婚证";
            relativeInfo.property.property_android.effect.ver = "jiehunzheng";
        }
        chatGift.mGiftBean.relativeInfo = relativeInfo;
        // Advances and wraps the counter, so successive calls give 1, 2, 3, 1 and so on.
        ++TypeGiftHelper.giftVariant;
        if (TypeGiftHelper.giftVariant > 3) {
            TypeGiftHelper.giftVariant = 1;
        }
        return chatGift;
    }
}
