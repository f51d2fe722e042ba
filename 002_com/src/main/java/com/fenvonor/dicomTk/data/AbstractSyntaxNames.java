/*
 * Keeps one shared lookup table from SOP class UIDs to descriptions, filled in the constructor and
 * read through the inherited getDescription. It also offers static predicates that classify a SOP
 * class UID by exact or prefix string comparison. Most predicates taking a DicomModule read its
 * SOP class UID tag and pass it to the String form. Every String predicate returns false on null
 * except isCreateImageTypes, which returns true.
 */
package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomModule;

import java.util.Set;

public class AbstractSyntaxNames extends BaseAbstractSyntaxNames {
	private static AbstractSyntaxNames theInstance = null;

	private AbstractSyntaxNames() {

		// The base class constructor runs before this body, so values may already hold these keys,
		// and each is stored again with its current value; because Hashtable rejects null values,
		// each key must already be present or put throws NullPointerException.
		values.put("1.2.840.10008.1.9", values.get("1.2.840.10008.1.9"));
		values.put("1.2.840.10008.5.1.4.1.2.1.3", values.get("1.2.840.10008.5.1.4.1.2.1.3"));
		values.put("1.2.840.10008.5.1.4.1.2.2.3", values.get("1.2.840.10008.5.1.4.1.2.2.3"));
		values.put("1.2.840.10008.5.1.4.1.2.3.3", values.get("1.2.840.10008.5.1.4.1.2.3.3"));
		values.put("1.2.840.10008.5.1.4.1.2.1.2", values.get("1.2.840.10008.5.1.4.1.2.1.2"));
		values.put("1.2.840.10008.5.1.4.1.2.2.2", values.get("1.2.840.10008.5.1.4.1.2.2.2"));
		values.put("1.2.840.10008.5.1.4.1.2.3.2", values.get("1.2.840.10008.5.1.4.1.2.3.2"));
		values.put("1.2.840.10008.5.1.4.1.2.1.1", values.get("1.2.840.10008.5.1.4.1.2.1.1"));
		values.put("1.2.840.10008.5.1.4.1.2.2.1", values.get("1.2.840.10008.5.1.4.1.2.2.1"));
		values.put("1.2.840.10008.5.1.4.1.2.3.1", values.get("1.2.840.10008.5.1.4.1.2.3.1"));
		values.put("1.2.840.10008.1.20.1", values.get("1.2.840.10008.1.20.1"));

		// Visus private SOP classes
		values.put("1.2.276.0.50.1.22", "Visus Data Change");
		values.put("1.2.276.0.50.9999", "Visus All Enclosed");
		values.put("1.2.276.0.50.1.33","Visus Capture");
		values.put("1.2.276.0.50.1.34","Visus Presentation States");
		values.put("1.2.276.0.50.1.35", "Visus Key Objects");
		values.put("1.2.276.0.50.1.36", "Visus Result");
		values.put("1.2.276.0.50.1.37", "Visus Encapsulated Document");

		// These two entries match the UIDs tested by the two predicates near the end that compare
		// against .38 and .39.
		values.put("1.2.276.0.50.1.38", "Visus Statistic Data");
		values.put("1.2.276.0.50.1.39", "Visus CSI Bookmark");
	}

	/**
	 * Built on the first call and returned on every later one, so all callers share one table; the
	 * factory's static block also calls this.
	 */
	public static AbstractSyntaxNames instance() {
		if (theInstance == null)
			theInstance = new AbstractSyntaxNames();
		return theInstance;
	}

	/**
	 * Returns the key set of the shared table itself, typed as String; the raw cast relies on
	 * every key being a String, as all those put in the constructor are.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Set<String> getAllUIDs() {
		return (Set<String>) (Set) values.keySet();
	}

	/**
	 * dicomModule must be non-null, since getString is called on it directly; the UID string then
	 * goes through the String overload's null check.
	 */
	public static boolean isKeyObjectSelectionDocument(DicomModule dicomModule) {
		return isKeyObjectSelectionDocument(dicomModule.getString(BaseDicomTagNames.TAG_sopClassUID));
	}

	public static boolean isKeyObjectSelectionDocument(String sopClassUID) {
		if (sopClassUID != null && sopClassUID.equals("1.2.840.10008.5.1.4.1.1.88.59"))
			return true;
		return false;
	}

	public static boolean isBasicTextSRDocument(DicomModule dicomModule) {
		return isBasicTextSRDocument(dicomModule.getString(BaseDicomTagNames.TAG_sopClassUID));
	}

	public static boolean isBasicTextSRDocument(String sopClassUID) {
		if (sopClassUID != null && sopClassUID.equals("1.2.840.10008.5.1.4.1.1.88.11"))
			return true;
		return false;
	}

	public static boolean isSRDocument(DicomModule dicomModule) {
		return isSRDocument(dicomModule.getString(BaseDicomTagNames.TAG_sopClassUID));
	}
	
	/**
	 * The three RT checks read the UID themselves and use exact equality, with an explicit null
	 * check because equals is called on the read value.
	 */
	public static boolean isRTStructureSet(DicomModule dicomModule) {
		String sopClassUID = dicomModule.getString(BaseDicomTagNames.TAG_sopClassUID);
		if(sopClassUID == null)
			return false;
		return sopClassUID.equals("1.2.840.10008.5.1.4.1.1.481.3");
	}
	
	public static boolean isRTPlan(DicomModule dicomModule) {
		String sopClassUID = dicomModule.getString(BaseDicomTagNames.TAG_sopClassUID);
		if(sopClassUID == null)
			return false;
		return sopClassUID.equals("1.2.840.10008.5.1.4.1.1.481.5");
	}
	
	public static boolean isRTDose(DicomModule dicomModule) {
		String sopClassUID = dicomModule.getString(BaseDicomTagNames.TAG_sopClassUID);
		if(sopClassUID == null)
			return false;
		return sopClassUID.equals("1.2.840.10008.5.1.4.1.1.481.2");
	}
	
	/**
	 * Prefix test on the ...1.1.88 root minus the one exact UID the key object check accepts:
	 * ...88.11 gives true, ...88.59 gives false, and a UID outside that root gives false.
	 */
	public static boolean isSRDocument(String sopClassUID) {
		if (sopClassUID == null)
			return false;
		return sopClassUID.startsWith("1.2.840.10008.5.1.4.1.1.88") && !isKeyObjectSelectionDocument(sopClassUID);
	}

	/**
	 * Same result as isSRDocument for every input.
	 */
	public static boolean isIHESRDocument(String sopClassUID) {
		return isSRDocument(sopClassUID);
	}

	public static boolean isStorageCommitment(String sopClassUID) {
		if (sopClassUID != null && sopClassUID.equals("1.2.840.10008.1.20.1"))
			return true;
		return false;
	}

	public static boolean isPresentationState(DicomModule dicomModule) {
		return isPresentationState(dicomModule.getString(BaseDicomTagNames.TAG_sopClassUID));
	}

	public static boolean isPresentationState(String sopClassUID) {
		if (sopClassUID == null)
			return false;
		if ("1.2.840.10008.5.1.4.1.1.11.1".equals(sopClassUID))
			return true;
		return false;
	}

	public static boolean isBreastTomosynthesis(String sopClassUID) {
		if (sopClassUID != null && sopClassUID.equals("1.2.840.10008.5.1.4.1.1.13.1.3"))
			return true;
		return false;
	}
	
	public static boolean isEncapsulatedPDF(String sopClassUID) {
		if (sopClassUID != null && sopClassUID.equals("1.2.840.10008.5.1.4.1.1.104.1"))
			return true;
		return false;
	}
	
	public static boolean isVisusCapture(String sopClassUID) {
		if (sopClassUID != null && sopClassUID.equals("1.2.276.0.50.1.33"))
			return true;
		return false;
	}
	
	public static boolean isVisusKO(String sopClassUID) {
		if (sopClassUID != null && sopClassUID.equals("1.2.276.0.50.1.35"))
			return true;
		return false;
	}
	
	public static boolean isVisusSR(String sopClassUID) {
		if (sopClassUID != null && sopClassUID.equals("1.2.276.0.50.1.36"))
			return true;
		return false;
	}
	
	public static boolean isVisusPS(String sopClassUID) {
		if (sopClassUID != null && sopClassUID.equals("1.2.276.0.50.1.34"))
			return true;
		return false;
	}
	
	/**
	 * Calling equals on the literal makes these null-safe without a separate check.
	 */
	public static final boolean isVisusStatisticData(String sopClassUID) {
		return "1.2.276.0.50.1.38".equals(sopClassUID);
	}
	
	public static final boolean isVisusCSIBookmark(String sopClassUID) {
		return "1.2.276.0.50.1.39".equals(sopClassUID);
	}

	public static boolean isVisibleLightImage(String sopClassUID) {
		if (sopClassUID == null)
			return false;
		return "1.2.840.10008.5.1.4.1.1.77.1.1".equals(sopClassUID) ||
			   "1.2.840.10008.5.1.4.1.1.77.1.2".equals(sopClassUID) ||
			   "1.2.840.10008.5.1.4.1.1.77.1.4".equals(sopClassUID);		
	}
	
	/**
	 * Exact matches only, so these video UIDs, which extend the image UIDs with a trailing .1,
	 * never satisfy isVisibleLightImage and vice versa.
	 */
	public static boolean isVisibleLightVideo(String sopClassUID) {
		if (sopClassUID == null)
			return false;
		return "1.2.840.10008.5.1.4.1.1.77.1.1.1".equals(sopClassUID) ||
			   "1.2.840.10008.5.1.4.1.1.77.1.4.1".equals(sopClassUID) ||
			   "1.2.840.10008.5.1.4.1.1.77.1.2.1".equals(sopClassUID);		
	}

	public static boolean isECG(String sopClassUID) {
		if (sopClassUID == null)
			return false;
		return "1.2.840.10008.5.1.4.1.1.9.1.1".equals(sopClassUID) ||
				"1.2.840.10008.5.1.4.1.1.9.1.3".equals(sopClassUID) ||
				"1.2.840.10008.5.1.4.1.1.9.1.2".equals(sopClassUID) ;
	}

	/**
	 * Tests the same three UIDs as isDontCreateMultiframePreviewUID plus the one UID that
	 * isTomosynthesis accepts.
	 */
	public static boolean isIgnoreAviUID(String sopClassUID) {
		if (sopClassUID == null)
			return false;
		return "1.2.840.10008.5.1.4.1.1.481.2".equals(sopClassUID) ||
				"1.2.840.10008.5.1.4.1.1.66.1".equals(sopClassUID) ||
				"1.2.840.10008.5.1.4.1.1.66.4".equals(sopClassUID) ||
				"1.2.840.10008.5.1.4.1.1.13.1.3".equals(sopClassUID);
	}

	public static boolean isDontCreateMultiframePreviewUID(String sopClassUID) {
		if (sopClassUID == null)
			return false;
		return "1.2.840.10008.5.1.4.1.1.481.2".equals(sopClassUID) ||
		"1.2.840.10008.5.1.4.1.1.66.1".equals(sopClassUID) ||
		"1.2.840.10008.5.1.4.1.1.66.4".equals(sopClassUID);
	}
	
	/**
	 * Combines the SR, key object and presentation state predicates, standard and private, with
	 * three exact UIDs; each part returns false on null, so null gives false. Example: ...88.59
	 * fails isSRDocument but passes isKeyObjectSelectionDocument, so the result is true.
	 */
	public static boolean hasNoPixelData(String sopClassUID) {
		return isSRDocument(sopClassUID) || isVisusSR(sopClassUID) || 
				isKeyObjectSelectionDocument(sopClassUID) || isVisusKO(sopClassUID) ||
				isPresentationState(sopClassUID) || isVisusPS(sopClassUID) ||
				"1.2.840.10008.5.1.4.1.1.66.1".equals(sopClassUID) || "1.2.840.10008.5.1.4.1.1.66.2".equals(sopClassUID) || 
				"1.2.840.10008.5.1.4.1.1.66.4".equals(sopClassUID) ; 
	}

	/**
	 * Accepts exactly the same UID as isBreastTomosynthesis.
	 */
	public static boolean isTomosynthesis(String sopClassUID) {
		if (sopClassUID == null)
			return false;
		return "1.2.840.10008.5.1.4.1.1.13.1.3".equals(sopClassUID);
	}
	
	/**
	 * Negated match: true for every UID except ...1.37, including null.
	 */
	public static boolean isCreateImageTypes(String sopClassUID) {
		return !("1.2.276.0.50.1.37".equals(sopClassUID));
	}
	
	public static boolean isOphtalmicTomographyImage(String sopClassUID) {
		if (sopClassUID == null || sopClassUID.isEmpty())
			return false;
		return sopClassUID.equals("1.2.840.10008.5.1.4.1.1.77.1.5.4");
	}

	/**
	 * Tests the same UID whose presence makes isCreateImageTypes return false.
	 */
	public static boolean isVisusDocument(String sopClassUID) {
		return "1.2.276.0.50.1.37".equals(sopClassUID);
	}

}
