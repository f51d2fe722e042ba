/*
 * Provider that records the most recent outgoing DicomMessage instead of sending it; each send
 * overload only overwrites one field. getLastDicomMessage returns that message. When the JVM
 * system property named by the constant is "true" and the message is a CStoreRP, its status is
 * first set to 0xC000, which the status dictionary lists as "Unable to process." clear drops the
 * stored message, and abort does nothing.
 */
package com.fenvonor.dicomTk.dimse;

import com.fenvonor.dicomTk.CommonDicomException;

public class ImageUploadHandlerDimseClassProvider extends DimseClassProvider {

    public static final String JX_ERROR_DIMSE_CLASS_PROVIDER_SET_ERROR_STATUS = "jx.ImageUploadHandlerDimseClassProvider.setErrorStatus";
    /**
     * Holds only the latest message, since each send replaces it. It is null until the first send
     * and again after clear.
     */
    private DicomMessage lastDicomMessage;

	public ImageUploadHandlerDimseClassProvider() {
		super(null);
	}

	public void sendDicomMessage(DicomMessage dicomMessage) throws CommonDicomException {
		this.lastDicomMessage = dicomMessage;
	}

	public void sendDicomMessage(DicomMessage dicomMessage, int dicomFilePosition) throws CommonDicomException {
		this.lastDicomMessage = dicomMessage;
	}

	public void sendDicomMessage(DicomMessage dicomMessage, int bandwidthPrio, SharedBandwidthPool sharedBandwidthPool) throws
			CommonDicomException {
		this.lastDicomMessage = dicomMessage;
	}

	public void sendDicomMessage(DicomMessage dicomMessage, int dicomFilePosition, int bandwidthPrio, SharedBandwidthPool sharedBandwidthPool) throws
			CommonDicomException {
		this.lastDicomMessage = dicomMessage;
	}

	public DicomMessage getLastDicomMessage() {
        verificationManipulation();
        return this.lastDicomMessage;
	}

    @Deprecated
    private void verificationManipulation() {
        // Boolean.getBoolean reads a system property, so this check repeats on every
        // getLastDicomMessage call, and the status change stays on the stored message. A
        // CommonDicomException from setStatus is ignored, and the message is still returned.
        if (Boolean.getBoolean(JX_ERROR_DIMSE_CLASS_PROVIDER_SET_ERROR_STATUS) && this.lastDicomMessage != null &&
                this.lastDicomMessage instanceof CStoreRP) {
            try {
                ((CStoreRP) this.lastDicomMessage).setStatus(0xC000);
            } catch (CommonDicomException e) {
                // ignore
            }
        }
    }

	public void abort() {
	}

	public void clear() {
		this.lastDicomMessage = null;
	}
}
