package com.fenvonor.jiveX.general.rmi.jobtransaction;

import java.io.Serializable;
import java.util.Vector;

/**
 *  Container class for JiveXJob query results including result size information.
 * 
 *
 */
public class JiveXJobQueryResult implements Serializable {

	/**
	 * Keep this value stable, because instances travel over RMI as query results.
	 */
	static final long serialVersionUID = 1990444901921919638L;
	private int offset; // start point for returned results (0..x)
    private int maxRows; // the maximum number of returned query result rows (-1 if no limit applied)
    /**
     * Raw Vector holding one page of results. It may be null, which isEmpty() and toString() treat
     * as no results.
     */
    private Vector results; // result container
    /**
     * Total matches without the limit, unlike results.size(). For example, offset 20, maxRows 10
     * and resultSize 95 means at most 10 results.
     */
    private int resultSize; // the maximum number of available jobs for the query without limitation

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getMaxRows() {
        return maxRows;
    }

    /**
     * A new instance has maxRows 0, not -1. Call this to express "no limit".
     */
    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    public Vector getResults() {
        return results;
    }

    public void setResults(Vector results) {
        this.results = results;
    }

    public boolean isEmpty() {
        return (results == null || results.isEmpty());
    }

	public int getResultSize() {
		return resultSize;
	}

	public void setResultSize(int resultSize) {
		this.resultSize = resultSize;
	}

	@Override
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		
		sb.append("JiveXJobQueryResult");
        sb.append(" [numberOfResults=");
        if (results != null) { 
        	sb.append(results.size());
        } else {
            sb.append(0);
        }
        sb.append(", resultSize=").append(getResultSize());
        sb.append(", offset=").append(getOffset());
        sb.append(", maxRows=").append(getMaxRows());
        sb.append("]");
		
        return sb.toString();
	}

}
