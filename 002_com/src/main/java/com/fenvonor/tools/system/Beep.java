/*
 * Sounds the platform's default beep unless a system property, read once when the class loads,
 * turns beeping off. Any failure while beeping is swallowed and logged only in debug mode, except
 * ThreadDeath, which is rethrown.
 */
package com.fenvonor.tools.system;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Toolkit;

public class Beep
{

    public Beep()
    {
    }

    public static void beep()
    {
        if(!disableBeeping)
        {
            try
            {
                Toolkit.getDefaultToolkit().beep();
            }
            catch(Throwable t)
            {
                // ThreadDeath is rethrown so that a thread being stopped still terminates instead
                // of being absorbed here.
                if(t instanceof ThreadDeath)
                    throw (ThreadDeath)t;
                if(logger.debugIsEnabled())
                    logger.error("beeping failed!", t);
            }
        }
    }

    private static final Logger logger = LoggerFactory.getInstance("Beep");
    private static final String PROP_DISABLE_BEEPING = "com.fenvonor.tools.system.Beep.disableBeeping";
    private static boolean disableBeeping = false;

    static 
    {
        String propValue = System.getProperty("com.fenvonor.tools.system.Beep.disableBeeping", "false");
        // Only "true", in any case, disables beeping; an absent property falls back to "false".
        disableBeeping = propValue.equalsIgnoreCase("true");
    }
}
