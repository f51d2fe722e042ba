package com.fenvonor.jiveX.tools.conditions;

import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;
import com.fenvonor.dicomTk.sequence.reference.DicomTagPath;
import com.fenvonor.dicomTk.sequence.reference.DicomTagPathFactory;
import com.fenvonor.dicomTk.sequence.reference.DicomTagPathModifierType;
import com.fenvonor.dicomTk.sequence.reference.DicomTagPathPart;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.List;

/**
 * The factory for creating DICOM attribute conditions.
 */
public class DicomAttributeConditionFactory extends AbstractAttributeConditionFactory {

  @Override
  public AttributeCondition createAttributeCondition(ConfigurationElement rule)
      throws ConfigurationException {
    // The operator is read and validated before the tag path is parsed.
    readDefaultValueAndOpertorConfig(rule);

    if (!DicomAttributeCondition.isOperatorValid(operator)) {
      throw new ConfigurationException("Invalid operator: " + operator);
    }

    // A missing dicomTag attribute and a path that parses to null are both rejected with the same
    // message.
    if (!rule.checkForAttribute("dicomTag")) {
      throw new ConfigurationException("dicomTag must not be empty.");
    }

    DicomTagPath dicomTag = DicomTagPathFactory.parse(rule, "dicomTag");
    if (dicomTag == null) {
      throw new ConfigurationException("dicomTag must not be empty.");
    }

    final List<DicomTagPathPart> references = dicomTag.getReferences();
    final int size = references.size();
    final int last = size - 1;
    DicomElement element = null;


    // check the DICOM path of the attribute condition
    for (int i = 0; i < size; i++) {
      final boolean isLast = (i == last);

      DicomTagPathPart reference = references.get(i);
      element = getElementInformation(reference.getDicomTag(), dicomTag);

      // Check if tag can be used in path
      checkValidDicomSequenceReference(element, reference, isLast, dicomTag);

      if (isLast) {
        setValue(dicomTag, element);
      }
    }

    return new DicomAttributeCondition(element, dicomTag, operator);
  }

  /**
   * Returns a DicomElement for a certain DicomTag.
   *
   * @param tag
   *          The DicomTag.
   * @param dicomTag
   *          The configured DicomTagPath, used for error messages.
   * @return The DicomElement.
   * @throws ConfigurationException
   *           If the tag is invalid.
   */
  private DicomElement getElementInformation(DicomTag tag, final DicomTagPath dicomTag)
      throws ConfigurationException {
    // Unknown tags are rejected, and the message reports the whole configured path.
    final ElementInformation info = DicomDictionary.instance().searchElement(tag);
    if (info == null) {
      throw new ConfigurationException("Invalid dicom tag: " + dicomTag.toString());
    }

    DicomElement element = info.createElement();
    return element;
  }

  /**
   * Checks if a DicomTag can be used in the DicomTagPath condition.
   *
   * @param element
   *          The current element referenced by the path part.
   * @param reference
   *          The path part
   * @param isLast
   *          Indicates whether this tag is the last tag in the path.
   * @param dicomTag
   *          The complete dicom tag path.
   * @throws ConfigurationException
   *           If this parth part is invalid.
   */
  protected void checkValidDicomSequenceReference(final DicomElement element,
      DicomTagPathPart reference, final boolean isLast, final DicomTagPath dicomTag)
      throws ConfigurationException {

    DicomTag tag = reference.getDicomTag();
    DicomTagPathModifierType modifierType = reference.getModifier();

    // Item modifiers are allowed only on inner sequence parts, and new() is never allowed.
    if (isLast && (modifierType != DicomTagPathModifierType.NONE)) {
      // the last path part must not have a sequence item modifier
      throw new ConfigurationException("Invalid configuration path: " + dicomTag
          + "; The lasst element can't have a sequence item modifier.");
    }

    if (!isLast && (modifierType == DicomTagPathModifierType.NEW)) {
      // the new() modifier is not allowed for a condition.
      throw new ConfigurationException("Invalid configuration path: " + dicomTag + " tag "
          + tag + " can't have the sequence item modifier new().");
    }

    if (!isLast && !(element instanceof ValueRepSQ)) {
      // All but the last element must be a sequence
      throw new ConfigurationException("Invalid DICOM tag in path: " + dicomTag + " tag " + tag
          + " is not a sequence! VR: " + element.getValueRepresentation());
    }

  }

  /**
   * Sets the expected value for the element.
   *
   * @param dicomTag
   *          The DICOM tag path
   * @param element
   *          The element that should contain the expected value.
   * @throws ConfigurationException
   *           If the value is invalid.
   */
  protected void setValue(final DicomTagPath dicomTag, DicomElement element)
      throws ConfigurationException {
    if (value != null) {
      // Value checking is turned off before storing, so the configured string is stored even if it
      // does not fit the element's value representation. Any failure still becomes a
      // ConfigurationException.
      element.setCheckValuesEnabled(false);
      try {
        element.setElementObjects(new String[] { value }); // add the
        // default
        // value
      } catch (Exception ex) {
        throw new ConfigurationException("Invalid value: " + value + " for dicomTag: "
            + dicomTag);
      }
    }
  }

  @Override
  public boolean canCreateAttributeConditionForRule(ConfigurationElement rule) {
    // This factory accepts any rule that has a dicomTag attribute.
    return rule.checkForAttribute("dicomTag");
  }


}
