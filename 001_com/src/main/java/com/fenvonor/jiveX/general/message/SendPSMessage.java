/*
 * Carries a ps byte array together with a receiver id and an image count that defaults to zero and
 * is changed only through its public field.
 */
package com.fenvonor.jiveX.general.message;

public class SendPSMessage implements JiveMessage
{
	private static final long serialVersionUID = 4854161275243371172L;
	public byte[] ps;
	public int receiverID;
	public int numberOfImages = 0;

	public SendPSMessage(byte[] ps)
	{
		this.ps = ps;
	}

	public SendPSMessage(byte[] ps, int receiverID)
	{
		this.ps = ps;
		this.receiverID = receiverID;
	}
	
	
	

    public String toString()
    {
        String str = new String("SendPSMessage - "+  "  receiverID: " + this.receiverID+", number of images: " + numberOfImages);

		// Reports only the array length, never its contents, and checks for null so a message
		// without ps can still be printed.
		if (ps == null)
		{
			return str.concat(", ps = null");
		}
		else
		{
			return str.concat(", Length of ps: " + ps.length);
		}
    }		

}
