/*
 * Records the study and series UIDs of an image, plus optionally its instance and reference UIDs,
 * together with a few rendering flags, so the image can later be rebuilt as a lightweight Image.
 * The Image-based constructor reads those flags in a fixed priority order, and createImage turns
 * them back into an Image with a new Series and Study attached. Volume level, width and
 * transfer-function name are copied in, but createImage does not put them back on the image it
 * builds.
 */
package com.fenvonor.jiveX.viewer.model.capture;

import com.fenvonor.dicomTk.model.Image;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.general.data.UIDTriple;
import com.fenvonor.jiveX.viewer.components.viewer3d.VolumeRenderState;
import com.fenvonor.jiveX.viewer.components.viewer3d.utility.MPRUtilities;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;
import com.fenvonor.jiveX.viewer.mpr.view.CurveMode;

/**
 * Holds some image attribute values.
 */
public class ImageSnapshot extends UIDTriple {
    /** UID of the reference image */
    public String referenceUID = null;

	public String description = null;       // series/descriptive title

	private boolean annotated = false;
	private boolean volumeRendered = false;
	private boolean stretched = false;

	/**
	 * Stays -1, like the width, unless the source image was volume rendered.
	 */
	private int volumeLevel = -1;
	private int volumeWidth = -1;
	private String volumeTransferFunction = null;

    /** the position in the display sequence (series number) */
    public int displayIndex = -1;
    public int frameIndex = -1;

    public ImageSnapshot(String sid, String description, String referenceUID) {
        super(sid, description, referenceUID);
	    this.referenceUID = referenceUID;
	    this.description = description;
    }

    public ImageSnapshot(String sid, String description) {
        super(sid, description);
        this.description = description;
    }

    public ImageSnapshot(Image image, boolean addFileName) {
        this(image.studyInstanceUID, image.seriesInstanceUID);
        originJiveXServer = image.originJiveXServer;
     
	    // Replaces the description set by the chained constructor with the image's own
	    // description.
	    description = image.getDescription();
	    displayIndex = image.series.getNumber();

	    // At most one flag is set, in this order: an annotated, volume-rendered image records only
	    // volumeRendered, and annotated stays false.
	    if (image.isVolumeRendered()) {
            volumeRendered = true;
			VolumeRenderState volumeRenderState =
			        MPRUtilities.getVolumeRenderState(image);
			volumeTransferFunction =
					volumeRenderState.getTransferFunction().getName();
			volumeLevel = volumeRenderState.getVolumeLevel();
			volumeWidth = volumeRenderState.getVolumeWidth();
        } else if (image.annotated) {
			annotated = true;
		} else if (image instanceof CurvedMprImage) {
			stretched = true;
		}

	    // Without addFileName, the snapshot identifies only the study and series, and referenceUID
	    // stays null.
	    if (addFileName) {
		    sopInstanceUID = image.getSopInstanceUID();
		    referenceUID = image.getReferenceUID();
	    }
    }

    /**
     * Creates a dummy image from the values of this snapshot.
     */
    public Image createImage() {
    	Image image;
        // The stretched flag picks the curved MPR class, so that branch survives a round trip
        // through the snapshot.
        if (stretched) {
        	image = new CurvedMprImage(CurveMode.STRETCHED);
        } else {
			image = new Image();
        }

	    image.originJiveXServer = originJiveXServer;
	    image.studyInstanceUID = studyInstanceUID;
        image.seriesInstanceUID = seriesInstanceUID;
        image.setSopInstanceUID(sopInstanceUID);

        image.annotated = annotated;
        image.setVolumeRendered(volumeRendered);
		image.modality = "??";
	    image.setDescription(description);
	    image.setReferenceUID(referenceUID);

	    // A new Study is built from the UID alone, so the rebuilt image shares no series or study
	    // object with the source; its series number comes from displayIndex, which is -1 if never
	    // set.
	    Series series =
			    new Series(
			    new Study(image.studyInstanceUID), seriesInstanceUID);

	    series.setNumber(displayIndex);
	    series.setDescription("??");
		image.series = series;

        return image;
    }

    public boolean isAnnotated() {
        return annotated;
    }

    public void setAnnotated(boolean value) {
        annotated = value;
    }

    public boolean isVolumeRendered() {
        return volumeRendered;
    }

    public void setVolumeRendered(boolean value) {
        volumeRendered = value;
    }

    public boolean isStretched() {
        return stretched;
    }

	public void setStretched(boolean value) {
		stretched = value;
	}

	public int getVolumeLevel() {
		return volumeLevel;
	}

	public void setVolumeLevel(int value) {
		volumeLevel = value;
	}

	public int getVolumeWidth() {
		return volumeWidth;
	}

	public void setVolumeWidth(int value) {
		volumeWidth = value;
	}

	public String getVolumeTransferFunction() {
		return volumeTransferFunction;
	}

	public void setVolumeTransferFunction(String value) {
		this.volumeTransferFunction = value;
	}
}
