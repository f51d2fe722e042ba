package com.fenvonor.jiveX.tools.sr.tree.text;

import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.modules.NumericMeasurementModule;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * XML representation of a SR tree node.
 */
public class SrTreeNodeXml {


  private static final String ROOT_TAG = "SRTreeNode";
  private static final String NAME_ATTR = "Name";
  private static final String TYPE_ATTR = "Type";
  private static final String PATH_ATTR = "Path";
  private static final String CONCEPT_NAME_SHORT_ATTR = "ConceptNameShort";
  private static final String CONCEPT_NAME_LONG_ATTR = "ConceptNameLong";
  private static final String CONCEPT_VALUE_SHORT_ATTR = "ConceptValueShort";
  private static final String CONCEPT_VALUE_LONG_ATTR = "ConceptValueLong";

  /**
   * Only a constructor sets this to true. A failed parse or a wrong root tag leaves it false and
   * every field "".
   */
  private boolean valid = false;

  private String name = "";
  private String type = "";
  private String path = "";

  private String conceptNameShort = "";
  private String conceptNameLong = "";

  private String conceptValueShort = "";
  private String conceptValueLong = "";

  /**
   * Constructor creating the XML representation of a tree node.
   * @param node create xml from node 
   */
  public SrTreeNodeXml(SrTreeNode node) {

    // Built from a live node, so it is always valid.
    this.valid = true;
    this.name = meaningOf(conceptCode(node));
    this.type = node.getData().getValueType();
    this.path = buildPath(node);

    this.conceptNameShort = shortCode(conceptCode(node));
    this.conceptNameLong = fullCode(conceptCode(node));

    // Both value fields come from formatValue: the short form here and the long form on the next
    // line.
    this.conceptValueShort = conceptName(node);
    this.conceptValueLong = conceptValue(node);
  }
  /**
   * Constructor recreating Sr Tree Node Xml from xml string.
   * 
   * @param xml              the xml from which the node shall be recreated 
   */
  public SrTreeNodeXml(String xml) {
    // get root
    ConfigurationElement root;
    try {
      // Any parse failure leaves the object invalid with all fields at their empty defaults.
      root = RootElement.getRootElementFromXMLString(xml);
    } catch (ConfigurationException e) {
      valid = false;
      return;
    }
    // check root tag
    valid = ROOT_TAG.equals(root.getName());

    if (!valid) {
      return;
    }

    // get name attr
    this.name = root.getAttribute(NAME_ATTR).firstElement();

    // get type attr
    this.type = root.getAttribute(TYPE_ATTR).firstElement();

    // get path attr
    this.path = root.getAttribute(PATH_ATTR).firstElement();

    // get short cne
    this.conceptNameShort = root.getAttribute(CONCEPT_NAME_SHORT_ATTR).firstElement();

    // get long cne
    this.conceptNameLong = root.getAttribute(CONCEPT_NAME_LONG_ATTR).firstElement();

    // get short cvn
    this.conceptValueShort = root.getAttribute(CONCEPT_VALUE_SHORT_ATTR).firstElement();

    // get long cvn
    this.conceptValueLong = root.getAttribute(CONCEPT_VALUE_LONG_ATTR).firstElement();
  }

  /**
   * Build the path to a node element from the concept names of the node and its ancestors.
   * @param node          tree node from which the path has to be created
   * @return              the path 
   */
  private String buildPath(SrTreeNode node) {

    // The do-while includes the node itself before walking up to the root.
    SrTreeNode current = node;
    List<String> parts = new ArrayList<>();

    // Nodes without a concept name add no segment, so the path can be shorter than the depth.
    do {
      // add cc
      DicomCode code = conceptCode(current);
      if (code != null) {
        parts.add(shortCode(code));
      }

      // next parent
      current = current.getParent();
    } while (current != null);

    // create path
    Collections.reverse(parts);
    // Segments were collected leaf first, and the reverse puts the root first, e.g.
    // "(R1;SCH)/(C1;SCH)". Meanings never appear in the path.
    return String.join("/", parts);
  }

  /**
   * Short Description of a coded concept.
   * @param code      the dicom code which shall be converted in a short representation 
   * @return          the short representation
   */
  private  String shortCode(DicomCode code) {
    if (code != null) {
      // Short form "(value;scheme)", e.g. "(X1;SCH)"; a null code gives "".
      return "(" + code.getValue() + ";" + code.getSchemeDesignator() + ")";
    } else {
      return "";
    }
  }

  /**
   * Full Description of a coded concept.
   * @param code      the dicom code which shall be converted in a full representation 
   * @return          the full representation
   */
  private String fullCode(DicomCode code) {
    if (code != null) {
      // Adds the meaning as a third field. A null meaning is printed as "null" by string
      // concatenation.
      return "(" + code.getValue() + ";" + code.getSchemeDesignator() + ";" + code.getMeaning()
      + ")";
    } else {
      return "";
    }
  }

  /**
   * Get Description of a Concept name.
   * @param code     the code to get the description for
   * @return         the description
   */
  private String meaningOf(DicomCode code) {
    return code != null ? code.getMeaning() : "";
  }

  /**
   * Gets the concept name code of the node.
   *
   * @return The concept name code, as a {@link DicomCode}, or null.
   */
  private DicomCode conceptCode(SrTreeNode node) {
    CodedConcept cc;

    cc = node.getData().getConceptName();
    if (cc != null) {
      return cc.toDicomCode();
    }

    return null;
  }

  /**
   * Get the short representation of the node's value.
   * @param node     the tree node for which the value shall be taken
   * @return         the description string
   */
  private String conceptName(SrTreeNode node) {
    return formatValue(node, true);
  }

  /**
   * Get the complete representation of the node's value.
   * @param node      the tree node for which the value shall be taken
   * @return          description
   */
  private String conceptValue(SrTreeNode node) {
    return formatValue(node, false);
  }

  /**
   * Get the value references of the node and format them acording the request formating parameter.
   * @param node              the classification node itself
   * @param formatShort       get short format (true or false)
   * @return                  the formated description
   */
  private String formatValue(SrTreeNode node, boolean formatShort) {
    // Only TEXT, NUM and CODE produce a value; every other type gives "".
    if ("TEXT".equals(node.getData().getValueType())) {
      return textValue(node);
    } else if ("NUM".equals(node.getData().getValueType())) {
      String val = numericValue(node);
      String unit = numericUnits(node);
      // The short form drops the unit. The long form joins them with a space, e.g. "12.5 mm", and
      // with no unit it becomes "12.5 " with a trailing space.
      return formatShort ? val : val + " " + unit;
    } else if ("CODE".equals(node.getData().getValueType())) {
      DicomCode val = codeValue(node);
      // A missing concept code gives "" in both forms.
      return formatShort ? shortCode(val) : fullCode(val);
    } else {
      return "";
    }
  }

  /**
   * Return the String value of a node.
   * @param node       the content item node from which the string value shall be taken 
   * @return the string value
   */
  private String textValue(SrTreeNode node) {
    String value = node.getData().getContentValue().getTextValue();
    if (value != null) {
      return value;
    } else {
      return "";
    }
  }

  /**
   * Get the "classical" numeric value of an node element. 
   * @param node        node element from which the value shall be taken from 
   * @return            the string representation of the numeric value or nothing
   */
  private String numericValue(SrTreeNode node) {
    // A missing measurement or value string gives "" rather than null.
    NumericMeasurementModule num = node.getData().getContentValue().getNumericMeasurement();
    if (num != null) {
      String val = num.getNumericValueString();
      if (val != null) {
        return val;
      }
    }
    return "";
  }

  /**
   * Get the description of the numeric value.
   * @param node        element in which the numeric value is stored and for which the units shall be given 
   * @return            the unit as string
   */
  private String numericUnits(SrTreeNode node) {
    NumericMeasurementModule num = node.getData().getContentValue().getNumericMeasurement();
    if (num != null) {
      DicomCode unit = num.getMeasurementUnitCode();
      if (unit != null) {
        // The unit is written as its code value, not its meaning.
        return unit.getValue();
      }
    }

    return "";
  }

  /**
   * Return the code value of a tree node element.
   * @param node          get the codedValue of the node
   * @return              the code value as {@link DicomCode}, or null
   */
  private DicomCode codeValue(SrTreeNode node) {
    // Reads the item's concept code (its value), not its concept name.
    CodedConcept cc = node.getData().getConceptCode();
    if (cc != null) {
      return cc.toDicomCode();
    }
    return null;
  }

  /**
   * Create a well formated XMl string from the xml node represetning the content. 
   */
  public String toXml() {

    // Writes the same seven attributes that the String constructor reads, so the output can be
    // parsed back.
    ConfigurationElement root = new ConfigurationElement(ROOT_TAG);
    root.addAttribute(NAME_ATTR, getName());
    root.addAttribute(TYPE_ATTR, getType());
    root.addAttribute(PATH_ATTR, getPath());
    root.addAttribute(CONCEPT_NAME_SHORT_ATTR, getConceptNameShort());
    root.addAttribute(CONCEPT_NAME_LONG_ATTR, getConceptNameLong());
    root.addAttribute(CONCEPT_VALUE_SHORT_ATTR, getConceptValueShort());
    root.addAttribute(CONCEPT_VALUE_LONG_ATTR, getConceptValueLong());

    return RootElement.getXMLString(root, false, false, true, true);
  }

  public boolean isValid() {
    return valid;
  }
  public String getName() {
    return name;
  }
  public String getType() {
    return type;
  }
  public String getPath() {
    return path;
  }
  public String getConceptNameShort() {
    return conceptNameShort;
  }
  public String getConceptNameLong() {
    return conceptNameLong;
  }
  public String getConceptValueShort() {
    return conceptValueShort;
  }
  public String getConceptValueLong() {
    return conceptValueLong;
  }

}
