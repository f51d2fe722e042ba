package com.fenvonor.tools.security.crt;

import com.fenvonor.tools.security.crt.data.CertificateData;

/**
 * Every callback is empty, so a subclass overrides only the events it needs.
 */
public abstract class CertificateListenerAdapter implements CertificateListener {

	/**
	 * {@inheritDoc}
	 * @see com.fenvonor.tools.security.crt.CertificateListener#onStart()
	 */
	@Override
	public void onStart() throws Exception {
	}

	/**
	 * {@inheritDoc}
	 * @see com.fenvonor.tools.security.crt.CertificateListener#onStop()
	 */
	@Override
	public void onStop() throws Exception {
	}

	/**
	 * {@inheritDoc}
	 * @see com.fenvonor.tools.security.crt.CertificateListener#onImported(com.fenvonor.tools.security.crt.data.CertificateData)
	 */
	@Override
	public void onImported(final CertificateData data) {
	}

	/**
	 * {@inheritDoc}
	 * @see com.fenvonor.tools.security.crt.CertificateListener#onExported(com.fenvonor.tools.security.crt.data.CertificateData)
	 */
	@Override
	public void onExported(final CertificateData data) {
	}

	/**
	 * {@inheritDoc}
	 * @see com.fenvonor.tools.security.crt.CertificateListener#onAdded(com.fenvonor.tools.security.crt.data.CertificateData)
	 */
	@Override
	public void onAdded(final CertificateData data) {
	}

	/**
	 * {@inheritDoc}
	 * @see com.fenvonor.tools.security.crt.CertificateListener#onRemoved(com.fenvonor.tools.security.crt.data.CertificateData)
	 */
	@Override
	public void onRemoved(final CertificateData data) {
	}

	/**
	 * {@inheritDoc}
	 * @see com.fenvonor.tools.security.crt.CertificateListener#onUpdated(com.fenvonor.tools.security.crt.data.CertificateData)
	 */
	@Override
	public void onUpdated(final CertificateData data) {
	}

	/**
	 * {@inheritDoc}
	 * @see com.fenvonor.tools.security.crt.CertificateListener#onDeleted(com.fenvonor.tools.security.crt.data.CertificateData)
	 */
	@Override
	public void onDeleted(final CertificateData data) {
	}

}
