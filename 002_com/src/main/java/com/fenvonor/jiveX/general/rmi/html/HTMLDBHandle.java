/*
 * Identifies each handle by a number taken from a class-wide counter, so equality and hashing
 * depend on that number alone. The call stack and the get and release timestamps are transient and
 * are not serialized, so they are lost in the copy a client receives. The client hostname is
 * serialized.
 */
package com.fenvonor.jiveX.general.rmi.html;

import java.io.Serializable;

/**
 * Handle für DB-connections, die vom Server für den Client ausgestellt werden.
 */
public class HTMLDBHandle implements Serializable
{
  private static final long serialVersionUID = -8053757954866695670L;

  private static int counter = 0;
  private final int code;

  private transient String callStack;
  private transient long getTimestamp;
  private transient long releaseTimestamp;

  /** hostname des Clients */
  private String clientHostname;

  public HTMLDBHandle()
  {
    // The class lock makes the increment and the read one step, so handles built at the same time
    // get different codes. The first handle gets 1.
    synchronized (HTMLDBHandle.class)
    {
      counter++;
      code = counter;
    }
  }

  @Override
public int hashCode()
  {
    return code;
  }

  @Override
public boolean equals(Object o)
  {
    if (o instanceof HTMLDBHandle)
    {
      // Only codes are compared, so a serialized copy equals its source even though its transient
      // fields are reset.
      if (((HTMLDBHandle) o).hashCode() == hashCode())
      {
        return true;
      }
    }
    return false;
  }

  public void release()
  {
    releaseTimestamp = System.currentTimeMillis();
  }

  public String getCallStack()
  {
    return callStack;
  }

  public void setCallStack(String callStack)
  {
    this.callStack = callStack;
  }

  public void setGetTimeStamp(long ts)
  {
    this.getTimestamp = ts;
  }

  public long getGetTimestamp()
  {
    return getTimestamp;
  }

  public long getReleaseTimestamp()
  {
    return releaseTimestamp;
  }

   public void setClientHost(String clientHostname) {
    this.clientHostname = clientHostname;
  }

   public String getClientHost() {
    return clientHostname;
  }
}
