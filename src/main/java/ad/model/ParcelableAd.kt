/*
 * Base for ads rebuilt from a Parcel. The constructor reads uri, tags, title, summary, label and
 * stats in a fixed sequence, and writeToParcel writes them in that same sequence. The two orders
 * must stay matched.
 */
package ad.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.util.Collections

abstract class ParcelableAd<P : ParcelableAd<P, E>, E> protected constructor(parcel: Parcel) : Parcelable {

    val uri = parcel.readParcelable<Uri>(Uri::class.java.classLoader)

    /**
     * Property initializers run in declaration order, so this order is the parcel read order.
     */
    private val tags: List<String>? = readTags(parcel)

    private val title: String? = parcel.readString()

    private val summary: String? = parcel.readString()

    private val label: String? = parcel.readString()

    val stats: AdStats = AdStats.Builder().readFrom(parcel).build()

    override fun describeContents(): Int {
        return 0
    }

    private fun readTags(parcel: Parcel): List<String>? {
        val list = mutableListOf<String>()
        parcel.readStringList(list)
        // An empty list reads back as null, so empty and absent tags look the same.
        return if(list.isEmpty()) null else Collections.unmodifiableList(list)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(uri, 0)
        out.writeStringList(tags)
        out.writeString(title)
        out.writeString(summary)
        out.writeString(label)
        out.writeParcelable(stats, 0)
    }
}
