package com.fenvonor.tools.awt.screen;

import com.fenvonor.tools.awt.event.MousePositionHandler;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Mostly static helpers. The instance methods route through createScreenProperties and
 * centerComponentInRectangle, which subclasses can override.
 */
public class ScreenUtilities {

    private static final Logger LOG = LoggerFactory.getInstance("jx.util.screen.utilities");

    /**
     * These codes are used only by placeRelativeOnMouseMonitor; moveToMouseMonitor uses its own
     * codes -1, 0, 1 and 5.
     */
    public static final int POS_CENTER = 0;
    public static final int POS_LEFT = 1;
    public static final int POS_RIGHT = 2;
    public static final int POS_TOP = 3;
    public static final int POS_BOTTOM = 4;
    public static final int POS_TOP_LEFT = 5;
    public static final int POS_TOP_RIGHT = 6;
    public static final int POS_BOTTOM_LEFT = 7;
    public static final int POS_BOTTOM_RIGHT = 8;

    /**
     * Center a component on top of another component.
     * 
     * @param componentToMove The component to move.
     * @param componentToEvade The component to center on.
     */
    public static void centerComponentOn(Component componentToMove, Component componentToEvade) {
        // A null target leaves the component where it is; a null componentToMove is handled in
        // centerComponentIn.
        if (componentToEvade == null) {
            return;
        }

        // These bounds are in the parent's coordinate space, so they equal screen coordinates only
        // for a top-level window.
        Rectangle evaluatedBounds = componentToEvade.getBounds();
        centerComponentIn(componentToMove, evaluatedBounds);
    }

    /**
     * Center a component in a rectangle.
     * 
     * @param componentToMove The component to move.
     * @param containingBounds The rectangle (its bounds) the component must be centered in.
     */
    public static void centerComponentIn(Component componentToMove, Rectangle containingBounds) {
        if (componentToMove == null || containingBounds == null) {
            return;
        }

        Rectangle evaluatedBounds = componentToMove.getBounds();

        // Keeps the size and uses integer division. Example: a 1920x1080 area at (0, 0) with a
        // 400x300 component gives (760, 390). A component wider than the area gets a negative
        // offset.
        Point newLocation = new Point(containingBounds.x + (containingBounds.width / 2) - (evaluatedBounds.width / 2),
                containingBounds.y + (containingBounds.height / 2) - (evaluatedBounds.height / 2));

        componentToMove.setBounds(newLocation.x, newLocation.y, evaluatedBounds.width, evaluatedBounds.height);
    }

    /**
     * Center a component in a rectangle.
     * 
     * @param componentToMove The component to move.
     * @param containingBounds The rectangle the component must be centered in.
     */
    public void centerComponentInRectangle(Component componentToMove, Rectangle containingBounds) {
        // Instance form of centerComponentIn; placeOnPointerMonitor centres through this method.
        centerComponentIn(componentToMove, containingBounds);
    }

    /**
     * Place the passed component in relation to the passed caller
     * 
     * @param component The component to place
     * @param caller The component to place relative to
     * @param position One of the POS_ constants
     * @param xOffset Horizontal offset, added
     * @param yOffset Vertical offset, subtracted
     */
    public static void placeRelativeOnMouseMonitor(Component component, Component caller, int position, int xOffset,
            int yOffset) {
        if (component == null || caller == null) {
            return;
        }

        Rectangle componentBounds = component.getBounds();
        Rectangle callerBounds = caller.getBounds();
        Point center = new Point(componentBounds.x, componentBounds.y);
        // If the mouse is on no monitor, the loop finds nothing and the component is not moved at
        // all.
        Point mousePosition = MousePositionHandler.getMousePosition();
        boolean monitorFound = false;
        int monitorCount = 0;
        Monitor[] monitors = ScreenProperties.getMonitors();
        Point newLocation = null;
        // Stops at the first monitor containing the mouse, so with overlapping monitors the
        // earlier array entry wins.
        while ((!monitorFound) && (monitorCount < monitors.length)) {
            if (monitors[monitorCount].contains(mousePosition)) {
                monitorFound = true;
                // Use MouseMonitor for positioning to minimize the
                // new difference
                int xStart = callerBounds.x;
                int yStart = callerBounds.y;

                switch (position) {
                    case POS_LEFT:
                        // aligned to left border and centered vertical
                        newLocation = new Point(xStart, yStart + (callerBounds.height / 2) - componentBounds.height / 2);
                        break;
                    case POS_RIGHT:
                        // aligned to right border and centered vertical
                        newLocation = new Point(xStart + callerBounds.width - componentBounds.width, yStart
                                + (callerBounds.height / 2) - componentBounds.height / 2);
                        break;
                    case POS_TOP:
                        // aligned to top border and centered horizontal
                        newLocation = new Point((xStart + (callerBounds.width / 2)) - componentBounds.width / 2, yStart);

                        break;
                    case POS_BOTTOM:
                        // aligned to bottom border and centered horizontal
                        newLocation = new Point(xStart + (callerBounds.width / 2) - componentBounds.width / 2, yStart
                                + callerBounds.height - componentBounds.height);
                        break;
                    case POS_TOP_LEFT:
                        // aligned to top left border
                        newLocation = new Point(xStart, yStart);
                        break;
                    case POS_TOP_RIGHT:
                        // aligned to top right border
                        newLocation = new Point(xStart + (callerBounds.width - componentBounds.width), yStart);
                        break;
                    case POS_BOTTOM_LEFT:
                        // aligned to bottom left border
                        newLocation = new Point(xStart, yStart + (callerBounds.height - componentBounds.height));
                        break;
                    case POS_BOTTOM_RIGHT:
                        // aligned to bottom right border
                        newLocation = new Point(xStart + (callerBounds.width - componentBounds.width), yStart
                                + (callerBounds.height - componentBounds.height));
                        break;
                    case POS_CENTER:
                    default:
                        // aligned to center
                        newLocation = new Point(xStart + (callerBounds.width / 2) - componentBounds.width / 2, yStart
                                + (callerBounds.height / 2) - componentBounds.height / 2);
                        // Example: caller at (200, 0), 800x600; component 300x200. This
                        // gives (200 + 400 - 150, 0 + 300 - 100) = (450, 200).
                        break;
                }
                // xOffset is added but yOffset is subtracted, so a positive yOffset moves the
                // component up.
                component.setBounds(newLocation.x + xOffset, newLocation.y - yOffset, componentBounds.width,
                        componentBounds.height);
            }
            // Also increments after a match; the loop ends because monitorFound is set.
            monitorCount++; // get always incremented
        }
    }

    /**
     * Move a component to the center of the monitor with the mouse.
     * 
     * @param component The component to center on the monitor
     * 
     * @return Whether the component could be centered on the mouse monitor
     */
    public static boolean moveToMouseMonitorCenter(Component component) {
        // Code -1 centres both horizontally and vertically with no offset.
        return moveToMouseMonitor(component, -1, 0, 0);
    }

    /**
     * Move the component to the monitor with the mouse
     * 
     * @param component The component to move
     * @param position The position of the target to move to: -1 centers both vertical and horizontal, 0 centers
     *            horizontal, 1 centers horizontal and moves below the monitor, 5 centers horizontal and aligns bottom
     * @param offsetX The horizontal offset position
     * @param offsetY The vertical offset position
     * 
     * @return Whether the component could be moved to the mouse monitor
     */
    public static boolean moveToMouseMonitor(Component component, final int position, int offsetX, int offsetY) {
        // ensure component
        if (component == null) {
            return false;
        }
        // get component bounds
        Rectangle componentBounds = component.getBounds();
        if (componentBounds == null) {
            return false;
        }

        // current screen size
        int screenWidth = ScreenProperties.getCurrentScreenWidth();
        // Screen size is read up front but used only by the fallback when no monitor holds the
        // mouse.
        int screenHeight = ScreenProperties.getCurrentScreenHeight();

        // get mouse position
        Point mousePosition = MousePositionHandler.getMousePosition();

        int monitorCount = 0;
        boolean monitorFound = false;
        Monitor[] monitors = ScreenProperties.getMonitors();

        while (!monitorFound && monitorCount < monitors.length) {
            if (monitors[monitorCount].contains(mousePosition)) {
                monitorFound = true;
                // Use foundMonitor for positioning to minimize the
                // new difference
                if (position == 0 || position == -1) {
                    // Example: monitor x = 1920, width 1280, component width 400 gives 1920 + 440
                    // = 2360, plus offsetX.
                    componentBounds.x = monitors[monitorCount].getX()
                            + (monitors[monitorCount].getWidth() - componentBounds.width) / 2 + offsetX;
                }
                if (position == 1 || position == -1) {
                    // For code 1 this centred y is overwritten below; only code -1 keeps it.
                    componentBounds.y = monitors[monitorCount].getY()
                                    + (monitors[monitorCount].getHeight() - componentBounds.height) / 2
                                    + offsetY;
                }

                // center horizontally
                if (position == 1) {
                    // Code 1 ends with y equal to the monitor bottom plus offsetY, placing the
                    // component just outside the monitor.
                    componentBounds.x = monitors[monitorCount].getX()
                            + (monitors[monitorCount].getWidth() - componentBounds.width) / 2 + offsetX;
                    // move vertical beyond the monitor height to move the component outside
                    componentBounds.y = monitors[monitorCount].getY()
                                    + monitors[monitorCount].getHeight() + offsetY;
                }

                // center horizontally
                if (position == 5) {
                    // Code 5 puts the component's bottom edge on the monitor's bottom edge, plus
                    // offsetY.
                    componentBounds.x = monitors[monitorCount].getX()
                            + (monitors[monitorCount].getWidth() - componentBounds.width) / 2 + offsetX;
                    // align the component to the bottom of the monitor
                    componentBounds.y = monitors[monitorCount].getY()
                                    + (monitors[monitorCount].getHeight() - componentBounds.height) + offsetY;
                }

            }
            // Codes other than -1, 0, 1 and 5 leave the bounds unchanged but still report the
            // monitor as found.
            monitorCount++;
        }

        // set new component bounds
        component.setBounds(componentBounds);
        // Only when no monitor is found do we apply the default
        // position algorithm
        if (!monitorFound) {
            // Use default screen dimension for positioning to minimize the
            // new difference
            if (position == 0 || position == -1) {
                // The fallback centres on the whole screen from origin 0. Code 1 centres
                // vertically here instead of moving below, and code 5 has no fallback.
                componentBounds.x = (screenWidth / 2) - componentBounds.width / 2;
            }
            if (position == 1 || position == -1) {
                // Example: a screen height of 1080 and a component height of 300 give 540 - 150 =
                // 390.
                componentBounds.y = (screenHeight / 2) - (componentBounds.height / 2);
            }
            component.setBounds(componentBounds);
        }
        return monitorFound;
    }

    /**
     * Centers the first component on the current monitor of the secondComponent
     * 
     * @param firstComponent The first component to center on the monitor
     * @param secondComponent The second component to use for the monitor center
     */
    public static final void centerOnMonitorOfComponent(Component firstComponent, Component secondComponent) {
        // Does nothing unless both components are given.
        if (firstComponent == null || secondComponent == null) {
            return;
        }

        Monitor[] monitors = ScreenProperties.getMonitors();
        Rectangle monitorRect = secondComponent.getBounds();

        // If the passed component let's say a button is inside a JFrame then the
        // monitorRect will be only the size of the Button
        Window window = SwingUtilities.getWindowAncestor(secondComponent);
        if (window != null) {
            // Window bounds are in screen coordinates, unlike a child's parent-relative bounds.
            monitorRect = window.getBounds();
        }

        // If more then one monitors are used the then try to find the correct one by
        // moving a point within the passed monitorRect right and down
        if (monitors != null && monitors.length > 1) {
            // With one monitor, or when no monitor matches, the component is centred on the window
            // bounds rather than on a monitor.
            Point location = monitorRect.getLocation();
            // Move down/right so it's clear which monitor we must use
            location.x += 100;
            location.y += 100;
            Monitor activeMonitor = null;
            for (int i = 0; i < monitors.length; i++) {
                if (monitors[i].contains(location)) {
                    activeMonitor = monitors[i];
                    break;
                }
            }
            if (activeMonitor != null) {
                monitorRect = activeMonitor.getScreenRect();
            }
        }
        // Center the component within the calculated monitorRect
        centerComponentIn(firstComponent, monitorRect);
    }

    /**
     * Place the passed component on the monitor with the component. If no component is passed then place the component
     * on the monitor with the mouse.
     * 
     * @param component The component to place on the monitor
     * @param fixedComponent The fixed component to use, the monitor with the fixed component is preferred. Can be null.
     */
    public void placeOnMonitor(Component component, Component fixedComponent) {
        if (component == null) {
            return;
        }

        List<Monitor> monitors = null;
        // If no component is passed then get all available monitors and sort them
        if (fixedComponent == null) {
            // Without a fixed component, every monitor is a candidate, in location order.
            monitors = createScreenProperties().getAllMonitorsSortedByLocation();
        } else {
            // Otherwise: get all monitors which shows the component
            monitors = createScreenProperties().getAllMonitorsShowingComponent(fixedComponent, 30);
            // If we can't detect the monitor then fall back to the default behavior
            if (monitors == null || monitors.isEmpty()) {
                // A null or empty result from the 30 percent visibility query falls back to all
                // monitors.
                LOG.debug("Could not detect monitor showing the component " + fixedComponent);
                monitors = createScreenProperties().getAllMonitorsSortedByLocation();
            }
        }

        placeOnPointerMonitor(component, monitors);
    }

    protected void placeOnPointerMonitor(Component component, List<Monitor> monitors) {
        Monitor pointerMonitor = null;
        try {
            // MouseInfo throws HeadlessException without a display and may return null when there
            // is no mouse; both cases fall into the catch.
            pointerMonitor = createScreenProperties().getMonitorAtScreenPoint(MouseInfo.getPointerInfo().getLocation());
        } catch (Exception dontCare) {
            LOG.warn("Error getting Monitor at MousePosition");
            // If we can't detect the pointer monitor, then use the sorted first monitor
            pointerMonitor = monitors.isEmpty() ? null : monitors.get(0);
        }
        // Try to show the component on the pointer monitor
        if (monitors.contains(pointerMonitor)) {
            // The pointer monitor is used only if it is in the candidate list, compared by equals.
            // Otherwise the first candidate is used, and an empty list leaves the component
            // unmoved.
            centerComponentInRectangle(component, pointerMonitor.getScreenRect());
        } else if (!monitors.isEmpty()) {
            centerComponentInRectangle(component, monitors.get(0).getScreenRect());
        }
    }

    /**
     * @param component The component whose parent frame is searched
     */
    public static Frame getParentFrame(Component component) {
        if (component == null) {
            return null;
        }
        // The walk starts at the parent, so a Frame passed in is never returned itself.
        Container parent = component.getParent();
        // Popup menus are not children of the frame, so the walk continues from the invoker's
        // parent. The result is null when no Frame is found.
        while (!(parent instanceof Frame) && !(parent == null)) {
            if (parent instanceof JPopupMenu) {
                Component invoker = ((JPopupMenu)parent).getInvoker();

                if (invoker != null) {
                    parent = invoker.getParent();
                } else {
                    parent = parent.getParent();
                }
            } else {
                parent = parent.getParent();
            }
        }
        return (Frame)parent;
    }

    /**
     * Creates a new ScreenProperties on every call; subclasses can override this to supply another
     * instance.
     */
    protected ScreenProperties createScreenProperties() {
        return new ScreenProperties();
    }

}
