/*
 * Holds anonymization rules read from a configuration tree, plus helpers that subclasses use when
 * they apply the rules. parseConfiguration calls reset and then sorts each child entry, by its
 * first matching attribute, into one of several rule lists: removals, swaps, static or appended
 * values, dynamic values, current date or time, generated IDs, or hashes. The rule lists stay null
 * until reset or parseConfiguration has run, so logConfiguration and any other code that reads the
 * lists needs one of them first. The pseudonym mapper is kept apart from the rule state: reset
 * leaves it alone, and only clearPseudonymMap or setPseudonymMap changes it.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.dicomTk.sequence.reference.SequencePath;
import com.fenvonor.dicomTk.sequence.reference.SequencePathReader;
import com.fenvonor.dicomTk.sequence.reference.SequenceReferenceUtils;
import com.fenvonor.dicomTk.sequence.reference.ValueProvider;
import com.fenvonor.dicomTk.util.anonymization.HashAlgorithm;
import com.fenvonor.dicomTk.util.anonymization.LengthLimit;
import com.fenvonor.dicomTk.util.anonymization.ReferenceValue;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.config.main.reader.ConfigurationFileReader;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.Numbers;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

public abstract class AbstractAnonymizer {

    /**
     * Attribute names that parseElement checks on each configuration entry; the first one present
     * decides how the entry is handled.
     */
    protected static final String SWAP_DICOM_TAG = "swapDicomTag";
    protected static final String CREATE_NEW_ID = "createNewID";
    protected static final String CREATE_NEW_UUID = "createNewUUID";
    protected static final String CREATE_HASH = "createHash";
    protected static final String REMOVE_TAG = "removeTag";
    protected static final String VALUE = "value";

    /**
     * Names of the entry attribute that holds the tag path and of the boolean flags read from the
     * map element itself.
     */
    protected static final String DICOM_TAG = "dicomTag";
    protected static final String REMOVE_PRIVATE_TAGS = "removePrivateTags";
    protected static final String PSEUDONYMISATION_ENABLED = "pseudonymisationEnabled";
    protected static final String ALLOW_DB_PLACEHOLDERS = "allowDBPlaceholders";

    /**
     * Name of the configuration element that holds the rule entries; parseConfiguration falls back
     * to TAG_MAPPING when it is absent.
     */
    protected static final String ANONYMIZATION_MAP = "AnonymizationMap";
    
    // For backwards compatibility only
    protected static final String TAG_MAPPING = "TagMapping";

    /**
     * Value placeholders matched case-insensitively in parseElement; an entry with either one goes
     * to the date or time list rather than getting a literal value.
     */
    protected static final String NOW_DATE = "${now.date}";
    protected static final String NOW_TIME = "${now.time}";

    /**
     * Two tag paths whose values are exchanged; parseElement builds it from the dicomTag and
     * swapDicomTag attributes of one entry.
     */
    public static class TagPair {
        public final SequencePath first;
        public final SequencePath second;

        TagPair(SequencePath first, SequencePath second) {
            this.first = first;
            this.second = second;
        }
    }

    /**
     * Receives the configuration summary and debug messages; it is also passed to
     * SequenceReferenceUtils when single-step values are added.
     */
    protected final Logger logger;
    
    public AbstractAnonymizer(Logger logger) {
        this.logger = logger;
    }

    /**
     * Contains all attributes that have a specified static value
     **/
    protected DicomElementList staticValues = null;

    /**
     * Contains the information of the attributes to be created with a new dynamic ID
     */
    protected List<LengthLimit> dynamicIdTags;

    /**
     * Contains the information of the attributes to be replaced by a hash
     */
    protected List<HashAlgorithm> hashTags;

    /**
     * Contains every attribute tag which referenced values have to be swapped
     **/
    protected List<TagPair> swapTags;

    /**
     * Contains the attributes that get a dynamic value
     */
    protected List<ReferenceValue> dynamicValueTags;

    /**
     * Contains all attributes for which a dynamic date should be set
     */
    protected List<SequencePath> dynamicDateTags;

    /**
     * Contains all attributes for which a dynamic time should be set
     */
    protected List<SequencePath> dynamicTimeTags;

    /**
     * Contains all attributes that should be removed
     **/
    protected List<SequencePath> removeTags;

    /**
     * Contains all attribute tags and the appended value
     */
    protected DicomElementList appendedValues = null;

    /**
     * If this parameter is true, all private tags will be removed automatically
     */
    protected boolean removePrivateTags = true;

    /**
     * If this parameter is true, placeholders for DB values can be used
     * when providing static values.
     */
    protected boolean allowDbPlaceholders = false;

    /**
     * If this parameter is true, pseudonymisation is enabled
     */
    protected boolean pseudonymisationEnabled;

    /**
     * Contains the pseudonym mappings
     */
    protected UidMapper pseudonymMap = new UidMapper();

    // ############################### Methods for configuration and managing the lists ############################
    protected void logConfiguration() throws Exception {
        // Builds the whole summary in one buffer and logs it with a single info call; every rule
        // list is dereferenced, so reset or parseConfiguration must have run first.
        StringBuffer messageBuffer = new StringBuffer();
        DicomDictionary dicomDict = DicomDictionary.instance();

        messageBuffer.append("Anonymizer configuration:\n");
        messageBuffer.append("    Remove all private tags: ");
        messageBuffer.append(removePrivateTags);
        messageBuffer.append("\n");

        messageBuffer.append("    Allow db value placeholders: ");
        messageBuffer.append(allowDbPlaceholders);
        messageBuffer.append("\n");

        messageBuffer.append("    Tags that will be removed:");
        messageBuffer.append("\n");
        for (int i = 0; i < removeTags.size(); i++) {
            SequencePath tagPath = removeTags.get(i);
            messageBuffer.append("        * ");
            messageBuffer.append(tagPath);
            messageBuffer.append(" - ");
            messageBuffer.append(getTagName(dicomDict, tagPath));
            messageBuffer.append("\n");
        }

        messageBuffer.append("    Tags with a static new value:");
        messageBuffer.append("\n");
        // Static elements are printed with value 0 and no multiplicity check, unlike the appended
        // elements below.
        Vector<DicomElement> staticElements = staticValues.getDicomElements();
        for (int i = 0; i < staticElements.size(); i++) {
            DicomElement curElement = staticElements.get(i);
            messageBuffer.append("        * ");
            messageBuffer.append(curElement.getDicomTag());
            messageBuffer.append(" - ");
            messageBuffer.append(curElement.getElementName());
            messageBuffer.append(" -> ");
            messageBuffer.append(curElement.getValueAsString(0));
            messageBuffer.append("\n");
        }

        messageBuffer.append("    Tags which values will be swapped:");
        messageBuffer.append("\n");
        for (int i = 0; i < swapTags.size(); i++) {
            TagPair curTagPair = swapTags.get(i);
            messageBuffer.append("        * ");
            messageBuffer.append(curTagPair.first);
            messageBuffer.append(" <-> ");
            messageBuffer.append(curTagPair.second);
            messageBuffer.append("\n");
        }

        messageBuffer.append("    Tags with a new dynamic value:");
        messageBuffer.append("\n");
        for (int i = 0; i < dynamicValueTags.size(); i++) {
            ReferenceValue curValueRef = dynamicValueTags.get(i);
            SequencePath tagPath = curValueRef.getReference();
            messageBuffer.append("        * ");
            messageBuffer.append(tagPath);
            messageBuffer.append(" - ");
            messageBuffer.append(getTagName(dicomDict, tagPath));
            messageBuffer.append(" -> Value: ");
            messageBuffer.append(curValueRef.getValue());
            messageBuffer.append("\n");
        }

        messageBuffer.append("    Tags with a new dynamic id:");
        messageBuffer.append("\n");
        for (int i = 0; i < dynamicIdTags.size(); i++) {
            LengthLimit curIdRef = dynamicIdTags.get(i);
            SequencePath tagPath = curIdRef.getReference();
            messageBuffer.append("        * ");
            messageBuffer.append(tagPath);
            messageBuffer.append(" - ");
            messageBuffer.append(getTagName(dicomDict, tagPath));
            messageBuffer.append(" -> ID Size: ");
            messageBuffer.append(curIdRef.getMaxLength());
            messageBuffer.append("\n");
        }

        messageBuffer.append("    Tags with a hash value:");
        messageBuffer.append("\n");
        for (int i = 0; i < hashTags.size(); i++) {
            HashAlgorithm curRef = hashTags.get(i);
            SequencePath tagPath = curRef.getReference();
            messageBuffer.append("        * ");
            messageBuffer.append(tagPath);
            messageBuffer.append(" - ");
            messageBuffer.append(getTagName(dicomDict, tagPath));
            messageBuffer.append(" -> Algorithm: ");
            messageBuffer.append(curRef.getAlgorithm());
            messageBuffer.append(" (Hash size: ");
            messageBuffer.append(curRef.getHashSize());
            messageBuffer.append(")");
            messageBuffer.append("\n");
        }

        messageBuffer.append("    Tags with a new dynamic date:");
        messageBuffer.append("\n");
        for (int i = 0; i < dynamicDateTags.size(); i++) {
            SequencePath tagPath = dynamicDateTags.get(i);
            messageBuffer.append("        * ");
            messageBuffer.append(tagPath);
            messageBuffer.append(" - ");
            messageBuffer.append(getTagName(dicomDict, tagPath));
            messageBuffer.append("\n");
        }

        messageBuffer.append("    Tags with a new dynamic time:");
        messageBuffer.append("\n");
        for (int i = 0; i < dynamicTimeTags.size(); i++) {
            SequencePath tagPath = dynamicTimeTags.get(i);
            messageBuffer.append("        * ");
            messageBuffer.append(tagPath);
            messageBuffer.append(" - ");
            messageBuffer.append(getTagName(dicomDict, tagPath));
            messageBuffer.append("\n");
        }

        // The appended section is printed only when it has entries.
        Vector<DicomElement> appendedElements = appendedValues.getDicomElements();
        if (!appendedElements.isEmpty()) {
            messageBuffer.append("    Tags with a static new value (inserted at the end):");
            messageBuffer.append("\n");
            for (int i = 0; i < appendedElements.size(); i++) {
                DicomElement curElement = appendedElements.get(i);
                try {
                    messageBuffer.append("        * ");
                    messageBuffer.append(curElement.getDicomTag());
                    messageBuffer.append(" - ");
                    messageBuffer.append(curElement.getElementName());
                    messageBuffer.append(" -> ");
                    // setAppendedValues stores an empty value array for a null map value, so an
                    // element can have no value 0; the check avoids reading it.
                    if (curElement.getValueMultiplication() > 0)
                        messageBuffer.append(curElement.getValueAsString(0));

                } catch (Exception e) {
                    throw e;
                }
                messageBuffer.append("\n");
            }
        }

        logger.info(messageBuffer.toString());
    }

    /**
     * Looks up only the last tag of the path, so a nested path is named after its innermost
     * attribute; returns "Unknown" when the dictionary has no entry.
     */
    public String getTagName(DicomDictionary dicomDict, SequencePath tagPath) {
        ElementInformation tagInfo = dicomDict.searchElement(tagPath.getLastTag());
        if (tagInfo != null)
            return tagInfo.getElementName();
        return "Unknown";
    }
    
    /**
     * Synchronized like parseConfiguration, so a file read and the parse that follows it do not
     * interleave with another parse on the same instance.
     */
    protected synchronized void readConfigurationFile(File f) throws ConfigurationException {
        if (logger.debugIsEnabled())
            logger.debug("Reading anonymization configuration from file: " + f.getAbsolutePath());
        ConfigurationElement el = ConfigurationFileReader.readConfiguration(f.getAbsolutePath());
        parseConfiguration(el);
    }

    /**
     * Parses all configurations and fills all lists with the appropriate data
     *
     * @param newConfig The configuration to be parsed
     * @throws ConfigurationException if an entry of the configuration cannot be parsed
     */
    public synchronized void parseConfiguration(ConfigurationElement newConfig) throws ConfigurationException {
        // Clearing first means each call replaces the previous rules instead of adding to them; if
        // a later entry fails, the lists keep only the entries parsed before it.
        reset();
        ConfigurationElement confElement = newConfig.getConfiguration(ANONYMIZATION_MAP);
        if (confElement == null) {
            // Backwards compatibility!
            confElement = newConfig.getConfiguration(TAG_MAPPING);
            if (confElement == null)
                throw new ConfigurationException("Neither " + ANONYMIZATION_MAP + " nor " + TAG_MAPPING
                        + " configuration found");
            removePrivateTags = confElement.getBooleanValue(REMOVE_PRIVATE_TAGS, false);
        } else {
            removePrivateTags = confElement.getBooleanValue(REMOVE_PRIVATE_TAGS, true);
        }

        // These two flags are read only from the map element and default to false, the same as
        // after reset.
        allowDbPlaceholders = confElement.getBooleanValue(ALLOW_DB_PLACEHOLDERS, false);
        pseudonymisationEnabled = confElement.getBooleanValue(PSEUDONYMISATION_ENABLED, false);

        // Go through the list of mapping entries
        ConfigurationElement[] allChildren = confElement.getAllChildren();
        // Entries are handled in document order; any exception from one entry is wrapped with that
        // entry's text and stops the parse.
        for (ConfigurationElement curTagConfig : allChildren) {
            try {
                parseElement(curTagConfig);
            } catch (Exception e) {
                throw new ConfigurationException("Error while parsing AnonymizationConfig: " + curTagConfig, e);
            }
        }
    }

    protected void parseElement(ConfigurationElement curTagConfig) throws ConfigurationException, CommonDicomException {
        // Every entry must carry a dicomTag path, which is read before its kind is known.
        SequencePath curTagPath = SequencePathReader.readSequencePathOrTag(curTagConfig, DICOM_TAG);

        // The branches are exclusive and checked in this order, so an entry with both value and
        // removeTag counts only as a value; an entry with none of the attributes is silently
        // ignored.
        if (curTagConfig.checkForAttribute(VALUE)) {
            String newValue = curTagConfig.getAttributeAsString(VALUE, ",");
            // Example: value "${NOW.DATE}" matches here despite case, while "prefix ${x}" falls to
            // the next check and becomes a ReferenceValue resolved later.
            if (newValue.equalsIgnoreCase(NOW_DATE)) {
                dynamicDateTags.add(curTagPath);
            } else if (newValue.equalsIgnoreCase(NOW_TIME)) {
                dynamicTimeTags.add(curTagPath);
            } else if (newValue.indexOf("${") != -1) {
                ReferenceValue curVal = new ReferenceValue(curTagPath, newValue);
                dynamicValueTags.add(curVal);
            } else {
                addValueTag(curTagPath, newValue);
            }
        } else if (curTagConfig.checkForAttribute(REMOVE_TAG)) {
            removeTags.add(curTagPath);
        } else if (curTagConfig.checkForAttribute(SWAP_DICOM_TAG)) {

            // The second path is read from the swapDicomTag attribute in the same way as the first
            // one.
            SequencePath swapTagPath = SequencePathReader.readSequencePathOrTag(curTagConfig, SWAP_DICOM_TAG);;
            TagPair tagPair = new TagPair(curTagPath, swapTagPath);
            swapTags.add(tagPair);
        } else if (curTagConfig.checkForAttribute(CREATE_NEW_ID)) {
            parseNewIdTag(curTagConfig, curTagPath);
        } else if (curTagConfig.checkForAttribute(CREATE_NEW_UUID)) {
            parseNewUuidTag(curTagConfig, curTagPath);
        } else if (curTagConfig.checkForAttribute(CREATE_HASH)) {
            // createHash carries two positional values: the MessageDigest algorithm name at index
            // 0 and the hash length at index 1.
            String algorithm = curTagConfig.getStringValueAt(CREATE_HASH, 0);
            int hashSize = curTagConfig.getIntValueAt(CREATE_HASH, 1);

            HashAlgorithm curRef = new HashAlgorithm(curTagPath, algorithm, hashSize);
            hashTags.add(curRef);
        }
    }

    protected void parseNewIdTag(ConfigurationElement curTagConfig, SequencePath curTagPath)
            throws ConfigurationException {
        // The first value must be an integer string, else the entry is rejected; the length is
        // then read with 16 as the fallback.
        String parameter = curTagConfig.getStringValueAt(CREATE_NEW_ID, 0);
        if (!StringTool.isInteger(parameter))
            throw new ConfigurationException(
                    "Specified parameter for attribute \"" + CREATE_NEW_ID + "\" is not a number: " + parameter);

        int targetIdLength = curTagConfig.getIntValue(CREATE_NEW_ID, 16);
        dynamicIdTags.add(new LengthLimit(curTagPath, targetIdLength));
    }

    protected void parseNewUuidTag(ConfigurationElement curTagConfig, SequencePath curTagPath)
            throws ConfigurationException {
        // Any defined string passes this check; Boolean.parseBoolean treats every text other than
        // "true" (any case) as false, so "yes" gives 32.
        String parameter = curTagConfig.getStringValueAt(CREATE_NEW_UUID, 0);
        if (!StringTool.isDefined(parameter))
            throw new ConfigurationException(
                    "Specified parameter for attribute \"" + CREATE_NEW_UUID + "\" is not a boolean: " + parameter);

        // true selects a 36-character limit and anything else 32; the extra true argument marks
        // the LengthLimit as a UUID request.
        int targetIdLength = Boolean.parseBoolean(parameter) ? 36 : 32;
        dynamicIdTags.add(new LengthLimit(curTagPath, targetIdLength, true));
    }

    /**
     * Adds a new value to be set at some path
     *
     * @param tagPath the path where the value is set
     * @param newVal  the value to be set
     * @throws CommonDicomException the entry cannot be added to the specified path
     */
    protected void addValueTag(SequencePath tagPath, final String newVal) throws CommonDicomException {
        // The provider ignores both of its arguments and always supplies the one configured value.
        ValueProvider valueProv = (sampleTag, tagjson) -> new Object[]{newVal};

        // A path with more than one step points into a sequence, so the literal is kept as a
        // ReferenceValue for the dynamic-value pass; a single-step path is added straight into
        // appendedValues.
        if (tagPath.getSteps().size() > 1)
            dynamicValueTags.add(new ReferenceValue(tagPath, newVal));
        else
            SequenceReferenceUtils.applyAdding(valueProv, tagPath, appendedValues, logger);
    }

    /**
     * Resets the state of this anonymizer
     */
    public void reset() {
        // removePrivateTags is set to false here, while the field starts as true;
        // parseConfiguration sets it again right after calling reset.
        removePrivateTags = false;
        pseudonymisationEnabled = false;
        allowDbPlaceholders = false;
        // Fresh list objects replace the old ones, so a reference someone kept to an old list
        // keeps its old content; pseudonymMap is left untouched.
        staticValues = new DicomElementList();
        swapTags = new ArrayList<TagPair>();
        dynamicValueTags = new ArrayList<ReferenceValue>();
        dynamicIdTags = new ArrayList<LengthLimit>();
        hashTags = new ArrayList<HashAlgorithm>();
        dynamicDateTags = new ArrayList<SequencePath>();
        dynamicTimeTags = new ArrayList<SequencePath>();
        removeTags = new ArrayList<SequencePath>();
        appendedValues = new DicomElementList();
    }

    /**
     * Returns the constant String-value for the tag with the specified DicomTag or null if there is none.
     *
     * @param tag the DicomTag of the requested values
     * @return the constant String-value for the tag with the specified DicomTag or null if no matching tag is found
     */
    public String getStaticValue(DicomTag tag) {
        // Looks only in staticValues; entries added by addValueTag or setAppendedValues live in
        // other lists and are not found here.
        DicomElement e = staticValues.getDicomElement(tag);
        if (e == null)
            return null;
        // The result is the toString of whatever getValuesAsObject returns for the element.
        return e.getValuesAsObject().toString();
    }

    public void setAppendedValues(Map<DicomTag, String> toBeAppended)
            throws InvalidDataException, ClassCastException {
        // Entries are added to the existing appendedValues without clearing it, so repeated calls
        // accumulate tags.
        for (Iterator<Map.Entry<DicomTag, String>> tagIt = toBeAppended.entrySet().iterator(); tagIt.hasNext();) {
            Entry<DicomTag, String> cur = tagIt.next();
            DicomTag curTag = cur.getKey();
            String curVal = cur.getValue();

            appendedValues.addAttribute(curTag);
            DicomElement curElement = appendedValues.getDicomElement(curTag);
            // A null map value stores an empty value array, so the tag is kept with no value
            // rather than being skipped.
            curElement.setElementObjects(curVal != null ? new Object[]{curVal} : new Object[0]);
        }
    }

    /**
     * Resets only the pseudonym mappings; the rule lists are left as they are.
     */
    public void clearPseudonymMap() {
        pseudonymMap.clearMappings();
    }
    
    public boolean hasPatientTagSwap() {
        // Returns false when no swaps are configured, including before the first reset.
        if (swapTags == null || swapTags.isEmpty())
            return false;
        for (int i = 0; i < swapTags.size(); i++) {
            TagPair curSwap = swapTags.get(i);
            DicomTag firstTag = curSwap.first.getLastTag();
            DicomTag secondTag = curSwap.second.getLastTag();
            // Only the last tag of each path is checked; group 0x0010 is the DICOM Patient group,
            // so a swap touching a patient attribute on either side counts.
            if (firstTag.getGroupNumber() == 0x10 || secondTag.getGroupNumber() == 0x10)
                return true;
        }
        return false;
    }

    public UidMapper getPseudonymMap() {
        return pseudonymMap;
    }

    /**
     * Replaces the mapper outright, letting several anonymizers share one mapping; neither reset
     * nor clearPseudonymMap creates a new one.
     */
    public void setPseudonymMap(UidMapper pseudonymMap) {
        this.pseudonymMap = pseudonymMap;
    }

    protected String computeHash(String algorithm, int hashLength, String value)
            throws NoSuchAlgorithmException {
        // Throws NoSuchAlgorithmException for an algorithm name the JVM does not provide, for
        // example a misspelled createHash value.
        MessageDigest mDigest = MessageDigest.getInstance(algorithm);

        // String.getBytes without a charset uses the platform default, so non-ASCII input can hash
        // differently on differently configured machines.
        byte[] digest = mDigest.digest(value.getBytes());

        StringBuffer resultBuffer = new StringBuffer();

        // The digest is taken 4 bytes at a time, and each block adds exactly 6 base-36 characters,
        // because an int's magnitude needs at most 6 digits and shorter codes are zero-padded.
        // Example: a 20-byte SHA-1 digest with hashLength 10 stops after two blocks at 12
        // characters, which are then truncated to 10.
        for (int offset = 0; offset < digest.length && resultBuffer.length() < hashLength; offset += 4) {
            byte[] cur = digest;
            int curOffset = offset;
            // A digest whose length is not a multiple of 4 leaves a short final block; it is
            // copied into a 4-byte array padded with zeros and read from offset 0.
            if ((offset + 4) > digest.length) {
                // Pad the last incomplete block with zeros
                cur = new byte[4];
                for (int i = 0; i < cur.length; i++) {
                    if ((offset + i) < digest.length)
                        cur[i] = digest[offset + i];
                    else
                        cur[i] = 0;
                }
                curOffset = 0;
            }
            // A negative int renders with a leading "-", which is erased, so an int and its
            // negation give the same code.
            String curCode = Integer.toString(Numbers.readInt(cur, curOffset), 36);
            String curCodeCleaned = StringTool.eraseString(curCode, "-");
            while (curCodeCleaned.length() < 6)
                curCodeCleaned = "0" + curCodeCleaned;
            resultBuffer.append(curCodeCleaned);
        }
        // If hashLength exceeds 6 characters per block, the loop runs out of digest first and the
        // result is shorter than requested, for example 24 characters from a 16-byte digest.
        return StringTool.truncateRight(resultBuffer.toString(), hashLength);
    }

    public boolean isAllowDbPlaceholders() {
        return allowDbPlaceholders;
    }

    public boolean isPseudonymisationEnabled() {
        return pseudonymisationEnabled;
    }

}
