/*
 * A titled border that draws an arrow image before its title text and, when the title area is
 * clicked, hides or shows every child of the component it was built for. The constructor registers
 * the border as a mouse listener on that component and loads the two arrow images into static
 * fields shared by all instances. paintBorder records the title position and width that
 * mouseReleased later hit-tests against, so clicks do nothing until the first paint. minimize and
 * maximize change child visibility, relayout and notify registered change listeners, unless the
 * state already matches or the lock is set.
 */
package com.fenvonor.tools.swing.border;

import com.fenvonor.tools.text.TextUtils;
import com.fenvonor.tools.util.resource.ResourceBundleResourceImpl;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Titel-Rahmen mit einem Minimize/Maximize-Symbol vor dem Titel. Ein Klick auf
 * den Titelbereich blendet die Kind-Komponenten der umrahmten Komponente aus
 * bzw. wieder ein.
 */
public class ResizableTitledBorder extends TitledBorder implements MouseListener {

    private static final long serialVersionUID = 1L;

    /**
     * Loaded once by the first constructor that finds them null, then shared by every instance;
     * the Orig variants are chosen for fonts shorter than 18 pixels.
     */
    protected static Image arrowUp = null;

    protected static Image arrowUpOrig = null;

    protected static Image arrowDn = null;

    protected static Image arrowDnOrig = null;

    /**
     * Receives the clicks and owns the children that are hidden or shown.
     */
    private JComponent cmp;

    /**
     * Starts at 17 and is replaced on every paint by the real font height.
     */
    protected int fontHeight;

    protected int stringWidth;

    /**
     * Left edge and baseline of the title from the last paint; null until then, which disables
     * click handling.
     */
    protected Point textLoc;

    /**
     * True while the children are hidden; it selects the down arrow instead of the up arrow.
     */
    protected boolean isSmall;

    /**
     * Defers the initial minimize to the first paint, when listeners are registered and the
     * component is on screen.
     */
    protected boolean startMinimized = false;

    /**
     * Fallback title colour, first taken from the Label.foreground default; paintBorder overwrites
     * it with each colour it draws, so later paints may reuse it.
     */
    protected Color textColor = Color.black;

    public ResizableTitledBorder(JComponent c, Border border, String title, int titleJustification, int titlePosition) {
        this(c, border, title, titleJustification, titlePosition, false, null);
    }

    public ResizableTitledBorder(JComponent c, Border border, String title, int titleJustification, int titlePosition,
            boolean minimized) {
        this(c, border, title, titleJustification, titlePosition, minimized, null);
    }

    public ResizableTitledBorder(JComponent c, Border border, String title, int titleJustification, int titlePosition,
            ChangeListener listener) {
        this(c, border, title, titleJustification, titlePosition, false, listener);
    }

    public ResizableTitledBorder(JComponent c, Border border, String title, int titleJustification, int titlePosition,
            boolean minimized, ChangeListener listener) {
        super(border, title, titleJustification, titlePosition);
        cmp = c;
        // The border listens on the component itself, so every click on it reaches mouseReleased.
        cmp.addMouseListener(this);
        startMinimized = minimized;
        // The listener is added only at the end, so the state change made here fires no event to
        // it.
        if (minimized)
            minimize();
        else
            maximize();

        // Resetting the flag after a minimize keeps the deferred minimize in paintBorder from
        // returning early; the children stay hidden until then.
        isSmall = false;

        UIDefaults defs = UIManager.getDefaults();
        textColor = (Color) defs.get("Label.foreground");
        fontHeight = 17;

        if (arrowUp == null || arrowDn == null) {
            ResourceInterface resourceInterface = new ResourceBundleResourceImpl(
                    "com.fenvonor.resources.jiveX.viewer.ViewerBeanResources");
            ResourceCache resourceCache = new ResourceCache(resourceInterface);

            if (arrowUp == null) {
                arrowUp = resourceCache.getImage("arrowup");
                arrowUpOrig = ((ImageIcon) resourceCache.getIcon("arrowup", true)).getImage();
            }
            if (arrowDn == null) {
                arrowDn = resourceCache.getImage("arrowdn");
                arrowDnOrig = ((ImageIcon) resourceCache.getIcon("arrowdn", true)).getImage();
            }
        }

        if (listener != null) {
            addChangeListener(listener);
        }
    }

    public void setToolTipText(String text) {
        cmp.setToolTipText(text);
    }

    public String getToolTipText() {
        return cmp.getToolTipText();
    }

    public boolean isMaximized() {
        return !isSmall;
    }


    /**
     * Paint a minimize/maximize-image and toggle its state when user clicks on
     * it.
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // Without a title there is no clickable area, so only the inner border is drawn.
        if ((getTitle() == null) || getTitle().equals("")) {
            getBorder().paintBorder(c, g, x, y, width, height);
            return;
        }

        // The groove is the painted area inset by 2 pixels on each side; the title position switch
        // then shrinks it further.
        Rectangle grooveRect = new Rectangle(x + 2, y + 2, width - 4, height - 4);
        Font font = g.getFont();
        Color color = g.getColor();

        g.setFont(getFont(c));
        FontMetrics fm = g.getFontMetrics();

        fontHeight = fm.getHeight();
        int descent = fm.getDescent();
        int ascent = fm.getAscent();
        textLoc = new Point();
        int iconWidth = 0;
        Image image = null;
        // The icon height follows the font: a 16-pixel font uses the Orig images, an 18-pixel font
        // the others.
        if (isSmall)
            image = (fontHeight < 18 ? arrowDnOrig : arrowDn);
        else
            image = (fontHeight < 18 ? arrowUpOrig : arrowUp);
        iconWidth = image.getWidth(null);
        // The hit and background width spans the title text plus the icon, so clicks on the arrow
        // count too.
        stringWidth = fm.stringWidth(getTitle()) + iconWidth;

        Insets insets;
        // With no inner border, insets of 5 on each side are used for placing the title.
        if (getBorder() != null)
            insets = getBorder().getBorderInsets(c);
        else
            insets = new Insets(5, 5, 5, 5);

        g.setColor(c.getBackground());

        int diff; // Y-justification
        switch (getTitlePosition()) {
            case DEFAULT_POSITION:
            case TOP:
                // The expression reduces to ascent / 2; with an ascent of 12 the groove moves down
                // 6 pixels so the title sits across its top line.
                diff = Math.max(0, (ascent / 2) + 2 - 2);
                grooveRect.y += diff;
                grooveRect.height -= diff;
                textLoc.y = (grooveRect.y) - descent + (insets.top + ascent + descent) / 2;
                break;
            case ABOVE_TOP:
                // The groove drops by the full text height plus 2, since Math.max(2, 4) - 2 is 2,
                // leaving the title above the line.
                diff = ascent + descent + (Math.max(2, 4) - 2);
                grooveRect.y += diff;
                grooveRect.height -= diff;
                textLoc.y = (grooveRect.y) - (descent + 2);
                break;
            case BELOW_TOP:
                textLoc.y = (grooveRect.y) + insets.top + ascent + 2;
                break;
            case ABOVE_BOTTOM:
                textLoc.y = (grooveRect.y + grooveRect.height) - (insets.bottom + descent + 2);
                break;
            case BOTTOM:
                grooveRect.height -= fontHeight / 2;
                textLoc.y = (grooveRect.y + grooveRect.height) - descent + (ascent + descent - insets.bottom) / 2;
                break;
            case BELOW_BOTTOM:
                grooveRect.height -= fontHeight;
                textLoc.y = (grooveRect.y + grooveRect.height) + ascent + 2;
                break;
            default:
                break;
        }

        // The inner border is drawn first so the background fill below can erase it behind the
        // title.
        getBorder().paintBorder(c, g, grooveRect.x, grooveRect.y, grooveRect.width, grooveRect.height);

        switch (getTitleJustification()) { // X-justification
            case LEFT:
            case DEFAULT_JUSTIFICATION:
                textLoc.x = (grooveRect.x) + 5 + insets.left;
                break;
            case CENTER:
                textLoc.x = (grooveRect.x) + ((grooveRect.width - stringWidth) / 2);
                break;
            case RIGHT:
                textLoc.x = (grooveRect.x) + (grooveRect.width) - (stringWidth + 5 + insets.right);
                break;
            default:
                break;
        }

        Color bg = c.getBackground();
        g.setColor(bg);
        // Clears a strip as wide as icon plus text, from the ascent line down to the baseline,
        // with 2 extra pixels at each side.
        g.fillRect(textLoc.x - 2, textLoc.y - (fontHeight - descent), stringWidth + 4, fontHeight - descent);

        // The average of the three channels picks the text colour: (40, 40, 40) gives 40 and white
        // text; (238, 238, 238) gives 238, and with no title colour the grey test also picks
        // white, while a non-grey light background falls back to textColor.
        int brightness = (bg.getRed() + bg.getGreen() + bg.getBlue()) / 3;
        if (brightness < 128)
            g.setColor(Color.white);
        else {
            Color titleColor = getTitleColor();
            if (titleColor == null) {
                if ((bg.getGreen() == bg.getRed()) && (bg.getBlue() == bg.getGreen()))
                    g.setColor(Color.white);
                else if (textColor != null)
                    g.setColor(textColor);
            } else {
                g.setColor(titleColor);
            }
        }
        // The image is drawn at the top of the component, offset 2 pixels left of the title start.
        g.drawImage(image, textLoc.x - 2, 0, c);

        // The text is drawn in whatever colour the branch above left on the graphics context.
        textColor = g.getColor();
        TextUtils.drawString(g, textColor, getTitle(), textLoc.x + iconWidth - 1, textLoc.y, 0);

        g.setFont(font);
        g.setColor(color);

        // Runs only once, on the first paint after a minimized construction, and fires the change
        // event the constructor could not deliver.
        if (startMinimized) {
            startMinimized = false;
            minimize();
        }
    }

    ////////////////////////////////////////////////////////////////////////////

    public void minimize() {
        // Locked or already hidden borders ignore the call, which also suppresses the change
        // event.
        if (isSmall || lock)
            return;

        // Only direct children change visibility; the component and its border stay visible so the
        // title can still be clicked.
        setComponentVisible(cmp, false);
        cmp.doLayout();
        cmp.revalidate();
        if ((cmp.getParent() != null))
            cmp.getParent().doLayout();
        // The flag is set after the layout calls and before listeners run, so listeners see the
        // new state through isMaximized.
        isSmall = true;
        fireChangeListenerStateChanged(new ChangeEvent(this));

    }

    ////////////////////////////////////////////////////////////////////////////

    public void maximize() {
        if (!isSmall || lock)
            return;

        setComponentVisible(cmp, true);
        cmp.doLayout();
        cmp.revalidate();
        if ((cmp.getParent() != null))
            cmp.getParent().doLayout();
        isSmall = false;
        fireChangeListenerStateChanged(new ChangeEvent(this));

    }

    ////////////////////////////////////////////////////////////////////////////

    private final void setComponentVisible(JComponent component, boolean visible) {
        Component cmp;
        int count = component.getComponentCount();

        for (int i = 0; i < count; i++) {
            cmp = this.cmp.getComponent(i);
            cmp.setVisible(visible);
        }
    }

    ////////////////////////////////////////////////////////////////////////////

    public void setTitle(String title) {
        super.setTitle(title);
        if (isSmall)
            minimize();
        else maximize();
    }


    /**
     * Zur Bedienung besteht eine Stellfl&auml;che, die den Titel-Image
     * enth&auml;lt; f&uuml;r diese Fl&auml;che wird ge-minimize/maximize
     */
    public void mouseReleased(MouseEvent e) {
        int x = e.getX(), y = e.getY();
        // Before the first paint the title geometry is unknown, so the click is ignored.
        if (textLoc == null)
            return;
        // Only x strictly inside the title span and y above the baseline toggle; with textLoc (12,
        // 14) and stringWidth 80, a release at (50, 5) toggles but one at (50, 20) does not.
        if ((x > textLoc.x) && (x < textLoc.x + stringWidth) && (y < textLoc.y)) {
            if (isSmall)
                maximize();
            else
                minimize();
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void mouseExited(MouseEvent e) {
    }

    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void mousePressed(MouseEvent e) {
    }

    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    ///////////////////////////////////////////////////////////////////////////

    private boolean lock = false;

    public boolean isLock() {

        return lock;
    }

    /**
     * While locked, clicks and direct calls to minimize or maximize leave the children unchanged.
     */
    public void setLock(boolean lock) {
        this.lock = lock;
    }

    ///////////////////////////////////////////////////////////////////////////

    /**
     * Liste der zu informierenden Change-Listener
     */
    private EventListenerList listenerList = null;

    /** Add Listener */
    public synchronized void addChangeListener(ChangeListener listener) {
        // The list is created lazily, so an unused border fires nothing and needs no list.
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }
        listenerList.add(ChangeListener.class, listener);
    }

    /** Remove Listener */
    public synchronized void removeChangeListener(ChangeListener listener) {
        if (listenerList != null) {
            listenerList.remove(ChangeListener.class, listener);
        }
    }

    /** Fire Listeners */
    private void fireChangeListenerStateChanged(ChangeEvent event) {
        if (listenerList == null) {
            return;
        }
        Object[] listeners = listenerList.getListenerList();
        // The list stores class and listener in pairs; walking backwards from the last pair
        // notifies the most recently added listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                ((ChangeListener) listeners[i + 1]).stateChanged(event);
            }
        }
    }

    /**
     * Liefert die Schrift eines JLabel, falls keine TitleFont gesetzt ist.
     */
    @Override
    public Font getTitleFont() {
        // A new JLabel supplies the current look-and-feel label font whenever no title font is
        // set.
        if (super.getTitleFont() == null) {
            return new JLabel().getFont();
        }
        return super.getTitleFont();
    }

}
