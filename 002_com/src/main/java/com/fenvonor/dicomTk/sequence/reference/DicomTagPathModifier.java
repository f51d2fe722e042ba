/*
 * Serializable constants, each pairing an integer code with a multi-match flag and mapped to
 * DicomTagPathModifierType by asDicomTagPathModifierType. The flag is true only for ALL, LESS and
 * GREATER, the modifiers that can select several items. equals and hashCode use the code alone, so
 * any instance with the same code, such as one read back by deserialization, equals its constant.
 */
package com.fenvonor.dicomTk.sequence.reference;

import java.io.Serializable;

/**
 * Class wich provides for every constant to a value of type
 * {@link DicomTagPathModifierType}.
 */
public class DicomTagPathModifier implements Serializable {

    private static final long serialVersionUID = -888L;

    /**
     * Codes 0 to 7 are the values asDicomTagPathModifierType switches on.
     */
    public static final DicomTagPathModifier NONE = new DicomTagPathModifier(0, false);

    public static final DicomTagPathModifier FIRST = new DicomTagPathModifier(1, false);

    public static final DicomTagPathModifier LAST = new DicomTagPathModifier(2, false);

    public static final DicomTagPathModifier NEW = new DicomTagPathModifier(3, false);

    public static final DicomTagPathModifier ALL = new DicomTagPathModifier(4, true);

    public static final DicomTagPathModifier LESS = new DicomTagPathModifier(5, true);

    public static final DicomTagPathModifier GREATER = new DicomTagPathModifier(6, true);

    public static final DicomTagPathModifier CONDITION = new DicomTagPathModifier(7, false);

    private int modifier;
    private boolean multiMatch;

    /**
     * Package-private, so instances come from the constants or from deserialization.
     */
    DicomTagPathModifier(int modifier, boolean multiMatch) {
        this.modifier = modifier;
        this.multiMatch = multiMatch;
    }

    public boolean isMultiMatchReference() {
        return multiMatch;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the code feeds the hash; NEW with code 3 gives 31 * 1 + 3 = 34.
        result = prime * result + modifier;
        return result;
    }

    /*
     * (non-Javadoc)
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
        DicomTagPathModifier other = (DicomTagPathModifier) obj;
        // multiMatch is not compared; each constant pairs its code with one flag value.
        if (modifier != other.modifier)
            return false;
        return true;
    }

    public DicomTagPathModifierType asDicomTagPathModifierType() {
        // Codes do not follow the enum's declaration order (NEW is 3 here but third in the enum),
        // so the mapping is explicit instead of by ordinal.
        switch (modifier) {
            case 0:
                return DicomTagPathModifierType.NONE;
            case 1:
                return DicomTagPathModifierType.FIRST;
            case 2:
                return DicomTagPathModifierType.LAST;
            case 3:
                return DicomTagPathModifierType.NEW;
            case 4:
                return DicomTagPathModifierType.ALL;
            case 5:
                return DicomTagPathModifierType.LESS;
            case 6:
                return DicomTagPathModifierType.GREATER;
            case 7:
                return DicomTagPathModifierType.CONDITION;
            default:
                // A code outside 0 to 7 throws IllegalArgumentException.
                throw new IllegalArgumentException("Unknown modifier: " + modifier);
        }
    }
}
