package com.fenvonor.jiveX.general.data;

/**
 * These <code>int</code> constants are used by a {@link RemoteReplicator} instance to mark procedural sub-stages of
 * the replication. This mechanism is required because the replication procedure can consist of two subsequent tasks: in
 * the first step the position/identifier in the remote source table (e.g. ImDemCDParams) need to be known whereas in
 * the second step this is not known a-priori because the corresponding entry in the local table (e.g. ImDemImage)
 * needs to have been generated first. For this purpose, the state machine underlying the replication wraps the
 * replication procedure in a way that each call is annotated either as {@link #SEQUENCE_ID_PRIMARY} or as
 * {@link #SEQUENCE_ID_SUBSEQUENT}.
 */
public abstract class ReplicationSequenceIDs {
	/**
	 * PRIMARY marks the first sub-stage, where the remote source position is known. SUBSEQUENT
	 * marks the second, which needs the local entry created first.
	 */
	public static final int SEQUENCE_ID_PRIMARY = 0;
	public static final int SEQUENCE_ID_SUBSEQUENT = 1;
}
