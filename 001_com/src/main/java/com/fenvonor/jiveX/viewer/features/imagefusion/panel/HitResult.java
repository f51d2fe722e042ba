/*
 * Carries the outcome of CrosshairOverlay.hitTest: which overlay shape a point hit, and which side
 * of the overlay center the point lies on. Either value is INVALID when nothing applies. The
 * predicates group handles into the inner cross, the four outer ticks, and the box edges and
 * corners, and an INVALID handle fails all three.
 */
package com.fenvonor.jiveX.viewer.features.imagefusion.panel;

class HitResult {
    /**
     * Chosen by whichever offset from the center is larger, horizontal or vertical; equal offsets
     * give INVALID.
     */
    enum CenterSide {
        INVALID,
        LEFT_OF_CENTER,
        RIGHT_OF_CENTER,
        TOP_OF_CENTER,
        BOTTOM_OF_CENTER,
    }
    enum HandleKind {
        INVALID,
        INNER_CROSS_HAIR_HORIZONTAL,
        INNER_CROSS_HAIR_VERTICAL,
        OUTER_CROSS_HAIR_TOP,
        OUTER_CROSS_HAIR_BOTTOM,
        OUTER_CROSS_HAIR_LEFT,
        OUTER_CROSS_HAIR_RIGHT,
        BOX_LEFT,
        BOX_RIGHT,
        BOX_TOP,
        BOX_BOTTOM,
        BOX_BOTTOM_LEFT,
        BOX_BOTTOM_RIGHT,
        BOX_TOP_LEFT,
        BOX_TOP_RIGHT,
    }

    private HandleKind handle = HandleKind.INVALID;
    private CenterSide side = CenterSide.INVALID;

    /**
     * Both values INVALID, the same as a miss.
     */
    HitResult() {
        this(HandleKind.INVALID, CenterSide.INVALID);
    }

    HitResult(HandleKind h, CenterSide s) {
        handle = h;
        side = s;
    }

    HandleKind getHandle() {
        return handle;
    }

    CenterSide getSide() {
        return side;
    }

    boolean isCrossHair() {
        return HandleKind.INNER_CROSS_HAIR_HORIZONTAL.equals(handle) || HandleKind.INNER_CROSS_HAIR_VERTICAL.equals(handle);
    }

    boolean isOuterCrossHair() {
        return HandleKind.OUTER_CROSS_HAIR_BOTTOM.equals(handle) || HandleKind.OUTER_CROSS_HAIR_LEFT.equals(handle) ||
               HandleKind.OUTER_CROSS_HAIR_RIGHT.equals(handle) || HandleKind.OUTER_CROSS_HAIR_TOP.equals(handle);
    }

    boolean isBox() {
        return HandleKind.BOX_BOTTOM_LEFT.equals(handle) || HandleKind.BOX_BOTTOM.equals(handle) || HandleKind.BOX_BOTTOM_RIGHT.equals(handle) ||
               HandleKind.BOX_RIGHT.equals(handle) || HandleKind.BOX_TOP_RIGHT.equals(handle) || HandleKind.BOX_TOP.equals(handle) ||
               HandleKind.BOX_TOP_LEFT.equals(handle) || HandleKind.BOX_LEFT.equals(handle);
    }
}
