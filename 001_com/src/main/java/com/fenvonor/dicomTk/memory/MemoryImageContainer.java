/*
 * Carries an image's encoded bytes together with its pixel range, image number and title in public
 * fields, and renders them as text for logging.
 */
package com.fenvonor.dicomTk.memory;

public class MemoryImageContainer {
	
	public byte[] imageBytes;
	public int [] pixelRange;
	public int jiveImageNumber = -1;
	public String title = "";

	public MemoryImageContainer( byte[] imageBytes)
	{
		this.imageBytes = imageBytes;
	}
	
	@Override
	public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("MemoryManagerImageContainer{");
        sb.append("jiveImageNumber:");
        // A negative number, such as the default -1, prints as <undefined>; a pixel range of
        // {0,4095} prints as [0,4095].
        if (jiveImageNumber > -1)
            sb.append(jiveImageNumber);
        else
            sb.append("<undefined>");
        sb.append(",pixelRange:");
        if (pixelRange != null)
        {
            sb.append("[");
            for (int i=0; i< pixelRange.length; i++)
            {
                if (i>0) sb.append(",");
                sb.append(pixelRange[i]);
            }
            sb.append("]");
        }
        else
            sb.append("<undefined>");
        sb.append(",image:");
        // Only the array length is printed, e.g. byte[512]; the title is not part of the text.
        if (imageBytes != null)
            sb.append("byte[").append(imageBytes.length).append("]");
        else
            sb.append("<undefined>");
        sb.append("}");
        return sb.toString();
    }

}
