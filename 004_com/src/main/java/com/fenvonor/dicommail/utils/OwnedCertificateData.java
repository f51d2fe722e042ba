/*
 * Certificate data tied to the MailMessageStore that created it; readSignatures builds one for
 * each stored SIGNATURE element.
 */
package com.fenvonor.dicommail.utils;

import com.fenvonor.tools.security.crt.data.CertificateData;

class OwnedCertificateData extends CertificateData
{
	/** Explicitly defined serial version UID */
	private static final long	serialVersionUID	= -1844253917227449477L;
	final MailMessageStore outer;

	OwnedCertificateData( MailMessageStore outer, int format )
	{
		super(format);
		this.outer = outer;

	}
}
