package com.fenvonor.dicomTk.model;

import java.awt.Image;

/**
 * Wrapper bean class for holding the visual thumbnail object and additional size information.
 * 
 */
public class Thumbnail {

    public Image image;
    /**
     * Both fields are public and mutable; a new thumbnail starts with size 52 and a null image.
     */
    public int size = 52;
    
}
