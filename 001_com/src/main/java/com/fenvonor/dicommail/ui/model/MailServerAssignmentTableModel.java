/*
 * Backs a five-column Swing table that lists every given mail server with its assignment to the
 * selected network: priority, enabled flag, name, and the receive and send endpoints. setData
 * wraps each server in a ServerAssignmentRow, attaches the first assignment with a matching server
 * id, and records the network id and whether a network is selected. Only the enabled check box
 * accepts edits, and only while a network is selected. An edit creates an assignment if the server
 * has none, saves it through the mail service and shows the saved result. A failed save is rolled
 * back in the row and logged.
 */
package com.fenvonor.dicommail.ui.model;

import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.utils.DicomMailServerProtocols;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServerAssignment;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;
import com.fenvonor.tools.control.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class MailServerAssignmentTableModel extends VisusTableModel<MailServerAssignmentTableModel.ServerAssignmentRow>
{
    private static final long serialVersionUID = 1L;

    private static final int COLUMN_COUNT = 5;

    private static final int PRIORITY_COLUMN = 0;

    private static final int ENABLED_COLUMN = 1;

    private static final int NAME_COLUMN = 2;

    private static final int HOST_STORE_COLUMN = 3;

    private static final int HOST_TRANSFER_COLUMN = 4;

    private final ResourceActionRegistry resources;

    /**
     * Service that persists an assignment and returns the saved object.
     */
    private final DicomMailService assignmentService;

    private final Logger logger;

    /**
     * Set by setData: true only when both a network and an assignment list were given;
     * isCellEditable uses it to lock the table otherwise.
     */
    private boolean networkSelected;

    /**
     * Id of the selected network, or 0 when none is selected; stamped on assignments created by
     * setValueAt.
     */
    private long networkId;

    /**
     * Pairs a server, fixed at construction, with its assignment to the selected network. The
     * assignment is null while the server is unassigned and is replaced after each save.
     */
    public static class ServerAssignmentRow
    {

        public final DicomMailServer server;

        public DicomMailServerAssignment assignment;

        /**
         * ctor
         */
        public ServerAssignmentRow(DicomMailServer server)
        {
            super();
            this.server = server;
        }

        /**
         * Hash and equality depend on the server only, so two rows for the same server are equal
         * whatever their assignments.
         */
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((this.server == null) ? 0 : this.server.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ServerAssignmentRow other = (ServerAssignmentRow) obj;
            if (this.server == null)
            {
                if (other.server != null)
                    return false;
            }
            else if (!this.server.equals(other.server))
                return false;
            return true;
        }

        @Override
        public String toString()
        {
            // Prints the server name, then the order number when assigned, for example Relay : 3,
            // or just Relay : for an unassigned server.
            StringBuilder buffer = new StringBuilder(255);
            buffer.append(this.server.getServerName());
            buffer.append(" : ");
            if (this.assignment != null)
            {
                buffer.append(this.assignment.getOrderNumber());
            }
            return buffer.toString();
        }

    }

    /**
     * ctor
     */
    public MailServerAssignmentTableModel(ResourceActionRegistry resources, DicomMailService assignmentService, Logger logger)
    {
        super();
        this.resources = resources;
        this.assignmentService = assignmentService;
        this.logger = logger;
    }

    @Override
    public final int getColumnCount()
    {
        return COLUMN_COUNT;
    }

    @Override
    public final String getColumnName(int column)
    {
        String result = null;
        switch (column)
        {
            case PRIORITY_COLUMN:
                result = this.resources.getText("ACCOUNT.COLUMN.PRIORITY");
                break;

            case ENABLED_COLUMN:
                result = this.resources.getText("ACCOUNT.COLUMN.ENABLED");
                break;

            case NAME_COLUMN:
                result = this.resources.getText("ACCOUNT.COLUMN.NAME");
                break;

            case HOST_STORE_COLUMN:
                result = this.resources.getText("ACCOUNT.COLUMN.HOST_STORE");
                break;

            case HOST_TRANSFER_COLUMN:
                result = this.resources.getText("ACCOUNT.COLUMN.HOST_TRANSFARE");
                break;
            default:

        }
        return result;
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
        Class<?> result = null;
        switch (column)
        {
            case ENABLED_COLUMN:
                result = Boolean.class;
                break;

            default:
                result = super.getColumnClass(column);
        }
        return result;
    }

    @Override
    public final Object getValueAt(int row, int column)
    {
        Object result = null;
        ServerAssignmentRow wrapper = getElement(row);
        if (wrapper != null)
        {
            DicomMailServer server = wrapper.server;
            DicomMailServerAssignment assignment = wrapper.assignment;
            switch (column)
            {
                case PRIORITY_COLUMN:
                    // Assigned servers show their order number; unassigned ones show the text 99
                    // instead.
                    if (assignment != null)
                    {
                        result = assignment.getOrderNumber();
                    }
                    else
                    {
                        result = "99";
                    }
                    break;

                case ENABLED_COLUMN:
                    if (assignment != null)
                    {
                        result = assignment.isEnabled() ? Boolean.TRUE : Boolean.FALSE;
                    }
                    else
                    {
                        // An unassigned server shows as disabled.
                        result = Boolean.FALSE;
                    }
                    break;

                case NAME_COLUMN:
                    if (server != null)
                    {
                        result = server.getServerName();
                    }
                    break;

                case HOST_STORE_COLUMN:
                    if (server != null)
                    {
                        // Endpoints are derived from the server by DicomMailServerProtocols, the
                        // receive side here and the send side below.
                        result = DicomMailServerProtocols.getReceiveEndpoint(server);
                    }
                    break;

                case HOST_TRANSFER_COLUMN:
                    if (server != null)
                    {
                        result = DicomMailServerProtocols.getSendEndpoint(server);
                    }
                    break;
                default:
                    result = null;
            }
        }
        return result;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
        // Only the enabled column handles edits; values for any other column are ignored.
        switch (columnIndex)
        {
            case ENABLED_COLUMN:
                final ServerAssignmentRow wrapper = getElement(rowIndex);
                if (wrapper != null)
                {
                    DicomMailServer server = wrapper.server;
                    DicomMailServerAssignment assignment = wrapper.assignment;
                    // Both the assignment reference and its flag are captured first. setEnabled
                    // below changes an existing assignment in place, and the catch block must undo
                    // that.
                    final DicomMailServerAssignment previousAssignment = assignment;
                    final boolean previousEnabled = (assignment != null) && assignment.isEnabled();
                    if (assignment == null)
                    {
                        // A server with no assignment gets a new one for the selected network,
                        // placed after all others. Example: rows with order numbers 1 and 4 plus
                        // this unassigned one give a maximum of 4, so the new assignment gets 5;
                        // with no assigned rows at all it gets 1.
                        assignment = new DicomMailServerAssignment();
                        assignment.setJiveNetworkID(this.networkId);
                        assignment.setJiveMailServerID(server.getJiveMailServerID());
                        int maxOrderNumber = findMaxOrderNumber(this.listRowData);
                        assignment.setOrderNumber(maxOrderNumber + 1);
                        wrapper.assignment = assignment;
                    }
                    // value is expected to be a Boolean, as getColumnClass declares for this
                    // column; the cast runs before the try block.
                    assignment.setEnabled(((Boolean) value).booleanValue());
                    try
                    {
                        // The row keeps the object returned by the service rather than the one
                        // sent, and the whole table is refreshed.
                        wrapper.assignment = this.assignmentService.saveServerAssignment(assignment);
                        fireTableDataChanged();
                    }
                    catch (Exception exception)
                    {
                        // A failed save is logged. The row gets back its previous assignment and
                        // enabled flag, and the table is refreshed.
                        if (previousAssignment != null)
                        {
                            // Undoes the in-place change made by setEnabled above.
                            previousAssignment.setEnabled(previousEnabled);
                        }
                        // For an assignment created by this edit, previousAssignment is null, so
                        // the row becomes unassigned again and the new object is dropped.
                        wrapper.assignment = previousAssignment;
                        this.logger.error(exception, exception);
                        fireTableDataChanged();
                    }
                }
                break;
            default:
        }
    }

    /**
     * At column level every column except priority reports true; isCellEditable below decides
     * which cells really accept edits.
     */
    @Override
    public final boolean isColumnEditable(int column)
    {
        boolean result;
        switch (column)
        {
            case PRIORITY_COLUMN:
            {
                result = false;
                break;
            }
            case ENABLED_COLUMN:
            {
                result = true;
                break;
            }
            case NAME_COLUMN:
            {
                result = true;
                break;
            }
            case HOST_STORE_COLUMN:
            {
                result = true;
                break;
            }
            case HOST_TRANSFER_COLUMN:
            {
                result = true;
                break;
            }
            default:
            {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public final int getColumnWidth(int column)
    {
        // Fixed widths for the enabled and name columns; the rest use the base width.
        switch (column)
        {
            case ENABLED_COLUMN:
                return 40;

            case NAME_COLUMN:
                return 160;

            default:
                return super.getColumnWidth(column);
        }
    }

    @Override
    public final int getColumnDefaultSorted()
    {
        // The table is sorted by priority, column 0, by default.
        return 0;
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        boolean result;
        // Cells are editable only in the enabled column, and only after setData was given both a
        // network and an assignment list.
        if (this.networkSelected && (column == ENABLED_COLUMN))
        {
            result = true;
        }
        else
        {
            result = false;

        }
        return result;
    }

    /**
     * Returns the highest order number among assigned rows, or 0 for an empty list or when no row
     * is assigned. Order numbers of 0 or less leave the result at 0.
     */
    public static int findMaxOrderNumber(List<ServerAssignmentRow> rows)
    {
        int result = 0;

        for (ServerAssignmentRow next : rows)
        {
            DicomMailServerAssignment assignment = next.assignment;
            if (assignment != null)
            {
                int current = assignment.getOrderNumber();
                if (current > result)
                {
                    result = current;
                }
            }
        }
        return result;
    }

    public final void setData(List<DicomMailServer> servers, DicomMailNetwork network,
            List<DicomMailServerAssignment> assignments)
    {
        // servers must be non-null; each server gets exactly one row, in list order.
        final List<ServerAssignmentRow> rows = new ArrayList<>(servers.size());
        // A missing network or a missing assignment list both mean no selection and network id 0.
        // Rows are still built, and if only the network is null the assignments are still attached
        // to their servers.
        if ((network == null) || (assignments == null))
        {
            this.networkId = 0;
            this.networkSelected = false;
        }
        else
        {
            this.networkId = network.getJiveNetworkID();
            this.networkSelected = true;
        }
        for (DicomMailServer next : servers)
        {
            rows.add(createRow(next, assignments));
        }
        setElements(rows);
    }

    private ServerAssignmentRow createRow(DicomMailServer server, List<DicomMailServerAssignment> assignments)
    {
        ServerAssignmentRow result = new ServerAssignmentRow(server);
        // A null or empty assignment list leaves every row unassigned.
        if ((assignments != null) && (!assignments.isEmpty()))
        {
            DicomMailServerAssignment serverAssignment = findAssignment(server, assignments);
            result.assignment = serverAssignment;
        }
        return result;
    }

    private DicomMailServerAssignment findAssignment(DicomMailServer server, List<DicomMailServerAssignment> assignments)
    {
        DicomMailServerAssignment result = null;
        long serverId = server.getJiveMailServerID();
        for (DicomMailServerAssignment next : assignments)
        {
            // Assignments are matched by server id; when several share one, the first in the list
            // wins.
            if (next.getJiveMailServerID() == serverId)
            {
                result = next;
                break;
            }
        }
        return result;
    }

}
