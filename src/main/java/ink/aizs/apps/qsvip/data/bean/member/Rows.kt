/*
 * Carries one set of member statistics, with 14 Int counts and 3 Double rates or amounts, as a
 * Parcelable that is rebuilt by reading fields in the order writeToParcel wrote them.
 */
package ink.aizs.apps.qsvip.data.bean.member

import android.os.Parcel
import android.os.Parcelable

/**
 * 会员信息
 */
data class Rows(
    val activeCrm: Int,
    val consumptionCrm: Int,
    val consumptionCustomer: Int,
    val consumptionRat: Double,
    val conversionRate: Double,
    val crmCount: Int,
    val lossCount: Int,
    val monthConsumption: Int,
    val monthCount: Int,
    val newCrm: Int,
    val newCustomer: Int,
    val rank: Int,
    val silenceCount: Int,
    val sleepCount: Int,
    val todayCount: Int,
    val yesConsumption: Double,
    val yesCrmCount: Int
): Parcelable {
    /**
     * Reads are positional and must match writeToParcel type by type: the 4th, 5th and 16th values
     * use readDouble because consumptionRat, conversionRate and yesConsumption are written with
     * writeDouble; dropping one write, such as rank, would shift every later value, putting
     * silenceCount's value into rank.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readInt()
    ) {
    }

    /**
     * All fields are primitives, so the parcel holds no file descriptors and 0 is returned.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(activeCrm)
        parcel.writeInt(consumptionCrm)
        parcel.writeInt(consumptionCustomer)
        parcel.writeDouble(consumptionRat)
        parcel.writeDouble(conversionRate)
        parcel.writeInt(crmCount)
        parcel.writeInt(lossCount)
        parcel.writeInt(monthConsumption)
        parcel.writeInt(monthCount)
        parcel.writeInt(newCrm)
        parcel.writeInt(newCustomer)
        parcel.writeInt(rank)
        parcel.writeInt(silenceCount)
        parcel.writeInt(sleepCount)
        parcel.writeInt(todayCount)
        parcel.writeDouble(yesConsumption)
        parcel.writeInt(yesCrmCount)
    }

    /**
     * CrmIndexBean calls this creator directly to rebuild its nested Rows from the same parcel.
     */
    companion object CREATOR : Parcelable.Creator<Rows> {
        override fun createFromParcel(parcel: Parcel): Rows {
            return Rows(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<Rows?> {
            return arrayOfNulls(size)
        }
    }
}
