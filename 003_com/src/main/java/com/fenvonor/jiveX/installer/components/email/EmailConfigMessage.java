/*
 * Static helpers that show a localized error dialog naming an invalid recipient, sender or SMTP
 * host entry. Each public method initializes the resources, looks up the label for its field type
 * and hands it to showWrongAddressMessage, which fills in the message template and shows it.
 */
package com.fenvonor.jiveX.installer.components.email;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.swing.VisusJOptionPane;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Component;

import javax.swing.JOptionPane;

public class EmailConfigMessage {

  private static EmailConfigMessage theInstance;

  private static ResourceInterface resourceInterface;

  /**
   * Both statics are created once, on first use. The instance only supplies the class used to
   * locate the resource bundle.
   */
  private static void initResources() {
    
  if ( theInstance == null) {
      theInstance = new EmailConfigMessage();
    }
    if ( resourceInterface == null) {
      resourceInterface = new ResourceBundleResourceImpl(theInstance.getClass(), "./resources/EmailConfigResources");
    }

  }
  
  public static void showWrongEmailMessage(Component parent, String wrongAddress) {
    initResources();
    String type = resourceInterface.getResourceString("email");
    showWrongAddressMessage(parent, type, wrongAddress);
  }
  
  public static void showWrongFromMessage(Component parent, String wrongAddress) {
    initResources();
    String type = resourceInterface.getResourceString("from");
    showWrongAddressMessage(parent, type, wrongAddress);
  }

  public static void showWrongSMTPMessage(Component parent, String wrongAddress) {
    initResources();
    String type = resourceInterface.getResourceString("smtpHost");
    showWrongAddressMessage(parent, type, wrongAddress);
  }
  
  private static void showWrongAddressMessage(Component parent, String addressType, String wrongAddress) {

    String msg = resourceInterface.getResourceString("invalidEmailAddressMessage");
    // Placeholders are replaced in turn: with a template "${type} ${address} is invalid", the
    // label Sender and the address foo yield "Sender foo is invalid".
    msg = StringTool.replaceString(msg,"${type}", addressType);
    msg = StringTool.replaceString(msg,"${address}", wrongAddress);
    
    VisusJOptionPane.showMessageDialog(parent,
			   msg,
			   resourceInterface.getResourceString("invalidEmailAddressTitle"),
			   JOptionPane.ERROR_MESSAGE);
  }
  
}
