package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomModule;

import java.util.Set;

/**
 * 
 * Container class for Sop Class UID values.
 * 
 */
public class SopClassUids extends BaseAbstractSyntaxNames {

	/**
	 * Created by the first getInstance call and returned by every later call.
	 */
	private static SopClassUids instance = null;

	/**
	 * Each standard UID is put back under its own key with the name the inherited dictionary
	 * already gives it. The proprietary UIDs below get their names here.
	 */
	private SopClassUids() {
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

		// Proprietäre SopClassUids
		values.put("1.2.276.0.50.1.22", "Acme Data Change");
		values.put("1.2.276.0.50.9999", "Acme All Enclosed");
		values.put("1.2.276.0.50.1.33", "Acme Capture");
		values.put("1.2.276.0.50.1.34", "Acme Presentation States");
		values.put("1.2.276.0.50.1.35", "Acme Key Objects");
		values.put("1.2.276.0.50.1.36", "Acme Result");
		values.put("1.2.276.0.50.1.37", "Acme Encapsulated Document");
		values.put("1.2.276.0.50.1.38", "Acme Statistic Data");
		values.put("1.2.276.0.50.1.39", "Acme CSI Bookmark");
	}


	/**
	 * @return SopClassUids - instance of SopClassUids
	 */
	public static SopClassUids getInstance() {
		if (instance == null) {
			instance = new SopClassUids();
		}
		return instance;
	}


	public Set<String> getUids() {
		// The raw cast returns the key set as Set<String>, whatever key type the inherited map
		// declares. No key is converted.
		return (Set<String>) (Set) values.keySet();
	}


	/**
	 * Checks if the DicomModule is of type KeyObjectSelection
	 * 
	 * @param module DicomModule to check
	 * @return true if DicomModule is of type KeyObjectSelection
	 */
	public static boolean isKeyObjectSelection(DicomModule module) {
		// module must not be null. Its SOP Class UID goes to the string overload, so a null value
		// gives false.
		return isKeyObjectSelection(module.getString(BaseDicomTagNames.TAG_sopClassUID));
	}


	/**
	 * Checks if the SOPClassUid is of type KeyObjectSelection
	 * 
	 * @param sopCLassUid SOPClassUID to check
	 * @return true if SOPClassUID is of type KeyObjectSelection
	 */
	public static boolean isKeyObjectSelection(final String sopCLassUid) {
		// Exact match only; null gives false.
		if (sopCLassUid != null && sopCLassUid.equals("1.2.840.10008.5.1.4.1.1.88.59")) {
			return true;
		}
		return false;
	}


	/**
	 * Checks if the DicomModule is of type Basic Text SR
	 * 
	 * @param module DicomModule to check
	 * @return true if DicomModule is of type Basic Text SR
	 */
	public static boolean isBasicTextSr(DicomModule module) {
		return isBasicTextSr(module.getString(BaseDicomTagNames.TAG_sopClassUID));
	}


	/**
	 * Checks if the SOPClassUid is of type Basic Text SR
	 * 
	 * @param sopClassUid SOPClassUID to check
	 * @return true if SOPClassUID is of type Basic Text SR
	 */
	public static boolean isBasicTextSr(final String sopClassUid) {
		if (sopClassUid != null && sopClassUid.equals("1.2.840.10008.5.1.4.1.1.88.11")) {
			return true;
		}
		return false;
	}


	/**
	 * Checks if the DicomModule is of type Structured Report.
	 * 
	 * @param module DicomModule to check
	 * @return true if DicomModule is of type Structured Report
	 */
	public static boolean isStructuredReport(DicomModule module) {
		// module must not be null. A null SOP Class UID gives false in the string overload.
		return isStructuredReport(module.getString(BaseDicomTagNames.TAG_sopClassUID));
	}


	/**
	 * Checks if the DicomModule has a RTStructureSet-sopClass.
	 * 
	 * @param module DicomModule to check
	 * @return <b>true</b> if DicomModule has a RTStructureSet-sopClass.
	 */
	public static boolean isRtStructureSet(DicomModule module) {
		// module must not be null; a null SOP Class UID gives false.
		final String sopClassUid = module.getString(BaseDicomTagNames.TAG_sopClassUID);
		if (sopClassUid == null) {
			return false;
		}
		return sopClassUid.equals("1.2.840.10008.5.1.4.1.1.481.3");
	}


	/**
	 * Checks if the DicomModule has a RTPlanStorage-sopClass.
	 * 
	 * @param module DicomModule to check
	 * @return <b>true</b> if DicomModule has a RTPlanStorage-sopClass.
	 */
	public static boolean isRtPlan(DicomModule module) {
		final String sopClassUid = module.getString(BaseDicomTagNames.TAG_sopClassUID);
		if (sopClassUid == null) {
			return false;
		}
		return sopClassUid.equals("1.2.840.10008.5.1.4.1.1.481.5");
	}


	/**
	 * Checks if the DicomModule has a RTDoseStorage-sopClass.
	 * 
	 * @param module DicomModule to check
	 * @return <b>true</b> if DicomModule has a RTDoseStorage-sopClass.
	 */
	public static boolean isRtDose(DicomModule module) {
		final String sopClassUid = module.getString(BaseDicomTagNames.TAG_sopClassUID);
		if (sopClassUid == null) {
			return false;
		}
		return sopClassUid.equals("1.2.840.10008.5.1.4.1.1.481.2");
	}


	/**
	 * Checks if the SOPClassUid is of type Structured Report.
	 * 
	 * @param sopClassUid SOPClassUID to check
	 * @return true if SOPClassUID is of type Structured Report
	 */
	public static boolean isStructuredReport(final String sopClassUid) {
		if (sopClassUid == null)
			return false;

		// This is a plain string prefix test, so any UID whose text starts this way counts. For
		// example, "...1.1.88.11" (Basic Text SR) is true, and "...1.1.88.59" (Key Object
		// Selection) is excluded here.
		return sopClassUid.startsWith("1.2.840.10008.5.1.4.1.1.88") && !isKeyObjectSelection(sopClassUid);
	}


	/**
	 * Checks if the SOPClassUid is of type Structured Report.
	 * <p>
	 * Equals isStructuredReport(sopClassUid).
	 * </p>
	 * 
	 * @param sopClassUid sopClassUid to check
	 * @return true if SOPClassUID is of type Structured Report
	 */
	public static boolean isStructuredReport2(String sopClassUid) {
		// Pure alias of isStructuredReport.
		return isStructuredReport(sopClassUid);
	}


	/**
	 * Checks if the SOPClassUid is of type Storage Commitment.
	 * 
	 * @param sopClassUid SOPClassUID to check
	 * @return true if SOPClassUID is of type Storage Commitment
	 */
	public static boolean isStorageCommitment(final String sopClassUid) {
		// This is the same Storage Commitment UID that the constructor registers.
		if (sopClassUid != null && sopClassUid.equals("1.2.840.10008.1.20.1")) {
			return true;
		}
		return false;
	}


	/**
	 * Checks if the DicomModule is of type "Grayscale Presentation State".
	 * 
	 * @param module DicomModule to check
	 * @return <b>true</b> if DicomModule is of type "Grayscale Presentation State", otherwise false
	 */
	public static boolean isGrayscalePresentationState(DicomModule module) {
		return isGrayscalePresentationState(module.getString(BaseDicomTagNames.TAG_sopClassUID));
	}


	/**
	 * Checks if the SOPClassUid is of type "Grayscale Presentation State".
	 * 
	 * @param sopClassUid SOPClassUID to check
	 * @return <b>true</b> if SOPClassUID is of type "Grayscale Presentation State", otherwise false
	 */
	public static boolean isGrayscalePresentationState(final String sopClassUid) {
		if (sopClassUid == null) {
			return false;
		}
		return "1.2.840.10008.5.1.4.1.1.11.1".equals(sopClassUid);
	}


	/**
	 * Checks if the SOPClassUid is of type mammography image.
	 * 
	 * @param sopClassUid SOPClassUID to check
	 * 
	 * @return true if SOPClassUID is of type mammography image
	 */
	public static boolean isMammographyImage(final String sopClassUid) {
		// Same UID as isMammographyImage2. isDoseOrRawData also accepts it.
		if (sopClassUid != null && sopClassUid.equals("1.2.840.10008.5.1.4.1.1.13.1.3")) {

			return true;
		}
		return false;
	}


	/**
	 * Checks if the DicomModule is an encapsulated PDF.
	 * 
	 * @param sopClassUid SOPClassUID to check
	 * 
	 * @return true if SOPClassUID is of type PDF
	 */
	public static boolean isEncapsulatedPdf(final String sopClassUid) {
		if (sopClassUid != null && sopClassUid.equals("1.2.840.10008.5.1.4.1.1.104.1")) {
			return true;
		}
		return false;
	}


	/**
	 * Checks if given SOPClassUid is the proprietary Capture SOPClassUid.
	 * 
	 * @param sopClassUid SOPClass to be checked
	 * @return True, if SOPClassUid is the proprietary Capture SOPClass, otherwise False.
	 */
	public static boolean isProprietaryCapture(final String sopClassUid) {
		if (sopClassUid != null && sopClassUid.equals("1.2.276.0.50.1.33")) {
			return true;
		}
		return false;
	}


	/**
	 * Checks if given SOPClassUid is the proprietary KeyObjects SOPClassUid.
	 * 
	 * @param sopClassUid SOPClass to be checked
	 * @return True, if SOPClassUid is the proprietary KeyObjects SOPClassUid, otherwise False.
	 */
	public static boolean isProprietaryKeyObjects(final String sopClassUid) {
		if (sopClassUid != null && sopClassUid.equals("1.2.276.0.50.1.35")) {
			return true;
		}
		return false;
	}


	/**
	 * Checks if given SOPClassUid is the proprietary Result SOPClassUid.
	 * 
	 * @param sopClassUid SOPClass to be checked
	 * @return True, if SOPClassUid is the proprietary Result SOPClassUid, otherwise False.
	 */
	public static boolean isProprietaryResult(final String sopClassUid) {
		if (sopClassUid != null && sopClassUid.equals("1.2.276.0.50.1.36")) {
			return true;
		}
		return false;
	}


	/**
	 * Checks if given SOPClassUid is the proprietary Presentation States SOPClassUid.
	 * 
	 * @param sopClassUid SOPClass to be checked
	 * @return True, if SOPClassUid is the proprietary Presentation States SOPClassUid, otherwise False.
	 */
	public static boolean isProprietaryPresentationStates(final String sopClassUid) {
		if (sopClassUid != null && sopClassUid.equals("1.2.276.0.50.1.34")) {
			return true;
		}
		return false;
	}


	/**
	 * Check if given SOPClassUid is the proprietary Statistic Data SOPClassUid.
	 * 
	 * @param sopClassUid SOPClass to be checked
	 * @return True, if SOPClassUid is the proprietary Statistics SOPClassUid, otherwise false.
	 */
	public final static boolean isProprietaryStatisticData(final String sopClassUid) {
		// With the constant on the left, null gives false without a separate check.
		return "1.2.276.0.50.1.38".equals(sopClassUid);
	}


	/**
	 * Check if given SOPClassUid is the proprietary CSI Bookmark SOPClassUid.
	 * 
	 * @param sopClassUid SOPClass to be checked
	 * @return True, if SOPClassUid is the proprietary CSI Bookmark SOPClass, otherwise False.
	 */
	public final static boolean isProprietaryCsiBookmark(final String sopClassUid) {
		return "1.2.276.0.50.1.39".equals(sopClassUid);
	}


	/**
	 * Checks if given SOPClassUid is a supported visible light image storage SOPClassUid.
	 * 
	 * @param sopClassUid SOPClassUid to be checked
	 * @return True, if SOPClassUid is visible light image storage SOPClass, otherwise False.
	 */
	public static boolean isVisibleLightImage(final String sopClassUid) {
		if (sopClassUid == null)
			return false;

		// Only these three exact UIDs match. The video variants ending in ".1" give false here and
		// are checked by isVideoVisibleLightImage.
		return "1.2.840.10008.5.1.4.1.1.77.1.1".equals(sopClassUid)
			|| "1.2.840.10008.5.1.4.1.1.77.1.2".equals(sopClassUid)
			|| "1.2.840.10008.5.1.4.1.1.77.1.4".equals(sopClassUid);
	}


	/**
	 * Checks if given SOPClassUid is a supported visible light video storage SOPClassUid.
	 * 
	 * @param sopClassUid SOPClassUid to be checked
	 * @return True, if SOPClassUid is visible light video storage SOPClass, otherwise False.
	 */
	public static boolean isVideoVisibleLightImage(final String sopClassUid) {
		if (sopClassUid == null)
			return false;

		return "1.2.840.10008.5.1.4.1.1.77.1.1.1".equals(sopClassUid)
			|| "1.2.840.10008.5.1.4.1.1.77.1.4.1".equals(sopClassUid)
			|| "1.2.840.10008.5.1.4.1.1.77.1.2.1".equals(sopClassUid);
	}


	/**
	 * Checks if given SOPClassUid is a supported ECG waveform SOPClassUid.
	 * 
	 * @param sopClassUid SOPClassUid to be checked
	 * @return True, if SOPClassUid is ECG waveform SOPClass, otherwise False.
	 */
	public static boolean isEcgWaveform(final String sopClassUid) {
		if (sopClassUid == null)
			return false;

		// Exact match against three ECG waveform UIDs; order does not matter.
		return "1.2.840.10008.5.1.4.1.1.9.1.1".equals(sopClassUid) || "1.2.840.10008.5.1.4.1.1.9.1.3".equals(sopClassUid)
			|| "1.2.840.10008.5.1.4.1.1.9.1.2".equals(sopClassUid);
	}


	/**
	 * Checks if the given SOPClassUID is a supported Dose, Raw data or Mammography image storage SOPClassUID
	 * 
	 * @param sopClassUid of the object
	 * @return true if the SOPClass matches Dose, Raw data or Mammography image
	 */
	public static boolean isDoseOrRawData(final String sopClassUid) {
		if (sopClassUid == null) 
			return false;
		// Same set as isRawDataOrDose, plus the mammography UID checked by isMammographyImage.
		return "1.2.840.10008.5.1.4.1.1.481.2".equals(sopClassUid) 
			|| "1.2.840.10008.5.1.4.1.1.66.1".equals(sopClassUid)
			|| "1.2.840.10008.5.1.4.1.1.66.4".equals(sopClassUid)
			|| "1.2.840.10008.5.1.4.1.1.13.1.3".equals(sopClassUid);
	}


	/**
	 * Checks if the given SOPClassUID is a supported raw data or dose storage SOPClassUID
	 * 
	 * @param sopClassUid of the object
	 * @return true if the SOPClass matches raw data or dose storage SOPClassUID
	 */
	public static boolean isRawDataOrDose(final String sopClassUid) {
		if (sopClassUid == null)
			return false;

		// Unlike isDoseOrRawData, the mammography UID is not accepted here.
		return "1.2.840.10008.5.1.4.1.1.481.2".equals(sopClassUid) 
			|| "1.2.840.10008.5.1.4.1.1.66.1".equals(sopClassUid) 
			|| "1.2.840.10008.5.1.4.1.1.66.4".equals(sopClassUid);
	}


	/**
	 * Checks if given SOPClassUid belongs to the set of SOPClassUids that can be rendered.
	 * 
	 * @param sopClassUid SOPClassUid to be checked
	 * @return True, if SOPClassUid belongs to a renderable SOPClassUid, otherwise False.
	 */
	public static boolean isRenderableSop(String sopClassUid) {
		// Every check here handles null, so a null UID gives false. Key Object Selection is listed
		// separately because isStructuredReport excludes it. The raw data checks accept 66.1 and
		// 66.4; this check also accepts 66.2.
		return isStructuredReport(sopClassUid) || isProprietaryResult(sopClassUid) || isKeyObjectSelection(sopClassUid) || isProprietaryKeyObjects(sopClassUid) || isGrayscalePresentationState(sopClassUid)
				|| isProprietaryPresentationStates(sopClassUid) 
				|| "1.2.840.10008.5.1.4.1.1.66.1".equals(sopClassUid) 
				|| "1.2.840.10008.5.1.4.1.1.66.2".equals(sopClassUid) 
				|| "1.2.840.10008.5.1.4.1.1.66.4".equals(sopClassUid);
	}


	/**
	 * @param sopClassUid of the object
	 * @return true if the SOPClass matches Mammography image
	 */
	public static boolean isMammographyImage2(final String sopClassUid) {
		if (sopClassUid == null)
			return false;

		// Same result as isMammographyImage.
		return "1.2.840.10008.5.1.4.1.1.13.1.3".equals(sopClassUid);
	}


	/**
	 * Does additionally also return true, if sopClassUid == null
	 * 
	 * @param sopClassUid
	 * @return true if target uid isnt the proprietary encapsulated document SOPClassUid
	 */
	public static boolean isNotProprietaryEncapsulatedDocument(String sopClassUid) {
		// Exact inverse of isProprietaryEncapsulatedDocument.
		return !"1.2.276.0.50.1.37".equals(sopClassUid);
	}
	
	public static boolean isOphthalmicPhotography(String sopClassUid) {
		// Null and empty UIDs both give false.
		if ((sopClassUid == null) || sopClassUid.isEmpty())
			return false;
		
		return sopClassUid.equals("1.2.840.10008.5.1.4.1.1.77.1.5.1")
			|| sopClassUid.equals("1.2.840.10008.5.1.4.1.1.77.1.5.2");
	}


	/**
	 * Null gives false here, while isNotProprietaryEncapsulatedDocument gives true for null.
	 */
	public static boolean isProprietaryEncapsulatedDocument(String sopClassUid) {
		return "1.2.276.0.50.1.37".equals(sopClassUid);
	}

}
