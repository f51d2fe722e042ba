/*
 * Defines four single-bit flags for the edges of a rectangle, with static tests that read them
 * back from one int. Callers can pass a single value for either an edge or a corner.
 */
package com.fenvonor.jiveX.viewer.components.annotation;

public class EdgeFlags {

    /**
     * Each flag is a distinct bit, so adding flags and OR-ing them give the same result; TOP plus
     * RIGHT is 0x03 and marks the top-right corner.
     */
    public static final int TOP = 0x01;
    public static final int RIGHT = 0x02;
    public static final int BOTTOM = 0x04;
    public static final int LEFT = 0x08;

    private EdgeFlags() {
    }

    
    public static boolean isTop(int edgeFlags) {
        return TOP == (edgeFlags & TOP);
    }

    public static boolean isRight(int edgeFlags) {
        return RIGHT == (edgeFlags & RIGHT);
    }

    public static boolean isBottom(int edgeFlags) {
        return BOTTOM == (edgeFlags & BOTTOM);
    }

    public static boolean isLeft(int edgeFlags) {
        return LEFT == (edgeFlags & LEFT);
    }

    public static boolean isHorizontalEdge(int edgeFlags) {
        return isRight(edgeFlags) || isLeft(edgeFlags);
    }

    public static boolean isVerticalEdge(int edgeFlags) {
        return isTop(edgeFlags) || isBottom(edgeFlags);
    }

    public static boolean isRightOrBottom(int edgeFlags) {
        return isRight(edgeFlags) || isBottom(edgeFlags);
    }

    public static boolean isTopOrLeft(int edgeFlags) {
        return isTop(edgeFlags) || isLeft(edgeFlags);
    }
}
