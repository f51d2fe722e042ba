/*
 * Declares setters for login name and password, plus a force-user-check query.
 */
package com.fenvonor.jiveX.tools.net;

/**
 * Login credentials.
 */

public interface LoginCredentials
{
  public void setPassword(String password);


  public void setLoginName(String loginName);
  
  public boolean isForceUserCheck();
}
