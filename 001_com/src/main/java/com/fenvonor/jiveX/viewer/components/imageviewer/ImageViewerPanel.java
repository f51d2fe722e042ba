/*
 * Hosts the image viewer: a black content panel holds one ScrollableViewingSection for each
 * section of the ImageViewerModel, kept in the thumbnails list in section order. The constructor
 * registers the panel as a model listener, a property listener and a global key listener, and
 * registers focus and layout listeners on the event registry; dispose removes the same instances.
 * Section add and remove events rebuild the content panel from that list, while repaint refits the
 * LayoutHandler's layout only when the panel is showing and has moved or changed width.
 * layoutPanels arranges those viewers, or new printable sections, into nested TableLayouts, and
 * mapped keys swap the left mouse action until a key is released.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.MouseActions;
import com.fenvonor.jiveX.viewer.MouseActions.MouseAction;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.components.annotation.KeyboardShortcuts;
import com.fenvonor.jiveX.viewer.components.imagegrid.PrintableViewingSection;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.imagegrid.ViewerGridPanel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewer.mouseposition.MousePositionService;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.LayoutHandler;
import com.fenvonor.jiveX.viewer.components.imageviewer.layout.bounds.LayoutEventListener;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.layoutevent.LayoutEventRedirector;
import com.fenvonor.jiveX.viewer.components.statusline.StatusLinePanel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;
import com.fenvonor.jiveX.viewer.loading.study.event.StudyListStatusEvent;
import com.fenvonor.jiveX.viewer.focus.FocusEventConverter;
import com.fenvonor.jiveX.viewer.model.layouts.Layout;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutCell;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutDirection;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.jiveX.viewer.tools.awt.table.BaseTableLayout;
import com.fenvonor.jiveX.viewer.tools.awt.table.TableLayout;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.awt.event.KeyboardHandler;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The <code>ImageViewerPanel</code> is the central class for visualizing images
 * in an imageviewer.
 *
 */
public class ImageViewerPanel extends JPanel implements
        KeyListener, SectionSelectionListener, PropertyChangeListener, ViewerSettingKeys {

    /**
     * Shared by resetView and propertyChange, which log failures here instead of passing them on.
     */
    protected static final Logger logger = LoggerFactory.getInstance("jx.vb.imageviewer");
    private transient MainAccessor viewContext;
    private WorkspaceView workspace;
    /**
     * Index i holds the viewer for seriesModel section i; getThumbnail, createComponent and
     * onSectionEvent all rely on that order. It is null after dispose.
     */
    private List<ScrollableViewingSection> thumbnails;
    /**
     * Built from the model's status line model but not added to any container in this class; it is
     * only exposed by getThumbnailHolder and disposed in dispose.
     */
    private StatusLinePanel thumbnailHolder;
    private JPanel contentPanel;
    private transient ImageViewerModel seriesModel;
    /**
     * Last cursor passed to applyCursor, compared by identity to skip repeated setCursor calls on
     * the content panel.
     */
    private Cursor cursor;
    /**
     * Screen position and width from the last hasLocationChanged call that reported a change; they
     * start at (0,0) and 0, so the first check while showing reports a change unless the panel
     * really sits at (0,0) with width 0.
     */
    private Point lastLocation = new Point(0, 0);
    private int lastWidth = 0;
    /**
     * Null until setLayoutManager is called, which keeps isReadyToLayout false and so skips every
     * refit in repaint.
     */
    private transient LayoutHandler layoutManager;
    /**
     * Code of the mapped key being held, or -1 when none, so auto-repeated presses of the same key
     * are ignored.
     */
    private int lastKeyCode = -1;
    /**
     * Left mouse action to put back on key release; non-null only while a mapped key has replaced
     * it.
     */
    private MouseAction pendingAction;
    /**
     * Set once repaint installs rootListener on rootComponent; dispose checks it before removing
     * the listener.
     */
    private boolean rootListenerAdded;
    private Component rootComponent;
    private transient DelayedRepaintListener rootListener;
    private transient LayoutEventRedirector generalListener;
    private transient FocusEventConverter vbFocusListener;
    /**
     * Created lazily by getOverlay.
     */
    private transient MousePositionService overlay;
    private transient NamedPropertyListener layoutEventListener;

    /**
     * Creates an instance.
     *
     * @param parent  the parent component
     * @param model   the model
     * @param context the viewing context
     */
    public ImageViewerPanel(WorkspaceView parent, ImageViewerModel model, MainAccessor context) {
        super();

        this.seriesModel = model;
        // Registered as both section listener and property listener; dispose removes both.
        seriesModel.addModelListener(this);
        seriesModel.addPropertyListener(this);

        this.viewContext = context;
        this.workspace = parent;

        // No insets, and the content panel grows and pushes, so the viewers take the whole area of
        // this panel.
        setLayout(new CezanneMigLayout("fill, insets 0"));

        thumbnailHolder = new StatusLinePanel(model.getStatusLineModel());

        contentPanel = new JPanel(new CezanneMigLayout("fill"));
        add(contentPanel, "grow, push");

        contentPanel.setBackground(Color.BLACK);

        // The list starts with one viewer for section 0, so the model must already have section 0;
        // later sections arrive through onSectionEvent with type 0.
        this.setThumbnails(new ArrayList<ScrollableViewingSection>());

        ScrollableViewingSection thumb = new ScrollableViewingSection(context,
                model.getSection(0));
        getThumbnails().add(thumb);
        contentPanel.add(thumb);
        // Registered globally so mapped keys switch the mouse action wherever focus is; dispose
        // removes it.
        KeyboardHandler.addKeyListener(this);

        refresh();

        // The three listeners are kept in fields so dispose can unregister the same instances from
        // the same groups.
        vbFocusListener = new FocusEventConverter();
        EventRegistry.register(RVEventGroup.VB_Focus, vbFocusListener);
        layoutEventListener = new LayoutEventListener(this);
        EventRegistry.register(RVEventGroup.General, layoutEventListener);

        generalListener = new LayoutEventRedirector();
        EventRegistry.register(RVEventGroup.General, generalListener);
    }

    /**
     * Layout the panels into the given panel.
     *
     * @param parent       the panel to lay out into
     * @param printVersion whether the print version is built
     * @param printMode    print mode
     * @param pageFormat   page format
     * @param sections     array of viewing section model
     * @return parent
     */
    public JPanel layoutPanels(JPanel parent, boolean printVersion,
                               int printMode, PageModel pageFormat,
                               ViewingSectionModel[] sections) {

        Layout layout;
        // With several series the singleton manager's pending layout is used, otherwise its
        // current layout.
        if (seriesModel.hasMultipleSeries()) {
            layout = ViewingSectionLayoutManager.getInstance().getPendingLayout();
        } else {
            layout = ViewingSectionLayoutManager.getInstance().getCurrentLayout();
        }

        if (printVersion) {
            // The print version lays out from the layout's underlying layout.
            layout = layout.getUnderlying();
        }


        // The major count is the number of top-level columns or rows; major i holds
        // getMinorCount(i) cells.
        int numberMajor = layout.getMajorCount();
        LayoutDirection majorDirection = layout.getDirection();


        JPanel[] subPanels = new JPanel[numberMajor];


        int[] subPanelMinor = new int[numberMajor];
        for (int i = 0; i < numberMajor; i++) {
            subPanelMinor[i] = layout.getMinorCount(i);
        }

        // The outer TableLayout gets its sizes from the layout as a whole; each sub-panel gets its
        // own from its cell ratios below.
        double[][] size = BaseTableLayout.computeSizes(layout, true);

        TableLayout layoutManager = new TableLayout(size);
        parent.setLayout(layoutManager);

        Vector<Vector<Double>> ratios = new Vector<Vector<Double>>();

        for (int i = 0; i < numberMajor; i++) {
            ratios.add(new Vector<Double>());
            for (int j = 0; j < subPanelMinor[i]; j++) {
                float ratio = layout.getCellRatio(i, j);
                ratios.get(i).add((double) ratio);
            }
        }

        // panelCount counts the non-spacer cells placed so far and is the index into sections or
        // thumbnails; countAssignedSubPanel holds each column's next table row, and countSubPanel
        // counts each column's placed cells.
        int panelCount = 0;
        int currentSubPanel = 0;
        int[] countAssignedSubPanel = new int[numberMajor];
        int[] countSubPanel = new int[numberMajor];

        // Columns are filled round-robin, one cell per column per pass. With minor counts 2 and 1,
        // no spacers and a cell count of 3, the first pass puts viewer 0 at row 0 of column 0 and
        // viewer 1 at row 0 of column 1; panelCount 2 is below 3, so the loop wraps, column 0
        // takes viewer 2 at row 2, column 1 is full and skipped, and the loop ends.
        if (majorDirection == LayoutDirection.COLUMN) {
            while (currentSubPanel != numberMajor) {
                // Each column's sub-panel is created on its first visit, with row sizes from that
                // column's ratios.
                if (subPanels[currentSubPanel] == null) {
                    TableLayout subLayoutManager = new TableLayout(
                            BaseTableLayout.computeSizes(layout, BaseTableLayout
                                    .toDoubleArray(ratios.get(currentSubPanel)),

                                    true));
                    subPanels[currentSubPanel] = new JPanel(subLayoutManager);
                    subPanels[currentSubPanel].setBackground(Color.BLACK);
                }

                // A column that already holds its minor count of cells is skipped in later passes.
                if (countSubPanel[currentSubPanel] < subPanelMinor[currentSubPanel]) {
                    // The spacer flag is read from this column's top-level cell.
                    boolean spacer = layout.getCells().get(currentSubPanel)
                            .isSpacer();
                    Component component = createComponent(printVersion,
                            printMode, pageFormat, sections, panelCount, spacer);
                    // Spacers use no section index, so the next real cell still gets the next
                    // viewer.
                    if (!spacer) {
                        panelCount++;
                    }

                    subPanels[currentSubPanel].add(component, 0 + ","
                            + String.valueOf(countAssignedSubPanel[currentSubPanel]));

                    // Rows advance by 2, so cells sit at rows 0, 2, 4 and the odd rows are not
                    // filled here.
                    countAssignedSubPanel[currentSubPanel] += 2;
                    countSubPanel[currentSubPanel]++;
                }
                currentSubPanel++;
                if ((currentSubPanel == numberMajor)
                        && (panelCount < layout.getCellCount())) {

                    // Wrapping only while cells remain to be placed ends the loop once panelCount
                    // reaches the cell count.
                    currentSubPanel = 0;
                }
            }

            for (int i = 0; i < numberMajor; i++) {
                // Each column goes into column i, row 0 of the outer layout.
                parent.add(subPanels[i], String.valueOf(i) + ",0");
            }
        } else if (majorDirection == LayoutDirection.ROW) {

            int yIndex = 0;
            for (int i = 0; i < numberMajor; i++) {

                // Row sub-panels are built at once, with column sizes from that row's ratios.
                TableLayout subLayoutManager = new TableLayout(
                        BaseTableLayout.computeSizes(layout, BaseTableLayout
                                .toDoubleArray(ratios.get(i)), true));
                subPanels[i] = new JPanel(subLayoutManager);
                subPanels[i].setBackground(Palette.PANEL_BACKGROUND);
                int xIndex = 0;
                for (int j = 0; j < subPanelMinor[i]; j++) {
                    boolean spacer = layout.getCells().get(i).isSpacer();
                    boolean siblingSpacer = layout.getCells().get(i).getChildren().get(j)
                            .isSpacer();
                    // A cell becomes a spacer if its row or the cell itself is marked as a spacer.
                    spacer = spacer || siblingSpacer;
                    Component component = createComponent(printVersion,
                            printMode, pageFormat, sections, panelCount, spacer);
                    if (!spacer) {
                        panelCount++;
                    }
                    subPanels[i].add(component, String.valueOf(xIndex) + ","
                            + "0");
                    xIndex++;
                }
                parent.add(subPanels[i], "0," + String.valueOf(yIndex));
                // Rows go to the even y indexes 0, 2, 4 of the parent TableLayout; cells in a row
                // take x indexes 0, 1, 2.
                yIndex += 2;
            }
        }
        // Revalidating after all the adds lets each TableLayout recompute with its full set of
        // children.
        for (int i = 0; i < subPanels.length; i++) {
            subPanels[i].revalidate();
        }
        parent.revalidate();
        return parent;
    }

    private Component createComponent(boolean printVersion, int printMode,
                                      PageModel pageFormat, ViewingSectionModel[] sections,
                                      int panelCount, boolean spacer) {

        Component component = null;

        // A spacer is a plain black panel. The print version builds a new printable section for
        // sections[panelCount], and the screen version reuses the existing viewer at panelCount,
        // so thumbnails needs at least one entry per non-spacer cell. Adding a reused viewer to a
        // new container removes it from its old one, as Swing containers do.
        if (spacer) {
            component = new JPanel();
            ((JPanel) component).setBackground(Color.black);
        } else if (printVersion) {
            component = new PrintableViewingSection(viewContext,
                    sections[panelCount], printMode, pageFormat);
        } else {
            component = getThumbnails().get(panelCount);
        }
        return component;
    }

    /**
     * Sets the cursor of the panel from the central listener. According to this
     * the cursor of the image panel is pre-selected.
     *
     * @param aCursor a selected cursor
     */
    @Override
    public void setCursor(Cursor aCursor) {
        // The cursor goes to the content panel through applyCursor rather than to this panel
        // itself.
        applyCursor(aCursor);
    }

    /**
     * Applies the cursor. When the cursor has changed, set a new cursor for the
     * panel.
     *
     * @param aCursor the new cursor
     */
    public void applyCursor(Cursor aCursor) {

        // Comparison is by identity; while nothing is stored, each call applies, even a null
        // cursor.
        if (cursor == null || cursor != aCursor) {
            contentPanel.setCursor(aCursor);
            cursor = aCursor;
        }
    }

    /**
     * @return the cursor of the imagepanel
     */
    public Cursor getContentCursor() {
        return contentPanel.getCursor();
    }

    /**
     * Updates repaint and invalidate.
     */
    private void refresh() {
        // repaint(0L) is a different overload from the overridden repaint(), so refresh does not
        // trigger the layout refit.
        invalidate();
        repaint(0L);
    }

    /**
     * Reset.
     */
    public void resetView() {
        try {
            // Clears the status line and annotation state, then broadcasts VB_RESET_VS; any
            // exception is logged, so dispose goes on after a failed reset.
            getSeriesModel().getStatusLineModel().reset();

            getViewContext().getViewerFunctions().getPanelModel().getAnnotationPanel().getState().reset();
            EventRegistry.dispatch(new StudyListStatusEvent(ViewerBeanEvent.EventType.VB_RESET_VS));
        } catch (Exception ex) {
            logger.error("reset() failed:" + ex, ex);
        }
    }

    /**
     * Dispose.
     */
    public void dispose() {
        thumbnailHolder.dispose();
        seriesModel.removeModelListener(this);
        seriesModel.removePropertyListener(this);
        // layoutManager must have been set before dispose is called.
        layoutManager.refresh();
        EventRegistry.unregister(RVEventGroup.General, generalListener);
        EventRegistry.unregister(RVEventGroup.General, layoutEventListener);
        EventRegistry.unregister(RVEventGroup.VB_Focus, vbFocusListener);
        // The reset runs while the viewers still exist; they are disposed right after.
        resetView();
        // After this, thumbnails is null, so getThumbnail, getVisibleThumbnails and onSectionEvent
        // cannot be used; getActiveThumbnail checks for null and returns null.
        for (ViewerGridPanel panel : getThumbnails()) {
            panel.dispose();
        }
        getThumbnails().clear();
        thumbnailHolder = null;
        setThumbnails(null);
        KeyboardHandler.removeKeyListener(this);
        // The root listener is removed only if repaint installed it.
        if (rootListenerAdded) {
            rootComponent.removeComponentListener(rootListener);
            rootListener = null;
            rootComponent = null;
            rootListenerAdded = false;
        }
    }

    /**
     * Show/hide annotations in the active imagepanel.
     *
     * @param mode flag
     */
    public void showAnnotations(int mode) {
        // The mode is set with a second argument of 0. The viewing section action
        // CMD_MENUPSANNOTATIONS must be registered; it is marked selected and fired with the
        // shared update event.
        seriesModel.getModel().setAnnotationMode(mode, 0);

        String cmd = "CMD_MENUPSANNOTATIONS";
        BaseAction action = ResourceManager.getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS).getAction(cmd);
        action.setSelectedState(true);
        action.actionPerformed(ViewingSectionModel.updateEvent);

    }

    /**
     * @return the contentpanel
     */
    public JPanel getContentPanel() {
        return contentPanel;
    }

    /**
     * @return an image panel, or null if the index is out of range
     * @see #getVisibleThumbnails
     */
    public ScrollableViewingSection getThumbnail(int index) {
        // Only the upper bound is checked; a negative index reaches List.get, which throws
        // IndexOutOfBoundsException.
        if (index < getThumbnails().size()) {
            return getThumbnails().get(index);
        }
        return null;
    }

    /**
     * @return the thumbnails whose sections are loading.
     * @see #getThumbnail
     * @see #getThumbnails
     */
    public ArrayList<ScrollableViewingSection> getVisibleThumbnails() {
        ArrayList<ScrollableViewingSection> visibleThumbnails = new ArrayList<ScrollableViewingSection>();
        // Sections are chosen by isLoading; an entry is null when the model has more sections than
        // viewers.
        for (int i = 0; i < getSeriesModel().getSectionCount(); i++) {
            if (getSeriesModel().getSection(i).isLoading()) {
                visibleThumbnails.add(getThumbnail(i));
            }
        }
        return visibleThumbnails;
    }

    /**
     * Called when a section is added or removed.
     * {@inheritDoc}
     */
    @Override
    public void onSectionEvent(SectionSelectionEvent event) {
        // handling when a vs was added.

        if (event.getType() == 0) {
            // The new viewer is appended, so this assumes the added section is the model's last
            // one. The content panel is then rebuilt from the first getSectionCount viewers, and
            // each viewer is laid out again with its scroll bar repainted.
            getThumbnails().add(
                    new ScrollableViewingSection(viewContext, event.getSection()));

            contentPanel.removeAll();

            int sectionCount = seriesModel.getSectionCount();

            for (int i = 0; i < sectionCount; i++) {
                contentPanel.add(getThumbnails().get(i));
            }

            contentPanel.doLayout();

            for (ViewerGridPanel grid : getThumbnails()) {
                grid.doLayout();
                grid.relayout();
                if (grid instanceof ScrollableViewingSection) {
                    ((ScrollableViewingSection) grid).getScrollBar()
                            .repaint();
                }
            }

        }
        // handling when a vs was removed.
        if (event.getType() == 1) {
            // The viewer is found by the section's viewing section index; removing it shifts the
            // later viewers down by one, which keeps index i matched to section i.
            int sectNo = event.getSection().getViewingSectionIndex();

            ViewerGridPanel removedGrid = getThumbnail(sectNo);
            getThumbnails().remove(sectNo);
            removedGrid.dispose();
            removedGrid = null;

            // The panel is rebuilt from the list, so its child order follows section order.
            contentPanel.removeAll();

            int sectionCount = seriesModel.getSectionCount();

            for (int i = 0; i < sectionCount; i++) {
                contentPanel.add(getThumbnails().get(i));
            }

            contentPanel.doLayout();

            for (int i = 0; i < sectionCount; i++) {
                ScrollableViewingSection grid = getThumbnails().get(i);
                grid.doLayout();
                grid.relayout();
            }
        }
    }

    /**
     * Gets the series model.
     *
     * @return the series model
     */
    public ImageViewerModel getSeriesModel() {
        return seriesModel;
    }

    /**
     * Listens for changes in layout.
     * {@inheritDoc}
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Three property names are handled; for mipmprEnabled, the new value is cast to Boolean
        // and unboxed, and a null or non-Boolean value throws, which is caught and logged.
        String changeValue = evt.getPropertyName();
        try {
            if (changeValue.equals("statusLineVisible")) {
                refresh();
            }
            if (changeValue.equals("showNavigation")) {
                refresh();
            }
            if (changeValue.equals("mipmprEnabled")) {
                propagateMipmap(((Boolean) evt.getNewValue()));
            }
        } catch (Exception ex) {
            logger.error("propertyChange(" + changeValue + ") failed:" + ex + "\n\tevent=" + evt, ex);
        }
    }

    private void propagateMipmap(boolean newValue) {
        // Pushes the flag to each sidebar model that exists.
        if (workspace.getSidebar1Model() != null) {
            workspace.getSidebar1Model().setMprPanelEnabled(newValue);
        }
        if (workspace.getSidebar2Model() != null) {
            workspace.getSidebar2Model().setMprPanelEnabled(newValue);
        }

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void repaint() {

        // isShowing is checked before hasLocationChanged, so getLocationOnScreen only runs on a
        // showing component, where AWT allows it. The root listener is installed once, and
        // super.repaint runs in every case.
        if (isReadyToLayout()) {
            installRootListener();
            updateLayout();
        }

        super.repaint();
    }

    /**
     * Sets the image layout (the layout index the section navigators step by) and repaints.
     *
     * @param layoutIndex the layout index
     */
    public void setImageLayout(int layoutIndex) {
        // The refit in repaint only happens if the location or width changed since the last check;
        // a new index alone does not cause one.
        seriesModel.setLayoutIndex(layoutIndex);
        repaint();
    }

    /**
     * update layout.
     */
    public void updateLayout() {

        // The handler's own layout is fitted and stored back.
        Layout fitted = layoutManager.fit(layoutManager.getLayout());
        layoutManager.setLayout(fitted);
    }

    /**
     * isReadyToLayout.
     *
     * @return isReadyToLayout boolean
     */
    private boolean isReadyToLayout() {
        return layoutManager != null
                && seriesModel != null
                && isShowing()
                && hasLocationChanged();

    }

    /**
     * @return true if the screen location or the width changed since the last call
     */
    boolean hasLocationChanged() {
        // The check has side effects. If the panel moves from (100,50) to (120,50) with the same
        // width, it returns true and stores (120,50); a second call with nothing changed returns
        // false.
        Point currentLocation = getLocationOnScreen();

        if (currentLocation.equals(lastLocation) && (getWidth() == lastWidth)) {
            return false;
        }

        lastLocation = currentLocation;
        lastWidth = getWidth();

        return true;
    }

    /**
     * Installs a component listener on the root that triggers a delayed repaint
     * when the root changes.
     */
    private void installRootListener() {
        if (!rootListenerAdded) {
            // A DelayedRepaintListener for this panel, built with 100, is attached to the
            // top-level root, which is non-null here because repaint only gets this far while the
            // panel is showing.
            rootListener = new DelayedRepaintListener(this, 100);
            rootComponent = SwingUtilities.getRoot(this);
            rootComponent.addComponentListener(rootListener);
            rootListenerAdded = true;
        }
    }

    /**
     * Gets the view context.
     *
     * @return view context
     */
    public MainAccessor getViewContext() {
        return viewContext;
    }

    /**
     * Gets the workspace.
     *
     * @return workspace
     */
    public WorkspaceView getWorkspace() {
        return workspace;
    }

    /**
     * Gets the thumbnail holder.
     *
     * @return thumbnailHolder
     */
    public StatusLinePanel getThumbnailHolder() {
        return thumbnailHolder;
    }

    /**
     * Checks if layout is enabled.
     *
     * @return true if layout is enabled
     */
    public boolean isLayoutEnabled() {

        // The same condition decides in layoutPanels whether the pending or the current layout is
        // used.
        return getSeriesModel().hasMultipleSeries();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void keyPressed(KeyEvent keyEvent) {

        // Auto-repeat sends repeated presses with the same code; they are ignored until a release
        // clears lastKeyCode.
        if (lastKeyCode == keyEvent.getKeyCode()) {
            return;
        }
        lastKeyCode = keyEvent.getKeyCode();

        // The image is taken from the active viewport and stays null when there is no active
        // element or it has no DICOM data.
        ImageViewportModel model = getWorkspace().getWorkspaceModel().getActiveElement();
        DicomImage information = null;
        if (model != null && model.getDicomInformation() != null) {
            information = model.getDicomInformation();
        }
        MouseAction bindAction = mapKeyToAction(lastKeyCode, information);
        // For example, while the zoom key is held with PAN selected, PAN is saved and ZOOM is set;
        // the release puts PAN back.
        if (bindAction != MouseAction.NO_ACTION) {
            // If a second mapped key is pressed while the first is held, the action from before
            // the first press stays the one to restore.
            if (pendingAction == null) {
                pendingAction = MouseActions.getLeftMouseAction();
            }

            MouseActions.setLeftMouseAction(bindAction);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void keyReleased(KeyEvent keyEvent) {

        // The saved action is restored on the release of any key, while lastKeyCode is cleared
        // only when the released key matches it.
        if (pendingAction != null) {
            MouseActions.setLeftMouseAction(pendingAction);
            pendingAction = null;
        }

        if (this.lastKeyCode == keyEvent.getKeyCode()) {
            lastKeyCode = -1;
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void keyTyped(KeyEvent keyEvent) {
        // Implementation in this class needless
    }

    /**
     * Maps keycodes to MouseActions.
     *
     * @param input the keycode
     * @return mapped MouseAction
     */
    protected static MouseAction mapKeyToAction(int input,
                                                DicomImage information) {

        // Windowing needs a non-RGB image marked windowable; rotation needs mammography attributes
        // or the rotatable flag. With no image, only NAVIGATE, PAN and ZOOM can map.
        boolean isImageWindowable = information != null
                && (!information.rgb && information.getImageStateModel().getDicomInformation().isWindowable);
        boolean isImageRotatable = information != null
                && (information.getImageStateModel().getDicomInformation().isEnableMammographyAttributes() || information.rotatable);

        // Shortcuts are tested in this order, so if two of them share a key code, the earlier
        // branch wins.
        if (input == KeyboardShortcuts.getShortcut("kbgrabber.NAVIGATE")) {
            return MouseAction.NAVIGATE;
        } else if (input == KeyboardShortcuts.getShortcut("kbgrabber.PAN")) {
            return MouseAction.PAN;
        } else if (isImageWindowable
                && input == KeyboardShortcuts.getShortcut("kbgrabber.WINDOW")) {
            return MouseAction.WINDOW;
        } else if (isImageRotatable
                && input == KeyboardShortcuts.getShortcut("kbgrabber.ROTATE")) {
            return MouseAction.ROTATE;
        } else if (input == KeyboardShortcuts.getShortcut("kbgrabber.ZOOM")) {
            return MouseAction.ZOOM;
        } else {
            return MouseAction.NO_ACTION;
        }
    }

    /**
     * Gets the ThumbnailViewPanel list.
     *
     * @return the thumbnailList
     */
    public List<ScrollableViewingSection> getThumbnails() {
        return thumbnails;
    }

    /**
     * Sets the ThumbnailViewPanel list.
     *
     * @param list the ThumbnailViewPanel list
     */
    public void setThumbnails(List<ScrollableViewingSection> list) {
        this.thumbnails = list;
    }

    /**
     * @param contentPanel the contentPanel to set.
     */
    public void setContentPanel(JPanel contentPanel) {
        this.contentPanel = contentPanel;
    }

    /**
     * @param layoutManager the layoutManager to set.
     */
    public void setLayoutManager(LayoutHandler layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Gets the layout manager.
     *
     * @return the layoutManager.
     */
    public LayoutHandler getLayoutManager() {

        return layoutManager;
    }

    /**
     * @param index
     * @return ScrollableViewingSection
     */
    public ScrollableViewingSection createThumbnail(int index) {
        // Builds a viewer for the given section without adding it to thumbnails or to the content
        // panel.
        return new ScrollableViewingSection(getViewContext(), seriesModel.getSection(index));
    }

    /**
     * @return the current layout of the layout manager
     */
    public Layout getCurrentLayout() {
        return layoutManager.getLayout();
    }

    /**
     * Get the thumbnail of this panel, which is "active".
     *
     * @return the active thumbnail
     * @see #getActiveImagePanel
     */
    public ScrollableViewingSection getActiveThumbnail() {
        if (getThumbnails() != null) {
            // Returns the first viewer whose layout model is active, or null when none is active
            // or after dispose.
            for (ScrollableViewingSection thumbnail : getThumbnails()) {
                if (thumbnail.getLayoutModel().isActive()) {
                    return thumbnail;
                }
            }
        }

        return null;
    }

    /**
     * Gets the selected Viewport of the active thumbnail.
     *
     * @return ImageViewport
     */
    public ImageViewport getActiveImagePanel() {
        ScrollableViewingSection activeThumbnail = getActiveThumbnail();
        if (activeThumbnail != null) {
            // Null when no viewer is active.
            return activeThumbnail.getSelectedViewport();
        }
        return null;
    }

    /**
     * @return the overlay
     */
    public MousePositionService getOverlay() {
        // Created on first request, with this panel as its owner.
        if (overlay == null) {
            overlay = new MousePositionService(this);
        }
        return overlay;
    }

    /**
     * @param overlay the overlay to set
     */
    public void setOverlay(MousePositionService overlay) {
        this.overlay = overlay;
    }

    /**
     * Refresh the viewports to display changed data.
     */
    public void refreshViews() {
        for (ViewingSectionModel section : getSeriesModel().getSections()) {
            // Sections without images are skipped.
            if (section.hasImages()) {
                section.refreshViewports();
            }
        }
    }
}
