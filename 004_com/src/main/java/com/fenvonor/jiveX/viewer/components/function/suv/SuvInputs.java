/*
 * Reads patient, radiopharmaceutical, image and PET series values from a DICOM image through a
 * ModuleAccessor and turns them into display strings for SUV input fields. Numbers are formatted
 * with the currently selected locale, and missing or non-positive values become empty strings.
 * Errors are logged and also produce an empty string, so callers never see an exception from the
 * format methods. The accessor is built from the image's modules in the constructor and is then
 * read by every formatter.
 */
package com.fenvonor.jiveX.viewer.components.function.suv;

import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.modules.ModuleAccessor;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.text.SyncSimpleDateFormat;
import com.fenvonor.tools.util.resource.locale.LocaleSelector;

import java.text.NumberFormat;
import java.util.Date;

public class SuvInputs 
{
	/**
	 * Shared by all instances; every formatter logs its caught failures here.
	 */
	protected static final Logger logger = LoggerFactory.getInstance("jx.client.action");
	
	private DicomImage dataset; 
	private ModuleAccessor wrapper;
	
	public SuvInputs(DicomImage imageInfo) 
	{
		super();
		this.dataset = imageInfo;
		// Built once from the image's modules; setDataset later does not rebuild it, so replacing
		// the dataset alone leaves the formatters reading the old modules.
		this.wrapper = new ModuleAccessor(imageInfo.modules);
	}
	
	protected  String formatWeight() 
	{		
		String weight="";			
		NumberFormat nf = NumberFormat.getNumberInstance(LocaleSelector.getLocaleSelector().getSelectedLocale());
		// With grouping off, a weight of 1234.5 prints as "1234.5" in an English locale rather
		// than "1,234.5", and a German locale still uses its own decimal comma.
		nf.setGroupingUsed(false);
		try 
		{
			if(wrapper.getEquipmentModule().getPatientWeight()!=null){
				float weight_value = Float.parseFloat(wrapper.getEquipmentModule().getPatientWeight());
			    // Zero or negative weights leave the result empty; text that does not parse as a
			    // float throws, and that is caught and logged below.
			    if (weight_value > 0) 
			    {
			      weight = nf.format(weight_value);
			    }
			}
		 } 
		 catch (Exception ex) 
		 {
		      logger.error("Patient weight value is invalid.",ex);
		 }

		return weight;		 
	}
	
	protected  String formatSize() 
	{
		String size="";			
		NumberFormat nf = NumberFormat.getNumberInstance(LocaleSelector.getLocaleSelector().getSelectedLocale());
		nf.setGroupingUsed(false);
		try 
		{			
			if(wrapper.getEquipmentModule().getPatientSize()!=null)
			{				
				float size_value = Float.parseFloat(wrapper.getEquipmentModule().getPatientSize());
			    // As with weight, only positive sizes are shown; anything else stays an empty
			    // string.
			    if (size_value > 0) 
			    {
			       size = nf.format(size_value);
			    }
			}			
		 } 
		 catch (Exception ex) 
		 {
		      logger.error("Patient's size or patient's weight value is invalid.",ex);
		 }
		
		return size;		  
	}
	
	protected  String getSex() 
	{	
		return wrapper.getPatientModule().getPatientSex();
	}
	
	protected  String formatTotalDose() 
	{
		String totalDose="";
		try 
		{
			NumberFormat nf = NumberFormat.getNumberInstance(LocaleSelector.getLocaleSelector().getSelectedLocale());
			nf.setGroupingUsed(false);
			double totalDoseValue = wrapper.getRadiopharmaceuticalModule().getTotalDose();			
			// A dose of zero or less is left blank, the same as a missing value.
			if(totalDoseValue > 0){
			    totalDose = nf.format(totalDoseValue);
			}
		} 
		catch (NoValidValueIndexException e) 
		{
			logger.error("Preset of total dose value failed: " + e, e);
		}			
		
		return totalDose;		  
	}
	
	protected  String formatHalfLife()  
	{
		String halfLife="";
		try 
		{
			// Grouping is not disabled here, so a half-life of 6586.2 prints as "6,586.2" in an
			// English locale.
			NumberFormat nf = NumberFormat.getNumberInstance(LocaleSelector.getLocaleSelector().getSelectedLocale());
			float halfLifeValue;			
			
			halfLifeValue = wrapper.getRadiopharmaceuticalModule().getHalfLife();			
			if(halfLifeValue > 0){
			halfLife = nf.format(halfLifeValue);
			}		
			
		} 
		catch (NoValidValueIndexException e) 
		{
			logger.error("Preset of half life time value failed: "+ e, e);
		}		
		
		return halfLife;		 
	}
	
	protected  String formatInjectionTime() 
	{	
		try 
		{
			String re_administration= "";
			String timeString = "";
			String creton = "";
			Date t;	
	
			Date inj_time = wrapper.getRadiopharmaceuticalModule().getStartDateTime();
			Date inj_date = wrapper.getRadiopharmaceuticalModule().getStartTime();
	
			// When the first value is present, the output has a date and a time; otherwise only a
			// time from the second value is used, and if both are null the result is empty.
			if(inj_time!=null)
			{	
				t = inj_time;
				re_administration = new SyncSimpleDateFormat("dd.MM.yyyy").format3(t);
			
				timeString = new SyncSimpleDateFormat("HH:mm:ss").format3(t);
			}
			else
			{
				if(inj_date!=null)
				{
					t = inj_date;				
					timeString = new SyncSimpleDateFormat("HH:mm:ss").format3(t);
				}		
			}
			try {
			
				// The ", " separator is added only when both parts are non-empty, so a time-only
				// result has no leading comma.
				if(!"".equals(re_administration) && !"".equals(timeString)) 
				{
					creton = ", ";
	
				}		
			} catch (Exception e) {
				throw wrapException(e);
			}
			return re_administration + creton + timeString;
		} 
		catch (Exception e) 
		{
			// Any failure, including a null module from the accessor, is logged here and yields an
			// empty string.
			logger.error("Preset of injection time value failed: " + e, e);
			return "";
		}
	}

	protected  String formatAcquisitionTime()  
	{
		try 
		{
			String re_administration= "";
			String timeString = "";		
			String creton = "";
			Date t;	
	
			Date inj_time = wrapper.getRadiopharmaceuticalModule().getStartDateTime();
			Date inj_date = wrapper.getRadiopharmaceuticalModule().getStartTime();
	
			// A date and time together give "dd.MM.yyyy, HH:mm:ss"; a time alone gives just
			// "HH:mm:ss"; a date without a time gives an empty string.
			if(wrapper.getImageModule().getAcquisitionDate()!=null && wrapper.getImageModule().getAcquisitionTime()!=null)
			{	
				t = inj_time;	
				re_administration = new SyncSimpleDateFormat("dd.MM.yyyy").format3(wrapper.getImageModule().getAcquisitionDate());
			
				timeString = new SyncSimpleDateFormat("HH:mm:ss").format3(wrapper.getImageModule().getAcquisitionTime());
			}
			else
			{
				if(wrapper.getImageModule().getAcquisitionTime()!=null)
				{		
					t = inj_date;				
					timeString = new SyncSimpleDateFormat("HH:mm:ss").format3(wrapper.getImageModule().getAcquisitionTime());
				}			
			}
			try {
			
				if(!"".equals(re_administration) && !"".equals(timeString)) 
				{
					creton = ", ";		
				}			
			} 
			catch (Exception e)
			{
				throw wrapException(e);
			}
			return re_administration + creton + timeString;
		} 
		catch (Exception e) 
		{
			logger.error("Preset of aquisition time value failed: " + e, e);
			return "";
		}		
	}
	

	protected  boolean isCorrectionApplied()
	{
		// Returns true for any value other than "NONE" in any letter case; a null value also
		// yields true, because equalsIgnoreCase(null) is false.
		return!"NONE".equalsIgnoreCase(wrapper.getPetSeriesModule().getDecayCorrection());
	}
	
	public ModuleAccessor getWrapper() {
		return wrapper;
	}

	public void setWrapper(ModuleAccessor wrapper) {
		this.wrapper = wrapper;
	}

	public DicomImage getDataset() {
		return dataset;
	}

	public void setDataset(DicomImage dataset) {
		this.dataset = dataset;
	}
	
	/**
	 * Hands back the same exception unchanged, so the rethrow in the formatters lands in their
	 * outer catch block.
	 */
	private static Exception wrapException(Exception e) {
		return e;
	}

}
