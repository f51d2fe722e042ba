/*
 * Holds one page of worklist query results: the rows in a raw Vector, the source table name
 * (JiveHl7WorklistEntry unless set otherwise), the total row count, the page offset and a trimmed
 * flag. Every field is filled through setters after construction, and toString reports the table
 * and row count, counting null data as zero.
 */
package com.fenvonor.jiveX.general.message;

import java.util.Vector;

public class QueryWorklistResultMessage extends ClientWorklistResponseMessage
{
    private static final long serialVersionUID = -3823649127549180280l;
    private Vector data;
    private String table = "JiveHl7WorklistEntry";
    /**
     * Set independently of data, so it can be larger than data.size() when only part of the result
     * is carried.
     */
    private int totalRowsInResult;
    private int offset;
    private boolean resultTrimmed;

    public void setData(Vector data)
    {
        this.data = data;
    }

    public Vector getData()
    {
        return this.data;
    }

    public String getTable()
    {
        return table;
    }

    public void setTable(String table)
    {
        this.table = table;
    }

    public int getTotalRowsInResult() {
        return totalRowsInResult;
    }

    public void setTotalRowsInResult(int totalRowsInResult) {
        this.totalRowsInResult = totalRowsInResult;
    }

    public int getOffset()
    {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setResultTrimmed(boolean resultTrimmed) {
        this.resultTrimmed = resultTrimmed;
    }

    public boolean isResultTrimmed() {
        return resultTrimmed;
    }
    
    @Override
    public String toString()
    {
        return "QueryWorklistResultMessage[table:" + table + ",resultSize:" + (data == null ? 0 : data.size()) + "]";
    }

}
