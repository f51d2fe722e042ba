/*
 * Wraps one DicomInformation together with a frame index and answers frame-level questions by
 * reading from that object; getFrameIdentifier passes its SOP instance UID and the index to
 * UIDSplitCombine, so the identifier depends on both.
 */
package com.fenvonor.dicomTk.model;

import com.fenvonor.tools.util.UIDSplitCombine;

/**
 * occupied with helper methods (such as {@link #getFrameIdentifier()})
 * to avoid repeatedly and commonly used code
 */
public class DicomInformationFrame {

    private final DicomInformation dicomInformation;
    /**
     * Stored as given, with no range check against the number of frames the instance holds.
     */
    private final int frameIndex;

    public DicomInformationFrame(DicomInformation dicomInformation, int frameIndex) {
        this.dicomInformation = dicomInformation;
        this.frameIndex = frameIndex;
    }

    public DicomInformation getDicomInformation() {
        return dicomInformation;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public String getFrameIdentifier() {
        return UIDSplitCombine.getCombinedUID(dicomInformation.getSopInstanceUID(), frameIndex);
    }

    public boolean isPartOfMultiframe() {
        return dicomInformation.isMultiFrame;
    }

    public String getSopInstanceUID() {
        return dicomInformation.getSopInstanceUID();
    }

    public String getSeriesInstanceUID() {
        return dicomInformation.seriesUID;
    }

}
