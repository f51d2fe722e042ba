/*
 * Pairs a series UID and a SOP instance UID with an ImageState through plain getters and setters;
 * nothing checks that the UIDs match the state.
 */
package com.fenvonor.dicomTk.model.imagestate;

public class StateReference  {


	private String seriesUid;
	private String sopUid;
	private ImageState node;
	public String getSeriesUid() {
		return seriesUid;
	}
	public void setSeriesUid(String seriesUid) {
		this.seriesUid = seriesUid;
	}
	public String getSopUid() {
		return sopUid;
	}
	public void setSopUid(String sopUid) {
		this.sopUid = sopUid;
	}
	public ImageState getNode() {
		return node;
	}
	public void setNode(ImageState node) {
		this.node = node;
	}




}
