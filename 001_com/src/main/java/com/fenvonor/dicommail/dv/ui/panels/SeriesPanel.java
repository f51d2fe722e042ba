/*
 * Shows the series of one study in a table with show, export and delete actions. A double-click
 * also shows the series. setSeries records the study that is passed along with every request. All
 * three actions work on the full current selection and do nothing when no study is set or nothing
 * is selected. Listeners run in the order they were added, and an exception ends the loop. Show
 * failures are only logged, while export and delete failures also raise an error dialog.
 */
package com.fenvonor.dicommail.dv.ui.panels;

import com.fenvonor.dicommail.dv.ui.model.SeriesTableModel;
import com.fenvonor.dicommail.ui.panels.TablePanel;
import com.fenvonor.dicommail.ui.utils.MessageBox;
import com.fenvonor.jiveX.general.data.pojo.DVSeriesData;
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
 * Lists the series of the study selected in the study list and passes the show, delete and
 * export requests for the selected series on to its listeners.
 */
public class SeriesPanel extends TablePanel<SeriesTableModel, DVSeriesData> {

	private static final long serialVersionUID = 1L;

	/**
	 * Receives the requests of the panel's buttons, each with the shown study and the selected series.
	 */
	public interface Listener {
		void deleteSeries(DVStudyData study, List<DVSeriesData> series) throws Exception;

		void viewSeries(DVStudyData study, List<DVSeriesData> series) throws Exception;

		/** @param targetDir the path of the directory the series are exported to */
		void exportSeries(DVStudyData study, List<DVSeriesData> series, String targetDir) throws Exception;
	}

	private final Logger logger = LoggerFactory.getInstance("jx.gui.mail.SeriesPanel");
	/**
	 * Copy-on-write, so listeners added during a request do not disturb the running loop.
	 */
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	/**
	 * Set by setSeries and read by every action, and a null value disables them all.
	 */
	private DVStudyData study;

	public SeriesPanel(ResourceActionRegistry resources) {
		super(resources, new SeriesTableModel(resources.getResourceManager()));
		addAction(new BaseAction("SERIES.BUTTON.SHOW") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				viewSelected();
			}
		});
		addAction(new BaseAction("SERIES.BUTTON.EXPORT") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				exportSelected();
			}
		});
		addAction(new BaseAction("SERIES.BUTTON.DELETE") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				deleteSelected();
			}
		});
		tableController.getTable().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A single click only selects rows. The second click of a double-click triggers
				// viewing of the whole current selection.
				if (e.getClickCount() == 2) {
					viewSelected();
				}
			}
		});
	}

	public final void addListener(Listener listener) {
		listeners.add(listener);
	}

	/**
	 * Shows the given series of the given study; a null list empties the table.
	 */
	public final void setSeries(DVStudyData study, List<DVSeriesData> series) {
		this.study = study;
		// A null series list empties the table.
		tableController.setElements(series == null ? new ArrayList<DVSeriesData>(0) : series);
	}

	private void viewSelected() {
		// Unlike the attachment panel's open, every selected series is passed at once, as one
		// list.
		List<DVSeriesData> selected = tableController.getSelectedElements();
		if (study == null || selected.isEmpty()) {
			return;
		}
		try {
			// One failing listener ends the loop, so later listeners never see the request.
			for (Listener listener : listeners) {
				listener.viewSeries(study, selected);
			}
		} catch (Exception e) {
			logger.error("Failed to show the series!", e);
		}
	}

	private void exportSelected() {
		List<DVSeriesData> selected = tableController.getSelectedElements();
		if (study == null || selected.isEmpty()) {
			return;
		}
		// The directory dialog is shared with the other panels, and a null result means the user
		// cancelled, so nothing is exported.
		File target = StudyListPanel.chooseExportDirectory(this);
		if (target == null) {
			return;
		}
		try {
			for (Listener listener : listeners) {
				// The directory is passed on as its path string, unlike the attachment panel,
				// which passes the File.
				listener.exportSeries(study, selected, target.getPath());
			}
		} catch (Exception e) {
			logger.error("Failed to export the series!", e);
			// The error uses a fixed resource message and drops the exception detail, which is
			// only logged.
			MessageBox.showMessage(this, resources.getResourceManager(), "SERIES.MESSAGE_COPY_FAILED",
					"GLOBAL.DIALOG_TITLE.ERROR", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void deleteSelected() {
		List<DVSeriesData> selected = tableController.getSelectedElements();
		if (study == null || selected.isEmpty()) {
			return;
		}
		try {
			// The same selected list is handed to every listener in turn.
			for (Listener listener : listeners) {
				listener.deleteSeries(study, selected);
			}
		} catch (Exception e) {
			logger.error("Failed to delete the series!", e);
			MessageBox.showMessage(this, resources.getResourceManager(), "SERIES.MESSAGE_DELETE_FAILED",
					"GLOBAL.DIALOG_TITLE.ERROR", JOptionPane.ERROR_MESSAGE);
		}
	}
}
