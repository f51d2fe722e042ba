/*
 * Reads one volume rendering preset from a configuration tree into static fields, so only the most
 * recently loaded preset is available at a time. loadPresetFromResource turns resource bytes into
 * a RootElement and hands it to loadPreset. loadPreset first resets every field to its default,
 * then walks the root's direct children, copying text values and building one six-value array per
 * material node. Callers must load a preset before reading it, and must read the getters before
 * the next load, because each load overwrites the shared state. The getters substitute fixed
 * fallbacks for a missing name, modality or blending.
 */
package com.fenvonor.jiveX.viewer.components.volumerendering;

import com.fenvonor.dicomTk.ModalityType;
import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.RootElement;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.io.FileAccess;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/** Loads and parses xml data for a preset, storing results 
 * in static variables (one preset at a time)*/
public class PresetLoader
{
    /**
     * Element names that loadPreset compares with String.equals, so matching is exact and
     * case-sensitive. Material children hold MaterialNode elements, which in turn hold the
     * position and colour elements.
     */
    public final static String NAME_TAG = "Name";
    public final static String TOOLTIP_TAG = "Tooltip";
    public final static String TOOLTIP_RESOURCE_NAME_TAG = "TooltipResourceName";
    public final static String MODALITY_TAG = "Modality";
    public final static String LIGHT_AMBIENT_COEFF_TAG = "LightAmbientCoeff";
    public final static String LIGHT_DIFFUSE_COEFF_TAG = "LightDiffuseCoeff";
    public final static String LIGHT_SPECULAR_COEFF_TAG = "LightSpecularCoeff";
    public final static String LIGHT_SPECULAR_EXPONENT_TAG = "LightSpecularExponent";
    public final static String MATERIAL_PRESET_TAG = "MaterialPreset";
    public final static String MATERIAL_TAG = "Material";
    public final static String MATERIAL_NODE_TAG = "MaterialNode";
    public final static String POSITION_TAG = "Position";
    public final static String RED_TAG = "Red";
    public final static String GREEN_TAG = "Green";
    public final static String BLUE_TAG = "Blue";
    public final static String ALPHA_TAG = "Alpha";
    public final static String SHARPNESS_TAG = "Sharpness";
    public final static String BLENDING_TAG = "Blending";

    
    /**
     * State of the last preset passed to loadPreset. A null text field means the element was
     * absent or had no body, and the getters below decide what to return then.
     */
    private static String presetName;
    private static String presetTooltip;
    private static String tooltipResourceName;
    private static String modality;
    private static String blending;
    //position red green blue alpha sharpness
    private static ArrayList<double[]> materialPoints;
    /**
     * Lighting coefficients, reset to 0.1, 0.9, 0.4 and 20 at the start of each load and replaced
     * only by elements that have body text.
     */
    private static double ambientCoeff;
    private static double diffuseCoeff;
    private static double specularCoeff;
    private static double specularExponent;
    
    public static void loadPresetFromResource(final String resourceName)
    		throws IOException, ConfigurationException {
    	// An I/O or parse failure propagates as IOException or ConfigurationException before
    	// loadPreset runs, so nothing is reset and the previous preset stays readable.
    	RootElement elRoot = RootElement.getRootElement(FileAccess.getResourceBytes(resourceName));
    	loadPreset(elRoot);
    }
       
    public static void loadPreset(final RootElement rootEl)
    {
    	Vector allChildren;
    	
        // A fresh list is created rather than the old one cleared, so a list handed out by
        // getMaterialPoints for an earlier preset keeps its contents after this load.
        materialPoints = new ArrayList<double[]>();
        presetName = null;
        presetTooltip = null;
        tooltipResourceName = null;
        modality = null;
        blending = null;
        ambientCoeff = 0.1;
        diffuseCoeff = 0.9;
        specularCoeff = 0.4;
        specularExponent = 20;
        
        // Only direct children of the root are examined; apart from the contents of Material,
        // nested values are not read.
        allChildren = rootEl.getAllChildren();
        
        for (Iterator children = allChildren.iterator(); children.hasNext();)
        {
            ConfigurationElement child = (ConfigurationElement)children.next();
            
            // The checks are independent ifs, so an element repeated in the file overwrites the
            // earlier value and the last occurrence wins.
            if (child.getName().equals(NAME_TAG))
            {
                presetName = child.getBodyText();
            }
            if (child.getName().equals(TOOLTIP_TAG))
            {
                presetTooltip = child.getBodyText();
            }
            if (child.getName().equals(TOOLTIP_RESOURCE_NAME_TAG))
            {
                tooltipResourceName = child.getBodyText();
            }
            
            if (child.getName().equals(MODALITY_TAG))
            {
                modality = child.getBodyText();
            }
            
            if (child.getName().equals(BLENDING_TAG))
            {
                blending = child.getBodyText();
            }
            
            // A null body keeps the default. Non-numeric text makes Double.valueOf throw
            // NumberFormatException, which leaves loadPreset with the fields partly filled.
            if (child.getName().equals(LIGHT_AMBIENT_COEFF_TAG)
            		&& child.getBodyText() != null)
            {
                ambientCoeff = Double.valueOf(child.getBodyText()).doubleValue();
            }
            if (child.getName().equals(LIGHT_DIFFUSE_COEFF_TAG)
            		&& child.getBodyText() != null)
            {
                diffuseCoeff = Double.valueOf(child.getBodyText()).doubleValue();
            }
            if (child.getName().equals(LIGHT_SPECULAR_COEFF_TAG)
            		&& child.getBodyText() != null)
            {
                specularCoeff = Double.valueOf(child.getBodyText()).doubleValue();
            }
            if (child.getName().equals(LIGHT_SPECULAR_EXPONENT_TAG)
            		&& child.getBodyText() != null)
            {
                specularExponent = Double.valueOf(child.getBodyText()).doubleValue();
            }
            
        	// Several Material elements append to the same list. Inside each one, only
        	// MaterialNode children count and other names are skipped.
        	if (child.getName().equals(MATERIAL_TAG)) {
        		Vector vNodes = child.getAllChildren();
        		
        		for(Iterator nodes = vNodes.iterator(); nodes.hasNext();) {
        			ConfigurationElement node = (ConfigurationElement)nodes.next();
        			if (node.getName().equals(MATERIAL_NODE_TAG)) {
        				
        				Vector matParams = node.getAllChildren();
        				// Parameters missing from a node, or present without body text, stay 0, so
        				// an empty MaterialNode still adds the point {0, 0, 0, 0, 0, 0}.
        				double position = 0;
        				double red = 0;
        				double green = 0;
        				double blue = 0;
        				double alpha = 0;
        				double sharpness = 0;
        				
        				for(Iterator nodeParams = matParams.iterator(); nodeParams.hasNext();) {
        					ConfigurationElement param = (ConfigurationElement)nodeParams.next();
        					if(param.getBodyText() != null) {
	        					if (param.getName().equals(POSITION_TAG)) {
	        						position = Double.valueOf(param.getBodyText()).doubleValue();
	        					}
	        					if (param.getName().equals(RED_TAG)) {
	        						red = Double.valueOf(param.getBodyText()).doubleValue();
	        					}
	        					if (param.getName().equals(GREEN_TAG)) {
	        						green = Double.valueOf(param.getBodyText()).doubleValue();
	        					}
	        					if (param.getName().equals(BLUE_TAG)) {
	        						blue = Double.valueOf(param.getBodyText()).doubleValue();
	        					}
	        					if (param.getName().equals(ALPHA_TAG)) {
	        						alpha = Double.valueOf(param.getBodyText()).doubleValue();
	        					}
	        					if (param.getName().equals(SHARPNESS_TAG)) {
	        						sharpness = Double.valueOf(param.getBodyText()).doubleValue();
	        					}
        					}
        				}
        				// The array order must stay position, red, green, blue, alpha, sharpness,
        				// because VolumePresets reads the values by index 0 to 5. Points keep
        				// document order and are not sorted by position.
        				materialPoints.add(new double[] {position, red, green, blue, alpha, sharpness});
        				
        			}
        		}
        	}
        }
    }

    public static String getPresetName()
    {
        if (presetName != null)
        {
            return presetName;
        } 
        
        // Never returns null, so the result can serve as a Hashtable key.
        return "NO_NAME";
    }
    public static String getPresetTooltip()
    {
        return presetTooltip;
    }
    public static String getTooltipResourceName()
    {
        return tooltipResourceName;
    }
    public static String getModality()
    {
        // Matching ignores case because the text is upper-cased before validation: 'ct' yields
        // 'CT', while a missing or unrecognised value yields 'UNKNOWN'.
        if (modality != null && ModalityType.isValidModality(modality.toUpperCase()))
        {
            return modality.toUpperCase();
        } 
        
        return "UNKNOWN";
    }
    public static String getBlending()
    {
        if (blending != null)
        {
            return blending;
        } 
        
        return "COMPOSITE";
    }
    /**
     * Returns the live list from the last load, not a copy; an empty list means the preset had no
     * material nodes.
     */
    public static ArrayList<double[]> getMaterialPoints()
    {
        return materialPoints;
    }
    public static double getAmbientCoeff()
    {
        return ambientCoeff;
    }
    public static double getDiffuseCoeff()
    {
        return diffuseCoeff;
    }
    public static double getSpecularCoeff()
    {
        return specularCoeff;
    }
    public static double getSpecularExponent()
    {
        return specularExponent;
    }
    /**
     * Builds a new array on every call, in the order ambient, diffuse, specular, exponent, which
     * VolumePresets indexes 0 to 3.
     */
    public static double[] getLightParams()
    {
        return new double[] {ambientCoeff, diffuseCoeff, specularCoeff, specularExponent};
    }
}
