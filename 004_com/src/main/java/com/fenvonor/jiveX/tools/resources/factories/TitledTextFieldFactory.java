package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.swing.custom.LabeledTextField;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.util.NoSuchElementException;

/**
 * Static helpers only. A LabeledTextField takes its label and tooltip from a resource key, and
 * that key must have a name resource.
 */
public class TitledTextFieldFactory
{
	/**
	 * The resource key is stored on the field under this property, so applyResources can apply
	 * label and tooltip again later with any resource manager.
	 */
	private static final String RESOURCE_KEY_PROPERTY = "VisusTitledTextFieldFactory.RESOURCE_KEY";
	
	/**
	 * Creates a LabeledTextField a uses arg resourceManager to initialize
	 * it with the resources which correspond to arg key.
	 * @param key resource key (prefix for component specific resources) 
	 * @param resourceManager this specific ResourceManager will be used
	 * @return new object of type LabeledTextField
	 * @throws NoSuchElementException if no resources could be found
	 */
	public static LabeledTextField createTitledTextField(String key, IconResourceManager resourceManager)
	throws NoSuchElementException {
		// The check comes before construction, so a missing key throws before any field is built.
		requireLabelResource(key, resourceManager);
		LabeledTextField field = new LabeledTextField(key);
			// The property must be set before applyResources, which reads it back; without it
			// applyResources does nothing.
			field.putClientProperty(RESOURCE_KEY_PROPERTY, key);
		applyResources(field, resourceManager);
		return field;
	}
	
	/**
	 * Same as {@link #createTitledTextField(String, IconResourceManager)} but with specified text field
	 * columns value.
	 * @param key resource key (prefix for component specific resources) 
	 * @param resourceManager this specific ResourceManager will be used
	 * @param columns specific columns number
	 * @return new object of type LabeledTextField
	 * @throws NoSuchElementException if no resources could be found
	 */
	public static LabeledTextField createTitledTextFieldWithColumns
	(String key, IconResourceManager resourceManager, int columns) 
	throws NoSuchElementException {
		// This reuses the full creation path, including the resource check, and only then sets the
		// column count.
		LabeledTextField field = createTitledTextField(key, resourceManager);
		field.setColumns(columns);
		return field;
	}
	
	/**
	 * Look for resources corresponding to key.
	 * @param key
	 * @param resourceManager this specific ResourceManager will be used
	 * @throws NoSuchElementException if no resources can be found
	 */
	private static void requireLabelResource(String key, IconResourceManager resourceManager) 
	throws NoSuchElementException 
	{
		// Only the name resource is required; a missing tooltip does not fail here.
		if	(
				!resourceManager.hasName(key)
			) 
		{
			StringBuilder b = new StringBuilder();
			b.append("No Label Resources found for key ");
			b.append(key);
			b.append("(searched for ");
			b.append(key);b.append(".NAME");
			b.append(")");
			throw new NoSuchElementException(b.toString());
		}
	}

	
	/**
	 * Searches corresponding resources and applies this to the 
	 * LabeledTextField. It expects a client property
	 * with key "VisusTitledTextFieldFactory.RESOURCE_KEY" which references
	 * the text resources (labels, tool tip, ...) which should be applied. 
	 * @param field LabeledTextField object to adapt 
	 * @param resourceManager this specific resourceManager will be used 
	 */	
	public static void applyResources(LabeledTextField field, IconResourceManager resourceManager)
	throws NoSuchElementException {
		String key = (String) field.getClientProperty(RESOURCE_KEY_PROPERTY);
		if(key != null){
			applyLabelResource(field, key, resourceManager);
			ToolTips.setToolTip(field, key, resourceManager);
		}
	}
	
	/**
	 * Applies label found by key in given resources as label text to field, 
	 * an empty text if none found.
	 * @param field
	 * @param key
	 * @param resourceManager 
	 */
	private static void applyLabelResource(LabeledTextField field, String key, IconResourceManager resourceManager)
	{
		// A missing label sets empty text, so reapplying with other resources clears an earlier
		// label instead of keeping it.
		String labelText = resourceManager.getString(key);
		if(labelText != null)
			field.setLabel(labelText);
		else
			field.setLabel("");
	}
}
