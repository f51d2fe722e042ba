package com.fenvonor.dicomTk.ihe;

import com.fenvonor.dicomTk.dimse.DicomMessage;

/**
 * IHELoggerInterface is interface to be implemented by any message logger. <br>
 * <br>
 */
public interface IHELoggerInterface
{


	/**
	 * Returns whether the logger is enabled and ready for use.
	 * @return true if logging is enabled
	 */
	public boolean isLogEnabled();

	/**
	 * Logs the given message as an object.
	 * @param msg - the dicom message to log
	 * @param incomming - whether its an incoming message (true) or an outgoing message (false)
	 * @param messagePartner - the name of the messagePartner (endpoint).
	 * @param type - the type of the message used for grouping the log
	 * @throws Exception - in case an error occurs that should interrupt the process.
	 */
	public void iheLog(DicomMessage msg, boolean incomming, String messagePartner, String type) throws Exception;

}
