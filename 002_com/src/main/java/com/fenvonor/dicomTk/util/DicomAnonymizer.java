/*
 * Anonymizes a DICOM object in place by running configured steps in a fixed order: fixed tag
 * values, formatted new values, current date and time, hashes, new IDs, tag swaps, private-tag and
 * listed removals, then more fixed values. The step lists are fields of AbstractAnonymizer filled
 * by readAnonymizationConfig. Each writing step hands DicomTagPathUtil a DicomTagPathNewValue
 * callback that builds the new value from the element found at the path. ID steps and the
 * presentation state lookups at the end share uidMapper, keyed by tag and old UID, so references
 * can be rewritten with the mappings made earlier. A failing step is rethrown as
 * InvalidDataException naming its tag.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.FileMetaHeader;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SOPCommon;
import com.fenvonor.dicomTk.UnavailableException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.data.AbstractSyntaxNames;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.model.GenericDataTypeNameCreator;
import com.fenvonor.dicomTk.sequence.reference.DicomTagPath;
import com.fenvonor.dicomTk.sequence.reference.DicomTagPathNewValue;
import com.fenvonor.dicomTk.sequence.reference.DicomTagPathPart;
import com.fenvonor.dicomTk.sequence.reference.DicomTagPathUtil;
import com.fenvonor.dicomTk.util.anonymize.AnonymizerCreateHashConfig;
import com.fenvonor.dicomTk.util.anonymize.AnonymizerCreateIDConfig;
import com.fenvonor.dicomTk.util.anonymize.AnonymizerCreateValueConfig;
import com.fenvonor.dicomTk.util.anonymize.AnonymizerPresentationState;
import com.fenvonor.dicomTk.util.anonymize.AnonymizerPresentationStateUIDMapping;
import com.fenvonor.dicomTk.util.anonymize.DatabaseValueStringReplacerInterface;
import com.fenvonor.dicomTk.util.replace.DicomObjectStringReplacer;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.Date;
import java.util.function.Supplier;

public class DicomAnonymizer extends AbstractAnonymizer implements AnonymizerPresentationStateUIDMapping {

	// Attributes:
	// -------------------------------------------------------------------------

	final AnonymizerPresentationState psAnonymizer;

	// Constructors:
	// -------------------------------------------------------------------------

	public DicomAnonymizer() throws Exception {
		// Passing null skips reading any configuration.
		this(null);
	}

	public DicomAnonymizer(File configurationFile) throws Exception {
		super(LoggerFactory.getInstance(DicomAnonymizer.class.getSimpleName()));
		// The configuration is read before psAnonymizer is built, and it is logged only when info
		// logging is on.
		if(configurationFile != null) {
			readAnonymizationConfig(configurationFile);
			if(logger.infoIsEnabled())
				logConfig();
		}
		psAnonymizer = new AnonymizerPresentationState(this);
	}

	// Methods:
	// -------------------------------------------------------------------------

	public byte[] anonymize(byte[] dicomObject) throws CommonDicomException {
		return anonymize(dicomObject, (SOPCommon) null);
	}

	public byte[] anonymize(byte[] dicomObject, SOPCommon sopCommon) throws CommonDicomException {
		return anonymize(dicomObject, sopCommon, (DatabaseValueStringReplacerInterface) null);
	}

	public byte[] anonymize(
			byte[] dicomObject,
			SOPCommon sopCommon,
			DatabaseValueStringReplacerInterface dbvsr)
			throws CommonDicomException {

		// Parses the bytes, anonymizes the parsed object in place and returns a fresh
		// serialization of the changed object.
		DicomObject dob = new DicomObject(dicomObject);
		anonymize(dob, sopCommon, dbvsr);
		return dob.storeAsArray();
	}

	public DicomObject anonymize(DicomObject dicomObject) throws CommonDicomException {
		return anonymize(dicomObject, (SOPCommon) null);
	}

	public DicomObject anonymize(DicomObject dob, SOPCommon sopCommon) throws CommonDicomException {
		return anonymize(dob, sopCommon, (DatabaseValueStringReplacerInterface) null);
	}

	public DicomObject anonymize(
			DicomObject dob,
			SOPCommon sopCommon,
			DatabaseValueStringReplacerInterface dbvsr)
			throws CommonDicomException {

		// pre-inserts:
		if(logger.debugIsEnabled())
			logger.debug("Setting tag values: " + anonymizationMap_preInserts);
		// Pre-inserts go first, so later steps such as the format strings of anonymizeNewValues or
		// the hashes can read these values.
		dob.addDicomElementList(anonymizationMap_preInserts);

		anonymizeNewValues(dob, dbvsr);

		anonymizeDateNow(dob);
		anonymizeTimeNow(dob);
		anonymizeHashValue(dob);
		anonymizeNewID(dob);
		
		// Read after hashes and new IDs are written, so sopCommon receives the values the output
		// carries, not the incoming ones.
		if(sopCommon != null) {
			sopCommon.setSOPClassUID(
					dob.getString(BaseDicomTagNames.TAG_sopClassUID));
			sopCommon.setSOPInstanceUID(
					dob.getString(BaseDicomTagNames.TAG_sopInstanceUID));
		}

		// Swapping runs after all value steps, so it exchanges values that may already have been
		// rewritten.
		anonymizeSwap(dob);

		if(anonymization_removePrivateTags) {
			if(logger.debugIsEnabled())
				logger.debug("Removing all private tags...");
			// Private tags are swept before the listed removals and the post-inserts, so a private
			// tag listed among the post-inserts is added back afterward.
			dob.getDicomElementList().removePrivateTags();
		}

		// removals:
		DicomTagPathUtil.removeDicomElements(dob, anonymizationMap_removes, logger);

		// post-inserts:
		if(logger.debugIsEnabled())
			logger.debug("Setting tag values: " + anonymizationMap_postInserts);
		// Post-inserts come after every removal, so nothing removed above can take them out again.
		dob.addDicomElementList(anonymizationMap_postInserts);

		// Runs last, so the mapper already holds every ID that this object's own steps created.
		anonymizePresentationStateUIDReferences(dob);

		return dob;
	}

	protected void anonymizeNewValues(
			DicomObject dob,
			DatabaseValueStringReplacerInterface dbvsr)
			throws InvalidDataException {

		// Each item's format string is first filled from tags of dob itself; any "${" left
		// afterward is resolved through dbvsr only when database placeholders are allowed and a
		// replacer was passed, using this object's SOP Instance UID and an instance type derived
		// from its SOP Class UID.
		for(AnonymizerCreateValueConfig item : anonymizationMap_newValues) {
			try {
				DicomTagPath path = item.getDicomTag();
				String value = item.getValue();

				String newValue = DicomObjectStringReplacer.substitute(value, dob, false, false);

				if(isAllowDBPlaceHolders() &&
						dbvsr != null &&
						newValue.indexOf("${") != -1) {
					String sopInstanceUID = dob.getSOPCommonModule().getSOPInstanceUID();

					String sopClassUID = dob.getSOPCommonModule().getSOPClassUID();
					String instanceType = GenericDataTypeNameCreator.getInstanceTypeFromSopClassUID(
							sopClassUID);

					newValue = dbvsr.replace(newValue, sopInstanceUID, instanceType, false);
				}

				logger.debug("Setting newly created value \"{}\" as tag value for: {}", newValue, path);

				// The value is computed once per item, so every element the path matches receives
				// the same text.
				Object[] objects1 = new Object[] {newValue};
				DicomTagPathNewValue supplier = (oldElement, root) -> objects1;
				DicomTagPathUtil.insertAllNoSaveSequence(
						supplier, path, dob.getDicomElementList(), logger);
			} catch(Exception ex) {
				// Any failure, including one from the replacer, stops the whole anonymization of
				// this object.
				throw new InvalidDataException(
						"Error creating new value for tag " +
						item.getDicomTag() +
						" from format string " +
						item.getValue(), ex);
			}
		}
	}

	protected void anonymizeDateNow(DicomObject dob) throws InvalidDataException {
		for(DicomTagPath path : anonymizationMap_nowDates) {
			logger.debug("Setting current date as tag value for: {}", path);

			try {
				// The date is formatted inside the callback, so each matched element takes the
				// clock at the moment it is written; the pattern yields eight digits: year, month,
				// day.
				DicomTagPathNewValue nvs = (oldElement, root) -> {
					return new Object[] {
							SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("yyyyMMdd").format(
									new Date())};
				};
				DicomTagPathUtil.insertAllNoSaveSequence(
						nvs, path, dob.getDicomElementList(), logger);
			} catch(Exception e) {
				throw new InvalidDataException(
						"Error creating new DateString for tag " + path, e);
			}
		}
	}

	protected void anonymizeTimeNow(DicomObject dob) throws InvalidDataException {
		for(DicomTagPath path : anonymizationMap_nowTimes) {
			logger.debug("Setting current time as tag value for: {}", path);

			try {
				// Same as the date step, with pattern HHmmss: six digits for 24-hour hours,
				// minutes and seconds.
				DicomTagPathNewValue nvs = (oldElement, root) -> {
					return new Object[] {
							SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("HHmmss").format(
									new Date())};
				};

				DicomTagPathUtil.insertAllNoSaveSequence(
						nvs, path, dob.getDicomElementList(), logger);
			} catch(Exception e) {
				throw new InvalidDataException(
						"Error creating new TimeString for tag " + path, e);
			}
		}
	}

	protected void anonymizeHashValue(DicomObject dob) throws InvalidDataException {
		for(AnonymizerCreateHashConfig item : anonymizationMap_hashes) {
			try {
				DicomTagPathNewValue nvs = new DicomTagPathNewValue() {
					@Override
					public Object[] newValue(DicomElement oldElement, DicomElementList root) throws CommonDicomException {
						String algo = item.getAlgorithm();
						int maxLen = item.getLength();
						// Only the first value of a multi-valued element is hashed; with no
						// element or no values, oldValue stays null and String.valueOf turns it
						// into the text "null", so all such elements receive the same hash.
						String oldValue = null;
						if(oldElement != null &&
								oldElement.getValueMultiplication() > 0)
							oldValue = oldElement.getValueAsString(0);
						oldValue = String.valueOf(oldValue);

						String newValue;
						try {
							// The algorithm name and the maximum length come from the item; an
							// unknown algorithm surfaces as UnavailableException.
							newValue = createHash(algo, maxLen, oldValue);
						} catch(NoSuchAlgorithmException e) {
							throw new UnavailableException("Failed to create new value hash!", e);
						}

						logger.debug("Setting newly created hash \"{}\" as tag value for: {}",
								new Supplier[] {() -> newValue, item::getDicomTag});

						return new Object[] {newValue};
					}
				};
				// Routed through anonymizeWithFileMetaHeader, so a path starting in group 2 is
				// written to the file meta header.
				anonymizeWithFileMetaHeader(nvs, item.getDicomTag(), dob);
			} catch(Exception ex) {
				throw new InvalidDataException(
						"Error creating new hash for tag " +
						item.getDicomTag() +
						" with maximum size " +
						item.getLength(), ex);
			}
		}
	}

	protected void anonymizeNewID(DicomObject dob) throws InvalidDataException {
		for(AnonymizerCreateIDConfig item : anonymizationMap_newIDs) {
			try {
				DicomTagPathNewValue nvs = new DicomTagPathNewValue() {
					@Override
					public Object[] newValue(DicomElement oldElement, DicomElementList root) throws CommonDicomException {
						DicomTag tag = item.getDicomTag().getLastDicomTag();

						// Media Storage SOP Instance UID is keyed as SOP Instance UID, so the file
						// meta header and the dataset build the same key from the same old UID.
						if(tag.getTagNumber() == BaseDicomTagNames.TAG_mediaStorageSOPInstanceUID.getTagNumber())
							tag = BaseDicomTagNames.TAG_sopInstanceUID;

						String oldValue = null;
						if(oldElement != null &&
								oldElement.getValueMultiplication() > 0)
							oldValue = oldElement.getValueAsString(0);

						// The key pairs the tag with the old value, which is null when absent; the
						// item's length and uuid flag go to mapUID along with it.
						String newID = uidMapper.mapUID(
								TemporaryUIDMapper.getKey(tag, oldValue), item.getLength(), item.isUuid());

						logger.debug("Setting newly created ID \"{}\" as tag value for: {}",
								newID, tag);

						return new Object[] {newID};
					}
				};
				anonymizeWithFileMetaHeader(nvs, item.getDicomTag(), dob);
			} catch(Exception ex) {
				throw new InvalidDataException(
						"Error creating new ID for tag " +
						item.getDicomTag() +
						" with size " +
						item.getLength(), ex);
			}
		}
	}

	protected void anonymizeWithFileMetaHeader(DicomTagPathNewValue nvs,
			DicomTagPath path, DicomObject dob) throws CommonDicomException {
		// Only the first path part picks the target, so the path needs at least one part; group 2
		// paths go to the file meta header through the OnlyOverwriteExisting insert, and are
		// skipped when the object has no header.
		DicomTagPathPart first = path.getReferences().get(0);
		if(first.getDicomTag().getGroupNumber() == 2) {
			FileMetaHeader fmh = dob.getFileMetaHeader();
			if(fmh != null) {
				DicomTagPathUtil.insertAllNoSaveSequenceOnlyOverwriteExisting(
						nvs, path, fmh.getDicomElementList(), logger);
			}
		} else {
			DicomTagPathUtil.insertAllNoSaveSequence(
					nvs, path, dob.getDicomElementList(), logger);
		}
	}

	protected void anonymizeSwap(DicomObject dob) throws InvalidDataException {
		for(SwapDicomTag tags : anonymizationMap_swapTags) {
			DicomTagPath tag0 = tags.tag0;
			DicomTagPath tag1 = tags.tag1;
			logger.debug("Swapping values of tags: {} <-> {}", tag0, tag1);
			try {
				// Both elements are read before either is written; writing first would make the
				// second read see the value just swapped in.
				DicomElement de0 = DicomTagPathUtil.getDicomElement(tag0,
						dob.getDicomElementList(), logger);
				DicomElement de1 = DicomTagPathUtil.getDicomElement(tag1,
						dob.getDicomElementList(), logger);
				// A missing side becomes a new element for the path's last tag, and whatever
				// values DicomElement.create gives it are passed to the other side.
				if(de0 == null)
					de0 = newDicomElement(tag0);
				if(de1 == null)
					de1 = newDicomElement(tag1);
				Object[] values0 = de0.getElementValues();
				Object[] values1 = de1.getElementValues();

				DicomTagPathUtil.insertNoSaveSequence(
						(oldElement, root) ->  values0,
						tag1,
						dob.getDicomElementList(),
						logger);
				DicomTagPathUtil.insertNoSaveSequence(
						(oldElement, root) ->  values1,
						tag0,
						dob.getDicomElementList(),
						logger);
			} catch(Exception e) {
				throw new InvalidDataException("Error swapping values of tags " + tag0 + " <-> " + tag1, e);
			}
		}
	}

	/**
	 * Throws when DicomElement.create returns null for the tag; the swap wraps this in
	 * InvalidDataException.
	 */
	protected DicomElement newDicomElement(DicomTagPath tag) throws UnsupportedDicomObjectException {
		DicomElement de = DicomElement.create(tag.getLastDicomTag());
		if(de == null)
			throw new UnsupportedDicomObjectException("Unknown DICOM tag " + tag);
		return de;
	}

	protected void anonymizePresentationStateUIDReferences(DicomObject dob) throws CommonDicomException {
		// Only presentation state objects are touched; an SQLException from the fix is rethrown as
		// CommonDicomException.
		if(AbstractSyntaxNames.isPresentationState(dob)) {
			try {
				psAnonymizer.fixReferencedUIDMapping(dob);
			} catch(SQLException e) {
				throw new CommonDicomException(
						"Failed to fix presentation state reference UIDs", e);
			}
		}
	}

	/**
	 * Nothing to prepare here: each lookup below goes straight to uidMapper.
	 */
	@Override
	public void initializeByOldSeriesInstanceUID(
			String seriesInstanceUID) {
	}

	@Override
	public String getNewReferencedSeriesInstanceUID(
			String referencedSeriesInstanceUID)
			throws SQLException {

		// Keyed by the Series Instance UID tag, the same form of key anonymizeNewID builds when
		// that tag is configured.
		TemporaryUIDMapper.MapKey key = TemporaryUIDMapper.getKey(
				BaseDicomTagNames.TAG_seriesInstanceUID,
				referencedSeriesInstanceUID);
		return getMappedUID(key);
	}

	@Override
	public String getNewReferencedSOPInstanceUID(
			String referencedSOPInstanceUID) {

		TemporaryUIDMapper.MapKey key = TemporaryUIDMapper.getKey(
				BaseDicomTagNames.TAG_sopInstanceUID,
				referencedSOPInstanceUID);
		return getMappedUID(key);
	}

	/**
	 * Falls back to a freshly generated UID when the mapper has no entry, so an unmapped reference
	 * never keeps its old UID.
	 */
	protected String getMappedUID(TemporaryUIDMapper.MapKey key) {
		String mappedUID = uidMapper.getMappedUID(key);
		if(mappedUID == null)
			mappedUID = UniqueIdentifier.generateUID();
		return mappedUID;
	}
}
