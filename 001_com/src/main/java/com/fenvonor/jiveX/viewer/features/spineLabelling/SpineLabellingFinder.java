package com.fenvonor.jiveX.viewer.features.spineLabelling;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

/**
 * Finds the series of a study that share a frame of reference and contain images
 * without calibrated units.
 */
public class SpineLabellingFinder
{
    private static final Logger LOG = LoggerFactory.getInstance("jx.viewer.features.spineLabelling");

    /**
     * Finds all series of the given study with the given frame of reference that contain
     * at least one image without calibrated units.
     * @param frameOfReferenceId frame of reference UID the series must have
     * @param study study containing all series that are checked
     * @return list of the matching series, empty if an argument is null
     */
    public List<Series> findLabelings(String frameOfReferenceId, Study study)
    {
        // Either null argument yields an empty, unmodifiable list instead of a search.
        if (frameOfReferenceId == null)
        {
            LOG.debug("Labelings could not be created for additional series that are not " +
                    "+currently hanging, because frame of reference id is null");
            return Collections.emptyList();
        }
        if (study == null)
        {
            LOG.debug("Labelings could not be created for additional series that are not " +
                    "+currently hanging, because Study ID is not present for series that labeling " +
                    "+was created on");
            return Collections.emptyList();
        }

        List<Series> result = new ArrayList<>();
        // Series whose frame of reference UID is null never match, since the given ID is the
        // receiver of equals.
        study.getAllSeries().stream()
                .filter(Objects::nonNull)
                .filter(series -> series.size() > 0 && frameOfReferenceId.equals(series.first().getFrameOfReferenceUID()))
                .filter(series -> !isAllSpinesValid(series))
                .collect(Collectors.toCollection(() -> result));
        return result;
    }

    /**
     * True only when every image reports calibrated units. A series with no images also counts as
     * valid, because noneMatch on an empty stream is true. Such a series is therefore never
     * returned.
     */
    private boolean isAllSpinesValid(Series series)
    {
        if (series != null)
        {
            return StreamSupport.stream(series.spliterator(), false)
                    .noneMatch(image -> !image.getOriginalImageStateModel().getDicomImage().isCalibrated());
        }
        // Unreachable from findLabelings, which drops null series first.
        return false;
    }
}
