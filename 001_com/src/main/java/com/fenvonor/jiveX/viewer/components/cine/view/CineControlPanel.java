/*
 * Builds the cine sidebar panel that drives playback through a CineContext: play and stop buttons,
 * a speed slider, direction and speed-step buttons, loop and multiframe toggles, and an options
 * section with a frame-position slider, range start and end fields, and image and frame navigation
 * buttons. The constructor builds the widgets first, then attaches listeners and shares the
 * context's frame and speed models with the two sliders, so moving a slider edits the context
 * directly. Range changes in the context flow back through refreshFields into the text fields, and
 * typed values flow the other way through applyMinField and applyMaxField. unbindModel detaches
 * all of this.
 */
package com.fenvonor.jiveX.viewer.components.cine.view;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.actionbag.ActionBagException;
import com.fenvonor.jiveX.viewer.components.cine.playback.CineContext;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanel;
import com.fenvonor.jiveX.viewer.components.sidebar.FadeTarget;
import com.fenvonor.tools.lang.Numbers;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.IconResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;
import de.pixopia.visuslaf.support.VisusLafControl;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;

import javax.swing.BoundedRangeModel;
import javax.swing.ButtonGroup;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A component for controlling properties of cine playback.
 */
public class CineControlPanel extends FunctionPanel implements FadeTarget {

    /**
     * Read once at class load from the jx.multicine.disabled system property, which defaults to
     * "false". Any case of "true" makes the one-argument constructor omit the group of play-mode
     * toggles.
     */
    public static final boolean multiCineDisabled = "true".equalsIgnoreCase(System.getProperty("jx.multicine.disabled", "false"));

    private static final long serialVersionUID = 1L;

    public static final String collapseOptionsPanelKey = "jx.vb.cine.collapseOptionsPanel";

    /**
     * Only these characters can be typed into the range fields, because each field's
     * DigitFilterDocument is built with this string.
     */
    protected static final String digits = "0123456789";
    /**
     * Text placed in both range fields when refreshFields disables them.
     */
    protected static final String empty = new String();

    protected ResourceActionRegistry resources = null;
    protected JTextField minField;
    protected JTextField maxField;
    protected JPanel optionsPanel;

    protected CineContext cineModel;
    protected JSlider speedSlider;
    protected JSlider positionSlider;

    protected ChangeListener rangeChangeListener;

    protected JLabel statusLabel;

    JButton[] buttons = new JButton[8];

    protected boolean visibleFlag = true;

    /**
     * Updates the status label whenever the context reports a frame-rate change. A rate of -1 or a
     * missing model shows the "stopped" string. Otherwise it shows the measured rate in red when
     * the speed slider setting is above it. Example: rate 20 with the setting at 25 gives a red
     * "20 fps", or "20 fps!" when CineContext.exceedMarker is set. A setting of 20 or lower gives
     * black text.
     */
    protected ChangeListener cineChangeListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            if (cineModel == null || cineModel.getFrameRate() == -1) {
                statusLabel.setText(resources.getResourceManager().getResourceString("stopped"));
            } else {
                int frameRate = cineModel.getFrameRate();
                String fr = " fps";

                int setting = cineModel.getSpeedModel().getValue();

                if (setting > frameRate) {
                    statusLabel.setForeground(Color.RED);
                    if (CineContext.exceedMarker)
                        fr+=  "!";
                } else {
                    statusLabel.setForeground(Color.BLACK);
                }

                statusLabel.setText(frameRate + fr);
            }
        }
    };

    /**
     * Pressing Enter in either range field applies its value at once.
     */
    protected ActionListener fieldActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof JTextField) {
                JTextField curField = (JTextField) e.getSource();
                if (curField == minField) {
                    applyMinField();
                } else if (curField == maxField) {
                    applyMaxField();
                }
                // Selecting the text afterwards makes the next digit typed replace the value
                // instead of adding to it.
                curField.selectAll();
            }
        }
    };

    /**
     * Selects all text on focus gain. On focus loss it applies the typed value, so leaving a field
     * commits it just as Enter does.
     */
    protected FocusListener fieldFocusListener = new FocusAdapter() {
        public void focusGained(FocusEvent e) {
            if (e.getSource() instanceof JTextField) {
                JTextField curField = (JTextField) e.getSource();
                curField.selectAll();
            }
        }
        public void focusLost(FocusEvent e) {
            if (e.getSource() instanceof JTextField) {
                JTextField curField = (JTextField) e.getSource();
                if (curField == minField) {
                    applyMinField();
                } else if (curField == maxField) {
                    applyMaxField();
                }
                // Moves the caret back to the start so the front of the number is shown after
                // leaving the field.
                curField.setCaretPosition(0);
            }
        }
    };

    /**
     * Uses multi-cine mode unless the system property turned it off.
     */
    public CineControlPanel(CineContext model) throws ActionBagException {
        this (model, !multiCineDisabled);
    }

    /**
     * The order here matters: initComponents must create the sliders and fields before the models
     * are attached to them and before refreshFields writes into the fields.
     */
    public CineControlPanel(CineContext model, boolean multi) throws ActionBagException {
        this.cineModel = model;
        resources = ResourceManager.getRegistry(ResourcePath.VB_CINE);
        setTitle(resources.getResourceManager().getResourceString("TTcine"));

        setStyleClass("cinetab");
        initComponents(multi);
        // The listener comes from getRangeChangeListener so that unbindModel can remove the same
        // instance later.
        cineModel.getRangeModel().addChangeListener(getRangeChangeListener());
        cineModel.addFrameRateListener(cineChangeListener);
        BoundedRangeModel positionModel = cineModel.getFrameModel();
        // The sliders take the context's own models rather than copies, so slider movement and
        // playback position stay in step.
        positionSlider.setModel(positionModel);
        speedSlider.setModel(cineModel.getSpeedModel());
        updateSpacer();
        // Fills the range fields from the current range and sets their enabled state. Nothing else
        // does this before the first range change arrives.
        refreshFields();
    }

    /**
     * MigLayout-style constraints shared by the separators that span the full width and grow.
     */
    private static final String panelConstraints ="span, grow, wrap, gap left 12, gap right 12";
    /**
     * Constraints shared by the section labels in the options panel. Each label ends its row.
     */
    private static final String labelConstraints ="wrap, gap left 8, gap bottom 0";

    /**
     * Builds both sections. The player section holds play and stop, the status label, the speed
     * slider, speed and direction buttons and the replay toggles. The options section holds
     * position and range controls plus image and frame navigation. Buttons come from the resource
     * registry by command key, so their actions are the registry's shared actions.
     */
    protected void initComponents(boolean multi) throws ActionBagException {
        IconResourceManager manager = resources.getResourceManager();
        // Starts with the "stopped" text until cineChangeListener reports a rate.
        statusLabel = new JLabel(
                resources.getResourceManager().getResourceString("stopped"));
        ComponentNames.nameLabel(statusLabel,"stopped");
        speedSlider = new JSlider();
        VisusLafControl.get().setStyle(speedSlider, ":visuslaf:ValueLabel");
        // Shows the slider value as a whole number with no decimals.
        VisusLafControl.get().configureSliderValueDisplay(speedSlider, new DecimalFormat("0"), null);
        ComponentNames.nameSlider(speedSlider,"CineSpeed");
        positionSlider = new JSlider();
        VisusLafControl.get().setStyle(positionSlider, ":visuslaf:ValueLabel");
        VisusLafControl.get().configureSliderValueDisplay(positionSlider, new DecimalFormat("0"), null);
        ComponentNames.nameSlider(positionSlider,"CineFrame");

        JPanel playerPanel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1, wrap 4, gapx 5, gapy 4"));
        // CMD_CINEPLAY, CMD_CINESTOP
        playerPanel.add(resources.createButton("CMD_CINEPLAY"), "gap bottom 0, gap left 12, growx, pushx 25");
        playerPanel.add(resources.createButton("CMD_CINESTOP"), "gap bottom 0, gap right 12, growx, pushx 25, wrap");
        playerPanel.add(new JSeparator(), "span 4, growx, gap top 4, gap bottom 4, gap left 12, gap right 12");
        playerPanel.add(statusLabel, "spanx 4, growx, gap top 0, gap bottom 0, gap left 8, gap right 12");
        playerPanel.add(speedSlider, "spanx 4, align center");

        JPanel arrowPanel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1, wrap 4, gapx 5, gapy 4"));

        arrowPanel.add(resources.createActionButton("CMD_CINESPEEDSLOWER"), "gap 0, pad 0");
        arrowPanel.add(resources.createSwitchToggle("CMD_CINEBACKWARDS"), "gap 0, pad 0");
        arrowPanel.add(resources.createSwitchToggle("CMD_CINEFORWARDS"), "gap 0, pad 0");
        arrowPanel.add(resources.createActionButton("CMD_CINESPEEDFASTER"), "gap 0, pad 0");
        playerPanel.add(arrowPanel, "spanx 4, align center");

        playerPanel.add(new JSeparator(), panelConstraints);

        JPanel replayPanel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));

        replayPanel.add(resources.createButton("CMD_CINERESETDEFAULTFRAMERATE"), "gap 0, pad 0");
        replayPanel.add(resources.createToggleButton("CMD_SAMESPEED"), "gap 0, pad 0");
        replayPanel.add(resources.createToggleButton("CMD_CINELOOP"), "gap 0, pad 0");
        replayPanel.add(resources.createToggleButton("CMD_MULTIFRAMEAUTOPLAY"), "gap 0, pad 0");
        replayPanel.add(resources.createToggleButton("CMD_MULTIFRAMECYCLING"), "gap 0, pad 0");
        replayPanel.add(resources.createToggleButton("CMD_MULTIFRAMESHOWECG"), "gap 0, pad 0");
        playerPanel.add(replayPanel, "gap 0, pad 0, spanx 4, align center");

        // The group makes the focused, linked and visible play-mode toggles mutually exclusive. It
        // is only filled in multi mode.
        ButtonGroup playButtons = new javax.swing.ButtonGroup();

        if (multi) {
            playerPanel.add(new JSeparator(), panelConstraints);

            JPanel mRepPanel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3, wrap 3"));
            JToggleButton cineToggle = resources.createToggleButton("CMD_CINEPLAYFOCUSED");
            mRepPanel.add(cineToggle, "gap 0, pad 0");
            playButtons.add(cineToggle);
            cineToggle = resources.createToggleButton("CMD_CINEPLAYLINKED");
            mRepPanel.add(cineToggle, "gap 0, pad 0");
            playButtons.add(cineToggle);
            cineToggle = resources.createToggleButton("CMD_CINEPLAYVISIBLE");
            mRepPanel.add(cineToggle, "gap 0, pad 0");
            playButtons.add(cineToggle);
            playerPanel.add(mRepPanel, "gap 0, pad 0, spanx 4, align center");
        }
        // From here playerPanel refers to the wrapped panel the registry returns, and that wrapper
        // is what gets added.
        playerPanel = resources.createWrappedPanel("player",playerPanel);

        optionsPanel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1,gapx 8, gapy 3"));

        JLabel posLabel = new JLabel(manager.getResourceString("position"));
        ComponentNames.nameLabel(posLabel,"position");
        optionsPanel.add(posLabel, labelConstraints);
        optionsPanel.add(positionSlider, "span, grow, wrap, gap left 6, gap right 6, gap top 0, gap bottom 0");
        // The "0" given here does not last: setDocument swaps in an empty document. The field
        // stays empty until refreshFields writes the range.
        minField = new JTextField("0", 4);
        // Each field accepts only digits and at most four of them, so a negative number cannot be
        // typed.
        minField.setDocument(new DigitFilterDocument(digits, 4));
        minField.addFocusListener(fieldFocusListener);
        minField.addActionListener(fieldActionListener);
        ComponentNames.nameTextComponent(minField,"CineMin");
        maxField = new JTextField("0", 4);
        maxField.setDocument(new DigitFilterDocument(digits, 4));
        maxField.addFocusListener(fieldFocusListener);
        maxField.addActionListener(fieldActionListener);
        ComponentNames.nameTextComponent(maxField,"CineMax");

        JPanel minMaxPanel = new JPanel(new CezanneMigLayout("wrap 2, align center, fillx, ins 0"));
        minMaxPanel.add(minField, "gap top 0, gap bottom 0");
        minMaxPanel.add(maxField);
        optionsPanel.add(minMaxPanel, "align center, wrap, gap left 8, gap right 8, gap top 0, gap bottom 0");

        optionsPanel.add(resources.createButton("CMD_CINESETSTART"), "split, center, gap top 0, gap right 8, gap bottom 0");
        optionsPanel.add(resources.createButton("CMD_CINERESETRANGE"), "center, gap top 0, gap right 8, gap bottom 0");
        optionsPanel.add(resources.createButton("CMD_CINESETEND"), "wrap");

        optionsPanel.add(new JSeparator(), panelConstraints);

        JLabel imageLabel = new JLabel(manager.getResourceString("image"));
        ComponentNames.nameLabel(imageLabel,"image");
        optionsPanel.add(imageLabel, labelConstraints);

        JPanel imagePanel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1, wrap 4, gapx 5, gapy 4"));

        imagePanel.add(resources.createActionButton("CMD_IMAGENAVFIRST"));
        imagePanel.add(resources.createActionButton("CMD_IMAGENAVPREV"));
        imagePanel.add(resources.createActionButton("CMD_IMAGENAVNEXT"));
        imagePanel.add(resources.createActionButton("CMD_IMAGENAVLAST"));
        optionsPanel.add(imagePanel, "align center, wrap");


        JLabel frameLabel = new JLabel(manager.getResourceString("frame"));
        ComponentNames.nameLabel(frameLabel,"frame");
        optionsPanel.add(frameLabel, labelConstraints);

        JPanel framePanel = new JPanel(new CezanneMigLayout("center, insets 0, hidemode 1, wrap 4, gapx 5, gapy 4"));

        framePanel.add(resources.createActionButton("CMD_FRAMENAVFIRST"));
        framePanel.add(resources.createActionButton("CMD_FRAMENAVPREV"));
        framePanel.add(resources.createActionButton("CMD_FRAMENAVNEXT"));
        framePanel.add(resources.createActionButton("CMD_FRAMENAVLAST"));
        optionsPanel.add(framePanel, "align center, wrap");

        // The field keeps the wrapped options panel, not the inner one built above.
        optionsPanel = resources.createWrappedPanel("options",optionsPanel );
        addComponent(playerPanel,"growx");
        addComponent(optionsPanel,"growx");

    }

    /**
     * Undoes what the constructor attached, so the context no longer updates this panel. The
     * sliders get fresh default models, which cuts them off from the context's frame and speed
     * models.
     */
    public void unbindModel() {
        cineModel.getRangeModel().removeChangeListener(getRangeChangeListener());
        cineModel.removeFrameRateListener(cineChangeListener);
        positionSlider.setModel(new DefaultBoundedRangeModel());
        speedSlider.setModel(new DefaultBoundedRangeModel());
    }

    /**
     * Enable or disable ECG display.
     * 
     * @param enabled Enable ECG display?
     */
    public void setMultiFrameEcgEnabled(boolean enabled) {
        // Toggles the shared ECG action, which also enables or disables every button built from
        // it. The range fields are then re-synced.
        resources.getAction("CMD_MULTIFRAMESHOWECG").setEnabled(enabled);
        refreshFields();
    }

    /**
     * 
     * @return The current underlying {@link CineContext}.
     */
    public CineContext getCineModel() {
        return cineModel;
    }

    /**
     * Created lazily and cached, so the add in the constructor and the remove in unbindModel use
     * the same object.
     */
    protected ChangeListener getRangeChangeListener() {
        if(rangeChangeListener==null){
            rangeChangeListener= new ChangeListener() {
                // These start at 0, so a first event whose bounds are 0..0 triggers no refresh.
                // The constructor's own refreshFields call covers that case.
                int lastMinimum=0;
                int lastMaximum=0;
                public void stateChanged(ChangeEvent e) {
                    BoundedRangeModel model = (BoundedRangeModel) e.getSource();
                    // Only a change to the bounds refreshes the fields. Value and extent changes,
                    // which can happen often, are ignored.
                    if(lastMinimum!=model.getMinimum() ||
                            lastMaximum!=model.getMaximum()){
                        lastMinimum=model.getMinimum();
                        lastMaximum=model.getMaximum();
                        refreshFields();
                    }
                }
            };
        }
        return rangeChangeListener;
    }

    /**
     * Copies the range bounds into the text fields, or blanks and disables them when the range is
     * empty.
     */
    protected void refreshFields() {
        BoundedRangeModel model = cineModel.getRangeModel();
        boolean enabled = true;
        // Because && binds tighter than ||, the second part reads (min < 1 && min == max). A 0..0
        // range disables the controls, while 0..5 or 3..3 leaves them enabled.
        if (cineModel == null || model.getMinimum() < 1
                && model.getMinimum() == model.getMaximum()) {
            enabled = false;
        }
        if (enabled) {
            minField.setText(Integer.toString(model.getMinimum()));
            maxField.setText(Integer.toString(model.getMaximum()));
        } else {
            minField.setText(empty);
            maxField.setText(empty);
        }
        // The group of enable calls runs only when the state actually changes, which minField's
        // enabled flag tracks. Repeated refreshes with the same state therefore skip it.
        if (enabled != minField.isEnabled()) {
            minField.setEditable(enabled);
            maxField.setEditable(enabled);
            minField.setEnabled(enabled);
            maxField.setEnabled(enabled);
            positionSlider.setEnabled(enabled);
            resources.getAction("CMD_CINESETSTART").setEnabled(enabled);
            resources.getAction("CMD_CINESETEND").setEnabled(enabled);
            resources.getAction("CMD_CINERESETRANGE").setEnabled(enabled);

        }
    }

    /**
     * Applies minField as the range start, clamped against the frame model's bounds and the
     * current range end. A non-numeric or empty entry keeps the current start. Example: frame
     * model 0..99 with range end 50. Typing 20 sets the start to 20. Typing 60 or 150 resets both
     * the field and the start to 0.
     */
    protected void applyMinField() {
        BoundedRangeModel model = cineModel.getRangeModel();
        BoundedRangeModel posModel = cineModel.getFrameModel();
        int newValue = model.getMinimum();
        if(Numbers.isInteger(minField.getText())){
            newValue = Integer.parseInt(minField.getText());
        }
        // Every rejected value resets to the frame model's minimum and returns. The field text is
        // rewritten only on these paths.
        if (newValue < posModel.getMinimum()) {
            minField.setText(Integer.toString(posModel.getMinimum()));
            model.setMinimum(posModel.getMinimum());
            return;
        }
        if (newValue > posModel.getMaximum()) {
            minField.setText(Integer.toString(posModel.getMinimum()));
            model.setMinimum(posModel.getMinimum());
            return;
        }
        // The start must stay strictly below the end. On success the field keeps the typed text,
        // and the range listener refreshes both fields if the bounds changed.
        if (newValue < model.getMaximum()) {
            model.setMinimum(newValue);
        } else {
            minField.setText(Integer.toString(posModel.getMinimum()));
            model.setMinimum(posModel.getMinimum());
        }
    }

    /**
     * Mirrors applyMinField for the range end. Every rejected value resets to the frame model's
     * maximum. Example: frame model 0..99 with range start 10. Typing 40 sets the end to 40.
     * Typing 5 or 120 resets both the field and the end to 99.
     */
    protected void applyMaxField() {
        BoundedRangeModel model = cineModel.getRangeModel();
        BoundedRangeModel posModel = cineModel.getFrameModel();
        int newValue = model.getMaximum();
        if(Numbers.isInteger(maxField.getText())){
            newValue = Integer.parseInt(maxField.getText());
        }
        if (newValue > posModel.getMaximum()) {
            maxField.setText(Integer.toString(posModel.getMaximum()));
            model.setMaximum(posModel.getMaximum());
            return;
        }
        if (newValue < posModel.getMinimum()) {
            maxField.setText(Integer.toString(posModel.getMaximum()));
            model.setMaximum( posModel.getMaximum());
            return;

        }
        // The end must stay strictly above the start. A value equal to the start is rejected.
        if (newValue > model.getMinimum()) {
            model.setMaximum(newValue);
        } else {
            maxField.setText(Integer.toString(posModel.getMaximum()));
            model.setMaximum(posModel.getMaximum());
        }
    }

    /**
     * Document that rejects any insert containing a character outside allowedChars, or any insert
     * that would push the total length past maxLength.
     */
    protected class DigitFilterDocument extends PlainDocument {
        private static final long serialVersionUID = 1L;
        private String allowedChars;
        /**
         * The constructor always overwrites this default with the given limit.
         */
        private int maxLength = 99999;

        public DigitFilterDocument(String digits, int max) {
            super();
            maxLength = max;
            allowedChars = digits;

        }

        @Override
        public void insertString(int offset, String str, AttributeSet attSet) throws BadLocationException {
            if (str == null) {
                return;
            }
            boolean isAllowed = true;
            char[] chars = str.toCharArray();
            // Every character is checked, and one bad character rejects the whole insert. For
            // example, pasting "12a" inserts nothing.
            for (int i = 0; i < chars.length; i++) {
                if (allowedChars.indexOf(chars[i]) < 0) {
                    isAllowed = false;
                }
            } if (!isAllowed) {
                return;
            } if (getLength() + chars.length > maxLength) {

                return;
            }

            super.insertString(offset, new String(chars), attSet);

        }
    }

}
