package com.fenvonor.jiveX.installer.cfginterface;

/**
 *
 * This Interface should be implemented by System Messages. It enables you to get or set all
 * addresses wich should get messages as well as the SMTP host to send to and options for which
 * exceptions should be send.
 *
 */
public interface ServerEmailConfiguration {
  /**
   * Recipients, sender and SMTP host for system messages. The two flags below choose which kinds
   * of errors are mailed.
   */
  public String[] getToAddresses() ;
  public String   getFromAddress() ;

  public void setToAddresses(String[] pToAddresses);
  public void setFromAddress(String   pFromAddress);

  public String  getSMTPHost();
  public void setSMTPHost(String pHost);

  public boolean isMailFatalErrors();
  public void    setMailFatalErrors(boolean pMailFatalErrors);

  public boolean isMailGeneralErrors();
  public void    setMailGeneralErrors(boolean pMailInformation);

}
