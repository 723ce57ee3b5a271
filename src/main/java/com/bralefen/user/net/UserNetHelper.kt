/*
 * Builds and sends the user module's account and social requests: following, reporting, login,
 * registration, verification codes, passwords and profile sync. Each request method fills a
 * ModelRequest, skips optional parameters that are empty, and passes it to HttpClient.execute,
 * returning the HttpTask. When the caller gives no listener, the method builds a default one. The
 * failure path of every default, and of FollowCallback, begins with handleAuthError, which sets
 * shared auth flags on UserBean for errno 1104. Many defaults also write results into UserUtils
 * and post a UserBean on the EventBusManager UI bus. A listener passed by the caller replaces the
 * default entirely, so those side effects are skipped.
 */
package com.bralefen.user.net

import android.text.TextUtils
import com.engine.logfile.LogManagerLite
import com.bralefen.bean.AuchorMeBean
import com.bralefen.blacklist.BlackManager
import com.bralefen.env.AppEnvLite
import com.bralefen.location.Location
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpTask
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.router.UserRouterWrapper
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtils
import com.bralefen.user.UserUtilsLite
import com.bralefen.user.bean.UserBean
import com.bralefen.userhelper.R
import com.bralefen.utils.LivingLog
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils
import com.lidroid.xutils.BaseBean
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

class UserNetHelper {
    companion object {
        /**
         * Reports a user. The server answer only matters to a caller-supplied listener, because
         * the default listener does nothing with a success.
         */
        @JvmStatic
        fun reportUser(uid: String?, from: String?, reason: String?, callBack: ModelRequestListener<*>?): HttpTask? {
            // The fallback listener only passes failure codes to handleAuthError, so a forced
            // logout is still noticed when the caller does not care about the result.
            val mCallBack: ModelRequestListener<*> = callBack ?: object : ModelRequestListener<BaseBean> {
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, baseBean: BaseBean?) {
                    handleAuthError(errno)
                }

                override fun onResponse(baseBean: BaseBean?) {}

                override fun onAsyncResponse(bean: BaseBean?) {}
            }
            val request = ModelRequest<BaseBean>(1, HttpConstant.Login.loginReportAddUrl, mCallBack)
            request.addParameter("uid", uid)
            // from is optional, and both null and "" leave it out of the request. uid and reason
            // are always added as given.
            if (!TextUtils.isEmpty(from)) {
                request.addParameter("from", from)
            }
            request.addParameter("reason", reason)
            return HttpClient.execute(request)
        }

        /**
         * Shared by every default listener and by FollowCallback. It changes global state only for
         * errno 1104, and only while a user is logged in.
         */
        @JvmStatic
        fun handleAuthError(errno: Int) {
            // Example: errno 1104 while logged out returns here, so a session that is already gone
            // is not flagged a second time.
            if (errno != 1104 || !UserUtils.isLoggedIn()) {
                return
            }
            // These static flags on UserBean are set before the router is asked. They stay set
            // even when getRouter() returns null and onAuthError is skipped.
            UserBean.needAuth = true
            UserBean.tokenFail = true
            UserRouterWrapper.getRouter()?.onAuthError(errno)
        }

        /**
         * Reports a feed item identified by relateid. It has the same default-listener pattern as
         * reportUser but no optional parameters.
         */
        @JvmStatic
        fun reportFeed(relateid: String, reason: String, callBack: ModelRequestListener<*>?): HttpTask? {
            val mCallBack: ModelRequestListener<*> = callBack ?: object : ModelRequestListener<BaseBean> {
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, baseBean: BaseBean?) {
                    handleAuthError(errno)
                }

                override fun onResponse(baseBean: BaseBean?) {}

                override fun onAsyncResponse(bean: BaseBean?) {}
            }
            val request = ModelRequest<BaseBean>(1, HttpConstant.Login.loginFeedReportUrl, mCallBack)
            request.addParameter("relateid", relateid)
            request.addParameter("reason", reason)
            return HttpClient.execute(request)
        }

        /**
         * Checks the local blacklist before following. It returns false with a toast when uid is
         * blacked. Otherwise it starts requestFollow and returns true, which means only that the
         * request was sent, not that the follow succeeded. The HttpTask is dropped, so the caller
         * cannot cancel it.
         */
        @JvmStatic
        fun followUserChecked(uid: String, liveId: String, from: String, callBack: ModelRequestListener<*>): Boolean {
            if (BlackManager.getInstance().isBlacked(uid)) {
                ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.user_this_user_not_in_blacklist_not_follow))
                return false
            } else {
                // The caller's listener is always passed on here, so FollowCallback is not used on
                // this path.
                requestFollow(uid, liveId, from, callBack)
            }

            return true
        }

        /**
         * Follows with an empty from, so requestFollow sends no "from" parameter.
         */
        @JvmStatic
        fun followLiveUser(uid: String, liveId: String?) {
            followLiveUserFrom(uid, liveId, "")
        }

        /**
         * Fire-and-forget follow. A blacked uid is turned away locally, and any other uid is
         * followed through FollowCallback, which reports the outcome on the UI bus.
         */
        @JvmStatic
        fun followLiveUserFrom(uid: String, liveId: String?, from: String) {
            if (BlackManager.getInstance().isBlacked(uid)) {
                ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.user_this_user_not_in_blacklist_not_follow))
                // No request is made for a blacked uid. UserBean(50) carries the uid and errno -1,
                // so UI subscribers still hear that this follow attempt ended.
                val bean = UserBean(50)
                bean.mUserId = uid
                bean.errno = -1
                EventBusManager.getInstance().getUiBus().post(bean)
            } else {
                // A null listener makes requestFollow fall back to FollowCallback(uid), which
                // posts UserBean(3) and marks the follow in the router on success.
                requestFollow(uid, liveId, from, null)
            }
        }

        /**
         * Sends the follow request without checking the blacklist. That check belongs to
         * followUserChecked and followLiveUserFrom.
         */
        @JvmStatic
        fun requestFollow(uid: String, liveId: String?, from: String, callBack: ModelRequestListener<*>?): HttpTask? {
            // The statistics event is recorded before the request is sent, so it counts attempts,
            // including ones that later fail.
            EventAgentWrapper.onFocuseEvent(AppEnvLite.getContext(), uid, liveId)
            // FollowCallback is bound to this uid so that its events and its router update name
            // the followed user.
            val mCallBack: ModelRequestListener<*> = callBack?: FollowCallback(uid)
            val follow = ModelRequest<BaseBean>(1, HttpConstant.Login.loginFollowAddUrl, mCallBack)
            follow.addParameter("uid", uid)
            if (!TextUtils.isEmpty(from)) {
                follow.addParameter("from", from)
            }
            // liveid is sent only for a real value. For example, null, "" or "0" leave it out,
            // while "123" adds liveid=123.
            if (!TextUtils.isEmpty(liveId) && !TextUtils.equals(liveId, "0")) {
                follow.addParameter("liveid", liveId)
            }
            return HttpClient.execute(follow)
        }

        /**
         * Follows several users in one request. uids is passed through unchanged, and callBack is
         * required. No default listener exists here, so handleAuthError is not called unless the
         * caller does it.
         */
        @JvmStatic
        fun followUsers(uids: String, callBack: ModelRequestListener<*>): HttpTask? {
            EventAgentWrapper.onFocuseMultiEvent(AppEnvLite.getContext(), uids)
            val mCallBack: ModelRequestListener<*> = callBack
            val request = ModelRequest<BaseBean>(1, HttpConstant.Login.loginFollowMultiAddUrl, mCallBack)
            request.addParameter("uids", uids)
            return HttpClient.execute(request)
        }

        /**
         * Unfollows uid with the default listener and drops the HttpTask.
         */
        @JvmStatic
        fun cancelFollowUser(uid: String) {
            followCancel(uid, null)
        }

        /**
         * Records the cancel statistics event and then sends the unfollow request. With no
         * callBack, success posts UserBean(4) for uid and failure goes only to handleAuthError.
         */
        fun followCancel(uid: String, callBack: ModelRequestListener<*>?): HttpTask? {
            EventAgentWrapper.onFocuseCancelEvent(AppEnvLite.getContext(), uid)
            val mCallBack: ModelRequestListener<*> = callBack ?: object : ModelRequestListener<BaseBean> {
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, baseBean: BaseBean?) {
                    handleAuthError(errno)
                }

                override fun onResponse(baseBean: BaseBean?) {
                    // The UI bus hears the unfollow of uid, as FollowCallback tells of a follow.
                    val userBean = UserBean(4)
                    userBean.mUserId = uid
                    EventBusManager.getInstance().getUiBus().post(userBean)
                }

                override fun onAsyncResponse(bean: BaseBean?) {}
            }

            // The request carries only uid. The default listener posts its event without reading
            // the response body.
            val request = ModelRequest<BaseBean>(1, HttpConstant.Login.loginFollowCancelUrl, mCallBack)
            request.addParameter("uid", uid)
            return HttpClient.execute(request)
        }

        /**
         * Asks which of fids the current user follows. The default listener ignores the answer, so
         * this is only useful with a caller listener.
         */
        @JvmStatic
        fun checkIsFollowed(fids: String, callBack: ModelRequestListener<BaseBean>?): HttpTask? {
            // This call uses the ModelRequest constructor without the leading 1, so fids goes in
            // the query string, while the other calls here POST their params.
            val check = ModelRequest<BaseBean>(HttpConstant.USER.userFollowedUrl, callBack ?: object : ModelRequestListener<BaseBean> {
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, baseBean: BaseBean?) {
                    handleAuthError(errno)
                }

                override fun onResponse(baseBean: BaseBean?) {}

                override fun onAsyncResponse(bean: BaseBean?) {}
            })
            check.addParameter("fids", fids)
            return HttpClient.execute(check)
        }

        /**
         * Registers a mobile account and, through the default listener, logs the new user in
         * locally. Both outcomes post UserBean(14): a failure sets errno and errmsg, and a success
         * sets errno and anchorBean.
         */
        @JvmStatic
        fun register(userRequestRegisterParams: UserRequestRegisterParams, callBack: ModelRequestListener<AuchorMeBean>?): HttpTask? {
            // The default listener holds on to userRequestRegisterParams, so changing that object
            // before the reply arrives changes what is stored locally.
            val mCallBack: ModelRequestListener<AuchorMeBean> = callBack ?: object : ModelRequestListener<AuchorMeBean> {
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, bean: AuchorMeBean?) {
                    handleAuthError(errno)
                    // getErrorMessage may return "" for codes it does not know, so subscribers can
                    // get an empty errmsg.
                    val strMsg = getErrorMessage(errno, msg)
                    val userBean = UserBean(14)
                    userBean.errno = errno
                    userBean.errmsg = strMsg
                    // Only for errno 1105 is the reply's data copied onto the event. It is null
                    // when the failure came with no bean.
                    if (errno == 1105) {
                        userBean.data = bean?.data
                    }
                    EventBusManager.getInstance().getUiBus().post(userBean)
                }

                override fun onResponse(bean: AuchorMeBean?) {}

                // All success work happens here. onResponse is empty, and a null bean does nothing
                // at all, not even a UI event.
                override fun onAsyncResponse(anchorBean: AuchorMeBean?) {
                    if (anchorBean != null) {
                        // onBindLogin runs only when registerType is 1. The request itself sends
                        // login_type only for types 2 and 3.
                        if (userRequestRegisterParams.registerType == 1) {
                            UserRouterWrapper.getRouter()?.onBindLogin()
                        }
                        val registerStr = "mobile"
                        // The full user info is saved first. The setters after it then overwrite
                        // single fields with values from this registration.
                        UserRouterWrapper.getRouter()?.saveUserInfo(anchorBean)
                        UserUtils.setIsNew(anchorBean.isnew)
                        UserUtils.setNewbiew(anchorBean.newbiew)
                        UserUtils.setLoginSource("mobile")
                        UserUtils.setMobile(userRequestRegisterParams.mobile)
                        UserUtils.setHasMobile(true)

                        // An empty mbregion or mbcode leaves the earlier stored value alone
                        // instead of clearing it.
                        if (!TextUtils.isEmpty(userRequestRegisterParams.mbregion)) {
                            UserUtils.getInstance().setMbRegion(userRequestRegisterParams.mbregion)
                        }

                        if (!TextUtils.isEmpty(userRequestRegisterParams.mbcode)) {
                            UserUtils.getInstance().setMbCode(userRequestRegisterParams.mbcode)
                        }
                        // The router hears of the login only after UserUtils holds the new state.
                        // The UI event comes last, so its subscribers read the updated values.
                        UserRouterWrapper.getRouter()?.onLoginSuccess(anchorBean, registerStr)
                        val userBean = UserBean(14)
                        userBean.anchorBean = anchorBean
                        userBean.errno = anchorBean.errno
                        EventBusManager.getInstance().getUiBus().post(userBean)
                    }
                }
            }
            // Parameters are sent in a fixed set: mobile, password and code always, and nickname,
            // author id, region and code only when non-empty.
            val request = ModelRequest<AuchorMeBean>(1, HttpConstant.Login.loginRegisterUrl, mCallBack)
            request.addParameter("mobile", userRequestRegisterParams.mobile)
            request.addParameter("password", userRequestRegisterParams.password)
            request.addParameter("code", userRequestRegisterParams.code)
            if (!TextUtils.isEmpty(userRequestRegisterParams.touristNickName)) {
                request.addParameter("rand_nickname", userRequestRegisterParams.touristNickName)
            }
            if (!TextUtils.isEmpty(userRequestRegisterParams.liveUserId)) {
                request.addParameter("author_id", userRequestRegisterParams.liveUserId)
            }
            if (!TextUtils.isEmpty(userRequestRegisterParams.mbregion)) {
                request.addParameter("mbregion", userRequestRegisterParams.mbregion)
            }
            if (!TextUtils.isEmpty(userRequestRegisterParams.mbcode)) {
                request.addParameter("mbcode", userRequestRegisterParams.mbcode)
            }
            // Type 2 sends login_type=bind and type 3 sends login_type=switch. Each also sends the
            // current token as ori_token when one exists. Other types send neither.
            if (userRequestRegisterParams.registerType == 2) {
                request.addParameter("login_type", "bind")
                if (!TextUtils.isEmpty(UserUtilsLite.getToken())) {
                    request.addParameter("ori_token", UserUtilsLite.getToken())
                }
            } else if (userRequestRegisterParams.registerType == 3) {
                request.addParameter("login_type", "switch")
                if (!TextUtils.isEmpty(UserUtilsLite.getToken())) {
                    request.addParameter("ori_token", UserUtilsLite.getToken())
                }
            }
            // weak is sent as given, with no empty check.
            request.addParameter("weak", userRequestRegisterParams.weak)
            // The position is read when the request is built, not when the reply comes back.
            // Appending "" has no effect on the string toString() already returns.
            request.addParameter("lng", Location.getLongitude().toString() + "")
            request.addParameter("lat", Location.getLatitude().toString() + "")
            return HttpClient.execute(request)
        }

        /**
         * Logs in with mobile and password. It mirrors register, but uses UserBean(15), also sends
         * captcha when present, and marks the account as having a password.
         */
        @JvmStatic
        fun login(userRequestLoginParams: UserRequestLoginParams, callBack: ModelRequestListener<AuchorMeBean>?): HttpTask? {
            val mCallBack: ModelRequestListener<AuchorMeBean> = callBack ?: object : ModelRequestListener<AuchorMeBean> {
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, bean: AuchorMeBean?) {
                    handleAuthError(errno)
                    val strMsg = getErrorMessage(errno, msg)
                    val userBean = UserBean(15)
                    userBean.errno = errno
                    userBean.errmsg = strMsg
                    if (errno == 1105) {
                        userBean.data = bean?.data
                    }
                    EventBusManager.getInstance().getUiBus().post(userBean)
                }

                override fun onResponse(bean: AuchorMeBean?) {}

                override fun onAsyncResponse(anchorBean: AuchorMeBean?) {
                    if (anchorBean != null) {
                        // loginType 1 drives both onBindLogin here and login_type=bind in the
                        // request below. loginType 3 sends switch.
                        if (userRequestLoginParams.loginType == 1) {
                            UserRouterWrapper.getRouter()?.onBindLogin()
                        }
                        UserRouterWrapper.getRouter()?.saveUserInfo(anchorBean)
                        UserUtils.setIsNew(anchorBean.isnew)
                        UserUtils.setNewbiew(anchorBean.newbiew)
                        // Logging in with a password proves that one exists, so the flag is set
                        // without reading the response.
                        UserUtils.setHasPassword(true)
                        UserUtils.setLoginSource("mobile")
                        UserUtils.setMobile(userRequestLoginParams.mobile)
                        UserUtils.setHasMobile(true)
                        // The sun count is updated only when the response contains sun_task.
                        // Otherwise the stored count is left as it was.
                        anchorBean.sun_task?.let {
                            UserUtils.setSunCount(it.sun)
                        }
                        // The source is fixed to "mobile" here, as is the login source stored just
                        // above.
                        UserRouterWrapper.getRouter()?.onLoginSuccess(anchorBean, "mobile")
                        val userBean = UserBean(15)
                        userBean.anchorBean = anchorBean
                        userBean.errno = anchorBean.errno
                        EventBusManager.getInstance().getUiBus().post(userBean)
                    }
                }
            }
            val request = ModelRequest<AuchorMeBean>(1, HttpConstant.Login.loginLoginUrl, mCallBack)
            request.addParameter("mobile", userRequestLoginParams.mobile)
            request.addParameter("password", userRequestLoginParams.password)
            if (!TextUtils.isEmpty(userRequestLoginParams.touristNickName)) {
                request.addParameter("rand_nickname", userRequestLoginParams.touristNickName)
            }
            if (!TextUtils.isEmpty(userRequestLoginParams.liveUserId)) {
                request.addParameter("author_id", userRequestLoginParams.liveUserId)
            }
            // captcha is optional. It is sent only when the caller filled it in, for example after
            // an earlier failure asked for one.
            if (!TextUtils.isEmpty(userRequestLoginParams.captcha)) {
                request.addParameter("captcha", userRequestLoginParams.captcha)
            }
            if (!TextUtils.isEmpty(userRequestLoginParams.mbregion)) {
                request.addParameter("mbregion", userRequestLoginParams.mbregion)
            }
            if (!TextUtils.isEmpty(userRequestLoginParams.mbcode)) {
                request.addParameter("mbcode", userRequestLoginParams.mbcode)
            }
            // The same bind and switch handling as in register, but keyed on loginType 1 and 3
            // instead of registerType 2 and 3.
            if (userRequestLoginParams.loginType == 1) {
                request.addParameter("login_type", "bind")
                if (!TextUtils.isEmpty(UserUtilsLite.getToken())) {
                    request.addParameter("ori_token", UserUtilsLite.getToken())
                }
            } else if (userRequestLoginParams.loginType == 3) {
                request.addParameter("login_type", "switch")
                if (!TextUtils.isEmpty(UserUtilsLite.getToken())) {
                    request.addParameter("ori_token", UserUtilsLite.getToken())
                }
            }
            request.addParameter("lng", Location.getLongitude().toString() + "")
            request.addParameter("lat", Location.getLatitude().toString() + "")
            return HttpClient.execute(request)
        }

        /**
         * Checks a mobile verification code. All four values are sent as given, and the default
         * listener only passes failures to handleAuthError.
         */
        @JvmStatic
        fun verifyMobile(mobile: String, type: String, code: String, callBack: ModelRequestListener<BaseBean>?): HttpTask? {
            val mCallBack: ModelRequestListener<BaseBean> = callBack ?: object : ModelRequestListener<BaseBean> {
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, baseBean: BaseBean?) {
                    handleAuthError(errno)
                }

                override fun onResponse(baseBean: BaseBean?) {}

                override fun onAsyncResponse(bean: BaseBean?) {}
            }
            val request = ModelRequest<BaseBean>(1, HttpConstant.Login.loginVerifyMobileUrl, mCallBack)
            request.addParameter("mobile", mobile)
            request.addParameter("type", type)
            request.addParameter("code", code)
            return HttpClient.execute(request)
        }

        /**
         * Logs in through an outside source described by params. It returns null without sending
         * anything when params is null. Both outcomes post UserBean(1).
         */
        @JvmStatic
        fun active(params: UserRequestActiveParams?, callBack: ModelRequestListener<*>?): HttpTask? {
            if (params == null) {
                return null
            }
            // The default listener closes over params. Its source, rid, region and code are read
            // again when the reply arrives.
            val mCallBack: ModelRequestListener<*> = callBack ?: object : ModelRequestListener<AuchorMeBean> {
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, bean: AuchorMeBean?) {
                    handleAuthError(errno)
                    val strMsg = getErrorMessage(errno, msg)
                    val userBean = UserBean(1)
                    userBean.errno = errno
                    userBean.errmsg = strMsg
                    if (errno == 1105) {
                        userBean.data = bean?.data
                    }
                    EventBusManager.getInstance().getUiBus().post(userBean)
                }

                override fun onResponse(bean: AuchorMeBean?) {}

                override fun onAsyncResponse(anchorBean: AuchorMeBean?) {
                    if (anchorBean != null) {
                        if (params.loginType == 1) {
                            UserRouterWrapper.getRouter()?.onBindLogin()
                        }
                        UserRouterWrapper.getRouter()?.saveUserInfo(anchorBean)
                        UserUtils.setIsNew(anchorBean.isnew)
                        UserUtils.setNewbiew(anchorBean.newbiew)
                        // The stored login source is params.source itself, while login and
                        // register always store "mobile".
                        UserUtils.setLoginSource(params.source)
                        anchorBean.sun_task?.let {
                            UserUtils.setSunCount(it.sun)
                        }

                        if (!TextUtils.isEmpty(params.mbregion)) {
                            UserUtils.getInstance().setMbRegion(params.mbregion)
                        }
                        if (!TextUtils.isEmpty(params.mbcode)) {
                            UserUtils.getInstance().setMbCode(params.mbcode)
                        }

                        // For the "mobile" source, rid is the phone number and is stored as the
                        // user's mobile. Other sources keep the stored mobile unchanged.
                        if ("mobile" == params.source) {
                            UserUtils.setMobile(params.rid)
                        }

                        // hasmb comes from the server reply, so an account from another source can
                        // still be marked as having a phone.
                        UserUtils.setHasMobile(anchorBean.hasmb)

                        UserRouterWrapper.getRouter()?.onLoginSuccess(anchorBean, params.source)
                        val userBean = UserBean(1)
                        userBean.anchorBean = anchorBean
                        userBean.errno = anchorBean.errno
                        EventBusManager.getInstance().getUiBus().post(userBean)
                    }
                }
            }
            // rid, source and code are always sent. The optional fields follow the same rule as in
            // register: sent only when non-empty.
            val request = ModelRequest<BaseBean>(1, HttpConstant.Login.loginActiveUrl, mCallBack)
            request.addParameter("rid", params.rid)
            request.addParameter("source", params.source)
            request.addParameter("code", params.code)
            if (!TextUtils.isEmpty(params.touristNickName)) {
                request.addParameter("rand_nickname", params.touristNickName)
            }
            if (!TextUtils.isEmpty(params.liveUserId)) {
                request.addParameter("author_id", params.liveUserId)
            }
            if (!TextUtils.isEmpty(params.mbregion)) {
                request.addParameter("mbregion", params.mbregion)
            }
            if (!TextUtils.isEmpty(params.mbcode)) {
                request.addParameter("mbcode", params.mbcode)
            }

            request.addParameter("lng", Location.getLongitude().toString() + "")
            request.addParameter("lat", Location.getLatitude().toString() + "")

            // Here the location goes in before login_type. Only the set of parameters is affected,
            // not their values.
            if (params.loginType == 1) {
                request.addParameter("login_type", "bind")
                if (!TextUtils.isEmpty(UserUtilsLite.getToken())) {
                    request.addParameter("ori_token", UserUtilsLite.getToken())
                }
            } else if (params.loginType == 3) {
                request.addParameter("login_type", "switch")
                if (!TextUtils.isEmpty(UserUtilsLite.getToken())) {
                    request.addParameter("ori_token", UserUtilsLite.getToken())
                }
            }
            return HttpClient.execute(request)
        }

        /**
         * Sends profile changes as a JSON string. The default listener copies the accepted fields
         * into UserUtils only after the server confirms them.
         */
        @JvmStatic
        fun modifyUser(jsonUser: String, callBack: ModelRequestListener<*>?): HttpTask? {
            val mCallBack: ModelRequestListener<*> = callBack ?: object : ModelRequestListener<BaseBean> {
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, baseBean: BaseBean?) {
                    handleAuthError(errno)
                    // Unlike login and register, the failure event carries the server msg directly
                    // and does not go through getErrorMessage.
                    val userBean = UserBean(6)
                    userBean.errno = errno
                    userBean.errmsg = msg
                    EventBusManager.getInstance().getUiBus().post(userBean)
                }

                override fun onResponse(baseBean: BaseBean?) {}

                // The string the caller sent is parsed again here, so the local values are exactly
                // what was submitted, not what the server returns.
                override fun onAsyncResponse(bean: BaseBean?) {
                    var json: JSONObject
                    try {
                        // If jsonUser is not valid JSON, the catch below skips both the field
                        // updates and the success event.
                        json = JSONObject(jsonUser)
                        // Only keys present in the JSON are written. A missing key leaves the
                        // stored value, while a present key with an empty value stores "".
                        if (json.has("nickname")) {
                            UserUtils.setNickname(json.optString("nickname"))
                        }
                        if (json.has("signature")) {
                            UserUtils.setSignature(json.optString("signature"))
                        }
                        if (json.has("astro")) {
                            UserUtils.setAstro(json.optString("astro"))
                        }
                        if (json.has("birthday")) {
                            UserUtils.setBirthday(json.optString("birthday"))
                        }
                        if (json.has("location")) {
                            UserUtils.setLocation(json.optString("location"))
                        }
                        if (json.has("gender")) {
                            UserUtils.setGender(json.optString("gender"))
                        }
                        if (json.has("avatar")) {
                            UserUtils.setAvatar(json.optString("avatar"))
                        }
                        if (json.has("avatar_m")) {
                            UserUtils.setAvatarM(json.optString("avatar_m"))
                        }
                        if (json.has("avatar_l")) {
                            UserUtils.setAvatarL(json.optString("avatar_l"))
                        }

                        // UserBean(6) is posted only after every listed field has been written, so
                        // subscribers read the new profile.
                        val userBean = UserBean(6)
                        userBean.errno = bean!!.errno
                        EventBusManager.getInstance().getUiBus().post(userBean)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
            val request = ModelRequest<BaseBean>(1, HttpConstant.Login.loginProfileSyncUrl, mCallBack)
            request.addParameter("profiles", jsonUser)
            // The whole jsonUser string is written to the log before the request is sent.
            LogManagerLite.getInstance().log("modify user jsonUser:" + jsonUser)
            return HttpClient.execute(request)
        }

        /**
         * Uses the same profile sync endpoint as modifyUser, but the default listener copies only
         * the three avatar keys and posts UserBean(36) for both outcomes.
         */
        @JvmStatic
        fun modifyUserAvatar(jsonUser: String, callBack: ModelRequestListener<*>?): HttpTask? {
            val mCallBack: ModelRequestListener<*> = callBack ?: object : ModelRequestListener<BaseBean> {
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, baseBean: BaseBean?) {
                    handleAuthError(errno)
                    val userBean = UserBean(36)
                    userBean.errno = errno
                    userBean.errmsg = msg
                    EventBusManager.getInstance().getUiBus().post(userBean)
                }

                override fun onResponse(baseBean: BaseBean?) {}

                override fun onAsyncResponse(bean: BaseBean?) {
                    var json: JSONObject
                    try {
                        json = JSONObject(jsonUser)
                        if (json.has("avatar")) {
                            UserUtils.setAvatar(json.optString("avatar"))
                        }
                        if (json.has("avatar_m")) {
                            UserUtils.setAvatarM(json.optString("avatar_m"))
                        }
                        if (json.has("avatar_l")) {
                            UserUtils.setAvatarL(json.optString("avatar_l"))
                        }

                        val userBean = UserBean(36)
                        userBean.errno = bean!!.errno
                        EventBusManager.getInstance().getUiBus().post(userBean)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
            // Here the log line is written before the request is built. The order does not affect
            // what is sent.
            LogManagerLite.getInstance().log("modify user avatar jsonUser:" + jsonUser)
            val request = ModelRequest<BaseBean>(1, HttpConstant.Login.loginProfileSyncUrl, mCallBack)
            request.addParameter("profiles", jsonUser)
            return HttpClient.execute(request)
        }

        /**
         * Logs in through an outside source and binds a mobile number in the same request. Both
         * outcomes post UserBean(38).
         */
        @JvmStatic
        fun activeBind(uid: String, source: String, code: String, bindmobile: String, bindcode: String, mbregion: String, mbcode: String, callBack: ModelRequestListener<AuchorMeBean>?): HttpTask? {
            val mCallBack: ModelRequestListener<AuchorMeBean> = callBack ?: object : ModelRequestListener<AuchorMeBean> {
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, bean: AuchorMeBean?) {
                    handleAuthError(errno)
                    var strMsg = msg
                    val userBean = UserBean(38)
                    // Only errno -1 gets a local retry message. Every other code keeps the server
                    // msg, and getErrorMessage is not used here.
                    if (errno == -1) {
                        strMsg = StringUtilsLite.getString(R.string.user_network_request_failed_retry)
                    }
                    userBean.errno = errno
                    userBean.errmsg = strMsg
                    EventBusManager.getInstance().getUiBus().post(userBean)
                }

                override fun onResponse(bean: AuchorMeBean?) {}

                override fun onAsyncResponse(anchorBean: AuchorMeBean?) {
                    if (anchorBean != null) {
                        UserRouterWrapper.getRouter()?.saveUserInfo(anchorBean)
                        UserUtils.setLoginSource(source)
                        if (!TextUtils.isEmpty(mbregion)) {
                            UserUtils.getInstance().setMbRegion(mbregion)
                        }
                        if (!TextUtils.isEmpty(mbcode)) {
                            UserUtils.getInstance().setMbCode(mbcode)
                        }

                        // For the "mobile" source, uid is stored as the mobile and hasmb is not
                        // read. For any other source, the has-mobile flag comes from the reply.
                        if ("mobile" == source) {
                            UserUtils.setMobile(uid)
                        } else {
                            UserUtils.setHasMobile(anchorBean.hasmb)
                        }

                        UserRouterWrapper.getRouter()?.onLoginSuccess(anchorBean, source)
                        val userBean = UserBean(38)
                        userBean.anchorBean = anchorBean
                        userBean.errno = anchorBean.errno
                        EventBusManager.getInstance().getUiBus().post(userBean)
                    }
                }
            }
            val request = ModelRequest<AuchorMeBean>(1, HttpConstant.Login.loginActiveBindUrl, mCallBack)
            // The method's uid is sent as rid, next to bindmobile and bindcode, which name the
            // number being bound.
            request.addParameter("rid", uid)
            request.addParameter("source", source)
            request.addParameter("code", code)
            request.addParameter("bindmobile", bindmobile)
            request.addParameter("bindcode", bindcode)
            if (!TextUtils.isEmpty(mbregion)) {
                request.addParameter("mbregion", mbregion)
            }
            if (!TextUtils.isEmpty(mbcode)) {
                request.addParameter("mbcode", mbcode)
            }
            request.addParameter("lng", Location.getLongitude().toString() + "")
            request.addParameter("lat", Location.getLatitude().toString() + "")
            return HttpClient.execute(request)
        }

        /**
         * Asks for a verification code sent to mobile. The default listener only passes failures
         * to handleAuthError.
         */
        @JvmStatic
        fun getMobileCode(mobile: String, type: String, mbregion: String, mbcode: String, callBack: ModelRequestListener<BaseBean>?): HttpTask? {
            val mCallBack: ModelRequestListener<BaseBean> = callBack ?: object : ModelRequestListener<BaseBean> {
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, baseBean: BaseBean?) {
                    handleAuthError(errno)
                }

                override fun onResponse(baseBean: BaseBean?) {}

                override fun onAsyncResponse(bean: BaseBean?) {}
            }
            val request = ModelRequest<BaseBean>(1, HttpConstant.Login.loginGetCodeUrl, mCallBack)
            request.addParameter("mobile", mobile)
            // An empty type becomes "login". For example, "" sends type=login, while "reset" is
            // sent as it is.
            request.addParameter("type", if (TextUtils.isEmpty(type)) "login" else type)
            if (!TextUtils.isEmpty(mbregion)) {
                request.addParameter("mbregion", mbregion)
            }
            if (!TextUtils.isEmpty(mbcode)) {
                request.addParameter("mbcode", mbcode)
            }
            return HttpClient.execute(request)
        }

        /**
         * Like getMobileCode, but it can carry a captcha and sends type unchanged, even when
         * empty.
         */
        @JvmStatic
        fun getMobileCodeNew(mobile: String, type: String, captcha: String, mbregion: String, mbcode: String, callBack: ModelRequestListener<BaseBean>?): HttpTask? {
            val mCallBack: ModelRequestListener<BaseBean> = callBack ?: object : ModelRequestListener<BaseBean> {
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, baseBean: BaseBean?) {
                    handleAuthError(errno)
                }

                override fun onResponse(baseBean: BaseBean?) {}

                override fun onAsyncResponse(bean: BaseBean?) {}
            }
            val request = ModelRequest<BaseBean>(1, HttpConstant.Login.loginGetCodeUrl, mCallBack)
            request.addParameter("mobile", mobile)
            // captcha is added only when non-empty, so a first request can go without it.
            if (!TextUtils.isEmpty(captcha)) {
                request.addParameter("captcha", captcha)
            }
            request.addParameter("type", type)
            if (!TextUtils.isEmpty(mbregion)) {
                request.addParameter("mbregion", mbregion)
            }
            if (!TextUtils.isEmpty(mbcode)) {
                request.addParameter("mbcode", mbcode)
            }
            return HttpClient.execute(request)
        }

        /**
         * Asks for a captcha image for mobile with type fixed to "code". It uses the same URL as
         * getCaptcha, which sends no type.
         */
        @JvmStatic
        fun getCaptchaNew(mobile: String, mbregion: String, mbcode: String, callBack: ModelRequestListener<BaseBean>?): HttpTask? {
            val mCallBack: ModelRequestListener<BaseBean> = callBack ?: object : ModelRequestListener<BaseBean> {
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, baseBean: BaseBean?) {
                    handleAuthError(errno)
                }

                override fun onResponse(baseBean: BaseBean?) {}

                override fun onAsyncResponse(bean: BaseBean?) {}
            }
            val request = ModelRequest<BaseBean>(1, HttpConstant.Login.loginGetCaptchaUrl, mCallBack)
            request.addParameter("mobile", mobile)
            // Only the type value sets this apart from getCaptcha.
            request.addParameter("type", "code")
            if (!TextUtils.isEmpty(mbregion)) {
                request.addParameter("mbregion", mbregion)
            }
            if (!TextUtils.isEmpty(mbcode)) {
                request.addParameter("mbcode", mbcode)
            }
            return HttpClient.execute(request)
        }

        /**
         * Asks for a captcha with only mobile and the optional region and code. The server
         * receives no type parameter.
         */
        @JvmStatic
        fun getCaptcha(mobile: String, mbregion: String, mbcode: String, callBack: ModelRequestListener<BaseBean>?): HttpTask? {
            val mCallBack: ModelRequestListener<BaseBean> = callBack ?: object : ModelRequestListener<BaseBean> {
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, baseBean: BaseBean?) {
                    handleAuthError(errno)
                }

                override fun onResponse(baseBean: BaseBean?) {}

                override fun onAsyncResponse(bean: BaseBean?) {}
            }
            val request = ModelRequest<BaseBean>(1, HttpConstant.Login.loginGetCaptchaUrl, mCallBack)
            request.addParameter("mobile", mobile)
            if (!TextUtils.isEmpty(mbregion)) {
                request.addParameter("mbregion", mbregion)
            }
            if (!TextUtils.isEmpty(mbcode)) {
                request.addParameter("mbcode", mbcode)
            }
            return HttpClient.execute(request)
        }

        /**
         * Resets the password using a verification code. Both outcomes post UserBean(17). type 2
         * also makes the default listener store the new token and sign from the reply.
         */
        @JvmStatic
        fun resetPassword(mobile: String, password: String, code: String, weak: String, mbregion: String, mbcode: String, type: Int, callBack: ModelRequestListener<BaseBean>?): HttpTask? {
            val mCallBack: ModelRequestListener<BaseBean> = callBack ?: object : ModelRequestListener<BaseBean> {
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, baseBean: BaseBean?) {
                    handleAuthError(errno)
                    val strMsg = getErrorMessage(errno, msg)
                    val userBean = UserBean(17)
                    userBean.errno = errno
                    userBean.errmsg = strMsg
                    EventBusManager.getInstance().getUiBus().post(userBean)
                }

                override fun onResponse(baseBean: BaseBean?) {}

                override fun onAsyncResponse(bean: BaseBean?) {
                    if (bean != null) {
                        try {
                            // The reply data is read only for type 2. Any other type leaves the
                            // stored token and sign untouched.
                            if (type == 2) {
                                // Any parse error is swallowed by the empty catch. The flag and
                                // the success event that follow still run.
                                val json = JSONObject(bean.data)
                                if (json.has("token")) {
                                    UserUtils.setToken(json.optString("token"))
                                }
                                if (json.has("sign")) {
                                    UserUtils.setSign(json.optString("sign"))
                                }
                            }
                        } catch (e: Exception) {
                        }

                        // This is set for every successful reply, whether or not the token was
                        // updated.
                        UserUtils.setHasPassword(true)
                        val userBean = UserBean(17)
                        userBean.errno = bean!!.errno
                        EventBusManager.getInstance().getUiBus().post(userBean)
                    }
                }
            }
            val request = ModelRequest<BaseBean>(1, HttpConstant.Login.loginResetPasswordUrl, mCallBack)
            request.addParameter("mobile", mobile)
            request.addParameter("password", password)
            request.addParameter("code", code)
            request.addParameter("weak", weak)
            if (!TextUtils.isEmpty(mbregion)) {
                request.addParameter("mbregion", mbregion)
            }
            if (!TextUtils.isEmpty(mbcode)) {
                request.addParameter("mbcode", mbcode)
            }
            return HttpClient.execute(request)
        }

        /**
         * Changes the account's mobile using a verification code. Both outcomes post UserBean(23).
         */
        @JvmStatic
        fun changeMobile(mobile: String, code: String, mbregion: String, mbcode: String, callBack: ModelRequestListener<*>?): HttpTask? {
            val mCallBack: ModelRequestListener<*> = callBack ?: object : ModelRequestListener<BaseBean> {
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, baseBean: BaseBean?) {
                    handleAuthError(errno)
                    val strMsg = getErrorMessage(errno, msg)
                    val userBean = UserBean(23)
                    userBean.errno = errno
                    userBean.errmsg = strMsg
                    EventBusManager.getInstance().getUiBus().post(userBean)
                }

                override fun onResponse(baseBean: BaseBean?) {}

                override fun onAsyncResponse(bean: BaseBean?) {
                    if (bean != null) {
                        val userBean = UserBean(23)
                        userBean.errno = bean!!.errno

                        // Only region and code are stored locally, each only when non-empty. The
                        // event is posted afterwards.
                        if (!TextUtils.isEmpty(mbregion)) {
                            UserUtils.getInstance().setMbRegion(mbregion)
                        }
                        if (!TextUtils.isEmpty(mbcode)) {
                            UserUtils.getInstance().setMbCode(mbcode)
                        }

                        EventBusManager.getInstance().getUiBus().post(userBean)
                    }
                }
            }
            val request = ModelRequest<BaseBean>(1, HttpConstant.Login.loginChangeMobileUrl, mCallBack)
            request.addParameter("mobile", mobile)
            request.addParameter("code", code)
            if (!TextUtils.isEmpty(mbregion)) {
                request.addParameter("mbregion", mbregion)
            }
            if (!TextUtils.isEmpty(mbcode)) {
                request.addParameter("mbcode", mbcode)
            }
            return HttpClient.execute(request)
        }

        /**
         * Changes the password from old_pass to new_pass. Both outcomes post UserBean(19).
         */
        @JvmStatic
        fun modPassword(old_pass: String, new_pass: String, weak: String, callBack: ModelRequestListener<BaseBean>?): HttpTask? {
            val mCallBack: ModelRequestListener<BaseBean> = callBack ?: object : ModelRequestListener<BaseBean> {
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, baseBean: BaseBean?) {
                    handleAuthError(errno)
                    val strMsg = getErrorMessage(errno, msg)
                    val userBean = UserBean(19)
                    userBean.errno = errno
                    userBean.errmsg = strMsg
                    EventBusManager.getInstance().getUiBus().post(userBean)
                }

                override fun onResponse(baseBean: BaseBean?) {}

                override fun onAsyncResponse(bean: BaseBean?) {
                    if (bean != null) {
                        try {
                            // Unlike resetPassword, the reply is always parsed here. A token or
                            // sign present in data replaces the stored one, and a parse error is
                            // ignored.
                            val json = JSONObject(bean.data)
                            if (json.has("token")) {
                                UserUtils.setToken(json.optString("token"))
                            }
                            if (json.has("sign")) {
                                UserUtils.setSign(json.optString("sign"))
                            }
                        } catch (e: Exception) {
                        }

                        // The success flag and event follow whether or not the token step worked.
                        UserUtils.setHasPassword(true)
                        val userBean = UserBean(19)
                        userBean.errno = bean!!.errno
                        EventBusManager.getInstance().getUiBus().post(userBean)
                    }
                }
            }
            val request = ModelRequest<BaseBean>(1, HttpConstant.Login.loginModPasswordUrl, mCallBack)
            request.addParameter("new_pass", new_pass)
            request.addParameter("old_pass", old_pass)
            request.addParameter("weak", weak)
            return HttpClient.execute(request)
        }

        /**
         * Sets a first password. On success the default listener only sets the has-password flag,
         * and both outcomes post UserBean(18).
         */
        @JvmStatic
        fun setPassword(password: String, weak: String, callBack: ModelRequestListener<BaseBean>?): HttpTask? {
            val mCallBack: ModelRequestListener<BaseBean> = callBack ?: object : ModelRequestListener<BaseBean> {
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, baseBean: BaseBean?) {
                    handleAuthError(errno)
                    val strMsg = getErrorMessage(errno, msg)
                    val userBean = UserBean(18)
                    userBean.errno = errno
                    userBean.errmsg = strMsg
                    EventBusManager.getInstance().getUiBus().post(userBean)
                }

                override fun onResponse(baseBean: BaseBean?) {}

                override fun onAsyncResponse(bean: BaseBean?) {
                    if (bean != null) {
                        UserUtils.setHasPassword(true)
                        val userBean = UserBean(18)
                        userBean.errno = bean!!.errno
                        EventBusManager.getInstance().getUiBus().post(userBean)
                    }
                }
            }
            val request = ModelRequest<BaseBean>(1, HttpConstant.Login.loginSetPasswordUrl, mCallBack)
            request.addParameter("password", password)
            request.addParameter("weak", weak)
            return HttpClient.execute(request)
        }

        /**
         * Sends settings with the default listener and drops the task. An empty map sends nothing.
         */
        @JvmStatic
        fun updateSettings(maps: Map<String, String>) {
            settings(maps, null)
        }

        /**
         * Sends settings as one JSON object in "profiles" to the alias sync URL. It returns null
         * when no request is made.
         */
        fun settings(maps: Map<String, String>?, callBack: ModelRequestListener<BaseBean>?): HttpTask? {
            // The default listener is built before the empty check. Its only job is
            // handleAuthError.
            val mCallBack: ModelRequestListener<BaseBean> = callBack ?: object : ModelRequestListener<BaseBean> {
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, baseBean: BaseBean?) {
                    handleAuthError(errno)
                }

                override fun onResponse(baseBean: BaseBean?) {}

                override fun onAsyncResponse(bean: BaseBean?) {}
            }
            // A null or empty map stops here, with no request and no callback call.
            if (maps == null || maps.entries.size == 0) {
                return null
            }

            // Each map entry becomes a string field. For example, {"push" to "1", "mute" to "0"}
            // sends profiles={"push":"1","mute":"0"}, in the map's iteration order.
            val json = JSONObject()
            val iterator = maps.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val key = entry.key
                val value = entry.value
                try {
                    json.put(key, value)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // A failure to add any entry gives up on the whole request instead of sending
                    // a partial object.
                    return null
                }
            }
            val request = ModelRequest<BaseBean>(1, HttpConstant.Login.loginProfileSyncAliasUrl, mCallBack)
            request.addParameter("profiles", json.toString())
            return HttpClient.execute(request)
        }

        /**
         * Turns a failure code and server message into the text the UI should show. It returns ""
         * for codes it does not handle.
         */
        @JvmStatic
        fun getErrorMessage(errno: Int, msg: String?): String {
            // The raw code and message are always logged, even when the result is later replaced.
            LivingLog.error("devuser", "errno=$errno,msg=$msg")
            // A null msg starts as "", so the pass-through codes return "" instead of null.
            var errmsg = msg ?: ""

            // Codes in this list keep the server text. For example, 1050 or 1119 with "x" returns
            // "x", while 1121 is not listed and returns "".
            if ((errno >= 1003 && errno <= 1104) || errno == 1106 || errno == 1110
                    || errno == 1111 || errno == 1109 || (errno >= 1115 && errno <= 1120) || errno == 1124 || errno == 1704 || errno == 1708) {
                // these codes keep the server's message
            } else if (errno == 1105) {
                // For 1105, a message is kept only if it contains '#'. For example, "a#b" is
                // returned as it is, while "abc" or "" becomes the generic retry string.
                if (TextUtils.isEmpty(errmsg) || !errmsg.contains("#")) {
                    errmsg = StringUtilsLite.getString(R.string.user_network_reqeust_failure_later_retry)
                }
            } else if (errno == 1107) {
                errmsg = StringUtilsLite.getString(R.string.user_phone_format_error)
            } else if (errno == 1108) {
                errmsg = StringUtilsLite.getString(R.string.user_one_phone_everyday_max_6times_code)
            } else if (errno == 1112) {
                errmsg = StringUtilsLite.getString(R.string.user_you_registered_goto_login)
            } else if (errno == 1113) {
                errmsg = StringUtilsLite.getString(R.string.user_you_phone_not_register)
            } else if (errno == 1114 || errno == 1122) {
                errmsg = StringUtilsLite.getString(R.string.user_you_input_password_error)
            } else if (errno == -1) {
                errmsg = StringUtilsLite.getString(R.string.user_network_reqeust_failure_later_retry)
            } else {
                // Any unlisted code, including 0, produces "". The UI must then rely on errno or
                // show nothing.
                errmsg = ""
            }
            // The result is never null.
            return errmsg
        }

        /**
         * The default listener for follows started by requestFollow. It is bound to one uid, so
         * every event it posts names that user.
         */
        internal class FollowCallback(private val uid: String) : ModelRequestListener<BaseBean> {
            override fun onFailure(e: HttpError?, errno: Int, msg: String?, baseBean: BaseBean?) {
                handleAuthError(errno)
                // For errno 1136 the user only sees a toast. No UserBean(3) is posted, so UI bus
                // subscribers do not hear of this failure.
                if (errno == 1136) {
                    ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.user_you_be_blacked_not_follow))
                } else {
                    // Other failures post UserBean(3) with the code and the mapped message, which
                    // may be "".
                    val strMsg = getErrorMessage(errno, msg)
                    val userBean = UserBean(3)
                    userBean.mUserId = uid
                    userBean.errno = errno
                    userBean.errmsg = strMsg
                    EventBusManager.getInstance().getUiBus().post(userBean)
                }
            }

            override fun onResponse(baseBean: BaseBean?) {}

            /**
             * A null reply does nothing. A non-null one posts UserBean(3) with the server errno
             * and no errmsg, which sets it apart from the failure event.
             */
            override fun onAsyncResponse(bean: BaseBean?) {
                var userBean: UserBean? = null
                if (bean != null) {
                    userBean = UserBean(3)
                    userBean!!.errno = bean!!.errno
                    LivingLog.verbose("分享", " bean.errno=====" + userBean!!.errno)
                    userBean.mUserId = uid
                    // The router is told of the follow before the UI event is posted, so
                    // subscribers that query it see the follow as already recorded.
                    UserRouterWrapper.getRouter()?.setFollowed(uid, true)
                    EventBusManager.getInstance().getUiBus().post(userBean)
                }
            }
        }
    }
}
