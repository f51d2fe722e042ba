package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.JpegImage;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.model.SopClassRegistry;
import com.fenvonor.dicomTk.util.input.DynamicValueTagRule;
import com.fenvonor.dicomTk.util.input.HashTagRule;
import com.fenvonor.dicomTk.util.input.IdTagRule;
import com.fenvonor.dicomTk.util.input.InputResolver;
import com.fenvonor.dicomTk.util.replace.PlaceholderReplacer;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;

import java.io.File;
import java.util.Date;

/**
 * 
 * Implements a DICOM <code>DicomAnonymizer</code> which is capable of
 * performing the following actions on a given DICOM object instance or data
 *
 * <ol>
 * <li>
 * Adding or overwriting DICOM attributes
 * <li>
 * Setting attributes to calculated values, the current date or time
 * <li>
 * Replacing attribute values with hashes or generated IDs
 * <li>
 * Swapping attribute value pairs
 * <li>
 * Removing all private tags
 * <li>
 * Removing given attributes
 * </ol>
 * 
 * <p>
 * The desired actions are read from a configuration file.
 * 
 */
public class DicomAnonymizer2 extends DicomAnonymizer {

    // --------------------------------------------------
    // Member variables
    // --------------------------------------------------

    private static final Logger logger = LoggerFactory.getInstance("DicomAnonymizer");

    // --------------------------------------------------
    // Constructors
    // --------------------------------------------------

    /**
     * Creates a <code>DicomAnonymizer</code> without a configuration file.
     */
    public DicomAnonymizer2() throws Exception {
        // Passing null skips the configuration step, so the object uses only the rules it starts
        // with.
        this(null);
    }

    /**
     * Creates a <code>DicomAnonymizer</code> with anonymization information
     * from given configuration file
     * <strong>anonymizerFile</strong>. If this
     * <code>anonymizerFile</code> is <code>null</code> then no configuration
     * is loaded.
     */
    public DicomAnonymizer2(File anonymizerFile) throws Exception {
        if (anonymizerFile != null) {
            try {
                // Any failure while loading or logging the configuration is rethrown unchanged and
                // aborts construction.
                loadConfiguration(anonymizerFile);
                if (logger.infoIsEnabled()) {
                    logConfiguration();
                }
            } catch (Exception e) {
                throw asException(e);
            }
        }
    }

    /**
     * 
     * Anonymizes a given DICOM object which is stored as a byte array.
     * 
     */
    public byte[] anonymize(byte[] dicomData) throws Exception {
        return anonymize(dicomData, (JpegImage) null);
    }

    /**
     * 
     * Anonymizes a given DICOM object which is stored as a byte array.
     * Furthermore the associated {@linkplain JpegImage jpegImage} is also updated.
     * 
     */
    public byte[] anonymize(byte[] dicomData, JpegImage jpegImage)
            throws Exception {
        return anonymize(dicomData, jpegImage, (InputResolver) null);
    }

    /**
     * 
     * Anonymizes a given DICOM object which is stored as a byte array.
     * Furthermore the associated {@linkplain JpegImage jpegImage} is also updated.
     * Placeholders in calculated values may be resolved by the given {@linkplain InputResolver}.
     * 
     */
    public byte[] anonymize(byte[] dicomData, JpegImage jpegImage,
            InputResolver inputResolver) throws Exception {
        // The data is parsed, changed in place and then stored again, so the returned bytes
        // reflect every rule applied below.
        DicomObject dicomObject = new DicomObject(dicomData);
        anonymize(dicomObject, jpegImage, inputResolver);
        return dicomObject.storeAsArray();
    }

    /**
     * Anonymize a given dicom object
     */
    public DicomObject anonymize(DicomObject dicomObject) throws Exception {
        return anonymize(dicomObject, null);
    }

    /**
     * Anonymize a given dicom object and set the resulting SOP UIDs on the
     * given image
     */
    public DicomObject anonymize(DicomObject dicomObject, JpegImage jpegImage)
            throws Exception {
        return anonymize(dicomObject, jpegImage, (InputResolver) null);
    }

    /**
     * Anonymize a given dicom object and set the resulting SOP UIDs on the
     * given image
     */
    public DicomObject anonymize(DicomObject dicomObject, JpegImage jpegImage, InputResolver inputResolver)
            throws Exception {

        // Set tag values to specified values
        try {if (logger.debugIsEnabled()) logger.debug("Setting tag values: " + staticValues);} catch (Exception e) {throw asException(e);} 
        // Static values are applied first so that calculated formats, hashes and IDs below already
        // see them.
        dicomObject.addDicomElementList(staticValues);

        // Set tags to a calculated values
        for (int i = 0; i < dynamicValueTags.size(); i++) {

            DynamicValueTagRule dynamicValueTagRule = dynamicValueTags.get(i);

            try {
                DicomTag tag = dynamicValueTagRule.getTag();
                String format = dynamicValueTagRule.getFormat();

                DicomElement dicomElement = dicomObject.getDicomElement(tag);
                // A missing tag is created so that every configured rule always leaves a value
                // behind.
                if (null == dicomElement)
                    dicomElement = createElement(dicomObject, tag);

                // Placeholders are first filled from the object's own current values, including
                // the static values set above.
                String value = PlaceholderReplacer.replacePlaceholders(format, dicomObject, false, false);

                // The resolver is consulted only if it is allowed and supplied and "${" is still
                // left. It receives the SOP instance UID as it stands now, before the ID rules
                // below can replace it.
                if (allowsDbPlaceholders() && inputResolver != null && value.indexOf("${") != -1) value = inputResolver.resolve(value, dicomObject.getSOPCommonModule().getSopInstanceUid(), SopClassRegistry.classifyUid(dicomObject.getSOPCommonModule().getSopClassUid()), false);

                try {if (logger.debugIsEnabled()) logger.debug("Setting newly created value \"" + value + "\" as tag value for: " + tag);} catch (Exception e) {throw asException(e);} 

                dicomElement.setElementObjects(new Object[] {
                    value
                });
            } catch (Exception e) {
                // The loop stops at the first failing rule. Values set by earlier rules stay in
                // the object, because nothing is rolled back.
                throw new Exception("Error creating new value for tag " + dynamicValueTagRule.getTag() + " from format string " + dynamicValueTagRule.getFormat(), e);
            }
        } // for

        // Set date tags to current date
        for (int i = 0; i < dynamicDateTags.size(); i++) {
            DicomTag tag = dynamicDateTags.get(i);

            try {if (logger.debugIsEnabled()) logger.debug("Setting current date as tag value for: " + tag);} catch (Exception e) {throw asException(e);} 

            try {
                DicomElement dicomElement = dicomObject.getDicomElement(tag);
                if (null == dicomElement)
                    dicomElement = createElement(dicomObject, tag);
                // Each tag gets its own clock reading as eight digits, year, month, day. Date and
                // time tags are read separately and can therefore disagree around midnight.
                dicomElement.setElementObjects(new Object[] {
                    (SyncSimpleDateFormatCache.getInstance("yyyyMMdd")).format(new Date())
                });
            } catch (Exception e) {
                throw new Exception("Error creating new DateString for tag " + tag, e);
            }
        }

        // Set time tags to current time
        for (int i = 0; i < dynamicTimeTags.size(); i++) {
            DicomTag tag = dynamicTimeTags.get(i);

            try {if (logger.debugIsEnabled()) logger.debug("Setting current time as tag value for: " + tag);} catch (Exception e) {throw asException(e);} 

            try {
                DicomElement dicomElement = dicomObject.getDicomElement(tag);
                if (null == dicomElement)
                    dicomElement = createElement(dicomObject, tag);
                // Six digits, hours (24-hour clock), minutes and seconds.
                dicomElement.setElementObjects(new Object[] {
                    (SyncSimpleDateFormatCache.getInstance("HHmmss")).format(new Date())
                });
            } catch (Exception e) {
                throw new Exception("Error creating new TimeString for tag " + tag, e);
            }
        }

        // Set new hashs
        for (int i = 0; i < hashTags.size(); i++) {
            HashTagRule hashTagRule = hashTags.get(i);

            try {
                DicomTag tag = hashTagRule.getTag();
                String source = hashTagRule.getSource();
                int maxSize = hashTagRule.getMaxSize();

                DicomElement dicomElement = dicomObject.getDicomElement(tag);
                if (null == dicomElement) {
                    // Tags that exist only in the file meta header are hashed there. A tag found
                    // in neither place is created in the dataset, not in the header.
                    dicomElement = dicomObject.getFileMetaHeader().getDicomElement(tag);
                }

                String tagVal = null;
                if (null == dicomElement) {
                    dicomElement = createElement(dicomObject, tag);
                } else if (dicomElement.getValueMultiplication() > 0) {
                    // Only the first value is hashed, so a multi-valued element ends up with a
                    // single value.
                    tagVal = dicomElement.getValueAsString(0);
                }

                // String.valueOf turns a missing value into the text "null", so every absent or
                // empty element is hashed from that same text.
                String hashCode = computeHash(source, maxSize, String.valueOf(tagVal));

                try {if (logger.debugIsEnabled()) logger.debug("Setting newly created hash \"" + hashCode + "\" as tag value for: " + tag);} catch (Exception e) {throw asException(e);} 
                dicomElement.setElementObjects(new Object[] {
                    hashCode
                });
            } catch (Exception e) {
                throw new Exception("Error creating new hash for tag " + hashTagRule.getTag() + " with maximum size " + hashTagRule.getMaxSize(), e);
            }
        }

        // Set new IDs
        for (int i = 0; i < idTags.size(); i++) {

            IdTagRule idTagRule = idTags.get(i);

            try {

                DicomTag tag = idTagRule.getTag();

                DicomElement dicomElement = dicomObject.getDicomElement(tag);
                if (dicomElement == null) {
                    dicomElement = dicomObject.getFileMetaHeader().getDicomElement(tag);
                }

                String tagVal = null;
                if (null == dicomElement) {
                    dicomElement = createElement(dicomObject, tag);
                } else if (dicomElement.getValueMultiplication() > 0) {
                    tagVal = dicomElement.getValueAsString(0);
                }

                // The ID source combines the tag number with the old value, so equal values in
                // different tags lead to different sources. An absent value contributes "null".
                String idSrc = tag.getTagNumber() + "_" + tagVal;

                // the media storage SOP instance UID gets the same ID as the SOP instance UID
                if(tag.getTagNumber() == BaseDicomTagNames.TAG_mediaStorageSOPInstanceUID.getTagNumber()){
                    // Uses the SOP instance UID's tag number so that a header UID equal to the
                    // dataset UID produces the same source string as the dataset UID.
                    idSrc = BaseDicomTagNames.TAG_sopInstanceUID.getTagNumber() + "_" + tagVal;
                }

                String id = idGenerator.buildId(idSrc, idTagRule.getSize());

                try {if (logger.debugIsEnabled()) logger.debug("Setting newly created ID \"" + id + "\" as tag value for: " + tag);} catch (Exception e) {throw asException(e);} 
                dicomElement.setElementObjects(new Object[] {
                    id
                });
            } catch (Exception e) {
                throw new Exception("Error creating new ID for tag " + idTagRule.getTag() + " with size " + idTagRule.getSize(), e);
            }
        }

        // Set UIDs in SOP jpegImage
        if (jpegImage != null) {
            // This runs after the ID rules so that the image carries the replaced UIDs, and before
            // swaps and removals touch them.
            jpegImage.setSopClassUid(dicomObject.getString(BaseDicomTagNames.TAG_sopClassUID));
            jpegImage.setSopInstanceUid(dicomObject.getString(BaseDicomTagNames.TAG_sopInstanceUID));
        }

        // Swap the values of the configured tag pairs
        for (int i = 0; i < swapPairs.size(); i++) {

            DicomTag[] pair = swapPairs.get(i);
            DicomTag tag1 = pair[0];
            DicomTag tag2 = pair[1];

            try {if (logger.debugIsEnabled()) logger.debug("Swapping values of tags: " + tag1 + " <-> " + tag2);} catch (Exception e) {throw asException(e);}
            try {
                DicomElement dicomElement1 = dicomObject.getDicomElement(tag1);
                // Both sides are created if absent, so swapping with a missing tag moves the value
                // and leaves the other tag holding whatever a new element holds.
                if (null == dicomElement1)
                    dicomElement1 = createElement(dicomObject, tag1);
                DicomElement dicomElement2 = dicomObject.getDicomElement(tag2);
                
                if (null == dicomElement2)
                	dicomElement2 = createElement(dicomObject, tag2);
                // The value arrays themselves are exchanged between the two elements.
                Object[] valueElement1 = dicomElement1.getElementObjects();
                dicomElement1.setElementObjects(dicomElement2.getElementObjects());
                dicomElement2.setElementObjects(valueElement1);
            } catch (Exception e) {
                throw new Exception("Error swapping values of tags " + tag1 + " <-> " + tag2, e);
            }
        }

        if (removePrivateTags) {
            try {if (logger.debugIsEnabled()) logger.debug("Removing all private tags...");} catch (Exception e) {throw asException(e);}
            // Private tags are removed before appending, so private tags in the appended list
            // survive.
            dicomObject.getDicomElementList().removePrivateTags();
        }

        // remove tag, which have been checked to be removed
        for (int i = 0; i < removedTags.size(); i++) {
            try {if (logger.debugIsEnabled()) logger.debug("Removing tag " + removedTags.get(i));} catch (Exception e) {throw asException(e);}
            // Removal runs after all value rules, so a tag that is both set and removed ends up
            // absent.
            dicomObject.removeDicomElement(removedTags.get(i));
        }

        // apend tag, which have been checked to be added
        try {if (logger.debugIsEnabled()) logger.debug("Setting tag values: " + appendedElements);} catch (Exception e) {throw asException(e);} 
        // Appended elements come last and so override any earlier rule, including removals.
        dicomObject.addDicomElementList(appendedElements);

        return dicomObject;
    }

    /**
     * Creates the appropriate dicom element for the given tag.
     * 
     */
    protected DicomElement createElement(DicomObject dicomObject, DicomTag tag)
            throws CommonDicomException, UnsupportedDicomObjectException {
        // The tag is added first and then looked up again. A null lookup means the object cannot
        // hold this tag.
        dicomObject.addAttribute(tag);

        DicomElement dicomElement = dicomObject.getDicomElement(tag);
        if (null == dicomElement) {
            throw new UnsupportedDicomObjectException("Unknown DICOM tag " + tag);
        }

        return dicomElement;
    }

    /**
     * Returns its argument as is, so callers rethrow the original exception.
     */
    private static Exception asException(Exception e) {
        return e;
    }
}
