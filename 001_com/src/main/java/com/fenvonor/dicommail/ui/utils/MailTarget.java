/*
 * Immutable holder that groups a mail address with the certificate and network to use for it; the
 * constructor sets each public final field once, without null checks.
 */
package com.fenvonor.dicommail.ui.utils;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;

public class MailTarget {
	public final DicomMailAddress     address ;
	public final DicomMailCertificate certificate ;
	public final DicomMailNetwork     network ;


	public MailTarget( DicomMailAddress mailAddress, DicomMailCertificate certificate, DicomMailNetwork network ) {
		this.address = mailAddress ;
		this.certificate = certificate ;
		this.network = network ;
	}
}
