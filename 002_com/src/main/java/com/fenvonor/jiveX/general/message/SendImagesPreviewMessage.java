/*
 * Carries preview-series data as public fields set directly by callers; only requestReason is set
 * by the constructor. The counters requestNumber, numberOfRequest and numberOfImagesInSeries start
 * at -1, jiveSeriesDataID also starts at -1, and totalImages and firstImageNumber start at 0.
 */
package com.fenvonor.jiveX.general.message;

/**
 * Nachricht zur Anforderung einer Preview-Serie auf dem Server. Preview-Serien
 * liegen vor wenn mit Prefetching gearbeitet wird.
 */
public class SendImagesPreviewMessage implements JiveMessage {

	private static final long serialVersionUID = 848742382222594006L;

	public String requestID;
	public int receiverID;
	public int totalImages = 0;
	public int firstImageNumber = 0;
	public String imageFlavor = "dcmpre";
	public byte[] image; // ausgelieferter Preview-Image-Wrapper

	public byte[] seriesPreviewImage;
	public int numberOfRequest = -1;
	public int requestNumber = -1;
	public int numberOfImagesInSeries = -1;
	public String originServer;
	public long jiveSeriesDataID = -1;
	public String seriesInstanceUID;
	public String requestReason;

	public SendImagesPreviewMessage(String theRequestReason) {
		this.requestReason = theRequestReason;
	}

	public String toString() {
		// Logs the scalar fields and reports the two byte arrays only by length, writing 0 for a
		// missing array, so a 512-byte series preview shows as "seriesPreviewImage: 512 bytes"
		// without dumping its content.
		StringBuilder sb = new StringBuilder(192);
		sb.append("SendImagesPreviewMessage{ receiverID: ").append(receiverID);
		sb.append(", requestID: ").append(requestID);
		sb.append(", originServer: ").append(originServer);
		sb.append(", numberOfRequest: ").append(numberOfRequest);
		sb.append(", requestNumber: ").append(requestNumber);
		sb.append(", firstImageNumber: ").append(firstImageNumber);
		sb.append(", totalImages: ").append(totalImages);
		sb.append(", numberOfImagesInSeries: ").append(numberOfImagesInSeries);
		sb.append(", jiveSeriesDataID: ").append(jiveSeriesDataID);
		sb.append(", seriesInstanceUID: ").append(seriesInstanceUID);
		sb.append(", requestReason: ").append(requestReason);
		sb.append(", seriesPreviewImage: ");
		if (seriesPreviewImage == null) {
			sb.append(0);
		} else {
			sb.append(seriesPreviewImage.length);
		}
		sb.append(" bytes, dicompre: ").append(image != null ? image.length : 0).append(" bytes }");

		return sb.toString();
	}

}
