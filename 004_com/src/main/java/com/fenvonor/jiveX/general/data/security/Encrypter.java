package com.fenvonor.jiveX.general.data.security;

import com.fenvonor.jiveX.general.data.user.User;
import com.fenvonor.jiveX.general.data.user.UserPersitentException;

public interface Encrypter
{
    /**
     * Encrypts the given password.
     * @param plainText the plainText password.
     * @return the encoded password.
     */
    String encrypt(String plainText);

    /**
     * Checks if the given password (plain format) is component of the given user.
     * @param password the password to check.
     * @param user the user with the password and information about its encrypting.
     * @return true if the password matches for the user.
     * @throws UserPersitentException if something went wrong.
     */
    boolean verify(String password, User user) throws UserPersitentException;
}
