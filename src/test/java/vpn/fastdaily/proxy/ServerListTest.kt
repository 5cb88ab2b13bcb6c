/*
 * Checks the server list screen and the profile table under Robolectric. Before each test the
 * table is refilled with one profile per address in NetUtil.ips, and the rows read back are kept
 * in stored. The static ProxySelectFragment.selectedId is reset so no test sees another's pick. UI
 * tests open SelectProxyListActivity, read the RecyclerView's laid-out children through rows, and
 * wait in pinged for delays that arrive off the main thread. The other tests call ProxyDaoManager
 * and NetUtil.getOneFastProfile directly to check ids, updates, the empty table and the fastest
 * pick.
 */
package vpn.fastdaily.proxy

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.selectproxy.ProxySelectFragment
import com.example.myvpndemo07.activiy.SelectProxyListActivity
import com.github.shadowsocks.database.Profile
import dao.ProxyDaoManager
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import util.NetUtil

@RunWith(RobolectricTestRunner::class)
class ServerListTest {
    /**
     * The profiles as read back from the table, so tests compare against stored ids rather than
     * the unsaved Profile objects.
     */
    private lateinit var stored: List<Profile>

    /** As MainActivity.initIps: one profile per configured loopback server. */
    @Before fun fillDb() {
        // Clearing first keeps the table at exactly the configured servers, whatever an earlier
        // test left; the three-row and id checks rely on this.
        ProxyDaoManager.deleteAll()
        // Pairs ips and ipPorts by index, so ipPorts needs an entry for every address in ips.
        NetUtil.ips.forEachIndexed { i, ip -> ProxyDaoManager.insert(Profile().apply { host = ip; remotePort = NetUtil.ipPorts[i] }) }
        // findAll gives null on an empty table (see emptyTableHasNoProfilesAndNoFastest), so the
        // !! makes setup fail at once if nothing was inserted.
        stored = ProxyDaoManager.findAll()!!
        // -1 is the fastest entry's id, the same value the fastest row hands back, so no stored
        // server starts out marked.
        ProxySelectFragment.selectedId = -1
    }

    /**
     * setup takes the activity through create, start and resume, so its fragment and list exist
     * when this returns.
     */
    private fun open() = Robolectric.buildActivity(SelectProxyListActivity::class.java).setup().get()
    private fun fragment(a: SelectProxyListActivity) =
        a.supportFragmentManager.findFragmentById(R.id.fragment_select_proxy) as ProxySelectFragment

    /**
     * childCount covers only the child views the RecyclerView has attached, not the adapter's full
     * item count.
     */
    private fun rows(a: Activity): List<View> {
        idle()
        val rv = a.findViewById<RecyclerView>(R.id.rv_act_select_proxy_list_recyclerView)
        return (0 until rv.childCount).map(rv::getChildAt)
    }

    private fun delay(row: View) = row.findViewById<TextView>(R.id.tv_item_select_proxy_list_delay)

    /** Pings arrive from worker threads: wait (bounded) until every row shows its delay. */
    private fun pinged(a: Activity): List<View> {
        // 250 rounds of a 20 ms sleep bound the wait at about five seconds of real time; each
        // round re-reads rows, so views rebound by a late ping are seen.
        repeat(250) {
            val r = rows(a)
            // Three rows matches the three distinct ids that fillDb stores.
            if (r.size == 3 && r.all { delay(it).visibility == View.VISIBLE }) return r
            Thread.sleep(20)
        }
        // The message lists every row's delay text, showing which rows never got a ping.
        throw AssertionError("rows without a visible ping: " + rows(a).map { delay(it).text })
    }

    @Test fun job5_listShowsEachServerWithPingAndPickReturnsItsId() {
        val a = open()
        val r = pinged(a)
        // Row order must equal findAll's order, compared by formattedName.
        assertEquals(stored.map { it.formattedName }, r.map { it.findViewById<TextView>(R.id.tv_item_select_proxy_list_proxyName).text.toString() })
        r.forEach {
            // The pattern needs a positive number without a leading zero, so "12ms" passes and
            // "0ms" fails.
            assertTrue(delay(it).text.matches(Regex("[1-9][0-9]*ms")))
            assertEquals(app.getColor(R.color.delay_low_color), delay(it).currentTextColor) // loopback answers < 300 ms
        }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rl_act_select_proxy_list_fastest).visibility)
        r[1].performClick()
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // Default 0 can't match a stored id, because ids are positive, so a missing extra fails
        // here.
        assertEquals(stored[1].id, shadowOf(a).resultIntent.getLongExtra("id", 0))
    }

    @Test fun delayHiddenUntilMeasuredAndColouredByBand() {
        val a = open()
        pinged(a)
        // The third server's address; updateDelay finds its row by host.
        val ip = NetUtil.ips[2]
        // Each delay is paired with its expected colour, null meaning hidden: 0 and -1 hide it, 1
        // to 299 is low, 300 to 450 medium and 451 up high. The pairs straddle each edge, 299/300
        // and 450/451.
        listOf(0 to null, -1 to null, 1 to R.color.delay_low_color, 299 to R.color.delay_low_color,
            300 to R.color.delay_meduim_color, 450 to R.color.delay_meduim_color, 451 to R.color.delay_high_color)
            .forEach { (ms, band) ->
                fragment(a).updateDelay(ip, ms)
                // Rows are read again after every update, since the row may be rebound.
                val d = delay(rows(a)[2])
                // The delay as message names the case that failed.
                assertEquals("$ms", if (band == null) View.INVISIBLE else View.VISIBLE, d.visibility)
                if (band != null) assertEquals("$ms", app.getColor(band), d.currentTextColor)
            }
    }

    @Test fun chosenServerIsMarkedAndFastestRowReturnsMinusOne() {
        // Set before opening, so the list marks this server when its rows are first bound.
        ProxySelectFragment.selectedId = stored[2].id
        val a = open()
        val fastestMark = a.findViewById<View>(R.id.rl_act_select_proxy_list_fastest)
            .findViewById<View>(R.id.iv_item_select_proxy_list_selectIcon)
        // While a stored server is chosen, the fastest row shows no mark.
        assertEquals(View.GONE, fastestMark.visibility)
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE),
            rows(a).map { it.findViewById<View>(R.id.iv_item_select_proxy_list_selectIcon).visibility })
        // The fastest row returns -1, not a stored id.
        a.findViewById<View>(R.id.rl_act_select_proxy_list_fastest).performClick()
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals(-1L, shadowOf(a).resultIntent.getLongExtra("id", 0))
        // Same view as before the click, so this shows the mark moved to the fastest row.
        assertEquals(View.VISIBLE, fastestMark.visibility)
    }

    @Test fun fastestIsAnAnsweringStoredProfileWithItsHostsFlag() {
        val p = NetUtil.getOneFastProfile()!!
        // A delay above 0 means the chosen profile answered its ping; it must also be a stored row
        // with the same host.
        assertTrue(p.delay > 0 && stored.any { it.id == p.profile.id && it.host == p.profile.host })
        // The flag comes from where the host sits in NetUtil.ips; host ips[2] gives flagIcons[2].
        assertEquals(listOf(p.profile.formattedName, NetUtil.flagIcons[NetUtil.ips.indexOf(p.profile.host)]), listOf(p.name, p.iconRes))
        ProxyDaoManager.deleteAll()
        // As the only row it is at index 0, so a flag taken from the row would be flagIcons[0],
        // while one taken from the host is flagIcons[2].
        ProxyDaoManager.insert(Profile().apply { host = NetUtil.ips[2]; remotePort = 1 }) // alone, first row: flag by host
        assertEquals(NetUtil.flagIcons[2], NetUtil.getOneFastProfile()!!.iconRes)
    }

    @Test fun emptyTableHasNoProfilesAndNoFastest() {
        ProxyDaoManager.deleteAll()
        // An empty table gives null, not an empty list.
        assertNull(ProxyDaoManager.findAll())
        // The id was valid before deleteAll; lookup now finds nothing.
        assertNull(ProxyDaoManager.findById(stored[0].id))
        assertNull(NetUtil.getOneFastProfile())
    }

    @Test fun insertGivesNewIdsAndUpdatePersists() {
        // All three inserts got distinct positive ids.
        assertEquals(3, stored.map { it.id }.filter { it > 0 }.toSet().size)
        // Changes a fresh copy; the newline in individual checks that multi-line text survives
        // storage.
        val p = ProxyDaoManager.findById(stored[1].id)!!.apply { host = "127.0.0.9"; remotePort = 9; proxyApps = true; individual = "a.b\nc.d" }
        ProxyDaoManager.update(p)
        val q = ProxyDaoManager.findById(p.id)!!
        assertEquals(listOf("127.0.0.9", 9, true, "a.b\nc.d"), listOf(q.host, q.remotePort, q.proxyApps, q.individual))
        // update changes only its own row; the first server still has ips[0].
        assertEquals(NetUtil.ips[0], ProxyDaoManager.findById(stored[0].id)!!.host)
    }
}
