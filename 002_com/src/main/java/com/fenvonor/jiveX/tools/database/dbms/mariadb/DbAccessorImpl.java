/*
 * Reuses all MySQL accessor behaviour, changing only the driver class that initialize loads.
 */
package com.fenvonor.jiveX.tools.database.dbms.mariadb;

public class DbAccessorImpl extends com.fenvonor.jiveX.tools.database.dbms.mysql.DbAccessorImpl {
    private static final String DRIVER_CLASS_NAME = "org.mariadb.jdbc.Driver";

    @Override
    public String getDriverClassName() {
        return DRIVER_CLASS_NAME;
    }
    
}
