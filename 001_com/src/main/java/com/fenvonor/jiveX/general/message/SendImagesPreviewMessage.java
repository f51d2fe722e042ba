/*
 * Carries preview image bytes for a series, along with counters that place them within a larger
 * request. Its fields are public and set directly. toString logs the identifiers and counters and
 * gives only the sizes of the two byte arrays.
 */
package com.fenvonor.jiveX.general.message;

public class SendImagesPreviewMessage implements JiveMessage {

	private static final long serialVersionUID = 848742382222594006L;
	
	public String requestID;
	public int receiverID;
	
	public int totalImages = 0;
	public int firstImageNumber = 0;

	public String imageFlavor = "dcmpre";

	public byte[] image;
	public byte[] seriesPreviewImage;
	
	/**
	 * These counters and jiveSeriesDataID hold -1 until a sender fills them in.
	 */
	public int numberOfRequest = -1;
	public int requestNumber = -1;
	
	public int numberOfImagesInSeries = -1;

	
	public String originServer;
	public long jiveSeriesDataID = -1;
	public String seriesInstanceUID;
	
	
	public String toString() {
		
		// The initial capacity of 192 characters only sizes the buffer; longer text still fits.
		StringBuilder text = new StringBuilder(192);
		text.append("SendImagesPreviewMessage{ receiverID: ").append(this.receiverID);
		text.append(", requestID: ").append(this.requestID);
		text.append(", originServer: ").append(this.originServer);
		text.append(", numberOfRequest: ").append(this.numberOfRequest);
		text.append(", requestNumber: ").append(this.requestNumber);
		text.append(", firstImageNumber: ").append(this.firstImageNumber);
		text.append(", totalImages: ").append(this.totalImages);
		text.append(", numberOfImagesInSeries: ").append(this.numberOfImagesInSeries);
		text.append(", jiveSeriesDataID: ").append(this.jiveSeriesDataID);
		text.append(", seriesInstanceUID: ").append(this.seriesInstanceUID);
		// Only lengths are logged, and a null array counts as 0; for example, a 2048-byte image
		// shows as "dicompre: 2048 bytes".
		text.append(", seriesPreviewImage: ");
		if (this.seriesPreviewImage == null) {
			text.append(0);
		} else {
			text.append(this.seriesPreviewImage.length);
		}
		text.append(" bytes, dicompre: ").append(this.image != null ? this.image.length : 0 ).append(" bytes }");
		
		return text.toString();
	}
}
