/*
 * Renders the read-only HTML product information for the about dialog. The public constructor
 * calls buildContent. buildContent picks a template, fills it with resource strings, forces the
 * pane font onto FONT tags, and installs a HyperlinkOpener. The package-private constructor skips
 * buildContent, so its caller must invoke it. isReleased and isEditionAllowed are protected,
 * overridable checks.
 */
package com.fenvonor.jiveX.tools.appinfo;

import com.fenvonor.jiveX.tools.appinfo.InfoDialog.ServerReleaseStatus;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DecoratorExclusions;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.CustomFileAccess;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.branding.ProductNameReplacer;
import com.fenvonor.tools.util.jar.ManifestAnalyzer;
import com.fenvonor.tools.util.property.ConfigStore;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Font;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.html.HTMLDocument;

public class ProductInfoPane extends StyledTextPane {

	/**
	 * Each key is looked up as a resource string and passed under the same name as a template
	 * replacement.
	 */
	static final String[] PRODUCT_INFO_KEYS =  {    "product_information",
		"product_information_underline",
		"version",
		"vessel_analysis_version",
		"date_of_manufacture",
		"vessel_analysis_date_of_manufacture",
		"manufacturer_label",
		"manufacturer",
		"instructions",
		"jideInfo",
		"trialWarning",
	};

	private final ResourceActionRegistry resources;
	private final Logger logger;

	public ProductInfoPane(boolean productFlag, ServerReleaseStatus releaseState) {
		super();

		this.resources = ResourceManager.getActionRegistry( ResourceKey.APPLICATION_INFO, false);
		this.logger = LoggerFactory.getInstance("jx.client.about");
		buildContent(productFlag, releaseState);
	}

	ProductInfoPane() {

		this.resources = ResourceManager.getActionRegistry( ResourceKey.APPLICATION_INFO, false);
		this.logger = LoggerFactory.getInstance("jx.client.about");
	}

	void buildContent(boolean productFlag, ServerReleaseStatus releaseState) {

		Font font;
		URL url;
		Map<String, String> replacements;
		IconResourceManager resourceStrings = this.resources.getResourceManager();

		setContentType("text/html");
		setEditable(false);
		ComponentNamer.setComponentName( this, "InfoDialogProductInfosPane");
		font = getFont();
		try {
			HTMLDocument doc = (HTMLDocument) getDocument();
			//Base-URL für Bilder:
			String urlString = resourceStrings.getPrimaryIconURL( "ABOUT_DIALOG.LABEL.LOGO").toString();
			// The base is the logo URL cut after its last slash, so relative image paths resolve
			// beside the logo; .../img/logo.png gives .../img/. A malformed URL is only logged.
			doc.setBase( new URL( urlString.substring( 0, urlString.lastIndexOf("/") + 1)));
		} catch (MalformedURLException e) {
			this.logger.error("Fehler bei makeInfoPanel() " + e, e);
		}

		// With productFlag false, appInfoHTML is used. Otherwise appInfoCEHTML is used when
		// shouldShowCeLogo holds, and appInfoTrial when it does not.
		if(productFlag) {
			if ( shouldShowCeLogo( releaseState)) {
				url = resourceStrings.getResourceURL( "appInfoCEHTML");
			} else {
				url = resourceStrings.getResourceURL( "appInfoTrial");
			}
		} else {
			url = resourceStrings.getResourceURL( "appInfoHTML");
		}

		try {
			replacements = new HashMap<String, String>();
			for (String key : PRODUCT_INFO_KEYS) {
				replacements.put(key, resourceStrings.getResourceString( key));
			}
			String resultHtml = HtmlTemplateReader.readHtmlForComponent(url, replacements, ConfigStore.instance(), this, true);
			// Puts the pane's font family and point size into every FONT tag, upper or lower case,
			// so template text matches the Swing font.
			resultHtml = StringTool.replaceString(resultHtml, "<FONT ", "<FONT face=\"" + font.getFamily() + "\" " + "style=\"font-size:" + String.valueOf(font.getSize()) + "pt;\" ");
			resultHtml = StringTool.replaceString(resultHtml, "<font ", "<FONT face=\"" + font.getFamily() + "\" " + "style=\"font-size:" + String.valueOf(font.getSize()) + "pt;\" ");
			if ( CustomFileAccess.isUseCustomJar()) {
				resultHtml = CustomFileAccess.removeFDALogo( ProductNameReplacer.getInstance().replaceProductName( resultHtml));
			}
			setText("<html>" + resultHtml);
		} catch (Exception e) {
			// Any failure while reading or rewriting the template is logged and no text is set.
			this.logger.error("Error by reading data from file:" + e, e);
		}

		setCaretPosition(0);
		addHyperlinkListener( new HyperlinkOpener(this));
	}

	/**
	 * True for a released build whose status is RELEASED or UNKNOWN, or whenever the banner check
	 * is false, which also logs a warning. A released build with NOT_RELEASED and an active banner
	 * gives false.
	 */
	private boolean shouldShowCeLogo(ServerReleaseStatus releaseState) {
		boolean isRelease = isReleased() &&
				( releaseState.equals(ServerReleaseStatus.RELEASED) || releaseState.equals(ServerReleaseStatus.UNKNOWN));
		boolean isEditionAllowed = isEditionAllowed();
		if ( ! isEditionAllowed) {
			logger.warn( "Display of CE logo in about dialog is activated.");
		}

		return isRelease || ! isEditionAllowed;
	}

	protected boolean isEditionAllowed() {
		return DecoratorExclusions.getInstance().isBannerActive();
	}

	protected boolean isReleased() {
		return ManifestAnalyzer.isReleasedVersion();
	}
}
