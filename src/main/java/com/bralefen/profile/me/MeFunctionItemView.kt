/*
 * Builds a row from a fixed layout holding a text and an icon, fills them from XML attributes, and
 * can splice in an extra child layout named by another attribute. The layout is inflated before
 * the attributes are read, so both views exist when the values are applied.
 */
package com.bralefen.profile.me

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralefen.R

class MeFunctionItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Insert position for the optional child; addView at index 2 needs at least two children
     * already attached directly to this view by the inflated layout.
     */
    private val childIndex = 2

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_me_function_item, this, true)
        val textView: TextView = findViewById<TextView>(R.id.function_text)!!
        val iconView: ImageView = findViewById<ImageView>(R.id.function_icon)!!
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MeFunctionItemView, defStyleAttr, 0)

        try {
            val text = typedArray.getText(2)
            val resId = typedArray.getResourceId(1, 0)
            val childRes = typedArray.getResourceId(0, 0)

            textView.text = text
            if (resId != 0)
                iconView.setImageResource(resId)
            if (childRes != 0)
                // Inflated with attachToRoot false so it picks up this view's layout params
                // without being attached, and then addView places it at the fixed slot.
                addView(inflater.inflate(childRes, this, false), childIndex)
        } catch (e: Exception) {
        } finally {
            typedArray.recycle()
        }
    }
}
