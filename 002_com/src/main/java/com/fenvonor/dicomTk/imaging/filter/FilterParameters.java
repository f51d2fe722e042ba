package com.fenvonor.dicomTk.imaging.filter;

/**
 * Abstract base class of the concrete filter parameters
 * i.e. UnsharpMaskParameters, CLAHEParameters, etc.
 */
public abstract class FilterParameters {

}
