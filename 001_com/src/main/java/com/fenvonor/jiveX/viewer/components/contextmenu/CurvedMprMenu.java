package com.fenvonor.jiveX.viewer.components.contextmenu;

import com.fenvonor.dicomTk.model.internalpstate.Annotation;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.AnnotationEditor;
import com.fenvonor.jiveX.viewer.components.annotation.CurvedMPREditorHandler;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.features.curvedmpr.CurvedMPRLineGraphicObject;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Contextmenu des Curved MPR
 */
public class CurvedMprMenu {

	/** Name des Action-Commands Punkt löschen */
	protected static final String DELETE_CURVE_POINT_COMMAND = "CMD_ACTION_CURVED_MPR_DELETE_CURVE_POINT";

	/** Name des Action-Commands Punkte löschen */
	protected static final String DELETE_ALL_CURVE_POINTS_COMMAND = "CMD_ACTION_CURVED_MPR_DELETE_ALL_CURVE_POINTS";

	/** Singelton */
	private static CurvedMprMenu instance;

	/** Die Ressourcen */
	private ResourceActionRegistry resources = null;

	/** Der State des letzten Events */
	private Annotation state;

	/** Das relevante Mausevent */
	private MouseEvent lastMouseEvent;

	/** Viewport des letzten Events */
	private ImageViewport curvedMprView;

	/** Privater Standardkonstruktor */
	private CurvedMprMenu() {
		initActions();
	}

	/** Initialisiere Actions */
	protected void initActions() {

		// laden falls noch nicht vorhanden
		if (getResources() == null) {
			// The bundle is loaded only when none is set, so an ResourceActionRegistry set beforehand is
			// kept.
			setResources(ResourceManager.getRegistry(ResourcePath.VB_MPR));
		}

		// Löschen eines Punktes
		BaseAction action = new BaseAction(DELETE_CURVE_POINT_COMMAND) {

			@Override
			public void actionPerformed(final ActionEvent e) {
				deleteCurvePoint();
			}
		};
		// Both actions are registered in the shared VB_MPR bundle. addMenuItems relies on this,
		// because it creates its items by these command names.
		getResources().registerAction(action);

		// Löschen aller Punkte
		action = new BaseAction(DELETE_ALL_CURVE_POINTS_COMMAND) {

			@Override
			public void actionPerformed(final ActionEvent e) {
				clearCurvePoints();
			}
		};
		getResources().registerAction(action);
	}

	/** Getter Singelton */
	public static CurvedMprMenu getInstance() {
		// Created lazily on first access, and the constructor registers the actions once.
		if (instance == null) {
			instance = new CurvedMprMenu();
		}
		return instance;
	}

	/** fügt Toggles dem Contextmenu hinzu */
	public void addMenuItems(final JPopupMenu popupMenu) {
		if (popupMenu != null) {
			popupMenu.add(getResources().createMenuItem(DELETE_CURVE_POINT_COMMAND));
			popupMenu.add(getResources().createMenuItem(DELETE_ALL_CURVE_POINTS_COMMAND));
		}
	}

	/** Name der Kategorie zurück */
	public ResourcePath getMenuCategory() {
		return ResourcePath.VB_MPR;
	}

	/**
	 * Löscht den aktuellen Punkt
	 */
	public void deleteCurvePoint() {

		// The point can only be found when the last event's state is a curve line object and both
		// the mouse event and the viewport are set.
		if (state == null || !(state instanceof CurvedMPRLineGraphicObject) || lastMouseEvent == null || curvedMprView == null) {
			return;
		}

		// Punkt, auf dem die Maustaste gedrückt wurde
		int hitIndex = ((CurvedMPRLineGraphicObject) state).getHandleAt(lastMouseEvent.getX(), lastMouseEvent.getY());

		if (hitIndex != -1) {
			CurvedMPREditorHandler handler = getCurvedMprComponent();
			// The hit index is halved to get the curve point, for example hit index 5 removes
			// point 2.
			if (handler != null) {
				handler.removePoint(hitIndex / 2);
				handler.updateActiveCurve();
			}
		}

	}

	/**
	 * Creates the main Curve of the Curved MPR benutzt die createCurvedMPR-Action
	 */
	public void createCurvedMpr() {

		if (curvedMprView != null) {
			// GraphicObject of the active EditorHandler
			CurvedMPREditorHandler component = getCurvedMprComponent();

			// if there is already a curve, it is cancelled to start a new
			// one again:
			if (component != null) {
				// An existing curve is cancelled and the views repainted before the create action
				// starts a new one.
				component.cancelEditing();
				repaintViews();
			}
			// The create action is called with a null event.
			getResources().getAction("CMD_CREATE_CMPR").actionPerformed(null);
		}

	}

	/**
	 * Repaint der 4er-View
	 */
	protected void repaintViews() {
		MainAccessor viewer = getViewer();
		// get view-component of all sections
		for (int section = 0; section < 4; section++) {
			ImageViewport[] components = getViewComponents(viewer, section);
			for (int i = 0; i < components.length; i++) {
				if (components[i] != null) {
					// repaint this ViewComponent
					repaintComponent(components, i);
				}
			}
		}
	}

	/**
	 * Repaint der einzelenen Komponente
	 */
	protected void repaintComponent(final ImageViewport[] components, final int i) {
		components[i].getParent().repaint();
	}

	/**
	 * Löscht alle Verlaufspunkte
	 */
	public void clearCurvePoints() {

		if (curvedMprView != null) {
			// GraphicObject of the active EditorHandler
			CurvedMPREditorHandler component = getCurvedMprComponent();

			if (component != null) {
				component.resetState();
				component.updateActiveCurve();
			}
			// The views are repainted even when no curve handler is active.
			repaintViews();
		}
	}

	/** Getter Handler */
	protected CurvedMPREditorHandler getCurvedMprComponent() {

		if (curvedMprView != null) {

			// GraphicObject of the active EditorHandler
			AnnotationEditor editor = curvedMprView.getViewer().getViewport();

			// Returns null unless the active editor handler is the curved MPR handler.
			if (editor != null && editor.getActiveHandler() != null && (editor.getActiveHandler() instanceof CurvedMPREditorHandler)) {
				return (CurvedMPREditorHandler) editor.getActiveHandler();
			}
		}
		return null;
	}

	/** Getter */
	protected ImageViewport[] getViewComponents(final MainAccessor viewer, final int section) {
		return viewer.getCurrentImageView().getThumbnail(section).getPanels();
	}

	/** Getter */
	protected MainAccessor getViewer() {
		// Needs curvedMprView to be set; the public callers check this first.
		return curvedMprView.getModel().getViewingSection().getViewerModel();
	}

	/** Getter */
	protected Annotation getState() {
		return state;
	}

	/** Getter */
	protected MouseEvent getLastMouseEvent() {
		return lastMouseEvent;
	}

	/** Getter */
	protected ImageViewport getCurvedMprView() {
		return curvedMprView;
	}

	/** Getter */
	protected ResourceActionRegistry getResources() {
		return resources;
	}

	/** Setter */
	protected void setState(final Annotation state) {
		this.state = state;
	}

	/** Setter */
	public void setLastMouseEvent(final MouseEvent lastMouseEvent) {
		this.lastMouseEvent = lastMouseEvent;
	}

	/** Setter */
	public void setCurvedMprView(final ImageViewport curvedMprView) {
		this.curvedMprView = curvedMprView;
	}

	/** Setter */
	protected void setResources(final ResourceActionRegistry resources) {
		this.resources = resources;
	}
}
