/*
 * Builds the mail data view: a filter panel on top, a vertical split with the study list above a
 * horizontal split of series and non-DICOM panels, and a taskbar at the bottom, then fills the
 * study list from the MailDataModel. Inner listener classes pass the user events of the child
 * panels to the model, and selecting a study loads its series and non-DICOM items into the lower
 * panels. Components are created lazily by getters, so the constructor has to run buildUi before
 * loadStudies, which uses the study list. Busy state is counted with numbered tokens, so the
 * filter panel stays busy until the last task has ended.
 */
package com.fenvonor.dicommail.dv.ui.panels;

import com.fenvonor.dicommail.dv.ui.MailDataModel;
import com.fenvonor.dicommail.dv.ui.model.FilterMailStudyData;
import com.fenvonor.dicommail.tools.swing.taskbar.TaskbarListener;
import com.fenvonor.dicommail.tools.swing.taskbar.TaskbarPanel;
import com.fenvonor.jiveX.general.data.pojo.DVNonDicomData;
import com.fenvonor.jiveX.general.data.pojo.DVSeriesData;
import com.fenvonor.jiveX.general.data.pojo.DVStudyData;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.VisusSplitPane;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class MailDataViewPanel extends DirtyAwarePanel
{
  private static final long serialVersionUID = 1L;
  
  private static final String LOGGER_NAME = "jx.gui.mail.MailDataViewPanel";

  protected final ResourceActionRegistry resources;
  protected final MailDataModel dataModel;
  protected final Logger logger;

  /**
   * Tokens of tasks that are still busy; the filter panel is marked idle only when this list
   * becomes empty. All changes happen inside blocks synchronized on the list itself.
   */
  private final List<Long> activeTokens;
  /**
   * Source of token values, incremented under the lock in beginBusy, so each call gets a new
   * value: 0, then 1, then 2 and so on.
   */
  private long nextTokenId;

  private StudySelectionListener studySelectionListener;

  private DirtyAwarePanel listPanel;
  private VisusSplitPane topSplit;
  private VisusSplitPane bottomSplit;

  private StudyListPanel studyList;
  protected SeriesPanel seriesPanel;
  protected NonDicomPanel nonDicomPanel;
  private FilterPanel filterPanel;
  private TaskbarPanel taskBarPanel;

  /**
   * Runnable posted by refreshStudies, so the study list shows the already fetched list on the
   * event dispatch thread.
   */
  private class StudyListUpdater implements Runnable
  {
    private final List<DVStudyData> studies;

    public StudyListUpdater(final List<DVStudyData> studies)
    {
      this.studies = studies;
    }

    @Override
    public void run()
    {
      MailDataViewPanel.this.studyList.showStudies(this.studies);
    }
  }

  /**
   * Receives study list events: a selection loads the data for the lower panels, while delete,
   * archive and move are handed straight to the data model.
   */
  protected class StudySelectionListener implements StudyListPanel.StudyListPanelListener
  {
    @Override
    public final void onStudySelected(final DVStudyData studyData)
        throws Exception
    {
      List<DVSeriesData> series = null;
      List<DVNonDicomData> nonDicom = null;

      // Without a selected study no series or non-DICOM data is loaded.
      if (studyData != null)
      {
        // Both lists are loaded before the logging, so the debug output shows exactly what the
        // lower panels are given.
        final String instanceID = studyData.getStudyInstanceUID();
        series = dataModel.loadSeries(studyData);
        nonDicom = dataModel.loadNonDicom(studyData);
        // An exception thrown while writing the debug output is rethrown, and then neither lower
        // panel is updated for this selection.
        try
        {
          if (logger.debugIsEnabled())
          {
            logger.debug(instanceID);
            logger.debug(series);
            logger.debug(nonDicom);
            logger.debug("__________________________________________");
          }
        }
        catch (final Exception ex)
        {
          throw wrapException(ex);
        }
      }
      // Also reached for a null study, in which case both panels get a null study and null lists.
      seriesPanel.showSeries(studyData, series);
      nonDicomPanel.showNonDicom(studyData, nonDicom);
    }

    @Override
    public final void deleteStudies(final List<DVStudyData> data)
        throws Exception
    {
      dataModel.deleteStudies(data);
    }

    @Override
    public final void archiveStudies(final List<DVStudyData> data)
        throws Exception
    {
      dataModel.archiveStudies(data);
    }

    @Override
    public final void moveStudies(final List<DVStudyData> data,
        final String moveTo) throws Exception
    {
      dataModel.moveStudies(data, moveTo);
    }

    /**
     * Returns its argument as is, so the caller throws the very exception object it caught.
     */
    private static Exception wrapException(final Exception ex)
    {
      return ex;
    }
  }

  /**
   * Passes series removal, selection and actions from the series panel to the data model, together
   * with the currently selected study.
   */
  protected class SeriesListener implements SeriesPanel.SeriesPanelListener
  {
    @Override
    public final void onSeriesRemoved(final DVStudyData selected,
        final List<DVSeriesData> series) throws Exception
    {
      dataModel.removeSeries(selected, series);
    }

    @Override
    public final void onSeriesSelected(final DVStudyData selected,
        final List<DVSeriesData> series) throws Exception
    {
      dataModel.selectSeries(selected, series);
    }

    @Override
    public final void onSeriesAction(final DVStudyData selected,
        final List<DVSeriesData> series, final String actionID)
        throws Exception
    {
      dataModel.applySeriesAction(selected, series, actionID);
    }
  }

  /**
   * Passes non-DICOM selection, the opening of a single item and the export to a target file on to
   * the data model.
   */
  protected class NonDicomListener implements NonDicomPanel.NonDicomPanelListener
  {
    @Override
    public final void onNonDicomSelected(final DVStudyData selected,
        final List<DVNonDicomData> nonDicom) throws Exception
    {
      dataModel.selectNonDicom(selected, nonDicom);
    }

    @Override
    public final void onNonDicomItem(final DVStudyData studyData,
        final DVNonDicomData data) throws Exception
    {
      dataModel.openNonDicom(studyData, data);
    }

    @Override
    public final void exportNonDicom(final DVStudyData studyData,
        final List<DVNonDicomData> nonDicom, final File target)
        throws Exception
    {
      dataModel.exportNonDicom(studyData, nonDicom, target);
    }
  }

  /**
   * Forwards each filter change to the study list together with the filter that was applied before
   * it.
   */
  protected class FilterListener implements FilterPanel.FilterPanelListener
  {
    private FilterMailStudyData lastFilter = null;

    @Override
    public void onFilterReset()
    {
      dataModel.resetFilter();
    }

    @Override
    public void onFilterChanged(final FilterMailStudyData filter)
    {
      // The study list gets both the old and the new filter; on the first change the old one is
      // null. onFilterReset leaves lastFilter as it is.
      MailDataViewPanel.this.getStudyList().applyFilter(this.lastFilter,
          filter);
      this.lastFilter = filter;
    }
  }

  /**
   * Resources and model are stored before buildUi, since the lazy getters hand them to the child
   * panels.
   */
  public MailDataViewPanel(final ResourceActionRegistry resources,
      final MailDataModel model)
  {
    this.resources = resources;
    this.dataModel = model;
    this.logger = LoggerFactory.getInstance(LOGGER_NAME);

    this.activeTokens = new CopyOnWriteArrayList<Long>();

    // Has to run before loadStudies, which calls setStudies on the study list that buildUi
    // creates.
    buildUi();

    loadStudies();
  }

  /**
   * Populates the panel.
   */
  private void buildUi()
  {
    setLayout(new BorderLayout());
    setSize(800, 600);

    // Add the main panel to the border layout
    add(getMainPanel(), BorderLayout.CENTER);

    // Sets the divider positions once, the first time the panel is shown: 65% of the height for
    // the study list and 60% of the width for the series panel.
    addHierarchyListener(new VisibilityDividerListener(this));
  }

  /**
   * Lazily builds the container with the filter panel at north, the top split at center and the
   * taskbar at south; later calls return the same instance.
   */
  private DirtyAwarePanel getMainPanel()
  {
    if (this.listPanel == null)
    {
      this.listPanel = new DirtyAwarePanel(new BorderLayout());
      this.listPanel.add(getFilterPanel(), BorderLayout.NORTH);
      this.listPanel.add(getTopSplit(), BorderLayout.CENTER);
      this.listPanel.add(getTaskBarPanel(), BorderLayout.SOUTH);
    }
    return this.listPanel;
  }

  private FilterPanel getFilterPanel()
  {
    if (this.filterPanel == null)
    {
      // The listener is set right after creation, so filter events reach FilterListener from the
      // start.
      this.filterPanel = new FilterPanel(this.resources, this.dataModel);
      this.filterPanel.setListener(new FilterListener());
    }
    return this.filterPanel;
  }

  /**
   * Get the top split pane.<br>
   * The top split pane contains the study list at the top and a bottom split pane with the series list at
   * the left and the non-DICOM panel at the right.
   * 
   * @return the top split pane
   */
  protected VisusSplitPane getTopSplit()
  {
    if (this.topSplit == null)
    {
      this.topSplit = new VisusSplitPane();
      this.topSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
      this.topSplit.setOneTouchExpandable(true);
      this.topSplit.setTopComponent(getStudyList());
      this.topSplit.setBottomComponent(getBottomSplit());
    }
    return this.topSplit;
  }

  /**
   * Get the study list panel.
   * 
   * @return the study list panel
   */
  protected StudyListPanel getStudyList()
  {
    // The selection listener is created once and reused, so a later call does not replace it.
    if (this.studySelectionListener == null)
    {
      this.studySelectionListener = new StudySelectionListener();
    }
    if (this.studyList == null)
    {
      this.studyList = new StudyListPanel(this.resources, this.dataModel);
      this.studyList.setListener(this.studySelectionListener);
    }
    return this.studyList;
  }

  /**
   * Get the bottom split pane which contains the series list and the non-DICOM panel.
   * 
   * @return the bottom split pane
   */
  protected VisusSplitPane getBottomSplit()
  {
    if (this.bottomSplit == null)
    {
      this.bottomSplit = new VisusSplitPane();
      this.bottomSplit.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
      this.bottomSplit.setOneTouchExpandable(true);

      // seriesPanel and nonDicomPanel are assigned only here; StudySelectionListener uses them, so
      // they exist once buildUi has run.
      this.seriesPanel = new SeriesPanel(this.resources);
      seriesPanel.setListener(new SeriesListener());
      this.nonDicomPanel = new NonDicomPanel(this.resources);
      this.nonDicomPanel.setListener(new NonDicomListener());

      this.bottomSplit.setLeftComponent(seriesPanel);
      this.bottomSplit.setRightComponent(this.nonDicomPanel);
    }
    return this.bottomSplit;
  }

  /**
   * Get the task bar panel, created on first use.
   * 
   * @return the task bar panel
   */
  private TaskbarPanel getTaskBarPanel()
  {
    if (this.taskBarPanel == null)
    {
      this.taskBarPanel = new TaskbarPanel();
    }
    return this.taskBarPanel;
  }

  /**
   * Fetches the studies from the data model and shows them in the study list on the event dispatch thread.
   */
  public void refreshStudies()
  {
    List<DVStudyData> data = null;
    try
    {
      // fetchStudies runs on the calling thread and only the list update is posted. On failure the
      // error is logged and an empty list is shown instead.
      data = this.dataModel.fetchStudies();
    }
    catch (Exception e)
    {
      this.logger.error("Faild to update the study data!", e);
      data = Collections.emptyList();
    }

    SwingUtilities.invokeLater(new StudyListUpdater(data));
  }

  /**
   * Called by any panel of the DV view to show that it busy loading something
   * 
   * @return an object identifying the task which set busy
   */
  public final Long beginBusy()
  {
    // Stays null when the filter panel has not been created; endBusy takes that null and does
    // nothing.
    Long result = null;
    if (this.filterPanel != null)
    {
      // Taking the value, adding it and marking busy happen under one lock, so two callers never
      // get the same token. Example: the first call returns 0, the second returns 1.
      synchronized (this.activeTokens)
      {
        result = new Long(this.nextTokenId++);
        this.activeTokens.add(result);

        this.filterPanel.setBusy(true);
      }
    }
    return result;
  }

  /**
   * Called when the loading in a panel is done
   * 
   * @param token the object obtained using beginBusy().
   */
  public final void endBusy(final Long token)
  {
    if (token != null)
    {
      synchronized (this.activeTokens)
      {
        // The token is a Long, so List.remove(Object) removes it by equal value, not by index.
        // Continuing the example: ending 0 leaves 1 active and the panel busy; ending 1 empties
        // the list and clears the busy state. An unknown token removes nothing, but still clears
        // the busy state when the list is empty.
        this.activeTokens.remove(token);
        if (this.activeTokens.isEmpty())
        {
          if (this.filterPanel != null)
          {
            this.filterPanel.setBusy(false);
          }
        }
      }
    }
  }

  /**
   * Exposes the taskbar panel as a TaskbarListener, creating it if needed.
   */
  public final TaskbarListener getTaskBar()
  {
    return getTaskBarPanel();
  }

  /**
   * Loads the studies of the data model into the study list.
   */
  public void loadStudies()
  {
    // Unlike refreshStudies, this reads the model's studies and sets them on the calling thread,
    // without posting to the event dispatch thread.
    final List<DVStudyData> data = this.dataModel.getStudies();
    this.studyList.setStudies(data);
  }

  /**
   * Sets the busy indicator of the filter panel directly, apart from the token count kept by
   * beginBusy and endBusy.
   */
  public final void setBusy(boolean state)
  {
    if (this.filterPanel != null)
    {
      this.filterPanel.setBusyIndicator(state);
    }
  }
}
