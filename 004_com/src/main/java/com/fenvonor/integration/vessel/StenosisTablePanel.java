/*
 * Shows the stenosis measurements stored under /AnalysisView/Stenoses in a single-selection table
 * and sends save and remove commands for them. A PureWeb child-changed handler reloads the table
 * model's root element from that subtree on the Swing event thread whenever the subtree changes.
 * The model exposes four columns, but the view's own column model shows only the name and percent
 * columns. Its custom header shows a column's title as a tooltip when the title does not fit.
 * Commands go through the active connection's WebClient and are dropped when no connection is
 * active.
 */
package com.fenvonor.integration.vessel;

import com.fenvonor.integration.VisusVesselAnalysisViewer;
import com.fenvonor.integration.table.cell.AbstractElementTableModel;
import com.fenvonor.jiveX.viewer.components.function.vessel.VesselConstants;
import com.fenvonor.jiveX.viewer.model.vessel.VesselAnalysisManager;
import com.fenvonor.tools.util.resource.BundleResource;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdom.Element;

import pureweb.client.WebClient;
import pureweb.event.EventHandler;
import pureweb.xml.ValueChangedEventArgs;
import pureweb.xml.XmlStateManager;
import pureweb.xml.XmlUtility;

/**
 * Table of the stenosis measurements found in the PureWeb state.
 */
public class StenosisTablePanel implements VesselConstants {

    BundleResource resources = new BundleResource(
            "com.fenvonor.jiveX.viewer.components.function.vessel.resources.VesselApplicationResources");

    /**
     * One shared instance, so the remove methods below can detach exactly the handler that was
     * added.
     */
    private StenosisChangeHandler changeHandler = new StenosisChangeHandler();

    private static final String STENOSES_PATH = "/AnalysisView/Stenoses";

    /**
     * Body cells show their full text as a tooltip so that truncated values can still be read; the
     * values must be Strings, as getValueAt returns.
     */
    private class HeaderValueRenderer extends DefaultTableCellRenderer {


        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {
            setToolTipText((String) value);
            // Set appearance same as the standard default cell renderer:
            return super.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);
        }
    }

    private StenosisTableModel tableModel;
    private JScrollPane scrollPane;
    private JTable table;

    /**
     * Registers the same changeHandler instance; the no-argument constructor already does this,
     * while the SelectionModelHolder constructor leaves it to the caller.
     */
    public void registerHandler() {
        if (getStateManager() != null) {
            getStateManager().addChildChangedHandler(STENOSES_PATH, changeHandler);
        }
    }

    private XmlStateManager getStateManager() {
        // Handler registration and removal skip their work when this is null.
        return VesselAnalysisManager.getInstance().getStateManager();
    }

    private WebClient getWebClient() {
        // Null when there is no active connection, which the command methods treat as nothing to
        // send.
        VisusVesselAnalysisViewer viewerSession = VesselAnalysisManager.getInstance().getActiveConnection();
        WebClient webclient = null;

        if (viewerSession != null) {
            webclient = viewerSession.getFramework().getWebClient();


        }
        return webclient;
    }


    /**
     * Table model of the stenosis measurements: name, stenosis, normal and percent.
     */
    public static class StenosisTableModel extends AbstractElementTableModel {

        public StenosisTableModel() {
            super();
        }

        @Override
        public String getColumnName(final int column) {
            // Header titles come from the column model set in initTable, not from here.
            return "";
        }

        @Override
        public int getColumnCount() {
            return 4; // Name, Stenosis, Normal, Percent
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {

            Object val = null;
            Element element = (Element) getRows().get(rowIndex);
            if (element != null) {
                switch (columnIndex) {
                    case 0:
                        val = XmlUtility.getText(element, "Name");
                        break;
                    case 1:
                        // Value and unit are joined with a space; for example, Stenosis 2.1 and
                        // Units mm give "2.1 mm".
                        val = XmlUtility.getText(element, "Stenosis") + " " + XmlUtility.getText(element, "Units");
                        break;

                    case 2:
                        val = XmlUtility.getText(element, "Normal") + " " + XmlUtility.getText(element, "Units");
                        break;
                    case 3:
                        val = XmlUtility.getText(element, "Percent");
                        break;

                    default:
                        break;

                }
            }

            return val;
        }


    }

    /**
     * Draws header titles centred, using the look-and-feel header border and the table's font.
     */
    private class HeaderLabelRenderer extends JLabel implements TableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean hasFocus, int row,
                                                       int column) {
            // Header values must be non-null, since toString is called on them.
            setText(value.toString());
            setFont(table.getFont());

            Border b = UIManager.getBorder("TableHeader.cellBorder");
            setBorder(b);
            setHorizontalAlignment(CENTER);

            return this;
        }
    }

    private class StenosisHeader extends JTableHeader {

        /**
         * A shared sentinel location that is replaced but never mutated, because the tooltip point
         * below is a fresh copy from getLocation.
         */
        private final Point invalidLocation = new Point(-2, -2);

        private Point tooltipLocation = invalidLocation;

        private HeaderLabelRenderer headerRenderer;

        public StenosisHeader(final TableColumnModel cm) {
            super(cm);

            headerRenderer = new HeaderLabelRenderer();
            setDefaultRenderer(headerRenderer);

            setResizingAllowed(true);
        }

        @Override
        public Point getToolTipLocation(final MouseEvent e) {
            return tooltipLocation;
        }

        @Override
        public String getToolTipText(final MouseEvent e) {
            // Maps the mouse x position to a view column and measures that column's header label
            // at its preferred size.
            int column = columnModel.getColumnIndexAtX(e.getX());
            TableColumn tableColumn = columnModel.getColumn(column);
            String str = "";
            // Reset first so that a column whose title fits does not reuse the previous column's
            // tooltip position.
            tooltipLocation = invalidLocation;

            Rectangle headerRect = getHeaderRect(column);
            JLabel renderer = (JLabel) headerRenderer.getTableCellRendererComponent(getTable(),
                    tableColumn.getHeaderValue(), false, false, -1, column);
            // only show the header text as tooltip when it does not fit into the header
            if (headerRect.width <= renderer.getPreferredSize().width) {
                // For example, a header 70 wide and 20 high whose title needs 90 pixels gets the
                // title as its tooltip, placed 20 above the header's top edge.
                str = tableColumn.getHeaderValue().toString();
                tooltipLocation = headerRect.getLocation();
                tooltipLocation.y = tooltipLocation.y - headerRect.height;

            }

            return str;
        }
    }


    /**
     * PureWeb may deliver change events off the Swing event thread, so in that case the model
     * update is posted with invokeLater; otherwise it runs directly.
     */
    private class StenosisChangeHandler implements EventHandler<ValueChangedEventArgs> {
        @Override
        public void invoke(final Object sender, final ValueChangedEventArgs vargs) {
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        tableModel.setRootElement(getStateManager().getTree(STENOSES_PATH));
                    }
                });
            } else {
                tableModel.setRootElement(getStateManager().getTree(STENOSES_PATH));
            }
        }
    }


    /**
     * Registers for state changes at once if a state manager already exists; otherwise
     * registerHandler must be called later.
     */
    public StenosisTablePanel() {
        super();
        tableModel = new StenosisTableModel();
        table = new JTable();
        initTable();

        if (getStateManager() != null) {
            getStateManager().addChildChangedHandler(STENOSES_PATH, changeHandler);
        }
    }

    /**
     * Uses the holder as the table model and shares its selection model with the table; no state
     * handler is registered here.
     */
    public StenosisTablePanel(SelectionModelHolder selectionModel) {
        super();
        tableModel = selectionModel;
        table = new JTable();
        table.setSelectionModel(selectionModel.getSelectionModel());
        initTable();
    }


    private void initTable() {


        table.setModel(tableModel);


        // Stops JTable from rebuilding all four model columns on model changes, which would
        // discard the two-column model installed below.
        table.setAutoCreateColumnsFromModel(false);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Setting the row height explicitly, even to its current value, marks it as user-set, so a
        // look-and-feel update does not replace it.
        table.setRowHeight(table.getRowHeight());

        scrollPane = new JScrollPane(table);
        // Only the 115-pixel height matters here; the table's width is still 0 before layout.
        scrollPane.setMinimumSize(new Dimension(table.getWidth(), 115));
        scrollPane.setPreferredSize(new Dimension(table.getWidth(), 115));

        DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
        StenosisHeader header = new StenosisHeader(columnModel);
        table.setTableHeader(header);

        // View column 0 shows model column 0 (the name) at 120 pixels, and view column 1 shows
        // model column 3 (the percent) at 70 pixels; neither has an editor.
        columnModel.addColumn(new TableColumn(0,
                120, new HeaderValueRenderer(), null));
        columnModel.addColumn(new TableColumn(3, 70, new HeaderValueRenderer(), null));

        // Header titles are indexed by view column, so index 1 titles the percent column.
        columnModel.getColumn(0).setHeaderValue(resources.getResourceString("vessel"));
        columnModel.getColumn(1).setHeaderValue(resources.getResourceString("percent.stenosis"));

        table.setColumnModel(columnModel);

    }

    public void saveMeasurement()
    {
        final WebClient webClient = getWebClient();
        if (webClient == null) {
            return;
        }
        webClient.queueCommand(ViewerCommand.SaveMeasurement.toString());
    }

    public void removeSelectedMeasurement()
    {
        // getSelectedRow is -1 when nothing is selected; nothing is sent unless a row element
        // comes back.
        final Element selected = tableModel.getRowElement(table.getSelectedRow());
        if (selected != null) {
            final Map<String, Object> args = new HashMap<String, Object>();
            // Both keys are copied as text from the selected measurement element into the command
            // arguments.
            args.put("ID", XmlUtility.getText(selected, "ID"));
            args.put("VesselUID", XmlUtility.getText(selected, "VesselUID"));
            final WebClient webClient = getWebClient();
            if (webClient == null) {
                return;
            }
            webClient.queueCommand(ViewerCommand.RemoveMeasurement.toString(), args);
        }
    }

    public void addSelectionListener(ListSelectionListener selectionListener) {
        // Listeners attach to the table's current selection model, which the holder constructor
        // shares with the holder.
        table.getSelectionModel().addListSelectionListener(selectionListener);

    }

    public void removeSelectionListener(ListSelectionListener selectionListener) {
        table.getSelectionModel().removeListSelectionListener(selectionListener);

    }

    public JComponent getComponent() {
        return scrollPane;
    }

    public JTable getTable() {
        return table;
    }

    /**
     * Stops listening to changes to the PureWeb state
     */
    public void unregisterHandler()
    {
        if (getStateManager() != null) {
            getStateManager().removeChildChangedHandler(STENOSES_PATH, changeHandler);
        }
    }

    /**
     * Removes the stenosis change handler from the PureWeb state
     */
    public void releaseHandler()
    {
        // Performs the same removal as unregisterHandler.
        if (getStateManager() != null) {
            getStateManager().removeChildChangedHandler(STENOSES_PATH, changeHandler);
        }
    }

}
