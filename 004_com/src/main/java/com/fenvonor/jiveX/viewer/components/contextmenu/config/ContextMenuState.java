/*
 * Snapshot of a viewport model's context-relevant state, taken once in the constructor. When the
 * model has an enhanced image, most flags come from its DicomImage; the license comes from the
 * section layout, multiSeries from isSuppressingEvents, and specialViewer from whether the image
 * is a CurvedMprImage. Otherwise every flag stays false and only noState is set. The getters
 * return the values captured at construction.
 */
package com.fenvonor.jiveX.viewer.components.contextmenu.config;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.curvedmpr.series.CurvedMprImage;

public class ContextMenuState
{
   private ImageViewportModel source;

   /**
    * Starts as a new DicomImage and is replaced by the model's image only when it has an enhanced
    * image.
    */
   private DicomImage settings = new DicomImage();

   private boolean main;

   private boolean linked;

   private boolean specialViewer;

   private boolean syncEnabled;

   private boolean compact;

   private boolean panEnabled;

   private boolean favoritesVisible;

   private boolean preset;

   private boolean licensed;

   private boolean ownsSeries;

   private boolean hasAnnotations;

   private boolean multiSeries;

   private boolean pinned;

   private boolean noState;

   public ContextMenuState(ImageViewportModel source, boolean main)
   {
      // The model must not be null, since hasEnhancedImage is called on it right away.
      this.source = source;
      this.main = main;

      if (source.hasEnhancedImage())
      {
         settings = source.getDicomInformation();
         linked = source.getDicomInformation().isLinked();
         syncEnabled = source.getDicomInformation().syncEnabled;
         compact = source.getDicomInformation().compact;
         panEnabled = source.getDicomInformation().panEnabled;
         favoritesVisible = source.getDicomInformation().isFavoritesVisible();
         preset = source.getDicomInformation().preset;
         // Reaches through viewing section, view and layout; each step must be non-null when an
         // enhanced image exists.
         licensed = source.getViewingSection().getSectionView().getSectionLayout().isLicensed();
         ownsSeries = source.getDicomInformation().ownsSeries;
         hasAnnotations = source.getDicomInformation().hasAnnotations;
         // Taken from the model's event suppression, not from the image.
         multiSeries = source.isSuppressingEvents();
         pinned = source.getDicomInformation().pinned;
         // True only for a curved MPR image.
         specialViewer = source.getDicomInformation() instanceof CurvedMprImage;
      }
      else
      {
         // Only this flag is set here; every other boolean keeps its default false.
         noState = true;
      }
   }

   public boolean isMain()
   {
      return main;
   }

   public boolean isLinked()
   {
      return linked;
   }

   public boolean isSyncEnabled()
   {
      return syncEnabled;
   }

   public boolean isCompact()
   {
      return compact;
   }

   public boolean isPanEnabled()
   {
      return panEnabled;
   }

   public boolean isFavoritesVisible()
   {
      return favoritesVisible;
   }

   public ImageViewportModel getSource()
   {
      return source;
   }

   public boolean isPreset()
   {
      return preset;
   }

   public boolean isLicensed()
   {
      return licensed;
   }

   public boolean isOwnsSeries()
   {
      return ownsSeries;
   }

   public boolean hasAnnotations()
   {
      return hasAnnotations;
   }

   public boolean isMultiSeries()
   {
      return multiSeries;
   }

   public DicomImage getSettings()
   {
      return settings;
   }

   public boolean isPinned()
   {
      return pinned;
   }

   /**
    * When true, every other flag is false and getSettings returns the default DicomImage.
    */
   public boolean hasNoState()
   {
      return noState;
   }

   public boolean isSpecialViewer()
   {
      return specialViewer;
   }

}
