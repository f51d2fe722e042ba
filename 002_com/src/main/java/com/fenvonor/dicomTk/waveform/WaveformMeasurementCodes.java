package com.fenvonor.dicomTk.waveform;

/**
 * The interface {@code WaveformMeasurementCodes} describes the measurement codes defined in the DICOM standard.
 * The codes are applied to the ECG renderer and to retrieve the measurements stored as a concept name and
 * value.
 */
public interface WaveformMeasurementCodes {

   /**
    * The attribute {@code PR Interval}.
    */
   public static final String[] PR_INTERVAL = { "2:15872", "5.13.5-7" };

   /**
    * The attribute {@code Ventricular Heart Rate}.
    */
   public static final String[] VENTRICULAR_HEART_RATE = { "2:16016", "5.10.2.5-1" };

   /**
    * The attribute {@code Atrial Heart Rate}.
    */
   public static final String[] ATRIAL_HEART_RATE = { "2:16020", "5.10.2.5-3" };

   /**
    * The attribute {@code P Axis}.
    */
   public static final String[] P_AXIS = { "2:16128", "5.10.3-11" };

   /**
    * The attribute {@code QRS Axis}.
    */
   public static final String[] QRS_AXIS = { "2:16132", "5.10.3-13" };

   /**
    * The attribute {@code T Axis}.
    */
   public static final String[] T_AXIS = { "2:16136", "5.10.3-15" };

   /**
    * The attribute {@code QRS Duration}.
    */
   public static final String[] QRS_DURATION = { "2:16156", "5.13.5-9" };

   /**
    * The attribute {@code QT Interval}.
    */
   public static final String[] QT_INTERVAL = { "2:16160", "5.13.5-11" };

   /**
    * The attribute {@code QTc Interval}.
    */
   public static final String[] QTC_INTERVAL = { "2:16164", "5.10.2.5-5" };

   /**
    * The attribute {@code RR Interval}.
    */
   public static final String[] RR_INTERVAL = { "2:16168", "5.10.2.1-3" };

   /**
    * The attribute {@code P Duration}.
    */
   public static final String[] P_DURATION = { "2:16184", "5.13.5-5" };

   /**
    * The attribute {@code Pacemaker Spikes}.
    */
   public static final String[] PACEMAKER_SPIKES = { "", "5.10.1.2" };

   /**
    * The attribute {@code FIDUCIAL_POINTS}.
    */
   public static final String[] FIDUCIAL_POINTS = { "", "5.7.1-3" };
}
