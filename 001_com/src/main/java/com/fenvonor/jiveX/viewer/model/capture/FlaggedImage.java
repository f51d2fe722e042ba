/*
 * A UID triple for a flag instance within a main series, carrying a selected state and a label;
 * the study UID stays null.
 */
package com.fenvonor.jiveX.viewer.model.capture;

import com.fenvonor.jiveX.general.data.UIDTriple;

public class FlaggedImage extends UIDTriple
{
   /**
    * True if the flag is selected ("on").
    */
   public boolean selected = false;
   
   public String label;

   public FlaggedImage(String mainSeriesInstance, String flagSopInstanceUid, boolean on)
   {
      studyInstanceUID = null;
      seriesInstanceUID = mainSeriesInstance;
      sopInstanceUID = flagSopInstanceUid;
      selected = on;
   }

   @Override
   public boolean equals(Object other)
   {
      // Any UIDTriple with the same series and instance is equal, whatever its study UID, selected
      // state or label.
      if (!(other instanceof UIDTriple))
      {
         return false;
      }

      UIDTriple entry = (UIDTriple)other;
      return isSameSeries(entry) && isSameInstance(entry);
   }
   
   public boolean isSelected()
   {
      return selected;
   }
   
   public void setSelected(boolean selected)
   {
      this.selected = selected;
   }

   public String getLabel()
   {
      return label;
   }

   public void setLabel(String label)
   {
      this.label = label;
   }
}
