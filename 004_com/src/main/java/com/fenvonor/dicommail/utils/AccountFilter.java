/*
 * Static lookups over lists of mail accounts: one keeps every account in a given network, the
 * other finds one account by its account ID. Both treat a null or empty list as holding no match.
 */
package com.fenvonor.dicommail.utils;

import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public class AccountFilter {

    /**
     * Returns a newly built list, never null, so callers may change it; a null list yields an
     * empty list.
     */
    public static final List<DicomMailAccount> filterByNetworkID(List<DicomMailAccount> accounts, long networkId) {

        List<DicomMailAccount> result = new LinkedList<>();

        if (accounts != null && !accounts.isEmpty()) {
            result.addAll(accounts.stream()
                    .filter(accountsIt -> accountsIt.getJiveNetworkID() == networkId)
                    .collect(Collectors.toList()));
        }

        return result;
    }

    /**
     * Returns null when nothing matches; if several accounts share the ID, the earliest in list
     * order wins.
     */
    public static final DicomMailAccount findByAccountID(List<DicomMailAccount> accounts, long accountId) {

        if (accounts != null && !accounts.isEmpty()) {
            return accounts.stream()
                    .filter(accountsIt -> accountsIt.getJiveAccountID() == accountId)
                    .findFirst()
                    .orElse(null);
        }
        return null;
    }

}
