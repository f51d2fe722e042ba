package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree;

import java.io.Serializable;

/**
 * Datastructure for common data in the critera node
 */
public class NodeData implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The type is one of the TYPE_ constants below; the text is shown as the node label.
	 */
	public NodeData(int type, String text) {
		
		this.type = type;
		this.text = text;
		
	}
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString()
	{
		return text;
	}
    /**
     *
     * @return true if node is a main study node
     */
	public boolean isMainStudy() { 
		// The type codes match the TYPE_ constants. TYPE_ROOT (99) matches none of these checks.
		return type == 0;
	}

    /**
     *
     * @return true if node is a prior study node
     */
	public boolean isPriorStudy() { 
		return type == 1;
	}
    /**
     *
     * @return true if node is a criteria node
     */
    public boolean isCriteria() {
        return type==3;
    }

    public boolean isSeries() {
        return type==2;
    }
	
    @Override
    public boolean equals ( Object obj ) {
    	
    	if ( (obj instanceof NodeData) == false )
    		return false;
    	
    	NodeData nd = (NodeData)obj;
    	
    	// Text is compared ignoring case, and the type must match exactly. If the other node's
    	// text is null, this throws NullPointerException.
    	if ( nd.getText().equalsIgnoreCase(text) && nd.getType() == type )
    		return true;
    	
    	return false;
    }
    
    @Override
    public int hashCode() {
    	// Case-insensitive hash of the text combined with the type, consistent with equals.
    	int h = type;
    	if ( text != null )
    		for ( int i = 0; i < text.length(); i++ )
    			h = 31 * h + Character.toLowerCase(Character.toUpperCase(text.charAt(i)));
    	return h;
    }
    
	public static final int TYPE_MAIN_STUDY = 0;
	public static final int TYPE_PRIOR_STUDY = 1;
    public static final int TYPE_SERIES = 2;
    public static final int TYPE_CRITERIA = 3;
    public static final int TYPE_ROOT = 99;    

	private int type;
	private String text;
	
}
