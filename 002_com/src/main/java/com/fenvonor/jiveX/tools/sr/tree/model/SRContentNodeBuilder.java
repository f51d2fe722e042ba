package com.fenvonor.jiveX.tools.sr.tree.model;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * creates a SRContentNode.
 **/
public class SRContentNodeBuilder {
  private static final Logger logger = LoggerFactory.getInstance("jx.sr.cnbuilder");
  /**
   * No node is built for these value types; buildeNode returns null for them.
   */
  private static final ArrayList<String> unsupportedValueTypes = new ArrayList<>(
          List.of("COMPOSITE", "CONTAINER", "DATE", "DATETIME", "IMAGE", "SCOORD", "SCOORD3D", "TCOORD",
                  "TIME", "UIDREF", "WAVEFORM"));


  private SRContentNodeBuilder() {
    // prevent instantiation
  }


/**
 * Builds a new node with the given concept name, value type, relationship type and value.
 * The value is set based on the value type of the new node.
 *
 * @param dicomCode concept name code
 * @param valueType value type of the node
 * @param relationshipType relationship type of the node
 * @param value concept value
 * @return the new node, or null if the value type is unsupported or the concept name could not be set
 */
  public static SRContentNode buildeNode(DicomCode dicomCode, String valueType, String relationshipType, String value) {
    if (unsupportedValueTypes.contains(valueType)) {
      return null;
    }
    SRContentNode node = new SRContentNode();
    try {
      node.setConceptNameSequence(new CodeSequenceMacroTable(dicomCode));
      node.setValueType(valueType);
      node.setRelationshipType(relationshipType);
      // An InvalidDataException from any of the three setters above ends in the catch below and
      // yields null. Value errors are logged inside setConceptValue, and the node is still
      // returned.
      setConceptValue(node, value);
      return node;
    } catch (InvalidDataException e) {
      logger.error("Error while setting node's concept name: " + e.getMessage());
      return null;
    }

  }

  private static void setConceptValue(SRContentNode node, String value) {
    try {
      // set value depending on the value type of the node
      switch (node.getValueType()) {
        case "PNAME":
          node.getDocumentContentMacroTable().setPersonName(value);
          break;
        case "TEXT":
          node.getDocumentContentMacroTable().setTextValue(value);
          break;
        case "CODE":
          // The limit of 3 keeps any further semicolons in the last part, e.g. "A;B;C;D" gives
          // "A", "B" and "C;D". With fewer than three parts the node gets no concept code.
          String[] codeSequence = value.split(";", 3);
          if (codeSequence.length > 2) {
            DicomCode newCode = new DicomCode(codeSequence[0], codeSequence[2], codeSequence[1]);
            node.setConceptCodeSequence(new CodeSequenceMacroTable(newCode));
          }
          break;
        case "NUM":
          // The numeric value is stored as the given string without parsing.
          node.getDocumentContentMacroTable().getNumericMeasurementMacro().setNumericValue(value);
          break;
        // Any other value type leaves the node without a concept value.
        default: // do not add concept value
      }
    } catch (InvalidDataException e) {
      logger.error("Error while setting node's value: " + e.getMessage());
    }
  }
}
