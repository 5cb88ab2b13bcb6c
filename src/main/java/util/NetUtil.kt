package util

import b2.ProxyNode
import com.example.myvpndemo07.App
import com.example.myvpndemo07.activiy.ConnectResultActivity
import dao.ProxyDaoManager
import vpn.fastdaily.proxy.R
import java.net.InetAddress

/**
 * The server list (hosts, ports and flags, from the res/values setting) and latency probing.
 */
object NetUtil {
    @JvmField
    val ips: Array<String> = App.instance.resources.getStringArray(R.array.server_hosts)

    @JvmField
    val ipPorts: IntArray = App.instance.resources.getIntArray(R.array.server_ports)

    @JvmField
    val flagIcons: IntArray = App.instance.resources.obtainTypedArray(R.array.server_flags).let { a ->
        IntArray(a.length()) { a.getResourceId(it, 0) }.also { a.recycle() }
    }

    /**
     * The round trip to ip in whole ms (rounded up, so at least 1), or "timeout" when the host
     * does not answer within 3 s.
     */
    @JvmStatic
    fun ping(ip: String): String = try {
        val start = System.nanoTime()
        if (InetAddress.getByName(ip).isReachable(3000)) {
            ((System.nanoTime() - start + 999_999) / 1_000_000).toString()
        } else {
            "timeout"
        }
    } catch (e: Exception) {
        "timeout"
    }

    /** Pings every stored profile's host; the lowest delay wins, null when none answers. */
    @JvmStatic
    fun getOneFastProfile(): ProxyNode? {
        var fastest: ProxyNode? = null
        ProxyDaoManager.findAll()?.forEach { profile ->
            val delay = ping(profile.host).toIntOrNull() ?: return@forEach
            if (fastest == null || delay < fastest!!.delay) {
                val icon = flagIcons[ConnectResultActivity.indexOfHost(profile.host)]
                fastest = ProxyNode(profile.formattedName, delay, icon, profile)
            }
        }
        return fastest
    }
}
