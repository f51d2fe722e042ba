package com.fenvonor.jiveX.tools.swing.actions.label.labelbag;

import com.fenvonor.jiveX.tools.swing.actions.label.LabelModel;
import com.fenvonor.tools.util.resource.ResourceCache;
import com.fenvonor.tools.util.resource.ResourceInterface;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorAdapter;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorEvent;
import com.fenvonor.tools.util.resource.locale.LocaleSelectorListener;

import java.util.Iterator;

/**
 * Synchronizesthe labels of an assigned <code>LabelBag</code>
 * with the given language or if null with the language configured in
 * <code>LocaleSelector</code>.
 *
 */
public class LabelBagLocalizer {
    
    /**
     * Assigned <code>LabelBag</code> whose language is synchronized.
     */
    private LabelBag labelBag = null;
    
    
    /**
     * Listeners are registered only while the bag, this interface and the locale selector are all
     * set.
     */
    private ResourceInterface resourceInterface = null; 
    
    /** ResourceCache used to get Icons
     */
    private ResourceCache resourceCache ;
    
    /** Switches the localizations in the <code>LabelBag</code> to a
     * named localte depending on 
     * the <code>SelectedLocaleChanged</code> event.
     */
    private LocaleSelectorListener localeSelectorListener = null;
    
    /**
     *  @return the actual localeSelector. 
     */
    public LocaleSelector getLocaleSelector() {
        return localeSelector;
    }
    
    /**
     *  set the actual localeSelector. All listeners and users will be automaticly
     *  updated.
     */
    public void setLocaleSelector( LocaleSelector newLocaleSelector ) {
        // Compared by identity; setting the same selector again is a no-op, so listeners are never
        // added twice.
        if ( this.localeSelector == newLocaleSelector )
        	return;
        
        // Listeners must be removed before the field changes, because removeListeners detaches
        // from the current fields.
        if ( this.localeSelector != null ) 
            removeListeners();
        
        this.localeSelector = newLocaleSelector;
        
        if ( this.localeSelector != null ) {
            // Labels are refreshed at once instead of waiting for the next locale change.
            configureLabelBagFromRessource( this.labelBag, this.resourceInterface );
            addListeners(); 
        }
    }

    private LocaleSelector localeSelector;

    
    /** Configures LabelModels added to the LabelBag from the resources.
     */
    private LabelBagListener labelBagListener = null;
    
    /* standard constructor. set after creation resourceInterface, labelBag
     */
    public LabelBagLocalizer( ) {
        this( null, null, LocaleSelector.getLocaleSelector() );
    }
    
    /** constructor set all relevant informations 
     */
    public LabelBagLocalizer( LabelBag newLabelBag, ResourceInterface resourceInterface ) {
        this( newLabelBag, resourceInterface, LocaleSelector.getLocaleSelector() );
    }

    /** constructor set all relevant informations 
     */
    public LabelBagLocalizer( LabelBag newLabelBag, ResourceInterface newResourceInterface, LocaleSelector newLocaleSelector ) {
        // Must exist before setResourceInterface, which passes the interface on to the cache.
        resourceCache = new ResourceCache();
        // Each setter tries to attach listeners, but they are attached only once all three values
        // are set.
        setLocaleSelector( newLocaleSelector );
        setResourceInterface( newResourceInterface );
        setLabelBag( newLabelBag );
    }
    
    /** routine for making this instance collectable for Garbage Collection
     */
    public void destructor() {
        // Clearing the bag first detaches the listener from the old bag.
        setLabelBag( null );
        setResourceInterface( null );
        setLocaleSelector( null );
    }

    /**
     * @return the assigned <code>LabelBag</code>
     */
    public LabelBag getLabelBag() {
        return labelBag;
    }

    /** 
     * set labelbag to configure. The ressources get identified 
     * by the modelKey. If the LabelBag has changed, the
     * labels get automaticly updated.
     * 
     * @param newLabelBag to get the label texts set.
     */
    public void setLabelBag( LabelBag newLabelBag ) {
        if ( this.labelBag == newLabelBag )
        	return;
        
        if ( this.labelBag != null )
            removeListeners();
        
        this.labelBag = newLabelBag;
        
        if ( this.labelBag != null ) {
            configureLabelBagFromRessource( newLabelBag, resourceInterface );
            addListeners(); 
        }
    }

    public ResourceInterface getResourceInterface() {
        return resourceInterface;
    }

    public void setResourceInterface( ResourceInterface newResourceInterface ) {
        if ( this.resourceInterface == newResourceInterface )
        	return;
        
        // Detaches from both the bag and the selector, and reattaches them after the change.
        if ( this.resourceInterface != null )
            removeListeners();
        
        this.resourceInterface = newResourceInterface;
        this.resourceCache.setResourceInterface(newResourceInterface);
        
        if ( this.resourceInterface != null ) {
            configureLabelBagFromRessource( this.labelBag, resourceInterface );
            addListeners(); 
        }
    }
    
    /**
     * add changed Listener to LabelBag and LocaleSelector
     */
    private void addListeners() {
        // A partial configuration registers nothing. The listener objects are created once and
        // reused, so removing them matches what was added.
        if ((this.labelBag == null) || (this.resourceInterface == null) || (this.localeSelector == null))
        	return;
        
        this.labelBag.addLabelBagListener( this.getLabelBagListener() );
        this.localeSelector.addLocaleSelectorListener( this.getLocaleSelectorListener() );
    }
    
    /**
     * remove actual listener from LabelBag and LocaleSelector if they are configured
     */
    private void removeListeners() {
        if ( this.labelBag != null )
            this.labelBag.removeLabelBagListener( this.getLabelBagListener() );
        
        if ( this.localeSelector != null )
            this.localeSelector.removeLocaleSelectorListener( this.getLocaleSelectorListener() );
    }
    

    private LocaleSelectorListener getLocaleSelectorListener() {
        if ( this.localeSelectorListener == null )
            this.localeSelectorListener = 
                new LocaleSelectorAdapter() {
                	public void selectedLocaleChanged( LocaleSelectorEvent event ) {
                	    // Reads the fields when the event arrives, so it always uses the current
                	    // bag and resource interface.
                	    configureLabelBagFromRessource( labelBag, resourceInterface );
                	}
		};
        
        return this.localeSelectorListener;
    }

    /**
     * @param newLabelBag the new LabelBag that gets localized.
     * @param resourceInterface basisResource for all labels in the LabelBag.
     */
    void configureLabelBagFromRessource( LabelBag newLabelBag, ResourceInterface resourceInterface ) {
        
    	// if LabelBag oder resouceInterface is not set, return. 
    	if ( newLabelBag == null || resourceInterface == null )
        	return;
        
        // Runs over a copy of the models, so listeners changing the bag cannot disturb this loop.
        for ( Iterator iterator = newLabelBag.getLabelModels(); iterator.hasNext(); ) {
            LabelModel labelModel = (LabelModel) iterator.next();
            configureLabelModelFromRessource( labelModel, resourceInterface );
        }
    }
    
    /**
     * @param labelModel whose values are changed
     * @param resourceInterface basis <code>ResourceInterface</code> for the 
     *        the labels.
     */
    void configureLabelModelFromRessource( LabelModel labelModel, ResourceInterface resourceInterface ) {
        
        String modelKey = labelModel.getModelKey();
        // Models without a key are left untouched.
        if ( modelKey == null || modelKey.length() == 0)
            return;
        
        String translation;
        
        translation = getTranslationOrNull( resourceInterface, modelKey + ".NAME");
        // Every property is overwritten, including with null, so switching locale clears any value
        // the new locale lacks.
        labelModel.setText( translation );
        
        labelModel.setIcon( resourceCache.getIcon( modelKey + ".ICON" ) );
        
        translation = getTranslationOrNull( resourceInterface, modelKey + ".MNEMONIC" );
        // Only the first character counts: a MNEMONIC resource "F" gives 70. A missing or empty
        // value gives 0.
        labelModel.setMnemonic( (translation == null || translation.length() == 0) ? 0 : (int) translation.charAt(0) );
        
        translation = getTranslationOrNull( resourceInterface, modelKey + ".TOOLTIP" );
        labelModel.setShortDescription( translation );
        
        // Placeholder used when neither text nor icon is found. Key "open" shows "< open >", which
        // keeps createLabel from throwing.
        if ( labelModel.getText() == null && labelModel.getIcon() == null ){
            labelModel.setText("< "+modelKey+" >");
            labelModel.setShortDescription("Resource is missing: "+resourceInterface.toString());
            
        }
    }

    
    
    /** 
     Return the translation of a resource File.
     
     @param   resourceInterface the Resource to look up in.
     @param   resID name of the resource string to translate
     @return  the resource string as delivered by the resource interface.
     */
    private static String getTranslationOrNull(ResourceInterface resourceInterface, String resID) {
        return resourceInterface.getResourceString(resID);
    }
    
    private LabelBagListener getLabelBagListener() {
        if ( this.labelBagListener == null )
            this.labelBagListener = new LabelBagListener() {
                public void labelModelAdded( LabelBagEvent event ) {
                    // Models added to the bag are configured at once from the current resource
                    // interface.
                    configureLabelModelFromRessource( event.getLabelModel(), resourceInterface );
                }
                
                public void labelModelRemoved( LabelBagEvent event ){
                    // dont'care 
                }
            };
        
        return this.labelBagListener;
    }
    
}// LabelBagLocalizer class
