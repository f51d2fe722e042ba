package com.fenvonor.jiveX.general.message;

import com.fenvonor.dicomTk.informationmodel.StudyNode;
import com.fenvonor.tools.collections.CollectionUtils;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Nachricht, die auf {@link ImageRequestMessage} folgt.
 * </p>
 * <p>
 * Beschreibt die zum RequestPatient angefragte Bilder.<br/>
 * <ol>
 * <li>{@link #studies studies} - die angefragten Studys.</li>
 * </ol>
 * </p>
 */
public final class ImageRequestContentMessage implements JiveMessage {
	
	private static final long serialVersionUID = 370951098092916007L;
	
	/**
     * Konstante fuer Nachrichten ohne bezogene Serien/Bildauswahl.
     */
    public static final int WITHOUT_RELATED_INSTANCES = -1;

    /**
     * ID der ursprünglichen Nachricht.
     */
    private final String requestID;
    
    /** Liste der angefragten Studys. */
    private List<StudyNode> studies;
    // -----------------------------------------------------------------------

    /**
     * @param p_requestID ID der ursprünglichen Nachricht
     */
    public ImageRequestContentMessage(String p_requestID) {
        // The request ID is held after emptyToNull and read back through nullToEmpty in the
        // getter.
        requestID  = StringTool.emptyToNull(p_requestID);
        studies = CollectionUtils.newArrayList();
    }

	/** 
     * Gibt die RequestID der Anfrage zurueck.
     * @return String requestID
     */
    public final String getRequestID() {
        return StringTool.nullToEmpty(requestID);
    }
    
    /**
     * GETTER:
     * @return angefragte Studys
     */
    public final List<StudyNode> getStudies() {
        // Returns the stored list itself, so changes by the caller alter this message.
        return studies;
    }
    
    /**
     * SETTER: null wird durch eine leere Liste ersetzt.
     */
    public final void setStudies(List<StudyNode> p_studies) {
        // After this call studies is never null. A non-null list is kept as given, not copied, so
        // later changes by the caller show through.
        studies = (p_studies != null) ? p_studies : new ArrayList<StudyNode>(0);
    }

    // -----------------------------------------------------------------------

    /*
    @see java.lang.Object#toString()                                   */
    @Override
    public final String toString() {
        // The platform line separator is used, so the text differs between operating systems.
        String nl = System.getProperty("line.separator");
        // Constructor and setter never leave studies null. The check only guards the count.
        int number = (studies != null) ? studies.size() : 0;
        StringBuilder sb = new StringBuilder();
        // Prints the raw field rather than getRequestID, so the output can differ from the getter.
        sb.append( getClass().getSimpleName() + ":" ).append(nl)
        .append( "Request ID       : " + requestID ).append(nl)
        .append( "Number of studies: " + number );
        if (number > 0) {
            sb.append(nl).append("Studies:");
            // Each study is written via its own toString, one per line.
            for (StudyNode study: studies)
                sb.append(nl).append(study);
        }
        return sb.toString();
    } // end toString

} // class ImageRequestContentMessage
