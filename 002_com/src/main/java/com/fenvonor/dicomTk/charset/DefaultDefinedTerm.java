/*
 * Immutable DefinedTerm that normalizes its term string in the constructor and keeps a required
 * Charset. Identity, hashing and ordering use only the normalized term, so two instances with
 * different charsets but the same term are equal. A blank or null term is stored as null and
 * exposed as an empty string.
 */
package com.fenvonor.dicomTk.charset;

import com.fenvonor.tools.lang.ObjectUtils;

import java.nio.charset.Charset;

public class DefaultDefinedTerm implements DefinedTerm
    {

    private final String definedTerm;

    private final Charset characterSet;

    public DefaultDefinedTerm(String definedTerm, Charset characterSet)
        {
        this.definedTerm = verifyDefinedTerm(definedTerm);
        this.characterSet = ObjectUtils.requireNonNull(characterSet);
        }

    @Override
    public final String getDefinedTerm()
        {
        // Null here means the constructor got a blank or null term, as
        // DefinedTermConstants.DEFAULT does.
        return (this.definedTerm == null) ? "" : definedTerm;
        }

    @Override
    public final Charset getCharacterSet()
        {
        return characterSet;
        }

    @Override
    public final int hashCode()
        {
        return getDefinedTerm().hashCode();
        }

    @Override
    public final boolean equals(Object object)
        {
        if (this == object)
            {
            return true;
            }
        if (!(object instanceof DefinedTerm))
            {
            return false;
            }
        DefinedTerm another = (DefinedTerm) object;
        // Equality accepts any DefinedTerm implementation and ignores the charset, which keeps it
        // consistent with hashCode hashing only the term.
        if (!getDefinedTerm().equals(another.getDefinedTerm()))
            {
            return false;
            }
        return true;
        }

    @Override
    public String toString()
        {
        final StringBuilder builder = new StringBuilder();
        builder.append("Defined Term = ").append(getDefinedTerm());
        builder.append(", Character Set = ").append(getCharacterSet());
        return builder.toString();
        }

    @Override
    public final int compareTo(DefinedTerm other)
        {
        // Returning 1 places a null other before this term.
        if (other == null)
            {
            return 1;
            }

        return getDefinedTerm().compareTo(other.getDefinedTerm());
        }

    private final String verifyDefinedTerm(String value)
        {
        // Normalization example: " iso-ir 100 " is trimmed, uppercased and has its hyphens turned
        // into underscores, giving "ISO_IR 100".
        String val = (value == null) ? "" : value.trim();
        val = val.toUpperCase().replaceAll("-", "_");
        char[] chars = val.toCharArray();
        // The limit applies after trimming, so "ISO 2022 IR 100" with 15 characters passes.
        if (chars.length > 16)
            {
            throw new IllegalArgumentException("the maximum Length of Value is 16");
            }
        for (int index = 0; index < chars.length; index++)
            {
            char achar = chars[index];
            // Lowercase letters were already uppercased, so only other symbols, such as a dot or
            // slash, fail this check.
            boolean isValidAscii = ((achar >= 'A' && achar <= 'Z') || (achar >= '0' && achar <= '9') || (achar == ' ') || (achar == '_'));
            if (!isValidAscii)
                {
                throw new IllegalArgumentException("invalied character " + achar + " for term");
                }
            }
        // Returning null rather than an empty string is why getDefinedTerm guards against null.
        return (val.length() == 0) ? null : val;
        }

    }
