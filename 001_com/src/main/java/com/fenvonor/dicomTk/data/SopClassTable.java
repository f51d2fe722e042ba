package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.SOPCommonModule;
import com.fenvonor.dicomTk.dicomdir.DirectoryRecord;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * An implementation of this class decides which SOP Class UIDs and TSUIDs are supported.
 *
 *
 */
public abstract class SopClassTable {

    private String name;

    /**
     * Creates a <code>SopClassTable</code> with the given name.
     * @param name The name of the table
     */
    public SopClassTable(String name) {
        this.name=name;
    }

    /**
     * Checks if the <code>SopClassTable</code> is <code>TransferSyntax</code> supported.
     * @param sopClass_Comma_TransferSyntax A <code>SopAndTransferSyntax</code>
     * @return True if <code>SopAndTransferSyntax</code> is supported, otherwise False
     */
    public boolean containsPair(SopAndTransferSyntax sopClass_Comma_TransferSyntax) {
        if (sopClass_Comma_TransferSyntax == null) {
            return false;
        }
        // A class without a set yields false. Transfer syntax UIDs are matched by String equality.
        Set ts = getTransferSyntaxes(sopClass_Comma_TransferSyntax.getSopClassUid());
        if (ts != null) {
            return ts.contains(sopClass_Comma_TransferSyntax.getTransferSyntaxUid());
        }
        return false;
    }

    /**
     * Checks if the SOP Class and Transfer Syntax of a <code>DicomObject</code> are supported.
     * @param to <code>DicomObject</code>
     * @return True if a pair of SOP class and Transfersyntax can be found and supported. Otherwise false.
     */
    public boolean isSupported(DicomObject to) {
        if (to == null) {
            return false;
        }
        SOPCommonModule sop = to.getSOPCommonModule();
        if (sop == null) {
            return false;
        }
        String sopClass = sop.getSOPClassUID();
        // The transfer syntax is compared by its toString, which must equal the UID strings the
        // table holds.
        String ts = to.getParsedTransferSyntax().toString();
        if (sopClass == null || ts == null) {
            return false;
        }
        //return true if the SOPClass is known to the implementation
        //AND the TS is supported:
        return containsPair(new SopAndTransferSyntax(sopClass,ts));
    }

    /**
     * Gets a <code>Set</code> of the SOP Class UIDs.
     * @return A <code>Set</code> of SOP Class UIDs
     */
    public abstract Set<String> getSopClasses();

    /**
     * Gets a <code>Set</code> of transfer syntax UID's for specific SOP Classes.
     * @param sopClass The SOP Class to be searched
     * @return The <code>Set</code> of Transfer Syntax UID's
     */
    public abstract Set<String> getTransferSyntaxes(String sopClass);

    /**
     * A helper method for populating supported SOP Classes and Transfer Syntax UIDs.
     * @param sopClass The SOP Class
     * @param sopClasses A <code>Set</code> to hold all possible SOP classes
     * @param ts The transfer syntax UID to pair up with the SOP class
     * @param pairs A <code>Hashtable</code> containing all the pairs
     */
    protected static void addPair(String sopClass, Set<String> sopClasses , String ts, Hashtable<String, HashSet<String>> pairs) {
        HashSet<String> syntaxes=null;
        // sopClasses and pairs must be kept together. A class first seen in sopClasses gets a
        // fresh set, replacing any set pairs already holds for it.
        if (!sopClasses.contains(sopClass)) {
            sopClasses.add(sopClass);
            syntaxes=new HashSet<String>();
        }else {
            syntaxes= pairs.get(sopClass);
            if (syntaxes==null) {
                syntaxes=new HashSet<String>();
            }
        }
        // A repeated transfer syntax is ignored by the set. Example: adding "A" with "T1" and then
        // with "T2" leaves pairs as {A={T1,T2}}.
        syntaxes.add(ts);
        // Hashtable rejects null keys, so a null sopClass makes this put throw
        // NullPointerException.
        pairs.put(sopClass,syntaxes);
    }
    //dump
    //one short synopsis
    //one more detailed with keywords of SopClasses and descriptions of TS
    public String toString(){
        return describe(false);
    }

    /**
     * With includeEnumerations, the lines show keywords and descriptions instead of raw UIDs.
     */
    public String describe(boolean includeEnumerations){
        StringBuffer sb=new StringBuffer();
        sb.append(name);
        sb.append(" {");
        Set<String> sclasses=getSopClasses();
        if (sclasses!=null){
            Set<String> ts=null;
            // Classes whose transfer syntax set is null print no line.
            for (String sc:sclasses){
                ts= getTransferSyntaxes(sc);
            if (ts!=null) {
                for (Iterator<String> it=ts.iterator();it.hasNext();) {
                    sb.append("\n\t");
                    String syntax=it.next();
                    if (includeEnumerations){
                        sb.append(SopClassUids.getInstance().getCodeValueDescription((Object)sc));
                        sb.append(" @ ");
                        sb.append(TransferSyntaxValues.instance().getDescription(syntax));
                    }else{
                        sb.append(sc);
                        sb.append("@");
                        sb.append(syntax);
                    }
                }
             }
            }
        }
        // A table with no pairs ends with "{", giving "name {}". Otherwise the closing brace goes
        // on its own line, as in "name {\n\tA@B\n}".
        if (sb.charAt(sb.length()-1)!='{') {
            sb.append("\n");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Checks an object against the referenced directory record.
     */
    public abstract void checkObject (DirectoryRecord refObject, DicomObject object) throws
        CommonDicomException;

}
