/*
 * Adds remote-origin information to RVEvent. The remote flag and source IP are kept in the
 * inherited property map, not in fields, so they take part in equals, hashCode and
 * getPropertyKeys.
 */
package com.fenvonor.jiveX.general.data.event.rv;

public abstract class RVRemoteEvent<T extends RVEventType> extends RVEvent<T> {

    private static final String IS_REMOTE_EVENT = "IS_REMOTE_EVENT";
    private static final String SOURCE_IP = "SOURCE_IP";
    
    public RVRemoteEvent(RVEventGroup group, T type) {
        super(group, type);

        // Every new instance starts as not remote; setRemoteEvent is the only method here that
        // changes the flag.
        putProperty(IS_REMOTE_EVENT, false);
    }

    public boolean isRemoteEvent() {
        return getValue(IS_REMOTE_EVENT, Boolean.class, false);
    }

    public void setRemoteEvent() {
        putProperty(IS_REMOTE_EVENT, true);
    }
    
    public void setSourceIP(String ip) {
        putProperty(SOURCE_IP, ip);
    }
    
    public String getSourceIP() {
        // Returns null until setSourceIP has been called with a value.
        return getValue(SOURCE_IP, String.class);
    }

}
