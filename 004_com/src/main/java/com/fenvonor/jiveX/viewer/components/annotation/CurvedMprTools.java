/*
 * Static helpers for curved MPR editing: debug dumps of the viewer's graphic annotations and of a
 * presentation node tree, and geometry helpers that apply a 4x4 matrix to a point or find the
 * series image whose plane lies closest to a point. It also has lookups for quader annotation
 * groups, slice indices and viewport states. The class holds no state apart from its logger, so
 * the methods are independent and may be called in any order.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.DicomSeries;
import com.fenvonor.dicomTk.model.internalpstate.DoubleCoordList;
import com.fenvonor.dicomTk.model.internalpstate.GraphicAnnotation;
import com.fenvonor.dicomTk.model.internalpstate.GraphicAnnotationContainer;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject;
import com.fenvonor.dicomTk.model.imagestate.PresentationNode;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.viewer3d.PixelData3dShort;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.editor.quader.QuaderGraphicObject;
import com.fenvonor.jiveX.viewer.features.curvedmpr2.CurvedMprView;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Vector;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

public final class CurvedMprTools {
    /**
     * All debug output of this class goes to the logger category "jx.vb.editor".
     */
    private static final Logger LOG = LoggerFactory.getInstance("jx.vb.editor");

    /**
     * Private so that the class, which has only static members, cannot be instantiated.
     */
    private CurvedMprTools() {

    }

    public static void printCurveCoordinates(ArrayList<Point3d> localCurveCoordinates) {
        LOG.debug("CurvedMPREditorHandler.printCurveCoordinates()");
        // Writes one debug line per point, in list order; an empty list produces only the header
        // line.
        for (Point3d point3d : localCurveCoordinates) {
            LOG.debug("Point: " + point3d);
        }
    }
    
    /**
     * Same as the two-argument form with forceout false, so nothing is dumped unless debug logging
     * is enabled.
     */
    public static void printGraphicObjects(ImageViewerModel viewer) {
        printGraphicObjects(viewer, false);
    }
    
    public static void printGraphicObjects(ImageViewerModel viewer, boolean forceout) {
        // The dump runs when debug logging is on or when forced. The header always goes to
        // standard output, while each entry goes to standard output only when forced and to the
        // debug log otherwise.
        if (LOG.debugIsEnabled() || forceout) {
            System.out.println("\nCurvedMPREditorHandlerTools.printCurrentGraphicObjects(): dumping...");
            ImageViewerModel model = viewer.getModel();
            
            for (int vs = 0; vs < model.getSectionCount(); vs++) {
                ViewingSectionModel viewingSectionModel = model.getSection(vs);
                // The section's scroll value is reported as the slice for every viewport in that
                // section.
                int slice = viewingSectionModel.getScrollModel().getValue();
                
                for (int vp = 0; vp < viewingSectionModel.getViewportCount(); vp++) {
                    DicomImage image = viewingSectionModel.getViewportModel(vp).getDicomInformation();
                    if(image != null) {
                        GraphicAnnotationContainer psContainer = image.getImageState().getInternalState(); 
                        for(int ga=0; ga<psContainer.itemCount(); ga++) {
                            GraphicAnnotation go = psContainer.getItem(ga);
                            for (int go2 = 0; go2 < go.getOverlayCount(); go2++) {
                                GraphicObject o = go.getOverlay(go2);
                                
                                // Each overlay is identified only by its hash code, so entries can
                                // be matched between dumps but say nothing about the overlay's
                                // content.
                                String msg = "CurvedMPREditorHandlerTools.printCurrentGraphicObjects(): vs " + vs + 
                                    ", vp " + vp + " @" + slice + ", ga " + ga + ", go " + go2 +
                                    " = " + o.hashCode();
                                if (forceout) {
                                    System.out.println(msg);
                                } else {
                                    LOG.debug(msg);
                                }
                                
                            }
                        }
                        
                    } else {
                        // Viewports without an image still get a line, so the dump lists every
                        // section and viewport index.
                        String msg = "CurvedMPREditorHandlerTools.printCurrentGraphicObjects(): vs " + vs + 
                            ", vp " + vp + " has no image.";
                        if (forceout) {
                            System.out.println(msg);
                        } else {
                            LOG.debug(msg);
                        }
                    }
                }
            }

        }
    }

    public static void dumpPsContainer(PresentationNode psContainer) {
        LOG.debug("PSContainer:\n" + describeContainer(psContainer, 0));
    }
    
    public static String describeContainer(PresentationNode psContainer, int level) {
        // Builds the text depth first, with each node's name on its own line, indented two spaces
        // per level. For example, a root "A" with one child node "B", started at level 0, yields
        // "A" followed by "  B".
        String result = indent(level) + psContainer.getName();

        if (psContainer.getChildren().size() > 0) {
            for (Object child : psContainer.getChildren().values()) {
                // Children that are null or not PresentationNode instances are skipped together
                // with everything below them.
                if (child != null && child instanceof PresentationNode) {
                    result += "\n"
                            + describeContainer((PresentationNode) child, level + 1);
                }
            }
        }
        return result;
    }

    public static String indent(int level) {
        // Returns an empty string for level 0 or any negative level, because the loop does not
        // run.
        String result = "";
        for (int outer = 0; outer < level; outer++) {
            result += "  ";
        }
        return result;
    }

    public static int getSeriesIndex(ImageViewportModel viewportModel) {
        final DicomImage image = viewportModel.getDicomInformation();
        // -1 signals a viewport without an image; otherwise the result is what getIndexOf on the
        // section's image collection returns for the image's DICOM information.
        if (image == null) {
            return -1;
        }
        return viewportModel.getViewingSection().getImageCollection().getIndexOf(
                image.getImageStateModel().getDicomInformation());
    }

    public static int getSeriesOrientation(DicomImage image) {
        // Uses the orientation of the whole series the image belongs to, not of the single image.
        return MPRUtilities.getSeriesOrientation(image.getImageStateModel().getDicomInformation().series);
    }

    
    public static Point3d transformPoint(Point3d thePoint, Matrix4d transformationMatrix) {
        Point3d result = new Point3d();
        // The point is extended to homogeneous coordinates with w = 1 so that the matrix's
        // translation column is applied.
        double[] vector = new double[4];
        vector[0] = thePoint.x;
        vector[1] = thePoint.y;
        vector[2] = thePoint.z;
        vector[3] = 1;

        double[] resultVector = new double[4];
        // Plain matrix-vector product, row by row. For the identity matrix plus a translation of 5
        // in x, the point (1, 2, 3) becomes (6, 2, 3).
        for (int i = 0; i < 4; i++) { // row
            resultVector[i] = 0.0;
            for (int j = 0; j < 4; j++) { // column
                resultVector[i] += transformationMatrix.getElement(i, j) * vector[j];
            }
        }
        // The fourth component is dropped without division, which gives the exact result for
        // affine matrices whose last row is 0, 0, 0, 1.
        result.set(resultVector[0], resultVector[1], resultVector[2]);
        return result;
    }
    
    public static int findNearestImageIndex(Point3d pointToTest, DicomSeries series) {
        // Returns -1 when the series has no images.
        double bestDistance = Double.MAX_VALUE;
        int nearestIndex = -1;
        // Iterate through all images in series and project test point into the
        // image's plane
        for (DicomImage currentImage : series) {
            double[] testedPoint = new double[] { pointToTest.x, pointToTest.y,
                    pointToTest.z };

            ImagePlane imagePlane = currentImage.getImagePlane();
            // An image without a plane keeps the unprojected point, so its distance is 0 and it
            // wins unless an earlier image also had distance 0.
            if (imagePlane != null) {
                testedPoint = imagePlane
                        .getProjectionInWorldCoordinates(testedPoint);
            }
            // Euclidean distance between the point and its projection, that is, the point's
            // distance from the image's plane.
            double distance = Math.sqrt((testedPoint[0] - pointToTest.x)
                    * (testedPoint[0] - pointToTest.x)
                    + (testedPoint[1] - pointToTest.y)
                    * (testedPoint[1] - pointToTest.y)
                    + (testedPoint[2] - pointToTest.z)
                    * (testedPoint[2] - pointToTest.z));
            // The strict comparison keeps the first image on ties, and indexOf yields the first
            // position holding that image.
            if (distance < bestDistance) {
                bestDistance = distance;
                nearestIndex = series.indexOf(currentImage);
            }
        }

        return nearestIndex;
    }
    
    public static GraphicAnnotation findGraphicObjectGroup(
            GraphicAnnotationContainer psContainer, QuaderGraphicObject theQuaderGO) {
        // Scans annotations in container order and their overlays in overlay order. Returns the
        // first annotation holding a quader object with the same orientation as the given one, or
        // null if none matches, which includes an empty container.
        int count = psContainer.itemCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                GraphicAnnotation gog = psContainer.getItem(i);
                if (gog != null && gog.getOverlayCount() > 0) {
                    int overlayCount = gog.getOverlayCount();
                    for (int j = 0; j < overlayCount; j++) {
                        GraphicObject go = gog.getOverlay(j);
                        if (go != null && go instanceof QuaderGraphicObject) {
                            if (((QuaderGraphicObject) go).getOrientation() == 
                                theQuaderGO.getOrientation()) { 
                                return gog;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Any exception, including a ClassCastException when the pixel data is not PixelData3dShort,
     * is reported as -1, the same as an absent or unloaded image.
     */
    public static int getCurrentSliceIndex(DicomImage image) {
        try {
            if (image == null || !image.isLoaded()) {
                return -1;
            }
            // Reads the current slice from the pixel data's slice state, so it reflects the
            // volume's own scroll position.
            PixelData3dShort pd = (PixelData3dShort) image.getImageState().getPixelHolder()
                    .getPixelData();
            return pd.getSettings().getSliceState().getCurrentIndex();
        } catch (Exception e) {
            return -1;
        }
    }
    
    /**
     * Returns true only for curved editor
     * @param vp the viewport to check
     * @return true if the viewport's render target is a CurvedMprView
     */
    public static boolean isCurvedEditorActive(ImageViewport vp) {
        return vp != null
                && vp.getRenderTarget() != null
                && vp.getRenderTarget() instanceof CurvedMprView;
    }    
    
    /**
     * Returns true if the viewport's image has an orientation set.
     * @param vp the viewport to check
     * @return true if the editor is active
     */
    public static boolean isEditingActive(final ImageViewport vp) {
        final boolean value = vp != null
                && vp.getImage() != null
                && vp.getImage().isOrientationSet();
        return value;
    }
    
    public static boolean isInactive(final ImageViewport imageViewport) {
        // The checks run in this order so that getImage() is reached only after hasImage() is
        // true. A viewport also counts as inactive when its image is flagged inactive or its model
        // is in slice or volume rendering.
        return imageViewport == null || !imageViewport.hasImage()
                || imageViewport.getImage().inactive
                || imageViewport.getModel().isSliceOrVolumeRendering();
    }
    
    public static Vector<DoubleCoordList> buildMarkerList(QuaderGraphicObject theGo, int count, int activeIndex) {
        // Builds a new vector, so the replacement or padding below does not touch the quader
        // object's own item vector.
        final Vector<DoubleCoordList> points = theGo.getItems();        
        final Vector<DoubleCoordList> list = new Vector<DoubleCoordList>();
        // count is halved, so a count of 6 pads the list to at most three entries.
        int limit = count/2;
        
        for (DoubleCoordList point : points) {
            list.add(point);
        }
        // For a valid active index, that slot gets a fresh two-value list and no padding is done;
        // otherwise the list is padded with fresh lists up to count/2. Example: two items with
        // count 6 and activeIndex -1 give three entries, the last one new; with activeIndex 1 they
        // give two entries, the second one new.
        if (activeIndex < points.size() && activeIndex >= 0) {
            list.setElementAt(new DoubleCoordList(2), activeIndex);
        } else {
            while (list.size() < limit) {
                list.add(new DoubleCoordList(2));
            }
        }
                
        return list;
    }

    public static double[] setCoordinate(int orientation, Point3d point, double[] start) {
        // Copies one coordinate of point into start, which is changed in place and also returned.
        // Orientation 6 sets index 0 from x, 5 sets index 1 from y, and 7 sets index 2 from z; any
        // other value leaves start unchanged.
        if (orientation == 6) {
            start[0] = point.x;
        } else if (orientation == 5) {
            start[1] = point.y;
        } else if (orientation == 7) {
            start[2] = point.z;
        }
        return start;
    }
    
    public static boolean isValidAxis(int orientation) {
        // Accepts only orientations 0 to 3 inclusive.
        return orientation >= 0 && orientation < 4;
    }
    
}
