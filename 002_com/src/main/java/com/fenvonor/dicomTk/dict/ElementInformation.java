package com.fenvonor.dicomTk.dict;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepAE;
import com.fenvonor.dicomTk.data.ValueRepAS;
import com.fenvonor.dicomTk.data.ValueRepAT;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepDT;
import com.fenvonor.dicomTk.data.ValueRepFD;
import com.fenvonor.dicomTk.data.ValueRepFL;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepLT;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOD;
import com.fenvonor.dicomTk.data.ValueRepOF;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepSL;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepSS;
import com.fenvonor.dicomTk.data.ValueRepST;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.ValueRepType;
import com.fenvonor.dicomTk.data.ValueRepUC;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUL;
import com.fenvonor.dicomTk.data.ValueRepUN;
import com.fenvonor.dicomTk.data.ValueRepUR;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.data.ValueRepUT;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.tools.lang.StringTool;

/**
 * Describes one dictionary entry. Ordering uses only the tag.
 */
public final class ElementInformation implements Comparable {

	/**
	 * VR names are precomputed as ints so that createElement compares numbers instead of strings.
	 */
	private static final int vrAE = createVRHashCode(ValueRepType.AE.name());
	private static final int vrAS = createVRHashCode(ValueRepType.AS.name());
	private static final int vrAT = createVRHashCode(ValueRepType.AT.name());
	private static final int vrCS = createVRHashCode(ValueRepType.CS.name());
	private static final int vrDA = createVRHashCode(ValueRepType.DA.name());
	private static final int vrDS = createVRHashCode(ValueRepType.DS.name());
	private static final int vrDT = createVRHashCode(ValueRepType.DT.name());
	private static final int vrFD = createVRHashCode(ValueRepType.FD.name());
	private static final int vrFL = createVRHashCode(ValueRepType.FL.name());
	private static final int vrIS = createVRHashCode(ValueRepType.IS.name());
	private static final int vrLO = createVRHashCode(ValueRepType.LO.name());
	private static final int vrLT = createVRHashCode(ValueRepType.LT.name());
	private static final int vrOB = createVRHashCode(ValueRepType.OB.name());
	private static final int vrOD = createVRHashCode(ValueRepType.OD.name());
	private static final int vrOF = createVRHashCode(ValueRepType.OF.name());
	private static final int vrOW = createVRHashCode(ValueRepType.OW.name());
	private static final int vrPN = createVRHashCode(ValueRepType.PN.name());
	private static final int vrSH = createVRHashCode(ValueRepType.SH.name());
	private static final int vrSL = createVRHashCode(ValueRepType.SL.name());
	private static final int vrSQ = createVRHashCode(ValueRepType.SQ.name());
	private static final int vrSS = createVRHashCode(ValueRepType.SS.name());
	private static final int vrST = createVRHashCode(ValueRepType.ST.name());
	private static final int vrTM = createVRHashCode(ValueRepType.TM.name());
	private static final int vrUC = createVRHashCode(ValueRepType.UC.name());
	private static final int vrUI = createVRHashCode(ValueRepType.UI.name());
	private static final int vrUL = createVRHashCode(ValueRepType.UL.name());
	private static final int vrUN = createVRHashCode(ValueRepType.UN.name());
	private static final int vrUR = createVRHashCode(ValueRepType.UR.name());
	private static final int vrUS = createVRHashCode(ValueRepType.US.name());
	private static final int vrUT = createVRHashCode(ValueRepType.UT.name());

	private DicomTag tagNumber;
	private String elementName;
	private String valueRepresentation;
	private String valueExtension;

	public ElementInformation(DicomTag tag, String vr, String vm, String name) {
		this(tag, vr, vm, name, null, false);
	}

	/**
	 * Prueft, ob dieser Ding (d.h. dessen Tag) gleich dem uebermittelten ist.
	 * 
	 * @param tag
	 *            die zu vergleichenden Tag-Nummer
	 * @return true, wenn übereinstimmend, sonst false
	 */
	public final boolean equals(DicomTag tag) {
		// This overloads equals rather than overriding equals(Object). It only applies when the
		// argument's static type is DicomTag.
		return tagNumber.equals(tag);
	}

	/**
	 * Vergleich zwischen (möglicherweise Sub)-Klassen. Es wird lediglich die
	 * vergleichende Tag-Nummer überprüft.
	 * 
	 * @return a negative integer, zero, or a positive integer as this object is
	 *         less than, equal to, or greater than the specified object.
	 */
	public final int compareTo(Object obj) {
		// Throws ClassCastException for anything that is not an ElementInformation.
		ElementInformation cmp = (ElementInformation) obj;
		return tagNumber.compareTo(cmp.getDicomTag());
	}

	/**
	 * Get the value representation (VR) of the element
	 * 
	 * @return a string containing the VR name
	 */
	public final String getVR() {
		return valueRepresentation;
	}

	/**
	 * Get the element name
	 * 
	 * @return a string containing the human-readable name of the element
	 */
	public final String getElementName() {
		return elementName;
	}

	/**
	 * Get the DICOM tag containing the group- and element-number
	 * 
	 * @return the DICOM Tag
	 */
	public final DicomTag getDicomTag() {
		return tagNumber;
	}

	public ElementInformation(DicomTag tagNum, String vr, String vm,
			String name, String ext, boolean privTag) {
		tagNumber = tagNum;
		elementName = name;
		valueRepresentation = vr;
		valueExtension = ext;
	}

	/**
	 * Ermittelt anhand der erweiterten Beschreibung, ob das DICOM-Element
	 * gelöscht ist. Wenn die erweiterte Beschreibung "RET" ist, ist das Element
	 * gelöscht. Der erweiterte Schlüssel steht im Dictionary.
	 * 
	 * @return true, wenn das Element als gelöscht aktualisiert wurde, sonst
	 *         false
	 */
	public boolean isRetired() {
		// Only the exact, case-sensitive value "RET" counts. A null or empty extension means the
		// element is not retired.
		return StringTool.isDefined(valueExtension) && "RET".equals(valueExtension);
	}

	public String getValueExtension() {
		return valueExtension;
	}

	public void setValueExtension(String valueExtension) {
		this.valueExtension = valueExtension;
	}

	/**
	 * Create a DicomElement object out of a given String (as found in the file
	 * meta-information)
	 * 
	 * @param valueRepresentation
	 *            String represented the VR
	 * @param tagNumber
	 *            DicomTag containing the element identifier
	 * @return a DicomElement object related to the valueRepresentation
	 */
	public static final DicomElement createElement(
			String valueRepresentation, DicomTag tagNumber) {
		DicomElement dElem = null;
		int vrHash = createVRHashCode(valueRepresentation);
		if (vrHash == vrDS) {
			dElem = new ValueRepDS(tagNumber);
		} else if (vrHash == vrUI) {
			dElem = new ValueRepUI(tagNumber);
		} else if (vrHash == vrUS) {
			dElem = new ValueRepUS(tagNumber);
		} else if (vrHash == vrLO) {
			dElem = new ValueRepLO(tagNumber);
		} else if (vrHash == vrCS) {
			dElem = new ValueRepCS(tagNumber);
		} else if (vrHash == vrIS) {
			dElem = new ValueRepIS(tagNumber);
		} else if (vrHash == vrTM) {
			dElem = new ValueRepTM(tagNumber);
		} else if (vrHash == vrDA) {
			dElem = new ValueRepDA(tagNumber);
		} else if (vrHash == vrSH) {
			dElem = new ValueRepSH(tagNumber);
		} else if (vrHash == vrAE) {
			dElem = new ValueRepAE(tagNumber);
		} else if (vrHash == vrAS) {
			dElem = new ValueRepAS(tagNumber);
		} else if (vrHash == vrOB) {
			dElem = new ValueRepOB(tagNumber);
		} else if (vrHash == vrOF) {
			dElem = new ValueRepOF(tagNumber);
		} else if (vrHash == vrOD) {
			dElem = new ValueRepOD(tagNumber);
		} else if (vrHash == vrOW) {
			dElem = new ValueRepOW(tagNumber);
		} else if (vrHash == vrPN) {
			dElem = new ValueRepPN(tagNumber);
		} else if (vrHash == vrUL) {
			dElem = new ValueRepUL(tagNumber);
		} else if (vrHash == vrSS) {
			dElem = new ValueRepSS(tagNumber);
		} else if (vrHash == vrAT) {
			dElem = new ValueRepAT(tagNumber);
		} else if (vrHash == vrFL) {
			dElem = new ValueRepFL(tagNumber);
		} else if (vrHash == vrFD) {
			dElem = new ValueRepFD(tagNumber);
		} else if (vrHash == vrLT) {
			dElem = new ValueRepLT(tagNumber);
		} else if (vrHash == vrSL) {
			dElem = new ValueRepSL(tagNumber);
		} else if (vrHash == vrSQ) {
			dElem = new ValueRepSQ(tagNumber);
		} else if (vrHash == vrST) {
			dElem = new ValueRepST(tagNumber);
		} else if (vrHash == vrUN) {
			dElem = new ValueRepUN(tagNumber);
		} else if (vrHash == vrUT) {
			dElem = new ValueRepUT(tagNumber);
		} else if (vrHash == vrDT) {
			dElem = new ValueRepDT(tagNumber);
		} else if (vrHash == vrUC) {
			dElem = new ValueRepUC(tagNumber);
		} else if (vrHash == vrUR) {
			dElem = new ValueRepUR(tagNumber);
		}
		return dElem;
	}

	/**
	 * No dataset, data or transfer syntax is available here. A multi-character VR is therefore
	 * resolved without context.
	 */
	public final DicomElement createElement() {
		return createElement(null, null, null);
	}

	/**
	 * Create a DicomElement object out of a given String (as found in the file
	 * meta-information)
	 * 
	 * @param dicomContent
	 *            other DICOM data elements
	 * @param baa
	 *            DICOM data
	 * @param ts
	 *            the current Transfer Syntax context
	 * @return a new DICOM data element
	 */
	public final DicomElement createElement(DicomElementList dicomContent,
			ByteArrayAccessor baa, TransferSyntax ts) {

		DicomElement dElem = null;

		String thisVR = valueRepresentation;
		// Two-letter VRs are used as they are. Longer VR strings are handed to
		// DicomConditions.getVR together with the surrounding data, before the element is created.
		if (valueRepresentation.length() > 2) {
			thisVR = DicomConditions.getVR(tagNumber, thisVR, dicomContent, baa,
					ts);
		}

		dElem = createElement(thisVR, tagNumber);

		return dElem;
	}

	public String toString() {
		return new String(tagNumber + " " + valueRepresentation + " "
				+ elementName);
	}

	/**
	 * Letters map to 1 to 26 ('A' is 65), with the first letter in the high byte. "UI" gives
	 * 21*256+9=5385 and "US" gives 21*256+19=5395. Characters after the second are ignored. Fewer
	 * than two characters throw StringIndexOutOfBoundsException, and a null VR throws
	 * NullPointerException.
	 */
	protected static int createVRHashCode(String vr) {
		// packs the first two VR letters into one int
		byte b1 = (byte) (vr.charAt(0) - 64);
		byte b2 = (byte) (vr.charAt(1) - 64);
		return (((b1 << 8) + b2));
	}
}
