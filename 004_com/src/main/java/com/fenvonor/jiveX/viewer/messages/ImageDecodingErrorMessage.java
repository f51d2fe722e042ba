/*
 * Carries one image-decoding error event as either error text or a counter value. The text
 * constructor leaves the counter at 0 with increase true, while the counter constructor clears
 * increase and leaves the message empty.
 */
package com.fenvonor.jiveX.viewer.messages;

import com.fenvonor.jiveX.general.message.JiveMessage;

public class ImageDecodingErrorMessage implements JiveMessage
{
    private static final long serialVersionUID = -6760833399998688237L;
    private int counter = 0;
    private boolean increase = true;
    private String message = "";
    
    public ImageDecodingErrorMessage(String message)
    {
        this.message = message;
    }
    
    public ImageDecodingErrorMessage(int counter)
    {
        this.counter = counter;
        // A false increase tells receivers that counter holds a value to apply as given.
        this.increase = false;
    }
    
    public int getCounter()
    {
        return this.counter;
    }
    
    public boolean isIncrease()
    {
        return this.increase;
    }
    
    public String getMessage()
    {
        return this.message;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("ImageDecodingErrorMessage [counter=");
        builder.append(this.counter);
        builder.append(", increase=");
        builder.append(this.increase);
        builder.append(", ");
        // A null message passed to the text constructor drops the "message=" part, leaving a
        // trailing ", " before "]".
        if (this.message != null)
        {
            builder.append("message=");
            builder.append(this.message);
        }
        builder.append("]");
        return builder.toString();
    }
}
