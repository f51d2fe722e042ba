package com.fenvonor.dicomTk.imaging.clahe;

/**
 * Class intended as a parent class for any image transform.
 */
public abstract class Transform {

}
