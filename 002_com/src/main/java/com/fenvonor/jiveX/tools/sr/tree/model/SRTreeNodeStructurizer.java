package com.fenvonor.jiveX.tools.sr.tree.model;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macro.NumericMeasurementMacro;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Structurize a SRTreeNode as needed for export
 **/
public class SRTreeNodeStructurizer {
  /**
   * A node is captured either from a tree node or from XML that getXML produced. Fields not set
   * keep their empty-string defaults.
   */
  private static final String XML_SRTREENODE = "SRTreeNode";
  private static final String XML_NAME = "Name";
  private static final String XML_TYPE = "Type";
  private static final String XML_PATH = "Path";
  private static final String XML_CONCEPTNAMESHORT = "ConceptNameShort";
  private static final String XML_CONCEPTNAMELONG = "ConceptNameLong";
  private static final String XML_CONCEPTVALUESHORT = "ConceptValueShort";
  private static final String XML_CONCEPTVALUELONG = "ConceptValueLong";

  private boolean valid = false;
  private String name = "";
  private String type = "";
  private String path = "";
  private String conceptNameShort = "";
  private String conceptNameLong = "";
  private String conceptValueShort = "";
  private String conceptValueLong = "";


  /**
   * Create a Structurizer out of a SRTreeNode
   *
   * @param treeNode Tree node element
   **/
  public SRTreeNodeStructurizer(SRTreeNode treeNode) {
    // An instance built from a node is always valid. Missing codes turn into empty strings, but
    // type may still be null.
    this.valid = true;

    this.name = getCodeMeaning(getConceptNameCode(treeNode));
    this.type = treeNode.getContent().getValueType();
    this.path = extractPath(treeNode);
    this.conceptNameShort = getCodeShort(getConceptNameCode(treeNode));
    this.conceptNameLong = getCodeLong(getConceptNameCode(treeNode));
    this.conceptValueShort = getConceptValueShort(treeNode);
    this.conceptValueLong = getConceptValueLong(treeNode);
  }

  /**
   * Create a Structurizer out of a Configuration XML string
   *
   * @param xml Configuration XML string
   **/
  public SRTreeNodeStructurizer(String xml) {
    ConfigurationElement cfg;
    try {
      cfg = RootElement.getRootElementFromXMLString(xml);
    } catch (ConfigurationException e) {
      // XML that cannot be parsed leaves the instance invalid, with every field at its empty
      // default.
      this.valid = false;
      return;
    }

    // A root element with any name other than SRTreeNode also leaves all fields empty.
    this.valid = XML_SRTREENODE.equals(cfg.getName());
    if (!this.valid) {
      return;
    }

    // Each attribute is read as written by getXML, taking its first value.
    this.name = (String) cfg.getAttribute(XML_NAME).firstElement();
    this.type = (String) cfg.getAttribute(XML_TYPE).firstElement();
    this.path = (String) cfg.getAttribute(XML_PATH).firstElement();
    this.conceptNameShort = (String) cfg.getAttribute(XML_CONCEPTNAMESHORT).firstElement();
    this.conceptNameLong = (String) cfg.getAttribute(XML_CONCEPTNAMELONG).firstElement();
    this.conceptValueShort = (String) cfg.getAttribute(XML_CONCEPTVALUESHORT).firstElement();
    this.conceptValueLong = (String) cfg.getAttribute(XML_CONCEPTVALUELONG).firstElement();
  }

  /**
   * Extract the short ConceptName trail (model path) of the node
   *
   * @param treeNode Tree node element
   **/
  private String extractPath(SRTreeNode treeNode) {
    // The walk runs from the node up to the root. Ancestors without a concept name are skipped, so
    // no empty segment appears. For example, a root (A;S) with a child (B;S) gives "(A;S)/(B;S)".
    // SRElementExtractor's path parser accepts this form.
    SRTreeNode node = treeNode;
    List<String> codes = new ArrayList<>();

    do {
      DicomCode code = getConceptNameCode(node);
      if (code != null) {
        codes.add(this.getCodeShort(code));
      }

      node = node.getParent();
    } while (node != null);

    // Reverse the list, because we go from children to parents otherwise
    Collections.reverse(codes);

    // Join the list values separated by /
    return String.join("/", codes);
  }

  /**
   * Extract the given DICOM Code as a short string
   *
   * @param code DICOM code element
   **/
  private String getCodeShort(DicomCode code) {
    if (code != null) {
      // Meaning is left out, e.g. "(B;S)". A null value or scheme is written as "null" by string
      // concatenation.
      return "(" + code.getValue() + ";" + code.getSchemeDesignator() + ")";
    } else {
      return "";
    }
  }

  /**
   * Extract the given DICOM Code as a long string
   *
   * @param code DICOM code element
   **/
  private String getCodeLong(DicomCode code) {
    if (code != null) {
      // The third field here is the meaning. Extraction paths read their third field as the
      // version instead.
      return "(" + code.getValue() + ";" + code.getSchemeDesignator() + ";" + code.getMeaning() + ")";
    } else {
      return "";
    }
  }

  /**
   * Extract the given DICOM Code meaning of an code element
   *
   * @param code DICOM code element
   **/
  private String getCodeMeaning(DicomCode code) {
    if (code != null) {
      // This returns null if the code has no meaning, not an empty string.
      return code.getMeaning();
    } else {
      return "";
    }
  }

  /**
   * Extract the ConceptNameCode of the node
   *
   * @param treeNode Tree node element
   **/
  private DicomCode getConceptNameCode(SRTreeNode treeNode) {
    CodeSequenceMacroTable macro = treeNode.getContent().getConceptNameSequence();
    if (macro != null) {
      DicomCode code = macro.getDicomCode();
      if (code != null) {
        return code;
      }
    }

    return null;
  }

  /**
   * Extract the Concept values of all value types
   *
   * @param treeNode Tree node element
   **/
  private String getConceptValueShort(SRTreeNode treeNode) {
    return this.getConceptValue(treeNode, true);
  }

  private String getConceptValueLong(SRTreeNode treeNode) {
    return this.getConceptValue(treeNode, false);
  }

  /**
   * For NUM the short form drops the unit. A CODE node without a concept code gives "". Other
   * value types also give "".
   */
  private String getConceptValue(SRTreeNode treeNode, boolean makeShort) {
    if ("TEXT".equals(treeNode.getContent().getValueType())) {
      return this.getConceptValueText(treeNode);
    } else if ("NUM".equals(treeNode.getContent().getValueType())) {
      String value = this.getConceptValueNumber(treeNode);
      String unit = this.getConceptValueUnit(treeNode);
      // With value "12" and unit code value "mm", short is "12" and long is "12 mm". Without a
      // unit, long is "12 " with a trailing space.
      return makeShort ? value : value + " " + unit;
    } else if ("CODE".equals(treeNode.getContent().getValueType())) {
      DicomCode code = this.getConceptValueCode(treeNode);
      return makeShort ? this.getCodeShort(code) : this.getCodeLong(code);
    }

    return "";
  }

  private String getConceptValueText(SRTreeNode treeNode) {
    String textValue = treeNode.getContent().getDocumentContentMacroTable().getTextValue();
    if (textValue != null) {
      return textValue;
    }

    return "";
  }

  private String getConceptValueNumber(SRTreeNode treeNode) {
    NumericMeasurementMacro macro = treeNode.getContent().getDocumentContentMacroTable().getNumericMeasurementMacro();
    if (macro != null) {
      String numValue = macro.getNumericValue();
      if (numValue != null) {
        return numValue;
      }
    }

    return "";
  }

  private String getConceptValueUnit(SRTreeNode treeNode) {
    NumericMeasurementMacro macro = treeNode.getContent().getDocumentContentMacroTable().getNumericMeasurementMacro();
    if (macro != null) {
      DicomCode unit = macro.getMeasurementUnitCode();
      if (unit != null) {
        return unit.getValue();
      }
    }

    return "";
  }

  private DicomCode getConceptValueCode(SRTreeNode treeNode) {
    CodeSequenceMacroTable macro = treeNode.getContent().getConceptCodeSequence();
    if (macro != null) {
      DicomCode code = macro.getDicomCode();
      if (code != null) {
        return code;
      }
    }

    return null;
  }

  /**
   * Get the composed XML
   **/
  public String getXML() {
    // The attribute names match those read by the XML constructor, so its output can be parsed
    // back into an equal instance.
    ConfigurationElement xml = new ConfigurationElement(XML_SRTREENODE);
    xml.addAttribute(XML_NAME, this.getName());
    xml.addAttribute(XML_TYPE, this.getType());
    xml.addAttribute(XML_PATH, this.getPath());
    xml.addAttribute(XML_CONCEPTNAMESHORT, this.getConceptNameShort());
    xml.addAttribute(XML_CONCEPTNAMELONG, this.getConceptNameLong());
    xml.addAttribute(XML_CONCEPTVALUESHORT, this.getConceptValueShort());
    xml.addAttribute(XML_CONCEPTVALUELONG, this.getConceptValueLong());

    return RootElement.getXMLString(xml, false, false, true, true);
  }

  /**
   * Get the validity of the instance
   **/
  public boolean isValid() {
    return valid;
  }

  /**
   * Get the name of the model element
   **/
  public String getName() {
    return name;
  }

  /**
   * Get the type of the model element
   **/
  public String getType() {
    return type;
  }

  /**
   * Get the ConceptName model path
   **/
  public String getPath() {
    return path;
  }

  /**
   * Get the ConceptName Short
   **/
  public String getConceptNameShort() {
    return conceptNameShort;
  }

  /**
   * Get the ConceptName Long
   **/
  public String getConceptNameLong() {
    return conceptNameLong;
  }

  /**
   * Get the ConceptValue Short
   **/
  public String getConceptValueShort() {
    return conceptValueShort;
  }

  /**
   * Get the ConceptValue Long
   **/
  public String getConceptValueLong() {
    return conceptValueLong;
  }
}
