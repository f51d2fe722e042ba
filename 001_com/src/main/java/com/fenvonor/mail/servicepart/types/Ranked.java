package com.fenvonor.mail.servicepart.types;

/**
 * Anything that exposes an integer rank through getRank.
 */
public interface Ranked {
    int getRank();
}
