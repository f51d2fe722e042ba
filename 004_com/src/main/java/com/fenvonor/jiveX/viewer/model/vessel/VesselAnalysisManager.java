package com.fenvonor.jiveX.viewer.model.vessel;

import com.fenvonor.integration.ViewerFactory;
import com.fenvonor.integration.VisusVesselAnalysisViewer;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.vessel.VesselBookmarkManager;
import com.fenvonor.jiveX.viewer.components.function.vessel.VesselInputHandler;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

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

	private final Map<String, VisusVesselAnalysisViewer> connections = new LinkedHashMap<String, VisusVesselAnalysisViewer>();
	private ModelAccessor viewerPanel;
	private VesselInputHandler vesselState;
	private VesselBookmarkManager vesselController;

	public static synchronized VesselAnalysisManager getInstance()
	{
		if (instance == null)
		{
			instance = new VesselAnalysisManager();
		}
		return instance;
	}

	/**
	 * Returns the viewer of the series, made on first use, and makes it the active connection.
	 */
	public synchronized VisusVesselAnalysisViewer getOrCreateViewer(String seriesInstanceUid)
	{
		VisusVesselAnalysisViewer viewer = connections.get(seriesInstanceUid);
		if (viewer == null)
		{
			viewer = (VisusVesselAnalysisViewer) ViewerFactory.createViewer(ViewerFactory.VISUS_VESSEL_ANALYSIS_VIEWER);
			viewer.setComponent(viewerPanel);
			connections.put(seriesInstanceUid, viewer);
		}
		seriesUid = seriesInstanceUid;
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
			vesselState = new VesselInputHandler(new VesselModel(viewerPanel));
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
}
