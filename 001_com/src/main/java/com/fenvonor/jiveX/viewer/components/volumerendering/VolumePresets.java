/*
 * Keeps volume rendering presets by name in two parallel sets of Hashtables: one filled through
 * registerPreset and one through registerLoadedPreset. Each set holds light parameters, modality,
 * blending, curve points and tooltip. Class initialization loads the bundled presets through
 * PresetLoader into the loaded set. Per-preset lookups consult the registered tables first and
 * fall back to the loaded ones, while name listing merges both sets into a sorted, duplicate-free
 * array that can be filtered by modality. The points, parameter, modality, blending and
 * findPresetName lookups throw IllegalArgumentException for an unknown name, while the tooltip
 * lookup returns null.
 */
package com.fenvonor.jiveX.viewer.components.volumerendering;

import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class VolumePresets {
	
	public static final int MODE_0 = 0;
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
	public static final int MODE_3 = 3;
	
	public static final int CHANNEL_0 = 0;
	public static final int CHANNEL_1 = 1;
	public static final int CHANNEL_2 = 2;
	public static final int CHANNEL_3 = 3;
	public static final int CHANNEL_4 = 4;
	public static final int CHANNEL_5 = 5;


	public static final String CT_ANGIO_3_PRESET = "CT Angio 3";

	public static final String ACTIVE_MR_PRESET = "Active MR";

	/** position red green blue alpha sharpness */
	public final static Hashtable presetPoints = new Hashtable();
	/**
	 * Modality, blending and tooltip strings for each registered name. Hashtable refuses null keys
	 * and values, so a null name, modality or blending passed to registerPreset throws
	 * NullPointerException.
	 */
	public final static Hashtable presetModalities = new Hashtable();
	/** ambient diffuse specular specularExponent */
	public final static Hashtable presetParams = new Hashtable();
	public final static Hashtable presetBlendings = new Hashtable();
	public final static Hashtable presetTooltips = new Hashtable();

	/** position red green blue alpha sharpness */
	public final static Hashtable loadedPresetPoints = new Hashtable();
	/**
	 * Same layout as the registered tables above, for presets added by registerLoadedPreset and by
	 * the static initializer.
	 */
	public final static Hashtable loadedPresetModalities = new Hashtable();
	/** ambient diffuse specular specularExponent */
	public final static Hashtable loadedPresetParams = new Hashtable();
	public final static Hashtable loadedPresetBlendings = new Hashtable();
	public final static Hashtable loadedPresetTooltips = new Hashtable();

	/*
	 * The presets shipped beside this class (presets/NAME.xml, blanks as underscores) are loaded with it, so the
	 * default presets of the volume models are there when a model asks for them.
	 */
	static {
		// Each constant maps to a resource path with spaces turned into underscores; for example,
		// 'CT Angio 3' becomes presets/CT_Angio_3.xml.
		for (String name : new String[] { CT_ANGIO_3_PRESET, ACTIVE_MR_PRESET }) {
			try {
				PresetLoader.loadPresetFromResource("com/fenvonor/jiveX/viewer/components/volumerendering/presets/"
						+ name.replace(' ', '_') + ".xml");
				// The preset is stored under the name read from the file, not under the constant.
				// The getters are read straight after the load because PresetLoader holds only one
				// preset, and they never return a null name, modality or blending.
				registerLoadedPreset(PresetLoader.getPresetName(), PresetLoader.getPresetTooltip(), PresetLoader.getModality(),
						PresetLoader.getBlending(), PresetLoader.getLightParams(), PresetLoader.getMaterialPoints());
			} catch (IOException | ConfigurationException e) {
				// Only I/O and configuration failures are logged and skipped. A runtime exception,
				// such as NumberFormatException from a malformed number, escapes the initializer
				// and the class fails to load.
				LoggerFactory.getInstance("jx.client.volumerendering").error("Volume rendering preset " + name + " not loaded", e);
			}
		}
	}

	/**
	 * Returns the loaded-set names sorted in natural String order; getAllPresetNames depends on
	 * this sort for its binary search.
	 */
	public static String[] getLoadedPresetNames() {
		ArrayList result = new ArrayList();
		Enumeration keys = loadedPresetPoints.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			if (key != null) {
				result.add((String) key);
			}
		}
		Collections.sort(result);
		return (String[]) result.toArray(new String[result.size()]);
	}

	public static String[] getPresetNames() {
		ArrayList result = new ArrayList();
		Enumeration keys = presetPoints.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			if (key != null) {
				result.add((String) key);
			}
		}
		Collections.sort(result);
		return (String[]) result.toArray(new String[result.size()]);
	}
	
	//Merges both name lists without duplicates
	public static String[] getAllPresetNames() {
		ArrayList result = new ArrayList();
		String[] loadedPresetNames = getLoadedPresetNames();
		String[] presetNames = getPresetNames();
		for (int i = 0; i < loadedPresetNames.length; i++) {
			result.add(loadedPresetNames[i]);
		}
		for (int i = 0; i < presetNames.length; i++) {
			// binarySearch works here because getLoadedPresetNames sorts its result. For example,
			// loaded {A, C} and registered {B, C} give {A, B, C}, with C added once.
			if (Arrays.binarySearch(loadedPresetNames, presetNames[i]) < 0) {
				result.add(presetNames[i]);
			}
		}
		Collections.sort(result);
		return (String[]) result.toArray(new String[result.size()]);
	}

	/**
	 * @param presetName preset name
	 * @return the preset name if it is in the list
	 * @throws IllegalArgumentException if the preset is unknown
	 */
	public static String findPresetName(final String presetName) {
		// Loaded names are searched before registered ones. A null or absent name falls through
		// both loops to the exception, so callers get the stored string or an exception, never
		// null.
		boolean found = false;
		String[] loadedPresetNames = getLoadedPresetNames();
		for (int i = 0; i < loadedPresetNames.length; i++) {
			if (loadedPresetNames[i].equals(presetName)) {
				found = true;
				return loadedPresetNames[i];
			}
		}
		if(!found) {
			String[] presetNames = getPresetNames();
			for (int i = 0; i < presetNames.length; i++) {
				if (presetNames[i].equals(presetName)) {
					found = true;
					return presetNames[i];
				}
			}
		}
		if(!found) {
			throw new IllegalArgumentException("unknown preset : " + presetName);
		}
		
		return null;
	}

	/**
	 * @return all CT presets names (listed in presets table<br>
	 * as well as unknown modality's ones, except if overwritten<br>
	 * by loaded presets)
	 */
	public static String[] getCTPresetNames() {
		ArrayList result = new ArrayList();
		String[] allPresetsNamesList = getAllPresetNames();

		for (int i = 0; i < allPresetsNamesList.length; i++) {
			// The loaded modality wins when a name is in both sets, the reverse of
			// getPresetModality. Every listed name has a modality entry because the register
			// methods fill the points and modality tables together.
			String modality = (String) loadedPresetModalities.get(allPresetsNamesList[i]);
			if (modality == null) {
				modality = (String) presetModalities.get(allPresetsNamesList[i]);
			}
			// UNKNOWN presets are offered here as well, so a preset whose modality was missing or
			// unrecognised appears in both this list and the MR list.
			if (modality.equals("CT") || modality.equals("UNKNOWN")) {
				result.add(allPresetsNamesList[i]);
			}
		}

		Collections.sort(result);
		return (String[]) result.toArray(new String[result.size()]);
	}

	/**
	 * @return all MR presets names (listed in presets table<br>
	 * as well as unknown modality's ones, except if overwritten<br>
	 * by loaded presets)
	 */
	public static String[] getMRPresetNames() {
		ArrayList result = new ArrayList();
		String[] allPresetsNamesList = getAllPresetNames();

		for (int i = 0; i < allPresetsNamesList.length; i++) {
			String modality = (String) loadedPresetModalities.get(allPresetsNamesList[i]);

			// no entry ?
			if (modality == null) {
				modality = (String) presetModalities.get(allPresetsNamesList[i]);
			}
			// As in the CT list, UNKNOWN presets are included.
			if (modality.equals("MR") || modality.equals("UNKNOWN")) {
				result.add(allPresetsNamesList[i]);
			}
		}

		Collections.sort(result);
		return (String[]) result.toArray(new String[result.size()]);
	}

	/**
	 * @param modality the modality
	 * @return all presets to be used for modality 
	 */
	public static String[] getPresetNamesForModality(final String modality) {
		
		// The comparison is exact and case-sensitive, so 'ct' or any other modality returns every
		// name; modality must not be null.
		if(modality.equals("CT")) {
			return getCTPresetNames();
		}
		
		if(modality.equals("MR")) {
			return getMRPresetNames();
		}
		
		return getAllPresetNames();
	}

	public static String getPresetTooltip(String presetName) {
		if (presetName == null) {
			return null;
		}

		// Registered tooltips take precedence over loaded ones. Null comes back for a null name,
		// an unknown name, or a preset registered without a tooltip.
		if (presetTooltips.get(presetName) != null) {
			return (String) presetTooltips.get(presetName);
		}
		if (loadedPresetTooltips.get(presetName) != null) {
			return (String) loadedPresetTooltips.get(presetName);
		}

		return null;
	}

	public static ArrayList<double[]> getPresetPoints(String presetName) {
		// A name present in both sets resolves to the registered points. The stored list itself is
		// returned, so changing it changes the preset.
		if (presetPoints.get(presetName) != null) {
			return (ArrayList) presetPoints.get(presetName);
		} else if (loadedPresetPoints.get(presetName) != null) {
			return (ArrayList) loadedPresetPoints.get(presetName);
		} else {
			throw new IllegalArgumentException("unknown preset : " + presetName);
		}
	}

	public static double[] getPresetBlueValues(String presetName) {
		ArrayList points = VolumePresets.getPresetPoints(presetName);
		double[] values = new double[points.size()];
		int i = 0;

		for (Iterator iter = points.iterator(); iter.hasNext();) {
			double[] point = (double[]) iter.next();
			// Column 3 of each point is blue in the position, red, green, blue, alpha, sharpness
			// layout. Values come out in stored point order; for example, points {0,1,0,0.2,0,0}
			// and {255,1,1,0.8,1,0} give {0.2, 0.8}.
			values[i++] = point[3];
		}

		return values;
	}

	public static double[] getPresetGreenValues(String presetName) {
		ArrayList points = VolumePresets.getPresetPoints(presetName);
		double[] values = new double[points.size()];
		int i = 0;

		for (Iterator iter = points.iterator(); iter.hasNext();) {
			double[] point = (double[]) iter.next();
			// Column 2 holds green.
			values[i++] = point[2];
		}

		return values;
	}

	public static double[] getPresetRedValues(String presetName) {
		ArrayList points = VolumePresets.getPresetPoints(presetName);
		double[] values = new double[points.size()];
		int i = 0;

		for (Iterator iter = points.iterator(); iter.hasNext();) {
			double[] point = (double[]) iter.next();
			// Column 1 holds red.
			values[i++] = point[1];
		}

		return values;
	}

	public static double[] getPresetAlphaValues(String presetName) {
		ArrayList points = VolumePresets.getPresetPoints(presetName);
		double[] values = new double[points.size()];
		int i = 0;

		for (Iterator iter = points.iterator(); iter.hasNext();) {
			double[] point = (double[]) iter.next();
			// Column 4 holds alpha.
			values[i++] = point[4];
		}

		return values;
	}

	public static double[] getPresetSharpnessValues(String presetName) {
		ArrayList points = VolumePresets.getPresetPoints(presetName);
		double[] values = new double[points.size()];
		int i = 0;

		for (Iterator iter = points.iterator(); iter.hasNext();) {
			double[] point = (double[]) iter.next();
			// Column 5 holds sharpness.
			values[i++] = point[5];
		}

		return values;
	}

	public static double[] getPresetPositionValues(String presetName) {
		ArrayList points = VolumePresets.getPresetPoints(presetName);
		double[] values = new double[points.size()];
		int i = 0;

		for (Iterator iter = points.iterator(); iter.hasNext();) {
			double[] point = (double[]) iter.next();
			// Column 0 holds position.
			values[i++] = point[0];
		}

		return values;
	}

	public static double[] getPresetParams(String presetName) {
		// Returns the stored array in the order ambient, diffuse, specular, specular exponent,
		// which the four getters below index 0 to 3. Registered parameters win over loaded ones.
		if (presetParams.get(presetName) != null) {
			return (double[]) presetParams.get(presetName);
		} else if (loadedPresetParams.get(presetName) != null) {
			return (double[]) loadedPresetParams.get(presetName);
		} else {
			throw new IllegalArgumentException("unknown preset : " + presetName);
		}
	}

	public static double getPresetAmbient(String presetName) {
		return getPresetParams(presetName)[0];
	}

	public static double getPresetDiffuse(String presetName) {
		return getPresetParams(presetName)[1];
	}

	public static double getPresetSpecular(String presetName) {
		return getPresetParams(presetName)[2];
	}

	public static double getPresetSpecularExponent(String presetName) {
		return getPresetParams(presetName)[3];
	}

	public static String getPresetModality(String presetName) {
		// The registered modality is tried first here, unlike getCTPresetNames and
		// getMRPresetNames, which try the loaded one first.
		String result = (String) presetModalities.get(presetName);

		if (result == null) {
			result = (String) loadedPresetModalities.get(presetName);
		}
		if (result == null) {
			throw new IllegalArgumentException("unknown preset : " + presetName);
		}
		return result;
	}

	public static String getPresetBlending(String presetName) {
		String result = (String) presetBlendings.get(presetName);

		if (result == null) {
			result = (String) loadedPresetBlendings.get(presetName);
		}
		if (result == null) {
			throw new IllegalArgumentException("unknown preset : " + presetName);
		}
		return result;
	}

	/**
	 * The table getters hand out the live Hashtables, so callers can read and modify the stored
	 * presets directly.
	 */
	public static Hashtable getPresetModalitiesTable() {
		return presetModalities;
	}

	public static Hashtable getPresetParamsTable() {
		return presetParams;
	}

	public static Hashtable getPresetPointsTable() {
		return presetPoints;
	}

	public static Hashtable getLoadedPresetPointsTable() {
		return loadedPresetPoints;
	}

	public static Hashtable getLoadedPresetModalitiesTable() {
		return loadedPresetModalities;
	}

	public static Hashtable getLoadedPresetParamsTable() {
		return loadedPresetParams;
	}

	public static Hashtable getPresetTooltipsTable() {
		return presetTooltips;
	}

	public static Hashtable getLoadedPresetTooltipsTable() {
		return loadedPresetTooltips;
	}

	public static void registerLoadedPreset(String name, String tooltip, String modality, String blending,
			double[] params, ArrayList<double[]> volumeCurvePoints) {
		// A preset without curve points is dropped entirely, leaving any earlier entry with the
		// same name untouched. Otherwise the four tables are overwritten together, so they keep
		// the same key set.
		if (volumeCurvePoints.isEmpty()) return;
		getLoadedPresetParamsTable().put(name, params);
		getLoadedPresetModalitiesTable().put(name, modality);
		getLoadedPresetBlendingsTable().put(name, blending);
		getLoadedPresetPointsTable().put(name, volumeCurvePoints);

		// The tooltip is stored only when present; a missing one leaves any earlier tooltip for
		// that name in place.
		if (tooltip == null) return;
		getLoadedPresetTooltipsTable().put(name, tooltip);
	}

	public static void registerPreset(String presetName, String presetTooltip, String presetModality,
			String presetBlending, double[] lightParams, ArrayList<double[]> volumeCurvePoints) {
		// Same rules as registerLoadedPreset, applied to the registered tables that lookups
		// consult first.
		if (volumeCurvePoints.isEmpty()) return;
		getPresetParamsTable().put(presetName, lightParams);
		getPresetModalitiesTable().put(presetName, presetModality);
		getPresetBlendingsTable().put(presetName, presetBlending);
		getPresetPointsTable().put(presetName, volumeCurvePoints);

		if (presetTooltip == null) return;
		getPresetTooltipsTable().put(presetName, presetTooltip);
	}

	public static void clearPresets() {
		// Clears the four tables that registration fills unconditionally; the tooltip table is not
		// among them.
		getPresetParamsTable().clear();
		getPresetModalitiesTable().clear();
		getPresetBlendingsTable().clear();
		getPresetPointsTable().clear();
	}

	public static void clearLoadedPresets() {
		getLoadedPresetParamsTable().clear();
		getLoadedPresetModalitiesTable().clear();
		getLoadedPresetBlendingsTable().clear();
		getLoadedPresetPointsTable().clear();
	}

	public static Hashtable getPresetBlendingsTable() {
		return presetBlendings;
	}

	public static Hashtable getLoadedPresetBlendingsTable() {
		return loadedPresetBlendings;
	}
}
