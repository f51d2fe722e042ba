/*
 * Wraps one subtree of the framework's XML application state, rooted at baseUrl, exposing a window
 * center/width pair, a selected index and the names of the child elements under "/Presets". Every
 * read and write goes through framework.getState(). The center/width pair is read or written under
 * one acquired lock. getSettings and getPresetNames both clear and refill the shared cachedPresets
 * list.
 */
package com.fenvonor.integration;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

import com.fenvonor.dicomTk.util.WindowSettings;
import com.fenvonor.dicomTk.util.WindowSettingsList;

import pureweb.client.Framework;
import pureweb.xml.XmlStateLock;

public class PresetList implements WindowSettingsList {
	 public final String baseUrl;
	 public final StateKey<Integer> selectedIndexKey;
	 private final String presetsPath;
	 public final StateKey<Double> windowWidthKey;
	 public final StateKey<Double> windowCenterKey;
	 
	 private Framework framework;
	 
	 /**
	  * getSettings returns this same list object, so a later call to either listing method changes
	  * a list a caller already holds.
	  */
	 private ArrayList<WindowSettings> cachedPresets = new ArrayList<WindowSettings>();
	
	 public PresetList(Framework framework, String baseUrl) {
        this.framework = framework;
        this.baseUrl = baseUrl;
        this.presetsPath = this.baseUrl + "/Presets";
	    // Keys are fixed at construction; a baseUrl of "/Presets3D" gives
	    // "/Presets3D/SelectedIndex", "/Presets3D/WindowWidth" and "/Presets3D/WindowCenter".
	    this.selectedIndexKey = new StateKey<>(Integer.class, this.baseUrl + "/SelectedIndex");
	    this.windowWidthKey = new StateKey<>(Double.class, this.baseUrl + "/WindowWidth");
	    this.windowCenterKey = new StateKey<>(Double.class, this.baseUrl + "/WindowCenter");
    }
	 
	 public String getPresetsPath() {
		 return this.presetsPath;
	 }

	public void writeWindowLevel(DicomWindow window) {
        // The release sits in finally, so an exception from setValue still frees the lock; both
        // values change under the same lock.
        XmlStateLock lock = framework.getState().acquireLock();
        try{
            lock.setValue(windowCenterKey.path, window.getWindowCenter());
            lock.setValue(windowWidthKey.path, window.getWindowWidth());
        }
        finally{
            lock.release();
        }
    }

    public DicomWindow readWindowLevel() {
        XmlStateLock lock = framework.getState().acquireLock();
        try{
        	Double center = lock.getValueAs(windowCenterKey.valueType, windowCenterKey.path);
        	Double width = lock.getValueAs(windowWidthKey.valueType, windowWidthKey.path);
        	
        	// Returns null when either value is absent, so callers must handle a null window.
        	if (center == null || width == null) {
        		return null;
        	}
        	
            return new DicomWindow(center, width);
        }
        finally{
            lock.release();
        }
    }

    public void setSelectedIndex2(int selectedIndex) {
        framework.getState().setValue(selectedIndexKey.path, selectedIndex);
    }

    public int getSelectedIndex2() {
        int result = -1;
        // Integer.parseInt throws NumberFormatException on a null or non-numeric value; a stored
        // "-5" falls through to the -1 result.
        int value = Integer.parseInt(framework.getState().getValue(selectedIndexKey.path));
        
        if (value > -1) result = value;
        
        return result;
    }

    @SuppressWarnings("unchecked")
    public List<String> getPresetNames() {
    	Element presets = framework.getState().getStateManager().getElement(presetsPath, true);
        List<String> names = new ArrayList<String>();
        cachedPresets.clear();
        
        // readWindowLevel reads the current center and width keys, not anything under the child
        // element, so only the preset name comes from the child.
        for (Element preset : (List<Element>) presets.getChildren()) {
        	names.add(preset.getText());
        	DicomWindow data = readWindowLevel();
        	// When no window level exists, the name is still added to names but no cache entry is
        	// made, so the two lists can differ in length.
        	if (data == null) continue;
        	data.setPresetName(preset.getText());
        	cachedPresets.add(data);
        }
        
        return names;
    }

	@Override
    @SuppressWarnings("unchecked")
    public List<WindowSettings> getSettings() {
    	// Clearing first keeps repeated calls from piling up duplicate entries.
    	cachedPresets.clear();
    	Element presets = framework.getState().getStateManager().getElement(presetsPath, true);

        for (Element preset : (List<Element>) presets.getChildren()) {
        	DicomWindow data = readWindowLevel();
        	if (data == null) continue;
        	data.setPresetName(preset.getText());
        	cachedPresets.add(data);
        }
        
        return cachedPresets;
    }

	@Override
    public void setSelectedIndex(int index) {
		// Both interface methods delegate to the *2 variants.
		setSelectedIndex2(index);	
    }

	@Override
	public int getSelectedIndex() {
		return getSelectedIndex2();
	}
}
