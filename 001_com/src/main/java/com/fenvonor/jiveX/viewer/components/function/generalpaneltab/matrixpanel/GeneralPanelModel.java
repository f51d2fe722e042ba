/*
 * Builds the image matrix section of the general panel and keeps it in step with events. The
 * constructor fetches the matrix action registry, creates the series panel, builds a preset button
 * plus column and row fields, and wraps them through the registry. It then registers two
 * listeners: an inner listener on the general panel group that drives the button and fields, and a
 * MatrixPanelLayoutListener on the general group. The series panel view exists only after
 * buildSeriesPanel is called, and release unregisters both listeners.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab.matrixpanel;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.custom.multifunctionbutton.MultiFunctionButton;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent;
import com.fenvonor.jiveX.viewer.components.hangingmatrix.LayoutIconSource;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.MatrixCommandNames;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class GeneralPanelModel {

    static final Logger LOGGER = LoggerFactory.getInstance("jx.vb.MatrixPanel");
    private JPanel panel;
    private ResourceActionRegistry actionManager;
    private MultiFunctionButton matrixButton;
    private MatrixFieldPanel matrixFields;
    private ViewerConfig viewerConfig;
    JToggleButton toggleButton;
    private SeriesPanel seriesPanel;
    private JPanel seriesPanelView;

    /**
     * Created during field initialisation, before the constructor body runs, so init can register
     * it; it reads the series matrix fields back through this model.
     */
    private NamedPropertyListener layoutListener = new MatrixPanelLayoutListener(this);

    /**
     * Handles three general panel event types and ignores all others, including events that are
     * not GeneralPanelEvents.
     */
    private final NamedPropertyListener matrixListener = new NamedPropertyListener() {

        public void propertyChange(PropertyChangeEvent event) {
            if (event instanceof GeneralPanelEvent) {

                GeneralPanelEvent layoutEvent = (GeneralPanelEvent) event;
                GeneralPanelEvent.GeneralPanelEventType type = layoutEvent.getType();

                switch (type) {
                    case UPDATE_IMAGE_MATRIX_BUTTON:
                        updateMatrixButton(layoutEvent);
                        break;
                    case IMAGE_MATRIX_CHANGED:
                        // Only the text fields change here; the preset button keeps its current
                        // selection.
                        updateMatrixFields(layoutEvent.getRows(), layoutEvent.getCols());
                        break;
                    case UPDATE_SERIES_MULTIFUNCTION_BUTTON:
                        // The series button's command list is rebuilt from LayoutIconSource on
                        // every such event. The event's series layout is then selected only when
                        // one is given and its command name is in the new list.
                        List<String> list = LayoutIconSource.getInstance().registerLayoutNames();
                        getMultiFunctionButton().setActionCommands(list);
                        if(layoutEvent.getSeriesLayout() != null){
                            String commandName = MatrixCommandNames.toCommandName(layoutEvent.getSeriesLayout());
                            if (getMultiFunctionButton().containsCommand(commandName)) {
                                getMultiFunctionButton().selectCommand(commandName);
                            }
                        }
                        break;
                }
            }
        }

        // Writes the counts into the image matrix text fields. It skips any null field, and the
        // whole panel if that is null, so it does nothing when called before initPanel has set
        // them.
        private void updateMatrixFields(int rows, int columns) {
            if (matrixFields != null) {
                if (matrixFields.getColumnsField() != null) {
                    matrixFields.getColumnsField().setText(String.valueOf(columns));
                }

                if (matrixFields.getRowsField() != null) {
                    matrixFields.getRowsField().setText(String.valueOf(rows));
                }
            }
        }

        private void updateMatrixButton(GeneralPanelEvent layoutEvent) {
            int newColumns = layoutEvent.getCols();
            int newRows = layoutEvent.getRows();
            // Command names put columns before rows: 2 columns and 3 rows give CMD_SETMATRIX_2X3,
            // matching the format of the getMatrixCommands entries.
            final String command = "CMD_SETMATRIX_" + newColumns + "X" + newRows;

            // A size with no preset, such as 6 by 6, leaves the button untouched, but the fields
            // are still updated below.
            if (getMatrixButton().containsCommand(command)) {
                getMatrixButton().applyCommand(command);
                getMatrixButton().selectCommand(command);
            }

            // The field update is queued on the Swing event thread. It runs later, after this
            // handler and its caller have returned, and uses the rows and columns captured from
            // the event.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updateMatrixFields(newRows, newColumns);
                }
            });
        }

        @Override
        public String getName() {
            return "GeneralPanel:MatrixPanel";
        }
    };

    /**
     * Creates the matrix panel model.
     */
    public GeneralPanelModel() {
        init();
    }

    public GeneralPanelModel(ViewerConfig config) {
        this.viewerConfig = config;
        init();
    }

    /**
     * Order matters here. The registry must be set before initPanel uses it, and the series panel
     * must exist before the layout listener can reach its fields. The listeners are registered
     * last, so neither one receives an event before the components are built.
     */
    private void init() {
        setActionManager(ResourceManager.getRegistry(ResourcePath.VB_MATRIX));
        seriesPanel = new SeriesPanel(this);
        initPanel();
        EventRegistry.register(RVEventGroup.VB_GeneralPanel, matrixListener);
        EventRegistry.register(RVEventGroup.General, layoutListener);
    }

    private void initPanel() {

        // Three-column grid: the matrix button spans all rows in the first column, and each field
        // component is followed by a row break.
        panel = new JPanel(new CezanneMigLayout(
                "center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));

        matrixFields = new ImageMatrixFieldPanel(GeneralPanelModel.this);

        List<String> list = getMatrixCommands();
        setMatrixButton((MultiFunctionButton) getActionManager().createListMenuButton(
                "CMD_MULTIFUNCTION_IMAGE_MATRIX", list));

        panel.add(getMatrixButton(), "center, spany, growy");

        ComponentNames.nameTextComponent(matrixFields.getColumnsField(), "ImageMatrixColumns");
        ComponentNames.nameTextComponent(matrixFields.getRowsField(), "ImageMatrixRows");

        panel.add(matrixFields.getColumnsComponent(), "wrap");
        panel.add(matrixFields.getRowsComponent(), "wrap");
        // The field is replaced by the wrapper panel, so getPanel returns the wrapper and the
        // inner grid is no longer held here.
        panel = getActionManager().createWrappedPanel(
                "CMD_COLLAPSE_IMAGE_MATRIX_PANEL", panel);
    }

    /**
     * Each call creates a new view from the series panel and keeps the latest one for
     * getSeriesPanel, which returns null until this has run.
     */
    public JPanel buildSeriesPanel() {
        seriesPanelView = seriesPanel.createPanel();
        return seriesPanelView;
    }

    /**
     * Returns an ordered list of commands available for the Image Matrix
     * MultiFunctionButton.
     *
     * @return The commands
     */
    public static List<String> getMatrixCommands() {

        // A new list is built on each call, so callers may change it. Its order is the order of
        // the button's commands: 15 presets from 1X1 to 4X5, written columns X rows.
        List<String> list = new ArrayList<>();

        list.add("CMD_SETMATRIX_1X1");

        list.add("CMD_SETMATRIX_2X1");
        list.add("CMD_SETMATRIX_1X2");
        list.add("CMD_SETMATRIX_2X2");
        list.add("CMD_SETMATRIX_2X3");
        list.add("CMD_SETMATRIX_3X2");
        list.add("CMD_SETMATRIX_3X3");
        list.add("CMD_SETMATRIX_3X1");
        list.add("CMD_SETMATRIX_1X3");
        list.add("CMD_SETMATRIX_4X4");
        list.add("CMD_SETMATRIX_4X3");
        list.add("CMD_SETMATRIX_3X4");
        list.add("CMD_SETMATRIX_5X5");
        list.add("CMD_SETMATRIX_5X4");
        list.add("CMD_SETMATRIX_4X5");

        return list;
    }

    /**
     * Get the panel.
     *
     * @return The panel.
     */
    public JPanel getPanel() {
        return panel;
    }

    /**
     * Unregister the listeners and release the sub components.
     */
    public void release() {
        // The listeners are removed first, so no event reaches the button or the fields while they
        // are being released.
        EventRegistry.unregister(RVEventGroup.VB_GeneralPanel, matrixListener);
        EventRegistry.unregister(RVEventGroup.General, layoutListener);

        getMatrixFields().release();
        matrixButton.reset();
        seriesPanel.release();
    }

    /**
     * Returns the MultiFunctionButton of the series panel.
     *
     * @return the MultiFunctionButton
     */
    protected MultiFunctionButton getMultiFunctionButton() {
        // Delegates to the series panel; the listener's series-layout branch updates this button.
        return seriesPanel.getMultiFunctionButton();
    }

    /**
     * Get the matrix fields of the series panel.
     *
     * @return The matrix fields object.
     */
    protected MatrixFieldPanel getSeriesMatrixFields() {

        // These are the series panel's fields, not the image matrix fields built in initPanel;
        // MatrixPanelLayoutListener writes to these.
        return seriesPanel.getMatrixFieldPanel();
    }

    /**
     * Get the matrix fields.
     *
     * @return The matrix fields object.
     */
    protected MatrixFieldPanel getMatrixFields() {

        return matrixFields;
    }

    /**
     * Set the matrix fields object.
     *
     * @param matrixFields The object.
     */
    protected void setMatrixFields(MatrixFieldPanel matrixFields) {

        this.matrixFields = matrixFields;
    }

    /**
     * Get the matrix MultiFunctionButton.
     *
     * @return The button.
     */
    MultiFunctionButton getMatrixButton() {
        return matrixButton;
    }

    /**
     * Set the matrix MultiFunctionButton.
     *
     * @param matrixButton The button.
     */
    private void setMatrixButton(MultiFunctionButton matrixButton) {
        this.matrixButton = matrixButton;
    }

    protected ResourceActionRegistry getActionManager() {

        return actionManager;
    }

    private void setActionManager(ResourceActionRegistry actionManager) {
        this.actionManager = actionManager;
    }

    /**
     * @return the viewerConfig
     */
    public ViewerConfig getViewerConfig() {
        return viewerConfig;
    }

    /**
     * @param viewerConfig the viewerConfig to set
     */
    public void setViewerConfig(ViewerConfig viewerConfig) {
        this.viewerConfig = viewerConfig;
    }

    public PercentageTextFields getPercentageFields() {
        return seriesPanel.getPercentageFields();
    }

    public JPanel getSeriesPanel() {
        return seriesPanelView;
    }

}
