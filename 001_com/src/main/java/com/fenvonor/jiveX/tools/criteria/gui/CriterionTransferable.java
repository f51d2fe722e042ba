/*
 * Carries a list of CriterionResolvers through a drag or clipboard transfer under one custom
 * flavor whose representation class is this class. getTransferData hands back the transferable
 * itself, so a receiver reads the list through getResolvers.
 */
package com.fenvonor.jiveX.tools.criteria.gui;

import com.fenvonor.jiveX.general.criteria.CriterionResolver;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * Represents the transferable criteria from lists
 */
public class CriterionTransferable implements Transferable, Serializable
{
    private static final long serialVersionUID = 1L;
    public static final String FLAVOR_NAME = "Criterion";

    public static final DataFlavor FLAVOR = new DataFlavor( CriterionTransferable.class, FLAVOR_NAME );
    public static final DataFlavor[] FLAVORS = new DataFlavor[] { FLAVOR };

    private List<CriterionResolver> resolvers;

    /*
     * (non-Javadoc)
     *
     * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
     */
    @Override
    public DataFlavor[] getTransferDataFlavors()
    {
        return FLAVORS;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt. datatransfer.DataFlavor)
     */
    @Override
    public boolean isDataFlavorSupported( final DataFlavor flavor )
    {
        // Any flavor whose representation class is this class is accepted, whatever its MIME type
        // or name.
        return flavor.getRepresentationClass() == CriterionTransferable.class;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
     */
    @Override
    public Object getTransferData( final DataFlavor flavor ) throws UnsupportedFlavorException, IOException
    {
        if (isDataFlavorSupported( flavor ))
        {
            // Returns the transferable itself rather than the list, so the receiver shares the
            // list reference held here.
            return this;
        }

        throw new UnsupportedFlavorException( flavor );
    }

    public List<CriterionResolver> getResolvers()
    {
        return this.resolvers;
    }

    public void setResolvers( final List<CriterionResolver> criterionResolvers )
    {
        // The list reference is stored exactly as given, and getResolvers returns null until this
        // has been called.
        this.resolvers = criterionResolvers;
    }
}
