/*
 * Reconciles the expansion state of a subtree of the ThumbnailTreeView with stored preferences.
 * For a path, it first recurses into every child of the node. It then compares the state
 * shouldExpand wants with isExpanded and calls expandPath or collapsePath only when they differ.
 * Finally it repeats the check for each ancestor up to the root. The wanted state comes first from
 * the view's getExpandedState, then from the patient, study or series flags in the view's
 * ThumbnailDisplayModel, and otherwise defaults to expanded.
 */
package com.fenvonor.jiveX.viewer.components.tree.handlers;

import com.fenvonor.dicomTk.model.Patient;
import com.fenvonor.dicomTk.model.Series;
import com.fenvonor.dicomTk.model.Study;
import com.fenvonor.jiveX.viewer.components.tree.ThumbnailTreeView;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailDisplayModel;
import com.fenvonor.jiveX.viewer.model.imagelist.FlavorCache;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import javax.swing.tree.TreePath;

/**
 * Brings the expansion state of tree nodes in line with the stored display
 * flags.
 */
public class ExpansionStateSynchronizer implements ExpansionListener {
	private static final Logger LOG = LoggerFactory.getInstance("jx.vb.thumbnailtree");

	private ThumbnailTreeView tree = null;

	/**
	 * Constructor
	 */
	public ExpansionStateSynchronizer(ThumbnailTreeView tree) {
		this.tree = tree;
	}

	@Override
	public void expansionStateChanged(TreePath path) {
		// A null path is logged at debug level and ignored.
		if (path == null) {
			LOG.debug("expansionStateChanged: TreePath is null");
			return;
		}

		// Children updates are enabled, so the whole subtree below path is visited.
		this.updateExpansionState(path, true, true);
	}

	private boolean shouldExpand(TreePath path) {
		Boolean test;

		// A non-null value from getExpandedState wins over every display flag; null means the node
		// type decides.
		if ((test = this.tree.getExpandedState(path)) != null) {
			return test;
		}

		// With no stored state, FlavorCache nodes are expanded, as is any node type not tested
		// below.
		if (path.getLastPathComponent() instanceof FlavorCache) {
			return true;
		}

		if (path.getLastPathComponent() instanceof Patient) {
			return this.shouldExpandStudy((Patient) path.getLastPathComponent());
		}

		if (path.getLastPathComponent() instanceof Study) {
			return this.shouldExpandSeries((Study) path.getLastPathComponent());
		}

		if (path.getLastPathComponent() instanceof Series) {
			return this.shouldExpandImage((Series) path.getLastPathComponent());
		}

		return true;
	}

	/**
	 * Patient flags are keyed by the patient identifier; a patient without a flag is expanded.
	 */
	private boolean shouldExpandStudy(Patient patient) {
		ThumbnailDisplayModel dm = this.tree.getLayoutHandler();
		String ident = patient.getIdentifier();

		if (dm.hasPatientFlag(ident)) {
			return dm.getPatientFlag(ident);
		}

		return true;
	}

	private boolean shouldExpandSeries(Study study) {
		ThumbnailDisplayModel dm = this.tree.getLayoutHandler();
		// Study flags are stored under the study description (ThumbnailDisplayModel.updateFlags).
		String ident = (study.firstImage() != null) ? study.firstImage().studyDescription : null;

		// With no first image, the lookup key is null; a study without a flag is expanded.
		if (dm.hasStudyFlag(ident)) {
			return dm.getStudyFlag(ident);
		}

		return true;
	}

	private boolean shouldExpandImage(Series series) {
		var dm = this.tree.getLayoutHandler();
		// Series flags are keyed by the series instance UID; a series without a flag is expanded.
		var uid = series.getSeriesInstanceUID();

		if (dm.hasSeriesFlag(uid)) {
			return dm.getSeriesFlag(uid);
		}

		return true;
	}

	/**
	 * Update children
	 * 
	 * @param path
	 */
	private void updateChildren(TreePath path) {
		var model = this.tree.getTreeModel();
		var child = path.getLastPathComponent();
		// Each child path comes from the model's getPath and is updated with children enabled, so
		// the walk is depth-first. Every visited node then re-checks all of its ancestors.
		for (int i = 0, max = model.getChildCount(child); i < max; i++) {
			this.updateExpansionState(model.getPath(model.getChild(child, i)), false,
			        true);
		}
	}

	/**
	 * The upward pass passes updateSiblings as false. With true, an ancestor would revisit its
	 * children, each child would climb back to that ancestor, and the recursion would not end.
	 */
	private void updateExpansionState(TreePath path, boolean updateViewer,
	        boolean updateSiblings) {
		if (updateSiblings) {
			this.updateChildren(path);
		}

		boolean expandThis = this.shouldExpand(path);
		boolean actualState = this.tree.isExpanded(path);

		// Collapse only when the node is expanded but should not be, e.g. actual true and wanted
		// false.
		if (!(actualState == false || expandThis != false)) {
			this.tree.collapsePath(path);
		}

		// Expand only when the node is collapsed but should be; when both states agree, neither
		// call runs.
		if (!(actualState == true || expandThis != true)) {
			this.tree.expandPath(path);
		}

		if (path.getParentPath() != null) {
			// update the parent as well, so every ancestor gets its state
			// adjusted
			this.updateExpansionState(path.getParentPath(), updateViewer, false);
		}
	}
}
