/*
 * Configures MPR slab presets on the rotation handler of the panel model taken from the bean at
 * construction. configure first reads the default preset number from General, enabling slab mode
 * only when that number is 0. It then walks every MPRPresets child of MPRUserDefinedPresets.
 * Presets 1 to 3 store slab width and image spacing. The preset whose number equals the default
 * also sets the coarse and fine rotation steps from those same attributes.
 */
package com.fenvonor.jiveX.viewer.configurator.handlers;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.components.function.FunctionHost2;
import com.fenvonor.jiveX.viewer.components.function.RotationHandler;
import com.fenvonor.jiveX.viewer.configurator.ViewerBeanConfigurator;
import com.fenvonor.tools.config.main.ConfigurationException;

public class MprPresetsConfigurator extends ViewerBeanConfigurator {

    private static final String GENERAL = "General";
    private static final String MPR_USER_DEFINED_PRESETS = "MPRUserDefinedPresets";
    private static final String MPR_PRESETS = "MPRPresets";
    private static final String NAME = "name";
    private static final String SLAB_WIDTH = "slabWidth";
    private static final String IMAGE_SPACING = "imageSpacing";
    private static final String MPR_DEFAULT_PRESET = "MPRDefaultPreset";

    /**
     * Captured once in the constructor, so this configurator does not see a later change of the
     * bean's panel model.
     */
    private final FunctionHost2 presets;

    public MprPresetsConfigurator(ConfigurationElement configurationElement, ExtendedViewerBean bean) {
        super(configurationElement, bean);

        presets = bean.getMainAccessor().getViewerFunctions().getPanelModel();
    }

    @Override
    public void configure() throws ConfigurationException {
        int defaultPreset = readDefaultPreset();
        applyUserDefinedPresets(defaultPreset);
    }

    private int readDefaultPreset() throws ConfigurationException {
        // 0 is kept when General or the attribute is absent, and setSlabEnabled is then not called
        // at all. With 0, no rotation step is set unless some preset is named 0.
        int defaultPreset = 0;

        if (configurationElement.hasChild("General")) {
            ConfigurationElement settings = configurationElement.getChild(GENERAL);

            if (settings.checkForAttribute(MPR_DEFAULT_PRESET)) {
                defaultPreset = settings.getIntValue(MPR_DEFAULT_PRESET);
                RotationHandler rotationHandler = presets.getRotationHandler();
                // Slab mode is on only for default 0. For example, MPRDefaultPreset=2 disables it
                // and makes preset 2's values the rotation steps.
                rotationHandler.setSlabEnabled(0 == defaultPreset);
            }
        }
        return defaultPreset;
    }

    private void applyUserDefinedPresets(int defaultPreset) throws ConfigurationException {
        ConfigurationElement mprPresets = configurationElement.getChild(MPR_USER_DEFINED_PRESETS);
        if (mprPresets != null) {
            // This local array shadows the presets field, so inside this method presets means the
            // config elements, not the panel model.
            ConfigurationElement[] presets = mprPresets.getAllChildrenWithName(MPR_PRESETS);
            for (ConfigurationElement presetConfig : presets) {
                applyPreset(presetConfig, defaultPreset);
            }
        }
    }

    private void applyPreset(ConfigurationElement presetConfig, int defaultPreset) throws ConfigurationException {
        if (presetConfig.checkForAttribute(NAME)) {
            int index = presetConfig.getIntValue(NAME);
            float slabWidth = 0.0f;
            float imageSpacing = 0.0f;
            switch (index) {
                case 1:
                    // Missing attributes default to 0.0f here, whereas the rotation steps below
                    // are set only when the attribute exists.
                    slabWidth = presetConfig.getFloatValue(SLAB_WIDTH, 0.0f);
                    imageSpacing = presetConfig.getFloatValue(IMAGE_SPACING, 0.0f);
                    presets.getRotationHandler().setSlabPreset1(slabWidth, imageSpacing);
                    break;
                case 2:
                    slabWidth = presetConfig.getFloatValue(SLAB_WIDTH, 0.0f);
                    imageSpacing = presetConfig.getFloatValue(IMAGE_SPACING, 0.0f);
                    presets.getRotationHandler().setSlabPreset2(slabWidth, imageSpacing);
                    break;
                case 3:
                    slabWidth = presetConfig.getFloatValue(SLAB_WIDTH, 0.0f);
                    imageSpacing = presetConfig.getFloatValue(IMAGE_SPACING, 0.0f);
                    presets.getRotationHandler().setSlabPreset3(slabWidth, imageSpacing);
                    break;
                // Other numbers store no preset but can still supply the rotation steps below if
                // they equal the default.
                default:
                    break;
            }
            // For example, default 2 with a preset named 2 whose slabWidth is 5 sets the coarse
            // rotation step to 5.
            if (defaultPreset == presetConfig.getIntValue(NAME)) {
                if (presetConfig.checkForAttribute(SLAB_WIDTH)) {
                    presets.getRotationHandler().setCoarseRotationStep(presetConfig.getFloatValue(SLAB_WIDTH));
                }
                if (presetConfig.checkForAttribute(IMAGE_SPACING)) {
                    presets.getRotationHandler().setFineRotationStep(presetConfig.getFloatValue(IMAGE_SPACING));
                }
            }
        }
    }
}
