/*
 * Fills gaps in an image collection with blank placeholder images, so that right and left views
 * come in pairs. pair turns down an empty collection or one whose first image has no geometry, and
 * otherwise hands the work to a PairingPlan. The plan runs three passes, primary, secondary and
 * mirrored, first for unrotated views and then, only if the collection holds a rotated view, for
 * rotated ones. Each pass asks a decision method, driven by the mode, the collection's sort window
 * and the images already present, whether to add a placeholder for RIGHT and then for LEFT, and
 * adds it with addSorted.
 */
package com.fenvonor.jiveX.viewer.components.pairing;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.tools.imaging.ImageFactory;
import com.fenvonor.dicomTk.imaging.geometry.ImageGeometry;
import com.fenvonor.dicomTk.model.MammographyTools;
import com.fenvonor.dicomTk.model.imagestate.ImageState.RenderMode;
import com.fenvonor.dicomTk.util.UidGenerator;

import java.awt.Color;

/**
 * <p/>
 * Adds placeholder images for the missing sides of a collection.
 */
public class ImagePairing {

    /**
     * Private constructor: the class is used only through the static pair method.
     */
    private ImagePairing() {
    }

    /**
     * Return <b>true</b> if pairing has been done, <b>false</b> if not.
     *
     * @param c     the collection which can already contain images
     * @param mode  the pairing kind
     * @param blend Blend overlapping views flag
     * @return true if paired
     */
    public static boolean pair( ImageCollection c, int mode, final boolean blend ) {

        // A null or empty collection adds nothing and reports false; getImage(0) below needs at
        // least one image.
        if( c == null || c.size() == 0 ) return false;

        DicomImage firstImage = c.getImage(0);

        // The first image also serves as the template for every placeholder; if it has no
        // geometry, pairing stops with false.
        if( firstImage.getGeometry() == null ) return false;

        // blend becomes the plan's trimOverlap flag.
        return new PairingPlan(c, mode, blend).pairImages();
    }

    /**
     * Holds one pairing run: the collection, the mode, the sort window read once when the plan is
     * built, and the overlap flag. Its decision methods query the collection again on every call,
     * so each placeholder added changes the answers of later checks.
     */
    private static class PairingPlan {
        private ImageCollection collection;
        private int mode;
        private int window;
        private boolean trimOverlap;

        public PairingPlan(ImageCollection c, int mode, boolean trimOverlap) {
            this.collection = c;
            this.mode = mode;
            this.window = c.getSortWindow();
            this.trimOverlap = trimOverlap;
        }

        /**
         * Each check asks MammographyTools.hasImage about one side and one kind. The three flags
         * after the side are (true, false, false) for primary, (false, true, false) for secondary
         * and (false, true, true) for mirrored. These are the same values that createPairImage
         * writes into a placeholder's major, minor and mirrored geometry flags.
         */
        private boolean checkRightPrimary(boolean rotated) {

            return MammographyTools.hasImage(collection, "RIGHT", true, false, false, rotated);
        }

        private boolean checkLeftPrimary(boolean rotated) {
            return MammographyTools.hasImage(collection, "LEFT", true, false, false, rotated);
        }

        private boolean checkRightMirrored(boolean rotated) {
            return MammographyTools.hasImage(collection, "RIGHT", false, true, true, rotated);
        }

        private boolean checkLeftMirrored(boolean rotated) {
            return MammographyTools.hasImage(collection, "LEFT", false, true, true, rotated);
        }

        private boolean checkRightSecondary(boolean rotated) {
            return MammographyTools.hasImage(collection, "RIGHT", false, true, false, rotated);
        }

        private boolean checkLeftSecondary(boolean rotated) {
            return MammographyTools.hasImage(collection, "LEFT", false, true, false, rotated);
        }

        // Decides whether a primary placeholder is added for the given side.
        private boolean canPair(String side, boolean rotated) {
            // side is matched with == against the "RIGHT" literal, so it must be that same
            // constant, as the pair methods pass; any other value takes the LEFT branch. A mode
            // other than 2, 4, 6 or 8, or a window outside the listed values, falls through to
            // false.
            if( mode == 2 )
            {
                // In mode 2, windows 1 and 3 add a primary placeholder for any side that lacks
                // one. Windows 2, 4, 5 and 6 add it only when the opposite side has a primary; for
                // example, with the left present and the right absent, RIGHT gets true.
                if( window == 1 ||
                        window == 3 ) {
                    if( side == "RIGHT" ) {
                        return !checkRightPrimary(rotated);
                    } else // LEFT
                    {
                        return !checkLeftPrimary(rotated);
                    }

                } else if( window == 5 ||
                        window == 2 ||
                        window == 6 ||
                        window == 4 ) {
                    if( side == "RIGHT" ) {
                        return (!checkRightPrimary(rotated) && checkLeftPrimary(rotated));
                    } else
                    {
                        return (!checkLeftPrimary(rotated) && checkRightPrimary(rotated));
                    }
                }
            } else if( mode == 4 )
            {
                // Mode 4 reads the sort tolerance live from the collection. Both tolerance
                // branches add for any missing side in windows 1 to 4, and only to match the other
                // side in windows 5 and 6.
                if( collection.getSortTolerance() == 1 )
                {
                    if( window == 1 ||
                            window == 2 ||
                            window == 3 ||
                            window == 4 ) {
                        if( side == "RIGHT" ) {
                            return !checkRightPrimary(rotated);
                        } else {
                            return !checkLeftPrimary(rotated);
                        }
                    } else if( window == 5 || window == 6 ) {
                        if( side == "RIGHT" ) {
                            return (!checkRightPrimary(rotated) && checkLeftPrimary(rotated));
                        } else {
                            return (!checkLeftPrimary(rotated) && checkRightPrimary(rotated));
                        }
                    }
                } else
                {
                    if( window == 1 ||
                            window == 2 ||
                            window == 3 ||
                            window == 4 ) {
                        if( side == "RIGHT" ) {
                            return !checkRightPrimary(rotated);
                        } else {
                            return !checkLeftPrimary(rotated);
                        }
                    } else if( window == 5 || window == 6 ) {
                        if( side == "RIGHT" ) {
                            return (!checkRightPrimary(rotated) && checkLeftPrimary(rotated));
                        } else {
                            return (!checkLeftPrimary(rotated) && checkRightPrimary(rotated));
                        }
                    }
                }
            } else if( mode == 6 )
            {
                // Mode 6 adds whenever the side has no primary; mode 8 adds only when the other
                // side has one.
                if( side == "RIGHT" ) {
                    return !checkRightPrimary(rotated);
                } else {
                    return !checkLeftPrimary(rotated);
                }
            }
            else if( mode == 8 )
            {
                if( side == "RIGHT" ) {
                    return (!checkRightPrimary(rotated) && checkLeftPrimary(rotated));
                } else {
                    return (!checkLeftPrimary(rotated) && checkRightPrimary(rotated));
                }
            }

            return false;
        }

        // Decides whether a secondary placeholder is added for the given side.
        private boolean shouldPairPrimary(String side, boolean rotated) {
            // These four lookups run once per call, so the RIGHT and LEFT decisions in one pass
            // each see the collection as it stands at their own call.
            boolean hasRightSecondary = checkRightSecondary(rotated);
            boolean hasLeftSecondary = checkLeftSecondary(rotated);

            boolean hasRightPart = checkRightMirrored(rotated);

            boolean hasLeftPart = checkLeftMirrored(rotated);

            // count the overlapping view as present when each side only has one of the two kinds
            if( trimOverlap ) {
                // With trimOverlap, a right mirrored view paired with a left secondary view, where
                // neither side holds the other kind, counts as a right secondary, and the reverse
                // case counts as a left secondary. Such a pair then gets no secondary placeholder
                // in any mode.
                if( hasRightPart && hasLeftSecondary && !hasLeftPart && !hasRightSecondary ) {
                    hasRightSecondary = true;
                } else if( hasRightSecondary && hasLeftPart && !hasRightPart && !hasLeftSecondary ) {
                    hasLeftSecondary = true;
                }
            }

            // shouldShowLeft is true when only the left side has a secondary view, and a RIGHT
            // request returns it in the matching windows, so a placeholder fills the right;
            // shouldShowRight does the same for LEFT.
            boolean shouldShowLeft = (!hasRightSecondary && hasLeftSecondary);

            boolean shouldShowRight = (!hasLeftSecondary && hasRightSecondary);

            // Mode 2 only matches the opposite side in windows 1, 2, 3 and 5, and adds for any
            // missing side in windows 4 and 6. Mode 4 splits windows 1 and 2 from windows 3 to 6
            // the same way. Mode 6 always adds when a view is missing, and mode 8 only matches.
            if( mode == 2 )
            {
                if( window == 1 ||
                        window == 3 ||
                        window == 5 ||
                        window == 2 ) {
                    if( side == "RIGHT" ) {
                        return shouldShowLeft;
                    } else {
                        return shouldShowRight;
                    }
                } else if( window == 6 ||
                        window == 4 ) {
                    if( side == "RIGHT" ) {
                        return !hasRightSecondary;
                    } else {
                        return !hasLeftSecondary;
                    }
                }
            } else if( mode == 4 )
            {
                if( collection.getSortTolerance() == 1 )
                {
                    if( window == 1 ||
                            window == 2 ) {
                        if( side == "RIGHT" ) {
                            return shouldShowLeft;
                        } else {
                            return shouldShowRight;
                        }
                    } else if( window == 5 ||
                            window == 6 ||
                            window == 3 ||
                            window == 4 ) {
                        if( side == "RIGHT" ) {
                            return !hasRightSecondary;
                        } else {
                            return !hasLeftSecondary;
                        }
                    }
                } else
                {
                    if( window == 1 ||
                            window == 2 ) {
                        if( side == "RIGHT" ) {
                            return shouldShowLeft;
                        } else {
                            return shouldShowRight;
                        }
                    } else if( window == 5 ||
                            window == 6 ||
                            window == 3 ||
                            window == 4 ) {
                        if( side == "RIGHT" ) {
                            return !hasRightSecondary;
                        } else {
                            return !hasLeftSecondary;
                        }
                    }
                }
            } else if( mode == 6 )
            {
                if( side == "RIGHT" ) {
                    return !hasRightSecondary;
                } else {
                    return !hasLeftSecondary;
                }
            }

            else if( mode == 8 )
            {
                return (side == "RIGHT") ? shouldShowLeft : shouldShowRight;
            }

            return false;
        }

        // Decides whether a mirrored placeholder is added for the given side.
        private boolean shouldPairMirrored(String side, boolean rotated) {
            boolean hasRightSecondary = checkRightSecondary(rotated);
            boolean hasLeftSecondary = checkLeftSecondary(rotated);

            boolean hasRightPart = checkRightMirrored(rotated);

            boolean hasLeftPart = checkLeftMirrored(rotated);

            // count the overlapping view as present when each side only has one of the two kinds
            if( trimOverlap ) {
                // Here the overlap case is counted on the mirrored side instead: right mirrored
                // with left secondary marks the left mirrored view as present, and the reverse
                // marks the right one. In both cases neither side gets a mirrored placeholder.
                if( hasRightPart && hasLeftSecondary && !hasLeftPart && !hasRightSecondary ) {
                    hasLeftPart = true;
                } else if( hasRightSecondary && hasLeftPart && !hasRightPart && !hasLeftSecondary ) {
                    hasRightPart = true;
                }
            }

            boolean shouldShowLeft = (!hasRightPart && hasLeftPart);

            boolean shouldShowRight = (!hasLeftPart && hasRightPart);

            // Mode 2 matches the opposite side in windows 1, 3, 4 and 6, and adds any missing
            // mirrored view in windows 2 and 5. Mode 4 adds any missing one in windows 1, 2, 5 and
            // 6, and matches in windows 3 and 4. Modes 6 and 8 behave as they do for secondary
            // views.
            if( mode == 2 )
            {
                if( window == 1 ||
                        window == 3 ||
                        window == 6 ||
                        window == 4 ) {
                    if( side == "RIGHT" )
                        return shouldShowLeft;
                    else
                        return shouldShowRight;
                } else if( window == 5 ||
                        window == 2 ) {
                    if( side == "RIGHT" )
                        return !hasRightPart;
                    else
                        return !hasLeftPart;
                }
            } else if( mode == 4 )
            {
                if( collection.getSortTolerance() == 1 )
                {
                    if( window == 1 ||
                            window == 2 ||
                            window == 5 ||
                            window == 6 ) {
                        if( side == "RIGHT" ) {
                            return !hasRightPart;
                        } else {
                            return !hasLeftPart;
                        }
                    } else if( window == 3 ||
                            window == 4 ) {
                        if( side == "RIGHT" ) {
                            return shouldShowLeft;
                        } else {
                            return shouldShowRight;
                        }
                    }
                } else
                {
                    if( window == 1 ||
                            window == 2 ||
                            window == 5 ||
                            window == 6 ) {
                        if( side == "RIGHT" ) {
                            return !hasRightPart;
                        } else {
                            return !hasLeftPart;
                        }
                    } else if( window == 3 ||
                            window == 4 ) {
                        if( side == "RIGHT" ) {
                            return shouldShowLeft;
                        } else {
                            return shouldShowRight;
                        }
                    }
                }
            } else if( mode == 6 )
            {
                if( side == "RIGHT" ) {
                    return !hasRightPart;
                } else {
                    return !hasLeftPart;
                }
            }
            else if( mode == 8 )
            {
                return (side == "RIGHT") ? shouldShowLeft : shouldShowRight;
            }

            return false;
        }

        /**
         * Returns true if any of up to six passes added a placeholder. The order primary,
         * secondary, mirrored matters, because each later pass sees the images the earlier ones
         * added.
         */
        public boolean pairImages() {

            boolean addP = pairPrimary(false);

            boolean addT = pairSecondary(false);

            boolean addM = pairMirrored(false);

            // The rotated passes run only when at least one rotated primary, secondary or mirrored
            // view exists on either side; otherwise their results stay false.
            boolean hasPrimary = checkRightPrimary(true)
                    || checkLeftPrimary(true);

            boolean hasSecondary = checkRightSecondary(true)
                    || checkLeftSecondary(true);

            boolean hasMirrored = checkRightMirrored(true)
                    || checkLeftMirrored(true);

            boolean initPariring = hasPrimary || hasSecondary || hasMirrored;

            boolean isPairedP = false;
            boolean isPairedT = false;
            boolean isPairedM = false;

            if( initPariring ) {
                isPairedP = pairPrimary(true);
                isPairedT = pairSecondary(true);
                isPairedM = pairMirrored(true);
            }

            return addP || addT || addM ||
                    isPairedP || isPairedT || isPairedM;
        }

        /**
         * Tries RIGHT before LEFT, as pairSecondary and pairMirrored also do; the LEFT decision is
         * made after the RIGHT placeholder, if any, is already in the collection.
         */
        private boolean pairPrimary(boolean rotated) {
            boolean added = false;

            if( canPair("RIGHT", rotated) ) {
                collection.addSorted(createPairImage("RIGHT", true, false, false, rotated));
                added = true;

            }
            if( canPair("LEFT", rotated) ) {
                collection.addSorted(createPairImage("LEFT", true, false, false, rotated));
                added = true;
            }
            return added;
        }

        private boolean pairSecondary(boolean rotated) {
            boolean added = false;

            if( shouldPairPrimary("RIGHT", rotated) ) {
                collection.addSorted(createPairImage("RIGHT", false, true, false, rotated));
                added = true;
            }
            if( shouldPairPrimary("LEFT", rotated) ) {
                collection.addSorted(createPairImage("LEFT", false, true, false, rotated));
                added = true;
            }
            return added;
        }

        private boolean pairMirrored(boolean rotated) {
            boolean added = false;

            if( shouldPairMirrored("RIGHT", rotated) ) {
                collection.addSorted(createPairImage("RIGHT", false, true, true, rotated));
                added = true;
            }
            if( shouldPairMirrored("LEFT", rotated) ) {
                collection.addSorted(createPairImage("LEFT", false, true, true, rotated));
                added = true;
            }
            return added;
        }

        /**
         * Builds a 256 by 256 black image for the side with a fresh UID. It copies study data,
         * rescale, window, bit depth, signedness, photometric colour, frame ids and source
         * reference from the collection's first image, so the placeholder shares the display
         * parameters of the real images.
         */
        private DicomImage createPairImage(
                String side,
                boolean major,
                boolean minor,
                boolean mirrored,
                boolean rt ) {
            DicomImage source = collection.getImage(0);
            int sz = 256;
            DicomImage target = ImageFactory.createImage(side, sz, sz, UidGenerator.generateUid(), Color.BLACK);

            target.studyInfo = source.studyInfo;
            target.getImageState().setImageFilter(RenderMode.PIXEL_IMAGE);

            ImageGeometry geometry = new ImageGeometry();
            target.setGeometry(geometry);
            target.placeholder = true;
            target.setImmutable(true);

            target.rescaleIntercept = source.rescaleIntercept;
            target.windowCenter = source.windowCenter;
            target.windowWidth = source.windowWidth;
            target.bitsAllocated = source.bitsAllocated;
            target.bitsStored = source.bitsStored;
            target.pixelUnsigned = source.pixelUnsigned;
            target.selectable = false;

            target.setPhotometricColor(source.getPhotometricColor());

            // The geometry object was attached above, so these setters change the geometry the
            // image already holds; they must run before annotate, which reads them.
            geometry.setSide(side);          // RIGHT vs LEFT
            geometry.setMajor(major);
            geometry.setMinor(minor);
            geometry.setMirrored(mirrored);
            geometry.setRotated(rt);
            geometry.setFlipX(false);
            geometry.setFlipY(false);
            geometry.setFrameIds(source.getFrameIds());

            target.rescaleSlope = source.rescaleSlope;
            target.sourceReference = source.sourceReference;

            annotate(target);

            return target;
        }

        // Builds the view label (side, CC/ML, O) of the image.
        private static void annotate(DicomImage image) {
            // The label starts with L or R from isLeft, then adds CC or ML (CC wins if both hold,
            // and neither adds nothing), then O when minor. A left geometry with isCcView and
            // isMinor true gives "LCCO"; a right one with no view test true and minor false gives
            // "R".
            ImageGeometry geometry = image.getGeometry();
            String o = geometry.isLeft() ? "L" : "R";

            if( geometry.isCcView() ) {
                o = o + "CC";
            } else if( geometry.isMlView() ) {
                o = o + "ML";
            }
            if( geometry.isMinor() )
            {
                o = o + "O";
            }

            image.viewLabel = o;
        }

    }
}
