package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepST;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.macro.ContributingEquipmentMacro;
import com.fenvonor.dicomTk.util.UniqueIdentifier;

import java.util.Date;
import java.util.Optional;
import java.util.Vector;

/**
 * <pre>
 * Class representing the sop common dicom module.
 * </pre>
 */
public class SOPCommonModule extends DicomModule {

	/* Instance Properties. */
	private String cachedSOPInstanceUID = null;
	/**
	 * Caches of the two UIDs read from the element list. A null result is not kept, so an absent
	 * UID is read again on every call.
	 */
	private String cachedSOPClassUID = null;
	/**
	 * Created by getContributingEquipmentMacro on first use and reused after that.
	 */
	private ContributingEquipmentMacro cem = null;

	/* Tags of this module, used by getCopy(). */
	private static final Vector<DicomTag> tagList;

	static {
		/* Fill tag list cache. */
		tagList = new Vector<DicomTag>();
		// getCopy keeps only the tags listed here. An element under any other tag is left out of
		// the copy.
		tagList.add(BaseDicomTagNames.TAG_sopClassUID);
		tagList.add(BaseDicomTagNames.TAG_sopInstanceUID);
		tagList.add(BaseDicomTagNames.TAG_specificCharacterSet);
		tagList.add(BaseDicomTagNames.TAG_instanceCreationDate);
		tagList.add(BaseDicomTagNames.TAG_instanceCreationTime);
		tagList.add(BaseDicomTagNames.TAG_instanceCreatorUID);
		tagList.add(BaseDicomTagNames.TAG_codingSchemeIdentificationSequence);
		tagList.add(BaseDicomTagNames.TAG_contributingEquipmentSequence);
		tagList.add(BaseDicomTagNames.TAG_encryptedAttributesSequence);
	}

	// ------------------------------------------------------------------------------

	/* Constructors. */

	/**
	 * Constructor.
	 * 
	 * @param contents the dicomObject representing this module.
	 */
	public SOPCommonModule(DicomElementList contents) {
		super(contents);
	}

	/**
	 * Constructor.
	 * 
	 * @param dicomModule the dicomModule transformed into an instance of
	 *                    <code>SOPCommonModule</code>.
	 */
	public SOPCommonModule(DicomModule dicomModule) {
		super(dicomModule);
	}

	// ------------------------------------------------------------------------------

	/* Accessors. */

	/**
	 * Returns the SOP class uid.
	 * 
	 * @return SOP class uid;
	 */
	public String getSOPClassUID() {
		if (cachedSOPClassUID == null) {
			cachedSOPClassUID = this.getString(BaseDicomTagNames.TAG_sopClassUID);
		}
		return cachedSOPClassUID;
	}

	/**
	 * Sets the SOP class uid.
	 * 
	 * @param uid uid;
	 * @throws InvalidDataException
	 */
	public void setSOPClassUID(String uid) throws InvalidDataException {
		// The cache is cleared before the insert. If the new element is rejected, the next get
		// rereads the list instead of returning a stale value.
		cachedSOPClassUID = null;
		insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_sopClassUID, uid));
	}

	/**
	 * Returns the SOP instance uid.
	 * 
	 * @return SOP instance uid.
	 */
	public String getSOPInstanceUID() {
		if (cachedSOPInstanceUID == null) {
			cachedSOPInstanceUID = this.getString(BaseDicomTagNames.TAG_sopInstanceUID);
		}
		return cachedSOPInstanceUID;
	}

	/**
	 * Sets the SOP instance uid.
	 * 
	 * @param uid uid;
	 * @throws InvalidDataException
	 */
	public void setSOPInstanceUID(String uid) throws InvalidDataException {
		// Same order as setSOPClassUID: the cache is cleared first, then the element is inserted.
		cachedSOPInstanceUID = null;
		insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_sopInstanceUID, uid));
	}

	public void setSpecificCharacterSet(String charSetName) throws InvalidDataException {
		insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_specificCharacterSet, charSetName));
	}

	public String getSpecificCharacterSet() {
		return getString(BaseDicomTagNames.TAG_specificCharacterSet);
	}

	public void setInstanceCreatorUID(String instanceCreatorUID) throws InvalidDataException {
		insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_instanceCreatorUID, instanceCreatorUID));
	}

	public String getInstanceCreatorUID() {
		return getString(BaseDicomTagNames.TAG_instanceCreatorUID);
	}

	public void setInstanceCreationTime(Date date) throws InvalidDataException {
		insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_instanceCreationTime, date));
	}

	public void setInstanceCreationDate(Date date) throws InvalidDataException {
		insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_instanceCreationDate, date));
	}

	public Date getInstanceCreationDate() {
		return getDate(BaseDicomTagNames.TAG_instanceCreationDate);
	}

	public Date getInstanceCreationTime() {
		return getDate(BaseDicomTagNames.TAG_instanceCreationTime);
	}

	public void addCodingSchemeIdentificationSequence() throws InvalidDataException {
		// Builds a sequence with exactly one item, which holds the designator, UID, name and
		// responsible organization, and inserts the sequence as one element.
		DicomElementList seqElem = new DicomElementList();
		seqElem.insertDicomElement(new ValueRepSH(BaseDicomTagNames.TAG_codingSchemeDesignator, "99_VISUS"));
		seqElem.insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_codingSchemeUID, "1.2.276.0.50.9999"));
		seqElem.insertDicomElement(new ValueRepST(BaseDicomTagNames.TAG_codingSchemeName, "Example Coding Scheme"));
		seqElem.insertDicomElement(
				new ValueRepST(BaseDicomTagNames.TAG_responsibleOrganization, "Example Imaging Vendor"));
		ValueRepSQ seq = new ValueRepSQ(BaseDicomTagNames.TAG_codingSchemeIdentificationSequence);
		seq.insertNewSequenceItem(seqElem);
		insertDicomElement(seq);
	}

	public void createDefaultModule(String sopClassUID, boolean codingSchemeSequence) throws InvalidDataException {
		setSOPClassUID(sopClassUID);
		// A new instance UID is generated on every call, so calling this twice gives the module a
		// different identity.
		setSOPInstanceUID(UniqueIdentifier.generateUID());
		// ISO_IR 100 is the DICOM defined term for the ISO 8859-1 (Latin-1) character set.
		setSpecificCharacterSet("ISO_IR 100");
		setInstanceCreationDate(new Date());
		setInstanceCreationTime(new Date());
		setInstanceCreatorUID("1.2.276.0.50.20100301.5.0");
		if (codingSchemeSequence)
			addCodingSchemeIdentificationSequence();
	}

	public boolean isValid() throws InvalidDataException {
		// Only presence is checked, so an empty UID string still counts as valid.
		return getSOPInstanceUID() != null && getSOPClassUID() != null;
	}

	/**
	 * {@inheritDoc}
	 */
	public SOPCommonModule getCopy() {
		// The new module starts with empty UID caches and no macro, so it rebuilds them from the
		// copied list on first use.
		return new SOPCommonModule(DicomElementList.getCopy(getDicomElementList(), tagList));
	}

	/**
	 * Returns the contributing equipment macro.
	 *
	 * @return contributing equipment macro.
	 */
	public ContributingEquipmentMacro getContributingEquipmentMacro() {
		if (cem == null) {
			// The macro is given this module's own contents object, not a copy of it.
			cem = new ContributingEquipmentMacro(super.contents);
		}
		return cem;
	}

	/**
	 * The contributing equipment of the module when it names a modifying equipment, i.e. the
	 * instance was modified after it was made; empty otherwise.
	 *
	 * @return the contributing equipment macro naming a modifying equipment, or empty
	 * @throws NoValidValueIndexException when the contributing equipment sequence cannot be read
	 */
	public Optional<ContributingEquipmentMacro> getCommonModule() throws NoValidValueIndexException {
		ContributingEquipmentMacro macro = getContributingEquipmentMacro();
		return macro.containsModifyingEquipment() ? Optional.of(macro) : Optional.empty();
	}
}
