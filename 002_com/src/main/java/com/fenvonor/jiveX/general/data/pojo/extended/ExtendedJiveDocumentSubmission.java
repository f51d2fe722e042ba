/*
 * Models one document submission with its document entries, folders, authors, three association
 * lists, a content type code, a source ID and a patient data ID. Static helpers sort document
 * entries against a set of submissions by entry ID. The document, folder and author lists are
 * created lazily by their getters, while the association lists exist from construction and are
 * filled in place through their getters. getUnsubmittedDICOMDocument builds on
 * getUnsubmittedDocuments, which calls existDocument once for each entry it is given.
 */
package com.fenvonor.jiveX.general.data.pojo.extended;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.pojo.JiveAuthorData;
import com.fenvonor.jiveX.general.data.pojo.JiveDocumentFolderEntry;
import com.fenvonor.jiveX.general.data.pojo.JiveDocumentSubmission;
import com.fenvonor.jiveX.general.data.pojo.JiveDocumentSubmissionCodeType;
import com.fenvonor.jiveX.general.data.pojo.JiveDocumentSubmissionEntry;
import com.fenvonor.jiveX.general.data.pojo.JiveDocumentSubmissionFolder;
import com.fenvonor.jiveX.general.data.xds.exceptions.XDSWorkflowException;

import java.util.ArrayList;
import java.util.List;

public class ExtendedJiveDocumentSubmission extends JiveDocumentSubmission {
    public static final long               serialVersionUID  = -4566866256L;
    /**
     * Null until it is set or first read through its getter; getForDocumentUUID reads this field
     * directly, not through the getter.
     */
    private List<ExtendedJiveDocumentEntry>      documentList;
    private List<ExtendedJiveDocumentFolder>     folderList;
    private List<JiveAuthorData> authorList;
    /**
     * Final and never replaced: callers fill these through the getters, which return the live
     * lists, and the copy constructor leaves them empty on the copy.
     */
    private final List<JiveDocumentSubmissionEntry> assocsSsDe        = new ArrayList<>();
    private final List<JiveDocumentFolderEntry> assocsFdDe        = new ArrayList<>();
    private final List<JiveDocumentSubmissionFolder> assocsSsFd        = new ArrayList<>();
    private ExtendedJiveDocumentSubmissionCode   contentTypeCode;
    private String                         documentSourceID;
    private JiveDataID                            jivePatientDataID;

    public ExtendedJiveDocumentSubmission() {
        super();
    }

    /**
     * Copies the content type code and rebuilds each list element through its own copy
     * constructor, so the copy's lists and elements are new objects; only these four fields are
     * carried over here.
     */
    public ExtendedJiveDocumentSubmission( JiveDocumentSubmission o ) {
        super( o );
        // A source that is not an extended submission has none of these fields, so copying ends
        // after super.
        if ( o == null || !( o instanceof ExtendedJiveDocumentSubmission ) ) {
            return;
        }
        ExtendedJiveDocumentSubmission other = (ExtendedJiveDocumentSubmission)o;
        if ( other.contentTypeCode != null ) {
            this.contentTypeCode = new ExtendedJiveDocumentSubmissionCode( other.contentTypeCode );
        }
        if ( other.documentList != null ) {
            this.documentList = new ArrayList<>();
            for ( ExtendedJiveDocumentEntry data : other.documentList ) {
                this.documentList.add( new ExtendedJiveDocumentEntry( data ) );
            }
        }
        if ( other.folderList != null ) {
            this.folderList = new ArrayList<>();
            for ( ExtendedJiveDocumentFolder data : other.folderList ) {
                this.folderList.add( new ExtendedJiveDocumentFolder( data ) );
            }
        }
        if ( other.authorList != null ) {
            this.authorList = new ArrayList<>();
            for ( JiveAuthorData data : other.authorList ) {
                this.authorList.add( new JiveAuthorData( data ) );
            }
        }
    }


    /**
     * Never returns null: a missing list is replaced by a stored empty one, so adds made on the
     * result reach this object.
     */
    public List<ExtendedJiveDocumentEntry> getDocumentList() {
        if ( this.documentList == null ) {
            this.documentList = new ArrayList<>();
        }
        return this.documentList;
    }


    /**
     * Stores the given reference; a null here is replaced by an empty list at the next
     * getDocumentList call.
     */
    public void setDocumentList( List<ExtendedJiveDocumentEntry> documentList ) {
        this.documentList = documentList;
    }

    public List<ExtendedJiveDocumentFolder> getFolderList() {
        if ( this.folderList == null ) {
            this.folderList = new ArrayList<>();
        }
        return this.folderList;
    }


    public void setFolderList( List<ExtendedJiveDocumentFolder> folderList ) {
        this.folderList = folderList;
    }

    public List<JiveAuthorData> getAuthorList() {
        if ( this.authorList == null ) {
            this.authorList = new ArrayList<>();
        }
        return this.authorList;
    }


    public void setAuthorList( List<JiveAuthorData> authorList ) {
        this.authorList = authorList;
    }

    public ExtendedJiveDocumentSubmissionCode getContentTypeCode() {
        return this.contentTypeCode;
    }


    /**
     * The code object passed in is changed in place: its code type is forced to CONTENT_TYPE_CODE
     * whatever it held before.
     */
    public void setContentTypeCode( ExtendedJiveDocumentSubmissionCode contentTypeCode ) {
        this.contentTypeCode = contentTypeCode;
        if ( this.contentTypeCode != null ) {
            this.contentTypeCode.setCodeTypeFromEnum( JiveDocumentSubmissionCodeType.CONTENT_TYPE_CODE );
        }
    }

    public void setDocumentSourceID( String documentSourceID ) {
        this.documentSourceID = documentSourceID;
    }

    public String getDocumentSourceID() {
        return this.documentSourceID;
    }

    public JiveDataID getJivePatientDataID() {
        return this.jivePatientDataID;
    }


    public void setJivePatientDataID( JiveDataID jivePatientDataID ) {
        this.jivePatientDataID = jivePatientDataID;
    }

    public List<JiveDocumentSubmissionEntry> getAssocsSsDe() {
        return this.assocsSsDe;
    }

    public List<JiveDocumentFolderEntry> getAssocsFdDe() {
        return this.assocsFdDe;
    }

    public List<JiveDocumentSubmissionFolder> getAssocsSsFd() {
        return this.assocsSsFd;
    }

    /**
     * @param documentList
     * @param submissions
     * @return null if all are already submitted
     * @throws XDSWorkflowException
     */
    public static ExtendedJiveDocumentEntry getUnsubmittedDICOMDocument(List<ExtendedJiveDocumentEntry> documentList, List<ExtendedJiveDocumentSubmission> submissions ) throws XDSWorkflowException {
        // Takes the first unsubmitted entry of document type "dicom", in documentList order; for
        // entries [pdf 1, dicom 2, dicom 3] where 2 is already listed in a submission, entry 3 is
        // returned.
        List<ExtendedJiveDocumentEntry> dicomDocuments = getUnsubmittedDocuments(documentList, submissions, "dicom", null);
        ExtendedJiveDocumentEntry existingDocumentEntry = null;

        if (!dicomDocuments.isEmpty()) {
            existingDocumentEntry = dicomDocuments.get(0);
        }

        return existingDocumentEntry;
    }

    /**
     * @param documentList
     * @param submissions
     * @param type null will include all types
     * @param ignoreType null will ignore no type
     * @return empty list if all are already submitted
     */
    public static List<ExtendedJiveDocumentEntry> getUnsubmittedDocuments(List<ExtendedJiveDocumentEntry> documentList, List<ExtendedJiveDocumentSubmission> submissions, String type, String ignoreType) {
        // Keeps input order. An entry stays only if no submission lists its ID, its type differs
        // from ignoreType and its type equals type; each entry scans every submission's document
        // list, so cost grows with entries times all listed documents.
        List<ExtendedJiveDocumentEntry> returnValue = new ArrayList<ExtendedJiveDocumentEntry>();
        
        for ( ExtendedJiveDocumentEntry next : documentList ) {
            // Types are compared by calling equals on the filter value, so an entry with a null
            // document type fails any non-null type filter but passes any non-null ignoreType.
            if (!existDocument(submissions, next.getJiveDocumentEntryID()) 
                    && (ignoreType == null || !ignoreType.equals(next.getDocumentType()))
                    && (type == null || type.equals(next.getDocumentType()))
                ) {
                returnValue.add(next);
            }
        }

        return returnValue;
    }

    /**
     * Returns at the first match; an empty submission list gives false. Reading through
     * getDocumentList gives each submission that has no list an empty one.
     */
    public static boolean existDocument(List<ExtendedJiveDocumentSubmission> submissions, long jiveDocumentEntryID) {
        for (ExtendedJiveDocumentSubmission next : submissions) {
            for (ExtendedJiveDocumentEntry doc : next.getDocumentList()) {
                if (doc.getJiveDocumentEntryID() == jiveDocumentEntryID) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The inner loop does not stop on a match, so a submission listing the same ID twice appears
     * twice in the result, in submission order.
     */
    public static List<ExtendedJiveDocumentSubmission> getForDocument(List<ExtendedJiveDocumentSubmission> submissions, long jiveDocumentEntryID) {
        List<ExtendedJiveDocumentSubmission> returnValue = new ArrayList<ExtendedJiveDocumentSubmission>();
        
        for (ExtendedJiveDocumentSubmission next : submissions) {
            for (ExtendedJiveDocumentEntry doc : next.getDocumentList()) {
                if (doc.getJiveDocumentEntryID() == jiveDocumentEntryID) {
                    returnValue.add(next);
                }
            }
        }

        return returnValue;
    }

    public ExtendedJiveDocumentEntry getForDocumentUUID(String uuid) {
        for (ExtendedJiveDocumentEntry doc : documentList) {
            if (doc.getDocumentUUID().equals(uuid)) {
                return doc;
            }
        }

        return null;
    }
    
    /**
     * Returns null for a null UUID, for a folder list that is still null, or when nothing matches;
     * calling folderUUID.equals lets folders with a null UUID be skipped.
     */
    public ExtendedJiveDocumentFolder getFolder(String folderUUID) {
        if (null != folderUUID && folderList != null) {
            for (ExtendedJiveDocumentFolder folder : folderList) {
                if (folderUUID.equals(folder.getFolderUUID())) {
                    return folder;
                }
            }
            return null;
        } 
        return null;
    }
}
