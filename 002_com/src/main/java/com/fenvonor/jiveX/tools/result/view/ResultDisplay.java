package com.fenvonor.jiveX.tools.result.view;

import com.fenvonor.jiveX.general.data.JiveXResult;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.event.RVEventListener;
import com.fenvonor.jiveX.tools.event.RVEventManagerAccess;
import com.fenvonor.jiveX.tools.event.events.RVEventResult;
import com.fenvonor.jiveX.tools.resources.ModelViewAccess;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.result.ResultConfigBean;
import com.fenvonor.jiveX.tools.result.editor.ResultEditor;
import com.fenvonor.jiveX.tools.result.editor.ResultEditorView;
import com.fenvonor.jiveX.tools.swing.ScaledHTMLJLabel;
import com.fenvonor.jiveX.tools.swing.SwingTool;
import com.fenvonor.jiveX.tools.swing.VisusJPanel;
import com.fenvonor.jiveX.tools.swing.VisusJPopupMenu;
import com.fenvonor.jiveX.tools.swing.actions.VisusAction;
import com.fenvonor.tools.swing.models.label.LabelModel;
import com.fenvonor.jiveX.tools.swing.scaling.UIScalingRVEvent;
import com.fenvonor.tools.swing.views.VisusButton;
import com.fenvonor.tools.swing.views.label.VisusLabel;
import com.fenvonor.tools.awt.screen.ScreenProperties;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.io.FileAccess;
import com.fenvonor.tools.lang.ClearInterface;
import com.fenvonor.tools.swing.guitest.GuiTestID;
import com.fenvonor.tools.text.StringManipulator;
import com.fenvonor.tools.text.TextFormatConverter;
import com.fenvonor.tools.text.replacer.StringReplacer;
import com.fenvonor.tools.util.resource.ModelViewAccessGroups;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.Resources;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;
import de.pixopia.cezanne.lib.layout.CezanneBorderLayout;
import de.pixopia.cezanne.lib.layout.CezanneGridBagLayout;
import de.pixopia.cezanne.lib.layout.CezanneMigLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.event.DocumentListener;

/**
 * Displays a result using a ResultEditor and provides access to additional functions for this.
 */
public class ResultDisplay extends VisusJPanel implements ClearInterface {
    private static final long serialVersionUID = -968923641597309141L;

    private static final ImageIcon alertIcon24 = FileAccess.getIcon(
            "com/fenvonor/jiveX/viewer/components/function/suv/resources/lang/icons/warn24.png");
    private static final ImageIcon alertIcon32 = FileAccess.getIcon(
            "com/fenvonor/jiveX/viewer/components/function/suv/resources/lang/icons/warn32.png");

    private static final Logger LOGGER = LoggerFactory.getInstance("jx.gui.resultdisplay");

    // editor for RTF display
    private ResultEditor resultEditor = null;

    private ResultDisplayModel resultDisplayModel;
    private VisusLabel alertLabel;
    private VisusLabel demographicsResultLabel;
    private VisusLabel demographicsStudyResultLabel;
    private JButton infoButton;
    private RVEventListener rvEventListener;
    private Resources ri;
    private ModelViewAccess modelViewAccess = ResourceManager.getModelViewAccess(ModelViewAccessGroups.RESULT_EDITOR,
            false);

    private VisusJPanel pnlFooter;

    // Handling of the font size for different screen scaling factors
    private int defaultFontSizeModifier;
    private int fontSizeModifier;
    // Holds the currentText and must be saved so it could be reused on new telling
    // the ResultEditor if the font size has changed.
    private String currentText;

    // The componentadapter to handle font changes
    private transient FontSizeComponentAdapter fontSizeComponentAdapter;

    /**
     * Constructor which builds a result view.
     */
    public ResultDisplay(JComponent owner, ResultDisplayModel resultDisplayModel, boolean showEditorGUI, Font font,
            ResultConfigBean resultConfigBean) {
        super(new CezanneBorderLayout());
        ri = modelViewAccess.getResourceInterface();
        try {
            // If construction fails, the error is only logged. The calls below still go through
            // resultEditor.
            resultEditor = new ResultEditor(owner, resultConfigBean);
            // An empty RTF text is set so the editor starts with a defined document before the
            // view is attached.
            resultEditor.setResultText("", "RTF", null);
        } catch (Exception ex) {
            LOGGER.error("failed:" + ex, ex);
        }

        this.getResultEditorTextPane().setEditable(true);

        VisusJPanel headerPanel = new VisusJPanel(new CezanneBorderLayout());
        VisusAction infoAction = new VisusAction("CMD_RESULT_INFO") {

            @Override
            public void actionPerformed(ActionEvent ae) {
                displayResultMetaInformation();
            }
        };
        modelViewAccess.addAction(infoAction);
        infoButton = new VisusButton(infoAction);
        infoButton.setText("");
        infoButton.setFocusable(false);
        infoButton.setVisible(false);
        // an empty border is needed to give it some space to the header panel
        infoButton.setBorder(CezanneBorderFactory.createEmptyBorder(2, 2, 2, 2));
        infoButton.setMargin(new Insets(1, 1, 1, 1));

        SwingTool.registerWithVisusTooltipManager(infoButton);

        GridBagConstraints gbcPatient = new GridBagConstraints();
        gbcPatient.gridx = 0;
        gbcPatient.weightx = 1;
        gbcPatient.fill = GridBagConstraints.HORIZONTAL;

        GridBagConstraints gbcInfo = new GridBagConstraints();
        gbcInfo.anchor = GridBagConstraints.EAST;
        gbcInfo.gridx = 1;
        VisusJPanel north = new VisusJPanel(new CezanneGridBagLayout());
        north.add(getDemographicsResultLabel(), gbcPatient);
        north.add(infoButton, gbcInfo);
        headerPanel.add(north, BorderLayout.NORTH);
        headerPanel.add(getDemographicsStudyResultLabel(), BorderLayout.CENTER);
        headerPanel.add(getAlertLabel(), BorderLayout.SOUTH);

        this.add(headerPanel, BorderLayout.NORTH);

        // Without the editor GUI only the bare text pane is shown, wrapped in its own scroll pane.
        // The scroll reset in setText relies on this wrapping when no editor view is present.
        if (showEditorGUI) {
            this.add(resultEditor.getResultEditorView(), BorderLayout.CENTER);
        } else {
            this.add(new JScrollPane(getResultEditorTextPane()), BorderLayout.CENTER);
        }

        this.add(getFooterPanel(), BorderLayout.SOUTH);
        // Hides all header labels and clears the text, which also sets currentText to "".
        showLabels(false, false, false, true);

        // set drawing font
        setFont(font);

        this.resultDisplayModel = resultDisplayModel;
        rvEventListener = createNewRvEventListener(resultDisplayModel);
        // One listener is registered with both groups. clear() is the only place it is removed
        // again, so clear() must be called when the display is discarded.
        RVEventManagerAccess.addListener(RVEventGroup.StudyManager, rvEventListener);
        RVEventManagerAccess.addListener(RVEventGroup.General, rvEventListener);

        // Taken from the freshly built editor model, this is the baseline that
        // calculateFontSizeModifier adds to or subtracts from. It must be read before any scaling
        // change is applied.
        defaultFontSizeModifier = resultEditor.getResultEditorModel().getFontSizeModifier();
        this.fontSizeComponentAdapter = new FontSizeComponentAdapter();
        // Moving the component triggers a recalculation, so moving to a screen with another scale
        // re-parses the text.
        addComponentListener(fontSizeComponentAdapter);
    }

    /**
     * Creates the event listener which responds to the RV event @see RVEventResult.
     * A new event listener should be created since several ResultDisplays can be active.
     */
    private RVEventListener createNewRvEventListener(ResultDisplayModel resultDisplayModel) {
        return new RVEventListener() {

            @Override
            public void propertyChange( PropertyChangeEvent evt ) {
                if (evt instanceof RVEventResult rvEventResult) {
                    handleResultEvent(rvEventResult);
                } else if (evt instanceof UIScalingRVEvent && ResultDisplay.this.isShowing()) {
                    ResultDisplay.this.setNewFontSizeModifier();
                }

            }

            private void handleResultEvent( RVEventResult rvEventResult ) {
                RVEventResult.RVEventResultType type = rvEventResult.getType();
                ResultDisplayModel sourceResultDisplayModel = rvEventResult.getSourceResultDisplayModel();
                // Every display has its own listener, and events carry the model they belong to.
                // Events for other models, or with no model, are ignored.
                if (sourceResultDisplayModel == null || !sourceResultDisplayModel.equals(resultDisplayModel)) {
                    return;
                }
                ResultConfigBean resultConfigBean = resultEditor.getResultEditorModel().getResultConfigBean();
                switch (type) {
                case RESULT:
                    JiveXResult result = rvEventResult.getResult();
                    handleText(resultConfigBean, result);
                    break;
                case TEXT:
                    setText(rvEventResult.getText());
                    break;
                case RESET:
                    reset();
                    break;
                default:
                }
            }

            @Override
            public String getName() {
                return "ResultDisplay";
            }
        };
    }

    /**
     * A null result hides all labels and the footer and clears the text. Otherwise labels, footer
     * and text follow the result and config.
     */
    private void handleText( ResultConfigBean resultConfigBean, JiveXResult result ) {
        if (result == null) {
            showLabels(false, false, false, true);
            getFooterPanel().setVisible(false);
        } else {
            showWarningOrDemographics(resultConfigBean, result);
        }

        // The caret goes back to the start after each result, including the empty one.
        getResultEditorTextPane().getCaret().setDot(0);
    }

    private void showWarningOrDemographics( ResultConfigBean resultConfigBean, JiveXResult result ) {
        prepareFooterPanel(result);
        // When the mismatch warning is enabled, the patient label is shown and the alert is added
        // only for a non-empty mismatch map. That check also ensures updateAlertLabel gets a
        // non-null map.
        if (resultConfigBean.isShowDemographicMissmatchWarning()) {
            if (result.getMismatchingPatientDemographics() != null
                    && !result.getMismatchingPatientDemographics().isEmpty()) {
                showLabels(true, true, false, false);
                updateAlertLabel(result);
            } else {
                showLabels(false, true, false, false);
            }
            updateDemographicsResultLabel(result);
        } else if (result.getResultType() == 0) {
            // show study label in addition to result
            showLabels(false, false, true, false);
            // This runs after showLabels and may hide the label again when none of the six
            // demographic fields is defined.
            updateDemographicsStudyResultLabel(result);
        } else {
            showLabels(false, false, false, false);
        }
        setText(result.getText());
    }

    private void prepareFooterPanel(JiveXResult result) {
        // Result type 1 hides the footer warning; every other type shows it.
        if (result.getResultType() == 1) {
            getFooterPanel().setVisible(false);
        } else {
            getFooterPanel().setVisible(true);
        }
    }

    /**
     * Calculates the new font size modifier that has to be set in the RTF parser.
     * It is necessary to reparse the RTF if the scaling factor has been changed.
     *
     * @param floatScalingFaktor The possible scaling factor.
     */
    protected int calculateFontSizeModifier( float floatScalingFaktor ) {

        // for the "normal" scaling the default font size modifier is used
        if (floatScalingFaktor == 1.0) {
            // This path leaves the fontSizeModifier field untouched; setNewFontSizeModifier
            // assigns it from the return value anyway.
            return defaultFontSizeModifier;
        }

        // Scales map to steps of 0.25, truncated, with 4 steps meaning 1.0, and each step moves
        // the modifier by 5 from the default. For example, 1.5 gives factor 6 and the default plus
        // 10; 0.8 gives factor 3 and the default minus 5; 1.2 also truncates to 4 and keeps the
        // default.
        int factor = (int) (floatScalingFaktor / 0.25);
        if (factor < 4) {
            fontSizeModifier = defaultFontSizeModifier - (4 - factor) * 5;
        } else {
            fontSizeModifier = defaultFontSizeModifier + (factor - 4) * 5;
        }
        return fontSizeModifier;
    }

    /**
     * Returns the current scale factor for the screen where the result display currently is on.
     *
     * @return the scale factor.
     */
    protected float getScaleFactorFromThisResultDisplay() {
        return ScreenProperties.getScalingFactorForComponent(this);
    }

    /**
     * Writes the text of the pane into the ResultDisplayModel, keeping the selection.
     */
    public void updateResultDisplayModel() {

        String t = getTextInPane();

        // An empty pane with no model text means nothing was ever set. Returning here keeps the
        // model text null instead of turning it into "".
        if ("".equals(t) && this.resultDisplayModel.getText() == null) {
            return;
        }

        // store selection start/end for caret
        JTextPane tp = resultEditor.getResultEditorView().getEditorTextPane().getTextPane();
        int selStart = tp.getSelectionStart();
        int selEnd = tp.getSelectionEnd();

        resultDisplayModel.setText(t);

        // restore selection after text is set
        tp.setSelectionStart(selStart);
        tp.setSelectionEnd(selEnd);
    }

    /**
     * selects which of the labels (alert, show study name and show result name) is visible and
     * which not.
     * @param showAlertLabel                    shows the alert label if something is different.
     * @param showDemographicsStudyLabel        shows the demographics of the result and the info button.
     * @param showDemographicsStudyResultLabel  shows the demographics of the study and of the result.
     * @param clearResultText                   if the result should be cleared or not.
     *
     */
    private void showLabels( boolean showAlertLabel,
            boolean showDemographicsStudyLabel,
            boolean showDemographicsStudyResultLabel,
            boolean clearResultText ) {

        getAlertLabel().setVisible(showAlertLabel);

        if (!showAlertLabel) {
            getAlertLabel().setToolTipText("");
        }

        getDemographicsResultLabel().setVisible(showDemographicsStudyLabel);
        if (!showDemographicsStudyLabel) {
            getDemographicsResultLabel().setText(" ");
        }
        // set visibility of info button
        if (infoButton != null
                && resultEditor.getResultEditorModel().getResultConfigBean().isShowMetaInfoButton()) {
            infoButton.setVisible(showDemographicsStudyLabel);
        }

        getDemographicsStudyResultLabel().setVisible(showDemographicsStudyResultLabel);
        if (!showDemographicsStudyResultLabel) {
            getDemographicsStudyResultLabel().setText(" ");
        }

        // Clearing goes through setText, so currentText becomes "" as well.
        if (clearResultText) {
            // clear the displayed text
            setText("");
        }
    }

    /**
     * Sets the demographics of the study and the result to the study result label.
     * @param result
     */
    private void updateDemographicsStudyResultLabel( JiveXResult result ) {
        // The study row and the result row are built from separate fields. Undefined fields
        // contribute nothing, so a row may show only its heading.
        String studyString = ri.getResourceString("MSG_PATIENT_ALERT.FIELD_STUDY");
        String resultString = ri.getResourceString("MSG_PATIENT_ALERT.FIELD_RESULT");

        boolean anythingDefined = isDefined(result.getStudyPatientsName())
                || isDefined(result.getStudyPatientsBirthdate())
                || isDefined(result.getStudyPatientsID())
                || isDefined(result.getPatientsName())
                || isDefined(result.getPatientsBirthDate())
                || isDefined(result.getPatientsID());

        String studyNameString = isDefined(result.getStudyPatientsName())
                ? "&nbsp;#" + escapeHtml(result.getStudyPatientsName())
                : "";
        String studyBirthString = isDefined(result.getStudyPatientsBirthdate())
                ? ",&nbsp;*" + escapeHtml(result.getStudyPatientsBirthdate())
                : "";
        String studyIdString = isDefined(result.getStudyPatientsID())
                ? ",&nbsp;#" + escapeHtml(result.getStudyPatientsID())
                : "";

        String resultNameString = isDefined(result.getPatientsName())
                ? "&nbsp;#" + escapeHtml(result.getPatientsName()) + "</b>"
                : "";
        String resultBirthString = isDefined(result.getPatientsBirthDate())
                ? ",&nbsp;*" + escapeHtml(result.getPatientsBirthDate())
                : "";
        String resultIdString = isDefined(result.getPatientsID()) ? ",&nbsp;#" + escapeHtml(result.getPatientsID())
                : "";

        getDemographicsStudyResultLabel()
                .setText("<html><table border=\"0\"><tr>" + "<td align=\"left\"><b>" + studyString + ":</b></td>"
                        + "<td>" + studyNameString + studyBirthString + studyIdString + "</td>" + "</tr><tr>"
                        + "<td align=\"left\"><b>" + resultString + ":</b></td>" + "<td>" + resultNameString
                        + resultBirthString + resultIdString + "</td>" + "</tr>" + "</table></html>");

        getDemographicsStudyResultLabel().setVisible(anythingDefined);
    }

    /**
     * Only defined fields are shown, each HTML-escaped; birth date is marked with * and ID with #.
     */
    private void updateDemographicsResultLabel( JiveXResult result ) {
        String nameString = isDefined(result.getPatientsName())
                ? "<b>" + escapeHtml(result.getPatientsName()) + "</b>"
                : "";
        String birthString = isDefined(result.getPatientsBirthDate())
                ? ",&nbsp;*" + escapeHtml(result.getPatientsBirthDate())
                : "";
        String idString = isDefined(result.getPatientsID()) ? ",&nbsp;#" + escapeHtml(result.getPatientsID()) : "";
        getDemographicsResultLabel().setText("<html>" + nameString + birthString + idString);
    }

    /**
     * The alert text itself is fixed. The details of the mismatch go into the tooltip as an HTML
     * table.
     */
    private void updateAlertLabel( JiveXResult result ) {

        // read ressource
        String prefixString = ri.getResourceString("MSG_PATIENT_ALERT.PREFIX");
        String studyString = ri.getResourceString("MSG_PATIENT_ALERT.FIELD_STUDY");
        String resultString = ri.getResourceString("MSG_PATIENT_ALERT.FIELD_RESULT");
        String fieldString = ri.getResourceString("MSG_PATIENT_ALERT.FIELD_FIELD");

        // build string to display
        Map<String, String[]> mismatchingPatientDemographics = result.getMismatchingPatientDemographics();

        StringBuilder sb = new StringBuilder();
        sb.append("<html><h2>" + prefixString + "</h2>" + "<table border=\"1\">" + "<tr><th>" + fieldString
                + "</th><th>" + studyString + "</th>" + "<th>" + resultString + "</th></tr>");

        Set<String> keys = mismatchingPatientDemographics.keySet();

        Resources resourcesForPatientDemographics = ResourceManager.getResources(ModelViewAccessGroups.RV_STUDY_BROWSER);

        for (String key : keys) {
            // Field keys are localized through the study browser resources. Without a resource
            // entry the raw key is shown HTML-escaped.
            String localizedKey = resourcesForPatientDemographics.getResourceString(key);
            if (!StringTool.isDefined(localizedKey)) {
                localizedKey = escapeHtml(key);
            }
            sb.append("<tr><td>" + localizedKey + "</td>");
            String[] values = mismatchingPatientDemographics.get(key);
            // Each value in the array becomes one cell, lined up under the study and result
            // columns of the header.
            for (String value : values) {
                sb.append("<td>" + escapeHtml(value) + "</td>");
            }
            sb.append("</tr>");
        }

        sb.append("</table>");

        getAlertLabel().setToolTipText(sb.toString());
    }

    /**
     * Both null and the empty string count as undefined.
     */
    private boolean isDefined( String string ) {
        return string != null && !"".equals(string);
    }

    private static String escapeHtml( String s ) {
        // Null passes through unchanged. checkDefined later replaces it with the no-data text.
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\'':
                sb.append("&#39;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Created lazily, so the footer is built once and reused by every visibility change.
     */
    protected VisusJPanel getFooterPanel() {
        if (pnlFooter == null) {
            pnlFooter = new VisusJPanel(new CezanneMigLayout("ins 0, al center center"));
            JLabel lblWarning = new JLabel(ri.getResourceString("MSG_RESULT_WARNING.TEXT"));
            GuiTestID.setComponentID(lblWarning, "warning");

            VisusLafControl.get().overrideFontStyle(lblWarning, Font.BOLD);
            pnlFooter.add(lblWarning);
        }
        return pnlFooter;
    }

    protected VisusLabel getDemographicsResultLabel() {
        if (demographicsResultLabel == null) {
            demographicsResultLabel = new VisusLabel();
            GuiTestID.setComponentID(demographicsResultLabel, "demographicResult");
            demographicsResultLabel.setBorder(CezanneBorderFactory.createEmptyBorder(3, 3, 3, 3));
            demographicsResultLabel.setMinimumSize(new Dimension(0, 0));
        }
        return demographicsResultLabel;
    }

    protected VisusLabel getDemographicsStudyResultLabel() {
        if (demographicsStudyResultLabel == null) {
            demographicsStudyResultLabel = new VisusLabel();
            GuiTestID.setComponentID(demographicsStudyResultLabel, "demographicsStudyResult");
            demographicsStudyResultLabel.setBorder(CezanneBorderFactory.createEmptyBorder(3, 3, 3, 3));
            demographicsStudyResultLabel.setMinimumSize(new Dimension(0, 0));
        }
        return demographicsStudyResultLabel;
    }

    /**
     * Returns the warning label.
     * @return the warning label
     */
    protected VisusLabel getAlertLabel() {
        if (alertLabel == null) {
            final LabelModel model = new LabelModel("");

            // set icon
            if (ResourceCache.isUseLargeIcons()) {
                model.setIcon(alertIcon32);
            } else {
                model.setIcon(alertIcon24);
            }

            // set text
            model.setText(ri.getResourceString("MSG_PATIENT_ALERT.TEXT"));
            alertLabel = new VisusLabel(model);
            GuiTestID.setComponentID(alertLabel, "Alert");
            alertLabel.setFont(alertLabel.getFont().deriveFont(Font.BOLD));
            alertLabel.setPreferredSize(new Dimension(100, 50));

            alertLabel.setBorder(CezanneBorderFactory.createEmptyBorder(3, 3, 3, 3));
            alertLabel.setMinimumSize(new Dimension(0, 0));
        }
        return alertLabel;
    }

    /**
     * Sets the ability to edit the result.
     */
    public void setEditable( boolean value ) {
        // Both the pane and the editor view are switched, so toolbar actions follow the same
        // editable state.
        getResultEditorTextPane().setEditable(value);
        resultEditor.getResultEditorView().setEditable(value);
    }

    /**
     * resets the displayed results to default.
     */
    void reset() {
        // This bypasses setText, so currentText is cleared here as well. A later scale change or
        // move then keeps the pane empty.
        getResultEditorTextPane().setText(null);
        currentText = "";
    }

    /**
     * Returns the info button which is placed in the result display.
     *
     * @return the info button
     */
    protected JButton getInfoButton() {
        return infoButton;
    }

    /**
     * Returns the result display model.
     *
     * @return result display model
     */
    public ResultDisplayModel getResultDisplayModel() {
        return resultDisplayModel;
    }

    /**
     * Sets the text to display (automatic recognition of the type) into the EditorPane..
     * If the text is equal to its former value, the scroll position is not reset..
     */
    protected void setText( String text ) {
        // Compare before overwriting currentText. A re-parse with the same text, as done after a
        // scale change, then keeps the scroll position.
        final boolean sameText = Objects.equals(text, currentText);
        currentText = text;
        if (text == null) {
            // A null text recurses with an empty string, so currentText ends up as "" rather than
            // null, and the pane is reset to empty.
            setText("");
        } else {
            String type = handleType(text);
            if (type.equals("HTML")) {
                text = handleHTMLText(text);
            }
            if (LOGGER.debugIsEnabled()) {
                LOGGER.debug("setText: " + getName() + " . fsm:"
                        + resultEditor.getResultEditorModel().getFontSizeModifier());
            }
            setTextInPane(text, type);
        }
        if (!sameText) {
            // This walks from the text pane through its viewport to the enclosing JScrollPane.
            // Each map step yields empty on a null link, so a missing view or parent skips the
            // scroll reset.
            Optional.ofNullable(resultEditor.getResultEditorView())
            .map(ResultEditorView::getTextPane)
            .map(JTextPane::getParent)
            .map(Component::getParent)
            .map(JScrollPane.class::cast)
            .map(JScrollPane::getVerticalScrollBar)
            .ifPresent(vsb -> vsb.setValue(0));
        }
    }

    /**
     * Sets the text type.
     * @param text the text
     * @return text type
     */
    private String handleType( String text ) {
        String type = "PLAIN";
        // HTML is tested before RTF, and anything matching neither is treated as plain text.
        if (TextFormatConverter.isHTML(text)) {
            type = "HTML";
        } else if (TextFormatConverter.isRTF(text)) {
            type = "RTF";
        }
        return type;
    }

    /**
     * This method replaces the first
     * $lt;body> tag by one with font-size and font-family style attributes.
     * If no $lt;body> tag exists, such a body tag is inserted
     * after the $lt;html> tag.
     * @param text the text
     * @return text with appended style attributs.
     */
    private String handleHTMLText( String text ) {
        LOGGER.debug("Incoming HTML: \n{}", text);
        final String lowercaseText = text.toLowerCase();
        final String newBody = createBodyStyle();

        // this replaces the first match of <body...>
        Pattern pattern = Pattern.compile("(\\<body(.*?)\\>)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            text = matcher.replaceFirst(newBody);
        } else {
            if (lowercaseText.indexOf("<body>") == -1) {
                // The style is inserted only after an exact lowercase "<html>". A text with an
                // upper-case or attributed html tag and no body tag is passed on unstyled.
                text = text.replace("<html>", "<html>" + newBody);
            }
        }
        LOGGER.debug("Outgoing HTML: \n{}", text);
        return text;
    }

    /**
     * Uses the current font and sets the font-size and font family in the returned string.
     * @return html-string with given font family and size
     */
    protected String createBodyStyle() {
        // The body is one point larger than the component font; a 12pt font gives font-size:13pt.
        return "<body style=\"font-size:" + (getFont().getSize() + 1) + "pt; font-family:" + getFont().getFamily()
                + ";\">";
    }

    /**
     * Sets text to the RTF text pane.
     * @param text
     */
    private void setTextInPane( String text, String type ) {
        try {
            resultEditor.setResultText(text, type, null);
        } catch (Exception ex) {
            LOGGER.error("setTextInPane failed:" + ex, ex);
        }
    }

    /**
     * Returns text from RTF text pane
     * @return text
     */
    private String getTextInPane() {
        try {
            return resultEditor.getResultTextAsString("RTF");
        } catch (Exception ex) {
            LOGGER.error("getTextInPane failed:" + ex, ex);
            return "";
        }
    }

    /**
     * Returns the text pane which is contained in the editor.
     * @return text pane
     */
    protected JTextPane getResultEditorTextPane() {
        return resultEditor.getResultEditorView().getTextPane();
    }

    @Override
    public boolean hasFocus() {
        // Focus is reported for the inner text pane, not for this panel.
        return getResultEditorTextPane().hasFocus();
    }

    /**
     * Clean up.
     */
    @Override
    public void clear() {
        // deregister the event listeners
        RVEventManagerAccess.removeListener(RVEventGroup.StudyManager, rvEventListener);
        RVEventManagerAccess.removeListener(RVEventGroup.General, rvEventListener);

        // Also detaches the move listener so no further re-parsing happens after clean-up.
        removeComponentListener(fontSizeComponentAdapter);
    }

    /* Delegating methods */

    /**
     * Adds a document listener for listening to text changes.
     *
     * @param listener The listener to add.
     */
    public void addDocumentListener( DocumentListener listener ) {
        resultEditor.getResultEditorView().getEditorTextPane().addDocumentListenerHold(listener);
    }

    /**
     * Removes a document listener for listening to text changes.
     *
     * @param listener The listener to remove.
     */
    public void removeDocumentListener( DocumentListener listener ) {
        resultEditor.getResultEditorView().getEditorTextPane().removeDocumentListenerHold(listener);
    }

    /**
     * Sets focus to the editor pane of the result editor.
     */
    public void setFocusToEditor() {
        resultEditor.getResultEditorView().getEditorTextPane().getTextPane().grabFocus();
    }

    /**
     * Get the result editor.
     * @return result editor
     */
    public ResultEditor getResultEditor() {
        return resultEditor;
    }

    /**
     * The popup is anchored 2 pixels below the info button and filled from the template with the
     * current model's result. A null result leaves all placeholders without values.
     */
    private void displayResultMetaInformation() {
        if (infoButton != null) {
            JiveXResult result = resultDisplayModel.getResult();
            ResultConfigBean resultConfigBean = resultEditor.getResultEditorModel().getResultConfigBean();
            String text = resultConfigBean.getResultMetaInformationTemplate();
            // The template is read from resources once and stored in the config bean, so later
            // calls reuse it.
            if (text == null) {
                text = ri.getResourceString("resultMetaInformationTemplate");
                resultConfigBean.setResultMetaInformationTemplate(text);
            }
            Map<String, String> props = new HashMap<>();
            String noData = "<no data>";
            if (result != null) {
                // The IDs are added only when present, so their placeholders get no value from
                // this map when they are null.
                if (result.getResultDataID() != null) {
                    props.put("jiveResultDataID", result.getResultDataID().toString());
                }
                if (result.getJiveStudyDataId() != null) {
                    props.put("jiveStudyDataID", result.getJiveStudyDataId().toString());
                }
                props.put("description", checkDefined(escapeHtml(result.getDescription()), noData));
                props.put("creatingSystem", checkDefined(escapeHtml(result.getCreatingSystem()), noData));
                props.put("receivedDate", checkDefined(escapeHtml(result.getReceiveDate()), noData));
                props.put("createDate", checkDefined(escapeHtml(result.getCreateDate()), noData));
                props.put("status", checkDefined(escapeHtml(result.getStatus()), noData));
                props.put("physician", checkDefined(escapeHtml(result.getPhysician()), noData));
                props.put("patientsName", checkDefined(escapeHtml(result.getPatientsName()), noData));
                props.put("patientsID", checkDefined(escapeHtml(result.getPatientsID()), noData));
                props.put("patientsBirthDate", checkDefined(escapeHtml(result.getPatientsBirthDate()), noData));
                props.put("identificationsType", checkDefined(escapeHtml(result.getIdentificationType()), noData));
                props.put("identificationsValue", checkDefined(escapeHtml(result.getIdentificationValue()), noData));
                props.put("textType", checkDefined(escapeHtml(result.getTextType()), noData));

            }
            text = StringReplacer.replaceMap(text, props, true, StringManipulator.newInstance());
            final ScaledHTMLJLabel label = new ScaledHTMLJLabel(text);
            label.setBackground(UIManager.getColor("TextArea.background"));
            label.setOpaque(true);
            label.setBorder(CezanneBorderFactory.createEmptyBorder(5, 5, 5, 5));
            VisusJPopupMenu popup = new VisusJPopupMenu();
            popup.add(label);
            popup.setBorder(CezanneBorderFactory.createLineBorder(UIManager.getColor("TextArea.foreground")));
            popup.show(infoButton, 0, infoButton.getHeight() + 2);
            // The text scale is updated after the popup is shown, and pack follows it so the popup
            // size fits the scaled label.
            label.updateLabelTextScale();
            popup.revalidate();
            popup.pack();
            // A new label is built on every click, and it is destroyed when its popup is hidden.
            popup.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentHidden( ComponentEvent ce ) {
                    label.destroy();
                }
            });
        }
    }

    /**
     * Blank or null strings fall back to the given default.
     */
    private static final String checkDefined( String s, String def ) {
        return StringTool.isDefined(s) ? s : def;
    }

    public RVEventListener getRVEventListener() {
        return rvEventListener;
    }

    /**
     * Calculates the fontSizeModifier in dependency to the new scaling.
     * Than sets this the the ResultEditorModel and reset the text to ensure the
     * RTFParser parses and edits the new text contact with the new fontSizeModifier.
     */
    void setNewFontSizeModifier() {
        float floatScalingFaktor = this.getScaleFactorFromThisResultDisplay();

        fontSizeModifier = calculateFontSizeModifier(floatScalingFaktor);
        resultEditor.getResultEditorModel().setFontSizeModifier(fontSizeModifier);
        // Re-applies the last text so the parser runs again with the new modifier. Because the
        // text is unchanged, the scroll position is kept.
        setText(currentText);
    }

    /**
     * The Class FontSizeComponentAdapter is the ComponentListener which listens to component events.
     * In our case this will be used to change the font size of the text if the window was moved.
     */
    class FontSizeComponentAdapter extends ComponentAdapter {

        @Override
        public void componentMoved( ComponentEvent e ) {
            // This runs on every move event, and each one sets the text again with the
            // recalculated modifier.
            setNewFontSizeModifier();
        }
    }
}
