/*
 * Shows an anchor level-up as a dialog-style activity. onCreate and onNewIntent both read a
 * PushAnchorLevelUpBean from the "data" extra and pass it to bindLevelInfo. bindLevelInfo sets the
 * texts, then sizes the level icon, title and margins by orientation. It then appends a privilege
 * section to the container: up to three privileges go in one row of inflated items, and more go in
 * a three-column RecyclerView filled by PrivilegeAdapter. Any section from an earlier bind is
 * removed first, so rebinding replaces the content instead of adding to it.
 */
package com.bralefen.main.anchorlevel

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.R
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.push.bean.Privilege
import com.bralefen.push.bean.PushAnchorLevelUpBean
import com.bralefen.utils.DisplayUtils

class LiveAnchorLevelUpDialogActivity : BaseFragmentActivity() {
    var mRootView: View? = null
    private var container: LinearLayout? = null
    private var titleView: TextView? = null
    private var levelView: TextView? = null
    private var unlockView: TextView? = null
    private var levelIconView: SimpleDraweeView? = null
    private var closeView: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_live_anchor_level_up)
        // Taps outside do not dismiss it; only the close button calls finish.
        setFinishOnTouchOutside(false)
        // The "data" key matches the extra written by AnchorLevelDialogManager.showDialog.
        val levelInfo = intent.getParcelableExtra<PushAnchorLevelUpBean>("data") as PushAnchorLevelUpBean
        container = findViewById(R.id.ll_container)
        titleView = findViewById(R.id.tv_title)
        levelView = findViewById(R.id.tv_level)
        unlockView = findViewById(R.id.tv_unlock)
        levelIconView = findViewById(R.id.sdv_level)
        closeView = findViewById(R.id.iv_close)

        closeView?.setOnClickListener { v ->
            finish()
        }
        bindLevelInfo(levelInfo)
    }

    /**
     * When an existing instance is delivered a new intent, its views are rebound with the new bean
     * rather than opening another dialog.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val levelInfo = intent.getParcelableExtra<PushAnchorLevelUpBean>("data") as PushAnchorLevelUpBean
            bindLevelInfo(levelInfo)
        }
    }

    fun bindLevelInfo(levelInfo: PushAnchorLevelUpBean) {
        // Every size below has a smaller landscape value and a larger portrait value.
        val landscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        titleView?.text = levelInfo.level_text
        levelView?.text = levelInfo.level
        unlockView?.text = levelInfo.privilege_text

        val closeParams = closeView?.layoutParams as RelativeLayout.LayoutParams
        // The close button's top margin is 10 dp in landscape and 20 dp in portrait.
        closeParams?.topMargin = if (landscape) DisplayUtils.dpToPx(10f) else DisplayUtils.dpToPx(20f)

        val unlockParams = unlockView?.layoutParams as LinearLayout.LayoutParams?
        if (unlockParams != null) {
            unlockParams?.topMargin = if (landscape) DisplayUtils.dpToPx(10f) else DisplayUtils.dpToPx(20f)
            unlockParams?.bottomMargin = if (landscape) DisplayUtils.dpToPx(5f) else DisplayUtils.dpToPx(10f)
        }

        // Fresh params on each bind keep the title margin from a previous bind from carrying over.
        val titleParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        if (!TextUtils.isEmpty(levelInfo.stages_icon)) {
            levelIconView?.visibility = View.VISIBLE
            FrescoImageLoader.getInstance().displayImage(levelIconView, levelInfo.stages_icon)
            val layoutParams = levelIconView?.layoutParams as RelativeLayout.LayoutParams?
            if (layoutParams != null) {
                layoutParams.width = if (landscape) DisplayUtils.dpToPx(120f) else DisplayUtils.dpToPx(150f)
                layoutParams.height = if (landscape) DisplayUtils.dpToPx(120f) else DisplayUtils.dpToPx(150f)
                // The negative bottom margin is half the icon size: 60 of 120 dp in landscape, 75
                // of 150 dp in portrait.
                layoutParams.bottomMargin = -if (landscape) DisplayUtils.dpToPx(60f) else DisplayUtils.dpToPx(75f)
            }
            titleParams.topMargin = if (landscape) DisplayUtils.dpToPx(50f) else DisplayUtils.dpToPx(75f)
            titleView?.layoutParams = titleParams
        } else {
            levelIconView?.visibility = View.GONE
            // With no stage icon, the title needs only 15 dp (landscape) or 30 dp (portrait) of
            // top margin.
            titleParams.topMargin = DisplayUtils.dpToPx(if (landscape) 15f else 30f)
            titleView?.layoutParams = titleParams
        }

        // The privilege section is appended after the container's other children. When four
        // children exist, index 3 is removed, so repeated binds replace that section instead of
        // stacking it.
        if (container?.childCount == 4) {
            container?.removeViewAt(3)
        }
        // A null or empty list adds no section; any old one was already removed above.
        levelInfo.privilege?.let {
            if (it.size > 0) {
                var view: View? = null
                // Up to three privileges fit in a plain LinearLayout, whose default horizontal
                // orientation puts them in one row.
                if (it.size <= 3) {
                    val oldView = LinearLayout(this)
                    oldView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    it.forEach {
                        val itemView = LayoutInflater.from(this@LiveAnchorLevelUpDialogActivity).inflate(R.layout.item_privilege, null)
                        val nameView = itemView.findViewById<TextView>(R.id.tv_privilege_name)
                        nameView.text = it.name
                        val iconView = itemView.findViewById<SimpleDraweeView>(R.id.sdv_privilege)
                        if (iconView != null) {
                            val layoutParams = iconView.layoutParams
                            if (layoutParams != null) {
                                // The icon size is a string resource parsed as float dp, with
                                // separate landscape and portrait values.
                                layoutParams.width = DisplayUtils.dpToPx((if (landscape) resources.getString(R.string.ald_privilige_land_width) else resources.getString(R.string.ald_privilige_vertical_width)).toFloat())
                                layoutParams.height = DisplayUtils.dpToPx((if (landscape) resources.getString(R.string.ald_privilige_land_width) else resources.getString(R.string.ald_privilige_vertical_width)).toFloat())

                            }
                        }
                        FrescoImageLoader.getInstance().displayImage(iconView, it.icon)
                        oldView.addView(itemView)
                    }
                    view = oldView
                } else {
                    // More than three privileges go into a three-column grid of fixed height (90
                    // dp landscape, 180 dp portrait), so 7 privileges make 3 rows that scroll
                    // inside that height.
                    val scrollView = LayoutInflater.from(this).inflate(R.layout.rv_with_scrollbar, null)
                    val recycleView: RecyclerView = scrollView.findViewById(R.id.rv)
                    recycleView.layoutParams.height = DisplayUtils.dpToPx(if (landscape) 90f else 180f)
                    val layoutManager = GridLayoutManager(this, 3)
                    recycleView.layoutManager = layoutManager
                    val adapter = PrivilegeAdapter()
                    recycleView.adapter = adapter
                    adapter.setData(levelInfo.privilege, landscape)
                    view = scrollView
                }

                // This bottom padding of 10 or 30 is in raw pixels; it does not go through dpToPx.
                view?.setPadding(0, 0, 0, if (landscape) 10 else 30)
                container?.addView(view)
            }
        }
    }

    /**
     * The adapter holds the privilege list and the orientation flag, and passes the flag to each
     * holder when the holder is created.
     */
    class PrivilegeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var privileges: List<Privilege>? = null
        private var landscape = false
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            bindItemHolder(holder as ViewHolder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createItemHolder(parent, viewType)
        }

        /**
         * The flag set here affects only holders created after this call; notifyDataSetChanged
         * rebinds the rows.
         */
        fun setData(privileges: List<Privilege>?, landscape: Boolean) {
            this.privileges = privileges
            this.landscape = landscape
            notifyDataSetChanged()
        }

        fun createItemHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_privilege, parent, false)
            return ViewHolder(view, landscape)
        }

        override fun getItemCount(): Int {
            // A null list shows zero rows.
            return privileges?.size ?: 0
        }

        fun bindItemHolder(holder: ViewHolder, position: Int) {
            holder.bind(privileges?.get(position))
        }

        class ViewHolder : RecyclerView.ViewHolder {
            private var iconView: SimpleDraweeView? = null
            private var nameView: TextView? = null
            private var landscape = false

            /**
             * The constructor sizes the icon once, from the same string resources as the inline
             * row; if the landscape string is null, the size falls back to 0 dp.
             */
            constructor(itemView: View?, landscape: Boolean) : super(itemView) {
                iconView = itemView?.findViewById(R.id.sdv_privilege)
                val iconLayoutParams = iconView?.layoutParams
                if (iconLayoutParams != null && itemView != null) {
                    val res = itemView.context.resources
                    iconLayoutParams.width = DisplayUtils.dpToPx(if (landscape) res.getString(R.string.ald_privilige_land_width)?.toFloat() ?: 0f else res.getString(R.string.ald_privilige_vertical_width).toFloat())
                    iconLayoutParams.height = DisplayUtils.dpToPx(if (landscape) res.getString(R.string.ald_privilige_land_width)?.toFloat() ?: 0f else res.getString(R.string.ald_privilige_vertical_width).toFloat())
                }
                nameView = itemView?.findViewById(R.id.tv_privilege_name)
                this.landscape = landscape
            }

            /**
             * This stores only the flag; the icon size fixed in the constructor is not recomputed.
             */
            fun setLandscape(landscape: Boolean) {
                this.landscape = landscape
            }

            fun isLandscape(): Boolean {
                return landscape
            }

            /**
             * A null privilege clears the name and passes a null URL to the image loader.
             */
            fun bind(privilege: Privilege?) {
                nameView?.text = privilege?.name
                FrescoImageLoader.getInstance().displayImage(iconView, privilege?.icon)
            }
        }
    }
}
