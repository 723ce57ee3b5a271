/*
 * Builds a vertical icon-and-title button from XML attributes, with two optional badges: a dot and
 * a counter text. The init block inflates the layout chosen by getLayoutId, binds the four child
 * views, and applies the icon, the title and the starting badge state from the styled attributes.
 * Later, showBadge and hideBadge switch the badges at runtime. Showing the text badge with a
 * positive count hides the dot, and showing the dot hides the text badge.
 */
package com.bralefen.profile.me

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.R
import com.bralefen.utils.DisplayUtils

open class MeBtnView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    companion object {

        @JvmStatic
        val TYPE_TEXT = 1
        @JvmStatic
        val TYPE_POINT = 2
    }

    private var iconView: ImageView? = null
    private var titleView: TextView? = null
    private var decorPointView: View? = null
    private var decorTextView: TextView? = null

    /**
     * Called from init while the object is still being built, so a subclass override runs before
     * that subclass's own fields are set and should return a constant.
     */
    protected open fun getLayoutId(): Int {
        // 方便子类去重写
        return R.layout.view_me_btn
    }

    init {
        // 解析参数
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MeBtnView, defStyleAttr, 0)
        try {
            // Indices are positions in the R.styleable.MeBtnView array: 3 is read as the icon, 2
            // as the title, 1 as the decor text and 0 as the decor-point flag.
            val iconResId = typedArray.getResourceId(3, 0)
            val title = typedArray.getString(2)

            orientation = VERTICAL
            setBackgroundColor(0xFF0000)

            LayoutInflater.from(context).inflate(getLayoutId(), this, true)
            iconView = findViewById(R.id.btn_icon)
            // A resource id of 0 means the attribute was not given, so the image from the layout
            // stays.
            if (iconResId != 0)
                iconView?.setImageResource(iconResId)

            titleView = findViewById(R.id.btn_text)
            titleView?.text = title

            val decorTextStr = typedArray.getString(1)
            decorTextView = findViewById(R.id.btn_decor_text)
            // The decor text is shown only when the attribute is present; otherwise the view keeps
            // the visibility set in the layout.
            if (decorTextStr != null) {
                decorTextView?.text = decorTextStr
                decorTextView?.visibility = View.VISIBLE
            }
            decorPointView = findViewById(R.id.btn_decor_point)
            val showDecorPoint = typedArray.getBoolean(0, false)
            if (showDecorPoint) {
                decorPointView?.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
        } finally {
            // Recycled in finally so the typed array is returned even if inflation or a lookup
            // throws.
            typedArray.recycle()
        }
    }

    // badgeType: TYPE_TEXT or TYPE_POINT; the text badge is shown only when num > 0
    fun showBadge(badgeType: Int, num: Int) {
        if (badgeType == TYPE_TEXT) {
            // A count of zero or less leaves both badges exactly as they were.
            if (num > 0) {
                decorPointView?.visibility = View.INVISIBLE
                decorTextView?.visibility = View.VISIBLE
                decorTextView?.text = formatBadgeCount(num)
                // Badge width in dp follows the digit count. For example, 7 gives 13, 42 gives 20,
                // and 150 gives 26 to fit the "99+" text.
                val width = if (1 <= num && 9 >= num) {
                    13
                } else if (10 <= num && 99 >= num) {
                    20
                } else {
                    26
                }
                val layoutParams = decorTextView?.layoutParams
                if (layoutParams != null) {
                    // The width is converted from dp to pixels and written into the existing
                    // layout params object.
                    layoutParams.width = DisplayUtils.dpToPx(width.toFloat())
                }
            }
        } else if (badgeType == TYPE_POINT) {
            decorPointView?.visibility = View.VISIBLE
            decorTextView?.visibility = View.INVISIBLE
        }
    }

    /**
     * Counts 0 to 99 print as digits, anything above prints "99+", and negatives give an empty
     * string; showBadge only passes counts above zero.
     */
    private fun formatBadgeCount(count: Int): String {
        if (0 <= count && 99 >= count)
            return count.toString()
        return if (99 < count) {
            "99+"
        } else ""
    }

    /**
     * Hides only the named badge and leaves the other one as it is; an unknown type does nothing.
     */
    fun hideBadge(badgeType: Int) {
        if (badgeType == TYPE_TEXT) {
            decorTextView?.visibility = View.INVISIBLE
        } else if (badgeType == TYPE_POINT) {
            decorPointView?.visibility = View.INVISIBLE
        }
    }

}
