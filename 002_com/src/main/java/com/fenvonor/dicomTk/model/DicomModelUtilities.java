/*
 * Walks the study, series and image hierarchy to answer whether key images or annotations exist,
 * and to gather images into a new ImageCollection. The boolean checks visit series in order and
 * stop at the first hit, while the collectors visit every image and insert matches in series
 * order, then image order. getImageCollection hands the per-image decision to shouldInsertImage,
 * which turns the coding set into category flags and uses hasMammoShutter to test the shutter
 * module. A null study or collection yields false or an empty collection.
 */
package com.fenvonor.dicomTk.model;

import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;

import java.util.Set;

/**
 * Utilities regarding the DICOM runtime model.
 */
public class DicomModelUtilities {

    /**
     * Private so the class, which has only static methods, is not instantiated.
     */
    private DicomModelUtilities() {

    }

    public static boolean containsKeyImages(ImageCollection imageCollection) {
        boolean returnValue = false;
        if (imageCollection != null) {
            int size = imageCollection.getNumberOfImages();
            for (int i = 0; i < size; i++) {
                if (imageCollection.getElement(i).isKeyImage()) {
                    returnValue = true;
                    break;
                }
            }
        }
        return returnValue;
    }

    /**
     * True when any series passes the collection-level check; a study with zero series returns
     * false.
     */
    public static boolean containsKeyImages(Study study) {
        boolean returnValue = false;
        if (study != null) {
            int size = study.getNumberOfSeries();
            for (int i = 0; i < size; i++) {
                if (containsKeyImages(study.getSeries(i))) {
                    returnValue = true;
                    break;
                }
            }
        }
        return returnValue;
    }

    /**
     * Same as the two-argument overload, with MPR series kept.
     */
    public static boolean containsAnnotations(Study study) {
        return containsAnnotations(study, false);
    }

    public static boolean containsAnnotations(ImageCollection imageCollection) {
        boolean returnValue = false;
        if (imageCollection != null) {
            int size = imageCollection.getNumberOfImages();
            for (int i = 0; i < size; i++) {
                if (imageCollection.getElement(i).getCurrentImageStateModel().hasAnnotation()) {
                    returnValue = true;
                    break;
                }
            }
        }
        return returnValue;
    }

    public static boolean containsAnnotations(Study study, boolean excludeMPRs) {
        boolean returnValue = false;
        if (study != null) {
            int size = study.getNumberOfSeries();
            for (int i = 0; i < size; i++) {
                Series series = study.getSeries(i);
                // The inner loop runs over every image without breaking, and a single MPR image is
                // enough to drop the whole series from the check.
                boolean excludeSeries = false;

                int sizeSeries = series.getNumberOfImages();
                for (int j = 0; j < sizeSeries; j++) {
                    if (excludeMPRs) {
                        if (series.getElement(j).isMPR()) {
                            excludeSeries = true;
                        }
                    }
                }
                if (!excludeSeries && containsAnnotations(series)) {
                    returnValue = true;
                    break;
                }
            }
        }
        return returnValue;
    }

    /**
     * Unlike containsAnnotations(Study, boolean), MPR filtering here works per image, so annotated
     * non-MPR images of a mixed series are still collected; the series-level containsAnnotations
     * call only skips series with no annotated image at all.
     */
    public static ImageCollection getImageCollectionWithAnnotations(Study study, boolean excludeMPRs) {
        ImageCollection returnValue = new ImageCollection();
        if (study != null) {
            int size = study.getNumberOfSeries();
            for (int i = 0; i < size; i++) {
                if (containsAnnotations(study.getSeries(i))) {
                    Series series = study.getSeries(i);

                    int sizeSeries = series.getNumberOfImages();
                    for (int j = 0; j < sizeSeries; j++) {
                        if (!excludeMPRs || !series.getElement(j).isMPR()) {
                            if (series.getElement(j).getCurrentImageStateModel().hasAnnotation()) {
                                returnValue.insertImage(series.getElement(j));
                            }
                        }
                    }
                }
            }
        }
        return returnValue;
    }

    public static ImageCollection getImageCollection(Study study,
                                                     boolean excludeMPRs, Set<String> coding) {
        ImageCollection returnValue = new ImageCollection();
        if (study == null) {
            return returnValue;
        }

        int size = study.getNumberOfSeries();
        for (int i = 0; i < size; i++) {
            Series series = study.getSeries(i);
            int sizeSeries = series.getNumberOfImages();
            // Tracks whether any image of this series passed the filters, which decides whether
            // the fallback below runs.
            boolean atLeastOneImageAdded = false;
            for (int j = 0; j < sizeSeries; j++) {
                DicomInformation dinfo = series.getElement(j);
                if (!excludeMPRs || !dinfo.isMPR()) {

                    boolean insert = shouldInsertImage(coding, dinfo);

                    if (insert) {
                        atLeastOneImageAdded = true;
                        returnValue.insertImage(dinfo);
                    }
                }
            }
            // The fallback takes element 0 without applying the MPR or coding filters. Example:
            // with an empty, non-null coding set and no image carrying the manualPixelSpacingX
            // property, each series contributes only its first image.
            if (!atLeastOneImageAdded) {
                // insert the first image anyway (ensures that every series is
                // referenced)
                returnValue.insertImage(series.getElement(0));
            }
        }

        return returnValue;
    }

    /**
     * Decides for one image. With a null coding set every category is active, so any image
     * qualifies through usePresentation. Example: coding {"CODE_ANNOTATION"} inserts an image only
     * if it has an annotation or the manualPixelSpacingX property, while coding {"CODE_SCOUT"}
     * makes usePresentation true and inserts every image.
     */
    private static boolean shouldInsertImage(Set<String> coding,
                                             DicomInformation dinfo) {
        boolean insert = false;

        boolean useAnnotation = (coding == null || coding.contains(
                "CODE_ANNOTATION"));
        boolean usePresentation = usePresentation(coding);

        boolean useMammoShutter = (coding == null || coding.contains(
                "CODE_MAMMOSHUTTER"));

        // This property check ignores the coding set, so such images are inserted whatever
        // categories are requested.
        boolean isMeasuredAndReferenced = dinfo.properties.containsKey("manualPixelSpacingX");

        if (isMeasuredAndReferenced
                || usePresentation
                || (useAnnotation && dinfo.getCurrentImageStateModel()
                .hasAnnotation())
                || (useMammoShutter && hasMammoShutter(
                dinfo.getMammoShutterModule()))) {
            insert = true;
        }
        return insert;
    }

    /**
     * True when the set is null or holds any of six presentation codes; when true, it alone makes
     * shouldInsertImage accept every image.
     */
    private static boolean usePresentation(Set<String> coding) {
        return (coding == null
                || coding.contains("CODE_DICOMWINDOW")
                || coding.contains("CODE_DISPLAYEDAREA")
                || coding.contains("CODE_ORIENTATION")
                || coding.contains("CODE_TRANSFORMATION")
                || coding.contains("CODE_PIXELSPACING")
                || coding.contains("CODE_SCOUT"));
    }

    /**
     * A module counts as having a shutter if any one of its four geometry getters returns
     * non-null; a null module counts as having none.
     */
    private static boolean hasMammoShutter(
            MammoShutterModule mammoShutterModule) {
        boolean hasMammoShutter = false;
        if (mammoShutterModule == null) {
            hasMammoShutter = false;
        } else if (mammoShutterModule.getShutterPolyVertices() != null
                || mammoShutterModule.getShutterRect() != null
                || mammoShutterModule.getMammoCentroid() != null
                || mammoShutterModule.getCalculatedMamillaPosition() != null) {
            hasMammoShutter = true;
        }
        return hasMammoShutter;
    }

}
