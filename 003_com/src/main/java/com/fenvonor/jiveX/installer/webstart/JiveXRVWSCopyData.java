/*
 * Wizard step that shows a localized progress label, copies the Webstart data folder into the HTTP
 * server folder and then advances by itself. Source and destination come from the webstart home
 * and httpserver home properties. The copy is tried up to three times, and each failure is logged
 * rather than thrown. Both navigation buttons are disabled, so leaving the panel depends on
 * showNextPanel after the copy.
 */
package com.fenvonor.jiveX.installer.webstart;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.io.DirectoryCopy;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Copies the Webstart data folder into the HTTP server folder.
 */
public class JiveXRVWSCopyData extends VisusWizardPanel {
    
    private String  jExpressLabelText;

    public JiveXRVWSCopyData(PropertyList properties, Log errorLog) {
        super(properties, errorLog);
        
        setLayout( new BorderLayout() );
        
        // The text is chosen before the label is created, because the label receives it only once,
        // at construction.
        initializeTexts();
        
        JLabel notice = new JLabel( jExpressLabelText, SwingConstants.CENTER );
        Font bigger = new Font( "BigFont", Font.BOLD, 14 );      
        notice.setFont( bigger );
        add(notice );

    }

    /* (non-Javadoc)
     * @see com.valbeza.ui.WizardPanel#getName()
     */
    public String getName() {
        return "JiveXRVWSCopyData";
    }

    private void initializeTexts() {
        // English by default; replaced by German when the selected locale's language is "de",
        // whatever the country.
        jExpressLabelText = "Configuring Java(TM) Webstart Data...";
        Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
        if ( locale.getLanguage().equals( new Locale( "de", "", "" ).getLanguage() ) ) {
            jExpressLabelText = "Konfiguriere Java(TM) Webstart Data...";
        }
    }

    
    /* (non-Javadoc)
     * @see com.valbeza.ui.WizardPanel#setActiveThreadBody()
     */
    public void setActiveThreadBody() throws Exception {
        copyWebstartData();
        showNextPanel();
    }
    
    public void copyWebstartData() throws Exception {
        String sourceFolder = getPropertyList().getProperty( "com.fenvonor.install.webstart.home",  "");
        String destinationFolder = getPropertyList().getProperty( "com.fenvonor.install.httpserver.home",  "");
        
        File dest = new File(destinationFolder);
        File source = new File(sourceFolder);

        if(isDebugEnabled()) {
            debug("       source: " + source + "\n" +
                    "  destination: " + dest);
        }

        // A missing destination is created with its parents. If that fails, the error is logged
        // and the directory check below then also reports the paths as not found.
        if(!dest.exists() && !dest.mkdirs() ){
            error("Failed to create destination folder:" + dest);
        }

        if ( dest.isDirectory() && source.isDirectory() ) {
            boolean copyDirOK = false;
            // up to three attempts
            for ( int n = 0; n != 3 && !copyDirOK; n++ ) {
                try {
                    copyDirOK =
                        DirectoryCopy.copy( source, dest, true, false, false );
                    if ( !copyDirOK ) {
                        throw new IOException( "#" + n + " detected errors while copying '" + source + "' to '" + dest + "'" );

                    }
                } catch ( Exception e ) {
                    error("Excetion during the copy process of the Webstart Data", e);
                }

            }
        } else {
            error("Can't find sourcepath or destination path");
        }        
    }

    /* (non-Javadoc)
     * @see com.valbeza.JExpress.Installer.InstallerPanel#isNextButtonEnabled()
     */
    public boolean isNextButtonEnabled() {
        // Navigation is done by setActiveThreadBody, so the user cannot move away while the copy
        // runs.
        return false;
    }

    /* (non-Javadoc)
     * @see com.valbeza.JExpress.Installer.InstallerPanel#isPreviousButtonEnabled()
     */
    public boolean isPreviousButtonEnabled() {
        return false;
    }
}
