package com.fenvonor.jiveX.tools.swing.input;

import com.fenvonor.jiveX.tools.swing.input.fields.AbstractInputField;
import com.fenvonor.jiveX.tools.swing.input.fields.InputTextField;
import com.fenvonor.jiveX.tools.swing.views.ab.BoundLabel;

/**
 * Connects a data attribute for use with a plug compatible swing
 * input component. Extends abstract data attribute by a field for
 * the description which is to be displayed for the input component.
 * Attaches is-bound-to dependency between the component and the
 * data attribute.
 */
public class AttrForComponent
{
    /** See getInputField(). */
    private final InputComponent inputField;
    
    /** See getDataFieldName(). */
    private final String dataFieldName;
    
    /** See getDescriptionLabel(). */
    private final BoundLabel descriptionLabel = new BoundLabel();
    
    /** See getDataFieldViewPos(). */
    private String dataFieldViewPos;

    /** See getDescriptionPos(). */
    private String descriptionPos;

    
    /** The operator describes, how the value of the field should be interpreted.
        AND, OR, NOT etc.... */
    private final String operator;


    /** Creates new AttrForComponent 
     * @param label 
     * @param inputField
     * @param key2
     * @param dataFieldViewPos The position of data field label
     * @param descriptionPos The position of description field
     */
    public AttrForComponent(String label, String operator, InputComponent inputField,String key2,
                            String dataFieldViewPos, String descriptionPos)
    {
    	// The label text is kept only inside the bound label, so getDescriptionLabel is the one
    	// way to read it back.
    	descriptionLabel.setText(label);
    	this.operator = operator;
        this.inputField = inputField;
        this.dataFieldName = key2;
		this.dataFieldViewPos = dataFieldViewPos;
		this.descriptionPos = descriptionPos; 
		
		// All fields are assigned above, so the input field is handed a fully set up attribute.
		// Order matters: an InputTextField gets setDescriptor and never reaches the setAttribute
		// branch. Components of any other type are not linked back.
		if (inputField instanceof InputTextField)
		{
			((InputTextField) inputField).setDescriptor(this);
		}
		else if (inputField instanceof AbstractInputField)
        {
            ((AbstractInputField) inputField).setAttribute(this);
        }
	
    }

    /**
     * @return The component which contains the value.
     */
    public InputComponent getInputField()
    {
        return inputField;
    }
    
    /**
     * @return The description label which should be shown.
     */
    public BoundLabel getDescriptionLabel()
    {
        return descriptionLabel;
    }

    /**
     * @return The operator which is applied between the field and the view.
     */
    public String getOperator() {
      return operator;
    }
    
    /** 
     * {@inheritDoc}
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append( "AttrForComponent [dataFieldName=" );
        sb.append( dataFieldName );
        sb.append( ", dataFieldViewPos=" );
        sb.append( dataFieldViewPos );
        sb.append( ", descriptionLabel=" );
        // Appends the label's own toString, not just its text.
        sb.append( descriptionLabel );
        sb.append( ", descriptionPos=" );
        sb.append( descriptionPos );
        sb.append( ", inputField=" );
        sb.append( inputField );
        sb.append( ", operator=" );
        sb.append( operator );
        sb.append( "]" );
        return sb.toString();
    }

    /**
     * @return Returns the dataFieldName.
     */
    public String getDataFieldName() {
        return dataFieldName;
    }

    /**
     * @return Returns the columnNr.
     */
    public String getDataFieldViewPos() {
        // Only the two position strings can change after construction; the field, data field name,
        // label and operator stay fixed.
        return dataFieldViewPos;
    }
    /**
     * @param columnNr The columnNr to set.
     */
    public void setDataFieldViewPos(String columnNr) {
        this.dataFieldViewPos = columnNr;
    }

    /**
     * @return the column Nr of the Description
     */
	public String getDescriptionPos() {
		return this.descriptionPos;
	}

	/**
	 * Sets the column nr of the Description view
	 * @param columnNr
	 */
	public void setDescriptionPos(String columnNr) {
		this.descriptionPos = columnNr;
	}

}
