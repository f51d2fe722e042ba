package com.fenvonor.imageio.jpeg2000;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

public class PositionRecordingStream extends ByteArrayOutputStream {
    
    /** Creates new PositionRecordingStream */
    public PositionRecordingStream() {
    }
    
    /**
     * Stores the current byte count as the offset of the next write; repeated calls without writes
     * between them store duplicates.
     */
    public void recordPosition() {
        
        try {
            flush();
        } catch (IOException e) {
            // ignored
        }
        
        positions.add(new Integer(size()));
    }
    
    public int[] getPositions() {
        int[] localPositions = new int[positions.size()];
        
        for (int i = 0; i < localPositions.length; i++) {
            localPositions[i] = ((Integer) positions.get(i)).intValue();
        }
        
        return localPositions;
    }
    
    /**
     * A non-empty stream thus always has at least one offset; an empty one has none.
     */
    public void close() throws IOException {
        // if data was written but no position was recorded at all,
        // record the current end as a position
        if (positions.size() == 0 && size() > 0) {
            recordPosition();
        }

        super.close();
    }
    
    private Vector positions = new Vector();
}
// kate: indent-width 4; indent-mode normal; space-indent on;
