/*
 * Shows the license agreement in a dialog and records whether the user agreed. The constructor
 * builds the buttons, the language combo box and the dialog, and wires their listeners, but shows
 * nothing. showAboutBox fills the HTML pane from a template with translated texts, wraps it in a
 * scroll pane and shows the dialog. The agree button can only be enabled through the accept check
 * box; it sets accepted and hides the dialog, while the disagree button ends the program.
 * refreshTexts reloads every translated text in place, and release drops the references to the
 * dialog and several components once the panel is no longer used.
 */
package com.fenvonor.jiveX.client.jiveXViewer.license;

import com.fenvonor.jiveX.tools.appinfo.InfoDialog;
import com.fenvonor.jiveX.tools.appinfo.InfoDialog.ServerReleaseStatus;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.jiveX.tools.swing.combo.PopupSafeComboBox;
import com.fenvonor.jiveX.tools.swing.views.widgets.FixedHtmlEditorKit;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.version.PackageUtil;
import com.fenvonor.tools.system.browser.BrowserLauncher;
import com.fenvonor.tools.text.templates.TextTemplates;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.jar.ManifestAnalyzer;
import com.fenvonor.tools.util.jar.ManifestLocater;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.resource.UrlContents;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Graphical panel to display license information.
 */

public class LicenseBoxPanel extends JPanel implements HyperlinkListener 	
      {
        private static Logger                             logger                        = LoggerFactory.getInstance ("jx.client.license.box");
        
        private JEditorPane                               licensePane;
        private final JFrame                              owner;
        /**
         * Holds this panel in its centre and the south panel below it; it is created in the
         * constructor, shown by showAboutBox and cleared by release.
         */
        private JDialog                                   dialog;
        /**
         * Assigned only in showAboutBox, yet read by wheelListener, so wheel scrolling depends on
         * showAboutBox having run first.
         */
        private JScrollPane                               scrollPane;
        private JButton                                   agreeButton, disagreeButton, aboutButton;
        private JCheckBox                                 acceptCheckBox;
        private JPanel                                    southPanel;
        private JComboBox                               languageBox;
        private JLabel                                    languageLabel;
        
        private JPanel                                     buttonPanel                          =     new JPanel ();
        
        /**
         * Set to true only by the agree button and to false by the disagree button; read it after
         * the dialog is hidden to learn the user's choice.
         */
        public boolean                                    accepted                             =     false;    
        /**
         * Keys for license texts
         */
        private static final String[]                     licenseKeys = {
           "terms_of_usage_title",
           "terms_of_usage_1",
           "terms_of_usage_2",
           "terms_of_usage_3",
           "terms_of_usage_4",
           "terms_of_usage_5",
           "terms_of_usage_6",
           "distribution_title",
           "distribution_1",
           "distribution_2",
           "distribution_3",
           "distribution_4",
           "disclaimer_title",
           "disclaimer_1",
           "disclaimer_2",
           "status_of_license_agreement" };

        /**
         * ownerFrame owns both the license dialog and the info dialog opened by the about button;
         * hasNMPLicense is only passed on to that info dialog.
         */
        public LicenseBoxPanel (final JFrame ownerFrame, final boolean hasNMPLicense)
            {
              owner = ownerFrame;
                setName ("LicenseBox");
                final ResourceActionRegistry actionManager = ResourceManager.getRegistry (ResourcePath.JIVEX_DV);

                setLayout (new CezanneBorderLayout (10, 10));

                // The pane shows HTML read-only and reports hyperlink events to hyperlinkUpdate on
                // this panel.
                licensePane = new JEditorPane ();
                licensePane.setBackground (Color.white);
                licensePane.setContentType ("text/html");
                licensePane.setEditorKit (new FixedHtmlEditorKit ()); // specify
                // fresh
                // instance
                licensePane.setEditable (false);
                licensePane.addHyperlinkListener (this);

                agreeButton = actionManager.createButton ("iagree");
                // The agree button starts disabled, and only the accept check box can enable it.
                agreeButton.setEnabled (false);
                disagreeButton = actionManager.createButton ("idisagree");
                aboutButton = actionManager.createButton ("about");

                acceptCheckBox = actionManager.createCheckBox ("userAcceptedLicense");
                acceptCheckBox.setHorizontalAlignment (SwingConstants.CENTER);
                // The listener flips the button instead of reading the check box, so both stay in
                // step only because the button starts disabled and each click flips it once;
                // changing the check box from code without firing an action event would put them
                // out of step.
                acceptCheckBox.addActionListener (new ActionListener ()
                    {
                      public void actionPerformed (ActionEvent e)
                          {
                            // Disable/enable "Agree" button.
                            agreeButton.setEnabled (!agreeButton.isEnabled ());
                          }
                    });
                agreeButton.addActionListener (new ActionListener ()
                    {
                      public void actionPerformed (ActionEvent e)
                          {

                            // The dialog is only hidden here, not disposed, so the caller can read
                            // accepted afterwards.
                            accepted = true;
                            dialog.setVisible (false);

                          }
                    });

                disagreeButton.addActionListener (new ActionListener ()
                    {
                      public void actionPerformed (ActionEvent e)
                          {
                            accepted = false;
                            dialog.setVisible (false);
                            // Declining ends the whole JVM with status 0, so the caller never
                            // receives a refusal to handle.
                            System.exit (0);
                          }
                    });
                aboutButton.addActionListener (new ActionListener ()
                    {
                      public void actionPerformed (ActionEvent e)
                          {
                            int      tabs[]   = {2,0,3};
                            try
                               {
                                 // The version table comes from the manifest found through this
                                 // class's loader by its main value.
                                 Hashtable                        iHash                = PackageUtil.createPackageInfoMapper (ManifestLocater.locateManifestThatContainsMainValue (getClass ().getClassLoader (),"iewer")); 
                                 InfoDialog                       infoDialog           = new InfoDialog(iHash, owner, true, getReleaseState());
                                 infoDialog.setIsNonMedicalProduct (hasNMPLicense);
                                 infoDialog.makeBasicDialog (tabs);
                                 infoDialog.showInfoDialog ();
                                 infoDialog.dispose ();
                               }
                            catch (Exception e2)
                            {
                              // Any failure while building or showing the info dialog is only
                              // logged; the license dialog stays open.
                              logger.error ("about failed:" + e2, e2);
                            }
                          }
                    });

                languageBox      =  new PopupSafeComboBox ();
                languageBox.setRenderer (new DefaultListCellRenderer ()
                {

                  public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
                  {
                    // Shows each Locale in its own language, e.g. German as "Deutsch" and French
                    // as "français", so users can find theirs; other values are shown unchanged.
                    if (value instanceof Locale)
                    {
                      Locale locale     = (Locale) value;
                      value = locale.getDisplayName (locale);
                    }
                    return super.getListCellRendererComponent (list, value, index, isSelected, cellHasFocus);
                  }

                });

                // Adds every supported locale in the selector's order and selects the one equal to
                // the current locale; if none matches, the box keeps the selection it made on its
                // own. No selection listener is attached here; getLanguageBox hands the box out
                // for that.
                Locale selected = LocaleSelector.getLocaleSelector ().getSelectedLocale ();
                {
                  Iterator<Locale> localeIt = LocaleSelector.getLocaleSelector ().getSupportedLocales ();
                  while (localeIt.hasNext ())
                  {
                    Locale locale = localeIt.next ();
                    languageBox.addItem (locale);
                    if (selected.equals (locale))
                      languageBox.setSelectedItem (locale);
                  }
                }

                buttonPanel.setLayout (new CezanneMigLayout ("fillx, insets 2 0 10 0"));

                // The about, agree and disagree buttons share one size group, so they get the same
                // width.
                buttonPanel.add (aboutButton, "align left, gapleft 30, sizegroup button");
                languageLabel = new JLabel (actionManager.getText ("language"));
                buttonPanel.add (languageLabel, "align right");
                buttonPanel.add (languageBox, "align left");
                buttonPanel.add (agreeButton, "align right, sizegroup button");
                buttonPanel.add (disagreeButton, "align left, sizegroup button");

                // The check box sits above the button row, and both sit below the license text.
                southPanel = new JPanel (new CezanneBorderLayout ());
                southPanel.add (acceptCheckBox, "North");
                southPanel.add (buttonPanel, "South");

                // this dialog gets shown by showAboutBox

                dialog = new ScalingDialog (ownerFrame, actionManager.getText ("licensetitle"), true);
                ComponentNames.nameComponent (dialog, "LicenseBox");

                // The dialog's content is this panel in the centre, filled later by showAboutBox,
                // and the south panel beneath it.
                dialog.getContentPane ().setLayout (new CezanneBorderLayout ());
                dialog.getContentPane ().add (this, "Center");
                dialog.getContentPane ().add (southPanel, "South");
                // Preferred and maximum size are both 760 by 470 pixels, and the dialog is placed
                // 20 pixels from the left and 100 from the top.
                dialog.setPreferredSize (new Dimension (760, 470));
                dialog.setMaximumSize (new Dimension (760, 470));
                
                dialog.setLocation (20, 100);

                // Wheel turns over the text pane go to wheelListener below.
                licensePane.addMouseWheelListener (wheelListener);
            }

        /**
         * @return the release state of the running version
         */
        protected ServerReleaseStatus getReleaseState ()
            {
              // Maps the manifest's release flag to the status that the about button's info dialog
              // displays.
              if (ManifestAnalyzer.isReleasedVersion ())
                  return (ServerReleaseStatus.RELEASED);
              else
                  return (ServerReleaseStatus.NOT_RELEASED);
            }

        /**
         * @return the languageBox
         */
        public JComboBox getLanguageBox ()
            {
              // The box is exposed so that callers can react to a language choice.
              return languageBox;
            }

        /**
         * Show AboutBox.
         */
        public void showAboutBox ()
            {
              try
              {
                // Off the event dispatch thread, the method re-runs itself there through
                // invokeAndWait and returns, so all Swing work happens on that thread and the
                // calling thread waits until it finishes.
                if (!SwingUtilities.isEventDispatchThread ())
                {
                  SwingUtilities.invokeAndWait (new Runnable ()
                    {
                      public void run ()
                      {
                        showAboutBox ();
                      }
                    });
                  return;
                }

                try
                  {

                    loadLicenseText (licensePane);
                    // When the pane tracks the viewport width, its preferred viewport size becomes
                    // this panel's minimum size.
                    if (licensePane.getScrollableTracksViewportWidth ())
                        setMinimumSize (licensePane.getPreferredScrollableViewportSize ());
                  }
                catch (Exception e)
                  {
                    throw e;
                  }
                // Blank labels pad the top and both sides; the dialog's south panel supplies the
                // bottom.
                add ("North", new JLabel ("    "));
                add ("East", new JLabel ("    "));
                add ("West", new JLabel ("    "));

                // The vertical bar is always shown and there is never a horizontal bar.
                scrollPane =  new WheelScrollPane (licensePane,
                              JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                              JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                add ("Center", scrollPane);

              }
              catch (Exception e)
                {
                  // Any failure, including a license text that cannot be read, puts an error label
                  // in the centre, and the dialog is still shown below.
                  logger.error ("about failed "+e, e);
                  add ("Center", new JLabel ("error in Aboutbox!"));
                }
              // pack sizes the dialog to its contents before it is shown; a repaint is then
              // requested within 1000 ms.
              dialog.pack();
              dialog.setVisible (true);
              dialog.repaint (1000);
            }

        /**
         * Load the HTML snippet with translated license texts into editor pane.
         * 
         * @param pane
         * @throws UnsupportedEncodingException
         * @throws IOException
         */
        private void loadLicenseText (JEditorPane pane) throws UnsupportedEncodingException, IOException
            {
              final ResourceActionRegistry actionManager = ResourceManager.getRegistry (ResourcePath.JIVEX_DV);
              // The template at resource licenseHTML gets each key of licenseKeys replaced by the
              // registry's translation for the same name, so a new placeholder in the template
              // needs an entry in licenseKeys and in the texts. Read errors propagate, and both
              // callers catch them.
              URL licenseURL = actionManager.getResourceManager ().getResourceURL ("licenseHTML");
              String contents = UrlContents.readText (licenseURL);
              String newContents;
              Hashtable<String, Object> values = new Hashtable<String, Object> ();
              for (int i = 0; i < licenseKeys.length; i++)
                values.put (licenseKeys[i], actionManager.getText (licenseKeys[i]));
              newContents = TextTemplates.fill (contents, values, false);
              pane.setPage (licenseURL);
              pane.setText (newContents);
            }

        /**
         * Update this panel's language-dependant texts.
         */
        public void refreshTexts ()
            {
              // Re-reads every visible text from the registry, e.g. after the language changes; a
              // failure in the title or in the license text is logged, and the remaining texts are
              // still updated.
              final ResourceActionRegistry actionManager = ResourceManager.getRegistry (ResourcePath.JIVEX_DV);
              try
                {                  
                  dialog.setTitle (actionManager.getText ("licensetitle"));
                }
              catch (Exception e)
                {
                  // A failing setTitle only produces a warning and refreshes the look of the whole
                  // dialog.
                  logger.warn ("Insignificant UI-Error at setTitle(): " + e);
                  SwingUtilities.updateComponentTreeUI (dialog);
                }
              try
                  {
                    loadLicenseText (licensePane);
                  }
              catch (Exception e)
                  {
                    logger.error ("Error updating LicenseBox GUI", e);
                  }

              agreeButton.setText (actionManager.getText ("iagree"));
              disagreeButton.setText (actionManager.getText ("idisagree"));
              aboutButton.setText (actionManager.getText ("about"));
              languageLabel.setText (actionManager.getText ("language"));
              acceptCheckBox.setText (actionManager.getText ("userAcceptedLicense"));
              // The button row is refreshed and laid out again because the new texts can change
              // the button widths; pack then resizes the dialog to fit them.
              SwingUtilities.updateComponentTreeUI (buttonPanel);
              buttonPanel.doLayout ();
              dialog.pack ();
              SwingUtilities.updateComponentTreeUI (buttonPanel);

            }

        public void hyperlinkUpdate (HyperlinkEvent ev)
            {
              // Only a click (ACTIVATED) opens the link in the system browser; moving over a link
              // does nothing.
              if (ev.getEventType () == HyperlinkEvent.EventType.ACTIVATED)
              {
                URL url = ev.getURL ();
                BrowserLauncher.openUrl (url.toExternalForm (), null);
              }
            }

        /**
         * Drops the references so the dialog and its parts can be collected; afterwards
         * showAboutBox, refreshTexts and the agree button's listener read fields that are now
         * null, so the panel must not be used again.
         */
        public void release ()
            {
              licensePane = null;
              dialog.removeAll ();
              dialog = null;
              agreeButton = null;
              buttonPanel.removeAll ();
              buttonPanel = null;

            }

        /**
         * MouseWheelListener to handle movements of the mouse wheel in the
         * TextPane
         */

        private MouseWheelListener wheelListener = new MouseWheelListener()
            {
              // Each wheel notch moves the bar by 11 percent of its full range, truncated to an
              // int, times the rotation. With a range of 0 to 1000, one notch down adds 110 and
              // two notches up subtract 220; the scroll bar keeps the value inside its range.
              public void mouseWheelMoved (final MouseWheelEvent e)
              {
                JScrollBar scrollBar = scrollPane.getVerticalScrollBar ();
                scrollBar.setValue (scrollBar.getValue ()+ (int)((scrollBar.getMaximum () - scrollBar.getMinimum ()) * 0.11)* e.getWheelRotation ());
              }


            };

      }
