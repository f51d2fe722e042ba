/*
 * Wraps CertificateData together with optional PGP information. Almost every accessor, including
 * hashCode, equals and toString, delegates to the wrapped certificate, so the certificate must be
 * non-null before any of them is called. Equality and hashing ignore information, so wrappers
 * around the same certificate are equal whatever extra data they hold.
 */
package com.fenvonor.dicommail.data;

import com.fenvonor.jiveX.general.data.pojo.DicomMailPGPCertificateInformation;
import com.fenvonor.tools.security.crt.data.CertificateData;
import com.fenvonor.tools.security.crt.data.CertificateDataPGP;

import java.io.Serializable;
import java.util.Date;

public class DicomMailCertificate implements Serializable
{
	private static final long serialVersionUID = 4741064698551123799L;

	private CertificateData certificate = null;
	private DicomMailPGPCertificateInformation information = null;
	
	/**
	 * Leaves information null, so isMasterKey returns false for this instance.
	 */
	public DicomMailCertificate(CertificateData certificate)
	{
		this(certificate, null);
	}
	
	public DicomMailCertificate(CertificateData certificate, DicomMailPGPCertificateInformation information)
	{
		this.certificate = certificate;
		this.information = information;
	}
	
	public final CertificateData getCertificate()
	{
		return certificate;
	}
	
	public final void setCertificate(CertificateData certificate)
	{
		this.certificate = certificate;
	}
	
	public final DicomMailPGPCertificateInformation getInformation()
	{
		return information;
	}
	
	public final void setInformation(DicomMailPGPCertificateInformation information)
	{
		this.information = information;
	}
	
	public final String getAlgorithm()
	{
		return certificate.getAlgorithm();
	}
	
	public final String getBitStrength()
	{
		return certificate.getBitStrength();
	}
	
	public final String getDescription()
	{
		return certificate.getDescription();
	}
	
	public final String getID()
	{
		return certificate.getId();
	}
	
	public final Date getCreationDate()
	{
		return certificate.getCreationDate();
	}
	
	public final Date getExpireDate()
	{
		return certificate.getExpireDate();
	}
	
	public final int getFormat()
	{
		return certificate.getFormat();
	}

	public final boolean isPrivateKeyAvailable()
	{
		return certificate.isPrivateKeyAvailable();
	}

	public final boolean isPGPKey()
	{
		return certificate.isPgp();
	}

	public final boolean isX509Key()
	{
		return certificate.isX509();
	}

	/**
	 * False when no information is attached; only then is the information's own flag consulted.
	 */
	public boolean isMasterKey()
	{
		return information != null && information.isMasterKey();
	}

	/**
	 * Returns null for any certificate whose isPgp() is false. For PGP certificates the cast
	 * assumes the object is a CertificateDataPGP; any other class reporting isPgp would throw
	 * ClassCastException.
	 */
	public final String getFingerprint()
	{
		String fingerprint = null;
		
		if (isPGPKey())
		{
			fingerprint = ((CertificateDataPGP) certificate).getFingerprint();
		}
		
		return fingerprint;
	}
	
	@Override
	public int hashCode()
	{
		return certificate.hashCode();
	}
	
	/**
	 * Compares only the wrapped certificates, so this stays consistent with hashCode.
	 */
	@Override
	public boolean equals(final Object object)
	{
		if (object instanceof DicomMailCertificate)
		{
		    return certificate.equals(((DicomMailCertificate) object).certificate);
		}

		return false;
	}

	@Override
	public String toString()
	{
		return certificate.toString();
	}
}
