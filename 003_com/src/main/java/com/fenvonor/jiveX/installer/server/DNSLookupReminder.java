/*
 * A wizard panel that reminds the user to have a working DNS or WINS name server, or else to
 * configure the product by IP address. The headline and message are created with their text drawn
 * in the panel's background colour, so they are invisible until setActive(true) switches them to
 * the panel's foreground colour. The texts are built once in the constructor from the package name
 * and version in the property list and from the selected locale. German gets a full translation,
 * while the other listed languages keep the English message.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Reminder that a working DNS or WINS configuration is recommended.
 */
public class DNSLookupReminder extends VisusWizardPanel{
	
  public String getName(){
    return "DNSLookupReminder";
  }

  /*
   * Initialization
   */

  public DNSLookupReminder( PropertyList configurationPropertyList,
                     Log errorLog) {
    super(configurationPropertyList, errorLog);

    initializeTexts();
    
	  // The 11-pixel gaps space the headline, the message and the empty side panels apart.
	  setLayout(new BorderLayout(11, 11));

  	//	initialize head line
    labelHeadline = new JLabel(jExpressLabelText, SwingConstants.CENTER);
    labelHeadline.setFont(new Font("BigFont", Font.BOLD, 14));
    // The headline is hidden by colour rather than by visibility, so it already takes up its space
    // in the layout before it is revealed.
    labelHeadline.setForeground(getBackground()); // hide head line

    JPanel p = new JPanel();
    p.setLayout(new BorderLayout(11, 11));
    // An empty panel above the headline adds a top margin.
    p.add(new JPanel(), BorderLayout.NORTH);
    p.add(labelHeadline, BorderLayout.CENTER);
    
    add(p, BorderLayout.NORTH);

    // show reminder
    textArea = new JTextArea(dnsReminderMsg);
    textArea.setEditable(false);
	  textArea.setBackground(getBackground());
	  // As with the headline, the reminder is invisible until showInstallationMessage gives it the
	  // panel's foreground colour.
	  textArea.setForeground(getBackground()); // hide reminder
	  
    textArea.setFont( getFont() );
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);

	  add(textArea, BorderLayout.CENTER);
	  
	  add(new JPanel(), BorderLayout.WEST); // width border
	  add(new JPanel(), BorderLayout.EAST); // width border
  }

 
  private void initializeTexts(){
	  Properties props = getPropertyList();
    // If packageName or packageVersion is missing from the property list, the defaults give "JiveX
    // 3.0.0" in the message.
    String packageName = props.getProperty("packageName", "JiveX"); // dflt JiveX
    String packageVersion = props.getProperty("packageVersion", "3.0.0"); // dflt 3.0.0
    String par_AppNameAndVersion = packageName + " " + packageVersion; 

    jExpressLabelText = "Information";
	  dnsReminderMsg = "To ensure a fast and reliable communication with " +
                 par_AppNameAndVersion +
                 " a working name server (DNS, WINS)" +
                 " should be part of your network. If no name server" +
                 " is present please make sure to configure " +
                 par_AppNameAndVersion + 
                 " using IP addresses only.";

    //	are at german localization?
    Locale l = LocaleSelector.getLocaleSelector().getSelectedLocale();
    // Only German replaces the message text. Spanish, French, Italian, Dutch, Portuguese and any
    // other language keep the English message, and the listed ones set the headline to the same
    // "Information" it already has.
    if( l.getLanguage().equals( new Locale("de", "", "").getLanguage() ) ){

      jExpressLabelText = "Hinweis";
      dnsReminderMsg = "Um eine möglichst schnelle Kommunikation mit " + 
                   par_AppNameAndVersion + " gewährleisten zu können, sollte im Netzwerk ein" + 
                   " zentral verwalteter, funktionsfähiger Name Server" +
                   " (DNS, WINS) vorhanden sein.\n" +
                   "Ist dies nicht der Fall, so konfigurieren Sie " +
                   par_AppNameAndVersion + " bitte unter Verwendung von IP-Adressen.";


    }else if( l.getLanguage().equals( new Locale("es", "", "").getLanguage() ) ){
      //	spanish locale
      jExpressLabelText = "Information";
    }else if( l.getLanguage().equals( new Locale("fr", "", "").getLanguage() ) ){
      //	french locale
      jExpressLabelText = "Information";
    }else if( l.getLanguage().equals( new Locale("it", "", "").getLanguage() ) ){
      // italian locale
      jExpressLabelText = "Information";
    }else if( l.getLanguage().equals( new Locale("nl", "", "").getLanguage() ) ){
      //	dutch locale
      jExpressLabelText = "Information";
    }else if( l.getLanguage().equals( new Locale("pt", "", "").getLanguage() ) ){
      //	portuguese locale
      jExpressLabelText = "Information";
    }
  }
  

  /**
   * makes the hidden head line and reminder text visible
   */
  public void showInstallationMessage() throws Exception{
    
    // Revalidating after the colour change makes the text appear at once.
    textArea.setForeground( getForeground() );
    textArea.revalidate();
    labelHeadline.setForeground( getForeground() );
    labelHeadline.revalidate();
  }

  
  /**
   * Only activation does anything here. When active is false the method returns without touching
   * the texts or the logs.
   */
  public void setActive(boolean active){
    
    if( active ){
      try{
        showInstallationMessage();
      }catch( Exception e ){
        debug("exception while displaying installation options");
        error(e);
      }finally{
        // The error and debug logs are ended on every activation, including after a failed
        // display.
        endErrorLog();
        endDebugLog();
      }
    }
  }


  // ----------------------------  data member ----------------------------------------------


  JLabel labelHeadline = null;
	JTextArea textArea = null;

  private String jExpressLabelText;
  private String dnsReminderMsg;
}
