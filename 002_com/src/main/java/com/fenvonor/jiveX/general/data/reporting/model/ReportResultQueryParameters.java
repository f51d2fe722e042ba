/*
 * Serializable pair of criteria, a requested procedure ID and an application name, used to look up
 * report results.
 */
package com.fenvonor.jiveX.general.data.reporting.model;

import java.io.Serializable;

public class ReportResultQueryParameters implements Serializable {
	private String requestedProcID;
	private String applicationName;

	public String getRequestedProcID() {
		return requestedProcID;
	}

	public void setRequestedProcID(String requestedProcID) {
		this.requestedProcID = requestedProcID;
	}
	
	public String getApplicationName() {
		return applicationName;
	}
	
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	/**
	 * Prints requestedProcID under the label requestUID; unset fields appear as null.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Query Parameters:\n");
		sb.append("|requestUID=").append(requestedProcID).append("\n");
		sb.append("|applicationName=").append(applicationName).append("\n");
		return sb.toString();
	}
}
