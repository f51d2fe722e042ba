package com.fenvonor.jiveX.viewer.components.tree.cell.paint;

import com.fenvonor.jiveX.viewer.components.tree.grid.NodeGrid;
import com.fenvonor.jiveX.viewer.components.tree.grid.NodePanel;
import com.fenvonor.jiveX.viewer.components.tree.style.ColorSettings;
import com.fenvonor.jiveX.viewer.components.tree.style.IntHolder;
import com.fenvonor.jiveX.viewer.components.tree.style.NodeLayout;
import com.fenvonor.jiveX.viewer.components.tree.style.TreeStyle;
import com.fenvonor.tools.imaging.ImageCreator;
import com.fenvonor.tools.text.TextRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Objects;

/**
 * Renderer class to create node panel entries
 * from given objects of a tree.
 *
 */
abstract class NodeRenderer<T> extends NodeRenderTemplate<T> {

   
   /**
    * These fields hold the state of the node currently being rendered, and each render call
    * overwrites them. One instance therefore renders one node at a time.
    */
   protected NodeLayout layoutSettings = null;
   protected TreeStyle colorSettings = null;
   protected IntHolder fontSettings = null;
   protected NodeCache cache = null;
   protected BufferedImage image = null;
   protected NodeGrid nodeDetails = null;
   protected NodePanel entry = null;
   protected double scale = 1.0;

   
   
   /**
    * Basic constructor of class. It creates
    * cache and initializes all required resources
    * with default values.
    */
   public NodeRenderer() {

      // The cache is created before the defaults so that every field is set before the first
      // render.
      initCache();
      initDefaults();
   }
   
   
   /**
    * Common constructor providing parameters directly.
    * @param layoutSettings
    * @param colorSettings
    * @param fontSettings
    * @param cache
    */
   protected NodeRenderer(NodeLayout layoutSettings, TreeStyle colorSettings, IntHolder fontSettings, NodeCache cache) {
      
      // All collaborators are required. Because the cache is passed in, it may be shared with
      // other renderers.
      this.cache = Objects.requireNonNull(cache, "NodeCache reference is NULL");
      this.layoutSettings = Objects.requireNonNull(layoutSettings, "NodeLayoutSettings reference is NULL");
      this.colorSettings = Objects.requireNonNull(colorSettings, "NodeColorSettings reference is NULL");
      this.fontSettings = Objects.requireNonNull(fontSettings, "NodeFontSettings reference is NULL");
   }
   
   
   /**
    * Initializes cache by creating an instance of
    * NodeCache.
    */
   private void initCache() {

      cache = new NodeCache();
   }
   
   /**
    * Initialize default values for all rendering settings, which
    * will be bound later on before actual rendering.
    */
   protected void initDefaults() {

      // A 1×1 placeholder size keeps image allocation away from zero dimensions until real
      // settings are bound.
      layoutSettings = new NodeLayout(new Dimension(1, 1), 0, 2, 2);
      colorSettings = new TreeStyle();
      fontSettings = new IntHolder();
   }

   
   /**
    * Looks up node cache for an instance
    * for a specified node entry of the tree.
    */
   @Override
   protected void lookup(String key) {

      // On a miss entry becomes null. cache(key) must then assign it, or loadCached fails.
      entry = cache.get(key);
   }

   /**
    * Indicates success of a lookup.
    * 
    * @return cache hit
    */
   @Override
   protected boolean isCached() {

      return entry != null;
   }

   /**
    * Loads attributes from existing entry.
    * This will be mainly reference acquisition.
    */
   @Override
   protected void loadCached() {

      // load cached image + details
      image = entry.getImage();
      // This assumes entry is non-null, which holds only if cache(key) created it on a miss.
      nodeDetails = entry.getGrid();
   }

   /**
    * Check if image required to paint is of specified image size.
    *
    * @return boolean indicating missing image or image size mismatch
    */
   @Override
   protected boolean needsNewBuffer() {

      // The size check uses getWidth/getHeight, while createBuffer uses getBounds(). These must
      // report the same size, or a new buffer is allocated on every render.
      return ((image == null)
              || (image.getWidth() != layoutSettings.getWidth())
              || (image.getHeight() != layoutSettings.getHeight()));
   }

   /**
    * Creates a new buffered image and assigns it to internal image reference.
    */
   @Override
   protected void allocateBuffer() {

      image = createBuffer();
   }

   /**
    * Creates a new image from current bounds dimension.
    *
    * @return buffered image of bounds size
    */
   protected BufferedImage createBuffer() {

      return ImageCreator.createImage(layoutSettings.getBounds().width, layoutSettings.getBounds().height);
   }

   /**
    * Paints all node layers on full repaint, otherwise only
    * the selection and focus related layers.
    */
   @Override
   protected void paintLayers() {

      // A new context is taken per call and disposed at the end, so rendering hints and strokes do
      // not leak into the next render.
      Graphics2D graphics = createGraphics();

      // draw all
      if (isFullRepaint()) {

         paintBase(graphics);
         paintForeground(graphics);
         paintOverlay(graphics);
      }
      else{

         // draw selection
         if (hasSelection()) {

            paintHighlight(graphics);
            paintForeground(graphics);
         }

         // draw focus indicator
         if (hasFocus()) {

            paintIndicator(graphics);
            paintOverlay(graphics);
         }
      }

      // Releases the graphics context only; the painted pixels stay in image.
      graphics.dispose();
   }

   /**
    * Applies rendered image to the entry.
    */
   @Override
   protected void applyToNode() {

      // apply buffer to frame
      entry.updateImage(image, layoutSettings.indentSpace(), layoutSettings.contentWidth());
   }
   
   /**
    * Returns the entry to be rendered.
    */
   @Override
   protected NodePanel getResult() {

      // This is the same instance that is held in the cache under the looked-up key.
      return entry;
   }
   
   /**
    * Creates a new Graphics context using current image instance.
    *
    * @return graphics context to be used in paintLayers()
    */
   protected Graphics2D createGraphics() {

      // Quality hints are set on every new context, because hints are not stored in the image.
      Graphics2D graphics2d = image.createGraphics();

      // set graphics quality hints
      graphics2d.setRenderingHints(TextRenderer.qualityHints);
      return graphics2d;
   }
   
   /**
    * Indicates if a frame has to be drawn completely.
    * @return full repaint indicator
    */
   protected boolean isFullRepaint(){
      
      // All three flags default to false, so without overrides paintLayers paints nothing into the
      // buffer.
      return false;
   }
   /**
    * Indicates whether a node is selected or not.
    * @return true if selection value is set
    */
   protected boolean hasSelection(){
      
      return false;
   }
   
   /**
    * Indicates whether a node has focus or not.
    * @return true if focus value is set
    */
   protected boolean hasFocus(){
      
      return false;
   }

   /**
    * Paints frame, background, selection fill and both borders of the node.
    * @param graphics
    */
   private void paintBase(Graphics2D graphics) {

      // Clips are set here and not restored. The clip left by the last step that set one stays
      // active for the foreground and overlay layers.
      paintFrame(graphics);
      paintBackground(graphics);
      paintSelectionFill(graphics);
      paintBorder(graphics);
      paintInnerBorder(graphics);
   }
   
   /**
    * Paints the foreground layer.
    */
   protected abstract void paintForeground(Graphics2D graphics);
   
   /**
    * Paints the overlay layer.
    */
   protected abstract void paintOverlay(Graphics2D graphics);
   
   /**
    * Fills inner bounds with background color.
    * @param graphics
    */
   protected void paintBackground(Graphics2D graphics) {

      // Leaves the clip on the inner bounds for anything drawn later on this context.
      graphics.setColor(ColorSettings.getBackground());
      Rectangle innerBounds = layoutSettings.getInnerBounds();
      graphics.setClip(innerBounds);
      graphics.fillRect(innerBounds.x, innerBounds.y, innerBounds.width, innerBounds.height);
   }
   
   /**
    * Fills node bounds with black.
    * @param graphics
    */
   private void paintFrame(Graphics2D graphics) {

      graphics.setColor(ColorSettings.getBlack());
      Rectangle bounds = layoutSettings.getBounds();
      graphics.setClip(bounds);
      graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
      
   }
   
   /**
    * Fills the indent part of the inner bounds with the
    * highlight color using a rounded rectangle.
    * @param graphics
    */
   private void paintSelectionFill(Graphics2D graphics) {
      
      graphics.setColor(colorSettings.getHighlight());
      // Only the indent part of the inner bounds is filled.
      Rectangle fillBounds = new Rectangle(
              layoutSettings.getInnerBounds().x,
              layoutSettings.getInnerBounds().y,
              layoutSettings.getIndent(),
              layoutSettings.getInnerBounds().height);
      graphics.setClip(fillBounds);
      // The round rect is 10 px wider and taller than the clip. Its right and bottom corners fall
      // outside, so only the top-left corner shows rounded; with indent 20 and height 40, a 30×50
      // shape is cut to 20×40.
      graphics.fillRoundRect(fillBounds.x, fillBounds.y, fillBounds.width+10, fillBounds.height+10, 10, 10);
   }
   
   /**
    * Fills handle bounds with highlight color.
    * @param graphics
    */
   private void paintHighlight(Graphics2D graphics) {
      
      // No clip is set here. In paintLayers this is the first call on a fresh context, so the fill
      // is unclipped.
      graphics.setColor(colorSettings.getHighlight());
      Rectangle handleBounds = layoutSettings.getHandleBounds();
      graphics.fillRect(handleBounds.x, handleBounds.y, handleBounds.width, handleBounds.height);
   }
   
   
   
   /**
    * Fills label bounds with black.
    * @param graphics
    */
   private void paintIndicator(Graphics2D graphics) {

      graphics.setColor(ColorSettings.getBlack());
      Rectangle labelBounds = layoutSettings.getLabelBounds();
      graphics.fillRect(labelBounds.x, labelBounds.y, labelBounds.width, labelBounds.height);
   }
   
   
   
   /**
    * Draws a rounded border around inner bounds of the node
    * if an outline color is set.
    *
    * @param graphics
    */
   private void paintBorder(Graphics2D graphics) {

      // check if outline color is set
      if (colorSettings.getOutline() == null) {

         // Without an outline, the clip left by the selection fill stays active.
         return;
      }

      Rectangle innerBounds = layoutSettings.getInnerBounds();

      // The clip is widened to the full bounds, because the previous step left it on the indent
      // rectangle. A stroke on the inner edge also extends half its width outward.
      graphics.setClip(layoutSettings.getBounds());
      graphics.setColor(colorSettings.getOutline());
      // The stroke stays set on the context for every later layer.
      graphics.setStroke(colorSettings.getFocusStroke());
      graphics.drawRoundRect(innerBounds.x,innerBounds.y,innerBounds.width,innerBounds.height,10,10);
   }

   /**
    * Draws a rounded border around content bounds of the node
    * if a fill color is set.
    *
    * @param graphics
    */
   private void paintInnerBorder(Graphics2D graphics) {

      // check if fill color is set
      if (colorSettings.getFill() == null) {

         return;
      }
      Rectangle contentBounds = layoutSettings.getContentBounds();

      graphics.setClip(layoutSettings.getBounds());
      graphics.setColor(colorSettings.getFill());
      // The normal stroke replaces the focus stroke set by paintBorder for all later drawing.
      graphics.setStroke(colorSettings.getNormalStroke());
      graphics.drawRoundRect(contentBounds.x,contentBounds.y,contentBounds.width,contentBounds.height,10,10);
   }
   
   
   /**
    * Draws text line into current buffered image.
    *
    * @param graphics : context to paint within
    * @param text : string to draw
    * @param x : coordinate to draw text to
    * @param y : coordinate to draw text to
    */
   protected void drawText(Graphics2D graphics, String text, int x, int y) {

      // Same call as drawColoredText, with white passed as the foreground color.
      TextRenderer.drawTextWithOptions(graphics, ColorSettings.getBlack(), ColorSettings.getWhite(), text, x, y, true, true);
   }
   /**
    * Draws a string into buffered image using given foreground color.
    * @param graphics
    * @param foreground
    * @param text
    * @param x
    * @param y
    */
   protected void drawColoredText(Graphics2D graphics, Color foreground, String text, int x, int y) {

      TextRenderer.drawTextWithOptions(graphics, ColorSettings.getBlack(), foreground, text, x, y, true, true);
   }
}
