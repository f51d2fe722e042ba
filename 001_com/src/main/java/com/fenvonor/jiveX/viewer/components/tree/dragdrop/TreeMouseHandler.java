package com.fenvonor.jiveX.viewer.components.tree.dragdrop;

import java.awt.event.MouseAdapter;
import java.util.Objects;

import com.fenvonor.jiveX.viewer.components.tree.hittest.MouseEventFilter;
import com.fenvonor.jiveX.viewer.components.tree.hittest.NodeProbe;
import com.fenvonor.jiveX.viewer.components.tree.hittest.NodeResolver;

/**
 * The abstract base class of the <code>ThumbnailTree</code> related mouse event
 * handler class hierarchie.
 * <p>
 * All event handlers subclass <code>MouseAdapter</code>. The necessary meta data are
 * retrieved via the passed <code>MouseTargetHelper</code> implementation.
 * </p>
 */
public abstract class TreeMouseHandler extends MouseAdapter {
	/** A mouse event type filter */
	protected MouseEventFilter filter = null;

	/** A resolver implementation of tree node objects, based on a mouse event */
	protected NodeResolver nodeResolver = null;

	/** A strategy implementation for resolving tree node components and their bounds */
	protected NodeProbe nodeProbe = null;

	/** An interface for retrieving ThumbNailTree components and/or meta data for internal
	 * uses of the current set of <code>TreeMouseHandler</code> implementations. */
	protected MouseTargetHelper targetHelper = null;


	/**
	 * Constructor
	 *
	 * @param filter A mouse event type filter
	 * @param nodeResolver A resolver implementation of tree node objects, based on a mouse event
	 * @param nodeProbe A strategy implementation for resolving tree node components and their bounds
	 * @param targetHelper An interface for retrieving ThumbNailTree components and/or meta data for internal
	 *        uses of the current set of <code>TreeMouseHandler</code> implementations.
	 */
	public TreeMouseHandler(MouseEventFilter filter,
									NodeResolver nodeResolver,
									NodeProbe nodeProbe,
									MouseTargetHelper targetHelper) {
		// All four collaborators are required; a null argument fails here with a
		// NullPointerException, not later inside an event callback.
		this.filter = Objects.requireNonNull(filter, "Invalid ThumbnailTreeNodeTypeResolver");
		this.nodeResolver = Objects.requireNonNull(nodeResolver, "Invalid ThumbnailTreeNodeObjectResolver");
		this.nodeProbe = Objects.requireNonNull(nodeProbe, "Invalid ThumbnailTreeNodeComponentResolver");
		this.targetHelper = Objects.requireNonNull(targetHelper, "Invalid ThumbnailTreeGUIAccessor");
	}


	/**
	 * Resets the state of this instance.
	 * <p>
	 * Subclasses will implement this method with specific code, if any, that is required
	 * to reset their related internal resources.
	 * </p>
	 * <p>
	 * This is an optional method.
	 * </p>
	 */
	public void reset() {}


	/**
	 * Releases all allocated resources.
	 */
	public void release() {
		// After release every collaborator is null, so subclass code that uses them will throw;
		// release must be the last call on this instance.
		this.filter = null;
		this.nodeResolver = null;
		this.nodeProbe = null;
		this.targetHelper = null;
	}
}
