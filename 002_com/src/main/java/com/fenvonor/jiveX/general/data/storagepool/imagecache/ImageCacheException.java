/*
 * Checked exception for image cache failures, carrying a message and optionally the underlying
 * cause.
 */
package com.fenvonor.jiveX.general.data.storagepool.imagecache;

@SuppressWarnings("serial")
public class ImageCacheException extends Exception
{
	//---------- Constructor ----------
	public ImageCacheException( String message )
	{
		super( message );
	}

	public ImageCacheException( String message, Throwable cause )
	{
		super( message, cause );
	}
}
