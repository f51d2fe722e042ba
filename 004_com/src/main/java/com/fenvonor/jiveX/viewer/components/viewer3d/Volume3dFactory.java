/*
 * Builds a Volume3d from an ImageCollection. The first image's pixel data decides between short
 * and byte pixels, and the collection's geometry sets size, position, orientation and rotation.
 * Each slice's image state is then copied in by index, and a bounding box spanning the first and
 * last images is attached at the end. An unrecognised pixel type yields null rather than an
 * exception, while a missing series ID or collection throws IllegalArgumentException.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.dicomTk.imageplane.PatientOrientationUtilities;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.imaging.pixel.BytePixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.ShortPixelData;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.ImageCollectionValidity;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRBoundingBox;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class Volume3dFactory implements HangingProtocolConstants {
    private static Logger logger = LoggerFactory.getInstance("jx.vb.viewer3d.setup.volumesetup");

    public Volume3dFactory() {
        logger.debug("Volume3dFactory::Volume3dFactory() : creating Volume3dFactory");
    }
    
    /**
     * Builds a volume from the images of the given collection.
     * 
     * @param stack
     * @param seriesId
     * @return a newly constructed volume, or null if the pixel data type is not supported
     */
    public Volume3d makeVolumeFromImageCollection2(
            final ImageCollection stack,
            final String seriesId)
            throws IllegalArgumentException {
        if (seriesId == null || seriesId.length() == 0) {
            throw new IllegalArgumentException(
                    "Volume3dFactory::makeVolumeFromImageCollection() : no series ID");
        }

        if (stack == null) {
            throw new IllegalArgumentException(
                    "Volume3dFactory::makeVolumeFromImageCollection() : no image collection");
        }

        logger.debug("Volume3dFactory::makeVolumeFromImageCollection() : creating volume for series ID "
                     + seriesId + " from image collection");

        Volume3d volume = new Volume3d(seriesId);

        // detectDataType returns 64 for short data, 128 for byte data and 0 otherwise, so the
        // pixel type is set here before the copy loop, which switches on the same codes.
        switch (detectDataType(stack)) {
        case 64: // short pixel data
            volume.setShortPixelType();
            break;
        case 128: // byte pixel data
            volume.setBytePixelType();
            break;
        default:
            return null;
        }

        // The raw extent from calculateVolumeSize is passed through calculateShearRange together
        // with the volume, and the three resulting entries go to setSize2 in order.
        int[] size = ImageCollectionValidity.calculateShearRange(stack, volume,
                ImageCollectionValidity.calculateVolumeSize(stack));
        volume.setSize2(size[0], size[1], size[2]);

        volume.setImagePosition3(new Direction(
            stack.getFirst().getImagePlane().getAnchor()));

        logger.debug("Volume3dFactory::makeVolumeFromImageCollection() : computing volume orientation");
        Vector3d[] vectors = PatientOrientationUtilities.getAxisVectors(stack);
        Vector3d normal = ImageCollectionValidity.calculateVolumeOrientationDepth(stack);

        volume.setVolumeOrientation2(vectors[0], vectors[1], normal);

        volume.setRotation(stack.getFirst().getImagePlane().getOrientationMatrix());

        // Slice i is read from image i of the collection, so the collection must hold at least
        // getDepth() images; an INT pixel type throws, and any unlisted type is skipped.
        for (int i = 0; i < volume.getDepth(); i++) {
            ImageState imageState = stack.getImage(i).getImageState();

            switch (volume.getPixelDataType()) {
            case 128: // byte pixel data
                volume.setByteImage2(i, imageState);
                break;
            case 64: // short pixel data
                volume.setShortImage2(i, imageState);
                break;
            case 192: // int pixel data
                throw new IllegalArgumentException(
                        "Volume3dFactory::makeVolumeFromImageCollection() : unsupported datatype INT");
            default:
            }
        }

        logger.debug("Volume3dFactory::makeVolumeFromImageCollection() : finished");

        // The box is computed from the collection alone, not from the volume's size.
        volume.setBoundingBox(computeBoundingBox(stack));

        return volume;
    }

    private MPRBoundingBox computeBoundingBox(final ImageCollection stack) {
        DicomImage current1 = stack.getFirst();
        DicomImage current2 = stack.getLast();

        ImagePlane axesFirst = current1.getImagePlane();
        ImagePlane axesLast = current2.getImagePlane();

        // The two planes are ordered by anchor z, so axesFirst ends up with the lower z; when the
        // z values are equal, no swap happens.
        if (axesLast.getAnchor()[2] < axesFirst.getAnchor()[2]) {
            axesFirst = current2.getImagePlane();
            axesLast = current1.getImagePlane();
        }

        // The far corner is the upper plane's anchor plus its row direction scaled by width and
        // its column direction scaled by height: anchor (0, 0, 10), row (1, 0, 0), column (0, 1,
        // 0) and width and height 256 give c = (256, 256, 10).
        Vector3d x = new Vector3d(axesLast.getRowOrient());
        Vector3d y = new Vector3d(axesLast.getColOrient());

        x.scale(axesLast.getWidth());
        y.scale(axesLast.getHeight());

        Point3d a = new Point3d(axesLast.getAnchor());
        Point3d b = new Point3d(a);
        b.add(x);

        Point3d c = new Point3d(b);
        c.add(y);

        Point3d d = new Point3d(axesFirst.getAnchor());

        Point3d z = new Point3d(c);

        // The box runs from the lower plane's anchor d to that corner, in the example from (0, 0,
        // 0) to (256, 256, 10); a and b are only steps toward c.
        return new MPRBoundingBox(d, z);
    }

    private static int detectDataType(final ImageCollection imageCollection)
            throws IllegalArgumentException {
        // a missing link in the chain leaves the data type unknown
        try {
            DicomImage firstImage = imageCollection.getFirst();
            ImageState imageState = firstImage.getImageState();
            PixelData data = imageState.getPixelData().getPixelDataObject();

            // Short is tested first; anything that is neither short nor byte, including a null
            // data object, gives 0.
            return (data instanceof ShortPixelData)
                    ? 64
                    : (data instanceof BytePixelData) ? 128
                    : 0;
        } catch (NullPointerException npe) {
            // Any NullPointerException in the chain maps to the unknown type 0, which makes the
            // caller return null instead of a volume.
            return 0;
        }
    }
}
