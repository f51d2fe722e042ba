/*
 * Lets the user choose between the original AVI frame rate and a custom one picked in a 1 to 30
 * spinner. Two CheckActions registered in the shared IMAGE_IO registry back the radio buttons.
 * Each selection, and each spinner change while the spinner is enabled, writes the choice into
 * static fields, so the next panel created starts from the last choice. registerActions must run
 * before buildUi, because createRadioButton looks the actions up by key. clearListeners detaches
 * the actions and the spinner's listeners.
 */
package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.core.CheckAction;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

/**
 * A chooser subpanel for setting AVI frame rate options.
 */
public class FrameRatePanel extends JComponent {

    /**
     * Restored whenever the original-rate option is chosen, so a later panel's spinner starts at
     * 10 after that choice.
     */
    static final int DEFAULT_FRAME_RATE = 10;

    static final String ORIGINAL_FRAME_RATE_KEY = "aviOriginalFrameRate";

    static final String CUSTOM_FRAME_RATE_KEY = "aviCustomFrameRate";

    /**
     * Static, so shared by all panels, and written only by saveSettings. Every value written is
     * either 10 or a spinner value, which keeps it inside the spinner's 1 to 30 range.
     */
    private static int savedFrameRate = DEFAULT_FRAME_RATE;

    private static boolean savedUseOriginal = true;

    /**
     * Copied from the saved values when the panel is created; the actions and the spinner listener
     * then update the instance and static copies together.
     */
    private int frameRate = savedFrameRate;

    private boolean useOriginalFrameRate = savedUseOriginal;

    /**
     * One ResourceActionRegistry shared by every panel. Actions are keyed by name, so only the most
     * recently registered panel's actions exist.
     */
    private static ResourceActionRegistry resources = ResourceManager
        .getRegistry(ResourcePath.IMAGE_IO);

    /**
     * Assigned in buildUi; both action handlers and onSpinnerChanged dereference it, so they rely
     * on buildUi having run before they fire.
     */
    private transient JSpinner frameRateSpinner = null;

    public FrameRatePanel() {
        registerActions();
        buildUi();
    }

    /**
     * Removes any earlier action under each key before registering, then marks the original action
     * with useOriginalFrameRate and the custom one with its negation, so exactly one starts
     * selected.
     */
    private void registerActions() {

        // Check prior registration of keys:
        if (resources.hasAction(ORIGINAL_FRAME_RATE_KEY))
            resources.removeAction(ORIGINAL_FRAME_RATE_KEY);

        resources.registerAction(new CheckAction(ORIGINAL_FRAME_RATE_KEY) {

            @Override
            public void actionPerformed(ActionEvent e) {
                frameRate = DEFAULT_FRAME_RATE;
                useOriginalFrameRate = true;

                frameRateSpinner.setEnabled(false);

                saveSettings(frameRate, useOriginalFrameRate);
            }

        });

        resources.getAction(ORIGINAL_FRAME_RATE_KEY).setSelected3(
            useOriginalFrameRate);

        if (resources.hasAction(CUSTOM_FRAME_RATE_KEY))
            resources.removeAction(CUSTOM_FRAME_RATE_KEY);

        resources.registerAction(new CheckAction(CUSTOM_FRAME_RATE_KEY) {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Takes over whatever the spinner currently shows, which may be a value left from
                // an earlier custom choice.
                frameRate = ((Integer) frameRateSpinner.getValue()).intValue();
                useOriginalFrameRate = false;

                frameRateSpinner.setEnabled(true);

                saveSettings(frameRate, useOriginalFrameRate);
            }

        });

        resources.getAction(CUSTOM_FRAME_RATE_KEY).setSelected3(
            !useOriginalFrameRate);

    }

    private void buildUi() {
        setLayout(new CezanneMigLayout());

        JRadioButton originalFrameRateButton = resources
            .createRadioButton(ORIGINAL_FRAME_RATE_KEY);
        JRadioButton customFrameRateButton = resources
            .createRadioButton(CUSTOM_FRAME_RATE_KEY);

        ButtonGroup rateGroup = new ButtonGroup();
        rateGroup.add(originalFrameRateButton);
        rateGroup.add(customFrameRateButton);

        add(originalFrameRateButton);
        add(customFrameRateButton);

        // SpinnerNumberModel rejects an initial value outside 1 to 30. frameRate always comes from
        // savedFrameRate, which stays within that range.
        SpinnerNumberModel frameRateModel = new SpinnerNumberModel(frameRate,
            1, 30, 1);
        frameRateSpinner = new JSpinner(frameRateModel);
        add(frameRateSpinner);

        frameRateSpinner.addChangeListener(e -> onSpinnerChanged());

        // Disabled while the original rate is in effect, which also stops onSpinnerChanged from
        // saving.
        frameRateSpinner.setEnabled(!savedUseOriginal);

    }

    public int getFrameRate() {
        return frameRate;
    }

    public boolean isOriginalFrameRate() {
        return useOriginalFrameRate;
    }

    /**
     * Removes whatever actions are registered under the two keys at call time, plus every change
     * listener on the spinner, including the one buildUi added.
     */
    void clearListeners() {
        if (resources.hasAction(ORIGINAL_FRAME_RATE_KEY))
            resources.removeAction(ORIGINAL_FRAME_RATE_KEY);
        if (resources.hasAction(CUSTOM_FRAME_RATE_KEY))
            resources.removeAction(CUSTOM_FRAME_RATE_KEY);

        ChangeListener[] listeners = frameRateSpinner.getChangeListeners();
        for (ChangeListener listener : listeners)
            frameRateSpinner.removeChangeListener(listener);
    }

    void onSpinnerChanged() {
        // Ignores changes while the spinner is disabled. For example, with the custom rate
        // selected, stepping from 10 to 11 sets both frameRate and savedFrameRate to 11.
        if (frameRateSpinner.isEnabled()) {
            frameRate = ((Integer) frameRateSpinner.getValue()).intValue();

            saveSettings(frameRate, useOriginalFrameRate);
        }
    }

    /**
     * Writes only the static values that seed new panels; callers update the instance fields
     * themselves beforehand.
     */
    private static void saveSettings(int frameRate2,
        boolean useOriginalFrameRate2) {
        savedFrameRate = frameRate2;
        savedUseOriginal = useOriginalFrameRate2;
    }

}
