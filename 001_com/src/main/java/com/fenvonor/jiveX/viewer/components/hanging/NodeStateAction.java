/*
 * Tristate action for one node of a patient, study and series trio. The three nodes are looked up
 * by key in the hanging protocol registry on each access rather than held directly. When it fires,
 * the other nodes are adjusted to this node's state, and every call marks the editor as modified.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.TristateAction;
import com.fenvonor.jiveX.tools.swing.views.SelectionState;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;

public class NodeStateAction extends TristateAction {

	private String patientNodeKey;

	private ResourceActionRegistry resources;

	private String studyNodeKey;

	private String seriesNodeKey;

	private transient HangingProtocolEditor viewer;

	public NodeStateAction(String label, String patientNodeKey, String studyNodeKey, String seriesNodeKey, HangingProtocolEditor viewer) {
		super(label);
		this.patientNodeKey = patientNodeKey;
		this.studyNodeKey = studyNodeKey;
		this.seriesNodeKey = seriesNodeKey;
		this.viewer = viewer;
		resources = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		final TristateAction thisNode = this;

		// If this node is selected, the study node may be selected and the patient node is always
		// cleared. If this node is UNDEFINED instead, the patient node becomes UNDEFINED as well.
		if (isSelected3()) {
			// The study node is selected only when neither the study node nor the series node is
			// already selected or undefined, so an existing choice there is kept.
			if ((!isResolved(getStudyNode())) && (!isResolved(getSeriesNode())))
				getStudyNode().setSelected3(true);
			getPatientNode().setSelected3(false);
		} else if (getSelectionState() == SelectionState.UNDEFINED)
			getPatientNode().setSelectionState(SelectionState.UNDEFINED);

		// neither this node nor the patient node is selected or undefined:
		// deselect the study and series node
		if ((!isResolved(thisNode)) && (!isResolved(getPatientNode()))) {
			// This runs after the branches above, whichever was taken. Example: this node is
			// deselected and the patient node is deselected and not UNDEFINED, so both the study
			// and series nodes are cleared.
			getStudyNode().setSelected3(false);
			getSeriesNode().setSelected3(false);
		}

		viewer.setModified(true);
	}

	/**
	 * Returns whether the node is selected or in the undefined state.
	 */
	private boolean isResolved(TristateAction node) {
		// Equivalent to isSelected3() || state == UNDEFINED. It is false only for a deselected
		// node in any other state.
		return !((!node.isSelected3()) && (node.getSelectionState() != SelectionState.UNDEFINED));
	}

	/**
	 * Each getter resolves the action by key at call time. The cast throws ClassCastException if
	 * the registered action is not a TristateAction.
	 */
	TristateAction getPatientNode() {
		return (TristateAction) resources.getAction(patientNodeKey);
	}

	TristateAction getStudyNode() {
		return (TristateAction) resources.getAction(studyNodeKey);
	}

	TristateAction getSeriesNode() {
		return (TristateAction) resources.getAction(seriesNodeKey);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the three keys feed the hash. This stays consistent with equals, because equal
		// objects must also have equal keys.
		result = prime * result + ((patientNodeKey == null) ? 0 : patientNodeKey.hashCode());
		result = prime * result + ((studyNodeKey == null) ? 0 : studyNodeKey.hashCode());
		result = prime * result + ((seriesNodeKey == null) ? 0 : seriesNodeKey.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The superclass must also report equality, so two actions with the same keys can still be
		// unequal.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		NodeStateAction other = (NodeStateAction) obj;
		if (patientNodeKey == null) {
			if (other.patientNodeKey != null) {
				return false;
			}
		} else if (!patientNodeKey.equals(other.patientNodeKey)) {
			return false;
		}
		if (studyNodeKey == null) {
			if (other.studyNodeKey != null) {
				return false;
			}
		} else if (!studyNodeKey.equals(other.studyNodeKey)) {
			return false;
		}
		if (seriesNodeKey == null) {
			if (other.seriesNodeKey != null) {
				return false;
			}
		} else if (!seriesNodeKey.equals(other.seriesNodeKey)) {
			return false;
		}
		return true;
	}

}
