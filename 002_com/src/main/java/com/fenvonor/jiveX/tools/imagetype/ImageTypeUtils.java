package com.fenvonor.jiveX.tools.imagetype;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.jiveX.tools.conditions.VisusConditionsEvaluator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Provides utility methods for {@link ImageDefinition} usage in jiveX.
 */
public class ImageTypeUtils {

    /**
     * Evaluates the conditional definitions from the given parent
     * {@link ImageDefinition}, if the {@link DicomObject} fulfills the
     * {@link ImageDefinition}'s conditions.
     * 
     * @param dcm
     *            the {@link DicomObject} to test
     * @param parent
     *            the parent {@link ImageDefinition}
     * @return the conditional {@link ImageDefinition} or the parent if no
     *         conditions were fulfilled.
     */
    public static ImageDefinition getConditionalDefinition(DicomObject dcm, ImageDefinition parent) {
        // Children are tried in the order they were added, and the first one whose conditions hold
        // wins. A child with an empty condition list always matches, so children after it are
        // never reached.
        List<ImageDefinition> children = parent.getConditionalCompressions();
        if (!children.isEmpty()) {
            // search for special conditional compressions to use.
            Iterator<ImageDefinition> iterator = children.iterator();
            while (iterator.hasNext()) {
                ImageDefinition child = iterator.next();
                if (checkCondition(child.getConditionsEvaluator(), dcm)) {
                    return child;
                }
            }
        }
        return parent;
    }

    /**
     * Evaluates the {@link VisusConditionsEvaluator} and returns {@code true} if
     * it has no conditions or the conditions are fulfilled;
     * {@code false} otherwise.
     * 
     * @param visusConditionsEvaluator
     *            current {@link VisusConditionsEvaluator}
     * @param dicomObject
     *            current {@link DicomObject}
     * @return {@code boolean} value of the conditions check.
     */
    private static boolean checkCondition(VisusConditionsEvaluator visusConditionsEvaluator,
            DicomObject dicomObject) {
        // A null evaluator or empty condition list counts as a match. Children added through
        // addConditionalDefinition always have an evaluator, but a list stored through put may
        // not.
        if (visusConditionsEvaluator == null 
                || visusConditionsEvaluator.getConditionList().isEmpty()) {
            // may be null
            return true;
        } else {
            // The evaluator takes a list, so the single object is wrapped in one.
            List<Object> objList = new ArrayList<Object>(2);
            objList.add(dicomObject);
            return visusConditionsEvaluator.validateConditions(objList);
        }
    }
    
    
    /**
     * Returns {@code true} if imageType is included in the defs of {
     * {@link ImageDefinition} fields.
     * 
     * @param defs
     *            array of imageDefinitions
     * @param imageType
     *            image Type to search for
     * @return {@link Boolean}
     */
    public static final boolean containsImageType(ImageDefinition[] defs, String imageType) {
        // Array elements must not be null: a null entry throws a NullPointerException, unlike the
        // List overload, which skips nulls.
        if (defs == null || imageType == null) {
            return false;
        }
        for (int i = 0; i < defs.length; i++) {
            if (imageType.equals(defs[i].getImageType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests whether given list of definitions contains the dicom or dicomzip
     * image types.
     * 
     * @param imageDefinition
     *            {@link ImageDefinition} array to search for dicom or dicomzip
     *            image type
     * @return whether given list of definitions contains the dicom or dicomzip
     *         image types.
     */
    public static boolean containsDICOMOrDicomZIP(ImageDefinition[] imageDefinition) {
        if (imageDefinition == null) {
            return false;
        }
        // Null entries are allowed here because isDicomOrDicomzip returns false for null.
        for (ImageDefinition def : imageDefinition) {
            if (isDicomOrDicomzip(def)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests whether given definition is the dicom or dicomzip image type.
     * 
     * @param definition
     *            the {@link ImageDefinition} to test
     * @return whether given definition is the dicom or dicomzip image type.
     */
    public static boolean isDicomOrDicomzip(ImageDefinition definition) {
        if (definition == null) {
            return false;
        }
        String imageType = definition.getImageType();
        return "dicom".equals(imageType) || "dicomzip".equals(imageType);
    }
    
    /**
     * 
     * @param definitions
     * 
     * @return true if list contains DICOM and DICOMZIP image Definitions
     */
    public static boolean containsDicomAndDicomzip(List<ImageDefinition> definitions) {
    	if (definitions == null) {
    		return false;
    	}
    	// Both types must be present, in any entries. One entry alone cannot satisfy both because
    	// it has a single image type.
    	return ImageTypeUtils.containsImageType(definitions, "dicom") && ImageTypeUtils.containsImageType(definitions, "dicomzip");
    }
    
    /**
     * 
     * @param definitions to check
     * @param imageType to check for 
     * 
     * @return true if list of image definitions contains given imageType
     */
    public static boolean containsImageType(List<ImageDefinition> definitions, String imageType) {
    	if (definitions == null) {
    		return false;
    	}
    	// Null entries are skipped. A null imageType throws a NullPointerException as soon as a
    	// non-null entry is checked.
    	return definitions.stream().filter((item) -> item != null)
    			.filter((definition) -> imageType.equals(definition.getImageType()))
    			.findAny().isPresent();
    }
}
