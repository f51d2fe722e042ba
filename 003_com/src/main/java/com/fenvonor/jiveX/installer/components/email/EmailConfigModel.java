/*
 * Holds the email notification settings (recipient list, sender, SMTP host and two error-mail
 * flags) and tells registered listeners when one of them actually changes. Views report edits
 * through the package-private viewChanged methods, passing themselves so they are skipped. The
 * public setters notify every listener. Each update is first compared with the current value, so
 * setting the same value fires nothing. The validity checks delegate to EmailConfigUtil.
 */
package com.fenvonor.jiveX.installer.components.email;

import com.fenvonor.tools.lang.StringTool;

import javax.swing.event.EventListenerList;

public class EmailConfigModel implements EmailConfigConstants {

  /**
   * Created lazily by the first addEmailConfigModelListener call. Until then, firing does nothing.
   */
  private volatile EventListenerList listenerList = null;

  private String[] emailAddresses;
  private String smtpHost;
  private boolean mailGeneralErrors;
  private boolean mailFatalErrors;
  private String fromAddress;
  
  /**
   * A null single address becomes an empty list rather than a one-element array holding null.
   */
  public EmailConfigModel(String mailTo, String mailFrom, String smtp, boolean mailFatal, boolean mailGeneral) {
  	this ( mailTo == null ? null : new String[] {mailTo}, mailFrom, smtp, mailFatal, mailGeneral);
  }
  
  public EmailConfigModel(String[] mailTo, String mailFrom, String smtp, boolean mailFatal, boolean mailGeneral) {
  	
  	mailGeneralErrors = mailGeneral;
  	mailFatalErrors = mailFatal;
    // Null or empty input becomes an empty array, and a null sender or host becomes an empty
    // string, so construction leaves no null field for the getters and validators.
    if ( mailTo == null || mailTo.length == 0) {
      emailAddresses = new String[0];
    } else {
      emailAddresses = mailTo;
    }
  	
  	fromAddress = mailFrom == null ? "" : mailFrom;
  	smtpHost    = smtp == null ? "" : smtp;
  }

  /**
   * Runs while holding the model's lock, so listeners are called under that lock too. The event
   * carries the caller's array itself.
   */
  synchronized void viewChangedEmailAddress(String[] emails, EmailConfigView view) {
  	if ( ! StringTool.compareArrays(emails, emailAddresses, true, true)) {
  		emailAddresses = emails;
  		fireEmailConfigModelListenerModelHasChanged( new EmailConfigEvent(EMAIL_CONFIG_CHANGED, emails), view);
  	}
  }
  
  synchronized void viewChangedFromAddress(String from, EmailConfigView view) {
  	// from must not be null, since equals is called on it.
  	if ( ! from.equals(fromAddress)) {
  	  fromAddress = from;
  		fireEmailConfigModelListenerModelHasChanged( new EmailConfigEvent(FROM_CONFIG_CHANGED, from), view);
  	} 
  }
  
  synchronized void viewChangedSMTPHost(String smtp, EmailConfigView view) {
  	if ( ! smtp.equals(smtpHost)) {
  		smtpHost = smtp;
  		fireEmailConfigModelListenerModelHasChanged( new EmailConfigEvent(SMTP_CONFIG_CHANGED, smtp), view);
  	}
  }
  
  synchronized void viewChangedGeneralErrorMailStatus(boolean generalErrorStatus, EmailConfigView view) {
  	// Flag changes travel as the strings "true" or "false", which views convert back.
  	if ( generalErrorStatus != mailGeneralErrors) {
  		mailGeneralErrors = generalErrorStatus;
  		fireEmailConfigModelListenerModelHasChanged( new EmailConfigEvent(MAIL_ERROR_STATUS_CHANGED, String.valueOf(generalErrorStatus)), view);
  	}
  }
  
  synchronized void viewChangedFatalErrorMailStatus(boolean fatalErrorStatus, EmailConfigView view) {
  	if ( fatalErrorStatus != mailFatalErrors) {
  		mailFatalErrors = fatalErrorStatus;
  		fireEmailConfigModelListenerModelHasChanged( new EmailConfigEvent(MAIL_FATAL_STATUS_CHANGED, String.valueOf(fatalErrorStatus)), view);
  	}
  }
  	
  /**
   * Adds a listener that is notified of model changes.
   * @param listener
   */
  public synchronized void addEmailConfigModelListener(EmailConfigModelListener listener) {
    if (listenerList == null) {
      listenerList = new EventListenerList();
    }
    listenerList.add(EmailConfigModelListener.class, listener);
  }
  
  public synchronized void removeEmailConfigModelListener(EmailConfigModelListener listener) {
    listenerList.remove(EmailConfigModelListener.class, listener);
  }
  

  /**
   * getListenerList returns alternating class and listener entries, hence the step of two.
   * Example: entries [EmailConfigModelListener.class, viewA, EmailConfigModelListener.class,
   * viewB] with skipThisOne set to viewA notify only viewB. A null skipThisOne notifies both.
   */
  private void fireEmailConfigModelListenerModelHasChanged( EmailConfigEvent event, EmailConfigModelListener skipThisOne ) {
    if ( listenerList == null) return;
      Object[] listeners = listenerList.getListenerList();
      for ( int i = 0; i <= listeners.length-2; i+=2) {
        if ( listeners[ i ] == EmailConfigModelListener.class) {
        	// This is an identity comparison, so only the very object that reported the change is
        	// skipped.
        	if ( listeners[i + 1] != skipThisOne) {
            ((EmailConfigModelListener) listeners[ i + 1 ]).emailConfigChanged( event);
        	}
        }
      }
    
  }
  
  public boolean hasValidEmailAddresses() {
  	String anyInvalid = getInvalidEmailAddress();
  	// Relies on getInvalidEmailAddress returning an empty string when no entry fails.
  	return anyInvalid.length() == 0;
  }
  
  /**
   * 
   * @return first invalid email address (empty String if no invalid exists). Used to show a valid user Message.
   */
  public String getInvalidEmailAddress() {
  	// Entries are checked in order and the first failing one is returned. Each entry may itself
  	// hold several addresses separated by ';', which the checker tests one by one.
  	for (int i = 0; i < emailAddresses.length; i++ ) {
  		if ( ! EmailConfigUtil.checkEmailAdressSyntax(emailAddresses[i])) {
  			return emailAddresses[i];
  		}
  	}
  	return "";
  }
  
  public boolean hasValidFromAddress() {
  	return EmailConfigUtil.checkEmailAdressSyntax(fromAddress); 
  }
  
  public boolean hasValidSMTPAddress() {
  	return EmailConfigUtil.checkSMTPHostSyntax(smtpHost); 
  }

//************* Interface ************************************************************************************************************************************	
  
  /**
   * @return Returns the emailAddresses.
   */
  public String[] getEmailAddresses() {
    // Returns the stored array itself, not a copy.
    return emailAddresses;
  }
  /**
   * WARNING: Only the emailConfigpanel Object needs this method to initialize its email text field!
   * Do not use it elsewhere!
   */
  public String getEmailAddressesAsString() {
  	String result = "";
  	for (int i = 0; i < emailAddresses.length; i++ ) {
  		if ( i > 0) result = result + ",";
  		result = result + emailAddresses[i];
  	}
  	return result;
  }
  /**
   * @param emails The emailAddresses to set.
   */
  public void setEmailAddresses(String[] emails) {
  	if ( ! StringTool.compareArrays(emails, emailAddresses, true, true)) {
  		emailAddresses = emails;
  		// A null skip target means every listener, including any view, receives the new list.
  		fireEmailConfigModelListenerModelHasChanged( new EmailConfigEvent(EMAIL_CONFIG_CHANGED, emails), null);
  	}
  }
  /**
   * @return Returns the smtpHost.
   */
  public String getSmtpHost() {
    return smtpHost;
  }
  /**
   * @param smtpHost The smtpHost to set.
   */
  public void setSmtpHost(String smtpHost) {
  	// smtpHost must not be null.
  	if ( ! smtpHost.equals(this.smtpHost)) {
  		this.smtpHost = smtpHost;
  		fireEmailConfigModelListenerModelHasChanged( new EmailConfigEvent(SMTP_CONFIG_CHANGED, smtpHost), null);
  	}
  }
  /**
   * @return Returns the mailGeneralErrors.
   */
  public boolean isMailGeneralErrors() {
    return mailGeneralErrors;
  }
  /**
   * @param generalErrorStatus The mailGeneralErrors to set.
   */
  public void setMailGeneralErrors(boolean generalErrorStatus) {
  	if ( generalErrorStatus != mailGeneralErrors) {
  		mailGeneralErrors = generalErrorStatus;
  		fireEmailConfigModelListenerModelHasChanged( new EmailConfigEvent(MAIL_ERROR_STATUS_CHANGED, String.valueOf(generalErrorStatus)), null);
  	}
  }
  /**
   * @return Returns the mailFatalErrors.
   */
  public boolean isMailFatalErrors() {
    return mailFatalErrors;
  }
  /**
   * @param fatalErrorStatus The mailFatalErrors to set.
   */
  public void setMailFatalErrors(boolean fatalErrorStatus) {
  	if ( fatalErrorStatus != mailFatalErrors) {
  		mailFatalErrors = fatalErrorStatus;
  		fireEmailConfigModelListenerModelHasChanged( new EmailConfigEvent(MAIL_FATAL_STATUS_CHANGED, String.valueOf(fatalErrorStatus)), null);
  	}

  }
  /**
   * @return Returns the fromAddress.
   */
  public String getFromAddress() {
    return fromAddress;
  }
  /**
   * @param fromAddress The fromAddress to set.
   */
  public void setFromAddress(String fromAddress) {
    // Stores the value and notifies every listener, including all views, when it differs.
    if ( fromAddress == null ? this.fromAddress != null : ! fromAddress.equals(this.fromAddress)) {
      this.fromAddress = fromAddress;
      fireEmailConfigModelListenerModelHasChanged( new EmailConfigEvent(FROM_CONFIG_CHANGED, fromAddress), null);
    }
  }
}
