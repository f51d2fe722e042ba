/*
 * Builds the shared DefinedTerm instances once, at class initialization. Each term string is
 * paired with a Charset, or, for the ISO 2022 terms, with an ESCSequenceConstants entry through
 * ExtendedDefinedTerm. DEFAULTS collects them in a fixed order and is what DefinedTerms.lookUp
 * scans, so a term missing from that array cannot be found by name. Charset.forName throws if the
 * runtime lacks a named charset, which would make initialization of this class fail.
 */
package com.fenvonor.dicomTk.charset;

import java.nio.charset.Charset;

public final class DefinedTermConstants
    {

    /**
     * A null term is stored as empty, so DefinedTerms finds this entry through
     * DefinedTermValue.DEFAULT, whose term is also empty.
     */
    public static final DefinedTerm DEFAULT = new DefaultDefinedTerm(null, Charset.forName("US-ASCII"));

    // single byte character sets
    public static final DefinedTerm ISO_IR_100 = new DefaultDefinedTerm("ISO_IR 100", Charset.forName("ISO-8859-1"));

    /**
     * Term strings must pass DefaultDefinedTerm normalization: uppercase letters, digits, spaces
     * and underscores only, at most 16 characters after trimming.
     */
    public static final DefinedTerm ISO_IR_101 = new DefaultDefinedTerm("ISO_IR 101", Charset.forName("ISO-8859-2"));

    public static final DefinedTerm ISO_IR_109 = new DefaultDefinedTerm("ISO_IR 109", Charset.forName("ISO-8859-3"));

    public static final DefinedTerm ISO_IR_110 = new DefaultDefinedTerm("ISO_IR 110", Charset.forName("ISO-8859-4"));

    public static final DefinedTerm ISO_IR_144 = new DefaultDefinedTerm("ISO_IR 144", Charset.forName("ISO-8859-5"));

    public static final DefinedTerm ISO_IR_127 = new DefaultDefinedTerm("ISO_IR 127", Charset.forName("ISO-8859-6"));

    public static final DefinedTerm ISO_IR_126 = new DefaultDefinedTerm("ISO_IR 126", Charset.forName("ISO-8859-7"));

    public static final DefinedTerm ISO_IR_138 = new DefaultDefinedTerm("ISO_IR 138", Charset.forName("ISO-8859-8"));

    public static final DefinedTerm ISO_IR_148 = new DefaultDefinedTerm("ISO_IR 148", Charset.forName("ISO-8859-9"));

    public static final DefinedTerm ISO_IR_13 = new DefaultDefinedTerm("ISO_IR 13", Charset.forName("JIS_X0201"));

    public static final DefinedTerm ISO_IR_166 = new DefaultDefinedTerm("ISO_IR 166", Charset.forName("TIS-620"));

    // multi byte character sets
    public static final DefinedTerm ISO_2022_IR_6 = new ExtendedDefinedTerm("ISO 2022 IR 6",
                    ESCSequenceConstants.ISO_2022_IR_6);

    /**
     * The ISO 2022 terms use spaces where the single-byte ones use an underscore; DefinedTermValue
     * still matches them because its lookup drops spaces and underscores.
     */
    public static final DefinedTerm ISO_2022_IR_100 = new ExtendedDefinedTerm("ISO 2022 IR 100",
                    ESCSequenceConstants.ISO_2022_IR_100);

    public static final DefinedTerm ISO_2022_IR_101 = new ExtendedDefinedTerm("ISO 2022 IR 101",
                    ESCSequenceConstants.ISO_2022_IR_101);

    public static final DefinedTerm ISO_2022_IR_109 = new ExtendedDefinedTerm("ISO 2022 IR 109",
                    ESCSequenceConstants.ISO_2022_IR_109);

    public static final DefinedTerm ISO_2022_IR_110 = new ExtendedDefinedTerm("ISO 2022 IR 110",
                    ESCSequenceConstants.ISO_2022_IR_110);

    public static final DefinedTerm ISO_2022_IR_144 = new ExtendedDefinedTerm("ISO 2022 IR 144",
                    ESCSequenceConstants.ISO_2022_IR_144);

    public static final DefinedTerm ISO_2022_IR_127 = new ExtendedDefinedTerm("ISO 2022 IR 127",
                    ESCSequenceConstants.ISO_2022_IR_127);

    public static final DefinedTerm ISO_2022_IR_126 = new ExtendedDefinedTerm("ISO 2022 IR 126",
                    ESCSequenceConstants.ISO_2022_IR_126);

    public static final DefinedTerm ISO_2022_IR_138 = new ExtendedDefinedTerm("ISO 2022 IR 138",
                    ESCSequenceConstants.ISO_2022_IR_138);

    public static final DefinedTerm ISO_2022_IR_148 = new ExtendedDefinedTerm("ISO 2022 IR 148",
                    ESCSequenceConstants.ISO_2022_IR_148);

    public static final DefinedTerm ISO_2022_IR_13 = new ExtendedDefinedTerm("ISO 2022 IR 13",
                    ESCSequenceConstants.ISO_2022_IR_13);

    public static final DefinedTerm ISO_2022_IR_166 = new ExtendedDefinedTerm("ISO 2022 IR 166",
                    ESCSequenceConstants.ISO_2022_IR_166);

    public static final DefinedTerm ISO_2022_IR_87 = new ExtendedDefinedTerm("ISO 2022 IR 87",
                    ESCSequenceConstants.ISO_2022_IR_87);

    public static final DefinedTerm ISO_2022_IR_159 = new ExtendedDefinedTerm("ISO 2022 IR 159",
                    ESCSequenceConstants.ISO_2022_IR_159);

    public static final DefinedTerm ISO_2022_IR_149 = new ExtendedDefinedTerm("ISO 2022 IR 149",
                    ESCSequenceConstants.ISO_2022_IR_149);

    /**
     * Listed after the multi-byte comment but built as a DefaultDefinedTerm, so it carries a plain
     * Charset and no escape sequence.
     */
    public static final DefinedTerm ISO_IR_192 = new DefaultDefinedTerm("ISO_IR 192", Charset.forName("UTF-8"));

    public static final DefinedTerm GB18030 = new DefaultDefinedTerm("GB18030", Charset.forName("GB18030"));
    
    /**
     * Each entry reduces to a distinct DefinedTermValue, so DefinedTerms.lookUp finds one entry
     * per key and the order decides no ties. The array is package-private, so callers outside this
     * package use the named constants.
     */
    static final DefinedTerm[] DEFAULTS =
        {
                        DEFAULT,

                        ISO_IR_100, ISO_IR_101, ISO_IR_109, ISO_IR_110, ISO_IR_144, ISO_IR_127, ISO_IR_126, ISO_IR_138,
                        ISO_IR_148, ISO_IR_13, ISO_IR_166,

                        ISO_2022_IR_6, ISO_2022_IR_100, ISO_2022_IR_101, ISO_2022_IR_109, ISO_2022_IR_110,
                        ISO_2022_IR_144, ISO_2022_IR_127, ISO_2022_IR_126, ISO_2022_IR_138, ISO_2022_IR_148,
                        ISO_2022_IR_13, ISO_2022_IR_166, ISO_2022_IR_87, ISO_2022_IR_159, ISO_2022_IR_149,

                        ISO_IR_192, GB18030

        };    

    /**
     * Not instantiable; only the static fields are used.
     */
    private DefinedTermConstants()
        {
        }

    }
