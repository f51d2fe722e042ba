package com.fenvonor.tools.util.resource.locale.localization_plugin;

import com.fenvonor.tools.collections.SetUtils;

import java.util.Set;

/**
 * Available products.
 */
public enum ProductName {
	
	/**
	 * Display names are what allKnown accepts; renaming one makes lists that use the old name fail
	 * that check.
	 */
	COMMUNICATIONSERVER("CommunicationServer"),
	DICOM_IMPORT_GATEWAY("DICOMImportGateway"),
	DICOMViewer("DICOMViewer"),
	OfflineStorageService("OfflineStorageService"),
	RestoreClient("RestoreClient"),
	Review("Review"),
	Web("Web"),
	Mobile("Mobile"),
	ReviewWeb2_0("ReviewWeb2.0"),
	MammoReportManager("MammoReportManager");
	
	private final String displayName;

	ProductName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Return the externally visible name of the product.
	 * 
	 * @return the display-name of the product.
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Checks if names contain only product names that are in the set of known products.
	 *  
	 * @param names product-names separated by ','
	 * @return <code>true</code> if all non-blank names are display-names of available products.
	 * 
	 * @see ProductName#getDisplayName()
	 */
	public static boolean allKnown(String names) {
		// A null list counts as all known; blank entries are skipped.
		if (names == null) {
			return true;
		}
		for (String name : names.split(",")) {
			if ((name.trim().length() == 0) || isKnown(name.trim())) {
				continue;
			}
			return false;
		}
		return true;
	}

	private static boolean isKnown(String name) {
		if ( name == null || name.trim().length() == 0) return false;
		
		for (ProductName module : values()) {
			if (module.getDisplayName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Return a comma separated string that contains all names from modules that
	 * are not in languageTranslatedModules.
	 * 
	 * @param modules elements: known product names separated by ','
	 * @param languageTranslatedModules elements: known product names separated by ','
	 * @return a modules-string that contains all names from modules that are not in
	 *         languageTranslatedModules. 
	 */
	public static String listMissing( String modules, String languageTranslatedModules) {
		// a plugin that translates only MammoReportManager never reports missing modules
		if("MammoReportManager".equals(languageTranslatedModules)) return "";
		// Both lists are trimmed and blank entries dropped. Example: ("Review, Web", "Review")
		// gives "Web". A null modules list gives "". Output order follows hash-set iteration, not
		// input order.
		Set<String> msMm = parseSet(modules);
		Set<String> msLm = parseSet(languageTranslatedModules);
		String retValue = "";
		for (String m : msMm) {
			if ( ! msLm.contains(m)) {
				if( retValue.length() != 0) {
					retValue +=  ", ";
				}
				retValue += m;
			}
		}
		return retValue;
	}

	/**
	 * @param moduleString elements separated by [,]
	 * @return a set with all non-blank trimmed components of the string. 
	 */
	private static Set<String> parseSet(String moduleString) {
		Set<String> result = SetUtils.newHashSet();
		if(moduleString != null) {
			String[] localization = moduleString.split(",");
			for (String module : localization) {
				module = module.trim();
				if( module.length() != 0) {
					result.add(module);
				}
			}
		}
		return result;
	}

}
