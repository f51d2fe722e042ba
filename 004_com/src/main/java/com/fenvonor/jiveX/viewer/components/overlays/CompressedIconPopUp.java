/*
 * Builds and shows a three-item context menu over a viewport whose box context reports an image as
 * available, offering to load the uncompressed image, series or study. Each menu item is made from
 * the viewing-section action registry by its command key and carries the matching UID and the
 * current DicomImage as client properties, so the action behind the command can read them from the
 * item. The menu's look is refreshed and it is then shown at the given point over the context's
 * component.
 */
package com.fenvonor.jiveX.viewer.components.overlays;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.VisusPopupMenu;
import com.fenvonor.jiveX.tools.swing.SwingComponentUtils;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.jiveX.viewer.model.overlay.BoxContext;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.Point;

import javax.swing.JMenuItem;

public class CompressedIconPopUp
{
	private static final Logger logger = LoggerFactory.getInstance("jx.vb.compressedIconPopUp");

	BoxContext viewportModel;

	public CompressedIconPopUp(BoxContext viewportModel)
	{
		this.viewportModel = viewportModel;
	}

	public void showContextMenu(final Point point)
	{
		// When the context reports no available image, no menu is built and nothing is shown.
		if (viewportModel.isAvailable())
		{
			final ResourceActionRegistry actions = ResourceManager.getActionRegistry(ResourceKey.VB_VIEWING_SECTION_ACTIONS);
			VisusPopupMenu popupMenu = new VisusPopupMenu();

			ComponentNamer.setComponentName(popupMenu, "ImageViewport");
			final DicomImage dinfo = viewportModel.getImage();

			final JMenuItem menuItemImage = actions.createMenuItem("CMD_LOADUNCOMPRESSEDIMAGE");
			// Each item stores its own UID under its own key ("instanceuid", "seriesuid" or
			// "studyuid") and the same image object under "dinfo".
			menuItemImage.putClientProperty("instanceuid", viewportModel.getImage().getInstanceUid());
			menuItemImage.putClientProperty("dinfo", dinfo);

			final JMenuItem menuItemSeries = actions.createMenuItem("CMD_LOADUNCOMPRESSEDSERIES");
			menuItemSeries.putClientProperty("seriesuid", dinfo.dataset.getSeriesModule().getSeriesInstanceUID());
			menuItemSeries.putClientProperty("dinfo", dinfo);

			final JMenuItem menuItemStudy = actions.createMenuItem("CMD_LOADUNCOMPRESSEDSTUDY");
			menuItemStudy.putClientProperty("studyuid", dinfo.studyUid);
			menuItemStudy.putClientProperty("dinfo", dinfo);

			popupMenu.add(menuItemImage);
			popupMenu.add(menuItemSeries);
			popupMenu.add(menuItemStudy);

			// and show it

			try
			{
				// A failure while refreshing the menu's look is only logged, so the menu is still
				// shown.
				SwingComponentUtils.updateComponentTreeUI(popupMenu);
			}
			catch (Exception e)
			{
				logger.error(e, e);
			}
			// The point is taken in the coordinate space of the context's component, not the
			// screen.
			popupMenu.show(viewportModel.getComponent(), point.x, point.y);
		}
	}
}
