package com.fenvonor.jiveX.viewer.components.tree.mouse;

import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTree;
import com.fenvonor.jiveX.viewer.components.tree.preview.Anchor;
import com.fenvonor.jiveX.viewer.components.tree.preview.PreviewBuilder;
import com.fenvonor.jiveX.viewer.components.tree.preview.PreviewPanel;
import com.fenvonor.jiveX.viewer.components.tree.preview.PreviewPopup;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.NodeVisibility;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;

import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

/**
 * The <em>HoverPreviewAdapter</em> class creates and displays a temporary hover-preview popup for a selected node
 * if this option is enabled in the tree's data model.<br>
 */
public class HoverPreviewAdapter extends com.fenvonor.jiveX.viewer.components.tree.mouse.ThumbnailTreeMouseAdapter
{
    //=============================================================
    // inner classes
    //=============================================================
    /**
     * A simple extension of MouseAdapter that checks the mouse state before deciding to hide the preview popups
     * after the hover delay.<br>
     */
    protected class HoverListener extends MouseAdapter
    {
        /**
         * True while a button is held inside a preview tree; it holds off hiding on exit so a drag
         * that leaves the preview does not close it.
         */
        private boolean pressed = false;
        /**
         * True while the pointer is inside a preview tree.
         */
        private boolean hovered = false;

        @Override
        public void mousePressed(MouseEvent e)
        { pressed = true; }

        /**
         * A release after leaving starts the delayed hide that mouseExited skipped while the
         * button was pressed.
         */
        @Override
        public void mouseReleased(MouseEvent e)
        {
            pressed = false;

            if (!hovered)
            {
                PreviewPopup.getPrimaryPopup().hide(hoverDelay);
                PreviewPopup.getSecondaryPopup().hide(hoverDelay);
            }
        }

        /**
         * Hides use the delay last read by mouseMoved, so the preview stays open that long after
         * the pointer leaves.
         */
        @Override
        public void mouseExited(MouseEvent e)
        {
            hovered = false;

            if (!pressed)
            {
                PreviewPopup.getPrimaryPopup().hide(hoverDelay);
                PreviewPopup.getSecondaryPopup().hide(hoverDelay);
            }
        }

        /**
         * Entering a preview cancels any pending hide, whether it came from the main tree or from
         * this listener.
         */
        @Override
        public void mouseEntered(MouseEvent e)
        {
            hovered = true;
            PreviewPopup.getPrimaryPopup().cancelHide();
            PreviewPopup.getSecondaryPopup().cancelHide();
        }
    }

    //=============================================================
    // instance fields
    //=============================================================
    /** Last scanned tree path.<br> */
    private TreePath       lastPath   = null;
    /** Instance used to create the preview panels.<br> */
    private PreviewBuilder panelBuilder = null;
    /** Hover delay in milliseconds.<br> */
    private int            hoverDelay = 1000;

    //=============================================================
    // instance methods
    //=============================================================
    /**
     * Constructs a HoverPreviewAdapter capable of creating a preview panel for any type of ThumbnailTree object.
     *
     * @param typeResolver Thumbnail tree node type resolver
     * @param objectResolver Thumbnail tree node object resolver
     * @param componentResolver Thumbnail tree node component resolver
     * @param guiAccessor Tree GUI accessor
     */
    public HoverPreviewAdapter(com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeTypeResolver
                               typeResolver,
                               com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeObjectResolver
                               objectResolver,
                               com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeComponentResolver
                               componentResolver,
                               TreeComponentLocator guiAccessor)
    {
        // Uses a fresh PreviewBuilder.
        this(typeResolver,
             objectResolver,
             componentResolver,
             guiAccessor,
             new PreviewBuilder());
    }

    /**
     * Constructs a HoverPreviewAdapter.
     * @param typeResolver Thumbnail tree node type resolver
     * @param objectResolver Thumbnail tree node object resolver
     * @param componentResolver Thumbnail tree node component resolver
     * @param guiAccessor Tree GUI accessor
     * @param panelBuilder PreviewBuilder instance
     */
    HoverPreviewAdapter(com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeTypeResolver
                        typeResolver,
                        com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeObjectResolver
                        objectResolver,
                        com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeComponentResolver
                        componentResolver,
                        TreeComponentLocator guiAccessor,
                        PreviewBuilder panelBuilder)
    {
        // panelBuilder must be stored before configureListeners, which hands the listeners to it.
        super(typeResolver,
              objectResolver,
              componentResolver,
              guiAccessor);
        // store instance
        this.panelBuilder = Objects.requireNonNull(panelBuilder,
                                                   "Panel Builder instance may not be null");
        // configure
        configureListeners();
    }

    /**
     * Creates the listeners of the preview trees and passes them to the panel builder.
     */
    private void configureListeners()
    {
        // initialize
        com.fenvonor.jiveX.viewer.components.tree.node.resolver.DefaultTreeNodeTypeResolver typeResolver =
            new com.fenvonor.jiveX.viewer.components.tree.node.resolver.DefaultTreeNodeTypeResolver();

        // Preview trees get their own new set of resolvers rather than this adapter's. One set is
        // shared by all three adapters built below.
        com.fenvonor.jiveX.viewer.components.tree.node.resolver.DefaultTreeNodeObjectResolver objectResolver =
            new com.fenvonor.jiveX.viewer.components.tree.node.resolver.DefaultTreeNodeObjectResolver();

        com.fenvonor.jiveX.viewer.components.tree.node.resolver.DefaultTreeNodeComponentResolver componentResolver =
            new com.fenvonor.jiveX.viewer.components.tree.node.resolver.DefaultTreeNodeComponentResolver();

        // Preview drag scrolling is horizontal only, and all three preview adapters share this
        // locator.
        ExtendedTreeLocator locator = new ExtendedTreeLocator();

        // create & configure drag scroll mouse adapter
        DragScrollMouseAdapter dragScrollAdapter =
            new DragScrollMouseAdapter(typeResolver,
                                       objectResolver,
                                       componentResolver,
                                       locator,
                                       DragScrollMouseAdapter.ScrollMode.SCROLL_HORIZONTAL);
        // create & configure drag handler adapter
        ThumbnailDragHandler handlerAdapter = new ThumbnailDragHandler(typeResolver,
                                                                       objectResolver,
                                                                       componentResolver,
                                                                       locator);

        // create & configure preview expand adapter
        ForcedExpandHoverAdapter expandAdapter =
            new ForcedExpandHoverAdapter(this,
                                         typeResolver,
                                         objectResolver,
                                         componentResolver,
                                         locator);
        // create & configure hover listener
        HoverListener listener = new HoverListener();

        // set listeners
        this.panelBuilder.setListeners(dragScrollAdapter,
                                       handlerAdapter,
                                       expandAdapter,
                                       listener);
    }

    /** Logic to show preview popup.<br> {@inheritDoc} */
    @Override
    public void mouseMoved(MouseEvent event)
    {
        // early exit.<br>
        ThumbnailTree tree;
        // Nothing happens unless the tree is found and hover preview is on. The cast assumes the
        // locator returns a ThumbnailTree.
        if ((tree = (ThumbnailTree) guiAccessor.getTree(event)) == null ||
            !tree.getDataModel().isHoverPreviewEnabled())
            return;

        // acquire hover delay.<br>
        hoverDelay = tree.getDataModel().getHoverDelay();

        // early exit.<br>
        TreePath path;
        // Moving within the same row does nothing, so the popup is not rebuilt on every pixel of
        // movement.
        if ((path = guiAccessor.getTreePath(event)) == null ||
            isSamePath(path))
            return;

        // show hover-preview.<br>
        // is basic information?
        if (typeResolver.isBasicInfo(event))
            clearHoverDelay();
        // is series information?
        else if (tree.getDataModel().isSeriesInfoPreviewEnabled() &&
                 typeResolver.isSeriesInfo(event))
        {
            // Any open preview is hidden at once before a new one is built. Basic-info nodes only
            // get this hide and show nothing.
            clearHoverDelay();
            showPopup(tree,
                      path);
        }
        // is series thumbnail?
        else if (tree.getDataModel().isThumbnailPreviewEnabled() &&
                 typeResolver.isSeriesThumbnail(event))
        {
            clearHoverDelay();
            // check if node is an expandable item
            Series series = (Series) objectResolver.getNodeObject(event);
            // A series thumbnail previews only when its study cannot be expanded in place or the
            // series is already expanded. getVisibility must not return null here.
            NodeVisibility visibility = tree.getTreeModel().getVisibility(series.getStudy().getStudyInstanceUID());
            if (!visibility.isExpandable() || series.getState().isExpanded())
                showPopup(tree,
                          path);
        }

        // Recorded even when no popup was shown, so the same node is not evaluated again until the
        // pointer reaches another path or leaves the tree.
        this.lastPath = path;
    }

    @Override
    public void mouseExited(MouseEvent event)
    {
        // Leaving the tree uses a fixed 250 ms hide, not the configured delay. Clearing lastPath
        // lets the same node preview again on re-entry.
        PreviewPopup.getPrimaryPopup().hide(250);
        PreviewPopup.getSecondaryPopup().hide(250);
        this.lastPath = null;
    }

    private void showPopup(ThumbnailTree tree,
                           TreePath path)
    {
        // An IllegalArgumentException while building cancels the preview silently. lastPath is
        // still set, so that node is not retried until the path changes.
        try
        {
            // determine popup bounds
            Rectangle bounds = computeBounds(tree,
                                             path);
            // determine preview anchor point
            Anchor anchor = isPointerRightOf(bounds,
                                             tree) ? Anchor.RIGHT_BOUND :
                                                     Anchor.LEFT_BOUND;
            // create preview panel (containing the data and thumbnails to be rendered/displayed)
            PreviewPanel panel = this.panelBuilder.createPreview(tree,
                                                                 path.getLastPathComponent(),
                                                                 anchor);
            // create preview scroll pane
            JScrollPane scollPane =
                this.panelBuilder.createScrollPane(panel,
                                                   bounds,
                                                   guiAccessor.getScale(tree),
                                                   Anchor.RIGHT_BOUND.equals(anchor));
            // show popup
            this.panelBuilder.showPreviewPopup(tree,
                                               path.getLastPathComponent(),
                                               scollPane,
                                               bounds.getLocation());
        }
        catch (IllegalArgumentException ignored) // Cancel preview creation
        { }
    }

    /**
     * A null lastPath never matches, so the first path after entering always counts as new.
     */
    private boolean isSamePath(TreePath path)
    { return path.equals(this.lastPath); }

    /**
     * A delay of 0 hides both popups immediately.
     */
    private void clearHoverDelay()
    {
        PreviewPopup.getPrimaryPopup().hide(0);
        PreviewPopup.getSecondaryPopup().hide(0);
    }

    private Rectangle computeBounds(ThumbnailTree tree,
                                    TreePath path)
    {
        Rectangle bounds = new Rectangle();
        // The popup top sits 5 px below the top of the row on screen. A height of 0 leaves the
        // height to the builder.
        bounds.y = tree.getLocationOnScreen().y + tree.getPathBounds(path).y + 5;
        bounds.height = 0;

        ImageViewerPanel viewer = guiAccessor.findImageViewer();

        // Without an image viewer, x and width stay 0.
        if (viewer != null)
        {
            bounds.x = viewer.getLocationOnScreen().x;
            bounds.width = viewer.getWidth();
        }

        return bounds;
    }

    /**
     * With the tree at screen x 1200 and the viewer at 0, this gives RIGHT_BOUND. With no viewer
     * bounds.x is 0, so any tree right of screen x 0 anchors right.
     */
    private boolean isPointerRightOf(Rectangle bounds, ThumbnailTree tree)
    { return tree.getLocationOnScreen().x > bounds.x; }
}
