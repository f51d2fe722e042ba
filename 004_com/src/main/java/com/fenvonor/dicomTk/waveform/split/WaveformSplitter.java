/*
 * Splits a waveform image into several rendered images, following the channel state's split mode
 * and whether that channel is enabled. Each segment reloads data into the one shared
 * WaveformBlock, sets the panel count and calls createSegment, so loading must come before each
 * render. createSegment renders the presentation as it stands and wraps the result in a new
 * ImageState. The passed-in presentation is modified along the way: its labels, panel count, block
 * type and, in one case, channel visibility.
 */
package com.fenvonor.dicomTk.waveform.split;

import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.SopClassUidNotSupportedException;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.waveform.Waveform;
import com.fenvonor.dicomTk.waveform.model.ChannelState;
import com.fenvonor.dicomTk.waveform.model.PanelPresentation;
import com.fenvonor.dicomTk.waveform.model.SampleStatistics;
import com.fenvonor.dicomTk.waveform.model.WaveformBlock;
import com.fenvonor.dicomTk.waveform.render.WaveformRenderer2;
import com.fenvonor.dicomTk.waveform.resources.WaveformResourceKeys;

public class WaveformSplitter implements Waveform, WaveformResourceKeys {
    /**
     * Matched against the split mode from the channel state's spacing; any other value yields a
     * single segment.
     */
    private static final int SPLIT_MODE_25 = 25;
    private static final int SPLIT_MODE_50 = 50;


    public static ImageCollection split(ImageState imageState) throws InvalidDataException, SopClassUidNotSupportedException {
        PanelPresentation p = imageState.getWaveform();
        WaveformBlock info = p.getInfo().getCurrentBlock();

        // The channel state is found by the current block's range and cast to ChannelState.
        ChannelState cs = (ChannelState) p.getLayers().getChannelMap().get(info.getRange());
        SampleStatistics timing = info.getTiming();
        boolean channelEnabled = cs.isEnabled();

        ImageCollection images = new ImageCollection();
        DicomImage image = null;

        int count = 0;
        int index = 0;
        int i = 0;
        int k = 0;
        long offset = 0;
        int mode = cs.getSpacing().getSplitMode();

        // Switched off before any segment is rendered, so no segment shows labels.
        p.setShowLabels(false);
        // Captured once before any reload, and the same clone is passed to every loadTimedRange
        // call.
        SampleStatistics clonedTiming = (SampleStatistics) timing.clone();

        if (channelEnabled) {
            if (mode == SPLIT_MODE_50) {
                // create 2 images, each with half of the recording
                cs.setVisible(false);
                count = 2;
                p.getLayout().setPanelCount(count);
                // Both the type and the duration are halved: 5000 and 10000 become 2500 and 5000.
                int newCount = info.getType() / 2;
                long newDuration = info.getDuration() / 2;
                // prepare oddPanel and oddRecording counters
                int oddRecording = 0;
                int oddPanel = 0;
                // At i 0 both counters are 0, so the offsets are 0 and 0. At i 1 both are 1, so
                // the second half starts newCount samples and newDuration in.
                for (i = 0; i < count; i++) {
                    oddPanel = ((i + 1) % 2 == 0) ? oddPanel + 1 : 0;
                    if (i > 0 && oddRecording == 0) {
                        oddRecording = 1;
                    }
                    // newCount was read before the loop, so setting the type here does not halve
                    // it again.
                    info.setType(newCount);
                    info.loadTimedRange(p.getData(), newCount, info.getCount(),
                            oddRecording * newCount, clonedTiming, newDuration,
                            newDuration * oddPanel);
                    images.addSorted(createSegment(imageState, p, i));
                }
                return images;
            }
            // An enabled channel in any other mode gives one segment with index 1.
            images.addSorted(createSegment(imageState, p, 1));
            return images;

        } else if (mode == SPLIT_MODE_25) {
            // create 2 images, each with recording/panel 1/2 high
            count = 2;
            p.getLayout().setPanelCount(count);
            int newCount = info.getType() / count;
            // The offsets are i * newCount, so with newCount 2500 the segments start at 0 and
            // 2500.
            for (i = 0; i < count; i++) {
                info.setType(newCount);
                info.loadWithStride(p.getData(), newCount, info.getCount(), i * newCount);
                images.addSorted(createSegment(imageState, p, i));
            }

        } else if (mode == SPLIT_MODE_50) {
            // create 4 images, each with recording 1/4 high, panels overlaid in
            // pairs
            count = 4;
            p.getLayout().setPanelCount(count);
            int newCount = info.getType() / 2;
            long newDuration = info.getDuration() / 2;
            // prepare oddPanel and oddRecording counters
            int oddRecording = 0;
            int oddPanel = 0;
            // The pairs come out as (sample offset, time offset): (0, 0), (0, D), (N, 0), (N, D),
            // where N is newCount and D is newDuration.
            for (i = 0; i < count; i++) {
                oddPanel = ((i + 1) % 2 == 0) ? oddPanel + 1 : 0;
                if (i > 1 && oddRecording == 0) {
                    oddRecording = 1;
                }
                info.setType(newCount);
                info.loadTimedRange(p.getData(), newCount, info.getCount(),
                        oddRecording * newCount, clonedTiming, newDuration,
                        newDuration * oddPanel);
                images.addSorted(createSegment(imageState, p, i));
            }


        } else {
            images.addSorted(createSegment(imageState, p, 1));
        }
        return images;
    }

    /**
     * Renders the presentation as it is at call time and appends "." plus index to the image name;
     * the same index is stored on the image.
     */
    private static DicomImage createSegment(ImageState imageState, PanelPresentation p, int index) throws OutOfMemoryError {
        ImageState snippetState = new ImageState(WaveformRenderer2.renderToDocument(imageState, p, true,
                true));
        DicomImage image = snippetState.getImage().getDicomImage();
        image.setImageState(snippetState);
        image.setName(image.getName() + "." + index);
        image.index = index;
        return image;
    }

}
