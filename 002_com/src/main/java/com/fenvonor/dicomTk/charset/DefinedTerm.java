/*
 * Pairs a defined-term string with a Charset; terms are mutually comparable.
 */
package com.fenvonor.dicomTk.charset;

import java.nio.charset.Charset;

public interface DefinedTerm extends Comparable<DefinedTerm>
    {

    String getDefinedTerm();

    Charset getCharacterSet();

    }
