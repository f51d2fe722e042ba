package com.fenvonor.jiveX.viewer.components.tree.mouse;

import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTree;
import com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeComponentResolver;
import com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeObjectResolver;
import com.fenvonor.jiveX.viewer.components.tree.node.resolver.ThumbnailTreeNodeTypeResolver;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Mouse handler for the study button of the tree: pressing the button and
 * releasing it over an image viewport shows all series of the study.
 */
public class ViewAllMenuHandler extends ThumbnailTreeMouseAdapter {

	private int pressedRow = -1;

	public ViewAllMenuHandler(ThumbnailTreeNodeTypeResolver typeResolver,
			ThumbnailTreeNodeObjectResolver objectResolver,
			ThumbnailTreeNodeComponentResolver componentResolver,
			TreeComponentLocator guiAccessor) {
		super(typeResolver, objectResolver, componentResolver, guiAccessor);
	}

	/**
	 * Resets all state variables of this listener.
	 */
	@Override
	public void resetState() {
		super.resetState();

		pressedRow = -1;
	}

	// ----------------------------------------------------
	// TRIGGER: mousePressed(MouseEvent)
	/**
	 * Mouse pressed: if the study button was hit, remember the pressed row and
	 * set the button image as cursor on all windows.
	 *
	 * @param e
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		// Any non-left press clears pressedRow, so a later release is ignored.
		if (!SwingUtilities.isLeftMouseButton(e)) {
			resetState();
			return;
		}

		// check node type
        if (!typeResolver.isStudyNode(e)) {
			resetState();
			return;
		}

		// click is on button
		Component rendererComponent = componentResolver.getRendererComponent(e.getComponent(), e
				.getPoint());

        // The mouse point is shifted by the renderer's origin into renderer coordinates before the
        // button hit test.
        if (!componentResolver
				.isOnButton(rendererComponent,
						new Point(e.getX() - rendererComponent.getX(), e.getY()
								- rendererComponent.getY()))) {
			resetState();
			return;
		}

		// get button image
		BufferedImage image = componentResolver.getButtonImage(rendererComponent);
        guiAccessor.setCursorOnAllWindows(CursorFactory.createImageCursor(image));

		// The row is stored only after every check has passed; pressedRow >= 0 is the only sign of
		// an active button drag.
		pressedRow = guiAccessor.getRow(e);
	}

	// ----------------------------------------------------
	// TRIGGER: mouseReleased(MouseEvent)
	/**
	 * Mouse released: restores the default cursor; if released outside the
	 * tree over an image viewport, all series of the study are shown.
	 *
	 * @param e
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
        guiAccessor.setCursorOnAllWindows(CursorFactory.getDefaultCursor());

		// check event and quick exit handling
		if (!SwingUtilities.isLeftMouseButton(e)) {
			resetState();
			return;
		}

		// No valid press on a study button, so the release does nothing beyond restoring the
		// cursor.
		if (pressedRow < 0) {
			resetState();
			return;
		}

		// released outside of the tree over a viewport: view all series
        if (!guiAccessor.isOverTree(e)
				&& (guiAccessor.findSeriesPanel(e) != null)) {
			openSeriesMenu(e);
		}

		resetState();
	}

	private void openSeriesMenu(MouseEvent e) {
		ThumbnailTree tree = (ThumbnailTree) guiAccessor.getTree(e);
		// The study is taken from the row captured at press time, not from the release position.
		fireViewAllSeries(((Study) objectResolver.getNodeObjectForRow(tree, pressedRow)).getStudyInstanceUID());
	}

	private void fireViewAllSeries(String uid) {
		// The action receives the study UID as the "studyuid" client property of this menu item.
		// The item is only the event source and is never shown.
		JMenuItem dummy = new JMenuItem();
		dummy.putClientProperty("studyuid", uid);
		ResourceManager.getActions(ResourceKey.VB_VIEWING_SECTION_ACTIONS)
				.getAction("CMD_VIEWALLSERIES").actionPerformed(new ActionEvent(dummy, 0, ""));
	}
}
