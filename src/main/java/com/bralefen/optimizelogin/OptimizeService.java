/*
 * Keeps tourist nickname state for a nickname prompt: flags and the saved tourist nickname live in
 * PreferenceManager, while per-thread nicknames live in an OptimizeBean held by a ThreadLocal.
 * Because isOptimizeAvailable returns false, the bean setters return early and the bean getters
 * return an empty string, so getNickname falls through to the stored tourist nickname. An instance
 * drives the prompt: requestOptimize stores a TouristCallBack and shows the nickname dialog, after
 * which the confirm path calls onComplete or the login path registers on EventBus and reports the
 * first TouristEventBusBean through onResult.
 */
package com.bralefen.optimizelogin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OptimizeService {


    public static final String NEED_OPTIMIZE_KEY = "isneedoptimize";
    public static final String NICKNAME_KEY = "optimize_tourist_nickname";
    public static final String FIRST_TOURIST_CALLBACK_KEY = "isfirsttouristtologincallback";
    /**
     * Values are per thread: a bean set on one thread is invisible to getBean on another, so
     * nickname setters and getters must run on the same thread.
     */
    public static final ThreadLocal<OptimizeBean> currentBean = new ThreadLocal<>();

    private Context context = null;
    public TouristCallBack callBack = null;

    public static boolean isNeedOptimize() {
        // Defaults to true, so the dialog is due until false has been stored.
        return PreferenceManager.getBoolean(NEED_OPTIMIZE_KEY, true);
    }

    public static String getTouristNickname() {
        return PreferenceManager.getString(NICKNAME_KEY);
    }

    public static void setTouristNickname(String nickname) {
        PreferenceManager.setString(NICKNAME_KEY, nickname);
    }

    public static void setNeedOptimize(boolean isNeed) {
        PreferenceManager.setBoolean(NEED_OPTIMIZE_KEY, isNeed);
    }

    public static final void setBeanNickname(String nickname) {
        if (!isOptimizeAvailable()) {
            return;
        }

        if (!TextUtils.isEmpty(nickname)) {
            // Reusing the thread's bean keeps the other two nickname fields; an empty nickname
            // leaves the bean untouched.
            OptimizeBean bean = getBean();
            if (bean == null) {
                bean = new OptimizeBean();
            }
            bean.nickname = nickname;
            setBean(bean);
        }
    }

    public static final void setBeanNickname2(String nickname2) {
        if (!isOptimizeAvailable()) {
            return;
        }

        if (!TextUtils.isEmpty(nickname2)) {
            OptimizeBean bean = getBean();
            if (bean == null) {
                bean = new OptimizeBean();
            }
            bean.nickname2 = nickname2;
            setBean(bean);
        }
    }

    public static final void setBeanNickname3(String nickname3) {
        if (!isOptimizeAvailable()) {
            return;
        }

        if (!TextUtils.isEmpty(nickname3)) {
            OptimizeBean bean = getBean();
            if (bean == null) {
                bean = new OptimizeBean();
            }
            bean.nickname3 = nickname3;
            setBean(bean);
        }
    }

    public static final String getNickname() {
        String nickname = getBeanNickname();
        // Fallback chain: bean nickname, then stored tourist nickname, then an empty string; a
        // null bean field counts as empty, so with no bean and a saved tourist nickname guest1,
        // guest1 is returned.
        if (TextUtils.isEmpty(nickname)) {
            String touristNickname = getTouristNickname();
            if (!TextUtils.isEmpty(touristNickname)) {
                nickname = touristNickname;
            } else {
                nickname = "";
            }
        }

        return nickname;
    }

    public static final String getBeanNickname() {
        if (!isOptimizeAvailable()) {
            return "";
        }

        String nickname = "";
        OptimizeBean bean = getBean();
        if (bean != null) {
            // Can be null when only nickname2 or nickname3 was set, because the bean fields have
            // no default.
            nickname = bean.nickname;
        }

        return nickname;
    }

    public static final String getBeanNickname2() {
        if (!isOptimizeAvailable()) {
            return "";
        }

        String nickname2 = "";
        OptimizeBean bean = getBean();
        if (bean != null) {
            nickname2 = bean.nickname2;
        }

        return nickname2;
    }

    public static final String getBeanNickname3() {
        if (!isOptimizeAvailable()) {
            return "";
        }

        String nickname3 = "";
        OptimizeBean bean = getBean();
        if (bean != null) {
            nickname3 = bean.nickname3;
        }

        return nickname3;
    }

    public static final boolean hasBean() {
        return getBean() != null;
    }

    public static final OptimizeBean getBean() {
        return currentBean.get();
    }

    public static final void setBean(OptimizeBean bean) {
        // A null argument is ignored rather than clearing the slot; clearBean is what removes it.
        if (bean != null) {
            currentBean.set(bean);
        }
    }

    public static final void clearBean() {
        if (currentBean != null) {
            currentBean.remove();
        }
    }

    public OptimizeService(Context context) {
        this.context = context;
    }

    public void setCallBack(TouristCallBack callBack) {
        this.callBack = callBack;
    }

    private void registerEventBus() {
        // greenrobot EventBus throws when the same subscriber registers twice, so registration is
        // guarded; unregistering is guarded the same way.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TouristEventBusBean bus) {
        // Only the first non-null event is handled per registration: the service unregisters right
        // after calling onResult, even when no callback is set.
        if (bus != null) {
            if (callBack != null) {
                callBack.onResult(bus.result);
            }
            unregisterEventBus();
        }
    }

    public void requestOptimize(final TouristCallBack callback) {
        // Returns before storing the callback only when the bean store is unavailable and the need
        // flag is still set; otherwise showNicknameDialog checks the same flag before showing
        // anything.
        if (!isOptimizeAvailable() && isNeedOptimize()) {
            return;
        }

        setCallBack(callback);
        showNicknameDialog();

    }

    public void stopOptimize() {
        unregisterEventBus();
    }

    private void showNicknameDialog() {
        if (isNeedOptimize()) {
            // The flag is cleared before showing, so later calls show no dialog unless true is
            // stored again; with a non-Activity context the flag is still cleared and nothing
            // appears.
            setNeedOptimize(false);
            if (context instanceof Activity) {
                OptimizeTouristNickDialog optimizeTouristNickDialog = new OptimizeTouristNickDialog(context);
                optimizeTouristNickDialog.setDialogCallBack(new OptimizeTouristNickDialog.DialogCallBack() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onLoginRequested(String nickname) {
                        // Saves the nickname to both stores, then waits for a TouristEventBusBean
                        // that reports the login result through onEventMainThread.
                        setBeanNickname(nickname);
                        setTouristNickname(nickname);
                        registerEventBus();
                    }

                    @Override
                    public void onNicknameConfirmed(String nickname) {
                        // The confirm path needs no EventBus registration; it reports through
                        // onComplete instead of onResult.
                        setBeanNickname(nickname);
                        setTouristNickname(nickname);
                        if (callBack != null) {
                            callBack.onComplete();
                        }
                    }
                });
                optimizeTouristNickDialog.show();
            }
        }
    }

    public static final boolean isFirstTouristLogin() {
        return PreferenceManager.getBoolean(FIRST_TOURIST_CALLBACK_KEY, false);
    }

    public static final void setFirstTouristLogin(boolean isFirstTouristToLoginCallback) {
        PreferenceManager.setBoolean(FIRST_TOURIST_CALLBACK_KEY, isFirstTouristToLoginCallback);
    }

    public static final boolean isOptimizeAvailable() {
        return false;
    }

    public static final boolean isTouristLoginEnabled() {
        return false;
    }

    /**
     * onComplete follows a confirmed nickname; onResult carries the result field of the login
     * event.
     */
    public interface TouristCallBack {
        void onComplete();

        void onResult(boolean ree);
    }

    public static class OptimizeBean {
        public String nickname;
        public String nickname2;
        public String nickname3;
    }

}
