package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomFile;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.StringPair;
import com.fenvonor.dicomTk.UnavailableException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SopClassUids;
import com.fenvonor.dicomTk.model.SopClassList;
import com.fenvonor.dicomTk.sequence.reference.ElementReference;
import com.fenvonor.dicomTk.sequence.reference.SequencePath;
import com.fenvonor.dicomTk.sequence.reference.SequenceReferenceUtils;
import com.fenvonor.dicomTk.sequence.reference.ValueProvider;
import com.fenvonor.dicomTk.util.anonymization.HashAlgorithm;
import com.fenvonor.dicomTk.util.anonymization.LengthLimit;
import com.fenvonor.dicomTk.util.anonymization.PlaceholderPatterns;
import com.fenvonor.dicomTk.util.anonymization.ReferenceValue;
import com.fenvonor.dicomTk.util.anonymization.UidMapper;
import com.fenvonor.dicomTk.util.anonymization.UidReplacer;
import com.fenvonor.dicomTk.util.replacer.DicomReplacer;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.Date;

/**
 * Anonymizes DICOM objects.
 */
public class DicomAnonymizer extends AbstractAnonymizer implements UidMapper {

  /**
   * Rewrites reference UIDs inside presentation states. It calls back into this object through the
   * UidMapper methods below to get the pseudonyms.
   */
  final UidReplacer stateFixer;

  /**
   * Instantiates a new anonymizer with the default config.
   *
   * @throws Exception the exception
   */
  public DicomAnonymizer() throws Exception {
    // A null file keeps the default configuration, so nothing is read and the configuration is not
    // logged.
    this((File) null);
  }


  /**
   * Instantiates a new anonymizer.
   *
   * @param configurationFile the name of the configuration file to use
   * @throws Exception the exception
   */
  public DicomAnonymizer(File configurationFile) throws Exception {
    super(LoggerFactory.getInstance("DicomAnonymizer"));
    if (configurationFile != null) {
      readConfigurationFile(configurationFile);

      if (logger.infoIsEnabled())
        logConfiguration();
    }

    // Created last, after the configuration has been read.
    stateFixer = new UidReplacer(this);
  }


  /**
   * Anonymize a DicomObject.
   *
   * @param dicomObjectBytes DICOM object in bytes
   * @return the byte [ ]
   * @throws CommonDicomException failed to open or write DICOM object or DICOM-exceptions
   */
  public byte[] anonymize(byte[] dicomObjectBytes) throws CommonDicomException {
    return anonymize(dicomObjectBytes, null);
  }


  /**
   * Anonymize a DicomObject.
   *
   * @param dicomObjectBytes   DICOM object in bytes
   * @param stringPairBuffer a buffer that is set to the original DICOM UIDs of the dicom object.
   * @return the byte [ ]
   * @throws CommonDicomException failed to open or write DICOM object or DICOM-exceptions
   */
  public byte[] anonymize(byte[] dicomObjectBytes, StringPair stringPairBuffer)
          throws CommonDicomException {
    return anonymize(dicomObjectBytes, stringPairBuffer, null);
  }


  /**
   * Anonymize a DicomObject.
   *
   * @param dicomObjectBytes   DICOM object in bytes
   * @param uidBuffer a buffer that is set to the original DICOM UIDs of the dicom object.
   * @param placeholders       Optional entries that implementations of this interface may use to
   *                           resolve custom placeholder strings when creating new values.
   * @return the byte [ ]
   * @throws CommonDicomException failed to open or write DICOM object or DICOM-exceptions
   */
  public byte[] anonymize(byte[] dicomObjectBytes, final StringPair uidBuffer,
                          final PlaceholderPatterns placeholders) throws CommonDicomException {
    // Parses the bytes, anonymizes the parsed object in place and then serializes it again.
    DicomObject object = new DicomObject(dicomObjectBytes);

    anonymize(object, uidBuffer, placeholders);

    return object.storeAsArray();
  }


  /**
   * Anonymize a DicomObject.
   *
   * @param dicomObject      DICOM object
   * @return the anonymized DICOM object
   * @throws CommonDicomException failed to open or write DICOM object or DICOM-exceptions
   */
  public DicomObject anonymize(DicomObject dicomObject)
          throws CommonDicomException {
    return anonymize(dicomObject, null);
  }


  /**
   * Anonymize a DicomObject.
   *
   * @param dicomObject      DICOM object
   * @param stringPairBuffer a buffer that is set to the original DICOM UIDs of the dicom object.
   * @return the anonymized DICOM object
   * @throws CommonDicomException failed to open or write DICOM object or DICOM-exceptions
   */
  public DicomObject anonymize(DicomObject dicomObject, StringPair stringPairBuffer)
          throws CommonDicomException {
    return anonymize(dicomObject, stringPairBuffer, null);
  }


  /**
   * Anonymize a DicomObject.
   *
   * <p>
   * See attributes {@link #staticValues} etc. for more information on how the values of specific
   * attributes are created or replaced.
   * </p>
   *
   * @param dicomObject        DICOM object
   * @param uidBuffer         a buffer that is set to the original DICOM UIDs of the dicom object.
   * @param placeholders       Optional entries that implementations of this interface may use to
   *                           resolve custom placeholder strings when creating new values.
   * @return the anonymized DICOM object
   * @throws CommonDicomException failed to open or write DICOM object or DICOM-exceptions
   */
  public DicomObject anonymize(DicomObject dicomObject, StringPair uidBuffer,
                               PlaceholderPatterns placeholders) throws CommonDicomException {
    // Get original uids if required
    if (uidBuffer != null) {
      // The buffer gets the SOP instance UID as first and the SOP class UID as second. Both are
      // read here, before any step replaces them.
      uidBuffer.setSecond(dicomObject.getString(BaseDicomTagNames.TAG_sopClassUID));
      uidBuffer.setFirst(dicomObject.getString(BaseDicomTagNames.TAG_sopInstanceUID));
    }

    // replace static tag values
    if (logger.debugIsEnabled())
      logger.debug("Setting tag values: " + staticValues);
    // Static values go in first, so format strings, hashes and IDs computed below read these
    // values from the object, not the incoming ones. Each later step reads the object as the
    // previous steps left it, so reordering changes results.
    dicomObject.addDicomElementList(staticValues);

    // first: replace values from format String
    applyFormatValues(dicomObject, placeholders);

    // -> then apply all remaining anonymization steps
    setCurrentDateTags(dicomObject);

    setCurrentTimeTags(dicomObject);

    setHashTags(dicomObject);

    setIdTags(dicomObject);

    // swap values
    swapTagValues(dicomObject);

    // remove private tags
    if (removePrivateTags) {
      if (logger.debugIsEnabled())
        logger.debug("Removing all private tags...");
      // Runs before the explicit removal list and before the appended values, so appended values
      // can still add private tags back.
      dicomObject.getDicomElementList().removePrivateTags();
    }

    // Remove tags
    SequenceReferenceUtils.removeTags(dicomObject, removeTags, logger);

    // then apply static values again (since they may conflict with tags to be removed)
    if (logger.debugIsEnabled())
      logger.debug("Setting tag values: " + appendedValues);
    // Applied after removal so that no entry of the removal list can delete these values.
    dicomObject.addDicomElementList(appendedValues);

    // Runs last so the pseudonyms made by the ID step are already in the map when presentation
    // state references are looked up.
    fixPresentationStateUids(dicomObject);

    // done
    return dicomObject;
  }


  /**
   * Apply format values as tag values in the specified object.
   *
   * @param dicomObject the DICOM object to be anonymized
   * @param placeholders Optional entries that implementations of this interface may use to resolve
   *                   custom placeholder strings when creating new values.
   * @throws InvalidDataException failed to create value
   */
  protected void applyFormatValues(DicomObject dicomObject, PlaceholderPatterns placeholders)
          throws InvalidDataException {
    // Tags are filled in list order. Substitution reads the object, so a later format string sees
    // a value set by an earlier entry.
    for (ReferenceValue refValue : dynamicIdTags) {
      try {
        SequencePath path = refValue.getReference();

        // create value string, replace format values
        String newValue = DicomReplacer.substitute(refValue.getValue(), dicomObject, false, false);

        // resolve external entries if required
        if (isAllowDbPlaceholders() && placeholders != null && (
                        newValue.indexOf("${") != -1)) {
          // External placeholders are resolved only when the configuration allows it, a resolver
          // is given, and the value still holds "${" after substitution.
          newValue = placeholders.resolve(newValue, dicomObject.getSOPCommonModule().getSopInstanceUid(),
                  SopClassList.classify(dicomObject.getSOPCommonModule().getSopClassUid()), false);
        }

        logger.debug("Setting newly created value \"{}\" as tag value for: {}", newValue, path);

        // set new value at sequence reference
        Object[] values = {newValue};
        // The provider ignores the existing element, so every target gets the single value built
        // above.
        SequenceReferenceUtils
                .applyValue((element, list) -> values, path,
                        dicomObject.getDicomElementList(), logger);

      } catch (Exception e) {
        // Any failure, including a failed placeholder lookup, stops the whole run with the tag and
        // the format string in the message.
        throw new InvalidDataException("Error creating new value for tag " + refValue.getReference()
                + " from format string " + refValue.getValue(), e);
      }
    }
  }


  /**
   * Replace the values of specific DICOM elements with the current date of the system.
   *
   * @param dicomObject the DICOM object to be anonymized
   * @throws InvalidDataException failed to create value
   */
  protected void setCurrentDateTags(DicomObject dicomObject)
          throws InvalidDataException {
    // Eight digits in DICOM DA form. The date is taken afresh for each tag, so tags set around
    // midnight can differ by a day.
    for (SequencePath path : dynamicDateTags) {
      logger.debug("Setting current date as tag value for: {}", path);

      try {
        SequenceReferenceUtils
                .applyValue((element, list) -> new Object [] {
                          SyncSimpleDateFormatCache.getInstance("yyyyMMdd").format(new Date())},
                  path, dicomObject.getDicomElementList(), logger
                );

      } catch (Exception e) {
        throw new InvalidDataException("Error creating new DateString for tag " + path, e);
      }
    }
  }


  /**
   * Replace the values of specific DICOM elements with the current time.
   *
   * @param dicomObject the DICOM object to be anonymized
   * @throws InvalidDataException failed to create value
   */
  protected void setCurrentTimeTags(DicomObject dicomObject)
          throws InvalidDataException {
    // Six digits in DICOM TM form, with 24-hour hours and no fractions. Each tag takes its own
    // clock reading.
    for (SequencePath path : dynamicTimeTags) {
      logger.debug("Setting current time as tag value for: {}", path);

      try {
        SequenceReferenceUtils
                .applyValue((element, list) -> new Object [] {
                          SyncSimpleDateFormatCache.getInstance("HHmmss").format(new Date())},
                  path, dicomObject.getDicomElementList(), logger
                );

      } catch (Exception e) {
        throw new InvalidDataException("Error creating new TimeString for tag " + path, e);
      }
    }
  }


  /**
   * Replace the values of specific DICOM elements with corresponding hash values.
   *
   * @param dicomObject the DICOM object to be anonymized
   * @throws InvalidDataException failed to create value
   */
  protected void setHashTags(DicomObject dicomObject) throws InvalidDataException {
    // Hashes the first value of the element, using the algorithm name and size limit from the
    // configured entry.
    for (HashAlgorithm item : hashTags) {
      try {
        applyToElement( new ValueProvider () {
                  @Override
                  public Object[] computeValues(DicomElement element, DicomElementList unusedList)
                          throws CommonDicomException {
                          String oldValue = null;
                          String algorithm = item.getAlgorithm();
                          int hashSize = item.getHashSize();
                          if (element != null && element.getValueMultiplication() > 0) {
                      oldValue = element.getValueAsString(0);
                    }
                    // A missing element, or one with no values, hashes the text "null". All such
                    // tags therefore get the same hash for a given algorithm and size.
                    String valueString = String.valueOf(oldValue);

              String newValue;
              try {
                newValue = computeHash(algorithm, hashSize, valueString);
              } catch (NoSuchAlgorithmException e) {
                // An unknown algorithm name surfaces here. It is wrapped, then wrapped again below
                // with the tag and size.
                throw new UnavailableException("Failed to create new value hash!", e);
              }

              logger.debug("Setting newly created hash \"{}\" as tag value for: {}", () ->
                          newValue, item::getReference);

                      return new Object[] {newValue};
              }
        }, item.getReference(), dicomObject);

      } catch (Exception e) {
        throw new InvalidDataException("Error creating new hash for tag " + item.getReference()
                + " with maximum size " + item.getHashSize(), e);
      }
    }
  }


  /**
   * Replace the values of specific DICOM elements with corresponding generated IDs.
   *
   * @param dicomObject the DICOM object to be anonymized
   * @throws InvalidDataException failed to create value
   */
  protected void setIdTags(DicomObject dicomObject) throws InvalidDataException {
    for (LengthLimit item : dynamicValueTags) {
      try {
        applyToElement( new ValueProvider () {
          @Override
          public Object[] computeValues(DicomElement element, DicomElementList unusedList) throws CommonDicomException {
            // The media storage SOP instance UID is keyed as the SOP instance UID. The file meta
            // header and the dataset thus get the same pseudonym for the same original UID.
            DicomTag tag = item.getReference().getLastTag();
            if (tag.getTagNumber() == BaseDicomTagNames.TAG_mediaStorageSOPInstanceUID.getTagNumber())
              tag = BaseDicomTagNames.TAG_sopInstanceUID;

            String value = null;
            if (element != null && element.getValueMultiplication() > 0)
              value = element.getValueAsString(0);

            // The key joins tag and original value, so an equal value under the same tag maps to
            // the same pseudonym while the map holds it. A missing or empty element is keyed with
            // a null value.
            String newValue = pseudonymMap.mapUid(TagValueKeys.createKey(tag, value), item.getMaxLength(), item.getUuid());
            logger.debug("Setting newly created ID \"{}\" as tag value for: {}", newValue, tag);

            return new Object[] { newValue };
          }
        }, item.getReference(), dicomObject);

      } catch (Exception e) {
        throw new InvalidDataException("Error creating new ID for tag "
                + item.getReference() + " with size " + item.getMaxLength(), e);
      }
    }
  }


    /**
     * Applies the provided values to the referenced element, using the file meta header for
     * group 2 tags.
     */
    protected void applyToElement(ValueProvider valueProvider, SequencePath path,
                                  DicomObject dicomObject) throws CommonDicomException {

        // Group 2 tags live in the file meta header, not the dataset. The path must hold at least
        // one step. If the object has no meta header, group 2 entries are skipped without error.
        ElementReference firstRef = path.getSteps().get(0);
        if (firstRef.getTag().getGroupNumber() == 2) {
            DicomFile metaInfo = dicomObject.getFileMetaHeader();
            if (metaInfo != null)
                SequenceReferenceUtils
                        .applyRequiredValue(valueProvider, path, metaInfo.getDicomElementList(), logger);
        } else {
            SequenceReferenceUtils.applyValue(valueProvider, path, dicomObject.getDicomElementList(), logger);
        }
    }

  /**
   * Exchange the contents of tags.
   *
   * @param dicomObject the DICOM object to be anonymized
   * @throws InvalidDataException failed to create value
   */
  protected void swapTagValues(DicomObject dicomObject)
          throws InvalidDataException {
    // Both values are read before either is written, so each tag ends up with the other's former
    // values.
    for (TagPair item : swapTags) {
      SequencePath path1 = item.first;
      SequencePath path2 = item.second;
      logger.debug("Swapping values of tags: {} <-> {}", path1, path2);
      try {
        DicomElement element1 = SequenceReferenceUtils
                .findElement(path1, dicomObject.getDicomElementList(), logger);
        DicomElement element2 = SequenceReferenceUtils
                .findElement(path2, dicomObject.getDicomElementList(), logger);

        // A tag absent from the object is replaced by a freshly created element. Its default
        // values move to the other tag, and the absent tag is written with the other's values.
        if (element1 == null)
          element1 = createElement(path1);
        if (element2 == null)
          element2 = createElement(path2);

        final Object [] values1 = element1.getElementValues();
        final Object [] values2 = element2.getElementValues();

        // replace values
        SequenceReferenceUtils.replaceValue((element, list) -> values1, path2,
                dicomObject.getDicomElementList(), logger);

        SequenceReferenceUtils.replaceValue((element, list) -> values2, path1,
                dicomObject.getDicomElementList(), logger);
      } catch (Exception e) {
        throw new InvalidDataException("Error swapping values of tags " + path1 + " <-> " + path2, e);
      }
    }
  }


  protected DicomElement createElement(SequencePath ref) throws UnsupportedDicomObjectException {
    // Null means the tag is unknown. It is turned into an exception, which stops the swap.
    DicomElement element = DicomElement.create(ref.getLastTag());

    if (element == null)
      throw new UnsupportedDicomObjectException("Unknown DICOM tag " + ref);

    return element;
  }


  /**
   * Fix UIDs inside of a pr/ps.
   *
   * @param dicomObject the DICOM object to be anonymized
   * @throws CommonDicomException failed to fix the reference UIDs
   */
  protected void fixPresentationStateUids(DicomObject dicomObject) throws CommonDicomException {
    // Only presentation states have their reference UIDs rewritten; other objects pass through
    // unchanged.
    if (SopClassUids.isPresentationState(dicomObject)) {
      try {
        stateFixer.replaceUids(dicomObject);

      } catch (SQLException e) {
        throw new CommonDicomException("Failed to fix presentation state reference UIDs", e);
      }
    }
  }


  /**
   * Nothing to record, since mappings already live in the pseudonym map from the ID step.
   */
  @Override
  public void register(String originSeriesInstanceUid) {
    // do nothing
  }


  @Override
  public String lookup(String originSeriesInstanceUid) throws SQLException {
    // Series mappings are stored under the series instance UID tag, so the key must use that tag
    // to find them.
    return lookupUid(TagValueKeys.createKey(BaseDicomTagNames.TAG_seriesInstanceUID, originSeriesInstanceUid));
  }


  @Override
  public String translate(String originText) {
    // Instance references are keyed as SOP instance UIDs, matching the key the ID step uses for
    // both instance UID tags.
    return lookupUid(TagValueKeys.createKey(BaseDicomTagNames.TAG_sopInstanceUID, originText));
  }


  /**
   * An unmapped UID gets a newly generated UID that is not stored. Two lookups of the same unknown
   * UID therefore return different values.
   */
  protected String lookupUid(TagValueKeys.TagValueKey key) {
    String result = pseudonymMap.getMapping(key);
    if (result == null) {
      // no mapping known: generate a new UID
      result = UidGenerator.newUid();
    }

    return result;
  }

}
