/*
 * Static helpers that build VisusTitledTextFields whose title and tooltip come from Resources
 * keyed by the GuiTestID. newVisusTitledTextField first requires the key to exist and throws
 * NoSuchElementException otherwise. It then stores the key on the field as a client property and
 * fills title and tooltip through updateResources. Calling updateResources again later reloads
 * both from new resources.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.swing.custom.VisusTitledTextField;
import com.fenvonor.tools.util.resource.Resources;

import java.util.NoSuchElementException;

public class VisusTitledTextFieldFactory
{
    /**
     * Client property name holding the resource key; updateResources skips fields that lack it.
     */
    private static final String RESOURCE_KEY = "VisusTitledTextFieldFactory.RESOURCE_KEY";

    /**
     * Create a new titled text field with a title, that will be loaded from resources.
     * 
     * @param GuiTestID
     *            the basis for generating the GuiTest IDs
     * @param resources
     *            must not be null
     */
    public static VisusTitledTextField newVisusTitledTextField(String GuiTestID, Resources resources)
    {
        // Checked before the field is constructed, so a missing name fails without building
        // anything.
        checkResources(GuiTestID, resources);
        VisusTitledTextField field = new VisusTitledTextField(GuiTestID);
        field.putClientProperty(RESOURCE_KEY, GuiTestID);
        updateResources(field, resources);
        return field;
    }

    public static VisusTitledTextField newVisusTitledTextField(String GuiTestID, Resources resources, int columns)
    {
        // Columns are applied after the resource lookup, so this overload throws the same
        // NoSuchElementException for an unknown key.
        VisusTitledTextField field = newVisusTitledTextField(GuiTestID, resources);
        field.setColumns(columns);
        return field;

    }

    private static void checkResources(String GuiTestID, Resources resources) throws NoSuchElementException
    {
        if (!resources.containsName(GuiTestID))
        {
            StringBuilder sb = new StringBuilder();
            sb.append("No Label Resources found for key ");
            sb.append(GuiTestID);
            sb.append("(searched for ");
            sb.append(GuiTestID);
            sb.append(".NAME");
            sb.append(")");
            throw new NoSuchElementException(sb.toString());
        }
    }

    public static void updateResources(VisusTitledTextField vttf, Resources resources)
    {
        String resourceKey = (String) vttf.getClientProperty(RESOURCE_KEY);
        if (resourceKey != null)
        {
            updateTitle(vttf, resourceKey, resources);
            JComponentFactory.updateTooltip(vttf, resourceKey, resources);
        }
    }
    
    private static void updateTitle(VisusTitledTextField vttf, String resourceKey, Resources resources)
    {
        String titleText = resources.getName(resourceKey);
        // A missing name sets an empty title instead of keeping the old one, so a reload never
        // leaves a stale title.
        if (titleText != null) vttf.setTitle(titleText);
        else vttf.setTitle("");
    }
}
