package com.fenvonor.jiveX.general.data.conference.objects;

/**
 * Reports decoding progress for one instance. Both counts are stored as given, with no check that
 * decoded does not exceed total.
 */
public class DecodeStatusToSend extends ObjectToSend
{
	/**
	 * The total number of frames.
	 */
	@SuppressWarnings("unused")
	private int nofFramesTotal = 0;

	/**
	 * The number of frames that are already decoded.
	 */
	@SuppressWarnings("unused")
	private int nofFramesDecoded = 0;

	/**
	 * @param sopInstanceUID
	 * @param nofFramesTotal
	 * @param nofFramesDecoded
	 */
	public DecodeStatusToSend(String sopInstanceUID, int nofFramesTotal, int nofFramesDecoded)
	{
		// The constructor takes the total first and the decoded count second.
		super(sopInstanceUID);
		this.nofFramesDecoded = nofFramesDecoded;
		this.nofFramesTotal = nofFramesTotal;
	}

	/**
	 * @return the total number of frames
	 */
	public int getNofFramesTotal()
	{
		return nofFramesTotal;
	}
	
	/**
	 * @return the number of decoded frames
	 */
	public int getNofFramesDecoded()
	{
		return nofFramesDecoded;
	}

}
