/*
 * Carries a list of CriterionResolver entries through AWT data transfer under one custom flavor
 * whose representation class is this class. The receiver gets this object back and reads the list
 * through getCriteria.
 */
package com.fenvonor.jiveX.tools.criteria.gui;

import com.fenvonor.jiveX.general.criteria.CriterionResolver;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class CriterionTransferable implements Transferable, Serializable
{
	private static final long serialVersionUID = 1L;

	//
	// constants
	//

	public static final String CRITERION_NAME = "Criterion";
	/**
	 * A flavor built from a class has the serialized-object MIME type, with this class as its
	 * representation class.
	 */
	public static final DataFlavor CRITERION_FLAVOR = new DataFlavor( CriterionTransferable.class, CRITERION_NAME );
	public static final DataFlavor[ ] FLAVORS =
	{ CRITERION_FLAVOR };

	/** the List of CriterionResolvers */
	private List< CriterionResolver > criteria;

	@Override
	public DataFlavor[ ] getTransferDataFlavors()
	{
		return FLAVORS;
	}

	@Override
	public boolean isDataFlavorSupported( DataFlavor flavor )
	{
		// Only the representation class is compared, so any flavor built on this class is
		// accepted, whatever its name.
		return ( flavor.getRepresentationClass() == CriterionTransferable.class );
	}

	@Override
	public Object getTransferData( DataFlavor flavor ) throws UnsupportedFlavorException, IOException
	{
		if( isDataFlavorSupported( flavor ) )
		{
			// Returns the transferable itself, not the list; criteria stays null unless
			// setCriteria was called first.
			return this;
		}
		else
		{
			throw new UnsupportedFlavorException( flavor );
		}
	}

	public List< CriterionResolver > getCriteria()
	{
		return criteria;
	}

	public void setCriteria( List< CriterionResolver > criteria )
	{
		this.criteria = criteria;
	}
}
