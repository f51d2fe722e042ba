package com.fenvonor.jiveX.viewer.components.tree.format;

import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTree;
import com.fenvonor.jiveX.viewer.components.tree.node.model.NodeState;
import com.fenvonor.jiveX.viewer.components.tree.node.render.style.ThumbnailFonts;
import com.fenvonor.jiveX.viewer.components.tree.node.render.style.ThumbnailSizes;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeConfig;

import java.awt.Font;
import java.awt.FontMetrics;

/**
 * Utility class for calculating thumbnail state changes.
 */
class NodeStateBuilder {
    /**
     * Computes the state of node.
     *
     * @param state State object to be updated.
     * @param patient Patient instance.
     * @param tree Thumbnail tree.
     * @return Updated state object.
     */
    public NodeState computeState(NodeState state, Patient patient, ThumbnailTree tree) {
        // A null state yields a fresh one, so the first call may pass null.
        if ((state == null)) {
            state = new NodeState();
        }

        state.width().set(TextWrapper.measureWidth(tree));
        state.fontSize().set(tree.getDataModel().getFontSize());
        state.collapsed().set(tree.getNodeStyle().isCollapsed(patient));
        state.expanded().set(tree.getNodeStyle().isExpanded(patient));

        // Generate text.
        state.tooltip().set(buildTooltip(tree.getDataModel(), patient));
        wrapText(tree, patient, state);

        return state;
    }

    /**
     * Checks if thumbnail's label must be recalculated.
     *
     * @param state Node state.
     * @return TRUE for dirty state; otherwise FALSE.
     */
    private boolean hasLines(NodeState state) {
        // Lines are rebuilt only when width, font size or tooltip changed. The other fields do not
        // affect the wrapped text.
        return state.width().isDirty()
            || state.fontSize().isDirty()
            || state.tooltip().isDirty();
    }

    /**
     * Sets thumbnail's label at the node state.
     *
     * @param tree Thumbnail tree.
     * @param patient Patient instance.
     * @param state Node state.
     */
    private void wrapText(ThumbnailTree tree, Patient patient, NodeState state) {
        if (hasLines(state)) {
            String[] result;
            FontMetrics metrics = tree.getFontMetrics(tree.getFont().deriveFont(Font.BOLD, ThumbnailFonts.getTextSize()));

            // Text comes from the first study of the patient only.
            result = TextWrapper.splitLines(tree.getDataModel().getPatientTemplate(), patient.getStudy(0).getDescription());
            // By precedence, 1.8 × indent / 3 is subtracted from the width. For example, width 200
            // and indent 15 give 200 − 9 = 191.
            int width = (int)Math.ceil(state.width().get() - 1.8 * ThumbnailSizes.getIndent() / 3);
            for (int i = 0; i < result.length; i++) {
                // Each line is cut to the available width, measured in the same bold text-size
                // font used to paint it.
                result[i] = TextWrapper.truncate(metrics, width, result[i]);
            }
            state.lines().set(result);
        }
    }

    /**
     * Builds thumbnail's tooltip text.
     *
     * @param config Tree configuration.
     * @param patient Patient instance.
     * @return Tooltip text.
     */
    private String buildTooltip(ThumbnailTreeConfig config, Patient patient) {
        return TextWrapper.formatTemplate(config.getPatientLabelTemplate(), patient.getStudy(0).getDescription());
    }
}
