/*
 * Stand-in for the shadowsocks core's server profile (not served by any registry reached here):
 * a plain record of one server with the fields the app stores; id is 0 until the profile is stored.
 */
package com.github.shadowsocks.database;

public class Profile {
    private long id;
    private String host = "";
    private int remotePort;
    private boolean proxyApps;
    /** Package names of the apps sent through the tunnel, one per line. */
    private String individual = "";

    public Profile() {
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public int getRemotePort() { return remotePort; }
    public void setRemotePort(int port) { this.remotePort = port; }
    public boolean getProxyApps() { return proxyApps; }
    public void setProxyApps(boolean proxyApps) { this.proxyApps = proxyApps; }
    public String getIndividual() { return individual; }
    public void setIndividual(String individual) { this.individual = individual; }

    /** Shown name: host and port (no name is ever set). */
    public String getFormattedName() { return host + ":" + remotePort; }
}
