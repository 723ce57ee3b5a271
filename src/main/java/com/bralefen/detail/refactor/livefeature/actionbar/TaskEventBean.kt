/*
 * Parcelable carrier for one int event type, defaulting to TYPE_MY_TASK; the companion object is
 * both the Parcelable CREATOR and the home of the three type constants, and the parcel holds only
 * that single int.
 */
package com.bralefen.detail.refactor.livefeature.actionbar

import android.os.Parcel
import android.os.Parcelable

class TaskEventBean() : Parcelable {
    companion object CREATOR : Parcelable.Creator<TaskEventBean> {
        @JvmStatic
        val TYPE_MY_TASK = 1
        @JvmStatic
        val TYPE_MY_TASK_INDICATOR = 2
        @JvmStatic
        val TYPE_MY_TASK_FINISH = 3

        override fun createFromParcel(parcel: Parcel): TaskEventBean {
            return TaskEventBean(parcel)
        }

        override fun newArray(size: Int): Array<TaskEventBean?> {
            return arrayOfNulls(size)
        }
    }

    var type = TYPE_MY_TASK
    /**
     * Reads back the single int that writeToParcel writes, so both sides must stay in step.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readInt()
    }

    constructor(type: Int) : this() {
        this.type = type
    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
    }

}
