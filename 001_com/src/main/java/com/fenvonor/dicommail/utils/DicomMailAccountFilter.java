/*
 * Linear searches over an account list by jive network ID or jive account ID, both accepting a
 * null or empty list.
 */
package com.fenvonor.dicommail.utils;

import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;

import java.util.LinkedList;
import java.util.List;

public class DicomMailAccountFilter
{
    public final static List<DicomMailAccount> getAccountsByNetwork( List<DicomMailAccount> accounts,
                                                                     long jiveNetworkID )
    {
        // A fresh list is returned even when nothing matches, so callers get an empty list, never
        // null, with the input order kept.
        final List<DicomMailAccount> result = new LinkedList<DicomMailAccount>();

        if ( accounts != null && !accounts.isEmpty() )
        {
            for ( final DicomMailAccount account : accounts )
            {
                if ( account.getJiveNetworkID() == jiveNetworkID )
                {
                    result.add( account );
                }
            }
        }

        return result;
    }

    public final static DicomMailAccount findAccountById( List<DicomMailAccount> accounts, long jiveAccountID )
    {
        if ( accounts != null && !accounts.isEmpty() )
        {
            for ( final DicomMailAccount account : accounts )
            {
                // The first account with the ID wins; null means no match or no list.
                if ( account.getJiveAccountID() == jiveAccountID )
                {
                    return account;
                }
            }
        }

        return null;
    }
}
