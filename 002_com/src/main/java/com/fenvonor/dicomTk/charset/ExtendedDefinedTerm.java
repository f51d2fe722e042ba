/*
 * Couples a DefaultDefinedTerm with the ESCSequence it was built from. The term's charset is taken
 * from that sequence, so both report the same Charset.
 */
package com.fenvonor.dicomTk.charset;

import com.fenvonor.tools.lang.ObjectUtils;

/**
 *  Extends the DefaultDefinedTerm and adds support for an associated ESC Sequence.
 * 
 *
 */
public final class ExtendedDefinedTerm extends DefaultDefinedTerm {
   
    private final ESCSequence escapeSequence;

    ExtendedDefinedTerm(String term, ESCSequence sequence) {
        super(term, sequence.getCharacterSet());
        escapeSequence = ObjectUtils.requireNonNull(sequence);
    }

    final ESCSequence getESCSequence() {
        return escapeSequence;
    }

    /**
     * Appends the sequence's own toString after the parent's description.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString()).append(", ESC Sequence = ").append(this.getESCSequence());
        return sb.toString();
    }

}
