/*
 * Supplies cutline geometry for an OCT image. The image plane is always reported as present, and
 * the angle to any other plane is fixed at 90 degrees. getCutline takes the other image's current
 * frame and reads that frame's four reference coordinates from the other image's per-frame
 * functional group item, through getOCTReferenceCoords and getReferenceCoordsFromPerFrameGroup. It
 * then scales the coordinates by this image's pixel spacing. Missing coordinates give a line whose
 * ends are NaN rather than an exception, and getCutlineIndexString reports this image's own
 * current frame counted from 1.
 */
package com.fenvonor.dicomTk.model;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceItem;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.imageplane.ImagePlane;
import com.fenvonor.dicomTk.model.imagestate.ImageStateModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.geom.Line2D;

public class OCTInformation extends DicomInformation {

    private static final Logger LOGGER = LoggerFactory.getInstance("jx.dicomTk.OCTInformation");
    private static final int ANGLE_PERPENDICULAR = 90;

    public OCTInformation(ImageStateModel imageStateModel) {
        super(imageStateModel);
    }

    @Override
    public boolean hasImagePlane() {
        return true;
    }

    /**
     * Uses the frame number directly as the item index in the per-frame sequence. A missing
     * sequence, frame item or coordinate element leaves the line at NaN.
     */
    protected Line2D.Double getOCTReferenceCoords(DicomObject dicomObject,
            int frame) throws NoValidValueIndexException {
        // Starts from NaN so absent data stays detectable. Example: stored values 10, 20, 30 and
        // 40 become the line from (20, 10) to (40, 30).
        double[] c = new double[] { Double.NaN, Double.NaN, Double.NaN,
                Double.NaN };

        ValueRepSQ perFrameFunctionalGroupsSeq = dicomObject
                .getSequence(BaseDicomTagNames.TAG_perFrameFunctionalGroupsSequence);

        if (perFrameFunctionalGroupsSeq != null) {
            SequenceItem perFrameFunctionalGroupsItem = perFrameFunctionalGroupsSeq
                    .getSequenceItemAt(frame);

            if (perFrameFunctionalGroupsItem != null) {
                getReferenceCoordsFromPerFrameGroup(c,
                        perFrameFunctionalGroupsItem);
            }
        }

        // stored as y1,x1,y2,x2
        return new Line2D.Double(c[1], c[0], c[3], c[2]);
    }

    /**
     * Fills c in place from the first item of the frame location sequence, and only when the
     * element holds exactly four values. Otherwise c keeps its NaN values and a warning is logged.
     */
    protected void getReferenceCoordsFromPerFrameGroup(double[] c,
            SequenceItem perFrameFunctionalGroupsItem)
            throws NoValidValueIndexException {
        DicomElement opthalmicFrameLocationDicomElement = perFrameFunctionalGroupsItem
                .getDicomElementList().getDicomElement(
                        BaseDicomTagNames.TAG_ophthalmicFrameLocationSequence);
        if (opthalmicFrameLocationDicomElement == null) {
            return;
        }

        DicomElementList opthalmicFrameLocationSeq = opthalmicFrameLocationDicomElement
                .getValueAsSequence(0);

        DicomElement referenceCoordinatesDicomElement = opthalmicFrameLocationSeq
                .getDicomElement(new DicomTag(0x220032));

        if ((referenceCoordinatesDicomElement != null)
                && (referenceCoordinatesDicomElement.getElementValues().length == 4)) {
            for (int i = 0; i < c.length; i++) {
                c[i] = referenceCoordinatesDicomElement.getValueAsDouble(i);
            }
        } else {
            LOGGER.warn("No valid reference coordinates found for OCT cutlines");
        }
    }

    @Override
    public Line2D.Double getCutline(DicomInformation otherImage,
            boolean useOldCutlineStyle) {
        // The frame index and the coordinates come from the other image, while the spacing used
        // below comes from this image.
        int currentFrame = otherImage.getCurrentImageStateModel()
                .getPixelDataState().getCurrentFrame();
        try {
            Line2D.Double l = getOCTReferenceCoords(otherImage.getDicomObject(),
                    currentFrame);

            double spx = getCurrentImageStateModel().getPixelDataState()
                    .getPixelSpacingX();
            double spy = getCurrentImageStateModel().getPixelDataState()
                    .getPixelSpacingY();

            // x is scaled by the X spacing and y by the Y spacing; for example x 100 with an X
            // spacing of 0.2 gives 20.
            double x1 = l.getX1() * spx;
            double x2 = l.getX2() * spx;
            double y1 = l.getY1() * spy;
            double y2 = l.getY2() * spy;

            l.setLine(x1, y1, x2, y2);

            return l;
        } catch (NoValidValueIndexException nvve) {
            LOGGER.warn("No valid reference coordinates found for frame "
                    + currentFrame + " of corresponding image "
                    + otherImage.getSopInstanceUID());
            LOGGER.debug(nvve);
            Line2D.Double dsObjectBounds = new Line2D.Double(Double.NaN,
                    Double.NaN, Double.NaN, Double.NaN);
            return dsObjectBounds;
        }
    }

    @Override
    public double getAngleBetweenThisAndOtherImagePlane(
            ImagePlane otherImagePlane) {
        // Returned for every plane, without looking at otherImagePlane.
        return ANGLE_PERPENDICULAR;
    }

    @Override
    public String getCutlineIndexString() {
        int currentFrame = getCurrentImageStateModel().getPixelDataState()
                .getCurrentFrame();
        // Turns the frame into a count from 1, so frame 0 is shown as "1".
        currentFrame++;
        return Integer.toString(currentFrame);
    }

}
