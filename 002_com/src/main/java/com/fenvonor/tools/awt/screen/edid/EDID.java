package com.fenvonor.tools.awt.screen.edid;

import com.fenvonor.tools.lang.StringTool;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Parses a base EDID block strictly in stream order, so every field must keep its place. The
 * vesaMonitorID, pnpID and driverID fields are never read from the data and stay null until their
 * setters are called.
 */
public class EDID
{
	private byte[] headerInformation = new byte[8];
	private byte[] manufacturerID = new byte[2];
	private byte[] productIDCode = new byte[2];
	private byte[] serialNumber = new byte[4];
	private int weekOfManufacture;
	private int yearOfManufacture;
	private int edidVersionNumber;
	private int edidRevisionNumber;
	private VideoInputDefinition videoInputDefinition;
	private int maximumHorizontalImageSizeCM;
	private int maximumVerticalImageSizeCM;
	private double displayGamma;
	private EDIDFeatures supportedFeatures;
	private ChromaInformation chromaInfo;
	private ArrayList supportedVideoModes = new ArrayList();
	private byte[] manufacturersReservedTiming = new byte[1];
	private DescriptorBlock[] descriptorBlocks = new DescriptorBlock[4];
	private int extensionEDIDBlocks;
	private int checksum;
	
	/**
	 * Buffer for some additional ID information. This is not parsed from the EDID 
	 * information but is only there as placeholder.
	 */
	private String vesaMonitorID = null;
	private String pnpID = null;
	private String driverID = null;

	/**
	 * The raw data.
	 */
	private byte[] edidData;
	
	
	
	
	
	/**
	 * Creates a new EDID object from the given EDID data
	 * @param edidData An EDID data block
	 * @return A new EDID object
	 * @throws IOException
	 */
	public static EDID createEDID(byte[] edidData) throws IOException
	{
		return(new EDID(edidData));
	}
	
	
	/**
	 * Parsing happens at once. The array is stored by reference and is the same one that
	 * getEdidData returns.
	 */
	public EDID(byte[] edidData) throws IOException
	{
		this.edidData = edidData;
		parseEDID(edidData);	
	}
	
	/**
	 * Reverses the array in place, so {0x34, 0x12} becomes {0x12, 0x34}.
	 */
	private void reverseOrder(byte[] b)
	{
		byte[] tmp = new byte[b.length];
		for(int i = 0; i < tmp.length; i++)
		{
			tmp[i] = b[b.length - (i + 1)];
		}
		System.arraycopy(tmp, 0, b, 0, b.length);
	}
	
	/**
	 * Parses the EDID binary data.
	 * @param edidData
	 * @throws IOException
	 */
	private void parseEDID(byte[] edidData) throws IOException
	{
		// All reads below consume this one stream in sequence. Adding, removing or reordering a
		// read shifts every field after it.
		ByteArrayInputStream bais = new ByteArrayInputStream(edidData);
		
		// Read header information
		bais.read(headerInformation);
		bais.read(manufacturerID);
		bais.read(productIDCode);
		// This seems to be little endian instead of big endian
		this.reverseOrder(this.productIDCode);
		
		// The serial is reversed for the same reason as the product code, so its hex shows the
		// most significant byte first.
		bais.read(serialNumber);
		// This seems to be little endian instead of big endian
		this.reverseOrder(this.serialNumber);
		weekOfManufacture = bais.read();
		yearOfManufacture = bais.read();
		edidVersionNumber = bais.read();
		edidRevisionNumber = bais.read();
		
		// Read video input definition
		videoInputDefinition = new VideoInputDefinition(bais.read());
		maximumHorizontalImageSizeCM = bais.read();
		maximumVerticalImageSizeCM = bais.read();
		// The stored byte is (gamma - 1) * 100, so a byte of 120 gives 2.2.
		displayGamma = (bais.read()/100.0) + 1.0D;
		
		// Read supported features
		supportedFeatures = new EDIDFeatures(bais.read());
		
		// Read display transfer characteristics (chroma info)
		chromaInfo = new ChromaInformation(bais);
		
		// Read supported video modes
		int timingID = 0;
		byte[] tmp = new byte[1];
		bais.read(tmp);
		// Bits are tested from the most significant down, each mapping to a fixed mode. timingID
		// advances only for set bits, so the IDs stay consecutive across both bytes. A zero byte
		// adds nothing.
		if((tmp[0] & 0xFF) != 0)
		{
			if((tmp[0] & 0x80) == 0x80)
			{
				supportedVideoModes.add(new TimingIdentification(720, 400, 70, timingID++));
			}
			if((tmp[0] & 0x40) == 0x40)
			{
				supportedVideoModes.add(new TimingIdentification(720, 400, 88, timingID++));
			}
			if((tmp[0] & 0x20) == 0x20)
			{
				supportedVideoModes.add(new TimingIdentification(640, 480, 60, timingID++));
			}
			if((tmp[0] & 0x10) == 0x10)
			{
				supportedVideoModes.add(new TimingIdentification(640, 480, 67, timingID++));
			}
			if((tmp[0] & 0x08) == 0x08)
			{
				supportedVideoModes.add(new TimingIdentification(640, 480, 72, timingID++));
			}
			if((tmp[0] & 0x04) == 0x04)
			{
				supportedVideoModes.add(new TimingIdentification(640, 480, 75, timingID++));
			}
			if((tmp[0] & 0x02) == 0x02)
			{
				supportedVideoModes.add(new TimingIdentification(800, 600, 56, timingID++));
			}
			if((tmp[0] & 0x01) == 0x01)
			{
				supportedVideoModes.add(new TimingIdentification(800, 600, 60, timingID++));
			}
		}
		bais.read(tmp);
		if((tmp[0] & 0xFF) != 0)
		{
			if((tmp[0] & 0x80) == 0x80)
			{
				supportedVideoModes.add(new TimingIdentification(800, 600, 72, timingID++));
			}
			if((tmp[0] & 0x40) == 0x40)
			{
				supportedVideoModes.add(new TimingIdentification(800, 600, 75, timingID++));
			}
			if((tmp[0] & 0x20) == 0x20)
			{
				supportedVideoModes.add(new TimingIdentification(832, 624, 75, timingID++));
			}
			if((tmp[0] & 0x10) == 0x10)
			{
				supportedVideoModes.add(new TimingIdentification(1024, 768, 87, timingID++));
			}
			if((tmp[0] & 0x08) == 0x08)
			{
				supportedVideoModes.add(new TimingIdentification(1024, 768, 60, timingID++));
			}
			if((tmp[0] & 0x04) == 0x04)
			{
				supportedVideoModes.add(new TimingIdentification(1024, 768, 70, timingID++));
			}
			if((tmp[0] & 0x02) == 0x02)
			{
				supportedVideoModes.add(new TimingIdentification(1024, 768, 75, timingID++));
			}
			if((tmp[0] & 0x01) == 0x01)
			{
				supportedVideoModes.add(new TimingIdentification(1280, 1024, 75, timingID++));
			}
		}
		// This third byte is kept raw and never turned into modes. toString only counts its set
		// bits.
		bais.read(manufacturersReservedTiming);
		
		TimingIdentification ti;
		// Each of the eight constructions consumes its bytes from the stream, even when the entry
		// is dropped. Entries with a horizontal resolution of 256 or less are not added.
		for(int i = 0; i < 8; i++)
		{
			ti = new TimingIdentification(bais, timingID);
			if(ti.getHorizontalResolution() > 256)
			{
				supportedVideoModes.add(ti);
				timingID++;
			}
		}
		// toShortString takes the last element of this sorted list as the maximum resolution, so
		// the comparator's order matters there.
		Collections.sort(supportedVideoModes, new TimingIdentificationComparator());
		
		// Read descriptor blocks
		for(int i = 0; i < descriptorBlocks.length; i++)
		{
			// Four blocks are read in sequence and numbered from 1, not 0.
			descriptorBlocks[i] = new DescriptorBlock(bais, i + 1);
		}
		
		// Read additional information
		extensionEDIDBlocks = bais.read();
		checksum = bais.read();
	}
	
	/**
	 * Returns the manufacturer ID of the monitor
	 * @param id The byte[]-array from wich the ID is parsed. Should be exactly two bytes long
	 * @return The manufacturer ID as String
	 */
	private String getManufacturerID(byte[] id)
	{
		if(id == null) return(null);
		// A null array gives null. Any length other than two falls back to a hex dump instead of
		// letters.
		if(id.length != 2) return(StringTool.byteArraytoHexString(id));

		StringBuffer mid = new StringBuffer();
		// Three 5-bit letter codes are packed big-endian into the two bytes, and +64 maps 1 to
		// 'A'. For example, 0x04 0x43 gives 1, 2 and 3, which is "ABC".
		mid.append((char)(((id[0] & 0x7C) >> 2) + 64));
		mid.append((char)(((id[0] & 0x03) << 3 | (id[1] & 0xE0) >> 5) + 64));
		mid.append((char)((id[1] & 0x1F) + 64));

		return(mid.toString());
	}
	
	/**
	 * Returns a short description about the EDID information
	 * @return
	 */
	public String toShortString()
	{
		StringBuffer sb = new StringBuffer();
		
		// EDID version
		sb.append("EDID Version ");
		sb.append(edidVersionNumber);
		sb.append(".");
		sb.append(edidRevisionNumber);
		
		// Manufacturer and product ID
		sb.append("\nManufacturer ID       : ");
		sb.append(this.getManufacturerID(manufacturerID));
		sb.append("\nProduct ID Code       : 0x");
		sb.append(StringTool.byteArraytoHexString(this.productIDCode));
		sb.append("\nProduct Serial Number : 0x");
		sb.append(StringTool.byteArraytoHexString(this.serialNumber));
		String name = getMonitorName();
		if(name != null)
		{
			sb.append("\nMonitor Name          : ");
			sb.append(name.replace('\n', ' ').trim());
		}
		String ser = getMonitorSerialNumber();
		if(ser != null)
		{
			sb.append("\nMonitor Serial Number : ");
			sb.append(ser.replace('\n', ' ').trim());
		}
		
		if(this.vesaMonitorID != null)
		{
			sb.append("\nVESA Monitor ID       : ");
			sb.append(vesaMonitorID);
		}
		
		if(this.driverID != null)
		{
			sb.append("\nDriver ID             : ");
			sb.append(driverID);
		}
		
		// Manufacture infos
		sb.append("\nManufacture Week      : ");
		// The year field holds an offset from 1990. The output adds it, but getYearOfManufacture
		// returns the raw offset.
		sb.append(yearOfManufacture + 1990);
		sb.append(" / ");
		sb.append(weekOfManufacture);
		
		// Video input definition
		sb.append("\nInput type            : ");
		sb.append(videoInputDefinition.isDigital() ? "Digital" : "Analog");
		
		// Size and gamma
		sb.append("\nMaximum Image Size    : ");
		// The header sizes are stored in centimetres, so they are multiplied by 10 here to sit
		// beside the millimetre values that come from the descriptors.
		sb.append(maximumHorizontalImageSizeCM * 10);
		sb.append(" x ");
		sb.append(maximumVerticalImageSizeCM * 10);
		sb.append(" mm");
		sb.append("\nImage Size            : ");
		sb.append(getHorizontalImageSizeMM());
		sb.append(" x ");
		sb.append(getVerticalImageSizeMM());
		sb.append(" mm");
		sb.append("\nDisplay Gamma         : ");
		sb.append(displayGamma);
		
		// Supported features
		sb.append(this.supportedFeatures.toShortString());
		
		// Maximum resolution
		sb.append("\nMaximum Resolution    : ");
		if(this.supportedVideoModes.isEmpty())
		{
			sb.append("unknown");
		}
		else
		{
			// Relies on the sort done during parsing. If the list is empty, the output says
			// "unknown" rather than failing on get(-1).
			TimingIdentification maxTimimg = (TimingIdentification)this.supportedVideoModes.get(this.supportedVideoModes.size() - 1);
			sb.append(maxTimimg.toShortString());
		}
		
		// Horizontal- and vertical frequency
		sb.append("\nHorizontal Frequency  : ");
		sb.append(this.getMinimumHorizontalFrequency());
		sb.append(" - ");
		sb.append(this.getMaximumHorizontalFrequency());
		sb.append(" kHz");
		sb.append("\nVertical Frequency    : ");
		sb.append(this.getMinimumVerticalFrequency());
		sb.append(" - ");
		sb.append(this.getMaximumVerticalFrequency());
		sb.append(" Hz");
		
		return(sb.toString());
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		// EDID version
		sb.append("Extended Display Identification Data (EDID) Version ");
		sb.append(edidVersionNumber);
		sb.append(".");
		sb.append(edidRevisionNumber);
		
		// Manufacturer and product ID
		sb.append("\n\nManufacturer ID                 : 0x");
		sb.append(StringTool.byteArraytoHexString(this.manufacturerID));
		sb.append(" (");
		sb.append(this.getManufacturerID(manufacturerID));
		sb.append(")\nProduct ID Code                 : 0x");
		sb.append(StringTool.byteArraytoHexString(this.productIDCode));
		sb.append("\nSerial Number                   : 0x");
		sb.append(StringTool.byteArraytoHexString(this.serialNumber));
		
		if(this.vesaMonitorID != null)
		{
			sb.append("\nVESA Monitor ID                 : ");
			sb.append(vesaMonitorID);
		}
		
		if(this.pnpID != null)
		{
			sb.append("\nPlug and Play ID                : ");
			sb.append(pnpID);
		}
		
		if(this.driverID != null)
		{
			sb.append("\nDriver ID                       : ");
			sb.append(driverID);
		}
		
		// Manufacture infos
		sb.append("\nManufacture Week                : ");
		sb.append(yearOfManufacture + 1990);
		sb.append(" / ");
		sb.append(weekOfManufacture);
		
		// Size and gamma
		sb.append("\n\nMaximum Image Size              : ");
		sb.append(maximumHorizontalImageSizeCM * 10);
		sb.append(" x ");
		sb.append(maximumVerticalImageSizeCM * 10);
		sb.append(" mm");
		sb.append("\nImage Size                      : ");
		sb.append(getHorizontalImageSizeMM());
		sb.append(" x ");
		sb.append(getVerticalImageSizeMM());
		sb.append(" mm");
		sb.append("\nDisplay Gamma                   : ");
		sb.append(displayGamma);
		
		// Video input definition
		sb.append("\n\n");
		sb.append(videoInputDefinition);
		
		// Supported features
		sb.append("\n\nSupported Features: ");
		sb.append(supportedFeatures.toString());
		
		// Chroma information
		sb.append("\n\n");
		sb.append(chromaInfo);
		
		if(!supportedVideoModes.isEmpty())
		{
			sb.append("\n\nSupported Video Modes: ");
			Iterator iterator = supportedVideoModes.iterator();
			while(iterator.hasNext())
			{
				TimingIdentification timing = (TimingIdentification)iterator.next();
				sb.append("\n    ");
				sb.append(timing.toShortString());
			}
		}
		
		// Only the number of set bits is shown, not which timings they stand for.
		if((manufacturersReservedTiming[0] & 0xFF) != 0)
		{
			sb.append("\n\nManufacturer's Reserved Timings: ");
			int mrt = 0;
			if((manufacturersReservedTiming[0] & 0x80) == 0x80) mrt++;
			if((manufacturersReservedTiming[0] & 0x40) == 0x40) mrt++;
			if((manufacturersReservedTiming[0] & 0x20) == 0x20) mrt++;
			if((manufacturersReservedTiming[0] & 0x10) == 0x10) mrt++;
			if((manufacturersReservedTiming[0] & 0x08) == 0x08) mrt++;
			if((manufacturersReservedTiming[0] & 0x04) == 0x04) mrt++;
			if((manufacturersReservedTiming[0] & 0x02) == 0x02) mrt++;
			if((manufacturersReservedTiming[0] & 0x01) == 0x01) mrt++;
			sb.append(mrt);
		}
		
		// Descriptor blocks
		for(int i = 0; i < descriptorBlocks.length; i++)
		{
			sb.append("\n\n");
			sb.append(descriptorBlocks[i].toString());
		}
		
		// Additional information
		sb.append("\nExtension EDID Block(s): ");
		sb.append(extensionEDIDBlocks);
		sb.append("\nChecksum: ");
		sb.append(checksum);
		
		return(sb.toString());
	}
	
	
	/**
	 * @return the edidData
	 */
	public byte[] getEdidData()
	{
		// Returns the array given to the constructor, not a copy.
		return edidData;
	}
	/**
	 * @return the headerInformation
	 */
	public byte[] getHeaderInformation()
	{
		return headerInformation;
	}
	/**
	 * @return the manufacturerID
	 */
	public String getManufacturerID()
	{
		return(getManufacturerID(this.manufacturerID));
	}
	/**
	 * @return the productIDCode
	 */
	public String getProductIDCode()
	{
		return StringTool.byteArraytoHexString(productIDCode);
	}
	/**
	 * @return the serialNumber
	 */
	public String getSerialNumber()
	{
		return StringTool.byteArraytoHexString(this.serialNumber);
	}
	/**
	 * @return the weekOfManufacture
	 */
	public int getWeekOfManufacture()
	{
		return weekOfManufacture;
	}
	/**
	 * @return the yearOfManufacture
	 */
	public int getYearOfManufacture()
	{
		return yearOfManufacture;
	}
	/**
	 * @return the edidVersionNumber
	 */
	public int getEdidVersionNumber()
	{
		return edidVersionNumber;
	}
	/**
	 * @return the edidRevisionNumber
	 */
	public int getEdidRevisionNumber()
	{
		return edidRevisionNumber;
	}
	/**
	 * @return the videoInputDefinition
	 */
	public VideoInputDefinition getVideoInputDefinition()
	{
		return videoInputDefinition;
	}
	/**
	 * @return the maximumHorizontalImageSizeCM
	 */
	public int getMaximumHorizontalImageSizeCM()
	{
		return maximumHorizontalImageSizeCM;
	}
	/**
	 * @return the maximumVerticalImageSizeCM
	 */
	public int getMaximumVerticalImageSizeCM()
	{
		return maximumVerticalImageSizeCM;
	}
	/**
	 * @return the displayGamma
	 */
	public double getDisplayGamma()
	{
		return displayGamma;
	}
	/**
	 * @return the supportedFeatures
	 */
	public EDIDFeatures getSupportedFeatures()
	{
		return supportedFeatures;
	}
	/**
	 * @return the chromaInfo
	 */
	public ChromaInformation getChromaInfo()
	{
		return chromaInfo;
	}
	/**
	 * @return the supportedVideoModes
	 */
	public Collection getSupportedVideoModes()
	{
		// Returns the live list, not a copy. Changes made through it affect both string methods.
		return supportedVideoModes;
	}
	/**
	 * @return the manufacturersReservedTiming
	 */
	public byte[] getManufacturersReservedTiming()
	{
		return manufacturersReservedTiming;
	}
	/**
	 * @return the descriptorBlocks
	 */
	public DescriptorBlock[] getDescriptorBlocks()
	{
		return descriptorBlocks;
	}
	/**
	 * @return the extensionEDIDBlocks
	 */
	public int getExtensionEDIDBlocks()
	{
		return extensionEDIDBlocks;
	}
	/**
	 * @return the checksum
	 */
	public int getChecksum()
	{
		return checksum;
	}
	
	/**
	 * @return The monitor name
	 */
	public String getMonitorName()
	{
		// The first descriptor that yields a name wins. Newlines become spaces and the result is
		// trimmed.
		for(int i = 0; i < descriptorBlocks.length; i++)
		{
			String name = descriptorBlocks[i].getMonitorName();
			if(name != null) return(name.replace('\n', ' ').trim());
		}
		return(null);
	}
	
	/**
	 * @return The monitor serial number
	 */
	public String getMonitorSerialNumber()
	{
		for(int i = 0; i < descriptorBlocks.length; i++)
		{
			String id = descriptorBlocks[i].getMonitorSerial();
			if(id != null) return(id.replace('\n', ' ').trim());
		}
		return(null);	
	}
	
	/**
	 * @return The minimum horizontal frequency in kHz
	 */
	public int getMinimumHorizontalFrequency()
	{
		// The first block with a non-zero value wins, and 0 means no block supplied one. The other
		// frequency, pixel clock and image size lookups below follow the same rule.
		for(int i = 0; i < descriptorBlocks.length; i++)
		{
			int id = descriptorBlocks[i].getMinHorizontalRate();
			if(id != 0) return(id);
		}
		return(0);	
	}
	
	/**
	 * @return The minimum vertical frequency in Hz
	 */
	public int getMinimumVerticalFrequency()
	{
		for(int i = 0; i < descriptorBlocks.length; i++)
		{
			int id = descriptorBlocks[i].getMinVerticalRate();
			if(id != 0) return(id);
		}
		return(0);	
	}
	
	/**
	 * @return The maximum horizontal frequency in kHz
	 */
	public int getMaximumHorizontalFrequency()
	{
		for(int i = 0; i < descriptorBlocks.length; i++)
		{
			int id = descriptorBlocks[i].getMaxHorizontalRate();
			if(id != 0) return(id);
		}
		return(0);	
	}
	
	/**
	 * @return The maximum vertical frequency in Hz
	 */
	public int getMaximumVerticalFrequency()
	{
		for(int i = 0; i < descriptorBlocks.length; i++)
		{
			int id = descriptorBlocks[i].getMaxVerticalRate();
			if(id != 0) return(id);
		}
		return(0);	
	}
	
	/**
	 * @return The maximum pixel clock frequency
	 */
	public int getMaximumPixelClockFrequency()
	{
		for(int i = 0; i < descriptorBlocks.length; i++)
		{
			int id = descriptorBlocks[i].getMaxPixelClock();
			if(id != 0) return(id);
		}
		return(0);	
	}
	
	/**
	 * @return The horizontal image size in mm
	 */
	public int getHorizontalImageSizeMM()
	{
		// A result of 0 here is printed as is, giving "0 x 0 mm" when no descriptor carries a
		// size.
		for(int i = 0; i < descriptorBlocks.length; i++)
		{
			int id = descriptorBlocks[i].getImageWidth();
			if(id != 0) return(id);
		}
		return(0);	
	}
	
	/**
	 * @return The vertical image size in mm
	 */
	public int getVerticalImageSizeMM()
	{
		for(int i = 0; i < descriptorBlocks.length; i++)
		{
			int id = descriptorBlocks[i].getImageHeight();
			if(id != 0) return(id);
		}
		return(0);	
	}


	/**
	 * @return the vesaMonitorID
	 */
	public String getVesaMonitorID()
	{
		return vesaMonitorID;
	}


	/**
	 * @param vesaMonitorID the vesaMonitorID to set
	 */
	public void setVesaMonitorID(String vesaMonitorID)
	{
		this.vesaMonitorID = vesaMonitorID;
	}


	/**
	 * @return the pnpID
	 */
	public String getPnpID()
	{
		return pnpID;
	}


	/**
	 * @param pnpID the pnpID to set
	 */
	public void setPnpID(String pnpID)
	{
		this.pnpID = pnpID;
	}


	/**
	 * @return the driverID
	 */
	public String getDriverID()
	{
		return driverID;
	}


	/**
	 * @param driverID the driverID to set
	 */
	public void setDriverID(String driverID)
	{
		this.driverID = driverID;
	}
}
