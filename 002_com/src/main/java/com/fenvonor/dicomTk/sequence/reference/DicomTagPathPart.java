package com.fenvonor.dicomTk.sequence.reference;

import com.fenvonor.dicomTk.DicomTag;

import java.io.Serializable;
import java.util.Objects;

/**
 * Represents references for locating DICOM elements.<br>
 * A path of {@link DicomTagPathPart}s describes a path in a DICOM data set.
 * <p>
 * 
 * Example:<br>
 * With the {@link DicomTagPathPart}
 * {@code DicomTagPathPart.ofAll(tag)}, all child elements of this
 * sequence within a DICOM data set will be found (if the element exists).<br>
 * <p>
 * 
 * This class is immutable.
 */
public class DicomTagPathPart implements Serializable {

    private static final long serialVersionUID = -999L;

    /**
     * The factories do not check for null; equals and hashCode tolerate a null target.
     */
    private final DicomTag target;

    private final DicomTagPathModifier modifier;

    /**
     * For FIRST the item index (at least 0), for LAST the distance back from the last item (at
     * most 0), for LESS and GREATER the bound; 0 for the other modifiers.
     */
    private final int offset;
    
    private final DicomTagPathCondition indexCondition;

    /**
     * Used by the factories for the offset-based modifiers; the index condition is always none.
     */
    private DicomTagPathPart(DicomTag target, DicomTagPathModifier modifier, int offset) {
        this.target = target;
        this.modifier = modifier;
        this.offset = offset;
        this.indexCondition = DicomTagPathCondition.none();
    }
    
    /**
     * Always CONDITION with offset 0.
     */
    public DicomTagPathPart(DicomTag target, DicomTagPathCondition indexCondition) {
        super();
        this.target = target;
        this.modifier = DicomTagPathModifier.CONDITION;
        this.offset = 0;
        this.indexCondition = indexCondition;
    }

    public DicomTag getDicomTag() {
        return this.target;
    }

    /**
     * Converts on every call; throws only for an unknown modifier code.
     */
    public DicomTagPathModifierType getModifier() {
        return this.modifier.asDicomTagPathModifierType();
    }

    public int getOffset() {
        return this.offset;
    }

    public boolean isMultiMatchReference() {
        return this.modifier.isMultiMatchReference();
    }
    
    /**
     * Gets the assigned index condition.
     * 
     * @return the assigned index condition
     */
    public DicomTagPathCondition getIndexCondition() {
        return this.indexCondition;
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
        // Built from the same fields that equals compares.
        result = prime * result + ((modifier == null) ? 0 : modifier.hashCode());
        result = prime * result + offset;
        result = prime * result + ((target == null) ? 0 : target.hashCode());
        result = prime * result + Objects.hashCode(indexCondition);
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
        DicomTagPathPart other = (DicomTagPathPart) obj;
        if (modifier == null) {
            if (other.modifier != null)
                return false;
        } else if (!modifier.equals(other.modifier))
            return false;
        if (offset != other.offset)
            return false;
        if (target == null) {
            if (other.target != null)
                return false;
        } else if (!target.equals(other.target))
            return false;
        if (!Objects.equals(indexCondition, other.indexCondition))
            return false;
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.target);
        // Renders an XPath-like predicate after the tag: FIRST with index 2 gives "<tag>[2]", LAST
        // with offset -1 gives "<tag>[last()-1]", LESS with 3 gives "<tag>[position()<3]".
        DicomTagPathModifierType type = this.modifier.asDicomTagPathModifierType();
        switch (type) {
            case LAST:
                sb.append("[last()");
                // Offset 0 prints as "[last()]"; a negative offset brings its own minus sign.
                if (offset < 0) {
                    sb.append(Integer.toString(this.offset));
                }
                sb.append("]");
                break;
            case FIRST:
                sb.append("[");
                sb.append(Integer.toString(this.offset));
                sb.append("]");
                break;
            case GREATER:
                sb.append("[position()>");
                sb.append(Integer.toString(this.offset));
                sb.append("]");
                break;
            case LESS:
                sb.append("[position()<");
                sb.append(Integer.toString(this.offset));
                sb.append("]");
                break;
            case ALL:
                sb.append("[*]");
                break;
            case NEW:
                sb.append("[new()]");
                break;
            case CONDITION:
                sb.append("[");
                sb.append(this.indexCondition.toString());
                sb.append("]");
                break;
            // No modifier prints the tag alone.
            case NONE:
            default:
                break;
        }
        return sb.toString();
    }

    /**
     * Creates a new DICOM tag reference without any modifier and with
     * default offset 0.
     * 
     * @param tag
     * @return the new reference
     */
    public static DicomTagPathPart ofNone(DicomTag tag) {
        return new DicomTagPathPart(tag, DicomTagPathModifier.NONE, 0);
    }

    /**
     * Creates a new DICOM tag reference and matches all existing elements.
     * 
     * @param tag
     * @return the new reference
     */
    public static DicomTagPathPart ofAll(DicomTag tag) {
        return new DicomTagPathPart(tag, DicomTagPathModifier.ALL, 0);
    }

    /**
     * Creates a new DICOM tag reference and matches the element at the
     * specified index.
     * 
     * @param tag
     * @param index
     *            position of the element in range [0, +inf]
     * @return the new reference
     */
    public static DicomTagPathPart ofFirst(DicomTag tag, int index) {
        // Rejecting negatives here makes getOffset at least 0 for FIRST, LESS and GREATER.
        if (index < 0) {
            throw new IllegalArgumentException("The position in the sequence has to be >= 0");
        }
        return new DicomTagPathPart(tag, DicomTagPathModifier.FIRST, index);
    }

    /**
     * Creates a new DICOM tag with modifier {@link DicomTagPathModifierType#LAST}
     * 
     * @param tag
     * @param offset
     *            offset to the last element in range [-inf,0]
     * @return the new reference
     */
    public static DicomTagPathPart ofLast(DicomTag tag, int offset) {
        // 0 is the last item, -1 the one before it; positive values are rejected, so getOffset is
        // at most 0 for LAST.
        if (offset > 0) {
            throw new IllegalArgumentException("The offset to the last entry has to be <= 0");
        }
        return new DicomTagPathPart(tag, DicomTagPathModifier.LAST, offset);
    }

    /**
     * Creates a new DICOM tag reference and matches all existing elements with
     * index greater the specified index.
     * 
     * @param tag
     * @param index
     *            position of the element in range [0, +inf]
     * @return the new reference
     */
    public static DicomTagPathPart ofGreater(DicomTag tag, int index) {
        if (index < 0) {
            throw new IllegalArgumentException("The position in the sequence has to be >= 0");
        }
        return new DicomTagPathPart(tag, DicomTagPathModifier.GREATER, index);
    }

    /**
     * Creates a new DICOM tag reference and matches all existing elements with
     * index less than the specified index.
     * 
     * @param tag
     * @param index
     *            position of the element in range [0, +inf]
     * @return the new reference
     */
    public static DicomTagPathPart ofLess(DicomTag tag, int index) {
        if (index < 0) {
            throw new IllegalArgumentException("The position in the sequence has to be >= 0");
        }
        return new DicomTagPathPart(tag, DicomTagPathModifier.LESS, index);
    }

    /**
     * Creates a new DICOM tag reference for inserting a new DICOM element with
     * specified tag.
     * 
     * @return the new reference
     */
    public static DicomTagPathPart ofNew(DicomTag tag) {
        // NEW carries no position; the offset is always 0.
        return new DicomTagPathPart(tag, DicomTagPathModifier.NEW, 0);
    }
    
    public static DicomTagPathPart ofCondition(DicomTag tag, DicomTagPathCondition indexCondition) {
        return new DicomTagPathPart(tag, indexCondition);
    }

}
