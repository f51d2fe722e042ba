package com.fenvonor.jiveX.general.data;

import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;
import com.fenvonor.tools.lang.Enums;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Represents a message or action that was taken on a document of the message flow.
 */
@Deprecated
@XmlAccessorType(XmlAccessType.FIELD)
public class DocumentHistoryItem implements Serializable, Cloneable, Comparable<DocumentHistoryItem>
{
    /**
     * Changing this value makes Java deserialization reject items serialized with the old one.
     */
    private static final long serialVersionUID = -5538691546541445337L;

    /**
     * This is the item's only identity: equals, hashCode and compareTo use this value alone.
     */
    private final long messageUniqueID;

    private long documentSourceID;
    private String documentID;
    private String rootDocumentID;
    private String parentDocumentID;

    private long messageDateTime;
    private long insertDateTime;
    private DocumentAction messageAction;

    /**
     * Left out of XML, so changeState and parentService are null after an XML round trip.
     */
    @XmlTransient
    private String changeState;

    private String changeDescription;

    @XmlTransient
    private JobProcessorDescription parentService;

    private String messageType;
    private String messageFilename;
    private String documentFilename;
    private long documentEntryID;

    public DocumentHistoryItem()
    {
        // Every item made this way has ID 0, so all of them equal one another and compare as 0.
        this.messageUniqueID = 0;
    }

    public DocumentHistoryItem(final long uniqueID)
    {
        this.messageUniqueID = uniqueID;
    }

    /**
     * @return Unique identifier of message in database
     */
    public final long getMessageUniqueID()
    {
        return messageUniqueID;
    }

    /**
     * @return Unique identifier of JIVE Document Source
     */
    public final long getDocumentSourceID()
    {
        return documentSourceID;
    }

    /**
     * @param documentSourceID
     *            Unique identifier of JIVE Document Source
     */
    public final void setDocumentSourceID(final long documentSourceID)
    {
        this.documentSourceID = documentSourceID;
    }

    /**
     * @return Explicit identifier of document, Name of file or similar)
     */
    public final String getDocumentID()
    {
        return documentID;
    }

    /**
     * @param documentID Explicit identifier of document, Name of file or similar)
     */
    public final void setDocumentID(final String documentID)
    {
        this.documentID = documentID;
    }

    /**
     * @return Explicit id of the root document from which the document of documentID emanated
     */
    public final String getRootDocumentID()
    {
        return rootDocumentID;
    }

    /**
     * @param rootDocumentID
     *            Explicit id of the root document from which the document of documentID emanated
     */
    public final void setRootDocumentID(final String rootDocumentID)
    {
        this.rootDocumentID = rootDocumentID;
    }

    /**
     * @return Explicit id of the parent document
     */
    public final String getParentDocumentID()
    {
        return parentDocumentID;
    }

    /**
     * @param parentDocumentID
     *            Explicit id of the parent document
     */
    public final void setParentDocumentID(final String parentDocumentID)
    {
        this.parentDocumentID = parentDocumentID;
    }

    /**
     * @return Date and time at which the message/action takes place/was done
     */
    public final long getMessageDateTime()
    {
        return messageDateTime;
    }

    /**
     * @param messageDateTime
     *            Date and time at which the message/action takes place/was done
     */
    public final void setMessageDateTime(final long messageDateTime)
    {
        this.messageDateTime = messageDateTime;
    }

    /**
     * @return Date and time at which this entry was inserted to the database
     */
    public long getInsertDateTime()
    {
        return insertDateTime;
    }

    /**
     * @param insertDateTime
     *            Date and time at which this entry was inserted to the database
     */
    public void setInsertDateTime(long insertDateTime)
    {
        this.insertDateTime = insertDateTime;
    }

    /**
     * @return The action at hand
     */
    public final DocumentAction getMessageAction()
    {
        return messageAction;
    }

    /**
     * @return The action at hand as string
     */
    public final String getMessageActionAsString()
    {
        return messageAction != null ? messageAction.toString() : null;
    }

    /**
     * @param messageAction
     *            The action at hand
     */
    public final void setMessageAction(final DocumentAction messageAction)
    {
        this.messageAction = messageAction;
    }

    public final void setMessageAction(final String action)
    {
        messageAction = Enums.valueOf(DocumentAction.class, action, null, true);
    }

    /**
     * @return Optional state for import actions
     */
    public final String getChangeState()
    {
        return changeState;
    }

    /**
     * @param changeState
     *            Optional state for import actions
     */
    public final void setChangeState(final String changeState)
    {
        this.changeState = changeState;
    }

    /**
     * @return Additional description for import actions
     */
    public final String getChangeDescription()
    {
        return changeDescription;
    }

    /**
     * @param changeDescription
     *            Additional description for import actions
     */
    public final void setChangeDescription(final String changeDescription)
    {
        this.changeDescription = changeDescription;
    }

    /**
     * @return The parent service
     */
    public final JobProcessorDescription getParentService()
    {
        return parentService;
    }

    public final String getParentServiceName()
    {
        return parentService != null ? parentService.getName() : null;
    }

    public final String getParentServiceType()
    {
        return parentService != null ? parentService.getJobProcessorType() : null;
    }

    public final String getParentServiceHost()
    {
        return parentService != null ? parentService.getServer() : null;
    }

    /**
     * @param parentService
     *            The parent service
     */
    public final void setParentService(final JobProcessorDescription parentService)
    {
        this.parentService = parentService;
    }

    public final void setParentService(final String serviceName, final String serviceType, final String serviceHost)
    {
        // The parameter order differs. This method takes name, type, host, but the constructor
        // receives type, host, name.
        this.parentService = new JobProcessorDescription(serviceType, serviceHost, serviceName);
    }

    public final String getMessageType()
    {
        return messageType;
    }

    public final void setMessageType(final String messageType)
    {
        this.messageType = messageType;
    }

    public final String getMessageFilename()
    {
        return messageFilename;
    }

    public final void setMessageFilename(final String messageFilename)
    {
        this.messageFilename = messageFilename;
    }

    public final String getDocumentFilename()
    {
        return documentFilename;
    }

    public final void setDocumentFilename(final String documentFilename)
    {
        this.documentFilename = documentFilename;
    }

    /**
     * @return the documentEntryID
     */
    public long getDocumentEntryID()
    {
        return documentEntryID;
    }

    /**
     * @param documentEntryID
     *            the documentEntryID to set
     */
    public void setDocumentEntryID(long documentEntryID)
    {
        this.documentEntryID = documentEntryID;
    }

    @Override
    public final int compareTo(final DocumentHistoryItem condition)
    {
        if (condition == null)
        {
            // A null argument sorts below every item instead of throwing.
            return 1;
        }

        // Uses explicit comparison rather than subtraction, because the difference of two longs
        // can overflow when cast to int.
        return (this.messageUniqueID > condition.messageUniqueID) ? 1 : ((this.messageUniqueID < condition.messageUniqueID) ? -1 : 0);
    }

    @Override
    public final int hashCode()
    {
        // Folds the high and low 32 bits. This stays consistent with equals because both use only
        // the unique ID.
        return (int) (messageUniqueID ^ (messageUniqueID >>> 32));
    }

    @Override
    public final boolean equals(final Object object)
    {
        if (object == null)
        {
            return false;
        }
        // Requires an exact class match, so an instance of a subclass never equals an instance of
        // this class.
        if (getClass() != object.getClass())
        {
            return false;
        }
        final DocumentHistoryItem other = (DocumentHistoryItem) object;
        return messageUniqueID == other.messageUniqueID;
    }

    @Override
    public final Object clone()
    {
        // Built through the constructor because messageUniqueID is final and cannot be assigned
        // afterwards.
        final DocumentHistoryItem clone = new DocumentHistoryItem(this.messageUniqueID);

        clone.documentSourceID = this.documentSourceID;
        clone.documentID = this.documentID;
        clone.rootDocumentID = this.rootDocumentID;
        clone.parentDocumentID = this.parentDocumentID;

        clone.messageDateTime = this.messageDateTime;
        clone.insertDateTime = this.insertDateTime;
        clone.messageAction = this.messageAction;
        clone.changeState = this.changeState;
        clone.changeDescription = this.changeDescription;
        // Only parentService is copied deeply. The other fields are primitives, Strings or an enum
        // and can be shared.
        clone.parentService = this.parentService != null ? (JobProcessorDescription) this.parentService.clone() : null;

        clone.messageType = this.messageType;
        clone.messageFilename = this.messageFilename;
        clone.documentFilename = this.documentFilename;
        clone.documentEntryID = this.documentEntryID;

        return clone;
    }

    @Override
    public final String toString()
    {
        // Output uses the platform line separator, so the text differs between operating systems.
        final String lineSeparator = System.getProperty("line.separator");

        final StringBuilder string = new StringBuilder();
        string.append(this.getClass().getSimpleName())//
                .append(lineSeparator) //
                .append("message Unique ID : ").append(messageUniqueID) //
                .append(lineSeparator) //
                .append("document Source ID: ").append(documentSourceID) //
                .append(lineSeparator) //
                .append("document ID       : ").append(documentID) //
                .append(lineSeparator) //
                .append("message time      : ").append(messageDateTime) //
                .append(lineSeparator) //
                .append("insert date time  : ").append(insertDateTime) //
                .append(lineSeparator) //
                .append("message action    : ").append(messageAction) //
                .append(lineSeparator) //
                .append("change state      : ").append(changeState) //
                .append(lineSeparator) //
                .append("parent service    : ").append(parentService) //
                .append(lineSeparator) //
                .append("message filename  : ").append(messageFilename) //
                .append(lineSeparator) //
                .append("document filename : ").append(documentFilename) //
                .append(lineSeparator);

        return string.toString();
    }
}
