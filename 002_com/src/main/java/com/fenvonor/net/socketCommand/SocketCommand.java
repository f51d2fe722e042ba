package com.fenvonor.net.socketCommand;

/**
 * SocketCommand is a command made up of named parameters and a message.
 * 
 */
public interface SocketCommand
{

	/**
	 * addParameter is used to create a parameter.
	 *  
	 * @param name Name of the parameter
	 * @param parameter Parameter value
	 */
	public void addParameter(String name, String parameter);

	/**
	 * existsParameter is used to get whether or not a certain parameter does exist.
	 * 
	 * @param name Name of the parameter
	 * @return true if the parameter exists
	 */
	public boolean existsParameter(String name);

	/**
	 * getParameter is used to get a parameter
	 * 
	 * @param name Name of the parameter
	 * @return Parameter value if the parameter was found
	 */
	public String getParameter(String name);  
	
	/**
	 * removeParameter is used to remove a parameter.
	 * 
	 * @param name Name of the parameter
	 * @return true if the parameter was successfully removed 
	 */
	public boolean removeParameter(String name);

	/**
	 * getMessage is used to get the SocketCommand's message.
	 * 
	 * @return String containing the message
	 */
	public String getMessage();
}
