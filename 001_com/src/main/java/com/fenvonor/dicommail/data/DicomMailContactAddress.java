/*
 * Extends DicomMailAddress with a list of contacts that starts empty. The add method accepts null
 * and duplicates, unlike the null-skipping adder in DicomMailParticipantDetails.
 */
package com.fenvonor.dicommail.data;

import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;

import java.util.ArrayList;
import java.util.List;

public class DicomMailContactAddress extends DicomMailAddress
{
	private static final long serialVersionUID = 9045932097353042193L;

	private List<DicomMailContact> contacts = new ArrayList<>(0);
	
	public DicomMailContactAddress()
	{
		this(null);
	}

	public DicomMailContactAddress(DicomMailAddress address)
	{
		super(address);
	}

	/**
	 * Returns the live list, so edits made by callers change this address.
	 */
	public final List<DicomMailContact> getDicomMailContacts()
	{
		return contacts;
	}
	
	public final void addDicomMailContact(DicomMailContact contact)
	{
		contacts.add(contact);
	}
}
