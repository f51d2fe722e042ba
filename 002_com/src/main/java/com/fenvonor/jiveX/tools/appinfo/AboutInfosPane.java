/*
 * Renders the product-information HTML shown in the about dialog. Construction fetches the
 * application-info resources and, through initialize, picks one of four HTML templates. It fills
 * the template's ${key} placeholders with localized strings and global properties, forces the
 * component's font onto FONT tags and, when a custom jar is in use, rewrites the product name and
 * strips the FDA logo. The protected hooks wrap static checks and edits so a subclass can replace
 * them. The package-private constructor skips initialize, leaving the caller to invoke it once.
 */
package com.fenvonor.jiveX.tools.appinfo;

import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusMainFrameDecoratorExclusions;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.util.props.GlobalProperties;
import com.fenvonor.tools.io.CustomFileAccess;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.util.jar.ManifestAnalyzer;
import com.fenvonor.tools.util.replacer.ProductNameReplacer;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import java.awt.Desktop;
import java.awt.Font;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;

public class AboutInfosPane extends InfoDialogTextPane
{
	/**
	 * Keys looked up in the localized resources and substituted for matching ${key} placeholders.
	 * AboutInfos uses the same list for its plain-text version.
	 */
	static final String[] LANG_PROPERTIES_TO_REPLACE = 
	{
		"product_information", //$NON-NLS-1$
		"non_medical_product_info", //$NON-NLS-1$
		"product_information_underline", //$NON-NLS-1$
		"version", //$NON-NLS-1$
		"vessel_analysis_version", //$NON-NLS-1$
		"date_of_manufacture", //$NON-NLS-1$
		"vessel_analysis_date_of_manufacture", //$NON-NLS-1$
		"manufacturer_label", //$NON-NLS-1$
		"manufacturer", //$NON-NLS-1$
		"instructions", //$NON-NLS-1$
		"jideInfo",//$NON-NLS-1$
		"trialWarning", //$NON-NLS-1$
		"medical_device", //$NON-NLS-1$
		"medical_device_reporting", //$NON-NLS-1$
		"product_description", //$NON-NLS-1$
		"product_name", //$NON-NLS-1$
		"swiss_authorised_representative", //$NON-NLS-1$
		"swiss_authorised_representative_label", //$NON-NLS-1$
		"swiss_importer", //$NON-NLS-1$	
		"swiss_importer_label", //$NON-NLS-1$
		"unique_device_identifier_label", //$NON-NLS-1$
	};
	
    /**
     * Resource access for the application-info group, fetched in each constructor. initialize
     * reads its resource interface for strings, images and templates.
     */
    private final ModelViewAccess mva;

    private final Logger logger;

    public AboutInfosPane(boolean show_CE_Icon, InfoDialog.ServerReleaseStatus serverReleaseStatus, boolean showNMPInfos)
    {
        this.mva = ResourceManager.getModelViewAccess(ModelViewAccessGroups.APPLICATION_INFO, false);
        this.logger = LoggerFactory.getInstance("jx.client.about"); //$NON-NLS-1$
        initialize(show_CE_Icon, serverReleaseStatus, showNMPInfos);
    }
    
    /**
     * Leaves the pane empty and unconfigured until initialize is called.
     */
    AboutInfosPane()
    {
        this.mva = ResourceManager.getModelViewAccess(ModelViewAccessGroups.APPLICATION_INFO, false);
        this.logger = LoggerFactory.getInstance("jx.client.about"); //$NON-NLS-1$
    }
    
    /**
     * Template choice: showNMPInfos wins over everything else. Otherwise show_CE_Icon selects the
     * CE or the trial text, and with neither flag appInfoHTML is used. For example,
     * showNMPInfos=false and show_CE_Icon=true with an unreleased build but an inactive decorator
     * still yield appInfoCEHTML.
     */
    void initialize(boolean show_CE_Icon, InfoDialog.ServerReleaseStatus serverReleaseStatus, boolean showNMPInfos)
    {
        Resources ml = this.mva.getResourceInterface();
        setContentType("text/html"); //$NON-NLS-1$
        setEditable(false);

        GuiTestID.setJTextComponentID(this, "InfoDialogProductInfosPane");
        
        Font f = this.getFont();
        try
        {
            // The document base becomes the logo image's folder, so relative image paths in the
            // HTML resolve there. A logo URL ending in /img/logo.png, for example, gives a base
            // ending in /img/.
            HTMLDocument html_doc = (HTMLDocument)getDocument();
            URL url = ml.getImageURL(AboutDialogResources.LABEL_LOGO);
            String path = url.toString();
            URL url_images = new URL(path.substring(0, path.lastIndexOf("/") + 1));
            html_doc.setBase(url_images);
        }
        catch (MalformedURLException ex)
        {
            this.logger.error("Fehler bei makeInfoPanel() " + ex, ex); //$NON-NLS-1$
        }
        
        URL resource;
        if (showNMPInfos)
        {
            resource = InfosReader.getHtmlResourceURL(ml, "appInfoNMP");
        }
        else if (show_CE_Icon)
        {
            if (isShowCEInformation(serverReleaseStatus))
            {
                resource = InfosReader.getHtmlResourceURL(ml, "appInfoCEHTML");
            }
            else
            {
                resource = InfosReader.getHtmlResourceURL(ml, "appInfoTrial");
            }
        }
        else
        {
            resource = InfosReader.getHtmlResourceURL(ml, "appInfoHTML");
        }
        
        try
        {
        	Map<String, String> replacementMap = new HashMap<>();
        	for (String property_key : LANG_PROPERTIES_TO_REPLACE)
            {
        		replacementMap.put( property_key, ml.getResourceString(property_key) );
            }
        	// The pane itself is handed to readHTMLResource. Any exception while reading or
        	// editing the HTML is logged, and the pane is left without this text.
        	String html = InfosReader.readHTMLResource(resource, replacementMap, GlobalProperties.getInstance(), this, true);   
			// Every <FONT or <font tag gets the component's font family and point size. With a
			// 12-point Dialog font, "<font color" turns into "<FONT face="Dialog"
			// style="font-size:12pt;" color". Lower-case tags come out upper-case.
			html = StringTool.replaceString(html, "<FONT ", "<FONT face=\"" + f.getFamily() + "\" style=\"font-size:" + String.valueOf(f.getSize()) + "pt;\" ");
			html = StringTool.replaceString(html, "<font ", "<FONT face=\"" + f.getFamily() + "\" style=\"font-size:" + String.valueOf(f.getSize()) + "pt;\" ");
			if (isUsedCustomJar())
			{
				html = replaceProductName(html);
				html = removeFDALogo(html);
			}
			setText("<html>" + html);

        }
        catch (Exception e)
        {
            this.logger.error("Error by reading data from file:" + e, e); //$NON-NLS-1$
        }

        // Moves the caret to the start so an enclosing scroll pane shows the top of the text.
        setCaretPosition(0);
        
        // Only ACTIVATED events are handled, so hover enter and exit events are ignored. Where
        // Desktop is unsupported, a click does nothing. Browser failures are printed to standard
        // error, not sent to the logger.
        addHyperlinkListener(new HyperlinkListener()
        {
          @Override
		public void hyperlinkUpdate(HyperlinkEvent e) {
              if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      			// open activated links in the system browser
      			if ((Desktop.isDesktopSupported())) 
      			{
      				try 
      				{
      					Desktop.getDesktop().browse(e.getURL().toURI());
      				}
      				catch (Exception ex) 
      				{
      					ex.printStackTrace();
      				}
      			}
              }
          }
        });
    }

    /**
     * These three hooks delegate to static helpers. Overriding them changes the custom-jar branch
     * of initialize.
     */
    protected String removeFDALogo(String html) 
    {
    	return CustomFileAccess.removeFDALogo(html);
    }

    protected String replaceProductName(String html) 
    {
    	return ProductNameReplacer.getInstance().replaceProductName(html);
    }

    protected boolean isUsedCustomJar() 
    {
    	return CustomFileAccess.isUseCustomJar();
    }

    /**
     * CE information is shown when the build is a released version and the server status is
     * RELEASED or UNKNOWN, or whenever the trial-warning decorator is inactive. For example, an
     * unreleased build with an active decorator gives false, which selects the trial template. The
     * warning is logged whenever the decorator is off, even if the release check alone would pass.
     */
    private boolean isShowCEInformation(InfoDialog.ServerReleaseStatus serverReleaseStatus)
    {
        final boolean isReleasedVersion = isManifestAnalyzerReleasedVersion() && (serverReleaseStatus.equals(InfoDialog.ServerReleaseStatus.RELEASED) || serverReleaseStatus.equals(InfoDialog.ServerReleaseStatus.UNKNOWN)); 
        final boolean isTrialWarningActive = isDecoratorActivated();
        
        if (!isTrialWarningActive)
        {
            this.logger.warn("Display of CE logo in about dialog is activated.");
        
        }
        return (isReleasedVersion || !isTrialWarningActive) ;
    }

    /**
     * initialize treats an active main-frame decorator as the trial warning being on.
     */
    protected boolean isDecoratorActivated()
    {
    	return VisusMainFrameDecoratorExclusions.getInstance().isDecoratorActivated();
	}

	/**
	 * Release state of the running build as reported by ManifestAnalyzer.
	 */
	protected boolean isManifestAnalyzerReleasedVersion()
	{
		return ManifestAnalyzer.isReleasedVersion();
	}
}
