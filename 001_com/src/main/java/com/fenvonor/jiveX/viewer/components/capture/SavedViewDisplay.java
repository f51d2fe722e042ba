/*
 * Shows the saved views (captures) of one study in a single-column Swing table and lets the user
 * load, rename or copy them. Each capture set becomes one bold HTML header row followed by one row
 * per Capture, and captureSetMap maps every Capture row back to its set. CaptureManager change
 * callbacks and the study and filter setters rebuild the table through ViewUpdateTask, which
 * always runs on the event thread. A double-click restores a capture into the viewer, while an
 * item event from the cell editor publishes that capture's set from a background thread. The same
 * class serves both the main panel and the panel inside CaptureDialog, and insideCaptureDialog
 * chooses which CaptureManager queries and side effects apply.
 */
package com.fenvonor.jiveX.viewer.components.capture;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.util.CaptureCellEditor;
import com.fenvonor.jiveX.viewer.components.util.StudyColorBar;
import com.fenvonor.jiveX.viewer.components.viewer3d.MprSeriesProcessor;
import com.fenvonor.jiveX.viewer.dialogs.CaptureDialog;
import com.fenvonor.jiveX.viewer.dnd.transferable.TableTransferHandler;
import com.fenvonor.jiveX.viewer.model.capture.Capture;
import com.fenvonor.jiveX.viewer.model.capture.CaptureListener;
import com.fenvonor.jiveX.viewer.model.capture.CaptureManager;
import com.fenvonor.jiveX.viewer.model.capture.CaptureSet;
import com.fenvonor.jiveX.viewer.model.event.CaptureEvent;
import com.fenvonor.jiveX.viewer.model.event.ClientCommandEvent;
import com.fenvonor.jiveX.viewer.model.event.RequestSender;
import com.fenvonor.jiveX.viewer.model.event.ViewerEvent;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.log.config.LoggedRunnable;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;
import com.fenvonor.tools.ui.naming.ComponentNames;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Panel that registers itself with CaptureActions as primary or secondary view and with
 * CaptureManager as a capture listener; dispose() removes the CaptureManager registration and the
 * table listeners again.
 */
public class SavedViewDisplay
extends DirtyAwarePanel
implements ItemListener, CaptureListener
{
	private static final Logger LOG = LoggerFactory.getInstance("jx.vb.captureAndContinue");

	/**
	 * Pieces of each set's header row text, which reads as bold "date - time", a run of
	 * non-breaking spaces, then "alias (creator)".
	 */
	private static final String HTML_BOLD_OPEN = "<html><body><b>";
	private static final String HTML_BOLD_CLOSE = "</b></body></html>";
	private static final String SPACER_HTML = " &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; ";


	private ExtendedViewerBean viewerBean;
	/**
	 * Viewer context of the main accessor; it supplies the input handler, workspace model and
	 * operator name used when loading and when checking ownership.
	 */
	private transient ModelAccessor accessor;
	private JTable table;
	/**
	 * Column 0 holds either a String header or a Capture. ViewUpdateTask replaces this model with
	 * a new instance on every rebuild.
	 */
	private DefaultTableModel tableModel;
	// the CaptureSet each Capture belongs to
	private transient HashMap<Capture, CaptureSet> captureSetMap = new HashMap<Capture, CaptureSet>();
	/**
	 * Passed to every CaptureManager query and, on load, to the input handler's load-own-only
	 * flag.
	 */
	private boolean showOnlyOwnCaptures;
	/**
	 * Volatile because the thread started in itemStateChanged writes it while mouseMoved reads it
	 * on the event thread.
	 */
	private volatile boolean updating = false;
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private boolean selectionLocked = false;
	private boolean insideCaptureDialog = false;
	private transient CaptureMouseHandler mouseHandler = new CaptureMouseHandler();
	/**
	 * Renderer and editor are separate CaptureCellEditor instances, each with its own
	 * StudyColorBar inside the dialog and none otherwise.
	 */
	private CaptureCellEditor renderer;
	private CaptureCellEditor editor;
	/**
	 * ViewUpdateTask calls this with a null event after every rebuild, so it has to be set before
	 * the first refresh runs and must not dereference its argument.
	 */
	private transient ListSelectionListener selectionListener;
	private JComboBox<String> sourceCombo = null;

	// only render one study
	private long studyDataID = -1;


	/**
	 * Creates an instance of SavedViewDisplay.
	 *
	 * @param viewerBean  the viewer bean providing the accessor for the current modality.
	 * @param owners_only if true, only show entries create from yourself.
	 * @param insideCaptureDialog is this Saved View Display used inside Capture Dialog?
	 */
	public SavedViewDisplay(
		ExtendedViewerBean viewerBean, boolean owners_only, boolean insideCaptureDialog)
	{
		// Stores the flags and accessor, registers with CaptureActions, builds and wires the
		// table, empties the view, and registers with CaptureManager only as the last step, so no
		// capture callback reaches a half-built panel.
		showOnlyOwnCaptures = owners_only;
		this.viewerBean = viewerBean;
		this.insideCaptureDialog = insideCaptureDialog;
		this.accessor = viewerBean.getMainAccessor().getViewerContext();

		this.setLayout(new CezanneBorderLayout());

		// The dialog instance registers as the secondary view and any other instance as the
		// primary one.
		if (insideCaptureDialog == true)
		{
			CaptureActions.setSecondaryView(this);
		}
		else
		{
			CaptureActions.setPrimaryView(this);
		}

		// Zero rows and one column; every entry lives in column 0.
		tableModel = new DefaultTableModel(0,1);
		table = new JTable(tableModel);

		// The suffix combines both flags, e.g. owners_only true and insideCaptureDialog false
		// gives "userOnly", and both true give "userOnlyisCmpOfDlg".
		ComponentNames.nameWithSuffix(this, "SavedViewDisplay", ((owners_only == true) ? "userOnly" : "") + ((insideCaptureDialog == true) ? "isCmpOfDlg" : ""));
		ComponentNames.nameTable(table, "Captures");

		table.setTableHeader(null);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		StudyColorBar rb = null, eb = null;
		if (this.insideCaptureDialog == true)
		{
			rb = new StudyColorBar(accessor);
			eb = new StudyColorBar(accessor);
		}

		renderer = new CaptureCellEditor(table, rb);
		editor = new CaptureCellEditor(table, eb);

		// Makes the JTable stop editing when focus leaves it, so an unfinished caption edit does
		// not stay open.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		// One renderer for every cell and the same editor for Object and Capture cells, since
		// DefaultTableModel reports Object as the column class.
		table.setDefaultRenderer(Object.class, renderer);
		table.setCellEditor(editor);
		table.setDefaultEditor(Object.class, editor);
		table.setDefaultEditor(Capture.class, editor);

		/** DRAG & DROP */
		table.setDragEnabled(true);
		table.setTransferHandler(new TableTransferHandler(table));

		/** TOOLTIP */
		ToolTipManager.sharedInstance().registerComponent(table);

		// Editor item events arrive at itemStateChanged, which publishes the capture set of the
		// chosen capture.
		editor.addItemListener2(this);

		registerEditShortcut();

		registerCopyShortcut();

		table.addMouseListener(mouseHandler);
		table.addMouseMotionListener(mouseHandler);

		add(new JScrollPane(table), BorderLayout.CENTER);

		// Also resets studyDataID to -1, so the table stays empty until a study ID is set.
		clearView();

		CaptureManager.getInstance().addCaptureListener(this);
	}

    /**
     * Ctrl+Shift+Alt+C, active while focus is anywhere inside this panel, copies the image UIDs of
     * the selected capture to the system clipboard as newline-separated text.
     */
    private void registerCopyShortcut() {
        registerKeyboardAction(new AbstractAction()
        {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        int pos = table.getSelectedRow();

                        if (pos != -1)
                        {
                            boolean isCapture = false;
                            // Header rows hold Strings, so the shortcut does nothing on them.
                            if (tableModel.getValueAt(pos, 0) instanceof Capture)
                            {
                                isCapture = true;
                            }

                            com.fenvonor.jiveX.viewer.model.capture.Capture capture = null;
                            if (isCapture == true)
                                capture = (Capture)tableModel.getValueAt(pos, 0);
                            if (capture != null)
                            {
                                StringBuilder sb = new StringBuilder();

                                // Starts at index 1; with three UIDs the text is entry 1, a
                                // newline, then entry 2, and with one UID it is empty.
                                for(int i = 1; i < capture.getViewState().getImageUIDs().length; i++)
                                {
                                    sb.append(((i > 1) ? "\n" : "") +capture.getViewState().getImageUIDs()[i]);
                                }

                                Toolkit.getDefaultToolkit().getSystemClipboard()
                                        .setContents(new StringSelection(sb.toString())/* Transferable */, null/* ClipboardOwner */);

                            }
                        }

                    }
                },
        KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK) /* KeyStroke */,
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Ctrl+Shift+Alt+E opens the selected capture's caption for editing; unlike
     * editSelectedCapture it checks neither viewer mode nor ownership.
     */
    private void registerEditShortcut() {
        registerKeyboardAction(new AbstractAction()
        {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        int pos = table.getSelectedRow();

                        if (pos != -1)
                        {
                            boolean isCapture = false;
                            if (tableModel.getValueAt(pos, 0) instanceof Capture)
                            {
                                isCapture = true;
                            }

                            com.fenvonor.jiveX.viewer.model.capture.Capture capture = null;
                            if (isCapture == true)
                                capture = (Capture)tableModel.getValueAt(pos, 0);
                            if (capture != null)
                            {
                                // The editor is made editable before editCellAt so the cell opens
                                // writable; the caret takes the text colour so it is visible, and
                                // selectAll lets typing replace the whole caption.
                                editor.setEditable(true);
                                table.editCellAt(pos, 0);
                                editor.getEditorPane().setCaretColor(editor.getEditorPane().getForeground());
                                editor.getEditorPane().requestFocus();
                                editor.getEditorPane().selectAll();
                            }
                        }

                    }
                },
        KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK) /* KeyStroke */,
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

	public void setSelectionListener(ListSelectionListener selectionListener)
	{
		this.selectionListener = selectionListener;
	}

	/**
	 * Get the study data id captures are linked to.
	 *
	 * @return a long representing the data id of the corresponding image dataset.
	 */
	public long getStudyDataID()
	{
		return studyDataID;
	}

	/**
	 * Set the study data id captures are linked to.
	 *
	 * @param studyDataID the data id of the corresponding image dataset.
	 */
	public void setStudyDataID(long studyDataID)
	{
		LOG.info("SavedViewDisplay:setStudyDataID " + studyDataID);

		boolean hasCaptures = false;

		if (CaptureManager.getInstance().getCaptureSetsByStudyID(studyDataID, showOnlyOwnCaptures).isEmpty() == false)
		{
			hasCaptures = true;
		}

		/*
		 * If no captures saved for external studyDataID,
		 * clear view, reset data.
		 */
		if ((this.studyDataID == studyDataID) || (hasCaptures == true))
		{
			this.studyDataID = studyDataID;
		}
		else
		{
			clearView();
			// Must come after clearView, which runs synchronously and sets studyDataID to -1; the
			// reverse order would lose the new ID.
			this.studyDataID = studyDataID;
		}
	}

	public void updateWithStudyDataID(JiveDataID dataId)
	{
		// Unlike setStudyDataID, this always adopts the ID and rebuilds the table.
		LOG.info("SavedViewDisplay:updateWithStudyDataID " + dataId);

		this.studyDataID = dataId.longValue();

		updateView2();
	}

	@Override
	public void onCaptureChanged(long studyDataId)
	{
		// Rebuilds when the change concerns the displayed study, or adopts CaptureManager's
		// current study when the change concerns that one. E.g. displayed -1, current 9 and event
		// 9 switch to 9; event 4 with displayed 5 and current 9 is ignored.
		long currentStudyData = CaptureManager.getInstance().getCurrentStudyID();

		if ((studyDataId == studyDataID) && (studyDataID != -1))
		{
			/*
			 * Refresh, if study is equal to currently selected OR
			 * study is the current one.
			 */
			updateView2();
		}
		else if(studyDataId == currentStudyData)
		{
			this.studyDataID = currentStudyData;
			updateView2();
		}
	}


	/**
	 * Function to be invoke to update display.
	 */
	public void updateView2()
	{
		// Synchronous: on the event thread the rebuild runs in place, and on any other thread the
		// caller blocks until the rebuild has finished.
		LOG.info("SavedViewDisplay:updateView() for " + studyDataID + ", isInsideOfCaptureDialog? " + insideCaptureDialog + ", showOnlyOwnCaptures? " + showOnlyOwnCaptures);

		runOnEventThread(new ViewUpdateTask(LOG));
	}

	/**
	 *  Open the selected capture inside caption combo of saved view display for edit.
	 */
	public void editSelectedCapture()
	{
		// Reopens the selected capture's caption for editing, only in viewer mode and only for
		// captures the operator may change.
		final int pos = table.getSelectedRow();
		boolean isCapture = false;

		if(pos == -1)
		{
			return;
		}

		if(tableModel.getValueAt(pos, 0) instanceof Capture)
		{
			isCapture = true;
		}

		com.fenvonor.jiveX.viewer.model.capture.Capture capture = null;

		if(isCapture == true)
		{
			capture = (Capture) tableModel.getValueAt(pos, 0);
		}

		if((capture != null) && (CaptureManager.getInstance().isViewerMode() == true))
		{
			if(isCaptureAccessible(capture) == false)
			{
				return;
			}

			// Ends any edit still in progress before a new one opens on the selected row.
			editor.stopCellEditing();
			editor.setEditable(true);
			table.editCellAt(pos, 0);
			editor.getEditorPane().setCaretColor(editor.getEditorPane().getForeground());
			editor.getEditorPane().requestFocus();
			editor.getEditorPane().selectAll();
		}
	}

	/** Clears the view. */
	public void reset()
	{
		clearView();
	}

	/**
	 * Clear display as well as contents, release image data...
	 */
	public void clearView()
	{
		// Runs synchronously like updateView2. Rows are removed from the current model one at a
		// time from index 0, and studyDataID falls back to -1 so onCaptureChanged then reacts only
		// to CaptureManager's current study.
		runOnEventThread(new LoggedRunnable(LOG)
		{
			@Override
			public void execute()
			{
				// remove rows
				while(tableModel.getRowCount() > 0)
				{
					tableModel.removeRow(0);
				}

				captureSetMap.clear();

				studyDataID = -1;
			}
		});
	}

	/** Cleanup. */
	public void dispose()
	{
		// Removes the listeners this panel added to its own table and editors, and unregisters
		// from CaptureManager.
		editor.removeItemListener2(this);
		editor.detachListeners();
		table.removeMouseListener(mouseHandler);
		table.removeMouseMotionListener(mouseHandler);
		table.removeAll();
		captureSetMap.clear();
		renderer.detachListeners();
		CaptureManager.getInstance().removeCaptureListener(this);
		// Same reset as in clearView, but done directly on the calling thread.
		studyDataID = -1;
	}

	/**
	 * Function to load the capture from selected list item.
	 */
	protected void loadSelectedCapture()
	{
		Object selectedItem;
		// Loads only when a study is set and the selected row is a Capture; captureSetMap supplies
		// the set that capture belongs to.
		int pos = table.getSelectedRow();
		selectedItem = tableModel.getValueAt(pos, 0);

		if((studyDataID != -1)
			&& (selectedItem instanceof Capture))
		{
			Capture capture = (Capture)selectedItem;
			loadCaptureConfiguration(capture, captureSetMap.get(capture));

			// Only the main panel asks the rest of the client to refresh study circling and the
			// loaded patient ID afterwards.
			if(insideCaptureDialog == false)
			{
				RequestSender.send(ClientCommandEvent.ClientCommandType.UPDATESTUDYCIRCLING);
				RequestSender.send(ClientCommandEvent.ClientCommandType.UPDATELOADPATIENTID);
			}
		}
	}

	/**
	 * Try to restore the capture configuration from given set.
	 *
	 * @param capture the capture to be restored.
	 * @param captureSet the set the capture belongs to.
	 */
	private void loadCaptureConfiguration(Capture capture, CaptureSet captureSet)
	{
		final String f = "loadViewerImageConfiguration";
		LOG.info("SavedViewDisplay:" + f + ", capture " + capture + " from set " + captureSet);

		// Asks viewer 0 whether the capture's study can be loaded; a false answer stops the
		// restore before anything has changed.
		ViewerEvent ve = new ViewerEvent(ViewerEvent.ViewerEventType.CHECKLOADPREREQUISITES);
		ve.setViewerId(0);
		ve.setStudyUid(capture.getViewState().getStudyInstanceUid());

		if(RequestSender.runBoolean(ve, true) == false)
		{
			return;
		}

		FunctionHost2 functionHost = accessor.getMainAccessor().getViewerFunctions().getPanelModel();

		// clear previous actions
		MprSeriesProcessor.getInstance().clearTasks();

		// The main panel stores the displayed study ID and the patient ID selected in study
		// management with CaptureManager before the swap to the viewer tab below.
		if(insideCaptureDialog == false)
		{
			CaptureManager.getInstance().addPreservedStudyID(studyDataID);
			String patId4slotAfterSwap = RequestSender.requestString(ViewerEvent.ViewerEventType.GETSELECTEDPATIDINSTUDYMAN);
			CaptureManager.getInstance().setPreservedPatientID(patId4slotAfterSwap);
		}

		// The volume renderer is disabled only when the license allows volume rendering.
		if(LicenseManager.getInstance().isVolumeRenderingAllowed() == true)
		{
			functionHost.getVolumeFunction().getRenderer().disable();
		}

		try
		{
			// Switches to the viewer tab before the capture is applied; a capture with no
			// reference images still causes the tab swap but restores nothing.
			ClientCommandEvent cce = new ClientCommandEvent(ClientCommandEvent.ClientCommandType.SWAPTOVIEWERTAB);
			cce.sendImmediately();
			EventRegistry.dispatch(cce);


			List<?> contents = capture.getViewState().getReferenceImages();

			if(!contents.isEmpty())
			{
				applyCaptureSettings(capture);
			}
		}
		catch(Exception e)
		{
			LOG.error("SavedViewDisplay." + f + "(): Error while restoring a saved view (Capture&Continue): " + e, e);
		}
	}

	private void applyCaptureSettings(Capture capture)
	{
		// Sets load-own-only to match this panel and unlinks the workspace before the restore. The
		// restore itself is queued on the event thread and skipped when the capture is already
		// shown in image viewer 0.
		accessor.getInputHandler().setLoadOwnOnly(showOnlyOwnCaptures);
		accessor.getWorkspaceModel().setLinked(false);
		SwingUtilities.invokeLater(() ->
		{
			boolean sharing = capture.isShownIn(accessor.getWorkspaceModel().getImageViewer(0));
			if(!sharing)
			{
				capture.restore(accessor);
			}
		});
	}

	/**
	 * @param capture the capture to check.
	 * @return true if action is authorized for capture.
	 */
	private boolean isCaptureAccessible(Capture capture)
	{
		// Admins and QA may act on every capture; if the role request fails, its default of false
		// applies.
		if(RequestSender.requestBoolean(ViewerEvent.ViewerEventType.ISADMINORQA, false))
		{
			return true;
		}

		// Others only on their own captures, with the login compared case-insensitively, e.g.
		// owner "ABC" matches operator "abc".
		return (capture.getViewState().getOwnerLogin().toLowerCase().equals(accessor.getOperatorName().toLowerCase()));
	}

	/*
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		// Reacts only to Capture items whose set is in captureSetMap, and only while a study is
		// set.
		Object selectedCapture = e.getItem();

		if((studyDataID != -1)
			&& (selectedCapture instanceof Capture))
		{
			final Capture capture = (Capture)selectedCapture;
			final CaptureSet captureSet = captureSetMap.get(capture);

			if(captureSet != null)
			{
				// updating stays true from here until the background thread has published the set
				// and queued the dialog refresh; mouseMoved skips row resizing while it is set.
				updating = true;

				new Thread() {
					@Override
					public void run() 
					{
						// Runs off the event thread. It publishes the set, replaces the input
						// handler's capture list when it has the same ID, and queues a
						// CaptureDialog refresh on the event thread.
						publishCaptureSet(captureSet);

						if(captureSet.getId() == accessor.getInputHandler().getCaptureList().getId())
						{
							accessor.getInputHandler().setCaptureList(captureSet);
						}

						// refresh CaptureDialog if visible
						SwingUtilities.invokeLater(() -> showCaptureDialog());

						updating = false;
					}
				}.start();
			}
		}
	}

	/**
	 * Send event across all listeners to notify about selected capture set.
	 */
	private void publishCaptureSet(CaptureSet captureSet)
	{
		// The event is marked for immediate sending, then carries this panel's accessor and the
		// chosen set to every registered listener.
		CaptureEvent event = new CaptureEvent(CaptureEvent.CaptureEventType.CAPTURESET);
		event.sendImmediately();
		event.setModelAccessor(accessor);
		event.setCaptureSet(captureSet);
		EventRegistry.dispatch(event);
	}

	/**
	 * Update CaptureDialog if visible.
	 */
	private void showCaptureDialog()
	{
		// The dialog is refreshed through CaptureActions only while it is visible.
		CaptureDialog cd4 = CaptureDialog.getInstance(viewerBean.getParentFrame(), accessor);

		if(cd4.isVisible())
		{
			CaptureActions.refreshFromDialog(cd4);
		}
	}

	public Map<com.fenvonor.jiveX.viewer.model.capture.Capture, CaptureSet> getCaptureSetMap()
	{
		// Returns the live map; each rebuild swaps in a new map, so a reference kept across
		// updateView2 points at the previous one.
		return captureSetMap;
	}

	/**
	 * Get status of selection lock.
	 *
	 * @return true if SelectionLock is activated.
	 */
	public boolean getSelectionLocked()
	{
		return selectionLocked;
	}

	/**
	 * (De-) Activate SelectionLock.
	 */
	public void setSelectionLocked(boolean selectionLock2)
	{
		this.selectionLocked = selectionLock2;
	}

	public JTable getTable()
	{
		return table;
	}

	/**
	 * If only to show own captures.
	 *
	 * @return true if only own Captures are shown.
	 */
	public boolean isShowOnlyOwnCaptures()
	{
		return showOnlyOwnCaptures;
	}

	/**
	 * If only to show own Captures.
	 */
	public void setShowOnlyOwnCaptures(boolean showOnlyOwnCaptures2)
	{
		// Rebuilds at once so the new filter applies; setStudyDataID also uses it when checking
		// whether sets exist.
		this.showOnlyOwnCaptures = showOnlyOwnCaptures2;
		updateView2();
	}

	/**
	 * Access a flag to indicate if it is used in CaptureDialog.
	 */
	public boolean isInsideCaptureDialog()
	{
		return insideCaptureDialog;
	}

	/**
	 * An internal listener for the table.
	 */
	private final class CaptureMouseHandler
	implements MouseMotionListener, MouseListener
	{
		/*
		 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseDragged(MouseEvent e)
		{}
		/*
		 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
		 */
		@Override
		public void mousePressed(MouseEvent e)
		{}
		/*
		 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseReleased(MouseEvent e)
		{}
		/*
		 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseEntered(MouseEvent e)
		{}
		/*
		 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseExited(MouseEvent e)
		{}

		/**
		 * Hover control to display tooltip accordingly.
		 *
		 * @param arg0 mouse event causing this call.
		 */
		@Override
		public void mouseMoved(MouseEvent arg0)
		{
			// Only mouseMoved and mouseClicked do work. mouseMoved sets the table tooltip from the
			// first Capture row at or below the pointer, then re-renders every row and widens the
			// components of accessible captures.
			JComponent component2;
			boolean capture;
			int selectedRow;
			Object selectedCapture;
			String tooltipText;
			// retrieve corresponding entry for given position

			int rowcount = tableModel.getRowCount();

			// Outside viewer mode neither the tooltip nor the sizing is updated.
			if(CaptureManager.getInstance().isViewerMode() == false)
			{
				return;
			}

			selectedRow = table.rowAtPoint(arg0.getPoint());

			if(selectedRow < 0)
			{
				return;
			}

			capture = false;
			selectedCapture = null;
			// A pointer on a header row falls through to the next row; e.g. over header row 0 with
			// a Capture at row 1, row 1 supplies the tooltip.
			do
			{
				Object value = table.getModel().getValueAt(selectedRow, 0);
				if(value instanceof Capture)
				{
					capture = true;
					selectedCapture = value;
				}
				else
				{
					selectedRow++;
				}
			} while((selectedRow < table.getModel().getRowCount()) && !capture);

			if(capture)
			{
				Capture c2 = (Capture)selectedCapture;

				CaptureSet cs = captureSetMap.get(c2);

				// always display local alias first
				String alias = CaptureManager.getInstance().getAlias(cs.getCreator());

				// retrieve tooltip text from renderer
				tooltipText = renderer.getTooltipText(c2);

				// extended tooltip while the Alt key is held down
				if((arg0.getModifiersEx() & 512) != 0)
				{
					// The extended form shows the set ID and timestamp on one line and the
					// creator, alias, creation date and time on the next.
					tooltipText = "<html>"
						+"Capture-ID #"+cs.getId()
						+" ("+cs.getTimestamp()+")"
						+ "<br>";

					tooltipText += "@"+cs.getCreator()
						+ " ("+alias+") : "
						+cs.getCreationDate()+", "+cs.getCreationTime()
						+ "<br>";

					tooltipText += "</html>";
				}

				table.setToolTipText(tooltipText);
			}

			int currentColumn = 0;

			// Every row is re-rendered on each mouse move. The Capture cast below relies on header
			// rows rendering as JLabel or JSeparator, and sizing is skipped while updating is set.
			for(int currentRow = 0; currentRow < rowcount; currentRow++)
			{
				// get the original component
				component2 = (JComponent) table.getCellRenderer(currentRow, currentColumn)
						.getTableCellRendererComponent(table, tableModel.getValueAt(currentRow, currentColumn), false, false,
								currentRow, currentColumn);

				// resize the component of accessible captures to the table width
				if(((updating == false)) && (component2 instanceof JLabel == false) && (component2 instanceof JSeparator == false))
				{
					com.fenvonor.jiveX.viewer.model.capture.Capture capture2 = (Capture)tableModel.getValueAt(currentRow, currentColumn);

					if(isCaptureAccessible(capture2))
					{
						int componentPrefHeight = component2.getPreferredSize().height;
						// The component gets the table's full width at its own preferred height.
						component2.setSize(table.getSize().width, componentPrefHeight);
					}
				}
			}
		}

		/**
		 * Manual double click detection and handling (load).
		 *
		 * @param arg0 mouse event causing this call.
		 */
		@Override
		public void mouseClicked(MouseEvent arg0)
		{
			// Uses the selected row rather than the clicked point, and loads only on a click count
			// of exactly 2 on a Capture row.
			int pos = table.getSelectedRow();
			if(pos==-1) return;

			boolean isCapture=false;
			if(tableModel.getValueAt(pos, 0) instanceof Capture)
			{
				isCapture=true;
			}
			com.fenvonor.jiveX.viewer.model.capture.Capture capture =null;
			if(isCapture)
				capture=(Capture)tableModel.getValueAt(pos, 0);
			if(capture!=null &&
				arg0.getClickCount()==2)
			{
				//double-click -> load
				loadSelectedCapture();
			}
		}
	}

	/**
	 * Builds a new model and map for the displayed study aside, then swaps both in and restores
	 * the previous selection index. It must run on the event thread, which updateView2 ensures.
	 */
	private final class ViewUpdateTask extends LoggedRunnable
	{
		private ViewUpdateTask(Logger logger)
		{
			super(logger);
		}

		@Override
		public void execute()
		{
			DefaultTableModel newTableModel = new DefaultTableModel(0,1);
			HashMap<Capture, CaptureSet> newSetMap = new HashMap<Capture, CaptureSet>();

			/*
			 *  Keep track of selection index - if still a row with
			 *  such number (e.g. not an update after deletion) - select
			 *  item.
			 */
			int oldSelectedRow = table.getSelectedRow();

			// Passed on only inside the dialog, where it selects which current capture sets are
			// returned.
			final boolean loggedIn = accessor.getInputHandler().isFilterMainStudy();

			// With no study set, the new model stays empty and the table is emptied.
			if(studyDataID != -1)
			{
				List<CaptureSet> savedCaptures = findCaptureSets(loggedIn);

				// The order follows the input handler's newest-first flag, and the rows below keep
				// it.
				CaptureActions.sortCaptures(savedCaptures,accessor.getInputHandler().isSortNewToOld());

				updateStudySelection();

				LOG.info("SavedViewDisplay: - found " + savedCaptures);

				if(savedCaptures != null)
				{
					for(int i = 0, ii = savedCaptures.size(); i < ii; ++i)
					{
						CaptureSet captureSet = savedCaptures.get(i);

						String captureDate = captureSet.getCreationDate();
						String captureTime = captureSet.getCreationTime();

						String captureCreator = captureSet.getCreator();

						LOG.info("SavedViewDisplay: #" + i + ": " + captureSet + ", created " + captureDate + "/" + captureTime);

						// Display formats come from CaptureManager, while stored values are parsed
						// with fixed date and time patterns; if parsing fails, the raw strings are
						// shown.
						SyncSimpleDateFormat sdf = SyncSimpleDateFormatCache.getInstance(CaptureManager.getInstance().getDateFormat());
						SyncSimpleDateFormat sft = SyncSimpleDateFormatCache.getInstance(CaptureManager.getInstance().getTimeFormat());

						try
						{
							// parse stored values and format them for display
							SyncSimpleDateFormat storedDateFormat = SyncSimpleDateFormatCache.getInstance("yyyy-MM-dd");
							SyncSimpleDateFormat storedTimeFormat = SyncSimpleDateFormatCache.getInstance("HH:mm:ss");

							captureDate = sdf.format(storedDateFormat.parse(captureDate));
							captureTime = sft.format(storedTimeFormat.parse(captureTime));
						}
						catch (ParseException pe)
						{
							LOG.info("SavedViewDisplay.updateView() - Doesnt matter, but cannot parse date, " + pe);
						}

						String meta = HTML_BOLD_OPEN + captureDate + " - " + captureTime
							+ SPACER_HTML
							+ CaptureManager.getInstance().getAlias(captureCreator) + " (" + captureCreator + ")"
							+ HTML_BOLD_CLOSE;

						LOG.info("SavedViewDisplay: - display:" + meta);

						// Header row for the set; it stays a String, so the handlers treat it as
						// not selectable for loading.
						newTableModel.addRow(new Object[]
												{
								meta
							});

						// One row per view, each mapped to its set; e.g. sets with 3 and 1 views
						// give 6 rows: header, 3 captures, header, 1 capture.
						for(int j = 0; j < captureSet.getViewCount(); j++)
						{
							com.fenvonor.jiveX.viewer.model.capture.Capture view = captureSet.getView(j);

							// list separately!
							newTableModel.addRow(new com.fenvonor.jiveX.viewer.model.capture.Capture[]{view});
							newSetMap.put(view, captureSet);
						}
					}
				}
			}

			// The old model is emptied before the swap, so anything still holding it sees no rows.
			clearRows();

			// careful: a row is inserted per item
			captureSetMap = newSetMap;

			tableModel = newTableModel;
			table.setModel(tableModel);
			tableModel.fireTableDataChanged();

			// if there is no row with the selected number, clear the selection
			if(tableModel.getRowCount() <= oldSelectedRow)
			{
				oldSelectedRow = -1;
			}
			table.getSelectionModel().setSelectionInterval(oldSelectedRow, oldSelectedRow);
			selectionListener.valueChanged(null);

		}

		/**
		 * Empties the model that is about to be replaced.
		 */
		private void clearRows()
		{
			// remove rows, re-render
			while(tableModel.getRowCount() > 0)
			{
				tableModel.removeRow(0);
			}
		}

		/**
		 * Only the main panel makes its displayed study CaptureManager's current study; the dialog
		 * leaves that unchanged.
		 */
		private void updateStudySelection()
		{
			/*
			 * Inside Caption: the displayed study becomes the current one.
			 */
			if(insideCaptureDialog == false)
			{
				CaptureManager.getInstance().setCurrentStudyID(studyDataID);
			}
		}

		/**
		 * Get a list of CaptureSet depending on actual placement (dialog/caption)
		 * and given parameters.
		 *
		 * @param loggedIn
		 * @return a list of CaptureSets.
		 */
		private List<CaptureSet> findCaptureSets(boolean loggedIn)
		{
			// The main panel lists the sets of its own study, while the dialog lists
			// CaptureManager's current sets.
			List<CaptureSet> captureSets;

			if(insideCaptureDialog == false)
			{
				// in caption window, find by selected study
				captureSets = CaptureManager.getInstance().getCaptureSetsByStudyID(studyDataID, showOnlyOwnCaptures);
			}
			else
			{
				// in capture dialog: current capture sets
				captureSets = CaptureManager.getInstance().getCurrentCaptureSets(showOnlyOwnCaptures, loggedIn);
			}

			return captureSets;
		}
	}

	public void setSourceCombo(JComboBox<String> combo)
	{
		// Only stored and returned here.
		this.sourceCombo = combo;
	}

	public JComboBox<String> getSourceCombo()
	{
		return this.sourceCombo;
	}

	/**
	 * Runs the task synchronously: in place on the event thread, otherwise through invokeAndWait,
	 * which blocks the caller. ThreadDeath is rethrown; any other Throwable is logged and false
	 * returned, and the callers here ignore that result.
	 */
	private static boolean runOnEventThread(Runnable runnable)
	{
		try
		{
			if(SwingUtilities.isEventDispatchThread())
			{
				runnable.run();
			}
			else
			{
				SwingUtilities.invokeAndWait(runnable);
			}

			return true;
		}
		catch (ThreadDeath death)
		{
			throw death;
		}
		catch (Throwable ex)
		{
			LOG.error("failed to execute \"" + runnable + "\":" + ex, ex);
			return false;
		}
	}
}
