/*
 * Turns a license bean into an HTML summary by reading a template resource and filling its
 * placeholders. getHtmlString drives the steps: it collects the license values keyed by
 * "LICENSE.*" names, collects localized strings for the language keys, picks the trial or normal
 * template, then substitutes both maps line by line. Afterwards it drops an empty H1 element and
 * swaps the template's black "#000000" for the caller's color. The product list is prebuilt as
 * HTML list items, sorted by product name, and inserted as one value.
 */
package com.fenvonor.jiveX.tools.gui;

import com.fenvonor.tools.control.license.keys.ProductKey;
import com.fenvonor.tools.control.license.licenseManager.VisusLicenseManagerBean;
import com.fenvonor.tools.control.license.util.VisusLicenseConstants;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.replacer.StringReplacer;
import com.fenvonor.tools.util.resource.BasicResourceManager;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.Resources;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Builder class for the HTML summary string, derived from a license
 * 
 */
public class LicenseStringBuilder
{
	private final static String PROP_LICENSE_PRODUCT_LIST_ITEMS = "LICENSE.PRODUCT_LIST_ITEMS"; // $NON-NLS-1$
	private final static String PROP_LICENSE_HWID = "LICENSE.HWID"; // $NON-NLS-1$
	private final static String PROP_LICENSE_EXP_DATE = "LICENSE.EXP_DATE"; // $NON-NLS-1$
	private final static String PROP_LICENSE_MODEL = "LICENSE.MODEL"; // $NON-NLS-1$
	private final static String PROP_LICENSE_NAME = "LICENSE.NAME"; // $NON-NLS-1$
	private final static String PROP_LICENSE_SALESNAME = "LICENSE.SALESNAME"; //$NON-NLS-1$

	/**
	 * Resource keys whose localized texts replace matching tokens in the template;
	 * getPropertiesToReplace looks each one up once per build.
	 */
	private final static String[] LANG_PROPERTIES_TO_REPLACE = { "trial_version", "expires", "license.name", "license.model", "license.hwid", "products" };
	private final Logger logger;
	private final Resources resources;

	public LicenseStringBuilder(Logger logger)
	{
		this.logger = logger;
		// Every string, template URL and fallback text below comes from this LICENSE resource
		// group.
		resources = BasicResourceManager.getResources(ModelViewAccessGroups.LICENSE);
	}

	public byte[] getHtmlBytes(VisusLicenseManagerBean license, Color htmlColor)
	{
		// ISO-8859-1 maps each character to one byte; characters outside Latin-1 cannot be kept as
		// they are.
		return getHtmlString(license, htmlColor).getBytes(StandardCharsets.ISO_8859_1);
	}

	public String getHtmlString(VisusLicenseManagerBean license, Color htmlColor)
	{
		Map<String, String> licenseInfos = getLicenseInfos(license);
		Map<String, String> replacements = getPropertiesToReplace();
		URL url = getLicenseUrl(license);
		// The language strings are substituted before the license values, so any token that a
		// language text introduces can still be filled by the license map.
		String html = readPropertiesAndReplacePlaceholders(url, licenseInfos, replacements);
		// An empty result, from an empty template or a read error, skips the cleanup.
		if (html != null && !html.isEmpty())
		{
			html = StringTool.eraseString(html, "<H1></H1>");
			// The template is written in black; for a color of (255, 128, 0) every "#000000"
			// becomes "#FF8000".
			html = StringTool.replaceString(html, "#000000", getStringFromHtmlColor(htmlColor));
		}
		return html;
	}

	private String readPropertiesAndReplacePlaceholders(URL url, Map<String, String> licenseInfos, Map<String, String> replacements)
	{
		StringBuilder builder = new StringBuilder(1024);
		// InputStreamReader without a charset decodes with the platform default.
		try(BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream())))
		{
            String text = null;
            // readLine drops line terminators, so the template lines are joined without newlines.
            while ((text = br.readLine()) != null)
            {
                  text = StringReplacer.replaceMap(text, replacements, false);
                  text = StringReplacer.replaceMap(text, licenseInfos);
                  builder.append(text);
            }
          } catch (IOException exception)
          {
              // The error is only logged, and the caller gets whatever was read before it,
              // possibly an empty string.
              logger.error("Error by reading data from file: " + url, exception);
          }
		return builder.toString();
	}

	private URL getLicenseUrl(VisusLicenseManagerBean license)
	{
		// Trial licenses use a separate template, and both templates share the same placeholder
		// maps.
		String resourceKey = license.isTrial() ? "license.TrialSummaryHTML" : "license.SummaryHTML";
		return resources.getResourceURL(resourceKey);
	}

	private Map<String, String> getPropertiesToReplace()
	{
		Map<String, String> replacementMap = new HashMap<>();
		for (String property_key : LANG_PROPERTIES_TO_REPLACE)
		{
			replacementMap.put(property_key, resources.getResourceString(property_key));
		}
		return replacementMap;
	}

	private Map<String, String> getLicenseInfos(VisusLicenseManagerBean license)
	{
		Map<String, String> infos = new HashMap<>(6);
		// A missing sales name or expiration date becomes an empty string so that the placeholder
		// disappears; a missing hardware ID shows the localized "license.nohwid" text instead.
		infos.put(PROP_LICENSE_SALESNAME, license.getSalesName() == null ? "" : license.getSalesName()); 	// $NON-NLS-1$
		infos.put(PROP_LICENSE_NAME, license.getLicenseName()); 											// $NON-NLS-1$
		infos.put(PROP_LICENSE_MODEL, VisusLicenseConstants.getLicenseModelName(license.getLicenseModel())); // $NON-NLS-1$
		infos.put(PROP_LICENSE_EXP_DATE, license.getExpirationDate() == null ? "" : DateUtils.isoDateSDF.format(license.getExpirationDate()));   // $NON-NLS-1$
		infos.put(PROP_LICENSE_HWID, license.getHardwareID() == null ? resources.getString("license.nohwid") : license.getHardwareID()); // $NON-NLS-1$

		infos.put(PROP_LICENSE_PRODUCT_LIST_ITEMS, getProductListItems(license));

		return infos;
	}

	/**
	 * Builds one list item per product key, e.g. "<li><nobr>2 x NAME</nobr> <nobr>EXPIRES 5</nobr>
	 * </li>", with optional date and hardware-ID segments; nobr keeps each segment from wrapping
	 * internally.
	 */
	private String getProductListItems(VisusLicenseManagerBean license)
	{
		String expireVersionTranslation = resources.getString("license.expires_with_version");
		String hwidTranslation = resources.getString("license.hwid");
		StringBuilder builder = new StringBuilder(1024);
		ArrayList<ProductKey> productKeys = getAlphabeticallySortedProductKeys(license);
		for (ProductKey pk : productKeys)
		{
			// Keys with a count of zero or less produce no item.
			if (pk.getLicenseCount() > 0)
			{
				builder.append("<li><nobr>").append(Integer.toString(pk.getLicenseCount())).append(" x ");  //$NON-NLS-1$//$NON-NLS-2$
				builder.append(VisusLicenseConstants.getProductName(pk.getProductID())).append("</nobr> <nobr>");  //$NON-NLS-1$ 
				builder.append(expireVersionTranslation).append(" ");   //$NON-NLS-1$
				builder.append(pk.getExpirationVersion().toString()).append("</nobr>");           					  //$NON-NLS-1$ 
				if (pk.getExpirationDate() != null)
				{
					builder.append(" <nobr> (").append(DateUtils.isoDateSDF.format(pk.getExpirationDate())); //$NON-NLS-1$ 
					builder.append(")</nobr>"); //$NON-NLS-1$ 
				}
				if (pk.getHardwareID() != null)
				{
					builder.append(" <nobr>").append(hwidTranslation).append(" ");  //$NON-NLS-1$ //$NON-NLS-2$
					builder.append(pk.getHardwareID()).append("</nobr>"); //$NON-NLS-1$ 
				}

				builder.append(" </li>"); //$NON-NLS-1$ 
			}
		}

		return builder.toString();
	}

	protected ArrayList<ProductKey> getAlphabeticallySortedProductKeys(VisusLicenseManagerBean license){
		// Sorting a new list leaves the order of the bean's own key collection untouched.
		ArrayList<ProductKey> productKeys = new ArrayList<>(license.getProductKeys());
		productKeys.sort(new ProductKeyComparator());
		return productKeys;
	}

	class ProductKeyComparator implements Comparator<ProductKey>{

		@Override
		public int compare(ProductKey o1, ProductKey o2)
		{
			// String.compareTo orders by character code and is case-sensitive, so uppercase names
			// sort before lowercase ones.
			return VisusLicenseConstants.getProductName(o1.getProductID()).compareTo(VisusLicenseConstants.getProductName(o2.getProductID()));
		}


	}

	private String getStringFromHtmlColor(Color htmlColor)
	{
		// Alpha is ignored; only the RGB channels form the six-digit hex code.
		return "#" + getUpperCaseHexValue(htmlColor.getRed()) + getUpperCaseHexValue(htmlColor.getGreen()) + getUpperCaseHexValue(htmlColor.getBlue()); //$NON-NLS-1$
	}

	private String getUpperCaseHexValue(int color)
	{
		// Masking to 0xFF keeps one byte, and %02X pads to two digits, e.g. 10 becomes "0A".
		return String.format("%02X", color & 0xFF).toUpperCase(); //$NON-NLS-1$
	}


}
