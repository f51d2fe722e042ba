/*
 * Builds log text by replacing each {} in a message with the next argument, in order, and can
 * append a throwable's class name and message after a newline. appendFormatted scans the message
 * character by character and counts each run of backslashes. Before a placeholder, half of the
 * run, rounded down, is written and then the argument. Before any other character, the run is
 * written unchanged together with that character. Missing arguments leave {} in place, and extra
 * arguments are dropped.
 */
package com.fenvonor.tools.control.log;

import java.util.Collections;

public class MessageFormatter {
  private static final String SEPARATOR = ":";

  private static final char OPEN_BRACE = '{';
  private static final char CLOSE_BRACE = '}';
  private static final char ESCAPE_CHAR = '\\';

  public String format(Object message) {
    return format(null, message);
  }

  public String format(Throwable throwable, Object message) {
    return format(throwable, String.valueOf(message), new Object[] {Collections.emptyList()});
  }

  public String format(String message, Object... args) {
    return format((Throwable)null, message, args);
  }

  /**
   * Formatiere eine Nachricht, wobei jedes {} der Reihe nach durch das nächste Argument ersetzt wird. Gibt es zu wenige Argumente, bleibt {} stehen.
   * Ist throwable gesetzt, werden Klassenname und Meldung angehängt.
   * 
   * @param message als String-Format.
   * @param args sind als Objekte angegeben. Diese dürfen auch null sein.
   * @return formatierte Nachricht
   */
  public String format(Throwable throwable, String message, Object... args) {
    StringBuilder result = new StringBuilder();
    appendFormatted(result, message, args);

    if (throwable != null) {
      appendThrowable(result, throwable);
    }

    return result.toString();
  }

  private void appendThrowable(StringBuilder result, Throwable throwable) {
    result.append("\n");
    String msg = throwable.getMessage();
    String cn = throwable.getClass().getName();
    result.append(cn);
    // The separator and message are left out only when the message text equals the class name. A
    // null message gives, for example, "java.lang.IllegalStateException:null", and an IOException
    // with "disk full" gives "java.io.IOException:disk full".
    if (!cn.equals(msg)) {
      result.append(SEPARATOR);
      result.append(msg);
    }
  }

  private void appendFormatted(StringBuilder result, String message, Object[] args) {
    // A null message is written as "null". With no arguments, the message goes out as is, so
    // backslashes and {} stay untouched.
    if (message == null || args == null || args.length == 0) {
      result.append(message);
    }
    else {
      final int LEN = args.length;
      int aktuellAlsObj = 0;
      int backslash = 0;

      int pos;
      int len = message.length();

      // The loop stops one character short of the end so isPlaceholderAt can read pos + 1. A
      // matched {} advances pos past the closing brace, and appendTrailing writes the single
      // character that may be left; an empty message writes nothing.
      for (pos = 0; pos < len - 1; pos++) {
        char c = message.charAt(pos);

        if (c == ESCAPE_CHAR) {
          backslash++;
          continue;
        }

        // For the text a, two backslashes, {}, b with argument x, the output is a, one backslash,
        // x, b. With a single backslash instead, none is written and x is still substituted.
        if (isPlaceholderAt(c, message, pos)) {
          pos++;
          appendHalfBackslashes(backslash, result);
          appendArgument(args, LEN, aktuellAlsObj, result);
          aktuellAlsObj++;

        }
        else {
          appendBackslashesAndChar(result, backslash, c);
        }

        // Resetting here makes a backslash run affect only the character or placeholder directly
        // after it.
        backslash = 0;

      }

      appendTrailing(message, len, result, backslash, pos);
    }
  }

  private boolean isPlaceholderAt(char c, String message, int pos) {
    return c == OPEN_BRACE && message.charAt(pos + 1) == CLOSE_BRACE;
  }

  private void appendTrailing(String message, int len, StringBuilder result, int backslash, int pos) {
    // This is true only when the last character was not used as the closing brace of a
    // placeholder. A final backslash is written together with the pending run.
    if (pos == len - 1) {
      appendEscapedOrChar(result, backslash, message.charAt(pos));
    }
  }

  private void appendEscapedOrChar(StringBuilder result, int backslash, char c) {
    if (c == ESCAPE_CHAR) {
      appendBackslashes(backslash + 1, result);
    }
    else {
      appendBackslashesAndChar(result, backslash, c);
    }
  }

  private void appendBackslashesAndChar(StringBuilder result, int backslash, char c) {
    appendBackslashes(backslash, result);
    result.append(c);
  }

  private void appendPlaceholder(StringBuilder result) {
    result.append(OPEN_BRACE);
    result.append(CLOSE_BRACE);
  }

  private void appendHalfBackslashes(int backslash, StringBuilder result) {
    // The shift halves the count with integer division: a run of 3 writes 1 backslash, and a run
    // of 1 writes none.
    appendBackslashes(backslash >> 1, result);
  }

  private void appendBackslashes(int anzahlRueckschraegstriche, StringBuilder result) {
    for (int i = anzahlRueckschraegstriche; i > 0; i--) {
      result.append(ESCAPE_CHAR);
    }
  }

  private void appendArgument(Object[] args, final int LEN, int aktuellAlsObj, StringBuilder result) {
    // An argument index beyond the array leaves a literal {}. For example, "{} and {}" with the
    // single argument 7 gives "7 and {}".
    if (aktuellAlsObj < LEN) {
      appendObject(result, args[aktuellAlsObj]);
    }
    else {
      appendPlaceholder(result);
    }
  }

  private void appendObject(StringBuilder result, Object parameter) {
    // null goes through the String cast, so StringBuilder writes "null". The boxed numbers,
    // booleans and characters are unboxed and print as their primitive values.
    if (parameter == null || parameter instanceof String) {
      result.append((String)parameter);
    }
    else if (parameter instanceof CharSequence) {
      result.append((CharSequence)parameter);
    }
    else if (parameter instanceof Integer) {
      result.append(((Integer)parameter).intValue());
    }
    else if (parameter instanceof Long) {
      result.append(((Long)parameter).longValue());
    }
    else if (parameter instanceof Double) {
      result.append(((Double)parameter).doubleValue());
    }
    else if (parameter instanceof Boolean) {
      result.append(((Boolean)parameter).booleanValue());
    }
    else if (parameter instanceof Character) {
      result.append(((Character)parameter).charValue());
    }
    else if (parameter instanceof Short) {
      result.append(((Short)parameter).shortValue());
    }
    else if (parameter instanceof Float) {
      result.append(((Float)parameter).floatValue());
    }
    else if (parameter instanceof Byte) {
      result.append(((Byte)parameter).byteValue());
    }
    else {
      result.append(parameter);
    }
  }
}
