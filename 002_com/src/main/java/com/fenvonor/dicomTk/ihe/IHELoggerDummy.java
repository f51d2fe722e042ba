/*
 * Implements the logger interface with no effect: iheLog does nothing and isLogEnabled always
 * returns false.
 */
package com.fenvonor.dicomTk.ihe;

import com.fenvonor.dicomTk.dimse.DicomMessage;

/**
 * IHELoggerDummy to provide error-free signatures.
 * <br>
 *
 */
public class IHELoggerDummy implements IHELoggerInterface
{

	@Override
	public void iheLog(DicomMessage msg, boolean incomming, String messagePartner, String type) throws Exception
	{
	}

	@Override
	public boolean isLogEnabled()
	{
		return false;
	}

}
