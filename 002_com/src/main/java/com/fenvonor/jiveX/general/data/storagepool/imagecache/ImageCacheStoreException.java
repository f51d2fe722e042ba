/*
 * Narrower ImageCacheException subtype, so catching ImageCacheException also catches it; both
 * constructors pass message and cause straight up.
 */
package com.fenvonor.jiveX.general.data.storagepool.imagecache;

@SuppressWarnings("serial")
public class ImageCacheStoreException extends ImageCacheException
{
	//---------- Constructor ----------
	public ImageCacheStoreException( String message )
	{
		super( message );
	}

	public ImageCacheStoreException( String message, Throwable cause )
	{
		super( message, cause );
	}
}
