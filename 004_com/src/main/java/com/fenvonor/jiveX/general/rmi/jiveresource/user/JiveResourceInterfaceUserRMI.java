/*
 * Client-side JiveResourceInterface that forwards every resource operation to a remote server
 * through a RemoteServiceUserRMI bound to the service name "JiveResourceInterface". Each interface
 * method asks getJiveResourceInterface for the remote reference and delegates to it, so the server
 * given in the constructor or through setServer decides where calls go. The single remoteUser
 * field is the shared state, and destructor sets it to null, so destructor must be the last call
 * on an instance.
 */
package com.fenvonor.jiveX.general.rmi.jiveresource.user;

import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceInterface;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceObject;
import com.fenvonor.jiveX.general.rmi.jiveresource.JiveResourceURL;
import com.fenvonor.jiveX.general.rmi.jiveresource.ResourceNotFoundException;
import com.fenvonor.jiveX.general.rmi.jiveresource.ResourceReadException;
import com.fenvonor.jiveX.general.rmi.jiveresource.ResourceWriteException;
import com.fenvonor.rmi.RemoteServiceUserRMI;

import java.rmi.RemoteException;
import java.util.Collection;

public class  JiveResourceInterfaceUserRMI implements JiveResourceInterface
{
	/**
	 * Holds the registry server and the service name; after destructor it is null, and every
	 * method except destructor would then throw NullPointerException.
	 */
	private RemoteServiceUserRMI remoteUser;
	
	public JiveResourceInterfaceUserRMI ()
	{
		// Delegates with a null server name; setServer can supply one later.
		this ( null );
	}
	

	public JiveResourceInterfaceUserRMI ( String server )
    {
		super ();
		
		// The service name is fixed here, so all instances look up the same remote service and
		// differ only by server.
		remoteUser = new RemoteServiceUserRMI( 
			"JiveResourceInterface",
			server 
		);
    }
	

	/**
     * Clears all remote connections of this instance.
     * 
     * @throws Exception if clearing fails
     */
    public void destructor () throws Exception
    {
		try
		{
	        // The null check lets destructor be called a second time without error.
	        if ( remoteUser !=  null )
	        {
		        // Resets the registry server before the reference is dropped.
		        remoteUser.setRegistryServer( null );
		        remoteUser = null;
	        }
        }
        catch( Exception e )
        {
			// asException returns the exception unchanged, so the original exception is rethrown.
			throw asException ( e );
		}
	}
	

    /**
     * Gets the name of the JiveResourceServer this API communicates with.
     * 
     * @return The server name
     */
	public String getServer ()
	{
		return remoteUser.getRegistryServer();
	}
	
	
	/**
	 * Sets the name of the JiveResourceServer this API communicates with.
	 * 
	 * @param server the server name
	 * @throws RemoteException
	 */
	public void setServer ( String server ) throws RemoteException
	{
		remoteUser.setRegistryServer( server );
	}
	

	/**
	 * Gets the remote interface of the jiveResourceServer.
	 * 
	 * @return the remote interface
	 * @throws RemoteException
	 */
	public JiveResourceInterface getJiveResourceInterface () throws RemoteException
	{
		// The cast throws ClassCastException if the remote reference does not implement
		// JiveResourceInterface. Every forwarding method requests the reference anew on each call
		// instead of storing it.
		return ( JiveResourceInterface ) remoteUser.getRemoteReference ();
	}
	
	
    public boolean isAvailable () throws RemoteException
    {
        return remoteUser.isServiceAvailable();
    }

    
    @Override
    public JiveResourceObject getResource ( JiveResourceURL uri )
        throws ResourceNotFoundException, ResourceReadException,
            RemoteException
    {
        // The remote call may throw RemoteException as well as the declared resource exceptions,
        // and all of them pass through unchanged.
        return getJiveResourceInterface().getResource ( uri );
    }
    
    
    @Override
    public JiveResourceObject getResource ( JiveResourceURL uri, long timestamp )
        throws ResourceNotFoundException, ResourceReadException,
            RemoteException
    {
        // Uses the same lookup as the one-argument form and passes the timestamp to the remote
        // side unchanged.
        return getJiveResourceInterface().getResource ( uri, timestamp  );
    }
    
    
    @Override
    public long getResourceTimestamp ( JiveResourceURL uri )
        throws ResourceNotFoundException, ResourceReadException,
            RemoteException
    {
        return getJiveResourceInterface().getResourceTimestamp ( uri );
    }
    
    
    @Override
    public boolean hasNewResource ( JiveResourceURL uri, long timestamp )
        throws ResourceNotFoundException, ResourceReadException,
        RemoteException
    {
        return getJiveResourceInterface().hasNewResource ( uri, timestamp );
    }
    
    
    @Override
    public boolean resourceExists ( JiveResourceURL uri )
        throws RemoteException
    {
        return getJiveResourceInterface().resourceExists ( uri );
    }
    
    
    @Override
    public boolean setResource ( JiveResourceURL uri, JiveResourceObject resource )
        throws ResourceWriteException, RemoteException
    {
        // The boolean result comes straight from the remote implementation.
        return getJiveResourceInterface().setResource ( uri, resource );
    }
    
    
    @Override
    public boolean setResource ( JiveResourceURL uri, JiveResourceObject resource, 
        boolean updateModifyTime )
            throws ResourceWriteException, RemoteException
    {
        return getJiveResourceInterface().setResource ( uri, resource, updateModifyTime );
    }
    
    
    @Override
    public Collection <JiveResourceURL> getResourceURLs ( JiveResourceURL basePath, 
            boolean recursive )
        throws ResourceNotFoundException, ResourceReadException, RemoteException
    {
        return getJiveResourceInterface().getResourceURLs ( basePath, recursive );
    }


    @Override
    public boolean deleteResource ( JiveResourceURL resourceURL )
        throws RemoteException
    {
        return getJiveResourceInterface().deleteResource ( resourceURL );
    }
    
    
	private static Exception asException ( Exception e )
	{
		return e;
	}
}
