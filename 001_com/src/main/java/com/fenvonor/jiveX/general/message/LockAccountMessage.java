package com.fenvonor.jiveX.general.message;

/**
 * <p>
 * Title: LockAccountMessage
 * </p>
 * <p>
 * Description: <br>
 * This class is a message object for the fenvonor messaging framework it will be send to the server to lock the given
 * account
 * </p>
 * <p>
 * Beispiel: <code>LockAccountMessage lmsg = new LockAccountMessage( "Name");</code>
 * </p>
 * 
 */
public class LockAccountMessage implements JiveMessage {

  public static final String id = "LockAccountMessage";

  private static final long serialVersionUID = -4440167050063112341L;

  String name = "Name";

  /**
   * 3 * 60 * 1000 = 180000 ms.
   */
  private long lockTime = 3 * 60 * 1000;// default locktime is 3 minutes

  /**
   * 
   * @param name
   *          the username to lock
   */
  public LockAccountMessage(String name) {

    this.name = name;
  }

  /**
   * Leaves name at its default "Name" and lockTime at 180000 ms.
   */
  public LockAccountMessage() {
    super();
  }

  public String getName() {

    return name;
  }

  public String toString() {

    return id + ",  Name " + name + ", LockTime " + lockTime;
  }

  /**
   * 
   * @return the time until the account is locked in ms
   */
  public long getLockTime() {

    return lockTime;
  }

  /**
   * 
   * @param lockTime
   *          the time until the account is locked in ms
   */
  public void setLockTime(long lockTime) {

    this.lockTime = lockTime;
  }

}
