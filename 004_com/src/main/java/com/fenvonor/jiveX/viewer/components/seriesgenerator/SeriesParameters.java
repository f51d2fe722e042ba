/*
 * Mutable holder for a generated series' name, image size and enabled and active flags. A new
 * instance has an empty name and a 512 by 512 size, and it is enabled but not active. getSize
 * returns the stored Dimension itself, so changing the returned object changes these parameters.
 * The fields are package-private, so code in this package can bypass the setters.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator;

import java.awt.Dimension;

/**
 * Parameters of a generated series.
 *
 */
public class SeriesParameters {

    String name;
    Dimension size;
    boolean enabled;
    boolean active;
    
    public SeriesParameters() {
        this.name = "";
        this.size = new Dimension( 512, 512 );

        this.enabled = true;

        this.active = false;
    }

    public String getName() {
        return this.name;
    }

    public void setName( final String name )
    {
        this.name = name;
    }

    public Dimension getSize() {
        return this.size;
    }

    public void setSize( final Dimension size ) {
        this.size = size;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public void setEnabled( final boolean enabled )
    {
        this.enabled = enabled;
    }


    public boolean isActive()
    {
        return this.active;
    }

    public void setActive( final boolean active )
    {
        this.active = active;
    }
    
} // class
