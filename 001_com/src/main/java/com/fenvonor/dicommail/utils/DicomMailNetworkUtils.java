/*
 * Helpers that relate networks, accounts and contacts through the jive network ID, compared as a
 * long. mapNetworksById feeds the cached map in DicomMailDialogActions, and
 * getNetworksWithAccounts relies on DicomMailAccountFilter for its per-network account lists.
 */
package com.fenvonor.dicommail.utils;

import com.fenvonor.dicommail.data.DicomMailContactAddress;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailContact;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DicomMailNetworkUtils
{
    public static DicomMailNetwork findNetwork( List<DicomMailNetwork> networks, long jiveNetworkID )
    {
        // An ID of 0 returns null without scanning, so it never matches a network.
        if ( jiveNetworkID != 0L && networks != null )
        {
            for ( final DicomMailNetwork network : networks )
            {
                if ( jiveNetworkID == network.getJiveNetworkID() )
                {
                    return network;
                }
            }
        }

        return null;
    }

    public static final Map<Long, DicomMailNetwork> mapNetworksById( List<DicomMailNetwork> networks )
    {
        final Map<Long, DicomMailNetwork> map = new HashMap<Long, DicomMailNetwork>();

        if ( networks != null )
        {
            for ( final DicomMailNetwork network : networks )
            {
                // Networks sharing an ID collapse to the last one in the list; a null list gives
                // an empty map.
                map.put( network.getJiveNetworkID(), network );
            }
        }

        return map;
    }

    public final static List<DicomMailNetwork> getNetworksWithAccounts( List<DicomMailNetwork> networks,
                                                                        List<DicomMailAccount> accounts )
    {
        final List<DicomMailNetwork> result = new LinkedList<DicomMailNetwork>();
        if ( networks != null )
        {
            for ( final DicomMailNetwork network : networks )
            {
                // One full account scan per network: a network with ID 7 is kept only if some
                // account has network ID 7. A null accounts list leaves every network out.
                final List<DicomMailAccount> networkAccounts =
                    DicomMailAccountFilter.getAccountsByNetwork( accounts, network.getJiveNetworkID() );

                if ( !networkAccounts.isEmpty() )
                {
                    result.add( network );
                }
            }
        }
        return result;
    }

    public final static boolean addressHasNetwork( List<DicomMailContactAddress> addresses, long jiveNetworkID )
    {
        // The address list must not be null; a null contact list on an address counts as no match.
        for ( final DicomMailContactAddress address : addresses )
        {
            if ( hasNetworkContact( address.getDicomMailContacts(), jiveNetworkID ) )
            {
                return true;
            }
        }

        return false;
    }

    public final static boolean hasNetworkContact( List<DicomMailContact> contacts, long jiveNetworkID )
    {
        if ( contacts != null )
        {
            for ( final DicomMailContact contact : contacts )
            {
                // Returns on the first contact with the ID; an empty or null list gives false.
                if ( contact.getJiveNetworkID() == jiveNetworkID )
                {
                    return true;
                }
            }
        }

        return false;
    }
}
