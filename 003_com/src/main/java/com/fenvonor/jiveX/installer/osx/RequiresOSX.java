/*
 * Wizard panel that shows an upgrade notice only on a Mac whose os.version is older than 10.3. On
 * other systems or on newer versions, the constructor disables it and builds no content. The
 * notice is in English unless the selected locale's language is German.
 */
package com.fenvonor.jiveX.installer.osx;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.jiveX.installer.InfoTextView;
import com.fenvonor.jiveX.installer.VisusWizardPanel;
import com.fenvonor.tools.swing.localeselect.LocaleSelector;

import java.awt.BorderLayout;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class RequiresOSX extends VisusWizardPanel
{
    /**
     * Body of the notice, set by initTexts in English or German.
     */
    String not_administrator_text;

    String panel_title_text;

    public RequiresOSX(PropertyList properties, Log errorLog)
    {
        super(properties, errorLog);
        // The panel is disabled on every non-Mac system and on Mac versions 10.3 or later; only
        // the remaining case builds texts and layout.
        if(isMac() == false) 
        {
            setEnabled(false); // doesn't matter if not a Mac
        } 
        else if(!isOlderThan(System.getProperty("os.version",""), 10, 3))
        {
            setEnabled(false);
        }
        else
        {
            initTexts();
            initGUI();
        }
    }

    // compares major and minor numerically; falls back to string comparison if unparsable
    private static boolean isOlderThan(String version, int major, int minor)
    {
        // Example: "10.2.8" splits into 10, 2 and 8; the major 10 equals 10 and the minor 2 is
        // below 3, so it is older. "10.10" gives minor 10 and is not older, although a plain
        // string comparison would rank it before "10.3". A missing minor counts as 0.
        String[] parts = version.split("\\.");
        try
        {
            int versionMajor = Integer.parseInt(parts[0].trim());
            int versionMinor = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
            return versionMajor < major || (versionMajor == major && versionMinor < minor);
        }
        catch(NumberFormatException e)
        {
            // Reached when the major or minor part is not numeric. For example, "10.x" compares
            // after "10.3" because 'x' sorts after '3', so it is not older.
            return version.compareTo(major + "." + minor) < 0;
        }
    }

    public String getName()
    {
        return "RequiresOSX";
    }

    void initGUI()
    {
        // Texts are rebuilt here, so the locale selected at this point decides the language.
        initTexts();
        setPanelTitle(panel_title_text);

        JComponent componentTextArea= new InfoTextView(not_administrator_text);
        // Empty 11-pixel border on all sides; the panel's colours are copied so the text view
        // blends in.
        componentTextArea.setBorder(BorderFactory.createEmptyBorder(11, 11, 11, 11));
        componentTextArea.setBackground(getBackground());
        componentTextArea.setForeground(getForeground());

        add(componentTextArea, BorderLayout.CENTER);
    }

    private void initTexts()
    {
        // Product name from the installer property packageName, or Application when it is absent.
        String applicationName= getPropertyList().getProperty("packageName", "Application");
        
        panel_title_text= "Setup Information";
        
        not_administrator_text = applicationName +  " has been developed to install on Max OS X version > 10.3." +
                                 " Please upgrade your OS.";

        Locale locale= LocaleSelector.getLocaleSelector().getSelectedLocale();
        // Only the language is compared, so any German locale, such as de_AT, selects the German
        // texts.
        if(locale.getLanguage().equals(new Locale("de", "", "").getLanguage())) 
        {
            panel_title_text=  "Setup Hinweis";
          
            not_administrator_text= applicationName + 
                                    " wurde f\u00fcr Mac OS X ab der Version 10.3 entwickelt." +
                                    " Bitte aktualisieren Sie ihr Betriebssystem bevor " +
                                    " Sie mit der Installation fortf\u00fchren.";
        }

    }

}
