package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.swing.split.MirroredSplitPane;
import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.ViewerBean;
import com.fenvonor.jiveX.viewer.components.sidebar.SideBarConstants;
import com.fenvonor.jiveX.viewer.components.sidebar.SidebarLayers;
import com.fenvonor.jiveX.viewer.components.sidebar.SidebarLayers.Side;
import com.fenvonor.jiveX.viewer.model.PositionType;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;

import java.awt.BorderLayout;
import java.util.concurrent.Executor;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

/**
 * Workspace view with a sidebar on each side and a mirrored split pane in the center.
 */
public class SidebarSplitPanel extends WorkspaceView
{

	/**
	 * The same listener instance is registered in the constructor and unregistered in dispose(),
	 * so it must not be replaced in between.
	 */
	protected transient NamedPropertyListener eventListener = new WorkspaceEventListener(this);

	/**
	 * The main panel (the workspace panel in the center of the split pane) and the Swing scale it
	 * was built at. Both are set in initToolbars, which runs in the super constructor, so they have
	 * no initializer that would overwrite them afterwards.
	 */
	protected JComponent mainPanel;
	protected float initialScale;

	/** the Swing scaling of this workspace; made on first use (which is in the super constructor) */
	private transient ScalingSettings scalingSettings;

	/** the zoom of the main panel in percent */
	private float zoomFactor = 100f;

	/** the zoom the main panel was last rescaled for; 0 until the first scaling change */
	private float appliedZoomFactor = 0f;


	public SidebarSplitPanel(WorkspaceModel workspaceModel, MainAccessor mainAccessor, ViewerBean baseViewer)
	{
		super(workspaceModel, mainAccessor, baseViewer);

		// Registered for two event groups; dispose() has to unregister from exactly the same
		// groups.
		EventRegistry.register(RVEventGroup.General, eventListener);
		EventRegistry.register(RVEventGroup.VB_GeneralPanel, eventListener);
	}

	@Override
	public void dispose()
	{
		super.dispose();

		// Unregistering runs after the superclass cleanup, so events can still arrive while
		// super.dispose() runs.
		EventRegistry.unregister(RVEventGroup.General, eventListener);
		EventRegistry.unregister(RVEventGroup.VB_GeneralPanel, eventListener);
	}


	@Override
	public int getViewWidth()
	{
		return getSplitPane().getSharedWidth();
	}

	// Set divider location of the split pane
	@Override
	public void selectImage(int splitLeft)
	{
		// Values below the left thumbnail tree's minimum are raised to it, e.g. a minimum of 150
		// turns a request of 80 into 150.
		if (splitLeft < thumbnailTree1.getMinimumSize().width)
			splitLeft = thumbnailTree1.getMinimumSize().width;
		// Minimum sizes are refreshed before the new width is applied.
		updateMinimumSizes();
		getSplitPane().setLeftSharedWidth(splitLeft);
	}

	@Override
	protected void initListeners()
	{
		// Each sidebar is initialized at most once, and only when both sidebar models exist; the
		// flags keep repeated calls from initializing again.
		if (sidebar1Model != null && sidebar2Model != null)
		{
			if (!sidebar1Initialized)
			{
				SidebarPanels.initSidebar(sidebar1, 1);
				sidebar1Initialized = true;
				logger.info("\tsidebar1 initialized");
			}
			if (!sidebar2Initialized)
			{
				SidebarPanels.initSidebar(sidebar2, 2);
				sidebar2Initialized = true;
				logger.info("\tsidebar2 initialized");
			}
		}

		// Side assignment is fixed: sidebar 1 is always west and sidebar 2 always east. The
		// function panels may be null.
		sidebar1.setOrientation(Side.WEST);
		sidebar2.setOrientation(Side.EAST);
		if (functionPanel1 != null)
			functionPanel1.setSide(Side.WEST);
		if (functionPanel2 != null)
			functionPanel2.setSide(Side.EAST);

		add(sidebar1Panel, BorderLayout.WEST);
		logger.info("\tsidebar1 added west in setupInitialGUI");
		add(sidebar2Panel, BorderLayout.EAST);
		logger.info("\tsidebar2 added east in setupInitialGUI");
	}

	@Override
	protected void refreshLayout()
	{
		// Sidebars are updated before the split pane state.
		updateSidebars();

		updateSplitPaneState();
	}

	@Override
	public void initToolbars()
	{
		// Three panes: the left thumbnail tree, the workspace panel in the center, and the right
		// thumbnail tree.
		splitPane = new MirroredSplitPane(JSplitPane.HORIZONTAL_SPLIT, thumbnailTree1, getWorkspacePanel(), thumbnailTree2);
		splitPane.setShowGripper(true);
		splitPane.setOpaque(true);
		splitPane.setName("splitPane");
		splitPane.setDividerSize(7);
		splitPane.setContinuousLayout(true);
		splitPane.setBorder(CezanneBorderFactory.createEmptyBorder());

		SidebarLayers.addToLayer(getLayeredPane(), splitPane, SideBarConstants.DEFAULT_LAYER_LEVEL);
		logger.info("\tdualsplitpane added");

		mainPanel = getWorkspacePanel();
		initialScale = getScalingSettings().getScale();
	}

	public float getZoomFactor()
	{
		return zoomFactor;
	}

	public float getAppliedZoomFactor()
	{
		return appliedZoomFactor;
	}

	public void setAppliedZoomFactor(float appliedZoomFactor)
	{
		this.appliedZoomFactor = appliedZoomFactor;
	}

	/**
	 * Sets the zoom of the main panel in percent and lays the main panel out again.
	 */
	public void setZoom(int zoom)
	{
		zoomFactor = zoom;
		if (mainPanel != null)
		{
			mainPanel.revalidate();
		}
	}

	/**
	 * @return the Swing scaling this workspace is shown at
	 */
	public ScalingSettings getScalingSettings()
	{
		if (scalingSettings == null)
		{
			scalingSettings = new ScalingSettings(this);
		}
		return scalingSettings;
	}

	/**
	 * @return the executor that runs tasks later on the event dispatch thread
	 */
	public Executor getUiExecutor()
	{
		return createBuilder()::invokeLater;
	}

	private void updateSidebars()
	{
		// check if sidebars functions are enabled in model
		boolean sidebarsEnabled = !getWorkspaceModel().isFunctionPanelShown() && getWorkspaceModel().isFunctionPanelVisible();

		// Any position other than LEFT or RIGHT leaves the sidebar visibility as it was.
		if (!sidebarsEnabled)
		{
			// hide both sidebars
			sidebar1Panel.setVisible(false);
			sidebar2Panel.setVisible(false);
		}
		else if (isMultiMonitorActive() && isWideScreen())
		{
			sidebar1Panel.setVisible(true);
			sidebar2Panel.setVisible(true);
		}
		else if (PositionType.LEFT.equals(getWorkspaceModel().getFunctionPanelPosition()))
		{
			sidebar1Panel.setVisible(true);
			this.validate();
			sidebar2Panel.setVisible(false);
		}
		else if (PositionType.RIGHT.equals(getWorkspaceModel().getFunctionPanelPosition()))
		{
			sidebar1Panel.setVisible(false);
			this.validate();
			sidebar2Panel.setVisible(true);
		}
	}

	private void updateSplitPaneState()
	{
		// check if thumbnailTree functions are enabled in model
		boolean thumbnailsEnabled = !getWorkspaceModel().isThumbnailTreeShown() && getWorkspaceModel().isThumbnailTreeVisible();

		// As with the sidebars, any position other than LEFT or RIGHT leaves the side panes
		// unchanged.
		if (!thumbnailsEnabled)
		{
			// hide both thumbnail tree panels
			getSplitPane().setSidePanesVisible(false, false);
		}
		else if (isMultiMonitorActive() && isWideScreen())
		{
			// show both thumbnail tree panels
			getSplitPane().setSidePanesVisible(true, true);
		}
		else if (PositionType.LEFT.equals(getWorkspaceModel().getThumbnailTreePosition()))
		{
			// show only left thumbnail tree panel
			getSplitPane().setSidePanesVisible(true, false);
		}
		else if (PositionType.RIGHT.equals(getWorkspaceModel().getThumbnailTreePosition()))
		{
			// show only right thumbnail tree panel
			getSplitPane().setSidePanesVisible(false, true);
		}
	}

	protected MirroredSplitPane getSplitPane()
	{
		// The cast only holds once initToolbars() has assigned a MirroredSplitPane.
		return (MirroredSplitPane) splitPane;
	}

}
