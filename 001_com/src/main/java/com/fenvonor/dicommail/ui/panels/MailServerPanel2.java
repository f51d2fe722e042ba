/*
 * Table panel that lists mail server assignment rows for one network and offers move up, move
 * down, new, edit and delete. setData pushes servers, network and assignments into the table model
 * and stores the network; updateButtons then enables actions from that network and the current
 * selection, and it runs again on every selection change. Reordering sorts the rows' assignments
 * by order number, swaps the selected one with its neighbour, renumbers from 1 and saves through
 * the controller, restoring the previous numbers if the save throws. New and edit share one lazily
 * created ServerDialog that keeps its last screen position. Save and delete failures are logged
 * and shown in a message box.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.dialogs.ServerDialog;
import com.fenvonor.dicommail.ui.model.MailServerAssignmentTableModel;
import com.fenvonor.dicommail.ui.model.MailServerAssignmentTableModel.ServerAssignmentRow;
import com.fenvonor.dicommail.ui.utils.MessageBox;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServerAssignment;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Dialog;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MailServerPanel2 extends TablePanel<MailServerAssignmentTableModel, ServerAssignmentRow> {

    private static final long serialVersionUID = 1L;

    private final DicomMailService controller;
    private final Logger logger;
    
    /**
     * Last server list from setData; it is passed to the dialog on every open and whenever new
     * data arrives.
     */
    private List<DicomMailServer> servers;
    /**
     * While null, updateButtons leaves every action except none disabled, so nothing can be
     * created, moved or edited.
     */
    private DicomMailNetwork network;
    /**
     * Created on first open and reused afterwards; cleanup disposes it and sets it back to null.
     */
    private ServerDialog serverDialog;
    /**
     * Null until the dialog has closed once; after that the dialog reopens where the user last
     * left it.
     */
    private Point dialogLocation;

    


    /**
     * Sorts null assignments last and the others by ascending order number; for example, orders 3
     * and 1 compare as 2, so order 1 sorts first.
     */
    private static class AssignmentOrderComparator implements Comparator<DicomMailServerAssignment> {

        @Override
        public int compare(final DicomMailServerAssignment o1, final DicomMailServerAssignment o2) {
            if (o1 == o2) {
                return 0;
            } else if (o1 == null) {
                return 1;
            } else if (o2 == null) {
                return -1;
            } else {
                return o1.getOrderNumber() - o2.getOrderNumber();
            }
        }
    }

    public MailServerPanel2(final DicomMailService controller, final ResourceActionRegistry resources, final Logger logger) {
        super(resources, new MailServerAssignmentTableModel(resources, controller, logger));
        this.controller = controller;
        this.logger = logger;
        this.initialize7();
    }

    /**
     * The selection listener keeps the button states in line with the selected row. The table name
     * gives the component a fixed identifier.
     */
    private void initialize7() {
        this.addDoubleClickListener();

        this.createActions();

        // The panel's own New and Delete actions add and remove rows (the table controller has no
        // generic add and remove of its own).

        this.tableController.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(final ListSelectionEvent e) {
                onSelectionChanged();
            }
        });

        ComponentNames.nameTable(this.tableController.getTable(), "MailServers");
    }

    /**
     * Only a left-button double click opens the editor, exactly like the Edit action; rows without
     * a server are ignored by editServer.
     */
    private void addDoubleClickListener() {
        this.tableController.getTable().addMouseListener(new MouseAdapter() {
            @Override
            public final void mouseClicked(final MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
                    editServer();
                }
            }
        });
    }

    /**
     * These action IDs are the same keys updateButtons later uses to enable or disable the actions
     * through the resource registry.
     */
    private void createActions() {
        this.addAction(this.createMoveUpAction());
        this.addAction(this.createMoveDownAction());
        this.addAction(this.createNewAction());
        this.addAction(this.createEditAction());
        this.addAction(this.createDeleteAction());
    }

    private BaseAction createMoveUpAction() {
        return new BaseAction("MAIL_SERVER.BUTTON.MOVE_UP") {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                moveUp();
            }
        };
    }

    private BaseAction createMoveDownAction() {
        return new BaseAction("MAIL_SERVER.BUTTON.MOVE_DOWN") {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                moveDown();
            }
        };
    }

    private BaseAction createNewAction() {
        return new BaseAction("MAIL_SERVER.BUTTON.NEW") {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                addServer();
            }

        };
    }

    private BaseAction createEditAction() {
        return new BaseAction("MAIL_SERVER.BUTTON.EDIT") {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                editServer();
            }
        };
    }

    private BaseAction createDeleteAction() {
        return new BaseAction("MAIL_SERVER.BUTTON.DELETE") {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                deleteServers();
            }
        };
    }
    
    /**
     * Rows without an assignment cannot be moved; updateButtons also disables the move actions for
     * them.
     */
    protected void moveUp() {
        ServerAssignmentRow row = tableController.getSelectedElement();
        if (row != null && row.assignment != null) {
            moveAssignment(row, true);
        }
    }

    protected void moveDown() {
        ServerAssignmentRow row = tableController.getSelectedElement();
        if (row != null && row.assignment != null) {
            moveAssignment(row, false);
        }
    }

    /**
     * Example: sorted orders A=1, B=2, C=3 with B selected and moved up gives idx 1, and the swap
     * yields [B, A, C]. previousOrder records [2, 1, 3] and the new numbers become B=1, A=2, C=3.
     * Renumbering also closes gaps: orders 2, 5, 9 become 1, 2, 3. At the top (moving up) or
     * bottom (moving down) nothing changes and nothing is saved.
     */
    private void moveAssignment(ServerAssignmentRow row, boolean up) {
    	List<DicomMailServerAssignment> assignments = getSortedAssignments();
    	int idx = assignments.indexOf(row.assignment);
    	boolean doSave = false;
    	if (up) {
    		if (idx > 0) {
    			doSave = true;
    			Collections.swap(assignments, idx - 1, idx);
    		}
    	} else {
    		if (idx + 1 < assignments.size()) {
    			doSave = true;
    			Collections.swap(assignments, idx + 1, idx);
    		}
    	}
    	if (doSave) {
    		int[] previousOrder = new int[assignments.size()];
    		for (int i=0; i<assignments.size(); i++) {
    			previousOrder[i] = assignments.get(i).getOrderNumber();
    			assignments.get(i).setOrderNumber(i + 1);
    		}
    		saveAssignmentOrder(assignments, previousOrder);
    	}
    }

	/**
	 * The list is new, so sorting and swapping do not reorder the table rows. The assignment
	 * objects are the rows' own objects, so setOrderNumber changes what the table displays.
	 */
	private List<DicomMailServerAssignment> getSortedAssignments() {
		List<ServerAssignmentRow> rows = this.tableController.getAllElements();
		List<DicomMailServerAssignment> assignments = new LinkedList<>();
		for (ServerAssignmentRow row : rows) {
			DicomMailServerAssignment assignment = row.assignment;
			if (assignment != null) {
				assignments.add(assignment);
			}
		}
		Collections.sort(assignments, new AssignmentOrderComparator());
		return assignments;
	}

	/**
	 * On failure, each number is restored by index; this works because previousOrder was filled in
	 * the same list order. The table is refreshed only after a successful save.
	 */
	private void saveAssignmentOrder(List<DicomMailServerAssignment> assignments, int[] previousOrder) {
		try {
			controller.updateServerAssignmentOrder(assignments);
			model.fireTableDataChanged();
		} catch (Exception x) {
			for (int i=0; i<assignments.size(); i++) {
				assignments.get(i).setOrderNumber(previousOrder[i]);
			}
            this.logger.error("Failed to save the mail server sort order!", x);
            MessageBox.showMessage(this, this.resources.getResourceManager(), "MAIL_SERVER.MESSAGE.ERROR_SAVE_CONFIG",
                    "MAIL_SERVER.DIALOG.TITLE", JOptionPane.ERROR_MESSAGE);
		}
	}

    protected void onSelectionChanged() {
        this.updateButtons();
    }

    protected void addServer() {
        this.showServerDialog(null);
    }

    protected void editServer() {
    	ServerAssignmentRow row = this.tableController.getSelectedElement();
        if (row != null) {
        	DicomMailServer server = row.server;
        	if (server != null) {
                this.showServerDialog(server);
        	}
        }
    }

    /**
     * Proceeds only when the first option (index 0) of the confirmation is chosen. toServers
     * copies each row's server as is, so a row without a server contributes null.
     */
    protected void deleteServers() {
        List<ServerAssignmentRow> rows = this.tableController.getSelectedElements();
        if (!rows.isEmpty()) {
            int option = MessageBox.askOption(this, this.resources.getResourceManager(),
                    "ACCOUNT.MESSAGE.DELETE_ACCOUNTS",
                    "MAIL_SERVER.DIALOG.TITLE", JOptionPane.WARNING_MESSAGE, false);
            if (0 == option) {
            	List<DicomMailServer> serversToDelete = toServers(rows);
	            try {
	            	this.controller.deleteServers(serversToDelete);
	            } catch (final Exception ex) {
	                this.logger.error("Failed to delete the mail server configuration!", ex);
	                MessageBox.showMessage(this, this.resources.getResourceManager(),
	                        "MAIL_SERVER.MESSAGE.ERROR_DELETE_CONFIG",
	                        "MAIL_SERVER.DIALOG.TITLE", JOptionPane.ERROR_MESSAGE);
	            }
	        }
        }
    }

	private List<DicomMailServer> toServers(List<ServerAssignmentRow> rows) {
		List<DicomMailServer> result = new ArrayList<>(rows.size());
		for (ServerAssignmentRow row : rows) {
			result.add(row.server);
		}
		return result;
	}

    /**
     * Disposes the shared dialog and clears the field, so the next open builds a new one.
     */
    @Override
    public void cleanup() {
        SwingUtil.disposeDialog(this.serverDialog);
        this.serverDialog = null;
        super.cleanup();
    }

    /**
     * A null server opens the dialog for a new entry. The result is read right after setVisibleAt,
     * so this relies on the document-modal dialog having closed by then. A result of 1 triggers
     * the save. The position is kept whether or not anything was saved.
     */
    private final void showServerDialog(final DicomMailServer server) {
        if (this.serverDialog == null) {
            this.serverDialog = new ServerDialog(SwingUtil.getWindowAncestor(this), Dialog.ModalityType.DOCUMENT_MODAL);
        }
        this.serverDialog.setServers(this.servers);
        this.serverDialog.setServer(server);
        this.serverDialog.setVisibleAt(true, this.dialogLocation);

        if (1 == this.serverDialog.getResult()) {
        	DicomMailServer result = this.serverDialog.getServer();
            try {
                this.controller.saveServer(result);
            } catch (final Exception ex) {
                this.logger.error("Failed to save the mail server configuration!", ex);
                MessageBox.showMessage(this, this.resources.getResourceManager(),
                        "MAIL_SERVER.MESSAGE.ERROR_SAVE_CONFIG",
                        "MAIL_SERVER.DIALOG.TITLE", JOptionPane.ERROR_MESSAGE);
            }
        }
        this.dialogLocation = this.serverDialog.getBounds().getLocation();
    }

    /**
     * With a null network the table is cleared using an empty server list. The given servers are
     * still stored and passed to an open dialog.
     */
    public void setData(List<DicomMailServer> servers, DicomMailNetwork network, List<DicomMailServerAssignment> assignments) {
        this.network = network;
        this.servers = servers;
        if (network != null) {
        	this.model.setData(servers, network, assignments);
        } else {
        	List<DicomMailServer> nothing = Collections.emptyList();
			this.model.setData(nothing, null, null);
        }
        if (this.serverDialog != null) {
        	this.serverDialog.setServers(servers);
        }
        updateButtons();
    }

    /**
     * Example: with a network set and a selected row whose assignment is null, New, Edit and
     * Delete are enabled while Move Up and Move Down stay disabled.
     */
    private void updateButtons() {
        boolean hasNetwork = this.network != null;
        boolean hasSelection = false;
        boolean hasAssignment = false;
        if (hasNetwork) {
        	ServerAssignmentRow row = this.tableController.getSelectedElement();
        	if (row != null) {
        		DicomMailServerAssignment assignment = row.assignment;
				hasSelection = true;
        		if (assignment != null) {
        			hasAssignment = true;
        		}
        	}
        }
        setButtonEnabled("MAIL_SERVER.BUTTON.MOVE_UP", hasAssignment);
        setButtonEnabled("MAIL_SERVER.BUTTON.MOVE_DOWN", hasAssignment);
        setButtonEnabled("MAIL_SERVER.BUTTON.NEW", hasNetwork);
        setButtonEnabled("MAIL_SERVER.BUTTON.EDIT", hasSelection);
        setButtonEnabled("MAIL_SERVER.BUTTON.DELETE", hasSelection);
    }
    /**
     * IDs not present in the registry are skipped silently.
     */
    private void setButtonEnabled(final String buttonId, final boolean enabled) {
        if (this.resources.hasAction(buttonId)) {
            this.resources.getAction(buttonId).setEnabled(enabled);
        }
    }}
