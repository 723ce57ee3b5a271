/*
 * Holds the state shared by the list activity and the floating minimized view, through one lazily
 * built instance: the current info, the registered widget and the activity. The view registers
 * itself as widget while attached, and it reads the activity's state through isListVisible to
 * decide whether its avatar spins. Clearing info with closeActivity true also finishes and forgets
 * the activity, and reset also hides the widget at once.
 */
package com.bralefen.detail.minimize

import com.bralefen.detail.WatchesListActivity

class WatchesMinimizeManager {
    companion object {

        const val taskName = "WatchesMinimizeTask"

        /**
         * SYNCHRONIZED mode means the first access from any thread builds the manager, and every
         * later access gets that same object.
         */
        val instance: WatchesMinimizeManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { WatchesMinimizeManager() }
    }

    private var info: WatchesMinimizeInfo? = null
    private var widget: WatchesMinimizeWidget? = null
    private var listActivity: WatchesListActivity? = null

    fun getInfo(): WatchesMinimizeInfo? {
        return this.info
    }

    fun setInfo(info: WatchesMinimizeInfo?) {
        this.info = info
    }

    fun setInfoFields(relativeId: String, avatar: String, anchorName: String, title: String){
        this.info = WatchesMinimizeInfo(relativeId, avatar, anchorName, title)
    }

    /**
     * With closeActivity false only the info is dropped, so the activity stays registered and can
     * still be reopened or queried.
     */
    fun clearInfo(closeActivity: Boolean) {
        this.info = null
        if (closeActivity) {
            listActivity?.finish()
            this.listActivity = null
        }
    }

    /**
     * Gives null when no activity is registered, so callers must compare the result with true.
     */
    fun tryCloseList() = listActivity?.tryExit(true)

    fun setWidget(widget: WatchesMinimizeWidget?) {
        this.widget = widget
    }

    fun getWidget(): WatchesMinimizeWidget? {
        return widget
    }

    fun setListActivity(activity: WatchesListActivity) {
        this.listActivity = activity
    }

    fun reset() {
        clearInfo(true)
        this.info = null
        this.widget?.hideImmediately()
    }

    fun isListVisible(): Boolean {
        return listActivity?.isMinimizedState() ?: false
    }

    fun isListExpanded(): Boolean {
        return listActivity?.isLiveStateReady() ?: false
    }

    interface WatchesMinimizeWidget {
        fun refresh()
        fun syncAnimation()
        fun dismiss()
        fun collapse()
        fun hideImmediately()
    }
}
