package com.fenvonor.dicomTk.model;

import java.util.HashSet;
import java.util.UUID;

/**
 * Defines a set of properties for an {@link ImageCollection} or {@link Series}.
 * 
 */
public class ImageCollectionProperties
{

   /**
    * Minimal warning distance, configurable by system property.
    */
   public static final float MINIMAL_WARNING_DISTANCE = Float.parseFloat(
         System.getProperty("com.fenvonor.jiveX.viewer3d.minWarningDistance", "0.1")
   );

   private HashSet<Integer> seriesStatus;
   private String seriesStatusHtmlReport;
   private double averageSliceDistance;
   private double distantDeviationFactor;

   private boolean timeSeriesNavigationActive;
   private UUID timeSeriesCriterionUID;

   public ImageCollectionProperties()
   {

      this.seriesStatus = new HashSet<Integer>();
      this.seriesStatusHtmlReport = new String();
      // NaN stands for no detected linear distance until a value is set.
      this.averageSliceDistance = Double.NaN;
      this.distantDeviationFactor = 0.0;

      this.timeSeriesNavigationActive = false;
      this.timeSeriesCriterionUID = null;

   }

   /**
    * Assign the HashSet object containing the series status flags to be distributed
    * and tested within the viewer functions.
    * 
    * @param status The stati to be set.
    */
   public void setSeriesStatus(HashSet<Integer> status)
   {

      // Keeps the given set itself; a null set makes every status query throw.
      this.seriesStatus = status;
   }

   /**
    * Returns the HashSet object containing the series status.
    */
   public HashSet<Integer> getSeriesStatus()
   {

      return this.seriesStatus;
   }

   /**
    * Returns true if the image collection contains the VTK status flag.
    */
   public boolean isValidForVtk()
   {

      // Each of these predicates only tests membership of a fixed flag value. The set is cleared
      // by ImageCollection.insertImage on every insertion, so results hold only until images are
      // added.
      return this.seriesStatus.contains(16777217);
   }

   /**
    * Returns true if the image collection contains the MPR status flag.
    */
   public boolean isValidForMpr()
   {

      return this.seriesStatus.contains(16777216);
   }

   /**
    * Returns true if the image collection contains the image registration status flag.
    */
   public boolean isValidForImageRegistration()
   {

      return this.seriesStatus.contains(16777232);
   }

   /**
    * 
    * @param averageSliceDistance To be set
    */
   public void setAverageSliceDistance(double averageSliceDistance)
   {

      // Stored as an absolute value: -2.5 becomes 2.5, NaN stays NaN.
      this.averageSliceDistance = Math.abs(averageSliceDistance);
   }

   /**
     * Gets the average slice distance in case of a equidistant series or a constant and nearly equidistant series.
    * 
    * @return The value of Double.NaN if a linear distance can not be detected.
    */
   public double getAverageSliceDistance()
   {

      return this.averageSliceDistance;
   }

   public boolean isSeriesEquidistant()
   {

      return this.seriesStatus.contains(7);
   }

   public void setDistantDeviationFactor(double distantDeviationFactor)
   {

      // Stored as an absolute value, so the sign of the argument is discarded.
      this.distantDeviationFactor = Math.abs(distantDeviationFactor);
   }

   /**
     * Returns the deviation factor in case of a series that is equidistant within a given margin.
    */
   public double getDistantDeviationFactor()
   {

      return this.distantDeviationFactor;
   }

   /**
     * Returns true if the image series contains slices with different position vectors.
    */
   public boolean isSeriesSheared()
   {

      return this.seriesStatus.contains(6);
   }

   public boolean isSeriesParallel()
   {

      return this.seriesStatus.contains(8);
   }

   /**
     * Set the HTML report content containing the latest series status results.
    * 
    * @param report The content to be set
    */
   public void setSeriesStatusHtmlReport(String report)
   {

      this.seriesStatusHtmlReport = report;
   }

   /**
    * @return The HTML report containing the image collection status
    */
   public String getSeriesStatusHtmlReport()
   {

      return this.seriesStatusHtmlReport;
   }

   /**
    * Returns the time series navigation flag.
    * 
    * @return the timeSeriesNavigationActive
    */
   public boolean isTimeSeriesNavigationActive()
   {

      return this.timeSeriesNavigationActive;
   }

   /**
    * Sets the time serie navigation flag.
    * 
    * @param timeSeriesNavigationActive provide time serie navigation active or not
    */
   public void setTimeSeriesNavigationActive(boolean timeSeriesNavigationActive)
   {

      this.timeSeriesNavigationActive = timeSeriesNavigationActive;
   }

   /**
    * @return the timeSeriesCriterionUID
    */
   public UUID getTimeSeriesCriterionUID()
   {

      return this.timeSeriesCriterionUID;
   }

   /**
    * @param timeSeriesCriterionUID the timeSeriesCriterionUID to set
    */
   public void setTimeSeriesCriterionUID(UUID timeSeriesCriterionUID)
   {

      this.timeSeriesCriterionUID = timeSeriesCriterionUID;
   }
}
