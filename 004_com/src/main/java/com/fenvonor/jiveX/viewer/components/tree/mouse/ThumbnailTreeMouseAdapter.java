/*
 * Holds the four collaborators every tree mouse adapter in this package shares: the node type,
 * node object and node component resolvers and the locator for tree, path and viewport. The
 * constructor rejects null for each, so subclass handlers can use them without checks until
 * dispose clears them. resetState and dispose are hooks that subclasses extend, calling the super
 * version first.
 */
package com.fenvonor.jiveX.viewer.components.tree.mouse;

import java.awt.event.MouseAdapter;
import java.util.Objects;

/**
 * Base class for all mouse adapters used with {@link ThumbnailTree} instances.
 *
 */
public abstract class ThumbnailTreeMouseAdapter extends MouseAdapter
{
    /**
     * Protected so subclasses read them directly inside their event handlers.
     */
    protected com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeTypeResolver typeResolver           = null;
    protected com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeObjectResolver objectResolver               = null;
    protected com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeComponentResolver componentResolver            = null;
    protected TreeComponentLocator         guiAccessor                  = null;

    public ThumbnailTreeMouseAdapter(com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeTypeResolver
                                     typeResolver,
                                     com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeObjectResolver
                                     objectResolver,
                                     com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeComponentResolver
                                     componentResolver,
                                     TreeComponentLocator guiAccessor)
    {
        // Each check throws a NullPointerException with its message. The checks run in order, so
        // the first null argument is the one reported.
        this.typeResolver = Objects.requireNonNull(typeResolver,
                                                   "Invalid ThumbnailTreeNodeTypeResolver");
        this.objectResolver = Objects.requireNonNull(objectResolver,
                                                     "Invalid ThumbnailTreeNodeObjectResolver");
        this.componentResolver =
            Objects.requireNonNull(componentResolver,
                                   "Invalid ThumbnailTreeNodeComponentResolver");
        this.guiAccessor = Objects.requireNonNull(guiAccessor,
                                                  "Invalid ThumbnailTreeGUIAccessor");
    }

    /**
     * Empty here. Subclasses override it to drop per-gesture state such as a drag origin.
     */
    public void resetState()
    {
        // no op
    }

    /**
     * Releases the resolver and accessor references.
     */
    public void dispose()
    {
        // Nulling the references does not detach the adapter from any component. Handlers run
        // after this point would dereference null fields.
        typeResolver = null;
        objectResolver = null;
        componentResolver = null;
        guiAccessor = null;
    }
}
