package com.fenvonor.jiveX.viewer.tools.awt.print.render.scaled;

import com.fenvonor.jiveX.tools.swing.repaint.EventDispatchChecker;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * header and footer components that are scaled while printing
 */
public class ScaledHeaderFooter extends JPanel {
  private static Logger logger = LoggerFactory.getInstance("Print.Renderer.ScaledHeaderFooter");

  /**
   * Reference widths the body is laid out at before being scaled down to this panel's width; one
   * for a portrait parent, one for a landscape parent.
   */
  private static final double PORTRAIT_WIDTH = 1200;
  private static final double LANDSCAPE_WIDTH = 2100;

  /**
   * JComponent that provides the content for the header or footer
   */
  private JComponent body;

  /**
   * is set while in print mode
   */
  protected boolean printing = false;

  /**
   * Keeps this panel's preferred height in step with the parent's width, so the scaled body keeps
   * its proportions.
   */
  protected transient ComponentListener resizeListener = new ComponentAdapter() {

    @Override
    public void componentResized(ComponentEvent e) {
      updateScale();
    }
  };

  /**
   * creator
   *
   * @param body
   */
  public ScaledHeaderFooter(final JComponent body) {
    // With no layout manager the body is never laid out as a child here; it is measured off screen
    // and painted by hand in paintComponent.
    super((LayoutManager) null);
    Runnable r = new Runnable() {
      public void run() {
        setOpaque(false);
        // The first fit uses the portrait reference width. If invokeAndWait fails, the error is
        // logged and rethrown.
        fitBody(body, 1200);
      }
    };
    // do this always in the event dispatcher thread
    if (SwingUtilities.isEventDispatchThread()) {
      r.run();
    } else {
      try {
        SwingUtilities.invokeAndWait(r);
      } catch (Exception ex) {
        logger.error("failed to create ScaledHeaderFooter:" + ex, ex);
        if (ex instanceof InterruptedException) {
          Thread.currentThread().interrupt();
        }
        throw new IllegalStateException("failed to create ScaledHeaderFooter", ex);
      }
    }
  }

  /**
   * fit the body component
   *
   * @param body
   * @param width - the width to be used
   */
  public void fitBody(final JComponent body, final int width) {
    final boolean bodyChanged = this.body != body;
    final Dimension oldSize = body.getSize();
    this.body = body;
    final Dimension size = measureBody(body, width);
    body.setSize(size);
    body.setPreferredSize(size);
    body.setMaximumSize(size);
    body.setMinimumSize(size);
    if (bodyChanged || !size.equals(oldSize)) {
      repaint();
    }
  }

  /**
   * refit the body using the given width
   *
   * @param width
   */
  public void refit(int width) {
    this.fitBody(this.body, width);
  }

  /**
   * measure the body panel
   *
   * @param body - the panel that is to be measured
   * @param width - the width to be use for the measuring process
   * @return the size of the given body
   */
  private Dimension measureBody(JComponent body, int width) {
    // Clear earlier fixed sizes so the layout reports the body's natural size at the new width.
    body.setPreferredSize(null);
    body.setMinimumSize(null);
    body.setMaximumSize(null);
    CezanneGridBagLayout layout = new CezanneGridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    JPanel container = new JPanel(layout);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    JLabel topLabel = new JLabel();
    // A label of the requested width in the first row forces the grid column, and so the body
    // below it, to that width.
    topLabel.setMinimumSize(new Dimension(width, 20));
    topLabel.setPreferredSize(new Dimension(width, 20));
    container.add(topLabel, gbc);
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridx = 0;
    gbc.gridy = 1;
    container.add(body, gbc);
    // With no horizontal scrollbar the content cannot grow wider than the given width, so text
    // wraps and the height is what grows.
    JScrollPane scrollPane = new JScrollPane(container, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    EventDispatchChecker.checkEventDispatchThread();
    scrollPane.setMaximumSize(new Dimension(width, Integer.MAX_VALUE));
    JFrame frame = new JFrame();
    frame.getContentPane().setLayout(new CezanneBorderLayout(0, 0));
    frame.getContentPane().add(scrollPane, BorderLayout.CENTER);
    // The body must be a JEditorPane, or this cast throws. HTML content gets a fixed 12px font so
    // its measured height does not depend on the document's own font sizes.
    if (((JEditorPane) body).getEditorKit() instanceof HTMLEditorKit
        && ((JEditorPane) body).getDocument() instanceof HTMLDocument htmlDoc) {
      htmlDoc.getStyleSheet().addRule("td { font-size: 12px; }");
      htmlDoc.getStyleSheet().addRule("table { font-size: 12px; }");
      htmlDoc.getStyleSheet().addRule("body { font-size: 12px; }");
      body.revalidate();
    }

    // pack lays out the hidden frame, which sets the body's size without showing anything.
    frame.pack();
    Dimension result = new Dimension(body.getSize());
    // Detach the body and drop the frame so the body can be measured again later. Its location is
    // reset because it sat below the 20px label.
    body.getParent().remove(body);
    frame.getContentPane().removeAll();
    frame.dispose();
    body.setLocation(0, 0);
    return result;
  }
  
  /**
   * get the Scale Ratio - i.e. the ratio of my current size to that of my body
   * @return
   */
  private float getScaleRatio() {
    Dimension myDimension=this.getSize();
    Dimension viewerDimension=body.getSize();
    float result=(float)myDimension.width/((float) viewerDimension.width);
    return result;
  }

  /**
   * get the aspect ratio of this ScaledHeaderFooter
   * 
   * @return
   */
  public double getAspectRatio() {
    Dimension viewerDimension = body.getSize();
    // A body of zero height gives infinity; zero by zero gives NaN.
    double ratio = (double) viewerDimension.width / (double) viewerDimension.height;
    return ratio;
  }

  @Override
  public void addNotify() {
    super.addNotify();
    Component parent = this.getParent();
    if (parent != null) {
      parent.addComponentListener(resizeListener);
    }
  }

  @Override
  public void removeNotify() {
    this.getParent().removeComponentListener(resizeListener);
    super.removeNotify();
  }

  /**
   * update my scale ratio
   */
  private void updateScale() {
    float ratio=getScaleRatio();
    // A zero ratio means this panel has no width yet; the size hints are cleared so the layout
    // decides.
    if (ratio==0) {
      this.applySize(null);
    } else {
      Dimension parentSize = this.getParent().getSize();
      Dimension size = body.getSize();
      // For example, a 1200x300 body in a 600 wide panel gives a ratio of 0.5 and a height of 150.
      // The width follows the parent.
      this.applySize(new Dimension(parentSize.width, (int) (size.height * ratio)));
    }
  }

  /**
   * apply the given size
   * @param size
   */
  private void applySize(Dimension size) {
     this.setMinimumSize(size);
     this.setMaximumSize(size);
     this.setPreferredSize(size);
     this.revalidate(); this.repaint(); 
  }
    
  protected void printComponent(Graphics g) {
    printing=true;
    super.printComponent(g);
    printing=false;
  }
  
  @Override
  protected void paintComponent(Graphics g) {
    // The value named dpi is this panel's width in pixels.
    int dpi=this.getSize().width;
    // detect if the parent has portrait orientation
    boolean portrait=(this.getParent().getSize().width<this.getParent().getSize().height); 
    double scale=0;
    if (portrait) {
      scale=dpi/PORTRAIT_WIDTH;
    } else {
      scale=dpi/LANDSCAPE_WIDTH;
    }
    // This always comes back to roughly the reference width. For example, a width of 600 in
    // portrait gives a scale of 0.5 and 1200 pixels, so the body is laid out 1200 wide and drawn
    // at half size.
    int pixels=(int) (dpi*(1/scale));
    fitBody(body, pixels);

    // The transform goes onto a copy, so translate and scale never leak into the caller's
    // Graphics.
    Graphics2D g2 = (Graphics2D) g.create();
    try {
      Rectangle bounds = body.getBounds();
      // move the body to the origin and scale it to my width
      g2.translate(-bounds.x, -bounds.y);
      g2.scale(scale, scale);
      body.paint(g2);
    } finally {
      g2.dispose();
    }
    // Runs after the body is drawn. The panel is not opaque, so no background is filled over it.
    super.paintComponent(g);
  }

}
