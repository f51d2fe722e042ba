/*
 * Shows one license in a panel split vertically, with an HTML summary above and a tree report
 * below. The constructor builds the components once and fills both views. refresh, and each panel
 * getter, regenerates the summary text and the tree model from the same license object, so changes
 * to that object appear after the next call.
 */
package com.fenvonor.jiveX.tools.license.summary;

import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.jiveX.tools.swing.views.widgets.FixedHtmlEditorKit;
import com.fenvonor.tools.control.license.bean.LicenseBean;
import com.fenvonor.tools.control.license.util.LicenseReport;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.ui.naming.ComponentNames;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;

public class LicenseDetailsPanel extends JPanel {
	private static final Logger LOG = LoggerFactory.getInstance("SimpleLicenseDetails");

	private JSplitPane splitPane;
	private JTree licenseTree;
	private WheelScrollPane treeScrollPane;
	private WheelScrollPane summaryScrollPane;

	private JPanel summaryPanel;
	private JPanel treePanel;
	private JTextPane summaryPane;

	private final LicenseBean license;

	public LicenseDetailsPanel(LicenseBean license){
		this.license = license;
		initLayout();
	}

	/**
	 * Refreshes before returning, so each call rebuilds both views; a Swing component has one
	 * parent, so adding the returned panel to another container takes it out of the split pane.
	 */
	public JPanel getSummaryPanel() {
		refresh();
		return summaryPanel;
	}


	public JPanel getTreePanel(){
		refresh();
		return treePanel;
	}

	public void refresh(){
		updateSummary();
		updateTree();
	}

	private void initLayout(){
		this.splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		treePanel = new JPanel();
		summaryPanel = new JPanel();
		summaryPane = new JTextPane();
		summaryPane.setPreferredSize(new Dimension(500,300));
		ComponentNames.nameTextComponent(summaryPane, "LicenseSummaryPane");
		licenseTree = new JTree();
		summaryScrollPane = new WheelScrollPane(summaryPane);
		treeScrollPane = new WheelScrollPane(licenseTree);


		setLayout(new CezanneBorderLayout());

		// Configure summary panel

		summaryPanel.setLayout(new CezanneBorderLayout());
		summaryScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		summaryScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		summaryPanel.add(summaryScrollPane, BorderLayout.CENTER);

		// Configure tree panel
		treePanel.setLayout(new CezanneBorderLayout());
		treeScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		treePanel.add(treeScrollPane,BorderLayout.CENTER);

		splitPane.add(summaryPanel);
		splitPane.add(treePanel);

		// Measured in pixels from the top, so the summary starts with the upper 240 pixels.
		int dividerLocation = 240;
		splitPane.setDividerLocation(dividerLocation);

		add(splitPane);

		updateSummary();
		updateTree();
	}

	/**
	 * The HTML content type and editor kit are set before setText so the text is parsed as HTML;
	 * the caret moves to 0 so the view opens at the start rather than the end.
	 */
	private void updateSummary(){
		String summary = new LicenseSummaryBuilder(LOG).buildSummaryHtml(license, summaryPane.getForeground());
		summaryPane.setContentType("text/html");
		summaryPane.setEditorKit(new FixedHtmlEditorKit());
		summaryPane.setEditable(false);
		summaryPane.setAutoscrolls(false);
		summaryPane.setText("<html>"+ summary);
		summaryPane.setCaretPosition(0);
	}

	/**
	 * Builds a fresh tree from the license and moves only its model into the existing tree, so the
	 * scroll pane keeps its component; with the root hidden, row 0 selects the first top-level
	 * entry.
	 */
	public void updateTree() {
		JTree licenseReport = LicenseReport.createTree(license);

		licenseTree.setModel(licenseReport.getModel());

		licenseTree.setRootVisible(false);
		licenseTree.setShowsRootHandles(true);
		licenseTree.setSelectionRow(0);
		licenseTree.setScrollsOnExpand(true);
	}
}
