/*
 * Applies a requested data change to a DICOM object and reads the change history back from it.
 * applyDataChange turns the change's new data into an element list and lets
 * OtherPatientsIdSequenceUtil rewrite the other-patient-ID requests in that list. It adjusts the
 * SpecificCharacterSet when the new values need a different term, then hands everything to
 * DicomMerger. getLastChangeInfo and hasChangeID read the items of the save sequence, where an
 * item can carry an ID, date, time and originator.
 */
package com.fenvonor.jiveX.tools.changedata;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.charset.DefinedTerm;
import com.fenvonor.dicomTk.charset.SpecificCharacterSets;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.util.dicommerger.DicomMerger;
import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.changedata.JiveDataChange;
import com.fenvonor.jiveX.general.data.changedata.JiveDataChangeInfo;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.StoreUtil;
import com.fenvonor.tools.text.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Objects;

/**
 * 
 * Helper to handle changes to data in Jive
 *
 */
public class JiveDataChangeUtil {
	
	/**
	 * Only static helpers are offered, so no instances are created.
	 */
	private JiveDataChangeUtil() {
	}
	
	/**
	 * Shared logger, also handed to OtherPatientsIdSequenceUtil so its messages go to the same
	 * log.
	 */
	private static Logger logger = LoggerFactory.getInstance("JiveDataChange");

	/**
	 * Returns the elements DicomMerger.merge yields for the modified original, or null when module
	 * or dataChange is null.
	 */
	public static DicomElementList applyDataChange(DicomObject module, JiveDataChange dataChange) throws CommonDicomException {
		if ((module != null) && (dataChange != null)) {
			DicomElementList newValues = new DicomObject(dataChange.getNewData()).getDicomElementList();
			// for changes the SpecificCharacterSet is not relevant
			newValues.removeDicomElement(DicomTagNames.TAG_specificCharacterSet);

			// Add runs before remove, and both take their request elements out of newValues so the
			// merge never sees them. Only the remove result is kept, and it is passed to merge as
			// its last argument.
			OtherPatientsIdSequenceUtil otherPatientsIdSequenceUtil = new OtherPatientsIdSequenceUtil(module, logger);
			otherPatientsIdSequenceUtil.addItemToOtherPatientsIdSequence(newValues);
			boolean hasChanges = otherPatientsIdSequenceUtil.removeItemsFromOtherPatientsIdSequence(newValues);

			/*
			 * Keep the original SpecificCharacterSet unless the term matching
			 * the new values differs from it
			 */
			SpecificCharacterSets specificCharacterSets = new SpecificCharacterSets();
			// When the module has no defined term, newDefinedTerm stays null, the two compare
			// equal and the character set is left unchanged.
			DefinedTerm oldDefinedTerm = module.getDicomElementList().getDefinedTerm();
			DefinedTerm newDefinedTerm = null;
			if (oldDefinedTerm != null) {
				newDefinedTerm = specificCharacterSets.getMatching(newValues, oldDefinedTerm);
			}
			String username = dataChange.getLoginName();
			JiveDataID changeDataID = dataChange.getJiveDataID();
			// A change without an ID passes a null change ID to both DicomMerger calls.
			Long jiveDataChangeID = changeDataID == null ? null : changeDataID.toLong();
			if (!Objects.equals(oldDefinedTerm, newDefinedTerm)) {
				DicomMerger.changeSpecificCharacterSet(module, newDefinedTerm, username, jiveDataChangeID);
			}
			DicomElementList dicomElementsForModifiedOriginalImage = DicomMerger.merge(module, newValues, true, true, 
					username, jiveDataChangeID, false, null, hasChanges);
			return dicomElementsForModifiedOriginalImage;
		}
		return null;
	}
	
	/**
	 * Files ending in .dicomzip are read as zipped images and all others by path. Any read failure
	 * becomes an IOException that names the file.
	 */
	public static JiveDataChangeInfo getLastChangeInfo(File dicomFile) throws IOException, CommonDicomException {
		DicomObject dicomObject = null;
		try {
			if (dicomFile.getName().endsWith(".dicomzip")) {
				dicomObject = new DicomObject(StoreUtil.readZipImage(dicomFile));
			} else {
				dicomObject = new DicomObject(dicomFile.getAbsolutePath());
			}
		} catch (Exception e) {
			throw new IOException("Can't read DicomObject from file: " + dicomFile.getAbsolutePath() + " (" + e.toString() + ")");
		}
		return getLastChangeInfo(dicomObject);
	}
	
	/**
	 * Reads only the last item of the save sequence. When there is no sequence or it is empty, the
	 * returned info is empty, not null.
	 */
	public static JiveDataChangeInfo getLastChangeInfo(DicomObject dicomObject) throws CommonDicomException {
		JiveDataChangeInfo info = new JiveDataChangeInfo();
		
		ValueRepSQ sq = (ValueRepSQ) dicomObject.getDicomElement(DicomTagNames.TAG_visusDataSaveSequence);
		if (sq != null) {
			if (sq.getValueMultiplication() > 0) {
				try {
					DicomElementList del = sq.getDicomElementList(sq.getValueMultiplication() - 1);

					DicomElement idElement = del.getDicomElement(DicomTagNames.TAG_visusDataSaveID);
					DicomElement dateElement = del.getDicomElement(DicomTagNames.TAG_visusDataSaveDate);
					DicomElement timeElement = del.getDicomElement(DicomTagNames.TAG_visusDataSaveTime);
					DicomElement originatorElement = del.getDicomElement(DicomTagNames.TAG_visusDataSaveOrginator);

					if (idElement != null) {
						// The ID is read as a double and truncated to a long, so 42.0 gives 42.
						info.setJiveDataChangeID(new JiveDataID( (long) idElement.getValueAsDouble(0)));
					}
					if (dateElement != null) {
						Date date = dateElement.getValueAsDate(0);
						// Errors while reading or merging the time are swallowed, and the date
						// stays as read.
						try {
							if (timeElement != null) {
								Date time = timeElement.getValueAsDate(0);
								DateUtils.setTime(date, time);
							}
						} catch (Exception e) {
							// ok, time is not mandatory, date has it all
						}
						info.setChangeDate(date);
					}
					if (originatorElement != null) {
						// An originator element without values leaves the originator unset.
						if (originatorElement.getValueMultiplication() > 0) {
							info.setChangeOriginator(originatorElement.getValueAsString(0));
						}
					}

				} catch (NoValidValueIndexException nvvie) {
					throw new CommonDicomException("Can't read last ChangeElement from DataSaveSequence.", nvvie);
				}
			}
		}
		return info;
	}
	
	/**
	 * Scans every save-sequence item for an ID equal to id and returns true at the first match.
	 * Log messages go to the logger passed in, not to the class field.
	 */
	public static boolean hasChangeID(Logger logger, DicomObject dicomObject, JiveDataID id) throws CommonDicomException {
		ValueRepSQ sq = (ValueRepSQ) dicomObject.getDicomElement(DicomTagNames.TAG_visusDataSaveSequence);
		if (sq != null) {
			try {
				for (int i = 0; i < sq.getValueMultiplication(); i++) {
					DicomElementList del = sq.getDicomElementList(i);

					DicomElement de = del.getDicomElement(DicomTagNames.TAG_visusDataSaveID);
					if (de != null) {
						String valueAsString = de.getValueAsString(0);
						if (StringTool.isDefined(valueAsString)) {
							try {
								// Parsing through double accepts values like 7.0 and truncates
								// fractions, so 7.9 also matches id 7. Unparsable values are
								// logged and skipped.
								long changeID = (long) Double.parseDouble(valueAsString);
								if (changeID == id.longValue()) {
									return true;
								}
							} catch (NumberFormatException exception) {
								logger.info("NumberFormatException while searching changes for Data Change ID " + id + ", cause: " + exception.getMessage());
							}
						}
					}
				}
				return false;
			} catch (NoValidValueIndexException nvvie) {
				throw new CommonDicomException("Can't read last ChangeElement from DataSaveSequence.", nvvie);
			}

		}

		// Without a save sequence the ID cannot be present.
		return false;
	}


	/**
	 * Recomputes the term from the module's own elements rather than from new values, and changes
	 * it only when the matching term differs. The change is recorded without a change ID.
	 */
	public static void changeSpecificCharacterSet(DicomObject module, String loginName) throws CommonDicomException {
		SpecificCharacterSets specificCharacterSets = new SpecificCharacterSets();
		DefinedTerm oldDefinedTerm = module.getDicomElementList().getDefinedTerm();
		DefinedTerm newDefinedTerm = null;
		if (oldDefinedTerm != null) {
			newDefinedTerm = specificCharacterSets.getMatching(module.getDicomElementList(), oldDefinedTerm);
		}
		if (!Objects.equals(oldDefinedTerm, newDefinedTerm)) {
			DicomMerger.changeSpecificCharacterSet(module, newDefinedTerm, loginName, null);
		}
	}

}
