/*
 * Remote contract for storing, looking up and revoking token records. Create and update take a
 * TokenData and return one, and lookups by access or refresh token ID return Optional instead of
 * null. Revocation works by token ID together with a client ID, or by session UUID.
 */
package com.fenvonor.jiveX.general.rmi.tokenmanager;

import java.rmi.Remote;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public interface TokenManagerInterface extends Remote {

	TokenData create(TokenData tokenData) throws TokenManagerException;

	TokenData update(TokenData tokenData) throws TokenManagerException;

	Optional<TokenData> getTokenDataByAccessTokenID(String accessTokenID) throws TokenManagerException;

	Optional<TokenData> getTokenDataByRefreshTokenID(String refreshTokenID) throws TokenManagerException;

	List<TokenData> getAllValidTokenData() throws TokenManagerException;

	Optional<UUID> getSessionUUIDByAccessTokenID(String accessTokenID) throws TokenManagerException;

	Optional<UUID> getSessionUUIDByRefreshTokenID(String refreshTokenID) throws TokenManagerException;

	/**
	 * Unlike revokeTokenBySessionUUID, the three token-ID revocations take a client ID alongside
	 * the token ID and declare no checked exception.
	 */
	void revokeTokenByTokenID(String tokenID, String clientID);

	void revokeTokenByAccessTokenID(String accessTokenID, String clientID);

	void revokeTokenByRefreshTokenID(String refreshTokenID, String clientID);

	void revokeTokenBySessionUUID(String sessionUUID) throws TokenManagerException;

}
