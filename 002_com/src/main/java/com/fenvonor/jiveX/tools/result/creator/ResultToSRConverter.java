/*
 * Builds a new basic text SR document from a JiveXResult, carrying over the observer history of an
 * earlier document. convertFromResult runs in a fixed order. It stamps the creating system, then
 * sets the character set to ISO_IR_192 and creates a file meta header. Next it copies the author
 * and verifying observer sequences from oldIOD, and finally sets the completion and verification
 * flags and the observers from the result status. Because the copies happen first, appending an
 * observer compares the result's physician with the last copied item, so a physician who already
 * ends the history is not added twice.
 */
package com.fenvonor.jiveX.tools.result.creator;

import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.charset.DefinedTerm;
import com.fenvonor.dicomTk.charset.DefinedTermConstants;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.macro.IdentifiedPersonOrDeviceMacro;
import com.fenvonor.dicomTk.macro.VerifyingObserverMacro;
import com.fenvonor.dicomTk.sr.BasicTextDocumentIOD;
import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.jiveX.tools.result.ResultStatus;

import java.util.Calendar;

public class ResultToSRConverter
{
    /**
     * A null oldIOD skips only the two copy steps. A status that matches none of the three checks
     * leaves the flags and observers as they are.
     */
    public void convertFromResult(JiveXResult result, BasicTextDocumentIOD oldIOD, BasicTextDocumentIOD newIOD) throws CommonDicomException
    {
        newIOD.setVisusCreatingSystem(result.getCreatingSystem());
        insertSpecificCharsetUTF8(newIOD);
        copyAuthorObserverSequence(oldIOD, newIOD);
        copyVerifyingObserverSequence(oldIOD, newIOD);
        appendStatusFlagsAndObservers(result, newIOD);
    }

    private static void insertSpecificCharsetUTF8(BasicTextDocumentIOD newIOD) throws CommonDicomException
    {
        // Both the stored Specific Character Set value and the element list's defined term are set
        // from the same term, so the two stay consistent.
        DefinedTerm utf8Term = DefinedTermConstants.ISO_IR_192;
        newIOD.insertDicomElement(new ValueRepCS(DicomTagNames.TAG_specificCharacterSet, utf8Term.getDefinedTerm()));
        newIOD.getDicomElementList().setDefinedTerm(utf8Term);
        // Explicit VR Little Endian transfer syntax
        newIOD.createFileMetaHeader("1.2.840.10008.1.2.1");
    }

    private static void copyAuthorObserverSequence(BasicTextDocumentIOD oldIOD, BasicTextDocumentIOD newIOD)
    {
        final DicomTag tag_authorObserverSequence = DicomTagNames.TAG_authorObserverSequence;
        copyDicomSequence(tag_authorObserverSequence, oldIOD, newIOD);
    }

    private static void copyVerifyingObserverSequence(BasicTextDocumentIOD oldIOD, BasicTextDocumentIOD newIOD)
    {
        final DicomTag tag_verifyingObserverSequence = DicomTagNames.TAG_verifyingObserverSequence;
        copyDicomSequence(tag_verifyingObserverSequence, oldIOD, newIOD);
    }

    /**
     * Shared by both copy helpers: it inserts the old document's sequence element into the new
     * one. If either document is null or the old one lacks the tag, the new document is left
     * unchanged.
     */
    private static void copyDicomSequence(DicomTag dicomTag, BasicTextDocumentIOD oldIOD, BasicTextDocumentIOD newIOD)
    {
        if (oldIOD == null || newIOD == null)
        {
            return;
        }

        ValueRepSQ sequence = oldIOD.getSequence(dicomTag);

        if (sequence != null)
        {
            newIOD.insertDicomElement(sequence);
        }
    }

    private static void appendStatusFlagsAndObservers(JiveXResult result, BasicTextDocumentIOD iod) throws InvalidDataException
    {
        // Draft and preliminary handle observers the same way and differ only in the completion
        // flag. Both remove any verifying observers copied earlier, so an UNVERIFIED document ends
        // with no verifying observer sequence. Final adds a verifying observer and leaves the
        // author sequence as it was copied.
        if (ResultStatus.isDraftStatus(result.getStatus()))
        {
            appendDraftStatusFlags(iod);
            appendAuthorObserver(iod, result.getPhysician());
            removeVerifyingObservers(iod);
        }
        else if (ResultStatus.isPreliminaryStatus(result.getStatus()))
        {
            appendPreliminaryStatusFlags(iod);
            appendAuthorObserver(iod, result.getPhysician());
            removeVerifyingObservers(iod);
        }
        else if (ResultStatus.isFinalStatus(result.getStatus()))
        {
            appendFinalStatusFlags(iod);
            appendVerifyingObserver(iod, result.getPhysician());
        }
    }

    /**
     * Flag pairs by status are PARTIAL/UNVERIFIED for draft, COMPLETE/UNVERIFIED for preliminary
     * and COMPLETE/VERIFIED for final. SRToResultConverter.getResultState reads these pairs back
     * when no Visus state is stored.
     */
    private static void appendDraftStatusFlags(BasicTextDocumentIOD iod) throws InvalidDataException
    {
        iod.getGeneralDocumentModule().setCompletionFlag("PARTIAL");
        iod.getGeneralDocumentModule().setVerificationFlag("UNVERIFIED");
    }

    private static void appendPreliminaryStatusFlags(BasicTextDocumentIOD iod) throws InvalidDataException
    {
        iod.getGeneralDocumentModule().setCompletionFlag("COMPLETE");
        iod.getGeneralDocumentModule().setVerificationFlag("UNVERIFIED");
    }

    private static void appendFinalStatusFlags(BasicTextDocumentIOD iod) throws InvalidDataException
    {
        iod.getGeneralDocumentModule().setCompletionFlag("COMPLETE");
        iod.getGeneralDocumentModule().setVerificationFlag("VERIFIED");
    }

    private static void appendAuthorObserver(BasicTextDocumentIOD iod, String user) throws InvalidDataException
    {
        DicomModuleList authorObserverSequence = iod.getGeneralDocumentModule().getAuthorObserverSequence();
        appendAuthorObserver(authorObserverSequence, user);
    }

    /**
     * Adds the user only when the sequence is empty or its last item names a different person.
     * Repeated saves by the same physician keep one entry, while alternating users are all
     * recorded; for example, history A,B plus user A gives A,B,A.
     */
    private static void appendAuthorObserver(DicomModuleList sequence, String user) throws InvalidDataException
    {
        // Parsing the raw string into a PersonName makes the comparison use PersonName.equals
        // rather than plain text equality.
        PersonName userPersonName = new PersonName(user);

        if (sequence.isEmpty())
        {
            sequence.insertItem(createAuthorObserver(userPersonName));
        }
        else
        {
            DicomModule lastItem = sequence.getModuleAt(sequence.getNumberOfItems() - 1);
            IdentifiedPersonOrDeviceMacro authorMacro = new IdentifiedPersonOrDeviceMacro(lastItem);

            if (!userPersonName.equals(authorMacro.getPersonName()))
            {
                sequence.insertItem(createAuthorObserver(userPersonName));
            }
        }
    }

    /**
     * Builds a fresh author item of observer type PSN for the given person; unlike a verifying
     * item, it records no time.
     */
    private static IdentifiedPersonOrDeviceMacro createAuthorObserver(PersonName user) throws InvalidDataException
    {
        IdentifiedPersonOrDeviceMacro observerMacro = new IdentifiedPersonOrDeviceMacro();
        observerMacro.createDefaultMacro();
        observerMacro.setObserverType("PSN");
        observerMacro.setPersonName(user);

        return observerMacro;
    }

    private static void appendVerifyingObserver(BasicTextDocumentIOD iod, String user) throws InvalidDataException
    {
        DicomModuleList verifyingObserverSequence = iod.getGeneralDocumentModule().getVerifyingObserverSequence();
        appendVerifyingObserver(verifyingObserverSequence, user);
    }

    /**
     * Same last-item rule as for authors, but it compares the verifying observer name. A final
     * verifier who is already last is not re-added, so that item's original verification time is
     * kept.
     */
    private static void appendVerifyingObserver(DicomModuleList sequence, String user) throws InvalidDataException
    {
        PersonName userPersonName = new PersonName(user);

        if (sequence.isEmpty())
        {
            sequence.insertItem(createVerifyingObserver(userPersonName));
        }
        else
        {
            DicomModule lastItem = sequence.getModuleAt(sequence.getNumberOfItems() - 1);
            VerifyingObserverMacro verifierMacro = new VerifyingObserverMacro(lastItem);

            if (!userPersonName.equals(verifierMacro.getVerifyingObserverName()))
            {
                sequence.insertItem(createVerifyingObserver(userPersonName));
            }
        }
    }

    private static VerifyingObserverMacro createVerifyingObserver(PersonName user) throws InvalidDataException
    {
        VerifyingObserverMacro observerMacro = new VerifyingObserverMacro();
        observerMacro.setVerifyingObserverName(user);
        // The verification time is the moment of conversion, not a time taken from the result.
        observerMacro.setVerificationDateTime(Calendar.getInstance().getTime());

        return observerMacro;
    }

    /**
     * Removes the whole sequence element, including any items copied from oldIOD.
     */
    private static void removeVerifyingObservers(BasicTextDocumentIOD iod)
    {
        iod.removeDicomElement(DicomTagNames.TAG_verifyingObserverSequence);
    }

}
