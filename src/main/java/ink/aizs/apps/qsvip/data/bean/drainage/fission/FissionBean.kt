/*
 * Gives every field a default, so an empty configuration exists before any reply and new levels
 * start blank. RowsBean and its level entries implement Parcelable by hand, so the whole
 * configuration, level list included, can travel in an Intent or Bundle. Each Parcel constructor
 * must read in exactly the order and types its writeToParcel writes, so changing one side needs
 * the same change on the other.
 */
package ink.aizs.apps.qsvip.data.bean.drainage.fission

import android.os.Parcel
import android.os.Parcelable

/** 会员裂变配置：到账日、有效期与各会员等级 */
data class FissionBean(
    var rows: RowsBean = RowsBean()
) {
    data class RowsBean(
        val id: Int = 0,
        val status: Int = 0,
        var sendTime: String? = null,
        var validityTime: String? = null,
        var detailVoList: MutableList<DetailVoListBean> = mutableListOf()
    ) : Parcelable {
        /**
         * Reads id, status, the two times and the level list in writeToParcel's order; a null list
         * from the parcel becomes an empty mutable list.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.createTypedArrayList(DetailVoListBean) ?: mutableListOf()
        )

        /**
         * Nothing holding a file descriptor is written, so the content flags are zero.
         */
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeInt(status)
            parcel.writeString(sendTime)
            parcel.writeString(validityTime)
            // writeTypedList writes each level with its own writeToParcel, and
            // createTypedArrayList reads them back through DetailVoListBean's CREATOR.
            parcel.writeTypedList(detailVoList)
        }

        /**
         * Android looks up a static field named CREATOR, and naming the companion object CREATOR
         * makes Kotlin emit exactly that field.
         */
        companion object CREATOR : Parcelable.Creator<RowsBean> {
            override fun createFromParcel(parcel: Parcel): RowsBean {
                return RowsBean(parcel)
            }

            override fun newArray(size: Int): Array<RowsBean?> {
                return arrayOfNulls(size)
            }
        }

        /** 会员等级；activity：0 无、1 满减、2 现金、3 满折 */
        data class DetailVoListBean(
            val id: Int = 0,
            var level: String = "",
            var defaultLevel: Boolean = false,
            var memo: String = "",
            var activity: Int = 0,
            var orderAmount: Double = .0,
            var qty: Int = 0,
            var cash: Double = .0,
            var discount: Double = .0,
            var reduction: Double = .0,
            var allSku: Int = 0
        ) : Parcelable {
            /** Reads in the order writeToParcel writes. */
            constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readString() ?: "",
                parcel.readByte() != 0.toByte(),
                parcel.readString() ?: "",
                parcel.readInt(),
                parcel.readDouble(),
                parcel.readInt(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readInt()
            )

            override fun describeContents(): Int = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(id)
                parcel.writeString(level)
                // The Boolean goes as one byte, 1 for true and 0 for false, and the reader counts
                // any non-zero byte as true.
                parcel.writeByte(if (defaultLevel) 1 else 0)
                parcel.writeString(memo)
                parcel.writeInt(activity)
                parcel.writeDouble(orderAmount)
                parcel.writeInt(qty)
                parcel.writeDouble(cash)
                parcel.writeDouble(discount)
                parcel.writeDouble(reduction)
                parcel.writeInt(allSku)
            }

            companion object CREATOR : Parcelable.Creator<DetailVoListBean> {
                override fun createFromParcel(parcel: Parcel): DetailVoListBean {
                    return DetailVoListBean(parcel)
                }

                override fun newArray(size: Int): Array<DetailVoListBean?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
