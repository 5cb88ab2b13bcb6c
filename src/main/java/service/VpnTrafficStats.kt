package service

/** Bytes sent and received through the tunnel. */
data class VpnTrafficStats(val txTotal: Long = 0L, val rxTotal: Long = 0L)
