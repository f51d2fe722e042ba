/*
 * Edits two free texts of the vessel analysis, the findings and the assessment, which live in the
 * shared XML state under two fixed paths. Texts are read from the state manager when the text
 * panels are built and again each time a "SET_VISIBLE" property change reports the dialog going
 * from hidden to shown; saveReport writes both back. The last-read texts are kept in savedFindings
 * and savedAssessment so requestClose can tell whether anything was edited and ask before
 * discarding. The OK button starts disabled, is enabled by a key release in either text area, and
 * is disabled again when the dialog is hidden.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.ScalingDialog;
import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.tools.swing.VisusTabbedPane;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;
import com.fenvonor.jiveX.viewer.model.vessel.VesselAnalysisManager;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;
import de.centigrade.cezanne.lib.layout.CezanneBorderLayout;
import de.centigrade.cezanne.lib.layout.CezanneFlowLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import pureweb.xml.XmlStateManager;

/**
 * A dialog for editing the report which accompanies the model.
 */
public class ReportEditorDialog
        extends ScalingDialog
        implements VesselConstants
{
    /**
     * The path in the xml state to the report findings.
     */
    private static final String descriptionPath = "/ReportView/ReportDescriptionText";
    /**
     * The path in the xml state to the report assessment.
     */
    private static final String notesPath = "/ReportView/ReportNotesText";
    /**
     * Entry point to the main accessor, from which the parent frame, the workspace and the
     * function hosts are reached.
     */
    private ModelAccessor viewer = null;
    private ResourceActionRegistry resources;
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static ReportEditorDialog instance = null;
    private DirtyAwarePanel buttonPanel;
    private DirtyAwarePanel contentPanel;
    private VisusTabbedPane tabbedPane;
    /**
     * Package-private so the key listener on the text areas can enable it after an edit.
     */
    JButton okButton;
    private JButton cancelButton;
    /**
     * The TextArea for the report findings.
     */
    private JTextArea findingsArea = new JTextArea(8, 70);
    /**
     * The TextArea for the report assessment.
     */
    private JTextArea assessmentArea = new JTextArea(8, 70);
    private KeyStroke escapeKeyStroke2;
    /**
     * A temporary variable to check if the values have changed.
     */
    private String savedFindings;
    /**
     * A temporary variable to check if the values have changed.
     */
    private String savedAssessment;

    /**
     * Returns the singleton instance.
     *
     * @return ReportEditorDialog The instance
     */
    public static ReportEditorDialog getInstance(ModelAccessor viewer)
    {
        // Once an instance exists, the viewer passed on later calls is not used.
        if (instance == null)
        {
            instance = new ReportEditorDialog(viewer);
        }
        return instance;
    }

    /**
     * Constructor.
     */
    public ReportEditorDialog(ModelAccessor viewer)
    {
        // The owner frame is looked up through the accessor chain, so the viewer must already have
        // a workspace with a viewer bean.
        super(viewer.getMainAccessor().getImageWorkspace().getViewerBean().getParentFrame());
        this.viewer = viewer;
        this.resources = ResourceManager.getActionRegistry(ResourceKey.VB_VESSEL);
        // The property values are unboxed, so both must be non-null Booleans; only real
        // transitions act, and re-sending the same state does nothing.
        this.addPropertyChangeListener("SET_VISIBLE", new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent propertyChangeEvent)
            {
                boolean oldval = (Boolean) propertyChangeEvent.getOldValue();
                boolean newval = (Boolean) propertyChangeEvent.getNewValue();
                if ((!oldval) && (newval))
                {
                    loadValues();
                }
                else if ((oldval) && (!newval))
                {
                    onHidden();
                }
            }
        });
        escapeKeyStroke2 = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        ActionListener actionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                // Escape hides the dialog directly, setting the inherited result to 0 and skipping
                // the unsaved-changes prompt that the Cancel button goes through.
                result = 0;
                setVisible(false);
            }
        };
        getRootPane().registerKeyboardAction(actionListener, escapeKeyStroke2, JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Runs after the listeners are registered; building the tabs also reads the stored texts
        // into the areas.
        this.initialize();
    }

    /**
     * Brings the shown texts up to date with the session state.
     */
    public void refresh()
    {
        // Replaces whatever is in the text areas, so unsaved edits are lost.
        loadValues();
    }

    /**
     * Loads the Values from the XML to the dialog.
     */
    private void loadValues()
    {
        findingsArea.setText("");
        assessmentArea.setText("");
        XmlStateManager stateManager = VesselAnalysisManager.getInstance().getStateManager();

        // A missing path yields the empty string; the saved copies are reset here so requestClose
        // compares against the freshly read state.
        savedFindings = stateManager.getValueAs(String.class, descriptionPath, "");
        savedAssessment = stateManager.getValueAs(String.class, notesPath, "");
        findingsArea.setText(savedFindings);
        assessmentArea.setText(savedAssessment);

        // Puts the caret in the findings area, which is on the first tab that onHidden selects.
        findingsArea.requestFocusInWindow();
    }

    /**
     * Performs cleanup if the dialog is hidden.
     */
    private void onHidden()
    {
        // Resets the dialog for its next showing: back to the first tab, with OK disabled until
        // another edit.
        this.tabbedPane.setSelectedIndex(0);
        this.okButton.setEnabled(false);

        Collection<FunctionHost> viewerModelFunctionPanels = this.viewer.getMainAccessor().getViewerFunctions().getFunctions();
        for (FunctionHost fvpanel : viewerModelFunctionPanels)
        {
            // Clears the selected state of the okButton on every function host's vessel panel when
            // the editor closes.
            fvpanel.getVesselPanel().okButton.setSelected(false);
        }
    }

    /**
     * Initializes the ReportEditorDialog.
     */
    private void initialize()
    {
        // Non-modal, so the viewer stays usable while the report is open.
        this.setModal(false);
        this.setLayout(new CezanneBorderLayout());
        this.setTitle(resources.getResourceManager().getResourceString("TITLE_VESSEL_REPORT_EDITOR_DIALOG"));

        // createContentPanel goes through createTabbedPane, which builds both text panels and
        // loads their stored values.
        this.add(createContentPanel(), "Center");
        this.add(createButtonPanel(), "South");

        // Initial placement; the dialog is placed again below, relative to the parent frame.
        ScreenUtilities.moveToMouseMonitorCenter(this);

        // reposition the dialog depending on the currently visible side panels
        WorkspaceView workspacePanel = this.viewer.getMainAccessor().getImageWorkspace();
        WorkspaceModel workspaceModel = workspacePanel.getWorkspaceModel();
        JFrame parentFrame = workspacePanel.getViewerBean().getParentFrame();
        ResourceActionRegistry actionRegistry = ResourceManager.getActionRegistry(ResourceKey.VB_WORKSPACE_ACTIONS);

        // the main thumbnail view might not be available
        boolean isMainThumbnailViewVisible = (workspacePanel.getThumbnailTree1() == null) ? false : workspacePanel.getThumbnailTree1().isShowing();
        boolean isMainThumbnailViewActive = actionRegistry.getAction("CMD_VIEW_THUMBNAILTREE_LEFT").isSelected() ;

        boolean isFunctionPanelViewVisible = (workspacePanel.getSidebar(1) == null) ? false : workspacePanel.getSidebar(1).getPanel().isShowing();
        boolean isFunctionPanelVisible = actionRegistry.getAction("CMD_VIEW_FUNCTIONPANEL_LEFT").isSelected();

        boolean  isSecondaryShown =  workspaceModel.isFunctionPanelShown();

        // The extra sidebar offset applies only when the viewer's selected index is 79.
        boolean viewIsVesselRCM = (this.viewer.getSelectedIndex() == 79) ? true : false;

        int xOffset = 0;
        int yOffset = 0;

        int mtbWidth = 0;
        int fvbWidth = 0;
        // 16 pixels added to each measured panel width.
        int dlgXOffsetAddition = 8 * 2; // to complete borders
        if (isMainThumbnailViewVisible && isMainThumbnailViewActive)
        {
            mtbWidth = workspacePanel.getThumbnailTree1().getWidth() + dlgXOffsetAddition;
        }

        if (isFunctionPanelViewVisible && ( (isFunctionPanelVisible || isSecondaryShown)))
        {
            fvbWidth = 145;
        }

        int ctrxOffset = 0;
        if (viewIsVesselRCM)
        {
            ctrxOffset = workspacePanel.getSidebar(1).getPanel().getWidth() + dlgXOffsetAddition;
        }

        // Example: a visible, active thumbnail tree 200 wide gives 216, a shown function panel
        // adds 145, and with index 79 not selected xOffset = 216 + 145 + 0 = 361.
        xOffset = mtbWidth + fvbWidth + ctrxOffset;

        Dimension scaledDimension;
        double scaleFactor = 1.3;
        // 650 × 1.3 = 845 and 350 × 1.3 = 455, giving a preferred size of 845 × 455.
        scaledDimension = new Dimension((int)(650 * scaleFactor), (int)(350 * scaleFactor));
        this.setPreferredSize(scaledDimension);
        ScreenUtilities.placeRelativeOnMouseMonitor(this, parentFrame, 7,
                xOffset,
                20);

        // The window is found by its title; requestClose repeats this after its prompt is
        // cancelled.
        ScreenProperties.winos_setWindowAlwaysOnTop(this.getTitle(), true);

        this.setDpiScaled(true);
    }

    /**
     * Creates the content panel of the dialog.
     *
     * @return DirtyAwarePanel The created panel.
     */
    public DirtyAwarePanel createContentPanel()
    {
        this.contentPanel = new DirtyAwarePanel();
        this.contentPanel.setLayout(new CezanneBorderLayout());
        this.contentPanel.add(this.createTabbedPane(), "Center");
        return this.contentPanel;
    }

    /**
     * Creates the buttons for the dialog.
     *
     * @return DirtyAwarePanel The created panel.
     */
    private DirtyAwarePanel createButtonPanel()
    {
        // Built once; later calls return the same panel and buttons.
        if (this.buttonPanel == null)
        {
            this.buttonPanel = new DirtyAwarePanel();
            this.buttonPanel.setLayout(new CezanneFlowLayout());
            this.buttonPanel.add(this.createOkButton());
            this.buttonPanel.add(this.createCancelButton());
        }
        return this.buttonPanel;
    }

    /**
     * Creates an action button.
     *
     * @return JButton The created button.
     */
    private final JButton createOkButton()
    {
        if (this.okButton == null)
        {
            this.okButton = resources.createButton("CMD_REPORT_EDITOR_OK");
            this.okButton.addActionListener(new OkListener(this));
            // Stays disabled until EditKeyListener sees a key release in a text area.
            this.okButton.setEnabled(false);
        }
        return this.okButton;
    }

    /**
     * Closes the dialog.
     */
    public void requestClose()
    {
        // The dialog closes without asking only if both texts still equal the values last read
        // from the state.
        boolean closeStraight = true;
        // check wether they are the same as before
        if (!savedFindings.equals(findingsArea.getText()))
        {
            closeStraight = false;
        }
        if (!savedAssessment.equals(assessmentArea.getText()))
        {
            closeStraight = false;
        }

        if (!closeStraight)
        {
            String message = resources.getResourceManager().getResourceString("MSG_VESSEL_REPORT_EDIT_CANCEL");
            String title = resources.getResourceManager().getResourceString("MSG_WARNING");
            int returnValue = VisusOptionPane.showOptionDialog(viewer.getMainAccessor().getImageWorkspace().getViewerBean().getParentFrame(), message, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, true);

            // Cancel keeps the dialog open and makes it always-on-top again after the prompt.
            if (returnValue == JOptionPane.CANCEL_OPTION)
            {
                ScreenProperties.winos_setWindowAlwaysOnTop(this.getTitle(), true);
            }
            else
            {
                // In JOptionPane, OK_OPTION and YES_OPTION are the same value (0), so "Yes" saves
                // and hides; "No" hides and discards the edits. Any other result, such as closing
                // the prompt, leaves the dialog open.
                if (returnValue == JOptionPane.OK_OPTION)
                {
                    saveReport();
                    this.setVisible(false);
                }

                if(returnValue == JOptionPane.NO_OPTION)
                {
                    this.setVisible(false);
                }
            }
        }
        else
        {
            // nothing changed, just close
            this.setVisible(false);
        }
    }

    /**
     * Creates a close button.
     *
     * @return JButton The created button.
     */
    private final JButton createCancelButton()
    {
        if (this.cancelButton == null)
        {
            this.cancelButton = resources.createButton("CMD_REPORT_EDITOR_CANCEL");
            this.cancelButton.addActionListener(new CancelListener(this));
        }
        return this.cancelButton;
    }

    /**
     * Creates the TabbedPane
     */
    public VisusTabbedPane createTabbedPane()
    {
        if (this.tabbedPane == null)
        {
            this.tabbedPane = new VisusTabbedPane();
            String findings = resources.getResourceManager().getResourceString("MSG_REPORT_FINDINGS");
            String assessment = resources.getResourceManager().getResourceString("MSG_REPORT_ASSESSMENT");
            // Findings goes on tab 0 and assessment on tab 1; each true/false flag picks the
            // matching area and path.
            this.tabbedPane.addTab(findings, null, this.createTextPanel(true));
            this.tabbedPane.addTab(assessment, null, this.createTextPanel(false));
            this.tabbedPane.setSelectedIndex(0);
        }
        // The border is set on every call, including when the existing pane is returned.
        this.tabbedPane.setBorder(CezanneBorderFactory.createEmptyBorder(5, 0, 0, 0));
        return this.tabbedPane;
    }

    /**
     * Creates the Panel for the Text
     */
    public DirtyAwarePanel createTextPanel(boolean Findings)
    {
        DirtyAwarePanel textPanel = new DirtyAwarePanel(new CezanneBorderLayout());
        textPanel.setMinimumSize(new Dimension(200, 200));
        JTextArea temp;
        if (Findings)
        {
            temp = findingsArea;
        }
        else
        {
            temp = assessmentArea;
        }
        // Lines are not wrapped; long lines scroll horizontally in the JScrollPane.
        temp.setLineWrap(false);

        // request the values
        XmlStateManager stateManager = VesselAnalysisManager.getInstance().getStateManager();
        String value = stateManager.getValueAs(String.class, (Findings ? descriptionPath : notesPath), "");
        // On the first build the area is still empty, so appending leaves just the stored value.
        temp.append(value);
        if (Findings)
        {
            // Seeds the comparison copy used by requestClose before the first showing reloads it.
            savedFindings = value;
        }
        else
        {
            savedAssessment = value;
        }

        textPanel.add(new JScrollPane(temp), "Center");
        textPanel.setBorder(CezanneBorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Any key release, even one that changes no text, enables OK.
        temp.addKeyListener(new EditKeyListener(this));
        return textPanel;
    }

    /**
     * Save the values to the XML
     */
    final void saveReport()
    {
        XmlStateManager stateManager = VesselAnalysisManager.getInstance().getStateManager();
        // The saved copies are not updated here; loadValues refreshes them the next time the
        // dialog is shown.
        stateManager.setValue(descriptionPath, findingsArea.getText());
        stateManager.setValue(notesPath, assessmentArea.getText());
    }

    /**
     * Resets the preferred size when the dialog is hidden.
     */
    public void setVisible(boolean visible)
    {
        // reset size when hiding
        if (this.isVisible() && (!visible))
        {
            // Only on a visible-to-hidden change is the preferred size reset from
            // computeScaledSize, before the superclass hides the window.
            this.setPreferredSize(this.computeScaledSize());
        }

        super.setVisible(visible);
    }

}
