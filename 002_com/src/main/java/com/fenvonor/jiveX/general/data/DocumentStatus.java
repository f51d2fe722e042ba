package com.fenvonor.jiveX.general.data;

/**
 * States of a document's completeness. UNKNOWN and FAILED arise from server-side data, not from
 * local parts.
 */
public enum DocumentStatus
{
    IN_PROGRESS, // not all parts are at hand yet

    AVAILABLE, // all parts are at hand

    OBSOLETE, // there is a parent document that enhances the current document

    UNKNOWN, // status unknown, can only happen if new parts are added from server
    // and the document is unknown to the local server yet, most likely due to
    // an error at the sending or an receiving client

    FAILED // the document is available on the server but its integrity is not
    // functional, e.g., the document is not complete because of a failed
    // transaction

}
