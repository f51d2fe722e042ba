/*
 * Defines string keys for offline export jobs: three upper-case keys whose values equal their own
 * names, and one dotted property key.
 */
package com.fenvonor.jiveX.general.data.job.offlineexport;

public interface OfflineExportJobConst
{
    public static final String SERIES_MODALITY_KEY = "SERIES_MODALITY_KEY";
    public static final String NUM_OF_IMAGES_KEY = "NUM_OF_IMAGES_KEY";
    public static final String KEY_IMAGES_KEY = "KEY_IMAGES_KEY";
    public static final String KEEP_CD_RESOURCES_PROPERTY_KEY = "keep.cd.resources";

}
