package com.fenvonor.jiveX.tools.swing.actions.util;

/**
 * The interface {@link ActionDestructor} can be used in any {@link javax.swing.Action}. 
 * If one does so, one should call {@link ActionDestructor#destroy()} whenever desired.
 */
public interface ActionDestructor
{
	/**
	 * Frees / destructs any resources before the program shuts down.
	 * 
	 * @throws Exception		Any resources may cause troubles.
	 */
	public void destroy() throws Exception;
}
