package com.fenvonor.dicomTk.model;

import com.fenvonor.dicomTk.model.internalpstate.MammoShutterModule;

import java.util.Set;
import com.fenvonor.dicomTk.imaging.DicomImage;

/**
 * Helper functions to handle image annotations. 
 */
public class AnnotationUtils {

    /**
     * Only static helpers; the private constructor keeps it from being instantiated.
     */
    private AnnotationUtils() {
        // NO OP - prevent instantiation of this utility class. 
    }
    
    /** 
     * Returns whether the given <code>collection</code> contains any images marked
     * as key images.
     */
    public static boolean containsMarked(final ImageCollection collection) {
        // A null collection counts as having no marked images.
        if (collection != null) {
            final int size = collection.size();
            for (int i = 0; i < size; i++) {
                if (collection.getImage(i).getImageStateModel().getDicomInformation().isKeyImage()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /** 
     * Returns whether the given <code>study</code> or any of its childs 
     * contains any marked instances. 
     */
    public static boolean containsMarkedInTree(final Study study) {
        // A null study gives false; the scan stops at the first series holding a marked image.
        if (study != null) {
            final int seriesCount = study.getNumberOfSeries();
            for (int i = 0; i < seriesCount; i++) {
                if (containsMarked(study.getSeries(i))) {
                    return true;
                }
            }
        }        
        return false;
    }
    
    /** 
     * Returns whether the given <code>study</code> has any unmarked spatial 
     * objects, including series pStates.
     */
    public static boolean hasSpatial(final Study study) {
        // Passes false, so special series take part in the check.
        return hasUnmarkedSpatial(study, false);
    }
    
    /**
     * Returns whether the given <code>collection</code> contains any image
     * with spatial annotations. 
     */
    public static boolean containsSpatial(final ImageCollection collection) {
        if (collection != null) {
            final int size = collection.size();
            for (int i = 0; i < size; i++) {
                if (collection.getImage(i).getImageState().isReady()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    
    /** 
     * Returns whether the given <code>study</code> includes any (unmarked) 
     * spatial annotations, excluding markedly annotated images and series 
     * presentation states, if not specified else. 
     * 
     * 
     * @param excludeMarkedPStates whether markedly annotated images and series
     *      presentation state image shall be included or not.  
     */
    public static boolean hasUnmarkedSpatial(final Study study, 
                                                final boolean excludeMarkedPStates) {
        if (study != null) {
            final int seriesCount = study.getNumberOfSeries();
            for (int i = 0; i < seriesCount; i++) {
                final Series series = study.getSeries(i);
                // One special image is enough to skip the whole series, not just that image.
                boolean excluding = false;
                final int size = series.size();
                for (int j = 0; j < size; j++) {
                    if (excludeMarkedPStates && series.getImage(j).isSpecialSeries()) {
                        excluding = true;
       
                    }
                }
                // Skipped series are never checked, even if their other images carry spatial
                // annotations.
                if (!excluding && containsSpatial(series)) {
                    return true;
                }                
            }
        }        
        return false;
    }
    
    

    /** 
     * Collects the images with spatial annotations of all series of the given
     * <code>study</code> that contain any.
     */
    public static ImageCollection collectSpatial(final Study study, 
                                                 final boolean excludeSpecialSeries) {
        final ImageCollection collection = new ImageCollection();
        if (study != null) {
            final int seriesCount = study.getNumberOfSeries();
            for (int i = 0; i < seriesCount; i++) {
                // This pre-check also counts special images, so a series whose only spatial images
                // are special passes it and then adds nothing.
                if (containsSpatial(study.getSeries(i))) {
                    final Series series = study.getSeries(i);
                    final int size = series.size();
                    for (int j = 0; j < size; j++) {
                        // Unlike hasUnmarkedSpatial, only the special images are skipped here, not
                        // their whole series.
                        if (excludeSpecialSeries && series.getImage(j).isSpecialSeries()) {
                            continue;
                        }
                        if (series.getImage(j).getImageState().isReady()) {
                            collection.insertSorted(series.getImage(j));
                        }
                    }
                }
            }
        }
        return collection;
    }
    
    
    /** 
     * Collects the images matching the given <code>filter</code> codes; a
     * series without such an image contributes its first image.
     */
    public static ImageCollection collectVisible(final Study study, 
                              final boolean excludingSpecialSeries,
                              final Set<String> filter) {
        final ImageCollection collection = new ImageCollection();
        if (study != null) {
            final int seriesCount = study.getNumberOfSeries();
            for (int i = 0; i < seriesCount; i++) {
                final Series series = study.getSeries(i);
                final int size = series.size();
                // Tracks whether this series added anything, so the fallback below adds exactly
                // one image per series at most.
                boolean inserted = false;
                for (int j = 0; j < size; j++) {
                    final DicomImage image = series.getImage(j);
                    if (excludingSpecialSeries && image.isSpecialSeries()) {                        
                        continue;
                    }
                    if (isVisible(filter, image)) {
                        inserted = true;
                        collection.insertSorted(image);
                    }
                }
                // The fallback takes image 0 unless it is special and was skipped above; an
                // empty series adds nothing.
                if (!inserted && size > 0
                        && !(excludingSpecialSeries && series.getImage(0).isSpecialSeries())) {
                    collection.insertSorted(series.getImage(0));
                }
            }
        }
        return collection;
    }

    /**
     * Returns whether the image carries data selected by the given filter
     * codes; <code>null</code> selects all.
     */
    private static boolean isVisible(final Set<String> filterCodes,
                                     final DicomImage image) {
        // A null filter selects everything, so each flag below becomes true.
        final boolean all = (filterCodes == null);
        final boolean annot = all 
            || filterCodes.contains("CODE_ANNOTATION");
        // This flag does not depend on the image, so any display code makes every non-excluded
        // image visible.
        final boolean display = hasDisplayCode(filterCodes);
        final boolean mammo = all 
            || filterCodes.contains("CODE_MAMMOSHUTTER");
        boolean isVisible = false;
        // A manual X spacing makes the image visible whatever the filter contains.
        isVisible = isVisible || image.properties.containsKey(ViewConstants.MANUAL_PIXEL_SPACING_X);
        isVisible = isVisible || display;
        isVisible = isVisible || (annot && image.getImageState().isReady()); // Including noSpatialMarked interpretations 
        isVisible = isVisible || (mammo && hasRenderingData(image.getMammoShutterModule()));
        
        return (isVisible);
    }

    private static boolean hasDisplayCode(final Set<String> filterCodes) {
        // Null selects all; otherwise any single one of the six codes is enough.
        boolean all = (filterCodes == null);
        boolean isDisplay = all 
            || (filterCodes.contains("CODE_DICOMWINDOW")
                || filterCodes.contains("CODE_DISPLAYEDAREA")
                || filterCodes.contains("CODE_ORIENTATION")
                || filterCodes.contains("CODE_TRANSFORMATION")
                || filterCodes.contains("CODE_PIXELSPACING")
                || filterCodes.contains("CODE_SCOUT"));
        return isDisplay;
    }

    private static boolean hasRenderingData(final MammoShutterModule mammoRenderingModule) {
        // Any one of the four parts being present counts as rendering data; a null module counts
        // as none.
        return mammoRenderingModule != null
                && (mammoRenderingModule.getShutterPoints() != null
                    || mammoRenderingModule.getRect() != null
                    || mammoRenderingModule.getMammoCentroid() != null
                    || mammoRenderingModule.getCalculatedMamillaPosition() != null);
    }
    
    
}
