/*
 * Stand-in for the shadowsocks core's VPN service state (not served by any registry reached here):
 * the core's states followed by the app's own; the service reports a state as its ordinal, so the
 * order matters.
 */
package com.github.shadowsocks.bg;

public enum a_2 {
    Idle, Connecting, Connected, Stopping, Stopped, RECONNECTING, CONNECTING, DISCONNECTING;

    /** Whether the service can be stopped in this state. */
    public boolean d() {
        return this == Connecting || this == Connected || this == RECONNECTING;
    }
}
