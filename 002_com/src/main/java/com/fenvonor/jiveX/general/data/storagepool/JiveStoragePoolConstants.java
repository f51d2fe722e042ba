/*
 * Collects the string keys, numeric codes and names that storage pool code shares, and has no
 * behaviour of its own. It holds configuration property names, system property keys, replication
 * IDs with their one-letter codes, activity log keys, replication modes, tenant IDs, TLS cipher
 * suite and protocol names, and storage type labels.
 */
package com.fenvonor.jiveX.general.data.storagepool;

public class JiveStoragePoolConstants {

   /**
    * The private constructor keeps this holder of static constants from being instantiated.
    */
   private JiveStoragePoolConstants() {
      
   }

   public static final String DB_POOL_NAME = "JiveStoragePool";

   // ### Config keys / db keys ###   
   

   public static final String SYSPROP_DISABLE_REMOTE_UPDATES = "jx.cs.storagePool.disableRemoteUpdates";
   /**
    * The two legacy keys differ in form: the limit key has no "storagePool" segment, while the
    * period key has one.
    */
   public static final String SYSPROP_OLD_BANDWIDTH_LIMIT = "jx.cs.old.bandwidthLimit";
   public static final String SYSPROP_OLD_BANDWIDTH_LIMIT_PERIOD = "jx.cs.old.storagePool.bandwidthLimitPeriod";


   // ### DB config ###   

   public static final String PROP_ACTIVE = "active";
   /**
    * These names are matched exactly, case included, so "seriesCount" and "seriescount" count as
    * different keys.
    */
   public static final String PROP_READONLY = "readonly";
   public static final String PROP_DELETE_MODE = "deleteMode";
   public static final String PROP_UPDATE_MODE = "updateMode";
   public static final String PROP_FULL = "full";
   public static final String PROP_ENABLED = "enabled";
   public static final String PROP_HOST = "host";
   public static final String PROP_SERIESCOUNT = "seriesCount";
   public static final String PROP_INCSERIESCOUNT = "incSeriesCount";
   public static final String PROP_DECSERIESCOUNT = "decSeriesCount";
   public static final String PROP_FOLDER = "folder";
   public static final String PROP_SIZE = "size";
   public static final String PROP_FULLTHRESHOLD = "fullThreshold";
   public static final String PROP_MAXSERIES = "maxSeries";
   public static final String PROP_DESCRIPTION = "description";
   public static final String PROP_COMMENT = "comment";
   public static final String PROP_GROUPID = "groupID";
   public static final String PROP_SUBDIRECTORYTYPE = "subDirectoryType";

   public static final String PROP_STORAGETYPE = "storageType";
   public static final String PROP_STORAGECONFIG = "storageConfig";

   /**
    * Replication IDs.
    */
   public static final int ALL_REPLICATION_IDS = Integer.MIN_VALUE;

   /**
    * ALL_REPLICATION_IDS uses Integer.MIN_VALUE, which lies outside every specific ID here (-2, 0,
    * 1, 2, 99).
    */
   public static final int REPLICATION_ID_CACHED_DATA = -2;
   public static final int REPLICATION_ID_ORIGINAL = 0;
   public static final int REPLICATION_ID_REPLICATE = 1;
   public static final int REPLICATION_ID_IGNORE = 99;

   /**
    * This shares value 1 with REPLICATION_ID_REPLICATE, so the two cannot be told apart at
    * runtime, for example as separate switch cases.
    */
   @Deprecated
   public static final int REPLICATION_ID_CLEAN_REPLICATE = 1;
   public static final int DEPRECATED_REPLICATION_ID_DIRTY_REPLICATE = 2;

   /**
    * The list holds only -2, 0 and 1; 99 and the legacy value 2 are left out.
    */
   public static final int[] REPLICATION_IDS = {REPLICATION_ID_CACHED_DATA, REPLICATION_ID_ORIGINAL, REPLICATION_ID_REPLICATE};

   /**
    * The letters pair with the IDs by name only; this class has no method that converts between
    * the ints and the letters.
    */
   public static final String REPLICATION_ID_STRING_CACHED_DATA = "C";
   public static final String REPLICATION_ID_STRING_ORIGINAL = "O";
   public static final String REPLICATION_ID_STRING_CLEAN_REPLICATE = "R";
   public static final String REPLICATION_ID_STRING_DIRTY_REPLICATE = "D";

   /**
    * Activity related constants.
    */

   public static final String ACTIVITY_TOKEN_FOLDER = "log/storagepool";
   /**
    * The activity type and key strings are plain names with no separators; the folder is a
    * relative path.
    */
   public static final String ACTIVITY_TYPE_DRAIN = "Drain";
   public static final String ACTIVITY_TYPE_CLEANUP = "CleanUp";
   public static final String ACTIVITY_KEY_STARTTIME = "StartTimestamp";
   public static final String ACTIVITY_KEY_ENTRYID = "EntryID";
   public static final String ACTIVITY_KEY_CONFIG = "Config";
   public static final String ACTIVITY_KEY_TRANSACTIONTYPE = "TransactionType";
   
   /* Replication modes */
   public static final int REPLICATION_MODE_REPLICATION = 0;
   /**
    * The replication modes are 0 and 1, and they are separate from the replication IDs above.
    */
   public static final int REPLICATION_MODE_MOVE = 1;
   
   /* default tenantId */
   public static final long DEFAULT_TENANT_ID = 1L;
   /* system tenantId */
   public static final long SYSTEM_TENANT_ID = -1L;
   /* invalid tenantId */
   public static final long INVALID_TENANT_ID = 0L;
   /* cache tenantId */
   public static final long IMAGE_CACHE_TENANT_ID = -2L;
   
   
   /**
    * These are the standard JSSE cipher suite names; the constant names leave out the "RSA" and
    * "GCM" parts of each.
    */
   public static final String CIPHER_SUITE_TLS_DHE_AES_256_SHA384 = "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384";
   public static final String CIPHER_SUITE_TLS_DHE_AES_128_SHA256 = "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256";
   public static final String CIPHER_SUITE_TLS_ECDHE_AES_256_SHA384 = "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384";
   public static final String CIPHER_SUITE_TLS_ECDHE_AES_128_SHA256 = "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256";

   /**
    * These are the standard JSSE protocol names, as SSLParameters and setEnabledProtocols accept
    * them.
    */
   public static final String TLS_VERSION_1_2 = "TLSv1.2";
   public static final String TLS_VERSION_1_3 = "TLSv1.3";
   
   /**
    * The labels contain spaces and mixed case, so any comparison with them must match exactly.
    */
   public static final String STORAGE_TYPE_SMB = "SMB";
   public static final String STORAGE_TYPE_AWS = "AWS S3";
   public static final String STORAGE_TYPE_S3_API = "S3 API";
   public static final String STORAGE_TYPE_AZURE_BLOB_STORAGE = "Azure Blob Storage";


}
