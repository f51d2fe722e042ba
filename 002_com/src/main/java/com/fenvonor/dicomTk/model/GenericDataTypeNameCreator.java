/*
 * Maps a SOP class UID to one of the type names declared in GenericDataTypeNames, or to null when
 * the UID appears in a fixed list of classes treated as non-image. The list is a public static
 * ArrayList filled once by a static initializer when the class loads.
 * getInstanceTypeFromSopClassUID consults the AbstractSyntaxNames predicates first and falls back
 * to the list only after those fail. Any UID that matches none of the checks is reported as an
 * image instance, so the method returns a name for every input except listed ones.
 */
package com.fenvonor.dicomTk.model;

import com.fenvonor.dicomTk.data.AbstractSyntaxNames;

import java.util.ArrayList;

/**
 * creates a unified data type name
 *
 */
public class GenericDataTypeNameCreator {
    /**
     * Public, static and mutable, so code elsewhere can add or remove entries and change later
     * lookups for the whole program. The constructor argument 100 is only the starting capacity;
     * the initializer adds more entries than that, and the ArrayList grows as needed.
     */
    public static ArrayList<String> NON_IMAGE_SOP_CLASSES = new ArrayList<String>(100);
    static {
        // Each add appends to the end; the order of entries has no effect on the result of
        // contains.
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.1.9");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.1.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.1.3");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.1.2");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.3.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.3.3");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.3.2");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.1.20.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.2.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.2.3");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.2.2");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.1.15");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.1.4.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.1.18");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.1.2");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.1.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.1.4");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.1.9");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.1.24.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.1.9");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.11.4");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.37.2");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.37.3");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.88.65");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.88.69");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.11.2");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.5.3");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.4.3");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.4.2");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.88.33");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.88.4");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.3.1.2.6.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.3.1.2.1.4");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.3.1.2.1.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.3.1.2.5.4");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.3.1.2.5.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.3.1.2.5.5");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.3.1.2.3.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.3.1.2.2.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.88.3");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.32.3");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.32.2");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.32.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.32");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.37.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.43.2");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.43.4");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.43.3");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.38.2");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.38.4");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.38.3");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.1.5.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.1.5.3");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.1.24");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.44.2");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.44.4");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.44.3");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.45.2");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.45.4");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.45.3");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.88.70");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.33");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.1.33");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.1.3.10");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.3.1.2.3.5");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.3.1.2.3.4");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.3.1.2.3.3");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.31");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.1.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.1.3");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.1.2");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.3.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.3.3");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.3.2");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.1.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.1.3");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.1.2");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.3.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.3.3");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.3.2");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.1.5.4");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.1.5.2");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.1.23");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.1.14");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.1.26");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.1.25");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.1.16.376");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.1.17.376");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.1.16");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.1.17");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.1.40");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.1.40.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.41");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.11.3");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.1.31");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.1.32");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.1.18.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.1.9.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.1.4.2");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.8");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.2");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.9");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.3");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.1.20.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.2.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.2.3");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.2.2");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.1.20.2");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.1.20.2.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.1.20.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.1.20.1.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.3.1.2.3.2");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.2.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.2.3");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.2.2.2");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.1.42");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.1.42.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.42");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.6.4");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.4.4");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.6.3");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.4.3");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.6.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.4.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.6.2");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.4.2");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.6");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.4");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.34.5");
        NON_IMAGE_SOP_CLASSES.add("1.2.276.0.50.9999");
        NON_IMAGE_SOP_CLASSES.add("1.2.276.0.50.1.33");
        NON_IMAGE_SOP_CLASSES.add("1.2.276.0.50.1.39");
        NON_IMAGE_SOP_CLASSES.add("1.2.276.0.50.1.22");
        NON_IMAGE_SOP_CLASSES.add("1.2.276.0.50.1.37");
        NON_IMAGE_SOP_CLASSES.add("1.2.276.0.50.1.35");
        NON_IMAGE_SOP_CLASSES.add("1.2.276.0.50.1.34");
        NON_IMAGE_SOP_CLASSES.add("1.2.276.0.50.1.36");
        NON_IMAGE_SOP_CLASSES.add("1.2.276.0.50.1.38");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.1.1");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.1.22");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.88.67");
        NON_IMAGE_SOP_CLASSES.add("1.2.840.10008.5.1.4.1.1.11.5");
    }

    /**
     * Checks run in a fixed order and the first match wins: key object selection, then
     * presentation state, then SR, then the non-image list. Because the list is consulted last, a
     * UID that one of the AbstractSyntaxNames predicates accepts still gets its type name
     * ("KeyObject", "PS" or "SR") even if it also appears in NON_IMAGE_SOP_CLASSES.
     */
    public static String getInstanceTypeFromSopClassUID(String sopClassUID) {
        if (AbstractSyntaxNames.isKeyObjectSelectionDocument(sopClassUID)) {
            return GenericDataTypeNames.TYPE_KEY_OBJECT;
        } else if (AbstractSyntaxNames.isPresentationState(sopClassUID)) {
            return GenericDataTypeNames.TYPE_PS;
        } else if (AbstractSyntaxNames.isSRDocument(sopClassUID)) {
            return GenericDataTypeNames.TYPE_SR;
        } else if (NON_IMAGE_SOP_CLASSES.contains(sopClassUID)) {
            // Null, not a type name, marks a non-image class. Callers must handle null before
            // treating the result as one of the GenericDataTypeNames constants; for example,
            // GenericDataTypeNames.of throws IllegalArgumentException when given null.
            return null;
        } else {
            // Default for every UID not caught above, including ones the code does not recognise
            // at all, so an unknown class is reported as "Instance".
            return GenericDataTypeNames.TYPE_INSTANCE;
        }
    }
}
