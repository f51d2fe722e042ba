package com.fenvonor.jiveX.general.message;

import com.fenvonor.dicomTk.informationmodel.StudyNode;
import com.fenvonor.tools.collect.CollectionUtils;
import com.fenvonor.tools.lang.StringTool;

import java.util.ArrayList;
import java.util.List;

/** Lists the metadata of requested Dicom-objects. */
public final class ImageRequestContentMessage implements JiveMessage
{
    private static final long serialVersionUID = 370951098092916007L;

	/** 
    	All siblings of an instance node (especially of series/Multi-Frame) on a specific level of the DICOM hierarchy.
    */
	public static final int WITHOUT_RELATED_INSTANCES = -1;
	
    private final String requestID;
    private       List<StudyNode>    studies;

    /** If passed requestID is null or empty String then getRequestID() will return an empty String. */
    public ImageRequestContentMessage(String requestId)
    {
        // Empty input is stored as null.
        this.requestID = StringTool.emptyToNull(requestId);
        this.studies   = CollectionUtils.newArrayList();
    }

    public final String getRequestID()
    {
        return StringTool.nullToEmpty(this.requestID);
    }

    /**
     * Returns the stored list itself, so callers can add studies to it directly.
     */
    public final List<StudyNode> getStudies()
    {
        return this.studies;
    }

    public final void setStudies(List<StudyNode> aStudies)
    {
        // A null argument becomes a new empty mutable list, so getStudies never returns null after
        // this call.
        this.studies = (aStudies != null) ? aStudies : new ArrayList<StudyNode>(0);
    }

    @Override
    public final String toString()
    {
        final String newLine  = System.getProperty("line.separator");
        final int    nrStudies = this.studies != null ? this.studies.size() : 0;
        StringBuilder builder = new StringBuilder();
        // Prints the stored field, so an absent ID appears as null rather than as the empty String
        // returned by getRequestID().
        builder.append(getClass().getSimpleName() + ":").append(newLine)
               .append("Request ID       : " + this.requestID).append(newLine)
               .append("Number of studies: " + nrStudies);
        if(nrStudies > 0)
        {
            builder.append(newLine).append("Studies:");
            for(StudyNode study: this.studies)
            {
                builder.append(newLine).append(study);
            }
        }

        return builder.toString();
    }
    
}
