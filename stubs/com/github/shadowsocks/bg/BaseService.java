/*
 * Stand-in for the shadowsocks core's VPN service (not served by any registry reached here): only
 * its state, the core's states followed by the app's own; the service reports a state as its
 * ordinal, so the order matters.
 */
package com.github.shadowsocks.bg;

public final class BaseService {
    private BaseService() {
    }

    public enum State {
        Idle, Connecting, Connected, Stopping, Stopped, RECONNECTING, CONNECTING, DISCONNECTING;

        /** Whether the service can be stopped in this state. */
        public boolean getCanStop() {
            return this == Connecting || this == Connected || this == RECONNECTING;
        }
    }
}
