package com.fenvonor.jiveX.viewer.components.contextmenu.favoritebar;

import com.fenvonor.jiveX.tools.swing.VisusJFrame;
import com.fenvonor.jiveX.viewer.components.contextmenu.ContextMenuController;
import com.fenvonor.jiveX.viewer.components.contextmenu.ViewerContextMenu;
import com.fenvonor.jiveX.viewer.components.contextmenu.config.SortedStringMap;
import com.fenvonor.jiveX.viewer.components.contextmenu.contextmenuconfigurator.gui.ButtonFactory;
import com.fenvonor.tools.awt.screen.Monitor;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import java.awt.Color;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JRootPane;

/**
 * One instance per bar. The frames are held in a static array shared by all instances, in slot
 * barIndex - 1, with at most MAX_BARS slots. Each instance registers itself as the mouse listener
 * of its own frame.
 */
public class FavoriteBar extends MouseAdapter {
    public static final int MODE_HORIZONTAL = 0;
    public static final int MODE_VERTICAL = 1;

    public static final int GAP = 5;
    public static final int OFFSET = 5;
    public static final int MAX_BARS = 8;
    private static Point origin;
    private static ContextMenuWatcher screenListener;
    private static VisusJFrame[] frames;
    ViewerContextMenu anchor;
    private int orientation;
    private int barIndex;
    private SortedStringMap favorites;
    private VisusJFrame frame;
    private boolean[] barFlags;

    /**
     * Constructor for a favorite bar.
     * <p>
     * Favorites map contains which command is placed on which position of the favorites bar.<br>
     * The first character of each value is skipped, the rest is the position of the command.
     *
     * @param barIndex    Unique index of the bar
     * @param favorites   Data structure describing which command is placed on which position
     * @param orientation Horizontal or vertical alignment
     * @param barFlags    Describes which bars are requested for given favorites bar.
     */
    public FavoriteBar(int barIndex, SortedStringMap favorites, int orientation, boolean[] barFlags) {
        this.favorites = favorites;
        this.orientation = orientation;
        this.barFlags = barFlags;
        this.barIndex = barIndex;
        // Index 0 or below would map to a negative slot in show(). The fields are assigned before
        // this check runs.
        if (barIndex < 1) {
            throw new IllegalArgumentException("FavoriteBarIndex has to be greater than zero");
        }
    }

    /**
     * Shows the favorite bar on the screen.
     * <p>
     * This will create the corresponding VisusFrame once for each
     * position and because we are using static fields also always the same Frame.
     *
     * @param parent The context menu where the favorites shall be placed in relation.
     */
    public void show(ViewerContextMenu parent) {
        anchor = parent;
        // If a frame already sits in this slot, it is adopted. It is not refilled, but it is moved
        // and made visible again.
        if (getOrCreateFrames()[barIndex - 1] != null) {
            frame = getOrCreateFrames()[barIndex - 1];
            frame.setLocation(computeLocation());
            frame.setVisible(true);
            return;
        }
        // createFrame stores the frame in the static array and reads anchor, so anchor must be set
        // first. pack comes before setVisible so the frame takes the size of its buttons.
        frame = createFrame();
        populateButtons();
        frame.pack();
        frame.setLocation(computeLocation());
        frame.setVisible(true);
    }

    /**
     * Computes the location of the FavoriteBar according to the mousepointer location and the current barIndex.
     * For barIndex < 5 the methods computes the location like they are expanding like flower leafs around the anchor.
     * For higher barIndex the FavoriteBars are aligned like a matrix for cleaner graphical appearance.
     *
     * @return Computed point of the FavoriteBars upper left corner.
     */
    protected Point computeLocation() {
        // Bars 5 to 8 use the grid layout. Bars 1 to 4 are placed around the mouse point.
        if (barIndex > 4) {
            return computeGridLocation();
        }

        Point mouseLocation = ContextMenuController.getInstance().getMouseLocation();
        int height = (int) ContextMenuController.getInstance().getIconDimension().getHeight();
        int width = (int) ContextMenuController.getInstance().getIconDimension().getWidth();
        // Cloned so that changing retVal leaves the controller's mouse location untouched.
        Point retVal = (Point) ContextMenuController.getInstance().getMouseLocation().clone();

        // barFlags is indexed by barIndex - 1. Bar 2 takes bar 1's place to the right of the mouse
        // if bar 1 is not requested; otherwise it sits one icon height higher. Bar 4 likewise
        // takes bar 3's place below, or sits one icon width to the left.
        if (barIndex == 1 || (barIndex == 2 && !barFlags[0])) {
            retVal.x = (int) mouseLocation.getX() + width + GAP;
            retVal.y = (int) mouseLocation.getY();
        } else if (barIndex == 2) {
            retVal.x = (int) mouseLocation.getX() + width + GAP;
            retVal.y = (int) mouseLocation.getY() - height;
        } else if (barIndex == 3 || (barIndex == 4 && !barFlags[2])) {
            retVal.x = (int) mouseLocation.getX();
            retVal.y = (int) mouseLocation.getY() + height + GAP;
        } else if (barIndex == 4) {
            retVal.x = (int) mouseLocation.getX() - width;
            retVal.y = (int) mouseLocation.getY() + height + GAP;
        }
        return retVal;
    }

    /**
     * Computes the location of the FavoriteBar according to the mousepointer location and the current barIndex.
     * For bar index lower than 5 the computation is delegated to the computeLocation() method.
     * For higher bar indices the bars are aligned like a grid.
     *
     * @return The Point that describes the upper left corner of the FavoriteBar.
     */
    private Point computeGridLocation() {
        if (barIndex < 5)
            return computeLocation();

        Point mouseLocation = ContextMenuController.getInstance().getMouseLocation();
        int height = (int) ContextMenuController.getInstance().getIconDimension().getHeight();
        int width = (int) ContextMenuController.getInstance().getIconDimension().getWidth();
        Point retVal = (Point) ContextMenuController.getInstance().getMouseLocation().clone();

        // Integer division sets the step. With 32 px icons, bar 5 sits 64 px above the mouse and
        // bar 7 sits 96 px above it, both to the right. Bar 6 sits 2 icon widths left and bar 8
        // sits 3 icon widths left, both below.
        if (isOdd(barIndex)) {
            retVal.x = (int) mouseLocation.getX() + width + GAP;
            retVal.y = (int) mouseLocation.getY() - barIndex / 2 * height;
        } else {
            retVal.x = (int) mouseLocation.getX() - (barIndex / 2 - 1) * width;
            retVal.y = (int) mouseLocation.getY() + height + GAP;
        }
        return retVal;
    }

    private boolean isOdd(int n) {
        return (n & 1) != 0;
    }

    /**
     * Creates the JFrame for the FavoriteBar
     */
    protected VisusJFrame createFrame() {
        VisusJFrame retValue = new VisusJFrame();

        // The window name carries the index, so each bar window has a distinct name.
        ComponentNames.nameWindow(retValue, "favoriteBar" + barIndex);
        retValue.setAlwaysOnTop(true);
        retValue.setHasUIScalingAdapter(true);
        retValue.setUndecorated(true);
        retValue.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        // Bar windows never take the keyboard focus.
        retValue.setFocusableWindowState(false);
        // Horizontal puts all buttons in one row. With "wrap 1", each button goes on its own row.
        if (orientation == MODE_HORIZONTAL) {
            retValue.setLayout(new CezanneMigLayout("insets 0, gap 0"));
        } else {
            retValue.setLayout(new CezanneMigLayout("insets 0, gap 0, wrap 1"));
        }
        applyBackground(retValue);
        storeFrame(retValue, barIndex - 1);
        retValue.addMouseListener(this);
        return retValue;
    }

    /**
     * Sets a semi-transparent background (alpha 100) to this frame
     *
     * @param frame The VisusFrame for which the background will be set
     */
    protected void applyBackground(VisusJFrame frame) {
        Color bg = anchor.getBackground();
        // Keeps the anchor's RGB and sets alpha to 100 out of 255.
        frame.setBackground(new Color(bg.getRed(), bg.getGreen(), bg.getBlue(), 100));
    }

    /**
     * Stores a frame at a given index of the FavoriteBar.frames array.
     * This functionality is required to disable redundant frame creation
     * and is also necessary for later disposal (e.g. hiding all FavoriteBars)
     *
     * @param frame VisusJFrame which contains all buttons of this FavoriteBar
     * @param index Position in the FavoriteBar.frames array at which the frame shall be stored
     */
    protected static void storeFrame(VisusJFrame frame, int index) {
        // Indices at or beyond MAX_BARS are dropped without an error.
        if (index < MAX_BARS) {
            getOrCreateFrames()[index] = frame;
        }
    }

    /**
     * Gets the buttons of the favorite commands from the ButtonFactory<br>
     * These Buttons are then added to the frame created previously
     */
    private void populateButtons() {
        // Iterates in the map's key order. A value such as "x3" yields position 3. A suffix that
        // is not numeric throws NumberFormatException.
        Integer position;
        int idx = 0;
        for (String id : favorites.getEntries().keySet()) {
            // the first character is skipped, the rest is the position
            position = Integer.valueOf(favorites.getEntry(id).substring(1));
            AbstractButton btn = ButtonFactory.getInstance().createPopupButton(id, true);
            // A skipped command does not advance idx, so a later command pads over its slot.
            if (btn == null || (btn.getIcon() == null && btn.getAction() == null))
                continue;
            // Invisible placeholders fill the gap so the button lands at its configured index.
            // Example: with positions 0 and 3, idx is 1 after the first button, so placeholders go
            // into slots 1 and 2. If positions are not ascending, no padding is added and the
            // button is simply appended.
            for (int n = idx; n < position; n++) {
                JButton invisible = new JButton();
                invisible.setIcon(ResourceCache.getBundle(ResourcePath.JIVEX_CLIENT).getIcon("CMD_EMPTY"));
                invisible.setVisible(false);
                frame.add(invisible);
            }
            idx = position + 1;
            frame.add(btn);
        }
    }

    /**
     * Iterates static FavoriteBar.frames array and hides every stored frame
     */
    public static void hideAll() {
        // The frames stay in the array, so a later show() reuses them and makes them visible again.
        for (int i = 0; i < getOrCreateFrames().length; i++) {
            if (getOrCreateFrames()[i] != null)
                getOrCreateFrames()[i].setVisible(false);
        }
    }

    /**
     * Disposes all VisusFrames in the static FavoriteBar.frames array and also removes the screen listener
     */
    public static void disposeAll() {
        // Clearing the slots makes the next show() build fresh frames.
        for (int i = 0; i < getOrCreateFrames().length; i++) {
            if (getOrCreateFrames()[i] != null) {
                getOrCreateFrames()[i].dispose();
                getOrCreateFrames()[i] = null;
            }
        }
        // AWT ignores a null listener here.
        Toolkit.getDefaultToolkit().removeAWTEventListener(screenListener);
        if (screenListener != null) {
            screenListener.unregister();
        }
    }

    /**
     * Relocates a frame by (offsetX, offsetY) in pixels.
     *
     * @param frame   VisusFrame that shall be moved
     * @param offsetX Number of pixels in x-direction
     * @param offsetY Number of pixels in y-direction
     */
    private static void moveFrame(JFrame frame, int offsetX, int offsetY) {
        if (frame == null)
            return;
        Point location = frame.getLocation();
        location.x += offsetX;
        location.y += offsetY;
        frame.setLocation(location);
    }

    /**
     * Methods that adjusts FavoriteBar location if necessary.<br>
     * This means that the FavoriteBars are moved uniformly into the current monitor<br>
     * if one of the FavoriteBars in getOrCreateFrames() lies beyond its top or left bound.
     *
     * @param anchor         The anchor frame, to access the graphics related to it (e.g. Monitor)
     * @param monitorLocator Finds the monitor at a given screen position
     */
    public static void adjustPosition(ViewerContextMenu anchor, MonitorLocator monitorLocator) {
        // Only overflow past the monitor's top or left edge is corrected. The offset starts at 0
        // and can only become negative. The origin must be set before computeMinOffset, which
        // reads it.
        Point monitorOffset = new Point(0, 0);
        setOrigin((Point) anchor.getLocationOnScreen().clone());

        computeMinOffset(monitorLocator, monitorOffset);
        if (monitorOffset.x == 0 && monitorOffset.y == 0)
            return;

        // additional margin of 10 pixels in x-direction
        monitorOffset.x -= 10;

        int corrVal = 0;
        // Only slots 0 to 3, the bars placed around the mouse, are checked and moved. Grid bars 5
        // to 8 stay where they are.
        for (int i = 0; i < 4; i++) {
            // Slots 2 and 3 move GAP pixels less to the right, e.g. 13 px instead of 18.
            if (i > 1) {
                // frames from index 2 on are shifted by an extra gap
                corrVal = GAP;
            }
            if (getOrCreateFrames()[i] != null) {
                moveFrame(getOrCreateFrames()[i], -monitorOffset.x - corrVal, -monitorOffset.y);
            }
        }
        // Even when the bars are disposed, the origin below is still shifted.
        if (ContextMenuController.getInstance().isNotEnoughSpace())
            disposeAll();
        // The origin moves by the same amount as the frames, without the GAP correction.
        getOrigin().x -= monitorOffset.x;
        getOrigin().y -= monitorOffset.y;
    }

    /**
     * Compares the frame locations with the upper left bound of the monitor which
     * the context menu is placed on and retrieves the smallest offset x and y.
     *
     * @param locator finds the monitor at the origin location of the context menu
     * @param offset  stores the offset that shall be moved.
     */
    protected static void computeMinOffset(MonitorLocator locator, Point offset) {
        // The monitor lookup uses the context menu's origin, not each frame's location.
        int monitorMinX = locator.monitorAt(getOrigin()).getX();
        int monitorMinY = locator.monitorAt(getOrigin()).getY();
        Point monitorBoundsOrigin = new Point(monitorMinX, monitorMinY);

        for (int i = 0; i < 4; i++) {
            if (getOrCreateFrames()[i] != null) {
                updateMinOffset(offset, monitorBoundsOrigin, i);
            }
        }
    }

    /**
     * Updates the minimum offset which is required by the FavoriteBar.adjustPosition method.
     *
     * @param offset The point which stores the minimum offset between the monitor
     *               upper left bounds and one of the FavoriteBars.
     * @param origin Location of the upper left bounds of the current monitor
     * @param idx    Index of the current frame in the FavoriteBar.frames array
     */
    protected static void updateMinOffset(Point offset, Point origin, int idx) {
        // Keeps the most negative difference per axis. Example: a frame at y = -40 on a monitor
        // whose top is 0 gives -40.
        Point frameLoc = getOrCreateFrames()[idx].getLocation();
        if (frameLoc.y < origin.y) {
            int locDiff = frameLoc.y - origin.y;
            if (locDiff < offset.y)
                offset.y = locDiff;
        }
        if (frameLoc.x < origin.x) {
            int locDiff = frameLoc.x - origin.x;
            if (locDiff < offset.x)
                offset.x = locDiff;
        }
    }

    /**
     * Getter for the frames array, which saves all
     * FavoriteBars that were part of the context menu currently shown on screen.
     *
     * @return the frames array storing all relevant FavoriteBars
     */
    public static VisusJFrame[] getFrames() {
        return getOrCreateFrames();
    }

    public static Point getOrigin() {
        return origin;
    }

    private static void setOrigin(Point origin) {
        FavoriteBar.origin = origin;
    }

    public static void setScreenListener(ContextMenuWatcher listener) {
        FavoriteBar.screenListener = listener;
    }

    /**
     * Method acts like a "factory" only if the array is not cached yet.
     *
     * @return frames array cached by FavoriteBar
     */
    protected static VisusJFrame[] getOrCreateFrames() {
        // Created lazily with MAX_BARS empty slots. Callers of getFrames get this same array, not
        // a copy.
        if (frames == null) {
            setFrames(new VisusJFrame[MAX_BARS]);
        }
        return frames;
    }

    private static void setFrames(VisusJFrame[] frames) {
        FavoriteBar.frames = frames;
    }

    public interface MonitorLocator {
        Monitor monitorAt(Point point);
    }
}
