package com.example.myvpndemo07

import android.app.Application
import com.github.shadowsocks.bg.BaseService.State
import timber.log.Timber
import vpn.fastdaily.proxy.R

/**
 * Keeps the VPN service state as last reported, and the time of the current or last connection.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        Timber.plant(Timber.DebugTree())
        // Each slot gets its ad unit ids, in the order they are tried.
        mapOf(
            AdSlot.loadInterstitial to R.array.ad_ids_load,
            AdSlot.connectedInterstitial to R.array.ad_ids_connected,
            AdSlot.disconnectedInterstitial to R.array.ad_ids_disconnected,
            AdSlot.homeNative to R.array.ad_ids_home,
            AdSlot.connectNative to R.array.ad_ids_connect_native,
            AdSlot.disconnectNative to R.array.ad_ids_disconnect_native
        ).forEach { (slot, ids) -> resources.getStringArray(ids).forEach(slot::enqueue) }
    }

    companion object {
        lateinit var instance: App

        private var state = State.Idle
        private var connectedAt = 0L
        private var endedAt = 0L
        private var length = 0L

        fun notifyStateChanged(s: State) {
            val now = System.currentTimeMillis()
            if (s == State.Connected && state != State.Connected) {
                connectedAt = now
                endedAt = 0L
            } else if (s != State.Connected && state == State.Connected) {
                endedAt = now
            }
            state = s
        }

        fun state() = state

        /** Closes a connection whose end was not reported, at this moment. */
        fun reset() {
            if (state != State.Connected && connectedAt > 0 && endedAt == 0L) {
                endedAt = System.currentTimeMillis()
            }
        }

        /** Takes the length of the connection that ended. */
        fun refresh() {
            length = if (connectedAt > 0 && endedAt >= connectedAt) endedAt - connectedAt else 0L
        }

        /** While connected, the time since the connect; otherwise the length last taken. */
        fun connectedTime(): Long =
            if (state == State.Connected) System.currentTimeMillis() - connectedAt else length
    }
}
