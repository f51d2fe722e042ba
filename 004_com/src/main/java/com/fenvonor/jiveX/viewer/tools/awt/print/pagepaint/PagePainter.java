package com.fenvonor.jiveX.viewer.tools.awt.print.pagepaint;

import com.fenvonor.jiveX.tools.swing.repaint.EventDispatchChecker;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.components.imagegrid.ViewerGridPanel;
import com.fenvonor.jiveX.viewer.components.multiview.PrintableViewingSection;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.overlays.OverlayStateCache;
import com.fenvonor.jiveX.viewer.tools.awt.print.PrintConstants;
import com.fenvonor.rendering.overlays.properties.PropertyStore;
import com.fenvonor.rendering.overlays.OverlayLayout2;
import com.fenvonor.rendering.overlays.components.AbstractOverlayPanel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterGraphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Renderer der alle relevanten Bestandteile einer Druckseite
 * (Header, Footer, Viewporte mit Bilder/Annotationen)
 * zeichnet.
 */
@SuppressWarnings("unchecked")
public class PagePainter implements PrintConstants {
    
    private static Logger logger = LoggerFactory.getInstance("Print.Renderer" +
            ".PagePainter");

    private RenderingHints renderingHints = null;

    /**
    * CallBack-Interface auf PageModel.
    */
    private com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel printDocument = null;


    /**
    * PagePainter.
    * @param printDocument PageModel
    */
    public PagePainter(com.fenvonor.jiveX.viewer.tools.awt.print.document.PageModel printDocument) {
        this.printDocument = printDocument;
        initRenderingHints();
    }

    private void initRenderingHints() {
        this.renderingHints = new RenderingHints(
                RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        renderingHints.put(
                RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        renderingHints.put(
                RenderingHints.KEY_COLOR_RENDERING,
                RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        renderingHints.put(
                RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
    }
    

    /**
     * Written by PaintTask on the EDT and read back after invokeAndWait returns; every off-EDT
     * call on this painter goes through this one shared field.
     */
    boolean result = false;

    /**
     * Paintet die Seite, welche mittels des übergebenen Index berücksichtigt wird.
     * @param pageNumber Page number
     * @param g2d Graphics2D used to paint the page
     * @param pageableRect Bounds of the entire printable surface (e.g. page)
     * @param printObjectRect Bounds of the page you are painting at this time
     * @return <code>true</code> wenn es erfolgreich war, <code>false</code> im
     *         Fehlerfall.
     */
    public boolean paintPage(final int pageNumber, final Graphics2D g2d, 
            final Rectangle2D pageableRect,
            final Rectangle2D printObjectRect) {
        
        // ausserhalb des Event-Dispatch-Threads wird das Zeichnen dorthin verlagert
        if (!SwingUtilities.isEventDispatchThread()) {
            // Reset first so a failed or interrupted invokeAndWait returns false instead of the
            // previous page's result.
            result = false;
            PaintTask paintTask = new PaintTask(this, pageNumber, g2d, pageableRect,
                    printObjectRect);
            try {
                // Blocks until the task has run; the task calls paintPage again on the EDT, which
                // takes the direct path below.
                SwingUtilities.invokeAndWait(paintTask);
            } catch (Exception e) {
                logger.error(e,e);
            }
            return result;
        }

        if (!(g2d instanceof PrinterGraphics)) {
            EventDispatchChecker.checkEventDispatchThreadWarn();
        }
        if (printDocument == null                                
            || g2d == null                                  
            || pageableRect == null                         
            || printObjectRect == null) {                   
            return false;
        }
        
        // Zu kleine Bereiche bei gesetztem Tooltip-Text werden nicht gezeichnet
        if ((pageableRect.getWidth() < 16 
                || pageableRect.getHeight() < 14 
            || printObjectRect.getWidth() < 16 
                || printObjectRect.getHeight() < 14)
            && printDocument.getTooltipText() != null) {
            // Only tooltip text longer than two characters aborts; null or shorter text lets
            // undersized areas be painted.
            if (printDocument.getTooltipText().length() > 2) {
                logger.warn("PagePainter versucht im Grafikkontext eines" 
                        + " hineinragenden Tooltips");
                logger.warn("zu zeichnen. Methode paintPage() wird abgebrochen.");
                return false;
            }
        }
        // Kopie reicht, so muss nach Verwendung nicht mehr der
        // Original-Kontext zurueckgeschrieben werden
        Graphics2D g2dCopy = (Graphics2D) g2d.create();
        
        try {
            // The copy is disposed even if painting throws, so the caller's transform, clip and
            // hints are left unchanged.
            return paintPageContent(pageNumber, g2dCopy);
        } finally {
            g2dCopy.dispose();
        }
    }
    
    
    /**
     * This method does the page content painting.
     * @param pageNumber Number of the page to be painted
     * @param g2dRender Where to paint to
     * @return  <code>true</code> wenn es erfolgreich war, <code>false</code> im 
     *          Fehlerfall.
     */
    private boolean paintPageContent(final int pageNumber, final Graphics2D g2dRender) {
        
        // initialize the Components
        // get the ClipBounds
        Rectangle clipBounds = g2dRender.getClipBounds();
        if(clipBounds == null || clipBounds.width == 0 || clipBounds.height == 0) {
            logger.info("undefined ClipBounds:"+clipBounds);
            return false;
        }
        
        PageFormat pageFormat = printDocument.getPageFormat();
        int pageWidth = printDocument.getResolution();
        // Resolution is in dots per inch and PageFormat in 1/72 inch; at 300 dpi a 595 x 842 point
        // page gives 2479 x 3508 pixels.
        Dimension d = new Dimension(
            (int) (pageWidth * pageFormat.getWidth() / 72),
            (int)(pageWidth * pageFormat.getHeight() / 72));
        com.fenvonor.jiveX.viewer.tools.awt.print.page.PrintPagePanel painterPage = new com.fenvonor.jiveX.viewer.tools.awt.print.page.PrintPagePanel(
                printDocument);
        
        try {
            // if the viewing section supports the interface PageSelector then use it
            if(printDocument.getViewingSection() instanceof PageSelector) {
                    // A page rejected here is never set as the current page; the finally block
                    // still releases the panel.
                    if(!((PageSelector)printDocument.getViewingSection()).isPagePrintable(pageNumber)) {
                        // if not printable than immediatly return
                        return false;
                    }
                    
                    // The current page is set before layout so the components below are laid out
                    // and painted for this page.
                    if(printDocument instanceof com.fenvonor.jiveX.viewer.tools.awt.print.document.ImagePrintJob) {
                        ((com.fenvonor.jiveX.viewer.tools.awt.print.document.ImagePrintJob)printDocument).setCurrentPage(pageNumber);
                    }
            }
                
            // The size must be set before doLayout or the layout runs against the old size.
            painterPage.setSize(d);
            painterPage.doLayout();

            // Antialiasing, Rendering Quality, Color Rendering usw.
            g2dRender.setRenderingHints(this.renderingHints);

            // scale the pageWidth in the users Page to the viewer pageWidth
            double scale = 72.0/(double)pageWidth;
            // Maps the pixel layout back to points, e.g. 72/300 = 0.24, so 2479 px becomes about
            // 595 pt; applies to header, section, footer and overlays alike.
            g2dRender.scale(scale, scale);

            // layout the components of the viewing section
            Component[] pageComp = ((JPanel) printDocument.getViewingSection()).getComponents();
            // Children are laid out before the section itself at the end; casts assume JPanel and
            // JComponent children and throw otherwise.
            for(Component actComp : pageComp) {
                actComp.doLayout();

                Component[] viewportComp = ((JComponent)actComp).getComponents();
                for(Component actViewportComp : viewportComp) {
                    actViewportComp.doLayout();
                }
            }

            printDocument.getViewingSection().doLayout();
            
            /// get the PRintableViewingSections
            List<ViewerGridPanel> panels = new ArrayList<ViewerGridPanel>();
            // A printable section is the only panel; otherwise printable panels are searched
            // exactly two levels below it.
            if(printDocument.getViewingSection() instanceof PrintableViewingSection) {
                panels.add((ViewerGridPanel)printDocument.getViewingSection());
            } else {
                Component[] comp = 
                        (Component[]) ((JComponent) printDocument.getViewingSection())
                            .getComponents();
                for(int j=0; j < comp.length; j++)  {
                  Component[] areaComp = ((JComponent)comp[j]).getComponents();
                  for(Component actViewportComp : areaComp) {
                      if(actViewportComp instanceof PrintableViewingSection) {
                              panels.add((ViewerGridPanel)actViewportComp);
                      }
                  }
                }
            }


            // Header zeichnen
            paintComponent(printDocument.getHeader(), g2dRender);

            // ViewingSection als "RenderComponent"
            paintComponent(printDocument.getViewingSection(), g2dRender);

            // Footer zeichnen
            paintComponent(printDocument.getFooter(), g2dRender);
            
            // Print the OverlayPanels
            paintOverlays(panels, g2dRender);

        } finally {
            painterPage.setPage(null);
            painterPage = null;
        }

        return true;
      }
    
    /**
     * Paints each viewport's overlay into its own image and draws it on top, after header, section
     * and footer are already painted.
     */
    private void paintOverlays(List<ViewerGridPanel> panels, Graphics2D g2 ) {
            // print the Overlays
            for(ViewerGridPanel viewingSection : panels) {
                    // correct positions outside of viewport
                    ImageViewport[] v = viewingSection.getPanels();
                    // Only the left border inset is used, and it shifts both x and y.
                    int inset = 0;
                    if(viewingSection.getBorder() != null) {
                            Insets bo = viewingSection.getBorder().getBorderInsets(viewingSection);
                            inset = bo.left;
                    }
                    
                    for(int i = 0; i < v.length;i++)  {
                      Rectangle pageRect = printDocument.getViewingSection().getBounds();                      
                      
                      Rectangle viewportBounds = v[i].getBounds();
                      
                      // find an (absolute) Offset
                      Rectangle offset = new Rectangle();
                      // With a single panel the viewport bounds need no section offset; getBounds
                      // returns a new Rectangle, so adding to it does not move the component.
                      if(panels.size() > 1) {
                        offset = viewingSection.getBounds();
                        offset.x += viewingSection.getParent().getBounds().x;
                        offset.y += viewingSection.getParent().getBounds().y;
                      }

                      Rectangle pageBounds = printDocument.getViewingSection().getBounds();
                      
                      // Example: viewport x 10, section x 20, offset 0, inset 2 gives a paint area
                      // x of 32.
                      Rectangle paintArea = new Rectangle(
                              (int)(viewportBounds.x+pageBounds.x+offset.x+inset),
                              (int)(viewportBounds.y+pageBounds.y+offset.y+inset),
                              (int)viewportBounds.width,(int)viewportBounds.height);
                      
                      // Bounds display coordinates relatvie to the topleft-corner of
                      // the printable area
                      
                      // get the ImageDisplay ControlPanel
                      ImageViewerModel displayControl = 
                              viewingSection.getLayoutModel().getImageViewer();
                      // set redundant Flag to print out a temporary Offscreen OverlayPanel
                      boolean redundant = displayControl.isRedundant();
                      // The previous flag is saved above and restored after the overlay is drawn.
                      displayControl.setRedundant(true);
                      
                      Font font = OverlayLayout2.createFont(
                              (int)paintArea.width, (int)paintArea.height, displayControl);
                      
                      AbstractOverlayPanel o = v[i].getOverlay();
                      
                      if (o == null) {
                          // Restores the flag and skips only this viewport; later viewports of the
                          // same section still get their overlay.
                          displayControl.setRedundant(redundant);
                          continue;
                      }
                      // prepare overlay to be printed
                      PropertyStore pStore = OverlayStateCache.getInstance().getOverlay(v[i].getModel());
                      
                      o.setFont(font);
                      o.getContext().loadProperties(pStore, true);
                      // temporary Frame
                      Frame frame = new Frame();
                      frame.setSize(paintArea.getSize());
                      frame.setFont(font);
                      
                      // set sizes
                      o.setSize(paintArea.getSize());
                      o.setMinimumSize(paintArea.getSize());
                      o.setMaximumSize(paintArea.getSize());
                      o.setPreferredSize(paintArea.getSize());
                      
                      g2.setFont(font);
                      // BufferedImage throws for a zero or negative size, so an empty viewport
                      // aborts the page with an exception.
                      BufferedImage image = new BufferedImage(paintArea.width, 
                              paintArea.height, 
                              BufferedImage.TYPE_INT_ARGB);
                      // ARGB keeps the untouched background transparent, so only overlay pixels
                      // cover the image printed beneath.
                      Graphics2D g = image.createGraphics();
                      g.setFont(font);
                      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                              RenderingHints.VALUE_ANTIALIAS_ON);

                      // paint overlay to image
                      o.paint(g);
                      
                      JScrollPane scrollpane = new JScrollPane();
                      scrollpane.setSize(paintArea.getSize());
                      scrollpane.setMinimumSize(paintArea.getSize());
                      scrollpane.setMaximumSize(paintArea.getSize());
                      scrollpane.setPreferredSize(paintArea.getSize());
                      scrollpane.setFont(font);
                      scrollpane.add(o);

                      frame.add(scrollpane);
                      frame.pack();
                      // draw Overlay
                      g2.drawImage(image, paintArea.x, paintArea.y, null);
                      
                      // set flag back to old state
                      displayControl.setRedundant(redundant);                      
                      
                      // release objects
                      frame.remove(scrollpane);
                      scrollpane.remove(o);
                      // The temporary frame holds native resources until disposed.
                      frame.dispose();
                      g.dispose();
                    }
            }
    }

    /**
     * Paintet eine Component.
     * <p>
     * Ausserhalb der Komponente liegende Kontrollelemente der GUI werden nicht gedruckt.
     *
     * @param comp Component
     * @param g2dRender Graphics2D
     */
    private void paintComponent(Component comp, Graphics2D g2dRender) {

        if (comp == null) {
            return;
        }
        // printAll paints in the component's own coordinates; the translation is done on a copy so
        // it does not add up across header, section and footer.
        Graphics2D g2dComp = (Graphics2D) g2dRender.create();
        try {
            g2dComp.translate(comp.getX(), comp.getY());
            comp.printAll(g2dComp);
        } finally {
            g2dComp.dispose();
        }
    }

    /**
     * Methode muss nach Verwendung aufgerufen werden, um den Speicher
     * wieder frei zu geben.
     */
    public void release() {
        // After release, paintPage returns false because printDocument is null.
        if (printDocument != null) {
            printDocument = null;
        }

        this.renderingHints = null;

    }

    /**
     * Finalize-Methode
     * @throws Throwable
     */
    @Override
    protected void finalize() throws Throwable {
        // release is also reached from finalize; super.finalize runs even if release throws.
        try {
            release();
        } finally {
            super.finalize();
        }
    }
}
