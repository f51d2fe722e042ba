/*
 * Request that carries a confirmation type fixed at construction, plus a DICOM level, keys, row
 * count, item descriptions and an IOCM flag, all set afterwards through setters with no checks.
 */
package com.fenvonor.jiveX.general.message;

@SuppressWarnings( "javadoc" )
public class ConfirmDeleteInfoRequestMessage implements JiveMessage
{
	/**
	 * The only confirmation type constant defined in this class; the constructor accepts any int,
	 * not just this value.
	 */
	public static final int GET_REVOCATION_INFO_FOR_KEY_OBJECT_DELETION = 0;

	private String[] deleteItemDescription;
	private String dicomLevel;
	private int confirmationType;
	private Object[] keys;
	private int rowCount;
	/**
	 * Defaults to false; the other fields start null or zero until set.
	 */
	private boolean isIOCMDeletionOrRevocation = false;

	/**
	 * The confirmation type cannot change after construction because there is no setter for it.
	 */
	public ConfirmDeleteInfoRequestMessage( int confirmationType_ )
	{
		confirmationType = confirmationType_;
	}
	
	public int getConfirmationType()
	{
		return confirmationType;
	}
	
	public String getDicomLevel()
	{
		return dicomLevel;
	}
	
	public void setDicomLevel( String dicomLevel )
	{
		this.dicomLevel = dicomLevel;
	}
	
	public void setKeys( Object[] keys )
	{
		this.keys = keys;
	}
	
	public Object[] getKeys()
	{
		return keys;
	}
	
	public void setDeleteItemDescription( String[] deleteItemDescription )
	{
		this.deleteItemDescription = deleteItemDescription;
	}
	
	public void setRowCount( int rowCount )
	{
		this.rowCount = rowCount;
	}
	
	public int getRowCount()
	{
		return rowCount;
	}
	
	public String[] getDeleteItemDescription()
	{
		return deleteItemDescription;
	}
	
	public boolean isIOCMDeletionOrRevocation()
	{
		return isIOCMDeletionOrRevocation;
	}
	
	public void setIOCMDeletionOrRevocation( boolean isIOCMDeletionOrRevocation )
	{
		this.isIOCMDeletionOrRevocation = isIOCMDeletionOrRevocation;
	}

}
