package com.fenvonor.jiveX.viewer.model.vessel;

import com.fenvonor.integration.vessel.AnatomyTableModel;
import com.fenvonor.jiveX.viewer.components.function.vessel.VesselConstants;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;

import org.jdom.Element;

import pureweb.xml.XmlUtility;

/**
 * Table of vessel rows held as XML elements, with one selection kept in a lazily created selection
 * model. vesselSource supplies the UID that findVesselIndex looks for.
 */
public class VesselList extends AnatomyTableModel implements VesselConstants {

	private ListSelectionModel selectionModel = null;
	private final VesselModel vesselSource;

	public VesselList(VesselModel vesselSource) {
		this.vesselSource = vesselSource;
	}

	public boolean isEmpty() {
		return getRowCount() <= 0;
	}

	public Element getSelectedElement() {
		// Precondition for the selection methods and clearRows: getSelectionModel must have been
		// called first, because selectionModel is only created there.
		return getRowElement(selectionModel.getMinSelectionIndex());
	}

	public int getSelectedIndex() {
		return selectionModel.getMinSelectionIndex();
	}

	public void setSelectedIndex(int idx) {
		selectionModel.setSelectionInterval(idx, idx);
	}

	public String getSelectedName() {
		String name = "";

		Element selection = getRowElement(selectionModel
				.getMinSelectionIndex());

		if (selection != null) {
			name = XmlUtility.getTextAs(String.class, selection,
					"/Name", "");
		}

		return name; //$NON-NLS-1$
	}

	public boolean hasVessels() {
		return !isEmpty();
	}

	/**
	 * The row of the vessel being extended: the row whose VesselUID is the vessel source's uid, -1
	 * when no row has it.
	 */
	public int getExtendedVesselIndex() {
		String uid = vesselSource.getVesselUid();
		int rows = getRowCount();
		for (int index = 0; uid != null && index < rows; index++) {
			Element row = getRowElement(index);
			if (row != null && uid.equals(XmlUtility.getTextAs(String.class, row, "/VesselUID", ""))) {
				return index;
			}
		}
		return -1;
	}

	public boolean hasExtendedVessel() {
		return getExtendedVesselIndex() > -1;
	}

	/**
	 * A vessel can be extended when one is selected and it is processed.
	 */
	public boolean isExtendable() {
		return hasSelection() && isSelectedProcessed();
	}

	/**
	 * Whether the selected vessel is shown (its Show column); false without a selection.
	 */
	public boolean isSelectedShown() {
		Element selection = getSelectedElement();
		return selection != null && XmlUtility.getTextAs(Boolean.class, selection, "/Show", false);
	}

	public boolean hasSelection() {
		return !this.isEmpty() && !selectionModel.isSelectionEmpty();
	}

	public boolean isSelectedCenterlinePartial() {
		Element selection = getSelectedElement();
		Boolean partial = false;
		if (selection != null) {

			partial = XmlUtility.getTextAs(Boolean.class, selection,
					"/CenterlinePartialResult");

		}
		return partial;
	}

	public int countProcessed() {
		int count = 0;
		int rows = getRowCount();
		Element rowElement;
		for (int index = 0; index < rows; index++) {
			rowElement = this.getRowElement(index);
			if ((rowElement != null)
					&& XmlUtility
							.getTextAs(Boolean.class, rowElement, "/Processed")) {
				count++;
			}
		}
		return count;
	}

	public boolean allProcessed() {
		boolean bRet;
		// An empty list counts as all processed, since 0 rows equals 0 processed.
		bRet = (this.getRowCount() == this.countProcessed());
		return bRet;
	}

	/**
	 * 
	 * @return <code>true</code> if at least one entry in the list is processed
	 */
	public boolean anyProcessed() {
		if (this.isEmpty()) { // handle empty lists gracefully
			return false;
		}

		int rows = getRowCount();
		Element rowElement;
		for (int index = 0; index < rows; index++) {
			rowElement = this.getRowElement(index);
			if ((rowElement != null)
					&& XmlUtility
							.getTextAs(Boolean.class, rowElement, "/Processed")) {
				return true;
			}
		}
		return false;
	}

	public boolean isSelectedProcessed() {
		boolean bRet;
		bRet = this.isProcessed(this.getSelectedElement());
		return bRet;
	}

	public boolean isProcessed(Element vessel) {
		boolean process = false;
		if (vessel != null) {

			process = XmlUtility.getTextAs(Boolean.class, vessel,
					"/Processed");
		}
		return process;
	}

	public ListSelectionModel getSelectionModel() {
		if (selectionModel == null) {
			selectionModel = new DefaultListSelectionModel();
			// The listener is attached only once, when the model is first created.
			VesselSelectionListener vsl = new VesselSelectionListener();
			selectionModel.addListSelectionListener(vsl);
		}
		return selectionModel;
	}

	public int findVesselIndex() {
		// returns the Index of the first row whose VesselUID matches the
		// vessel source's UID
		int vesselRows = getRowCount();
		Element selection;
		String id;
		for (int index = 0; index < vesselRows; index++) {
			selection = getRowElement(index);
			id = "";
			if (selection != null) {
				id = XmlUtility.getTextAs(String.class, selection,
						"/VesselUID", "");
			}
			// Returns the row's own Index value, which need not equal its position in the table.
			// Returns -1 when no row matches.
			if (id.equals(vesselSource.getVesselUid())) {
				return XmlUtility.getTextAs(Integer.class, selection,
						"Index");
			}
		}
		return -1;
	}
	
	/**
	 * Selects the first row whose VesselUID is the given uid; with no such row (or a null uid)
	 * the selection is cleared.
	 */
	public void selectByUid(String uid) {
		int rows = getRowCount();
		for (int index = 0; uid != null && index < rows; index++) {
			Element row = getRowElement(index);
			if (row != null && uid.equals(XmlUtility.getTextAs(String.class, row, "/VesselUID", ""))) {
				getSelectionModel().setSelectionInterval(index, index);
				return;
			}
		}
		getSelectionModel().clearSelection();
	}

	@Override
	public void clearRows() {
		super.clearRows();
		// Clears the selection after the rows so that no selected index points to a removed row.
		selectionModel.clearSelection();
	}
}
