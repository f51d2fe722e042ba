/*
 * Fills an ArrayNodeModel for one patient from a ThumbnailTreeView. It sets the tree width, line
 * height and the drag handler's bold and italic flags. It builds an HTML title and plain text
 * lines from the patient's first image using the tree's format settings. When a size or text value
 * has changed, it stores an ellipsized copy of the lines as the model's keywords.
 */
package com.fenvonor.jiveX.viewer.components.tree.cell.paint;

import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.node.model.ArrayNodeModel;
import com.fenvonor.jiveX.viewer.components.tree.style.ModeSettings;
import com.fenvonor.jiveX.viewer.components.tree.style.SizeSettings;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailSettings;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeModel;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailTreeUtils;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Arrays;

class NodeInfoBuilder {

    /**
     * A null model is replaced by a new one, which is then returned. All values are set before
     * wrapLines because wrapLines decides whether to act from their change flags.
     */
    public ArrayNodeModel populate(ArrayNodeModel state,
            Patient series, ThumbnailTreeView tree) {
        if (state == null) {
            state = new ArrayNodeModel();
        }
        state.getBorderWidth().setValue(NodeTextUtils.getTreeWidth(tree));
        state.getRowHeight().setValue(tree.getProvider().getLineHeight());
        state.getBold().setValue(tree.getDragHandler().isBoldFor(series));
        state.getItalic().setValue(tree.getDragHandler().isItalicFor(series));
        state.getLabel().setValue(buildTitle(tree.getTreeModel(), tree.getProvider(), series));
        state.getTags().setValue(buildLines(tree.getTreeModel(), tree.getProvider(), series));
        wrapLines(tree, state);
        return state;
    }

    private String[] buildLines(ThumbnailTreeModel ds, ThumbnailSettings gs, Patient patient) {
        return NodeTextUtils.toLines(gs.getPatientTextFormat(), ThumbnailTreeUtils.findFirstImage(ds, patient));
    }

    /**
     * Only width, row height, tags and label affect wrapping, so the bold and italic flags are not
     * checked.
     */
    private boolean anyFlagSet(ArrayNodeModel state) {
        return state.getBorderWidth().isChanged() || state.getRowHeight().isChanged()
                || state.getTags().isChanged() || state.getLabel().isChanged();
    }

    // shortens the text lines to the available width whenever size or content changed
    private void wrapLines(ThumbnailTreeView tree, ArrayNodeModel state) {
        if (anyFlagSet(state)) {
            // Measures with the same bold font at the secondary size that the caption painter
            // uses.
            FontMetrics fm = tree.getFontMetrics(tree.getFont().deriveFont(Font.BOLD, ModeSettings.getSecondaryMode()));
            String lines[] = state.getTags().getValue();
            // The tags array itself stays unshortened, because only the copy is ellipsized and
            // stored as keywords.
            String text[] = Arrays.copyOf(lines, lines.length);
            // By precedence only 1 * 1.8 * width / 3.0, which is 0.6 of the SizeSettings width, is
            // subtracted. Example: border width 200 and SizeSettings width 50 give 200 - 30 = 170.
            int width = (int) Math.ceil(state.getBorderWidth().getValue() - 1 * 1.8 * SizeSettings.getWidth() / 3.0);
            for (int x1 = 0; x1 < text.length; x1++) {
                text[x1] = NodeTextUtils.ellipsize(fm, width, text[x1]);
            }
            state.getKeywords().setValue(text);
        }
    }

    private String buildTitle(ThumbnailTreeModel ds, ThumbnailSettings gs, Patient patient) {
        return NodeTextUtils.toHtml(gs.getPatientLabelFormat(), ThumbnailTreeUtils.findFirstImage(ds, patient));
    }

}
