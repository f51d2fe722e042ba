package com.fenvonor.jiveX.viewer.components.tree.dragdrop;

import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.hittest.MouseEventFilter;
import com.fenvonor.jiveX.viewer.components.tree.hittest.NodeProbe;
import com.fenvonor.jiveX.viewer.components.tree.hittest.NodeResolver;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * This class handles drag action from the thumbnail tree into an image viewer.
 */
public class ViewAllSeriesHandler extends TreeMouseHandler
{

	/**
	 * Row of mouse press related to the tree.
	 */
	private int imageIndex = -1;
	
	public ViewAllSeriesHandler(MouseEventFilter eventFilter, 
			NodeResolver nodeResolver, NodeProbe nodeProbe, 
			MouseTargetHelper targetHelper)
	{
		super(eventFilter, nodeResolver, nodeProbe, targetHelper);
	}
	
	/**
	 * Cleans up the state being set in one single mouse gesture.
	 */
	@Override
	public void reset()
	{
		super.reset();
		// -1 means no gesture is active, and mouseReleased then ignores the drop.
		this.imageIndex = -1;
	}

	@Override
	public void mousePressed(MouseEvent mouseEvent)
	{
		// Sanity check.
		if (SwingUtilities.isLeftMouseButton(mouseEvent) == false)
		{
			reset();
			return;
		}
		
		// Only collection nodes can start this gesture; any other press resets it.
		if (this.filter.isOnCollectionNode(mouseEvent) == false)
		{
			// We are not on the top level study node.
			reset();
			return;
		}
		
		// The point is made relative to the renderer so isPastIndent can test it.
		Component component = this.nodeProbe.getRendererAt(mouseEvent.getComponent(), mouseEvent.getPoint());

		// Make sure that the user is doing a drag action on the indent image.
		Point location = new Point(mouseEvent.getX() - component.getX(), 
				mouseEvent.getY() - component.getY());
		// Presses on the node that are not past the indent cancel the gesture.
		if (nodeProbe.isPastIndent(component, location) == false)
		{
			reset();
			return;
		}
			
		// Get the current indent image of the node.
		BufferedImage image = this.nodeProbe.getNodeImage(component);
		// Create a cursor showing the image.
		Cursor cursor = CursorFactory.createPanCursor(image);
		// Apply it.
		this.targetHelper.setGlobalCursor(cursor);
		// Remember the row for later use.
		this.imageIndex = this.targetHelper.getRowAt(mouseEvent);
	}

	@Override
	public void mouseReleased(MouseEvent mouseEvent)
	{
		// Reset to default cursor.
		this.targetHelper.setGlobalCursor(CursorFactory.getDefaultCursor());
			
		// Sanity check.
		if (SwingUtilities.isLeftMouseButton(mouseEvent) == false)
		{
			reset();
			return;
		}
		
		// Sanity check.
		if (this.imageIndex < 0)
		{
			// A release without a valid press only resets the cursor.
			reset();
			return;
		}
		
		// We dropped the object somewhere.
		// Check if we dropped the image into an image viewer.
		if (this.targetHelper.isInsideTree(mouseEvent) == false 
				&& this.targetHelper.getSeriesViewAt(mouseEvent) != null)
		{
			// Show all series of the study.
			openSeriesMenu(mouseEvent);
		}
		// State is cleared after every release, so each gesture starts fresh.
		reset();
	}
	
	/**
	 * Triggers the view all series action for the study at the pressed row.<br>
	 * 
	 * @param mouseEvent
	 */
	private void openSeriesMenu(MouseEvent mouseEvent)
	{
		ThumbnailTreeView tree = (ThumbnailTreeView) this.targetHelper.getTree(mouseEvent);
		// The study comes from the stored press row, because the release point lies outside the
		// tree.
		Study study = (Study) this.nodeResolver.resolveNodeAtRow(tree, this.imageIndex);
		// The action is called directly, with a new menu item as event source that carries the
		// value as a client property. No menu is shown.
		viewAllSeries(study.getStudyInstanceUID());
	}

	/**
	 * Invokes the view all series action with the given value.<br>
	 * 
	 * @param studyUid
	 */
	private void viewAllSeries(String studyUid)
	{
		// Create the menu item.
		JMenuItem menuItem = new JMenuItem();
		// Pass the value to the invoked action.
		menuItem.putClientProperty("studyuid", studyUid);
		// Get the action to view all series and execute it.
		ResourceManager.getRegistry(ResourcePath.VB_VIEWING_SECTION_ACTIONS)
				.getAction("CMD_VIEWALLSERIES")
				.actionPerformed(new ActionEvent(menuItem, 0, ""));
	}

}
