/*
 * Holds the layout for printing a component: the page format, a page area inside the format's
 * imageable region, optional header and footer components, and the background. Setters that change
 * this state notify registered ModelChangeListeners with the codes defined in ModelChangeListener.
 * The area is kept inside the imageable region minus the header and footer bands by clipArea, and
 * getPageArea hands out clipped copies. setPageFormat does most of the recomputation: it stores
 * the format in PrintJobRegistry, refits scaled header and footer widths when the aspect ratio
 * changes, lays out again and re-clips the area.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.document;

import com.fenvonor.jiveX.viewer.tools.awt.print.PrintConstants;
import com.fenvonor.jiveX.viewer.tools.awt.print.PrintService2;
import com.fenvonor.jiveX.viewer.tools.awt.print.render.scaled.ScaledHeaderFooter;
import com.fenvonor.jiveX.viewer.tools.awt.print.sheet.PrintJobRegistry;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.util.Vector;

import javax.swing.JComponent;

public class PageModel
        implements PrintConstants
{
    private static Logger logger = LoggerFactory.getInstance("Print.Renderer.PageModel");
    public static int FIT_NONE = 0;

    public static int FIT_PAGE = 1;
    private PageFormat pageFormat;
    /**
     * Null until getPageArea first fills it from the imageable region.
     */
    private Rectangle2D.Double pageArea = null;
    private Component component;
    private Component headerComponent;
    private Component footerComponent;
    /**
     * Holds ModelChangeListener instances, notified in the order they were registered.
     */
    private Vector listeners;
    private boolean centered;
    private boolean fullPageArea;
    /**
     * Both heights are fractions of the imageable height, limited to 0.0–0.5 by their setters.
     * Each is used only when the matching component is not a ScaledHeaderFooter.
     */
    private double headerHeight;
    private double footerHeight;
    private Color background;
    private String name;
    private boolean useDefaultFormat;
    private boolean showBorder;
    private int dpi;
    private int mode = FIT_NONE;

    private boolean modified = false;
    private boolean visible = false;

    public PageModel() {
        this(null);
    }


    private PageModel(Component component) { this(component, null); }


    public PageModel(Component component, PageFormat pageFormat) { this(component, pageFormat, false); }


    /**
     * The listener vector must exist before setUseDefaultFormat and setPageFormat, because both
     * can fire changes. initDefaults is overridable and runs before subclass field initialisers.
     * The component is set last, so relayout during construction does nothing.
     */
    public PageModel(Component component, PageFormat pageFormat, boolean useDefaultFormat)
    {
        this.listeners = new Vector(10);
        setUseDefaultFormat(useDefaultFormat);
        initDefaults();
        if (pageFormat != null) {
            setPageFormat(pageFormat);
        } else {
            setPageFormat(PrintJobRegistry.getInstance().getPageFormat(useDefaultFormat));
        }
        setComponent(component);
    }

    protected void initDefaults()
    {
        this.centered = true;
        this.fullPageArea = false;
        this.footerHeight = 0.04D;
        this.headerHeight = 0.093D;
        this.showBorder = true;
        // A non-numeric property value makes parseInt throw, which aborts construction. setDpi
        // writes this same property, so models created later start with that value.
        this.dpi = Integer.parseInt(System.getProperty("com.fenvonor.print.paper.renderer.dpi", String.valueOf(150)));
    }


    /**
     * Re-clips the stored area against the current header and footer bands. An area change fires
     * only if clipping altered the area.
     */
    public void refresh()
    {
        if (getPageFormat() == null) {
            this.pageFormat = PrintService2.getDefaultPageFormat(isUseDefaultFormat(), this);
        }
        setPageArea(getPageArea());
    }


    public void setPageFormat(PageFormat pageFormat)
    {
        // All three flags start true, so a first format, or a null argument, counts as changed in
        // every respect.
        boolean oriMod = true;
        boolean ratioMod = true;
        boolean sizeMod = true;

        if (pageFormat == null) {
            this.pageFormat = PrintService2.getDefaultPageFormat(isUseDefaultFormat(), this);
        } else {
            if (this.pageFormat != null) {
                oriMod = pageFormat.getOrientation() != this.pageFormat.getOrientation();

                // The ratio is compared as a truncated percentage. For example, 595/842 gives 70
                // and 842/595 gives 141, so differences smaller than a hundredth are not treated
                // as ratio changes.
                int i1 = (int)(pageFormat.getWidth() / pageFormat.getHeight() * 100.0D);
                int i2 = (int)(this.pageFormat.getWidth() / this.pageFormat.getHeight() * 100.0D);

                ratioMod = i1 != i2;

                sizeMod = (this.pageFormat.getWidth() != pageFormat.getWidth()) || (this.pageFormat.getHeight() != pageFormat.getHeight());
            }

            // The stored object is replaced only when size, orientation or the imageable rectangle
            // differ. An equal format keeps the existing instance.
            if ((this.pageFormat == null) || (sizeMod) || (oriMod) || (pageFormat.getImageableWidth() != this.pageFormat.getImageableWidth()) || (pageFormat.getImageableHeight() != this.pageFormat.getImageableHeight()) || (pageFormat.getImageableX() != this.pageFormat.getImageableX()) || (pageFormat.getImageableY() != this.pageFormat.getImageableY()))
            {
                this.pageFormat = pageFormat;
            }
        }
        // The registry receives the current format on every call, even when nothing changed.
        PrintJobRegistry.getInstance().storePageFormat(this.pageFormat, isUseDefaultFormat());
        int w1;
        // Width passed to refit scales linearly with the imageable ratio. A ratio equal to the
        // divisor gives 1200, and twice that ratio gives 2400.
        if ((ratioMod) && (this.pageFormat != null))
        {
            // header/footer width derived from the imageable aspect ratio
            w1 = (int)(1200.0D * (this.pageFormat.getImageableWidth() / this.pageFormat.getImageableHeight()) / 0.7037037037037037D);

            Component hc = getHeaderComponent();
            if ((hc instanceof ScaledHeaderFooter)) {
                ((ScaledHeaderFooter)hc).refit(w1);
            }

            Component fc = getFooterComponent();
            if ((fc instanceof ScaledHeaderFooter)) {
                ((ScaledHeaderFooter)fc).refit(w1);
            }
        }
        // Because of the middle term, this is true whenever any one of the three flags is set.
        if ((oriMod) || (ratioMod) || ((!ratioMod) && (sizeMod))) {
            relayout();
        }
        // Re-clipping comes after the refit, because scaled header and footer heights depend on
        // the refitted aspect ratio.
        setPageArea(getPageArea());
        // A format change is reported even when the format instance was kept.
        fireChange(6);
    }

    public PageFormat getPageFormat()
    {
        return this.pageFormat;
    }


    /**
     * Returns a new rectangle shrunk to fit inside the imageable region and then shifted inside
     * it. Null means the whole region. For example, with region x=36 and width=500, a request of
     * x=500 and width=200 keeps width 200 and moves x to min(500, 36+500-200) = 336.
     */
    private Rectangle2D.Double clipArea(Rectangle2D.Double clipArea)
    {
        Rectangle2D.Double r = computeImageableArea();

        if (clipArea == null) {
            clipArea = r;
        } else {
            Rectangle2D.Double r1 = new Rectangle2D.Double();
            r1.setRect(clipArea);
            clipArea = r1;


            clipArea.width = Math.max(0.0D, Math.min(r.width, clipArea.width));
            clipArea.height = Math.max(0.0D, Math.min(r.height, clipArea.height));


            clipArea.x = Math.max(clipArea.x, r.x);
            clipArea.x = Math.min(clipArea.x, r.x + r.width - clipArea.width);
            clipArea.y = Math.max(clipArea.y, r.y);
            clipArea.y = Math.min(clipArea.y, r.y + r.height - clipArea.height);
        }

        return clipArea;
    }

    /**
     * Callers get a copy, so editing it does not change the model. Changes must go back through
     * setPageArea.
     */
    public Rectangle2D.Double getPageArea()
    {
        if (this.pageArea == null) {
            this.pageArea = computeImageableArea();
        }
        return clipArea(this.pageArea);
    }

    public void setPageArea(Rectangle2D.Double pageArea)
    {
        pageArea = clipArea(pageArea);
        // clipArea returns a new object, so in practice the value comparison decides whether
        // CHANGE_AREA fires.
        if ((pageArea != this.pageArea) && (!pageArea.equals(this.pageArea))) {
            this.pageArea = pageArea;
            fireChange(5);
        }
    }


    /**
     * Resetting to the full area happens before centering, so a full-size area ends up centered
     * within the same region.
     */
    private void relayout()
    {
        if ((this.component != null) && (this.pageFormat != null))
        {
            if (this.fullPageArea) {
                resetPageArea();
            }

            if (this.centered) {
                centerPage();
            }
        }
    }

    /**
     * Subtracts the header band at the top and the footer band at the bottom, each as a fraction
     * of the imageable height. For example, height 700 with header 0.1 and footer 0.04 gives
     * height 602 and y shifted down by 70. Without a format, all values are zero.
     */
    private Rectangle2D.Double computeImageableArea() {
        Rectangle2D.Double r = new Rectangle2D.Double();
        PageFormat pf = getPageFormat();
        if (pf != null)
        {
            double factor = 1.0D;
            if (getHeaderComponent() != null) {
                factor -= getHeaderHeight();
            }
            if (getFooterComponent() != null) {
                factor -= getFooterHeight();
            }
            r.width = pf.getImageableWidth();
            r.height = (pf.getImageableHeight() * factor);
            r.x = pf.getImageableX();
            r.y = pf.getImageableY();

            if (getHeaderComponent() != null) {
                r.y += pf.getImageableHeight() * getHeaderHeight();
            }
        }
        return r;
    }

    public void setComponent(Component component)
    {
        // Fires only on a change of identity. The model takes over the new component's background.
        if (component != this.component) {
            this.component = component;
            if (this.component != null) {
                this.background = this.component.getBackground();
            }
            fireChange(7);
        }
    }

    public void centerPage() {
        PageFormat pf = getPageFormat();
        if (pf == null) {
            return;
        }
        Rectangle2D.Double r = getPageArea();
        Rectangle2D.Double imgArea = computeImageableArea();

        // Centers the current area size in the imageable region. setPageArea then clips the
        // result.
        r.x = (imgArea.x + (imgArea.width - r.getWidth()) / 2.0D);

        r.y = (imgArea.y + (imgArea.height - r.getHeight()) / 2.0D);

        setPageArea(r);
    }

    public void resetPageArea() {
        Rectangle2D.Double r = computeImageableArea();
        setPageArea(r);
    }

    public Component getComponent()
    {
        return this.component;
    }

    public void setHeaderComponent(Component headerComponent)
    {
        // Plain JComponents are wrapped in a new ScaledHeaderFooter, so passing the same one again
        // still counts as a change. The stored area is not re-clipped here; refresh or setPageArea
        // does that.
        if (((headerComponent instanceof JComponent)) && (!(headerComponent instanceof ScaledHeaderFooter))) {
            headerComponent = new ScaledHeaderFooter((JComponent)headerComponent);
        }

        if (this.headerComponent != headerComponent) {
            this.headerComponent = headerComponent;
            fireChange(8);
        }
    }

    public Component getHeaderComponent() {
        return this.headerComponent;
    }

    public void setFooterComponent(Component footerComponent) {
        // Follows the same wrapping and change rules as setHeaderComponent.
        if (((footerComponent instanceof JComponent)) && (!(footerComponent instanceof ScaledHeaderFooter))) {
            footerComponent = new ScaledHeaderFooter((JComponent)footerComponent);
        }

        if (footerComponent != this.footerComponent) {
            this.footerComponent = footerComponent;
            fireChange(9);
        }
    }

    public Component getFooterComponent() {
        return this.footerComponent;
    }

    public void addModelChangeListener(ModelChangeListener listener) {
        // A duplicate is logged with a stack trace instead of thrown, and is not added a second
        // time.
        if (this.listeners.contains(listener)) {
            RuntimeException e = new RuntimeException("Listener bereits registriert (" + listener + ")");

            e.fillInStackTrace();
            logger.error("addModelChangeListener:" + e, e);
        }
        else {
            this.listeners.addElement(listener);
        }
    }

    public void removeModelChangeListener(ModelChangeListener listener) {
        this.listeners.removeElement(listener);
    }

    /**
     * Listeners run synchronously on the calling thread.
     */
    private void fireChange(int type) {
        int size = this.listeners.size();

        for (int i = 0; i < size; i++) {
            ((ModelChangeListener)this.listeners
                    .elementAt(i)).onModelChanged(type);
        }
    }


    public boolean isCentered() { return this.centered; }


    /**
     * Only switching centering on moves the area. Switching it off leaves the area where it is.
     */
    public void setCentered(boolean centered) {
        if (centered == this.centered) {
            return;
        }
        this.centered = centered;

        if (centered) {
            centerPage();
        }
    }

    /**
     * Only switching this on resets the area. Switching it off keeps the current area.
     */
    public void setFullPageArea(boolean fitPage) {
        if (this.fullPageArea == fitPage) {
            return;
        }
        this.fullPageArea = fitPage;

        if (fitPage) {
            resetPageArea();
        }
    }

    /**
     * For a ScaledHeaderFooter, the height comes from its aspect ratio: imageable width divided by
     * that ratio, as a fraction of the imageable height. For example, width 500 and ratio 10 give
     * 50, and 50/700 ≈ 0.071. The stored headerHeight is ignored in that case.
     */
    public double getHeaderHeight() {
        Component hc = getHeaderComponent();
        PageFormat pf = getPageFormat();
        if ((pf != null) && ((hc instanceof ScaledHeaderFooter))) {
            double aspectRatio = ((ScaledHeaderFooter)hc).getAspectRatio();
            double w = pf.getImageableWidth();
            double h = w / aspectRatio;
            double pageH = pf.getImageableHeight();
            return h / pageH;
        }
        return this.headerHeight;
    }

    public void setHeaderHeight(double headerHeight)
            throws Exception
    {
        // Both bounds are inclusive. Out-of-range input throws and leaves the stored value
        // untouched.
        if ((headerHeight < 0.0D) || (headerHeight > 0.5D)) {
            throw new Exception("Invalid height for Footer. Value should be in the range 0.0 ... 0.5");
        }

        if (headerHeight != this.headerHeight) {
            this.headerHeight = headerHeight;
            fireChange(8);
        }
    }

    /**
     * Uses the same aspect-ratio derivation as getHeaderHeight, this time for the footer.
     */
    public double getFooterHeight() {
        Component fc = getFooterComponent();
        PageFormat pf = getPageFormat();
        if ((pf != null) && ((fc instanceof ScaledHeaderFooter))) {
            double aspectRatio = ((ScaledHeaderFooter)fc).getAspectRatio();
            double w = pf.getImageableWidth();
            double h = w / aspectRatio;
            double pageH = pf.getImageableHeight();
            return h / pageH;
        }
        return this.footerHeight;
    }

    public void setFooterHeight(double footerHeight)
            throws Exception
    {
        // Both bounds are inclusive. Out-of-range input throws and leaves the stored value
        // untouched.
        if ((footerHeight < 0.0D) || (footerHeight > 0.5D)) {
            throw new Exception("Invalid height for Footer. Value should be in the range 0.0 ... 0.5");
        }

        if (this.footerHeight != footerHeight) {
            this.footerHeight = footerHeight;
            fireChange(9);
        }
    }

    public Color getBackground() {
        // A missing background falls back to white, and that default is stored.
        if (this.background == null) {
            this.background = Color.WHITE;
        }
        return this.background;
    }

    public void setBackground(Color color) {
        // Compares by identity. The color is passed on to the component before listeners hear of
        // it.
        if (this.background == color) {
            return;
        }
        this.background = color;
        if (this.component != null) {
            this.component.setBackground(color);
        }
        fireChange(4);
    }

    /**
     * Components that implement Disposable are disposed, and all layout references are cleared.
     * Registered listeners are kept.
     */
    public void dispose() {
        disposeComponent(this.component);
        disposeComponent(this.headerComponent);
        disposeComponent(this.footerComponent);

        this.pageFormat = null;
        this.pageArea = null;
        this.footerComponent = null;
        this.headerComponent = null;
        this.component = null;
    }

    private void disposeComponent(Component component) {
        if ((component instanceof Disposable)) {
            ((Disposable)component).dispose();
        }
        component = null;
    }

    @Override
    protected void finalize()
            throws Throwable
    {
        try
        {
            // dispose can run again here after an explicit call. Because the fields are already
            // null, nothing is disposed a second time.
            dispose();
        } finally {
            super.finalize();
        }
    }

    public String getName() { return this.name; }


    public void setName(String name) {
        this.name = name;
    }

    public boolean isUseDefaultFormat() { return this.useDefaultFormat; }


    public void setUseDefaultFormat(boolean useDefaultFormat) {
        if (this.useDefaultFormat != useDefaultFormat) {
            this.useDefaultFormat = useDefaultFormat;

            // Reports an area change, not a format change. The format itself is not reloaded here.
            fireChange(5);
        }
    }

    public boolean isModified() { return this.modified; }


    public void setModified(boolean modified)
    {
        this.modified = modified;
    }

    public void setShowBorder(boolean showBorder) {
        if (this.showBorder != showBorder)
        {
            // Only the flag is stored; no listener is notified.
            this.showBorder = showBorder;
        }
    }

    public int getDpi() { return this.dpi; }


    public void setDpi(int dpi) {
        this.dpi = dpi;
        // Also writes the system property that initDefaults reads, so later models share this
        // value.
        System.setProperty("com.fenvonor.print.paper.renderer.dpi", String.valueOf(dpi));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() { return this.mode; }


    public boolean isVisible() { return this.visible; }


    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
