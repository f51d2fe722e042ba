/*
 * Shows a warning dialog about a time-limited evaluation period. The constructor builds one
 * reusable dialog that holds this panel above an OK button. showMessage picks one of three HTML
 * templates from the day count, fills in localized strings, property values and the remaining
 * days, puts the result in an HTML pane and shows the dialog. hyperlinkUpdate opens links clicked
 * in that pane in the system browser. evalDays is seven unless changed, and it sets how many days
 * before expiry the message starts to appear.
 */
package com.fenvonor.jiveX.viewer.dialogs;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.views.support.ImageCachingEditorKit;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.UrlContents;
import com.fenvonor.tools.util.resource.IconResourceManager;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class TimeOutBox extends DirtyAwarePanel implements HyperlinkListener {
  
  private static Logger log = LoggerFactory.getInstance("jx.client.gui.timeoutbox");
  
  public static final int UNSET = -1;
  
  private JEditorPane messagePane;
  /**
   * Supplies the localized strings for the dialog title and template keys, and the resource
   * manager that templates and the logo icon are loaded from.
   */
  ResourceActionRegistry resources = ResourceManager.getRegistry(ResourceKey.JIVEX_DV);
  private ScalingDialog dialog;
  private JButton okButton = new JButton("  OK  ");
  private JPanel buttonPanel = new JPanel();
  /**
   * Warning threshold in days: showMessage returns without showing anything when days exceeds it.
   * setEvalDays keeps it non-negative.
   */
  private int evalDays;
  /**
   * Each key is looked up in resources and substituted into the template under the same name, so
   * templates can refer to these five localized texts.
   */
  private final static String[] resourceKeys = new String[] { "version",
      "evaluation_period_exceeds_in_days", "evaluation_period_exceeded",
      "evaluation_period_exceeds_today", "download" };
  
  
  public TimeOutBox(Frame frame){
    super();
    setLayout(new CezanneBorderLayout(10,10));
    setBackground(Color.white);
    messagePane = new JEditorPane();
    messagePane.setBackground(Color.white);
    messagePane.setContentType("text/html");
    messagePane.setEditorKit(new ImageCachingEditorKit());
    messagePane.setEditable(false);
    messagePane.addHyperlinkListener(this);
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Only hides the dialog, so a later showMessage call can show the same dialog and panel
        // again.
        dialog.setVisible(false);
      }
    });
    buttonPanel.add(okButton);
    buttonPanel.setBackground(Color.white);
    // The OK listener reads this field when clicked, so it works even though the dialog is created
    // after the listener is attached.
    dialog = new ScalingDialog(frame, resources.getString("warning") , false);
    ComponentNamer.setComponentName(this.dialog,"LicTimedOut");
    dialog.getContentPane().setLayout(new CezanneBorderLayout());
    dialog.getContentPane().add(this,"Center");
    dialog.getContentPane().add(buttonPanel, "South");

    // By default the message appears from seven days before expiry.
    evalDays = 7;

  }
  
  public void setEvalDays(int days)
  {
    // Negative values are made positive, e.g. -5 becomes 5, so the threshold never drops below
    // zero.
    if (days < 0) days *= -1; 
    evalDays = days;
  }
  
  public int getEvalDays(){return evalDays;}
  
  public void showForDays(int days) {
    showMessage(days,null);
  }
  
    
  public void showMessage(int days, com.fenvonor.tools.util.properties.PropertyProvider props) {
    try {
      // Returns before any dialog work, so nothing is shown when more than evalDays days remain,
      // e.g. days 10 with evalDays 7.
      if (days > evalDays) return;
      String defaultMessage = "";
      IconResourceManager rsbCommon = resources.getResourceManager(); 
      // Template choice: days from 1 to evalDays uses the days-left text, 0 uses the expires-today
      // text, and any negative value uses the expired text.
      if (days > 0 && days <= evalDays){
        defaultMessage = UrlContents.readText(rsbCommon.getResourceURL("evaltimeleft"));
      }
      else if (days == 0 && days <= evalDays){
        defaultMessage = UrlContents.readText(rsbCommon.getResourceURL("evaltimetoday"));
      }
      else if (days < 0) {
        defaultMessage = UrlContents.readText(rsbCommon.getResourceURL("evaltimeout"));
      }
      Hashtable<String,String> mappings = new Hashtable<String,String>();
      String key = null;
      for (int i = 0; i < resourceKeys.length; i++){
        key = resourceKeys[i];
        mappings.put(key, resources.getString(key));
      }
      // First pass replaces the localized resource keys in the chosen template.
      String message = com.fenvonor.tools.text.templates.TextTemplates.substituteKeys (
          defaultMessage, mappings, false);
      Hashtable<String, String> mappings2 = new Hashtable<String, String>();
      // The substituted count is one more than days, e.g. days 0 shows 1 and days 3 shows 4.
      mappings2.put("EVAL_DAYS_LEFT", Integer.toString(days + 1));
      // Caller properties are substituted only when given. System properties are always
      // substituted afterwards, and the day count is filled in last.
      if (props != null) {
        message = com.fenvonor.tools.util.properties.substitution.PropertySubstitution
            .substitute(message, props, false);
      }
      defaultMessage = com.fenvonor.tools.util.properties.substitution.PropertySubstitution
          .substitute(message, com.fenvonor.tools.util.properties.SystemPropertyProvider.getInstance(), false);
      String cookedMessage = com.fenvonor.tools.text.templates.TextTemplates.substitute (
          defaultMessage, mappings2);
      try {
        messagePane.setText("<html>" + cookedMessage);
        // When the pane wraps to the viewport width, its preferred viewport size becomes this
        // panel's minimum size.
        if (messagePane
            .getScrollableTracksViewportWidth()) {
          setMinimumSize(messagePane
              .getPreferredScrollableViewportSize());
        }
      } catch (Exception e) {
        throw e;
      }
      // The logo, a spacer label on the West and the message pane are added to this panel each
      // time a message is shown.
      JPanel logoPanel = new JPanel(new CezanneBorderLayout());
      logoPanel.setBackground(Color.WHITE);
      logoPanel.add(new JLabel(rsbCommon.getIcon("visus")),"North");
      this.add(logoPanel,"North");
      this.add(new JLabel("   "),"West");
      this.add(messagePane,"Center");
    }
    catch (Exception ex) {
      log.error("failed:" + ex, ex);
      add("Center",
          new JLabel("error in Time-Outbox:" + ex));
    }
    // Fixed 600 by 400 size at a fixed screen position, and the user cannot resize it.
    dialog.setPreferredSize(new Dimension(600,400));
    dialog.setMaximumSize(new Dimension(600, 400));
    dialog.setLocation(170,50);
    dialog.pack();
    dialog.setResizable(false);
    dialog.setVisible(true);
  }

  public void hyperlinkUpdate(HyperlinkEvent evt) {
    // Only clicks (ACTIVATED) open the link; hover enter and exit events are ignored.
    if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      
      com.fenvonor.tools.system.browser.BrowserLauncher.openUrl(evt.getURL().toExternalForm(),null);
    }
  }

}
