/*
 * Orders images by one coordinate of the image position read from each image's plane module, so a
 * sort follows position along X, Y or Z. The sortComponent picks the axis and the descending flag
 * flips the sign; ImagePositionPatientListComparator reuses this on the first image of each list.
 */
package com.fenvonor.dicomTk.model;

import java.util.Comparator;

public class ImagePositionPatientComparator implements Comparator<DicomInformation>
{

   private boolean descending = true;

   private int sortComponent; // X = 0, Y = 1, Z = 2;

   /**
    * @param descending
    * @param sortComponent 0 = X, 1= Y, 2= Z
    */
   public ImagePositionPatientComparator(boolean descending, int sortComponent)
   {

      this.descending = descending;
      this.sortComponent = sortComponent;
   }

   @Override
   public int compare(DicomInformation o1, DicomInformation o2)
   {

      // With descending set, factor -1 turns Z 5.0 against 10.0 from -1 into 1, so the larger
      // position sorts first.
      int factor = 1;
      if (this.descending) {
         factor = -1;
      }

      /** Slice Location of the first image */
      Float sliceLocation1 = 0.0F;
      /** Slice Location of the second image */
      Float sliceLocation2 = 0.0F;

      if (o1.dicomObj.getImagePlaneModule() != null && o2.dicomObj.getImagePlaneModule() != null) {
         if (this.sortComponent == 0) {
            sliceLocation1 = o1.dicomObj.getImagePlaneModule().getImagePositionX();
            sliceLocation2 = o2.dicomObj.getImagePlaneModule().getImagePositionX();
         } else if (this.sortComponent == 1) {
            sliceLocation1 = o1.dicomObj.getImagePlaneModule().getImagePositionY();
            sliceLocation2 = o2.dicomObj.getImagePlaneModule().getImagePositionY();
         } else if (this.sortComponent == 2) {
            sliceLocation1 = o1.dicomObj.getImagePlaneModule().getImagePositionZ();
            sliceLocation2 = o2.dicomObj.getImagePlaneModule().getImagePositionZ();
         }

         if (sliceLocation1 != null && sliceLocation2 != null) {
            if (sliceLocation1 < sliceLocation2) {
               return -1 * factor;
            } else if (sliceLocation1 > sliceLocation2) {
               return 1 * factor;
            }
         }
      }

      // Reached when either image lacks a plane module or coordinate, when both coordinates are
      // equal, or when sortComponent is not 0, 1 or 2, since both values then stay 0.0.
      return 0;
   }
}
