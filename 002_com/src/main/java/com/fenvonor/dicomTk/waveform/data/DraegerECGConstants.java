/*
 * Collects the numeric codes, record sizes and date patterns of the ECG byte format as interface
 * constants. The lead, format, age unit, sex, calibration, sample rate, filter, confirmation and
 * unit-format codes use the same numbers as the keys of the matching maps in
 * DraegerECGConstantNames, which supply their display names. DraegerECG writes its counts and
 * sizes as literals (15, 5120, 50, 128) rather than reading these fields, so changing a value here
 * does not change parsing.
 */
package com.fenvonor.dicomTk.waveform.data;

import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.text.SyncSimpleDateFormatFactory;

/**
 * Members are implicitly static and final, so implementing this interface only brings the names
 * into scope.
 */
public interface DraegerECGConstants
{
   /** The date format to be used for parsing date strings. */
   public static final SyncSimpleDateFormat  DATE_FORMAT                   = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("MMddyyyy");
   /** The time format to be used for parsing time strings. */
   public static final SyncSimpleDateFormat  TIME_FORMAT                   = SyncSimpleDateFormatFactory.getSyncSimpleDateFormat("HHmmss");

   /** The maximum number of leads to be received. */
   public static final int                   LEAD_COUNT                    = 15;

   /** The size of a lead (in samples). */
   public static final int                   LEAD_SIZE                     = 5120;
   /**
    * Total sample count over all lead slots: 15 x 5120 = 76800.
    */
   public static final int                   LEADSAMPLES                   = LEAD_COUNT * LEAD_SIZE;

   /** The maximum number of allowed diagnosis statements. */
   public static final int                   STATEMENT_COUNT               = 50;
   /** The length of a single diagnosis statement. */
   public static final int                   STATEMENT_LENGTH              = 128;

   /**
    * Lead ID 0 marks an empty slot, whose samples DraegerECG reads but does not keep; IDs 1 to 33
    * match the LEAD_DEFINITIONS keys, e.g. 7 is V1.
    */
   public static final int                   LEAD_NOTPRESENT               = 0;
   public static final int                   LEAD_I                        = 1;
   public static final int                   LEAD_II                       = 2;
   public static final int                   LEAD_III                      = 3;
   public static final int                   LEAD_AVR                      = 4;
   public static final int                   LEAD_AVL                      = 5;
   public static final int                   LEAD_AVF                      = 6;
   public static final int                   LEAD_V1                       = 7;
   public static final int                   LEAD_V2                       = 8;
   public static final int                   LEAD_V3                       = 9;
   public static final int                   LEAD_V4                       = 10;
   public static final int                   LEAD_V5                       = 11;
   public static final int                   LEAD_V6                       = 12;
   public static final int                   LEAD_X                        = 13;
   public static final int                   LEAD_Y                        = 14;
   public static final int                   LEAD_Z                        = 15;
   public static final int                   LEAD_C1                       = 16;
   public static final int                   LEAD_C2                       = 17;
   public static final int                   LEAD_C3                       = 18;
   public static final int                   LEAD_C4                       = 19;
   public static final int                   LEAD_C5                       = 20;
   public static final int                   LEAD_C6                       = 21;
   public static final int                   LEAD_CM5                      = 22;
   public static final int                   LEAD_CC5                      = 23;
   public static final int                   LEAD_V1R                      = 24;
   public static final int                   LEAD_V2R                      = 25;
   public static final int                   LEAD_V3R                      = 26;
   public static final int                   LEAD_V4R                      = 27;
   public static final int                   LEAD_V7                       = 28;
   public static final int                   LEAD_V8                       = 29;
   public static final int                   LEAD_V9                       = 30;
   public static final int                   LEAD_USER1                    = 31;
   public static final int                   LEAD_USER2                    = 32;
   public static final int                   LEAD_USER3                    = 33;

   /**
    * Layout codes 0 to 3; ECG_FORMATS maps 3 to "6X2".
    */
   public static final int                   ECGFORMAT_3X4                 = 0;
   public static final int                   ECGFORMAT_3X4_1R              = 1;
   public static final int                   ECGFORMAT_3X4_3R              = 2;
   public static final int                   ECGFORMAT_6X2                 = 3;

   /**
    * -1 is the only negative code and means no age unit; the others run from 0 (hours) to 4
    * (years).
    */
   public static final int                   AGEUNIT_NONE                  = -1;
   public static final int                   AGEUNIT_HOURS                 = 0;
   public static final int                   AGEUNIT_DAYS                  = 1;
   public static final int                   AGEUNIT_WEEKS                 = 2;
   public static final int                   AGEUNIT_MONTHS                = 3;
   public static final int                   AGEUNIT_YEARS                 = 4;

   /**
    * Codes 0 and 1, the same keys as PATIENT_SEX.
    */
   public static final int                   SEX_MALE                      = 0;
   public static final int                   SEX_FEMALE                    = 1;

   /** Calibration values used. */
   public static final int                   LSB_1_00                      = 0x0000;
   /**
    * Codes run consecutively from 0 to 4, matching the LSB_VALUES keys; the scale is carried by
    * the name, not the value, e.g. LSB_2_44 has code 1.
    */
   public static final int                   LSB_2_44                      = 0x0001;
   public static final int                   LSB_2_50                      = 0x0002;
   public static final int                   LSB_4_88                      = 0x0003;
   public static final int                   LSB_5_00                      = 0x0004;

   /**
    * Code 0 selects 250 and code 1 selects 500, as in SAMPLE_RATES.
    */
   public static final int                   SAMPLE_RATE_250               = 0x0000;
   public static final int                   SAMPLE_RATE_500               = 0x0001;

   /**
    * Low-pass codes rise with the cutoff: 0 is 0.05 and 2 is 0.50.
    */
   public static final int                   LOPASS_0_05                   = 0x0000;
   public static final int                   LOPASS_0_15                   = 0x0001;
   public static final int                   LOPASS_0_50                   = 0x0002;

   /**
    * High-pass codes run the other way: 0 is 150 and 2 is 40, as in HIGHPASS_FILTER.
    */
   public static final int                   HIPASS_150                    = 0x0000;
   public static final int                   HIPASS_100                    = 0x0001;
   public static final int                   HIPASS_40                     = 0x0002;

   /** Defines the various header string IDs as the number of bytes expected for storing the header strings. */
   public static final int                   PATIENT_ID_LENGTH             = 16;
   /**
    * Eight bytes fit the MMddyyyy pattern of DATE_FORMAT, and the six of TIME_LENGTH fit HHmmss.
    */
   public static final int                   DATE_LENGTH                   = 8;
   public static final int                   TIME_LENGTH                   = 6;
   public static final int                   FIRST_NAME_LENGTH             = 20;
   public static final int                   LAST_NAME_LENGTH              = 22;
   /**
    * Derived as 20 + 22 = 42 bytes for first and last name together.
    */
   public static final int                   NAME_LENGTH                   = FIRST_NAME_LENGTH + LAST_NAME_LENGTH;
   public static final int                   ROOM_LENGTH                   = 8;
   public static final int                   DEPARTMENT_LENGTH             = 8;
   public static final int                   TECHNICIAN_LENGTH             = 4;
   public static final int                   USER_LENGTH                   = 18;
   public static final int                   MANUFACTURER_LENGTH           = 8;
   public static final int                   MODEL_LENGTH                  = 8;
   public static final int                   SERIAL_NUMBER_LENGTH          = 16;
   public static final int                   SOFTWARE_VERSION_LENGTH       = 10;
   public static final int                   REQUISITION_NUMBER_LENGTH     = 12;


   /**
    * The same 0 and 1 codes as the CONFIRMED map in DraegerECGConstantNames.
    */
   public static final int                   UNCONFIRMED = 0;
   public static final int                   CONFIRMED = 1;

   /**
    * 0 is imperial and 1 is metric, as in UNIT_FORMAT.
    */
   public static final int                   UNIT_FORMAT_IMPERIAL = 0;
   public static final int                   UNIT_FORMAT_METRIC = 1;
}
