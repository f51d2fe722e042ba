/*
 * Shows a study's non-DICOM attachments in a table with show, export and delete actions. A
 * double-click also opens the selected attachment. setNonDicomData stores the study that every
 * request carries, and the actions stay inert until it is given a non-null study. Each request
 * reads the current table selection and calls the listeners in the order they were added. The
 * first exception stops the remaining listeners. It is logged, and for export and delete it is
 * also reported in an error dialog.
 */
package com.fenvonor.dicommail.dv.ui.panels;

import com.fenvonor.dicommail.dv.ui.model.NonDicomTableModel;
import com.fenvonor.dicommail.ui.panels.TablePanel;
import com.fenvonor.dicommail.ui.utils.MessageBox;
import com.fenvonor.jiveX.general.data.pojo.DVNonDicomData;
import com.fenvonor.jiveX.general.data.pojo.DVStudyData;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JOptionPane;

/**
 * Lists the non-DICOM attachments of the study selected in the study list and passes the open,
 * delete and export requests for the selected attachments on to its listeners.
 */
public class NonDicomPanel extends TablePanel<NonDicomTableModel, DVNonDicomData> {

	private static final long serialVersionUID = 1L;

	/**
	 * Receives the requests of the panel's buttons, each with the shown study.
	 */
	public interface Listener {
		void deleteNonDicom(DVStudyData study, List<DVNonDicomData> nonDicomData) throws Exception;

		void openNonDicom(DVStudyData study, DVNonDicomData nonDicomData) throws Exception;

		void exportNonDicom(DVStudyData study, List<DVNonDicomData> nonDicomData, File targetDir) throws Exception;
	}

	private final Logger logger = LoggerFactory.getInstance("jx.gui.mail.NonDicomPanel");
	/**
	 * The copy-on-write list lets listeners be added while a request is iterating. That loop keeps
	 * working on the snapshot taken when it started.
	 */
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	/**
	 * Stays null until setNonDicomData is called, and while it is null every action returns early.
	 */
	private DVStudyData study;

	public NonDicomPanel(ResourceActionRegistry resources) {
		super(resources, new NonDicomTableModel(resources.getResourceManager()));
		addAction(new BaseAction("ATTACHMENT.BUTTON.SHOW") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				openSelected();
			}
		});
		addAction(new BaseAction("ATTACHMENT.BUTTON.EXPORT") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				exportSelected();
			}
		});
		addAction(new BaseAction("ATTACHMENT.BUTTON.DELETE") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				deleteSelected();
			}
		});
		tableController.getTable().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only a double-click opens. A single click just changes the table selection.
				if (e.getClickCount() == 2) {
					openSelected();
				}
			}
		});
	}

	public final void addListener(Listener listener) {
		listeners.add(listener);
	}

	/**
	 * Shows the given attachments of the given study; a null list empties the table.
	 */
	public final void setNonDicomData(DVStudyData study, List<DVNonDicomData> nonDicomData) {
		this.study = study;
		// A null list is replaced with an empty one, so the table is cleared rather than handed
		// null.
		tableController.setElements(nonDicomData == null ? new ArrayList<DVNonDicomData>(0) : nonDicomData);
	}

	private void openSelected() {
		// Only one element is opened even when several rows are selected, while export and delete
		// act on the whole selection.
		DVNonDicomData selected = tableController.getSelectedElement();
		if (study == null || selected == null) {
			return;
		}
		try {
			// The try encloses the whole loop, so an exception from one listener skips every
			// listener after it.
			for (Listener listener : listeners) {
				listener.openNonDicom(study, selected);
			}
		} catch (Exception e) {
			// An open failure is only logged, with no dialog, unlike export and delete.
			logger.error("Failed to open the attachment!", e);
		}
	}

	private void exportSelected() {
		List<DVNonDicomData> selected = tableController.getSelectedElements();
		if (study == null || selected.isEmpty()) {
			return;
		}
		// A cancelled directory dialog yields null and the export is dropped without calling any
		// listener.
		File target = StudyListPanel.chooseExportDirectory(this);
		if (target == null) {
			return;
		}
		try {
			for (Listener listener : listeners) {
				// Listeners get the chosen directory as a File, not as a path string.
				listener.exportNonDicom(study, selected, target);
			}
		} catch (Exception e) {
			logger.error("Failed to export the attachments!", e);
			// The dialog shows a fixed resource message, not the exception text.
			MessageBox.showMessage(this, resources.getResourceManager(), "ATTACHMENT.MESSAGE_EXPORT_FAILED",
					"GLOBAL.DIALOG_TITLE.ERROR", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void deleteSelected() {
		List<DVNonDicomData> selected = tableController.getSelectedElements();
		if (study == null || selected.isEmpty()) {
			return;
		}
		try {
			for (Listener listener : listeners) {
				listener.deleteNonDicom(study, selected);
			}
		} catch (Exception e) {
			logger.error("Failed to delete the attachments!", e);
			MessageBox.showMessage(this, resources.getResourceManager(), "ATTACHMENT.MESSAGE_DELETE_FAILED",
					"GLOBAL.DIALOG_TITLE.ERROR", JOptionPane.ERROR_MESSAGE);
		}
	}
}
