/*
 * Holds one data dictionary entry (tag, value representation text, friendly name, optional value
 * extension and retired flag) and builds an empty DicomElement of the class that fits its VR. The
 * VR text becomes an int through createVRHashCode and is compared with constants precomputed from
 * ValueRepresentation names; no match gives null. When the stored VR text is longer than two
 * characters, the instance createElement first has DicomVrResolver pick one, using the tag and the
 * parse context. Entries compare by tag only, and an entry counts as retired through the
 * constructor flag or a value extension of exactly "RET".
 */
package com.fenvonor.dicomTk.dict;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.data.AgeStringValue;
import com.fenvonor.dicomTk.data.ApplicationEntityValue;
import com.fenvonor.dicomTk.data.AttributeTagElement;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepDT;
import com.fenvonor.dicomTk.data.DecimalStringElement;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.DoubleElement;
import com.fenvonor.dicomTk.data.FloatElement;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.LongString;
import com.fenvonor.dicomTk.data.LongText;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.OtherDoubleElement;
import com.fenvonor.dicomTk.data.OtherFloatElement;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.PersonNameValue;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.dicomTk.data.ShortStringValue;
import com.fenvonor.dicomTk.data.ShortTextValue;
import com.fenvonor.dicomTk.data.SignedLongElement;
import com.fenvonor.dicomTk.data.SignedShortElement;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.UniqueIdentifierElement;
import com.fenvonor.dicomTk.data.UniversalResourceValue;
import com.fenvonor.dicomTk.data.UnknownElement;
import com.fenvonor.dicomTk.data.UnlimitedCharactersValue;
import com.fenvonor.dicomTk.data.UnlimitedTextValue;
import com.fenvonor.dicomTk.data.UnsignedLongElement;
import com.fenvonor.dicomTk.data.UnsignedShortElement;
import com.fenvonor.dicomTk.data.ValueRepresentation;
import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.tools.lang.StringTool;

/*****************************************************************************/

/**
* A data datastructure for one element in the data dictionary.
*/
public final class ElementInformation
        implements java.lang.Comparable {

    /*-------------------------------------------------------------------------
    | Some Value Representations for fast lookup.
    -------------------------------------------------------------------------*/
    private static final int vrAE = createVRHashCode(ValueRepresentation.AE.name());
    /**
     * Each constant is createVRHashCode of the enum constant's name, computed once when the class
     * initializes, so createElement compares ints instead of strings. For two uppercase letters
     * the code is (first-64)*256 + (second-64), so every pair here gets a distinct value.
     */
    private static final int vrAS = createVRHashCode(ValueRepresentation.AS.name());
    private static final int vrAT = createVRHashCode(ValueRepresentation.AT.name());
    private static final int vrCS = createVRHashCode(ValueRepresentation.CS.name());
    private static final int vrDA = createVRHashCode(ValueRepresentation.DA.name());
    /**
     * For DS, D=68 gives 4 and S=83 gives 19, so the code is 4*256+19 = 1043.
     */
    private static final int vrDS = createVRHashCode(ValueRepresentation.DS.name());
    private static final int vrDT = createVRHashCode(ValueRepresentation.DT.name());
    private static final int vrFD = createVRHashCode(ValueRepresentation.FD.name());
    private static final int vrFL = createVRHashCode(ValueRepresentation.FL.name());
    private static final int vrIS = createVRHashCode(ValueRepresentation.IS.name());
    private static final int vrLO = createVRHashCode(ValueRepresentation.LO.name());
    private static final int vrLT = createVRHashCode(ValueRepresentation.LT.name());
    private static final int vrOB = createVRHashCode(ValueRepresentation.OB.name());
    private static final int vrOD = createVRHashCode(ValueRepresentation.OD.name());
    private static final int vrOF = createVRHashCode(ValueRepresentation.OF.name());
    private static final int vrOW = createVRHashCode(ValueRepresentation.OW.name());
    private static final int vrPN = createVRHashCode(ValueRepresentation.PN.name());
    private static final int vrSH = createVRHashCode(ValueRepresentation.SH.name());
    private static final int vrSL = createVRHashCode(ValueRepresentation.SL.name());
    private static final int vrSQ = createVRHashCode(ValueRepresentation.SQ.name());
    private static final int vrSS = createVRHashCode(ValueRepresentation.SS.name());
    private static final int vrST = createVRHashCode(ValueRepresentation.ST.name());
    private static final int vrTM = createVRHashCode(ValueRepresentation.TM.name());
    private static final int vrUC = createVRHashCode(ValueRepresentation.UC.name());
    /**
     * For UI, U=85 gives 21 and I=73 gives 9, so the code is 21*256+9 = 5385.
     */
    private static final int vrUI = createVRHashCode(ValueRepresentation.UI.name());
    private static final int vrUL = createVRHashCode(ValueRepresentation.UL.name());
    private static final int vrUN = createVRHashCode(ValueRepresentation.UN.name());
    private static final int vrUR = createVRHashCode(ValueRepresentation.UR.name());
    private static final int vrUS = createVRHashCode(ValueRepresentation.US.name());
    private static final int vrUT = createVRHashCode(ValueRepresentation.UT.name());

    /*-------------------------------------------------------------------------
    | Attributes
    -------------------------------------------------------------------------*/
    private DicomTag tagNumber;
    /**
     * Filled from the constructor's friendlyName argument.
     */
    private String elementName;
    /**
     * The VR text as given by the dictionary. createElement() reads its length and its first two
     * characters, so it must not be null there.
     */
    private String valueRepresentation;
    /**
     * May be null. The exact text "RET" also marks the element as retired.
     */
    private String valueExtension;
    /**
     * The retired flag set at construction. setValueExtension cannot clear it; it can only add
     * retirement through the "RET" text.
     */
    private boolean retired;

    /*---------------------------------------------------------------------------
    | ElementInformation
    ---------------------------------------------------------------------------*/
    public ElementInformation(
            DicomTag tagNumber,
            String vr,
            String attributeName,
            String friendlyName) {
        // Starts with no value extension and not retired, so isRetired stays false until
        // setValueExtension("RET") is called.
        this(tagNumber, vr, attributeName, friendlyName, null, false);
    }

    /*---------------------------------------------------------------------------
    | ElementInformation
    ---------------------------------------------------------------------------*/
    public ElementInformation(
            DicomTag tagNumber,
            String vr,
            String attributeName,
            String friendlyName,
            String valueExtension,
            boolean retired) {
        // Stores the arguments as given, without checks. A null tagNumber makes equals(DicomTag)
        // and compareTo throw NullPointerException.
        this.tagNumber = tagNumber;
        this.elementName = friendlyName;
        this.valueRepresentation = vr;
        this.valueExtension = valueExtension;
        this.retired = retired;
    }

    /*---------------------------------------------------------------------------
    | equals
    ---------------------------------------------------------------------------*/
    /**
    * Checks if this element has the given tag number.
    *
    * <em>Note:</em> It doesn't compare all attributes and is therefore not
    * conform to the equals method defined in java.lang.Object.
    *
    * @param tag Tag number that must equal.
    */
    public final boolean equals(DicomTag tag) {
        // This overload takes a DicomTag, so it is chosen only when the argument's static type is
        // DicomTag. Collection methods call equals(Object) and never reach it.
        return tagNumber.equals(tag);
    }

    /*---------------------------------------------------------------------------
    | compareTo
    ---------------------------------------------------------------------------*/
    /**
    * Compares two instances of this class by their tag number.
    * @param object must be an instance of ElementInformation.
    * @throws ClassCastException
    */
    public final int compareTo(Object object) {
        // Raw Comparable, so the argument arrives as Object, and anything that is not an
        // ElementInformation throws ClassCastException here. Ordering uses only the tag, so two
        // entries with equal tags but different names compare as 0, and a sorted set keeps only
        // one of them.
        ElementInformation e = (ElementInformation)object;
        return tagNumber.compareTo(e.getDicomTag());
    }

    /*---------------------------------------------------------------------------
    | getVR
    ---------------------------------------------------------------------------*/
    /**
    * Gets the value representation of this element.
    */
    public final String getVR() {
        // May be longer than two characters. createElement(parsingList, data, transfer) resolves
        // that case before building an element.
        return valueRepresentation;
    }

    /*---------------------------------------------------------------------------
    | getElementName
    ---------------------------------------------------------------------------*/
    /**
    * Gets the element name (friendly name) of this element.
    */
    public final String getElementName() {
        return elementName;
    }

    /*---------------------------------------------------------------------------
    | getDicomTag
    ---------------------------------------------------------------------------*/
    /**
    * Gets the tag number of this element.
    */
    public final DicomTag getDicomTag() {
        return tagNumber;
    }

    /*---------------------------------------------------------------------------
    | isRetired
    ---------------------------------------------------------------------------*/
    /**
    * Returns true, if this element has been retired.
    */
    public boolean isRetired() {
        // True if constructed as retired. Otherwise case-sensitive: null, empty, "ret" or any other
        // text gives false.
        return retired
            || (StringTool.isDefined(valueExtension)
            && "RET".equals(valueExtension));  //$NON-NLS-1$
    }

    /*---------------------------------------------------------------------------
    | getValueExtension
    ---------------------------------------------------------------------------*/
    /**
    * Returns the value extension from the dictionary. <BR>
    * May return null whenever no value extension exists.
    */
    public String getValueExtension() {
        return valueExtension;
    }

    /*---------------------------------------------------------------------------
    | setValueExtension
    ---------------------------------------------------------------------------*/
    /**
    * Sets the value extension.
    */
    public void setValueExtension(String extension) {
        // Replacing the extension changes isRetired only when the element was not constructed as
        // retired. Setting "RET" makes it true, and any other value, including null, makes it
        // false again.
        valueExtension = extension;
    }

    /*---------------------------------------------------------------------------
    | createElement
    ---------------------------------------------------------------------------*/
    /**
    * Returns an empty DicomElement dependent on the value representation.
    *
    * @param valueRep Value representation of this element.
    * @param tag Tag number of this element.
    * @return DicomElement, null on unknown value representation.
    */
    public static final DicomElement createElement(String valueRep, DicomTag tag) {
        DicomElement element = null;
        // Throws for null or for text shorter than two characters, since createVRHashCode reads
        // charAt(0) and charAt(1). Characters after the second are ignored, so longer text matches
        // on its first two letters.
        int vr = createVRHashCode(valueRep);

        // create empty element depending on the value representation
        if (vr == vrDS) {
            // The checks exclude each other because all the constants differ, so their order
            // changes only how many comparisons a VR needs before it matches.
            element = new DecimalStringElement(tag);
        }
        else if (vr == vrUI) {
            element = new UniqueIdentifierElement(tag);
        }
        else if (vr == vrUS) {
            element = new UnsignedShortElement(tag);
        }
        else if (vr == vrLO) {
            element = new LongString(tag);
        }
        else if (vr == vrCS) {
            element = new CodeStringValue(tag);
        }
        else if (vr == vrIS) {
            element = new ValueRepIS(tag);
        }
        else if (vr == vrTM) {
            element = new ValueRepTM(tag);
        }
        else if (vr == vrDA) {
            element = new ValueRepDA(tag);
        }
        else if (vr == vrSH) {
            element = new ShortStringValue(tag);
        }
        else if (vr == vrAE) {
            element = new ApplicationEntityValue(tag);
        }
        else if (vr == vrAS) {
            element = new AgeStringValue(tag);
        }
        else if (vr == vrOB) {
            element = new ValueRepOB(tag);
        }
        else if (vr == vrOF) {
            element = new OtherFloatElement(tag);
        }
        else if (vr == vrOD) {
            element = new OtherDoubleElement(tag);
        }
        else if (vr == vrOW) {
            element = new ValueRepOW(tag);
        }
        else if (vr == vrPN) {
            element = new PersonNameValue(tag);
        }
        else if (vr == vrUL) {
            element = new UnsignedLongElement(tag);
        }
        else if (vr == vrSS) {
            element = new SignedShortElement(tag);
        }
        else if (vr == vrAT) {
            element = new AttributeTagElement(tag);
        }
        else if (vr == vrFL) {
            element = new FloatElement(tag);
        }
        else if (vr == vrFD) {
            element = new DoubleElement(tag);
        }
        else if (vr == vrLT) {
            element = new LongText(tag);
        }
        else if (vr == vrSL) {
            element = new SignedLongElement(tag);
        }
        else if (vr == vrSQ) {
            element = new SequenceElement(tag);
        }
        else if (vr == vrST) {
            element = new ShortTextValue(tag);
        }
        else if (vr == vrUN) {
            // UN has its own branch, so "UN" gives an UnknownElement, while a VR that matches no
            // constant falls through to null.
            element = new UnknownElement(tag);
        }
        else if (vr == vrUT) {
            element = new UnlimitedTextValue(tag);
        }
        else if (vr == vrDT) {
            element = new ValueRepDT(tag);
        }
        else if (vr == vrUC) {
            element = new UnlimitedCharactersValue(tag);
        }
        else if (vr == vrUR) {
            element = new UniversalResourceValue(tag);
        }
        // Null when nothing matched. For example, lowercase "ds" hashes to 36*256+51 = 9267, which
        // equals no constant. The tag is passed through unchecked.
        return element;
    } /* createElement */

    /*---------------------------------------------------------------------------
    | createElement
    ---------------------------------------------------------------------------*/
    /**
    * Creates an empty data element.
    */
    public final DicomElement createElement() {
        // Passes no parse context. A two-character VR is used as is, while a longer one goes to
        // DicomVrResolver with a null list, null data and null transfer syntax.
        return createElement(null, null, null);
    } /* createElement */

    /*---------------------------------------------------------------------------
    | createElement
    ---------------------------------------------------------------------------*/
    /**
    * Creates an empty data element.
    *
    * @param parsingList the parsing list of the complete parsed dataset; may be
    *   null
    * @param data the byte array accessor
    * @param transfer the transfer syntax
    */
    public final DicomElement createElement(
            DicomElementList parsingList,
            ByteArrayAccessor data,
            TransferSyntax transfer) {
        DicomElement element = null;

        // Defaults to the dictionary VR. Only text longer than two characters is replaced by
        // DicomVrResolver's result, which is computed from the tag, that text and the parse
        // context.
        String vr = valueRepresentation;
        if (valueRepresentation.length() > 2) {
            vr = DicomVrResolver.resolveVr(
                    tagNumber,
                    valueRepresentation,
                    parsingList,
                    data,
                    transfer);
        }
        // The static createElement matches the resolved text on its first two characters, so null
        // comes back when it names no known VR.
        element = createElement(vr, tagNumber);
        return element;
    } /* createElement */

    /*---------------------------------------------------------------------------
    | toString
    ---------------------------------------------------------------------------*/
    /**
    * Returns a representation of the element information.
    */
    public String toString() {
        // Joins tag, VR and friendly name with single spaces; null parts print as "null".
        return tagNumber + " " + valueRepresentation + " " + elementName; //$NON-NLS-1$
    }

    /*---------------------------------------------------------------------------
    | createVRHashCode
    ---------------------------------------------------------------------------*/
    /**
    * Creates a hash code based on the value representation text. <BR>
    * This method is for fast comparison of value representations.
    */
    protected static int createVRHashCode(String valueRep) {
        // Subtracting 64 maps 'A'..'Z' to 1..26. The shift puts the first letter into the high
        // byte and the second stays in the low byte; for "OB", O=79 gives 15 and B=66 gives 2, so
        // the code is 15*256+2 = 3842. The byte casts keep each part within -128..127, so
        // characters far beyond the letters wrap around.
        return ((byte)(valueRep.charAt(0)-64)<<8) + (byte)(valueRep.charAt(1)-64);
    }

} /* class ElementInformation */
