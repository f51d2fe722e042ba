package com.fenvonor.dicomTk.upperLayer;

import com.fenvonor.dicomTk.data.TransferSyntaxValues;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * This ListPresentationContext class is wrapper for a List of PresentationContexts.
 * The main goal is to offer some usefull helping methodes.
 */
public class ListPresentationContext {
    /**
     * Order matters: searches return the first match, and context ids are derived from the
     * position in this list.
     */
    private List<PresentationContext> list;

    public ListPresentationContext() {
        list = new ArrayList<PresentationContext>();
    }

    public ListPresentationContext(PresentationContext element) {
        this();
        this.addElement(element);
    }

    /**
     * The result keeps the order of oldList; each entry is built with the PresentationContext
     * constructor that takes an existing context.
     */
    public static ListPresentationContext copy(ListPresentationContext oldList) {
        ListPresentationContext list = new ListPresentationContext();
        int size = oldList.size();
        for (int i = 0; i < size; i++) {
            list.addElement(new PresentationContext(oldList.elementAt(i)));
        }

        return list;
    }

    public int size() {
        return list.size();
    }

    public void addElement(PresentationContext element) {
        list.add(element);
    }

    /**
     * Method appends the transfer syntax from the presentation context
     * in a Presention Context with the same Abstrct SyntaxUID in this
     * Presention context list
     */
    public void appendTransferSyntaxFromPresentationContext(PresentationContext element) {
        // A null element is ignored without error.
        if (element == null) {
            return;
        }
        // Only the first context with this abstract syntax is merged into; later ones with the
        // same abstract syntax are left alone.
        PresentationContext pc = search(element.getAbstractSyntax());
        if (pc != null) {
            // Only the returned entries are appended, after pc's existing transfer syntaxes, so
            // their order is kept.
            List<String> newTransferSyntaxes = pc.getDifferentTransferSyntaxList(element);
            for (int i=0; i < newTransferSyntaxes.size(); i++) {
                pc.addTransferSyntax(newTransferSyntaxes.get(i));
            }
        }
        else {
            // The given object itself is stored, so later merges into it also change the caller's
            // instance.
            addElement(element);
        }
    }

    /**
     * Method adds all Presentation Contexts from a list of presentation contexts.
     * @param pcl the list of presentation contexts to add.
     */
    public void insertListPresentationContext(ListPresentationContext pcl) {
        for (int i=0; i < pcl.size(); i++) {
            // No merging here, so contexts with the same abstract syntax can end up in the list
            // twice.
            addElement(pcl.elementAt(i));
        }
    }

    /**
     * Method appends all Presention contexts from the given list
     * @param pcl
     */
    public void appendTransferSyntaxFromListPresentationContext(ListPresentationContext pcl) {
        for (int i=0; i < pcl.size(); i++) {
            appendTransferSyntaxFromPresentationContext(pcl.elementAt(i));
        }
    }

    public void removeElement(PresentationContext element) {
        // Removes at most one entry, found with equals.
        list.remove(element);
    }

    public PresentationContext elementAt(int index) {
        return list.get(index);
    }

    /**
     * Searches a PresentationContext with the given AbstractSyntaxUID.
     * @param abstractSyntax Abstract Syntax of the presentation context to search for.
     * @return The first Presentation Context with the given Abstract Syntax or null.
     */
    public PresentationContext search(String abstractSyntax) {
        return searchPresentationContext(abstractSyntax, null);
    }

    /**
     * Searches, if an PresentationContext with the given AbstractSyntaxUID exist.
     * @param abstractSyntax Abstract Syntax of the presentation context to search for.
     * @return True, if a presentation context with this Abstract Syntax exist, else false.
     */
    public boolean existAbstractSyntax(String abstractSyntax) {
        return existAbstractSyntax(abstractSyntax, null);
    }

    /**
     * Searches, if an AbstractSyntaxUID exist and the transfer syntax
     * is contained in Presentation Context.
     *
     * @param abstractSyntax Abstract Syntax of the
     *   Presentation Context to search for
     * @param transferSyntax Transfer Syntax contained in the
     *   Presentation Context or null, if not testet
     * @return True, if this AbstractSyntaxUID exist else false.
     */
    public boolean existAbstractSyntax(String abstractSyntax,
                                       String transferSyntax) {
        if (searchPresentationContext(abstractSyntax, transferSyntax) == null) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Searches a service with the given AbstractSyntaxUID in the Presentation Context.
     * @param abstractSyntax Service to search for.
     * @param transferSyntax Transfer Syntax which has to be part of the presentation context
     * @return The PresentationContext if the Abstract Syntax exist. Else null.
     */
    public PresentationContext searchPresentationContext(String abstractSyntax, String transferSyntax) {
        // Every stored context must have a non-null abstract syntax, or the equals call below
        // throws.
        if (abstractSyntax == null) {
            return null;
        }

        int endIndex = size();

        for (int index = 0; index < endIndex; index++) {
            if (elementAt(index).getAbstractSyntax().equals(abstractSyntax)) {
                PresentationContext pc = elementAt(index);
                // A null transfer syntax matches any context with this abstract syntax.
                if (transferSyntax == null) {
                    return pc;
                }
                else {
                    // If this context lacks the transfer syntax, the scan goes on to later
                    // contexts with the same abstract syntax.
                    if (pc.existTransferSyntax(transferSyntax)) {
                        return pc;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Searches a service with the given AbstractSyntaxUID in the Presentation Context.
     * @param abstractSyntax Service to search for.
     * @return The Presentation Context if the Abstract Syntax exist with the Default Transfer Syntax.
     * Else null.
     */
    public PresentationContext searchFirstPresentationContextWithDefaultTransferSyntax(String abstractSyntax) {
        if (abstractSyntax == null) {
            return null;
        }

        int endIndex = size();

        for(int index = 0; index < endIndex; index++) {
            if (elementAt(index).getAbstractSyntax().equals(abstractSyntax)) {
                PresentationContext pc = elementAt(index);
                Vector<String> transferSyntaxes = pc.getTransferSyntaxList();
                for(Iterator<String> tsIt = transferSyntaxes.iterator(); tsIt.hasNext();) {
                    String ts = tsIt.next();
                    // A default transfer syntax anywhere in the list qualifies, not only in first
                    // place.
                    if (TransferSyntaxValues.isDefaultTransferSyntax(ts)) {
                        return pc;
                     }
                }
            }
        }
        return null;
    }


    /**
     * Searches a service with the given AbstractSyntaxUID in the Presentation
     * Context.
     * @param abstractSyntax Service to search for.
     * @return All PresentationContext list for <CODE> abstractSyntax </CODE>
     * if the Abstract Syntax exist. Else returns an empty list.
     */
    public Vector<PresentationContext> searchAllPresentationContext(String abstractSyntax) {
        // Never returns null; an empty vector means no match or a null argument.
        Vector<PresentationContext> returnValue = new Vector<PresentationContext>();

        if (abstractSyntax == null) {
            return returnValue;
        }

        int endIndex = size();

        for (int index = 0; index < endIndex; index++) {
            PresentationContext pc = elementAt(index);
            if (pc.getAbstractSyntax().equals(abstractSyntax)) {
                returnValue.add(pc);
            }
        }

        return returnValue;
    }


    /**
     * Method returns if the the transfer syntax PG2000 is in the presentation
     * context list.
     *
     * @param abstractSyntax
     * @return boolean                wheter a PG2000 TransferSyntaxUID accepted
     */
    public boolean isPG2000(String abstractSyntax) {
        PresentationContext pc = search(abstractSyntax);
        if (pc == null) {
            return false;
        } else {
            // Only the first transfer syntax of the first matching context is compared, and it
            // must not be null.
            return pc.getFirstTransferSyntaxFromList().equals("1.2.840.10008.1.2.4.91");
        }
    }

    /**
     * Searches for a Presentation Context which the specified ID.
     * @param id The ID to search.
     * @return The PresentationCntext with the specified ID or null.
     */
    public PresentationContext search(byte id) {
        int endIndex = size();
        for (int index = 0; index < endIndex; index++) {
            // Compares the byte id; the first context with that id wins.
            if (elementAt(index).id == id) {
                return elementAt(index);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        String returnString = (new String("List Presentation Context: "));

        int size = size();

        for (int i=0; i < size; i++) {
            returnString = returnString.concat("\n" + elementAt(i).toString());
        }
        return returnString;
    }

    /**
     * Method updates the PS Context IDs
     */
    public void updatePsContextIDs() {
        for (int i=0; i < this.list.size(); i++) {
            PresentationContext ps = this.elementAt(i);
            // Ids are odd numbers by position, for example i=0 gives 1 and i=2 gives 5. Past i=63
            // (id 127) the byte cast wraps: i=64 gives -127.
            ps.id = (byte)(2*i+1);
        }
    }

    /**
     * Method sets the TransferSyntax of all PresectationContext
     * @param transferSyntax
     */
    public void setTransferSyntaxToAll(String transferSyntax) {
        // One single-entry list is handed to every context and replaces each context's current
        // list.
        Vector<String> tList = new Vector<String>();
        tList.add(transferSyntax);
        for (int i=0; i < this.list.size(); i++) {
            PresentationContext ps = this.elementAt(i);
            ps.setTransferSyntaxList(tList);
        }
    }

    /**
     * Method returns a short description of all presentation contexts.
     * @param caption
     * @return     a short log message
     */
    public String toString(String caption) {
        StringBuilder sb = new StringBuilder();
        if (caption !=null) {
            sb.append(caption);
        }

        for (PresentationContext pc : this.list) {
            // The caption is followed directly by the entries, with no separator.
            sb.append(pc.toString(8, "Presentation Context"));
        }
        return sb.toString();
    }

    /**
     * Method to get all transfersyntax values.
     *
     * @param sopClass the expected sop class
     * @return set of all transfer syntax
     */
    public Set<String> getAllTransferSyntax(String sopClass) {
        // A union over all contexts for sopClass: duplicates collapse and order is not kept.
        Set<String> set = new HashSet<String>();
        for (PresentationContext pc:this.list) {
            if (pc.getAbstractSyntax().equals(sopClass)) {
                set.addAll(pc.getTransferSyntaxList());
            }
        }
        return set;
    }
}
