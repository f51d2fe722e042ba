/*
 * Declares the service name string for image cache jobs.
 */
package com.fenvonor.jiveX.general.data.job.imagecache;

/**
 * ImageCache specific constants.
 */
public interface ImageCacheJobConst {
	String SERVICENAME				= "ImageCacheJobManager";	
}
