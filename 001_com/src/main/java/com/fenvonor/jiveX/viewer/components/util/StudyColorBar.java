/*
 * Paints a vertical stack of colored bands, one for each distinct study referenced by the
 * reference images of the set Capture's view state. Each band is labelled with that study's
 * 1-based position in the thumbnail tree. The constructor takes the study lookup, color scheme and
 * thumbnail tree from the viewer. setStudies must be called before the first paint, since
 * paintComponent reads the Capture without a check.
 */
package com.fenvonor.jiveX.viewer.components.util;

import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailColors;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailTreeUtils;
import com.fenvonor.jiveX.viewer.model.capture.Capture;
import com.fenvonor.jiveX.viewer.model.imagelist.FlavorCache;
import com.fenvonor.tools.text.TextRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.function.Consumer;

import javax.swing.JLabel;

/**
 * Color bar showing one colored band per study of the set studies,
 * labelled with the study number within the thumbnail tree
 */
public class StudyColorBar extends JLabel
{
    /**
     * Null until setStudies is called.
     */
    private transient Capture studies;
    private transient FlavorCache studyLookup;
    private transient ThumbnailColors colorScheme;
    private transient ThumbnailTreeModel seriesIndex;

    /**
     * CSTR
     */
    public StudyColorBar(ModelAccessor viewer)
    {
        this.studyLookup = viewer.getMainAccessor().getImageList().getFlavorCache();
        this.colorScheme = viewer.getWorkspaceModel().getSeriesTree();
        this.seriesIndex = viewer.getWorkspaceModel().getThumbnailTree();
    }

    /**
     * Set the studies to draw the colors from
     */
    protected void setStudies(Capture studies)
    {
        this.studies = studies;
    }
    
    /**
     * Render color bar
     */
    @Override
    public void paintComponent(Graphics g)
    {
        // The set drops duplicate UIDs, so several images from one study give only one band.
        HashSet uids = new HashSet();
        studies.getViewState().getReferenceImages().forEach(image -> uids.add(image.studyInstanceUID));
        // Only the tree's first patient is used to count the known studies.
        Patient patient = ThumbnailTreeUtils.getPatient(seriesIndex, 0);
        int seriesCount = ThumbnailTreeUtils.getStudyCount(seriesIndex, patient);

        // studies unknown to the thumbnail tree get indices behind the known ones
        ArrayList indices = new ArrayList();
        // A one-element array lets the lambda advance the counter. Studies not found in the tree
        // get indices from the known count upward: with 3 known studies, two unknown ones get 3
        // and 4.
        int[] additionalIndex = new int[] { seriesCount };
        uids.forEach((Consumer<String>) studyUID -> {
            int index = -1;
            Study study = studyLookup.getStudy(studyUID);
            if (study != null)
            {
                index = ThumbnailTreeUtils.getStudyIndex(seriesIndex, study);
            }

            if (index != -1)
            {
                indices.add(index);
            }
            else
            {
                indices.add(additionalIndex[0]++);
            }
        });

        // Sorting orders the bands by tree position, with unknown studies last.
        Collections.sort(indices);

        ArrayList labels = new ArrayList();
        indices.forEach((Consumer<Integer>) index -> {
            String text = "";
            // Known studies are labelled 1-based (index 0 shows "1"); unknown ones get an empty
            // label.
            if (index < seriesCount)
            {
                text += 1 + index;
            }
            labels.add(text);
        });

        Dimension size = getSize();
        // Nothing is painted when there are no studies, which also avoids dividing by zero below.
        if (indices.isEmpty())
        {
            return;
        }
        // Integer division: 100 px and 3 bands give 33 px each, leaving the last pixel row
        // unfilled. Each fill is one pixel taller than its band to close gaps.
        int height = size.height / indices.size();
        Integer[] indexArray = (Integer[])indices.toArray(new Integer[0]);
        for (int i=0; i<indexArray.length; ++i)
        {
            int y = i * height;
            // The band color is looked up by tree index, so an unknown study uses the color for
            // its index after the known ones.
            g.setColor(colorScheme.colorAt(indexArray[i]));
            g.fillRect(0, y, size.width, height + 1);
            // A black line separates each band from the one above it.
            if (i > 0)
            {
                g.setColor(Color.black);
                g.drawLine(0, y, size.width, y);
            }

            int strHeight = g.getFontMetrics().getHeight() / 2;
            int strWidth = g.getFontMetrics().stringWidth((String)labels.get(i));
            int x = (size.width - strWidth) / 2;
            // The label is centered horizontally; its vertical position is half the font height
            // below the band's middle.
            TextRenderer.drawTextWithOptions(g, Color.black, Color.white, (String)labels.get(i), x, strHeight + (height / 2) + y, true, true);
        }
    }
}
