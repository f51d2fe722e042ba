/*
 * Holds the display state of one label: text, icon, mnemonic, short description, visibility and
 * enabled flag. Each change goes out as a PropertyChangeEvent named by LabelModelConst. The text
 * may be a pattern with placeholders. When message objects are set and the text contains '{', a
 * formatted copy is built with the currently selected locale, and getText returns it instead of
 * the raw text. getProperty gives read access by name. destructor drops the change support.
 */
package com.fenvonor.jiveX.tools.swing.actions.label;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.props.autoremove.PropertyChangeListenerSource;
import com.fenvonor.tools.util.weaklistener.PropertyChangeSource;
import com.fenvonor.tools.util.resource.ResourceFormatter;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;
import java.util.Locale;

import javax.swing.Icon;

//##########################################################################

public class LabelModel
implements PropertyChangeListenerSource, PropertyChangeSource
{

//##########################################################################

    private String text = "";
    /**
     * Cached formatted text; null whenever no formatting applies, in which case getText falls back
     * to text.
     */
    private String textObject = null;
    private PropertyChangeSupport propertyChangeSupport
        = new PropertyChangeSupport( this )
    ;
    private Icon  icon = null;
    private String modelKey;
    private boolean visible = true;
    private int mnemonic = 0;
    private String shortDescription = null;
    private boolean enabled = true;
    /**
     * Stored as a shallow copy on set and handed out as a copy on get, so callers cannot swap
     * elements inside the model.
     */
    private Object[] messageObjects = null;

//##########################################################################

    public LabelModel( String modelKey, String text ) {
        // No event fires here, and textObject stays null until message objects are set.
        this.modelKey = modelKey;
        this.text = text;
    }
    
//..........................................................................

     public LabelModel( String modelKey ) {
        // The text starts as null, so toString returns the model key until text is given.
        this( modelKey, null );
    }
        
//##########################################################################
// property change listeners
//##########################################################################  

    public void addPropertyChangeListener(
        PropertyChangeListener l
    ) {
        propertyChangeSupport.addPropertyChangeListener( l );
    }
        
//..........................................................................

    public void removePropertyChangeListener(
        PropertyChangeListener l
    ) {
        // The null check covers calls made after destructor has cleared the support; removal then
        // does nothing.
        if ( propertyChangeSupport != null ) {
            propertyChangeSupport.removePropertyChangeListener( l );
        }
    }    
    
//..........................................................................

    public Object getProperty( String propertyName ) {
        // propertyName must not be null, since equals is called on it. The names match
        // LabelModelConst; unknown names give null, and primitive values come back boxed.
        if ( propertyName.equals( "text"  ) ) {
            return getText();
        }
        if ( propertyName.equals( "icon"  ) ) {
            return getIcon();
        }
        if ( propertyName.equals( "mnemonicKey"  ) ) {
            return Integer.valueOf( getMnemonic() );
        }
        if ( propertyName.equals( "shortDescription"  ) ) {
            return getShortDescription();
        }
        if ( propertyName.equals( "visible"  ) ) {
            return Boolean.valueOf( isVisible() );
        }
        if ( propertyName.equals( "enabled"  ) ) {
            return Boolean.valueOf( isEnabled() );
        }
        if ( propertyName.equals( "messageObjects"  ) ) {
            return messageObjects != null
                ? messageObjects.clone()
                : null
            ;
        }    
        if ( propertyName.equals( "modelKey"  ) ) {
            return modelKey;
        }
        return null;
    }
        
//##########################################################################        
// destructor
//##########################################################################    

    public void destructor() {
        
        // Repeated calls return early.
        if ( propertyChangeSupport == null ) return;
        
        propertyChangeSupport = null;
    }
   
//##########################################################################
// text
//##########################################################################

    public String getText() { 
        // Formatted text takes precedence over the raw pattern.
        if ( textObject != null ) {
            return textObject;
        }
        return text;
    }
    
//..........................................................................

    public void setText( String text ) {
        // Read through getText, so the old value may be the formatted string, not the raw one.
        String oldText = getText();
        this.text = text;
        // When formatting applies, updateTextObject has already fired an event with the formatted
        // text, and returning avoids a second event carrying the raw pattern. Example: text
        // "Hello" has no '{', so textObject is null and one event reports the change to "Hello".
        updateTextObject();
        if ( textObject != null ) return;
        
        propertyChangeSupport.firePropertyChange(
            LabelModelConst.PROP_TEXT,
            oldText,
            text
        );
    }

//..........................................................................

    private void updateTextObject() {
        String oldText = textObject;

        // Formatting needs all three: message objects present, non-null text, and at least one '{'
        // in the text.
        if (
            messageObjects == null
            || text == null 
            || text.indexOf( '{' ) == -1
        ){
            textObject = null;
        } else {
            // Formatted only when text or message objects change, using the locale selected at
            // that moment; nothing in this class reformats when the locale changes.
            textObject = getFormatedMessage( text, messageObjects );
        }
        // No event fires here when formatting is dropped. setText and setMessageObjects report the
        // raw text in that case.
        if ( textObject == null ) return;
        
        // The old value is the previous formatted text, or null if there was none.
        // PropertyChangeSupport skips the event when old and new are equal and non-null.
        propertyChangeSupport.firePropertyChange(
            LabelModelConst.PROP_TEXT,
            oldText,
            textObject
        );
    }
    
//..........................................................................

    private String getFormatedMessage(
        String msg,
        Object arguments[]
    ) {
        // The locale comes from the global LocaleSelector, not from any per-model setting.
        Locale locale = LocaleSelector.getLocaleSelector().getSelectedLocale();
        
        // A new formatter is made on each call.
        ResourceFormatter formatter = new ResourceFormatter();
        return formatter.safeFormat( msg, locale, arguments );
    }
    
//##########################################################################
// icon
//##########################################################################
    
    public Icon getIcon() { return icon; }

//..........................................................................

    public void setIcon( Icon icon ) {
        Icon oldIcon = this.icon;
        this.icon = icon;
        
        // No equality check is made here; PropertyChangeSupport suppresses the event itself when
        // the old and new values are equal and non-null.
        propertyChangeSupport.firePropertyChange(
            LabelModelConst.PROP_ICON,
            oldIcon,
            icon
       );
    }
    
//..........................................................................
    
//##########################################################################
// modelKey
//##########################################################################
    
    public String getModelKey() {  return modelKey; }

//..........................................................................

    public void setModelKey(
        String modelKey
    ) {
        String oldName = this.modelKey;
        this.modelKey = modelKey;
        
        propertyChangeSupport.firePropertyChange(
            LabelModelConst.PROP_MODEL_KEY,
            oldName,
            modelKey
       );
    }
    
//..........................................................................
    
//##########################################################################
// visible
//##########################################################################
    
    public boolean isVisible() {  return visible; }

//..........................................................................

    public void setVisible(
        boolean visible
    ) {
        boolean oldVisible = this.visible;
        this.visible = visible;
        
        propertyChangeSupport.firePropertyChange(
            LabelModelConst.PROP_VISIBLE,
            oldVisible,
            visible
        );
    }
    
//..........................................................................

//##########################################################################
// mnemonic key
//##########################################################################
    
    public int getMnemonic() { return mnemonic; }

//..........................................................................

    public void setMnemonic( int mnemonic ) {
        int oldMnemonic = this.mnemonic;
        this.mnemonic = mnemonic;
        
        // Boxed so the int values fit the Object-based firePropertyChange.
        propertyChangeSupport.firePropertyChange(
            LabelModelConst.PROP_MNEMONIC_KEY,
            Integer.valueOf( oldMnemonic ),
            Integer.valueOf( mnemonic )
       );
    }
    
//..........................................................................
    
//##########################################################################
// shortDescription description
//##########################################################################
    
    public String getShortDescription() {  return shortDescription; }

//..........................................................................

    public void setShortDescription( String shortDescription ) {
        String oldShortDescription = this.shortDescription;
        this.shortDescription = shortDescription;
        
        propertyChangeSupport.firePropertyChange(
            LabelModelConst.PROP_SHORT_DESCRIPTION,
            oldShortDescription,
            shortDescription
       );
    }
    
//..........................................................................
    
//##########################################################################
// msg with placeholders
//##########################################################################
    
    public Object/* Object [], to do */ getMessageObjects() {
        // Returns a shallow copy typed as Object; callers must cast to Object[] to read the
        // elements.
        return messageObjects != null
            ? messageObjects.clone()
            : null
        ;
    }

//..........................................................................

    public void setMessageString( String value ) {
        // Single-argument shortcut that fills the {0} placeholder.
        setMessageObjects( new Object[]{ value } );
    }

//..........................................................................

    public void setMessageInt( int value ) {
        // The int is autoboxed to Integer before formatting.
        setMessageObjects( new Object[]{ value } );
    }

//..........................................................................

    public void setMessageDate( Date date ) {
        setMessageObjects( new Object[]{ date  } );
    }
    
//..........................................................................
    
    public void setMessageObjects( Object[] messageObjects ) {
        // Captures the formatted text before the change, so a drop back to raw text can be
        // reported below.
        String oldText = textObject;
        this.messageObjects = messageObjects != null
            ? messageObjects.clone()
            : null
        ;
        updateTextObject();
        // Example: text "Hi {0}" with objects set has a formatted textObject.
        // setMessageObjects(null) clears it, and this fires the old formatted value against the
        // raw "Hi {0}".
        if ( oldText != null && textObject == null ) {
            propertyChangeSupport.firePropertyChange( LabelModelConst.PROP_TEXT, oldText, text );
        }
    }
    
//..........................................................................
    
//##########################################################################
// enabled
//##########################################################################
    
    public boolean isEnabled() { return enabled; }

    /**
     * Fires under PROP_ENABLED with the boolean values autoboxed.
     */
    public void setEnabled( boolean enabled ) {
        boolean oldEnabled = this.enabled;
        this.enabled = enabled;
        
        propertyChangeSupport.firePropertyChange(
            LabelModelConst.PROP_ENABLED,
            oldEnabled,
            enabled
       );
    }
    
//##########################################################################
    
    public String toString() {
        // Uses the raw text, not the formatted one, and falls back to the model key when
        // StringTool.isDefined rejects the text.
        if ( StringTool.isDefined( text ) ) return text;
       return modelKey;
    }

//##########################################################################   
}

//##########################################################################
//##########################################################################
