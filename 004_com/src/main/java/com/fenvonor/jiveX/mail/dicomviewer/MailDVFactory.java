package com.fenvonor.jiveX.mail.dicomviewer;

import com.fenvonor.jiveX.client.jiveXViewer.JiveXViewer;
import com.fenvonor.jiveX.mail.dv.DVMailFeature;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.security.pgp.PgpChecker;

import java.lang.reflect.Constructor;

public abstract class MailDVFactory
{
    private static final String serviceName = 
        "jx.mail.view.MailDVService";


    /**
     * Checks whether the DicomMail PGP Checker is available.
     * Errors are logged and reported as not available.
     * 
     * @return true if the DicomMail PGP Checker is available, false otherwise
     */
    public static boolean isMailDVAvailable ()
    {
        try
        {
            // Throwable is caught, so Errors such as a missing PGP class are also logged and
            // reported as false rather than propagated.
            return PgpChecker.check ( 
                LoggerFactory.getInstance ( serviceName ) );
        }
        catch ( Throwable exc )
        {
            LoggerFactory.getInstance ( serviceName ).error ( 
                exc.getMessage(), exc );

            return false;
        }
    }


    /**
     * Creates the Mail feature for the Dicom Viewer by reflection.
     * If the mail library cannot be created, the method will
     * return null.
     * 
     * @param dvFrame the Dicom Viewer Frame
     * @return the feature or null if not able to create the feature
     */
    public static DVMailFeature createFeature ( JiveXViewer dvFrame )
    {
        try
        {
            // The class is loaded by name, so this module has no compile-time dependency on it. It
            // must have a public constructor taking a JiveXViewer.
            Class feature = Class.forName ( "com.fenvonor.dicommail.dv.DVMailFeatureImpl" );
            Constructor featureConstructor = 
                feature.getConstructor( new Class[] { JiveXViewer.class } );
            
            return ( DVMailFeature ) featureConstructor.newInstance( new Object[] { dvFrame } );
        }
        catch ( Exception e )
        {
            // Only Exception is caught. A missing class or constructor, a failing constructor or a
            // failed cast yields null, but Errors still propagate.
            e.printStackTrace();
            return null;
        }
    }
}
