package com.fenvonor.tools.am;

import java.io.IOException;
import java.util.Date;

/**
 * Interface for objects that have a date attribute.
 */
public interface DateHolder {

	/**
	 * The date attribute; unlike setDate, reading it declares no IOException.
	 */
	public Date getDate();

	/**
	 * 
	 * @throws IOException if the date could not be set
	 */
	public void setDate(Date date) throws IOException;

}
