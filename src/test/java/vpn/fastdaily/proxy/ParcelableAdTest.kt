/*
 * Checks that a ParcelableAd subclass reads a parcel laid out as a uri, a tag list, three strings
 * and a nested AdStats, and writes back the same layout. parcel() builds that input and rewinds
 * it. written() reads writeToParcel's output field by field and appends dataAvail(), which must be
 * 0 so that no bytes are left over. A second round trip must give the same list.
 */
package vpn.fastdaily.proxy

import ad.model.AdStats
import ad.model.ParcelableAd
import android.net.Uri
import android.os.Parcel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParcelableAdTest {
    /**
     * The subclass adds nothing, so only the base class's reading and writing are tested.
     */
    class TestAd(p: Parcel) : ParcelableAd<TestAd, String>(p)

    private fun parcel(uri: Uri?, tags: List<String>, vararg texts: String?, stats: AdStats?) =
        Parcel.obtain().apply {
            /**
             * The order must match what the constructor reads: uri, tags, then title, summary and
             * label.
             */
            writeParcelable(uri, 0); writeStringList(tags); texts.forEach(::writeString)
            /**
             * Rewinds so the constructor reads from the start.
             */
            writeParcelable(stats, 0); setDataPosition(0)
        }

    /** writeToParcel's output, read back in its own layout: uri, tags, title, summary, label, stats. */
    private fun written(ad: TestAd): List<Any?> = Parcel.obtain().run {
        ad.writeToParcel(this, 0); setDataPosition(0)
        val stats = listOf(readParcelable<Uri>(null), createStringArrayList(), readString(), readString(), readString())
        // The class loader lets readParcelable find the CREATOR of AdStats.
        val s = readParcelable<AdStats>(AdStats::class.java.classLoader)
        stats + listOf(s?.clicks, s?.shows, dataAvail())
    }

    @Test fun job13_adWrittenToParcelReadsBackFieldForFieldWithStats() {
        val uri = Uri.parse("https://ads.test/a?b=1")
        val ad = TestAd(parcel(uri, listOf("x", "y"), "title", "summary", "label", stats = AdStats(3, 7)))
        assertEquals(uri, ad.uri)
        assertEquals(listOf(3, 7), listOf(ad.stats.clicks, ad.stats.shows))
        // Clicks 3 and shows 7 come back, with 0 bytes left after the stats.
        assertEquals(listOf(uri, listOf("x", "y"), "title", "summary", "label", 3, 7, 0), written(ad))
        val again = TestAd(Parcel.obtain().apply { ad.writeToParcel(this, 0); setDataPosition(0) })
        assertEquals(written(ad), written(again))
    }

    @Test fun emptyTagsAndAbsentPartsReadBackAsNullWithZeroStats() {
        val ad = TestAd(parcel(null, emptyList(), null, "s", null, stats = null))
        assertNull(ad.uri)
        // An empty tag list is written back as null, and missing stats as 0 clicks and 0 shows.
        assertEquals(listOf(null, null, null, "s", null, 0, 0, 0), written(ad))
        assertEquals(written(ad), written(TestAd(Parcel.obtain().apply { ad.writeToParcel(this, 0); setDataPosition(0) })))
    }
}
