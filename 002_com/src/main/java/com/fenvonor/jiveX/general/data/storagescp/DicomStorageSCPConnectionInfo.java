package com.fenvonor.jiveX.general.data.storagescp;

import com.fenvonor.tools.core.number.DurationNumberConverter;
import com.fenvonor.tools.bytesize.ByteSize;
import com.fenvonor.tools.text.DateUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Random;

/**
 * Class for current DICOM Storage SCP connection information.
 */
public class DicomStorageSCPConnectionInfo implements Serializable
{
	/** The serial UID. */
	private static final long serialVersionUID = 7669332533l;

	/** ID. */
	private String id;

	/** Host. */
	private String host;
	
	/** AE. */
	private String ae;
	
	/** Start time. */
	private Date connectionStart;

	/** End time. */
	private Date connectionEnd;
	
	/** Bytes received since connection start (entire service session if reusing connections). */
	private long bytesReceived;
	
	/**
	 * Number of objects stored since connection start (entire service session
	 * if reusing connections).
	 */
	private int store;
	
	/** Number of C-FINDs since connection start (entire service session if reusing connections). */
	private int cfind;

	/** Number of C-MOVEs since connection start (entire service session if reusing connections). */
	private int cmove;
	
	/** Number of C-ECHOs since connection start (entire service session if reusing connections). */
	private int echo;
	
	/** Number of MPPSs since connection start (entire service session if reusing connections). */
	private int mpps;
	
	/** Number of C-STORE-COMMITs since connection start (entire service session if reusing connections). */
	private int commit;
	
	/** Creation time of modality (if available). */
	private Date objectTime;
	
	/** Finish time of last object. */
	private long lastObjectEnd;
	
	/** Time of last object (ms). */
	private long lastObjectTime;
	
	/** Size of last object (bytes). */
	private long lastObjectBytes;
	
	/**
	 * Hide default constructor.
	 */
	private DicomStorageSCPConnectionInfo()
	{
	}
	
	/**
	 * A DICOM storage SCP connection info.
	 * @param host host name
	 * @param ae AE title
	 */
	public DicomStorageSCPConnectionInfo( String host, String ae )
	{
		this.host = host;
		this.ae = ae;
		// Start of the connection, and the reference point for getDelay, the average rate and the
		// first object's duration.
		this.connectionStart = new Date();
		this.bytesReceived = 0;
		this.store = 0;
		this.cfind = 0;
		this.cmove = 0;
		this.echo = 0;
		this.mpps = 0;
		this.commit = 0;
		// Concatenated as text from AE title, current milliseconds and a random long, e.g. "AE1",
		// 1000 and 42 give "AE1100042". A null AE title appears as "null". equals and hashCode
		// depend only on this value.
		this.id = ae + System.currentTimeMillis() + new Random().nextLong();
		this.lastObjectEnd = 0;
		this.lastObjectTime = 0;
		this.lastObjectBytes = 0;
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		// The 'T' of the ISO format is shown as a space.
		sb.append( DateUtils.isoDateTimeOldSDF.format( connectionStart ).replace( 'T', ' ' ) );
		
		if ( connectionEnd != null )
		{
			sb.append( " - " );
			// When the connection ends on the same local calendar day, only the end time is
			// printed.
			if ( connectionStart.getYear() == connectionEnd.getYear()
					&& connectionStart.getMonth() == connectionEnd.getMonth()
					&& connectionStart.getDate() == connectionEnd.getDate() )
			{
				sb.append( DateUtils.simpleTimeSDF.format( connectionEnd ) );
			}
			else
			{
				sb.append( DateUtils.isoDateTimeOldSDF.format( connectionEnd ).replace( 'T', ' ' ) );
			}
		}
		
		sb.append( " // " ).append( host ).append( " (" + ae + ") // " ).append( store );
		sb.append( " SOPs (" ).append( ByteSize.formatBytes( bytesReceived, false ) );
		// An open connection, with no end set, is measured up to now.
		long end = System.currentTimeMillis();
		if ( connectionEnd != null )
		{
			end = connectionEnd.getTime();
		}
		
		long dt = end - connectionStart.getTime();
		
		// Guards against division by zero. 5,000,000 bytes over 2,000 ms give 5,000,000 * 1000 /
		// 2000 = 2,500,000 bytes/s.
		if ( dt > 0 )
		{
			sb.append( " @ avg. " ).append( ByteSize.formatBytes( bytesReceived * 1000 / dt, false ) ).append( "/s)" );
		}
		
		// Zero means no object has been timed yet. 1,000,000 bytes in 250 ms give 4,000,000
		// bytes/s.
		if ( lastObjectTime > 0 )
		{
			sb.append( " // last object " ).append( ByteSize.formatBytes( lastObjectBytes * 1000 / lastObjectTime, false ) ).append( "/s)" );
		}
		
		if ( objectTime != null )
		{
			long delay = getDelay();
			// Integer division cuts the delay to whole seconds toward zero: 12,345 ms prints as
			// 12,000 ms and -1,500 ms as -1,000 ms.
			sb.append( " // dt ~ " ).append( DurationNumberConverter.toString( ( delay / 1000 ) * 1000 ) );
		}
		
		return sb.toString();
	}
	
	/**
	 * Delay from object time to storage SCP connection start time. Returns Long.MIN_VALUE if objectTime is not available.
	 * @return delay (ms)
	 */
	public long getDelay()
	{
		// Long.MIN_VALUE is a marker, not a delay, so check for it before doing arithmetic on the
		// result.
		if ( objectTime == null )
		{
			return Long.MIN_VALUE;
		}
		
		// Positive when the object was created before the connection started, e.g. an object at
		// 10,000 ms and a connection at 70,000 ms give 60,000.
		return connectionStart.getTime() - objectTime.getTime();
	}
	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Uses only id, matching equals; calling setId on an instance held in a hash-based set or
		// map makes it unreachable there.
		result = prime * result + ( ( id == null ) ? 0 : id.hashCode() );
		
		return result;
	}
	
	@Override
	public boolean equals( Object obj )
	{
		if ( this == obj ) return true;
		// instanceof is false for null, so null needs no separate check.
		if ( !( obj instanceof DicomStorageSCPConnectionInfo ) ) return false;
		final DicomStorageSCPConnectionInfo other = (DicomStorageSCPConnectionInfo) obj;
		if ( id == null )
		{
			if ( other.id != null ) return false;
		}
		else if ( !id.equals( other.id ) ) return false;
		
		return true;
	}

	/**
	 * @return ID.
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * Sets ID.
	 * @param id new ID.
	 */
	public void setId(String id)
	{
		this.id = id;
	}

	/**
	 * @return host.
	 */
	public String getHost()
	{
		return host;
	}

	/**
	 * Sets host.
	 * @param host new host.
	 */
	public void setHost( String host )
	{
		this.host = host;
	}

	/**
	 * @return AE
	 */
	public String getAE()
	{
		return ae;
	}

	/**
	 * Sets AE.
	 * @param ae new AE.
	 */
	public void setAE( String ae )
	{
		this.ae = ae;
	}

	/**
	 * @return start time
	 */
	public Date getConnectionStart()
	{
		return connectionStart;
	}

	/**
	 * Sets start time.
	 * @param connectionStart new start time.
	 */
	public void setConnectionStart( Date connectionStart )
	{
		// Must stay non-null: toString, getDelay and increaseBytesReceived dereference it.
		this.connectionStart = connectionStart;
	}

	/**
	 * @return end time.
	 */
	public Date getConnectionEnd()
	{
		return connectionEnd;
	}

	/**
	 * Sets end time.
	 * @param connectionEnd new end time.
	 */
	public void setConnectionEnd( Date connectionEnd )
	{
		// null means the connection is still open.
		this.connectionEnd = connectionEnd;
	}

	/**
	 * Bytes received since connection start (entire service session if reusing connections).
	 * @return bytes received
	 */
	public long getBytesReceived()
	{
	  	return bytesReceived;
	}

	/**
	 * Bytes received since connection start (entire service session if reusing connections).
	 * @param bytesReceived received bytes
	 */
	public void setBytesReceived( long bytesReceived )
	{
		this.bytesReceived = bytesReceived;
	}
	
	/**
	 * Increase received bytes and updates internal timing. Call for every object exactly once!
	 * @param add bytes to add
	 */
	public void increaseBytesReceived( long add )
	{
		this.bytesReceived += add;
		// The first object is timed from connection start and each later one from the previous
		// object's end, so any idle gap counts toward the object. Starting at 0, objects ending at
		// 3,000 and 4,500 give 3,000 ms and then 1,500 ms. A second call for the same object
		// measures only the time since the first call and overwrites lastObjectBytes.
		long objectStartTimestamp = ( lastObjectEnd == 0 ? connectionStart.getTime() : lastObjectEnd ); 
		lastObjectEnd = System.currentTimeMillis();
		this.lastObjectTime = lastObjectEnd - objectStartTimestamp;
		this.lastObjectBytes = add;
	}
	
	/**
	 * Number of objects stored since connection start (entire service session if reusing connections).
	 * @return stored objects
	 */
	public int getStore()
  	{
  		return store;
  	}

	/**
	 * Sets number of objects stored since connection start (entire service session if reusing connections).
	 * @param store objects stored
	 */
	public void setStore( int store )
	{
		this.store = store;
	}

	/**
	 * Increase objects stored
	 */
	public void increaseStore()
	{
		this.store++;
	}
	
	/**
	 * Number of C-FINDs since connection start (entire service session if reusing connections).
	 * @return C-FINDs since connection start
	 */
	public int getCFind()
	{
		return cfind;
	}

	/**
	 * Sets the number of C-FINDs since connection start (entire service session if reusing connections).
	 * @param cfind number of C-FINDs since connection start
	 */
	public void setCFind( int cfind )
	{
		this.cfind = cfind;
	}
	
	/**
	 * Increase number of C-FINDs since connection start (entire service session if reusing connections).
	 */
	public void increaseFind()
	{
		this.cfind++;
	}
	
	/**
	 * Number of C-MOVEs since connection start (entire service session if reusing connections).
	 * @return C-MOVEs since connection start
	 */
	public int getCMove()
	{
		return cmove;
	}

	/**
	 * Sets the number of C-MOVEs since connection start (entire service session if reusing connections).
	 * @param cmove number of C-MOVEs since connection start
	 */
	public void setCMove( int cmove )
	{
		this.cmove = cmove;
	}
	
	/**
	 * Increase number of C-MOVEs since connection start (entire service session if reusing connections).
	 */
	public void increaseMove()
	{
		this.cmove++;
	}
	
	/**
	 * Number of C-ECHOs since connection start (entire service session if reusing connections).
	 * @return C-ECHOs since connection start
	 */
	public int getEcho()
    {
    	return echo;
    }

	/**
	 * Sets the number of C-ECHOs since connection start (entire service session if reusing connections).
	 * @param echo number of C-ECHOs since connection start
	 */
	public void setEcho( int echo )
	{
		this.echo = echo;
	}

	/**
	 * Increases the number of C-ECHOs since connection start (entire service session if reusing connections).
	 */
	public void increaseEcho()
	{
		this.echo++;
	}
	
	/**
	 * Number of MPPSs since connection start (entire service session if reusing connections).
	 * @return MPPS since connection start
	 */
	public int getMPPS()
    {
    	return mpps;
    }

	/**
	 * Sets the number of MPPSs since connection start (entire service session if reusing connections).
	 * @param mpps number of MPPS since connection start
	 */
	public void setMPPS( int mpps )
	{
		this.mpps = mpps;
	}
	
	/**
	 * Increases the number of MPPSs since connection start (entire service session if reusing connections).
	 */
	public void increaseMPPS()
	{
		this.mpps++;
	}
	
	/**
	 * Number of C-STORE-COMMITs since connection start (entire service session if reusing connections).
	 * @return C-STORE-COMMITs since connection start
	 */
	public int getCommit()
    {
    	return commit;
    }

	/**
	 * Sets the number of C-STORE-COMMITs since connection start (entire service session if reusing connections).
	 * @param commit number of C-STORE-COMMITs since connection start
	 */
	public void setCommit( int commit )
	{
		this.commit = commit;
	}

	/**
	 * Increases the number of C-STORE-COMMITs since connection start (entire service session if reusing connections).
	 */
	public void increaseCommit()
	{
		this.commit++;
	}
	
	/**
	 * Creation time of last modality-created object (if available).
	 * @return time of last modality-created object
	 */
	public Date getObjectTime()
    {
    	return objectTime;
    }

	/**
	 * Sets creation time of last modality-created object (if available).
	 * @param time time of last modality-created object
	 */
	public void setObjectTime( Date time )
	{
		// null disables getDelay and the delay part of toString.
		this.objectTime = time;
	}

	/**
	 * Size of last object (bytes). Returns zero if not available.
	 * @return size of last object (bytes)
	 */
	public long getLastObjectBytes()
	{
		return lastObjectBytes;
	}
	
	/**
	 * Time of last object (ms). Returns zero if not available.
	 * @return time of last object (ms)
	 */
	public long getLastObjectTime()
	{
		return lastObjectTime;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException 
	{
		// Uses the private constructor so that no new id or start time is generated and the clone
		// stays equal to the original. The Date fields are shared, not copied.
		DicomStorageSCPConnectionInfo clone = new DicomStorageSCPConnectionInfo();
		clone.ae = this.ae;
		clone.bytesReceived = this.bytesReceived;
		clone.cfind = this.cfind;
		clone.cmove = this.cmove;
		clone.commit = this.commit;
		clone.connectionEnd = this.connectionEnd;
		clone.connectionStart = this.connectionStart;
		clone.echo = this.echo;
		clone.host = this.host;
		clone.id = this.id;
		clone.mpps = this.mpps;
		clone.objectTime = this.objectTime;
		clone.store = this.store;
		clone.lastObjectEnd = this.lastObjectEnd;
		clone.lastObjectBytes = this.lastObjectBytes;
		clone.lastObjectTime = this.lastObjectTime;
		return clone;
	}
}
