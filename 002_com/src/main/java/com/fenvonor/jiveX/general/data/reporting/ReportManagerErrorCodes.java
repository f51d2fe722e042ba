package com.fenvonor.jiveX.general.data.reporting;

/**
 * This class provides a set of errors codes that can specify a HTML error status code
 * 
 */
public class ReportManagerErrorCodes {
    /** Server internal error */
    public static final String ERR_CODE_EXCEPTION = "500";
    /** user name or password is wrong */
    public static final String ERR_CODE_AUTHENTICATION = "403";
    /** user is not allowed to use the mammo report manager */
    public static final String ERR_CODE_AUTHORISATION = "401";
    /** Server and client are not communicating */
    public static final String ERR_CODE_COMMUNICATION = "404";
    /** user provided an invalid token*/
    public static final String ERR_CODE_INVALIDTOKEN = "402";
    /** result contains no Finding */
    public static final String ERR_CODE_NO_FINDING = "406";
    /** state of request (on the server) has changed */
    public static final String ERR_CODE_STATUS_CHANGED = "407";
    /** request has been canceled */
    public static final String ERR_CODE_REQUEST_CANCELED = "408";
    /** overall assessment category (BI-RADS) has not been set with consistent data**/
    public static final String ERR_CODE_OVERALL_ASSESSMENT_CORRUPT = "409";
    /** findings changed while saving and has not been set with consistent dat**/
    public static final String ERR_CODE_FINDINGS_CORRUPT = "410";
    /** findings changed while saving and has not been set with consistent dat**/
    public static final String ERR_CODE_LATERALITY_CORRUPT = "411";
}
