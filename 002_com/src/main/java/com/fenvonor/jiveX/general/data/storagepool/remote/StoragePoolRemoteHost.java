package com.fenvonor.jiveX.general.data.storagepool.remote;

import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * Remote host within the jiveSTORAGE pool.
 */
public class StoragePoolRemoteHost implements Serializable
{
	/**
	 * Instances are serialized, and a changed value makes objects written with the old value
	 * unreadable.
	 */
	private static final long serialVersionUID = -3175643477688521660L;

	/** Host */
	private String host;
	/** Port */
	private int port;
	/** Timestamp of remote host startup. */
	private long startupTimestamp;
	/** Host reachable? */
	private boolean reachable;
	/** Replication service running? */
	private boolean replicationServiceRunning;
	/** Replication job creator running? */
	private boolean replicationJobCreatorServiceRunning;
	/** Relocation service running? */
	private boolean relocationServiceRunning;
	/** imageCache job service running? */
	private boolean imageCacheJobServiceRunning;
	/** imageCache cleanup service running? */
	private boolean imageCacheCleanupServiceRunning;
	/** JMS message queue delay (-1 if unknown). */
	private long messageQueueDelay;
	/** Computer ID - unique among all storage pool hosts. */
	private String computerID;
	/** The collected AE titles. */
	private String aeTitle;
	/**
	 * Client image access order. Contains an array of storage IDs.
	 */
	private int[] clientImageAccessOrder;
	/**
	 * General image access order. Contains an array of storage IDs.
	 */
	private int[] generalImageAccessOrder;
	/** All IP addresses of this host. */
	private final List<String> ipAddresses;
	/** The host addresses from the configuration "Instancename" parameter "default.startonlyonhost". */
	private String defaultStartOnlyOnHostAddresses;
	/** The remote host path to the shared common configuration folder (may be null). */
	private String sharedConfigurationPath;
	/** Version of the jiveX of this StoragePoolRemoteHost */
	private String jiveXVersion;
	
	public StoragePoolRemoteHost( String remoteHost, int remotePort, String computerID )
	{
		this.setHost( remoteHost );
		this.setPort( remotePort );
		this.computerID = computerID;
		// -1 marks the delay as unknown, and toString leaves the field out until a real value is
		// set.
		this.messageQueueDelay = -1;
		// Copy-on-write: add and clear copy the backing array, so readers iterate a snapshot while
		// another thread adds or clears without ConcurrentModificationException.
		ipAddresses = new CopyOnWriteArrayList<String>();
	}

	public String getHost()
	{
		return host;
	}

	public void setHost( String host )
	{
		this.host = host;
	}

	public int getPort()
	{
		return port;
	}

	public void setPort( int port )
	{
		this.port = port;
	}

	public long getStartupTimestamp()
	{
		return startupTimestamp;
	}

	public void setStartupTimestamp( long startupTimestamp )
	{
		this.startupTimestamp = startupTimestamp;
	}

	public boolean isReachable()
	{
		return reachable;
	}

	public void setReachable( boolean reachable )
	{
		this.reachable = reachable;
	}

	public boolean isReplicationServiceRunning()
	{
		return replicationServiceRunning;
	}

	public void setReplicationServiceRunning( boolean replicationServiceRunning )
	{
		this.replicationServiceRunning = replicationServiceRunning;
	}

	public long getMessageQueueDelay()
	{
		return messageQueueDelay;
	}

	public void setMessageQueueDelay( long messageQueueDelay )
	{
		this.messageQueueDelay = messageQueueDelay;
	}

	public boolean isImageCacheJobServiceRunning()
	{
		return imageCacheJobServiceRunning;
	}

	public void setImageCacheJobServiceRunning( boolean imageCacheJobServiceRunning )
	{
		this.imageCacheJobServiceRunning = imageCacheJobServiceRunning;
	}

	public boolean isImageCacheCleanupServiceRunning()
	{
		return imageCacheCleanupServiceRunning;
	}

	public void setImageCacheCleanupServiceRunning( boolean imageCacheCleanupServiceRunning )
	{
		this.imageCacheCleanupServiceRunning = imageCacheCleanupServiceRunning;
	}

	public String getComputerID()
	{
		return computerID;
	}

	public void setComputerID( String computerID )
	{
		this.computerID = computerID;
	}

	/**
	 * Returns the stored array itself, not a copy; changes the caller makes to it change this
	 * host's order.
	 */
	public int[] getClientImageAccessOrder()
	{
		return clientImageAccessOrder;
	}

	/**
	 * Stores the caller's array without copying; it may be null, which toString prints as an empty
	 * value.
	 */
	public void setClientImageAccessOrder( int[] clientImageAccessOrder )
	{
		this.clientImageAccessOrder = clientImageAccessOrder;
	}

	public int[] getGeneralImageAccessOrder()
	{
		return generalImageAccessOrder;
	}

	public void setGeneralImageAccessOrder( int[] generalImageAccessOrder )
	{
		this.generalImageAccessOrder = generalImageAccessOrder;
	}

    /**
     * Set flag indicating that the replication job creator service is running on the remote host.
     * @param replicationJobCreatorServiceRunning replication job creator service is running
     */
	public final void setReplicationJobCreatorServiceRunning( boolean replicationJobCreatorServiceRunning )
	{
		this.replicationJobCreatorServiceRunning = replicationJobCreatorServiceRunning;
	}

    /**
     * Return last replication job creator service flag value.
     * @return true if replication job creator service is running on the remote host
     */
	public final boolean isReplicationJobCreatorServiceRunning()
	{
		return replicationJobCreatorServiceRunning;
	}

    /**
     * Set flag indicating that the relocation service is running on the remote host.
     * @param relocationServiceRunning relocation service is running
     */
	public final void setRelocationServiceRunning( boolean relocationServiceRunning )
	{
		this.relocationServiceRunning = relocationServiceRunning;
	}

    /**
     * Return last relocation service flag value.
     * @return true if relocation service is running on the remote host
     */
	public final boolean isRelocationServiceRunning()
	{
		return relocationServiceRunning;
	}

	/**
	 * Sets the comma separated list of remote host addresses from the configuration "Instancename" parameter "default.startonlyonhost".
	 */
	public void setDefaultStartOnlyOnHost( String defaultStartOnlyOnHostAddresses )
	{
		this.defaultStartOnlyOnHostAddresses = defaultStartOnlyOnHostAddresses;
	}

	/**
	 * Return the list of remote host addresses from the configuration "Instancename" parameter "default.startonlyonhost". The returned value is a comma separated list.
	 * @return value from the configuration "Instancename" parameter "default.startonlyonhost" (maybe null)
	 */
	public String getDefaultStartOnlyOnHost()
	{
		return defaultStartOnlyOnHostAddresses;
	}

	/**
	 * Adds a remote host IP address.
	 * @param ipAddress IP address of the remote host
	 */
	public void addIPAddress( String ipAddress )
	{
		ipAddresses.add( ipAddress );
	}

	/**
	 * Get all IP addresses of the remote host.
	 * @return an immutable list of the remote host IP addresses (or empty)
	 */
	public List<String> getIPAddresses()
	{
		// Read-only view, not a copy: addresses added or cleared later show through, and modifying
		// the view throws UnsupportedOperationException.
		return Collections.unmodifiableList( ipAddresses );
	}

	/**
	 * Remove all IP addresses of the remote host.
	 */
	public void clearIPAddresses()
	{
		ipAddresses.clear();
	}

	/**
	 * @return the remote host path to the shared common configuration folder (may be null).
	 */
	public final String getSharedConfigurationPath()
	{
		return sharedConfigurationPath;
	}

	/**
	 * Sets the remote host path to the shared common configuration folder. Backslashes are converted to slashes and the value is trimmed.
	 * @param sharedConfigurationPath path to the shared configuration folder (may be null)
	 */
	public final void setSharedConfigurationPath( String sharedConfigurationPath )
	{
		// Reset first so that passing null clears any earlier path instead of keeping it.
		this.sharedConfigurationPath = null;
		if ( sharedConfigurationPath != null )
		{
			// replaceAll takes a regular expression, where a lone backslash is invalid, so it is
			// quoted. Trimming follows the replacement, e.g. " C:\a\b " becomes "C:/a/b".
			this.sharedConfigurationPath = sharedConfigurationPath.replaceAll( Pattern.quote( "\\" ), "/" ).trim();
		}
	}

	/**
	 * @return the collected AE titles.
	 */
	public final String getAETitle()
	{
		return aeTitle;
	}

	/**
	 * Sets the collected AE titles.
	 */
	public final void setAETitle( String aeTitle )
	{
		this.aeTitle = aeTitle;
	}

	@Override
	public String toString()
	{
		// 512 is only the starting capacity; the builder grows when the text is longer.
		StringBuilder sb = new StringBuilder( 512 );

		sb.append( "StoragePoolRemoteHost [" );
		sb.append( "computerID=" );
		sb.append( computerID );
		sb.append( ", host=" );
		sb.append( host );
		sb.append( ", ipAdresses=" );
		sb.append( ipAddresses );
		sb.append( ", port=" );
		sb.append( port );
		sb.append( ", aeTitle=" );
		sb.append( aeTitle );
		sb.append(", jiveXVersion=");
		sb.append(jiveXVersion);
		sb.append( ", startupTimestamp=" );
		sb.append( startupTimestamp );
		sb.append( ", reachable=" );
		sb.append( reachable );
		sb.append( ", replicationJobCreatorServiceRunning=" );
		sb.append( replicationJobCreatorServiceRunning );
		sb.append( ", replicationJobServiceRunning=" );
		sb.append( replicationServiceRunning );
		sb.append( ", relocationServiceRunning=" );
		sb.append( relocationServiceRunning );
		sb.append( ", imageCacheJobServiceRunning=" );
		sb.append( imageCacheJobServiceRunning );
		sb.append( ", imageCacheCleanupServiceRunning=" );
		sb.append( imageCacheCleanupServiceRunning );
		sb.append( ", clientImageAccessOrder=" );
		if ( clientImageAccessOrder != null )
		{
			sb.append( StringTool.arrayToString( clientImageAccessOrder, ';' ) );
		}
		sb.append( ", generalImageAccessOrder=" );
		if ( generalImageAccessOrder != null )
		{
			sb.append( StringTool.arrayToString( generalImageAccessOrder, ';' ) );
		}
		// Leaves the delay out while it still holds the -1 "unknown" marker.
		if ( messageQueueDelay != -1 )
		{
			sb.append( ", messageQueueDelay=" );
			sb.append( messageQueueDelay );
		}
		sb.append( ", defaultStartOnlyOnHost=" );
		sb.append( defaultStartOnlyOnHostAddresses );
		sb.append( ", sharedConfigurationPath=" );
		sb.append( sharedConfigurationPath );
		sb.append( "]" );

		return sb.toString();
	}

	/**
	 * Uses only computerID, matching equals. Changing computerID while the instance is a key in a
	 * hash-based map or set makes that entry unreachable.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;

		result = prime * result + ( ( computerID == null ) ? 0 : computerID.hashCode() );

		return result;
	}

	@Override
	public boolean equals( Object obj )
	{
		if ( this == obj ) return true;
		if ( obj == null ) return false;
		// instanceof also accepts subclasses, so a subclass instance with the same computerID
		// compares equal.
		if ( !( obj instanceof StoragePoolRemoteHost ) ) return false;

		StoragePoolRemoteHost other = (StoragePoolRemoteHost) obj;

		// Host, port and all status fields are ignored; two entries with the same computerID are
		// the same host. Two null IDs count as equal.
		if ( !Objects.equals( this.computerID, other.computerID ) ) return false;

		return true;
	}

	/**
	 * @return Version of jiveX of this StoragePoolRemoteHost
	 */
	public String getJiveXVersion() 
	{
		return jiveXVersion;
	}

	/**
	 * Sets the version of jiveX of this StoragePoolRemoteHost.
	 * @param jiveXVersion new version of jiveX of this StoragePoolRemoteHost.
	 */
	public void setJiveXVersion(String jiveXVersion) {
		this.jiveXVersion = jiveXVersion;
	}
}
