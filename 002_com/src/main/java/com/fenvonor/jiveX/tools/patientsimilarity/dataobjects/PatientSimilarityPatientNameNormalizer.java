package com.fenvonor.jiveX.tools.patientsimilarity.dataobjects;

import com.fenvonor.jiveX.tools.patientsimilarity.configuration.ConfElement;
import com.fenvonor.jiveX.tools.patientsimilarity.configuration.PatientSimilarityConfiguration;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;

import java.util.List;

/**
 * Class for part 1 normalizing. The objects without normalized name will be given as parameter and the patientname
 * from the Dicom Header of the object will be extracted, parsed in return of the method on the object
 */
public class PatientSimilarityPatientNameNormalizer {
	
	/** UTIL MESSAGE */
	private static final String USING_LIST_WITH_VALUES_STRING = "].\nUsing list with values: ";

	// private constructor to hide the implicit public one.
	private PatientSimilarityPatientNameNormalizer() {
		super();
	}
	
	/**
	 * Extract and Normalize the PatientsName from the DICOM header of the object
	 * @param innerClass InnerClass Object
	 * @param logger The logger object
	 * @param config The configuration object
	 */
	public static void extractDicomPersonName(PatientSimilarityPatientObject innerClass,
			Logger logger, PatientSimilarityConfiguration config) {
		// DICOM person names separate their components with "^".
		extractName(innerClass,"^", logger, config);
	}
	
	/**
	 * Split the value of Dicom tag patientsName by each split chars to store partly the components
	 * <p>Definiton of the splitted name components</p>
	 * <p>index: 1 set to name=last name</p>
	 * <p>index: 2 set to name=first name</p>
	 * <p>index: 3 set to name=middle name</p>
	 * <p>index: 4 set to name=prefix</p>
	 * <p>index: 5 set to name=suffix</p>
	 * @param innerClass Object whose patientsName should be normalized
	 * @param splitChar split string between the name components
	 * @param logger The logger object
	 * @param config The configuration object
	 */
	public static void extractName(PatientSimilarityPatientObject innerClass, String splitChar, Logger logger,
			PatientSimilarityConfiguration config) {
		
		// A null or empty name leaves the normalized name untouched.
		String completePersonName = innerClass.getPatientsName();
		
		int index = 0;
		int indexOf;
		while (completePersonName != null && !completePersonName.isEmpty()) {
			if(logger.debugIsEnabled()) { 
				logger.debug("extract patienname for compare. Current value: " + completePersonName);
			}
			// splitChar is matched as plain text, not as a regular expression.
			indexOf = completePersonName.indexOf(splitChar);
			 
			//If no next delimiter is found, take the rest of the value
			if(indexOf == -1) {
				indexOf = completePersonName.length();
			}
			String substring = completePersonName.substring(0, indexOf);
			
			
			// The position counts every component, including empty ones. For example, "Doe^^X"
			// still puts "X" at position 3.
			index++;
			if (StringTool.isDefined(substring)) {
				
				// In some cases the other names speaking are stored in this String
				if (substring.indexOf("=") != -1) {
					substring = substring.substring(0, substring.indexOf("="));
					// The other representations follow the "=", so no further components are read.
					indexOf = completePersonName.length();
					if(logger.debugIsEnabled()) {
						logger.debug("Removing not used other name speaking: " + substring);
					}
				}

				//If here is spaces, then it could be a firstname or middle name to trim
				substring = substring.trim();
				
				//Remeve ignore chars from the value
				substring = replaceIgnoreChars(substring, logger, config);
				
				//Maybe here would be umlauts, that should be replaced
				substring = replaceUmlauts(substring, logger, config);
				
				//Because by replacing maybe there are spaces again (ignore chars contains spaces!)
				substring = substring.trim();
				
				// Ignore characters are removed before umlauts are replaced, so umlaut patterns
				// see the already cleaned value.
				switch (index) {
					case 1:
						if(logger.debugIsEnabled()) {
							logger.debug("Set last name to: " + substring);
						}
						innerClass.getNormalizedPatientName().setLastName(substring);
						break;
						
					case 2:
						if(logger.debugIsEnabled()) { 
							logger.debug("Set first name to: " + substring);
						}
						innerClass.getNormalizedPatientName().setFirstName(substring);
						break;
						
					case 3:
						if(logger.debugIsEnabled()) {
							logger.debug("Set middle name to: " + substring);
						}
						
						innerClass.getNormalizedPatientName().setMiddleName(substring);
						break;
						
					// Prefix and suffix are lower-cased before lookup. An unmatched value is
					// stored lower-cased, while a match stores the configured default as written.
					case 4:
						if(logger.debugIsEnabled()) { 
							logger.debug("Set prefix to: " + substring);
						}
						//For comparison it should be lower case
						substring = normalizedPrefix(substring.toLowerCase(), logger, config);
						innerClass.getNormalizedPatientName().setPrefix(substring);
						break;
						
					case 5:
						if(logger.debugIsEnabled()) { 
							logger.debug("Set suffix to: " + substring);
						}
						//For comparison it should be lower case
						substring = normalizedSuffix(substring.toLowerCase(), logger, config);
						innerClass.getNormalizedPatientName().setSuffix(substring);
						break;
					// Components after the fifth are ignored.
					default:
						//do nothing
						break;
				}
			}
			// This equality only holds when no delimiter was found, because a found index is
			// always below the length, or when another name representation began. A trailing delimiter leaves an empty rest, which ends the
			// loop.
			if(indexOf == completePersonName.length()) {
				break;
			}
			else {
				completePersonName = completePersonName.substring(indexOf + 1);
			}
		}
	}

	
	
	/**
	 * Check if in String value special characters (umlauts). And replace it
	 * according to mapping
	 * @param value Value to check
	 * 
	 * @return Value with replaced umlauts
	 */
	private static String replaceUmlauts(String value, Logger logger, PatientSimilarityConfiguration config) {
		
		List<ConfElement> umlautsList = config.getUmlautsList();
		
		if(logger.debugIsEnabled()) {
			logger.debug("Replacing umlauts from value ["
					+ value + USING_LIST_WITH_VALUES_STRING + umlautsList.toString());
		}
	
		String convertValue = value;
		for (ConfElement cElement : umlautsList) {
			List<String> matchValues = cElement.getMatchValues();
			for (String string : matchValues) {
				// Each match value is a regular expression and the default a replacement string,
				// so "$" and "\" are special in it. Entries run in list order on the running
				// result, so a later entry can rewrite an earlier replacement.
				convertValue = convertValue.replaceAll(string, cElement.getDefaultValue());
			}
		}
		
		
		if(logger.debugIsEnabled()) { 
			logger.debug("After Replacing umlauts the value is ["
						+ convertValue + "]");
		}
		return convertValue;
	}
	
	/**
	 * Check if in String patientsname ignore chars (dots, whitespaces) 
	 * @param value Value to check
	 * @return Value without ignore chars
	 */
	private static String replaceIgnoreChars(String value, Logger logger, PatientSimilarityConfiguration config) {
		
		List<ConfElement> ignoreList = config.getIgnoreList();
		
		if(logger.debugIsEnabled()) {
			logger.debug("Removing ignore chars from value ["
						+ value + USING_LIST_WITH_VALUES_STRING + ignoreList.toString());
		}
		
		String convertValue = value;
		for (ConfElement cElement : ignoreList) {
			List<String> matchValues = cElement.getMatchValues();
			for (String string : matchValues) {
				// Follows the same regular-expression and ordering rules as replaceUmlauts.
				convertValue = convertValue.replaceAll(string, cElement.getDefaultValue());
			}
		}
		
		if(logger.debugIsEnabled()) { 
			logger.debug("After removing ignore chars the value is ["
					+ convertValue + "]");
		}
		
		return convertValue.trim();
	}
	
	
	/**
	 * Check if with Pefix saved value, if not return the value.
	 * @param value Value to check
	 * @return Return Stored Prefix by key=value if stored = true or value
	 */
	private static String normalizedPrefix(String value, Logger logger, PatientSimilarityConfiguration config) {
		
		List<ConfElement> prefixList = config.getPrefixList();
		
		if(logger.debugIsEnabled()) {
			logger.debug("Normalized prefix from value [" 
					+ value + USING_LIST_WITH_VALUES_STRING + prefixList.toString());
		}

		// The first element in configuration order that matches wins.
		for (ConfElement cElement : prefixList) {
			String matchToDefault = cElement.matchToDefault(value, logger);
			if(StringTool.isDefined(matchToDefault)) {
				if(logger.debugIsEnabled()) {
					logger.debug("Normalized Prefix finished. Return  " + matchToDefault);
				}
				return matchToDefault;
			}
		}
		
		if(logger.debugIsEnabled()) {
			logger.debug("After Normalized prefix the value is ["
						+ value + "]");
		}
		
		// An unmatched value is returned trimmed but otherwise unchanged.
		return value.trim();
	}
	
	
	/**
	 * Check if with Suffix saved value, if not return the value.
	 * @param value Value to check
	 * @return Return Stored Suffix by key=value if stored = true or value
	 */
	private static String normalizedSuffix(String value, Logger logger, PatientSimilarityConfiguration config) {
		
		List<ConfElement> suffixList = config.getSuffixList();
		
		if(logger.debugIsEnabled()) {
			logger.debug("Normalized suffix from value [" 
					+ value + USING_LIST_WITH_VALUES_STRING + suffixList.toString());
		}

		// Uses the same first-match rule as for prefixes.
		for (ConfElement cElement : suffixList) {
			String matchToDefault = cElement.matchToDefault(value, logger);
			if(StringTool.isDefined(matchToDefault)) {
				if(logger.debugIsEnabled()) {
					logger.debug("Normalized Suffix finished. Return  " + matchToDefault);
				}
				return matchToDefault;
			}
		}
		
		if(logger.debugIsEnabled()) {
			logger.debug("After Normalized suffix the value is ["
						+ value + "]");
		}
		
		return value.trim();
	}

}
