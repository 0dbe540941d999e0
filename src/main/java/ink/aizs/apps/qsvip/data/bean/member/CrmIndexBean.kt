/*
 * Wraps a Rows statistics record and a status code as a Parcelable, nesting the Rows fields in its
 * own parcel.
 */
package ink.aizs.apps.qsvip.data.bean.member

import android.os.Parcel
import android.os.Parcelable

/**
 * 会员数据bean
 */
data class CrmIndexBean(
    val rows: Rows,
    val status: Int
): Parcelable {
    constructor(parcel: Parcel) : this(
        Rows.CREATOR.createFromParcel(parcel),
        parcel.readInt()
    ) {
    }

    override fun describeContents(): Int  = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Rows is written inline with no null marker, so the constructor must call Rows.CREATOR
        // first and then readInt for status; reversing either order misaligns the read.
        rows.writeToParcel(parcel, 0)
        parcel.writeInt(status)
    }

    companion object CREATOR : Parcelable.Creator<CrmIndexBean> {
        override fun createFromParcel(parcel: Parcel): CrmIndexBean {
            return CrmIndexBean(parcel)
        }

        override fun newArray(size: Int): Array<CrmIndexBean?> {
            return arrayOfNulls(size)
        }
    }
}
