/*
 * Renders tree nodes for a Study by overriding NodeRenderer's hooks. Each cached NodePanel entry
 * carries a DataNodeModel, which becomes this view's current state in loadCached. fill passes that
 * state to the SeriesAttributeBuilder, and the change flags decide whether to repaint.
 * prepareBuffer sets colours, font style and layout from the state. Then a number is painted in
 * the layout bounds and the label and tooltip lines in the content bounds. buildNode clears the
 * current entry, image and state after each node, so nothing carries over to the next call.
 */
package com.fenvonor.jiveX.viewer.components.tree.cell.paint;

import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.grid.NodePanel;
import com.fenvonor.jiveX.viewer.components.tree.node.model.DataNodeModel;
import com.fenvonor.jiveX.viewer.components.tree.node.builder.SeriesNodeBuilder;
import com.fenvonor.jiveX.viewer.components.tree.style.ColorSettings;
import com.fenvonor.jiveX.viewer.components.tree.style.ModeSettings;
import com.fenvonor.jiveX.viewer.components.tree.style.SizeSettings;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;

import java.awt.Graphics2D;
import java.util.Iterator;

public class NodeView extends NodeRenderer implements SeriesNodeBuilder {

    /**
     * Model of the current cached entry. It is set in loadCached and cleared by reset and
     * buildNode.
     */
    private DataNodeModel state = null;
    /**
     * The default instance comes from the public constructor. Subclasses can supply their own
     * through the protected one.
     */
    private SeriesAttributeBuilder infoBuilder = null;

    public NodeView() {
        this.infoBuilder = new SeriesAttributeBuilder();
    }

    protected NodeView(SeriesAttributeBuilder builder) {
        this.infoBuilder = builder;
    }

    @Override
    protected void initDefaults() {
        super.initDefaults();
        layoutSettings.setPadding(10);
        layoutSettings.setSpacing(2);
        // The left (indent) column; the node's total width comes with setBorderWidth.
        layoutSettings.setIndent(SizeSettings.getWidth());
        // The node starts two SizeSettings rows tall. prepareBuffer later sets the real content
        // height.
        layoutSettings.setHeight(SizeSettings.getHeight() * 2);
    }

    @Override
    protected void bindSettings(ThumbnailTreeModel options) {
        // drop cached entries whose key is no longer accepted by the current settings
        for (Iterator it2 = cache.iterator(); it2.hasNext();) {
            // Keys are cast to String, and rejected ones are removed through the iterator while
            // iterating.
            String itm2 = (String) it2.next();
            if (!options.isLabelEnabled(itm2)) {
                it2.remove();
            }
        }
    }

    @Override
    public void reset() {
        cache.clear();
        entry = null;
        image = null;
        state = null;
    }

    @Override
    protected void cache(String key) {
        // Each new entry gets a fresh DataNodeModel and buffer. It is stored under the key and
        // becomes the current entry.
        entry = new NodePanel(new DataNodeModel(), createBuffer());
        cache.put(key, entry);
    }

    @Override
    public NodePanel buildNode(ThumbnailTreeView tree, Study series) {
        // The patient's name is passed as the key argument to render.
        NodePanel out = render(tree, series, series.getPatientsName());
        entry = null;
        image = null;
        state = null;
        return out;
    }

    @Override
    protected void loadCached() {
        super.loadCached();
        // The cast relies on cached entries carrying a DataNodeModel, as cache creates them.
        state = (DataNodeModel) entry.getModel();
    }

    protected void fillInfo(ThumbnailTreeView tree, Study study) {
        infoBuilder.buildAttributes(state, study, tree);
    }

    @Override
    protected boolean needsRender() {
        return state.hasChanges();
    }

    @Override
    protected void finish() {
        // Clearing the change flags makes needsRender and isFullRepaint report false until values
        // change again.
        state.resetChanges();
    }

    @Override
    protected void prepareBuffer() {
        colorSettings.reset();
        colorSettings.setHighlight(state.getColor().getValue());
        // The bold flag adds the alt fill colour on top of the reset colour settings.
        if (state.getBold().getValue()) {
            colorSettings.setFill(ColorSettings.getAlt());
        }
        // The value is later passed as a deriveFont style: 1 is Font.BOLD and 3 is Font.BOLD |
        // Font.ITALIC.
        if (state.getUnderlined().getValue()) {
            fontSettings.setValue(3);
        } else {
            fontSettings.setValue(1);
        }
        layoutSettings.setBorderWidth(state.getBorderWidth().getValue());
        // The left (indent) column; the node's total width comes with setBorderWidth.
        layoutSettings.setIndent(SizeSettings.getWidth());
        if (state.getTooltip().getValue() == null) {
            // Content height is one SizeSettings row per label line, plus one more row when there
            // is a tooltip. Example: 3 lines at height 14 give 42, or 56 with a tooltip.
            layoutSettings.setContentHeight(state.getLabels().getValue().length * SizeSettings.getHeight());
        } else {
            layoutSettings.setContentHeight((state.getLabels().getValue().length + 1) * SizeSettings.getHeight());
        }
        // Called after all the setters so the derived bounds use the new width, indent and content
        // height.
        layoutSettings.recalculate();
    }

    @Override
    protected void applyToNode() {
        super.applyToNode();
        entry.setToolTipText(state.getLabel().getValue());
    }

    @Override
    protected boolean isFullRepaint() {
        return state.hasChanges();
    }

    @Override
    protected void paintForeground(final Graphics2D g2d) {
        g2d.setFont(g2d.getFont().deriveFont(fontSettings.getValue(), ModeSettings.getSecondaryMode()));
        g2d.setClip(layoutSettings.getBounds());
        int x = layoutSettings.getBounds().x + 2;
        // The baseline sits half of (bounds height + font size) below the top. Example: height 28
        // and size 12 put it 20 pixels down, roughly centring the text.
        int y = layoutSettings.getBounds().y + (layoutSettings.getBounds().height + ModeSettings.getSecondaryMode()) / 2;
        drawText(g2d, String.valueOf(state.getKey().getValue() + 1), x, y);
    }

    @Override
    protected void paintOverlay(final Graphics2D g2d) {
        int x, y;
        g2d.setFont(g2d.getFont().deriveFont(fontSettings.getValue(), ModeSettings.getSecondaryMode()));
        g2d.setClip(layoutSettings.getContentBounds());
        x = layoutSettings.getContentBounds().x;
        y = layoutSettings.getContentBounds().y;
        // Each line moves the baseline down by the font size and then by a 3-pixel gap. The
        // tooltip, when present, goes one font size below the last line.
        for (String line : state.getLabels().getValue()) {
            y += ModeSettings.getSecondaryMode();
            drawText(g2d, line, x, y);
            y += 3;
        }
        if (state.getTooltip().getValue() != null) {
            g2d.setFont(g2d.getFont().deriveFont(fontSettings.getValue(), ModeSettings.getSecondaryMode()));
            y += ModeSettings.getSecondaryMode();
            drawText(g2d, state.getTooltip().getValue(), x, y);
        }
    }

    @Override
    protected void paintBackground(final Graphics2D g2d) {
        // The base background is painted only when the italic flag is set.
        if (state.getItalic().getValue()) {
            super.paintBackground(g2d);
        }
    }

    @Override
    protected void fill(ThumbnailTreeView tree, Object value) {
        // The value must be a Study, or the cast throws ClassCastException.
        fillInfo(tree, (Study) value);
    }
}
