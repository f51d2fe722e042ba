/*
 * Identifies one part of a message set by sender address, set id and part number, and carries a
 * status string as well. equals and hashCode use only the three identity fields, so keys for the
 * same part are equal and hash alike even when their statuses differ. A null address or set id is
 * allowed and matches only another null.
 */
package com.fenvonor.dicommail.telemedicine;

public class MessagePartKey
{
    private final String fromAddress;
    private final String setId;
    private final long   part;
    /**
     * Mutable and left out of equals and hashCode; the constructor does not set it, so it stays
     * null until setStatus is called.
     */
    private       String status;

    public MessagePartKey(final String fromAddress, final String setId, final long part)
    {
        this.fromAddress = fromAddress;
        this.setId       = setId;
        this.part        = part;
    }

    public final String getFromAddress() { return this.fromAddress; }
    public final String getSetId() { return this.setId; }
    public final long getPart() { return this.part; }
    public final String getStatus() { return this.status; }
    public final void setStatus(final String status) { this.status = status; }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = (prime * result) + ( (this.fromAddress == null) ? 0 : this.fromAddress.hashCode() );
        result = (prime * result) + ( (this.setId == null)       ? 0 : this.setId.hashCode() );
        // Folds the 64-bit part into an int by XOR-ing its high and low halves; e.g. both strings
        // null and part 1 give 31*(31*1)+1 = 962, then with the seed step 29792 overall.
        result = (prime * result) + (int) (this.part ^ (this.part >>> 32));

        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if ( this == obj )
        {
            return true;
        }

        if ( obj == null )
        {
            return false;
        }

        if ( this.getClass() != obj.getClass() )
        {
            return false;
        }

        final MessagePartKey other = (MessagePartKey)obj;

        if ( this.fromAddress == null )
        {
            if ( other.fromAddress != null )
            {
                return false;
            }
        }
        else if ( !this.fromAddress.equals(other.fromAddress) )
        {
            return false;
        }

        if ( this.setId == null )
        {
            if ( other.setId != null )
            {
                return false;
            }
        }
        else if ( !this.setId.equals(other.setId) )
        {
            return false;
        }

        if ( this.part != other.part )
        {
            return false;
        }

        return true;
    }
}
