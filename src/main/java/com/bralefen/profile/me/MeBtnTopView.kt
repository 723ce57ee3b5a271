/*
 * Variant of the base button that supplies the top-style layout in place of the default one.
 */
package com.bralefen.profile.me

import android.content.Context
import android.util.AttributeSet
import com.bralefen.R

class MeBtnTopView : MeBtnView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun getLayoutId(): Int {
        return R.layout.view_me_btn_top
    }
}
