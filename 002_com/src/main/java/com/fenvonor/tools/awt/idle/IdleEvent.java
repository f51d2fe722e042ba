/*
 * Holds an idle notification's source, the idle time in milliseconds reached when it fired, and a
 * message, where null becomes the empty string.
 */
package com.fenvonor.tools.awt.idle;


public class IdleEvent {
    long milliSeconds;
    String msg;
    Object source;

    public IdleEvent(Object source,long milliSeconds,String msg) {
        this.source=source;
        this.milliSeconds=milliSeconds;
        this.msg=msg==null?"":msg;
    }

    public long getMilliSeconds() {
        return milliSeconds;
    }

    public Object geSource() {
        return source;
    }

    public String getMessage(){
        return msg;
    }

}
