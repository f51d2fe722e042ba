/*
 * Declares the accessors for image cache settings: flavors, cache type, disk space limits, cleanup
 * strategy, purge age, interval, trigger and host, event publishing, the DB pool size, the job
 * processor and the default study definitions. Most properties come as a getter and setter pair.
 * The job processor has two getters, one of them documented as returning the value as configured.
 */
package com.fenvonor.jiveX.general.data.storagepool.imagecache;

import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.jiveX.general.data.priorstudies.StudyDefinitionList;

import java.util.HashSet;

public interface ImageCacheConfigurationInterface {
    boolean isPublishEventManagerEvents();

    void setPublishEventManagerEvents(boolean publishEvents);

    /**
     * Returns a concrete HashSet. The shown implementation returns its own set, not a copy.
     */
    HashSet<String> getImageFlavors();

    void setImageFlavors(HashSet<String> cacheFlavors);

    String getCacheType();

    void setCacheType(String cacheType);

    double getMinimumFreeDiskSpace();

    void setMinimumFreeDiskSpace(double minimumFreeDiskSpace);

    double getRequiredFreeDiskSpace();

    void setRequiredFreeDiskSpace(double requiredFreeDiskSpace);

    String getCleanupStrategy();

    void setCleanupStrategy(String cleanupStrategy);

    long getPurgeAge();

    void setPurgeAge(long purgeAge);

    long getCleanupInterval();

    void setCleanupInterval(long cleanupInterval);

    String getCleanupTrigger();

    void setCleanupTrigger(String cleanupTrigger);

    /**
     * In ImageCacheConfiguration this returns the same field as
     * getImageCacheJobProcessorConfigurationValue.
     */
    JobProcessorDescription getImageCacheJobProcessor();

    /**
     * Returns the job processor description of the image cache as configured.
     *
     * @return the JobProcessorDescription of the image cache
     */
    JobProcessorDescription getImageCacheJobProcessorConfigurationValue();

    void setImageCacheJobProcessor(JobProcessorDescription jpd);

    String getCleanupHost();

    void setCleanupHost(String cleanupHost);

    int getDBPoolSize();

    void setDBPoolSize(int dbPoolSize);

    /**
     * In ImageCacheConfiguration this can rebuild the list from stored XML and returns null if
     * that fails.
     */
    StudyDefinitionList getDefaultStudyDefinitions();

    void setDefaultStudyDefinitions(StudyDefinitionList defaultStudyDefinitions);

}
