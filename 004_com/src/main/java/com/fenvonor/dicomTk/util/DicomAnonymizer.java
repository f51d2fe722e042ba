package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.dicomTk.util.rules.HashTagRule;
import com.fenvonor.dicomTk.util.rules.IdTagRule;
import com.fenvonor.dicomTk.util.rules.DynamicValueTagRule;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.config.main.loader.ConfigLoader;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.NumberUtils;
import com.fenvonor.tools.lang.StringTool;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * <p>Title: DicomAnonymizer</p>
 *
 * <p>Description: Abstract implementation of the anonymizer control process.
 * Provides methods for creating/deleting/changing dicom tags and contains helper methods</p>
 *
 */
public abstract class DicomAnonymizer {

  /**
   * Dicom tag which we use to swap 2 dicom values.
   */
  protected static final String SWAP_DICOM_TAG_KEY = "swapDicomTag";

  /**
   * Constant for tags where we should generate a new id with a specified length.
   */
  protected static final String CREATE_NEW_ID_KEY = "createNewID";

  /**
   * Constant for tags wich should get a hash value for their old value.
   */
  protected static final String CREATE_HASH_KEY = "createHash";

  /**
   * Tells the system that this tag should be removed.
   */
  protected static final String REMOVE_TAG_KEY = "removeTag";

  /**
   * Specifies the constant value of a tag.
   */
  protected static final String VALUE_KEY = "value";

  /**
   * Tells the system which dicom tag this rule is addressed to.
   */
  protected static final String DICOM_TAG_KEY = "dicomTag";

  /**
   * Specifies if the anonymizer should remove private tags.
   */
  protected static final String REMOVE_PRIVATE_TAGS_KEY = "removePrivateTags";

  /**
   * Specifies if the anonymizer should allow db placeholders (enclosed in ${}).
   */
  protected static final String ALLOW_DB_PLACEHOLDERS_KEY = "allowDBPlaceholders";

  /**
   * The configuration root to parse. This is because we have to support old and new configuration files.
   */
  protected static final String ANONYMIZATION_MAP_KEY = "AnonymizationMap";

  /**
   * Old root to support older configuration files.
   */
  protected static final String TAG_MAPPING_KEY = "TagMapping";

  /**
   * For logging the anonymization process.
   */
  private static final Logger LOG = LoggerFactory.getInstance("Anonymizer");

  /**
   * The placeholders currently supported.
   */
  protected static final String NOW_DATE_PLACEHOLDER = "${now.date}";
  protected static final String NOW_TIME_PLACEHOLDER = "${now.time}";

  /**
   * Tags found in the configuration file with a constant value to set for em.
   */
  protected DicomElementList staticValues = null;

  /**
   * Tags found in the configuration file which should get a new id and a specified size.
   */
  protected Vector<IdTagRule> idTags = null;

  /**
   * Tags found in the configuration file which should get the hash value of theirs old value
   * as the new value of their tag.
   */
  protected Vector<HashTagRule> hashTags = null;

  /**
   * Dynamic value tags, interpreted by the anonymizer.
   */
  protected Vector<DynamicValueTagRule> dynamicValueTags = null;

  /**
   * Contains *PAIRS* of two tags which exchange theirs inner value.
   * The array contains 2 tags/
   */
  protected Vector<DicomTag[]> swapPairs = null;

  /**
   * Tags which values will be changed to the current date.
   */
  protected Vector<DicomTag> dynamicDateTags = null;

  /**
   * Tags which values will be changed to the current time.
   */
  protected Vector<DicomTag> dynamicTimeTags = null;

  /**
   * Tags which will be removed.
   */
  protected Vector<DicomTag> removedTags = null;

  /**
   * Tags which have to be appended to the current dataset.
   * These values are set externally by using the addAppendedValues()-method.
   */
  protected DicomElementList appendedElements = null;

  /**
   * Tells the parser if he should remove private tags or not.
   */
  protected boolean removePrivateTags = true;

  /**
   * Controls if the system is allowed to resolve placeholders which
   * would let the system query the database for a value.
   * Usually this should be set to false to have a save anonymization.
   */
  protected boolean allowDbPlaceholders = false;

  /**
   * Maps old patient values to the new content.
   */
  protected TemporaryUidMapper replacements = new TemporaryUidMapper();

  /**
   * Prints the parameters of this anonymizer.
   */
  protected void logConfiguration() throws
      Exception {
    // Requires every rule collection to be non-null, which holds only after reset or
    // parseConfiguration has run.
    StringBuffer buffer = new StringBuffer();
    DicomDictionary dict = DicomDictionary.
        instance();
    buffer.append("Anonymizer configuration:\n");
    buffer.append("    Remove all private tags: ").append(this.removePrivateTags).
        append("\n");
    buffer.append("    Allow db value placeholders: ").append(this.
        allowDbPlaceholders).append("\n");
    buffer.append("    Tags that will be removed:\n");
    for (int i = 0; i < this.removedTags.size(); i++) {
      DicomTag tag = this.removedTags.get(i);
      buffer.append("        * ").append(tag).append(
          " - ").append(getTagName(dict, tag)).append("\n");
    }
    buffer.append("    Tags with a static new value:\n");
    Vector elements = this.staticValues.getDicomElements();
    for (int i = 0; i < elements.size(); i++) {
      DicomElement current = (DicomElement) elements.get(i);
      // Only the first value of each element is listed.
      buffer.append("        * ").append(current.getDicomTag()).append(
          " - ").append(current.getElementName()).append(" -> ").append(current.
          getValueAsString(0)).append("\n");
    }
    buffer.append("    Tags which values will be swapped:\n");
    for (int i = 0; i < this.swapPairs.size(); i++) {
      DicomTag[] pair = this.swapPairs.get(i);
      buffer.append("        * ").append(pair[0]).append(" <-> ").append(pair[1]).
          append("\n");
    }
    buffer.append("    Tags with a new dynamic value:\n");
    for (int i = 0; i < this.dynamicValueTags.size(); i++) {
      DynamicValueTagRule current = this.dynamicValueTags.get(i);
      DicomTag tag = current.getTag();
      buffer.append("        * ").append(tag).append(" - ").
          append(getTagName(dict, tag)).
          append(" -> Value: ").append(current.getValue()).append("\n");
    }
    buffer.append("    Tags with a new dynamic id:\n");
    for (int i = 0; i < this.idTags.size(); i++) {
      IdTagRule current = this.idTags.get(i);
      DicomTag tag = current.getTag();
      buffer.append("        * ").append(tag).append(" - ").append(getTagName(dict,
          tag)).
          append(" -> ID Size: ").append(current.getIdSize()).append("\n");
    }
    buffer.append("    Tags with a hash value:\n");
    for (int i = 0; i < this.hashTags.size(); i++) {
      HashTagRule current = this.hashTags.get(i);
      DicomTag tag = current.getTag();
      buffer.append("        * ").append(tag).append(" - ").append(getTagName(dict,
          tag)).
          append(" -> Algorithm: ").append(current.getAlgorithm()).append(" (Hash size: ").
          append(current.getHashSize())
          .append(")\n");
    }
    buffer.append("    Tags with a new dynamic date:\n");
    for (int i = 0; i < this.dynamicDateTags.size(); i++) {
      DicomTag tag = this.dynamicDateTags.get(i);
      buffer.append("        * ").append(tag).append(" - ").append(getTagName(dict,
          tag)).append(
          "\n");
    }
    buffer.append("    Tags with a new dynamic time:\n");
    for (int i = 0; i < this.dynamicTimeTags.size(); i++) {
      DicomTag tag = this.dynamicTimeTags.get(i);
      buffer.append("        * ").append(tag).append(" - ").append(getTagName(dict,
          tag)).append(
          "\n");
    }
    //Check if we have something to append
    Vector elementsToAppend = this.appendedElements.getDicomElements();
    if (!elementsToAppend.isEmpty()) {
      buffer.append("    Tags with a static new value (inserted at the end):\n");
      for (int i = 0; i < elementsToAppend.size(); i++) {
        DicomElement current = (DicomElement) elementsToAppend.get(i);
        buffer.append("        * ").append(current.getDicomTag()).append(
            " - ").
            append(current.getElementName()).append(" -> ").
            append(current.getValueAsString(0)).append("\n");
      }
    }
    LOG.info(buffer.toString());
  }

  /**
   * Returns the name for the given tag from the internal dicom dictionary.
   * @param dict DicomDictionary
   * @param tag DicomTag
   * @return String
   */
  public String getTagName(DicomDictionary dict, DicomTag tag) {
    // Tags the dictionary does not know, such as private tags, are logged as "Unknown".
    String tagName = "Unknown";
    //Retrieve the tags name
    ElementInformation information = dict.searchElement(tag);
    if (information != null) {
      tagName = information.getElementName();
    }
    return tagName;
  }

  /**
   * Loads the configuration from the given file.
   * @param configurationFile File
   * @throws Exception
   */
  protected synchronized void loadFromFile(File configurationFile) throws
      Exception {
    if (LOG.debugIsEnabled()) {
      LOG.debug("Reading anonymization configuration from file: " +
                configurationFile.getAbsolutePath());
    }
    // The absolute path is passed so that loading does not depend on the working directory.
    ConfigurationElement config = ConfigLoader.load(configurationFile.
        getAbsolutePath());
    parseConfiguration(config);
  }

  /**
   * Loads the configuration from the given configuration element.
   * @param configurationElement ConfigurationElement
   * @throws Exception
   */
  public synchronized void parseConfiguration(ConfigurationElement
                                              configurationElement) throws
      Exception {
    // Rules from a previous configuration are discarded first. Values added through
    // addAppendedValues before this call are lost as well.
    this.reset();
    ConfigurationElement subConfiguration = configurationElement.
        getConfiguration(ANONYMIZATION_MAP_KEY);
    // The old root defaults removePrivateTags to false and the new root defaults it to true. The
    // same missing key therefore behaves differently depending on which root is present.
    if (subConfiguration == null) {
      //Check old root as well
      subConfiguration = configurationElement.getConfiguration(TAG_MAPPING_KEY);
      if (subConfiguration == null)
        throw new ConfigurationException("Neither " + ANONYMIZATION_MAP_KEY + " nor " + TAG_MAPPING_KEY
            + " configuration found");
      this.removePrivateTags = subConfiguration.getBooleanValue(
          REMOVE_PRIVATE_TAGS_KEY, false);
    }
    else {
      //This is the new version of the anonymizer map.
      this.removePrivateTags = subConfiguration.getBooleanValue(
          REMOVE_PRIVATE_TAGS_KEY, true);
    }
    this.allowDbPlaceholders = subConfiguration.getBooleanValue(
        ALLOW_DB_PLACEHOLDERS_KEY, false);
    int childCount = subConfiguration.getChildCount();
    for (int i = 0; i < childCount; i++) {
      ConfigurationElement current = subConfiguration.getChildAt(i);
      try {
        String tagString = current.getAttributeAsString(DICOM_TAG_KEY, ",");
        DicomTag tag = new DicomTag(tagString);
        // Only the first matching attribute is used, in this order: value, removeTag,
        // swapDicomTag, createNewID, createHash. A child with none of these is skipped without
        // error.
        if (current.checkForAttribute(VALUE_KEY)) {
          //Fixed value for this tag, we should set it without a change
          //to the given constant value.
          //These values may be dynamic date/time values, so ask for them
          String constantValue = current.getAttributeAsString(VALUE_KEY, ",");
          // Only an exact ${now.date} or ${now.time} placeholder, ignoring case, goes to the date
          // and time lists. Any other value containing "${" becomes a dynamic value rule.
          if (constantValue.equalsIgnoreCase(NOW_DATE_PLACEHOLDER)) {
            this.dynamicDateTags.add(tag);
          }
          else if (constantValue.equalsIgnoreCase(NOW_TIME_PLACEHOLDER)) {
            this.dynamicTimeTags.add(tag);
          }
          else if (constantValue.indexOf("${") != -1) {
            //May be something else. So try to interpret it.
            this.dynamicValueTags.add(new DynamicValueTagRule(tag, constantValue));
          }
          else {
            //Add the value
            this.staticValues.addAttribute(tag);
            this.staticValues.getDicomElement(tag).setElementObjects(new Object[] {
                constantValue});
          }
        }
        else if (current.checkForAttribute(REMOVE_TAG_KEY)) {
          //Then we don't have to parse anything... simply remove the tag
          //from the dataset.
          this.removedTags.add(tag);
        }
        else if (current.checkForAttribute(SWAP_DICOM_TAG_KEY)) {
          String secondTagString = current.getAttributeAsString(
              SWAP_DICOM_TAG_KEY, ",");
          DicomTag[] pair = {
              tag, new DicomTag(secondTagString)};
          this.swapPairs.add(pair);
        }
        else if (current.checkForAttribute(CREATE_NEW_ID_KEY)) {
          //Now we check the create new id-tags.
          try {
            //Check the parameter
            if (!StringTool.isInteger(current.getStringValueAt(CREATE_NEW_ID_KEY, 0))) {
              throw new Exception(
                  "Specified parameter for attribute \"createNewID\" is not a number: " +
                  current.getStringValueAt(CREATE_NEW_ID_KEY, 0));
            }
            int maxItems = current.getIntValue(CREATE_NEW_ID_KEY, 0x10);
            this.idTags.add(new IdTagRule(tag, maxItems));
          }
          catch (Exception ex) {
            throw ex;
          }
        }
        else {
          //Check if we have a hash value to be generated for this tag.
          if (current.checkForAttribute(CREATE_HASH_KEY)) {
            // The first value is the digest algorithm name and the second is the hash length in
            // characters, for example "MD5,12".
            String algorithm = current.getStringValueAt(CREATE_HASH_KEY, 0);
            int hashsize = current.getIntValueAt(CREATE_HASH_KEY, 1);
            this.hashTags.add(new HashTagRule(tag, algorithm, hashsize));
          }
        }
      }
      catch (Exception ex) {
        // Parsing stops at the first bad child. Rules from earlier children stay in the lists, and
        // the failing child is named in the message.
        throw new ConfigurationException(
            "Error while parsing AnonymizationConfig: " + current, ex);
      }
    }
  }

  /**
   * Clears the internal state of this instance to reset the anonymizer.
   */
  public void reset() {
    // This differs from the field default of true. parseConfiguration always sets both flags again
    // afterwards.
    this.removePrivateTags = false;
    this.allowDbPlaceholders = false;
    this.staticValues = new DicomElementList();
    this.swapPairs = new Vector<DicomTag[]> ();
    this.dynamicValueTags = new Vector<DynamicValueTagRule> ();
    this.idTags = new Vector<IdTagRule> ();
    this.hashTags = new Vector<HashTagRule> ();
    this.dynamicDateTags = new Vector<DicomTag> ();
    this.dynamicTimeTags = new Vector<DicomTag> ();
    this.removedTags = new Vector<DicomTag> ();
    this.appendedElements = new DicomElementList();
  }

  /**
   * Returns the internally set static value for the given tag.
   * @param tag DicomTag
   * @return String
   */
  public String getStaticValue(DicomTag tag) {
    DicomElement element = this.staticValues.getDicomElement(tag);
    if (element == null) {
      return null;
    }
    return element.getValuesAsObject().toString();
  }

  /**
   * Adds the new values to the list of the dicom-elements to be appended.
   * @param newValues Map
   * @throws InvalidDataException
   * @throws ClassCastException
   */
  public void addAppendedValues(Map<DicomTag, String> newValues) throws
      InvalidDataException, ClassCastException {
    Iterator<Map.Entry<DicomTag, String>> it = newValues.entrySet().iterator();
    Map.Entry<DicomTag, String> current;
    DicomTag tagToReplace;
    String newValue;
    while (it.hasNext()) {
      current = it.next();
      tagToReplace = current.getKey();
      newValue = current.getValue();
      // Appended elements are cleared by reset, so this must be called after the configuration is
      // parsed.
      this.appendedElements.addAttribute(tagToReplace);
      // A null map value produces an element with an empty value array instead of no element.
      this.appendedElements.getDicomElement(tagToReplace).setElementObjects(
          (newValue != null ?
           new Object[] {
           newValue} : new Object[] {}));
    }
  }

  /**
   * Resets the known replacements of the anonymization process.
   */
  public void clearReplacements() {
    // Clears the shared mapper, which affects every anonymizer set to use it.
    this.replacements.reset();
  }

  /**
   * Adds a replacement for a temporary ID.
   * @param realId String
   * @param uidToReplace String
   */
  public void addReplacement(String realId, String uidToReplace) {
    // Stores a mapping from realId to the given replacement. Lookups through hasReplacement and
    // getReplacement use realId as the key.
    this.replacements.putMapping(realId, uidToReplace);
  }

  public boolean hasReplacement(String realId) {
    return this.replacements.hasMapping(realId);
  }

  public String getReplacement(String realId) {
    return this.replacements.getMapping(realId);
  }

  public String getReplacementId(String realId) {
    return this.replacements.mapUid(realId);
  }

  /**
   * maxByte is passed through as the length limit for the generated replacement.
   */
  public String generateReplacement(String realId, int maxByte) {
    return this.replacements.mapUidWithLength(realId, maxByte);
  }

  /**
   * Returns if this anonymizer changes patient specific tags.
   * @return boolean
   */
  public boolean swapsPatientTags() {
    // Returns false when no configuration has been parsed yet.
    if (this.swapPairs == null || this.swapPairs.isEmpty()) {
      return false;
    }
    DicomTag[] current;
    for (int i = 0; i < this.swapPairs.size(); i++) {
      current = this.swapPairs.get(i);
      // Group 0x0010 is the DICOM Patient group. A swap is enough to count if either side of the
      // pair belongs to it.
      if (current[0].getGroupNumber() == 0x0010 ||
          current[1].getGroupNumber() == 0x0010) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the replacement manager of the anonymization process.
   * @return TemporaryUidMapper
   */
  public TemporaryUidMapper getReplacements() {
    return this.replacements;
  }

  /**
   * Sets a replacement manager which contains the mappings for the temporary attributes replaced
   * throughout the anonymization process.
   * @param replacements TemporaryUidMapper
   */
  public void setReplacements(TemporaryUidMapper replacements) {
    // The mapper is used as given, so its mappings are shared with any other holder of the same
    // instance. clearReplacements empties it for all of them.
    this.replacements = replacements;
  }

  /**
   * Compute a hash value for an incoming value to store in a tag and returns it.
   * @param algorithm String
   * @param hashsize int
   * @param oldValue String
   * @return String
   * @throws NoSuchAlgorithmException
   */
  protected String computeHash(String algorithm, int hashsize,
                               String oldValue) throws NoSuchAlgorithmException {
    MessageDigest digest = MessageDigest.getInstance(algorithm);
    // The bytes come from the platform default charset, so non-ASCII values can hash differently
    // on differently configured hosts.
    byte[] digestedValue = digest.digest(oldValue.getBytes());
    StringBuffer resultBuffer = new StringBuffer();
    int i = 0;
    // The loop stops once the buffer holds at least hashsize characters or the digest is used up,
    // so a hashsize larger than the full encoding yields the whole encoding. With 6 characters per
    // 4-byte block, a 16-byte digest gives at most 24 characters and a 20-byte digest at most 30.
    while (i < digestedValue.length && resultBuffer.length() < hashsize) {
      String currentPart;
      //We need to convert 4 byte vectors to a string of numbers and characters.
      byte[] block;
      // Taken only for a final block shorter than 4 bytes, which happens when the digest length is
      // not a multiple of 4. The tail is zero-filled at the end and read from offset 0 of the
      // copy.
      if (i + 4 > digestedValue.length) {
        //Pad the remaining bytes with zeros to a full 4 byte block
        block = new byte[4];
        for (int j = 0; j < block.length; j++) {
          if (i + j < digestedValue.length) {
            block[j] = digestedValue[i + j];
          }
          else {
            block[j] = 0x00;
          }
        }
        currentPart = Integer.toString(NumberUtils.readInt(block, 0), 36);
      }
      else {
        //Read 4 bytes and convert them to a string.
        block = digestedValue;
        currentPart = Integer.toString(NumberUtils.readInt(block, i), 36);
      }
      // The sign is dropped, so each block contributes only its magnitude.
      currentPart = StringTool.eraseString(currentPart, "-");
      // Any int magnitude is at most 2^31, which is below 36^6 = 2176782336, so it fits in 6
      // base-36 digits. Padding to exactly 6 keeps block boundaries fixed, and 255 ("73" in base
      // 36) becomes "000073".
      while (currentPart.length() < 6) {
        currentPart = "0" + currentPart;
      }
      resultBuffer.append(currentPart);
      i += 4;
    }
    String result = resultBuffer.toString();
    //Cut the result to hash size
    return StringTool.truncateRight(result, hashsize);
  }

  /**
   * Returns if this instance is allowed to parse db placeholders.
   * @return boolean
   */
  public boolean allowsDbPlaceholders() {
    return this.allowDbPlaceholders;
  }
}
