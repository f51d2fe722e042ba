package com.fenvonor.dicommail.dv.ui.panels;

import com.fenvonor.dicommail.dv.template.MailTemplates;
import com.fenvonor.dicommail.dv.ui.MailContentManager;
import com.fenvonor.dicommail.dv.ui.model.FilterMailStudyData;
import com.fenvonor.dicommail.ui.panels.TablePanel;
import com.fenvonor.dicommail.ui.utils.MessageBox;
import com.fenvonor.jiveX.general.data.pojo.DVStudyData;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.table.VisusTableModel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lists the received studies. A change of the selection asks the listeners to show the details of
 * the selected study; the buttons pass show, export and delete requests for the selected studies on.
 */
public class StudyListPanel extends TablePanel<StudyListPanel.StudyTableModel, DVStudyData> {

	private static final long serialVersionUID = 1L;

	/**
	 * Receives the selection and the requests of the panel's buttons.
	 */
	public interface Listener {
		/** @param study the single selected study, or null when none or several are selected */
		void updateDetails(DVStudyData study) throws Exception;

		/** Delete button. */
		void deleteStudies(List<DVStudyData> studies) throws Exception;

		/** @param targetDir the path of the directory the studies are exported to */
		void exportStudies(List<DVStudyData> studies, String targetDir) throws Exception;

		/** Show button. */
		void archiveStudies(List<DVStudyData> studies) throws Exception;
	}

	/**
	 * The study columns, named by the dicommail column keys.
	 */
	public static class StudyTableModel extends VisusTableModel<DVStudyData> {

		private static final long serialVersionUID = 1L;

		private static final String[] COLUMN_KEYS = { "COLUMN.PATIENT_NAME", "COLUMN.PATIENT_ID",
				"COLUMN.DAY_OF_BIRTH", "COLUMN.PATIENT_SEX", "COLUMN.STUDY_DATE", "COLUMN.STUDY_DESCRIPTION",
				"COLUMN.MODALITY", "COLUMN.SERIES_COUNT", "COLUMN.FROM", "COLUMN.SEND_DATE_LAST",
				"COLUMN.RECEIVE_DATE_LAST" };

		private final ResourceInterface resources;

		public StudyTableModel(ResourceInterface resources) {
			this.resources = resources;
		}

		@Override
		public int getColumnCount() {
			return COLUMN_KEYS.length;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			final DVStudyData row = listRowData.get(rowIndex);
			if (row == null) {
				return null;
			}
			switch (columnIndex) {
			case 0:
				return row.getPatientName();
			case 1:
				return row.getPatientID();
			case 2:
				return row.getPatientBirthDate();
			case 3:
				return row.getPatientSex();
			case 4:
				return row.getStudyDate();
			case 5:
				return row.getStudyDescription();
			case 6:
				return row.getModalities();
			case 7:
				return Long.toString(row.getSeriesCount());
			case 8:
				return row.getAddressesFrom();
			case 9:
				return MailTemplates.formatDate(row.getDateSendLastAsDate());
			case 10:
				return MailTemplates.formatDate(row.getDateReceivedLastAsDate());
			default:
				return null;
			}
		}

		@Override
		public String getColumnName(int column) {
			return column >= 0 && column < COLUMN_KEYS.length ? resources.getResourceString(COLUMN_KEYS[column]) : null;
		}
	}

	private final Logger logger = LoggerFactory.getInstance("jx.gui.mail.StudyListPanel");
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	protected final MailContentManager dataModel;

	public StudyListPanel(ResourceActionRegistry resources, MailContentManager dataModel) {
		super(resources, new StudyTableModel(resources.getResourceManager()));
		this.dataModel = dataModel;
		addAction(new BaseAction("STUDY.BUTTON.SHOW") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				showSelected();
			}
		});
		addAction(new BaseAction("STUDY.BUTTON.EXPORT") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				exportSelected();
			}
		});
		addAction(new BaseAction("STUDY.BUTTON.DELETE") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				deleteSelected();
			}
		});
		tableController.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					updateDetails();
				}
			}
		});
	}

	public final void addListener(Listener listener) {
		listeners.add(listener);
	}

	/**
	 * Replaces the listed studies; the selection and the details are cleared.
	 */
	public final void setStudies(List<DVStudyData> studies) {
		tableController.setElements(studies == null ? new ArrayList<DVStudyData>(0) : studies);
		updateDetails();
	}

	/**
	 * Replaces the listed studies with a refreshed list; the studies selected before stay selected
	 * (matched by study instance UID) and their details are shown again.
	 */
	public final void updateStudies(List<DVStudyData> studies) {
		Set<String> selectedUids = new HashSet<String>();
		for (DVStudyData study : tableController.getSelectedElements()) {
			selectedUids.add(study.getStudyInstanceUID());
		}
		List<DVStudyData> reselect = new ArrayList<DVStudyData>();
		if (studies != null) {
			for (DVStudyData study : studies) {
				if (selectedUids.contains(study.getStudyInstanceUID())) {
					reselect.add(study);
				}
			}
		}
		tableController.setElements(studies == null ? new ArrayList<DVStudyData>(0) : studies);
		tableController.setSelectedElements(reselect);
		updateDetails();
	}

	/**
	 * Filters the list with the new filter in place of the previous one (either may be null).
	 */
	public final void applyFilter(FilterMailStudyData previous, FilterMailStudyData filter) {
		if (previous != null && filter != null) {
			tableController.replaceFilter(previous, filter);
		} else if (previous != null) {
			tableController.removeFilter(previous);
		} else if (filter != null) {
			tableController.addFilter(filter);
		}
	}

	private void updateDetails() {
		List<DVStudyData> selected = tableController.getSelectedElements();
		DVStudyData study = selected.size() == 1 ? selected.get(0) : null;
		try {
			for (Listener listener : listeners) {
				listener.updateDetails(study);
			}
		} catch (Exception e) {
			logger.error("Failed to show the study details!", e);
		}
	}

	private void showSelected() {
		List<DVStudyData> selected = tableController.getSelectedElements();
		if (selected.isEmpty()) {
			return;
		}
		try {
			for (Listener listener : listeners) {
				listener.archiveStudies(selected);
			}
		} catch (Exception e) {
			logger.error("Failed to show the studies!", e);
		}
	}

	private void exportSelected() {
		List<DVStudyData> selected = tableController.getSelectedElements();
		if (selected.isEmpty()) {
			return;
		}
		File target = chooseExportDirectory(this);
		if (target == null) {
			return;
		}
		try {
			for (Listener listener : listeners) {
				listener.exportStudies(selected, target.getPath());
			}
		} catch (Exception e) {
			logger.error("Failed to export the studies!", e);
			JOptionPane.showMessageDialog(this, e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString(),
					resources.getResourceManager().getResourceString("GLOBAL.DIALOG_TITLE.ERROR"), JOptionPane.ERROR_MESSAGE);
		}
	}

	private void deleteSelected() {
		List<DVStudyData> selected = tableController.getSelectedElements();
		if (selected.isEmpty()) {
			return;
		}
		try {
			for (Listener listener : listeners) {
				listener.deleteStudies(selected);
			}
		} catch (Exception e) {
			logger.error("Failed to delete the studies!", e);
			MessageBox.showMessage(this, resources.getResourceManager(), "STUDY.MESSAGE_DELETE_FAILED",
					"GLOBAL.DIALOG_TITLE.ERROR", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Asks for the directory an export goes to (shared by the series and attachment panels).
	 *
	 * @return the chosen directory, or null if the user cancelled
	 */
	static File chooseExportDirectory(Component parent) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}
}
