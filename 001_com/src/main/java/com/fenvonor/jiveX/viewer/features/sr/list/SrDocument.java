package com.fenvonor.jiveX.viewer.features.sr.list;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DocumentGeneralModule;
import com.fenvonor.dicomTk.StringPair;
import com.fenvonor.dicomTk.data.SopClassUids;
import com.fenvonor.dicomTk.sr.SRContentRootNode;

/**
 * Class containing meta information of a SR Document
 */
public class SrDocument {
    private final DicomObject object;
    private final SRContentRootNode srDocument;
    private final DocumentGeneralModule tid;
    private final StringPair sopCommon;

    /**
     * Instantiates a new SRDocument object.
     *
     * @param object the SR dicom object
     */
    public SrDocument(final DicomObject object) {
        // The object must be assigned first, because the modules and buildSopCommon below read it
        // through the field.
        this.object = object;
        srDocument = new SRContentRootNode(this.object);
        tid = new DocumentGeneralModule(this.object);
        sopCommon = buildSopCommon();
    }

    /**
     * Gets the object.
     *
     * @return the object
     */
    public DicomObject getObject() {
        return object;
    }

    /**
     * Gets the srDocument.
     *
     * @return the srDocument
     */
    public SRContentRootNode getSrDocument() {
        return srDocument;
    }

    /**
     * Gets the sop common.
     *
     * @return the sop common
     */
    public StringPair getSopCommon() {
        return sopCommon;
    }

    /**
     * Gets the document general module.
     *
     * @return the tid info
     */
    public DocumentGeneralModule getTidInfo() {
        return tid;
    }

    // Create InstanceUID + SOPClassUID pair
    private StringPair buildSopCommon() {
        // first is the SOP instance UID, which SrViewerList uses as the document key. second is
        // the SOP class UID.
        return new StringPair(getObject().getSOPCommonModule().getSOPInstanceUID(), getObject().getSOPCommonModule().getSOPClassUID());
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        final StringBuilder redi = new StringBuilder("SR Object ");

        final String uid = getSopCommon().getFirst();
        final String sopClassUid = getSopCommon().getSecond();
        // An unknown class UID falls back to the
        // raw UID.
        String sopClassName = SopClassUids.getInstance().getCodeValue((Object) sopClassUid);
        sopClassName = sopClassName != null ? sopClassName : sopClassUid;

        //@formatter:off
        redi.append(uid)
            .append(" (")
            .append(sopClassName);

        // A template id that cannot be read is left out, so toString never fails on it. Output
        // looks like "SR Object 1.2.3 (Name, TID 1500), complete=..., verified=...".
        try {
            final String tid = getSrDocument().getTemplateIdentifier();
            if (null != tid) {
                redi.append(", TID ").append(tid);
            }
        } catch (final Exception e) {
            // No TID is appended if it cannot be read
        }

        redi.append("), ");

        redi.append("complete=")
            .append(getTidInfo().getCompletionFlag())
            .append(", ");

        redi.append("verified=")
            .append(getTidInfo().getVerificationFlag());
        //@formatter:on

        return redi.toString();
    }
}
