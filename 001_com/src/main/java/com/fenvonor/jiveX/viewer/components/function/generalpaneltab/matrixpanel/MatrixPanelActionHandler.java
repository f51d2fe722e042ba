/*
 * Turns matrix and layout input from the general panel into configuration changes and events. The
 * listener registered in the constructor reacts only to IMAGE_MATRIX_TEXT_CHANGED, by calling
 * setMatrix without a button change. setMatrix stores the size in the viewer configuration, then
 * dispatches either UPDATE_IMAGE_MATRIX_BUTTON or IMAGE_MATRIX_CHANGED, which GeneralPanelModel's
 * listener turns into button and text field updates. The other methods dispatch percent and layout
 * events or set the selected state of the edit layout action.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrixpanel;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent;
import com.fenvonor.jiveX.viewer.loading.study.event.StudyListStatusEvent;
import com.fenvonor.jiveX.viewer.beanevent.ViewerBeanEventType;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent;
import com.fenvonor.jiveX.viewer.components.layoutevent.PercentLayoutEvent;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.MatrixLayout;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.beans.PropertyChangeEvent;

public class MatrixPanelActionHandler {

    protected static final Logger LOGGER = LoggerFactory.getInstance("jx.vb.functionPanel.generalPanel.matrixPanel");
    private ViewerConfig viewerConfig;

    /**
     * Creates the handler and registers its listener.
     *
     * @param config the viewer configuration
     */
    public MatrixPanelActionHandler(ViewerConfig config) {
        this.viewerConfig = config;
        EventRegistry.register(RVEventGroup.VB_GeneralPanel, listener);
    }

    /**
     * Field initialisers run before the constructor body, so this listener is already set when the
     * constructor registers it.
     */
    private final NamedPropertyListener listener = new NamedPropertyListener() {

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            if (event instanceof GeneralPanelEvent) {
                GeneralPanelEvent layoutEvent = (GeneralPanelEvent) event;
                GeneralPanelEvent.GeneralPanelEventType type = layoutEvent.getType();

                switch (type) {
                    case IMAGE_MATRIX_TEXT_CHANGED:
                        setMatrix(layoutEvent.getRows(), layoutEvent.getCols(), false);
                        break;
                }
            }
        }

        @Override
        public String getName() {
            return "GeneralPanel:MatrixPanelActionHandler";
        }
    };

    /**
     * The configuration changes only when it has a rows object and the size differs. For example,
     * a 2 by 2 configuration asked for 3 rows and 2 columns gets setRows(3), setCols(2) and
     * setCellCount(3, 2). The event is dispatched either way, so the panel is refreshed even when
     * nothing changed.
     */
    public void setMatrix(int rows, int cols, boolean changeButton) {

        if (viewerConfig.getRows() != null && (viewerConfig.getRowsCount() != rows || viewerConfig.getCols() != cols)) {
            viewerConfig.setRows(rows);
            viewerConfig.setCols(cols);
            viewerConfig.getRows().setCellCount(rows, cols);
        }

        // True also moves the preset button; false, as used for typed text, only rewrites the
        // fields.
        if (changeButton) {
            GeneralPanelEvent event2
                    = new GeneralPanelEvent(GeneralPanelEvent.GeneralPanelEventType.UPDATE_IMAGE_MATRIX_BUTTON);
            event2.setRows(rows);
            event2.setCols(cols);
            EventRegistry.dispatch(event2);
        } else {
            GeneralPanelEvent event2
                    = new GeneralPanelEvent(GeneralPanelEvent.GeneralPanelEventType.IMAGE_MATRIX_CHANGED);
            event2.setRows(rows);
            event2.setCols(cols);
            EventRegistry.dispatch(event2);
        }
    }

    public void setLayout(Layout layout) {

        // Needs a non-null current layout; an equal layout is not set again.
        if (!viewerConfig.getLayout().equals(layout)) {
            viewerConfig.setLayout(layout);
        }
    }

    public void setPercentFirst(String first) {
        EventRegistry.dispatch(new PercentLayoutEvent(4, parsePercent(first)));
    }

    public void setPercentSecond(String second) {
        EventRegistry.dispatch(new PercentLayoutEvent(2, parsePercent(second)));
    }

    /**
     * Text such as " 45 %" is parsed to 45.0. Text that is not a number after normalising makes
     * Float.parseFloat throw NumberFormatException, so the percent methods dispatch no event.
     */
    private float parsePercent(String percent) {
        return Float.parseFloat(normalizePercent(percent));
    }

    /**
     * Sends the reset event before the new layout, then selects edit layout mode.
     */
    public void applyMatrixLayout(MatrixLayout layout) {
        EventRegistry.dispatch(new StudyListStatusEvent(ViewerBeanEventType.VB_RESET_VS));
        EventRegistry.dispatch(new LayoutEvent(layout));
        setEditMode(true);
    }

    public void setEditMode(boolean editMode) {
        // Looked up on each call; if the registry has no such action, nothing happens.
        final BaseAction changeLayoutAction = ResourceManager.getRegistry(ResourcePath.VB_VIEWER_LAYOUT).getAction("CMD_EDIT_LAYOUT_MODE");
        if (changeLayoutAction != null) {
            changeLayoutAction.setSelectedState(editMode);
        }
    }

    private String normalizePercent(String text) {
        // Removes all whitespace and every percent sign, so " 12.5 % " becomes "12.5".
        return text.replaceAll("\\s+", "").trim().replace("%", "");
    }

    protected ViewerConfig getViewerConfig() {
        return viewerConfig;
    }

}
