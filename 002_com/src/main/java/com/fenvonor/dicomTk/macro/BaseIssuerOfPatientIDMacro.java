package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceItem;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepUT;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 *  Macro representation for a "Issuer of Patient ID Macro".
 */
public class BaseIssuerOfPatientIDMacro extends DicomModule {

	/**
	 * Fixes which tags getIssuerOfPatientModulAsString dumps, and in what order; tags not listed
	 * here are never dumped. The Universal Entity ID tags appear in the dump only if they sit at
	 * top level, because the setters in this class put them inside the qualifiers sequence item.
	 */
	private static final List<DicomTag> tagList = new ArrayList<>();

	static {
		tagList.add(BaseDicomTagNames.TAG_issuerOfPatientID);
		tagList.add(BaseDicomTagNames.TAG_issuerOfPatientIDQualifiersSequence);
		tagList.add(BaseDicomTagNames.TAG_universalEntityID);
		tagList.add(BaseDicomTagNames.TAG_universalEntityIDType);
	}

	
	/**
	 * Standard constructor
	 */
	public BaseIssuerOfPatientIDMacro() {
		super();
	}

	/**
	 * Constructor for a IssuerOfPatientIDMacro with the given DICOM elements.
	 * 
	 * @param dicomContent the dicom elements
	 */
	public BaseIssuerOfPatientIDMacro(DicomElementList dicomContent) {
		super(dicomContent);
	}

	/**
	 * Copy constructor.
	 * 
	 * @param dicomModule the original module
	 */
	public BaseIssuerOfPatientIDMacro(DicomModule dicomModule) {
		super(dicomModule);
	}

	/**
	 * Returns the Issuer of Patient ID
	 * 
	 * @return the Issuer of Patient ID
	 */
	public String getIssuerOfPatientID() {
		// Reads the top-level element only.
		return getString(BaseDicomTagNames.TAG_issuerOfPatientID);
	}

	/**
	 * Sets the Issuer of Patient ID
	 * 
	 * @param identifier the Issuer of Patient ID
	 * @throws InvalidDataException if the Data set is corrupted
	 */
	public void setIssuerOfPatientID(String identifier) throws InvalidDataException {
		this.insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_issuerOfPatientID, identifier));
	}

	/**
	 * Returns the Issuer of Patient ID Qualifiers Sequence
	 * 
	 * @return the Issuer of Patient ID Qualifiers Sequence
	 */
	public ValueRepSQ getIssuerOfPatientIDQualifiersSequence() {
		return getSequence(BaseDicomTagNames.TAG_issuerOfPatientIDQualifiersSequence);
	}

	

	/**
	 * Returns the Universal Entity ID
	 * 
	 * @return the Universal Entity ID
	 * @throws InvalidDataException if the Data set is corrupted
	 */
	public String getUniversalEntityID() throws InvalidDataException {
		// Only item 0 of the sequence is read. Returns null when the sequence is absent or has no
		// items. The item is wrapped in a DicomModule so getString can be reused.
		ValueRepSQ seq = getIssuerOfPatientIDQualifiersSequence();
		if ((seq != null) && (seq.getNumberOfItems() > 0)) {
			SequenceItem si = seq.getSequenceItemAt(0);
			DicomModule dm = new DicomModule(si.getValue());
			return dm.getString(BaseDicomTagNames.TAG_universalEntityID);
		}
		else {
			return null;
		}
	}


	/**
	 * Sets the Universal Entity ID
	 * 
	 * @param identifier the Universal Entity ID
	 * @throws InvalidDataException if the Data set is corrupted
	 */
	public void setUniversalEntityID(String identifier) throws InvalidDataException {
		// The sequence must exist before it is fetched below, otherwise seq would be null at
		// getNumberOfItems.
		if (!this.existsSequence(BaseDicomTagNames.TAG_issuerOfPatientIDQualifiersSequence)) {
			ValueRepSQ seq = new ValueRepSQ(BaseDicomTagNames.TAG_issuerOfPatientIDQualifiersSequence);
			this.insertDicomElement(seq);
		}
		ValueRepSQ seq = getIssuerOfPatientIDQualifiersSequence();
		// An item is created when the sequence is empty, so getSequenceItemAt(0) always has an
		// item to return.
		if (seq.getNumberOfItems() == 0) {
			seq.createNewSequenceItem();
		}
		SequenceItem si = seq.getSequenceItemAt(0);
		DicomElementList del = si.getDicomElementList();
		// Writes into item 0 only; any further items in the sequence are never touched.
		del.insertDicomElement(new ValueRepUT(BaseDicomTagNames.TAG_universalEntityID, identifier));

	}

	/**
	 * Returns the Universal Entity ID Type
	 * 
	 * @return the Universal Entity ID Type
	 * @throws InvalidDataException if the Data set is corrupted
	 */
	public String getUniversalEntityIDType() throws InvalidDataException {
		ValueRepSQ seq = getIssuerOfPatientIDQualifiersSequence();
		if ((seq != null) && (seq.getNumberOfItems() > 0)) {
			SequenceItem si = seq.getSequenceItemAt(0);
			DicomModule dm = new DicomModule(si.getValue());
			return dm.getString(BaseDicomTagNames.TAG_universalEntityIDType);
		}
		else {
			return null;
		}
	}
	
	/**
	 * Sets the Universal Entity ID Type
	 * 
	 * @param identifier the Universal Entity ID Type
	 * @throws InvalidDataException if the Data set is corrupted
	 */
	public void setUniversalEntityIDType(String identifier) throws InvalidDataException {
		if (!this.existsSequence(BaseDicomTagNames.TAG_issuerOfPatientIDQualifiersSequence)) {
			ValueRepSQ seq = new ValueRepSQ(BaseDicomTagNames.TAG_issuerOfPatientIDQualifiersSequence);
			this.insertDicomElement(seq);
		}
		ValueRepSQ seq = getIssuerOfPatientIDQualifiersSequence();
		if (seq.getNumberOfItems() == 0) {
			seq.createNewSequenceItem();
		}
		SequenceItem si = seq.getSequenceItemAt(0);
		DicomElementList del = si.getDicomElementList();
		// Same path as setUniversalEntityID, but the value is written as CS.
		del.insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_universalEntityIDType, identifier));

	}

	/**
	 * Returns the Identifier Type Code 
	 * 
	 * @return the Identifier Type Code 
	 * @throws InvalidDataException if the Data set is corrupted
	 */
	public String getIdentifierTypeCode() throws InvalidDataException {
		ValueRepSQ seq = getIssuerOfPatientIDQualifiersSequence();
		if ((seq != null) && (seq.getNumberOfItems() > 0)) {
			SequenceItem si = seq.getSequenceItemAt(0);
			DicomModule dm = new DicomModule(si.getValue());
			return dm.getString(BaseDicomTagNames.TAG_identifierTypeCode);
		}
		else {
			return null;
		}
	}
	
	/**
	 * Sets the Identifier Type Code 
	 * 
	 * @param identifier the Identifier Type Code 
	 * @throws InvalidDataException if the Data set is corrupted
	 */
	public void setIdentifierTypeCode(String identifier) throws InvalidDataException {
		if (!this.existsSequence(BaseDicomTagNames.TAG_issuerOfPatientIDQualifiersSequence)) {
			ValueRepSQ seq = new ValueRepSQ(BaseDicomTagNames.TAG_issuerOfPatientIDQualifiersSequence);
			this.insertDicomElement(seq);
		}
		ValueRepSQ seq = getIssuerOfPatientIDQualifiersSequence();
		if (seq.getNumberOfItems() == 0) {
			seq.createNewSequenceItem();
		}
		SequenceItem si = seq.getSequenceItemAt(0);
		DicomElementList del = si.getDicomElementList();
		// The Identifier Type Code shares item 0 with the Universal Entity ID and its Type, and is
		// written as CS.
		del.insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_identifierTypeCode, identifier));

	}

	@Override
	public boolean isValid() {
		// Nothing is checked, so an empty macro counts as valid.
		return true;
	}

	/**
	 * Exists Issuer of Patient ID
	 * 
	 */
	public boolean existsIssuerOfPatientID() {
		return existsDicomElement(BaseDicomTagNames.TAG_issuerOfPatientID);
	}

	/**
	 * Exists Universal Entity ID
	 * 
	 * @throws NoValidValueIndexException
	 * 
	 */
	public boolean existsUniversalEntityID() throws NoValidValueIndexException {
		// Looks only at item 0. Returns false when the sequence is absent or empty, even if a
		// top-level Universal Entity ID exists.
		ValueRepSQ seq = getIssuerOfPatientIDQualifiersSequence();
		if ((seq != null) && (seq.getNumberOfItems() > 0)) {
			SequenceItem si = seq.getSequenceItemAt(0);
			DicomModule dm = new DicomModule(si.getValue());
			return dm.existsDicomElement(BaseDicomTagNames.TAG_universalEntityID);
		}
		else {
			return false;
		}
	}
	

	/**
	 * Dumps the present elements of this macro, one per line; sequences are
	 * dumped item by item.
	 * 
	 * @return the dump
	 */
	public String getIssuerOfPatientModulAsString() {
		StringBuilder result = new StringBuilder();
		for (DicomTag dicomTag : tagList) {
			if (contents.hasDicomElement(dicomTag)) {
				DicomElement dicomElement = contents.getDicomElement(dicomTag);
				// Each item's elements are appended one after another with no separator between
				// items. The newline below comes once per sequence, so an empty sequence still
				// yields an empty line.
				if (dicomElement instanceof ValueRepSQ) {
					Stream<SequenceItem> sequenceItems = ((ValueRepSQ) dicomElement).getSequenceItems();
					sequenceItems.forEach((sequenceItem) -> {
						result.append(sequenceItem.getDicomElementList().dumpToString());
					});

				}
				else {
					result.append(dicomElement);

				}
				result.append("\n");

			}
		}

		return result.toString();
	}

}
