package com.fenvonor.tools.time;

import java.io.IOException;
import java.util.Date;

/**
 * Stores one timestamp and reads it back; the implementation decides where it is kept.
 */
public interface TimeInterface {
	
	/**
	 * Write date in infrastructure.
	 *
	 * @param time New date.
	 * 
	 * @throws IOException 
	 */
	public void writeTimestamp(Date time) throws IOException;
	
	/**
	 * Reads date from infrastructure.
	 * 
	 * @return Date
	 */
	public Date readTimestamp();
}
