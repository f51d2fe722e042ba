package com.fenvonor.jiveX.general.data.security;

import com.fenvonor.jiveX.general.data.user.User;
import com.fenvonor.jiveX.general.data.user.UserPersitentException;
import com.fenvonor.tools.io.StringCrypt;

public class VisusEncrypter implements Encrypter
{
    /**
     * Encrypts the given password.
     * @param plainText the plainText password.
     * @return the encoded password.
     */
    @Override
    public String encrypt(String plainText)
    {
        return StringCrypt.cryptString(plainText);
    }

    /**
     * Checks if the given password (plain format) is component of the given user.
     * @param password the password to check.
     * @param user the user with the password and information about its encrypting.
     * @return true if the password matches for the user.
     * @throws com.fenvonor.jiveX.general.data.user.UserPersitentException if something went wrong.
     */
    @Override
    public boolean verify(String password, User user) throws UserPersitentException
    {
        if (password == null)
        {
            return false;
        }

        if (user.getSecLevel() != SecurityConstants.VISUS_SECURITY)
        {
            throw new UserPersitentException("Password has wrong security level!");
        }

        return encrypt(password).equals(user.getPassword());
    }
}
