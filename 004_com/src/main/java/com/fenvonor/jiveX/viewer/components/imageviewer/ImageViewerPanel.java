/*
 * Shows one ScrollableViewingSection per viewport of the ImageViewer model inside a black grid
 * panel, and keeps that list in step with the model's layout events. layoutPanel builds a
 * two-level TableLayout of column or row panels, either reusing the live sections on screen or
 * creating printable sections for a page. Key presses briefly swap the active left-mouse action,
 * and releasing the key restores it. repaint refits the LayoutController's layout only after the
 * panel has moved or changed width, so setLayoutManager must be called first, and dispose undoes
 * the listener registrations made by the constructor.
 */
package com.fenvonor.jiveX.viewer.components.imageviewer;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBagException;
import com.fenvonor.jiveX.viewer.LeftMouseButtonActions;
import com.fenvonor.jiveX.viewer.LeftMouseButtonActions.MouseAction;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.ViewerKeys;
import com.fenvonor.jiveX.viewer.components.layout.LayoutEventRedirector;
import com.fenvonor.jiveX.viewer.components.info.ImageCacheManager;
import com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen.ViewerFactory;
import com.fenvonor.jiveX.viewer.components.imagegrid.ViewerGridPanel;
import com.fenvonor.jiveX.viewer.components.multiview.PrintableViewingSection;
import com.fenvonor.jiveX.viewer.components.imagegrid.ScrollableViewingSection;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspacePanel;
import com.fenvonor.jiveX.viewer.model.layouts.LayoutOrientation;
import com.fenvonor.jiveX.viewer.model.layouts.Layout2;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel;
import com.fenvonor.jiveX.viewer.tools.awt.table.BaseTableLayout;
import com.fenvonor.jiveX.viewer.tools.awt.table.TableLayout;
import com.fenvonor.dicomTk.geometry.ScoutView;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.tools.awt.Palette;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.awt.event.KeyboardHandler;

import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneGridLayout;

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
 * Image-viewing {@link JPanel} that arranges its {@link ScrollableViewingSection}s in a grid
 * and can lay them out in column or row orientation according to the current layout.
 *
 * @see ScrollableViewingSection
 */
public class ImageViewerPanel extends JPanel implements KeyListener, LayoutListener, PropertyChangeListener, ViewerPropertyKeys {
	protected static final Logger log = LoggerFactory.getInstance("jx.vb.imageviewer");
	/**
	 * Position i holds the section for viewport model i; createComponent, getImagePanel and
	 * getSelectedImagePanels all rely on this alignment, and layoutChanged preserves it.
	 */
	private List<ScrollableViewingSection> imagePanels;
	private MainAccessor viewer;
	/**
	 * Panel holding the image panels in a grid.
	 */
	private JPanel gridPanel;

	private WorkspacePanel workspace;

	private ImageViewer model;

	/**
	 * The cursor last pushed to gridPanel; applyCursor compares against it by identity.
	 */
	private Cursor cursor;

	private ImageCacheManager imageCache;

	/**
	 * Screen position and width recorded at the last refit; they start at (0,0) and 0, which
	 * updateLocation compares against. Height is not tracked, so a change in height alone does not
	 * count as a change.
	 */
	private Point lastLocation = new Point(0, 0);

	private int lastWidth = 0;

	/**
	 * Set once installRootListener has attached rootListener to rootComponent; dispose uses it to
	 * detach from the same component.
	 */
	private boolean rootListenerAdded;

	private Component rootComponent;

	private DelayedRepaintListener rootListener;

	/**
	 * Rebuilt on every layoutPanel call, with one inner panel per outer layout cell.
	 */
	private JPanel[] rowPanels;

	private LayoutController layoutManager;

	/**
	 * Code of the key currently held, or -1 when none; keyPressed uses it to ignore auto-repeat.
	 */
	private int lastKeyCode = -1;

	/**
	 * The left-mouse action that was active before a shortcut key replaced it, or null when
	 * nothing is saved.
	 */
	private MouseAction keyAction;

	private LayoutEventRedirector generalEventListener;

	private NamedPropertyListener eventHandler;

	/**
	 * Creates the panel for the given model, registers it as layout, property and key
	 * listener and subscribes it to general events.
	 *
	 * @param workspace
	 *            the workspacepanel where to embed the image panel
	 * @param model
	 *            the image viewer model delivered by workspace
	 * @param viewer
	 *            the main viewer instance as attached by workspace
	 * @throws ActionBagException
	 */
	public ImageViewerPanel(WorkspacePanel workspace, ImageViewer model, MainAccessor viewer)
	        throws ActionBagException {
		// Model listeners, the global key listener and both General event registrations added here
		// are removed again in dispose.
		super();
		this.model = model;
		this.model.addLayoutListener(this);
		this.model.addPropertyChangeListener(this);
		this.viewer = viewer;
		this.workspace = workspace;
		setLayout(new CezanneBorderLayout());

		imageCache = new ImageCacheManager(this.model.getStateModelManager());
		// gridPanel
		gridPanel = new JPanel(new CezanneGridLayout());
		add(gridPanel, "Center");
		gridPanel.setBackground(Color.BLACK);

		// Starts with exactly one section, bound to viewport 0, so that index 0 of the list
		// matches viewport model 0.
		setImagePanels(new ArrayList<ScrollableViewingSection>());
		ScrollableViewingSection imageViewerPanel = new ScrollableViewingSection(viewer, model.getViewportModel(0));
		getImagePanels().add(imageViewerPanel);
		gridPanel.add(imageViewerPanel);
		KeyboardHandler.addKeyListener(this);
		refreshView();
		eventHandler = new ImageViewerEventHandler(this);
		EventRegistry.register(RVEventGroup.General, eventHandler);
		generalEventListener = new LayoutEventRedirector();
		EventRegistry.register(RVEventGroup.General, generalEventListener);
	}

	public JPanel layoutPanel(JPanel p, boolean bPrint, int iPage, PageModel pageModel, ViewingSectionModel[] sections) {
		// Uses the fullscreen layout while the model reports a layout switch; for printing, the
		// layout is unwrapped first.
		Layout2 layout = model.isLayoutSwitched() ? ViewingSectionLayoutManager.getInstance().getFullscreenLayout()
		        : ViewingSectionLayoutManager.getInstance().getRegularLayout();
		if (bPrint)
			layout = layout.unwrap();

		// Outer cell count: these become columns in COLUMN orientation and stacked rows in ROW
		// orientation; aLRows[j] holds the number of inner cells of outer cell j.
		int nLCount = layout.getColumnCount();
		LayoutOrientation layoutOrientation = layout.getOrientation();
		rowPanels = new JPanel[nLCount];
		int[] aLRows = new int[nLCount];
		int j;
		for (j = 0; j < nLCount; j++) {
			aLRows[j] = layout.getRowCount(j);
		}
		// The outer ratios go on p, while vecRatios collects each outer cell's inner ratios for
		// its own TableLayout.
		double[][] adRatioL = BaseTableLayout.computeRatios(layout, true);
		p.setLayout(new TableLayout(adRatioL));
		Vector<Vector<Double>> vecRatios = new Vector<Vector<Double>>();
		for (j = 0; j < nLCount; j++) {
			vecRatios.add(new Vector<Double>());
			for (int i = 0; i < aLRows[j]; i++) {
				float dRow = layout.getCellRatio(j, i);
				(vecRatios.get(j)).add(Double.valueOf(dRow));
			}
		}

		// nIndex counts placed non-spacer cells and indexes sections or imagePanels. aRow is the
		// next table row per column and advances by 2, so cells land on rows 0, 2, 4 and so on.
		int nIndex = 0;
		int n = 0;
		int[] aRow = new int[nLCount];
		int[] aCount = new int[nLCount];

		if (layoutOrientation == LayoutOrientation.COLUMN) {
			// Deals cells across the columns round-robin, one per column per pass. With columns of
			// 2 and 1 cells and no spacers, indices 0 and 1 take the first cell of each column,
			// and if the loop wraps, index 2 goes to column 0 at table row 2. The loop wraps only
			// while nIndex is below getCellCount.
			while (true) {
				// fill the column panels cell by cell until all cells are placed
				if (n >= nLCount) {
					// Reached once n passes the last column without wrapping; only then are the
					// finished column panels added to p at column k, row 0.
					for (int k = 0; k < nLCount; k++) {
						p.add(rowPanels[k], String.valueOf(k) + ",0");
					}
					break;
				} else if (rowPanels[n] == null) {
					// Each column panel is created on the first visit to that column, with black
					// background.
					rowPanels[n] = new JPanel(new TableLayout(BaseTableLayout.computeRatios(layout, BaseTableLayout.toRatioArray(vecRatios.get(n)), true)));
					rowPanels[n].setBackground(Color.BLACK);
				}
				if (aCount[n] < aLRows[n]) {
					// The spacer flag comes from the outer cell, so a spacer column places a
					// spacer in each of its slots, and these slots do not consume an index.
					boolean spacer = layout.getCells().get(n).isSpacer();
					Component comp = createComponent(bPrint, iPage, pageModel, sections, nIndex, spacer);
					if (!spacer)
						nIndex++;
					rowPanels[n].add(comp, "0," + String.valueOf(aRow[n]));
					aRow[n] += 2;
					aCount[n]++;
				}
				n++;
				if (n == nLCount && nIndex < layout.getCellCount())
					n = 0;

			}
		} else if (layoutOrientation == LayoutOrientation.ROW) {
			// Each outer cell becomes a row panel stacked at "0,y" with y advancing by 2, while
			// its cells go side by side at "x,0" with x advancing by 1.
			for (int i = 0, y = 0; i < nLCount; i++) {
				rowPanels[i] = new JPanel(
				        new TableLayout(BaseTableLayout.computeRatios(layout, BaseTableLayout.toRatioArray(vecRatios.get(i)), true)));
				rowPanels[i].setBackground(Palette.PANEL_BACKGROUND);
				int en = aLRows[i];
				for (int m = 0, x = 0; m < en; m++) {
					// A cell is a spacer if either its outer cell or the inner cell itself is
					// marked as one.
					boolean spacerL = layout.getCells().get(i).isSpacer();
					boolean spacerR = layout.getCells().get(i).getChildren().get(m).isSpacer();
					boolean spacer = spacerL || spacerR;

					Component comp = createComponent(bPrint, iPage, pageModel, sections, nIndex, spacer);
					if (!spacer)
						nIndex++;

					rowPanels[i].add(comp, String.valueOf(x) + ",0");
					x++;
				}
				p.add(rowPanels[i], "0," + String.valueOf(y));
				y += 2;
			}

		}

		for (int i = 0; i < rowPanels.length; i++) {
			rowPanels[i].revalidate();
		}

		p.revalidate();
		return p;
	}

	private Component createComponent(boolean bPrint, int iPage, PageModel pageModel, ViewingSectionModel[] sections, int nIndex,
	        boolean spacer) {
		Component comp = null;

		if (spacer) {
			comp = new JPanel();
			comp.setBackground(Color.black);
		} else if (bPrint) {
			comp = new PrintableViewingSection(viewer, sections[nIndex], iPage, pageModel);
		} else {
			comp = getImagePanels().get(nIndex);
		}
		return comp;
	}

	@Override
	public void setCursor(Cursor cursor) {
		applyCursor(cursor);
	}

	public void applyCursor(Cursor cursor) {
		// Skips setCursor when the very same Cursor object is already applied.
		if (this.cursor == null || this.cursor != cursor) {
			gridPanel.setCursor(cursor);
			this.cursor = cursor;
		}
	}

	public Cursor getGridCursor() {
		return gridPanel.getCursor();
	}

	private void refreshView() {
		// repaint(long) is a different method from the overridden no-argument repaint, so this
		// refresh never triggers a layout refit.
		invalidate();
		repaint(0L);
	}

	/**
	 * Resets the state model, the synchronizer and all image panels.
	 */
	public void reset2() {
		// Resets the state model manager, then the synchronizer, then refreshes each section's
		// images, deselects its display set and clears its scout. Any failure is logged rather
		// than thrown.
		try {
			model.getStateModelManager().reset();
			viewer.getViewerFunctions().getLayoutFunctions().getSynchronizer().resetState();
			for (ViewerGridPanel p : getImagePanels()) {
				p.refreshImages();
				p.getDisplaySet().setSelected(false);
				p.getDisplaySet().setScout((ScoutView) null);
			}
		} catch (Exception e) {
			log.error("reset() failed:" + e, e);
		}
	}

	public void dispose() {
		// layoutManager must have been set, or this call fails. reset2 runs before the sections
		// are disposed because it still uses them. Afterwards the list is null, so getImagePanels
		// returns null.
		imageCache.dispose();
		model.removeLayoutListener(this);
		model.removePropertyChangeListener(this);
		layoutManager.reset();
		EventRegistry.unregister(RVEventGroup.General, generalEventListener);
		EventRegistry.unregister(RVEventGroup.General, eventHandler);
		reset2();
		for (ViewerGridPanel p : getImagePanels()) {
			p.dispose();
		}
		getImagePanels().clear();
		imageCache = null;
		setImagePanels(null);
		KeyboardHandler.removeKeyListener(this);
		if (rootListenerAdded) {
			// Detaches from the same root component the listener was attached to, even if the
			// panel has since been re-parented.
			rootComponent.removeComponentListener(rootListener);
			rootListener = null;
			rootComponent = null;
			rootListenerAdded = false;
		}
	}

	public void showAnnotationsMenu(int x) {
		// Sets the layout mode for section x with 0 as the second argument, then enables and fires
		// the annotations menu action.
		model.getStateModelManager().setLayoutMode(x, 0);

		ActionBase action = ResourceManager.getResource(ResourceKey.VB_VIEWING_SECTION_ACTIONS)
		        .getAction("CMD_MENUPSANNOTATIONS");
		action.setEnabled(true);
		action.actionPerformed(ViewingSectionModel.UPDATEACTIONEVENT);
	}

	public JPanel getGridPanel() {
		return gridPanel;
	}

	/**
	 * @param a
	 *            the panel index
	 * @return the image panel at the index or null if there is none
	 */
	public ScrollableViewingSection getImagePanel(int a) {
		// Returns null for indices at or past the end of the list.
		if (a < getImagePanels().size())
			return getImagePanels().get(a);
		return null;
	}

	public ArrayList<ScrollableViewingSection> getSelectedImagePanels() {
		ArrayList<ScrollableViewingSection> vecPanels = new ArrayList<ScrollableViewingSection>();
		// Walks the viewport models, not the sections, and maps each focused viewport to the
		// section at the same index.
		for (int i = 0; i < getModel().getViewportCount(); i++) {
			ViewingSectionModel viewport = getModel().getViewportModel(i);
			if (viewport.isFocused())
				vecPanels.add(getImagePanel(i));
		}
		return vecPanels;
	}

	/**
	 * Adds or removes the image panel of the event's section and rebuilds the grid.
	 *
	 * @param lce
	 *            the layout event
	 */
	@Override
	public void layoutChanged(LayoutEvent lce) {
		// Type 0 appends a section for the new viewport at the end of the list, then re-adds the
		// first getViewportCount sections to gridPanel in order. The appended section lines up
		// with its viewport only when that viewport is the last one.
		if (lce.getType() == 0) {
			getImagePanels().add(new ScrollableViewingSection(viewer, lce.getSection()));
			gridPanel.removeAll();
			int total = model.getViewportCount();
			for (int i = 0; i < total; i++) {
				gridPanel.add(getImagePanels().get(i));

			}
			gridPanel.doLayout();
			for (ViewerGridPanel sp : getImagePanels()) {
				sp.doLayout();
				sp.refreshGrid();
				if (sp instanceof ScrollableViewingSection)
					((ScrollableViewingSection) sp).getScrollPanel().repaint();
			}

		}
		// Type 1 removes the section at the event section's index and disposes it, which shifts
		// later sections down one place, then rebuilds gridPanel from the shortened list.
		if (lce.getType() == 1) {
			int idx = lce.getSection().getViewingSectionIndex();
			ViewerGridPanel pan = getImagePanel(idx);
			getImagePanels().remove(idx);
			pan.dispose();
			pan = null;
			gridPanel.removeAll();
			int count = model.getViewportCount();
			for (int i = 0; i < count; i++) {
				gridPanel.add(getImagePanels().get(i));

			}
			gridPanel.doLayout();
			for (int i = 0; i < count; i++) {
				ScrollableViewingSection vp = getImagePanels().get(i);
				vp.doLayout();
				vp.refreshGrid();
			}
		}
	}

	public ImageViewer getModel() {
		return model;
	}

	@Override
	public void propertyChange(PropertyChangeEvent arg0) {
		String prop = arg0.getPropertyName();

		try {
			// Status line and navigation changes only need a refresh. A change to mipmprEnabled is
			// passed to the function panels. A null name or a value that is not a Boolean ends in
			// the catch block and is logged.
			if (prop.equals("statusLineVisible")
			        || prop.equals("showNavigation")) {
				refreshView();
			} else if (prop.equals("mipmprEnabled")) {
				boolean bEnabled = ((Boolean) arg0.getNewValue()).booleanValue();
				applyMipmap(bEnabled);
			}
		} catch (Exception e) {
			log.error("propertyChange(" + prop + ") failed:" + e + "\n\tevent=" + arg0, e);
		}

	}

	private void applyMipmap(boolean bEnabled) {
		// Either function panel may be absent, so each one is updated only when present.
		if (workspace.getFunctionPanel() != null)
			workspace.getFunctionPanel().setMipmap(bEnabled);
		if (workspace.getSecondFunctionPanel() != null)
			workspace.getSecondFunctionPanel().setMipmap(bEnabled);
	}

	/**
	 * Refits the layout when the panel has moved or been resized, then repaints.
	 */
	@Override
	public void repaint() {
		// Refits the layout only when isReadyToPaint allows it, and repaints either way. The null
		// checks in isReadyToPaint also cover calls that arrive before the constructor has set the
		// fields.
		if (isReadyToPaint()) {
			installRootListener();
			// repaint new sizes for subpanels
			Layout2 newLayout = layoutManager.fitLayout(layoutManager.getLayout());
			layoutManager.setLayout(newLayout);

		}
		super.repaint();
	}

	/**
	 * @return true if all components have been set up completely
	 */
	private boolean isReadyToPaint() {
		if (layoutManager == null)
			return false;
		if (model == null)
			return false;
		// isShowing must be checked before updateLocation, because getLocationOnScreen throws
		// IllegalComponentStateException for a component that is not showing.
		if (!isShowing())
			return false;
		if (!updateLocation())
			return false;
		return true;
	}

	/**
	 * @return true if location/size changed
	 */
	boolean updateLocation() {
		// Records the new position and width as a side effect, so a single call uses up a change:
		// the next call returns false until the panel moves or changes width again.
		Point currLocation = getLocationOnScreen();
		if (currLocation.equals(lastLocation) && getWidth() == lastWidth) {
			return false;
		}
		lastLocation = currLocation;
		lastWidth = getWidth();
		return true;
	}

	private void installRootListener() {
		if (!rootListenerAdded) {
			// Attached only on the first successful refit. The root comes from
			// SwingUtilities.getRoot and is remembered so that dispose can remove the listener.
			rootListener = new DelayedRepaintListener(this, 100);
			rootComponent = SwingUtilities.getRoot(this);
			rootComponent.addComponentListener(rootListener);
			rootListenerAdded = true;
		}
	}

	public MainAccessor getViewer() {
		return viewer;
	}

	public WorkspacePanel getWorkspace() {
		return workspace;
	}

	public ImageCacheManager getImageCache() {
		return imageCache;
	}

	public boolean isPrimaryKeyMode() {
		// Both key modes ask a ViewerCondition that ViewerFactory creates anew on each call.
		return getInteractionManager().isActiveFor(viewer, this);
	}

	public boolean isSecondaryKeyMode() {
		return getInteractionManager().isAvailableFor(viewer, this);
	}

	public ViewerCondition getInteractionManager() {
		return ViewerFactory.createViewer();
	}

	@Override
	public void keyPressed(KeyEvent arg0) {
		// Auto-repeat sends repeated presses with the same code, and these are ignored until
		// keyReleased clears lastKeyCode.
		if (lastKeyCode == arg0.getKeyCode()) // key is still pressed
			return;
		lastKeyCode = arg0.getKeyCode();
		// Shortcuts are handled only when the primary and secondary key modes agree.
		if (isSecondaryKeyMode() != isPrimaryKeyMode())
			return;

		ImageViewportModel vpm = getWorkspace().getWorkspaceModel().getFocusedViewport();
		DicomImage di = null;
		// di stays null when there is no focused viewport or it has no DICOM information;
		// getKeyAction then offers only the shortcuts that do not depend on the image.
		if (vpm == null || vpm.getDicomInformation() == null)
			;
		else
			di = vpm.getDicomInformation();

		MouseAction newKeyAction = getKeyAction(lastKeyCode, di);
		if (newKeyAction != MouseAction.NO_ACTION) {
			// The original action is saved only once, so pressing several shortcuts one after
			// another still restores the action that was active before the first of them.
			if (keyAction == null)
				keyAction = LeftMouseButtonActions.getActiveAction();
			LeftMouseButtonActions.setActiveAction(newKeyAction);
		}

	}

	/**
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyReleased(KeyEvent arg0) {
		// lastKeyCode is cleared only when the released key is the one last pressed.
		if (lastKeyCode == arg0.getKeyCode())
			lastKeyCode = -1;

		if (isSecondaryKeyMode() != isPrimaryKeyMode())
			return;
		// Restores the saved action and clears the slot, so the next shortcut saves a fresh
		// action.
		if (keyAction != null) {
			LeftMouseButtonActions.setActiveAction(keyAction);
			keyAction = null;
		}
	}

	/**
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyTyped(KeyEvent arg0) {
	}

	/**
	 * @param code
	 *            the key code
	 * @param di
	 *            the image of the focused viewport, may be null
	 * @return the MouseAction which corresponds to the keycode, returns MouseAction.NO_ACTION if no
	 *         known action has been found
	 */
	protected static LeftMouseButtonActions.MouseAction getKeyAction(int code, DicomImage di) {
		// WINDOW needs a non-RGB image with window level, and ROTATE needs a rotatable or MPR
		// image. NAVIGATE, PAN and ZOOM ignore the image. The first match wins, so with di null a
		// key bound to WINDOW yields NO_ACTION.
		boolean bWindow = false;
		boolean bRotate = false;
		if (di != null && !di.isRgb && di.hasWindowLevel)
			bWindow = true;
		if (di != null && (di.isRotatable() || di.isMpr))
			bRotate = true;

		if (code == ViewerKeys.getShortcutKey("kbgrabber.NAVIGATE"))
			return LeftMouseButtonActions.MouseAction.NAVIGATE;
		if (code == ViewerKeys.getShortcutKey("kbgrabber.PAN"))
			return LeftMouseButtonActions.MouseAction.PAN;
		if (bWindow && code == ViewerKeys.getShortcutKey("kbgrabber.WINDOW"))
			return LeftMouseButtonActions.MouseAction.WINDOW;
		if (bRotate && code == ViewerKeys.getShortcutKey("kbgrabber.ROTATE"))
			return LeftMouseButtonActions.MouseAction.ROTATE;
		if (code == ViewerKeys.getShortcutKey("kbgrabber.ZOOM"))
			return LeftMouseButtonActions.MouseAction.ZOOM;

		return LeftMouseButtonActions.MouseAction.NO_ACTION;

	}

	public List<ScrollableViewingSection> getImagePanels() {
		return imagePanels;
	}

	public void setImagePanels(List<ScrollableViewingSection> imagePanels) {
		this.imagePanels = imagePanels;
	}

	void setGridPanel(JPanel gridPanel) {
		this.gridPanel = gridPanel;
	}

	/**
	 * @param manager
	 *            the layoutManager to set
	 */
	public void setLayoutManager(LayoutController manager) {
		this.layoutManager = manager;
	}

	LayoutController getLayoutManager() {
		return layoutManager;
	}

	ScrollableViewingSection createImagePanel(int idx) {
		// Builds a section for viewport idx without adding it to imagePanels or gridPanel.
		return new ScrollableViewingSection(getViewer(), model.getViewportModel(idx));
	}

	public Layout2 getLayoutModel() {
		return layoutManager.getLayout();
	}

	/**
	 * @return the selected DicomImagePanel
	 */
	public ScrollableViewingSection getActiveImagePanel() {
		// Returns the first section whose display set is selected, or null if none is selected.
		for (ScrollableViewingSection p : getImagePanels())
			if (p.getDisplaySet().isSelected())
				return p;
		return null;
	}

}
