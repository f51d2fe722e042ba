/*
 * Change notice pairing one of the EmailConfigConstants codes with the new value or values. A
 * single value is wrapped in a one-element array.
 */
package com.fenvonor.jiveX.installer.components.email;

public class EmailConfigEvent  {

  private int whatChanged;
  private String[] newValues;
  
  public EmailConfigEvent(int whatChanged, String newValue) {
  	this.whatChanged = whatChanged;
  	this.newValues = new String[]{newValue};
  }
  
  public EmailConfigEvent(int whatChanged, String[] newValues) {
  	this.whatChanged = whatChanged;
  	this.newValues = newValues;
  }

	/**
	 * @return Returns the changes.
	 */
	public int getChanges() {
		return whatChanged;
	}

	/**
	 * @return Returns the newValue.
	 */
	public String getNewValue() {
		// Returns only the first element. An empty array from the second constructor makes this
		// throw.
		return newValues[0];
	}
	
	 /**
   * @return Returns the newValues.
   */
  public String[] getNewValues() {
    return newValues;
  }

}
