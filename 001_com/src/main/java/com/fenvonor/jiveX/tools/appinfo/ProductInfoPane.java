/*
 * Builds a read-only HTML pane with product information: loadContent picks one of four HTML
 * templates, fills it with resource strings for a fixed key list, writes the pane's font into FONT
 * tags and adds a listener that opens clicked links in the desktop browser. The public constructor
 * loads content at once, while the package-private one leaves the pane empty until loadContent is
 * called. The protected hooks wrap static library calls so they can be overridden.
 */
package com.fenvonor.jiveX.tools.appinfo;

import com.fenvonor.jiveX.tools.appinfo.InfoDialog.ReleaseStatus;
import com.fenvonor.jiveX.tools.swing.DecoratorExclusions;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.CustomFileAccess;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.productname.ProductNameResolver;
import com.fenvonor.tools.util.property.ConfigStore;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.jar.ManifestAnalyzer;

import java.awt.Desktop;
import java.awt.Font;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;

/**
 * HTML pane showing the product information.
 */
public class ProductInfoPane extends StyledTextPane
{
	/**
	 * Each key is looked up in the resource manager, and its string is passed to the template as a
	 * property under the same name.
	 */
	final static String[] infoKeys = { "product_information", "non_medical_product_info",
			"product_information_underline", "version", "vessel_analysis_version",
			"date_of_manufacture", "vessel_analysis_date_of_manufacture", "manufacturer_label", "manufacturer",
			"instructions", "jideInfo", "trialWarning", "medical_device", "medical_device_reporting",
			"product_description", "product_name", "swiss_authorised_representative", "swiss_importer", "unique_device_identifier_label"};
	
	private final ResourceActionRegistry resources;
	private final Logger        logger;

	/**
	 * 
	 * @param makeInfo
	 * @param releaseStatus 
	 * @param nonMedicalProduct 
	 */
	public ProductInfoPane(boolean makeInfo, ReleaseStatus releaseStatus, boolean nonMedicalProduct)
	{
		this.resources = ResourceManager.getRegistry(ResourcePath.APPLICATION_INFO, false);
		this.logger = LoggerFactory.getInstance("jx.client.about");

		loadContent(makeInfo, releaseStatus, nonMedicalProduct);
	}

	/**
	 * Sets up the registry and logger but loads no content; loadContent must be called before the
	 * pane shows anything.
	 */
	ProductInfoPane()
	{
		this.resources = ResourceManager.getRegistry(ResourcePath.APPLICATION_INFO, false);
		this.logger = LoggerFactory.getInstance("jx.client.about");
	}

	void loadContent(boolean makeInfo, ReleaseStatus releaseStatus, boolean nonMedicalProduct)
	{
		IconResourceManager icons = resources.getResourceManager();

		setContentType("text/html");
		this.setEditable(false);
		ComponentNames.nameComponent(this, "InfoDialogProductInfosPane");
		Font font = this.getFont();
		try
		{
			HTMLDocument html = (HTMLDocument)this.getDocument();
			// set base to get image from html
			String ref = icons.getPrimaryIconURL("ABOUT_DIALOG.LABEL.LOGO").toString();
			// The base is the logo URL cut just after its last slash, so relative image paths in
			// the template resolve against the logo's folder; for example, ".../images/logo.png"
			// gives ".../images/".
			html.setBase(new URL(ref.substring(0, ref.lastIndexOf("/") + 1)));
		}
		catch(MalformedURLException e)
		{
			logger.error("Fehler bei makeInfoPanel() " + e, e);
		}
		URL url;
		// The checks run in order: nonMedicalProduct wins over everything, then makeInfo false
		// selects the plain template, and only then does shouldShowCeLogo choose between the CE
		// and trial templates.
		if (nonMedicalProduct)
		{
			url = HtmlTemplateReader.getResourceUrl(icons, "appInfoNMP");
		}
		else if (!makeInfo)
		{
			url = HtmlTemplateReader.getResourceUrl(icons, "appInfoHTML");
		}
		else if (shouldShowCeLogo(releaseStatus))
		{
			url = HtmlTemplateReader.getResourceUrl(icons, "appInfoCEHTML");
		}
		else
		{ 
			url = HtmlTemplateReader.getResourceUrl(icons, "appInfoTrial");
		}
		
		try
		{
			Map<String, String> properties = new HashMap<String, String>();

			for (String key : infoKeys)
			{
				properties.put(key, icons.getResourceString(key));
			}
			
			String text = HtmlTemplateReader.readHtmlForComponent(url, properties, ConfigStore.getInstance(), this, true);

			// Upper- and lower-case opening tags both get the pane font's family and point size,
			// and lower-case tags come out upper case; with Dialog at 12 pt, "<font " becomes
			// "<FONT face=\"Dialog\" style=\"font-size:12pt;\" ".
			text = StringTool.replaceString(text, "<FONT ", "<FONT face=\""+font.getFamily()+"\" style=\"font-size:"+font.getSize()+"pt;\" ");
			text = StringTool.replaceString(text, "<font ", "<FONT face=\""+font.getFamily()+"\" style=\"font-size:"+font.getSize()+"pt;\" ");

			// The product name is applied first and the FDA logo removed second, and only when a
			// custom jar is in use.
			if (isCustomJarEnabled())
			{
				text = filterText(text);
				text = removeLogo(text);
			}
			
			// If reading or filling the template throws, the error is logged and setText is
			// skipped, so the pane keeps its previous text.
			this.setText("<html>" + text);
		}
		catch (Exception e)
		{
			logger.error("Error by reading data from file:" + e, e);
		}
		// Moving the caret to 0 scrolls the pane to the top of the document.
		this.setCaretPosition(0);

		/**
		 * add hyperlinks listener
		 */
		this.addHyperlinkListener(new HyperlinkListener()
		{
			public void hyperlinkUpdate(HyperlinkEvent e)
			{
				// Only ACTIVATED events open a link, so hovering over a link does nothing.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED &&
					Desktop.isDesktopSupported())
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

		});
	}

	/**
	 * Removes the FDA logo from the given text.
	 */
	protected String removeLogo(String text)
	{
		return CustomFileAccess.removeFDALogo(text);
	}

	/**
	 * Applies the product name to the given text.
	 */
    protected String filterText(String text)
	{
		return ProductNameResolver.getInstance().applyProductName(text);
	}
    
    /**
     * Whether a custom jar is in use.
     */
    protected boolean isCustomJarEnabled()
    {
		return CustomFileAccess.isUseCustomJar();
	}

	/**
	 * The CE template is used for a released version whose status is RELEASED or UNKNOWN,
	 * or whenever the logo is not allowed.
	 * 
	 * @return <code>true</code> if the CE logo shall be shown, <code>false</code> if not
	 */
	private boolean shouldShowCeLogo(ReleaseStatus releaseStatus)
    {
		// For a released manifest with status RELEASED or UNKNOWN this is true; NOT_RELEASED or an
		// unreleased manifest makes it false.
		boolean relevantForCeLogo = isReleased() && (releaseStatus.equals(ReleaseStatus.RELEASED) || releaseStatus.equals(ReleaseStatus.UNKNOWN)) ;
		boolean logoAllowed = isLogoAllowed();
		
		if (!logoAllowed)
		{
			logger.warn("Display of CE logo in about dialog is activated.");
		}
	    // The result is true when relevantForCeLogo holds or the banner is inactive; for example,
	    // NOT_RELEASED with the banner active gives false and selects the trial template.
	    return relevantForCeLogo || ! logoAllowed;
    }
	
	/**
	 * Whether the decorator banner is active.
	 * 
	 * @return
	 */
	protected boolean isLogoAllowed()
	{
		return DecoratorExclusions.getInstance().isBannerActive();
	}
	
	protected boolean isReleased()
	{
		return ManifestAnalyzer.isReleasedVersion();
	}
}
