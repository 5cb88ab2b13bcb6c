/*
 * Stand-in for the shadowsocks core's server profile (not served by any registry reached here):
 * a plain record of one server with the fields the app stores; id is 0 until the profile is stored.
 */
package com.github.shadowsocks.database;

public class Profile {
    public long id;
    public String host = "";
    public int remotePort;
    public boolean proxyApps;
    /** Package names of the apps sent through the tunnel, one per line. */
    public String individual = "";

    public Profile() {
    }

    public long m() { return id; }
    public String l() { return host; }
    public void N(String host) { this.host = host; }
    public void T(int port) { this.remotePort = port; }
    public void W(boolean proxyApps) { this.proxyApps = proxyApps; }
    public void P(String individual) { this.individual = individual; }

    /** Shown name: host and port (no name is ever set). */
    public String y() { return host + ":" + remotePort; }
}
