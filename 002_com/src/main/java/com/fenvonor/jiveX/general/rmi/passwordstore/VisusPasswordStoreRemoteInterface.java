package com.fenvonor.jiveX.general.rmi.passwordstore;

import java.rmi.Remote;
import java.util.List;

/**
 * Interface definition of the (Java-)RMI remote object interface of the
 * jiveX Password Store.
 * 
 */
public interface VisusPasswordStoreRemoteInterface extends Remote
{
    // ----------------------------------------------------------------------
    // Public Static Variables
    // ----------------------------------------------------------------------

    /**
     * the name the jiveX password store service is bound at the
     * RMI registry
     */
    public static final String RMI_SERVICE_NAME = "VisusPasswordStoreRemoteInterface";
    
    /**
     * add a new password ID
     *
     * @param element1
     *               first element of the ID
     * @param element2
     *               second element of the ID
     * @param element3
     *               third element of the ID
     * @param description
     *               description
     * @param userName
     *               the current user name
     *
     * @throws Exception
     *               if communication fails or such.
     */
    public void addPasswordID(
            String element1,
            String element2,
            String element3,
            String description,
            String userName) throws Exception;
    
    /**
     * get all available password IDs
     *
     * @return all available password IDs
     * @throws Exception
     *            if communication fails or such.
     */
    public List<VisusPasswordIDData> getAvailablePasswordIDs() throws Exception;

    /**
     * get password entry
     *
     * @param id
     *               ID identifying a particualar password entry.
     * @return password entry
     * @throws Exception
     *             if communication fails or such.
     */
    public VisusPasswordEntry getPassword(String id) throws Exception;

    /**
     * update entry in the central store for password entries.
     *
     * @param pe
     *            password entry
     * @throws Exception
     *            if communication fails or such.
     */
    public void updatePassword(VisusPasswordEntry pe) throws Exception;
}
