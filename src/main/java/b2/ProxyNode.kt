package b2

import com.github.shadowsocks.database.Profile

/**
 * A row of the server list: the profile, its flag and its measured delay in ms (0 before a ping,
 * -1 when the ping failed).
 */
class ProxyNode(val name: String, var delay: Int, val iconRes: Int, val profile: Profile)
