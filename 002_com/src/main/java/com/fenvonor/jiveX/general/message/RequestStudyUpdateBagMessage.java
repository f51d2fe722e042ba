/*
 * Bundles several RequestStudyUpdate messages into one redirectable message, kept in insertion
 * order in a Vector that the constructor creates.
 */
package com.fenvonor.jiveX.general.message;

import java.util.Vector;

public class RequestStudyUpdateBagMessage extends com.fenvonor.jiveX.general.message.AbstractRedirectableMessage {

    private static final long serialVersionUID = -6605779669152656664L;
    private Vector listOfRequestStudyUpdates = null;

    public RequestStudyUpdateBagMessage() {
        super();
        listOfRequestStudyUpdates = new Vector();
    }

    public void addRequestStudyUpdate(RequestStudyUpdate RequestStudyUpdate) {
        listOfRequestStudyUpdates.add(RequestStudyUpdate);
    }

    public int getNumberOfRequestStudyUpdates() {
        return listOfRequestStudyUpdates.size();
    }

    /**
     * The cast cannot fail because addRequestStudyUpdate is the only way in; an index outside
     * 0..getNumberOfRequestStudyUpdates()-1 makes Vector.get throw ArrayIndexOutOfBoundsException.
     */
    public RequestStudyUpdate getRequestStudyUpdate(int index) {
        return (RequestStudyUpdate) listOfRequestStudyUpdates.get(index);
    }

    @Override
    public String toString() {
        return "RequestStudyUpdateBagMessage with " + getNumberOfRequestStudyUpdates() + " Objects of RequestStudyUpdate";
    }

}
