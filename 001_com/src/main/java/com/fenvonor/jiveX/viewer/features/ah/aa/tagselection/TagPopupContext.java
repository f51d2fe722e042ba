/*
 * Gives the tag dialog access to the viewer: the current study's UID, the study tag storage, a
 * refresh of the tag display, and the screen area and scale of the current image view.
 */
package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewport.ImageViewport;
import com.fenvonor.jiveX.viewer.features.studytag.storage.StudyTagStorage;

import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.SwingUtilities;

public class TagPopupContext {

   private final MainAccessor accessor;

   public TagPopupContext(MainAccessor accessor) {
      this.accessor = accessor;
   }

   public String getStudyUid() {
      ImageViewport imageViewport = accessor.getCurrentImageSlice();
      // Returns null when the current viewport has no image; the controller then loads and saves
      // nothing.
      if (imageViewport.hasImage()) {
         return imageViewport.getImage().studyUid;
      }
      return null;
   }

   public StudyTagStorage getTagPanel() {
      return accessor.getImageList().getStudyTagStorage();
   }

   public void show() {
      accessor.getViewerContext().getTagDisplay().setDirty(true);
   }

   public Rectangle getScreenBounds() {
      Point location = new Point(0, 0);
      SwingUtilities.convertPointToScreen(location, accessor.getCurrentImageView());
      int startX = location.x;
      int startY = location.y;
      int width = accessor.getCurrentImageView().getWidth();
      int height = accessor.getCurrentImageView().getHeight();
      // Covers the lower third of the image view in screen coordinates: a 600x300 view at screen
      // (100, 50) gives x 100, y 250, width 600, height 100.
      return new Rectangle(startX, startY + 2 * height / 3, width, height / 3);
   }

   public float getScale() {
      return VisusLafControl.get().getCumulatedScale(accessor.getCurrentImageView(), 0);
   }

}
