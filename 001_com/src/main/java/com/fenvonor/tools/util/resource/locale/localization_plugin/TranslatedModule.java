package com.fenvonor.tools.util.resource.locale.localization_plugin;

import com.fenvonor.tools.collect.SetUtils;

import java.util.Set;

/**
 * List of all product modules.
 * 
 * Used to check whether a language plugin covers all modules the application requires.
 * 
 */
public enum TranslatedModule {
	/**
	 * Manifests are matched against getName(), not against the constant names.
	 */
	COMMUNICATIONSERVER("CommunicationServer"),
	DICOM_IMPORT_GATEWAY("DICOMImportGateway"),
	DICOMViewer("DICOMViewer"),
	OfflineStorageService("OfflineStorageService"),
	RestoreClient("RestoreClient"),
	Review("Review"),
	Web("Web"),
	Mobile("Mobile"),
	MammoReportManager("MammoReportManager");

	private final String name;

	private TranslatedModule(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * @param modulesString a comma separated list of {@link #name}s
	 * @return true if parameter is a valid list of {@link #name}s.
	 */
	public static boolean isValidModuleList(String modulesString) {
		// A null list counts as valid; blank entries are ignored.
		if (modulesString == null) {
			return true;
		}
		String[] split = modulesString.split(",");
		for (String module : split) {
			if (module.trim().length() != 0 && !isKnownModule(module.trim())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @param module
	 * @return true if the parameter is a valid {@link TranslatedModule#getName()}
	 */
	private static boolean isKnownModule(String module) {
		if (module == null || module.trim().length() == 0) {
			return false;
		}
		for (TranslatedModule known : TranslatedModule.values()) {
			if (known.getName().equals(module)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param requiredLangModuleNames list of {@link TranslatedModule}s as string
	 * @param translatedModuleNames   list of {@link TranslatedModule}s as string
	 * @return The difference set of requiredLangModules and translatedModules in a string representation.
	 */
	public static String missingLanguageModules(String requiredLangModuleNames, String translatedModuleNames) {
		// Example: required "Review, Web,Mobile", translated "Review,Mobile" gives "Web". With
		// several missing modules the order follows set iteration.
		String result = "";
		// Only the exact string with no spaces triggers this.
		if ("MammoReportManager".equals(translatedModuleNames)) {
			// a plugin declaring only MammoReportManager as translated is not checked for missing modules
			requiredLangModuleNames = "";
		}
		Set<String> requiredModules = parseModuleSet(requiredLangModuleNames);
		Set<String> translatedModules = parseModuleSet(translatedModuleNames);

		for (String requiredModule : requiredModules) {
			if (!translatedModules.contains(requiredModule)) {
				if (result.length() != 0) {
					result += ", ";
				}
				result += requiredModule;
			}
		}
		return result;
	}

	/**
	 * @param moduleString list of modules separated by comma. Modules may contain leading and trailing whitespaces.
	 * @return a set of all modules contained with the moduleString.
	 */
	private static Set<String> parseModuleSet(String moduleString) {
		// Null gives an empty set; entries are trimmed, blanks dropped, repeats merged.
		Set<String> set = SetUtils.newHashSet();
		if (moduleString != null) {
			String[] split = moduleString.split(",");
			for (String module : split) {
				module = module.trim();
				if (module.length() != 0) {
					set.add(module);
				}
			}
		}
		return set;
	}
}
