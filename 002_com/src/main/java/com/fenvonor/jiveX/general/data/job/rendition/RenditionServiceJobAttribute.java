/*
 * Carries the settings of a rendition service job as plain strings in the inherited values map,
 * each under its own key. Every setter removes the key when given null and stores the string
 * otherwise, so a getter returns null both for a value never set and for one that was cleared. No
 * setter checks or converts its input, and the getters cast whatever sits under the key to String.
 * The login password and authentication user use inline key strings instead of DB_ constants.
 */
package com.fenvonor.jiveX.general.data.job.rendition;

import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;

public class RenditionServiceJobAttribute extends JiveXJobAttribute
{
	private static final long serialVersionUID = -2030077760L;

	/**
	 * Keys into the values map. If one of these strings is changed, an entry already stored under
	 * the old key is no longer read by its getter.
	 */
	public static final String DB_STRATEGY = "strategy";
	public static final String DB_IMPORT_MODE = "importMode";
	public static final String DB_HEADER_TEXT = "headerText";
	public static final String DB_FOOTER_TEXT = "footerText";
	public static final String DB_PATH = "path";
	public static final String DB_DICOM_DOCUMENT_SERVICE_NAME = "dicomDocumentServiceName";
	public static final String DB_RENDITION_TRANSFER_SERVICE_NAME = "renditionTransferServiceName";

	// -------------------------------------------------------------------------------------------------------------------------
	/**
	 * @return the strategy property of the rendition job attribute
	 */
	public final String getStrategy()
	{
		// The cast means that a non-String value placed under this key by other code would throw
		// ClassCastException here.
		return (String) this.values.get( DB_STRATEGY );
	}

	// -------------------------------------------------------------------------------------------------------------------------
	/**
	 * @param strategy the strategy to set
	 */
	public final void setStrategy( final String strategy )
	{
		if ( strategy == null )
		{
			// Null clears the strategy by removing the entry, so setStrategy(null) followed by
			// getStrategy() yields null.
			this.values.remove( DB_STRATEGY );
		}
		else
		{
			this.values.put( DB_STRATEGY, strategy );
		}
	}

	// --------------------------------------------------------------------
	/**
	 * @return the importMode
	 */
	public final String getImportMode()
	{
		// Returned as stored; nothing here limits it to particular mode names.
		return (String) this.values.get( DB_IMPORT_MODE );
	}

	// --------------------------------------------------------------------
	/**
	 * @param importMode the importMode to set
	 */
	public final void setImportMode( final String importMode )
	{
		if ( importMode == null )
		{
			this.values.remove( DB_IMPORT_MODE );
		}
		else
		{
			this.values.put( DB_IMPORT_MODE, importMode );
		}
	}
	// --------------------------------------------------------------------
	/**
	 * @return the headerText
	 */
	public final String getHeaderText()
	{
		return (String) this.values.get( DB_HEADER_TEXT );
	}

	// --------------------------------------------------------------------
	/**
	 * @param headerText the headerText to set
	 */
	public final void setHeaderText( final String headerText )
	{
		if ( headerText == null )
		{
			this.values.remove( DB_HEADER_TEXT );
		}
		else
		{
			this.values.put( DB_HEADER_TEXT, headerText );
		}
	}
	// --------------------------------------------------------------------
	/**
	 * @return the footerText
	 */
	public final String getFooterText()
	{
		return (String) this.values.get( DB_FOOTER_TEXT );
	}

	// --------------------------------------------------------------------
	/**
	 * @param footerText the footerText to set
	 */
	public final void setFooterText( final String footerText )
	{
		if ( footerText == null )
		{
			this.values.remove( DB_FOOTER_TEXT );
		}
		else
		{
			this.values.put( DB_FOOTER_TEXT, footerText );
		}
	}
	// --------------------------------------------------------------------
	/**
	 * @return the path
	 */
	public final String getPath()
	{
		// Returned as stored; nothing here checks that the path exists or is well formed.
		return (String) this.values.get( DB_PATH );
	}

	// --------------------------------------------------------------------
	/**
	 * @param path the path to set
	 */
	public final void setPath( final String path )
	{
		if ( path == null )
		{
			this.values.remove( DB_PATH );
		}
		else
		{
			this.values.put( DB_PATH, path );
		}
	}

	public final void setDicomDocumentServiceName( final String dicomDocumentServiceName )
	{
		if ( dicomDocumentServiceName == null )
		{
			this.values.remove( DB_DICOM_DOCUMENT_SERVICE_NAME );
		}
		else
		{
			this.values.put( DB_DICOM_DOCUMENT_SERVICE_NAME, dicomDocumentServiceName );
		}
	}

	/**
	 * Unlike most accessors in this class this getter is not final, so a subclass may override how
	 * the value is read.
	 */
	public String getDicomDocumentServiceName()
	{
		return (String) this.values.get( DB_DICOM_DOCUMENT_SERVICE_NAME );
	}
	public final void setRenditionTransferServiceName( final String renditionTransferServiceName )
	{
		if ( renditionTransferServiceName == null )
		{
			this.values.remove( DB_RENDITION_TRANSFER_SERVICE_NAME );
		}
		else
		{
			this.values.put( DB_RENDITION_TRANSFER_SERVICE_NAME, renditionTransferServiceName );
		}
	}

	/**
	 * Also not final, like getDicomDocumentServiceName, so a subclass may override it.
	 */
	public String getRenditionTransferServiceName()
	{
		return (String) this.values.get( DB_RENDITION_TRANSFER_SERVICE_NAME );
	}

	// --------------------------------------------------------------------
	/**
	 * @return the loginPassword
	 */
	public final String getLoginPassword()
	{
		// Looked up by the literal "loginPassword" key, which must match the string used in
		// setLoginPassword below.
		return (String) this.values.get( "loginPassword" );
	}

	// --------------------------------------------------------------------
	/**
	 * @param loginPassword the loginPassword to set
	 */
	public final void setLoginPassword( final String loginPassword )
	{
		if ( loginPassword == null )
		{
			// Both branches use the same literal key as the getter, so editing the key in one
			// place without the others separates reads from writes.
			this.values.remove( "loginPassword" );
		}
		else
		{
			this.values.put( "loginPassword", loginPassword );
		}
	}

	// --------------------------------------------------------------------
	/**
	 * @return the authenticationUser
	 */
	public final String getAuthenticationUser()
	{
		// Uses the literal "authenticationUser" key, which must stay in step with the two literals
		// in the setter below.
		return (String) this.values.get( "authenticationUser" );
	}

	// --------------------------------------------------------------------
	/**
	 * @param authenticationUser the authenticationUser to set
	 */
	public final void setAuthenticationUser( final String authenticationUser )
	{
		if ( authenticationUser == null )
		{
			this.values.remove( "authenticationUser" );
		}
		else
		{
			this.values.put( "authenticationUser", authenticationUser );
		}
	}
}
