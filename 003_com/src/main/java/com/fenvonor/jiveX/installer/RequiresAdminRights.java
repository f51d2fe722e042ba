/*
 * A wizard panel that stops the installation when the process lacks administrator or superuser
 * rights. When it becomes active with sufficient rights it passes straight on in the direction the
 * user was moving. Without them it either reveals a warning text or, in a silent install, logs
 * that text and aborts. The label and text view are built at construction with their foreground
 * set to the background colour, so nothing is readable until setPanelVisible restores the normal
 * colour. Texts are English by default and are replaced with German ones when the selected
 * locale's language is German.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.server.JiveXCSRegistryNames;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Shown when the user has no administration rights to run this installer.
 */
public class RequiresAdminRights extends VisusWizardPanel implements JiveXCSRegistryNames
{
    
    private String panel_title_text;
    
    /**
     * Fallback used when the property list has no "packageName", so the message then names no
     * application.
     */
    String applicationName = "";

    JLabel labelHeadline = null;
    
    InfoTextView componentTextArea = null;
    boolean created = false;
    
    /** warning to show if not admin rights */
    String not_administrator_text;

    /**
     * Creates the panel texts and GUI.
     */
    public RequiresAdminRights( PropertyList propertyList, Log errorLog )
    {
        super( propertyList, errorLog );

        initTexts(); 
        
        initGUI();
    }
    
    
    /**
     * @return the name of this panel for debugging purposes.
     */
    @Override
    public String getName()
    {
        return "RequiresAdminRights";
    }


    void initGUI()
    {
        initTexts();
        
        setLayout( new BorderLayout( 11, 11 ) );
        
        labelHeadline = new JLabel( panel_title_text, JLabel.CENTER );
        labelHeadline.setFont( new Font( "BigFont", Font.BOLD, 14 ) );

        labelHeadline.setBorder( BorderFactory.createEmptyBorder( 11, 0, 0, 0 ) );

        // hidden until shown by setPanelVisible()
        labelHeadline.setBackground( getBackground() );
        // Foreground equal to the background keeps the headline unreadable while the panel is laid
        // out but before setActive decides it must be shown.
        labelHeadline.setForeground( getBackground() );
        add( labelHeadline, BorderLayout.NORTH );

        componentTextArea = new InfoTextView( not_administrator_text );
        componentTextArea.setBorder( BorderFactory.createEmptyBorder( 11, 11, 11, 11 ) );

        componentTextArea.setBackground( getBackground() );
        // Same trick as for the headline; the warning text stays unreadable until setPanelVisible
        // runs.
        componentTextArea.setForeground( getBackground() );
        
        add( componentTextArea, BorderLayout.CENTER );
    }

    
    void setPanelVisible()
    {
        // Switching to the panel's own foreground makes both components readable; revalidate asks
        // Swing to lay them out again.
        componentTextArea.setForeground( getForeground() );
        componentTextArea.revalidate();
        labelHeadline.setForeground( getForeground() );
        labelHeadline.revalidate();
    }


    /**
     * This routine is called by Framework unter the following circumstances :<ul>
     * <li>a) by manual list selection of this panel
     * <li>b) as a result of pushing "next" when the previous panel returned true at isNextButtonEnabled 
     * <li>c) as a result of pushing "previous" when the next panel returned true at isPreviousButton enabled
     * </ul>
     */
    @Override
    public void setActive( boolean active )
    {
        try
        {
            if ( active )
            {
                // With sufficient rights this panel is invisible in practice: it forwards in the
                // same direction the user came from, so going back does not land here again.
                if ( hasAdministratorPrivilegs() )
                {
                    if ( movedBackwards())
                        showPreviousPanel();
                    else
                        showNextPanel();
                }
                else
                {
                    if ( !created )
                    {
                        created = true;
                    }
                    
                    // A silent install has no one to read the panel, so the warning goes to the
                    // error log and the installation is aborted.
                    if ( isSilentInstall() )
                    {
                        error( componentTextArea.getText() );
                        abort();
                    }
                    else
                    {
                        setPanelVisible();
                    }
                }
            }
        }
        catch ( Exception exc )
        {
            // should never be called. 
            error( exc );
        }
        finally
        {
            //...output the created logger content.
            endErrorLog();
        }
    }


    /**
     * Overwritten isNextButtonEnabled() method to disable the Next button.
     * 
     * @return boolean false 
     */
    @Override
    public boolean isNextButtonEnabled()
    {
        // Next stays disabled, so without sufficient rights the user cannot move past this panel.
        return false;
    }
    
    
    private void initTexts()
    {
        this.applicationName = getPropertyList().getProperty( "packageName", applicationName );
        // Windows NT systems ask for administrator rights and all others for superuser rights; the
        // same choice is repeated in German below.
        String rightName = isWindowsNT() ? "administrator" : "superuser";
        panel_title_text = "Setup Information";
        this.not_administrator_text = "You need " + rightName + " rights "
                + "to install or uninstall " + applicationName + "."
                + " Please restart this program with " + rightName + " rights.";
        // On macOS the message adds a hint to start the setup with sudo from a shell.
        if ( isMacOsX() )            
            not_administrator_text += " (You might open a new command shell and enter "
                    + " sudo <programname> to execute this setup.)";

        // -----------------------------------------------------------------------------------
        // abbreviatations
        final String APPLICATION = applicationName;
        Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
        // Only the language code is compared, so any German locale variant (for example Austrian
        // or Swiss German) gets the German texts.
        final boolean GERMAN_ADMIN = locale.getLanguage().equals( new Locale( "de", "", "" ).getLanguage() );
        // -----------------------------------------------------------------------------------
        if ( GERMAN_ADMIN )
        {
            rightName = isWindowsNT() ? "Administrator" : "Superuser";
            panel_title_text = "Setup Hinweis";
            String statement_1 = "Zum installieren und deinstallieren von ";
            String statement_2 = " benötigen Sie ";
            String statement_4 = "- Rechte.";
            String statement_5 = " Bitte starten Sie dieses Programm erneut mit ";
            String statement_7 = "- Rechten.";
            // For example, on Windows NT with application "JiveX" this yields "Zum installieren
            // und deinstallieren von JiveX benötigen Sie Administrator- Rechte. Bitte starten Sie
            // dieses Programm erneut mit Administrator- Rechten."
            this.not_administrator_text = statement_1 + APPLICATION + statement_2
                    + rightName + statement_4 + statement_5
                    + rightName + statement_7;
            if ( isMacOsX() )
            {
                String statement_8 = " Starten Sie hierzu zum Beispiel eine neue Shell und geben";
                String statement_9 = " sudo <Programmname> ein.";
                this.not_administrator_text += statement_8 + statement_9;
            }
        }

    }
        
}
