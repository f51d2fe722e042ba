package com.fenvonor.tools.swing.views;

import com.fenvonor.tools.awt.FontUtil;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.log.util.LoggerRunnable;
import com.fenvonor.tools.swing.SwingTool;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.swing.models.VisusButtonActionPropertyChangeListener;
import com.fenvonor.tools.swing.models.VisusViewsPropertyNames;
import com.fenvonor.tools.swing.views.util.ButtonConfigurator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.geom.Area;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * JX swing menu element for GUI that can be configured with a performer that encapsulates all user function specific settings.
 *
 */

public class VisusMenu extends JMenu implements PopupMenuListener, VisusViewsPropertyNames {
   /**
    * Default Logger for this entity.
    */
   private static Logger logger = LoggerFactory.getInstance("jx.swing.jmenu");

   /**
    * Last rectangle computed by getScreenRect(), shared by all menus and overwritten on every
    * call.
    */
   public static Rectangle		screenRect			= null;

   /**
    * Screen rectangles of all shown menus. These rectangles must be excluded from any
    * image. The static definition ensures, that all VisusMenu entities use
    * one and the same vector.
    */
   public static Vector			 overallMenuAreas = new Vector();
   /**
    * Menu rectangle.
    */
   private Rectangle				menuRectangle	   	   = null;

	/**
	 * performer
	 */
   private Action action = null;
   /**
    * Kept so that exactly this listener can be detached from the old action when the action
    * changes.
    */
   private PropertyChangeListener actionPropertyChangeListener;


   /**
    * Controls, wether screenborder check is done (true) or not.
    */
   private static boolean screenBorderCheck = false;

   /**
    * Generally activate, deactivate border check.
    *
    * @param doCheck true, if check should be done.
    */
   public static synchronized void setScreenborderCheck(final boolean doCheck) {
      screenBorderCheck = doCheck;
   }

   /**
    * Return, wether screen border check is done (true) or not.
    *
    * @return true, if check is active.
    */
   public static synchronized boolean isScreenborderCheck(){
      return screenBorderCheck;
   }


   /**
    * Constructor of a menu without performer.
    * @param text label of menu entry.
    * @deprecated use VisusMenu(Action) instead
    */
   @Deprecated
   public VisusMenu(String text) {
      this(text, false);
   }

   /**
    * Constuctor
    *
    * @param text visible label.
    * @param b tearoff mode
    * @deprecated use VisusMenu(Action) instead
    */
   @Deprecated
   public VisusMenu(String text, boolean b) {
      super(text, b);
      // A delay of 0 opens the popup at once, with no wait.
      setDelay(0);
   }

   /**
    * Constuctor
    *
    * @param newAction optional Action.
    */
   public VisusMenu(Action newAction) {
   	// The label starts empty; setAction then applies the action's properties through
   	// ButtonConfigurator.
   	this("");
   	setAction(newAction);
   }

   /**
    * Get popupmenu and set test-ID.
    *
    * @return menu.
    * @see javax.swing.JMenu#getPopupMenu()
    */
   @Override
	public JPopupMenu getPopupMenu() {
		JPopupMenu resultPopup = super.getPopupMenu();
		// A menu without a name gets the literal ID "null", so the test-ID call never gets a null
		// name.
		GuiTestID.setJPopupMenuID(resultPopup, getName() == null ? "null" : getName());
		return resultPopup;
	}

	/**
	 * Set "check for small fonts" flag here to true, if the hidden option
	 * <code>-Djx.rv.forceSmallFontSize</code> is set to true and small fonts should be used on
	 * this menu (disabled by default).
	 * @param enabled true, if "smaller fonts"-switch should work here.
	 */
	public void checkForceSmallFontSize(boolean enabled) {
		checkForceSmallFontSize = enabled;
	}

	/**
	 * Flag to check for small fonts.
	 */
	private boolean checkForceSmallFontSize = false;

	/**
	 * 'Small fonts check' enabled ?
	 * @return see {@link #checkForceSmallFontSize(boolean)}.
	 */
	public boolean isCheckForceSmallFontSize() {
		return checkForceSmallFontSize;
	}

	/**
	 * Sets the popup menu visible (if menu is shown).
    *
    * @see	javax.swing.JMenu#setPopupMenuVisible(boolean)
    * @param value	true, if popup menu should be shown.
    */
   @Override
   public void setPopupMenuVisible(boolean value) {
   	// Acts only on a real change of state, so repeated calls with the same value neither show
   	// again nor add the listener twice.
   	boolean isVisible = isPopupMenuVisible();
   	if (value != isVisible) {
         // A request to show while the menu is not on screen falls into the hide branch and
         // releases the rectangle.
         if (value && isShowing()) {
            // The origin is computed before showing; this also records the popup's screen
            // rectangle in overallMenuAreas.
            Point p = getPopupMenuOrigin();
            getPopupMenu().requestFocus();
            getPopupMenu().updateUI();
            getPopupMenu().show(this, p.x, p.y);
            if (isCheckForceSmallFontSize() && Boolean.getBoolean("jx.rv.forceSmallFontSize")) {
            	int sizeModifier = FontUtil.getUIFontSizeModifier();
				   SwingTool.modifyComponentFontAndIconSize(getPopupMenu(), - sizeModifier, 10, false, false);
				}
				// Removed again in popupMenuWillBecomeInvisible, so the registrations do not pile
				// up over many openings.
				getPopupMenu().addPopupMenuListener(this);
         } else {
            getPopupMenu().setVisible(false);
            // Drops this menu's rectangle so that painting no longer excludes its area.
            resetScreenRect();
         }
      }
   }



   /**
    * Determine the origine of the menu, in the case, there are several independend separated screens (multiple graphic cards).
    * The menu is shown on screen, where the menu button exists.
    * Note, this method must be executed only in AWT-Thread !
    * <p/>
	 * Testing requirements if multi-monitors are used:
	 * <ul>
	 * <li>Menutree must be shown down-up on left corner of left monitor
	 * <li>Menutree must be shown left-right on left corner of right monitor
	 * <li>Menutree must be shown left-right on right corner of left monitor
	 * <li>Menutree must be shown down-up on right corner of right monitor
	 * </ul>
	 * Requirements if taskbar is present:
	 * <ul>
	 * <li>Menutree must not be shown on taskbar
	 * </ul>
	 * If one screen is used:
	 * <ul>
	 * <li>Menutree must be shown down-up on left corner
	 * <li>Menutree must be shown down-up on right corner
	 * </ul>
	 * @return Origine point.
    */
   @Override
	protected Point getPopupMenuOrigin() {
      // The size is 0 before the popup has been laid out; the preferred size is used instead, as
      // checked below.
      Dimension pmSize    = getPopupMenu().getSize();
      Container parent    = getParent();
      int x = 0, y = 0;
      // This origin is returned unchanged when the border check is off.
      Point p = super.getPopupMenuOrigin();
	   // Also refreshes the static screenRect; it is used only when no monitor contains the menu.
	   Rectangle screenRect = getScreenRect();
      Dimension  s         = getSize();
      // May be null; the taskbar step below is skipped in that case.
      Rectangle taskBarRect = ScreenProperties.getTaskbarBounds();

      if (pmSize.width == 0) {
   		pmSize = getPopupMenu().getPreferredSize();
   	}
      // Throws if the menu is not showing; setPopupMenuVisible only gets here while isShowing() is
      // true.
      Point position = getLocationOnScreen();
      // A submenu opens to the side of its item, while a top-level menu opens below or above it.
      boolean isChildOfPopup = parent instanceof JPopupMenu;

      /*
       * Keep the menu inside the monitor borders and off the taskbar.
       */
      if (screenBorderCheck) {
			boolean monitorFound = false;
			Monitor[] monitors = ScreenProperties.getMonitors();
			// The first monitor that contains the menu's top-left corner decides the placement.
			for (int i = 0; !monitorFound && i < monitors.length; i++) {
				if (monitors[i].contains(position)) {
					monitorFound = true;
					Rectangle rect = monitors[i].getScreenRect();
              Monitor monitorToRight = null;
				  // If several monitors lie to the right, the last one found is kept.
				  for (int j = 0; j < monitors.length; j++) {
					  if (monitors[j].isRightOf(monitors[i])) {
						  monitorToRight = monitors[j];
					  }
				  }
              if (isChildOfPopup) {
              	boolean xAdjustmentDone = false;
              	boolean yAdjustmentDone = false;
                  // If the submenu would cross the right edge, it opens to the left. Example: edge
                  // 1920, x 1700, item 150, popup 200: 1850 < 1920 and 2050 > 1920, so x = -200.
                  if (position.x + s.width < (rect.x + rect.width) && position.x + s.width + pmSize.width > (rect.x + rect.width)) { // right screen boundary x
                      x = 0 - pmSize.width;
                      xAdjustmentDone = true;
                  }
                  // If the submenu would cross the bottom edge, its bottom is aligned with the
                  // item's bottom. Example: item 20 high, popup 300: y = -280.
                  if (position.y < (rect.y + rect.height) && position.y + pmSize.height > (rect.y + rect.height)) { // bottom screen boundary y
                      y = s.height - pmSize.height;
                      yAdjustmentDone = true;
                  }
               	/*
               	 * Special settings for menu on JMenu.
               	 */
                  if (!xAdjustmentDone) {
	                  /*
	                   * Set menu x according to space left.
	                   */
	                  if (position.x + s.width + pmSize.width < (rect.x + rect.width)) {  // left screen placing ?
	                      x = s.width;
	                  } else {
	                      // Also covers an item that already reaches past the right edge.
	                      x = 0 - pmSize.width;
	                  }
                  }
                  if (!yAdjustmentDone) {
	                  /*
	                   * Set y coordinate dependend upon menu item.
	                   */
	                    if (position.y + s.height < (rect.y + rect.height)) { // lower bound y
	                        y = 0;
	                    } else {
	                        y = s.height - pmSize.height;
	                    }
                  }
               } else {
							/*
							 * Menu placed ?
							 */
		                  if (position.x + pmSize.width < (rect.x + rect.width)) { // right bound x
		                      x = 0;
		                  } else {
		                      x = s.width - pmSize.width;
		                  }

							// The menu straddles the border to a right-hand monitor. The popup
							// goes to the side holding less of the menu. Example: border 1920, x
							// 1880, width 100: 40 on the left and 60 on the right, so x = 40 and
							// the popup starts at the border.
							if (position.x + s.width >= (rect.x + rect.width) && monitorToRight != null) {
							   // just in the middle of two monitors

								// is the menu starting at left monitor
								if (position.x < (rect.x + rect.width)) {
									int onLeftScreen = (rect.x + rect.width) - position.x;
									int onRightScreen = position.x + s.width - (rect.x + rect.width);
									if (onLeftScreen < onRightScreen) {
				                      x = onLeftScreen;
									} else {
				                      // Puts the popup's right edge exactly on the border:
				                      // position.x + x + pmSize.width equals rect.x + rect.width.
				                      x = (s.width-pmSize.width) - onRightScreen;
									}
								}
							}
							/*
		                   * Y adjustment.
		                   */
		                   if (position.y + s.height + pmSize.height < (rect.y + rect.height)) { // lower bound y
		                      y = s.height;
		                   } else {
		                      y = 0 - pmSize.height;
		                   }
               }
					break;
				}
			}
			// No monitor holds the menu: x stays 0 and only y is chosen, against getScreenRect().
			if (!monitorFound) {
					if (position.y + s.height + pmSize.height < (screenRect.y + screenRect.height)) { // lower bound y
	                  y = s.height;
               } else {
	                  y = 0 - pmSize.height;
               }
			}
		   /*
		    * Move the menu off the taskbar.
		    */
		   if (taskBarRect != null) {
				int pX = isChildOfPopup ? position.x + s.width : position.x;
				int pY = position.y;
					int w = pmSize.width;
					int h = pmSize.height;
					Rectangle newRect = new Rectangle(pX, pY, w, h);
					if (newRect.intersects(taskBarRect)) {
						// A width/height ratio below 1 means a vertical taskbar, so the popup
						// moves sideways; otherwise it moves up. A zero height gives infinity and
						// takes the vertical-move branch.
						if (taskBarRect.getWidth() / taskBarRect.getHeight() < 1) {
							x = isChildOfPopup ?  - pmSize.width : s.width - pmSize.width;
						} else {
							y = isChildOfPopup ? s.height - pmSize.height : - pmSize.height;
						}
				}
			}
			// Replaces super's origin only when the border check is on.
			p = new Point(x, y);
      }
      // Copied so the screen conversion does not alter the relative origin that is returned.
      Point cp = new  Point(p);
      SwingUtilities.convertPointToScreen(cp, this);
      menuRectangle = new Rectangle(cp.x, cp.y, pmSize.width,  pmSize.height);
      addMenuRectanlge(menuRectangle);
      return p;
   }


   /**
    * Add the given rectangle to overallscreen rectangles of the menu.
    *
    * @param area rectangle that must be added
    */
   private void addMenuRectanlge(final Rectangle area) {
   	// Both adding and removing go through invokeLater, so they run in order on the event thread
   	// and a removal cannot overtake its add.
   	final Rectangle rect = area;
   	SwingUtilities.invokeLater(new LoggerRunnable(logger) {
      	@Override
		public void runBody() {
   			overallMenuAreas.add(rect);
      	}
   	});
   }

   /**
    * Remove the given rectangle from overall screen rectangles of the menu.
    *
    * @param area rectangle that must be removed
    */
   private void subtractMenuRectangle(final Rectangle area) {
   	final Rectangle rect = area;
   	SwingUtilities.invokeLater(new LoggerRunnable(logger) {
      	@Override
		public void runBody() {
            if (overallMenuAreas.contains(rect)) {
               overallMenuAreas.remove(rect);
            }
      	}
   	});
   }

   /**
    * Return current resolution, reduced by the taskbar height on Windows.
    *
    * @return current screen rectangle.
    */
   public static Rectangle getScreenRect() {
   	Dimension screenSize = ScreenProperties.getCurrentResolution();
	   Rectangle taskbarRect = ScreenProperties.getTaskbarBounds();
	   // A missing os.name yields "error" and takes the non-Windows path.
	   if (System.getProperty("os.name", "error").startsWith("Windows")) {
		   if (taskbarRect != null && taskbarRect.height < screenSize.height) {
			   // The taskbar height is only subtracted when it is less than the screen height, so
			   // the result stays positive.
			   screenSize.height -= taskbarRect.height;
		   }
	   }
	   // The rectangle always starts at 0,0.
	   screenRect = new Rectangle(0, 0, screenSize.width,  screenSize.height);
	   return screenRect;
   }

   /**
    * Validate region. Subtract all popup menu areas from the drawn region to
    * ensure, that popup menu areas are drawn after clearing graphic
    *
    * @param graphics graphics to be changed.
    * @param component component whose window coordinate system is needed
    */
   public static void validateMenuRegion(Graphics graphics, Component component) {
   	// Nothing to exclude, or no clip to narrow: the graphics is left untouched.
   	if (overallMenuAreas == null || overallMenuAreas.isEmpty() || component == null || graphics == null || graphics.getClip() == null) {
   		return;
   	}
   	Area area = new Area(graphics.getClip());
   	for (int i = 0; i < overallMenuAreas.size(); i++) {
			// Copied so the stored screen rectangles are not changed by the conversion to
			// component coordinates.
			Rectangle subtractRect = new Rectangle((Rectangle) overallMenuAreas.get(i));
			Point p = new Point(subtractRect.x, subtractRect.y);
			SwingUtilities.convertPointFromScreen(p, component);
			subtractRect.x = p.x;
			subtractRect.y = p.y;
			// Cuts every open menu out of the clip, so painting underneath leaves the menus
			// intact.
			area.subtract(new Area(subtractRect));
		}
		graphics.setClip(area);
   }

      @Override
      public Action getAction() {
         return action;
      }

      /**
       * Sets the <code>Action</code> for the <code>actionCommand</code> property
       * of this button, and sets properties on this button that are taken
       * from <code>newAction</code>.
       *
       * @param newAction	the <code>Action</code> for the <code>VisusMenu</code>,
       *					or <code>null</code>
       */
      @Override
      public void setAction(Action newAction) {
         Action oldAction = getAction();

         // Take no action if action is already in effect
         if (action != null && action.equals(newAction)) return;

         if (oldAction != null) {
             // The old action is detached first, so it no longer receives clicks or pushes its
             // properties to this menu.
             listenerList.remove(ActionListener.class, oldAction);
             oldAction.removePropertyChangeListener(actionPropertyChangeListener);
             actionPropertyChangeListener = null;
         }
         action = newAction;
         // Called with null too, when the action is cleared.
         configurePropertiesFromAction(action);
         if (action != null) {
             // Don't add if it is already a listener
        	 	if (!isListener(ActionListener.class, action)) {
                addActionListener(action);
        	 	}

             // Reverse linkage:
             actionPropertyChangeListener = createActionPropertyChangeListener(action);
             action.addPropertyChangeListener(actionPropertyChangeListener);
         }
         // Fired only after the new action is fully linked.
         firePropertyChange("action", oldAction, action);
         revalidate();
         repaint();
      }

      /**
       * Subclasses that want to handle <code>JComponent</code> properties
       * differently than the <code>Action</code> the button is linked
       * to should override this.
       *
       * @param newAction the <code>Action</code> the button is to be linked to
       * @see Action
       */
      @Override
		protected PropertyChangeListener createActionPropertyChangeListener(Action newAction) {
         return new VisusButtonActionPropertyChangeListener(this, newAction);
     }

      /**
       * Checks if specified action is already in listener list
       *
       * @param listenerClass listener class to look for
       * @param listener Action to be tested
       * @return true if this listener exists in list
       */
      private boolean isListener(Class listenerClass, ActionListener listener) {
      	boolean isListener = false;
          Object[] listeners = listenerList.getListenerList();
          // Process the listeners last to first
          for (int i = listeners.length-2; i>=0; i-=2) {
              if (listeners[i]== listenerClass && listeners[i+1]== listener) {
              	isListener = true;
              }
          }
          return isListener;
      }

      /**
       * Factory method which sets the <code>JComponent</code> properties which
       * are taken from this <code>Action</code>.
       *
       * @param action the <code>Action</code> from which to get the properties,
       *		                or <code>null</code>
    @see Action
       */
      @Override
		protected void configurePropertiesFromAction(Action action) {
   		ButtonConfigurator.configurePropertiesFromAction(this, action);
      }

      /**
	    * Nothing to do.
	    *
       * @see PopupMenuListener#popupMenuCanceled(PopupMenuEvent)
       */
      @Override
		public void popupMenuCanceled(PopupMenuEvent event) {
      }

      /**
       * Unregister from the popup and release the menu rectangle.
       *
       * @see PopupMenuListener#popupMenuWillBecomeInvisible(PopupMenuEvent)
       */
      @Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
      	// Undoes the registration made when the popup was shown.
      	getPopupMenu().removePopupMenuListener(this);
      	resetScreenRect();
      }

      /**
       * Nothing to do.
       *
       * @see PopupMenuListener#popupMenuWillBecomeVisible(PopupMenuEvent)
       */
      @Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
      }

      /**
    	 * Reset the screen rectange array.
       */
      public void resetScreenRect() {
         if (menuRectangle != null) {
         	subtractMenuRectangle(menuRectangle);
         }
         // Cleared at once while the removal itself runs later, so a second reset does nothing.
         menuRectangle = null;
      }
}
