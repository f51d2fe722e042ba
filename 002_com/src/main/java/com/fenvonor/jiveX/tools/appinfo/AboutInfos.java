/*
 * Builds the product-information views for the about dialog: a scrollable HTML pane that delegates
 * to AboutInfosPane, and a plain-text pane filled from the appInfoText resource. The text version
 * reads its resource line by line. It first fills ${key} placeholders from the localized strings
 * listed in AboutInfosPane.LANG_PROPERTIES_TO_REPLACE, then substitutes global properties, so both
 * views share one key list.
 */
package com.fenvonor.jiveX.tools.appinfo;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusMouseWheelScrollPane;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.util.props.GlobalProperties;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.text.replacer.StringReplacer;
import com.fenvonor.tools.util.props.util.PropertyReplacer;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class AboutInfos
{    
    /**
     * Uses the same logger category as AboutInfosPane.
     */
    private static Logger logger   = LoggerFactory.getInstance("jx.client.about");
    
    
    /**
     * Wraps a newly built AboutInfosPane in a scroll pane that shows a vertical bar only when the
     * content is taller than the view. isNonMedicalProduct is passed on as the pane's showNMPInfos
     * flag.
     */
    public static JScrollPane getProductInfosPanel(final boolean show_CE_Icon, final InfoDialog.ServerReleaseStatus serverReleaseStatus, boolean isNonMedicalProduct)
    {
        AboutInfosPane view =  new AboutInfosPane(show_CE_Icon, serverReleaseStatus, isNonMedicalProduct);
        VisusMouseWheelScrollPane scrollPane = new VisusMouseWheelScrollPane(view);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    	return scrollPane;
    }

    
    /**
     * Returns a read-only plain-text pane. On an IOException the error is logged and the pane is
     * returned empty instead of the exception propagating.
     */
    public static JTextPane getProductInfosText()
    {
        Resources resources = ResourceManager.getResources(ModelViewAccessGroups.APPLICATION_INFO);
	    final JTextPane prodInfosText = new JTextPane();
	    prodInfosText.setContentType("text/plain"); //$NON-NLS-1$
	    GuiTestID.setJTextComponentID(prodInfosText, "ProductInfosPane");
	    prodInfosText.setEditable(false);
	    
        final URL resource = InfosReader.getHtmlResourceURL(resources, "appInfoText");
        try
        {
            BufferedReader br = null;
            String infoText="";
            
            try 
            {
                InputStream in = resource.openStream( );
                br = new BufferedReader(new InputStreamReader(in));
                
                String text = "";
                Map<String, String> replacementMap = new HashMap<>();

                for (String property_key : AboutInfosPane.LANG_PROPERTIES_TO_REPLACE)
                {
                    replacementMap.put( property_key, resources.getResourceString(property_key) );
                }
                while ((text = br.readLine()) != null) 
                {
                    // Placeholders have the form ${key}, e.g. ${version} becomes the localized
                    // "version" string. Global properties are substituted afterwards, so they are
                    // also applied to text that was inserted from the localized strings.
                    text = StringReplacer.replaceMap(text, replacementMap, false, "${", "}", null, false);
                    text = PropertyReplacer.substitute(text, GlobalProperties.getInstance());
                    // readLine strips line endings, so each line gets a newline back; one more
                    // newline is appended when the text is set.
                    infoText = infoText + text + "\n"; //$NON-NLS-1$
                }
            } 
            finally 
            {
                // br stays null if openStream throws, hence the guard. Closing the reader also
                // closes the underlying stream.
                if (br != null) 
                {
                    br.close();
                }
            }
            
            prodInfosText.setText(infoText + "\n"); //$NON-NLS-1$    
        } catch (IOException e) 
        {
            logger.error("Error by reading data from file:" + e, e); //$NON-NLS-1$
        }         
        
        return prodInfosText;
    }

}
