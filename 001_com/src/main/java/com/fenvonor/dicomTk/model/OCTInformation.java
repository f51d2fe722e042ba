package com.fenvonor.dicomTk.model;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.DicomItem;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.geom.Line2D;
import com.fenvonor.dicomTk.imaging.DicomImage;

/**
 * OCT-specific extension of DicomImage. 
 */
public class OCTInformation extends DicomImage {
    
    private static final Logger LOG = 
        LoggerFactory.getInstance("jx.dicomTk.OCTInformation");
    /**
     * Returned for every plane, so OCT lines never depend on plane geometry.
     */
    private static final int ANGLE_DEGREES = 90;
    
    /**
     * Constructor. 
     */
    public OCTInformation(final ImageState imageState) { 
        super(imageState);
    }
    
    @Override
    public boolean isOct(){
        // Always true for this subclass.
        return true;
    }
    
    /**
     * Return a line of the crossing perspective in untransformed coordinates. 
     * The line will be the full width or height of the target image, depending
     * on the orientation of the perspective.
     * 
     * @param imageId
     *            the index of the item to be looked for
     *            in the per-frame functional groups sequence.
     *            
     */
    protected Line2D.Double getLineForFrame(final DicomObject aImage, 
            final int imageId) throws NoValidValueIndexException {
        
        // NaN defaults mean a missing sequence, item or coordinate element gives an all-NaN line
        // rather than one at the origin.
        final double[] coordinates = new double[] {Double.NaN, Double.NaN, 
                                                   Double.NaN, Double.NaN};
        final SequenceElement pffgs = 
            aImage.getSequence(BaseDicomTagNames.
                                TAG_perFrameFunctionalGroupsSequence);
        if (pffgs != null) {
            // imageId is used directly as the item index in the per-frame sequence.
            final DicomItem currentImageItem = pffgs.getItem(imageId);
            if (currentImageItem != null) {
                readCoordinates(coordinates, currentImageItem);
            }
        }
        // The first value of each pair becomes y and the second becomes x: [10, 20, 10, 300] gives
        // a line from (20, 10) to (300, 10).
        return new Line2D.Double(coordinates[1], coordinates[0], 
                                 coordinates[3], coordinates[2]);
    }

    /**
     * reads the relevant coordinates from the given DICOM item into the given
     * coordinates array. 
     */
    protected void readCoordinates(final double[] coordinates,
            final DicomItem imageItem) throws NoValidValueIndexException {

        // get the frame and coordinates of the referenced frame
        final DicomElement opfls = 
            imageItem.getElementList().getDicomElement(BaseDicomTagNames.
                TAG_ophthalmicFrameLocationSequence);
        if (opfls == null) {
            return;
        }
        // (0022,0032) Reference Coordinates
        final DicomElement referenceCoordinates = 
            opfls.getValueAsSequence(0).getDicomElement(new DicomTag(2228274L));
        // Without the element the array keeps its NaN values.
        if (referenceCoordinates != null) {
            for (int i = 0; i < coordinates.length; i++) {
                // Reads exactly four values, two points; a NoValidValueIndexException from here
                // reaches getLine, which logs it and returns an all-NaN line.
                coordinates[i] = referenceCoordinates.getValueAsDouble(i);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public Line2D.Double getLine(final DicomImage aImage,
            final boolean unconverted) {

        // getting the reference lines
        final int imageID = aImage.getImageState().getGeometry().getFrameIndex();
        // Coordinates come from the other image's DICOM object at that image's frame index, while
        // the scales used below are this image's own.
        try {
            final Line2D.Double referencedLine = 
                getLineForFrame(aImage.getDicomObject(), imageID);

            /*
             * Transform coordinates to scaled coordinate system (e.g. by pixel
             * spacing)
             */
            final double st = getImageState().getGeometry().getScaleX();
            final double si = getImageState().getGeometry().getScaleY();

            // Each axis is scaled on its own, e.g. x 40 with scaleX 0.5 gives 20, and y 40 with
            // scaleY 2 gives 80.
            final double x1 = referencedLine.getX1() * st;
            final double x2 = referencedLine.getX2() * st;
            final double y1 = referencedLine.getY1() * si;
            final double y2 = referencedLine.getY2() * si;

            // Reuses the line object from getLineForFrame instead of allocating a new one.
            referencedLine.setLine(x1, y1, x2, y2);

            return referencedLine;

        } catch (final NoValidValueIndexException exc) {
            LOG.warn("No valid reference coordinates found for frame "
                    + imageID + " of corresponding image " 
                    + aImage.getIdentifier());
            LOG.debug(exc);
            // An all-NaN line is what callers get when there are no usable reference coordinates.
            return new Line2D.Double(Double.NaN, Double.NaN, Double.NaN,
                    Double.NaN);
        }
        
    }

    /** {@inheritDoc} */
    @Override
    public double getAngle(final ImagePlane imagePlane) {
        // The same 90 degrees is returned whatever plane is passed.
        return ANGLE_DEGREES;
    }

    /** {@inheritDoc} */
    @Override
    public String getLabel() {
        // OCT Perspectives will always be numbered as framenumbers. 
        return Integer.toString(getImageState().getGeometry().getFrameIndex() + 1);
    }

}
