/*
 * Renders a LicenseBean for display in two forms. summarize fills a locale-specific TXT or HTML
 * template with license fields and a name-sorted product list. buildTree arranges the bean's base
 * keys and their product keys into a Swing JTree. The static toText, toHtml and createTree helpers
 * each wrap a new instance around the bean and call one of these. Template lines are filled in two
 * passes, first from fixed bundle keys and then from the license data dictionary.
 */
package com.fenvonor.tools.control.license.util;

import com.fenvonor.tools.control.license.keys.LicenseKeyUID;
import com.fenvonor.tools.control.license.keys.ProductKey;
import com.fenvonor.tools.control.license.keys.VisusLicenseKey;
import com.fenvonor.tools.control.license.bean.LicenseBean;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.DateUtils;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;
import com.fenvonor.tools.text.templates.TextTemplates;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JTree;

/**
 * A class for generating an summary for a given license
 * 
 */
public class LicenseReport {

	/**
	 * Output formats.
	 */
	public static enum SummaryFormat {
		/**
		 * Besides choosing the template, HTML switches the product list to li/nobr markup and
		 * stops summarize from adding line breaks after template lines.
		 */
		TXT, HTML
	}
	/**
	 * Used only for dates in the tree, while summarize formats dates with DateUtils.isoDateSDF.
	 */
	private static final SyncSimpleDateFormat DATE_FORMAT = SyncSimpleDateFormatCache.getInstance("yyyy-MM-dd");

	/**
	 * The built product list is stored in the template dictionary under this key.
	 */
	private static final String PRODUCT_LIST_ITEMS_KEY = "LICENSE.PRODUCT_LIST_ITEMS";


	/** license tree node */
	class LicenseTreeNode extends Vector<Object> {
		/**
		 * JTree shows toString as the label, so this text is what appears. The Vector elements are
		 * the node's children, either nested nodes or plain strings.
		 */
		String text;

		LicenseTreeNode(String text) {
			this.text = text;
		}

		/**
		 * Label/value leaf, used as e.g. a field name with its value.
		 */
		LicenseTreeNode(String text, Object obj) {
			this.text = text;
			this.add(obj);
		}

		LicenseTreeNode(String text, Object[] objs) {
			this.text = text;
			for (int i = 0; i < objs.length; i++) {
				this.add(objs[i]);
			}
		}

		@Override
		public String toString() {
			return text;
		}
	}

	private static final String HWID_KEY = "LICENSE.HWID";
	private static final String EXP_DATE_KEY = "LICENSE.EXP_DATE";
	private static final String MODEL_KEY = "LICENSE.MODEL";
	private static final String NAME_KEY = "LICENSE.NAME";
	private static final String CUSTOMINFO_KEY = "LICENSE.CUSTOMINFO";
	private static final String EMAIL_KEY = "LICENSE.EMAIL";
	private static final String SALESNAME_KEY = "LICENSE.SALESNAME";
	/**
	 * The localized text of each of these keys replaces the same-named placeholder before the
	 * license data pass.
	 */
	private static final String[] BUNDLE_KEYS = {
		"trial_version",
		"expires",
		"license.name",
		"license.model",
		"license.hwid",
		"products"
	};
	private LicenseBean license;

	/**
	 * Prepare the report.
	 */
	public LicenseReport(LicenseBean lic) {
		this.license = lic;
	}

	/**
	 * Summarize details and return them as string.
	 * 
	 * @param format html or text
	 * @param locale language to use
	 * @return the summary as formatted as given by <code>format</code>
	 */
	public String summarize(SummaryFormat format, Locale locale) {
		Locale oldLocale = Locale.getDefault();
		// The default locale is swapped only around getBundle, so the bundle's fallback search
		// uses the requested locale rather than the JVM default. It is then restored. The leading
		// character of the LICENSE path is dropped to form the bundle name.
		Locale.setDefault(locale);
		ResourceBundle rb = ResourceBundle.getBundle(ResourcePath.LICENSE.toString().substring(1), locale);
		Locale.setDefault(oldLocale);

		StringBuilder data = new StringBuilder();

		// The key is built from trial state and format, e.g. a trial license with HTML gives
		// "license.TrialSummaryHTML". Its value is the template file name.
		String template = rb.getString("license." + (license.isTrial() ? "Trial" : "") + "Summary" + format.toString());
		URL url = resolveResource(template);
		boolean html = SummaryFormat.HTML == format;

		String expires = rb.getString("license.expires_with_version");
		String hwid = rb.getString("license.hwid");

		//Set template data   
		Hashtable<String, String> dictionary = new Hashtable<String, String>(6);

		dictionary.put("license", StringTool.removeTrainingChars(rb.getString("license") + " " + rb.getString("license.import_success_dlg"), '.'));
		// Null sales name, custom info and email become empty strings. A null expiration date
		// shows nothing, and a missing hardware ID shows the localized no-hwid text.
		dictionary.put(SALESNAME_KEY, (license.getSalesName() == null) ? "" : license.getSalesName());
		dictionary.put(NAME_KEY, license.getLicenseName());
		dictionary.put(CUSTOMINFO_KEY, StringTool.nullToEmpty(license.getCustomInformation()));
		dictionary.put(EMAIL_KEY, StringTool.nullToEmpty(license.getCustomerEmail()));
		dictionary.put(MODEL_KEY, VisusLicenseConstants.getLicenseModelName(license.getLicenseModel()));
		dictionary.put(EXP_DATE_KEY, (license.getExpirationDate() == null) ? "" : DateUtils.isoDateSDF.format((license.getExpirationDate())));
		dictionary.put(HWID_KEY, (license.getHardwareID() == null) ? rb.getString("license.nohwid") : license.getHardwareID());

		//Prepare products
		StringBuilder products = new StringBuilder(1024);
		
		// sort list by product name
		List<ProductKey> keyList = new ArrayList<ProductKey>(license.getProductKeys());
		// Sorting by display name makes the list order independent of key order in the bean. A
		// null name for any listed ID would throw here.
		Collections.sort(keyList, (p1,p2)->VisusLicenseConstants.getProductName(p1.getProductID()).compareTo(VisusLicenseConstants.getProductName(p2.getProductID())));

		// For a key with count 2, TXT gives "* 2 x ", the product name, the expires label and
		// version, then an optional date in parentheses and a hardware ID, ending in CRLF. HTML
		// wraps each part in nobr inside an li.
		for (ProductKey pk : keyList) {
			// Keys with a zero or negative count are left out of the summary.
			if (pk.getLicenseCount() > 0) {
				if (html) {
					products.append("<li><nobr>");
				} else {
					products.append("* ");
				}
				products.append(Integer.toString(pk.getLicenseCount())).append(" x ");
				products.append(VisusLicenseConstants.getProductName(pk.getProductID()));
				if (html) {
					products.append("</nobr> ").append("<nobr>");
				} else {
					products.append(" ");
				}
				//version
				products.append(expires).append(" ");
				products.append(pk.getExpirationVersion().toString());
				if (html) {
					products.append("</nobr>");
				}
				if (pk.getExpirationDate() != null) {
					if (html) {
						products.append(" ").append("<nobr>").append(" (");
					} else {
						products.append("  (");
					}
					products.append(DateUtils.isoDateSDF.format(pk
							.getExpirationDate()));
					if (html) {
						products.append(")</nobr>");
					} else {
						products.append(")");
					}
				}
				if (pk.getHardwareID() != null) {
					if (html) {
						products.append(" ").append("<nobr>");
					} else {
						products.append(" ");
					}
					products.append(hwid).append(" ");
					products.append(pk.getHardwareID());
					if (html) {
						products.append("</nobr>");
					}
				}
				if (html) {
					products.append(" ").append("</li>");
				} else {
					products.append("\r\n");
				}
			}
		}
		dictionary.put(PRODUCT_LIST_ITEMS_KEY, products.toString());

		Map<String,String> bundleReplacements = new HashMap<String, String>();
		for (String bundleKey : BUNDLE_KEYS) {
			bundleReplacements.put(bundleKey, rb.getString(bundleKey));
		}

		//Fill template with data and return result
		try( BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream())) ) {
			String str;
			String eol = "";
			while ((str = reader.readLine()) != null) {
				str = TextTemplates.fill(str,bundleReplacements,false,false);
				data.append(TextTemplates.fill(str, dictionary));
				// Only TXT output gets a CRLF per template line; HTML lines are joined with no
				// separator.
				if( !html )
					data.append("\r\n");
			}
		} catch (IOException e) {
			// A read failure does not throw. The text built so far is kept and an error note with
			// the URL and message is appended.
			data.append("\nError by reading data from file: " + url.toString());
			data.append("\n" + e.getMessage());
		}
		
		// Two passes of pair replacement collapse blank lines. For example, four CRLFs become two
		// after the first pass and one after the second.
		return data.toString().replace("\r\n\r\n", "\r\n").replace("\r\n\r\n", "\r\n");
	}

	/**
	 * Create a tree Swing component representing the license.
	 * 
	 * @param lic the license to display
	 * @return a JTreee for the given license
	 */
	public static JTree createTree(LicenseBean lic) {
		LicenseReport lr = new LicenseReport(lic);

		return lr.buildTree();
	}

	/**
	 * Each base key becomes a node holding its fields and a product-keys subnode. Key nodes are
	 * sorted into active or inactive groups under an installed-keys node.
	 */
	public JTree buildTree() {

		IconResourceManager irm = ResourceCache.getBundle(ResourcePath.LICENSE);
		String keyVersion = irm.lookup("license.key_version");
		String baseKey = irm.lookup("license.BASE_KEY");
		String name = irm.lookup("license.name");
		String model = irm.lookup("license.model");
		String isTrail = irm.lookup("license.is_trial_key");
		String yes = irm.lookup("yes");
		String no = irm.lookup("no");
		String expDate = irm.lookup("license.expdate");
		String hwid = irm.lookup("license.hwid");
		String productKeys = irm.lookup("license.product_keys");
		String key = irm.lookup("license.key") + " ";
		String expired = " - " + irm.lookup("license.expired");
		String product = irm.lookup("license.product");
		String licenseCount = irm.lookup("license.license_count");
		String expVersion = irm.lookup("license.exp_version");

		String licenses = irm.lookup("license.licenses");

		LicenseTreeNode installedKeys = new LicenseTreeNode(irm.lookup("license.installed_keys"));

		LicenseTreeNode activeKeys = new LicenseTreeNode(irm.lookup("license.ACTIVE_KEYS"));
		LicenseTreeNode inactiveKeys = new LicenseTreeNode(irm.lookup("license.INACTIVE_KEYS"));

		LicenseTreeNode currentNode;
		LicenseKeyUID activeKey = null;
		try {
			// A null base key stops the whole listing, and later indices are skipped.
			for (int i = 0, n = license.getBaseKeyCount(); i < n; i++) {

				VisusLicenseKey licKey = license.getBaseKey(i);
				if (licKey == null)
					break;
				VisusLicenseKey lk = license.getBaseKey(i);
				// activeKey keeps the UID of the latest key for which hasBaseKey is true. The
				// grouping below uses the value set so far, so it depends on key order.
				if (license.hasBaseKey(i)) {
					activeKey = licKey.getKeyUID();
				}
				String nodeName = licKey.getKeyUID().toString();
				// Base keys are labelled with the localized base-key text instead of their UID.
				if (licKey.isBaseKey()) {
					nodeName = baseKey + " : ";
				}
				currentNode = new LicenseTreeNode(nodeName);
				currentNode.add(new LicenseTreeNode(keyVersion, lk.getLicenseKeyVersion().toString()));
				currentNode.add(new LicenseTreeNode(name, lk.getLicenseName()));
				// The license model is used directly as an array index. An out-of-range value
				// throws and ends in the error node.
				currentNode.add(new LicenseTreeNode(model, VisusLicenseConstants.LICENSE_MODEL_NAMES[lk.getLicenseModel()]));
				currentNode.add(new LicenseTreeNode(isTrail, lk.isTrialKey() ? yes : no));
				// An expiration date is listed only for trial keys.
				if (lk.isTrialKey()) {
					currentNode.add(new LicenseTreeNode(expDate, DATE_FORMAT.format(lk.getExpirationDate())));
				}
				if (lk.getHardwareID() != null) {
					currentNode.add(new LicenseTreeNode(hwid, lk.getHardwareID()));
				}
				// Adding products to node
				LicenseTreeNode productCurrentNode = new LicenseTreeNode(productKeys);
				int j = 0;
				for (ProductKey prodKey : lk.getProductList()) {
					if (prodKey == null)
						break;
					// Products are numbered from 1 within each key, and an expired product gets
					// the expired suffix.
					LicenseTreeNode prodKeyNode = new LicenseTreeNode(key + ++j
							+ (prodKey.isExpired() ? expired : ""));
					prodKeyNode.add(new LicenseTreeNode(product, VisusLicenseConstants
							.getProductName(prodKey.getProductID())));
					prodKeyNode.add(new LicenseTreeNode(licenseCount, Integer
							.toString(prodKey.getLicenseCount())));
					prodKeyNode.add(new LicenseTreeNode(expVersion, prodKey
							.getExpirationVersion().toString()));
					if (prodKey.getExpirationDate() != null) {
						prodKeyNode.add(new LicenseTreeNode(expDate, DATE_FORMAT
								.format(prodKey.getExpirationDate())));
					}
					if (prodKey.getHardwareID() != null) {
						prodKeyNode.add(new LicenseTreeNode(hwid, prodKey.getHardwareID()));
					}
					productCurrentNode.add(prodKeyNode);
				}
				currentNode.add(productCurrentNode);

				// A key counts as active when it is the active key itself or its parent key equals
				// it. Every other key goes to the inactive group.
				if (activeKey != null
						&& (licKey.getKeyUID().equals(activeKey)
						|| (licKey.getParentKey() != null && licKey
						.getParentKey().equals(activeKey)))) {
					activeKeys.add(currentNode);
				}else{
					inactiveKeys.add(currentNode);
				}

			}
			installedKeys.add(activeKeys);
			// The active group is always added, even when empty, but the inactive group only when
			// it has entries.
			if (inactiveKeys.size() > 0) {
				installedKeys.add(inactiveKeys);
			}
		} catch (Exception e) {
			// Any exception keeps the nodes added so far and adds a node with the error message.
			installedKeys.add(new LicenseTreeNode("Error updating license tree: "
					+ e.getMessage()));
		}

		// JTree makes the Vector's elements the root's children and expands nested Vectors into
		// subtrees. With the root hidden, installedKeys becomes the top visible node.
		JTree tree = new JTree(new LicenseTreeNode(licenses, installedKeys));
		tree.setRootVisible(false);

		return tree;
	}

	/**
	 * Return a nice text summary about the license.
	 *
	 * @param l The license to summarize.
	 * @param locale locale to use
	 * @return The license summary
	 */
	public static String toText(LicenseBean l, Locale locale) {
		LicenseReport lr = new LicenseReport(l);
		return lr.summarize(SummaryFormat.TXT, locale);
	}

	/**
	 * Return a nice html summary about the license.
	 *
	 * @param l The license to summarize.
	 * @param locale locale to use
	 * @return The license summary
	 */
	public static String toHtml(LicenseBean l, Locale locale) {
		LicenseReport ls = new LicenseReport(l);
		return ls.summarize(SummaryFormat.HTML, locale);
	}

	/*
	 * Resolve resources and return URLs.
	 *
	 */
	private URL resolveResource(String resourceFile) {
		URL ressource = null;

		if (!resourceFile.startsWith("/")) {
			// Class.getResource resolves a name without a leading slash against this class's
			// package, and one with a slash from the classpath root.
			ressource = this.getClass().getResource(resourceFile);
		} else {
			ressource = this.getClass().getResource(resourceFile);
		}

		// Fallback: the LICENSE path with dots turned into slashes, cut at its last slash, plus
		// the template name. For example, a path "/a/b.c" would give "/a/b/" followed by the file
		// name.
		if (ressource == null) {
			String fileName = ResourcePath.LICENSE.toString()
					.replace(".", "/");
			fileName = fileName.substring(0, fileName.lastIndexOf("/"));
			fileName += "/" + resourceFile;
			ressource = this.getClass().getResource(fileName);
		}
		// Returns null when neither lookup finds the file.
		return ressource;
	}
}
