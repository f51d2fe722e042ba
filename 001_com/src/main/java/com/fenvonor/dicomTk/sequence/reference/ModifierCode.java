/*
 * Pairs each item modifier with a fixed integer code and an index flag, and maps the code back to
 * an ItemModifier in toModifier. Equality and hash depend only on the code. An instance that
 * deserialization recreates is not == to its constant but still equals it.
 */
package com.fenvonor.dicomTk.sequence.reference;

import java.io.Serializable;

/**
 * Serializable integer code of an {@link ItemModifier}.
 *
 * @see ItemModifier
 */
public class ModifierCode implements Serializable {

    private static final long serialVersionUID = -888L;

    public static final ModifierCode NONE	= new ModifierCode(0, false);
    public static final ModifierCode FIRST	= new ModifierCode(1, false);
    public static final ModifierCode LAST	= new ModifierCode(2, false);
    public static final ModifierCode NEW    = new ModifierCode(3, false);
    /**
     * ALL, LESS and GREATER are the only constants built with the flag set, so isIndexed is true
     * for exactly these three.
     */
    public static final ModifierCode ALL    = new ModifierCode(4, true);
    public static final ModifierCode LESS	= new ModifierCode(5, true);
    public static final ModifierCode GREATER= new ModifierCode(6, true);


    public static final ModifierCode CONDITION= new ModifierCode(7, false);

    private int code;
    private boolean takesIndex;

    /**
     * Package-private, so code outside this package can only use the constants above.
     */
    ModifierCode(int index, boolean takesIndex) {
        code = index;
        this.takesIndex = takesIndex;
    }

    /**
     * @return true, if an index is required to resolve the modifier.
     */
    public boolean isIndexed() {
        return takesIndex;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + code;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ModifierCode other = (ModifierCode) obj;
        return code == other.code;
    }

    /**
     * Converts the code into a {@link ItemModifier}.
     */
    public ItemModifier toModifier() {
        // Codes 0 to 7 match the constants above; any other code throws IllegalArgumentException,
        // so a new constant also needs a case here.
        switch (code) {
            default:
                throw new IllegalArgumentException("Unknown modifier: "+code);

            case 0: return ItemModifier.NONE;

            case 1: return ItemModifier.FIRST;

            case 2: return ItemModifier.LAST;

            case 3: return ItemModifier.NEW;

            case 4: return ItemModifier.ALL;

            case 5: return ItemModifier.LESS;

            case 6: return ItemModifier.GREATER;

            case 7: return ItemModifier.CONDITION;
        }
    }


}
