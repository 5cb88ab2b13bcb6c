package service

/** What a bound client sees of the VPN service. */
interface IVpnService {
    /** The ordinal of the service's state in com.github.shadowsocks.bg.BaseService.State. */
    val state: Int

    fun registerCallback(callback: VpnServiceConnection.Callback)

    fun unregisterCallback(callback: VpnServiceConnection.Callback)
}
