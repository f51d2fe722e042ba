package com.fenvonor.jiveX.tools.sr.tree.text;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Util interface to create a SR node.
 */
public class SrNodeBuilder {

  private static final Logger log = LoggerFactory.getInstance("jx.sr.cnbuilder");

  // SR value types for which no node is created
  private static final ArrayList<String> SKIPPED_VALUE_TYPES =
      new ArrayList<>(List.of(
          "COMPOSITE",
          "CONTAINER",
          "DATE",
          "DATETIME",
          "IMAGE",
          "SCOORD",
          "SCOORD3D",
          "TCOORD",
          "TIME",
          "UIDREF",
          "WAVEFORM"));

  private SrNodeBuilder() {

  }

  /**
   * Static method to instantiate and initialize a {@link ContentItem}.
   *
   * @param concept    the concept's DICOM code
   * @param valueType  the name of the value type
   * @param relationship   the name of the node's relationship
   * @param value      the value of the concept represented as a string
   * @return           the newly created {@link ContentItem}, relationship and value value are set,
   *                   or null if the value type is skipped or the node could not be initialized
   */
  public static ContentItem createNode(DicomCode concept, String valueType, String relationship,
      String value) {
    // Membership is an exact, case-sensitive string match; a listed type returns null before any
    // ContentItem is created.
    if (SKIPPED_VALUE_TYPES.contains(valueType)) {
      return null;
    } else {
      ContentItem node = new ContentItem();
      try {
        node.setConceptName(new CodedConcept(concept));
        // The value type must be set before setValue, which chooses how to store the value by
        // reading it back from the node.
        node.setValueType(valueType);
        node.setRelationshipType(relationship);
        // A value that cannot be stored is only logged inside setValue, so the node is still
        // returned, without a value.
        setValue(node, value);
        return node;
      } catch (InvalidDataException e) {
        // Any InvalidDataException from the setters above ends here; the partly filled item is
        // dropped and the caller gets null.
        log.error("Error while setting node's concept name: " + e.getMessage());
        return null;
      }
    }
  }

  /**
   * Set the {@link ContentItem} value from the string representation.
   *
   * @param node          the {@link ContentItem} to add the value to
   * @param stringValue   the string representation of the value
   */
  private static void setValue(ContentItem node, String stringValue) {
    try {
      switch (node.getValueType()) {
        case "TEXT":
          node.getContentValue().setTextValue(stringValue);
          break;
        case "PNAME":
          node.getContentValue().setPersonName(stringValue);
          break;
        case "CODE":
          // Expects three ';'-separated fields. The limit of 3 keeps extra semicolons in the last
          // field, e.g. "a;b;c;d" gives "a", "b", "c;d". The fields go to DicomCode in the order
          // 0, 2, 1.
          String[] split = stringValue.split(";", 3);
          // With fewer than three fields the concept code stays unset and nothing is logged.
          if (split.length > 2) {
            DicomCode value = new DicomCode(split[0], split[2], split[1]);
            CodedConcept codedConcept = new CodedConcept(value);
            node.setConceptCode(codedConcept);
          }
          break;
        case "NUM":
          node.getContentValue().getNumericMeasurement().setNumericValueString(stringValue);
          break;

        // Other value types get no value from the string.
        default:
          break;
      }
    } catch (InvalidDataException e) {
      log.error("Error while setting node's value: " + e.getMessage());
    }
  }
}
