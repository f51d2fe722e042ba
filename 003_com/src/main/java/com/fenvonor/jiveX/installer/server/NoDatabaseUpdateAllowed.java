/*
 * Stops the setup when the user chose to keep the previous database but the table update is
 * flagged impossible. In that case setActive reveals the message and the panel stays, because Next
 * is never enabled, leaving cancel as the way out. Otherwise the panel is skipped in the direction
 * of travel. The headline and text are built in the constructor with their foreground set to the
 * background colour, so they stay invisible until setPanelVisible switches them to the panel's
 * foreground.
 */
package com.fenvonor.jiveX.installer.server;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.InfoTextView;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Shown when the previous database is to be kept but cannot be updated.
 */
public class NoDatabaseUpdateAllowed extends VisusWizardPanel implements JiveXCSRegistryNames {    

    private String panel_title_text;
    String applicationName = "";
    JLabel labelHeadline = null;
    JComponent componentTextArea = null;
    boolean created = false;

    String no_update_allowed_text;
    
    public NoDatabaseUpdateAllowed(PropertyList pl, Log el) {
        super( pl, el );
        initTexts();
        initGUI();

    }

    public String getName() { return "NoDatabaseUpdateAllowed"; }

    void initGUI() {
        initTexts();
        setLayout( new BorderLayout( 11, 11 ) );
        labelHeadline = new JLabel( panel_title_text, JLabel.CENTER );
        labelHeadline.setFont(new Font("BigFont", Font.BOLD, 14) );
        labelHeadline.setBorder( BorderFactory.createEmptyBorder(11, 0, 0, 0) );
        labelHeadline.setBackground( getBackground() );
        // The foreground is set to the background colour so the headline stays invisible until
        // setPanelVisible runs.
        labelHeadline.setForeground( getBackground() );
        add( labelHeadline, BorderLayout.NORTH );
        componentTextArea = new InfoTextView( no_update_allowed_text );
        componentTextArea.setBorder( BorderFactory.createEmptyBorder(11, 11, 11, 11) );
        componentTextArea.setBackground( getBackground() );
        // Hidden in the same way as the headline until the panel is actually shown.
        componentTextArea.setForeground( getBackground() );
        add( componentTextArea, BorderLayout.CENTER );

    }

    void setPanelVisible() {
        // Shows the text by giving both components the panel's foreground colour and revalidating
        // them.
        componentTextArea.setForeground( getForeground() );
        componentTextArea.revalidate();
        labelHeadline.setForeground( getForeground() );
        labelHeadline.revalidate();
    }

    public void setActive() {

        // Both properties default to false, so if either is missing the panel passes through.
        boolean tableUpdateImpossible = getPropertyList().getBooleanProperty( "com.fenvonor.jivex.server.tableupdateimpossible", false );
        boolean userWantsToKeepDatabase = getPropertyList().getBooleanProperty( "com.fenvonor.install.copypreviousdatabase", false );

        if ( userWantsToKeepDatabase && tableUpdateImpossible  ) {
            if ( ! created ) {
                created = true;
            }
            setPanelVisible();
        } else {
            if ( movedBackwards() ) {
                showPreviousPanel();
            } else {
                showNextPanel();
            }
        }
    }


    public boolean isNextButtonEnabled() {
        // Next is never enabled, so the user cannot continue past this panel.
        return false;
    }

    private void initTexts() {
        // Falls back to the field's current value when the packageName property is absent.
        applicationName = getPropertyList().getProperty( "packageName", applicationName );

        panel_title_text = "Update Installation not allowed";
        no_update_allowed_text = "Updating " + applicationName + " from version 3.4 to 3.6 is not allowed. Please obtain and" + 
                " install version 3.5 first, then update to 3.6. Press cancel" + 
                " to exit the setup program.";
        
        // switch to localized texts?
        Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
        // Only the language is compared, so any German locale gets the German texts.
        if ( locale.getLanguage().equals( new Locale("de","","").getLanguage() ) ) {
            panel_title_text = "Update nicht möglich";
            no_update_allowed_text = "Das direkte Update von " + applicationName + " Version 3.4 nach 3.6 ist leider nicht" +
                " möglich. Bitte installieren Sie zunächst Version 3.5," + 
                " anschliessend ein Update auf Version 3.6.";
        }
    }

}
