/*
 * Response holding a mode string, a success flag that starts false, and a list of contact data
 * that starts empty and either grows through addJiveContactData or is replaced wholesale.
 */
package com.fenvonor.jiveX.general.message;

import com.fenvonor.jiveX.general.data.pojo.JiveContactData;

import java.util.ArrayList;
import java.util.List;

/**
 * This message is the response to the {@link ContactDataRequestMessage}. It carries a list of
 * {@link JiveContactData} and a <code>Successful</code> flag.
 */
public class ContactDataResponseMessage
	implements
		JiveMessage
{
	private List<JiveContactData> jiveContactDataList = new ArrayList<JiveContactData>(); 
	/**
	 * These mode names differ from the request's: insert-or-update here versus create-or-update
	 * there, with no query-all or delete-all forms.
	 */
	public static final String	MODE_QUERY					= "MODE_QUERY";
	public static final String	MODE_INSERT_OR_UPDATE			= "MODE_INSERT_OR_UPDATE";
	public static final String	MODE_DELETE					= "MODE_DELETE";
    private boolean successful;
	private String mode;

	public ContactDataResponseMessage( String mode_ )
	{
		mode = mode_;
	}

	public void addJiveContactData( JiveContactData jiveContactData_ )
	{
		jiveContactDataList.add( jiveContactData_ );
	}

	/**
	 * Replaces the list reference; after a null argument, later addJiveContactData calls throw
	 * NullPointerException.
	 */
	public void setJiveContactDataList( List<JiveContactData> jiveContactDataList_ )
	{
		this.jiveContactDataList = jiveContactDataList_;
	}

	public List<JiveContactData> getJiveContactData()
	{
		return jiveContactDataList;
	}

	public boolean isSuccessful()
	{
		return successful;
	}

	public void setSuccessful( boolean successful )
	{
		this.successful = successful;
	}

	public String getMode()
	{
		return mode;
	}
}
