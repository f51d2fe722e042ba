/*
 * Restores thumbnail tree settings from a configuration element into the viewer bean and into
 * three model objects fetched from the bean's thumbnail tree model at construction. configure
 * chooses between two layouts. One is a ThumbnailTree child with optional sections (General,
 * Dimensions, NodeDescriptions, Colors, Overviews, Interactions), each restored by its own method;
 * the other is flat attributes on a General child, used when the ThumbnailTree child is absent.
 * Many boolean choices go through attributeEquals, which compares case-insensitively and treats a
 * missing attribute as false. Numbers in the ThumbnailTree layout are parsed with Integer.valueOf,
 * so non-numeric text throws NumberFormatException rather than ConfigurationException.
 */
package com.fenvonor.jiveX.viewer.configurator.handlers;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.components.tree.style.ModeSettings;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailColors;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailSettings;
import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailSortOptions;
import com.fenvonor.jiveX.viewer.configurator.ViewerBeanConfigurator;
import com.fenvonor.jiveX.viewer.model.PositionType;
import com.fenvonor.tools.config.main.ConfigurationException;

import java.util.Optional;

/**
 * Configurator for {@link ThumbnailTree}
 */
public class ThumbnailTreeConfigurator extends ViewerBeanConfigurator {
    
	/**
	 * Obtained once in bindModels; the restore methods write into whatever objects the model
	 * returned at that time.
	 */
	private ThumbnailSortOptions sortOptions;
	private ThumbnailSettings displaySettings;
	private ThumbnailColors colorScales;
	
    /**
     * Creates a configurator for {@link ThumbnailTree}
     * 
     * @param configurationElement The configuration element from which the 
     * settings are taken.
     * @param viewerBean {@link ExtendedViewerBean} is needed to be able to apply the 
     * configuration.
     */
    public ThumbnailTreeConfigurator(ConfigurationElement configurationElement,ExtendedViewerBean viewerBean) {
        super(configurationElement, viewerBean);
        // bindModels runs inside the constructor, so the bean's model accessor and thumbnail tree
        // model must already be available when the configurator is built.
        bindModels();
    }

	private void bindModels() {
		sortOptions = getBean().getModelAccessor().getThumbnailTreeModel().getSortOptions();
		displaySettings = getBean().getModelAccessor().getThumbnailTreeModel().getSettings();
		colorScales = getBean().getModelAccessor().getThumbnailTreeModel().getColors();
	}

	/**
     * Configures the thumbnail tree from 
     * {@link ViewerBeanConfigurator#getConfigurationElement()}.
     *
     * @throws ConfigurationException If some values could not be restored.
     */
    @Override
    public void configure() throws ConfigurationException {
        
        // The presence of a ThumbnailTree child alone decides the layout; a single call never
        // reads both layouts.
        if(getConfigurationElement().hasChild("ThumbnailTree")){
            restoreThumbnailTree(getConfigurationElement());
        }
        else{
        	restoreFromGeneral(getConfigurationElement());
        }
    }
    
    /**
     * Expects the ThumbnailTree child to exist, as configure checks first; every section is
     * optional, and an absent section leaves its settings unchanged.
     */
    void restoreThumbnailTree(ConfigurationElement parentElement) throws ConfigurationException {
    	ConfigurationElement currentElement;
    	ConfigurationElement child = parentElement.getChild("ThumbnailTree");
    	
    	if(child.hasChild("General")){
            currentElement = child.getChild("General");
            restoreGeneral(currentElement);
        }
    	
    	if(child.hasChild("Dimensions")){
            currentElement = child.getChild("Dimensions");
            restoreDimensions(currentElement);
        }
        
    	if(child.hasChild("NodeDescriptions")){
            currentElement = child.getChild("NodeDescriptions");
            restoreNodeDescriptions(currentElement);
        }
    	
        if(child.hasChild("Colors")){
            currentElement = child.getChild("Colors");
            restoreColors(currentElement);
        }
        
        if(child.hasChild("Overviews")){
            currentElement = child.getChild("Overviews");
            restoreOverviews(currentElement);
        }
        
        if(child.hasChild("Interactions")){
            currentElement = child.getChild("Interactions");
            restoreInteractions(currentElement);
        }
    }
    
    /**
     * Every setter runs even when its attribute is absent, because attributeEquals turns a missing
     * attribute into false. With no visible attribute the pictorial index is hidden, and any
     * alignment other than left, including none, gives RIGHT. Example: mode="Reduced" matches
     * case-insensitively and sets the thumbnail mode to ONLY_FIRST; any other mode gives ALL.
     */
    private void restoreGeneral(ConfigurationElement element) throws ConfigurationException {
    	boolean visible = attributeEquals(element, "visible", "true");
        boolean updateOnTraverse = attributeEquals(element, "updateOnTraverse", "true");
        int alignment = attributeEquals(element, "alignment", "left") 
        		? PositionType.LEFT.getValue() 
        		: PositionType.RIGHT.getValue();
        boolean reduced = attributeEquals(element, "mode", "reduced");
        boolean sortByDate = attributeEquals(element, "sortByDate", "true");
        boolean sortByTime = attributeEquals(element, "sortByTime", "true");
        
        getBean().setPictorialIndexVisible(visible);
        getBean().setUpdateOnTraverse(updateOnTraverse);
        getBean().setPictorialIndexAlignment(alignment);
        getBean().setThumbnailMode(reduced ? "ONLY_FIRST" : "ALL");

    	sortOptions.setSorting(sortByDate, sortByTime);
    }
    
    private void restoreDimensions(ConfigurationElement element) throws ConfigurationException {
    	// The 200 fallback applies only when getStringValue returns null; unlike the optional
    	// attributes below, the width is always set.
    	int width = Optional.ofNullable(element.getStringValue("width"))
        		.map(Integer::valueOf)
        		.orElse(200);
    	
        getBean().setUnscaledThumbnailTreeWidth(width);
        
        if(element.checkForAttribute("fontSize")) {
        	int fontSize = Optional.ofNullable(element.getStringValue("fontSize"))
            		.map(Integer::valueOf)
            		.orElse(13);
            
            displaySettings.setFontSize(fontSize);
            // The same font size goes both to this tree's display settings and to the static
            // ModeSettings.
            ModeSettings.setFontSize(fontSize);
        }
        
        if(element.checkForAttribute("studyLineBreaks")) {
            // Boolean.valueOf gives true only for "true" in any case, so other text such as "yes"
            // yields false.
            boolean studyLineBreaks = Optional.ofNullable(element.getStringValue("studyLineBreaks"))
            		.map(Boolean::valueOf)
            		.orElse(true);
            
            displaySettings.setStudyLineBreaks(studyLineBreaks);
        }
        
        if(element.checkForAttribute("seriesLineBreaks")) {
            boolean seriesLineBreaks = Optional.ofNullable(element.getStringValue("seriesLineBreaks"))
            		.map(Boolean::valueOf)
            		.orElse(true);
            
        	displaySettings.setSeriesLineBreaks(seriesLineBreaks);
        }
        
        if (element.checkForAttribute("seriesMinLines")) {
        	int minLines = Optional.ofNullable(element.getStringValue("seriesMinLines"))
            		.map(Integer::valueOf)
            		.orElse(2);
        	
            displaySettings.setSeriesMinLines(minLines);
        }
    }
    
    private void restoreNodeDescriptions(ConfigurationElement element) throws ConfigurationException {
        ConfigurationElement current;
    	
    	if (element.hasChild("PatientNode")) {
            current = element.getChild("PatientNode");
            
            // Pattern and tooltip are set straight from getStringValue without a presence check,
            // so whatever it returns for a missing attribute is stored.
            displaySettings.setPatientPattern(current.getStringValue("pattern"));
            displaySettings.setPatientTooltip(current.getStringValue("tooltip"));
        }
        
        if (element.hasChild("StudyNode")) {
            current = element.getChild("StudyNode");
            
            displaySettings.setStudyPattern(current.getStringValue("pattern"));
            displaySettings.setStudyTooltip(current.getStringValue("tooltip"));
            
            // Only showModalities is guarded, so its current value survives when the attribute is
            // absent.
            if (current.checkForAttribute("showModalities")) {
            	displaySettings.setShowModalities(current.getBooleanValue("showModalities"));
        	}
        }
        
        if (element.hasChild("SeriesNode")) {
            current = element.getChild("SeriesNode");
            
            displaySettings.setSeriesPattern(current.getStringValue("pattern"));
            displaySettings.setSeriesTooltip(current.getStringValue("tooltip"));
        }
		
	}

	private void restoreColors(ConfigurationElement element) throws ConfigurationException {
        ConfigurationElement child;
        
        if (element.hasChild("StudyColorScale")) {
            child = element.getChild("StudyColorScale");

            // useExtendedPalette is called on the ThumbnailColors class itself, not on the
            // colorScales instance held here.
            if (child.checkForAttribute("type") && attributeEquals(child, "type", "CUSTOM")) {
                ThumbnailColors.useExtendedPalette();
            }

            if (child.checkForAttribute("mode")) {
            	// Example: mode="AUTO" makes colorMode COLOR and autoSelection true, so auto mode
            	// is switched on and colorScales keeps its mode. mode="gray" turns auto off and
            	// sets GRAY. Any other value turns auto off and sets COLOR.
            	ThumbnailColors.ColorMode colorMode = attributeEquals(child, "mode", "GRAY") 
            			? ThumbnailColors.ColorMode.GRAY 
            			: ThumbnailColors.ColorMode.COLOR;
            	
            	boolean autoSelection = attributeEquals(child, "mode", "AUTO");
            	
            	displaySettings.setAutoColorMode(autoSelection);
                if(!autoSelection)
                    colorScales.setMode(colorMode);
            }
        }
    }
   
    private void restoreOverviews(ConfigurationElement element) throws ConfigurationException {
    	ConfigurationElement current;
    	
    	if(element.hasChild("General")){
            current = element.getChild("General");
            
            // Both delays fall back to 500 only when getStringValue returns null.
            int showDelay = Optional.ofNullable(current.getStringValue("showDelay"))
            		.map(Integer::valueOf)
            		.orElse(500);
            
            int hideDelay = Optional.ofNullable(current.getStringValue("hideDelay"))
            		.map(Integer::valueOf)
            		.orElse(500);
            
            // Overviews are enabled only when enabled reads true in any case; an absent attribute
            // or any other text disables them.
            displaySettings.setOverviewsEnabled(attributeEquals(current, "enabled", "true"));
            displaySettings.setOverviewShowDelay(showDelay);
            displaySettings.setOverviewHideDelay(hideDelay);
        }
    	
    	if(element.hasChild("StudyOverview")){
            current = element.getChild("StudyOverview");
            
            displaySettings.setStudyOverviewEnabled(attributeEquals(current, "enabled", "true"));
        }
        
        if(element.hasChild("SeriesOverview")){
            current = element.getChild("SeriesOverview");
            
            displaySettings.setSeriesOverviewEnabled(attributeEquals(current, "enabled", "true"));
        }
    }
    
    private void restoreInteractions(ConfigurationElement element) throws ConfigurationException {
    	ConfigurationElement current;
        
        if (element.hasChild("SeriesNode")) {
            current = element.getChild("SeriesNode");
            
            // hangByClick is written only when present, so an absent attribute keeps the current
            // setting.
            if (current.checkForAttribute("hangByClick")) {
                boolean hangByClick = attributeEquals(current, "hangByClick", "true");
                displaySettings.setHangByClick(hangByClick);
            }
        }
    }
    
    /**
     * Passes a false default, so a missing attribute never counts as a match.
     */
    private boolean attributeEquals(ConfigurationElement element, String attribute, String expected) throws ConfigurationException {
        return attributeEqualsOrDefault(element, attribute, expected, false);
    }

    private boolean attributeEqualsOrDefault(ConfigurationElement element, String attribute, String expected, boolean defaultValue) throws ConfigurationException {
        // checkForAttribute guards the read, so getStringValue runs only for present attributes;
        // the comparison ignores case, for example "TRUE" matches "true".
        return element.checkForAttribute(attribute) 
    			? element.getStringValue(attribute).equalsIgnoreCase(expected)
                : defaultValue;
    }
    
    /**
     * Reads the flat General attributes used when there is no ThumbnailTree child; a null General
     * child ends the method with nothing changed.
     */
    protected void restoreFromGeneral(ConfigurationElement parentElement) throws ConfigurationException {
        ConfigurationElement current;
    	
    	if((current = parentElement.getChild("General")) == null) {
            return;
		}
        
        if (current.checkForAttribute("sortStudiesByDate")) {
            boolean sortStudiesByDate = current.getBooleanValue("sortStudiesByDate");

        	// This layout carries only a date flag, so time sorting is always switched off when
        	// sortStudiesByDate is present.
        	sortOptions.setSorting(sortStudiesByDate, false);
        }

        restoreGeneralSettings(current);
    }

	/**
	 * Each attribute is optional, but a rejected value throws at once, so attributes later in the
	 * method are not applied. Alignment example: "left" is upper-cased to LEFT and gives 6, RIGHT
	 * gives 7, BOTTOM and TOP throw, and any other text keeps 11.
	 */
	private void restoreGeneralSettings(ConfigurationElement current)
			throws ConfigurationException {
		if (current.checkForAttribute("pictorialIndexAlignment")) {
            String alignmentString = current.getStringValue("pictorialIndexAlignment").toUpperCase();
            int alignment = 11;
            
            if ("LEFT".equals(alignmentString)) {
                alignment = 6;
            }
            else if ("RIGHT".equals(alignmentString)) {
                alignment = 7;
			}
            else if ("BOTTOM".equals(alignmentString)) {
                throw new ConfigurationException("Profile->General->pictorialIndexAlignment must not be BOTTOM");
			}
            else if ("TOP".equals(alignmentString)) {
            	throw new ConfigurationException("Profile->General->pictorialIndexAlignment must not be TOP");
			}

            getBean().setPictorialIndexAlignment(alignment);
        }

        if (current.checkForAttribute("thumbnailTreeWidth")) {
            int width = current.getIntValue("thumbnailTreeWidth");
            
            getBean().setUnscaledThumbnailTreeWidth(width);
        }

        if (current.checkForAttribute("thumbnailMode")) {
            String mode = current.getStringValue("thumbnailMode").toUpperCase();
            
            // Case is normalised first, so "only_first" is accepted and stored as ONLY_FIRST; any
            // other value throws with the element's path to root.
            if ("ALL".equals(mode) || "ONLY_FIRST".equals(mode)) {
                getBean().setThumbnailMode(mode);
            } else {
                throw new ConfigurationException("Illegal Value for attribute thumbnailMode: " + mode + " in Configuration: " + current.getPathToRoot());
            }
        }

        if (current.checkForAttribute("pictorialIndexVisible")) {
            getBean().setPictorialIndexVisible(current.getBooleanValue("pictorialIndexVisible"));
        }
	}

}
