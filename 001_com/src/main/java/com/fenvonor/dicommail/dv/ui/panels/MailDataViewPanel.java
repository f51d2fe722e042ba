/*
 * Shows mail studies as a Swing view: a filter panel on top, a vertical split with the study list
 * above a horizontal split of series and non-DICOM panels, and a taskbar at the bottom. Child
 * components are built lazily by their getters, so the first getter call creates each one. Inner
 * listener classes forward user actions from the child panels to the MailContentManager. Selecting
 * a study fetches its series and non-DICOM data and pushes them into the detail panels. beginBusy
 * and endBusy share a token list so the filter panel stays busy while any task is still running.
 */
package com.fenvonor.dicommail.dv.ui.panels;

import com.fenvonor.dicommail.dv.ui.MailContentManager;
import com.fenvonor.dicommail.dv.ui.model.FilterMailStudyData;
import com.fenvonor.dicommail.tools.swing.taskbar.TaskbarPanel;
import com.fenvonor.dicommail.tools.swing.taskbar.TaskbarQueue;
import com.fenvonor.jiveX.general.data.pojo.DVNonDicomData;
import com.fenvonor.jiveX.general.data.pojo.DVSeriesData;
import com.fenvonor.jiveX.general.data.pojo.DVStudyData;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.split.ScalingSplitPane;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Base class for extending a data view panel to group it based on patient
 * study. The panel only acts a view to manipulate study or series data,
 * all actual manipulation functions are external (data model) and are referenced
 * by interfaces.
 *  
 * 
 * @see StudyListPanel
 * @see SeriesPanel
 */
public class MailDataViewPanel extends DirtyAwarePanel {
	/**
	 * Required for serializable.
	 */
	private static final long serialVersionUID = 1L;
	private static final String LOGGER_NAME = "jx.gui.mail.MailDataViewPanel";
	
	/**
	 * Carries a study list fetched off the Swing thread. refreshStudies posts it with invokeLater,
	 * so the list update runs on the event dispatch thread.
	 */
	private class UpdateTask implements Runnable {
		private final List<DVStudyData> studies;
		public UpdateTask(List<DVStudyData> studies) {
			this.studies = studies;
		}
		@Override
		public void run() {
			studyList.updateStudies(studies);
		}
	}
	
	protected class StudyListener implements StudyListPanel.Listener {
		@Override
		public final void updateDetails(DVStudyData study) throws Exception {
			List<DVSeriesData> series = null;
			List<DVNonDicomData> nonDicom = null;
			
			if (study != null) {
				final String UID = study.getStudyInstanceUID();
				
				series = dataModel.getSeries(study);
				nonDicom = dataModel.getNonDicomData(study);
				
				try {
					if (logger.debugIsEnabled()) {
						logger.debug(UID);
						logger.debug(series);
						logger.debug(nonDicom);
						logger.debug("__________________________________________");
					}
				} catch (Exception e) {
					throw asException(e);
				}
			}
			
			// This runs for null and non-null studies alike, so the detail panels are always told
			// about the current study. It relies on seriesPanel and nonDicomPanel having been
			// created by getDetailSplitPane.
			seriesPanel.setSeries(study, series);
			nonDicomPanel.setNonDicomData(study, nonDicom);
		}
		
		@Override
		public final void deleteStudies(List<DVStudyData> studies) throws Exception {
			dataModel.deleteStudies(studies);
		}
		
		@Override
		public final void exportStudies(List<DVStudyData> studies, String userData) throws Exception {
			dataModel.exportStudies(studies, userData);
		}
		
		@Override
		public final void archiveStudies(List<DVStudyData> studies) throws Exception {
			dataModel.viewStudies(studies);
		}
		
		private Exception asException(Exception e) {
			return e;
		}
	}
	
	protected class SeriesListener implements SeriesPanel.Listener {
		@Override
		public final void deleteSeries(DVStudyData study, List<DVSeriesData> series) throws Exception {
			dataModel.deleteSeries(study, series);
		}
		
		@Override
		public final void viewSeries(DVStudyData study, List<DVSeriesData> series) throws Exception {
			dataModel.viewSeries(study, series);
		}
		
		@Override
		public final void exportSeries(DVStudyData study, List<DVSeriesData> series, String userData) throws Exception {
			dataModel.exportSeries(study, series, userData);
		}
	}
	
	protected class NonDicomListener implements NonDicomPanel.Listener {
		@Override
		public final void deleteNonDicom(DVStudyData study, List<DVNonDicomData> nonDicomData) throws Exception {
			dataModel.deleteNonDicom(study, nonDicomData);
		}
		
		@Override
		public final void openNonDicom(DVStudyData study, DVNonDicomData nonDicomData) throws Exception {
			dataModel.openNonDicom(study, nonDicomData);
		}
		
		@Override
		public final void exportNonDicom(DVStudyData study, List<DVNonDicomData> nonDicomData, File file) throws Exception {
			dataModel.exportNonDicom(study, nonDicomData, file);
		}
	}
	
	protected class FilterListener implements MailFilterPanel.FilterListener {
		/**
		 * Keeps the previous filter so applyFilter gets both the old and the new one. It starts as
		 * null, so the first call passes null as the old filter.
		 */
		private FilterMailStudyData lastFilter = null;
		
		@Override
		public void onReadMessagesRequested() {
			dataModel.readMessages();
		}
		
		@Override
		public void onFilterApplied(FilterMailStudyData filter) {
			// The filter is stored only after it has been applied, so lastFilter always holds the
			// one applied last.
			getStudyList().applyFilter(lastFilter, filter);
			lastFilter = filter;
		}
	}
	
	protected final ResourceActionRegistry resources;
	protected final MailContentManager dataModel;
	protected final Logger logger;
	
	/**
	 * Holds the tokens from beginBusy that have not been ended yet. Both methods change it under
	 * its own lock, and that lock also guards nextToken.
	 */
	private final List<Long> busyTokens;
	private long nextToken;
	
	private StudyListener studyListener;

	private DirtyAwarePanel listPanel;
	private ScalingSplitPane mainSplitPane;
	private ScalingSplitPane detailSplitPane;

	private StudyListPanel studyList;
	protected SeriesPanel seriesPanel;
	protected NonDicomPanel nonDicomPanel;
	private MailFilterPanel filterPanel;
	
	private TaskbarPanel taskBar;
	
	/**
	 * Constructs a new panel for data view.
	 *
	 * @param resources resource manager for UI elements
	 * @param dataModel a link to the data model for external manipulation
	 *
	 * @see ResourceActionRegistry
	 */
	public MailDataViewPanel(ResourceActionRegistry resources, MailContentManager dataModel) {
		this.resources = resources;
		this.dataModel = dataModel;
		this.logger = LoggerFactory.getInstance(LOGGER_NAME);
		this.busyTokens = new CopyOnWriteArrayList<Long>();
		// The order matters. initLayout creates studyList through getListPanel, getMainSplitPane
		// and getStudyList. reloadStudyList reads the field directly and would fail if it ran
		// first.
		initLayout();
		reloadStudyList();
	}
	
	/**
	 * Sets up the component elements and the layout constraints
	 */
	private void initLayout() {
		setLayout(new BorderLayout());
		setSize(800, 600);
		//----//
		add(getListPanel(), BorderLayout.CENTER);
		//--------------------------------------
		//set the divider locations once, when the panel is first shown
		addHierarchyListener(new HierarchyListener() {
			// Counts first showings so the divider locations are set only once, not on every later
			// hierarchy change.
			int shownCount = 0;
			@Override
			public void hierarchyChanged(HierarchyEvent e) {
				// 0x4 is the value of HierarchyEvent.SHOWING_CHANGED.
				final long SHOWN_FLAG = 0x00000004;
				if (shownCount == 0 && isVisible() && (SHOWN_FLAG & e.getChangeFlags()) == SHOWN_FLAG) {
					shownCount++;
					// Proportional divider locations depend on the split pane's real size, so they
					// are set when the panel is first shown. The study list then gets 65% of the
					// height and the series panel 60% of the detail width.
					getMainSplitPane().setDividerLocation(0.65);
					getDetailSplitPane().setDividerLocation(0.6);
				}
			}
		});
	}
	
	private DirtyAwarePanel getListPanel() {
		if (listPanel == null) {
			listPanel = new DirtyAwarePanel(new BorderLayout());
			listPanel.add(getFilterPanel(), BorderLayout.NORTH);
			listPanel.add(getMainSplitPane(), BorderLayout.CENTER);
			listPanel.add(getTaskBar(), BorderLayout.SOUTH);
		}
		return listPanel;
	}
	
	/**
	 * Returns the filter panel.
	 */
	private MailFilterPanel getFilterPanel() {
		if (filterPanel == null) {
			filterPanel = new MailFilterPanel(resources, dataModel);
			filterPanel.addFilterListener(new FilterListener());
		}
		return filterPanel;
	}
	
	/**
	 * Creates the main splitpane to maintain the study list, the details for the
	 * selected study and non dicom data.
	 */
	protected ScalingSplitPane getMainSplitPane() {
		if (mainSplitPane == null) {
			mainSplitPane = new ScalingSplitPane();
			mainSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			mainSplitPane.setOneTouchExpandable(true);
			//----//
			mainSplitPane.setTopComponent(getStudyList());
			mainSplitPane.setBottomComponent(getDetailSplitPane());
		}
		return mainSplitPane;
	}
	
	/**
	 * The listener and the list are checked separately, so one StudyListener is created and
	 * attached only once.
	 */
	protected StudyListPanel getStudyList() {
		if (studyListener == null) {
			studyListener = new StudyListener();
		}
		if (studyList == null) {
			studyList = new StudyListPanel(resources, dataModel);
			studyList.addListener(studyListener);
		}
		return studyList;
	}
	
	/**
	 * Creates the splitpane for the series and non dicom selection
	 */
	protected ScalingSplitPane getDetailSplitPane() {
		if (detailSplitPane == null) {
			detailSplitPane = new ScalingSplitPane();
			detailSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			detailSplitPane.setOneTouchExpandable(true);
			
			// seriesPanel and nonDicomPanel are assigned only here, so they stay null until this
			// getter has run.
			seriesPanel = new SeriesPanel(resources);
			seriesPanel.addListener(new SeriesListener());
			
			nonDicomPanel = new NonDicomPanel(resources);
			nonDicomPanel.addListener(new NonDicomListener());
			
			detailSplitPane.setLeftComponent(seriesPanel);
			detailSplitPane.setRightComponent(nonDicomPanel);
		}
		return detailSplitPane;
	}
	
	private TaskbarPanel getTaskBar() {
		if (taskBar == null) {
			taskBar = new TaskbarPanel();
		}
		return taskBar;
	}
	
	/**
	 * Public method to request a data model refresh
	 */
	public void refreshStudies() {
		// Fetches on the calling thread. If fetching fails, the error is logged and an empty list
		// is posted instead, so an update task is still queued.
		List<DVStudyData> result;
		try {
			result = dataModel.getStudies();
		} catch (Exception e) {
			logger.error("Faild to update the study data!", e);
			result = Collections.emptyList();
		}
		SwingUtilities.invokeLater(new UpdateTask(result));
	}
	
	/**
	 * Returns null until the filter panel exists. Otherwise tokens count up from 0. For example,
	 * two overlapping tasks get 0 and 1; endBusy(0) keeps the panel busy, and endBusy(1) clears
	 * it.
	 */
	public final Long beginBusy() {
		if (filterPanel != null) {
			synchronized(busyTokens) {
				Long l = nextToken ++;
				busyTokens.add(l);
				filterPanel.setBusy(true);
				return l;
			}
		}
		return null;
	}
	
	/**
	 * A null token is ignored, so callers can pass back whatever beginBusy returned. Removing a
	 * token that is not listed changes nothing, but it can still clear the busy state if the list
	 * is empty.
	 */
	public final void endBusy(Long l) {
		if (l != null) {
			synchronized (busyTokens) {
				busyTokens.remove(l);
				if (busyTokens.isEmpty() && filterPanel != null) {
					filterPanel.setBusy(false);
				}
			}
		}
	}
	
	/**
	 * Returns the taskbar model interface
	 */
	public final TaskbarQueue getTaskBarModel() {
		// The lazily created TaskbarPanel is handed out through its TaskbarQueue type.
		return getTaskBar();
	}
	
	public void reloadStudyList() {
		// Runs synchronously, and any exception from getStudies reaches the caller, unlike
		// refreshStudies. It calls setStudies rather than updateStudies.
		List<DVStudyData> studies = dataModel.getStudies();
		studyList.setStudies(studies);
	}
	
	/**
	 * Enables or disables reading messages in the filter panel.
	 */
	public final void setFilterBusy(boolean enabled) {
		// Does nothing before the filter panel exists. The flag is passed straight on as the
		// enabled state for reading messages.
		if (filterPanel != null) {
			filterPanel.setReadMessagesEnabled(enabled);
		}
	}
}
