/*
 * Lists the captures of one study in a single-column table. Each capture set adds an HTML title
 * row with its date, time and creator alias, followed by one row per capture, and captureToSet
 * maps each capture back to its set. studyDataID holds the study shown, with -1 meaning none.
 * Refreshes and clears are built as tasks and run on the Swing event thread, and the caller blocks
 * when it is on another thread. A double-click on a capture checks the load prerequisites,
 * switches to the viewer tab and applies the capture. Renames from the cell editor arrive as item
 * events and are published on a background thread.
 */
package com.fenvonor.jiveX.viewer.components.capture;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.LicenseManager;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.util.CaptureCellEditor;
import com.fenvonor.jiveX.viewer.components.viewer3d.RenderGenerator;
import com.fenvonor.jiveX.viewer.dialogs.CapturesDialog;
import com.fenvonor.jiveX.viewer.dnd.transferable.ImageTableTransferHandler;
import com.fenvonor.jiveX.viewer.model.capture.Capture;
import com.fenvonor.jiveX.viewer.model.capture.CaptureListener;
import com.fenvonor.jiveX.viewer.model.capture.CaptureManager;
import com.fenvonor.jiveX.viewer.model.capture.CaptureSet;
import com.fenvonor.jiveX.viewer.model.events.CaptureEvent;
import com.fenvonor.jiveX.viewer.model.events.CaptureEvent.CaptureType;
import com.fenvonor.jiveX.viewer.model.events.EventUtils;
import com.fenvonor.jiveX.viewer.model.events.ViewerActionEvent;
import com.fenvonor.jiveX.viewer.model.events.ViewerActionEvent.ViewerAction;
import com.fenvonor.jiveX.viewer.model.events.ViewerQueryEvent;
import com.fenvonor.jiveX.viewer.model.events.ViewerQueryEvent.ViewerQuery;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.log.thread.LoggedRunnable;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatCache;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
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

/*
 * Shows the saved views (captures) of a study, grouped by their capture sets.
 *
 * This class is dedicated to be a part of the "dialog" screen as well as
 * the work-view.
 *
 * implements ItemListener to rename captures through the cell editor
 * updateView sorts the data into a list (format: date, time, createdBy )
 *
 * a change of the study is handled by onStudyIDChanged.
 */
public class SavedViewPanel extends DirtyAwarePanel implements ItemListener, CaptureListener
{
    private final static Logger log = LoggerFactory.getInstance("jx.vb.captureAndContinue");

    private static final String HTML_BOLD_START = "<html><body><b>";
    private static final String HTML_BOLD_END = "</b></body></html>";
    /**
     * Spacing placed between the date/time part and the creator alias inside a set's bold title
     * row.
     */
    private static final String NBSP_SEPARATOR = " &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; ";

    private ExtendedViewerBean viewerBean;
    private JTable table;

    /**
     * Replaced by a new model on every refresh. It is package-visible so that ClearViewTask can
     * empty it row by row.
     */
    DefaultTableModel tableModel;
    
    /**
     * Maps each Capture shown in the table to the CaptureSet it came from. Title rows have no
     * entry. A refresh swaps in a new map, and a clear or release empties it.
     */
    Hashtable captureToSet = new Hashtable();

    // dont let store this object, if you care about re-creation of the capturesessionmanager !
    transient ModelAccessor viewerContext;
    /**
     * When true, only the current user's captures are requested from the capture manager.
     */
    private boolean userOnly;

    /**
     * Set before a rename is published and cleared by the background thread when it finishes. It
     * is volatile because that other thread writes it. While it is true, mouseMoved skips resizing
     * the renderers.
     */
    private volatile boolean loading = false;
    /**
     * Kept only for callers through isUpdating/setUpdating; this class does not read it.
     */
    private boolean updating = false;
    private boolean insideDialog = false;

    private transient TableMouseHandler mouseHandler = new TableMouseHandler();
    private CaptureCellEditor cellRenderer;
    private CaptureCellEditor cellEditor;
    /**
     * Id of the study shown; -1 means none. Loading, renaming and refreshing require a value other
     * than -1.
     */
    long studyDataID = -1;

    /**
     * Called with a null event at the end of each refresh, after the selection has been restored.
     */
    private transient ListSelectionListener selectionListener;

    /**
     * The dialog flag decides whether this panel registers as the primary or the secondary panel
     * of CaptureTableActions. It also decides whether refreshes use the jive study id or the
     * current study, and whether loads preserve the study and patient ids.
     */
    public SavedViewPanel(ExtendedViewerBean bean, boolean isUserOnly, boolean isIsInsideOfDialog)
    {
        super();

        userOnly = isUserOnly;

        viewerBean = bean;
        insideDialog = isIsInsideOfDialog;

        viewerContext = viewerBean.getMainAccessor().getMainAccessor();

        setLayout(new CezanneBorderLayout());

        // register with the table actions
        if (insideDialog)
            CaptureTableActions.setSecondaryPanel(this);
        else
            CaptureTableActions.setPrimaryPanel(this);

        // One column and no rows. Every row holds either a title string or a Capture.
        tableModel = new DefaultTableModel(0, 1);
        table = new JTable(tableModel);

        ComponentNamer.setPrefixedName(this, "SavedViewDisplay", (isUserOnly? "userOnly" : "") + (isIsInsideOfDialog? "isCmpOfDlg" : ""));
        ComponentNamer.setTableName(table, "Captures");

        // Without a header the table shows only the title and capture rows.
        table.setTableHeader(null);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Separate renderer and editor instances, so painting other rows does not disturb the
        // component being edited.
        cellRenderer = new CaptureCellEditor(table);
        cellEditor = new CaptureCellEditor(table);

        // end editing when the table loses the focus
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        table.setDefaultRenderer(Object.class, cellRenderer);

        table.setCellEditor(cellEditor);
        table.setDefaultEditor(Object.class, cellEditor);
        table.setDefaultEditor(Capture.class, cellEditor);

        table.setDragEnabled(true);
        table.setTransferHandler(new ImageTableTransferHandler(table));

        ToolTipManager.sharedInstance().registerComponent(this.table);
        // Item events from the editor are how finished renames reach itemStateChanged.
        cellEditor.addItemListener(this);

        // Ctrl+Alt+Shift+E for renaming
        registerKeyboardAction(new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Acts only when the selected row holds a Capture; title rows are ignored. It
                // turns on editing mode before editCellAt, then focuses the text editor and
                // selects all of its text.
                int rowIdx = table.getSelectedRow();
                if (rowIdx != -1)
                {
                    Capture capt = null;
                    if (tableModel.getValueAt(rowIdx, 0) instanceof Capture)
                        capt = (Capture) tableModel.getValueAt(rowIdx, 0);

                    if (capt != null)
                    {
                        cellEditor.setEditing(true);
                        table.editCellAt(rowIdx, 0);

                        cellEditor.getTextEditor().requestFocus();
                        cellEditor.getTextEditor().selectAll();
                    }
                }
            }
        }, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Ctrl+Alt+Shift+C copies the comments of the capture to the clipboard
        registerKeyboardAction(new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                int rowIdx = table.getSelectedRow();
                if (rowIdx != -1 && tableModel.getValueAt(rowIdx, 0) instanceof Capture)
                {
                    Capture capt = (Capture) tableModel.getValueAt(rowIdx, 0);
                    if (capt != null)
                    {
                        // Joins the comment entries from index 1 onward with newlines. For
                        // example, comments {c0, c1, c2} give "c1\nc2", and an array of length 1
                        // or less gives an empty string.
                        String allCommentsText = "";
                        for (int a = 1; a < capt.getData().getComments().length; a++)
                            allCommentsText += (a > 1 ? "\n" : "") + capt.getData().getComments()[a];
                        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                        clipboard.setContents(new StringSelection(allCommentsText), null);
                    }
                }
            }
        }, KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        table.addMouseListener(mouseHandler);
        table.addMouseMotionListener(mouseHandler);
        add(new JScrollPane(table), BorderLayout.CENTER);

        // start with an empty view
        clearView();

        // Registered after the initial clear, so onStudyIDChanged calls only start reaching a
        // panel that is already built.
        CaptureManager.getInstance().addCaptureListener(this);
    }

    /**
     * listener notified after each view update
     */
    public void setSelectionListener(ListSelectionListener listener)
    {
        selectionListener = listener;
    }

    public long getStudyDataID()
    {
        return studyDataID;
    }
    /**
     * Sets the filter value for the current display
     */
    public void setStudyDataID(long id)
    {
        log.info("SavedViewDisplay:setStudyDataID " + id);

        // The view is cleared only when the id actually changes and the new study has no capture
        // sets; the table is never rebuilt here. For example, switching from 5 to 7 where study 7
        // has no sets empties the table, while switching to a study that has sets keeps the old
        // rows until updateView2 runs.
        boolean hasPrimaryData = CaptureManager.getInstance().getCaptureSetsForJiveStudy(id, userOnly).size() > 0;

        if (studyDataID != id && !hasPrimaryData)
            clearView();

        this.studyDataID = id;
    }

    public void updateWithStudyDataID(JiveDataID id)
    {
        log.info("SavedViewDisplay:updateWithStudyDataID " + id);
        // Unlike setStudyDataID, this always takes the new id and rebuilds the table.
        studyDataID = id.longValue();
        updateView2();
    }


    // ======================
    // handle / redirect events
    // =======================
    @Override
    public void onStudyIDChanged(long studyID)
    {
        // Refreshes when the changed study is the one already shown (and one is shown). Otherwise
        // it refreshes only when the changed study is the capture manager's current jive study,
        // and in that case it adopts that id first. Any other study id is ignored.
        long currentJiveStudyID = CaptureManager.getInstance().getJiveStudyIDForCurrentStudy();

        if (studyID == studyDataID && studyDataID != -1)
            updateView2();
        else if (currentJiveStudyID == studyID)
        {
            studyDataID = currentJiveStudyID;
            updateView2();
        }
    }

    // =====================
    // view handling = all in EDT
    // =====================
    public void updateView2()
    {
        log.info("SavedViewDisplay:updateView() for " + studyDataID + ", isInsideOfCaptureDialog? " + insideDialog + ", showOnlyOwnCaptures? " + userOnly);
        // Runs a fresh RefreshViewTask synchronously on the event thread, so the table is rebuilt
        // by the time this returns.
        final RefreshViewTask toExecute = new RefreshViewTask(log);

        runOnEventThread(toExecute);
    }


    public void renameSelectedCapture()
    {
        // Does nothing when no row is selected, the row is a title, the viewer is not ready, or
        // canRename refuses.
        int rowIdx = table.getSelectedRow();
        if (rowIdx == -1)
            return;

        Capture capt = null;
        if (tableModel.getValueAt(rowIdx, 0) instanceof Capture)
            capt = (Capture) tableModel.getValueAt(rowIdx, 0);

        if (capt != null && CaptureManager.getInstance().isViewerReady())
        {
            if (!canRename(capt))
            {
                return;
            }

            // force termination
            cellEditor.stopCellEditing();

            // prepare for editing again
            cellEditor.setEditing(true);
            table.editCellAt(rowIdx, 0);

            cellEditor.getTextEditor().requestFocus();
            cellEditor.getTextEditor().selectAll();
        }
    }


    public void reloadView()
    {
        // Only clears the rows; a later updateView2 is what fills them again.
        clearView();
    }

    public void clearView()
    {
        // Blocks until the clear has run when it is called off the event thread.
        runOnEventThread(new ClearViewTask(this, log));
    }


    public void release()
    {
        // Detaches the editor, renderer and mouse listeners and unregisters from the capture
        // manager, so the panel receives no further study changes. studyDataID is reset to -1,
        // which also makes later loads and renames do nothing.
        cellEditor.removeItemListener(this);
        cellEditor.detachListeners();
        table.removeMouseListener(mouseHandler);
        table.removeMouseMotionListener(mouseHandler);
        table.removeAll();

        captureToSet.clear();

        cellRenderer.detachListeners();

        CaptureManager.getInstance().removeCaptureListener(this);

        studyDataID = -1;
    }

    // =====================
    // Load capture
    // =====================
    private final class TableMouseHandler implements MouseMotionListener, MouseListener
    {
        @Override
        public void mouseMoved(MouseEvent evt)
        {
            // The row count is read before the readiness check and is used later for the
            // renderer-resizing loop.
            int rCnt = tableModel.getRowCount();
            if (!CaptureManager.getInstance().isViewerReady())
                return;

            // first, which row is under the mouse?
            int row = table.rowAtPoint(evt.getPoint());
            // Returns when the pointer is below the last row.
            if (row < 0)
                return;

            // go down to the next capture
            Capture capt = null;
            // Moves down from the hovered row to the first row holding a Capture. Pointing at a
            // title row therefore shows the tooltip of the set's first capture, for example row 0
            // resolves to row 1. If no capture follows, the tooltip is left unchanged.
            do
            {
                Object obj = table.getModel().getValueAt(row, 0);
                if (obj != null && obj instanceof Capture)
                    capt = (Capture) obj;
                else
                    row++;
            } while (row < table.getModel().getRowCount() && capt == null);

            // we have a capture
            if (capt != null)
            {
                // The set is looked up through captureToSet, which is filled by the latest
                // refresh.
                CaptureSet cset = (CaptureSet) captureToSet.get(capt);

                String user = CaptureManager.getInstance().getNameAlias(cset.getCreator());
                String toolTipkvp = CaptureCellEditor.toHtmlText(capt);

                // Holding Alt swaps the normal HTML tooltip for a detail tooltip showing the set
                // id, sort key, creator login and alias, and the creation time and date.
                if ((evt.getModifiersEx() & java.awt.event.InputEvent.ALT_DOWN_MASK) != 0)
                {
                    toolTipkvp = "<html>";
                    toolTipkvp += "Capture-ID #" + cset.getId() + " (" + cset.getSortKey() + ")<br>";
                    toolTipkvp += "@" + cset.getCreator() + " (" + user + ") : " + cset.getCreationTime() + ", " + cset.getCreationDate() + "<br>";
                    toolTipkvp += "</html>";
                }

                // set tooltip
                table.setToolTipText(toolTipkvp);
            }

            // resize the renderer of every capture row the user may rename
            for (int a = 0; a < rCnt; a++)
            {
                // Asks the renderer for every row's component. Components that are neither a
                // JLabel nor a JSeparator are taken to be capture rows, and those the user may
                // rename are sized to the table width at their preferred height. All of this is
                // skipped while a rename is being published.
                JComponent cpcComp = (JComponent) table.getCellRenderer(a, 0).getTableCellRendererComponent(table, tableModel.getValueAt(a, 0), false, false, a, 0);
                if (!loading && !(cpcComp instanceof JLabel) && !(cpcComp instanceof JSeparator))
                {
                    capt = (Capture) tableModel.getValueAt(a, 0);

                    if (canRename(capt))
                    {
                        int pprefSize = cpcComp.getPreferredSize().height;
                        cpcComp.setSize(table.getSize().width, pprefSize);
                    }
                }
            }
        }

        @Override
        public void mouseClicked(MouseEvent evt)
        {
            // Uses the selected row rather than the clicked point, so the load acts on whatever
            // the click left selected.
            int rowIdx = table.getSelectedRow();
            if (rowIdx == -1)
                return;

            Capture capt = null;
            if (tableModel.getValueAt(rowIdx, 0) instanceof Capture)
                capt = (Capture) tableModel.getValueAt(rowIdx, 0);

            // Only a double-click on a capture row loads it; single clicks and title rows are
            // ignored.
            if (capt != null && evt.getClickCount() == 2)
            {
                loadSelectedCapture();
            }
        }

        public void mouseEntered(MouseEvent evt)
        {
        }

        public void mouseExited(MouseEvent evt)
        {
        }

        public void mouseDragged(MouseEvent evt)
        {
        }

        public void mousePressed(MouseEvent evt)
        {
        }

        public void mouseReleased(MouseEvent evt)
        {
        }
    }


    protected void loadSelectedCapture()
    {
        // Needs a study id other than -1 and a capture row. The capture's set is taken from
        // captureToSet.
        int rowIdx = table.getSelectedRow();
        Object selObj = tableModel.getValueAt(rowIdx, 0);

        /*
         * if we do not have injected a current studydata object, loading is not allowed.
         */
        if (studyDataID != -1 && selObj instanceof Capture)
        {
            Capture capt = (Capture) selObj;
            CaptureSet set = (CaptureSet) captureToSet.get(capt);

            loadViewerImageConfiguration(capt, set);
            if (!insideDialog)
            {
                // Outside the dialog, the load is followed by two viewer action events so that
                // other parts of the viewer update their study and patient state.
                EventUtils.sendViewerAction(ViewerAction.UPDATESTUDYCIRCLING);
                EventUtils.sendViewerAction(ViewerAction.UPDATELOADPATIENTID);
            }
        }
    }


    /*
     * this method is used to load the viewer image configuration of a capture:
     * it checks the load prerequisites, swaps to the viewer tab and restores the capture.
     */
    private void loadViewerImageConfiguration(Capture capt, CaptureSet set)
    {
        // The load proceeds in order: it queries the prerequisites, drains rendering, preserves
        // the ids, pre-clears the volume model, swaps to the viewer tab, and finally applies the
        // capture on the event thread.
        log.info("SavedViewDisplay:loadViewerImageConfiguration, capture " + capt + " from set " + set);
        /*
         * check whether the load prerequisites are met
         */
        ViewerQueryEvent event = new ViewerQueryEvent(ViewerQuery.CHECKLOADPREREQUISITES);
        event.setViewerId(0);
        event.setStudyUid(capt.getStudyUid());

        // Stops before anything changes when the prerequisite query answers false for viewer 0 and
        // the capture's study UID.
        boolean proceed = EventUtils.sendQueryBoolean(event, true);

        if (!proceed)
            return; // early problems loading one we need to abort here!

        // The function controller is looked up before the drain because it is needed for the
        // volume pre-clear that follows.
        FunctionHost2 fCont = viewerContext.getMainAccessor().getFunctionPanel().getFunctionController();

        // drain the render generation
        RenderGenerator.getInstance().drain();

        // remember the last jive study id and selected pat id!
        if (!insideDialog)
        {
            // Only the work-view panel stores the jive study id and the patient id selected in the
            // study manager, so they can be restored later; the dialog instance leaves them
            // unchanged.
            CaptureManager.getInstance().setPreservedJiveStudyID(studyDataID);
            String selectedPatId = EventUtils.queryString(ViewerQuery.GETSELECTEDPATIDINSTUDYMAN);
            CaptureManager.getInstance().setPreservedViewerBeanPatientID(selectedPatId);
        }

        // pre-clear for volume rendering
        if (LicenseManager.getInstance().isVolumeRenderingAllowed())
        {
            // Only done when volume rendering is licensed, since the volume controller is reached
            // only through that path.
            fCont.getVolumeController().getVolumeModel().clear();
        }

        try
        {
            ViewerActionEvent actionEvt = new ViewerActionEvent(ViewerAction.SWAPTOVIEWERTAB);

            // force the event to be in the Queue when we are done here
            actionEvt.sendImmediately();
            EventRegistry.dispatch(actionEvt);

            // A capture with no keyed objects still swaps to the viewer tab, but nothing is
            // applied to it.
            Vector vec = capt.getData().getKeyedObjects();
            // restore only if the capture holds keyed objects
            if (vec.isEmpty())
                return;

            // Any exception raised by the swap or by this call is logged, and the rest of the load
            // is abandoned.
            showCaptureInViewer(capt);
        }
        catch (Exception e)
        {
            log.error("SavedViewDisplay.loadViewerImageConfiguration(): Error while restoring a saved view (Capture&Continue): " + e, e);
        }
    }


    private void showCaptureInViewer(Capture entry)
    {
        // Passes this panel's own-captures filter to the viewport and marks the workspace as
        // unmodified before the capture is applied.
        viewerContext.getViewportAccessor().setShowOnlyOwnCaptures(userOnly);
        viewerContext.getWorkspaceModel().setModified(false);
        
        // The captures dialog is synced only when it is visible.
        CapturesDialog savedViewsDialog = CapturesDialog.getInstance(viewerBean.getParentFrame(), viewerContext);
        if (savedViewsDialog.isVisible())
        {
            savedViewsDialog.syncFilterWithViewer();
        }

        // The capture is applied later on the event thread, after the events already queued have
        // run, rather than inside this call.
        SwingUtilities.invokeLater(new ApplyCaptureTask(this, entry));
    }


    // =========================
    // display support methods
    // =========================
    private boolean canRename(Capture capt)
    {
        /*
         * always true as the user is admin or QA
         */
        if (EventUtils.queryBoolean(ViewerQuery.ISADMINORQA, false))
        {
            return true;
        }
        // only the author or an administrator has the right to rename a capture
        if (!capt.getData().getAuthor().toLowerCase().equals(viewerContext.getAuthorName().toLowerCase()))
            return false;
        // Reached only by users who are not admin or QA. It returns true when the capture's author
        // equals the viewer's author name after both are lower-cased, for example "ABC" and "abc"
        // match.
        return true;
    }

    // ==========================
    // change capture name
    // ==========================
    @Override
    public void itemStateChanged(ItemEvent evt)
    {
        // The item is the Capture whose name the editor changed. Nothing happens without a study
        // id or when the capture is no longer in captureToSet.
        Object selObj = evt.getItem();

        if (studyDataID != -1 && selObj instanceof Capture)
        {
            Capture capt = (Capture) selObj;
            final CaptureSet set = (CaptureSet) captureToSet.get(capt);

            if (set == null)
                return; // early return / abort

            // assume the set of captures is correct, so rename the desired entry
            loading = true;
            // Publishing runs on a new background thread, so the event thread is not held up by
            // the dispatch.
            new Thread()
            {
                @Override
                public void run()
                {
                    // immediately publish this set
                    publishCaptureSet(set);

                    // set as active
                    if (set.getId() == viewerContext.getViewportAccessor().getCaptureSet().getId())
                    {
                        // The viewport's active set is replaced only when it has the same id as
                        // the renamed set, so it picks up the new name.
                        viewerContext.getViewportAccessor().setCaptureSet(set);
                    }

                    // refresh the dialog
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Dialog access is moved back onto the event thread.
                            refreshDialog();
                        }
                    });

                    // Cleared as soon as the refresh has been queued, which can be before
                    // refreshDialog itself runs.
                    loading = false;
                }
            }.start();
        }
    }


    private void publishCaptureSet(CaptureSet set)
    {
        // fire commit
        CaptureEvent cevent = new CaptureEvent(CaptureType.CAPTURESET);

        // force the event to be in the Queue when we are done here
        cevent.sendImmediately();
        // The event carries both the model accessor and the set, and is dispatched through the
        // global EventRegistry.
        cevent.setModelAccessor(viewerContext);
        cevent.setCaptureSet(set);

        EventRegistry.dispatch(cevent);
    }

    private void refreshDialog()
    {
        // A refresh is triggered only when the captures dialog is visible.
        CapturesDialog savedViewsDialog = CapturesDialog.getInstance(viewerBean.getParentFrame(), viewerContext);
        if (savedViewsDialog.isVisible())
            CaptureTableActions.refreshAfterDialog(savedViewsDialog);

    }

    public Map getCaptureSets()
    {
        // Returns the live map itself. A later refresh replaces this field, so a map held by a
        // caller stops matching the table.
        return captureToSet;
    }


    /**
     * returns true if the panel is in updating state
     */
    public boolean isUpdating()
    {
        return updating;
    }

    public void setUpdating(boolean enabled)
    {
        this.updating = enabled;
    }

    public JTable getTable()
    {
        return table;
    }

    public boolean isShowOnlyOwnCaptures()
    {
        return userOnly;
    }

    public void setShowOnlyOwnCaptures(boolean userOnly)
    {
        this.userOnly = userOnly;
        // Changing the filter rebuilds the table right away.
        updateView2();
    }

    /**
     * Will return true if this component is part of the select/load dialog
     */
    public boolean isInsideDialog()
    {
        return insideDialog;
    }

    // ===================
    // run only on EDT
    // ===================
    private static boolean runOnEventThread(Runnable runnable)
    {
        // On the event thread the runnable runs inline; elsewhere invokeAndWait blocks until it
        // has finished. ThreadDeath is rethrown so that thread termination is not swallowed. Any
        // other failure, including exceptions wrapped by invokeAndWait, is logged and reported as
        // false, which the callers in this class ignore.
        try
        {
            if (SwingUtilities.isEventDispatchThread())
            {
                runnable.run();
                return true;
            }
            else
            {
                SwingUtilities.invokeAndWait(runnable);
                return true;
            }
        }
        catch (ThreadDeath td)
        {
            throw td;
        }
        catch (Throwable e)
        {
            log.error("failed to execute \"" + runnable + "\":" + e, e);
            return false;
        }
    }

    private final class RefreshViewTask extends LoggedRunnable
    {
        private RefreshViewTask(Logger componentLog)
        {
            super(componentLog);
        }

        @Override
        public void execute()
        {
            // Builds the new rows and map separately, then swaps both in at once, so readers never
            // see a half-filled table. The selected row index is remembered so it can be selected
            // again afterwards.
            DefaultTableModel newModel = new DefaultTableModel(0, 1);
            Hashtable captureToSetX = new Hashtable();
            int rowIdx = table.getSelectedRow();

            // only if studydataid has been set a least once
            Vector<CaptureSet> sets = null;
            if (studyDataID != -1)
            {
                // The work-view panel reads the sets of the jive study id and records that id as
                // current. The dialog panel reads the sets of the current study instead.
                if (!insideDialog)
                    sets = CaptureManager.getInstance().getCaptureSetsForJiveStudy(studyDataID, userOnly);
                else
                    sets = CaptureManager.getInstance().getCaptureSetsForCurrentStudy(userOnly);

                if (!insideDialog)
                    CaptureManager.getInstance().setCurrentJiveStudyID(studyDataID);

                log.info("SavedViewDisplay: - found " + sets);

                if (sets != null)
                {
                    int size = sets.size();
                    for (int index = 0; index < size; index++)
                    {
                        CaptureSet set = sets.get(index);

                        String creationTime = set.getCreationTime();
                        String creationDate = set.getCreationDate();
                        String creator = set.getCreator();

                        log.info("SavedViewDisplay: #" + index + ": " + set + ", created " + creationTime + "/" + creationDate);

                        SyncSimpleDateFormat dateFormat = SyncSimpleDateFormatCache.getInstance(CaptureManager.getInstance().getDateFormat());
                        SyncSimpleDateFormat timeFormat = SyncSimpleDateFormatCache.getInstance(CaptureManager.getInstance().getTimeFormat());
                        try
                        {
                            SyncSimpleDateFormat inFormat = SyncSimpleDateFormatCache.getInstance("yyyy-MM-dd");
                            SyncSimpleDateFormat inTimeFormat = SyncSimpleDateFormatCache.getInstance("HH:mm:ss");
                            // Each value is reparsed and reformatted into the capture manager's
                            // display formats. If parsing fails, the strings keep whatever value
                            // they already had and the title row is still added.
                            creationTime = dateFormat.format3(inFormat.parse3(creationTime));
                            creationDate = timeFormat.format3(inTimeFormat.parse3(creationDate));
                        }
                        catch (ParseException ex)
                        {
                            log.info("SavedViewDisplay.updateView() - Doesnt matter, but cannot parse date, " + ex);
                        }

                        // by definition this is the title :-)
                        String timeToDisplay = HTML_BOLD_START + creationTime + " - " + creationDate + NBSP_SEPARATOR +
                        CaptureManager.getInstance().getNameAlias(creator) + HTML_BOLD_END;

                        log.info("SavedViewDisplay: - display:" + timeToDisplay);
                        // title row of the set
                        newModel.addRow(new Object[] { timeToDisplay });

                        // Each set gives 1 + getCaptureCount() rows. For example, sets with 2 and
                        // 3 captures make 7 rows, with titles at rows 0 and 3.
                        int cCount = set.getCaptureCount();
                        for (int a = 0; a < cCount; a++)
                        {
                            Capture capt = set.getCapture(a);
                            newModel.addRow(new Capture[] { capt });
                            captureToSetX.put(capt, set);
                        }
                    }
                }
            }

            // clear model
            while (tableModel.getRowCount() > 0)
                tableModel.removeRow(0);

            // Swapped before the model is changed, so lookups made when the new rows appear find
            // their sets.
            captureToSet = captureToSetX;

            // fire / finish
            tableModel = newModel;

            table.setModel(tableModel);
            tableModel.fireTableDataChanged();

            // The old index is kept only if it still exists. For example, row 5 selected with 4
            // new rows gives -1.
            if (tableModel.getRowCount() <= rowIdx) rowIdx = -1;

            table.getSelectionModel().setSelectionInterval(rowIdx, rowIdx);
            selectionListener.valueChanged(null);
        }
    }

}
