/*
 * Named debug command with a description, run through invoke with an untyped argument array.
 */
package com.fenvonor.jiveX.tools.debug;

public interface DebugHandler {

  public static final String SEPARATOR =
    "-------------------------------------------------------";

  public String getCommandName ();

  public String getDescription ();

  public void invoke(Object [] args);

}
