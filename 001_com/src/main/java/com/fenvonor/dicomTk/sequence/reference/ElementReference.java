/*
 * Immutable, serializable reference to one DICOM element tag, plus an item selector that says
 * which sequence items the reference addresses. The selector can be none, an index, an offset from
 * the last item, all items, items before or after a position, a new item, or items matching a
 * PathCondition. Instances come from the static factories, which check the sign of the number they
 * receive, or from the condition constructor. getModifier and isIndexed delegate to the
 * ModifierCode. toString renders the reference in an XPath-like bracket form, which the visitors'
 * warnings print.
 */
package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.dicomTk.DicomTag;

import java.io.Serializable;

public class ElementReference implements Serializable {

    private static final long serialVersionUID = -999L;

    private final DicomTag tag;

    private final ModifierCode modifierCode;

    /**
     * Holds the index for FIRST, a non-positive offset for LAST, and the bound for GREATER or
     * LESS; it is 0 for NONE, ALL, NEW and CONDITION.
     */
    private final int position;

    /**
     * Holds PathCondition.empty() unless the modifier is CONDITION.
     */
    private final PathCondition condition;

    /**
     * Private, so positions only arrive through the factories, which reject the wrong sign for
     * each modifier.
     */
    private ElementReference(DicomTag tag, ModifierCode modifierCode, int position) {
        super();
        this.tag = tag;
        this.modifierCode = modifierCode;
        this.position = position;
        condition = PathCondition.empty();
    }

    /**
     * Fixes the modifier to CONDITION and the position to 0; the condition is stored as given and
     * is not checked for null.
     */
    public ElementReference(DicomTag tag, PathCondition condition) {
        this.tag = tag;
        modifierCode = ModifierCode.CONDITION;
        position = 0;
        this.condition = condition;
    }

    public DicomTag getTag() {
        return tag;
    }

    /**
     * Get the resolved {@link ItemModifier} from the underlying {@link ModifierCode}.
     */
    public ItemModifier getModifier() {
        return modifierCode.toModifier();
    }

    public int getPosition() {
        return position;
    }

    /**
     * @return true, if this modifier operates on indexed items.
     * @see ModifierCode#isIndexed()
     */
    public boolean isIndexed() {
        return modifierCode.isIndexed();
    }

    /**
     * Return the condition.
     */
    public PathCondition getCondition() {
        return condition;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // All four fields take part in hashCode and equals, so references with the same tag and
        // modifier but different positions are unequal.
        result = prime * result + ((modifierCode == null) ? 0 : modifierCode.hashCode());
        result = prime * result + position;
        result = prime * result + ((condition == null) ? 0 : condition.hashCode());
        result = prime * result + ((tag == null) ? 0 : tag.hashCode());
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
        ElementReference other = (ElementReference) obj;
        if (modifierCode == null) {
            if (other.modifierCode != null)
                return false;
        } else if (!modifierCode.equals(other.modifierCode)) {
            return false;
        }
        if (position != other.position)
            return false;
        if (condition == null) {
            if (other.condition != null)
                return false;
        } else if (!condition.equals(other.condition)) {
            return false;
        }
        if (tag == null) {
            return other.tag == null;
        } else {
            return tag.equals(other.tag);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(tag);
        ItemModifier modifier = modifierCode.toModifier();
        // The default branch returns only the tag; each listed modifier appends a bracket suffix,
        // e.g. FIRST with position 2 gives <tag>[2].
        switch (modifier) {
            default:
                return builder.toString();

            case NEW:
                builder.append("[new()]");
                break;

            case ALL:
                builder.append("[*]");
                break;

            case NONE:
                break;

            case FIRST:
                builder.append("[").append(Integer.toString(position)).append("]");

                break;
            case LAST:
                // An offset of 0 gives [last()] and an offset of -2 gives [last()-2]; the minus
                // sign comes from Integer.toString of the negative offset.
                builder.append("[last()");
                if (position < 0)
                    builder.append(Integer.toString(position));
                builder.append("]");
                break;

            case GREATER:
                builder.append("[position()>").append(Integer.toString(position)).append("]");
                break;

            case CONDITION:
                builder.append("[").append(condition.toString()).append("]");
                break;
 
            case LESS:
                builder.append("[position()<").append(Integer.toString(position)).append("]");
                break;
        }
        return builder.toString();
    }

    /**
     * Creates a reference to the element without an item modifier.
     * 
     * @param tag the element tag
     * @return the reference
     */
    public static ElementReference forTag(DicomTag tag) {
        return new ElementReference(tag, ModifierCode.NONE, 0);
    }

    public static ElementReference forAll(DicomTag tag) {
        return new ElementReference(tag, ModifierCode.ALL, 0);
    }

    public static ElementReference forPosition(DicomTag tag, int position) {
        if(position < 0)
            throw new IllegalArgumentException("The position in the sequence has to be >= 0");

        return new ElementReference(tag, ModifierCode.FIRST, position);
    }

    /**
     * Offsets count back from the last item, so only 0 or negative values are accepted;
     * forLastOffset(tag, -1) prints as <tag>[last()-1].
     */
    public static ElementReference forLastOffset(DicomTag tag, int offset) {
        if(offset > 0)
            throw new IllegalArgumentException("The offset to the last entry has to be <= 0");

        return new ElementReference(tag, ModifierCode.LAST, offset);
    }

    public static ElementReference forGreaterThan(DicomTag tag, int first) {
        if(first < 0)
            throw new IllegalArgumentException("The position in the sequence has to be >= 0");

        return new ElementReference(tag, ModifierCode.GREATER, first);
    }

    /**
     * Accepts 0 as a bound, so forLessThan(tag, 0) is allowed and prints as [position()<0].
     */
    public static ElementReference forLessThan(DicomTag tag, int last) {
        if(last < 0)
            throw new IllegalArgumentException("The position in the sequence has to be >= 0");

        return new ElementReference(tag, ModifierCode.LESS, last);
    }

    public static ElementReference forNew(DicomTag tag) {
        return new ElementReference(tag, ModifierCode.NEW, 0);
    }

    /**
     * Same as the public condition constructor, offered for symmetry with the other factories.
     */
    public static ElementReference forCondition(DicomTag tag, PathCondition condition) {
        return new ElementReference(tag, condition);
    }

}
