/*
 * Helpers over mail networks, their accounts and contacts, all keyed by network ID. They find one
 * network, index networks by ID, keep only the networks that have at least one account, and test
 * whether any contact address lists a contact in a given network. AccountFilter supplies the
 * per-network account check.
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
import java.util.Optional;

public class NetworkUtils {

    public static DicomMailNetwork findNetworkByID(List<DicomMailNetwork> networks,
                                                   long jiveNetworkID) {
        DicomMailNetwork network = null;

        // A network ID of zero is treated as no network and returns null without searching;
        // otherwise the first network in list order with that ID wins.
        if (jiveNetworkID != 0 && networks != null) {
            Optional<DicomMailNetwork> optionalNetwork = networks.stream()
                    .filter(networkIt -> jiveNetworkID == networkIt.getJiveNetworkID()).findFirst();
            if (optionalNetwork.isPresent()) {
                network = optionalNetwork.get();
            }
        }

        return network;
    }

    public static final Map<Long, DicomMailNetwork> mapNetworksByID(List<DicomMailNetwork> networks) {

        Map<Long, DicomMailNetwork> result = new HashMap<>();

        if (networks != null) {
            for (DicomMailNetwork networksIt : networks) {
                // Networks that share an ID overwrite each other, so the last one in list order is
                // kept.
                result.put(networksIt.getJiveNetworkID(), networksIt);
            }
        }

        return result;
    }

    /**
     * Keeps the input order. A null or empty account list leaves the result empty, because the
     * filter then returns no accounts; the whole account list is scanned once per network.
     */
    public static final List<DicomMailNetwork> filterNetworksWithAccounts(
            List<DicomMailNetwork> allNetworks, List<DicomMailAccount> accountList) {

        List<DicomMailNetwork> result = new LinkedList<>();

        if (allNetworks != null) {
            for (DicomMailNetwork allNetworksIt : allNetworks) {
                List<DicomMailAccount> filtered =
                        AccountFilter.filterByNetworkID(accountList, allNetworksIt.getJiveNetworkID());

                if (!filtered.isEmpty()) {
                    result.add(allNetworksIt);
                }
            }
        }

        return result;
    }

    public static final boolean containsContact(List<DicomMailContactAddress> addresses, long jiveNetworkID) {
        boolean found = false;

        // Unlike the other helpers, this one needs a non-null addresses list; it stops at the
        // first address whose contacts include the network.
        for (DicomMailContactAddress addressesIt : addresses) {
            found = containsContactNetwork(addressesIt.getDicomMailContacts(), jiveNetworkID);
            if (found) {
                break;
            }
        }

        return found;
    }

    public static final boolean containsContactNetwork(List<DicomMailContact> contacts, long jiveNetworkID) {
        boolean found = false;

        // A null contact list counts as not found.
        if (contacts != null) {
            for (DicomMailContact contactsIt : contacts) {
                if (contactsIt.getJiveNetworkID() == jiveNetworkID) {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }

}
