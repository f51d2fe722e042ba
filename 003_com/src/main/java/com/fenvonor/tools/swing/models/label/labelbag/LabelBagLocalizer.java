/*
 * Keeps the LabelModels of one LabelBag filled with text, icons, mnemonic and tooltip read from a
 * ResourceInterface. All models are filled whenever the bag, resource interface or locale selector
 * is set, and again when the selected locale changes; each model the bag reports as added is
 * filled on its own. Listeners are registered with the bag and the selector only while bag,
 * resource interface and selector are all non-null; each setter removes them before replacing a
 * non-null value and tries to add them again after storing a non-null one. The two listener
 * objects are created once and reused, so removal finds the same instances that were added.
 */
package com.fenvonor.tools.swing.models.label.labelbag;

import com.fenvonor.tools.swing.localeselect.LocaleSelector;
import com.fenvonor.tools.swing.localeselect.LocaleSelectorAdapter;
import com.fenvonor.tools.swing.localeselect.LocaleSelectorEvent;
import com.fenvonor.tools.swing.localeselect.LocaleSelectorListener;
import com.fenvonor.tools.swing.models.label.LabelModel;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.util.Iterator;

public class LabelBagLocalizer {
	
	private LabelBag labelBag = null;
    
    private ResourceInterface resourceInterface = null;
    /**
     * Loads the icons through the same resource interface, kept in step by setResourceInterface.
     */
    private ResourceCache resourceCache = null;  
    private LocaleSelectorListener localeSelectorListener = null;
    private LocaleSelector localeSelector;    
    private LabelBagListener labelBagListener = null;
    
    
    /**
     * With no bag and no resource interface, nothing is filled or registered until both setters
     * have been called.
     */
    public LabelBagLocalizer() {
    	this(null, null, LocaleSelector.getLocaleSelector());
    }
    
    public LabelBagLocalizer(LabelBag newLabelBag, ResourceInterface newResourceInterface) {
    	this(newLabelBag, newResourceInterface, LocaleSelector.getLocaleSelector());
    }
    
    public LabelBagLocalizer(LabelBag newLabelBag, ResourceInterface newResourceInterface, LocaleSelector newLocaleSelector) {
        super();
        resourceCache = new ResourceCache();
        // In this order each setter tries to configure and register, but only the last one,
        // setLabelBag, finds all three fields set, so the listeners are added once.
        setLocaleSelector(newLocaleSelector);
        setResourceInterface(newResourceInterface);
        setLabelBag(newLabelBag);
    }
    
    public void destructor() {
    	// The bag is cleared first, while the selector is still set, so removeListeners can detach
    	// from both.
    	setLabelBag(null);
        setResourceInterface(null);
        setLocaleSelector(null);
    } // end destructor
    
    public LabelBag getLabelBag() {
    	return labelBag;
    }
    
    
    public void setLabelBag(LabelBag newLabelBag) {    	
    	if (labelBag == newLabelBag) {
    		return;
    	}
    	
    	if (labelBag != null) {
    		// Runs before the field changes, because removeListeners detaches from whatever bag
    		// the field currently holds.
    		removeListeners();
    	}
    	labelBag = newLabelBag;
    	if (labelBag != null) {
    		// Models already in the new bag are filled at once; models added later are handled by
    		// the bag listener.
    		configureLabelBagFromRessource(newLabelBag, resourceInterface);    		
    		addListeners();
    	}
    } // end setLabelBag
    
    public ResourceInterface getResourceInterface() {
    	return resourceInterface;
    }
    
    public void setResourceInterface(ResourceInterface newResourceInterface) {
    	if (resourceInterface == newResourceInterface) {
    		return;
    	}        
        
        if (resourceInterface != null) {
            removeListeners();
        }
        resourceInterface = newResourceInterface;
        // The cache is switched before configuring, so icons come from the same interface as the
        // strings.
        resourceCache.setResourceInterface(newResourceInterface);
        if (resourceInterface != null) {
        	configureLabelBagFromRessource(labelBag, resourceInterface);
            addListeners();
        }
    } // end setResourceInterface
    
    private void addListeners() {
    	// A missing part leaves the listeners unregistered, which keeps the setters from
    	// registering them twice.
    	if (labelBag == null || resourceInterface == null || localeSelector == null) {
    		return;
    	}
    	labelBag.addLabelBagListener(getLabelBagListener());
    	localeSelector.addLocaleSelectorListener(getLocaleSelectorListener());
    } // end addListeners
    
    private void removeListeners() {
    	if (labelBag != null) {
    		labelBag.removeLabelBagListener(getLabelBagListener());
    	}
    	if (localeSelector != null) {
    		localeSelector.removeLocaleSelectorListener(getLocaleSelectorListener());
    	}
    } // end removeListeners
    
    
    private LocaleSelectorListener getLocaleSelectorListener() {
    	if (localeSelectorListener == null) {
    		localeSelectorListener = new LocaleSelectorAdapter() {
                /**
                 * @see com.fenvonor.tools.swing.localeselect.LocaleSelectorListener#selectedLocaleChanged(com.fenvonor.tools.swing.localeselect.LocaleSelectorEvent)
                 */
                public void selectedLocaleChanged(LocaleSelectorEvent evt) {
                	// Reads the fields at call time, so it always uses the current bag and
                	// resource interface.
                	configureLabelBagFromRessource(labelBag, resourceInterface);
                } // end selectedLocaleChanged
            };
    	} // end if
    	return localeSelectorListener;
    }
    
    void configureLabelBagFromRessource(LabelBag newLabelBag, ResourceInterface newResourceInterface) {
    	if (newLabelBag == null || newResourceInterface == null) {
    		return;
    	}
    	LabelModel labelModel;
    	for (Iterator it = newLabelBag.getLabelModels(); it.hasNext(); ) {
    		labelModel = (LabelModel) it.next();
    		configureLabelModelFromRessource(labelModel, newResourceInterface);
    	}
    } // end configureLabelBagFromRessource

    
    void configureLabelModelFromRessource(LabelModel labelModel, ResourceInterface resInterface) {
    	String key = labelModel.getModelKey();
		// A null or empty key gets no resources and no placeholder either.
		if (key == null || key.length() == 0) {
			return;
		}
    	
		// .NAME
		String labelString = getTranslationOrNull(resInterface, key +".NAME");
		// The NAME value replaces any earlier text, so a null result clears it; the two ICON
		// lookups that follow go through the cache, the second with the true flag, and fill the
		// icon and the original icon.
		labelModel.setText(labelString);

		// .ICON
		labelModel.setIcon(resourceCache.getIcon(key +".ICON"));
		// .ICON-Original
		labelModel.setOrigIcon(resourceCache.getIcon(key +".ICON", true));

		// .MNEMONIC
		labelString = getTranslationOrNull(resInterface, key+ ".MNEMONIC");
		// The mnemonic is the character code of the first character, or 0 when the value is
		// missing or empty; for "F" it is 70.
		labelModel.setMnemonic((labelString == null || labelString.length() == 0 ? 0 : (int) labelString.charAt(0)));

		// .TOOLTIP
		labelString = getTranslationOrNull(resInterface, key+ ".TOOLTIP");
		labelModel.setShortDescription(labelString);

		// Neither text nor icon found: show the key as placeholder text
		if (labelModel.getText() == null && labelModel.getIcon() == null) {
			// Example: key "save" with neither NAME nor ICON gets the text "< save >", and the
			// tooltip read above is replaced by a message naming the resource interface.
			labelModel.setText("< " + key + " >");
			labelModel.setShortDescription("Resource is missing: " + resInterface.toString());
		}
    } // configureLabelModelFromRessource
    
 
    private static String getTranslationOrNull(ResourceInterface resInterface, String key) {
        // Returns whatever the interface gives, null included, with no further handling.
        String txt = resInterface.getResourceString(key);
        return txt;
    }

    
    /**
     * @return Returns the localeSelector.
     */
    public LocaleSelector getLocaleSelector() {
        return localeSelector;
    }
    
    public void setLocaleSelector(LocaleSelector newLocaleSelector) {
    	if (localeSelector == newLocaleSelector) {
    		return;
    	}    	
    	if (localeSelector != null) {
    		removeListeners();            
    	}
        
        localeSelector = newLocaleSelector;

        if (localeSelector != null) {
        	// Changing the selector refills all models before the locale listener is attached to
        	// the new selector.
        	configureLabelBagFromRessource(labelBag, resourceInterface);
        	addListeners();
        }
    }
    
    
    
    private LabelBagListener getLabelBagListener() {
    	if (labelBagListener == null) {
    		labelBagListener = new LabelBagListener() {
                /**
                 * @see com.fenvonor.tools.swing.models.label.labelbag.LabelBagListener#labelModelAdded(com.fenvonor.tools.swing.models.label.labelbag.LabelBagEvent)
                 */
                public void labelModelAdded(LabelBagEvent evt) {
                	LabelModel labelModel = evt.getLabelModel();
                	// Fills each newly added model before addLabelModel returns, so a caller of
                	// getOrCreateLabelModel already sees the resource values.
                	configureLabelModelFromRessource(labelModel, resourceInterface);
                }
                /**
                 * @see com.fenvonor.tools.swing.models.label.labelbag.LabelBagListener#labelModelRemoved(com.fenvonor.tools.swing.models.label.labelbag.LabelBagEvent)
                 */
                public void labelModelRemoved(LabelBagEvent evt) {
                	
                } // end labelModelRemoved
            } ;
    	} // end if
    	
    	return labelBagListener;
    } // end getLabelBagListener
    
    
} // end Class LabelBagLocalizer
