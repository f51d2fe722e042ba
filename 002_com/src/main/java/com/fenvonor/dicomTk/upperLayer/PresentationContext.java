/*
 * Describes one presentation context of an association: an abstract syntax UID, an ordered list of
 * transfer syntax UIDs, a byte ID and optional SCU/SCP role bytes. Constructors and static
 * factories build contexts, and the factories pair a fixed or given abstract syntax with one
 * default transfer syntax UID. The list methods add, remove and match transfer syntaxes while
 * skipping duplicates, and searchFirstTransferSyntax picks the first common entry in this
 * context's order. setRole keeps useRoleNegotiation in step with the two role bytes, and
 * setSCPRole, setSCURole and checkSCPRoleNegotiation combine a requested context's roles with a
 * local one's.
 */
package com.fenvonor.dicomTk.upperLayer;

import com.fenvonor.dicomTk.data.AbstractSyntaxNames;
import com.fenvonor.dicomTk.data.TransferSyntaxValues;
import com.fenvonor.dicomTk.util.DicomUtils;
import com.fenvonor.tools.lang.StringTool;

import java.util.Vector;

public class PresentationContext {

	/**
	 * Role bytes: -1 means no role was given, 1 means supported and 0 means not supported. The
	 * role merges below test for a value above zero, so any positive value also counts as
	 * supported there.
	 */
	public final static byte ROLE_UNDEFINED = -1;
	public final static byte ROLE_SUPPORTED = 1;
	public final static byte ROLE_NOT_SUPPORTED = 00;


	private String abstractSyntax;
	private Vector<String> transferSyntaxList;

	public byte id;

	/**
	 * Both roles start at ROLE_UNDEFINED, so a context made by the no-argument constructor reports
	 * no role negotiation.
	 */
	byte scuRole = -1;

	byte scpRole = -1;

	/**
	 * Derived in setRole, where it is false only when both role bytes are ROLE_UNDEFINED; the copy
	 * constructor copies it directly.
	 */
	private boolean useRoleNegotiation;


	/**
	 * Leaves the abstract syntax and the transfer syntax list null, so the list methods such as
	 * addTransferSyntax need setTransferSyntaxList to be called first.
	 */
	public PresentationContext() {}

	public PresentationContext(String newAbstractSyntax,
                               String newTransferSyntax, String newAbstraxtSyntaxName, byte newID,
                               byte newScuRole, byte newScpRole) {
		super();
		abstractSyntax = new String(newAbstractSyntax);
		transferSyntaxList = new Vector<String>();
		// The single transfer syntax is trimmed before it becomes the only list entry; here the
		// abstract syntax is copied untrimmed, unlike in the Vector constructor.
		transferSyntaxList.add(new String(newTransferSyntax.trim()));
		id = newID;
		// Goes through setRole so that useRoleNegotiation matches the roles; ROLE_UNDEFINED for
		// both roles leaves it false.
		setRole(newScuRole, newScpRole);
	}

	public PresentationContext(String newAbstractSyntax,
                               String newTransferSyntax, byte newID, byte newScuRole,
                               byte newScpRole) {
		this(newAbstractSyntax, newTransferSyntax, null, newID,
				newScuRole, newScpRole);
	}

	public PresentationContext(String newAbstractSyntax,
                               String newTransferSyntax) {
		this(newAbstractSyntax, newTransferSyntax, null,
				(byte) 0, ROLE_UNDEFINED, ROLE_UNDEFINED);
	}

	public PresentationContext(String newAbstractSyntax,
                               String newTransferSyntax, byte newID) {
		this(newAbstractSyntax, newTransferSyntax, null, newID,
				ROLE_UNDEFINED, ROLE_UNDEFINED);
	}

	public PresentationContext(String newAbstractSyntax,
                               String newTransferSyntax, String newAbstraxtSyntaxName,
                               byte newID) {
		this(newAbstractSyntax, newTransferSyntax, newAbstraxtSyntaxName,
				newID, ROLE_UNDEFINED, ROLE_UNDEFINED);
	}

	public PresentationContext(String newAbstractSyntax,
                               Vector<String> newTransferSyntax, byte newID) {
		// Both roles are ROLE_NOT_SUPPORTED (0), not ROLE_UNDEFINED, so setRole turns
		// useRoleNegotiation on for contexts made here.
		this(newAbstractSyntax, newTransferSyntax, null, newID,
				ROLE_NOT_SUPPORTED, ROLE_NOT_SUPPORTED);
	}

	public PresentationContext(String newAbstractSyntax,
                               Vector<String> newTransferSyntax, String newAbstractSyntaxName,
                               byte newID, byte newScuRole, byte newScpRole) {
		super();
		// Keeps the caller's Vector itself rather than a copy, so later adds or removes through
		// either reference affect both.
		transferSyntaxList = newTransferSyntax;
		abstractSyntax = new String(newAbstractSyntax.trim());
		id = newID;
		setRole(newScuRole, newScpRole);
	}

	public PresentationContext(String newAbstractSyntax,
                               Vector<String> newTransferSyntax, String newAbstractSyntaxName,
                               byte newID) {
		this(newAbstractSyntax, newTransferSyntax, newAbstractSyntaxName,
				newID, ROLE_UNDEFINED, ROLE_UNDEFINED);
	}

	/**
	 * Makes a deep copy: it builds a fresh list with new String copies of each entry, then copies
	 * the ID, both roles and the negotiation flag directly without calling setRole.
	 */
	public PresentationContext(PresentationContext pcDi) {
		transferSyntaxList = new Vector<String>();
		abstractSyntax = new String(pcDi.abstractSyntax);
		for (int i = 0; i < pcDi.transferSyntaxList.size(); i++)
			transferSyntaxList.addElement(new String(
					pcDi.transferSyntaxList.elementAt(i)));

		id = pcDi.id;
		scuRole = pcDi.scuRole;
		scpRole = pcDi.scpRole;
		useRoleNegotiation = pcDi.useRoleNegotiation;
	}

	public PresentationContext(byte[] newAbstractSyntax,
                               byte[] newTransferSyntax, byte newID) {
		this(DicomUtils.getStringFromUI(newAbstractSyntax),
                DicomUtils.getStringFromUI(newTransferSyntax), null, newID,
				ROLE_UNDEFINED, ROLE_UNDEFINED);
	}


	/**
	 * Like the other factories below, pairs the abstract syntax with the same single transfer
	 * syntax UID and ID 0, and leaves both roles undefined unless setRole follows.
	 */
	public static final PresentationContext getQRPresentationContext(
            String qrModel) {
		return new PresentationContext(qrModel,
				"1.2.840.10008.1.2");
	}

	public static final PresentationContext getStudyContentPresentationContext() {
		return new PresentationContext(
				"1.2.840.10008.1.9",
				"1.2.840.10008.1.2");
	}

	public static final PresentationContext getStorageCommitmentSCPPresentationContext() {

		PresentationContext returnValue = new PresentationContext(
				"1.2.840.10008.1.20.1",
				"1.2.840.10008.1.2");
		// Sets SCU to not supported and SCP to supported, which also turns useRoleNegotiation on;
		// the SCU factory below swaps the two roles.
		returnValue.setRole(ROLE_NOT_SUPPORTED, ROLE_SUPPORTED);
		return returnValue;
	}

	public static final PresentationContext getStorageCommitmentSCUPresentationContext() {

		PresentationContext returnValue = new PresentationContext(
				"1.2.840.10008.1.20.1",
				"1.2.840.10008.1.2");
		returnValue.setRole(ROLE_SUPPORTED, ROLE_NOT_SUPPORTED);
		return returnValue;
	}

	public static final PresentationContext getMPPSSCUPresentationContext() {

		PresentationContext returnValue = new PresentationContext(
				"1.2.840.10008.3.1.2.3.3",
				"1.2.840.10008.1.2");
		return returnValue;
	}

	public static final PresentationContext getInstanceNotificationPresentationContext() {
		PresentationContext returnValue = new PresentationContext(
				"1.2.840.10008.5.1.4.33",
				"1.2.840.10008.1.2");
		return returnValue;
	}

	public static final PresentationContext getModalityWorklistPresentationContext() {
		return new PresentationContext(
				"1.2.840.10008.5.1.4.31",
				"1.2.840.10008.1.2");
	}

	public static final PresentationContext getGeneralPurposeWorklistPresentationContext() {
		return new PresentationContext(
				"1.2.840.10008.5.1.4.32.1",
				"1.2.840.10008.1.2");
	}

	public static final PresentationContext getPresentationContext(
            String abstractSyntaxUID) {

		return new PresentationContext(abstractSyntaxUID,
				"1.2.840.10008.1.2");
	}

	public static final byte[] convertToByteArray(String contextString) {
		return DicomUtils.getBytesForUI(contextString);
	}


	public String getAbstractSyntax() {
		return abstractSyntax;
	}

	/**
	 * Looks the UID up in the shared AbstractSyntaxNames instance; toString prints this
	 * description rather than the raw UID.
	 */
	public String getAbstractSyntaxDescription() {

		return AbstractSyntaxNames.instance().getDescription(abstractSyntax);
	}

	public void setAbstractSyntax(String abstractSyntax) {
		this.abstractSyntax = abstractSyntax;
	}

	public Vector<String> getTransferSyntaxList() {
		return transferSyntaxList;
	}

	public void setTransferSyntaxList(Vector<String> transferSyntaxList) {
		this.transferSyntaxList = transferSyntaxList;
	}


	public String toString() {

		return toString(0, "Presentation Context");
	}

	/**
	 * Roles are printed as the hex of their int value, so ROLE_UNDEFINED (-1) shows as ffffffff
	 * and 1 shows as 1.
	 */
	public String getRoleNegotiationDescription() {
		String returnValue;
		if (!useRoleNegotiation)
			returnValue = "RoleNegotiation not supported";
		else {

			returnValue = "SCU Role " + Integer.toHexString(scuRole)
					+ " SCP Role: " + Integer.toHexString(scpRole);
		}
		return returnValue;
	}

	/**
	 * Every line begins with a newline and offset spaces, and the field lines add four more; for
	 * offset 2 each field line starts with six spaces. Transfer syntaxes are printed one per line
	 * through TransferSyntaxValues, and a null list prints none.
	 */
	public String toString(int offset, String caption) {
		StringBuffer returnValue = new StringBuffer();
		String c = "\n" + StringTool.dupeCharacters(offset, ' ');

		returnValue.append(c);
		returnValue.append(caption);

		returnValue.append(c);
		returnValue.append("    ID: ");
		returnValue.append(id);

		returnValue.append(c);
		returnValue.append("    Abstract Syntax: ");
		returnValue.append(getAbstractSyntaxDescription());
		returnValue.append(" ");
		returnValue.append(getRoleNegotiationDescription());

		if (transferSyntaxList != null)
			for (int i = 0; i < transferSyntaxList.size(); i++) {
				String ts = transferSyntaxList.elementAt(i);

				returnValue.append(c);
				returnValue.append("    Transfer Syntax: ");
				returnValue.append(TransferSyntaxValues.instance()
						.getDescription(ts));

			}

		return returnValue.toString();
	}

	/**
	 * Appends only when the string is not already present, so the list keeps its insertion order
	 * without duplicates; the list must not be null.
	 */
	public void addTransferSyntax(String syn) {
		if (!existTransferSyntax(syn))
			transferSyntaxList.addElement(syn);
	}

	public void addTransferSyntax(byte[] syn) {
		addTransferSyntax(DicomUtils.getStringFromUI(syn));
	}

	/**
	 * Removes only the first matching entry and stops; when nothing matches, the list is
	 * unchanged.
	 */
	public void removeTransferSyntax(String syn) {
		for (int i = 0; i < transferSyntaxList.size(); i++) {
			if (syn.equals(transferSyntaxList.elementAt(i))) {
				transferSyntaxList.removeElementAt(i);
				return;
			}
		}
	}

	/**
	 * Vector.firstElement throws NoSuchElementException when the list is empty.
	 */
	public String getFirstTransferSyntaxFromList() {
		return transferSyntaxList.firstElement();
	}

	/**
	 * Returns the entries of pc that this list lacks, in pc's order; for this list [A, B] and pc
	 * [B, C] the result is [C].
	 */
	public Vector<String> getDifferentTransferSyntaxList(PresentationContext pc) {
		Vector<String> returnValue = new Vector<String>();
		for (int i = 0; i < pc.getTransferSyntaxList().size(); i++) {
			if (!existTransferSyntax(pc.getTransferSyntaxList().elementAt(i)))
				returnValue.add(pc.getTransferSyntaxList().elementAt(i));
		}
		return returnValue;
	}

	/**
	 * This context's order decides the result: for this list [A, B] and pc [B, A] it returns A,
	 * not B. It returns null when the lists share nothing or either one is empty.
	 */
	public String searchFirstTransferSyntax(PresentationContext pc) {
		int pcSize = pc.getNumberOfTransferSyntax();
		int thisSize = getNumberOfTransferSyntax();
		String thisTransferSyntax = null;

		for (int i = 0; i < thisSize; i++) {
			thisTransferSyntax = getTransferSyntax(i);

			for (int j = 0; j < pcSize; j++) {
				if (thisTransferSyntax.equals(pc.getTransferSyntax(j)))
					return thisTransferSyntax;
			}
		}
		return null;

	}


	/**
	 * Vector.elementAt throws ArrayIndexOutOfBoundsException for a negative index or one at or
	 * past the size, and that exception is turned into null here.
	 */
	public String getTransferSyntax(int i) {
		try {
			return transferSyntaxList.elementAt(i);
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}


	/**
	 * Uses an exact, case-sensitive String.equals match, called on s, so s must not be null.
	 */
	public boolean existTransferSyntax(String s) {
		for (int i = 0; i < transferSyntaxList.size(); i++) {
			if (s.equals(transferSyntaxList.elementAt(i)))
				return true;
		}
		return false;
	}

	/**
	 * Merges every entry of pc that is missing here; a null pc is ignored.
	 */
	public void addDiffernetTransferSyntax(PresentationContext pc) {
		if (pc == null)
			return;

		addTransferSyntax(pc.getTransferSyntaxList());
	}

	/**
	 * Each entry is checked against the growing list, so duplicates inside newTransferSyntax are
	 * also dropped: adding [A, A, B] to [A] gives [A, B].
	 */
	public void addTransferSyntax(Vector<String> newTransferSyntax) {
		if (newTransferSyntax == null)
			return;

		int size = newTransferSyntax.size();

		for (int i = 0; i < size; i++) {
			String ts = newTransferSyntax.elementAt(i);

			if (!existTransferSyntax(ts)) {
				transferSyntaxList.addElement(ts);
			}
		}

	}


	public int getNumberOfTransferSyntax() {
		return transferSyntaxList.size();
	}

	public byte getPresentationContextId() {
		return id;
	}

	public boolean isUseRoleNegotiation() {
		return useRoleNegotiation;
	}

	/**
	 * Maps true to 1 and false to 0, so roles set this way are never ROLE_UNDEFINED and
	 * useRoleNegotiation always ends up true.
	 */
	public void setRole(boolean scuRole, boolean scpRole) {
		byte scuRole2 = 0;
		byte scpRole2 = 0;
		if (scuRole)
			scuRole2 = 1;
		if (scpRole)
			scpRole2 = 1;
		setRole(scuRole2, scpRole2);
	}

	public void setRole(byte scuRole, byte scpRole) {
		this.scuRole = scuRole;
		this.scpRole = scpRole;

		// Only the case where both roles are undefined disables negotiation; setRole(1, -1) or
		// setRole(0, 0) enables it.
		if (scuRole == ROLE_UNDEFINED && scpRole == ROLE_UNDEFINED)
			useRoleNegotiation = false;
		else
			useRoleNegotiation = true;

	}

	/**
	 * Stores on this object a result merged from the two given contexts. When both contexts
	 * negotiate, each role becomes 1 only if both sides have it above zero, so ROLE_UNDEFINED
	 * counts as absent: request SCU 1, SCP 1 with local SCU 1, SCP 0 gives SCU 1, SCP 0. When only
	 * the request negotiates, its SCU role is kept and SCP becomes 0. When the request does not
	 * negotiate, the local roles are copied.
	 */
	public void setSCPRole(PresentationContext associationRequestPc,
			PresentationContext thisPc) {

		if (associationRequestPc.useRoleNegotiation) {
			if (thisPc.useRoleNegotiation) {
				byte scuRole = 0;
				byte scpRole = 0;

				if (associationRequestPc.scuRole > 0 && thisPc.scuRole > 0)
					scuRole = 1;

				if (associationRequestPc.scpRole > 0 && thisPc.scpRole > 0)
					scpRole = 1;

				setRole(scuRole, scpRole);
			} else {
				setRole(associationRequestPc.scuRole, (byte) 0);
			}
		} else {
			setRole(thisPc.scuRole, thisPc.scpRole);
		}
	}

	public byte getSCPRole() {
		return scpRole;
	}

	public byte getSCURole() {
		return scuRole;
	}

	/**
	 * Performs the same merge as setSCPRole, except that when only the request negotiates, SCU
	 * becomes 0 and the request's SCP role is kept.
	 */
	public void setSCURole(PresentationContext associationRequestPc,
			PresentationContext thisPc) {
		if (associationRequestPc.useRoleNegotiation) {
			if (thisPc.useRoleNegotiation) {
				byte scuRole = 0;
				byte scpRole = 0;

				if (associationRequestPc.scuRole > 0 && thisPc.scuRole > 0)
					scuRole = 1;

				if (associationRequestPc.scpRole > 0 && thisPc.scpRole > 0)
					scpRole = 1;

				setRole(scuRole, scpRole);
			} else {
				setRole((byte) 0, associationRequestPc.scpRole);
			}
		} else {
			setRole(thisPc.scuRole, thisPc.scpRole);
		}
	}

	// true when both roles are set or both are zero
	private boolean checkRole(byte b1, byte b2) {
		// ROLE_UNDEFINED (-1) counts as set here, since only zero is tested.
		if ((b2 != 0 && b1 != 0) || (b2 == 0 && b1 == 0))
			return true;
		else
			return false;

	}


	/**
	 * Compares the given context's roles with this one's. If both negotiate, the check passes when
	 * either the SCU pair or the SCP pair agrees under checkRole. If only the given context
	 * negotiates, its SCP role must be non-zero, and if only this one does, this SCU role must be
	 * non-zero. When neither negotiates, the check always passes.
	 */
	public boolean checkSCPRoleNegotiation(
			PresentationContext thisPresentationcontext) {
		if (thisPresentationcontext.useRoleNegotiation) {
			if (useRoleNegotiation) {
				return (checkRole(thisPresentationcontext.scuRole, scuRole) || checkRole(
						thisPresentationcontext.scpRole, scpRole));
			} else {
				if (thisPresentationcontext.scpRole != 0)
					return true;
				else
					return false;
			}
		} else {
			if (useRoleNegotiation) {
				if (scuRole != 0)
					return true;
				else
					return false;

			} else {
				return true;
			}
		}
	}
	
	/**
	 * Compares the abstract syntax, the ordered transfer syntax lists through Vector.equals, the
	 * negotiation flag, the ID and both roles, so contexts with lists [A, B] and [B, A] are
	 * unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		
		if (obj != null && obj instanceof PresentationContext)
		{
			PresentationContext pc = (PresentationContext)obj;
			
			boolean v = pc.getAbstractSyntax().equals(this.getAbstractSyntax());
			v = v && pc.getTransferSyntaxList().equals(this.getTransferSyntaxList());
			v = v && pc.isUseRoleNegotiation() == this.isUseRoleNegotiation();
			v = v && pc.getPresentationContextId() == this.getPresentationContextId(); 
			v = v && pc.getSCPRole() == this.getSCPRole();
			v = v && pc.getSCURole() == this.getSCURole();
			return v;
			
		}
		else
		{
			return false;
		}
	}

	/**
	 * Mixes the same fields that equals compares, in the same order, so equal contexts hash alike;
	 * null fields contribute 0.
	 */
	@Override
	public int hashCode() {
		int h = abstractSyntax == null ? 0 : abstractSyntax.hashCode();
		h = 31 * h + (transferSyntaxList == null ? 0 : transferSyntaxList.hashCode());
		h = 31 * h + (useRoleNegotiation ? 1 : 0);
		h = 31 * h + id;
		h = 31 * h + scpRole;
		h = 31 * h + scuRole;
		return h;
	}

}
