/*
 * Turns JSON objects from chat and room messages into the app's bean classes: user profiles with
 * verification, medals, club and equipment, chat messages, gifts with nested property and effect
 * data, PK match state, red packets, announcements and lotteries. Each parser reads fields with
 * the opt* getters, so a missing key leaves 0, false or an empty string instead of failing, and
 * nested objects become beans only when their key is present. Gift parsing goes from parseGiftBean
 * down through the private property, Android property and effect helpers. A static map keyed by
 * live id keeps one profile per room for later uid lookups through the put, remove and get
 * methods.
 */
package com.bralefen.bean.chat;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.ClubBean;
import com.bralefen.bean.MedalBean;
import com.bralefen.bean.NobleBean;
import com.bralefen.bean.RedPacketInfo;
import com.bralefen.bean.VerifiedBean;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftInteractiveInfo;
import com.bralefen.bean.comment.GiftPropertyAndroid;
import com.bralefen.bean.comment.GiftPropertyBean;
import com.bralefen.bean.comment.GiftPropertyEffect;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.bean.equipments.EquipmentsBean;
import com.bralefen.bean.equipments.activity.ActivityBean;
import com.bralefen.bean.equipments.activity.ActivityItemBean;
import com.bralefen.bean.equipments.activity.TitleCardBean;
import com.bralefen.bean.wallet.RedBean;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.focuslottery.bean.LotteryBean;
import com.bralefen.focuslottery.bean.LotteryGiftBean;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatJsonUtils {
    /**
     * One profile per live id, shared by every caller through the static methods below; entries
     * appear only through putAuchorBean and leave only through removeAuchorBean.
     */
    private static Map<String, AuchorBean> auchorCache = new HashMap<String, AuchorBean>();

    /**
     * Builds a profile from a user object, null for null input. Nested verifiedinfo, noble, club
     * and equipments objects become beans only when present, so those fields stay null otherwise.
     * A medal entry that is not an object makes getJSONObject throw, and that JSONException
     * reaches the caller.
     */
    public static AuchorBean parseAuchorBean(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        AuchorBean auchor = new AuchorBean();
        // The id comes from userid and falls back to uid only when userid is missing or empty, so
        // an object carrying both keys uses userid.
        auchor.uid = json.optString("userid");
        if (TextUtils.isEmpty(auchor.uid)) {
            auchor.uid = json.optString("uid");
        }
        auchor.display_uid = json.optString("display_uid");
        auchor.nickname = json.optString("nickname");
        auchor.avatar = json.optString("avatar");
        auchor.exp = json.optLong("exp");
        auchor.level = json.optInt("level");
        auchor.newbiew = json.optBoolean("newbiew");
        auchor.distance = json.optString("distance");
        auchor.isNewNoble = json.optBoolean("is_new_noble", false);
        auchor.authorlevel = json.optInt("authorlevel");
        auchor.charmlevel = json.optInt("charmlevel");
        auchor.charmexp = json.optInt("charmexp");
        auchor.role_icon = json.optString("role_icon");
        // Set only for ids of 18 or more characters: a 17-character uid leaves the flag at its
        // default, an 18-character one sets it to true. The uid fallback above must run first so
        // this check sees the final id.
        if (auchor.uid != null && auchor.uid.length() >= 18) {
            auchor.isYouke = true;
        }
        auchor.verified = json.optBoolean("verified");
        JSONObject verifiedinfo = json.optJSONObject("verifiedinfo");
        if (verifiedinfo != null) {
            auchor.verifiedinfo = new VerifiedBean();
            auchor.verifiedinfo.type = verifiedinfo.optInt("type");
            auchor.verifiedinfo.realname = verifiedinfo.optString("realname");
            auchor.verifiedinfo.credentials = verifiedinfo.optString("credentials");
            auchor.verifiedinfo.official = verifiedinfo.optBoolean("official");
        }
        // A present but empty medal array still yields an empty list, while a missing one leaves
        // the field null.
        JSONArray medal = json.optJSONArray("medal");
        if (medal != null) {
            auchor.medal = new ArrayList<MedalBean>();
            int mLength = medal.length();
            for (int i = 0; i < mLength; i++) {
                JSONObject obj = medal.getJSONObject(i);
                if (obj != null) {
                    MedalBean medalBean = new MedalBean();
                    medalBean.kind = obj.optString("kind");
                    medalBean.medal = obj.optString("medal");
                    auchor.medal.add(medalBean);
                }
            }
        }
        auchor.rank = json.optLong("rank");
        auchor.vehicle_enable = json.optBoolean("vehicle_enable");
        JSONObject noble = json.optJSONObject("noble");
        if (noble != null) {
            NobleBean nobleBean = new NobleBean();
            nobleBean.id = noble.optString("id");
            nobleBean.mystery_id = noble.optString("mystery_id");
            nobleBean.mystery_online = noble.optBoolean("mystery_online");
            auchor.noble = nobleBean;
        }
        JSONObject club = json.optJSONObject("club");
        if (club != null) {
            ClubBean clubBean = new ClubBean();
            clubBean.club_id = club.optString("club_id");
            clubBean.club_name = club.optString("club_name");
            clubBean.member_level = club.optInt("member_level");
            auchor.club = clubBean;
        }
        JSONObject equipments = json.optJSONObject("equipments");
        // Kept null when equipments is absent; it is assigned to the profile below in both cases.
        EquipmentsBean equipmentsBean = null;
        if (equipments != null) {
            equipmentsBean = new EquipmentsBean();
            JSONObject activity = equipments.optJSONObject("activity");
            // Each of mounts, border, medal and title is optional, so an activity object with none
            // of them still yields an empty ActivityBean.
            if (activity != null) {
                ActivityBean activityBean = new ActivityBean();
                JSONObject mounts = activity.optJSONObject("mounts");
                if (mounts != null) {
                    ActivityItemBean mBean = new ActivityItemBean();
                    mBean.id = mounts.optString("id");
                    mBean.url = mounts.optString("url");
                    activityBean.mounts = mBean;
                }
                JSONObject border =  activity.optJSONObject("border");
                if (border != null) {
                    ActivityItemBean bordBean = new ActivityItemBean();
                    bordBean.id = border.optString("id");
                    bordBean.url = border.optString("url");
                    activityBean.border = bordBean;
                }
                JSONObject medal2 =  activity.optJSONObject("medal");
                if (medal2 != null) {
                    ActivityItemBean medBean = new ActivityItemBean();
                    medBean.id = medal2.optString("id");
                    medBean.url = medal2.optString("url");
                    activityBean.medal = medBean;
                }
                JSONObject title =  activity.optJSONObject("title");
                if (title != null) {
                    TitleCardBean titleCardBean = new TitleCardBean();
                    titleCardBean.id = title.optString("id");
                    titleCardBean.url = title.optString("url");
                    titleCardBean.text = title.optString("text");
                    activityBean.title = titleCardBean;
                }
                equipmentsBean.activity = activityBean;
            }
        }
        auchor.equipments = equipmentsBean;
        return auchor;
    }

    /**
     * Replaces any profile already stored under the same live id.
     */
    public static void putAuchorBean(String liveid, AuchorBean auchor) {
        auchorCache.put(liveid, auchor);
    }

    public static void removeAuchorBean(String liveid) {
        auchorCache.remove(liveid);
    }

    /**
     * False when nothing is cached for the live id; TextUtils.equals also treats two nulls as
     * equal, so a cached getUid() of null matches a null uid.
     */
    public static boolean isAuchorUid(String liveid, String uid) {
        AuchorBean auchor = auchorCache.get(liveid);
        return auchor != null && TextUtils.equals(auchor.getUid(), uid);
    }

    /**
     * Returns an empty string when no profile is cached, otherwise the cached profile's getUid()
     * value.
     */
    public static String getAuchorUid(String liveid) {
        AuchorBean auchor = auchorCache.get(liveid);
        return auchor != null ? auchor.getUid() : "";
    }

    /**
     * Returns null when no profile is stored for the live id.
     */
    public static AuchorBean getCachedAuchorBean(String liveid) {
        return auchorCache.get(liveid);
    }

    /**
     * Reads a message of a chat room ({type, text, time, extends}; extends an object or its JSON
     * text) into its chat bean: type 9 a chat line, 10, 16 and 193 a member join, 30 a gift.
     * Null for another type, text that is no JSON, or extends that the bean refuses.
     */
    public static BaseChat parseChat(String roomId, String senderUid, String content) {
        // Declared before the branches so each type can assign its own subclass before the shared
        // fields are filled.
        BaseChat chat;
        try {
            // Content that is not a JSON object throws here and is caught below, giving null.
            JSONObject json = new JSONObject(content);
            // A missing type reads as 0, which matches no branch and so returns null.
            int type = json.optInt("type");
            if (type == 9) {
                chat = new ChatMsg();
                ((ChatMsg) chat).isSender = !TextUtils.isEmpty(senderUid) && senderUid.equals(UserUtilsLite.getUserId());
            } else if (type == 10 || type == 16 || type == 193) {
                chat = new ChatJoinQuit();
            } else if (type == 30) {
                chat = new ChatGift();
            } else {
                return null;
            }
            // The common fields are filled first so they are already set on the bean when
            // parseExtends runs.
            chat.type = type;
            chat.roomId = roomId;
            chat.text = json.optString("text");
            chat.time = json.optLong("time");
            // optString turns a nested object into its JSON text, which is how both shapes reach
            // the reparse below; a missing key gives an empty string, which is replaced by an
            // empty object.
            String extendsJson = json.optString("extends");
            // The reparse throws for extends that is plain text or an array, e.g. hello or [1],
            // which ends in the catch and null; otherwise the outcome is decided by parseExtends,
            // called with the bean's own action field.
            return chat.parseExtends(chat.action, new JSONObject(TextUtils.isEmpty(extendsJson) ? "{}" : extendsJson)) ? chat : null;
        } catch (JSONException e) {
            LivingLog.error("ChatJsonUtils", "parseChat " + e);
            return null;
        }
    }


    /**
     * Builds a gift from its JSON, null for null input. Top-level fields are read first because
     * amount feeds the display time computed inside relativeInfo; relativeInfo and
     * interactive_info are built only when present, so either field stays null without its key.
     */
    public static GiftBean parseGiftBean(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }

        GiftBean bean = new GiftBean();
        bean.subtype = json.optInt("subtype");
        bean.giftid = json.optString("giftid");
        bean.giftname = json.optString("giftname");
        bean.amount = json.optInt("amount");
        bean.icon = json.optString("icon");
        bean.pic = json.optString("pic");
        bean.content = json.optString("content");

        JSONObject relativeInfo = json.optJSONObject("relativeInfo");
        if (null != relativeInfo) {
            bean.relativeInfo = new GiftRelativeInfo();
            bean.relativeInfo.repeatId = relativeInfo.optString("repeatId");
            bean.relativeInfo.repeatNum = relativeInfo.optInt("repeatNum");
            bean.relativeInfo.ktv = relativeInfo.optInt("ktv");
            bean.relativeInfo.pointArray = relativeInfo.optString("pointArray");

            // The ratio arrives as a string and is handed to NumberUtils together with 1.0f;
            // displayTime is computed from the gift amount read above, not from any key of
            // relativeInfo.
            String screenratio = relativeInfo.optString("screenratio");
            bean.relativeInfo.displayRatio = NumberUtils.parseFloat(screenratio, 1.0f);
            bean.relativeInfo.displayTime = NumberUtils.calculateDisplayTime(bean.amount);

            JSONObject property = relativeInfo .optJSONObject("property");
            if (property != null) {
                GiftPropertyBean propertyBean = parseGiftPropertyBean(property);
                bean.relativeInfo.property = propertyBean;
            }

            JSONObject customRepeat = relativeInfo.optJSONObject("customRepeat");
            if (null != customRepeat) {
                bean.relativeInfo.customRepeat = new GiftCustomRepeatBean();
                bean.relativeInfo.customRepeat.type = customRepeat.optString("type");
                bean.relativeInfo.customRepeat.title = customRepeat.optString("title");
                bean.relativeInfo.customRepeat.number = customRepeat.optInt("number");
                JSONArray effect = customRepeat.optJSONArray("effect");
                // An empty effect array is handled like a missing one, leaving effect null rather
                // than an empty list; entries that are not objects are skipped.
                if (effect != null && effect.length() > 0) {
                    bean.relativeInfo.customRepeat.effect = new ArrayList<GiftEffectModel>();
                    int length = effect.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject temp = effect.optJSONObject(i);
                        if (temp != null) {
                            GiftEffectModel e = parseGiftEffectModel(temp);
                            bean.relativeInfo.customRepeat.effect.add(e);
                        }
                    }
                }
            }
        }

        JSONObject interactiveInfo = json.optJSONObject("interactive_info");
        if (null != interactiveInfo) {
            bean.interactive_info = new GiftInteractiveInfo();
            JSONArray prizes = interactiveInfo.optJSONArray("prizes");
            // Unlike the effect list, prizes becomes an empty list for an empty array; each
            // element goes through optInt, so a non-numeric entry is stored as 0.
            if (null != prizes) {
                bean.interactive_info.prizes = new ArrayList<Integer>();
                for (int i = 0; i < prizes.length(); i++) {
                    bean.interactive_info.prizes.add(prizes.optInt(i));
                }
            }
            bean.interactive_info.hit = interactiveInfo.optInt("hit");
            bean.interactive_info.interactiveType = interactiveInfo.optInt("interactiveType");
            bean.interactive_info.sn = interactiveInfo.optString("sn");
            bean.interactive_info.ts_id = interactiveInfo.optString("ts_id");
        }
        return bean;
    }

    /**
     * Reads the shared gift properties plus, when present, the buff_effect and property_android
     * sub-objects. buff_ratio comes from optDouble, which yields NaN for a missing key, so the
     * float is NaN rather than 0 in that case.
     */
    private static GiftPropertyBean parseGiftPropertyBean(JSONObject property) throws JSONException {
        GiftPropertyBean giftPropertyBean = new GiftPropertyBean();
        giftPropertyBean.repeatGift = property.optInt("repeatGift");
        giftPropertyBean.effectGift = property.optInt("effectGift");
        giftPropertyBean.privilege = property.optInt("privilege");
        giftPropertyBean.effectPngGift = property.optInt("effectPngGift");
        giftPropertyBean.desctop = property.optString("desctop");
        giftPropertyBean.descexp = property.optString("descexp");
        giftPropertyBean.desc = property.optString("desc");
        giftPropertyBean.packname = property.optString("packname");
        giftPropertyBean.level = property.optInt("level");
        giftPropertyBean.level_icon = property.optString("level_icon");
        giftPropertyBean.buff_type = property.optString("buff_type");
        giftPropertyBean.buff_time = property.optInt("buff_time");
        giftPropertyBean.buff_ratio = (float) property.optDouble("buff_ratio");
        {
            JSONObject buffEffect = property.optJSONObject("buff_effect");
            if (buffEffect != null) {
                GiftEffectModel buff_effect = new GiftEffectModel();
                buff_effect.ver = buffEffect.optString("ver");
                buff_effect.ext = buffEffect.optString("ext");
                buff_effect.url = buffEffect.optString("url");
                buff_effect.md5 = buffEffect.optString("md5");

                giftPropertyBean.buff_effect = buff_effect;
            }
        }
        giftPropertyBean.business_id = property.optInt("business_id");
        giftPropertyBean.repeat_gift_num = property.optInt("repeat_gift_num");
        giftPropertyBean.repeat_gift_name = property.optString("repeat_gift_name");
        giftPropertyBean.skin_index = property.optInt("skin_index");
        // Writes the three repeat-gift fields to the log at error level on every call.
        LivingLog.error("ChatJsonUtils","**parseGiftProperty**business_id=" + giftPropertyBean.business_id + ",giftPropertyBean.repeat_gift_num=" + giftPropertyBean.repeat_gift_num + ",giftPropertyBean.repeat_gift_name=" + giftPropertyBean.repeat_gift_name );
        JSONObject property_android = property.optJSONObject("property_android");
        if ( property_android != null) {
            giftPropertyBean.property_android = parseGiftPropertyAndroid(property_android);
        }
        return giftPropertyBean;
    }

    /**
     * Reads the Android-specific gift properties. rand_pics and the prize lists exist only for
     * non-empty arrays, and preview, guard_preview, effect and effectWebm stay null when their key
     * is absent.
     */
    private static GiftPropertyAndroid parseGiftPropertyAndroid(JSONObject property_android) {
        GiftPropertyAndroid giftPropertyAndroid = new GiftPropertyAndroid();
        giftPropertyAndroid.graffitiGift = property_android.optInt("graffitiGift");
        giftPropertyAndroid.repeatGift = property_android.optInt("repeatGift");
        giftPropertyAndroid.faceuGift = property_android.optInt("faceuGift");
        giftPropertyAndroid.faceuRepeatNum = property_android.optString("faceuRepeatNum");
        giftPropertyAndroid.effectGift = property_android.optInt("effectGift");
        giftPropertyAndroid.interactiveGift = property_android.optInt("interactiveGift");
        giftPropertyAndroid.business_id = property_android.optInt("business_id");
        giftPropertyAndroid.repeat_gift_num = property_android.optInt("repeat_gift_num");
        giftPropertyAndroid.repeat_gift_name = property_android.optString("repeat_gift_name");
        giftPropertyAndroid.ugly_time = property_android.optInt("ugly_time");
        giftPropertyAndroid.privilege = property_android.optInt("privilege");
        giftPropertyAndroid.effectPngGift = property_android.optInt("effectPngGift");
        giftPropertyAndroid.effectWebmGift = property_android.optInt("effectWebmGift");
        giftPropertyAndroid.effect3DGift = property_android.optInt("effect3DGift");
        giftPropertyAndroid.rand_pic = property_android.optString("rand_pic");
        giftPropertyAndroid.isWorldGift = property_android.optInt("isWorldGift");
        giftPropertyAndroid.worldDesc = property_android.optString("worldDesc");
        giftPropertyAndroid.worldHeadIcon = property_android.optString("worldHeadIcon");
        giftPropertyAndroid.worldBackground = property_android.optString("worldBackground");
        giftPropertyAndroid.worldIcon = property_android.optString("worldIcon");
        giftPropertyAndroid.worldTitle = property_android.optString("worldTitle");
        giftPropertyAndroid.worldDuration = property_android.optString("worldDuration");
        giftPropertyAndroid.screenshottime = property_android.optString("screenshottime");
        giftPropertyAndroid.buff_type = property_android.optString("buff_type");
        // A missing buff_ratio gives NaN here too, as in the shared property parser.
        giftPropertyAndroid.buff_ratio= (float) property_android.optDouble("buff_ratio");
        giftPropertyAndroid.buff_time = property_android.optInt("buff_time");

        // Each entry is read with optString, so a non-string element is stored in its string form,
        // e.g. the number 5 as "5".
        JSONArray rand_pics = property_android.optJSONArray("rand_pics");
        if (rand_pics != null && rand_pics.length() > 0) {
            giftPropertyAndroid.rand_pics = new ArrayList<String>();
            int length = rand_pics.length();
            for (int i = 0; i < length; i++) {
                String temp = rand_pics.optString(i);
                giftPropertyAndroid.rand_pics.add(temp);
            }
        }

        giftPropertyAndroid.pic = property_android.optString("pic");
        giftPropertyAndroid.desctop = property_android.optString("desctop");
        giftPropertyAndroid.desc = property_android.optString("desc");
        giftPropertyAndroid.level = property_android.optInt("level");
        giftPropertyAndroid.tagImage = property_android.optString("tagImage");
        giftPropertyAndroid.click_toast = property_android.optString("click_toast");
        giftPropertyAndroid.activity_gift = property_android.optString("activity_gift");
        giftPropertyAndroid.activity_skip_toast = property_android.optString("activity_skip_toast");

        {
            // preview is read as ver, ext and url plus an optional interactiveInfo object
            // (camelCase here, unlike the top-level interactive_info key); no md5 is read for it,
            // unlike effect and effectWebm below.
            JSONObject preview = property_android.optJSONObject("preview");
            if (preview != null) {
                GiftEffectModel prev = new GiftEffectModel();
                prev.ver = preview.optString("ver");
                prev.ext = preview.optString("ext");
                prev.url = preview.optString("url");

                JSONObject interactiveInfo = preview.optJSONObject("interactiveInfo");
                if (null != interactiveInfo) {
                    prev.interactiveInfo = new GiftInteractiveInfo();
                    prev.interactiveInfo.sn = interactiveInfo.optString("sn");
                    prev.interactiveInfo.ts_id = interactiveInfo.optString("ts_id");
                    prev.interactiveInfo.hit = interactiveInfo.optInt("hit");
                    prev.interactiveInfo.interactiveType = interactiveInfo.optInt("interactiveType");

                    JSONArray prizes = interactiveInfo.optJSONArray("prizes");
                    if (prizes != null && prizes.length() > 0) {
                        prev.interactiveInfo.prizes = new ArrayList<Integer>();
                        int length = prizes.length();
                        for (int i = 0; i < length; i++) {
                            int tem = prizes.optInt(i);
                            prev.interactiveInfo.prizes.add(tem);
                        }
                    }
                }
                giftPropertyAndroid.preview = prev;
            }
        }

        giftPropertyAndroid.is_guard = property_android.optInt("is_guard");
        giftPropertyAndroid.guard_life = property_android.optInt("guard_life");
        {
            // Same layout as preview but stored in guard_preview; the two blocks are separate
            // copies, so a change to one does not reach the other.
            JSONObject guardPreview = property_android.optJSONObject("guard_preview");
            if (guardPreview != null) {
                GiftEffectModel prev = new GiftEffectModel();
                prev.ver = guardPreview.optString("ver");
                prev.ext = guardPreview.optString("ext");
                prev.url = guardPreview.optString("url");

                JSONObject interactiveInfo = guardPreview.optJSONObject("interactiveInfo");
                if (null != interactiveInfo) {
                    prev.interactiveInfo = new GiftInteractiveInfo();
                    prev.interactiveInfo.sn = interactiveInfo.optString("sn");
                    prev.interactiveInfo.ts_id = interactiveInfo.optString("ts_id");
                    prev.interactiveInfo.hit = interactiveInfo.optInt("hit");
                    prev.interactiveInfo.interactiveType = interactiveInfo.optInt("interactiveType");

                    JSONArray prizes = interactiveInfo.optJSONArray("prizes");
                    if (prizes != null && prizes.length() > 0) {
                        prev.interactiveInfo.prizes = new ArrayList<Integer>();
                        int length = prizes.length();
                        for (int i = 0; i < length; i++) {
                            int tem = prizes.optInt(i);
                            prev.interactiveInfo.prizes.add(tem);
                        }
                    }
                }
                giftPropertyAndroid.guard_preview = prev;
            }
        }

        // effect and effectWebm each carry ver, ext, url and md5 into their own GiftPropertyEffect
        // bean.
        JSONObject effect = property_android.optJSONObject("effect");
        if (effect != null) {
            GiftPropertyEffect giftPropertyEffect = new GiftPropertyEffect();
            giftPropertyEffect.ver = effect.optString("ver");
            giftPropertyEffect.ext = effect.optString("ext");
            giftPropertyEffect.url = effect.optString("url");
            giftPropertyEffect.md5 = effect.optString("md5");
            giftPropertyAndroid.effect = giftPropertyEffect;
        }
        JSONObject effectWebm = property_android.optJSONObject("effectWebm");
        if (effectWebm != null) {
            GiftPropertyEffect giftPropertyEffectWebm = new GiftPropertyEffect();
            giftPropertyEffectWebm.ver = effectWebm.optString("ver");
            giftPropertyEffectWebm.ext = effectWebm.optString("ext");
            giftPropertyEffectWebm.url = effectWebm.optString("url");
            giftPropertyEffectWebm.md5 = effectWebm.optString("md5");
            giftPropertyAndroid.effectWebm = giftPropertyEffectWebm;
        }
        return giftPropertyAndroid;
    }

    /**
     * Called with each object of a customRepeat effect array; any missing key gives an empty
     * string.
     */
    private static GiftEffectModel parseGiftEffectModel(JSONObject customRepeat) {
        GiftEffectModel result = new GiftEffectModel();
        result.ver = customRepeat.optString("ver");
        result.ext = customRepeat.optString("ext");
        result.url = customRepeat.optString("url");
        result.md5 = customRepeat.optString("md5");
        return result;
    }

    /**
     * Builds PK state from its JSON; json must not be null, since the first read would throw
     * NullPointerException. Times, the limit and is_official are kept as strings, while the status
     * fields, winner and punish_end_time are numeric and default to 0.
     */
    public static LinkPkGetPkInfoBean parseLinkPkInfoBean(JSONObject json) {
        LinkPkGetPkInfoBean bean = new LinkPkGetPkInfoBean();
        bean.setPkid(json.optString("pkid"));
        bean.setLiveid(json.optString("liveid"));
        bean.setSponsor(json.optString("sponsor"));

        bean.setTime_limit(json.optString("time_limit"));
        bean.setIs_official(json.optString("is_official"));
        bean.setBegin_time(json.optString("begin_time"));

        bean.setEnd_time(json.optString("end_time"));
        bean.setStatus(json.optInt("status"));
        bean.setNew_status(json.optInt("new_status"));

        bean.setWinner(json.optInt("winner"));
        bean.punish_end_time = json.optLong("punish_end_time");

        JSONObject contextJson = json.optJSONObject("context");
        if (null != contextJson) {
            bean.setContext(parsePkContextBean(contextJson));
        }
        JSONObject pkinfo = json.optJSONObject("pkinfo");
        if (null != pkinfo) {
            // Any exception from PkInfoOutBean.parse is printed and swallowed, so the bean is
            // still returned, only without pkinfo.
            try {
                LinkPkGetPkInfoBean.ContextBean.PkInfoOutBean pkInfo = new LinkPkGetPkInfoBean.ContextBean.PkInfoOutBean();
                pkInfo.parse(pkinfo);
                bean.setPkinfo(pkInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bean;
    }

    /**
     * Collects one participant per object in the pkinfo array, skipping entries that are not
     * objects.
     */
    private static LinkPkGetPkInfoBean.ContextBean parsePkContextBean(JSONObject context) {
        LinkPkGetPkInfoBean.ContextBean contextBean = new LinkPkGetPkInfoBean.ContextBean();

        JSONArray pkinfo = context.optJSONArray("pkinfo");
        if (null != pkinfo && pkinfo.length() > 0) {
            List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkinfoBeanList = new ArrayList<LinkPkGetPkInfoBean.ContextBean.PkinfoBean>();
            int length = pkinfo.length();
            for (int i = 0; i < length; i++) {
                JSONObject temp = pkinfo.optJSONObject(i);
                if (temp != null) {
                    LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkinfoBean = new LinkPkGetPkInfoBean.ContextBean.PkinfoBean();
                    pkinfoBean.setUid(temp.optString("uid"));
                    pkinfoBean.setLiveid(temp.optString("liveid"));
                    pkinfoBean.setLinkid(temp.optString("linkid"));
                    pkinfoBean.setNo(temp.optInt("no"));
                    pkinfoBean.setScore(temp.optInt("score"));
                    JSONArray supporters = temp.optJSONArray("supporters");
                    // Supporters are set only for a non-empty array; otherwise the participant
                    // keeps its default supporters value.
                    if (supporters != null && supporters.length() > 0) {
                        int supportersLength = supporters.length();
                        List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean.SupportersBean> supportersBeanList = new ArrayList<LinkPkGetPkInfoBean.ContextBean.PkinfoBean.SupportersBean>();
                        for (int j = 0; j < supportersLength; j++) {
                            JSONObject supporter = supporters.optJSONObject(j);
                            LinkPkGetPkInfoBean.ContextBean.PkinfoBean.SupportersBean supportersBean = new LinkPkGetPkInfoBean.ContextBean.PkinfoBean.SupportersBean();
                            supportersBean.setUid(supporter.optString("uid"));
                            supportersBean.setAvatar(supporter.optString("avatar"));
                            supportersBeanList.add(supportersBean);
                        }
                        pkinfoBean.setSupporters(supportersBeanList);
                    }
                    pkinfoBeanList.add(pkinfoBean);
                }
            }
            contextBean.setPkinfo(pkinfoBeanList);
            // topic, fastStart (0 when absent), punish and award_percent are read only inside this
            // branch, so a context whose pkinfo is missing or empty returns a ContextBean with
            // none of them set.
            contextBean.setTopic(context.optString("topic"));
            contextBean.setFastStart(context.optInt("fastStart", 0));
            contextBean.punish = context.optString("punish");
            contextBean.award_percent = context.optInt("award_percent");
        }
        return contextBean;
    }

    /**
     * Copies red packet fields; json must be non-null, and a missing key leaves 0 or an empty
     * string.
     */
    public static RedPacketInfo parseRedPacketInfo(JSONObject json) {
        RedPacketInfo redPacketInfo = new RedPacketInfo();
        redPacketInfo.comment = json.optString("comment");
        redPacketInfo.shares = json.optInt("shares");
        redPacketInfo.amount = json.optInt("amount");
        redPacketInfo.feedid = json.optString("feedid");
        redPacketInfo.sender = json.optString("sender");
        redPacketInfo.ts_id = json.optString("ts_id");
        redPacketInfo.rp_limit_val= json.optInt("rp_limit_val");
        redPacketInfo.val= json.optInt("val");
        redPacketInfo.rp_status = json.optInt("rp_status");
        return redPacketInfo;
    }

    /**
     * The ts_id key is stored in tsId; json must be non-null.
     */
    public static RedBean parseRedBean(JSONObject json) {
        RedBean redBean = new RedBean();
        redBean.tsId = json.optString("ts_id");
        redBean.amount = json.optInt("amount");
        redBean.shares = json.optInt("shares");
        redBean.type = json.optInt("type");
        redBean.comment = json.optString("comment");
        return redBean;
    }

    /**
     * Copies an announcement; json must be non-null, and missing keys give 0 or an empty string.
     */
    public static LiveAnnouncement parseLiveAnnouncement(JSONObject json) {
        LiveAnnouncement redBean = new LiveAnnouncement();
        redBean.liveid = json.optString("liveid");
        redBean.authorid = json.optString("authorid");
        redBean.type = json.optInt("type");
        redBean.notice = json.optString("notice");
        redBean.version = json.optInt("version");
        return redBean;
    }

    /**
     * Returns null when the object has no info object, so callers must check the result; json
     * itself must be non-null.
     */
    public static LotteryBean parseLotteryBean(JSONObject json) {
        LotteryBean bean = null;
        JSONObject info = json.optJSONObject("info");
        if (info != null) {
            bean = new LotteryBean();

            JSONArray conditions = info.optJSONArray("conditions");
            // A present conditions array always yields a list, empty for an empty array.
            if (conditions != null) {
                bean.conditions = new ArrayList<String>();
                for (int i = 0; i < conditions.length(); i++) {
                    bean.conditions.add(conditions.optString(i));
                }
            }
            bean.id = info.optString("id");
            bean.fans_price = info.optLong("fans_price");
            bean.countdown = info.optLong("countdown");
            bean.liveid = info.optString("liveid");
            bean.name = info.optString("name");
            bean.lottery_time = info.optLong("lottery_time");
            bean.nper = info.optLong("nper");
            bean.num = info.optLong("num");
            bean.status = info.optInt("status");
            bean.instruction = info.optString("instruction");

            // The gift stays null when info has no gift object.
            JSONObject gift = info.optJSONObject("gift");
            if (gift != null) {
                bean.gift = new LotteryGiftBean();
                bean.gift.gift_id = gift.optString("gift_id");
                bean.gift.gift_name = gift.optString("gift_name");
                bean.gift.gift_price = gift.optInt("gift_price");
            }
        }
        return bean;
    }

}
