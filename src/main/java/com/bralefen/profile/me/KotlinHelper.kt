package com.bralefen.profile.me

import android.graphics.Bitmap
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.equipments.EquipmentsBean

/**
 * Small helpers the Kotlin profile and welcome screens share.
 */
object KotlinHelper {

    /** The user's worn equipments (mount, border, medal, title card), or null. */
    @JvmStatic
    fun getEquipments(author: AuchorBean?): EquipmentsBean? {
        return author?.equipments
    }

    /** A software copy of the bitmap that stays usable after the image pipeline recycles its own. */
    @JvmStatic
    fun convertBitmap(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null || bitmap.isRecycled) return null
        return bitmap.copy(Bitmap.Config.ARGB_8888, false)
    }
}
