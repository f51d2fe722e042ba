/*
 * Renders nodes of a ThumbnailTreeView by handing Patient, Study and Series values to five node
 * builders. A builder is picked by the value's type and, for a series, also by expansion state and
 * a display-model flag. Any other tree or value type gets a plain JLabel showing the value's
 * simple class name. The default constructor puts SeriesCell, NodeView, ImageCell, SingleImageCell
 * and ImageGridCell into the five slots in constructor order.
 */
package com.fenvonor.jiveX.viewer.components.tree.render;

import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.node.builder.PrimaryNodeBuilder;
import com.fenvonor.jiveX.viewer.components.tree.node.builder.QuaternaryNodeBuilder;
import com.fenvonor.jiveX.viewer.components.tree.node.builder.SecondaryNodeBuilder;
import com.fenvonor.jiveX.viewer.components.tree.node.builder.SeriesNodeBuilder;
import com.fenvonor.jiveX.viewer.components.tree.node.builder.TertiaryNodeBuilder;
import com.fenvonor.jiveX.viewer.components.tree.cell.paint.ImageCell;
import com.fenvonor.jiveX.viewer.components.tree.cell.paint.ImageGridCell;
import com.fenvonor.jiveX.viewer.components.tree.cell.paint.NodeView;
import com.fenvonor.jiveX.viewer.components.tree.cell.paint.SeriesCell;
import com.fenvonor.jiveX.viewer.components.tree.cell.paint.SingleImageCell;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailDisplayModel;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

public class NodeCellRenderer implements TreeCellRenderer {

    private SecondaryNodeBuilder rootRenderer;
    private SeriesNodeBuilder studyRenderer;
    private QuaternaryNodeBuilder plainRenderer;
    private TertiaryNodeBuilder selectedRenderer;
    private PrimaryNodeBuilder imageRenderer;

    public NodeCellRenderer() {
        this(new SeriesCell(), new NodeView(), new ImageCell(), new SingleImageCell(), new ImageGridCell());
    }

    /**
     * No argument is checked for null, so a null builder fails only when it is used or when
     * resetRenderers runs.
     */
    public NodeCellRenderer(SecondaryNodeBuilder rootRenderer, SeriesNodeBuilder studyRenderer, QuaternaryNodeBuilder plainRenderer,
            TertiaryNodeBuilder selectedRenderer, PrimaryNodeBuilder imageRenderer) {
        this.rootRenderer = rootRenderer;
        this.studyRenderer = studyRenderer;
        this.plainRenderer = plainRenderer;
        this.selectedRenderer = selectedRenderer;
        this.imageRenderer = imageRenderer;
    }

    /**
     * Called by JTree to render a node. Dispatches the value to the renderer matching its type.
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,
            int row, boolean hasFocus) {
        if (tree instanceof ThumbnailTreeView) {
            if (value instanceof Patient) {
                return renderRoot(tree, value);
            } else if (value instanceof Study) {
                return renderStudy(tree, value);
            } else if (value instanceof Series) {
                return renderInstance(tree, value, expanded);
            }
        }
        // The value must not be null here, or getClass throws a NullPointerException.
        return new JLabel(value.getClass().getSimpleName());
    }

    /**
     * Resets all five builders, so every one of them must be non-null.
     */
    public void resetRenderers() {
        this.rootRenderer.reset();
        this.studyRenderer.reset();
        this.plainRenderer.reset();
        this.selectedRenderer.reset();
        this.imageRenderer.reset();
    }

    private Component renderRoot(JTree tree, Object value) {
        return rootRenderer.buildNode((ThumbnailTreeView) tree, (Patient) value);
    }

    private Component renderStudy(JTree tree, Object value) {
        return studyRenderer.buildNode((ThumbnailTreeView) tree, (Study) value);
    }

    private Component renderInstance(JTree tree, Object value, boolean expanded) {
        // The display model comes from the tree's layout handler and is asked for the first
        // image's flag. getImage(0) is reached only for series that report multi-frame images,
        // because the && stops first.
        ThumbnailDisplayModel displayModel = ((ThumbnailTreeView) tree).getLayoutHandler();
        Series series = (Series) value;

        // multi-frame series whose first frame is not flagged in the display model
        boolean multiImage = series.hasMultiframeImages()
                && !displayModel.getFlag(series.getSeriesInstanceUID(), series.getImage(0));

        // if expanded and no such mismatch, return the image grid cell
        if (expanded && !multiImage) {
            // Cases traced: an expanded series that is flagged or not multi-frame goes to the
            // image grid builder. An expanded multi-frame series whose first-frame flag is false
            // goes to buildNode3 of the selected builder. A collapsed series always goes to the
            // plain builder, whatever its flag.
            return imageRenderer.buildNode2((ThumbnailTreeView) tree, (Series) value);
        } else if (expanded) {
            return selectedRenderer.buildNode3((ThumbnailTreeView) tree, (Series) value);
        } else {
            return plainRenderer.buildNode((ThumbnailTreeView) tree, (Series) value);
        }
    }
}
