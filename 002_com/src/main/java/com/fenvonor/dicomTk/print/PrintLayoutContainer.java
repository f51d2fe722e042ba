/*
 * Keeps PrintLayout entries in insertion order and finds one by film size ID plus column and row
 * count. add appends without checking for duplicates, so get returns the first match.
 */
package com.fenvonor.dicomTk.print;

import java.util.Vector;

/**
 * This class stores all possible print layouts
 */
public class PrintLayoutContainer {
    Vector printLayoutMatrixVector = new Vector();

    /**
     * Linear scan over the stored layouts. Every stored layout needs a non-null film size ID, or
     * equals throws. A null argument simply matches nothing and yields null.
     */
    public PrintLayout get(String filmSizeID, int cols, int rows) {
        int size = printLayoutMatrixVector.size();
        PrintLayout printMatrixLayout = null;
        for (int i = 0; i < size; i++) {
            printMatrixLayout = (PrintLayout) printLayoutMatrixVector.elementAt(i);
            if (printMatrixLayout.getFilmSizeID().equals(filmSizeID)
                    && printMatrixLayout.getRows() == rows
                    && printMatrixLayout.getCols() == cols) {
                return printMatrixLayout;
            }
        }

        return null;
    }

    public void add(PrintLayout printMatrixLayout) {
        printLayoutMatrixVector.add(printMatrixLayout);
    }

    public boolean isEmpty() {
        return printLayoutMatrixVector.isEmpty();
    }

    @Override
    public String toString() {
        return toString("");
    }

    /**
     * Each layout goes on its own line as a newline, the offset, "|", then its toString. An empty
     * container gives "".
     */
    public String toString(String offset) {
        StringBuffer sb = new StringBuffer();
        int size = printLayoutMatrixVector.size();
        for (int i = 0; i < size; i++)
            sb.append("\n" + offset + "|" + printLayoutMatrixVector.elementAt(i));

        return sb.toString();
    }

}
