/*
 * Produces an HTML license summary by filling a template resource. The license decides between the
 * trial and the regular template. Each template line gets translated strings and then license
 * values filled in, and the joined text is post-processed to drop an empty heading and apply the
 * text color. Translations come from the license resource bundle fetched at construction, and the
 * product list is rendered as sorted list items before it goes into the template.
 */
package com.fenvonor.jiveX.tools.license.summary;

import com.fenvonor.tools.control.license.bean.LicenseBean;
import com.fenvonor.tools.control.license.keys.ProductKey;
import com.fenvonor.tools.control.license.util.VisusLicenseConstants;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.templates.TextTemplates;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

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
 * Constructs the license summary, with hardware IDs and expiration dates.
 */
public class LicenseSummaryBuilder {


	/**
	 * Placeholder keys filled in each template line with values taken from the license.
	 */
	private static final String KEY_PRODUCT_LIST = "LICENSE.PRODUCT_LIST_ITEMS";

	private static final String KEY_HWID = "LICENSE.HWID";

	private static final String KEY_EXP_DATE = "LICENSE.EXP_DATE";

	private static final String KEY_MODEL = "LICENSE.MODEL";

	private static final String KEY_NAME = "LICENSE.NAME";

	private static final String KEY_SALESNAME = "LICENSE.SALESNAME";

	/**
	 * Keys looked up in the resource bundle and filled into the template before the placeholders.
	 */
	private static final String[] RESOURCE_KEYS = new String[]{
			"trial_version",
			"expires",
			"license.name",
			"license.model",
			"license.hwid",
			"products"};

	private final Logger log;

	private final IconResourceManager resources;

	public LicenseSummaryBuilder(Logger pLog) {
		log = pLog;
		resources = ResourceCache.getBundle(ResourcePath.LICENSE);
	}

	/**
	 * Returns the corresponding HTML summary as byte-array.
	 */
	public byte[] buildSummaryBytes(LicenseBean pBean, Color pColor) {
		// ISO-8859-1 has no bytes for characters beyond U+00FF, so getBytes writes '?' for each
		// such character.
		String lSummary = buildSummaryHtml(pBean, pColor);
		return (lSummary.getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * Returns the corresponding HTML summary.
	 */
	public String buildSummaryHtml(LicenseBean pBean, Color pColor) {
		Map<String, String> placeHolders = buildPlaceholders(pBean);
		Map<String, String>	translations = getResourceMap();
		URL templateResource = getTemplateUrl(pBean);
		String result = readTemplate(templateResource, placeHolders, translations);
		// A template that could not be read gives an empty result, which is returned without
		// post-processing; otherwise an empty H1 is removed and every #000000 takes the color
		// built from pColor.
		if (result != null && !result.isEmpty()) {
			result = StringTool.eraseString(result, "<H1></H1>");
			result = StringTool.replaceString(result,"#000000", toHexColor(pColor));
		}
		return (result);
	}

	/**
	 * Reads and instantiates the contents of the given URL as template. Replaces the placeholders with
	 * corresponding strings and replaces resource keys with translated strings.
	 */
	private String readTemplate(URL pTemplate, Map<String, String> pPlaceHolders, Map<String, String> pResources) {
		StringBuilder result = new StringBuilder(1024);
		String line;
		// No charset is given, so the template bytes are decoded with the platform default.
		// readLine drops line ends and none are added back, so the result is a single line. On an
		// IOException the error is logged and the lines read so far are returned.
		try (BufferedReader lReader = new BufferedReader(new InputStreamReader(pTemplate.openStream()))) {
			while ((line = lReader.readLine()) != null) {
				// Insert translations into the line template.
				line = TextTemplates.fill(line, pResources, false, false);
				// Replace placeholders with values.
				line = TextTemplates.fill(line, pPlaceHolders);
				result.append(line);
			}
		} catch (IOException e) {
			log.error("Error by reading data from file: " + pTemplate, e);
		}
		return (result.toString());
	}

	private URL getTemplateUrl(LicenseBean pBean) {
		String key;
		if (pBean.isTrial()) {
			key = "license.TrialSummaryHTML";
		} else {
			key = "license.SummaryHTML";
		}
		return resources.getResourceURL(key);
	}

	/**
	 * Returns a map containing translations for the resource keys by this class.
	 */
	private Map<String, String> getResourceMap() {
		Map<String, String> lResources = new HashMap<String, String>();
		// One entry per RESOURCE_KEYS element, six in all, keyed by the same name the template
		// uses.
		for (String lKey : RESOURCE_KEYS) {
			lResources.put(lKey, resources.getResourceString(lKey));
		}
		return lResources;
	}

	/**
	 * Returns a map containing placeholders for HTML templates.
	 */
	private Map<String, String> buildPlaceholders(LicenseBean pBean) {
		Map<String, String> lPlaceholders = new HashMap<String, String>(6);
		// An absent sales name or expiration date becomes an empty string, and an absent hardware
		// ID becomes the translated no-hardware-ID text, so the template never receives null for
		// these.
		lPlaceholders.put(KEY_SALESNAME, pBean.getSalesName() == null ? "" : pBean.getSalesName());
		lPlaceholders.put(KEY_NAME, pBean.getLicenseName());
		lPlaceholders.put(KEY_MODEL, VisusLicenseConstants.getLicenseModelName(pBean.getLicenseModel()));
		lPlaceholders.put(KEY_EXP_DATE, (pBean.getExpirationDate() == null ? ""
				: DateUtils.isoDateSDF.format(pBean.getExpirationDate())));
		lPlaceholders.put(KEY_HWID,
				pBean.getHardwareID() == null ? resources.lookup("license.nohwid") : pBean.getHardwareID());
		lPlaceholders.put(KEY_PRODUCT_LIST, buildProductListHtml(pBean));
		return lPlaceholders;
	}

	private String buildProductListHtml(LicenseBean pLicense) {
		String expiresWithVersion = resources.lookup("license.expires_with_version");
		String hwLabel = resources.lookup("license.hwid");
		StringBuilder lTmp = new StringBuilder(1024);
		// Products with a license count of zero or less are left out. For a count of 2, product
		// name P and expiration version 5, with no date and no hardware ID, the item is
		// '<li><nobr>2 x P</nobr> <nobr>E 5</nobr> </li>', where E is the translated expires text;
		// nobr keeps each part from wrapping.
		for (ProductKey lProduct : getSortedProducts(pLicense)) {
			if (lProduct.getLicenseCount() > 0) {
				lTmp.append("<li><nobr>").append(Integer.toString(lProduct.getLicenseCount())).append(" x ");
				lTmp.append(VisusLicenseConstants.getProductName(lProduct.getProductID())).append("</nobr>");
				lTmp.append(" <nobr>").append(expiresWithVersion).append(" ");
				lTmp.append(lProduct.getExpirationVersion().toString()).append("</nobr>");
				if (lProduct.getExpirationDate() != null) {
					lTmp.append(" <nobr> (").append(DateUtils.isoDateSDF.format(lProduct.getExpirationDate()));
					lTmp.append(")</nobr>");
				}
				if (lProduct.getHardwareID() != null) {
					lTmp.append(" <nobr>").append(hwLabel).append(" ");
					lTmp.append(lProduct.getHardwareID()).append("</nobr>");
				}
				lTmp.append(" </li>");
			}
		}
		return (lTmp.toString());
	}

	protected ArrayList<ProductKey> getSortedProducts(LicenseBean pLicense) {
		// Sorts a copy, so the license's own product collection keeps its order.
		ArrayList<ProductKey> result = new ArrayList<>(pLicense.getProductKeys());
		result.sort(new ProductNameComparator());
		return result;
	}

	/**
	 * Builds '#' followed by one formatted part each for red, green and blue; the result replaces
	 * the template's black color code.
	 */
	private String toHexColor(Color pColor) {
		StringBuilder sb = new StringBuilder();
		sb.append("#");
		sb.append(toHexComponent(pColor.getRed()));
		sb.append(toHexComponent(pColor.getGreen()));
		sb.append(toHexComponent(pColor.getBlue()));
		return(sb.toString());
	}

	private String toHexComponent(int pValue) {
		int lValue = 0x0FFF & pValue;
		return(String.format("%03X", lValue).toUpperCase());
	}

	/**
	 * Comparator to order products by name.
	 */
	class ProductNameComparator implements Comparator<ProductKey> {

		/**
		 * Orders by display name with String.compareTo, which is case-sensitive and puts uppercase
		 * letters before lowercase ones.
		 */
		@Override
		public int compare(ProductKey pKey1, ProductKey pKey2) {
			String pn1 = VisusLicenseConstants.getProductName(pKey1.getProductID());
			String pn2 = VisusLicenseConstants.getProductName(pKey2.getProductID());
			return (pn1.compareTo(pn2));
		}
	}
}
