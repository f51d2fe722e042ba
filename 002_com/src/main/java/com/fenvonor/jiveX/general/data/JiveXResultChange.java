package com.fenvonor.jiveX.general.data;

import java.io.Serializable;

/**
 * One authoring or verifying step of a {@link JiveXResult}: who changed the result, and when
 * (date as text, e.g. "2014-03-27"; authoring steps may carry none).
 */
public class JiveXResultChange implements Serializable {

	private static final long serialVersionUID = -4627163190527703641L;

	private String user;
	private String date;

	public void setUser(String user) {
		this.user = user;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
