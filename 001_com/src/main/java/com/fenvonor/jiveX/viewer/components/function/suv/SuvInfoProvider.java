/*
 * Builds display strings for an SUV dialog from one PET DICOM image: the constructor wraps the
 * image's dataset in a PetModuleSet, and each getter reads one module value from it and returns a
 * locale-formatted string. Getters return an empty string when a value is absent, not positive, or
 * fails to read, so callers can fill text fields directly. The image reference and the accessor
 * are held separately; replacing one through its setter does not update the other.
 */
package com.fenvonor.jiveX.viewer.components.function.suv;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.pet.PetModuleSet;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.text.NumberFormat;
import java.util.Date;

public class SuvInfoProvider
{
    // ---------------------------------------| static members |------------------------------------

    protected static final Logger logger = LoggerFactory.getInstance("jx.client.action");

    // ---------------------------------------| private fields |-------------------------------------
    private DicomImage model;
    /**
     * Single source for every getter; built once from the image's dataset in the constructor.
     */
    private PetModuleSet dicomAccessor;

    // ---------------------------------------| constructors |-------------------------------------
    public SuvInfoProvider( DicomImage image )
    {
        this.model = image;
        // setModel later replaces only the image, so this accessor keeps reading the dataset given
        // here unless setDicomAccessor is also called.
        dicomAccessor = new PetModuleSet( image.dataset );
    }


    protected String getPatientWeight()
    {
        String weightText = "";
        // The stored text is parsed with Float.parseFloat, which expects a dot decimal, but output
        // uses the selected locale, so "72.5" becomes "72,5" in a German locale.
        NumberFormat numberFormat = NumberFormat.getNumberInstance( LocaleSelector.getLocaleSelector().getSelectedLocale() );

        // Grouping off keeps large values as plain digits, e.g. 1250 rather than "1,250".
        numberFormat.setGroupingUsed( false );

        try
        {
            if( this.dicomAccessor.getEquipmentModule().getPatientsWeight() != null )
            {
                float weightValue = Float.parseFloat( this.dicomAccessor.getEquipmentModule().getPatientsWeight() );

                // Zero and negative weights count as unknown and leave the text empty.
                if( weightValue > 0 )
                {
                    weightText = numberFormat.format( weightValue );
                }
            }
        }
        catch( Exception ex )
        {
            // A non-numeric value lands here and the method still returns an empty string.
            logger.error( "Patient weight value is invalid.", ex );
        }

        return weightText;
    }

    protected String getPatientSize()
    {
        String sizeText = "";
        NumberFormat numberFormat = NumberFormat.getNumberInstance( LocaleSelector.getLocaleSelector().getSelectedLocale() );

        numberFormat.setGroupingUsed( false );

        try
        {
            if( this.dicomAccessor.getEquipmentModule().getPatientsSize() != null )
            {
                float sizeValue = Float.parseFloat( this.dicomAccessor.getEquipmentModule().getPatientsSize() );

                // Same rule as weight: only positive sizes are shown.
                if( sizeValue > 0 )
                {
                    sizeText = numberFormat.format( sizeValue );
                }
            }
        }
        catch( Exception ex )
        {
            logger.error( "Patient's size or patient's weight value is invalid.", ex );
        }

        return sizeText;
    }


    protected String getPatientSex2()
    {
        // Returned as stored, with no formatting or null check.
        return this.dicomAccessor.getPatientModule().getPatientSex();
    }


    protected String getInjectedDose()
    {
        String injectedDoseText = "";
        NumberFormat numberFormat = NumberFormat.getNumberInstance( LocaleSelector.getLocaleSelector().getSelectedLocale() );

        numberFormat.setGroupingUsed( false );


        // No try block here, so an exception from the module reaches the caller.
        double injectedDoseValue = this.dicomAccessor.getPetRadiopharmaceuticalModule().getRadionuclideTotalDoseMBq();

        if( injectedDoseValue > 0 )
        {
            injectedDoseText = numberFormat.format( injectedDoseValue );
        }

        return injectedDoseText;
    }


    protected String getTotalDose()
    {
        String doseText = "";
        NumberFormat numberFormat = NumberFormat.getNumberInstance( LocaleSelector.getLocaleSelector().getSelectedLocale() );
        // Despite the method name, this reads the radionuclide half-life in minutes; grouping
        // stays on, so 6586.2 prints as "6,586.2" in an English locale.
        float doseValue = this.dicomAccessor.getPetRadiopharmaceuticalModule().getRadionuclideHalfLifeMinutes();

        if( doseValue > 0 )
        {
            doseText = numberFormat.format( doseValue );
        }

        return doseText;
    }


    protected String getInjectionDateTime()
    {
        try{
            String dateText = "";
            String timeText = "";
            String connector = "";
            // The full start date-time is preferred; the time-only value is used only when it is
            // null.
            Date dateValue = this.dicomAccessor.getPetRadiopharmaceuticalModule().getRadiopharmaceuticalStartDateTime();
            Date stringTimeValue = this.dicomAccessor.getPetRadiopharmaceuticalModule().getRadiopharmaceuticalStartTime();
    
            if( dateValue != null )
            {
                // Date and time both come from the same Date, giving "dd.MM.yyyy, HH:mm:ss" once
                // joined.
                dateText = new SyncSimpleDateFormat( "dd.MM.yyyy" ).format( dateValue );
    
                timeText = new SyncSimpleDateFormat( "HH:mm:ss" ).format( dateValue );
            }
            else if( stringTimeValue != null )
            {
                timeText = new SyncSimpleDateFormat( "HH:mm:ss" ).format( stringTimeValue );
            }
            
            try
            {
            	// The separator is added only when both parts exist; a time-only result has no
            	// leading comma.
            	if( !"".equals( dateText ) && !"".equals( timeText ))
                {
                    connector = ", ";
                }            	
            }
            catch (Exception e)
            {
                // wrapException returns the same exception, so this rethrow is handled by the
                // outer catch.
                throw wrapException(e);
            }
    
            return dateText+ connector + timeText;
        }
        catch( Exception e )
        {
            // Any failure in reading or formatting yields an empty string instead of an exception.
            logger.error( "Preset of injection time value failed: "+e, e );
            return "";
        }
    }


    protected String getAcquisitionDateTime()
    {
        try
        {
            String dateText = "";
            String timeText = "";
            String connector = "";
            Date dateValue = this.dicomAccessor.getPetRadiopharmaceuticalModule().getRadiopharmaceuticalStartDateTime();
            Date stringTimeValue = this.dicomAccessor.getPetRadiopharmaceuticalModule().getRadiopharmaceuticalStartTime();
    
            // Both acquisition date and time are needed for the full form; a date without a time
            // produces an empty string.
            if( this.dicomAccessor.getImageModule().getAcquisitionDate() != null && this.dicomAccessor.getImageModule().getAcquisitionTime() != null )
            {
                dateText = new SyncSimpleDateFormat( "dd.MM.yyyy" ).format( this.dicomAccessor.getImageModule().getAcquisitionDate() );
    
                timeText = new SyncSimpleDateFormat( "HH:mm:ss" ).format( this.dicomAccessor.getImageModule().getAcquisitionTime() );
            }
            else if( this.dicomAccessor.getImageModule().getAcquisitionTime() != null )
            {
                // Time alone is shown without a date or separator.
                timeText = new SyncSimpleDateFormat( "HH:mm:ss" ).format( this.dicomAccessor.getImageModule().getAcquisitionTime() );
            }
            
            try
            {
            	if( !"".equals( dateText ) && !"".equals( timeText ))
                {
                    connector = ", ";
                }            	
            }
            catch (Exception e)
            {
                throw wrapException(e);
            }
            
            return dateText+ connector + timeText;
        }
        catch( Exception e )
        {
            // Failures are logged and the field is left empty.
            logger.error( "Preset of aquisition time value failed: "+e, e);
            return "";
        }
    }


    protected boolean isCorrectionEnabled()
    {
        // Only the value "NONE" (any case) disables correction; a missing value (null) makes
        // equalsIgnoreCase false, so correction counts as enabled.
        return !"NONE".equalsIgnoreCase( this.dicomAccessor.getPetSeriesModule().getDecayCorrection() );
    }

    public PetModuleSet getDicomAccessor()
    {
        return dicomAccessor;
    }

    public void setDicomAccessor( PetModuleSet dicomAccessor )
    {
        this.dicomAccessor = dicomAccessor;
    }

    public DicomImage getModel()
    {
        return model;
    }

    public void setModel( DicomImage model )
    {
        this.model = model;
    }


	/**
	 * Returns its argument unchanged; the callers rethrow the result.
	 */
	private static Exception wrapException( Exception e )
	{
		return e;
	}

}
