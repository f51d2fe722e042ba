/*
 * Displays a license in two views stacked in a vertical split pane: an HTML summary in a read-only
 * text pane above, and a tree below. Both views are filled when the panel is built and are
 * refilled by updateDetailsPanel, which the two sub-panel getters call before they return. The
 * summary comes from LicenseStringBuilder, using the text pane's foreground color, and the tree
 * takes its model from LicenseSummaryCreator. All content is derived from the single license bean
 * given at construction.
 */
package com.fenvonor.jiveX.tools.gui;

import com.fenvonor.jiveX.tools.swing.VisusMouseWheelScrollPane;
import com.fenvonor.jiveX.tools.swing.views.util.SyncLoadHTMLEditorKit;
import com.fenvonor.tools.control.license.helper.LicenseSummaryCreator;
import com.fenvonor.tools.control.license.licenseManager.VisusLicenseManagerBean;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.swing.guitest.GuiTestID;

import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;

/**
 * A Panel showing license details. The model is given by the
 * <code>VisusLicenseManagerBean</code> passed in the constructor.
 * 
 */
public class SimpleLicenseDetailsPanel extends JPanel
{
    private static final Logger logger = LoggerFactory.getInstance("SimpleLicenseDetails"); //$NON-NLS-1$

    private JSplitPane jSplitPane1;
    private JTree jTree1;
    private VisusMouseWheelScrollPane jScrollPane3;
    private VisusMouseWheelScrollPane jScrollPane1;
    private JPanel jPanel4;
    private JPanel jPanel1;
    private JTextPane jTextPane1;

    /**
     * Source for both views; every refresh re-reads it, so changes in the bean show up after the
     * next update.
     */
    private final VisusLicenseManagerBean lman;

    /**
     * Creates the panel for the given license manager.
     * 
     * @param lman
     *            the <code>VisusLicenseManager</code>
     */
    public SimpleLicenseDetailsPanel(VisusLicenseManagerBean lman)
    {
        this.lman = lman;
        initDetailPanel();
    }

    /**
     * @return panel with summery info
     */
    public JPanel getDetailsSummaryPanel()
    {
        // Both getters return sub-panels that sit inside the split pane; a Swing component has one
        // parent, so adding a returned panel elsewhere removes it from this panel.
        updateDetailsPanel();
        return jPanel4;
    }

    /**
     * @return panel with a license tree
     */
    public JPanel getDetailsTreePanel()
    {
        updateDetailsPanel();
        return jPanel1;
    }

    /**
     * Update the summary and the tree content.
     */
    public void updateDetailsPanel()
    {
        updateResultPane();
        updateLicenseTree();
    }

    private void initDetailPanel()
    {

        jSplitPane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        jPanel1 = new JPanel();
        jPanel4 = new JPanel();
        jTextPane1 = new JTextPane();
        jTextPane1.setPreferredSize(new Dimension(500, 300));
        GuiTestID.setJTextComponentID(jTextPane1, "LicenseSummaryPane");
        jTree1 = new JTree();

        jScrollPane1 = new VisusMouseWheelScrollPane(jTextPane1);
        jScrollPane3 = new VisusMouseWheelScrollPane(jTree1);

        setLayout(new CezanneBorderLayout());

        jPanel4.setLayout(new CezanneBorderLayout());

        jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        jPanel4.add(jScrollPane1, BorderLayout.CENTER);

        jPanel1.setLayout(new CezanneBorderLayout());

        jScrollPane3.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        jPanel1.add(jScrollPane3, BorderLayout.CENTER);

        jSplitPane1.add(jPanel4);
        jSplitPane1.add(jPanel1);

        // The divider sits 240 pixels from the top, giving the summary the upper part.
        jSplitPane1.setDividerLocation(240);

        add(jSplitPane1);

        // Fills both views once, so the panel shows content before any getter or update call.
        updateResultPane();
        updateLicenseTree();
    }

    private void updateResultPane()
    {
        LicenseStringBuilder licenseStringBuilder = new LicenseStringBuilder(logger);
        // The foreground color replaces the template's black, so the summary text matches the
        // pane's text color.
        String html = licenseStringBuilder.getHtmlString(lman, jTextPane1.getForeground());

        jTextPane1.setContentType("text/html");
        // The kit is set before setText so that the text is parsed by this kit rather than the
        // default HTML kit.
        jTextPane1.setEditorKit(new SyncLoadHTMLEditorKit());
        jTextPane1.setEditable(false);
        jTextPane1.setAutoscrolls(false);
        // The template content is prefixed with an html tag so the kit treats it as HTML even when
        // it has no tag of its own.
        jTextPane1.setText("<html>" + html);
        // Moves the caret to the start so the pane shows the top of the summary after it is
        // refilled.
        jTextPane1.setCaretPosition(0);
    }

    /**
     * Fill the tree with the license summary.
     */
    public void updateLicenseTree()
    {
        JTree licenseTree = LicenseSummaryCreator.createLicenseTree(lman);
        // Only the model is copied; the existing tree keeps its place in the scroll pane and its
        // settings.
        jTree1.setModel(licenseTree.getModel());
        jTree1.setRootVisible(false);
        jTree1.setShowsRootHandles(true);
        // With the root hidden, row 0 is the first child of the root.
        jTree1.setSelectionRow(0);
        jTree1.setScrollsOnExpand(true);
    } // method updateLicenseTree

}
