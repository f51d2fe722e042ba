/*
 * Formats the given varargs arguments through a caller-supplied MessageFormat instance.
 */
package com.fenvonor.tools.text;

import java.text.MessageFormat;

public final class MessageTools {

  public static String format(final MessageFormat msgFormat, final Object... args) {
    return msgFormat.format(args);
  }

}
