/*
 * Applies thumbnail-tree settings from a configuration tree to the viewer and to the tree's
 * config, palette and selection objects. load chooses one of two formats. A nested "ThumbnailTree"
 * element is read section by section; otherwise a flat "General" element is read as a fallback.
 * Only the nested path calls resolveSubSettings, so its section loaders depend on the three cached
 * sub-setting fields being filled first. Most text flags are read by readFlag, which compares
 * case-insensitively against one reference word and yields false when the attribute is absent.
 */
package com.fenvonor.jiveX.viewer.components.tree.config;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeConfig;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.ThumbnailTreeSelection;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail.TreeColorPalette;
import com.fenvonor.jiveX.viewer.components.tree.view.node.label.NodeLabelFont;
import com.fenvonor.jiveX.viewer.model.PositionType;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.Optional;

/**
 * Holds one viewer for its lifetime; each load call re-reads the sub-setting objects from that
 * viewer, so it picks up their current instances.
 */
public class ThumbnailTreeConfigurator {

    protected ExtendedViewerBean viewer;
    /**
     * Filled by resolveSubSettings; stays null until the nested "ThumbnailTree" path has run at
     * least once.
     */
    private ThumbnailTreeConfig treeView;
    private TreeColorPalette colorScale;
    private ThumbnailTreeSelection displaySettings;

    // == Constructors ==========================================================================================================

    public ThumbnailTreeConfigurator(ExtendedViewerBean viewer) {
        this.viewer = viewer;
    }

    // == Methods ===============================================================================================================

    private void resolveSubSettings() {
        // Fetches the same thumbnail-tree component three times and caches its config, palette and
        // selection, which the section loaders then change in place.
        treeView = viewer.getMainAccessor().getComponents().getThumbnailTree().getTreeConfig();
        colorScale = viewer.getMainAccessor().getComponents().getThumbnailTree().getColorPalette();
        displaySettings = viewer.getMainAccessor().getComponents().getThumbnailTree().getSelection();
    }

    public void load(ConfigurationElement cfg) throws ConfigurationException {
        // The two formats exclude each other: if "ThumbnailTree" exists, a sibling "General"
        // element under cfg is ignored, and vice versa.
        if (cfg.hasChild("ThumbnailTree")) {
           loadThumbnailTree(cfg);
        } else {
            loadGeneralFallback(cfg);
        }
    }

    protected void loadThumbnailTree(ConfigurationElement cfg) throws ConfigurationException {
        // Must run before any section loader, because they dereference treeView, colorScale and
        // displaySettings.
        resolveSubSettings();
        ConfigurationElement tntCfg = cfg.getChild("ThumbnailTree");

        // Every section is optional, and a missing section leaves the current values untouched.
        if (tntCfg.hasChild("General")) {
            loadGeneral(tntCfg.getChild("General"));
        }

        if (tntCfg.hasChild("Dimensions")) {
            loadDimensions(tntCfg.getChild("Dimensions"));
        }

        if (tntCfg.hasChild("NodeDescriptions")) {
            loadNodeDescriptions(tntCfg.getChild("NodeDescriptions"));
        }

        if (tntCfg.hasChild("Colors")) {
            loadColors(tntCfg.getChild("Colors"));
        }

        if (tntCfg.hasChild("Overviews")) {
            loadOverviews(tntCfg.getChild("Overviews"));
        }
    }

    private void loadGeneral(ConfigurationElement cfg) throws ConfigurationException {
        // An absent "visible" attribute yields false, so the pictorial index is hidden unless the
        // attribute explicitly says "true".
        boolean enabledPI = readFlag(cfg, "visible", "true");
        // Example: alignment="Left" gives LEFT; "right", "center" or a missing attribute all give
        // RIGHT, since only a match with "left" selects LEFT.
        int pictorialIndexAlignment = readFlag(cfg, "alignment", "left") ? PositionType.LEFT.getValue() : PositionType.RIGHT.getValue();
        // Only the exact word "reduced" (any case) turns reduced mode on; any other value or no
        // attribute turns it off.
        boolean reducedMode = readFlag(cfg, "mode", "reduced");
        boolean sortByDate = readFlag(cfg, "sortByDate", "true");

        viewer.setPictorialIndexVisible(enabledPI);
        viewer.setPictorialIndexAlignment(pictorialIndexAlignment);
        displaySettings.setReduced(reducedMode);
        viewer.getMainAccessor().getModel().getStudySorter().setSortByDate(sortByDate);
    }

    private void loadDimensions(ConfigurationElement cfg) throws ConfigurationException {
        // A missing value falls back to 200; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException, which escapes load unwrapped.
        int width = Optional.ofNullable(cfg.getStringValue("width")).map(Integer::valueOf).orElse(200);
        viewer.setUnscaledThumbnailTreeWidth(width);

        // Font size is changed only when the attribute exists. The 13 fallback applies only if the
        // value still comes back null. NodeLabelFont is updated through a static setter, so the
        // size is shared beyond this tree config.
        if (cfg.checkForAttribute("fontSize")) {
            int fontSize = Optional.ofNullable(cfg.getStringValue("fontSize")).map(Integer::valueOf).orElse(13);
            treeView.setFontSize(fontSize);
            NodeLabelFont.setFontSize(fontSize);
        }
        if (cfg.checkForAttribute("studyLineBreaks")) {
            // Boolean.valueOf gives true only for "true" in any case; every other present value
            // gives false.
            boolean studyLineBreaks = Optional.ofNullable(cfg.getStringValue("studyLineBreaks"))
                    .map(Boolean::valueOf).orElse(Boolean.valueOf(true));
            treeView.setShowPatientNode(studyLineBreaks);
        }
        if (cfg.checkForAttribute("seriesLineBreaks")) {
            boolean seriesLineBreaks = Optional.ofNullable(cfg.getStringValue("seriesLineBreaks"))
                    .map(Boolean::valueOf).orElse(Boolean.valueOf(true));
            treeView.setShowStudyNode(seriesLineBreaks);
        }
    }

    private void loadNodeDescriptions(ConfigurationElement cfg) throws ConfigurationException {
        if (cfg.hasChild("PatientNode")) {
            ConfigurationElement patNodeCfg = cfg.getChild("PatientNode");
            treeView.setPatientTemplate(patNodeCfg.getStringValue("pattern"));
            treeView.setPatientLabelTemplate(patNodeCfg.getStringValue("tooltip"));
        }
        if (cfg.hasChild("StudyNode")) {
            ConfigurationElement studyNodeCfg = cfg.getChild("StudyNode");
            treeView.setStudyTemplate(studyNodeCfg.getStringValue("pattern"));
            treeView.setStudyWithPatientTemplate(studyNodeCfg.getStringValue("tooltip"));
            // optionaler Parameter
            if (studyNodeCfg.checkForAttribute("showModalities")) {
                // Uses getBooleanValue rather than readFlag, so the value is parsed by the
                // configuration library, not compared against a reference word.
                treeView.setShowSeriesNode(studyNodeCfg.getBooleanValue("showModalities"));
            }
        }
        if (cfg.hasChild("SeriesNode")) {
            ConfigurationElement seriesNodeCfg = cfg.getChild("SeriesNode");
            treeView.setSeriesTemplate(seriesNodeCfg.getStringValue("pattern"));
            treeView.setFullTemplate(seriesNodeCfg.getStringValue("tooltip"));
        }
    }

    private void loadColors(ConfigurationElement cfg) throws ConfigurationException {
        if (cfg.hasChild("StudyColorScale")) {
            ConfigurationElement colorCfg = cfg.getChild("StudyColorScale");
            if (colorCfg.checkForAttribute("type")) {
                // Any type other than "CUSTOM" leaves the palette choice as it is;
                // useExtendedPalette is static and affects the palette class as a whole.
                if (readFlag(colorCfg, "type", "CUSTOM")) {
                    TreeColorPalette.useExtendedPalette();
                }
            }
            TreeColorPalette.PaletteMode colorMode;
            if (colorCfg.checkForAttribute("mode")) {
                // A present mode that is not "GRAY" maps to COLOR, which includes "AUTO" at this
                // point.
                if (readFlag(colorCfg, "mode", "GRAY")) {
                    colorMode = TreeColorPalette.PaletteMode.GRAY;
                } else {
                    colorMode = TreeColorPalette.PaletteMode.COLOR;
                }
            } else {
                // Without a mode attribute nothing further happens; instance-node display and
                // palette mode keep their previous values.
                return;
            }
            // Example: mode="AUTO" gives staticColor true, so setShowInstanceNode(true) runs and
            // the palette mode is not touched. mode="GRAY" gives false and sets GRAY; mode="COLOR"
            // gives false and sets COLOR.
            boolean staticColor = readFlag(colorCfg, "mode", "AUTO");
            treeView.setShowInstanceNode(staticColor);
            if (!staticColor) {
                colorScale.setMode(colorMode);
            }
        }
    }

    private void loadOverviews(ConfigurationElement cfg) throws ConfigurationException {
        if (cfg.hasChild("General")) {
            ConfigurationElement genCfg = cfg.getChild("General");
            // Both delays default to 500 when the value is null; non-numeric text throws
            // NumberFormatException.
            int showDelay = Optional.ofNullable(genCfg.getStringValue("showDelay")).map(Integer::valueOf).orElse(500);
            int hideDelay = Optional.ofNullable(genCfg.getStringValue("hideDelay")).map(Integer::valueOf).orElse(500);
            treeView.setHighlightSelected(readFlag(genCfg, "enabled", "true"));
            treeView.setThumbnailMaxWidth(showDelay);
            treeView.setThumbnailMaxHeight(hideDelay);
        }
        if (cfg.hasChild("StudyOverview")) {
            ConfigurationElement studCfg = cfg.getChild("StudyOverview");
            // With no "enabled" attribute the flag is false, so a bare StudyOverview element
            // switches the option off.
            treeView.setCollapseEmpty(readFlag(studCfg, "enabled", "true"));
        }
        if (cfg.hasChild("SeriesOverview")) {
            ConfigurationElement seriesCfg = cfg.getChild("SeriesOverview");
            treeView.setLazyLoad(readFlag(seriesCfg, "enabled", "true"));
        }
    }

    /**
     * Two-argument form with false as the default for an absent attribute; every caller in this
     * class uses it.
     */
    private boolean readFlag(ConfigurationElement cfg, String name, String ref) throws ConfigurationException {
        return readFlag(cfg, name, ref, false);
    }

    private boolean readFlag(ConfigurationElement cfg, String name,
            String ref, boolean pDefault) throws ConfigurationException {
        // Presence is checked first, so getStringValue is only called on attributes that exist. A
        // present attribute returns only whether it equals ref ignoring case, never pDefault.
        if( cfg.checkForAttribute(name) ) {
            return cfg.getStringValue(name).equalsIgnoreCase(ref);
        }
        return pDefault;
    }

    // ======================================================================================================================

    protected void loadGeneralFallback(ConfigurationElement configurationFile) throws ConfigurationException {
        // Unlike loadThumbnailTree, this path reads "General" directly under cfg, uses a null
        // check instead of hasChild, and never resolves the sub-setting fields.
        ConfigurationElement element = configurationFile.getChild("General");

        if (element == null) {
            return;
        }

        if (element.checkForAttribute("sortStudiesByDate")) {
            // The sort flag is set here, before the other general attributes are read, so it is
            // already applied if a later attribute throws.
            boolean sortStudiesByDate = element.getBooleanValue( "sortStudiesByDate" );
            viewer.getMainAccessor().getModel().getStudySorter().setSortByDate( sortStudiesByDate );
        }

        loadGeneralAttributes(element);
    }

    private void loadGeneralAttributes(ConfigurationElement element) throws ConfigurationException {
        if (element.checkForAttribute("pictorialIndexAlignment")) {
            // Upper-casing makes the match case-insensitive.
            String attribute = element.getStringValue("pictorialIndexAlignment").toUpperCase();
            // Example: "left" becomes LEFT and gives 6; "Right" gives 7; any unlisted value such
            // as "CENTER" keeps 11; BOTTOM and TOP abort loading with an exception.
            int thumbnailPosition = 11;
            if ("LEFT".equals(attribute)) {
                thumbnailPosition = 6;
            } else if ("RIGHT".equals(attribute)) {
                thumbnailPosition = 7;
            } else if ("BOTTOM".equals(attribute)) {
                throw new ConfigurationException("Profile->General->pictorialIndexAlignment must not be BOTTOM");
            } else if ("TOP".equals(attribute)) {
                throw new ConfigurationException("Profile->General->pictorialIndexAlignment must not be TOP");
            }
            viewer.setPictorialIndexAlignment(thumbnailPosition);
        }

        if (element.checkForAttribute("thumbnailTreeWidth")) {
            int treeWidth = element.getIntValue("thumbnailTreeWidth");
            viewer.setUnscaledThumbnailTreeWidth(treeWidth);
        }

        if (element.checkForAttribute("thumbnailMode")) {
            String mode = element.getStringValue("thumbnailMode").toUpperCase();
            // Example: "only_first" is upper-cased to "ONLY_FIRST" and accepted, and the
            // upper-cased form is what reaches the viewer. Any other word throws, with the
            // element's path in the message.
            if (!"ALL".equals(mode) && !"ONLY_FIRST".equals(mode)) {
                throw new ConfigurationException("Illegal Value for attribute thumbnailMode: " + mode
                        + " in Configuration: " + element.getPathToRoot());
            }
            viewer.setThumbnailMode(mode);
        }

        if (element.checkForAttribute("pictorialIndexVisible")) {
            viewer.setPictorialIndexVisible(element.getBooleanValue("pictorialIndexVisible"));
        }
    }

}
