/*
 * Holds four integers, minX, minY, maxX and maxY, plus a horizontal and a vertical alignment code
 * from 0 to 3 that default to 2. A PageMargins can be built from plain values or parsed from text
 * of numbers and letter codes separated by commas or spaces. toString writes the values back as
 * text, and all fields are public and mutable.
 */
package com.fenvonor.jiveX.viewer.tools.awt.table;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class PageMargins implements TableLayoutConstants {


    public int minX;
    public int minY;
    public int maxX;
    public int maxY;
    public int horizontalAlignment;
    public int verticalAlignment;

    public PageMargins() {
        maxX = 0;
        maxY = 0;
        minX = 0;
        minY = 0;
        horizontalAlignment = 2;
        verticalAlignment = 2;
    }

    /**
     * Reads up to four numbers. The first sets both minX and maxX and the second both minY and
     * maxY, so "5, 8" gives min and max (5, 8), while "5, 8, 20, 30" gives max (20, 30). Missing
     * tokens simply end parsing, so an empty string leaves everything at 0.
     */
    public PageMargins(String s) {
        StringTokenizer tokenizer = new StringTokenizer(s, ", ");

        minX = 0;
        minY = 0;
        maxX = 0;
        maxY = 0;
        horizontalAlignment = 2;
        verticalAlignment = 2;

        String token = null;
        try {
            token = tokenizer.nextToken();
            minX = new Integer(token).intValue();
            maxX = minX;
            token = tokenizer.nextToken();
            minY = new Integer(token).intValue();
            maxY = minY;
            token = tokenizer.nextToken();
            maxX = new Integer(token).intValue();
            token = tokenizer.nextToken();
            maxY = new Integer(token).intValue();
        }
        catch (NoSuchElementException e) {
        }
        catch (NumberFormatException e) {
            // The first token that is not an integer is read as the horizontal code (L 0, C 1, F
            // 2, R 3) and the next as the vertical code (T 0, C 1, F 2, B 3), so "5, 8, L, B"
            // gives 0 and 3. Unknown letters keep 2, and a missing vertical token is ignored.
            try {
                // the token that is not a number is the horizontal alignment code
                if (token != null) {
                    if (token.equalsIgnoreCase("L")) {
                        horizontalAlignment = 0;
                    }
                    else if (token.equalsIgnoreCase("C")) {
                        horizontalAlignment = 1;
                    }
                    else if (token.equalsIgnoreCase("F")) {
                        horizontalAlignment = 2;
                    }
                    else if (token.equalsIgnoreCase("R")) {
                        horizontalAlignment = 3;
                    }

                    token = tokenizer.nextToken();

                    if (token.equalsIgnoreCase("T")) {
                        verticalAlignment = 0;
                    }
                    else if (token.equalsIgnoreCase("C")) {
                        verticalAlignment = 1;
                    }
                    else if (token.equalsIgnoreCase("F")) {
                        verticalAlignment = 2;
                    }
                    else if (token.equalsIgnoreCase("B")) {
                        verticalAlignment = 3;
                    }
                }
            }
            catch (NoSuchElementException ex) {
            }
        }

        // Raises a maximum that is below its minimum, so "10, 10, 5, 20" ends with maxX 10.
        if (maxY < minY) {
            maxY = minY;
        }

        if (maxX < minX) {
            maxX = minX;
        }
    }

    public PageMargins(
    int minX,
    int minY,
    int maxX,
    int maxY,
    int horizontalAlignment,
    int verticalAlignment) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        // Out-of-range alignment codes fall back to 2, but the coordinates are stored as given,
        // with no max-below-min adjustment.
        if (horizontalAlignment >= 0
        && horizontalAlignment <= 3) {
            this.horizontalAlignment = horizontalAlignment;
        }
        else {
            this.horizontalAlignment = 2;
        }
        if (verticalAlignment >= 0
        && verticalAlignment <= 3) {
            this.verticalAlignment = verticalAlignment;
        }
        else {
            this.verticalAlignment = 2;
        }
    }

    /**
     * Writes minY before minX, then either the two alignment letters when each minimum equals its
     * maximum, or maxY and maxX. Alignment values outside 0 to 3, possible since the fields are
     * public, make the array lookup throw ArrayIndexOutOfBoundsException.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append(minY);
        buffer.append(", ");
        buffer.append(minX);
        buffer.append(", ");

        if (minY == maxY && minX == maxX) {
            char codeHorz[] = {'L', 'C', 'F', 'R'};
            char codeVert[] = {'T', 'C', 'F', 'B'};

            buffer.append(codeHorz[horizontalAlignment]);
            buffer.append(", ");
            buffer.append(codeVert[verticalAlignment]);
        }
        else {
            buffer.append(maxY);
            buffer.append(", ");
            buffer.append(maxX);
        }
        return buffer.toString();
    }

}
