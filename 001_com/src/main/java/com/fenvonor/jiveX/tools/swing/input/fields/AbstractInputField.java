/*
 * Base panel for input fields that joins the dirty-tracking panel with the SQL-bound and generic
 * input contracts. The constructor stores the logger and resources and then calls the subclass
 * hook initialize. Only after that hook returns does it replace the default empty text with the
 * localized one. Callers attach a value converter, a click handler and the owning AttrForComponent
 * afterwards. AttrForComponent sets that attribute itself when the field is not an InputTextField.
 * The remaining text properties are plain holders that this class only stores and returns.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.input.AttrForComponent;
import com.fenvonor.jiveX.tools.swing.input.ClickHandler;
import com.fenvonor.jiveX.tools.swing.input.InputComponent;
import com.fenvonor.jiveX.tools.swing.input.SQLBoundInput;
import com.fenvonor.jiveX.tools.swing.input.converter.ValueConverter;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.JComponent;

public abstract class AbstractInputField
    extends DirtyAwarePanel implements SQLBoundInput, InputComponent
{
    private static final long serialVersionUID = 2637963118719452315L;

    /**
     * Text shown for an empty value.
     */
    private String emptyText="Empty";

    /**
     * Set through setConverter and checked by hasConverter; it turns GUI values into SQL value
     * fields, and null means no conversion is configured.
     */
    protected ValueConverter converter;

    /**
     * Back reference to the descriptor; the AttrForComponent constructor fills it for any
     * AbstractInputField that is not an InputTextField.
     */
    protected AttrForComponent attribute;

    /**
     * Label, prefix, suffix, format and pattern are only stored and returned by this class;
     * nothing here reads them.
     */
    protected String label;

    protected String prefix;

    protected String suffix;

    protected String format;
    
    protected String pattern;

    protected Logger logger;

    protected ResourceInterface resources; 
    
    /**
     * Creates a new input field.
     * @param init
     * @param logger
     * @param resources
     */
    public AbstractInputField(boolean init, Logger logger, ResourceInterface resources)
    {
        // Logger and resources are assigned before initialize runs, so the subclass hook can
        // already use them.
        this.logger= logger;
        this.resources= resources;
        // While initialize runs, emptyText still holds the default "Empty", because the localized
        // text is read only afterwards.
        initialize( init );
        // Without resources the default "Empty" stays in place.
        if (resources!= null){
        	emptyText= resources.getResourceString("empty_concept"); //$NON-NLS-1$
        }       
        
    }

    /**
     * @param init
     */
    protected abstract void initialize(boolean init);

    
    /**
     * @return The component which receives the mouse clicks.
     */
    protected abstract JComponent buildComponent();

    /**
     * @param converter
     */
    public void setConverter(ValueConverter converter)
    {
        this.converter= converter;
    }

    
    /**
     * @param clickHandler
     */
    public void addClickHandler(final ClickHandler clickHandler) 
    {
        // A null handler is ignored and no listener is registered.
        if (clickHandler!= null) { 
        
	        // A new MouseAdapter is added on each call, to whatever component buildComponent
	        // returns at that moment, so repeated calls stack handlers.
	        buildComponent().addMouseListener(
	            new MouseAdapter() {
	                public void mouseClicked(MouseEvent e)
	                {
	                    // The boolean result of handleClick is not used.
	                    clickHandler.handleClick(e);
	                }
	            });
        }
    }

    
    /** 
     * {@inheritDoc}
     */
    public JComponent getComponent()
    {
        // The panel itself is the input component handed to layouts.
        return this;
    }

    /**
     * @return true if a converter is set.
     */
    public boolean hasConverter()
    {
        return converter!= null;
    }

    /**
     * @param attribute
     */
    public void setAttribute(AttrForComponent attribute)
    {
        this.attribute= attribute;
    }

    public AttrForComponent getAttribute()
    {
        return attribute;
    }


    public String getPrefix()
    {
        return prefix;
    }

    /**
     * @param prefix
     */
    public void setPrefix(String prefix)
    {
        this.prefix= prefix;
    }

    public String getSuffix()
    {
        return suffix;
    }

    /**
     * @param suffix
     */
    public void setSuffix(String suffix)
    {
        this.suffix= suffix;
    }

    public String getFormat()
    {
        return format;
    }

    /**
     * @param format
     */
    public void setFormat(String format)
    {
        this.format= format;
    }

    public String getLabel()
    {
        return label;
    }

    /**
     * @param label
     */
    public void setLabel(String label)
    {
        this.label= label;
    }

    public String getPattern()
    {
        return pattern;
    }

    /**
     * @param pattern
     */
    public void setPattern(String pattern)
    {
        this.pattern= pattern;
    }

	/**
	 * @return Returns the emptyText.
	 */
	public String getEmptyText() {
		return emptyText;
	}

	/**
	 * @return the current language
	 */
	public String getLanguage2() {
		// Uses the JVM default locale rather than the resources; a default locale of
		// Locale.GERMANY yields "de".
		Locale locale = Locale.getDefault();
		return locale.getLanguage();
	}
}
