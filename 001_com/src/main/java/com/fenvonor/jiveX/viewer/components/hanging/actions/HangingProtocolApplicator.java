/*
 * Applies the thumbnail-tree part of a hanging protocol to the workspace: visibility and
 * auto-expand settings, per-image node flags, and refreshes or resets of the thumbnail tree and
 * workspace view. Node flags depend on a skip decision that combines the protocol editor's rule
 * for the image, the system property below and whether the image lies in its study's first series.
 * refreshIfEnabled and refreshNodes act only while the function panel tree's auto-expand flag is
 * TRUE; resetThumbnails does not check it.
 */
package com.fenvonor.jiveX.viewer.components.hanging.actions;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocol;
import com.fenvonor.jiveX.viewer.components.hanging.HangingProtocolUtils;
import com.fenvonor.jiveX.viewer.components.hanging.SeriesConfiguration;
import com.fenvonor.jiveX.viewer.components.hanging.ThumbnailTreeConfig;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailDisplayModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageList;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Helper class that applies the thumbnail settings of a hanging protocol.
 */
public class HangingProtocolApplicator
{
	/**
	 * Attribute to get the logging mechanism.
	 */
	protected static Logger logger = LoggerFactory.getInstance( "jx.vb.HPApplicator" );

	private ModelAccessor viewer;

	public static final String SKIP_NODES_PROPERTY_KEY = "jx.vb.skipNodesForSecondaryHPs";

	/**
	 * Read once at class load through Boolean.getBoolean, so it is true only when the system
	 * property is set to "true", ignoring case.
	 */
	public static final boolean SKIP_NODES_FOR_SECONDARY_HPS = Boolean.getBoolean( SKIP_NODES_PROPERTY_KEY );

	public HangingProtocolApplicator( ModelAccessor viewer )
	{
		this.viewer = viewer;
	}

	/**
	 * Applies the settings of the {@link ThumbnailTreeConfig}.
	 *
	 * @param protocol
	 *            Hanging Protocol
	 */
	public void applyThumbnails( HangingProtocol protocol, DicomImage image, SeriesConfiguration seriesConfiguration, boolean checkAutoExpand )
	{
		if ( protocol == null )
			return;

		WorkspaceModel workspace = viewer.getWorkspaceModel();
		ThumbnailTreeConfig thumbnailTreeConfig = protocol.getThumbnailTreeConfig();
		ThumbnailDisplayModel thumbnailTree = workspace.getFunctionPanelTree();
		ImageList imageList = viewer.getMainAccessor().getImageList();

		if ( thumbnailTreeConfig == null || thumbnailTree == null )
			return;

		var treeVisibility = thumbnailTreeConfig.getTreeVisibility();

		if ( treeVisibility != null )
			thumbnailTree.setDefaultVisible( treeVisibility.booleanValue() );

		// With checkAutoExpand false the flags are always updated; otherwise only while
		// auto-expand is TRUE, a null value counting as off.
		if ( !checkAutoExpand || Boolean.TRUE.equals( thumbnailTree.getAutoExpand() ) )
		{
			boolean skipNodes = computeSkipNodes( image );
			boolean skipNode = shouldSkipNode( imageList, image, skipNodes, SKIP_NODES_FOR_SECONDARY_HPS );

			workspace.getFunctionPanelTree().updateFlags( image, thumbnailTreeConfig, seriesConfiguration, skipNode );
		}
	}

	/**
	 * Returns true when the study is not in the data model, or when the image belongs to the
	 * series of the study's first image.
	 */
	private boolean isSameStudy( DicomImage image, ImageList imageList )
	{
		Study study = imageList.getDicomDataModel().getStudy( image.studyUid );
		if ( study == null )
			return true;

		return study.firstImage().seriesUID.equals( image.seriesInstanceUid );
	}

	/**
	 * Example: with skipNodes true and the property false, only images outside their study's first
	 * series are skipped; with the property true every image is skipped; with skipNodes false
	 * nothing is.
	 */
	protected boolean shouldSkipNode( ImageList imageList, DicomImage image, boolean skipNodes, boolean skipNodesForSecondaryHPs )
	{
		return skipNodes && ( skipNodesForSecondaryHPs || !isSameStudy( image, imageList ) );
	}

	protected boolean computeSkipNodes( DicomImage image )
	{
		ImageList imageList = viewer.getMainAccessor().getImageList();

		// Asks the hanging protocol editor whether to skip the image, given the image list's
		// skip-node context.
		boolean skipNodes = viewer.getMainAccessor().getHangingProtocolEditor().skipNodeFor( image, imageList.getSkipNodeContext() );
		return skipNodes;
	}

	/**
	 * Sets the thumbnail visibility state of {@link ThumbnailTreeConfig}.
	 *
	 * @param protocol
	 *            the hanging protocol
	 */
	public void applyThumbnailVisibility( HangingProtocol protocol )
	{
		ThumbnailTreeConfig thumbnailTreeConfig = protocol.getThumbnailTreeConfig();

		if ( thumbnailTreeConfig == null || thumbnailTreeConfig.getTreeVisibility() == null )
			return;

		viewer.getWorkspaceModel().setThumbnailTreeVisible(
				thumbnailTreeConfig.getTreeVisibility().booleanValue() );
	}

	/**
	 * Applies the update-on-traverse setting of the thumbnail config to the thumbnail tree.
	 *
	 * @param protocol
	 *            the hanging protocol
	 */
	public void applyThumbnailSelection( HangingProtocol protocol )
	{
		ThumbnailTreeConfig thumbnailTreeConfig = protocol.getThumbnailTreeConfig();

		if ( thumbnailTreeConfig == null )
			return;

		WorkspaceModel workspace = viewer.getWorkspaceModel();
		// An explicit update-on-traverse value wins; otherwise the workspace's own
		// update-on-traverse setting is used.
		Boolean autoExpand = thumbnailTreeConfig.getUpdateOnTraverse();
		if ( autoExpand != null )
			workspace.getFunctionPanelTree().setAutoExpand( autoExpand );
		else
			workspace.getFunctionPanelTree().setAutoExpand( workspace.isUpdateOnTraverse() );
	}
	
	public void applySplitMultiframes( HangingProtocol protocol )
	{
		// Refreshes only when HangingProtocolUtils reports the split-multiframe setting as
		// applicable to this protocol.
		if ( HangingProtocolUtils.isProtocolApplicable( protocol, HangingProtocol::getSplitMultiframes ) )
			viewer.getWorkspaceModel().getThumbnailTree().refresh();
	}

	/**
	 * Update all nodes based on their flag.
	 */
	public void refreshIfEnabled()
	{
		WorkspaceModel workspace = viewer.getWorkspaceModel();
		Boolean autoExpand = workspace.getFunctionPanelTree().getAutoExpand();
		// Boolean.TRUE.equals treats a null auto-expand value as disabled.
		if ( !Boolean.TRUE.equals( autoExpand ) )
			return;
		workspace.getThumbnailTree().refresh();
	}

	/**
	 * Update all nodes based on their flag.
	 */
	public void refreshNodes()
	{
		WorkspaceModel workspace = viewer.getWorkspaceModel();
		Boolean autoExpand = workspace.getFunctionPanelTree().getAutoExpand();
		if ( !Boolean.TRUE.equals( autoExpand ) )
			return;
		viewer.getMainAccessor().getImageWorkspace().refreshWorkspaceView();
	}

	public void updateTree()
	{
		viewer.getWorkspaceModel().getThumbnailTree().reload();
	}

	/**
	 * Reset all thumbnails to the default styles.
	 * <p>
	 * The nodes are refreshed without checking the auto-expand flag.
	 */
	public void resetThumbnails()
	{
		WorkspaceModel workspace = viewer.getWorkspaceModel();

		// Unlike refreshNodes, this refreshes the workspace view regardless of auto-expand.
		viewer.getMainAccessor().getImageWorkspace().refreshWorkspaceView();
		// The tree path of the null node is the root's. The tree is refreshed before that node is
		// selected.
		workspace.getThumbnailTree().select( workspace.getThumbnailTree().getPath( (Object) null ) );
	}

}
