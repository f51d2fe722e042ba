/*
 * Builds and paints row-style tree nodes for studies, filling the AbstractCellRenderer hooks with
 * a NodeModel per panel. buildNode passes the study key as the panel label to buildPanel and then
 * clears the per-build fields. attachState casts the current panel's model to NodeModel. The
 * selection, refresh, style and paint hooks all read that field, so they need attachState to have
 * run first. renderValue hands the study to a RowLayoutBuilder, which writes the node model's
 * values.
 */
package com.fenvonor.jiveX.viewer.components.tree.format;

import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTree;
import com.fenvonor.jiveX.viewer.components.tree.node.NodePanel;
import com.fenvonor.jiveX.viewer.components.tree.node.model.NodeModel;
import com.fenvonor.jiveX.viewer.components.tree.node.render.SeriesRenderer;
import com.fenvonor.jiveX.viewer.components.tree.node.render.style.ThumbnailColors;
import com.fenvonor.jiveX.viewer.components.tree.node.render.style.ThumbnailFonts;
import com.fenvonor.jiveX.viewer.components.tree.node.render.style.ThumbnailSizes;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Iterator;

public class SeriesCellRenderer extends AbstractCellRenderer implements SeriesRenderer {
    /**
     * Set by attachState and cleared to null by reset and buildNode.
     */
    private NodeModel nodeModel = null;
    /**
     * The default constructor supplies a new RowLayoutBuilder, while subclasses can pass their
     * own. updateState dereferences it without a null check.
     */
    private RowLayoutBuilder builder = null;

    public SeriesCellRenderer() {
        builder = new RowLayoutBuilder();
    }

    /**
     * Creates renderer with customized builder.
     *
     * @param builder Thumbnail builder.
     */
    protected SeriesCellRenderer(RowLayoutBuilder builder) {
        this.builder = builder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initLayout() {
        super.initLayout();

        // These are initial values. applyStyle later replaces the indent and the height based on
        // the node's line count.
        layout.setPadding(10);
        layout.setSpacing(2);
        layout.setIndent(ThumbnailSizes.getIndent());
        layout.setHeight(2 * ThumbnailSizes.getLineHeight());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void filterChildren(ThumbnailTreeModel treeModel) {
        for (Iterator<String> itr = panelMap.iterator(); itr.hasNext(); ) {
            String label = itr.next();

            // Entries whose label the tree model has disabled are removed through the iterator, so
            // the map changes during the loop.
            if (!treeModel.isLabelEnabled(label)) {
                itr.remove();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset() {
        // Drops every cached panel along with the current-build fields.
        panelMap.clear();
        currentPanel = null;
        currentNode = null;
        nodeModel = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void createNode(String label) {
        // Every new panel gets a fresh NodeModel, which is what lets the cast in attachState
        // succeed for panels created here.
        currentPanel = new NodePanel(new NodeModel(), getPanelSettings());
        panelMap.put(label, currentPanel);
    }

    @Override
    public NodePanel buildNode(ThumbnailTree tree, Study study) {
        NodePanel result = buildPanel(tree, study, study.getStudyKey());
        // The per-build references are cleared after each build, so the next study does not start
        // from this study's panel or model.
        currentPanel = null;
        currentNode = null;
        nodeModel = null;
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void attachState() {
        super.attachState();
        // The cast needs the panel's model to be a NodeModel, as createNode provides.
        nodeModel = (NodeModel)currentPanel.getModel();
    }

    /**
     * Updates the node model from the study.
     *
     * @param tree Thumbnail tree.
     * @param study Study instance.
     */
    protected void updateState(ThumbnailTree tree, Study study) {
        builder.buildRowLayout(nodeModel, study, tree);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isSelected() {
        return nodeModel.isSelected();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void refreshState() {
        nodeModel.refresh();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void applyStyle() {
        style.reset();
        style.setBackground(nodeModel.backgroundColor().get());

        if (nodeModel.highlighted().get()) {
            style.setHighlight(ThumbnailColors.highlightColor());
        }

        if (nodeModel.bold().get()) {
            // Text is always bold, and the model's bold flag adds italic on top.
            textStyle.setStyle(Font.BOLD | Font.ITALIC);
        } else {
            textStyle.setStyle(Font.BOLD);
        }

        layout.setFontSize(nodeModel.fontSize().get());
        layout.setIndent(ThumbnailSizes.getIndent());
        if (nodeModel.subtitle().get() == null) {
            // For example, with 2 lines and a line height of 14 the height is 28. A subtitle adds
            // one more line, giving 42.
            layout.setHeight(nodeModel.lines().get().length * ThumbnailSizes.getLineHeight());
        } else {
            layout.setHeight((nodeModel.lines().get().length + 1) * ThumbnailSizes.getLineHeight());
        }
        // Recalculation follows the setters so the bounds reflect the new font size, indent and
        // height.
        layout.recalculate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateTooltip() {
        super.updateTooltip();
        currentPanel.setToolTipText(nodeModel.tooltip().get());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isEnabled() {
        // A node counts as enabled exactly when it is selected.
        return nodeModel.isSelected();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void paintIndex(Graphics2D g) {
        g.setFont(g.getFont().deriveFont(textStyle.getStyle(), ThumbnailFonts.getTextSize()));
        g.setClip(layout.getIndexBounds());

        int tx = layout.getIndexBounds().x + 2;
        // The baseline is centered vertically. For a height of 28 and a text size of 12, it lands
        // at y + (28 + 12) / 2 = y + 20.
        int ty = layout.getIndexBounds().y + (layout.getIndexBounds().height + ThumbnailFonts.getTextSize()) / 2;
        // The zero-based index is shown as one-based.
        String index = String.valueOf(nodeModel.index().get() + 1);
        drawText(g, index, tx, ty);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void paintLines(Graphics2D g) {
        g.setFont(g.getFont().deriveFont(textStyle.getStyle(), ThumbnailFonts.getTextSize()));
        g.setClip(layout.getLinesBounds());

        int tx = layout.getLinesBounds().x;
        int ty = layout.getLinesBounds().y;
        for (String line : nodeModel.lines().get()) {
            // Each line advances the baseline by the text size before it is drawn, then by a
            // 3-pixel gap after.
            ty += ThumbnailFonts.getTextSize();
            drawText(g, line, tx, ty);
            ty += 3;
        }

        if (nodeModel.subtitle().get() != null) {
            g.setFont(g.getFont().deriveFont(textStyle.getStyle(), ThumbnailFonts.getTextSize()));
            // The subtitle goes one text size below the last line's gap.
            ty += ThumbnailFonts.getTextSize();
            drawText(g, nodeModel.subtitle().get(), tx, ty);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void paintExtra(Graphics2D g) {
        // The inherited extra painting runs only when the model's extraVisible flag is true.
        if (nodeModel.extraVisible().get()) {
            super.paintExtra(g);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void renderValue(ThumbnailTree tree, Object value) {
        // The value must be a Study, or the cast throws.
        updateState(tree, (Study)value);
    }
}
