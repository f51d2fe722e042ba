package com.fenvonor.jiveX.general.message;

import com.fenvonor.dicomTk.informationmodel.StudyNode;
import com.fenvonor.tools.collection.Lists;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Message carrying the content of a specific image request: the studies that contain the requested data.
 * 
 */
public final class ImageRequestContentMessage implements JiveMessage {

	private static final long serialVersionUID = 370951098092916007L;
	/**
	 * Marker value for the case without related instances
	 */
	public static final int			WITHOUT_RELATED_INSTANCES = -1;
	
	/** The ID of the related request */
	private final String			requestID;

	/** The studies that contain the requested data */
	private List<StudyNode> studies;

	public ImageRequestContentMessage(final String newRequestID) {

		requestID = StringTool.emptyToNull(newRequestID);
		studies = Lists.newArrayList();
	}

	/**
	 * @return The request id of this message (never null)
	 */
	public final String getRequestID() {
		return StringTool.nullToEmpty(requestID);
	}

	public final List<StudyNode> getStudies() {
		// Returns the live list, so caller changes alter this message. setStudies keeps the passed
		// list without copying.
		return studies;
	}

	public final void setStudies(final List<StudyNode> studies) {
		// Null is replaced by an empty list, so the studies list is never null after this call.
		this.studies = studies != null ? studies : new ArrayList<StudyNode>(0);
	}

	@Override
	public final String toString() {

		final String newLine = System.getProperty("line.separator");
		final int numberOfStudies = (studies != null) ? studies.size() : 0;
		final StringBuilder sb = new StringBuilder();
		sb.append(this.getClass().getSimpleName() + ":").append(newLine).append("Request ID       : " + requestID).append(newLine)
				.append("Number of studies: " + numberOfStudies);

		// Each study goes on its own line after the header. With no studies, only the count is
		// printed.
		if (numberOfStudies > 0) {
			sb.append(newLine + "Studies:");
			for (final StudyNode currentStudy : studies) {
				sb.append(newLine + currentStudy);
			}

		}

		return sb.toString();
	}
}
