package com.fenvonor.jiveX.general.data.storagepool.imagecache;

import java.util.Arrays;
import java.util.List;

/**
 * Constants for the ImageCache configuration element content.
 */
public interface ImageCacheConstants {
    /**
     * Implementing classes inherit these names. ImageCacheConfiguration compares against
     * TRIGGER_INTERVAL to decide whether cleanupHost counts for equality.
     */
    String CFG_IMAGE_CACHE = "ImageCache";
    String CFG_PUBLISH_EVENT_MANAGER_EVENTS = "PublishEventManagerEvents";
    boolean DEFAULT_PUBLISH_EVENT_MANAGER_EVENTS = false;
    String CFG_CACHE_TYPE = "CacheType";

    String CFG_DB_POOL_SIZE = "DBPoolSize";
    int DEFAULT_DB_POOL_SIZE = 6;

    String CFG_IMAGE_FLAVORS = "ImageFlavors";
    String CFG_PURGE_AGE = "PurgeAge";
    String CFG_CLEANUP_STRATEGY = "CleanupStrategy";
    String CFG_CLEANUP_HOST = "CleanupHost";
    String CFG_MINIMUM_FREE_DISK_SPACE = "MinimumFreeDiskSpace";
    String CFG_REQUIRED_FREE_DISK_SPACE = "RequiredFreeDiskSpace";
    String CFG_CLEANUP_TRIGGER = "CleanupTrigger";
    String CFG_CLEANUP_INTERVAL = "CleanupInterval";
    String CFG_PREFETCHING = "Prefetching";
    String CFG_HANGINGPROTOCOLCONFIG = "HangingProtocolConfiguration";
    String CFG_JOB_PROCESSOR = "ImageCacheJobProcessor";
    String TRIGGER_ON_ERROR = "onError"; // trigger cache cleanup when a disk error occurred
    String TRIGGER_ON_CACHE_REQUEST = "onCacheRequest"; // trigger cache cleanup whenever a request is put into the cache
    String TRIGGER_INTERVAL = "interval"; // trigger cache cleanup on regular intervals
    String TRIGGER_NONE = "none";
    String DEFAULT_TRIGGER_PERSISTENT = TRIGGER_INTERVAL; // default trigger for persistent caches
    String DEFAULT_TRIGGER_VOLATILE = TRIGGER_ON_CACHE_REQUEST; // default cleanup trigger for volatile caches  (onCacheRequest)
    /**
     * Durations are strings with a unit suffix, as in "1h", "5m" and "4d".
     */
    String DEFAULT_CLEANUP_INTERVAL_INTERVAL = "1h"; // default cleanup interval for caches with cleanup trigger "interval"
    String DEFAULT_CLEANUP_INTERVAL_ONREQUEST = "5m"; // default cleanup interval for caches with cleanup trigger "onCacheRequest"

    String STRATEGY_THRESHOLD = "threshold";
    String STRATEGY_AGE = "age";
    String STRATEGY_AGGRESSIVE_THRESHOLD = "aggressiveThreshold";

    String DEFAULT_STRATEGY = STRATEGY_AGGRESSIVE_THRESHOLD;
    String TYPE_PERSISTENT = "persistent";
    String TYPE_VOLATILE = "volatile";
    String DEFAULT_TYPE = TYPE_PERSISTENT;
    String DEFAULT_PURGE_AGE = "4d";

	String[] DEFAULT_IMAGE_FLAVORS = { "dicom", "dicomzip", "dcmpre", "seriespre" };
	/**
	 * Arrays.asList gives fixed-size lists: set works, but add or remove throws
	 * UnsupportedOperationException.
	 */
	List<String> VALID_STRATEGIES = Arrays.asList( STRATEGY_AGGRESSIVE_THRESHOLD, STRATEGY_THRESHOLD, STRATEGY_AGE );
	List<String> VALID_TYPES = Arrays.asList(TYPE_PERSISTENT, TYPE_VOLATILE);
	/**
	 * The first entry, interval, is also DEFAULT_TRIGGER_PERSISTENT.
	 */
	List<String> VALID_TRIGGERS = Arrays.asList(TRIGGER_INTERVAL, TRIGGER_ON_CACHE_REQUEST, TRIGGER_NONE);

	double DEFAULT_MINIMUM_FREE_DISK_SPACE = -5.0;
    double DEFAULT_REQUIRED_FREE_DISK_SPACE = -10.0;

    /**
     * Single-letter purge flag codes; keep them distinct from each other.
     */
    String PURGE_FLAG_OBSOLETE = "Y";
    String PURGE_FLAG_KEEP = "N";
    String PURGE_FLAG_AMBIGUOUS = "A";

	String STATUS_ACTIVE = "ACTIVE";
	String STATUS_CACHED = "CACHED";

}
