/*
 * Orders lists of images by the position of each list's first image, handing that pair to
 * ImagePositionPatientComparator with the same direction and coordinate.
 */
package com.fenvonor.dicomTk.model;

import java.util.Comparator;
import java.util.List;

public class ImagePositionPatientListComparator implements Comparator<List<DicomInformation>>
{

   private boolean descending = false;

   private int sortComponent; // X = 0, Y = 1, Z = 2

   /**
    * @param descending
    * @param sortComponent 0 = X, 1= Y, 2= Z
    */
   public ImagePositionPatientListComparator(boolean descending, int sortComponent)
   {

      this.descending = descending;
      this.sortComponent = sortComponent;
   }

   @Override
   public int compare(List<DicomInformation> o1, List<DicomInformation> o2)
   {

      // A null or empty list on either side makes the pair equal instead of failing on get(0).
      if (
            o1 == null || o1.isEmpty()
                  || o2 == null || o2.isEmpty()) {
         return 0;
      }

      DicomInformation dicomInformation_o1 = o1.get(0);
      DicomInformation dicomInformation_o2 = o2.get(0);
      ImagePositionPatientComparator comp = new ImagePositionPatientComparator(this.descending, this.sortComponent);
      return comp.compare(dicomInformation_o1, dicomInformation_o2);
   }
}
