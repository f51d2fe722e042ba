/*
 * Shows a patient, study and series browser over a RootNode tree and loads the chosen series into
 * viewing section 1 or 2 of the viewer. Choosing an entry in one list rebuilds the list below it
 * through valueChanged. Load buttons, double clicks, setRootNode and compare-mode series selection
 * all start LoadAction, which runs on its own thread and dispatches SeriesSelectionEvents to abort
 * loaders, load images, set presentation state and switch compare mode. The static arrays
 * loadedParentUids and loadedSeriesUids record what each section shows, and the static loading
 * flag keeps a second load from starting while one runs. Entries whose UID starts with "-" are
 * study key-image lists and change how paths, modalities and compare mode are handled.
 */
package com.fenvonor.jiveX.viewer.components.seriesselectionpanel;

import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.informationmodel.AbstractNode;
import com.fenvonor.dicomTk.informationmodel.ImageNode;
import com.fenvonor.dicomTk.informationmodel.Level;
import com.fenvonor.dicomTk.informationmodel.RootNode;
import com.fenvonor.dicomTk.informationmodel.SeriesNode;
import com.fenvonor.dicomTk.informationmodel.StudyNode;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.PresentationStateInfo;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.views.widgets.FixedHtmlEditorKit;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolList;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEvent;
import com.fenvonor.jiveX.viewer.components.seriesselectionpanel.SeriesSelectionEvent.SeriesSelectionEventType;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.model.layouts.ColumnLayout;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.log.config.LoggedRunnable;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.io.StoreUtil;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorEvent;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorListener;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneFlowLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridLayout;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ListModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SeriesSelectionPanel
    extends JPanel
    implements ListSelectionListener, LocaleSelectorListener, ClipboardOwner
{
  /**
   * A study node property, read as text; the study counts as having a report when it equals
   * "true", ignoring case, which enables showReportAction.
   */
  private static final String HAS_REPORT_PROPERTY = "hasReport";
  /**
   * Action command for loads the panel starts itself; it has no '|', so LoadAction loads the
   * current selection into its own section.
   */
  private static final String MAKE_IT_SO = "MakeItSo";
  private static final String FALSE_VALUE = "false";
  private static final String TRUE_VALUE = "true";
  /**
   * Names given to the three JLists; valueChanged tells the lists apart by these names, so they
   * must stay distinct.
   */
  private static final String SERIES_LIST = "ser";
  private static final String STUDY_LIST = "stu";
  private static final String PATIENT_LIST = "pat";

  /**
   * Hanging protocol aliases whose automatic use switchHangingProtocol turns on and off opposite
   * to each other.
   */
  private static final String NON_COMPARE_PROTOCOL = "NON_COMPARE";
  private static final String INITIAL_PROTOCOL = "INITIAL";

  private static final long serialVersionUID = -7138770978188183537L;

  protected static Logger LOG = LoggerFactory.getInstance("jx.rv.gui.seriesselection");

  /**
   * Registry that supplies localized texts, buttons and action lookups by command key; the actions
   * created in initActions are registered here.
   */
  private ResourceActionRegistry actionManager = ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV);

  /**
   * Modality codes handed to viewerBean.setConvertModalityToStudy when the parent UID being loaded
   * starts with "-"; for other loads an empty array is passed.
   */
  private final static String[] MODALITIES =
  {
      "AS",
      "AU",
      "BI",
      "CD",
      "CF",
      "CP",
      "CR",
      "CS",
      "CT",
      "DD",
      "DF",
      "DG",
      "DM",
      "DS",
      "DX",
      "EC",
      "ECG",
      "EPS",
      "ES",
      "FA",
      "FS",
      "GM",
      "HC",
      "HD",
      "IO",
      "IVUS",
      "LP",
      "LS",
      "MA",
      "MG",
      "MR",
      "MS",
      "NM",
      "OT",
      "PR",
      "PT",
      "PX",
      "RF",
      "RG",
      "RTDOSE",
      "RTIMAGE",
      "RTPLAN",
      "RTRECORD",
      "RTSTRUCT",
      "SM",
      "SR",
      "ST",
      "TG",
      "US",
      "VF",
      "XA",
      "XC"
  };

  /**
   * UID of the parent node loaded in each viewing section: index 0 is section 1 and index 1 is
   * section 2, and "" means empty. Because it is static, every instance shares it.
   */
  static String[] loadedParentUids = new String[]
  { "", "" };
  /**
   * Series UID loaded in each viewing section, indexed like loadedParentUids; LoadAction compares
   * both arrays to skip or reuse loads.
   */
  static String[] loadedSeriesUids = new String[]
  { "", "" };

  /**
   * Set by AbortLoadAction. While true, LoadAction does not skip a series that is already shown,
   * so an aborted series can be reloaded; each load clears it before its image events.
   */
  static boolean abortRequested = false;
  /**
   * True while a LoadAction runs. performAction tests and sets it under the class lock so that
   * only one load proceeds, and valueChanged keeps the load actions disabled while it is set.
   */
  private static volatile boolean loading = false;

  // Components:
  private JPanel listPanel;

  private JList patientList;
  private JList studyList;
  private JList seriesList;

  /**
   * Replaced by a new NodeListModel on each populate call; these models never change after they
   * are built.
   */
  private ListModel patientModel;
  private ListModel studyModel;
  private ListModel seriesModel;

  private JScrollPane patientScroll;
  private JScrollPane studyScroll;
  private JScrollPane seriesScroll;

  private JPanel buttonPanel;

  /**
   * loadAction1 targets viewing section 1 and loadAction2 targets section 2, unless the action
   * command names other sections.
   */
  private BaseAction loadAction1;
  private BaseAction loadAction2;
  private BaseAction showReportAction;
  private BaseAction abortAction;
  /**
   * Toggle whose selected state updateResetEnabled keeps equal to "the active viewer has exactly
   * one section".
   */
  private CheckAction resetAction;

  private MouseListener doubleClickListener;

  private ExtendedViewerBean viewerBean = null;

  /**
   * Tree that the patient list is built from; setRootNode replaces it and rebuilds the lists.
   */
  private RootNode rootNode;

  /**
   * Base directory for relative node sources in LoadAction and for every report path in
   * ShowReportAction; set it before loading relative sources or showing a report.
   */
  private File dataDirectory;

  /**
   * 1-based section of the last finished load, shared statically; compare-mode selection and the
   * double-click fallback use it to pick the target section.
   */
  private static int  focusedViewingSection = 1;

  private ScalingDialog reportDialog;
  private JTextPane reportPane;

  private TitledBorder patientBorder, studyBorder, seriesBorder, loadBorder;

  /**
   * When true, choosing a series loads it at once instead of waiting for a button.
   */
  private boolean compareMode = false;

  /**
   * When true, LoadAction loads the whole selected study, and the series list is disabled.
   */
  private boolean keyImageMode = false;

  /**
   * Listener registered in registerLayoutListener; it refreshes the reset toggle after layout
   * changes.
   */
  private NamedPropertyListener layoutListener;

  /**
   * Construct a new SeriesSelectionPanel
   */
  public SeriesSelectionPanel(ExtendedViewerBean viewerBean)
  {
    // The order matters: initActions creates the actions and doubleClickListener, and initLayout
    // then looks up the buttons by key and attaches the listener. A failure is logged and leaves
    // the panel partly built.
    this.viewerBean = viewerBean;
    try
    {
      initActions();
      initLayout();
      registerLayoutListener();
    }
    catch (Exception e)
    {
      LOG.error("SeriesSelectionPanel failed:" + e, e);
    }
  }

  protected void registerLayoutListener()
  {
    layoutListener = new NamedPropertyListener()
    {
      @Override
      public void propertyChange(PropertyChangeEvent e)
      {
        // Only LayoutEvent instances matter here; other events in the General group are ignored.
        if (e instanceof LayoutEvent)
          updateResetEnabled();
      }

      @Override
      public String getName()
      {
        return "SeriesSelectionPanel.seriesLayoutEventListener";
      }
    };
    EventRegistry.register(RVEventGroup.General, layoutListener);
  }

  public void setDataDirectory(File dataDirectory)
  {
    this.dataDirectory = dataDirectory;
  }

  /**
   * After this, the next request for any series into either section is loaded again instead of
   * being skipped as already shown.
   */
  public void resetLoadedSeries()
  {
    loadedParentUids = new String[]
    { "", "" };
    loadedSeriesUids = new String[]
    { "", "" };
  }

  /**
   * Must run before initLayout, because createButton finds these actions by command key. The load,
   * report and abort actions start disabled until valueChanged or LoadAction enables them.
   */
  private void initActions()
      throws Exception
  {
    LocaleSelector.getLocaleSelector().addLocaleSelectorListener(this);

    loadAction1 = new LoadAction(1, "CMD_LOAD_1");
    actionManager.addAction(loadAction1);
    loadAction2 = new LoadAction(2, "CMD_LOAD_2");
    actionManager.addAction(loadAction2);
    showReportAction = new ShowReportAction();
    actionManager.addAction(showReportAction);
    abortAction = new AbortLoadAction();
    actionManager.addAction(abortAction);
    resetAction = new ResetMatrixAction();
    actionManager.addAction(resetAction);

    loadAction1.setEnabled(false);
    loadAction2.setEnabled(false);
    showReportAction.setEnabled(false);
    abortAction.setEnabled(false);

    // Reads the active image viewer from viewerBean, so the bean must already provide one when the
    // panel is built.
    updateResetEnabled();

    doubleClickListener = new DoubleClickListener();
  }

  /**
   * Reapplies the localized border titles; selectedLocaleChanged calls it.
   */
  private void updateTitles()
  {
    patientBorder.setTitle(actionManager.getText("patients"));
    studyBorder.setTitle(actionManager.getText("studies"));
    seriesBorder.setTitle(actionManager.getText("series"));
    loadBorder.setTitle(actionManager.getText("load"));
  }

  /**
   * Stacks the three lists in a 3x1 grid that takes 90% of the extra height, with the load button
   * row below taking the other 10%.
   */
  protected void initLayout()
      throws Exception
  {
    setLayout(new CezanneGridBagLayout());

    listPanel = new JPanel(new CezanneGridLayout(3, 1));

    patientList = new JList();
    patientList.setName(PATIENT_LIST);
    patientScroll = new JScrollPane(patientList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    studyList = new JList();
    studyList.setName(STUDY_LIST);
    studyScroll = new JScrollPane(studyList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    seriesList = new JList();
    seriesList.setName(SERIES_LIST);
    seriesScroll = new JScrollPane(seriesList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    // The panel listens to all three lists; valueChanged tells them apart by component name.
    patientList.addListSelectionListener(this);
    patientList.addMouseListener(doubleClickListener);
    studyList.addListSelectionListener(this);
    studyList.addMouseListener(doubleClickListener);
    seriesList.addListSelectionListener(this);
    seriesList.addMouseListener(doubleClickListener);

    buttonPanel = new JPanel(new CezanneFlowLayout(FlowLayout.CENTER, 12, 12));
    buttonPanel.add(actionManager.createButton("CMD_LOAD_1"));
    buttonPanel.add(actionManager.createButton("CMD_LOAD_2"));
    buttonPanel.add(actionManager.createButton("CMD_ABORT_LOAD"));
    buttonPanel.add(actionManager.createToggleButton("CMD_RESET_IMAGE_VIEWER_MATRIX"));
    buttonPanel.add(actionManager.createButton("CMD_SHOW_REPORT"));

    patientBorder = CezanneBorderFactory.createTitledBorder(actionManager.getText("patients"));
    studyBorder = CezanneBorderFactory.createTitledBorder(actionManager.getText("studies"));
    seriesBorder = CezanneBorderFactory.createTitledBorder(actionManager.getText("series"));
    loadBorder = CezanneBorderFactory.createTitledBorder(actionManager.getText("load"));
    patientScroll.setBorder(patientBorder);
    studyScroll.setBorder(studyBorder);
    seriesScroll.setBorder(seriesBorder);
    buttonPanel.setBorder(loadBorder);

    listPanel.add(patientScroll);
    listPanel.add(studyScroll);
    listPanel.add(seriesScroll);

    add(listPanel, new GridBagConstraints(0, // gridX
        0, // gridY
        1, // gridwidth
        1, // gridheight
        1.0, // weightx
        0.9, // weighty
        GridBagConstraints.NORTH, // anchor
        GridBagConstraints.BOTH, // fill
        new Insets(6, 6, 6, 6), // insets
        0, // padx
        0) // pady
    );
    add(buttonPanel, new GridBagConstraints(0, // gridX
        1, // gridY
        1, // gridwidth
        1, // gridheight
        1.0, // weightx
        0.1, // weighty
        GridBagConstraints.SOUTH, // anchor
        GridBagConstraints.HORIZONTAL, // fill
        new Insets(6, 6, 6, 6), // insets
        0, // padx
        0) // pady
    );
  }

  /**
   * Replaces the tree and rebuilds the patient list. Selecting the first patient cascades through
   * valueChanged to the first study and its first series, so a tree with series normally ends with
   * a series selected, which is then loaded. A failure while populating is logged, and the load
   * check still runs.
   */
  public void setRootNode(RootNode rootNode)
  {
	  this.rootNode = rootNode;
	  try
	  {
		  Runnable r = new Runnable()
		  {
			  @Override
			  public void run()
			  {
				  populatePatients();
			  }
		  };
		  // EventQueue.invokeAndWait throws when called on the dispatch thread, so on that thread
		  // the runnable runs directly; in both cases populating finishes before the selection
		  // check below.
		  if (!EventQueue.isDispatchThread())
			  EventQueue.invokeAndWait(r);
		  else
			  r.run();
	  }
	  catch (Exception e)
	  {
		  LOG.error(e, e);
	  }

	  if (!seriesList.isSelectionEmpty())
		  loadSelectedSeries();
  }

  /**
   * Loads the selected series into section 1 and the series after it into section 2. Example: with
   * series A, B and C and A selected, the command is "loadSeries|1=A|2=B". When the selection is
   * the last entry (size <= idx + 1), a plain MAKE_IT_SO load of section 1 runs instead.
   */
  private void loadSelectedSeries()
  {
    int idx = seriesList.getSelectedIndex();
    if (seriesList.getModel().getSize() <= (idx + 1))
      loadAction1.actionPerformed(new ActionEvent(this, 666, MAKE_IT_SO));
    else
    {
      String uid = ((NodeItem) seriesList.getSelectedValue()).node.getUID();
      String cmd = "loadSeries|1=" + uid;
      // A UID starting with "-" marks the key-image entry, which is loaded alone into section 1.
      if (!uid.startsWith("-"))
        cmd += "|2=" + ((NodeItem) seriesList.getModel().getElementAt(idx + 1)).node.getUID();
      loadAction1.actionPerformed(new ActionEvent(this, 666, cmd));
    }
  }

  /**
   * Labels are built from patient name and birth date. Selecting index 0 fires valueChanged for
   * the patient list, which fills the study list.
   */
  private void populatePatients()
  {
    patientModel = new NodeListModel(rootNode, Level.PATIENT, new String[]
    {
        DicomTagNames.TAG_patientsName.toString(),
        DicomTagNames.TAG_patientsBirthDate.toString()
    });
    patientList.setModel(patientModel);
    if (patientModel.getSize() > 0)
    {
      patientList.setSelectedIndex(0);
    }
  }

  /**
   * The first study is selected only when the list has no selection. In key image mode,
   * valueChanged is also called with a synthetic study-list event, so the study branch runs once
   * more.
   */
  private void populateStudies(AbstractNode patNode)
  {
    studyModel = new NodeListModel(patNode, Level.STUDY, new String[]
    {
        DicomTagNames.TAG_studyDate.toString(),
        DicomTagNames.TAG_studyDescription.toString()
    });
    studyList.setModel(studyModel);
    if (studyModel.getSize() > 0 && studyList.isSelectionEmpty())
    {
      studyList.setSelectedIndex(0);
      if (keyImageMode)
      {
        valueChanged(new ListSelectionEvent(studyList, 0, 0, false));
      }
    }
  }

  /**
   * Example: an active viewer with 2 sections leaves the reset toggle unselected, and one with 1
   * section selects it.
   */
  public void updateResetEnabled()
  {
    int sectionCount = viewerBean.getModelAccessor().getWorkspaceModel().getActiveImageViewer().getSectionCount();
    resetAction.setSelected(sectionCount == 1);
  }

  public void setCompareMode(boolean isCompareMode)
  {
    this.compareMode = isCompareMode;
  }

  /**
   * Label keys are the series number, the literal ". ", the description, the value under
   * "NUM_OF_IMAGES_KEY" and the literal localized " images" text. Example: number 3, description
   * "AX T2" and a count value of 20 give "3. AX T2, 20 images" when the localized text is
   * "images".
   */
  private void populateSeries(AbstractNode studyNode)
  {
    seriesModel = new NodeListModel(studyNode, Level.SERIES, new String[]
    {
        DicomTagNames.TAG_seriesNumber.toString(),
        "\". \"",
        DicomTagNames.TAG_seriesDescription.toString(),
        "NUM_OF_IMAGES_KEY",
        "\" " + actionManager.getText("images") + "\""
    });
    seriesList.setModel(seriesModel);
    if (seriesModel.getSize() > 0)
    {
      seriesList.setSelectedIndex(0);
    }
  }

  /**
   * Events whose value is still adjusting are ignored. The patient and study branches rebuild the
   * next list down, and the series branch loads at once only in compare mode. Each branch enables
   * the load actions only when its list has a selection and no load is running.
   */
  @Override
  public void valueChanged(ListSelectionEvent event)
  {
    // The source is cast to JList, so events must come from the panel's own lists.
    String sourceName = ((JList) event.getSource()).getName();
    if (event.getValueIsAdjusting())
    {
      return;
    }
    if (sourceName.equals(PATIENT_LIST))
    {
      loadAction1.setEnabled(!patientList.isSelectionEmpty() && !loading);
      loadAction2.setEnabled(!patientList.isSelectionEmpty() && !loading);
      if (patientList.isSelectionEmpty())
      {
        // With no patient selected, the study list is rebuilt from a new RootNode instead of a
        // patient node.
        populateStudies(new RootNode());
      }
      else
      {
        populateStudies(((NodeItem) patientModel.getElementAt(patientList.getSelectedIndex())).getNode());
      }
    }
    else if (sourceName.equals(STUDY_LIST))
    {
      loadAction1.setEnabled(!studyList.isSelectionEmpty() && !loading);
      loadAction2.setEnabled(!studyList.isSelectionEmpty() && !loading);

      NodeItem studyItem = (NodeItem) studyList.getSelectedValue();
      boolean hasReport = false;
      if (studyItem != null)
        hasReport = studyItem.getNode().getProperty(HAS_REPORT_PROPERTY, FALSE_VALUE).equalsIgnoreCase(TRUE_VALUE);
      showReportAction.setEnabled(!studyList.isSelectionEmpty() && hasReport && !loading);
      if (studyList.isSelectionEmpty())
      {
        // With no study selected, the series list is rebuilt from a new RootNode instead of a
        // study node.
        populateSeries(new RootNode());
      }
      else
      {
        populateSeries(((NodeItem) studyModel.getElementAt(studyList.getSelectedIndex())).getNode());
      }
    }
    else if (sourceName.equals(SERIES_LIST))
    {
      loadAction1.setEnabled(!seriesList.isSelectionEmpty() && !loading);
      loadAction2.setEnabled(!seriesList.isSelectionEmpty() && !loading);
      if (!compareMode)
      {
        return;
      }
      // Section 2 is used when the last load targeted a section other than 1 and the viewer has at
      // least two viewing sections; otherwise section 1 is used.
      if (focusedViewingSection != 1 && viewerBean.getNumberOfViewingSections() >= 2)
      {
        loadAction2.actionPerformed(new ActionEvent(this, 666, MAKE_IT_SO));
      }
      else
      {
        loadAction1.actionPerformed(new ActionEvent(this, 666, MAKE_IT_SO));
      }
    }
  }

  /**
   * Fixed list of labeled nodes, built once per populate call. The listener methods do nothing
   * because the items never change after construction.
   */
  class NodeListModel implements ListModel
  {
    private Vector<NodeItem> items = null;

    /**
     * Generate a new NodeListModel
     * 
     * @param parentNode
     * @param level
     * @param keys
     */
    public NodeListModel(AbstractNode parentNode, Level level, final String[] keys)
    {
      // Makes one NodeItem for each child of parentNode at the given level, sorts them, and may
      // put a key-image entry at the front.
      items = new Vector<NodeItem>();
      boolean offerStudyImages = false;
      Iterator itNodes = parentNode.getNodes(level);
      while (itNodes.hasNext())
      {
        AbstractNode node = (AbstractNode) itNodes.next();
        Object obj = null;
        String title = "";
        // For study parents only, any child with a non-empty "KEY_IMAGES_KEY" turns on the extra
        // key-image entry; once found, later children are not checked.
        if (!offerStudyImages && parentNode instanceof StudyNode)
        {
          Object val = node.getProperty("KEY_IMAGES_KEY", "");
          if (!"".equals(val))
          {
            offerStudyImages = true;
          }
        }
        // Keys wrapped in double quotes are literal text, with the quotes stripped. Other keys are
        // tag names read from the node; each non-empty value is appended, preceded by ", " unless
        // the title is still empty or the previous key is literal text. For example, name
        // "DOE^JOHN" and birth date "19700101" give "DOE^JOHN, 19700101".
        for (int i = 0; i < keys.length; i++)
        {
          boolean treatAsConstant = keys[i].startsWith("\"") && keys[i].endsWith("\"");
          if (treatAsConstant)
          {
            title += keys[i].substring(1, keys[i].length() - 1);
          }
          else
          {
            obj = node.getValue(keys[i]);
            boolean isEmpty = obj == null || "".equals(obj);
            String val = "";
            if (obj != null)
            {
              val = obj.toString();
            }
            // When i is 0 the title is still empty, so the left side of || is true and keys[i - 1]
            // is never read.
            title += (isEmpty ? "" : (("".equals(title) || keys[i - 1].startsWith("\"")) ? "" : ", ") + val);
          }
        }
        if ("".equals(title))
        {
          // A node whose keys all yield empty values is labeled by its UID, so no entry shows
          // blank.
          title = node.getUID();
        }
        items.add(new NodeItem(title, node));
      }
      // studies are listed in descending order, everything else ascending
      boolean ascending = (!level.equals(Level.STUDY));
      // NodeComparator orders by label, so ties between nodes depend on label text rather than on
      // tree order.
      Collections.sort(items, new NodeComparator(ascending));
      if (offerStudyImages)
      {
        // Added after sorting, so it stays first in the list. Its UID is "-" plus the study UID
        // (study "1.2.3" gives "-1.2.3"), and its source is keyImages.jil in the study's source
        // directory; LoadAction recognizes it by the leading "-".
        StudyNode studyNode = new StudyNode("-" + parentNode.getUID(), "none");
        studyNode.setSource(parentNode.getSource() + File.separator + "keyImages.jil");
        items.add(0, new NodeItem(actionManager.getText("STUDY_RELATED_KEY_IMAGES"), studyNode));

      }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.ListModel#addListDataListener(javax.swing.event.ListDataListener)
     */
    @Override
    public void addListDataListener(ListDataListener l)
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.ListModel#getElementAt(int)
     */
    @Override
    public Object getElementAt(int index)
    {
      // Throws for an index outside 0 to getSize() - 1, as the Vector does.
      return items.get(index);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.ListModel#getSize()
     */
    @Override
    public int getSize()
    {
      return items.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.ListModel#removeListDataListener(javax.swing.event.ListDataListener)
     */
    @Override
    public void removeListDataListener(ListDataListener l)
    {
    }
  }

  /**
   * Orders NodeItems by their labels; LoadAction and the lists depend only on the order it
   * produces.
   */
  class NodeComparator
      implements Comparator<NodeItem>, Serializable
  {
    private static final long serialVersionUID = 1L;

    private boolean ascending = true;

    public NodeComparator()
    {
      this(true);
    }

    public NodeComparator(boolean ascending)
    {
      this.ascending = ascending;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(NodeItem o1, NodeItem o2)
    {
      // Null sorts before non-null. Labels that both start with digit runs of different length
      // are ordered by that length; otherwise they are compared case-sensitively with
      // String.compareTo, and descending order negates the result.
      if (nullSafeEquals(o1, o2))
      {
        return 0;
      }
      else if (o1 == null)
      {
        return -1;
      }
      else if (o2 == null)
      {
        return 1;
      }
      String s1 = o1.toString();
      String s2 = o2.toString();
      // Example: "10. Foo" against "9. Bar" gives d1 = 2 and d2 = 1, so the result is 1 and "9.
      // Bar" sorts first in ascending order, whereas plain compareTo would put "10" first. Runs of
      // equal length, such as "12" and "34", fall back to compareTo.
      int d1 = leadingDigits(s1);
      int d2 = leadingDigits(s2);
      int result = (d1 > 0 && d2 > 0 && d1 != d2) ? d1 - d2 : s1.compareTo(s2);
      if (!ascending)
      {
        result = -result;
      }
      return result;
    }

    /**
     * Counts the digits at the start of s; an empty string or a non-digit first character gives 0,
     * which turns off length ordering.
     */
    private int leadingDigits(String s)
    {
      int n = 0;
      while (n < s.length() && Character.isDigit(s.charAt(n)))
        n++;
      return n;
    }

    /**
     * Compare two <Code>Object</Code> instances which may be null
     * 
     * @param left the first object to compare
     * @param right the second object to compare
     * @return <Code>true</Code> if the objects are equal or both null, <Code>false</Code> otherwise
     */
    public boolean nullSafeEquals(Object left, Object right)
    {
      if (left == null && right == null)
      {
        return true;
      }

      if (left != null && right != null)
      {
        // NodeItem does not override equals in the shown code, so this is identity; different
        // items with equal labels are compared by label.
        return left.equals(right);
      }

      return false;
    }

  }

  /**
   * Pairs a display label with its tree node; toString gives the text JList shows and the key
   * NodeComparator sorts by.
   */
  static class NodeItem
  {
    private String label;
    private AbstractNode node;

    /**
     * Generate a new NodeItem
     * 
     * @param label
     * @param node
     */
    public NodeItem(String label, AbstractNode node)
    {
      this.label = label;
      this.node = node;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
      return label;
    }

    public AbstractNode getNode()
    {
      return node;
    }
  }

  /**
   * Only a change of the selected locale matters here, because it changes the border titles; added
   * or removed supported locales are ignored.
   */
  @Override
  public void selectedLocaleChanged(LocaleSelectorEvent event)
  {
    try
    {
      updateTitles();
    }
    catch (Exception e)
    {
      LOG.error("selectedLocaleChanged failed:" + e, e);
    }
  }

  @Override
  public void supportedLocaleAdded(LocaleSelectorEvent event)
  {
  }

  @Override
  public void supportedLocaleRemoved(LocaleSelectorEvent event)
  {
  }

  /**
   * Runs performAction on a new thread named after the class and action for each call, so the
   * calling thread, usually the event dispatch thread, is not blocked. Nothing here limits
   * concurrent runs; subclasses guard themselves, as LoadAction does with the loading flag.
   */
  abstract class ThreadedAction
      extends BaseAction
  {
    private static final long serialVersionUID = 157513549126022577L;

    private final Logger log = LoggerFactory.getInstance("ThreadedAction");

    /**
     * Generate a new ThreadedAction
     * 
     * @param name
     * @param icon
     */
    public ThreadedAction(String name, Icon icon)
    {
      super(name, icon);
    }

    /**
     * Generate a new ThreadedAction
     * 
     * @param name
     */
    public ThreadedAction(String name)
    {
      super(name);
    }

    @Override
    public void actionPerformed(final ActionEvent event)
    {
      // With debug logging on, the stack of the caller that started the action is printed to
      // standard error.
      if (log.debugIsEnabled())
        Thread.dumpStack();
      String prefix = StringTool.extractClassName(this.getClass().getName()) + " " + getName();
      new Thread(prefix)
      {
        @Override
        public void run()
        {
          try
          {
            performAction(event);
          }
          catch (ThreadDeath td)
          {
            // ThreadDeath is rethrown so that stopping the thread still works; every other
            // Throwable is only logged.
            throw td;
          }
          catch (Throwable t)
          {
            log.error("actionPerformed failed:" + t, t);
          }
        }
      }.start();
    }

    /**
     * Performs the action on a separate thread.
     */
    public abstract void performAction(ActionEvent event);
  }

  /**
   * Loads one or more series into viewing sections. It skips series already shown, reuses series
   * already loaded in the other section, and otherwise reads the files and dispatches loader
   * events.
   */
  class LoadAction
      extends ThreadedAction
  {
    private static final String IHE_PDI_DIR = "IHE_PDI";
    private static final String DICOM_DIR = "DICOM";
    private static final long serialVersionUID = 8616222026997732474L;
    /**
     * 1-based default target section; a "section=uid" entry in the action command overrides it for
     * that entry.
     */
    private int viewingSection = 0;

    /**
     * Generate a new LoadAction
     * 
     * @param viewingSection
     * @param name
     */
    public LoadAction(int viewingSection, String name)
    {
      super(name);
      this.viewingSection = viewingSection;
    }

    @Override
    public void performAction(ActionEvent event)
    {
      // Test-and-set under the class lock: a call made while another load runs returns at once and
      // loads nothing.
      synchronized (SeriesSelectionPanel.class)
      {
        if (loading)
        {
          return;
        }
        loading = true;
      }
      ImageViewerModel viewerModel;
      WorkspaceModel workspace = viewerBean.getMainAccessor().getImageWorkspace().getWorkspaceModel();

      String parentUid;
      String dataSource;
      int targetViewingSection = this.viewingSection;

      // Example: "loadSeries|1=A|2=B" gives the entries ["1=A", "2=B"], and the text before the
      // first '|' is dropped. Commands without '|', such as MAKE_IT_SO or "doIt", leave the list
      // empty, so the loop runs once on the current selection.
      List<String> cmds = new ArrayList<String>();
      String command = event.getActionCommand();
      if (command != null && command.indexOf('|') > -1)
      {
        String[] c = command.split("\\|");
        if (c.length > 1)
        {
          for (int i = 1; i < c.length; i++)
          {
            cmds.add(c[i]);
          }
        }
      }

      int loopCommandNumber = 0;
      String loopSeriesUid = "";
      try
      {
        // Runs once per "section=uid" entry, or once when there are none; an early return in the
        // body ends the whole load, and the finally block then restores the panel state.
        do
        {
          if (!cmds.isEmpty())
          {
            String[] str = cmds.get(loopCommandNumber).split("=");
            loopCommandNumber++;
            // The number before '=' becomes the 1-based target section and the text after it the
            // series UID to find in the series list.
            targetViewingSection = Integer.parseInt(str[0]);
            loopSeriesUid = str[1];
          }
          if (LOG.debugIsEnabled())
          {
            LOG.debug("load into viewer: " + targetViewingSection);
          }
          loading = true;
          // The load buttons stay disabled and abort stays enabled until the finally block
          // re-enables them.
          loadAction1.setEnabled(false);
          loadAction2.setEnabled(false);
          abortAction.setEnabled(true);
          updateResetEnabled();

          boolean loadImmediatlyFromCache = false;
          AbstractNode selectedNode = null;

          // In key image mode the selected study is loaded as a whole, and the series list is
          // ignored.
          if (keyImageMode && !studyList.isSelectionEmpty())
          {
            selectedNode = ((NodeItem) studyList.getSelectedValue()).getNode();
            parentUid = selectedNode.getUID();
            dataSource = selectedNode.getSource();
          }
          else
          {
            if (!seriesList.isSelectionEmpty())
            {
              if (!cmds.isEmpty())
              {
                ListModel model = seriesList.getModel();
                // Finds the series from the command entry among the listed series; if it is not
                // listed, selectedNode stays null and the load returns below.
                for (int j = 0; j < model.getSize(); j++)
                {
                  NodeItem item = (NodeItem) model.getElementAt(j);
                  if (item.node.getUID().equals(loopSeriesUid))
                  {
                    selectedNode = item.node;
                    break;
                  }
                }
              }
              else
              {
                selectedNode = ((NodeItem) seriesList.getSelectedValue()).getNode();
                loopSeriesUid = selectedNode.getUID();
              }
              if (selectedNode == null)
              {
                return;
              }
              // The key-image entry: its own "-" UID serves as parent UID, and removing the
              // keyImages.jil suffix from its source gives the study directory.
              if (loopSeriesUid.startsWith("-"))
              {
                parentUid = loopSeriesUid;
                dataSource = StringTool.eraseString(selectedNode.getSource(), File.separator + "keyImages.jil");

              }
              else
              {
                parentUid = selectedNode.getParent().getUID();
                dataSource = selectedNode.getParent().getSource();
              }
            }
            else
            {
              parentUid = "";
              dataSource = null;
            }
          }
          File psData = getPresentationStateFile(dataSource);
          if (selectedNode == null)
          {
            return;
          }
          // Example: section 2 shows study S with series X, and "2=X" under S arrives; the load
          // returns without change. In key image mode a matching parent is enough, and a set
          // abortRequested forces the reload.
          if (!abortRequested
              && parentUid.equals(loadedParentUids[targetViewingSection - 1])
              && (keyImageMode || loopSeriesUid.equals(loadedSeriesUids[targetViewingSection - 1])))
          {
            // already shown in the target viewing section
            return;
          }

          // Array index of the other section: target 1 uses index 1 (section 2), and target 2 uses
          // index 0 (section 1).
          int sourceVsIndex = (targetViewingSection == 1) ? 1 : 0;
          final int targetVsIndex = targetViewingSection - 1;
          // When the other section already shows this parent and series, the loaded Series is
          // reused instead of reading files, and the target's previous series is removed first.
          if (parentUid.equals(loadedParentUids[sourceVsIndex])
              && (keyImageMode || loopSeriesUid.equals(loadedSeriesUids[sourceVsIndex])))
          {
            // already loaded into the other viewing section: reuse the loaded images
            Runnable runner = new LoggedRunnable(LOG)
            {
              @Override
              public void execute()
              {
                enableCompareModeForSection(targetVsIndex + 1);
              }
            };
            if (EventQueue.isDispatchThread())
            {
              runner.run();
            }
            else
            {
              EventQueue.invokeAndWait(runner);
            }
            String seriesToRemove = loadedSeriesUids[targetVsIndex];
            String parentToRemove = loadedParentUids[targetVsIndex];
            // An empty record means the target showed nothing, so there is nothing to remove.
            if (!"".equals(seriesToRemove))
            {
              viewerBean.removeSeriesFromViewer(parentToRemove, seriesToRemove);
            }
            viewerModel = workspace.getActiveImageViewer();
            if (viewerModel != null)
            {
              final ViewingSectionModel viewingSectionModel = viewerModel.getSection(targetVsIndex);
              if (viewingSectionModel != null)
              {
                // If the data model has no such series, loadImmediatlyFromCache stays false and
                // the normal file load below runs without resolveViewingSection.
                final Series srcSeries = viewerBean.getDicomDataModel().getSeries(loopSeriesUid);
                if (srcSeries != null)
                {
                  viewingSectionModel.clear();
                  // Built and assigned to the section on the dispatch thread, after the section is
                  // cleared.
                  final ImageCollection ic = new ImageCollection(srcSeries);
                  Runnable r = new LoggedRunnable(LOG)
                  {
                    @Override
                    public void execute()
                    {
                      viewingSectionModel.setImageCollection(ic);
                    }
                  };
                  if (EventQueue.isDispatchThread())
                  {
                    r.run();
                  }
                  else
                  {
                    EventQueue.invokeAndWait(r);
                  }
            
                  loadImmediatlyFromCache = true;
                  if (LOG.debugIsEnabled())
                  {
                    LOG.debug("put already loaded series into other viewport: " + loopSeriesUid);
                  }
                }
              }
            }
          }
          else
          {
            // May move the load to section 1 and clear section 2's record when key images are
            // involved; see resolveViewingSection.
            targetViewingSection = resolveViewingSection(targetViewingSection, parentUid);
          }

          // enabled for compare when selection is for viewingsection 2:
          if (!loadImmediatlyFromCache)
          {
            // Copied to a final local so the anonymous runnable can read it.
            final int compareSection = targetViewingSection;
            Runnable runner = new LoggedRunnable(LOG)
            {
              @Override
              public void execute()
              {
                enableCompareModeForSection(compareSection);
              }
            };
            if (EventQueue.isDispatchThread())
            {
              runner.run();
            }
            else
            {
              EventQueue.invokeAndWait(runner);
            }
          }
          // abort any pending image loading processes:
          SeriesSelectionEvent ssevent = new SeriesSelectionEvent(SeriesSelectionEventType.ABORT_IMAGE_LOADER);
          // Sent for the target section in both the reuse path and the file path, before any new
          // images arrive.
          ssevent.setViewingSection(targetViewingSection);
          EventRegistry.dispatch(ssevent);

          if (!loadImmediatlyFromCache)
          {
            final int tIndex = targetViewingSection - 1;
            Runnable runner = new LoggedRunnable(LOG)
            {
              @Override
              public void execute()
              {
                // Clears the section before file loading; the reuse path skips this because it has
                // just set a new image collection.
                viewerBean.resetViewingSection(tIndex);
              }
            };
            if (EventQueue.isDispatchThread())
            {
              runner.run();
            }
            else
            {
              EventQueue.invokeAndWait(runner);
            }
          }

          if (parentUid.startsWith("-"))
          {
            viewerBean.setConvertModalityToStudy(MODALITIES);
          }
          else
          {
            viewerBean.setConvertModalityToStudy(new String[0]);
          }

          // Cleared before loading, so later requests for the same series are skipped again as
          // already shown.
          abortRequested = false;

          if (!loadImmediatlyFromCache)
          {
            // A SeriesNode selection is flagged here; resolveSeriesFiles then looks for series.jil
            // under it, and its own KEY_IMAGES_KEY value goes into the key-image map.
            boolean isKeyImage = false;
            if (selectedNode instanceof SeriesNode)
            {
              isKeyImage = true;
            }
            // Files are resolved first, then the presentation state is queued and LOAD_IMAGES is
            // dispatched for the target section, with the block-until-done and recurse flags set.
            // The key-image update is queued after that dispatch.
            String[] srcUrls = resolveSeriesFiles(selectedNode, isKeyImage);
            loadPresentationState(parentUid, psData);
            LOG.debug("pre-loading: number of VS: " + workspace.getActiveImageViewer().getSectionCount());
            SeriesSelectionEvent e = new SeriesSelectionEvent(SeriesSelectionEventType.LOAD_IMAGES);
            e.setLoadImagesFileNames(srcUrls);
            e.setLoadImagesBlockUntilDone(true);
            e.setLoadImagesSendToIv(targetViewingSection);
            e.setLoadImagesRecurse(true);
            EventRegistry.dispatch(e);
            LOG.debug("POST-loading: number of VS: " + workspace.getActiveImageViewer().getSectionCount());
            // Maps a series UID to its comma-separated key-image numbers; in key image mode each
            // child of the selected study adds an entry.
            final HashMap keyImageMap = new HashMap();
            if (isKeyImage)
            {
              keyImageMap.put(selectedNode.getUID(), selectedNode.getProperty("KEY_IMAGES_KEY", ""));
            }
            else if (keyImageMode)
            {
              for (Iterator childs = selectedNode.getChilds(); childs.hasNext();)
              {
                AbstractNode child = (AbstractNode) childs.next();
                keyImageMap.put(child.getUID(), child.getProperty("KEY_IMAGES_KEY", ""));
              }
            }
            scheduleKeyImageUpdate(selectedNode, isKeyImage, keyImageMap);
          }
          // Recorded after each entry, for reused series as well, so later requests are compared
          // against it.
          loadedParentUids[targetViewingSection - 1] = parentUid;
          loadedSeriesUids[targetViewingSection - 1] = loopSeriesUid;
        }
        while (loopCommandNumber < cmds.size());
        // Once every entry is handled, the first viewport of the last target section is activated
        // on the dispatch thread.
        final int focus = targetViewingSection - 1;
        Runnable r = new LoggedRunnable(LOG)
        {
          @Override
          public void execute()
          {
            if (LOG.debugIsEnabled())
              LOG.debug("setting focus to vs: " + focus);
            ViewingSectionModel vs = workspace.getActiveImageViewer().getSection(focus);
            if (vs != null)
            {
              vs.getViewportModel(0).activate();
            }
          }
        };
        if (EventQueue.isDispatchThread())
        {
          r.run();
        }
        else
        {
          EventQueue.invokeAndWait(r);
        }
      }
      catch (Exception e)
      {
        LOG.error("LoadAction failed:" + e, e);
      }
      finally
      {
        // Runs after early returns and failures too: it clears loading, re-enables both load
        // actions whatever the selection, and stores the last target section, which may have been
        // moved to 1, as focusedViewingSection.
        loading = false;
        abortAction.setEnabled(false);
        loadAction1.setEnabled(true);
        loadAction2.setEnabled(true);
        updateResetEnabled();
        focusedViewingSection = targetViewingSection;
        viewerBean.getMainAccessor().getGuiAccessor().getStatusDisplay().refresh();
      }
    }

    /**
     * Prepares the target section for a file load and returns the section to use. If a key-image
     * parent ("-") is involved in either section or in the request, compare mode is turned off and
     * section 1 is returned. An empty target needs nothing. Otherwise the target's current series
     * are removed from the image list on the dispatch thread. Failures are logged, and the section
     * passed in so far is returned.
     */
    private int resolveViewingSection(int targetViewingSection, String parentUid)
    {
      try
      {
        // disable compare mode if key images are involved:
        if ((loadedParentUids[0].startsWith("-") || loadedParentUids[1].startsWith("-")) || (parentUid.startsWith("-")))
        {
          viewerBean.reset();
          if (LOG.debugIsEnabled())
          {
            LOG.debug("disabling compare mode");
          }
          SeriesSelectionEvent event = new SeriesSelectionEvent(SeriesSelectionEventType.ENABLE_COMPARE_MODE);
          event.setCompareModeEnabled(false);
          EventRegistry.dispatch(event);
          switchHangingProtocol(false);
          // Key-image loads are forced into section 1, and section 2's record is cleared because
          // compare mode has just been turned off.
          targetViewingSection = 1;
          loadedSeriesUids[1] = "";
          loadedParentUids[1] = "";
        }
        else if ("".equals(loadedParentUids[targetViewingSection - 1]))
        {
          // loading into empty viewport object
        }
        else
        {
          if (!keyImageMode)
          {
            // loading same series into both viewing sections - no
            // need to remove anything
            // remove loaded series from viewer's list otherwise
            if (!loadedSeriesUids[0].equals(loadedSeriesUids[1]))
            {
              // Array index of the target section, captured for the runnable.
              final int viewer = targetViewingSection - 1;
              Runnable r = new LoggedRunnable(LOG)
              {
                @Override
                public void execute()
                {
                  viewerBean.getImageList().removeSeries(loadedParentUids[viewer], loadedSeriesUids[viewer]);
                }
              };
              if (EventQueue.isDispatchThread())
              {
                r.run();
              }
              else
              {
                EventQueue.invokeAndWait(r);
              }
            }
          }
          else
          {
            final int viewer = targetViewingSection - 1;
            Runnable r = new LoggedRunnable(LOG)
            {
              @Override
              public void execute()
              {
                // removes all series from the given parent
                // node (i.e. removes all key images)
                viewerBean.getImageList().removeSeries(loadedParentUids[viewer], null);
              }
            };
            if (EventQueue.isDispatchThread())
            {
              r.run();
            }
            else
            {
              EventQueue.invokeAndWait(r);
            }
          }
        }
      }
      catch (Exception e)
      {
        LOG.error("LoadAction:" + e, e);
      }
      return targetViewingSection;
    }

    /**
     * Relative paths are resolved against dataDirectory, and PSDATA.ZIP is appended. Example with
     * '/' as separator: dataDirectory "/cd" and source "DICOM/ST1" give
     * "/cd/DICOM/ST1/PSDATA.ZIP", which the DICOM/ replacement turns into
     * "/cd/JIL/ST1/PSDATA.ZIP".
     */
    private File getPresentationStateFile(String dataSourcePath)
    {
      // resolve JIL PS data file path
      String targetPath = dataSourcePath;
      if (!new File(targetPath).isAbsolute())
      {
        targetPath = dataDirectory.getAbsolutePath() + File.separator + targetPath;
      }
      targetPath += File.separator;
      targetPath += "PSDATA.ZIP";
      targetPath = StringTool.replaceAllString(targetPath, DICOM_DIR + "/", "JIL/");
      File psData = new File(targetPath);
      return psData;
    }

    /**
     * Acts only when the target is section 2 and the current layout is named "1x1": it then turns
     * compare mode on and enables the INITIAL hanging protocol. Any other case leaves the layout
     * as it is.
     */
    private void enableCompareModeForSection(int targetViewingSection)
    {
      if (targetViewingSection == 2 && "1x1".equals(ViewingSectionLayoutManager.getInstance().getCurrentLayout().getName()))
      {
        // enable compare mode
        if (LOG.debugIsEnabled())
        {
          LOG.debug("switching to compare mode");
        }
        SeriesSelectionEvent event = new SeriesSelectionEvent(SeriesSelectionEventType.ENABLE_COMPARE_MODE);
        event.setCompareModeEnabled(true);
        EventRegistry.dispatch(event);
        switchHangingProtocol(true);
      }
    }

    /**
     * The update is skipped only for a series-node load with an empty map. invokeLater runs it on
     * the dispatch thread after events already queued there.
     */
    private void scheduleKeyImageUpdate(AbstractNode selectedNode, boolean isKeyImage, HashMap keyImageMap)
    {
      if (!keyImageMap.isEmpty() || !isKeyImage)
      {
        SwingUtilities.invokeLater(new KeyImageUpdater(isKeyImage, selectedNode.getUID(), keyImageMap));
      }
    }

    /**
     * Does nothing when the file is missing. Otherwise the file is read later on the dispatch
     * thread, and a SET_PRESENTATION_STATE event tied to parentUid is dispatched only for
     * non-empty data; read errors are logged.
     */
    private void loadPresentationState(String parentUid, final File psDataFile)
    {
      if (psDataFile.exists())
      {
        final PresentationStateInfo info = new PresentationStateInfo();
        info.setReferencedStudyInstanceUID(parentUid);
        SwingUtilities.invokeLater(new Runnable()
        {
          @Override
          public void run()
          {
            try
            {
              byte[] data = StoreUtil.readBytes(psDataFile);
              if (data != null && data.length > 0)
              {
                info.setData(data);
                SeriesSelectionEvent psEvent = new SeriesSelectionEvent(SeriesSelectionEventType.SET_PRESENTATION_STATE);
                psEvent.setPresentationState(info);
                EventRegistry.dispatch(psEvent);
              }
            }
            catch (Exception e)
            {
              LOG.error("Error reading presentation state data.", e);
            }
          }
        });
      }
    }

    /**
     * Turns the node source into an absolute path with platform separators; series nodes get
     * series.jil appended. Missing files are retried in upper case, and missing KEYIMAGES.JIL
     * paths go through fixed name and directory changes. If the file is still missing, a node with
     * children yields its children's sources, and a leaf yields its own source path.
     */
    private String[] resolveSeriesFiles(AbstractNode selectedNode, boolean isSeriesNode)
    {
      String basePath = "";
      if (!new File(selectedNode.getSource()).isAbsolute())
      {
        basePath = dataDirectory.getAbsolutePath() + File.separator;
      }
      String dataSource = basePath + selectedNode.getSource().replace('\\', File.separatorChar).replace('/', File.separatorChar);
      if (isSeriesNode)
      {
        dataSource += File.separator + "series.jil";
      }
      if (!FileAccess.fileExists(dataSource))
      {
        // check if file name is written upper case:
        dataSource = dataSource.toUpperCase();
        if (!FileAccess.fileExists(dataSource) && dataSource.endsWith("KEYIMAGES.JIL"))
        {
          // Example: "/cd/dicom/st1/keyImages.jil" becomes "/CD/DICOM/ST1/KEYIMAGES.JIL", then
          // "/CD/DICOM/ST1/KEYIMGS.JIL", then "/CD/IHE_PDI/ST1/KEYIMGS.JIL" and finally
          // "/CD/JIL/ST1/KEYIMGS.JIL", stopping at the first path that exists.
          dataSource = StringTool.replaceString(dataSource, "KEYIMAGES", "KEYIMGS");
          if (!FileAccess.fileExists(dataSource) && dataSource.indexOf(DICOM_DIR) != 0)
          {
            dataSource = StringTool.replaceString(dataSource, DICOM_DIR, IHE_PDI_DIR);
          }
          if (!FileAccess.fileExists(dataSource) && dataSource.indexOf(IHE_PDI_DIR) != 0)
          {
            dataSource = StringTool.replaceString(dataSource, IHE_PDI_DIR, "JIL");
          }
        }
      }
      if (!FileAccess.fileExists(dataSource))
      {
        if (!selectedNode.isLeaf())
        {
          List<String> result = new ArrayList<String>(selectedNode.getChildCount());
          Iterator images = selectedNode.getChilds();
          while (images.hasNext())
          {
            // Each child must be an ImageNode, or this cast throws and LoadAction logs the
            // failure.
            ImageNode node = (ImageNode) images.next();
            result.add(node.getSource());
          }
          return result.toArray(new String[0]);
        }
        // A leaf falls back to its own source path, built again without series.jil or
        // upper-casing.
        dataSource = "";
        if (!new File(selectedNode.getSource()).isAbsolute())
        {
          dataSource = dataDirectory.getAbsolutePath() + File.separator;
        }
        dataSource += selectedNode.getSource().replace('\\', File.separatorChar).replace('/', File.separatorChar);
      }
      return new String[]
      { dataSource };
    }
  }

  /**
   * Carries a load's key-image data to applyKeyImages so the flags are set on the dispatch thread
   * after the load.
   */
  class KeyImageUpdater
      implements Runnable
  {
    private boolean seriesNode = false;
    private Map keyImageMap = null;
    private String seriesUid;

    public KeyImageUpdater(boolean seriesNode, String seriesUid, Map keyImageMap)
    {
      this.seriesNode = seriesNode;
      this.keyImageMap = keyImageMap;
      this.seriesUid = seriesUid;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
      applyKeyImages(seriesNode, seriesUid, keyImageMap);
    }

  }

  /**
   * A double click on any of the three lists loads the current selection into the focused viewing
   * section.
   */
  private final class DoubleClickListener
      extends MouseAdapter
  {

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(MouseEvent ev)
    {
      if (ev.getClickCount() == 2)
      {
        // Fallback when the workspace has no active display model, or its section index is -1.
        int focus = focusedViewingSection - 1;
        ViewingSectionModel vs = viewerBean.getMainAccessor().getImageWorkspace().getWorkspaceModel().getActiveDisplayModel();
        if (vs != null)
        {
          focus = vs.getViewingSectionIndex();
          if (focus == -1)
            focus = focusedViewingSection - 1;
        }
        else if (LOG.debugIsEnabled())
        {
          // Logged at error level, but only when debug logging is on.
          LOG.error("Could not find focus, guessing: " + focus);
        }
        if (LOG.debugIsEnabled())
          LOG.debug("load into viewing section: " + focus);
        // Index 0 loads through loadAction1; any other index goes to loadAction2. "doIt" contains
        // no '|', so the current selection is loaded.
        if (focus == 0)
          loadAction1.actionPerformed(new ActionEvent(this, 0, "doIt"));
        else
          loadAction2.actionPerformed(new ActionEvent(this, 0, "doIt"));
      }
    }
  }

  /**
   * Shows the selected study's report.html in the lazily built report dialog; failures, including
   * a missing study selection, are logged.
   */
  class ShowReportAction
      extends BaseAction
  {
    private static final long serialVersionUID = -5986151208785772622L;

    public ShowReportAction()
    {
      super("CMD_SHOW_REPORT");
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
      createReportDialog();
      try
      {
        // Always prefixed with dataDirectory, unlike the LoadAction paths, which check for
        // absolute sources.
        String dataSource = dataDirectory.getAbsolutePath() + File.separator
            + ((NodeItem) studyList.getSelectedValue()).getNode().getSource() + File.separator + "report.html";
        if (!FileAccess.fileExists(dataSource))
        {
          // check if file name is written upper case:
          dataSource = dataSource.toUpperCase();
          if (!FileAccess.fileExists(dataSource))
          {
            // Example: "/cd/DICOM/ST1/report.html" is tried as "/CD/DICOM/ST1/REPORT.HTML", then
            // cut by one character and changed to "/CD/IHE_PDI/ST1/REPORT.HTM". That last path is
            // used without checking that it exists.
            dataSource = StringTool.replaceString(dataSource.substring(0, dataSource.length() - 1), "DICOM", "IHE_PDI");
          }
        }
        String content = readReportFile(dataSource);
        reportPane.setContentType("text/html");
        reportPane.setText(content);
        // Puts the caret just past the start, which scrolls the view to the top of the report.
        reportPane.setCaretPosition(1);
        reportDialog.pack();
        reportDialog.setSize(640, 480);
        if (!reportDialog.isVisible())
        {
          reportDialog.setVisible(true);
        }
        ScreenProperties.toFront(actionManager.getAction().getLabel("CMD_SHOW_REPORT"));
      }
      catch (Exception e)
      {
        LOG.error("ShowReportAction failed:" + e, e);
      }
    }

    /**
     * Joins the lines without line breaks. A read error is logged and whatever was read so far,
     * possibly nothing, is still rewritten and returned. The parent directory, with '/'
     * separators, is passed on so image links can be made absolute.
     */
    private String readReportFile(String fileName)
        throws IOException
    {
      File file = new File(fileName);
      String parent = file.getParent().replace('\\', '/') + "/";
      StringBuffer sb = new StringBuffer();
      try (FileReader reader = new FileReader(file);
           BufferedReader in = new BufferedReader(reader, 32768);)
      {
        String line = in.readLine();
        while (line != null)
        {
          sb.append(line);
          line = in.readLine();
        }
      }
      catch (IOException e)
      {
        LOG.warn("Cannot load report " + fileName + " : " + e, e);
      }
      return rewriteReportHtml(sb.toString(), parent);
    }

    /**
     * Visits each "<...>" tag in turn. Self-closing br, hr, link and meta tags lose their "/", and
     * meta tags naming Content-Type and a charset are removed. Self-closing img tags also get src
     * prefixed with "file:" and the parent directory: `<img src="a.png"/>` under "/cd/st1/"
     * becomes `<img src="file:/cd/st1/a.png">`.
     */
    private String rewriteReportHtml(String source, String parentDir)
    {
      String result = source;
      if (result != null)
      {
        int idx = result.indexOf("<", 0);
        while (idx != -1)
        {
          String tagToProcess = result.substring(idx, result.indexOf(">", idx) + 1);
          String replacement = null;
          if (tagToProcess.endsWith("/>"))
          {
            if ("<br".equalsIgnoreCase(tagToProcess.substring(0, 3)))
            {
              replacement = tagToProcess.replaceAll("/>", ">");
            }
            else if (tagToProcess.regionMatches(true, 0, "<meta", 0, 5))
            {
              // charset definitions are removed from the content type
              if (tagToProcess.indexOf("=\"Content-Type") > -1 && tagToProcess.indexOf("charset=") > -1)
              {
                replacement = "";
              }
              else
              {
                replacement = tagToProcess.replaceAll("/>", ">");
              }
            }
            else if ("<img".equalsIgnoreCase(tagToProcess.substring(0, 4)))
            {
              // Spaces after '=' are removed first, so `src = "a.png"` also matches the ` src="`
              // pattern.
              replacement = StringTool.replaceString(tagToProcess.replaceAll("/>", ">").replaceAll("=\\s*", "="), " src=\"", " src=\"" + "file:" + parentDir);
            }
            else if ("<hr".equalsIgnoreCase(tagToProcess.substring(0, 3)))
            {
              replacement = tagToProcess.replaceAll("/>", ">");
            }
            else if (tagToProcess.regionMatches(true, 0, "<link", 0, 5))
            {
              replacement = tagToProcess.replaceAll("/>", ">");
            }
          }
          if (replacement != null)
          {
            // Replaces every identical tag in the text at once; the scan then continues from the
            // next '<' in the changed text.
            result = result.replace(tagToProcess, replacement);
          }
          idx = result.indexOf("<", idx + 1);
        }
      }
      return result;
    }
  }

  /**
   * Aborts all image loaders and marks the abort, so the next request for the same series is
   * loaded again instead of skipped. The load buttons are enabled at once, but a load started
   * while the loading flag is still set returns without loading.
   */
  class AbortLoadAction
      extends BaseAction
  {
    private static final long serialVersionUID = -6750687459118248693L;

    public AbortLoadAction()
    {
      super("CMD_ABORT_LOAD");
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
      try
      {
        SeriesSelectionEvent ssevent = new SeriesSelectionEvent(SeriesSelectionEventType.ABORT_ALL_IMAGELOADERS);
        EventRegistry.dispatch(ssevent);
        abortRequested = true;
        loadAction1.setEnabled(true);
        loadAction2.setEnabled(true);
      }
      catch (Exception e)
      {
        LOG.error("Error aborting image loaders.", e);
      }
    }
  }

  /**
   * Toggle for the viewer matrix. When isSelected() is true, compare mode ends, section 2's series
   * is dropped unless section 1 shows the same one, focus returns to section 1, and a 1x1 column
   * layout is dispatched. Otherwise a 1x2 column layout is dispatched. The layout event reaches
   * layoutListener, which sets the toggle from the new section count.
   */
  class ResetMatrixAction
      extends CheckAction
  {
    private static final long serialVersionUID = 1L;

    public ResetMatrixAction()
    {
      super("CMD_RESET_IMAGE_VIEWER_MATRIX");
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
      try
      {
        boolean resetSuccessful = false;
        if (isSelected())
        {
          if (!"".equals(loadedSeriesUids[1]))
          {
            // If both sections show the same series, section 1 still displays it, so it is not
            // removed.
            if (!loadedSeriesUids[0].equals(loadedSeriesUids[1]))
            {
              // remove now obsolete series from 
              // viewer because no longer visible
              viewerBean.removeSeriesFromViewer(loadedParentUids[1], loadedSeriesUids[1]);
              if (LOG.debugIsEnabled())
                LOG.debug("remove now no longer visible second series from viewer: " + loadedSeriesUids[1]);
            }
          }
          if (LOG.debugIsEnabled())
          {
            LOG.debug("disabling compare mode");
          }
          SeriesSelectionEvent ssevent = new SeriesSelectionEvent(SeriesSelectionEventType.ENABLE_COMPARE_MODE);
          ssevent.setCompareModeEnabled(false);
          EventRegistry.dispatch(ssevent);
          switchHangingProtocol(false);
          loadedSeriesUids[1] = "";
          loadedParentUids[1] = "";
          focusedViewingSection = 1;
          EventRegistry.dispatch(new LayoutEvent(new ColumnLayout(1, 1)));
          resetSuccessful = true;
        }
        if (!resetSuccessful)
        {
          EventRegistry.dispatch(new LayoutEvent(new ColumnLayout(1, 2)));
        }
      }
      catch (Exception e)
      {
        LOG.error("Error disabling compare mode.", e);
      }
    }

  }

  /**
   * Built on first use and then reused. The copy and hide actions must be registered before their
   * buttons are created by command key.
   */
  private void createReportDialog()
  {
    if (reportDialog == null)
    {
      reportDialog = new ScalingDialog(SwingTool.getParentFrame(this), actionManager.getAction().getLabel("CMD_SHOW_REPORT"), true);
      ComponentNames.nameWindow(reportDialog, "SeriesElection.Report");
      JPanel contentPanel = new JPanel(new CezanneBorderLayout());
      JPanel buttonPanel = new JPanel(new CezanneFlowLayout(FlowLayout.CENTER));
      reportPane = new JTextPane();
      reportPane.setContentType("text/html");
      reportPane.setEditorKit(new FixedHtmlEditorKit());
      reportPane.setEditable(false);
      contentPanel.add(new JScrollPane(reportPane), BorderLayout.CENTER);

      addReportButtons();
      JButton copyReportButton = actionManager.createButton("CMD_COPY_REPORT");
      JButton hideReportButton = actionManager.createButton("CMD_HIDE_REPORT");

      buttonPanel.add(copyReportButton);
      buttonPanel.add(hideReportButton);
      contentPanel.add(buttonPanel, BorderLayout.SOUTH);
      reportDialog.getContentPane().add(contentPanel);
    }
  }

  private void addReportButtons()
  {
    actionManager.addAction(new BaseAction("CMD_COPY_REPORT")
    {
      private static final long serialVersionUID = -1715146290908388816L;

      @Override
      public void actionPerformed(ActionEvent actionevent)
      {
        copyReport();
      }
    });

    actionManager.addAction(new BaseAction("CMD_HIDE_REPORT")
    {
      private static final long serialVersionUID = 5176586137785622474L;

      @Override
      public void actionPerformed(ActionEvent actionevent)
      {
        hideReport();
      }
    });
  }
  /**
   * Copies the document's plain text, without HTML markup, to the system clipboard. The panel is
   * the clipboard owner, and losing ownership is ignored.
   */
  private void copyReport()
  {
    try
    {
      Toolkit toolkit = SwingTool.getParentFrame(this).getToolkit();
      Clipboard clipboard = toolkit.getSystemClipboard();
      StringSelection reportContent =
          new StringSelection(reportPane.getDocument().getText(0, reportPane.getDocument().getLength()));
      clipboard.setContents(reportContent, this);
    }
    catch (Exception e)
    {
      LOG.error("Can't copy report to clipboard.", e);
    }
  }
  private void hideReport()
  {
    if (reportDialog != null)
    {
      reportDialog.setVisible(false);
    }
  }

  /**
   * Flags key images on images already in the viewer's data container. A series container outside
   * key image mode marks the listed positions of that series; outside key image mode, a
   * non-container with a "-" UID marks every image; in key image mode each series found in the map
   * is marked. A series container in key image mode does nothing.
   */
  private void applyKeyImages(boolean isKeyImageListContainer, String studyOrSeriesUid, Map keyImageMap)
  {
    if (isKeyImageListContainer && !keyImageMode)
    {
      int[] keyImageNrs = parseKeyImageNumbers((String) keyImageMap.get(studyOrSeriesUid));
      // 1-based number of the image within its series
      int imageNumber = 0;
      for (Enumeration images = viewerBean.getImageList().getDataContainer().getImages(); images.hasMoreElements();)
      {
        DicomImage image = (DicomImage) images.nextElement();
        if (image.seriesInstanceUid.equals(studyOrSeriesUid) && keyImageNrs != null)
        {
          imageNumber++;
          for (int i = 0; i < keyImageNrs.length; i++)
          {
            if (imageNumber == keyImageNrs[i])
            {
              image.getImageStateModel().getDicomInformation().setKeyImage(true);
              break;
            }
          }
        }
      }
    }
    else if (!isKeyImageListContainer && !keyImageMode)
    {
      Enumeration images = viewerBean.getImageList().getDataContainer().getImages();
      if (studyOrSeriesUid.startsWith("-"))
      {
        while (images.hasMoreElements())
        {
          DicomImage image = (DicomImage) images.nextElement();
          image.getImageStateModel().getDicomInformation().setKeyImage(true);
        }
      }
    }
    else if (!isKeyImageListContainer && keyImageMode)
    {
      for (Enumeration series = viewerBean.getImageList().getDataContainer().getSeries(); series.hasMoreElements();)
      {
        Series serie = (Series) series.nextElement();
        String keyImages = (String) keyImageMap.get(serie.getSeriesInstanceUID());
        if (keyImages != null)
        {
          int[] keyImageNrs = parseKeyImageNumbers(keyImages);
          // 1-based number of the image within its series
          int imageNumber = 0;
          for (Enumeration images = viewerBean.getImageList().getDataContainer().getImages(); images.hasMoreElements();)
          {
            DicomImage image = (DicomImage) images.nextElement();
            if (image.seriesInstanceUid.equals(serie.getSeriesInstanceUID()) && keyImageNrs != null)
            {
              imageNumber++;
              for (int i = 0; i < keyImageNrs.length; i++)
              {
                if (imageNumber == keyImageNrs[i])
                {
                  image.getImageStateModel().getDicomInformation().setKeyImage(true);
                  break;
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Splits on commas and parses each token. A token that fails parsing becomes -1, which matches
   * no 1-based image position. Example: "3,x,7" gives [3, -1, 7], and " 7" also gives -1 because
   * parseInt rejects the space. An empty string gives an empty array.
   */
  private static int[] parseKeyImageNumbers(String keyImages)
  {
    StringTokenizer tokenizer = new StringTokenizer(keyImages, ",", false);
    int[] result = new int[tokenizer.countTokens()];
    int count = 0;
    while (tokenizer.hasMoreTokens())
    {
      String idx = tokenizer.nextToken();
      try
      {
        result[count] = Integer.parseInt(idx);
      }
      catch (NumberFormatException e)
      {
        LOG.error("Illegal key image number string: " + idx, e);
        result[count] = -1;
      }
      count++;
    }
    return result;
  }

  @Override
  public void lostOwnership(Clipboard arg0, Transferable arg1)
  {
  }

  public boolean isKeyImageMode()
  {
    return keyImageMode;
  }

  /**
   * The series list is disabled in key image mode, because loads then use the selected study.
   */
  public void setKeyImageMode(boolean keyImageMode)
  {
    this.keyImageMode = keyImageMode;
    seriesList.setEnabled(!keyImageMode);
  }

  /**
   * Switches between the INITIAL and the NON_COMPARE hanging protocol
   * 
   * @param keySeries {@code true} to use the INITIAL hanging protocol automatically, {@code false} to use the
   *          NON_COMPARE one
   */
  protected void switchHangingProtocol(boolean keySeries)
  {
    if (LOG.debugIsEnabled())
    {
      LOG.debug("switching HP to '" + (keySeries ? INITIAL_PROTOCOL : NON_COMPARE_PROTOCOL) + "' hanging protocol");
    }
    HangingProtocolList hanging = viewerBean.getMainAccessor().getHangingProtocolList();
    for (HangingProtocol hp : hanging.getProtocols())
    {
      if (INITIAL_PROTOCOL.equals(hp.getAlias()))
      {
        hp.setUseHangingProtocolAutomatically(keySeries);
      }
      else if (NON_COMPARE_PROTOCOL.equals(hp.getAlias()))
      {
        hp.setUseHangingProtocolAutomatically(!keySeries);
      }
    }
    hanging.update(false);
  }
}
