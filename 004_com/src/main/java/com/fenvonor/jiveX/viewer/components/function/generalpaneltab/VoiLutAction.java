package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.lut.VoiLut;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import java.awt.event.ActionEvent;

/** This class enables the user to switch from one VOI LUT to another. */
public class VoiLutAction extends ActionBase
{
   /** UID. */
   private static final long serialVersionUID = 1L;
   /** LUT item. */
   private VoiLut lut = null;
   /** Window handler. */
   private WindowingPanel handler;
   /** Viewport model of the image. */
   private ImageViewportModel image;

   /**
    * Creates new VoiLutAction.
    *
    * @param windowHandler Handler of the window.
    * @param newLut        new lookup table.
    * @param groupId       viewport model of the image.
    */
   public VoiLutAction( final WindowingPanel windowHandler, final VoiLut newLut, final ImageViewportModel groupId )
   {
      // The description is cut to at most 16 characters. For example, a 20-character description
      // becomes its first 13 characters plus "...". A null description becomes "LUT".
      super("VOI LUT: " + truncate(newLut.description, 16));
      this.handler = windowHandler;
      this.lut = newLut;
      this.image = groupId;

      // Name and text are both set from the label built by the super call.
      setName(getLabel());
      setText(getLabel());
      register(this);
   }

   /**
    * Action performed.
    *
    * @param e action event
    */
   @Override
   public void actionPerformed( final ActionEvent e )
   {
      handler.applyVoiLut(lut);
   }

   /**
    * maxI must be at least 3 for strings longer than maxI, or substring fails.
    */
   private static String truncate( final String s, final int maxI )
   {
      if (s == null)
      {
         return "LUT";
      }
      if (s.length() <= maxI)
      {
         return s;
      }
      else
      {
         return s.substring(0, maxI - 3) + "...";
      }
   }

   /**
    * Compares the description of this LUT with the VOI LUT of the current image.
    *
    * @return true if the item should be selected; false otherwise.
    */
   public boolean isSelectedLut()
   {
      final DicomImage currentDicomImage = image.getImageState().getDicomImage();

      // Any missing description means not selected, so a LUT without a description is never
      // marked.
      final boolean lutHasDescription = lut.description != null;
      final boolean imageHasLut = currentDicomImage.getVoiLut() != null;
      final boolean imageHasDescription = imageHasLut && currentDicomImage.getVoiLut().description != null;
      if (!lutHasDescription || !imageHasLut || !imageHasDescription)
      {
         return false;
      }

      // Matching is by description only, so two LUTs with equal descriptions both count as
      // selected.
      return lut.description.equals(currentDicomImage.getVoiLut().description);
   }
}
