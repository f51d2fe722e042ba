/*
 * Answers startup commands on the client side of the command protocol. The JiveXStartUp command
 * gets an answer carrying "OK" under the same command name, and every other command is refused
 * with a RuntimeException. The constructors pass either nothing or the server host and port to
 * AbstractCommandClient.
 */
package com.fenvonor.jiveX.client.jiveXViewer.startup;

import com.fenvonor.net.commandcs.AbstractCommandClient;
import com.fenvonor.net.commandcs.CommunicationObject;

public class StartUpHandler extends AbstractCommandClient
      {

       public StartUpHandler ()
             {
               super ();
             }

       public StartUpHandler (String serverHost, int serverPort)
             {
               super (serverHost, serverPort);
             }
       
       /** Deliver result 
        * @param comObj   communication object, the command must be <i>JiveXStartUp</i>
        * @return result commandobject containing <code>"OK"</code>.
        * @throws RuntimeException, if the command is not supported.
        * */
       @Override
       protected CommunicationObject processCommand(CommunicationObject comObj) throws RuntimeException
             {
               Object                            result                        = null;
               CommunicationObject               answerObject                  = null;
               String                            command                       = comObj.getCommand ();

               // The name is matched exactly and case-sensitively, and the command's data is never
               // read.
               if (command.equals ("JiveXStartUp") == true)
                     {
                       answerObject = new CommunicationObject (command, "OK");
                       return (answerObject);
                     }
               else
                     {
                       throw new RuntimeException ("Command not supported or data mismatch.");
                     }
             }

      }
