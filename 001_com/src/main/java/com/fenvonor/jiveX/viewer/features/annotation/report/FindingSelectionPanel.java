/*
 * Builds a vertical panel of controls for picking findings in a report: a check-box list whose
 * data and check state come from the presenter, four navigation buttons, a finding-type combo box,
 * three visibility toggles and a login-name combo box. Every button, toggle and combo box is
 * created from the annotation action registry by command key, so what they do is decided by the
 * registered actions rather than here. The presenter supplies every list and combo model, and a
 * listener on it forwards each settled selection change to the select-finding-type action. The
 * whole layout is built once, from the constructor.
 */
package com.fenvonor.jiveX.viewer.features.annotation.report;

import com.jidesoft.swing.CheckBoxList;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.features.cad.marker.ConceptItem;
import com.fenvonor.tools.lang.CollectionUtil;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ScrollPaneConstants;

public class FindingSelectionPanel extends JPanel {

	/**
	 * Action registry for the annotation resource path; every command key used below is looked up
	 * here, and it is transient so it is skipped when the panel is serialized.
	 */
	private final transient ResourceActionRegistry actions = ResourceManager.getRegistry(ResourcePath.VB_ANNOTATION);
	/**
	 * Source of the list, selection and combo models; kept so callers can reach it through
	 * getPresenter.
	 */
	private final transient ReportModel presenter;

	public FindingSelectionPanel(ReportModel presenter) {
		this.presenter = presenter;
		buildLayout();
	}

	private void buildLayout() {

		CheckBoxList list = new CheckBoxList(presenter.getAnnotationModel());
		// The list shares the presenter's check-box selection model, so checking an item here
		// changes the presenter's state directly.
		list.setCheckBoxListSelectionModel(presenter.getSelectionModel());
		list.setVisibleRowCount(4);
		// Events where getValueIsAdjusting is true are skipped, so the action runs once per
		// finished change instead of on every intermediate step; the event's hash code is reused
		// as the ActionEvent id.
		presenter.addSelectionListener(e -> {
				if (!e.getValueIsAdjusting())
					actions.getAction("CMD_SR_SELECT_FINDING_TYPE").actionPerformed(new ActionEvent(this, e.hashCode(), "CMD_SR_SELECT_FINDING_TYPE"));
		});
		// Vertical scroll bar is always shown and the horizontal one never, so the list never
		// scrolls sideways.
		JScrollPane scrollPane = new JScrollPane(list, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		VisusLafControl.get().setStyle(scrollPane, ":visuslaf:List");

		// Create controls panel.
		JPanel controlsPanel = new JPanel(new CezanneMigLayout("wrap 3, insets 0 5 0 5"));
		// Takes the spare width and is at least 150 pixels tall.
		controlsPanel.add(scrollPane, "grow, pushx, hmin 150");

		JPanel navigationButtonsPanel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1, wrap 4, gapx 5, gapy 4"));
		navigationButtonsPanel.add(actions.createActionButton("CMD_SR_PREV_ANNO_STACK"));
		navigationButtonsPanel.add(actions.createActionButton("CMD_SR_PREV_ANNO_ELEM"));
		navigationButtonsPanel.add(actions.createActionButton("CMD_SR_NEXT_ANNO_ELEM"));
		navigationButtonsPanel.add(actions.createActionButton("CMD_SR_NEXT_ANNO_STACK"));

		// Created from an empty vector and then given the presenter's model, so the items shown
		// are the presenter's finding types.
		JComboBox<ConceptItem> comboboxFindingType = actions.createComboBoxFromVector("CMD_SR_SELECT_FINDING", CollectionUtil.toVector());
		comboboxFindingType.setModel(presenter.getFindingTypeModel());
		// A minimum width of 0 keeps the current minimum height but lets the layout shrink the
		// combo box below its natural width when the panel is narrow.
		comboboxFindingType.setMinimumSize(new Dimension(0, comboboxFindingType.getMinimumSize().height));

		JComboBox<String> comboboxLoginName = actions.createComboBoxFromVector("CMD_SR_SELECT_LOGIN_NAME", CollectionUtil.toVector());
		comboboxLoginName.setModel(presenter.getLoginNameModel());
		comboboxLoginName.setMinimumSize(new Dimension(0, comboboxLoginName.getMinimumSize().height));

		JPanel controlsFindingType = new JPanel(new CezanneMigLayout("wrap 3, insets 0 5 0 5"));
		controlsFindingType.add(comboboxFindingType, "grow, push");

		JPanel visibilityToggles = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));
		visibilityToggles.add(actions.createToggleButton("CMD_SR_SHOW_ALL"));
		visibilityToggles.add(actions.createToggleButton("CMD_SR_SHOW_NOTREJECTED"));
		visibilityToggles.add(actions.createToggleButton("CMD_SR_SHOW_CONFIRMED"));

		JPanel controlsLoginName = new JPanel(new CezanneMigLayout("wrap 3, insets 0 5 0 5"));
		controlsLoginName.add(comboboxLoginName, "grow, push");

		// Build layout.
		setLayout(new CezanneMigLayout("center, wrap 1, insets 5, hidemode 3"));
		// Seven rows stacked in one column (wrap 1), with separators around the finding-type row.
		add(controlsPanel, "grow, push");
		add(navigationButtonsPanel, "grow, push");
		add(new JSeparator(), "grow, push");
		add(controlsFindingType, "grow, push");
		add(new JSeparator(), "grow, push");
		add(visibilityToggles, "grow, push");
		add(controlsLoginName, "grow, push");
	}

	/**
	 * @return the presenter
	 */
	public ReportModel getPresenter() {
		return presenter;
	}

}
