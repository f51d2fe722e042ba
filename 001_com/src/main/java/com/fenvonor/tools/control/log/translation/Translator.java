package com.fenvonor.tools.control.log.translation;

/*
 * The method gets the original string and has to return a modified string.
 */
public interface Translator {

  /**
   * @param original string from coded application
   * @return translated string, which is human readable
   */
  String translate(String original);

}
