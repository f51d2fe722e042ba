/*
 * Builds the hanging-protocol criteria tab: a row of filter inputs for alias, study description
 * and modality, above a titled area that lays out the sub-panels of a StudyCriteriaPanel.
 * buildPanel creates that StudyCriteriaPanel from the session's criteria data list, limited to
 * HP_SELECTION criteria. The criteria getters, setters and listener registration all delegate to
 * it, so getCriteria, setCriteria and setFilter must run only after buildPanel. The filter inputs
 * are put into the caller's map under string keys, and each reports edits through the viewer's
 * text change listener.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.dicomTk.criteria.Criterion;
import com.fenvonor.dicomTk.criteria.CriterionType;
import com.fenvonor.jiveX.general.criteria.StudyCriteria;
import com.fenvonor.jiveX.general.criteria.manager.CriteriaDataList;
import com.fenvonor.jiveX.tools.criteria.sorting.CriteriaSession;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.StudyCriteriaPanel;
import com.fenvonor.tools.text.LengthLimitDocument;
import com.fenvonor.tools.util.i18n.CharsetBypass;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBoxLayout;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class HangingCriteriaPanel extends HangingProtocolPanel {

	/**
	 * Stays null until buildPanel runs, which is why addPropertyChangeListener and reset check it
	 * first.
	 */
	private StudyCriteriaPanel critPanel;

	public HangingCriteriaPanel(HangingProtocolEditor viewer) {
		super(viewer);
	}

	@Override
	public JPanel buildPanel(Map resources) {
		CriteriaDataList cdl = CriteriaSession.getInstance().getDataList();
		// The same one-element type list both selects which criteria are collected and is handed
		// to StudyCriteriaPanel, so the offered criteria and the allowed types match.
		List<CriterionType> types = new ArrayList<CriterionType>();
		types.add(CriterionType.HP_SELECTION);
		List<Criterion> criteria = new ArrayList<Criterion>();
		for (CriterionType type : types) {
			criteria.addAll(cdl.getByType(type, true));
		}
		critPanel = new StudyCriteriaPanel(cdl, criteria, 0.0, 0.0, types);
		DirtyAwarePanel basePanel = critPanel.getBasePanel();

		JPanel base = new JPanel(new CezanneMigLayout("center, fill"));
		JPanel baseInner = new JPanel(new CezanneMigLayout("center, fill"));
		baseInner.add(basePanel, "grow");
		base.add(baseInner, "grow");

		JPanel filterPanel = createFilterFields(resources);

		DirtyAwarePanel treePanel = critPanel.getTreePanel();
		DirtyAwarePanel tbP = critPanel.getToolbarPanel();

		JPanel p2Top = new JPanel(new CezanneMigLayout("left, fill"));
		p2Top.add(tbP);

		JPanel p2_b_inner = new JPanel(new CezanneMigLayout("center, fill"));
		p2_b_inner.add(treePanel, "grow");

		// With wrap 1 the right column stacks one component per row: the tree panel grows to fill,
		// and the toolbar sits below it at full width.
		JPanel p2_b = new JPanel(new CezanneMigLayout("fill, wrap 1, gap 0, insets 0"));
		p2_b.add(p2_b_inner, "grow");
		p2_b.add(p2Top, "growx");

		DirtyAwarePanel middle = critPanel.getAddButtonPanel();
		JPanel middlePanel = new JPanel(new CezanneMigLayout("filly, center"));
		middlePanel.add(middle, "growy");

		// The shared "sg panel" size group gives the criteria panel and the tree column equal
		// widths, with the add-button column between them.
		JPanel gridbagOuter = new JPanel(new CezanneMigLayout("gap 1, insets 3"));
		gridbagOuter.add(base, "sg panel, pushx, grow");
		gridbagOuter.add(middlePanel, "growy");
		gridbagOuter.add(p2_b, "sg panel, pushx, grow");
		String title = this.resources.getText("HANGING_PROTOCOL_DIALOG_CRITERIA_SELECTION");
		gridbagOuter.setBorder(CezanneBorderFactory.createTitledBorder(title));

		JPanel panel = new JPanel();
		panel.setLayout(new CezanneBoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(filterPanel);
		panel.add(gridbagOuter);
		// Only the criteria area depends on temporary mode; the filter row above it is always
		// shown.
		gridbagOuter.setVisible(viewer.isTemporaryMode());
		return panel;
	}

	private JPanel createFilterFields(Map resources) {
		JPanel panel = new JPanel(new CezanneMigLayout("fill, gap 0"));

		JLabel lLabelAlias = this.resources.createLabel("LABEL_HP_ALIASNAME");
		VisusLafControl.get().setStyle(lLabelAlias, ":visuslaf:VisusInputField");
		panel.add(lLabelAlias);

		JTextField tfLabelAlias = new JTextField(18);
		lLabelAlias.setLabelFor(tfLabelAlias);
		VisusLafControl.get().setStyle(tfLabelAlias, ":visuslaf:VisusInputField");
		panel.add(tfLabelAlias, "pushx");
		// The caller's map is how the editor later reaches these input components; the key matches
		// the label's resource key.
		resources.put("LABEL_HP_ALIASNAME", tfLabelAlias);
		// Without the charset bypass only a 64-character limit applies; with it, a
		// FilteredDocument also restricts input to a fixed character set.
		if (!CharsetBypass.isBypass()) {
			tfLabelAlias.setDocument(new LengthLimitDocument(64));
		} else {
			tfLabelAlias.setDocument(new FilteredDocument("0123456789-.,-ABCDEFGHIJKLMNOPQRSTUVWXYZ*abcdefghijklmnopqrstuvwxyz \u00e4\u00f6\u00fc\u00df\u00c4\u00d6\u00dc/()!+%@:;_&#^~,<>[]?", false, 64));
		}
		// The listener is attached after setDocument because setDocument swaps in a new document,
		// and a listener on the old one would never fire.
		tfLabelAlias.getDocument().addDocumentListener(viewer.getTextChangeListener());

		JLabel lStudyDesc = this.resources.createLabel("LABEL_HP_STUDYDESC");
		panel.add(lStudyDesc, "growx");

		JComboBox jcmModalities = new JComboBox(viewer.getModalities());
		jcmModalities.setMaximumRowCount(8);
		jcmModalities.setEditable(true);
		// The prototype value fixes the combo's width from this string instead of from the longest
		// item.
		jcmModalities.setPrototypeDisplayValue("Studie: Thorako-Lumbaler \u00dcbergang ");
		panel.add(jcmModalities, "pushx, align left");
		resources.put("TF_STUDYDESC", jcmModalities);
		jcmModalities.setToolTipText(this.resources.getResourceManager().getResourceString("asteriskdesc"));
		// The editable combo's editor component is cast to JTextField so it can get the same
		// length or character rules as the alias field.
		if (!CharsetBypass.isBypass()) {
			((JTextField) jcmModalities.getEditor().getEditorComponent()).setDocument(new LengthLimitDocument(64));
		} else {
			((JTextField) jcmModalities.getEditor().getEditorComponent()).setDocument(new FilteredDocument("0123456789-.,-ABCDEFGHIJKLMNOPQRSTUVWXYZ*abcdefghijklmnopqrstuvwxyz \u00e4\u00f6\u00fc\u00df\u00c4\u00d6\u00dc/()!+%@:;_&#^~,<>[]?", false, 64));
		}
		((JTextField) jcmModalities.getEditor().getEditorComponent()).getDocument().addDocumentListener(viewer.getTextChangeListener());

		JLabel label_HP_Modality = this.resources.createLabel("LABEL_HP_MODALITY");
		VisusLafControl.get().setStyle(label_HP_Modality, ":visuslaf:VisusInputField");
		panel.add(label_HP_Modality, "align right");

		JTextField textFieldModality = new JTextField(4);
		label_HP_Modality.setLabelFor(textFieldModality);
		textFieldModality.setToolTipText(this.resources.getResourceManager().getResourceString("asteriskdesc"));
		// Accepts only the uppercase letters and '*' in the given string; 8 takes the place of the
		// 64 used for the other fields.
		textFieldModality.setDocument(new FilteredDocument("ABCDEFGHIJKLMNOPQRSTUVWXYZ*", true, 8));
		textFieldModality.getDocument().addDocumentListener(viewer.getTextChangeListener());
		resources.put("TF_MODALITY", textFieldModality);
		VisusLafControl.get().setStyle(textFieldModality, ":visuslaf:VisusInputField");
		panel.add(textFieldModality, "align right");
		return panel;
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener crit) {
		// Listeners can arrive before buildPanel has created critPanel; in that case they are
		// dropped.
		if (critPanel != null) {
			critPanel.addPropertyChangeListener(crit);
		}
	}

	public List<StudyCriteria> getCriteria() {
		return critPanel.getStudyCriteria();
	}

	public void setCriteria(List<StudyCriteria> cdl) {
		critPanel.loadStudyCriteria(cdl);
	}

	public void setFilter(String studyDescript, String modality) {
		critPanel.setModalityValues(studyDescript, modality);
	}

	@Override
	public void reset() {
		super.reset();
		if (critPanel != null) {
			critPanel.dispose();
		}
	}
}
