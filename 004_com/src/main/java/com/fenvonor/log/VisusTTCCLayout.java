/*
 * Builds the header and footer text of a log4j TTCC layout by replacing placeholder keys with
 * product manifest properties, the local host name and IP, and a composed "product.info" line. All
 * instances share one static replace map, which is built lazily on the first header or footer
 * request using the static main ID. Because the map is built only once, setMainID must be called
 * before any header or footer is rendered, or the product values are never filled in.
 */
package com.fenvonor.log;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.net.Localhost;
import com.fenvonor.tools.util.jar.ManifestLocater;
import com.fenvonor.tools.util.jar.ManifestPropertyReadAccess;
import com.fenvonor.tools.util.properties.PropertyProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.Manifest;

import org.apache.log4j.TTCCLayout;

/**
 * Some extension of TTCCLayout, e.g. header and footer with product, host and jvm info.
 *
 */
public class VisusTTCCLayout extends TTCCLayout {

    /**
     * Inits new TTCC Layout
     */
    public VisusTTCCLayout() {
        super();
    }

    /**
     * Inits new TTCC Layout
     * @param aDateFormat the date format
     */
    public VisusTTCCLayout(String aDateFormat) {
        super(aDateFormat);
    }

    /**
	 * @see org.apache.log4j.Layout#getFooter()
	 */
	public String getFooter() {
		return replaced(footer);
	}

	/**
	 * @see org.apache.log4j.Layout#getHeader()
	 */
	public String getHeader() {
		String h = replaced(header);
		if (h != null && h.trim().length() != 0) {
			// The leading newline is added only for a non-blank header, so an unset header stays
			// null.
			h = "\n" + h;
		}
		return h;
	}

	private String replaced(String s) {
		// A null or blank template yields null, which suppresses the header or footer entirely.
		if (s == null || s.trim().length() == 0) {
			return null;
		}
		String result = s;
		Iterator i = getReplaceMap().entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry o = (Map.Entry) i.next();
			// Every occurrence of each key is replaced, so a template such as "localhost.name:
			// product.info" gets both the host name and the full info line.
			result = StringTool.replaceString(result, String.valueOf(o.getKey()), String.valueOf(o.getValue()));
		}
		// The appended newline, space and newline separate the header or footer from the log
		// lines.
		return result + "\n \n";
	}

	/**
	 * Sets the manifest main ID (used to get versioning info)
	 * @param aMainID the manifest main ID
	 */
	public void setMainID(String aMainID) {
		// The field is static, so this setting applies to every instance of the layout.
		mainID = aMainID;
	}

	/**
	 * Synchronized so that concurrent first calls cannot build the shared map twice.
	 */
	private static synchronized Map getReplaceMap() {

		// create and configure replace map once
		if (myReplaceMap != null) {
			return myReplaceMap;
		}

		myReplaceMap = new HashMap();
		// With no main ID, or if the manifest lookup throws, the product keys stay absent and
		// product.info shows "null" for them.
		if (mainID != null) {
			try {
				Manifest m = ManifestLocater.locateManifestThatContainsMainValue(VisusTTCCLayout.class.getClassLoader(), mainID);
				PropertyProvider p = new ManifestPropertyReadAccess(m);
				// Concatenating with "" turns a missing manifest property into the text "null"
				// rather than a null value.
				myReplaceMap.put("PROP_PRODUCT_NAME", "" + p.getProperty("PROP_PRODUCT_NAME"));
				myReplaceMap.put("PROP_PRODUCT_VERSION", "" + p.getProperty("PROP_PRODUCT_VERSION"));
				myReplaceMap.put("PROP_PRODUCT_RC", "" + p.getProperty("PROP_PRODUCT_RC"));
				myReplaceMap.put("PROP_RELEASE_DATE", "" + p.getProperty("PROP_RELEASE_DATE"));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		myReplaceMap.put("localhost.name", localhostName);
		myReplaceMap.put("localhost.ip", localhostIP);

		String jvmVersion = System.getProperty("java.version", "");

		String configFoldername = System.getProperty("jx.cs.sharedConfigurationFolder", "");
		boolean isConfigFolderEnabled = StringTool.isDefined(configFoldername);

		String jvmInfo = (System.getProperty("java.vm.name", "") + " " + System.getProperty("java.vm.version", "")
				+ ("".equals(jvmVersion) ? "" : " (" + jvmVersion + ")"));

		String osInfo = (System.getProperty("os.name", "") + " " + System.getProperty("os.version", "") + " " + System.getProperty("os.arch", ""));

		String productInfo = (
				"* product=" + myReplaceMap.get("PROP_PRODUCT_NAME") + " " + myReplaceMap.get("PROP_PRODUCT_VERSION") + " " + myReplaceMap.get("PROP_PRODUCT_RC")
				+ " " + myReplaceMap.get("PROP_RELEASE_DATE") + ", host=" + localhostIP + " (" + localhostName + ")"
				+ ", jvm=" + jvmInfo + ", os=" + osInfo
				+ ", current_dir=" + new File("").getAbsolutePath()
				+ ", shared configuration enabled=" + isConfigFolderEnabled
				+ (isConfigFolderEnabled ? (", shared configuration folder=" + configFoldername + " *") : " *") );
		myReplaceMap.put("product.info", productInfo);
		return myReplaceMap;
	}

	/**
	 * Sets the footer
	 * @param s footer String
	 */
	public void setFooter(String s) {
		footer = s;
	}

	/**
	 * Sets the header
	 * @param s header String
	 */
	public void setHeader(String s) {
		header = s;
	}

	private static String localhostName = "<localhost>";
	private static String localhostIP = "<localhost>";

	static {
		// If either lookup throws, the "<localhost>" fallback stays in place for whichever value
		// was not yet set.
		try {
			localhostName = Localhost.getLocalHostName();
			localhostIP =  Localhost.getLocalHostIP();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String footer;
	private String header;
	private static Map myReplaceMap = null;
	private static String mainID = null;
}
