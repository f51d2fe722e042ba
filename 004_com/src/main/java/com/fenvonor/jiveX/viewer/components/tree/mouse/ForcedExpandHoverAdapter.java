package com.fenvonor.jiveX.viewer.components.tree.mouse;

/**
 * Drag handler used for the thumbnail trees shown inside the hover preview.
 *
 */
class ForcedExpandHoverAdapter extends ThumbnailDragHandler
{
    //=============================================================
    // instance fields
    //=============================================================
    final HoverPreviewAdapter        outer;

    //=============================================================
    // instance methods
    //=============================================================

    /**
     * Constructs a ForcedExpandHoverAdapter.
     * @param typeResolver Thumbnail tree node type resolver
     * @param objectResolver Thumbnail tree node object resolver
     * @param componentResolver Thumbnail tree node component resolver
     * @param guiAccessor Tree GUI accessor
     */
    ForcedExpandHoverAdapter(HoverPreviewAdapter outer,
                             com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeTypeResolver
                             typeResolver,
                             com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeObjectResolver
                             objectResolver,
                             com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeComponentResolver
                             componentResolver,
                             TreeComponentLocator guiAccessor)
    {
        // Receives the preview's own resolvers and locator from
        // HoverPreviewAdapter.configureListeners, not those of the main tree.
        super(typeResolver,
              objectResolver,
              componentResolver,
              guiAccessor);
        // The adapter that created this handler; it is stored without a null check.
        this.outer = outer;
    }

    /**
     * Indicates that a thumbnail tree is in preview mode.<br>
     * Returns {@code true} as this instance is designed to work
     * within a hover preview only.<br>
     *
     * @return {@code true}.
     */
    @Override
    protected boolean isPreviewMode()
    { return true; }
}
