/*
 * Recomputes the text of every label on a spine graphic object from a start position by walking
 * spine levels with SpineLevelNavigator. countLabelsIteratively settles the zero- and one-label
 * cases first. Otherwise it repeats navigation passes from the start and restarts each time it
 * meets another label that is already marked as labelled, so the navigator can count that visit.
 * Level counts carry over between passes, and labels are written only if the last pass did not hit
 * an invalid position; otherwise the old navigator is returned and the labels stay as they were.
 * findAdjacentPosition derives the position one step before or after the first label.
 */
package com.fenvonor.jiveX.viewer.features.spineLabelling;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;

public class SpineLabellingCounter
{
    private static final Logger LOG = LoggerFactory.getInstance("jx.viewer.features.spineLabelling");

    private SpineLabellingCounter()
    {}

    /**
     * Returns the navigator that produced the new labels, or oldNavigator when nothing is applied.
     * Each pass's navigator starts at the start position's base level and level and takes its
     * direction from oldNavigator.
     */
    static SpineLevelNavigator countLabelsIteratively(SpinePosition position, SpineLevelNavigator oldNavigator,
                                                      SpineLabellingGraphicObject spine)
    {
        LOG.debug("SpineLabellingMeasurementState.countLabelsIterativelyFromStartPosition()");

        SpineLevelNavigator result = null;
        int labelsCount = spine.getLabelCount();
        // A non-null result means the 0- or 1-label case was settled there; null means at least
        // two labels need the iterative passes.
        result = resolveFirstIteration(position, oldNavigator, spine, labelsCount);
        if (result != null)
        {
            return result;
        }

        // extras counts the labels after the first whose text already parses as labelled; for
        // example, texts [start, x, labelled, y] give extras = 1.
        int extras = countExtraSpines(spine, labelsCount);
        LOG.debug("SpineLabellingMeasurementState.countLabelsIterativelyFromStartPosition(): start = " + position);
        LOG.debug("SpineLabellingMeasurementState.countLabelsIterativelyFromStartPosition(): extras = " + extras);

        ArrayList<Integer> counts = new ArrayList<>();
        // Four level counters start at zero. Each new navigator receives them and they are read
        // back after every pass, so counted visits survive the restart.
        counts.addAll(Collections.nCopies(4, 0));

        boolean finished = false;
        boolean validFound = false;
        int validAdded = 0;
        int counter = 0;
        SpineLevelNavigator iterativeNavigator = null;
        SpinePosition nextPosition = null;
        ArrayList<String> list = new ArrayList<>();
        do
        {
            LOG.debug("SpineLabellingMeasurementState.countLabelsIterativelyFromStartPosition(): iteration [" + counter +
                    "]");
            // A fresh navigator restarts the walk from the start position, while setLevelCounts
            // carries over the visits counted so far.
            iterativeNavigator = new SpineLevelNavigator(position.getBaseLevel(), position.getLevel(),
                    oldNavigator.isDescending());
            iterativeNavigator.setLevelCounts(counts);

            LOG.debug("SpineLabellingMeasurementState.countLabelsIterativelyFromStartPosition(): extra spines: " + counts);

            // add & count positions for current navigation pass
            list.clear();
            list.add(position.getLabel());
            // checkValid counts the labelled entries met in this pass, and validAdded counts those
            // already registered in earlier passes.
            int checkValid = 0;
            for (int i = 1; i < labelsCount; i++)
            {
                iterativeNavigator.advance();
                nextPosition = iterativeNavigator.getCurrentPosition();
                if (!nextPosition.isValid())
                {
                    // an invalid position ends the counting without applying any labels
                    finished = true;
                    validFound = false;
                    break;
                }

                LOG.debug("SpineLabellingMeasurementState.countLabelsIterativelyFromStartPosition(): NEXT position = " +
                        nextPosition);

                boolean isLabelled = isLabelled(spine, i);
                checkValid += toInt(isLabelled);
                // Trace with labels [s, a, L, b], where only index 2 is labelled: pass 1 reaches i
                // = 2 with checkValid 1 > validAdded 0, counts the visit and restarts. Pass 2
                // reaches checkValid 1, which is not above 1, so it walks on to i = 3 and finishes
                // with four entries in list.
                if (checkValid > validAdded)
                {
                    // new position found --> start over
                    iterativeNavigator.countVisit(isLabelled);
                    validAdded++;
                    validFound = true;
                    LOG.debug("SpineLabellingMeasurementState.countLabelsIterativelyFromStartPosition(): new extra " +
                            "found @" + i + ", total = " + validAdded);
                    break;
                }
                // Reaching the last index completes the walk. The current position is still added
                // below, so list ends with exactly labelsCount entries.
                if (i == labelsCount - 1)
                {
                    LOG.debug("SpineLabellingMeasurementState.countLabelsIterativelyFromStartPosition(): ENTIRE list " +
                            "traversed.");
                    finished = true;
                    validFound = true;
                }
                // Marks the new position with whether the spine's existing label at this index was
                // labelled, before its text is taken for the list.
                nextPosition.setExtra(isLabelled);
                list.add(nextPosition.getLabel());
            }
            // Read back so the next pass's navigator inherits the visit recorded by countVisit.
            counts = iterativeNavigator.getLevelCounts();
        } while (validAdded <= extras && !finished);

        // validFound is false only when the last pass stopped on an invalid position.
        if (!validFound)
        {
            // the iterative labelling failed: keep the previous navigator and labels
            return oldNavigator;
        }
        result = iterativeNavigator;
        // Applied only after the loop ends, so a failed walk leaves the spine's labels untouched.
        applyLabels(spine, list);
        return result;
    }

    private static int toInt(boolean isLabelled)
    {
        int isLabelledInt = isLabelled ? 1 : 0;
        return isLabelledInt;
    }

    /**
     * Settles the trivial label counts. It returns null as the signal that two or more labels need
     * the iterative passes.
     */
    private static SpineLevelNavigator resolveFirstIteration(SpinePosition position, SpineLevelNavigator oldNavigator,
                                                             SpineLabellingGraphicObject spine, int labelsCount)
    {
        SpineLevelNavigator result;
        if (labelsCount == 1)
        {
            // nothing to iterate except the visible label
            if (position.isValid())
            {
                result = new SpineLevelNavigator(position.getBaseLevel(), position.getLevel(), oldNavigator
                        .isDescending());
                spine.getLabel(0).setLabel(position.getLabel());
                LOG.debug("SpineLabellingMeasurementState.countLabelsIterativelyFromStartPosition(): Only one " +
                        "position to iterate; next position = " + position);
                return result;
            }

            // if nothing is to iterate and the current position is not valid,
            // we should not apply any changes to the current labelling.
            return oldNavigator;
        }

        if (labelsCount == 0)
        {
            LOG.debug("SpineLabellingMeasurementState.countLabelsIterativelyFromStartPosition(): Found no positions " +
                    "and thus cannot iterate.");
            // if a successive position cannot be found, the counting iteration is also impossible
            return oldNavigator;
        }
        return null;
    }

    private static void applyLabels(SpineLabellingGraphicObject spine, ArrayList<String> list)
    {
        LOG.debug("SpineLabellingMeasurementState.countLabelsIterativelyFromStartPosition(): copying list...");
        int labelSize = spine.getLabelCount();
        // only copy as many items as the graphic object can hold
        for (int i = 0; i < labelSize; i++)
        {
            LOG.debug("Setting label " + i + " to " + list.get(i));
            spine.getLabel(i).setLabel(list.get(i));
        }
    }

    /**
     * Returns 0 for a null spine or for fewer than two labels; otherwise it counts indices 1 to
     * labelsCount - 1 whose text parses as labelled.
     */
    static int countExtraSpines(SpineLabellingGraphicObject spine, int labelsCount)
    {
        int extras = 0;
        if (spine != null)
        {
            // already counted: first position
            for (int i = 1; i < labelsCount; i++)
            {
                extras += toInt(isLabelled(spine, i));
            }
        }
        return extras;
    }

    static boolean isLabelled(SpineLabellingGraphicObject spine, int i)
    {
        // Parses the label's current text into a SpinePosition and asks that position whether it
        // is labelled.
        return SpinePosition.fromLabel(spine.getLabel(i).getText()).isLabelled();
    }

    /**
     * Only the sign of direction matters: negative steps to the previous label, positive to the
     * next, and zero yields an invalid state. Stepping uses a copy of the navigator whose level
     * counts are cleared first.
     */
    static SpinePosition findAdjacentPosition(int direction, SpineLabellingGraphicObject spine,
                                              SpineLevelNavigator navigator)
    {
        SpinePosition nextState;
        String firstLabel = spine.getLabel(0).getText();
        SpineLevelNavigator tempNavigator = new SpineLevelNavigator(navigator);
        tempNavigator.clearLevelCounts();
        if (direction < 0)
        {
            String label = tempNavigator.previousLabel(firstLabel);
            if (!label.isEmpty())
            {
                return SpinePosition.fromLabel(label);
            }
        }
        else if (direction > 0)
        {
            String label = tempNavigator.nextLabel(firstLabel);
            if (!label.isEmpty())
            {
                return SpinePosition.fromLabel(label);
            }
        }
        // Reached for direction 0 or when the navigator returns an empty label.
        nextState = new InvalidSpineState();
        return nextState;
    }
}
