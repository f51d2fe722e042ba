/*
 * Enumerates the supported defined-term strings and resolves loose spellings of them. Lookup
 * strips whitespace, hyphens and underscores and uppercases both sides before comparing. As a
 * result, forName, isSupported and DefinedTerms.forName accept forms such as "iso-ir-100".
 */
package com.fenvonor.dicomTk.charset;

import com.fenvonor.tools.lang.ObjectUtils;

public enum DefinedTermValue
    {

    /**
     * The empty term reduces to "", so forName("") or a blank string like "  " resolves to
     * DEFAULT.
     */
    DEFAULT(""),
    // single byte character sets
    ISO_IR_100("ISO_IR 100"),

    ISO_IR_101("ISO_IR 101"),

    ISO_IR_109("ISO_IR 109"),

    ISO_IR_110("ISO_IR 110"),

    ISO_IR_144("ISO_IR 144"),

    ISO_IR_127("ISO_IR 127"),

    ISO_IR_126("ISO_IR 126"),

    ISO_IR_138("ISO_IR 138"),

    ISO_IR_148("ISO_IR 148"),

    ISO_IR_13("ISO_IR 13"),

    ISO_IR_166("ISO_IR 166"),

    // multi byte character sets
    ISO_2022_IR_6("ISO 2022 IR 6"),

    ISO_2022_IR_100("ISO 2022 IR 100"),

    ISO_2022_IR_101("ISO 2022 IR 101"),

    ISO_2022_IR_109("ISO 2022 IR 109"),

    ISO_2022_IR_110("ISO 2022 IR 110"),

    ISO_2022_IR_144("ISO 2022 IR 144"),

    ISO_2022_IR_127("ISO 2022 IR 127"),

    ISO_2022_IR_126("ISO 2022 IR 126"),

    ISO_2022_IR_138("ISO 2022 IR 138"),

    ISO_2022_IR_148("ISO 2022 IR 148"),

    ISO_2022_IR_13("ISO 2022 IR 13"),

    ISO_2022_IR_166("ISO 2022 IR 166"),

    ISO_2022_IR_87("ISO 2022 IR 87"),

    ISO_2022_IR_159("ISO 2022 IR 159"),

    ISO_2022_IR_149("ISO 2022 IR 149"),

    ISO_IR_192("ISO_IR 192"),

    GB18030("GB18030"),

    ;

    private DefinedTermValue(String definedTerm)
        {
        // A null term would be rejected here, so every constant carries a non-null string.
        this.definedTerm = ObjectUtils.requireNonNull(definedTerm);

        }

    public final String getDefinedTerm()
        {
        return definedTerm;
        }

    final String getReduceDefinedTerm()
        {
        return getReduceDefinedTerm(this.definedTerm);
        }

    private final String definedTerm;

    /**
     * False for null and for any string whose reduced form matches no constant.
     */
    public static final boolean isSupported(final String value)
        {
        DefinedTermValue supported = lookUp(value);
        return (supported != null);
        }

    public static final DefinedTermValue forName(final String value)
        {
        return lookUp(value);
        }

    public static final DefinedTermValue getDefault()
        {
        return DefinedTermValue.DEFAULT;
        }

    /**
     * Scans constants in declaration order and returns the first whose reduced term equals the
     * reduced input; a null input returns null.
     */
    private static final DefinedTermValue lookUp(final String value)
        {
        DefinedTermValue value_rel = null;
        String reduce = getReduceDefinedTerm(value);
        if (reduce != null)
            {
            for (DefinedTermValue candidate : DefinedTermValue.values())
                {
                if (reduce.equals(candidate.getReduceDefinedTerm()))
                    {
                    value_rel = candidate;
                    break;
                    }
                }
            }
        return value_rel;
        }

    private static final String getReduceDefinedTerm(final String value)
        {
        String reduce = value;
        if (reduce != null)
            {
            // Example: "ISO 2022-IR_6" becomes "ISO2022IR6"; the reduced forms of all constants
            // differ, so at most one can match.
            reduce = reduce.replaceAll("\\s|\\-|_", "").toUpperCase();
            }
        return reduce;
        }

    }
