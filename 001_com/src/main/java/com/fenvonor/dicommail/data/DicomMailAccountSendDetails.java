/*
 * Copies an account's id, network id, mail address and display name at construction and offers
 * them read-only. A null account leaves both ids at 0 and both strings null. Equality and hashing
 * use jiveAccountID alone, so two copies of the same account are equal even when their addresses
 * differ. getAssignedDicomMailAccountSendDetails relies on this to drop duplicates.
 */
package com.fenvonor.dicommail.data;

import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;

import java.io.Serializable;

public class DicomMailAccountSendDetails implements Serializable
{
	private static final long serialVersionUID = 3265334332497636392L;

	private long jiveAccountID;
	
	private long jiveNetworkID;
	
	private String mailAddress;
	private String displayName;
	
	public DicomMailAccountSendDetails(DicomMailAccount account)
	{
		if (account != null)
		{
			jiveAccountID = account.getJiveAccountID();
			jiveNetworkID = account.getJiveNetworkID();
			
			mailAddress = account.getMailAddress();
			displayName = account.getDisplayName();
		}
	}
	
	public final long getJiveAccountID()
	{
		return jiveAccountID;
	}
	
	public final long getJiveNetworkID()
	{
		return jiveNetworkID;
	}
	
	public final String getMailAddress()
	{
		return mailAddress;
	}

	public final String getDisplayName()
	{
		return displayName;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into 32 bits by xor of its high and low halves, the same way
		// Long.hashCode does.
		result = prime * result + (int) (jiveAccountID ^ (jiveAccountID >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		DicomMailAccountSendDetails other = (DicomMailAccountSendDetails) obj;
		// Network id, address and display name are not compared, which keeps equals consistent
		// with hashCode.
		if (jiveAccountID != other.jiveAccountID) return false;
		return true;
	}
}
