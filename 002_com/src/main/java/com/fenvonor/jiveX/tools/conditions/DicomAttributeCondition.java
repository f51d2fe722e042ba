/*
 * Checks a DICOM module against a template element that carries the tag and the expected value,
 * optionally reached through a tag path into sequences. checkCondition finds the matching element
 * in the module, by path or tag and then in the file meta header, and runs the private checkValue
 * once per value. matchAny decides whether one matching value is enough or every value must match,
 * and it is derived from the operator unless passed in. equals and hashCode depend only on the
 * template element, while getHash also covers the operator and values through toString.
 */
package com.fenvonor.jiveX.tools.conditions;

import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.InvalidValueIndexException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DateTimeBasedValueRep;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.sequence.reference.DicomTagPath;
import com.fenvonor.dicomTk.sequence.reference.DicomTagPathUtil;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.core.number.DurationNumberConverter;
import com.fenvonor.tools.text.DateUtils;

import java.text.ParseException;
import java.util.Date;

/**
 * This class implements a DICOM attribute conditions based on a DICOM tag. Values can be
 * checked by various operators.
 *
 */
public class DicomAttributeCondition extends AttributeCondition {

  /**
   * One logger shared by all instances, used for failed path lookups and failed date comparisons.
   */
  protected static Logger logger = LoggerFactory.getInstance("jx.dicomtk.util");

  /** The Serial version id. */
  private static final long serialVersionUID = 1764071315467512556L;

  private static final String CFG_DICOM_TAG = "dicomTag";

  /**
   * A new DICOM attribute conditions based on a DICOM tag.
   *
   * @param constraintElement
   *          The element on which this condition checks its value/s
   */
  public DicomAttributeCondition(DicomElement constraintElement) {
    this(constraintElement, "=");
  }

  /**
   * DICOM attribute conditions based on a DICOM tag.
   *
   * @param constraintElement
   *          The element on which this condition checks its value/s
   * @param operand
   *          The operand that further describes the condition
   */
  public DicomAttributeCondition(DicomElement constraintElement, String operand) {
    // The expected value defaults to the element's first value, or null when the element has no
    // values array; a null value later makes checkValue fall back to the template's first element
    // value.
    this(constraintElement, operand, constraintElement.getValues() != null ? constraintElement
      .getValues()[0] : null);
  }

  /**
   * DICOM attribute conditions based on a DICOM tag.
   *
   * @param constraintElement
   *          The element on which this condition checks its value/s
   * @param operand
   *          The operand that further describes the condition
   * @param constraintValue
   *          The expected value
   */
  public DicomAttributeCondition(DicomElement constraintElement, String operand, Object constraintValue) {
    // matchAny follows from the operator: negated operators and before/after require all values to
    // pass.
    this(constraintElement, operand, constraintValue, matchesAny(operand));
  }

  protected static boolean matchesAny(String operand) {
    // The listed operators, including those IC forms that are listed, get all-values mode; any
    // other operator, e.g. "=" or "contains", is met by a single matching value. For "!=" with
    // values A and B and expected A, value A fails, so the condition is false.
    return !operand.equals("existsnot") && !operand.equals("containsnot")
      && !operand.equals("containsnotIC") && !operand.equals("endsnot")
      && !operand.equals("endsnotIC") && !operand.equals("startsnot")
      && !operand.equals("startsnotIC") && !operand.equals("!=") && !operand.equals("!=IC")
      && !operand.equals("before") && !operand.equals("after");
  }

  /**
   * DICOM attribute conditions based on a DICOM tag.
   *
   * @param constraintElement
   *          The element on which this condition checks its value/s
   * @param operand
   *          The operand that further describes the condition
   * @param constraintValue
   *          The expected value
   * @param matchAny
   *          Whether any value or all values have to match
   */
  public DicomAttributeCondition(DicomElement constraintElement, String operand,
    Object constraintValue, boolean matchAny) {

    this.dicomElement = constraintElement;
    this.operator = operand;
    this.value = constraintValue;
    this.matchAny = matchAny;

  }

  public DicomAttributeCondition(DicomElement element, DicomTagPath reference, String operator) {
    this(element, operator);
    // When set, the path replaces the direct tag lookup in getDicomElement; the element still
    // supplies tag, name and expected value.
    dicomTagReference = reference;
  }

  /**
   * Gets the dicomTagReference.
   * 
   * @return the dicomTagReference
   */
  public DicomTagPath getDicomTagReference() {
    return dicomTagReference;
  }

  /**
   * Sets the dicomElement.
   * 
   * @param dicomElement
   *          the dicomElement to set
   */
  public void setDicomElement(DicomElement dicomElement) {
    this.dicomElement = dicomElement;
    // Also replaces the expected value with the new element's first value, discarding any value
    // given to a constructor.
    value = this.dicomElement.getValues()[0];
  }

  /**
   * Checks a given DICOM object. [ignore-case]
   */
  @Override
  public boolean checkCondition(Object modul) {

    // An object that is not a DicomModule fails every operator, including existsnot.
    if (!(modul instanceof DicomModule)) {
      return false;
    }

    DicomModule dcm_modul = (DicomModule) modul;

    // check for ignore case mode
    boolean ignore = false;
    String op = operator;
    // Same IC stripping as in the base class; the stripped op is passed on explicitly, so the
    // operator field keeps its suffix.
    if (op.endsWith("IC")) {
      op = operator.substring(0, operator.indexOf("IC"));
      ignore = true;
    }

    // Check for attribute in meta modul
    DicomElement element = getDicomElement(dcm_modul);
    // The file meta header is searched only for a DicomObject that has one, and it is searched by
    // the template's plain tag even if a path is configured.
    if ((element == null) && (modul instanceof DicomObject)) {
      DicomObject dcm = (DicomObject) modul;
      if (dcm.hasFileMetaHeader()) {
        element = dcm.getFileMetaHeader().getDicomElement(this.dicomElement.getDicomTag());
      }
    }

    // An element with zero values is handled like an absent one: "exists" is then false and
    // "existsnot" true.
    if ((element != null) && (element.getValueMultiplication() > 0)) {
      // In all-values mode result stays true unless a value throws; in any-value mode each
      // iteration either returns true or sets it false, so after the loop it is false there.
      boolean result = true;

      for (int v = 0; v < element.getValueMultiplication(); v++) {

        try {
          // Trace with matchAny and values X, Y and expected Y: X fails and sets result false,
          // then Y matches and returns true. Without matchAny, X failing returns false at once.
          if (checkValue(element, v, op, ignore)) {
            if (this.matchAny) {
              return true;
            }

            continue;
          }

          if (this.matchAny) {
            result = false; // no match, result can not be true
            continue;
          }

          return false;
        } catch (NoValidValueIndexException e) {
          // A value that cannot be read counts as a failure but the loop goes on, so in any-value
          // mode a later match still returns true.
          result = false;
        } catch (InvalidValueIndexException e) {
          result = false;

        } catch (InvalidDataException e) {
          result = false;

        }

      }

      return result;
    } else { // attribute not present -> check on null
      try {
        // Missing element: checkValue receives null, so presence operators decide the result and
        // comparisons run against an empty current value.
        return checkValue(null, 0, op, ignore);
      } catch (InvalidValueIndexException e) {
        return false;
      } catch (InvalidDataException e) {
        return false;
      }
    }

  }

  /**
   * Returns the referenced dicom element.
   */
  private DicomElement getDicomElement(DicomModule dcm) {
    if (dicomTagReference != null) {
      try {
        // Any failure to follow the path is logged and treated as a missing element, which lets
        // the meta header lookup run next.
        return DicomTagPathUtil.getDicomElement(dicomTagReference, dcm.getDicomElementList(),
          logger);
      } catch (Exception e) {
        logger.warn("Invalid sequence access! " + dicomTagReference, e);
        return null;
      }
    }

    return dcm.getDicomElement(dicomElement.getDicomTag());
  }

  /**
   * Checks the value
   *
   */
  private boolean checkValue(DicomElement element, int elementIndex, String op, boolean ignore)
    throws NoValidValueIndexException, InvalidValueIndexException, InvalidDataException {
    // Presence operators are decided from the element alone, before any value is read; "defined"
    // needs a non-zero element length.
    if ("exists".equals(op)) {
      return element != null;
    } else if ("existsnot".equals(op)) {
      return element == null;
    } else if ("defined".equals(op)) {
      return (element != null) && (element.getElementLength() > 0);
    }

    Object current = null;
    Object expected = null;

    if (element != null) {
      current = element.getElementValues()[elementIndex];
    }

    // A null value at this index compares as the empty string.
    if (current == null) {
      current = "";
    }

    // The stored value takes precedence; only when it is null does the template element's first
    // element value become the expected value.
    if (value != null) {
      expected = value;
    } else if ((value == null) && (dicomElement.getElementValues() != null)) {
      expected = dicomElement.getElementValues()[0];
    }

    String currentAsString = current.toString();
    String expectedAsString = "";
    if (expected != null) {
      expectedAsString = expected.toString();
    }

    if (ignore) {
      currentAsString = currentAsString.toLowerCase();
      // As in the base class, regex gets the (?iu) flags instead of lowercasing so that its
      // escapes keep their meaning.
      expectedAsString = "regex".equals(op) ? "(?iu)" + expectedAsString : expectedAsString.toLowerCase();
    }

    if ("=".equals(op)) {
      return currentAsString.equals(expectedAsString);
    } else if ("!=".equals(op)) {
      return !currentAsString.equals(expectedAsString);
    } else if ("starts".equals(op)) {
      return currentAsString.startsWith(expectedAsString);
    } else if ("startsnot".equals(op)) {
      return !currentAsString.startsWith(expectedAsString);
    } else if ("ends".equals(op)) {
      return currentAsString.endsWith(expectedAsString);
    } else if ("endsnot".equals(op)) {
      return !currentAsString.endsWith(expectedAsString);
    } else if ("contains".equals(op)) {
      return currentAsString.indexOf(expectedAsString) != -1;
    } else if ("containsnot".equals(op)) {
      return currentAsString.indexOf(expectedAsString) == -1;
    } else if ("regex".equals(op)) {
      return currentAsString.matches(expectedAsString);
    } else if ("matches".equals(op)) {
      return StringTool.matchWildCardPiped(currentAsString, expectedAsString);
    } else if ("greater".equals(op)) {
      if (element != null) {
        // Date-based elements compare the value at this index with the template's first value in
        // milliseconds; if the value is not later, the branch falls through to false.
        if (element instanceof DateTimeBasedValueRep) {
          long currentTime = element.getValueAsDate(elementIndex).getTime();

          if (currentTime > dicomElement.getValueAsDate(0).getTime()) {
            return true;
          }

        } else if (expected != null) {
          double currentDblValue = 0;
          double expectedDblValue = 0;

          // Both sides are read as element objects, the expected side from the template's first
          // object rather than the value field, and the expected object is cast to the type of the
          // current one.
          current = element.getElementObjects()[elementIndex];
          expected = dicomElement.getElementObjects()[0];

          if (current instanceof Double) {
            currentDblValue = (Double) current;
            expectedDblValue = (Double) expected;
          } else if (current instanceof Float) {
            currentDblValue = ((Float) current).doubleValue();
            expectedDblValue = ((Float) expected).doubleValue();
          } else if (current instanceof Long) {
            currentDblValue = ((Long) current).doubleValue();
            expectedDblValue = ((Long) expected).doubleValue();
          }

          // For an object type other than Double, Float or Long both sides stay 0, so 0 > 0 gives
          // false.
          return currentDblValue > expectedDblValue;
        }
      }
    } else if ("lower".equals(op)) {
      // Mirror of the greater branch with the comparisons reversed.
      if (element != null) {
        if (element instanceof DateTimeBasedValueRep) {
          long currentTime = element.getValueAsDate(elementIndex).getTime();

          if (currentTime < dicomElement.getValueAsDate(0).getTime()) {
            return true;
          }

        } else if (expected != null) {
          double currentDblValue = 0;
          double expectedDblValue = 0;

          current = element.getElementObjects()[elementIndex];
          expected = dicomElement.getElementObjects()[0];

          if (current instanceof Double) {
            currentDblValue = (Double) current;
            expectedDblValue = (Double) expected;
          } else if (current instanceof Float) {
            currentDblValue = ((Float) current).doubleValue();
            expectedDblValue = ((Float) expected).doubleValue();
          } else if (current instanceof Long) {
            currentDblValue = ((Long) current).doubleValue();
            expectedDblValue = ((Long) expected).doubleValue();
          }

          return currentDblValue < expectedDblValue;
        }

      }

    } else if ("before".equalsIgnoreCase(op)) {
      if (element instanceof DateTimeBasedValueRep) {
        try {
          // The reference date comes from the value field or from a duration added to now, and the
          // element's first date must be earlier than it; any exception is logged and the result
          // is false.
          Date now = computeReferenceDate(expectedAsString);
          return now.after(element.getValueAsDate(0));
        } catch (Exception e) {
          logger.warn("Could not compare given date values.", e);
        }
      }
    } else if ("after".equalsIgnoreCase(op)) {
      if (element instanceof DateTimeBasedValueRep) {
        try {
          // Here the element's first date must be later than the reference date.
          Date now = computeReferenceDate(expectedAsString);
          return now.before(element.getValueAsDate(0));
        } catch (Exception e) {
          logger.warn("Could not compare given date values.", e);
        }
      }
    }
    return false;
  }

  private Date computeReferenceDate(String expectedAsString) throws ParseException {
    Date now = null;
    // If a date format can be guessed from the value field, the reference is that fixed date; the
    // cast needs value to be a String, and any exception reaches the caller's catch.
    String dateFormat = DateUtils.guessDateFormat((String) value);
    if (dateFormat != null) {
      now = new Date(DateUtils.parse((String) value, dateFormat));
    } else {
      // Otherwise the expected string is read as a duration added to the current time, so a
      // negative duration gives a reference in the past.
      long dt = DurationNumberConverter.parseDurationString(expectedAsString);
      now = new Date(System.currentTimeMillis() + dt);
    }
    return now;
  }

  public static boolean isOperatorValid(String op) {
    // Hides the base method and runs the same check against operatorsV.
    return operatorsV.contains(op);
  }

  @Override
  public String toString() {
    // Format is tag, colon, element name, operator and value dump; getHash hashes this string.
    return dicomElement.getDicomTag().toString() + ":" + dicomElement.getElementName() + " "
      + operator + " " + dicomElement.valueDump();
  }

  // Getter methods

  public String getDicomTag() {
    return dicomElement.getDicomTag().toString();
  }

  public DicomTag getDICOMTag() {
    return dicomElement.getDicomTag();
  }

  public String getElementName() {
    return dicomElement.getElementName();
  }

  @Override
  public String getValue() {
    return (value != null) ? value.toString() : "";
  }

  @Override
  public int getHash() {
    // Unlike hashCode, this covers the operator and values, so two conditions that are equal by
    // equals can still differ here.
    return toString().hashCode();
  }

  /**
   * hashcode
   *
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Only the template element is hashed, to match equals: path, operator, value and matchAny
    // play no part.
    result = (prime) * result + ((dicomElement == null) ? 0 : dicomElement.hashCode());
    return result;
  }

  /**
   * equals
   *
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    DicomAttributeCondition other = (DicomAttributeCondition) obj;
    if (dicomElement == null) {
      if (other.dicomElement != null)
        return false;
    } else if (!dicomElement.equals(other.dicomElement))
      return false;
    return true;
  }

  /**
   * Template element: its tag locates the attribute, and its values supply the expected value and
   * the date or number reference.
   */
  private DicomElement dicomElement;

  /** Specifies if the condition should match any of the values of a DICOM attribute or all. */
  private boolean matchAny;

  /**
   * Optional sequence path; null means a top-level lookup by tag.
   */
  private DicomTagPath dicomTagReference;

  /**
   * Expected value; when it is null, checkValue uses the template element's values.
   */
  private Object value;

  @Override
  public String getConfigName() {
    return CFG_DICOM_TAG;
  }

  @Override
  public String getValueSource() {
    // The value source is the DICOM tag, as a string.
    return getDicomTag();
  }

}
