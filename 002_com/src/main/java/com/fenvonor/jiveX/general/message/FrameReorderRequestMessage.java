package com.fenvonor.jiveX.general.message;

import java.util.Objects;

/**
 * A message to reorder frames. Every frame is defined by it's unique identifier (UID).
 * It is defined by a series instance-UID, a instance-UID (sometimes) also named object-UID
 * and a frame-UID (sometimes also called dataset-UID). Furthermore it needs a server-UID
 * to define the server holding the frame.
 */
public class FrameReorderRequestMessage implements JiveMessage {
	
	private static final long serialVersionUID = -6732132686826895895L;
	
	/** List of SeriesInstanceUIDs of frames to reorder */
	private String[] seriesUIDs;
	/** List of InstanceUIDs of frames to reorder */
	private String[] instanceUIDs;
	/** List of FrameUIDs of frames to reorder */
	private String[] frameUIDs;
	/** list of JiveServer UIDs combined with the frames */
	private String[] servers;
	
	/**
	 * Creates the message without any initial frame UIDs.
	 */
	public FrameReorderRequestMessage() {
		// All four arrays end up empty, never null, because the setters replace null.
		this(null, null, null, null);
	}
	
	/**
	 * Creates the message with initial frame UIDs.
	 * 
	 * @param seriesUIDs
	 * 	Array of SeriesUIDs
	 * @param instanceUIDs
	 * 	Array of InstanceUIDs
	 * @param frameUIDs
	 * 	Array of FrameUIDs
	 * @param servers
	 * 	Array of ServerUIDs.
	 */
	public FrameReorderRequestMessage(
			final String[] seriesUIDs,
			final String[] instanceUIDs,
			final String[] frameUIDs,
			final String[] servers) {
		// Routed through the setters so a null argument becomes an empty array.
		setSeriesUIDs(seriesUIDs);
		setInstanceUIDs(instanceUIDs);
		setFrameUIDs(frameUIDs);
		setServers(servers);
	}

	/**
	 * Returns a List of SeriesInstanceUIDs. The UID on position <code>i</code>
	 * of the List is related to entry <code>i</code> of the {@link #servers}
	 * array.
	 * 
	 * @return the seriesUIDs
	 * 	Array of SeriesInstanceUIDs
	 */
	public String[] getSeriesUIDs() {
		// Never null: the setters store an empty array in place of null.
		return seriesUIDs;
	}

	/**
	 * Sets a initial set of SeriesInstanceUIDs.
	 * 
	 * @param seriesUIDs the seriesUIDs to set
	 * 	Array of SeriesInstanceUIDs
	 */
	public void setSeriesUIDs(String[] seriesUIDs) {
		// A non-null array is stored as is, not copied, so later changes by the caller are
		// visible. Nothing checks that the four arrays have the same length. Callers must keep
		// index i aligned across all of them.
		this.seriesUIDs = Objects.nonNull(seriesUIDs) ? seriesUIDs : new String[0];
	}

	/**
	 * Returns a List of ObjectUIDs. The UID on position <code>i</code> of the
	 * List is related to entry <code>i</code> of the {@link #servers} array.
	 * 
	 * @return the instanceUIDs
	 * 	The array of InstanceUIDs
	 */
	public String[] getInstanceUIDs() {
		return instanceUIDs;
	}

	/**
	 * Sets a initial set of ObjectUIDs.
	 * 
	 * @param instanceUIDs
	 * 	The array of InstanceUIDs to set.
	 */
	public void setInstanceUIDs(String[] instanceUIDs) {
		this.instanceUIDs = Objects.nonNull(instanceUIDs) ? instanceUIDs : new String[0];
	}

	/**
	 * Returns a list of FrameUIDs. The UID on position <code>i</code> of the
	 * List is related to entry <code>i</code> of the {@link #servers} array.
	 * 
	 * @return the frameUIDs
	 * 	array of FrameUIDs
	 */
	public String[] getFrameUIDs() {
		return frameUIDs;
	}

	/**
	 * Sets a initial set of FrameUIDs.
	 * 
	 * @param frameUIDs
	 * 	Array of FrameUIDs
	 */
	public void setFrameUIDs(String[] frameUIDs) {
		this.frameUIDs = Objects.nonNull(frameUIDs) ? frameUIDs : new String[0];
	}
	
	/**
	 * Returns a list of ServerUIDs. The UID on position <code>i</code> of the List is related to entry
	 * <code>i</code> of the {@link #seriesUIDs}, {@link #instanceUIDs} and {@link #frameUIDs}.
	 * 
	 * @return the servers
	 * 	Array of ServerUIDs
	 */
	public String[] getServers() {
		return servers;
	}
	/**
	 * Sets a set of ServerUIDs.
	 * 
	 * @param servers
	 * 	Array of ServerUIDs
	 */
	public void setServers(String[] servers) {
		// Same null-to-empty rule as the other three arrays.
		this.servers = Objects.nonNull(servers) ? servers : new String[0];
	}

}
