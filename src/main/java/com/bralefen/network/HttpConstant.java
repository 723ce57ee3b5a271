/*
 * Holds the server addresses the client calls, as string constants grouped by feature into nested
 * interfaces. Each address is a scheme prefix, then a host, then a fixed path. Most hosts are
 * picked once, from the test-environment flag, when HttpConstant is initialized. The fields of a
 * nested interface are implicitly public static final, but their hosts are not compile-time
 * constants, so each interface builds its strings once, on first access to one of its fields, from
 * the host fields as they stand then. Nothing here rebuilds a URL later, so changing a non-final
 * host reaches only interfaces not yet initialized.
 */
package com.bralefen.network;

import com.bralefen.manager.PreferenceCacheManagerLite;

/**
 * 记录全局上面用到的，或者覆盖全局上所有上面的接口地址
 */
public class HttpConstant {
	public final static String httpScheme = "http://";
	/**
	 * TLS prefix. Each field picks its scheme by hand and the environment flag never changes it,
	 * so the test environment uses the same http/https split as production.
	 */
	public final static String httpsScheme = "https://";

	/**
	 * Fixed, environment-independent host: it does not read isTestEnv, so test builds reach the
	 * same address. Only FEEDBACK builds on it here.
	 */
	public static String careHelpHost = "care.help.helpdesk.example";
	/**
	 * Like the other deprecated upload hosts, this one has one name for both environments. VIDEO's
	 * three upload-task URLs (create, upload, complete) still build on it, so removing or renaming
	 * it breaks those fields.
	 */
	@Deprecated
	public static String uploadStaticHost = "upload.static.mediaapp.example";

	/**
	 * Read by Other.otherImageUploadUrl over plain http; it takes no test variant, so image upload
	 * goes to the same host in either environment.
	 */
	@Deprecated
	public static String uploadImageHost = "upload.image.mediaapp.example";
	/**
	 * Read by Other.otherMutiUploadUrl. It differs from uploadImageHost only in the host name;
	 * both are plain http and both ignore the environment flag.
	 */
	@Deprecated
	public static String legacyUploadImageHost = "uploadimage.mediaapp.example";
	@Deprecated
	public static String imageHost = "image.mediaapp.example";

	/**
	 * Evaluated once during HttpConstant's static initialization. Because it is final, the
	 * environment chosen then holds for as long as the class stays loaded; a later change in what
	 * isTestEnvironment() returns does not switch hosts. It must stay above every host field that
	 * reads it, since Java rejects a forward reference by simple name in a static initializer.
	 * When it is true, each conditional below takes its first name, e.g. liveHost becomes
	 * live.test.streamapp.example.
	 */
	public static final boolean isTestEnv = PreferenceCacheManagerLite.isTestEnvironment();

	/**
	 * Its test name puts a test prefix on the label rather than adding a .test label, so a rule
	 * that derives test names by inserting .test would not produce it.
	 */
	public static String chatHost = isTestEnv ? ("testchat.streamapp.example") : "chat.streamapp.example";

	/**
	 * Final, but not a compile-time constant, because it depends on a method result. Code
	 * elsewhere therefore reads it at run time rather than having it inlined, and the same holds
	 * for every URL built from it.
	 */
	public static final String liveHost = isTestEnv ? "live.test.streamapp.example" : "live.streamapp.example";

	/**
	 * Final. The H5 pages in CharmLevel and Proom build on it. xbillHost and payH5Host repeat its
	 * two values in separate, reassignable fields, so changing those moves only their own pages.
	 */
	public final static String h5Host = isTestEnv ? "h.test.streamapp.example" : "h.streamapp.example";

	public static String forecastHost = isTestEnv ? "forecast.test.streamapp.example" : "forecast.streamapp.example";

	public static String passportHost = isTestEnv ? "passport.test.streamapp.example" : "passport.streamapp.example";

	/**
	 * Used by Other.otherSystemUpgradeUrl (https) and by SHARE's statistics and QR-code endpoints
	 * (http); the same host serves both schemes.
	 */
	public static String systemHost = isTestEnv ? "system.test.streamapp.example" : "system.streamapp.example";

	/**
	 * Read only by the deprecated Other.otherLocationUrl, whose path ends in a .js file rather
	 * than an API method.
	 */
	public static String ipHost = isTestEnv ? "ip.test.streamapp.example" : "ip.streamapp.example";

	public static String replyHost = isTestEnv ? "reply.test.streamapp.example" : "reply.streamapp.example";

	/**
	 * Wallet, reward, club and ranking endpoints build on it. Most of them choose https, but Club,
	 * Sun, VEHICLE, InteractiveGift and parts of LASHOU, PKCompetition, PrivacyLive and VIDEO use
	 * plain http on this same host.
	 */
	public static String paymentHost = isTestEnv ? "payment.test.streamapp.example" : "payment.streamapp.example";

	/**
	 * Serves TOPIC's tag endpoints, Other's forced-upgrade, upgradeX, config and share endpoints,
	 * and SHARE's cipher endpoint.
	 */
	public static String settingHost = isTestEnv ? "setting.test.streamapp.example" : "setting.streamapp.example";

	/**
	 * Chat, messaging, room-admin, audience and moderation endpoints. Only the chat, message,
	 * batch and kefu sends, the group join, the gift-delay notice and the in-room video share use
	 * https; the rest are http.
	 */
	public static String messageHost = isTestEnv ? "message.test.streamapp.example" : "message.streamapp.example";

	public static String staticHost = isTestEnv ? "static.test.streamapp.example" : "static.streamapp.example";

	/**
	 * Besides its API paths, this host serves the H5 banner pages under /web/share/banner
	 * referenced by Bar.
	 */
	public static String activityHost = isTestEnv ? "activity.test.streamapp.example" : "activity.streamapp.example";

	/**
	 * Only MAP.mapGeoQUrl reads it; the other MAP endpoints go to liveHost, so moving this host
	 * moves just the geo query.
	 */
	public static String lbsHost = isTestEnv ? "lbs.test.streamapp.example" : "lbs.streamapp.example";

	/**
	 * Only Other.otherAdActiveUrl reads it; LIVE.liveAdClickUrl goes to liveHost instead.
	 */
	public static String adHost = isTestEnv ? "ad.test.streamapp.example" : "ad.streamapp.example";
	/**
	 * Its test name sits under a different parent domain from the other test hosts, rather than
	 * being the production name with a .test label.
	 */
	public static String syncHost = isTestEnv ? "testsync.synctest.example" : "sync.streamapp.example";
	/**
	 * Only LIVE.liveAfterJudgementUrl reads it.
	 */
	public static String baoHost = isTestEnv ? "bao.test.streamapp.example" : "bao.streamapp.example";

	/**
	 * Holds the same two values as passportHost but is a separate field. Reassigning passportHost
	 * leaves ACTIVITY.activityHasSetLabelsUrl and every ZhimaVerification URL on this host, and
	 * the reverse is also true.
	 */
	public static String passportMirrorHost = isTestEnv ? "passport.test.streamapp.example" : "passport.streamapp.example";
	/**
	 * Same values as h5Host; only p2p.p2pXbillUrl reads it, so it can be reassigned without moving
	 * the other H5 pages.
	 */
	public static String xbillHost = isTestEnv ? "h.test.streamapp.example" : "h.streamapp.example";
	/**
	 * Same values as h5Host; read only by WALLET.walletH5PayUrl, whose path already carries a
	 * query string.
	 */
	public static String payH5Host = isTestEnv ? "h.test.streamapp.example" : "h.streamapp.example";

	/**
	 * Spans two hosts: activityHasSetLabelsUrl goes to passportMirrorHost and the rest go to
	 * activityHost. All of them are plain http.
	 */
	public interface ACTIVITY {
		/**
		 * 是否已设置标签
		 */
		String activityHasSetLabelsUrl = httpScheme + passportMirrorHost + "/tags/hasSetLabels";
		/**
		 * 直播间退出、观看任务活动链接
		 */
		String activityLiveRoomConfigUrl = httpScheme +activityHost  +"/activity/liveRoomConfig";

		/**
		 * STAR榜发起投票
		 */
		String activityStarVoteUrl = httpScheme + activityHost + "/Star/vote";

		/**
		 * 获取当前奖金
		 */
		@Deprecated
		String activityCurrentBonusUrl = httpScheme + activityHost + "/bonus/currentBonus";

		/**
		 * 获取自己导致的充值金额列表
		 */
		String activityChargeCardsUrl = httpScheme + activityHost +"/activity/getChargeCards";

		/**
		 *获取弹窗
		 */
		String activityPopWindowUrl = httpScheme + activityHost + "/popWindow/popWindow";
		/**
		 *获取比例
		 */
		String activityRatioUrl = httpScheme + activityHost + "/Dabaodou/getRatio";

	}


	/**
	 * Six calls under /barGame/ on liveHost. They share the host with Bar below but not its /bar/
	 * path prefix, so renaming one prefix leaves the other group untouched.
	 */
	public interface BarGame {
		/**
		 * 小酌列表
		 */
		String barGameListUrl = httpScheme + liveHost + "/barGame/list";
		/**
		 * 邀请小酌
		 */
		String barGameInviteUrl = httpScheme + liveHost + "/barGame/invite";
		/**
		 * 同意小酌邀请
		 */
		String barGameAcceptUrl = httpScheme + liveHost + "/barGame/accept";
		/**
		 * 拒绝/取消小酌邀请
		 */
		String barGameRejectUrl = httpScheme + liveHost + "/barGame/reject";
		/**
		 * 拉取小酌进度
		 */
		String barGameDetailUrl = httpScheme + liveHost + "/barGame/detail";
		/**
		 * 主动退出
		 */
		String barGameEndUrl = httpScheme + liveHost + "/barGame/end";
	}

	/**
	 * The API calls go to liveHost, while the H5 banner pages further down go to activityHost.
	 * Moving either host therefore moves only its own half of the group.
	 */
	public interface Bar {
		/**
		 * 小酌列表
		 */
		@Deprecated
		String barListUrl = httpScheme + liveHost + "/bar/list";
		/**
		 * 小酌弹框配置信息
		 */
		String barConfigUrl = httpScheme + liveHost + "/bar/config";
		/**
		 * 主播端同步配置
		 */
		String barSyncUserConfigUrl = httpScheme + liveHost + "/bar/syncUserConfig";
		/**
		 * 用户列表
		 */
		String barUsersUrl = httpScheme + liveHost + "/bar/users";
		/**
		 * 接受小酌
		 */
		String barAcceptUrl = httpScheme + liveHost + "/bar/accept";
		/**
		 * 送酒/回复
		 */
		String barDrinkUrl = httpScheme + liveHost + "/bar/drink";
		/**
		 * 接受
		 */
		String barAcceptDrinkUrl = httpScheme + liveHost + "/bar/acceptDrink";
		/**
		 * 拒绝
		 */
		String barRejectDrinkUrl = httpScheme + liveHost + "/bar/rejectDrink";
		/**
		 * 用户入场回调
		 */
		String barJoinCallBackUrl = httpScheme + liveHost + "/bar/joinCallBack";
		/**
		 * 消息回调
		 */
		String barMsgUrl = httpScheme + liveHost + "/bar/msg";
		/**
		 * 乾杯
		 */
		String barCheersUrl = httpScheme + liveHost + "/bar/cheers";
		/**
		 * 小酌结束
		 */
		String barEndUrl = httpScheme + liveHost + "/bar/end";
		/**
		 * 用户送酒确认
		 */
		String barConfirmUrl = httpScheme + liveHost + "/bar/confirm";
		/**
		 * 上星追求环节
		 */
		String barHitOnUrl = httpScheme + liveHost + "/bar/hitOn";
		/**
		 * 拉取小酌配置
		 */
		String barGetUserConfigUrl = httpScheme + liveHost + "/bar/getUserConfig";
		/**
		 * 获取用户信息
		 */
		String barGetUserInfoUrl = httpScheme + liveHost + "/bar/getUserInfo";
		/**
		 * 联动通知
		 * 小游戏联动通知（分别主播/服务端/用户触发）
		 */
		String barLinkNoticeUrl = httpScheme + liveHost + "/bar/linkNotice";

		//******************************************H5********************************************
		String barIntimateBannerUrl = httpScheme + activityHost + "/web/share/banner/2019/barGame/intimate.html";
		/**
		 * This URL already carries a query string, so extra parameters must be joined with &
		 * rather than ?. Appending x=1 gives .../drunk.html?height=400&x=1, whereas appending ?x=1
		 * would produce a second question mark.
		 */
		String barDrunkBannerUrl = httpScheme + activityHost + "/web/share/banner/2019/barGame/drunk.html?height=400";
		/**
		 * Carries the same ?height=400 query as the drunk banner. intimate.html above carries
		 * none, so the separator for extra parameters differs between these banner pages.
		 */
		String barPlayBannerUrl = httpScheme + activityHost + "/web/share/banner/2019/barGame/play.html?height=400";

		/**
		 * Secret-show and secret-add API calls on liveHost. They pair with the two barTruth banner
		 * pages that follow, which are served from activityHost.
		 */
		String barSecretShowUrl = httpScheme + liveHost + "/bar/secretShow";
		String barSecretAddUrl = httpScheme + liveHost + "/bar/secretAdd";
		/**
		 * 我说我的秘密
		 */
		String barMySecretBannerUrl = httpScheme + activityHost + "/web/share/banner/2019/barTruth/mysecret.html";
		/**
		 * 我说Ta的秘密
		 */
		String barTaSecretBannerUrl = httpScheme + activityHost + "/web/share/banner/2019/barTruth/tasecret.html";
	}

	/**
	 * Served over https from h5Host as a static page under /static/html, unlike the Proom
	 * management pages on the same host, which use http.
	 */
	public interface CharmLevel {
		/**
		 * 魅力等级说明
		 */
		String charmLevelGradeUrl = httpsScheme + h5Host + "/static/html/grade/glamourGrade.html";
	}

	public interface Vote {
		/**
		 * 投票
		 */
		String voteUrl = httpScheme + liveHost + "/vote";
	}

	public interface Welcome {
		/**
		 * 入场特效相关
		 */
		String welcomeVideoUrl = httpScheme + liveHost + "/video/welcome";
	}

	/**
	 * All four use passportHost, but the deprecated accountListUrl is http while switch, del and
	 * updateNotice use https.
	 */
	public interface Account {
		/**
		 * 获取切换账号列表
		 */
		@Deprecated
		String accountListUrl = httpScheme + passportHost + "/account/list";
		/**
		 * 选择切换账号
		 */
		String accountSwitchUrl = httpsScheme + passportHost + "/account/switch";
		/**
		 * 删除切换账号
		 */
		String accountDelUrl = httpsScheme + passportHost + "/account/del";
		/**
		 * 切换账号通知
		 */
		String accountUpdateNoticeUrl = httpsScheme + passportHost + "/account/updateNotice";
	}

	/**
	 * All three live under /BattleReport on activityHost over http.
	 */
	public interface Battle {
		/**
		 * 贴片字段查询
		 */
		String battleBannerListUrl = httpScheme + activityHost + "/BattleReport/getBannerList";
		/**
		 * 榜单请求
		 */
		String battleRankUrl = httpScheme + activityHost + "/BattleReport/getRank";
		/**
		 * 设置
		 */
		String battleSetBannerUrl = httpScheme + activityHost + "/BattleReport/setBanner";
	}

	/**
	 * Most endpoints sit under /publicRoomV2 on liveHost. The collection endpoints use /collect,
	 * the management pages use h5Host, and the gift and pocket calls use paymentHost, so this
	 * group spans three hosts.
	 */
	public interface Proom {
		/**
		 * 主播端请求麦序
		 */
		String proomLinkPrepareUrl = httpScheme + liveHost + "/publicRoomV2/linkPrepare";
		/**
		 * 嘉宾端 申请上麦
		 */
		String proomLinkApplyUrl = httpScheme + liveHost + "/publicRoomV2/linkApply";
		/**
		 * 嘉宾端 取消上麦对列
		 */
		String proomLinkCancelUrl = httpScheme + liveHost + "/publicRoomV2/linkCancel";
		/**
		 * 管理员邀请上麦接口
		 */
		String proomLinkInviteUrl = httpScheme + liveHost + "/publicRoomV2/linkInvite";
		/**
		 * 嘉宾端 拒绝邀请
		 */
		String proomLinkRejectUrl = httpScheme + liveHost + "/publicRoomV2/linkReject";
		/**
		 * 主播端确认链接
		 */
		String proomLinkConnectUrl = httpScheme + liveHost + "/publicRoomV2/linkConnect";
		/**
		 * 嘉宾端结束连麦
		 */
		String proomLinkEndUrl = httpScheme + liveHost + "/publicRoomV2/linkEnd";
		/**
		 * 拉取收藏夹列表
		 */
		String proomCollectListUrl = httpScheme + liveHost + "/collect/list";
		/**
		 * 收藏
		 */
		String proomCollectAddUrl = httpScheme + liveHost + "/collect/add";
		/**
		 * 取消收藏
		 */
		String proomCollectDelUrl = httpScheme + liveHost + "/collect/del";
		/**
		 * 我加入的公共房主播列表
		 */
		String proomCollectMyUrl = httpScheme + liveHost + "/collect/my";
		/**
		 * 申请小组件
		 */
		String proomApplyUrl = httpScheme + liveHost + "/publicRoomV2/apply";
		/**
		 * 取消申请组件
		 */
		String proomCancelUrl = httpScheme + liveHost + "/publicRoomV2/cancel";
		/**
		 * 开关超管麦位
		 */
		String proomAdminLinkInUrl = httpScheme + liveHost + "/publicRoomV2/adminLinkIn";
		/**
		 * 公共房，拉取房间权限
		 */
		String proomGetMyPermissionUrl = httpScheme + liveHost + "/PublicRoomV2/getMyPermission";


		/**
		 * 公共房，拉取麦序
		 */
		String proomGetMicListUrl = httpScheme + liveHost + "/publicRoomV2/getMicList";
		/**
		 * 拉取嘉宾连麦列表
		 */
		String proomGetLinkListUrl = httpScheme + liveHost + "/publicRoomV2/getLinkList";
		/**
		 * 拉取更多申请连麦对列
		 */
		String proomGetMoreAppliesUrl = httpScheme + liveHost + "/publicRoomV2/getMoreApplies";
		/**
		 * 拉取待上麦
		 */
		String proomGetMoreLivingsUrl = httpScheme + liveHost + "/publicRoomV2/getMoreLivings";
		/**
		 * 拉取proom列表
		 */
		String proomGetProomListUrl = httpScheme + liveHost + "/publicRoomV2/getProomList";
		/**
		 * 公共房，获取正在直播列表
		 */
		String proomGetLinkingUrl = httpScheme + liveHost + "/publicRoomV2/getLinking";
		/**
		 * 移出主播接口
		 */
		String proomAdminRemoveUrl = httpScheme + liveHost + "/publicRoomV2/adminRemove";
		/**
		 * 延长主播连麦
		 */
		String proomAdminAddTimeUrl = httpScheme + liveHost + "/publicRoomV2/adminAddTime";

		/**
		 * 锁麦
		 */
		String proomAdminLockUrl = httpScheme + liveHost + "/publicRoomV2/adminLock";
		/**
		 * 解锁麦位
		 */
		String proomAdminUnlockUrl = httpScheme + liveHost + "/publicRoomV2/adminUnlock";
		/**
		 * 公共房 管理员插队
		 */
		String proomAdminPriorUrl = httpScheme + liveHost + "/publicRoomV2/adminPrior";
		/**
		 * 公共房换预览接口
		 */
		String proomChangePreviewUrl = httpScheme + liveHost + "/publicRoomV2/changePreview";
		/**
		 * 公共房 超管更改直播间设置参数
		 */
		String proomChangeSettingsUrl = httpScheme + liveHost + "/publicRoomV2/changeSettings";
		/**
		 * The method segment itself carries a V2 suffix, on top of the publicRoomV2 prefix shared
		 * by the group.
		 */
		String proomChangeStreamTypeUrl = httpScheme + liveHost + "/publicRoomV2/changeStreamTypeV2";
		/**
		 * 公共房 移除主播离开罐子
		 */
		String proomAdminLinkRemoveUrl = httpScheme + liveHost + "/publicRoomV2/adminLinkRemove";


		/**
		 * The H5 management pages from here to USER_MANAGE are on h5Host over http, unlike
		 * CharmLevel's page on the same host, which uses https.
		 */
		String proomRoleManageUrl = httpScheme + h5Host + "/m_publicRoomManage/role.html";
		/**
		 * 公共房 管理员管理-人员变装页面
		 */
		String proomDressUrl = httpScheme + h5Host + "/static/publicRoomDress/index.html";
		/**
		 * 公共房 管理员管理-禁言管理
		 */
		String proomPunishUrl = httpScheme + h5Host + "/m_publicRoomManage/punish.html";
		/**
		 * 资料卡 管理该用户（H5）
		 */
		String USER_MANAGE = httpScheme + h5Host + "/m_publicRoomManage/user.html";
		/**
		 * 主播打赏
		 */
		String proomSendGiftUrl = httpScheme + paymentHost + "/publicRoom/sendGift";
		/**
		 * 获取主播口袋
		 */
		String proomGetMyPocketUrl = httpScheme + paymentHost + "/publicRoom/getMyPocket";
	}

	/**
	 * The ladder endpoints are on activityHost; pkGetOptionsUrl alone goes to paymentHost under
	 * /linkPk.
	 */
	public interface PKCompetition {
		String pkUserBadgeUrl = httpScheme + activityHost + "/ladderPk/userBadge";
		String pkIndexUrl = httpScheme + activityHost + "/ladderPk/index";
		String pkPushUrl = httpScheme + activityHost + "/ladderPk/pushUrl";
		/**
		 * 拉取连麦pk设置
		 */
		String pkGetOptionsUrl = httpScheme + paymentHost + "/linkPk/getOptions";
	}

	/**
	 * All five are on activityHost under /lottery over http.
	 */
	public interface Lottery {
		/**
		 * 用户首页是否可以开启抽奖
		 */
		String lotteryCanOpenUrl = httpScheme + activityHost + "/lottery/canOpenLottery";
		/**
		 * 获取本期抽奖信息
		 */
		String lotteryInfoUrl = httpScheme + activityHost + "/lottery/getLotteryInfoAndUserStatus";
		/**
		 * 获取抽奖结果
		 */
		String lotteryResultUrl = httpScheme + activityHost + "/lottery/getLotteryResult";
		/**
		 * 获取往期获奖列表
		 */
		String lotteryPastUrl = httpScheme + activityHost + "/lottery/getPastLotteries";
		/**
		 * 用户提交抽奖信息
		 */
		String lotterySubmitUrl = httpScheme + activityHost + "/lottery/submitLotteryInfo";
	}

	/**
	 * Every endpoint here is on paymentHost over http, split across the Club, ClubRank, ClubTask,
	 * ClubFund and ClubFundRank path prefixes; two of them are deprecated.
	 */
	public interface Club {
		/**
		 * 获取俱乐部卡片信息
		 */
		String clubCardUrl = httpScheme + paymentHost + "/Club/getClubCard";
		/**
		 * 获取我的公会成员
		 */
		String clubMyMemberListUrl = httpScheme + paymentHost + "/Club/getMyClubMemberList";
		/**
		 * 获取我加入的公会
		 */
		String clubMyJoinedUrl = httpScheme + paymentHost + "/Club/getMyJoinedClub";
		/**
		 * 获取我的公会信息
		 */
		String clubMyUrl = httpScheme + paymentHost + "/Club/getMyClub";
		/**
		 * 获取公会金额配置
		 */
		String clubBuyConfigUrl = httpScheme + paymentHost + "/Club/getClubBuyConfig";
		/**
		 * 加入
		 */
		String clubJoinUrl = httpScheme + paymentHost + "/Club/joinClub";
		/**
		 * 修改公会名称
		 */
		String clubModifyNameUrl = httpScheme + paymentHost + "/Club/modifyClubName";
		/**
		 * 修改公会描述
		 */
		String clubModifyDescriptionUrl = httpScheme + paymentHost + "/Club/modifyClubDescription";
		/**
		 * 将成员移出公会
		 */
		String clubRemoveMemberUrl = httpScheme + paymentHost + "/Club/removeMember";
		/**
		 * 设置上校
		 */
		String clubSetColonelUidUrl = httpScheme + paymentHost + "/Club/setColonelUid";
		/**
		 * 成员排名
		 */
		String clubRankMemberUrl = httpScheme + paymentHost + "/ClubRank/member";
		/**
		 * 是否已报名
		 */
		String clubTaskIsSignUrl = httpScheme + paymentHost + "/ClubTask/isSign";
		/**
		 * 发起报名
		 */
		String clubTaskSignUrl = httpScheme + paymentHost + "/ClubTask/sign";
		/**
		 * 获取任务列表
		 */
		String clubTaskListUrl = httpScheme + paymentHost + "/ClubTask/getTaskList";
		/**
		 *获取简单俱乐部信息
		 */
		@Deprecated
		String clubSimpleInfoUrl = httpScheme + paymentHost + "/Club/getSimpleClubInfo";
		/**
		 *开启下一期任务
		 */
		String clubTaskStartNextUrl = httpScheme + paymentHost + "/ClubTask/startNextTask";
		/**
		 *获取金库信息
		 */
		String clubFundCardUrl = httpScheme + paymentHost + "/ClubFund/getCard";
		/**
		 *荣誉排名
		 */
		String clubRankClubUrl = httpScheme + paymentHost + "/ClubRank/club";
		/**
		 *赛季席位排名
		 */
		String clubRankMembersUrl = httpScheme + paymentHost + "/ClubRank/clubMembers";
		/**
		 *上缴排名
		 */
		String clubFundRankClubUrl = httpScheme + paymentHost + "/ClubFundRank/club";
		/**
		 *乐捐排名
		 */
		String clubFundRankContributorUrl = httpScheme + paymentHost + "/ClubFundRank/contributorWithClub";
		/**
		 *领取记录
		 */
		String clubFundReceiveListUrl = httpScheme + paymentHost + "/ClubFund/getReceiveList";
		/**
		 *我的个人任务
		 */
		String clubTaskMemberListUrl = httpScheme + paymentHost + "/ClubTask/getMemberTaskList";
		/**
		 *获取俱乐部任务进度信息
		 */
		@Deprecated
		String clubTaskProgressInfoUrl = httpScheme + paymentHost + "/ClubTask/getClubTaskTargetProgressInfo";
		/**
		 *获取俱乐部任务进度信息2
		 */
		String clubTaskCardUrl = httpScheme + paymentHost + "/ClubTask/getClubTaskCard";
		/**
		 *俱乐部乐捐上交任务分值
		 */
		String clubTaskAddScoreUrl = httpScheme + paymentHost + "/ClubTask/addScore";
		/**
		 *俱乐部成员任务排名榜
		 */
		String clubRankTaskContributorUrl = httpScheme + paymentHost + "/ClubRank/ClubTaskContributor";
		/**
		 *设置俱乐部成员任务榜状态
		 */
		String clubTaskSetStatusUrl = httpScheme + paymentHost + "/ClubTask/setClubTaskStatus";
		/**
		 *领取俱乐部分配经济
		 */
		String clubFundReceiveUrl = httpScheme + paymentHost + "/ClubFund/receive";
	}

	/**
	 * Reports to the /statis prefix on liveHost, which it shares with Recommand and
	 * USER.userArchiveUrl.
	 */
	public interface DisplayStatistic {
		/**
		 * 展示&点击直播间
		 */
		String displayStatisTjdotUrl = httpScheme + liveHost + "/statis/tjdot";
	}

	/**
	 * Uses the capitalized /Card prefix, as HotCard does, while HOME.homeCardsUrl uses lowercase
	 * /card on the same host.
	 */
	public interface NewsCard {
		/**
		 * 点进直播间首页获取消息卡列表
		 */
		String newsCardFeedsUrl = httpScheme + liveHost + "/Card/newsFeeds";
	}

	/**
	 * Uses the lowercase /publicroom prefix, which is separate from Proom's /publicRoomV2 paths on
	 * the same liveHost.
	 */
	public interface TvRoom {
		/**
		 * 获取公共房列表
		 */
		String tvRoomListUrl = httpScheme + liveHost + "/publicroom/getList";
		/**
		 * 获取公共房信息
		 */
		String tvRoomProomInfoUrl = httpScheme + liveHost + "/publicroom/getProomInfo";
	}

	/**
	 * hotCardUrl is the bare /Card path with no method segment, and the feedback endpoint sits
	 * under a different prefix.
	 */
	public interface HotCard {
		/**
		 * 热门卡片
		 */
		String hotCardUrl = httpScheme + liveHost + "/Card";
		/**
		 * 不感兴趣的封面反馈
		 */

		String hotCardDislikeUrl = httpScheme + liveHost + "/feedback/dislikecover";
	}

	/**
	 * All seven endpoints go over https to paymentHost under /WorldRedpacket; worldRedPackNewUrl
	 * is deprecated.
	 */
	public interface WorldRedPackage {
		/**
		 * 领取红包
		 */
		String worldRedPackReceiveUrl = httpsScheme + paymentHost + "/WorldRedpacket/receive";
		/**
		 * 获取红包详情
		 */

		String worldRedPackDetailUrl = httpsScheme + paymentHost + "/WorldRedpacket/detail";
		String worldRedPackGetInfoFromUserUrl = httpsScheme + paymentHost + "/WorldRedpacket/getInfoFromUser";
		String worldRedPackGetInfoFromAnchorUrl = httpsScheme + paymentHost + "/WorldRedpacket/getInfoFromAnchor";
		String worldRedPackSendUrl = httpsScheme + paymentHost + "/WorldRedpacket/send";
		@Deprecated
		String worldRedPackNewUrl = httpsScheme + paymentHost + "/WorldRedpacket/new";
		String worldRedPackLimitingUrl = httpsScheme + paymentHost + "/WorldRedpacket/limiting";
	}

	public interface Recommand {
		/**
		 * 为你推荐的直播间房间统计信息
		 */
		String recommandRoomInfoUrl = httpScheme + liveHost + "/statis/roomInfo";
	}

	public interface Works {
		/**
		 * 用户作品
		 */
		String worksUserWorksUrl = httpScheme + liveHost + "/feed/getUserWorks";
	}

	/**
	 * On liveHost under /link, unlike the ladder PK endpoints in PKCompetition, which use
	 * activityHost.
	 */
	public interface PKSquare {
		/**
		 * 获取连麦PK列表
		 */
		String pkSquareLinkPksUrl = httpScheme + liveHost + "/link/getLinkPks";
	}

	public interface Party {
		/**
		 * 捞一下
		 */
		String partyAddFeedUrl = httpScheme + liveHost + "/party/addFeed";
	}

	/**
	 * Everything sits under /Pengpeng on liveHost. pengBaseUrl is the bare prefix that each other
	 * path in the group extends, so a startsWith test against it matches all of them.
	 */
	public interface PengPeng {

		/**
		 * 我上传的视频添加
		 */
		String pengAddVideoUrl = httpScheme + liveHost + "/Pengpeng/addVideo";
		/**
		 * 我上传的视频删除
		 */
		String pengDelVideoUrl = httpScheme + liveHost + "/Pengpeng/delVideo";
		/**
		 * 删除我喜欢
		 */
		String pengForgetUrl = httpScheme + liveHost + "/Pengpeng/forget";
		/**
		 * 查看是否互相喜欢
		 */
		String pengEachotherUrl = httpScheme + liveHost + "/Pengpeng/eachother";
		/**
		 * 获取我的私有信息
		 */
		String pengMeUrl = httpScheme + liveHost + "/Pengpeng/me";
		/**
		 * 获取随机的十个视频 重复利用此接口
		 */
		String pengRandomUrl = httpScheme + liveHost + "/Pengpeng/random";

		/**
		 * 查询某人上传的视频
		 */
		String pengBaseUrl = httpScheme + liveHost + "/Pengpeng";
		/**
		 * 我喜欢
		 */
		String pengLikeUrl = httpScheme + liveHost + "/Pengpeng/like";
		/**
		 * 我不喜欢
		 */
		String pengUnlikeUrl = httpScheme + liveHost + "/Pengpeng/unlike";

		/**
		 * pengEachotherUrl is a string prefix of this path, so code that tells these two endpoints
		 * apart must compare whole paths rather than use startsWith.
		 */
		String pengEachotherUidsUrl = httpScheme + liveHost + "/Pengpeng/eachotherUids";

		/**
		 * 获取某个用户的喜欢列表
		 */
		String pengFeedsUrl = httpScheme + liveHost + "/Pengpeng/feeds";
	}

	/**
	 * Spans paymentHost, activityHost and messageHost; only the equipment-pack list uses https.
	 */
	public interface LASHOU {
		/**
		 * 获取装备背包列表_url
		 */
		String lashouEquipmentPackListUrl = httpsScheme + paymentHost + "/Equipment/getEquipmentPackList";
		/**
		 * 点亮气场接口_url
		 */
		String lashouWarmUpUrl = httpScheme + activityHost + "/broadcast/warmUp";
		/**
		 *返回贵族列表_url
		 */
		String lashouNobleConfigListUrl = httpScheme + paymentHost + "/Noble/getNobleConfigList";
		/**
		 *管理员隐形接口_url
		 */
		String lashouManageVisibleUrl = httpScheme + messageHost + "/manage/visible";
		/**
		 *查看排行贡献_url
		 */
		String lashouQueryContributionUrl = httpScheme + paymentHost + "/rank/queryContribution";
		/**
		 *设置隐身_url
		 */
		String lashouSetStealthUrl = httpScheme + paymentHost + "/Stealth/setStealth";
		/**
		 *告知房间等级变化_url
		 */
		String lashouNobleLevelChangeUrl = httpScheme + messageHost + "/room/nobleLevelChange";
	}

	/**
	 * Mostly liveHost; liveAfterJudgementUrl goes to baoHost under /Clientanchor instead.
	 */
	public interface LIVE {
		/**
		 *  更新直播通知
		 */
		String liveUpdateNoticeUrl = httpScheme + liveHost + "/live/updateNotice";
		/**
		 * 加贴纸
		 */
		String liveAddStickerUrl = httpScheme + liveHost + "/live/addSticker";
		/**
		 * 停止直播
		 */
		String liveStopUrl = httpScheme + liveHost + "/live/stop";
		/**
		 * 直播结束回调评论
		 */
		String liveAfterJudgementUrl = httpScheme + baoHost + "/Clientanchor/afterLiveJugement";
		/**
		 * 回调点击KEY
		 */
		String liveAdClickUrl = httpScheme + liveHost + "/ad/click";

	}

	/**
	 * Uses https on liveHost, whereas most liveHost feed paths here use http.
	 */
	public interface Replay {
		/**
		 * 重播 上下滑动接口
		 */
		String replayVideoUrl = httpsScheme + liveHost + "/feed/getReplayVideo";
	}

	public interface Game {

		/**
		 * ***************第二视角API**************
		 */
		String gameStartSecondPerspectiveUrl = httpScheme + liveHost + "/game/startSecondPerspective";
		String gameStopSecondPerspectiveUrl = httpScheme + liveHost + "/game/stopSecondPerspective";
	}

	/**
	 * The first two use https on liveHost; sign-in and level use http on passportHost.
	 */
	public interface Mission {
		/**
		 * 获取任务列表
		 */
		String missionUrl = httpsScheme + liveHost + "/Mission";
		/**
		 * 完成任务
		 */
		String missionRewardUrl = httpsScheme + liveHost + "/Mission/reward";

		/**
		 * 签到
		 */
		String missionSigninUrl = httpScheme + passportHost + "/signin";
		/**
		 * 获取新版任务
		 */
		String missionMyLevelUrl = httpScheme + passportHost + "/task/myLevel";
	}


	/**
	 * All four are https on passportHost under /signin, while Mission.missionSigninUrl reaches the
	 * bare /signin path over http.
	 */
	public interface Signin {
		/**
		 *  获取签到奖品列表
		 */
		String signinRewardListUrl = httpsScheme + passportHost + "/signin/rewardlist";
		/**
		 *  点击弹窗调用
		 */
		String signinEnterUrl = httpsScheme + passportHost + "/signin/enter";
		/**
		 *  点击开福袋时调用
		 */
		String signinOpenGiftsUrl = httpsScheme + passportHost + "/signin/openGifts";
		/**
		 *  获取签到状态
		 */
		String signinHomeUrl = httpsScheme + passportHost + "/signin/home";
	}

	/**
	 * Plain http on paymentHost under /reward. WALLET.walletInteractiveRewardDoUrl is a separate
	 * https endpoint under /Reward.
	 */
	public interface InteractiveGift {
		/**
		 * 打开互动面板
		 */
		String interactiveGiftBeginUrl = httpScheme + paymentHost + "/reward/interactiveRewardBegin";
		/**
		 * 赠送礼物
		 */
		String interactiveGiftDoneUrl = httpScheme + paymentHost + "/reward/interactiveRewardDone";
		/**
		 * 拉取返回榜单
		 */
		String interactiveGiftRecordUrl = httpScheme + paymentHost + "/reward/interactiveRewardRecord";
	}

	/**
	 * All three are https on passportMirrorHost, so they follow that field rather than
	 * passportHost if the two are set apart.
	 */
	public interface ZhimaVerification {
		/**
		 * 初始化芝麻认证
		 */
		String zhimaInitUrl = httpsScheme + passportMirrorHost + "/user/initZhima";
		/**
		 * 芝麻认证结果回调
		 */
		String zhimaCallbackUrl = httpsScheme + passportMirrorHost + "/user/callbackZhima";
		/**
		 * 获取认证信息
		 */
		String zhimaCertifyUrl = httpsScheme + passportMirrorHost + "/user/certifyZhima";
	}

	public interface Faceu {
		/**
		 * faceu分类
		 */
		String faceuCategoryUrl = httpScheme + liveHost + "/category/faceu";
		/**
		 * 贴纸分类
		 */
		String faceuStickerUrl = httpScheme + liveHost + "/category/sticker";
	}


	/**
	 * All on passportHost over http. The getPlayMenu method exists under both /api (the deprecated
	 * field) and /apiGame, so the prefix is what selects the endpoint.
	 */
	public interface H5Plugin {
		/**
		 * 获取小游戏
		 */
		String h5AuthorMenuUrl = httpScheme + passportHost + "/api/getAuthorMenu";
		/**
		 * 获取小游戏
		 */
		@Deprecated
		String h5PlayMenuUrl = httpScheme + passportHost + "/api/getPlayMenu";
		/**
		 * 获取小游戏
		 */
		String h5GamePlayMenuUrl = httpScheme + passportHost + "/apiGame/getPlayMenu";
		/**
		 * 获取小 公共房
		 */
		String h5PublicRoomPlayMenuUrl = httpScheme + passportHost + "/apiGame/publicRoomPlayMenu";
		/**
		 * 主播直播间的玩法菜单
		 */
		String liveMenuUrl = httpScheme + passportHost + "/api/getLiveMenu";
		/**
		 * 观看端更多浮窗里的玩法菜单（竖屏、宽屏）
		 */
		String watchMenuUrl = httpScheme + passportHost + "/api/getWatchMenu";
		/**
		 * Sibling of watchMenuUrl; the two cover the two screen layouts named in the comment
		 * above, and this field holds the wide one.
		 */
		String wideWatchMenuUrl = httpScheme + passportHost + "/api/getWideWatchMenu";
	}

	/**
	 * Both are https on activityHost; only firstChargeV2Url is not deprecated.
	 */
	public interface FirstCharge {
		/**
		 * 新人首次充值
		 */
		@Deprecated
		String firstChargeUrl = httpsScheme + activityHost + "/firstCharge";
		/**
		 * 获取新人首次充值URL
		 */
		String firstChargeV2Url = httpsScheme + activityHost + "/firstChargeV2/url";
	}

	public interface DistrictRank {
		/**
		 * 获取我的区域排名
		 */
		String districtRankMyUrl = httpScheme + passportHost + "/rrank/my";
		/**
		 * 获取区域排名
		 */
		String districtRankListUrl = httpScheme + passportHost + "/rrank/list";
	}

	/**
	 * Rankings on paymentHost over http; WALLET.walletSunRewardDoUrl is the https reward call
	 * under the same /Sun prefix.
	 */
	public interface Sun {
		/**
		 * 阳光主播/直播温度，接收者排行榜
		 */
		String sunReceiverRankUrl = httpScheme + paymentHost + "/Sun/ReceiverRank";
		/**
		 * 阳光主播/直播温度，分享 直播间动态显示奖励排行榜
		 */
		String sunMomentRankUrl = httpScheme + paymentHost + "/Sun/MomentRank";
	}

	public interface Guard {
		/**
		 * 获取主播守护礼物
		 */
		@Deprecated
		String guardHostGiftUrl = httpsScheme + paymentHost + "/Reward/getHostGuardGift";
	}

	/**
	 * Two read endpoints are on liveHost under /Tag; four are on passportHost under lowercase
	 * /tags.
	 */
	public interface Tags {
		/**
		 * 获取标签信息
		 */
		String tagsInfosUrl = httpScheme + liveHost + "/Tag/tagInfos";
		/**
		 * 禁用标签接口
		 */
		String tagsLabelNoUseUrl = httpScheme + liveHost + "/Tag/LabelNoUse";
		/**
		 * 保存标签和类别信息
		 */
		String tagsSetMyUrl = httpScheme + passportHost + "/tags/setMy";
		/**
		 * 获取标签和类别列表
		 */
		String tagsListUrl = httpScheme + passportHost + "/tags/getList";
		/**
		 * 用户上传标签
		 */
		String tagsSetLabelsUrl = httpScheme + passportHost + "/tags/setLabels";
		/**
		 * 获取用户标签
		 */
		String tagsGetLabelsUrl = httpScheme + passportHost + "/tags/getLabels";
	}

	/**
	 * All four are under /tab on passportHost over http.
	 */
	public interface TitleCategory {
		/**
		 * 获得所有分组
		 */
		String titleCategoryGetAllUrl = httpScheme + passportHost + "/tab/getall";
		/**
		 * 设置自己的分组
		 */
		String titleCategorySetMyUrl = httpScheme + passportHost + "/tab/setMy";
		/**
		 * 获得自己的分组
		 */
		String titleCategoryGetMyUrl = httpScheme + passportHost + "/tab/getMy";
		/**
		 * 获得首页分组
		 */
		String titleCategoryFrontPageTagsUrl = httpScheme + passportHost + "/tab/getFrontPageTags";

	}


	public interface UploadS3 {
		/**
		 * 获取上传token
		 */
		String uploadS3TokenUrl = httpScheme + liveHost + "/s3upload/getToken";
		/**
		 * token换加速链接
		 */
		String uploadS3CdnUrl = httpScheme + liveHost + "/s3upload/getCdnUrl";
	}

	/**
	 * All call liveHost under /OneToOne except p2pXbillUrl, which is an H5 page on xbillHost.
	 */
	public interface p2p {
		/**
		 * 接受连麦（废弃）
		 */
		String p2pAcceptUrl = httpScheme + liveHost + "/OneToOne/accept";
		/**
		 * 取消连麦
		 */
		String p2pCancelUrl = httpScheme + liveHost + "/OneToOne/cancle";
		/**
		 * 挂断
		 */
		String p2pEndUrl = httpScheme + liveHost + "/OneToOne/end";
		/**
		 * 列表
		 */
		String p2pListUrl = httpScheme + liveHost + "/OneToOne/getList";
		/**
		 * 预览信息
		 */
		String p2pAuthorDetailUrl = httpScheme + liveHost + "/OneToOne/authorDetail";
		/**
		 * 获取设置
		 */
		String p2pGetSettingUrl = httpScheme + liveHost + "/OneToOne/getSetting";
		/**
		 * 申请连麦
		 */
		String p2pInviteUrl = httpScheme + liveHost + "/OneToOne/invite";
		/**
		 * 保存设置
		 */
		String p2pSyncSettingUrl = httpScheme + liveHost + "/OneToOne/syncSetting";
		/**
		 * 拒绝接口（废弃）
		 */
		String p2pRejectUrl = httpScheme + liveHost + "/OneToOne/reject";
		/**
		 * 接受接口
		 */
		String p2pReConfirmUrl = httpScheme + liveHost + "/OneToOne/reConfirm";
		/**
		 * 设置业务枚举
		 */
		String p2pMenuSettingUrl = httpScheme + liveHost + "/OneToOne/menuSetting";
		/**
		 * 连麦评论
		 */
		String p2pCommentUrl = httpScheme + liveHost + "/OneToOne/comment";
		/**
		 * h5支付页面
		 */
		String p2pXbillUrl = httpScheme + xbillHost + "/m_xbill/index.html";
	}

	/**
	 * 评论设置相关 Url
	 */
	public interface CommentSet {
		/**
		 * 直播间评论设置 聊天功能权限获取
		 */
		String commentSetChatAuthorityFuncUrl = httpScheme + messageHost + "/roomAdmin/getChatAuthorityFunc";
		/**
		 * 直播间评论设置 聊天权限获取
		 */
		String commentSetGetChatAuthorityUrl = httpScheme + messageHost + "/roomAdmin/getChatAuthority";
		/**
		 * 直播间评论设置 直播间评论设置
		 */
		String commentSetAddChatAuthorityUrl = httpScheme + messageHost + "/roomAdmin/addChatAuthority";
	}

	public interface GroupChat {
		/**
		 * 用户申请获取聊天室信息
		 */
		String groupChatUserApplyJoinUrl = httpsScheme + messageHost + "/group/userApplyJoin";
	}

	public interface NewUserAction {
		/**
		 * 退房弹窗
		 */
		String newUserActionPopupUrl = httpScheme + activityHost + "/activity/popup";
	}

	/**
	 * The check goes to liveHost, while the ticket purchase goes to paymentHost.
	 */
	public interface PrivacyLive {
		/**
		 * 判断是否为TA私密场
		 */
		String privacyLiveCheckUrl = httpScheme + liveHost + "/privacy/check";
		/**
		 * 直播间支付私密场门票
		 */
		String privacyLiveTicketBuyUrl = httpScheme + paymentHost + "/ticket/buy";
	}

	/**
	 * All on messageHost over http; areaGetInfoUrl uses /user while the others use /roomAdmin.
	 */
	public interface AreaController {
		/**
		 * v_拉取管理员列表
		 */
		String areaListAdminUidsUrl = httpScheme + messageHost + "/roomAdmin/listAdminUIDs";
		/**
		 *  管理员列表
		 */
		String areaListUrl = httpScheme + messageHost + "/roomAdmin/list";
		/**
		 *  添加管理员
		 */
		String areaAddUrl = httpScheme + messageHost + "/roomAdmin/add";
		/**
		 *  移除管理员
		 */
		String areaDelUrl = httpScheme + messageHost + "/roomAdmin/del";
		/**
		 * v_获取用户信息
		 */
		String areaGetInfoUrl = httpScheme + messageHost + "/user/getInfo";
	}

	/**
	 * Task endpoints on passportHost over http; taskListAuthorsUrl sits under /rank rather than
	 * /task.
	 */
	public interface TASK {
		String taskPerformUrl = httpScheme + passportHost + "/task/perform";
		@Deprecated
		String taskWatchUrl = httpScheme + passportHost + "/task/watch";
		String taskListAuthorsUrl = httpScheme + passportHost + "/rank/listAuthors";
		String taskListSunTasksUrl = httpScheme + passportHost + "/task/listSunTasks";
		String taskReceiveSunUrl = httpScheme + passportHost + "/task/receiveSun";
		String taskOpenAuthorTasksUrl = httpScheme + passportHost + "/task/openAuthorTasks";
	}


	/**
	 * 获取线上音乐
	 */
	public interface MUSIC {
		/**
		 * musicGetTopsUrl is under /music, while the rest of the group is under /song.
		 */
		String musicGetTopsUrl = httpScheme + liveHost + "/music/getTops";
		String musicSearchUrl = httpScheme + liveHost + "/song/search";
		String musicGetSungSongsUrl = httpScheme + liveHost + "/song/getSungSongs";
		String musicSettingUrl = httpScheme + liveHost + "/song/setting";
		String musicDeleteSungsUrl = httpScheme + liveHost + "/song/deleteSungs";
		String musicSelectUrl = httpScheme + liveHost + "/song/select";
		String musicGetSelectedSongsUrl = httpScheme + liveHost + "/song/getSelectedSongs";
		String musicGetSongsUrl = httpScheme + liveHost + "/song/getSongs";
		String musicReportUrl = httpScheme + liveHost + "/song/report";
		String musicGetTopSongsUrl = httpScheme + liveHost + "/song/getTopSongs";
		String musicStartUrl = httpScheme + liveHost + "/song/start";
		String musicFinishUrl = httpScheme + liveHost + "/song/finish";
		String musicGetSingersUrl = httpScheme + liveHost + "/song/getSingers";
		String musicGetSingerSongsUrl = httpScheme + liveHost + "/song/getSingerSongs";
		String musicGetSongInfoUrl = httpScheme + liveHost + "/song/getSongInfo";
	}

	/**
	 * 附近与地理位置相关
	 */
	public interface MAP {
		/**
		 * The only MAP entry on lbsHost; each entry after it goes to liveHost under /feed.
		 */
		String mapGeoQUrl = httpScheme + lbsHost + "/geo/q";
		String mapFeedsInfoUrl = httpScheme + liveHost + "/feed/getFeedsInfo";
		String mapNearbyUrl = httpScheme + liveHost + "/feed/getNearby";
		String mapGeoTipsUrl = httpScheme + liveHost + "/feed/geoTips";
		String mapNearbyUsersUrl = httpScheme + liveHost + "/feed/getNearbyUsers";
		String mapNearbyFeedsUrl = httpScheme + liveHost + "/feed/getNearbyFeeds";
	}

	/**
	 * 登录相关的URL
	 */
	public interface Login {
		/**
		 * Account, credential, binding, profile and follow add/cancel endpoints use https.
		 * Follow-list reads, setHide, setOptionNotice, blocked, report, feed, repost, favorite and
		 * manage entries use http. The manage entries go to messageHost and the feed, repost and
		 * favorite entries to liveHost.
		 */
		String loginRandomNickNameUrl = httpsScheme + passportHost + "/user/getRandomNickName";
		String loginFastLoginUrl = httpsScheme + passportHost + "/user/fastLogin";
		String loginGetCodeUrl = httpsScheme + passportHost + "/user/getCode";
		String loginActiveUrl = httpsScheme + passportHost + "/user/active";
		String loginGetUserInfoUrl = httpsScheme + passportHost + "/user/getUserInfo";
		String loginMeUrl = httpsScheme + passportHost + "/user/me";
		String loginEncryptTokenUrl = httpsScheme + passportHost + "/user/encryptToken";
		String loginApiPaymentUrl = httpsScheme + passportHost + "/api/payment";
		String loginProfileSyncUrl = httpsScheme + passportHost + "/profile/sync";
		String loginFollowAddUrl = httpsScheme + passportHost + "/follow/add";
		String loginFollowMultiAddUrl = httpsScheme + passportHost + "/follow/multiAdd";
		String loginFollowCancelUrl = httpsScheme + passportHost + "/follow/cancel";
		/**
		 * Equal in content to loginProfileSyncUrl (same scheme, host and path) but declared as its
		 * own field, so both names must be kept in step if the path changes.
		 */
		String loginProfileSyncAliasUrl = httpsScheme + passportHost + "/profile/sync";
		String loginGetFollowingsUrl = httpScheme + passportHost + "/follow/getFollowings";
		String loginSetHideUrl = httpScheme + passportHost + "/follow/setHide";
		String loginGetUserFollowingsUrl = httpScheme + passportHost + "/follow/getUserFollowings";
		String loginGetFollowersUrl = httpScheme + passportHost + "/follow/getFollowers";
		String loginGetUserFollowersUrl = httpScheme + passportHost + "/follow/getUserFollowers";
		String loginReportAddUrl = httpScheme + passportHost + "/report/add";
		String loginFeedReportUrl = httpScheme + liveHost + "/feed/report";
		String loginRepostAddUrl = httpScheme + liveHost + "/repost/add";
		String loginFavoriteAddUrl = httpScheme + liveHost + "/favorite/add";
		String loginFavoriteDeleteUrl = httpScheme + liveHost + "/favorite/delete";
		String loginRegisterUrl = httpsScheme + passportHost + "/user/register";
		String loginLoginUrl = httpsScheme + passportHost + "/user/login";
		String loginGetCaptchaUrl = httpsScheme + passportHost + "/user/getCaptcha";
		String loginResetPasswordUrl = httpsScheme + passportHost + "/user/resetPassword";
		String loginSetPasswordUrl = httpsScheme + passportHost + "/user/setPassword";
		String loginModPasswordUrl = httpsScheme + passportHost + "/user/modPassword";
		String loginBindUrl = httpsScheme + passportHost + "/user/bind";
		String loginGetBindsUrl = httpsScheme + passportHost + "/user/getBinds";
		String loginUnbindUrl = httpsScheme + passportHost + "/user/unbind";
		String loginBindRelateUrl = httpsScheme + passportHost + "/user/bindRelate";
		String loginBindRelateOriginUrl = httpsScheme + passportHost + "/user/bindRelateOrigin";
		String loginUnbindRelateOriginUrl = httpsScheme + passportHost + "/user/unbindRelateOrigin";
		String loginUpdateNicknameUrl = httpsScheme + passportHost + "/user/updateNickname";
		String loginUpdateProfileUrl = httpsScheme + passportHost + "/user/updateProfile";
		String loginChangeMobileUrl = httpsScheme + passportHost + "/user/changeMobile";
		String loginGetVerifiedInfoUrl = httpsScheme + passportHost + "/verified/getVerifiedInfo";
		String loginModifyVerifiedInfoUrl = httpsScheme + passportHost + "/verified/modifyVerifiedInfo";
		String loginCheckNicknameUrl = httpsScheme + passportHost + "/user/checkNickname";
		String loginBlockedAddUrl = httpScheme + passportHost + "/blocked/add";
		String loginBlockedCancelUrl = httpScheme + passportHost + "/blocked/cancel";
		String loginGetBlockedUrl = httpScheme + passportHost + "/blocked/getBlocked";
		String loginGetBidsUrl = httpScheme + passportHost + "/blocked/getBids";
		/**
		 * Moderation calls on messageHost under /manage, the same prefix as
		 * LASHOU.lashouManageVisibleUrl.
		 */
		String loginSilenceUrl = httpScheme + messageHost + "/manage/silence";
		String loginCancelSilenceUrl = httpScheme + messageHost + "/manage/cancelSilence";
		String loginKickUrl = httpScheme + messageHost + "/manage/kick";
		String loginSetOptionNoticeUrl = httpScheme + passportHost + "/follow/setOptionNotice";
		String loginVerifyMobileUrl = httpsScheme + passportHost + "/safe/verifyMobile";
		String loginActiveBindUrl = httpsScheme + passportHost + "/user/activeBind";
		String loginCountriesAndRegionsUrl = httpsScheme + passportHost + "/user/getCountriesAndRegions";
	}

	/**
	 * 首页，热门等接口的URL
	 */
	public interface FEED {
		/**
		 * Mixes liveHost, for feeds and playback, with messageHost, for chat, messaging and OSS
		 * signing. News feeds and the chat, message, batch and kefu sends use https; the rest are
		 * http.
		 */
		String feedLiveStartUrl = httpScheme + liveHost + "/live/start";
		String feedLiveVeriNoticeUrl = httpScheme + liveHost + "/live/getVeriNotice";
		String feedNewsFeedsUrl = httpsScheme + liveHost + "/feed/getNewsFeeds";
		String feedFeedsUrl = httpScheme + liveHost + "/feed/getFeeds";
		@Deprecated
		String feedLivesUrl = httpScheme + liveHost + "/feed/getLives";
		String feedInfoUrl = httpScheme + liveHost + "/feed/getFeedInfo";
		String feedDeleteUrl = httpScheme + liveHost + "/feed/delete";
		String feedUserFeedsUrl = httpScheme + liveHost + "/feed/getUserFeeds";
		String feedPraiseAddUrl = httpScheme + liveHost + "/praise/add";
		String feedChatSendUrl = httpsScheme + messageHost + "/chat/send";
		String feedChatSendH5Url = httpScheme + messageHost + "/chat/sendH5";
		String feedLiveSuggestUrl = httpScheme + messageHost + "/live/suggest";
		String feedMessageSendUrl = httpsScheme + messageHost + "/message/send";
		String feedMessageBatchSendUrl = httpsScheme + messageHost + "/message/batchSend";
		String feedKefuSendUrl = httpsScheme + messageHost + "/kefu/send";
		/**
		 * Upload, thumbnail and download signing each have their own /oss endpoint on messageHost
		 * over http.
		 */
		String feedOssUploadSignUrl = httpScheme + messageHost + "/oss/uploadSign";
		String feedOssThumbSignUrl = httpScheme + messageHost + "/oss/thumbSign";
		String feedOssDownloadSignUrl = httpScheme + messageHost + "/oss/downloadSign";
		String feedMessageRecallUrl = httpScheme + messageHost + "/message/recall";
		String feedImageViewUrl = httpScheme + liveHost + "/image/view";
		String feedVideoPlayUrl = httpScheme + liveHost + "/video/play";
		String feedLivePlayUrl = httpScheme + liveHost + "/live/play";
		String feedSmallVideoListUrl = httpScheme + liveHost + "/feed/getSmallVideoList";
		String feedPrivacyPreviewUrl = httpScheme + liveHost + "/privacy/preview";
		String feedMyFavoriteUrl = httpScheme + liveHost + "/Feed/getMyFavorite";
		String feedHotNewFeedsUrl = httpScheme + liveHost + "/feed/getHotNewFeeds";
	}

	/**
	 * homeForecastListUrl uses liveHost, not forecastHost, so reassigning forecastHost does not
	 * move it.
	 */
	public interface HOME {
		String homeCardsUrl = httpScheme + liveHost + "/card/getCards";
		String homeForecastListUrl = httpScheme + liveHost + "/forecast/list";
	}

	/**
	 * The tag blacklist and hot-tag calls are on settingHost; media upload and video edits are on
	 * liveHost.
	 */
	public interface TOPIC {
		/**
		 * 获取热门话题
		 */
		String topicTagHotUrl = httpScheme + settingHost + "/Tag/hot";
		/**
		 * 上传话题照片
		 */
		String topicImageAddUrl = httpScheme + liveHost + "/image/add";
		/**
		 * 上传话题短视频
		 */
		String topicVideoAddUrl = httpScheme + liveHost + "/video/add";
		/**
		 * 添加话题到黑名单
		 */
		String topicTagCantUseUrl = httpScheme + settingHost + "/Tag/cantUse";
		/**
		 * 从黑名单中移除话题 废弃
		 */
		@Deprecated
		String topicTagDefaultUrl = httpScheme + settingHost + "/Tag/default";
		/**
		 * 更新视频描述
		 */
		String topicVideoSetContentUrl = httpScheme + liveHost + "/video/setContent";
		/**
		 * 更新视频封面
		 */
		String topicVideoSetCoverUrl = httpScheme + liveHost + "/video/setCover";
		/**
		 * 获取短视频列表
		 */
		String topicGetVideosUrl = httpScheme + liveHost + "/feed/getVideos";
		/**
		 * 获取话题分类信息
		 */
		@Deprecated
		String topicCategoryInfosUrl = httpScheme + liveHost + "/tag/categoryInfos";
	}

	/**
	 * Mixes passportHost, messageHost and liveHost; the device and freeze endpoints use https.
	 * userAudiencesAliasUrl is assigned from userAudiencesUrl and holds the same string; interface
	 * fields initialize in textual order, so the alias must stay below its source.
	 */
	public interface USER {
		/**
		 * 获取好友
		 */
		String userFriendsUrl = httpScheme + passportHost + "/follow/getFriends";
		/**
		 * 是否已关注
		 */
		String userFollowedUrl = httpScheme + passportHost + "/follow/isFollowed";
		/**
		 * 设备列表
		 */
		String userDevicesUrl = httpsScheme + passportHost + "/safe/getUserDevices";
		/**
		 * 删除设备
		 */
		String userDelDeviceUrl = httpsScheme + passportHost + "/safe/delUserDevice";
		/**
		 * 封号
		 */
		String userFreezeUrl = httpsScheme + passportHost + "/user/freeze";
		/**
		 * 解封
		 */
		String userUnfreezeUrl = httpsScheme + passportHost + "/user/unfreeze";
		/**
		 * 获取当前房间用户
		 */
		String userAudiencesUrl = httpScheme + messageHost + "/room/getAudiences";
		/**
		 * 侧栏
		 */
		String userAudiencesAliasUrl = userAudiencesUrl;
		/**
		 * 申请认证
		 */
		String userApplyCertificationUrl = httpScheme + passportHost + "/user/applyCertification";
		/**
		 * 获取用户正在开播信息
		 */
		String userLivingUrl = httpScheme + liveHost + "/live/getUserLiving";
		/**
		 * 主播认证申请个人资料
		 */
		String userArchiveUrl = httpScheme + liveHost + "/statis/archive";

	}

	/**
	 * Spans ipHost, systemHost, settingHost, the deprecated upload hosts, liveHost, adHost and
	 * messageHost. The three upgrade endpoints use https and the rest use http.
	 */
	public interface Other {
		/**
		 * ip定位
		 */
		@Deprecated
		String otherLocationUrl = httpScheme + ipHost + "/location.js";
		/**
		 * 更新检测
		 */
		String otherSystemUpgradeUrl = httpsScheme + systemHost + "/system/upgrade";
		/**
		 * 强制升级
		 */
		String otherForcedUpgradeUrl = httpsScheme + settingHost + "/System/forcedUpgrade";
		/**
		 * 大版本升级
		 */
		String otherUpgradeXUrl = httpsScheme + settingHost + "/System/upgradeX";
		/**
		 * 图片上传
		 */
		String otherImageUploadUrl = httpScheme + uploadImageHost + "/image/upload";
		/**
		 * 多图上传
		 */
		String otherMutiUploadUrl = httpScheme + legacyUploadImageHost + "/mutiUpload";
		/**
		 * 直播截图上传
		 */
		String otherAddScreenShotUrl = httpScheme + liveHost + "/live/addScreenShot";
		/**
		 * 配置接口
		 */
		String otherConfigMultiUrl = httpScheme + settingHost + "/config/multi";
		String otherNeedBindUrl = httpScheme + liveHost + "/common/needBind";
		/**
		 * /share on settingHost, which is separate from SHARE.shareCipherUrl's /Share/cipher on
		 * the same host.
		 */
		String otherShareUrl = httpScheme + settingHost + "/share";


		String otherAdActiveUrl = httpScheme + adHost + "/ad/active";
		String otherIndividuationInterestUrl = httpScheme + liveHost + "/Individuation/interest";

		/**
		 * 获取管理员/守护/贵宾列表
		 */
		@Deprecated
		String otherAudienceListUrl = httpScheme + messageHost + "/roomAdmin/getAudienceList";


		/**
		 * Audience lists are split by kind here; USER.userAudiencesUrl is a third list endpoint
		 * under the same /room prefix on messageHost.
		 */
		String otherNobleAudiencesUrl = httpScheme + messageHost + "/room/getNobleAudiences";
		String otherNormalAudiencesUrl = httpScheme + messageHost + "/room/getNormalAudiences";
		/**
		 * 推送id更新
		 */
		String otherPushIdUpdateUrl = httpScheme + messageHost + "/pushId/update";
	}


	/**
	 * 钱包、礼物与红包相关
	 */
	public interface WALLET {
		/**
		 * 福袋
		 */
		@Deprecated
		String walletWelfareListUrl = httpsScheme + paymentHost + "/Gift/getWelfareList";
		/**
		 * 礼物列表
		 */
		String walletGiftListUrl = httpsScheme + paymentHost + "/Gift/getList";
		/**
		 * 礼物版本
		 */
		String walletGiftVersionUrl = httpsScheme + paymentHost + "/Gift/getVersion";
		/**
		 * 获取口袋数据
		 */
		String walletMyPocketUrl = httpsScheme + paymentHost + "/pocket/getMyPocket";
		/**
		 * 充值列表
		 */
		String walletChargePackListUrl = httpsScheme + paymentHost + "/chargepack/list";
		/**
		 * 充值
		 */
		String walletChargeUrl = httpsScheme + paymentHost + "/charge/charge";
		/**
		 * H5充值页面
		 */
		String walletH5PayUrl = httpsScheme + payH5Host + "/h5pay/index.html?source=2";
		/**
		 * 充值套餐
		 */
		String walletChargePackUrl = httpsScheme + paymentHost + "/charge/chargePack";
		/**
		 * 礼物列表
		 */
		String walletRewardGiftListUrl = httpsScheme + paymentHost + "/Reward/getGiftList";
		/**
		 * 道具
		 */
		String walletItemListUrl = httpsScheme + paymentHost + "/Item/getList";
		/**
		 * 道具使用
		 */
		String walletItemUseUrl = httpsScheme + paymentHost + "/Item/use";
		/**
		 * 发送礼物
		 */
		String walletRewardDoUrl = httpsScheme + paymentHost + "/Reward/rewardDo";
		/**
		 * 公共房间
		 */
		String walletPublicRoomRewardDoUrl = httpsScheme + paymentHost + "/Reward/publicRoomRewardDo";
		/**
		 * 阳光打赏
		 */
		String walletSunRewardDoUrl = httpsScheme + paymentHost + "/Sun/RewardDo";
		/**
		 * PK
		 */
		String walletPkRewardDoUrl = httpsScheme + paymentHost + "/Reward/pkRewardDo";
		/**
		 * 互动接口
		 */
		String walletInteractiveRewardDoUrl = httpsScheme + paymentHost + "/Reward/interactiveRewardDo";
		/***
		 * 向其他用户发送消息并赠送礼物
		 */
		String walletSendGiftUrl = httpScheme + paymentHost + "/Reward/sendGift";
		/**
		 * 私密场
		 */
		String walletPrivateRewardDoUrl = httpsScheme + paymentHost + "/Reward/privateRewardDo";
		/**
		 * 发红包
		 */
		String walletRedpacketSendUrl = httpsScheme + paymentHost + "/redpacket/send";
		/**
		 * 私密场发包
		 */
		String walletRedpacketPrivateSendUrl = httpsScheme + paymentHost + "/redpacket/privatesend";
		/**
		 * 私密场领包
		 */
		String walletRedpacketPrivateReceiveUrl = httpsScheme + paymentHost + "/redpacket/privatereceive";
		/**
		 * This endpoint, checkReceive and receiveSharePacket (like privateRule) use the
		 * capitalized /Redpacket prefix, while send, privatesend, privatereceive, sendtohost,
		 * receive and detail use lowercase /redpacket. Within WALLET, only sendGift and
		 * getHostBuffList use http.
		 */
		String walletSendSharePacketUrl = httpsScheme + paymentHost + "/Redpacket/sendSharePacket";
		String walletCheckReceiveUrl = httpsScheme + paymentHost + "/Redpacket/checkReceive";
		/**
		 * 给主播发红包
		 */
		String walletRedpacketSendToHostUrl = httpsScheme + paymentHost + "/redpacket/sendtohost";
		/**
		 * 领红包
		 */
		String walletRedpacketReceiveUrl = httpsScheme + paymentHost + "/redpacket/receive";
		/**
		 * 红包详情
		 */
		String walletRedpacketDetailUrl = httpsScheme + paymentHost + "/redpacket/detail";
		String walletReceiveSharePacketUrl = httpsScheme + paymentHost + "/Redpacket/receiveSharePacket";
		/**
		 * 飞屏
		 */
		@Deprecated
		String walletFlyscreenListUrl = httpsScheme + paymentHost + "/Flyscreen/getFlyscreenList";
		/**
		 * 获取用户口袋打赏情况
		 */
		String walletPocketUrl = httpsScheme + paymentHost + "/pocket/getPocket";
		/**
		 * 获取口袋列表
		 */
		String walletPocketListUrl = httpsScheme + paymentHost + "/pocket/getPocketList";
		/**
		 * 获取用户补贴额度信息
		 */
		String walletSubsidyDetailUrl = httpsScheme + paymentHost + "/pocket/getSubsidyDetail";
		/**
		 * 领取口袋打赏补贴情况
		 */
		String walletReceiveSubsidyUrl = httpsScheme + paymentHost + "/pocket/receiveSubsidy";
		/**
		 * 有跑车礼物发送时提示文案
		 */
		String walletGiftDelayNoticeUrl = httpsScheme + messageHost + "/payment/giftDelayNotice";
		/**
		 * 新的礼物数据请求地址
		 */
		String walletGiftListVersionUrl = httpsScheme + paymentHost + "/Reward/getGiftListVersion";
		/**
		 * 创建充值订单
		 */
		String walletCreateOrderUrl = httpsScheme + paymentHost + "/ChargeCenter/createOrder";
		/**
		 * 验证充值结果
		 */
		String walletConfirmOrderUrl = httpsScheme + paymentHost + "/ChargeCenter/confirm";
		/**
		 * 送礼增益选择列表
		 */
		String walletHostBuffListUrl = httpScheme + paymentHost + "/Reward/getHostBuffList";
		/**
		 * 开包接口
		 */
		String walletChipOpenUrl = httpsScheme + paymentHost + "/Chip/open";
		/**
		 * 获取虚拟币
		 */
		String walletVirtualMoneyUrl = httpsScheme + paymentHost + "/VirtualMoney/get";
		/**
		 * 虚拟币充值
		 */
		String walletChargeAppUrl = httpsScheme + paymentHost + "/VirtualMoneyCenter/chargeApp";
		/**
		 * 一次性获取所有头衔与背景
		 */
		String walletTitleInfoUrl = httpsScheme + paymentHost + "/TitleGift/getTitleInfo";
		@Deprecated
		String walletPrivateRuleUrl = httpsScheme + paymentHost + "/Redpacket/privateRule";
		/**
		 * 背包物品列表
		 */
		String BACKPACK_LIST = httpsScheme + paymentHost + "/Backpack/getBackpackList";
		/**
		 * 使用背包物品
		 */
		String BACKPACK_USE = httpsScheme + paymentHost + "/Backpack/useBackpackItem";
	}

	/**
	 * Both are http on paymentHost under /Vehicle.
	 */
	public interface VEHICLE {
		/**
		 * 所有座驾列表
		 */
		String vehicleAllListUrl = httpScheme + paymentHost + "/Vehicle/getVehicleList";
		/**
		 * 我的座驾列表
		 */
		String vehicleMyListUrl = httpScheme + paymentHost + "/Vehicle/getMyVehicleList";
	}

	/**
	 * Spans systemHost, settingHost and messageHost; only the in-room short-video share uses
	 * https.
	 */
	public interface SHARE {
		/**
		 * 分享
		 */
		String shareStatisticsUrl = httpScheme + systemHost + "/statistics/share";
		String shareQrcodeUrl = httpScheme + systemHost + "/qrcode/generate";
		/**
		 * 分享口令
		 */
		String shareCipherUrl = httpScheme + settingHost + "/Share/cipher";
		/**
		 * 直播间分享视频
		 */
		String shareShortVideoInRoomUrl = httpsScheme + messageHost + "/share/shortVideoInRoom";
	}


	/**
	 * 视频相关
	 */
	public interface VIDEO {
		/**
		 * 创建短视频上传任务
		 */
		String videoTaskCreateUrl = httpScheme + uploadStaticHost + "/task/create";
		/**
		 * 上传短视频
		 */
		String videoTaskUploadUrl = httpScheme + uploadStaticHost + "/task/upload";
		/**
		 * 上传短视频完成
		 */
		String videoTaskCompleteUrl = httpScheme + uploadStaticHost + "/task/complete";
		/**
		 * 超级明星
		 */
		String videoSuperStarsUrl = httpScheme + liveHost + "/video/getSuperStars";
		/**
		 * 短视频-连麦榜单
		 */
		String videoStarLinkListUrl = httpScheme + paymentHost + "/ShortVideoStarLinkMic/getList";
		/**
		 * 短视频-连麦购买
		 */
		String videoStarLinkBuyUrl = httpScheme + paymentHost + "/ShortVideoStarLinkMic/buy";
		/**
		 * 发现页
		 */
		String videoDiscoveryUrl = httpScheme + liveHost + "/feed/getVideoDiscovery";
	}

	/**
	 * Both are on liveHost; ACTIVITY.activityStarVoteUrl is on activityHost, not here.
	 */
	public interface STAR {
		/**
		 * STAR 排行榜
		 */
		String starRankUserUrl = httpScheme + liveHost + "/rank/user";
		/**
		 * 发现页
		 */
		String starDiscoverUserUrl = httpScheme + liveHost + "/discover/user";
	}


	/**
	 * 回放与评论相关
	 */
	public interface REPLY {
		/**
		 * type=回放
		 */
		String replyTypeReplay = "replay";
		/**
		 * type=短视频
		 */
		String replyTypeVideo = "video";
		/**
		 * type=图片
		 */
		String replyTypeImage = "image";
		/**
		 * 加入回放
		 */
		String replyAddUrl = httpsScheme + liveHost + "/reply/add";
		/**
		 * 回放列表
		 */
		String replyGetRepliesUrl = httpScheme + liveHost + "/reply/getReplies";

		/**
		 * 一级评论列表
		 */
		String commentFirstUrl = httpScheme + liveHost + "/comment/getFirstComments";
		/**
		 * 二级评论列表
		 */
		String commentSecondUrl = httpScheme + liveHost + "/comment/getSecondComments";
		/**
		 * 添加评论
		 */
		String commentAddUrl = httpScheme + liveHost + "/comment/add";
		/**
		 * 删除评论
		 */
		String commentDeleteUrl = httpScheme + liveHost + "/comment/delete";
		/**
		 * 删除回放
		 */
		String replyDeleteUrl = httpScheme + liveHost + "/reply/delete";
		/**
		 * 添加收藏
		 */
		String favoriteAddCommentUrl = httpScheme + liveHost + "/favorite/addComment";
		/**
		 * 删除收藏
		 */
		String favoriteDeleteCommentUrl = httpScheme + liveHost + "/favorite/deleteComment";
	}

	/**
	 * searchUserUrl alone goes to passportHost; searchRankUrl is the bare /Rank path, with no
	 * method segment.
	 */
	public interface SEARCH {
		/**
		 * 搜索
		 */
		String searchQueryUrl = httpScheme + liveHost + "/search/query";
		/**
		 * 搜索用户
		 */
		String searchUserUrl = httpScheme + passportHost + "/user/search";
		/**
		 * 搜索proom
		 */
		String searchProomUrl = httpScheme + liveHost + "/publicRoomV2/search";
		/**
		 * 搜索建议
		 */
		String searchSuggestUrl = httpScheme + liveHost + "/search/suggest";
		/**
		 * 搜索记录上报
		 */
		String searchTraceUrl = httpScheme + liveHost + "/search/trace";
		/**
		 * 搜索页排行接口
		 */
		String searchRankUrl = httpScheme + liveHost + "/Rank";
	}

	/**
	 * The discount, send and gift ranks are https on paymentHost; the follower and share ranks are
	 * http on liveHost; the author rank is http on messageHost.
	 */
	public interface RANK {
		/**
		 * 富豪勋章
		 */
		@Deprecated
		String rankDisGiftSendUrl = httpsScheme + paymentHost + "/rank/disGiftSend";
		/**
		 * 幻豆
		 */
		String rankTSendDiscountUrl = httpsScheme + paymentHost + "/rank/tSendDiscount";
		/**
		 * 幻点
		 */
		String rankTRecvDiscountUrl = httpsScheme + paymentHost + "/rank/tRecvDiscount";
		/**
		 * 主播端富豪勋章
		 */
		String rankTSendUrl = httpsScheme + paymentHost + "/rank/tSend";
		/**
		 * 用户收礼榜（资料卡守护）
		 */
		String GIFT_RANK = httpsScheme + paymentHost + "/rank/getGiftRank";
		/**
		 * 粉丝榜
		 */
		String rankFollowerUrl = httpScheme + liveHost + "/rank/follower";
		/**
		 * 主播榜
		 */
		String rankAuthorUrl = httpScheme + messageHost + "/rank/getAuthorRank";
		/**
		 * 分享榜
		 */
		String rankShareUrl = httpScheme + liveHost + "/rank/getShareRank";
	}

	/**
	 * 反馈
	 */
	public interface FEEDBACK {
		/**
		 * 意见反馈
		 */
		String feedbackCareUploadUrl = httpScheme + careHelpHost + "/care/upload";
	}
}
