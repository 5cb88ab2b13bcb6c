/*
 * Carries an ad's click and show counts through a Parcel. writeToParcel puts clicks and then
 * shows, and CREATOR reads them back in that order. Builder reads an AdStats nested with
 * writeParcelable and keeps zeros when the parcel held null.
 */
package ad.model

import android.os.Parcel
import android.os.Parcelable

/** An ad's click and show counts, carried in its parcel. */
class AdStats(val clicks: Int, val shows: Int) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(clicks)
        out.writeInt(shows)
    }

    class Builder {
        private var clicks = 0
        private var shows = 0

        /** Reads what Parcel.writeParcelable(stats, flags) wrote. */
        fun readFrom(parcel: Parcel) = apply {
            parcel.readParcelable<AdStats>(AdStats::class.java.classLoader)?.let {
                clicks = it.clicks
                shows = it.shows
            }
        }

        fun build() = AdStats(clicks, shows)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AdStats> {
            // Kotlin evaluates arguments left to right, so the first int read becomes clicks,
            // matching writeToParcel.
            override fun createFromParcel(p: Parcel) = AdStats(p.readInt(), p.readInt())
            override fun newArray(size: Int) = arrayOfNulls<AdStats>(size)
        }
    }
}
