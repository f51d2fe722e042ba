package com.fenvonor.jiveX.tools.config.definition;

import com.fenvonor.jiveX.tools.config.xmldiff.data.XmlDiff;
import com.fenvonor.jiveX.tools.config.xmldiff.data.XmlDiffCommand;
import com.fenvonor.jiveX.tools.config.xmldiff.data.XmlDiffCommandVisitor;
import com.fenvonor.jiveX.tools.config.xmldiff.data.XmlDiffOrderSubsetCommand;
import com.fenvonor.jiveX.tools.config.xmldiff.data.XmlDiffSetAttributeCommand;
import com.fenvonor.jiveX.tools.config.xmldiff.data.defaultQuery.XmlDiffDefaultQueryElementCommand;

import java.util.HashSet;
import java.util.Set;

/**
 * Helper-class, that adds unknown attributes to the ConfigDefinition,
 * from an existing XmlDiff.
 */
public class ConfigDefinitionExtender implements XmlDiffCommandVisitor {
    private ConfigDefinition configDefinition;
    private XmlDiff diff;
    /**
     * Filled on each call of addUnknownAttributesFromDiff. It is null before that, so the visitor
     * methods must not run earlier.
     */
    private Set<String> knownXPaths;
    /**
     * Created lazily, so the section exists only once an unknown command has been added. All later
     * additions reuse it.
     */
    private ConfigDefinitionSection additionalSection;

    /**
     * Creates a new ConfigDefinitionExtender, for extending the given <code>configDefinition</code>.
     * @param configDefinition to be extended
     * @param diff whose commands are read
     */
    public ConfigDefinitionExtender(ConfigDefinition configDefinition, XmlDiff diff) {
        this.configDefinition = configDefinition;
        this.diff = diff;
    }

    /**
     * Adds the unknown attributes from the diff to the {@link #configDefinition}.
     */
    public void addUnknownAttributesFromDiff() {
        // Must run before visiting, because setAttribute and orderSubset read knownXPaths.
        learnKnownXPaths();
        diff.visit(this);
    }

    /**
     * Fills {@link #knownXPaths} set with the xPath-attributes of defined ConfigDefinitionAttributes.
     */
    private void learnKnownXPaths() {
        knownXPaths = new HashSet<>();
        for (ConfigDefinitionSection section: configDefinition.getSections()) {
            for(ConfigDefinitionAttribute attribute: section.getAttributes()) {
                // An attribute without an xPath puts null into the set, so a command whose xPath
                // is null then counts as known.
                knownXPaths.add(attribute.getXPath());
            }
        }
    }

    /**
     * Adds an unknown "setAttribute" modification.
     * @param command the modification to be read from the XmlDiff
     */
    @Override
    public void setAttribute(XmlDiffSetAttributeCommand command) {
        if(knownXPaths.contains(command.getXPath())) {
            return;
        }
        // A command without a value gives nothing to guess a type from and is skipped.
        if(command.getValue() == null) {
            return;
        }
        final ConfigDefinitionAttribute newAttribute = new ConfigDefinitionAttribute();
        guessSetAttributeType(command, newAttribute);
        add(command, newAttribute);
    }

    /**
     * Tries to guess the type of the new attribute.
     * Default is {@link ConfigDefinitionAttribute#makeTypeShortText()}.
     * 
     * @param command where you find the value, e.g. "20".
     * @param newAttribute whose type will be defined here
     */
    private void guessSetAttributeType(XmlDiffSetAttributeCommand command, final ConfigDefinitionAttribute newAttribute) {
        final String value = command.getValue();
        // Only the exact lowercase words match, so "TRUE" becomes shorttext.
        if("true".equals(value) || "false".equals(value)) {
            newAttribute.makeTypeBoolean();
        } else {
            // An optional minus followed by digits only. "20" and "-5" become int, while "+5" and
            // "1.5" become shorttext.
            if(command.getValue().matches("-?[0-9]+")) {
                newAttribute.makeTypeInt();
            } else {
                newAttribute.makeTypeShortText();
            }
        }
    }

    /**
     * Adds unknown orderSubset.
     * @param command: the orderSubset command to be read from the XmlDiff
     */
    @Override
    public void orderSubset(XmlDiffOrderSubsetCommand command) {
        if(knownXPaths.contains(command.getXPath())) {
            return;
        }
        final ConfigDefinitionAttribute newAttribute = new ConfigDefinitionAttribute();
        newAttribute.makeTypeOrderSubset();
        newAttribute.setOrderKey(command.getOrderKey());
        add(command, newAttribute);
    }

    /**
     * Adds the newAttribute with the basic properties to section.
     * @param command the modification to be read from the XmlDiff
     * @param newAttribute the found modification, whose basic properties are still missing.
     */
    private void add(XmlDiffCommand command, final ConfigDefinitionAttribute newAttribute) {
        copyBasicProperties(command, newAttribute);
        getOrCreateAdditionalSection().getAttributes().add(newAttribute);
    }

    /**
     * Copies basic properties, like label, tooltipOnlyLabel and xPath, from the command to the newAttribute.
     * @param command the modification to be read from the XmlDiff
     * @param newAttribute the found modification, whose basic properties are still missing.
     */
    private void copyBasicProperties(XmlDiffCommand command, final ConfigDefinitionAttribute newAttribute) {
        // Falls back to the xPath so that a command without a label still shows its path.
        String label = command.getLabel();
        if(label == null) {
            label = command.getXPath();
        }
        newAttribute.setLabel(label);
        // Marks the attribute as taken from the diff rather than from the definition.
        newAttribute.setTooltipOnlyLabel("Additional");
        newAttribute.setXPath(command.getXPath());
    }

    /**
     * Adds a setDefaultQueryElement to the "Default Query" section.
     * @param command the modification to be read from the XmlDiff
     */
    @Override
    public void setDefaultQueryElement(XmlDiffDefaultQueryElementCommand command) {
        // Unlike the other commands, this one is not checked against knownXPaths and does not go
        // into the additional section.
        final ConfigDefinitionAttribute newAttribute = new ConfigDefinitionAttribute();
        newAttribute.setXPath(command.getXPath());
        newAttribute.makeTypeGroupQuery();
        addElementToSection(newAttribute, "Default Query");
    }

    /**
     * Adds the newElement to a section, whose {@link ConfigDefinitionSection#getLabel()}
     * is equal to the <code>sectionName</code>.
     * All sections with this label are used.
     * @param newAttribute to be added
     * @param sectionName Name of the section, the element should be added to
     */
    private void addElementToSection(final ConfigDefinitionAttribute newAttribute, final String sectionName) {
        // The label must match exactly, including case. If no section has this label the attribute
        // is dropped; if several match, the same object is added to each.
        for(ConfigDefinitionSection section : configDefinition.getSections()) {
            if(section.getLabel().equals(sectionName)) {
                section.getAttributes().add(newAttribute);
            }
        }
    }
    
    /**
     * Returns the cached {@link #additionalSection}, if already created,
     * otherwise creates a new {@link #additionalSection}, registers it
     * and returns the object.
     */
    private ConfigDefinitionSection getOrCreateAdditionalSection() {
        if(additionalSection == null) {
            additionalSection = new ConfigDefinitionSection();
            additionalSection.setLabel("Additional modifications");
            // Appended after the defined sections, so it comes last.
            configDefinition.getSections().add(additionalSection);
        }
        return additionalSection;
    }
}
