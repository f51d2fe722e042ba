/*
 * Maps the two connection modes to and from a network's type string, "DICOM_MAIL" for manual and
 * "DICOM_MAIL_ALL" for all. Reading a type falls back to CONNECT_MANUAL.
 */
package com.fenvonor.dicommail.data;

import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;

public enum DicomMailNetworkType
{
	CONNECT_MANUAL,
	CONNECT_ALL;

	/**
	 * A null networkMode throws NullPointerException from the enum switch. network must be
	 * non-null for either mode.
	 */
	public static final void setNetworkMode(final DicomMailNetwork network, final DicomMailNetworkType networkMode)
	{
		switch (networkMode)
		{
			case CONNECT_MANUAL:
				network.setType("DICOM_MAIL");
				break;
				
				
			case CONNECT_ALL:
				network.setType("DICOM_MAIL_ALL");
				break;

			default:
				break;
		}
	}

	/**
	 * A null network or any type other than "DICOM_MAIL_ALL" yields CONNECT_MANUAL, including
	 * "DICOM_MAIL" or an unknown value.
	 */
	public static final DicomMailNetworkType getNetworkMode(DicomMailNetwork network)
	{
		DicomMailNetworkType networkMode = DicomMailNetworkType.CONNECT_MANUAL;

		if ((network != null) && ("DICOM_MAIL_ALL".equals(network.getType())))
		{
			networkMode = DicomMailNetworkType.CONNECT_ALL;
		}

		return networkMode;
	}

	public static final boolean isConnectToAll(DicomMailNetwork network)
	{
		DicomMailNetworkType networkMode = getNetworkMode(network);

		return DicomMailNetworkType.CONNECT_ALL == networkMode;
	}
}
