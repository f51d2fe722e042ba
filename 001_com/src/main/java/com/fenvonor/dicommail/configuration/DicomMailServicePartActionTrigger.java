package com.fenvonor.dicommail.configuration;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;

import java.util.List;

/**
 * Every change type has a set variant and a remove variant that take the same list type. The id
 * parameters are boxed Long, so a null value compiles. In sendTesttransferRequest, id names a
 * JiveX server while both participants are passed as String IDs.
 */
public interface DicomMailServicePartActionTrigger {

	
	/**
	 * This method send encryption public key to all terminal which has receive addresses to the given ID.
	 * 
	 * @param id ID of contact, which keys has been updated.
	 * @param keys list of public keys
	 * @throws Exception
	 */
	public void sendKeyUpdateSet(Long id, List<DicomMailCertificate> keys) throws Exception;
	
	/**
	 * This method send public key removal to all terminal which has receive addresses to the given ID.
	 * 
	 * @param id ID of contact, which keys has been removed.
	 * @param keys list of public keys
	 * @throws Exception
	 */
	public void sendKeyUpdateRemove(Long id, List<DicomMailCertificate> keys) throws Exception;

	/**
	 * This method send destination addresses to all terminal which has receive addresses to the given ID.
	 * 
	 * @param id ID of contact, which addresses has been updated.
	 * @param addresses set of DICOM mail addresses
	 * @throws Exception
	 */
	
	public void sendAddressUpdateSet(Long id, List<DicomMailAddress> addresses) throws Exception;

	/**
	 * This method send destination addresses removal to all terminal which has receive addresses to the given ID.
	 * 
	 * @param id ID of contact, which addresses has been removed.
	 * @param addresses set of DICOM mail addresses
	 * @throws Exception
	 */
	
	public void sendAddressUpdateRemove(Long id, List<DicomMailAddress> addresses) throws Exception;

	/**
	 * This method will trigger the test message transfer on given target.
	 * 
	 * @param id ID of JiveX server
	 * @param fromParticipantID ID of the sending participant
	 * @param toParticipantID ID of the receiving participant
	 * @param testMessageID name of the test message
	 */
	
	public void sendTesttransferRequest(Long id, String fromParticipantID, String toParticipantID, String testMessageID) throws Exception;
}
