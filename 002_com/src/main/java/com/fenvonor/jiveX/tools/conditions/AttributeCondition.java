/*
 * Base type for a serializable condition that compares a value against an operator and an expected
 * operand. Subclasses supply the target-specific checkCondition, getValue and getHash, and can
 * reuse checkValue, which turns the operator string into a string, wildcard, regex, date or
 * numeric comparison. checkValue reads the operator field on every call, so a setOperator call
 * changes the behavior of every later check.
 */
package com.fenvonor.jiveX.tools.conditions;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class AttributeCondition implements ConditionOperators, Serializable {

  /** The Serial version id. */
  private static final long serialVersionUID = -6944964503130392578L;
  
  /**
   * Operator name, optionally with an IC suffix for case-insensitive mode, e.g. "containsIC"; the
   * constructor sets it to "=".
   */
  protected String operator;

  /** Checks the condition against the given object. */
  public abstract boolean checkCondition(Object dicomObject);

  /** Returns true if the given operator is a valid operator. */
  public static boolean isOperatorValid(String operator) {
    // Valid means listed in operatorsV by exact string, so an IC form is accepted only if that
    // collection names it as such.
    return operatorsV.contains(operator);
  }

  public AttributeCondition() {
    operator = "=";
  }

  /** Gets the operator. */
  public String getOperator() {
    return operator;
  }

  /** Set the operator. */
  public void setOperator(String op) {
    operator = op;
  }

  /** Returns the expected value. */
  public abstract String getValue();

  /** Returns a hash code that is unique for this condition. */
  public abstract int getHash();

  /** Returns the configuration atribute name. */
  public String getConfigName() {
    // Empty by default; subclasses override it with their own configuration attribute name.
    return "";
  }

  /**
   * Empty by default, like getConfigName; subclasses override it to name where their value comes
   * from.
   */
  public String getValueSource() {
    return "";
  };

  /** Checks the condition. */
  protected boolean checkValue(String current, String openerand, Logger logger,
      String currentDateTimePattern, String expectedDateTimePattern) {
    // check for ignore case mode
    boolean ignore = false;
    String op = operator;
    // The IC suffix is cut off at its first occurrence and switches on case-insensitive mode, e.g.
    // "startsIC" becomes "starts" with ignore set.
    if (op.endsWith("IC")) {
      op = operator.substring(0, operator.indexOf("IC"));
      ignore = true;
    }

    // Presence operators run before null is turned into an empty string, so they can tell a
    // missing value from an empty one: "defined" needs a value that is non-null and non-empty.
    if ("exists".equals(op)) {
      return current != null;
    } else if ("existsnot".equals(op)) {
      return current == null;
    } else if ("defined".equals(op)) {
      return current != null && current.length() > 0;
    }

    // From here on a null current value or operand compares as the empty string, e.g. "=" with
    // both null is true.
    current = StringTool.nullToEmpty(current);
    openerand = StringTool.nullToEmpty(openerand);

    if (ignore) {
      // For regex the pattern gets the (?iu) flags instead of being lowercased, because
      // lowercasing would turn an escape such as \S into \s and change its meaning.
      openerand = "regex".equals(op) ? "(?iu)" + openerand : openerand.toLowerCase();
      current = current.toLowerCase();
    }

    if ("=".equals(op)) {
      return current.equals(openerand);
    } else if ("!=".equals(op)) {
      return !current.equals(openerand);
    } else if ("starts".equals(op)) {
      return current.startsWith(openerand);
    } else if ("startsnot".equals(op)) {
      return !current.startsWith(openerand);
    } else if ("ends".equals(op)) {
      return current.endsWith(openerand);
    } else if ("endsnot".equals(op)) {
      return !current.endsWith(openerand);
    } else if ("contains".equals(op)) {
      return current.indexOf(openerand) != -1;
    } else if ("containsnot".equals(op)) {
      return current.indexOf(openerand) == -1;
    } else if ("regex".equals(op)) {
      return current.matches(openerand);
    } else if ("matches".equals(op)) {
      return StringTool.matchWildCardPiped(current, openerand);
    } else if ("greater".equals(op)) {
      try {
        // Date comparison is tried first, with a separate pattern for each side; if both parse but
        // current is not later, the branch ends in false without a numeric attempt.
        SimpleDateFormat expected = new SimpleDateFormat(expectedDateTimePattern);
        SimpleDateFormat currentdate = new SimpleDateFormat(currentDateTimePattern);
        Date expected_date = expected.parse(openerand);
        Date current_date = currentdate.parse(current);

        if (current_date.compareTo(expected_date) > 0) {
          return true;
        }
      } catch (ParseException e) {
        // Only a ParseException from either date parse leads to the numeric fallback, which parses
        // both sides with the default-locale NumberFormat.
        logger.debug(e, e);
        try {
          NumberFormat format = NumberFormat.getInstance();
          Number expected_number = format.parse(openerand);
          Number current_number = format.parse(current);

          // The branch is chosen by the runtime type of the parsed current number, and the
          // expected number is narrowed to that type, except that an integral current number is
          // compared against a fractional one without truncation: current "2" and expected "2.5"
          // compare 2 > 2.5.
          if (current_number instanceof Byte) {
            return current_number.byteValue() > expected_number.byteValue();
          } else if (current_number instanceof Short) {
            return current_number.shortValue() > expected_number.shortValue();
          } else if (current_number instanceof Integer) {
            return current_number.intValue() > expected_number.intValue();
          } else if (current_number instanceof Long) {
            return expected_number instanceof Long ? current_number.longValue() > expected_number.longValue() : current_number.longValue() > expected_number.doubleValue();
          } else if (current_number instanceof Float) {
            return current_number.floatValue() > expected_number.floatValue();
          } else if (current_number instanceof Double) {
            return current_number.doubleValue() > expected_number.doubleValue();
          }

        } catch (ParseException e2) {
          // If the numbers do not parse either, the failure is only logged and the method returns
          // false.
          logger.debug(e2, e2);
        }

      }

    } else if ("lower".equals(op)) {
      // Mirror of the greater branch with the comparisons reversed; the numeric fallback narrows
      // the expected number in the same way.
      try {
        SimpleDateFormat expected = new SimpleDateFormat(expectedDateTimePattern);
        SimpleDateFormat currentdate = new SimpleDateFormat(currentDateTimePattern);
        Date expected_date = expected.parse(openerand);
        Date current_date = currentdate.parse(current);

        if (current_date.compareTo(expected_date) < 0) {
          return true;
        }
      } catch (ParseException e) {
        logger.debug(e, e);
        try {
          NumberFormat format = NumberFormat.getInstance();
          Number expected_number = format.parse(openerand);
          Number current_number = format.parse(current);

          if (current_number instanceof Byte) {
            return current_number.byteValue() < expected_number.byteValue();
          } else if (current_number instanceof Short) {
            return current_number.shortValue() < expected_number.shortValue();
          } else if (current_number instanceof Integer) {
            return current_number.intValue() < expected_number.intValue();
          } else if (current_number instanceof Long) {
            return expected_number instanceof Long ? current_number.longValue() < expected_number.longValue() : current_number.longValue() < expected_number.doubleValue();
          } else if (current_number instanceof Float) {
            return current_number.floatValue() < expected_number.floatValue();
          } else if (current_number instanceof Double) {
            return current_number.doubleValue() < expected_number.doubleValue();
          }

        } catch (ParseException e2) {
          logger.debug(e2, e2);
        }

      }
    }
    // Unknown operators and every comparison that did not parse or did not hold end here.
    return false;
  }

}
