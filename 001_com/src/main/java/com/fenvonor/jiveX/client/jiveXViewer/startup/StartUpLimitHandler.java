/*
 * Runs the server side of a startup check that lets only a limited number of JiveXStartUp requests
 * succeed. handleCommand counts accepted requests per instance: while the count is below maxCount
 * the answer is "OK", and every later request gets "ERROR", with any string array sent as data
 * passed to applyData. Other commands are refused with a RuntimeException.
 */
package com.fenvonor.jiveX.client.jiveXViewer.startup;

import com.fenvonor.net.commandcs.AbstractCommandServer;
import com.fenvonor.net.commandcs.CommunicationObject;

public class StartUpLimitHandler extends AbstractCommandServer
      {

        /**
         * Shared by all instances and fixed at 1 here, so each handler accepts exactly one startup
         * request: the first call gets "OK", and the second and later calls get "ERROR".
         */
        private static int                      maxCount                           = 1;

        /**
         * Counts accepted requests only and never decreases.
         */
        private int                             callCount                          = 0;

        public StartUpLimitHandler ()
            {
              super ();
            }

        /**
         * maxHdlSessions goes to AbstractCommandServer and is separate from maxCount.
         */
        public StartUpLimitHandler (int maxHdlSessions)
            {
              super (maxHdlSessions);
            }

        /**
         * Synchronized so that two concurrent requests cannot both pass the count check and both
         * get "OK".
         */
        @Override
        public synchronized CommunicationObject handleCommand (CommunicationObject comObj) throws RuntimeException
            {
              Object                            result                        = null;
              CommunicationObject               answerObject                  = null;
              String                            command                       = comObj.getCommand ();
              String                            status                        = "OK";

              if (command.equals ("JiveXStartUp") == true)
                  {
                    // The data must be a String array or null, since any other type fails the cast
                    // with ClassCastException; the array is only used when the request is refused.
                    String[] encodings =  (String[]) comObj.getData();
                    if (callCount < maxCount)
                        {
                          ++callCount;
                        }
                    else
                        {
                          status = "ERROR";
                          if (encodings != null)
                              {
                                applyData (encodings);
                              }
                        }
                    answerObject = new CommunicationObject (command, status);
                    return (answerObject);
                  }
              else
                  {
                    throw new RuntimeException ("Command not supported or data mismatch.");
                  }
            }

        public void applyData (String[] encodings)
            {
            }

      }
