package com.fenvonor.jiveX.viewer.components.imageviewer.layout.split;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.LayoutScreenFitter;
import com.fenvonor.jiveX.viewer.model.layouts.ConfigurationLayout;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutCell;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Dimension;
import java.util.List;

/**
 * Base for split layouts; minRatio holds the smallest cell size as whole percentages of the
 * viewer.
 */
public abstract class SplitLayout extends LayoutScreenFitter {
    public static final int MIN_PERCENT = 10;
    protected ImageViewerPanel viewer;

    protected int depth;

    protected Dimension minimumSize;
    protected Dimension minRatio;

    public SplitLayout(ImageViewerPanel viewer) {
        super(viewer);
        this.viewer = viewer;

        depth = this.viewer.getSeriesModel().getSliderDefault();

        minimumSize = this.viewer.getActiveThumbnail().getMinimumSize();
        // Example: a minimum width of 150 in a 1000-wide viewer gives 15; 50 gives 5, which is
        // raised to MIN_PERCENT.
        int widthPercent = (int) Math.ceil((minimumSize.getWidth() * 100) / viewer.getBounds().getWidth());
        // With a zero viewer height, a nonzero minimum gives Infinity, which casts to
        // Integer.MAX_VALUE, so every height division counts as too small.
        int heightPercent = (int) Math.ceil((minimumSize.getHeight() * 100) / viewer.getBounds().getHeight());
        widthPercent = Math.max(widthPercent, MIN_PERCENT);
        heightPercent = Math.max(heightPercent, MIN_PERCENT);

        minRatio = new Dimension(widthPercent, heightPercent);
    }

    @Override
    protected Layout copyLayout(Layout layout) {
        // Base ratios are set aside while the XML is taken, so the copy gets the shown ratios and
        // the layout passed in keeps its base ratios.
        float[] weights = zeroWeights(layout);
        Layout configurationLayout = new ConfigurationLayout(layout.createXML());
        restoreWeights(layout, weights);
        copyLayoutSettings(layout, configurationLayout);
        return configurationLayout;
    }

    /**
     * Copy basic settings that are used for all layouts
     */
    protected void copyLayoutSettings(Layout original, Layout copy) {
       // The copy is always unlocked; autofit follows the toolbar action's selection and is off
       // when the action is missing.
       copy.setLocked(false);
       copy.setHighlighted(original.isHighlighted());
        BaseAction action = ResourceManager.getRegistry(ResourcePath.VB_VIEWER_LAYOUT).getAction("CMD_LAYOUT_SERIES_AUTOFIT");
        copy.setAutoFitMonitor((action != null) && action.isSelected3());
    }

    /**
     * Set the base ratio of every top-level cell to zero and return the former ones
     */
    protected float[] zeroWeights(final Layout layout) {
        List<LayoutCell> cells = layout.getCells();
        float[] weights = new float[cells.size()];
        for (int i = 0; i < cells.size(); i++) {
            LayoutCell cell = cells.get(i);
            weights[i] = cell.getBaseRatio();
            cell.setBaseRatio(0);
        }
        return weights;
    }

    /**
     * Set the base ratios returned by zeroWeights back on the top-level cells
     */
    protected void restoreWeights(final Layout layout, final float[] weights) {
        List<LayoutCell> cells = layout.getCells();
        for (int i = 0; i < weights.length; i++) {
            cells.get(i).setBaseRatio(weights[i]);
        }
    }

    @Override
    protected boolean isAutofitApplicable(final Layout layout) {
        return true;
    }
}
