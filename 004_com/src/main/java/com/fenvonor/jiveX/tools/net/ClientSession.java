/*
 * Declares what a client session offers: setting login name and password, reading user rights,
 * group and DICOM node names, switching user, and closing the connection.
 */
package com.fenvonor.jiveX.tools.net;

import java.util.Set;

public interface ClientSession
{
  public void setLoginName(String loginName);


  public void setPassword(String password);


  public String getUserRights();


  public String getUserGroupName();


  public Set<String> getDicomNodeNames();


  public JiveXLoginConnection getConnection();


  public JiveXLoginConnection switchUser(String newUserName);


  public boolean hasUserRight(String right);


  public void close();


  public String getAuthenticationUserName();


  public boolean isConnected();


  public boolean isLoggedIn();
}
