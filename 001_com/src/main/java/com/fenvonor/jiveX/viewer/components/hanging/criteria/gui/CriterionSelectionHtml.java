/*
 * Builds HTML text describing a CriteriaNode. toHtml dispatches on the node kind: study nodes go
 * through sectionHtml, and series nodes get a line naming the parent study plus their own criteria
 * list. Criterion nodes are resolved against the session's data list and described by
 * CriteriaDescriptor. All visible wording comes from resource strings, which the lazily created
 * singleton loads once and the static helpers also read.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.dicomTk.criteria.CriterionNotFoundException;
import com.fenvonor.jiveX.tools.criteria.gui.CriteriaDescriptor;
import com.fenvonor.jiveX.tools.criteria.sorting.CriteriaSession;
import com.fenvonor.jiveX.tools.swing.actions.binding.ActionBinderBase;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriteriaNode;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriterionNode;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.util.Enumeration;

public class CriterionSelectionHtml {
	
	private static CriterionSelectionHtml instance;
	/**
	 * Static but assigned in the private constructor, so the static helpers depend on getInstance
	 * having run at least once.
	 */
	private static ResourceInterface resources;

	private static final String mainStudyKey = "CRITERIA_SELECTION_MAINSTUDY";

	private static final String mainStudyNoChildrenKey = "CRITERIA_SELECTION_MAINSTUDY_NO_CHILDREN";

	private static final String priorKey = "CRITERIA_SELECTION_PRIOR";

	private static final String priorNoChildrenKey = "CRITERIA_SELECTION_PRIOR_NO_CHILDREN";

	private static final String seriesPrefixKey = "CRITERIA_SELECTION_SERIES_PREFIX";

	private static final String seriesSuffixKey = "CRITERIA_SELECTION_SERIES_SUFFIX";

	public static final String seriesCriteriaKey = "CRITERIA_SELECTION_SERIES_CRITERIA";

	public static final String seriesKey = "CRITERIA_SELECTION_SERIES";

	private CriterionSelectionHtml() {
		resources = new ActionBinderBase(com.fenvonor.jiveX.tools.criteria.gui.CriterionSelectionPanel.class,
				"resources/CriterionSelection", false).getResources();
	}

	/**
	 * The first call loads the resources; later calls return the same instance.
	 */
	public static CriterionSelectionHtml getInstance() {
		if (instance == null) {
			instance = new CriterionSelectionHtml();
		}
		return instance;
	}
	
	public String toHtml(CriteriaNode node) {
		StringBuilder res = new StringBuilder();
		res.append("<html><ul style=\"margin:3px;padding5px;\">");
			if (node.isStudy()) {
				res.append(sectionHtml(node, node.isCurrent()));
			} else if (node.isSeries()) {
				// A series node's parent is assumed to be its study, whose label is placed between
				// the prefix and suffix strings.
				CriteriaNode study = ((CriteriaNode) node.getParent());
				String studyLabel = study.getLabel();
				res.append(resources.getResourceString(seriesPrefixKey) + "&nbsp;"
						+ studyLabel + "&nbsp;" + resources.getResourceString(seriesSuffixKey));
				res.append(seriesListHtml(node));
			} else if (node.isCriteria()) {
				try {
					// Criterion nodes return the descriptor's text directly, without the
					// surrounding list markup. If resolving fails, the exception is swallowed and
					// the method returns only the opening and closing list tags.
					return CriteriaDescriptor.describe(
							((CriterionNode) node).getResolver().resolve(
									CriteriaSession.getInstance().getDataList()),
									resources, true);
				} catch (CriterionNotFoundException e) {
				}
			}
			res.append("</ul>");
		return res.toString();
	}
	

	/**
	 * Chooses main-study or prior wording from isMainStudy. If the study has at least one direct
	 * criterion child, it prints the heading and those criteria. When a series child also exists,
	 * it then adds the series-criteria heading and each series child's list. Without direct
	 * criteria it lists only the series children under that heading, or prints the no-children
	 * text when the study has no children at all. Example: a prior study with one series child and
	 * no criteria yields the series-criteria heading plus that series' list.
	 */
	private String sectionHtml(CriteriaNode mainStudy,
			boolean isMainStudy) {
		StringBuilder res = new StringBuilder();
		String label = resources.getResourceString(mainStudyKey);
		String msLabel = resources.getResourceString(mainStudyNoChildrenKey);
		if (!isMainStudy) {
			label = resources.getResourceString(priorKey);
			msLabel = resources.getResourceString(priorNoChildrenKey);
		}
		if (hasAtomicChild(mainStudy)) {
			res.append(label);
			res.append(seriesListHtml(mainStudy));
			int childCount = mainStudy.getChildCount();
			if (childCount > 0 && hasSeriesChild(mainStudy)) {
				res.append(resources.getResourceString(seriesCriteriaKey));
				for (int j = 0; j < childCount; j++) {
					CriteriaNode child = (CriteriaNode) mainStudy.getChildAt(j);
					if (child.isSeries()) {
						res.append(seriesListHtml(child));
					}
				}
			}

		} else {
			int childCount = mainStudy.getChildCount();
			if (childCount > 0) {
				res.append(resources.getResourceString(seriesCriteriaKey));
				for (int j = 0; j < childCount; j++) {
					CriteriaNode child = (CriteriaNode) mainStudy.getChildAt(j);
					if (child.isSeries()) {
						res.append(seriesListHtml(child));
					}
				}
			} else {
				res.append(msLabel);
			}
		}
		return res.toString();
	}

	/**
	 * Stops at the first series child; false for a node with no children.
	 */
	private boolean hasSeriesChild(CriteriaNode node) {
		boolean res = false;
		int childCount = node.getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (((CriteriaNode) node.getChildAt(i)).isSeries()) {
				res = true;
				break;
			}
		}
		return res;
	}
	
	private static String seriesListHtml(CriteriaNode criteriaNode) {
		int childCount = criteriaNode.getChildCount();
		StringBuilder res = new StringBuilder();
		res.append("<html>");
		// Series nodes get an underlined series caption above their list.
		if (criteriaNode.isSeries()) {
			res.append("<u>").append(resources.getResourceString(seriesKey)).append("</u>");
		}
		res.append("<ul style=\"margin-left:6px;margin-top:0px;padding-left:6px;padding-top:0px\">");
		for (int j = 0; j < childCount; j++) {
			CriteriaNode child = (CriteriaNode) criteriaNode.getChildAt(j);
			// Only criterion children are listed; a negated resolver gets a bold not sign before
			// its label.
			if (child.isCriteria()) {
				boolean negated = ((CriterionNode) child).getResolver()
						.isNegated();
				String negatedString = "";
				if (negated) {
					negatedString = "<b>&#172</b> ";
				}
				res.append("<li> " + negatedString + child.getLabel() + "</li>");
			}
		}
		res.append("</ul>");
		return res.toString();
	}

	/**
	 * Scans every child without stopping early and returns true when any direct child is a
	 * criterion.
	 */
	private static boolean hasAtomicChild(CriteriaNode node) {
		boolean res = false;

		Enumeration children = node.children();
		while (children.hasMoreElements()) {
			if (((CriteriaNode) children.nextElement()).isCriteria()) {
				res = true;
			}
		}
		return res;
	}

}
