package com.fenvonor.jiveX.viewer.model.vessel;

import com.fenvonor.integration.AbstractImageView;
import com.fenvonor.integration.ViewerFactory;
import com.fenvonor.integration.VisusVesselAnalysisViewer;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.vessel.VesselAnalysisHandler;
import com.fenvonor.jiveX.viewer.components.function.vessel.VesselAnalysisHandler2;
import com.fenvonor.jiveX.viewer.components.function.vessel.VesselBookmarkManager;
import com.fenvonor.jiveX.viewer.components.function.vessel.VesselConstants;
import com.fenvonor.jiveX.viewer.components.function.vessel.VesselInputHandler;
import com.fenvonor.jiveX.viewer.components.function.vessel.VesselInputHandler2;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.rendering.RendererType;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.BundleResource;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

import pureweb.xml.XmlStateManager;

/**
 * Holds the connections of the vessel analysis: one vessel analysis viewer per series, the one of
 * the series last opened being the active connection, together with the viewer panel they show in,
 * the vessel input handler and the bookmark manager.
 */
public class VesselAnalysisManager
{
	private static Logger logger = LoggerFactory.getInstance("jx.vb.vesselAnalysis.connection");

	private static VesselAnalysisManager instance;

	/**
	 * Series instance UID of the active connection; null before the first one is opened.
	 */
	public String seriesUid;

	/**
	 * Receiver of the vessel report upload when the shown series names none; null: the viewer's
	 * default receiver.
	 */
	public String defaultReceiver;

	/**
	 * Series description of the uploaded vessel report.
	 */
	public String reportSeriesDescription = "";

	private final Map<String, VisusVesselAnalysisViewer> connections = new LinkedHashMap<String, VisusVesselAnalysisViewer>();
	private ModelAccessor viewerPanel;
	private VesselInputHandler vesselState;
	private VesselBookmarkManager vesselController;
	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	private final BundleResource resources = new BundleResource(VesselConstants.RESOURCE_BUNDLE);
	/**
	 * True while an analysis session of the active connection runs (from setActiveViewer until
	 * deactivate).
	 */
	private boolean active = false;
	/**
	 * True while a contour calculation waits for its result.
	 */
	private boolean contourPending = false;
	/**
	 * True once the vessels of the active session were changed by the user.
	 */
	private boolean vesselModified = false;
	/**
	 * Milliseconds of idle time before the vessel application times out, and seconds the timeout
	 * message waits for an answer (DEFAULT_TIMEOUT seconds each).
	 */
	private int applicationTimeout = VesselConstants.DEFAULT_TIMEOUT * 1000;
	private int messageTimeout = VesselConstants.DEFAULT_TIMEOUT;

	public static synchronized VesselAnalysisManager getInstance()
	{
		if (instance == null)
		{
			instance = new VesselAnalysisManager();
		}
		return instance;
	}

	/**
	 * Returns the viewer of the series, made on first use; setActiveViewer makes it the active
	 * connection.
	 */
	public synchronized VisusVesselAnalysisViewer getOrCreateViewer(String seriesInstanceUid)
	{
		VisusVesselAnalysisViewer viewer = connections.get(seriesInstanceUid);
		if (viewer == null)
		{
			viewer = (VisusVesselAnalysisViewer) ViewerFactory.createViewer(ViewerFactory.VISUS_VESSEL_ANALYSIS_VIEWER);
			viewer.setComponent(viewerPanel);
			connections.put(seriesInstanceUid, viewer);
			// the state handlers of the vessel function follow the new viewer's state and tasks
			viewer.addCenterlineListener(new VesselAnalysisHandler(viewerPanel, viewer));
			viewer.addInteractionListener(new VesselAnalysisHandler2(viewerPanel, viewer));
			// the mouse input and the picked positions of its views go to the vessel input handler, and
			// their mouse, wheel, key and cursor events through a VesselInputHandler2 of each view (it takes
			// over the view's own listeners, which hand them on to the service); each view's
			// disconnectAndDestroyView removes them again
			for (AbstractImageView pane : viewer.getVessels())
			{
				pane.addMouseEventFiringHandler(getVesselState());
				pane.addPositionListener(getVesselState());
				VesselInputHandler2 input = new VesselInputHandler2(pane, viewerPanel.getMainAccessor());
				pane.addMouseListener(input);
				pane.addMouseMotionListener(input);
				pane.addMouseWheelListener(input);
				pane.addKeyListener(input);
				pane.addLabelListener(input);
			}
		}
		return viewer;
	}

	/**
	 * The viewer of the series, or null if none was opened for it.
	 */
	public synchronized VisusVesselAnalysisViewer getConnection(String seriesInstanceUid)
	{
		return connections.get(seriesInstanceUid);
	}

	/**
	 * The viewer of the series last opened, or null.
	 */
	public synchronized VisusVesselAnalysisViewer getActiveConnection()
	{
		return seriesUid == null ? null : connections.get(seriesUid);
	}

	/**
	 * The state tree of the active connection, or null without one.
	 */
	public XmlStateManager getStateManager()
	{
		VisusVesselAnalysisViewer viewer = getActiveConnection();
		return viewer == null ? null : viewer.getFramework().getState().getStateManager();
	}

	/**
	 * Disconnects every connection; each can be connected again later.
	 */
	public void disconnectAll()
	{
		VisusVesselAnalysisViewer[] viewers;
		synchronized (this)
		{
			viewers = connections.values().toArray(new VisusVesselAnalysisViewer[0]);
		}
		for (VisusVesselAnalysisViewer viewer : viewers)
		{
			try
			{
				viewer.saveState();
			}
			catch (IOException e)
			{
				logger.error("disconnect failed", e);
			}
		}
	}

	/**
	 * True while the active connection is connected to its server.
	 */
	public boolean isConnected()
	{
		VisusVesselAnalysisViewer viewer = getActiveConnection();
		return viewer != null && viewer.isConnected2();
	}

	/**
	 * True when the active connection reports itself ready.
	 */
	public boolean isReady()
	{
		VisusVesselAnalysisViewer viewer = getActiveConnection();
		return viewer != null && viewer.isReady();
	}

	public synchronized boolean hasNoConnections()
	{
		return connections.isEmpty();
	}

	public ModelAccessor getViewerPanel()
	{
		return viewerPanel;
	}

	public void setViewerPanel(ModelAccessor viewerPanel)
	{
		this.viewerPanel = viewerPanel;
	}

	/**
	 * The input handler of the vessel views, made on first use on a vessel model of the viewer panel.
	 */
	public synchronized VesselInputHandler getVesselState()
	{
		if (vesselState == null)
		{
			vesselState = new VesselInputHandler(viewerPanel.getMainAccessor().getViewerFunctions().getPanelModel().getVesselModel());
		}
		return vesselState;
	}

	/**
	 * The bookmark manager of the connections, made on first use.
	 */
	public synchronized VesselBookmarkManager getVesselController()
	{
		if (vesselController == null)
		{
			vesselController = new VesselBookmarkManager(this);
		}
		return vesselController;
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
	{
		changeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		changeSupport.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
	{
		changeSupport.removePropertyChangeListener(propertyName, listener);
	}

	/**
	 * Makes the viewer the active connection, starts its session and tells the VIEWER_CONNECTED
	 * listeners (old and new viewer).
	 */
	public void setActiveViewer(VisusVesselAnalysisViewer viewer)
	{
		VisusVesselAnalysisViewer old = getActiveConnection();
		synchronized (this)
		{
			for (Map.Entry<String, VisusVesselAnalysisViewer> entry : connections.entrySet())
			{
				if (entry.getValue() == viewer)
				{
					seriesUid = entry.getKey();
				}
			}
		}
		active = true;
		changeSupport.firePropertyChange(VesselConstants.VIEWER_CONNECTED, old, viewer);
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	/**
	 * Ends the running session: the active connection is disconnected (it can be connected again).
	 */
	public void deactivate()
	{
		active = false;
		VisusVesselAnalysisViewer viewer = getActiveConnection();
		if (viewer != null)
		{
			try
			{
				viewer.saveState();
			}
			catch (IOException e)
			{
				logger.error("disconnect failed", e);
			}
		}
	}

	public boolean isContourPending()
	{
		return contourPending;
	}

	public void setVesselModified(boolean vesselModified)
	{
		this.vesselModified = vesselModified;
	}

	public int getApplicationTimeout()
	{
		return applicationTimeout;
	}

	public int getMessageTimeout()
	{
		return messageTimeout;
	}

	/**
	 * The state path of the view group of the selected vessel tab ("/VesselFinderView",
	 * "/VesselEditorView", "/AnalysisView", "/ReportView"); "" without a tab.
	 */
	public String getViewRoot()
	{
		if (viewerPanel == null)
		{
			return "";
		}
		switch (viewerPanel.getMainAccessor().getViewerFunctions().getPanelModel().getVesselModel().getSelectedVesselTab())
		{
		case FINDER:
			return "/VesselFinderView";
		case EDITOR:
			return "/VesselEditorView";
		case ANALYSIS:
			return "/AnalysisView";
		case REPORT:
			return "/ReportView";
		default:
			return "";
		}
	}

	/**
	 * The state path of the vessel view shown in the focused viewport, null when that viewport
	 * shows none.
	 */
	public String getActivePanePath()
	{
		VisusVesselAnalysisViewer viewer = getActiveConnection();
		if (viewer == null || viewerPanel == null)
		{
			return null;
		}
		ImageViewportModel focused = viewerPanel.getWorkspaceModel().getActiveElement();
		for (AbstractImageView pane : viewer.getVessels())
		{
			if (pane.getParent() instanceof ImageViewport && ((ImageViewport) pane.getParent()).getModel() == focused)
			{
				return pane.getViewName();
			}
		}
		return null;
	}

	/**
	 * True when the active connection shows its volume through the CSI 3D renderer.
	 */
	public boolean usesCsi3DRenderer()
	{
		VisusVesselAnalysisViewer viewer = getActiveConnection();
		if (viewer != null)
		{
			for (AbstractImageView pane : viewer.getVessels())
			{
				if (pane.getRenderingContext() == RendererType.CSI_3D_RENDERER)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Selects in the vessel list the vessel that the active session's state has selected.
	 */
	public void syncSelection()
	{
		XmlStateManager manager = getStateManager();
		if (manager == null || viewerPanel == null)
		{
			return;
		}
		int index = manager.getValueAs(Integer.class, VesselSelectionListener.SELECTED_VESSEL_INDEX_PATH, -1);
		ListSelectionModel selection = viewerPanel.getMainAccessor().getViewerFunctions().getPanelModel().getVesselModel()
				.getVesselHolder().getSelectionModel();
		if (index > -1)
		{
			selection.setSelectionInterval(index, index);
		}
		else
		{
			selection.clearSelection();
		}
	}

	/**
	 * The component the vessel function shows in: the viewer's workspace.
	 */
	public Component getRootComponent()
	{
		return viewerPanel.getMainAccessor().getImageWorkspace();
	}

	public void showError(String message, String title)
	{
		VisusOptionPane.showMessageDialog(getRootComponent(), message, title, JOptionPane.ERROR_MESSAGE, true);
	}

	public void showConnectionError(String message)
	{
		showError(message, resources.getResourceString(VesselConstants.MSG_VESSEL_APPLICATION_TITLE));
	}

	public void showWrongStudyUid()
	{
		showConnectionError(resources.getResourceString(VesselConstants.ERR_WRONG_STUDY_UID_LOADED));
	}

	public void showWrongSeriesUid()
	{
		showConnectionError(resources.getResourceString(VesselConstants.ERR_WRONG_SERIES_UID_LOADED));
	}

	/**
	 * Asks whether to go on although the server loaded another number of images (loaded) than the
	 * series holds (expected); 0 (yes) goes on.
	 */
	public int showWrongImageCount(String loaded, int expected)
	{
		String message = resources.getResourceString(VesselConstants.ERR_WRONG_NUMBER_IMAGES) + " (" + loaded + " / "
				+ expected + ")";
		return VisusOptionPane.showOptionDialog(getRootComponent(), message,
				resources.getResourceString(VesselConstants.ERR_WRONG_NUMBER_IMAGES_TITLE), JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE, true);
	}
}
