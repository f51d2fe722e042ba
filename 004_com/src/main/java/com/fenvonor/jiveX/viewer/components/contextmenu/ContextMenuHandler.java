/*
 * Builds and shows a popup menu over an image viewport when a mouse event asks for one.
 * showMenuFor takes the event source as the owner viewport and looks up a current graphic object
 * from that viewport's cutline layer. It then hands the object, the event and the owner to the
 * shared CurvedMprMenu, and shows the packed menu at the mouse position. The handler listens to
 * its own popups, so the owner repaints whenever a menu opens, closes or is cancelled. The owner
 * field is the only state shared between these steps, and it must be set before the menu is built.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu;

import com.fenvonor.dicomTk.model.internalpstate.GraphicGroup;
import com.fenvonor.dicomTk.model.internalpstate.GraphicObject;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationLayer;
import com.fenvonor.jiveX.tools.swing.VisusPopupMenu;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.ContextMenuState;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.MenuActionList;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class ContextMenuHandler extends ContextMenuBase implements PopupMenuListener
{
   /**
    * Owner viewport, null until the first showMenuFor; createPopupMenu and the repaint callbacks
    * read it through getOwner.
    */
   private ImageViewport target2;

   public ContextMenuHandler(ContextMenuState menuState)
   {
      super(menuState);
   }

   @Override
   protected void showMenu(MouseEvent evt, MenuActionList contextMenuInfo)
   {
      // Only registers this handler as a listener on itself; no menu is built on this path.
      this.addPopupMenuListener(this);
   }

   /**
    * Shows the context menu.
    *
    * @param evt  the mousevent which activates the context menu
    */
   @Override
   public void showMenuFor(MouseEvent evt, Object uAdd)
   {
      // The event source must be an ImageViewport, otherwise the cast throws ClassCastException.
      final ImageViewport viewer = (ImageViewport) evt.getSource();
      // Must come before createPopupMenu, which passes getOwner() to the shared menu as its panel.
      setOwner(viewer);
      final JPopupMenu menu = createPopupMenu(findCurrentItem(getOwner()), evt);
      menu.show(getOwner(), evt.getX(), evt.getY());
   }

   /**
    * Returns the first overlay of the viewport's first layer, or null if there is none.
    */
   protected GraphicObject findCurrentItem(ImageViewport viewer)
   {
      // Returns null when the viewport has no image, no cutline state, no first layer, or a first
      // layer with zero overlays.
      if (viewer.hasImage())
      {
         AnnotationLayer hldr = viewer.getRenderSettings().getCutlineState();
         if (hldr != null && hldr.getFirstLayer() != null)
         {
            GraphicGroup gg = hldr.getFirstLayer();
            if (gg.getOverlayCount() > 0)
            {
               return gg.getOverlay(0);
            }
         }
      }
      return null;
   }

   /**
    * Create the context menu.
    */
   protected JPopupMenu createPopupMenu(GraphicObject currentItem, MouseEvent me)
   {
      VisusPopupMenu popupMenu = new VisusPopupMenu();
      // CurvedMprMenu is a single shared instance, so each call overwrites the item, event and
      // panel left by the previous menu.
      CurvedMprMenu.getInstance().addActionsTo(popupMenu);
      CurvedMprMenu.getInstance().setImageState(currentItem);
      CurvedMprMenu.getInstance().setMouseEvent(me);
      CurvedMprMenu.getInstance().setPanel(getOwner());

      // Ties the popup's visibility changes to repaintOwner.
      popupMenu.addPopupMenuListener(this);
      popupMenu.pack();

      return popupMenu;
   }

   @Override
   public void popupMenuWillBecomeVisible(PopupMenuEvent e)
   {
      repaintOwner();
   }

   @Override
   public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
   {
      repaintOwner();
   }

   @Override
   public void popupMenuCanceled(PopupMenuEvent e)
   {
      repaintOwner();
   }

   protected void repaintOwner()
   {
      // Guards against a popup event arriving before any owner was set.
      if (this.getOwner() != null)
      {
         this.getOwner().repaint();
      }
   }

   protected ImageViewport getOwner()
   {
      return target2;
   }

   protected void setOwner(ImageViewport target2)
   {
      this.target2 = target2;
   }
}
