package com.fenvonor.jiveX.general.data.job.textprint;

/**
 * Konstanten fuer den Text Print Manager (TPM).
 */
public interface TextPrintJobConst
{

    // Service name fuer Service Akquise
    public static final String SERVICENAME = "TextPrintManager";

}
