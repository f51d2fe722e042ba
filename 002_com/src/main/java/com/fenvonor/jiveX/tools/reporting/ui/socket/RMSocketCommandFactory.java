/*
 * Turns a command type name into the matching reporting socket command object. createSocketCommand
 * first checks the name against a fixed set of accepted types. It then generates a fresh unique
 * key as the message uid and walks an if-else chain that picks the command class, passing uid and
 * session token to its constructor. The accepted set and the chain must be kept in step: each of
 * the 36 names in the set has exactly one branch, and the chain has no final else. The class is
 * used only through the static method, since its private constructor stops it from being
 * instantiated.
 */
package com.fenvonor.jiveX.tools.reporting.ui.socket;

import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMAcceptedFindingChangedSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMAcceptedFindingRemovedSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMAddAnnotationRequestSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMCaptureRequestSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMChangeAnnotationRequestSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMDisplayNextConsensusFindingSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMFindingAcceptedSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMFindingTableSelectionChangedByArrowKeySocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMFindingTableSelectionChangedSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMFrameChangeSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMHangingRequestSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMImageNavigationSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMInvertSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMLeftConferenceSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMLoadImagesSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMLoadRequestSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMMousePositionSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMMouseWheelSeriesNavigationSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMNewFindingCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMNewNonFindingCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMPanSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMQueryRequestSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMRemoveAnnotationRequestSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMResetSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMResponseSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMSectorSamplingPerformedRequestSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMSendWorklistConfigurationSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMThumbnailTreeSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMToggleAnnotationsSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMToggleConsensusFindingsSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMTomoSlabChangeSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMTooManyCommandsSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMUpdateRequestSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMWindowSocketCommand;
import com.fenvonor.jiveX.tools.reporting.ui.socket.commands.RMZoomSocketCommand;
import com.fenvonor.net.socketCommand.SocketCommand;
import com.fenvonor.tools.core.util.UniqueKeyCreator;

import java.util.HashSet;
import java.util.Set;

public class RMSocketCommandFactory

    implements ReportManagerSocketCommands
{

    /**
     * Gatekeeper for createSocketCommand. Membership is tested with exact, case-sensitive string
     * equality, so QUERY is accepted while query is rejected. The set is filled once in the static
     * initializer, and nothing else in this class changes it afterwards.
     */
    private static final Set validTypes = new HashSet();
    static {
        // Each name added below needs a branch with the same literal in createSocketCommand; the
        // set only decides whether a name is accepted, not which class is built.
        validTypes.add("QUERY");
        validTypes.add("LOAD");
        validTypes.add("LOAD_IMAGES");
        validTypes.add("HP");
        validTypes.add("RESPONSE");
        validTypes.add("UPDATE");
        validTypes.add("CAPTURE");
        validTypes.add("ADD_ANNOTATION");
        validTypes.add("SECTOR_SAMPLING");
        validTypes.add("WORKLIST_CONFIG");
        // Paired in the chain with RMDisplayNextConsensusFindingSocketCommand; both places use
        // this exact literal.
        validTypes.add("DISLAY_FINDING");
        validTypes.add("TOGGLE_FINDINGS");
        validTypes.add("LEFT_CONFERENCE");
        validTypes.add("TOO_MANY_COMMANDS");
        validTypes.add("FINDING_ACCEPTED");
        validTypes.add("ACCEPTED_FINDING_REMOVED");
        validTypes.add("ACCEPTED_FINDING_CHANGED");
        validTypes.add("INVERT");
        validTypes.add("WINDOW");
        validTypes.add("ZOOM");
        validTypes.add("PAN");
        validTypes.add("FRAME");
        validTypes.add("TOMOSLABCHANGE");
        validTypes.add("IMAGE_NAVIGATION");
        // Selects RMThumbnailTreeSocketCommand in the chain.
        validTypes.add("TNT");
        validTypes.add("MOUSE_POSITION");
        validTypes.add("RESET");
        validTypes.add("REMOVE_ANNOTATION");
        validTypes.add("CHANGE_ANNOTATION");
        validTypes.add("FINDINGS_TABLE_SELECTION_CHANGED");
        validTypes.add("FINDINGS_TABLE_SELECTION_CHANGED_BY_ARROW_KEY");
        // Maps to RMAtendeesSocketCommand, the only command class built here that lives in this
        // package rather than the commands subpackage.
        validTypes.add("ATTENDEES");
        validTypes.add("NEW_FINDING");
        validTypes.add("NEW_NON_FINDING");
        validTypes.add("TOGGLE_ANNOTATIONS");
        // A new name added here with no branch in the chain would pass validation, yet
        // createSocketCommand would return null for it.
        validTypes.add("MOUSE_WHEEL_SERIES_NAVIGATION");
        // If events are added you have to add them here.
    }

    /**
     * Returns a new command object on each call, each with its own uid, and passes sessionToken
     * unchanged to the constructor. Throws IllegalArgumentException for any name outside the
     * accepted set, including null, because contains(null) is false for this set; the message then
     * reads Invalid command type 'null'.
     */
    public static SocketCommand createSocketCommand(String type, String sessionToken)
    {
        // Validation comes before key creation, so no key is requested for a rejected type.
        if(!validTypes.contains(type))
        {
            // The rejected name is quoted in the message, which makes stray spaces or wrong case
            // visible.
            throw new IllegalArgumentException("Invalid command type '" + type + "'.");
        } else
        {
            // The key from UniqueKeyCreator is turned into a String through StringBuilder.append,
            // which accepts whatever type createKey returns.
            String uid = (new StringBuilder()).append(UniqueKeyCreator.getInstance().createKey()).toString();
            // Stays null only if no branch below matches, which cannot happen for the names now in
            // validTypes.
            SocketCommand socketCommand = null;
            // Tests run in order using equals on each literal. Because the literals are distinct,
            // at most one branch fires and their order does not change the result. The branches
            // differ only in which command class receives uid and sessionToken.
            if("QUERY".equals(type))
                socketCommand = new RMQueryRequestSocketCommand(uid, sessionToken);
            else
            if("HP".equals(type))
                socketCommand = new RMHangingRequestSocketCommand(uid, sessionToken);
            else
            if("LOAD".equals(type))
                socketCommand = new RMLoadRequestSocketCommand(uid, sessionToken);
            else
            if("LOAD_IMAGES".equals(type))
                socketCommand = new RMLoadImagesSocketCommand(uid, sessionToken);
            else
            if("RESPONSE".equals(type))
                socketCommand = new RMResponseSocketCommand(uid, sessionToken);
            else
            if("UPDATE".equals(type))
                socketCommand = new RMUpdateRequestSocketCommand(uid, sessionToken);
            else
            if("CAPTURE".equals(type))
                socketCommand = new RMCaptureRequestSocketCommand(uid, sessionToken);
            else
            if("ADD_ANNOTATION".equals(type))
                socketCommand = new RMAddAnnotationRequestSocketCommand(uid, sessionToken);
            else
            if("SECTOR_SAMPLING".equals(type))
                socketCommand = new RMSectorSamplingPerformedRequestSocketCommand(uid, sessionToken);
            else
            if("WORKLIST_CONFIG".equals(type))
                socketCommand = new RMSendWorklistConfigurationSocketCommand(uid, sessionToken);
            else
            if("DISLAY_FINDING".equals(type))
                socketCommand = new RMDisplayNextConsensusFindingSocketCommand(uid, sessionToken);
            else
            if("TOGGLE_FINDINGS".equals(type))
                socketCommand = new RMToggleConsensusFindingsSocketCommand(uid, sessionToken);
            else
            if("LEFT_CONFERENCE".equals(type))
                socketCommand = new RMLeftConferenceSocketCommand(uid, sessionToken);
            else
            if("TOO_MANY_COMMANDS".equals(type))
                socketCommand = new RMTooManyCommandsSocketCommand(uid, sessionToken);
            else
            if("FINDING_ACCEPTED".equals(type))
                socketCommand = new RMFindingAcceptedSocketCommand(uid, sessionToken);
            else
            if("ACCEPTED_FINDING_REMOVED".equals(type))
                socketCommand = new RMAcceptedFindingRemovedSocketCommand(uid, sessionToken);
            else
            if("ACCEPTED_FINDING_CHANGED".equals(type))
                socketCommand = new RMAcceptedFindingChangedSocketCommand(uid, sessionToken);
            else
            if("FINDINGS_TABLE_SELECTION_CHANGED".equals(type))
                socketCommand = new RMFindingTableSelectionChangedSocketCommand(uid, sessionToken);
            else
            if("FINDINGS_TABLE_SELECTION_CHANGED_BY_ARROW_KEY".equals(type))
                socketCommand = new RMFindingTableSelectionChangedByArrowKeySocketCommand(uid, sessionToken);
            else
            if("NEW_FINDING".equals(type))
                socketCommand = new RMNewFindingCommand(uid, sessionToken);
            else
            if("NEW_NON_FINDING".equals(type))
                socketCommand = new RMNewNonFindingCommand(uid, sessionToken);
            else
            if("INVERT".equals(type))
                socketCommand = new RMInvertSocketCommand(uid, sessionToken);
            else
            if("WINDOW".equals(type))
                socketCommand = new RMWindowSocketCommand(uid, sessionToken);
            else
            if("FRAME".equals(type))
                socketCommand = new RMFrameChangeSocketCommand(uid, sessionToken);
            else
            if("TOMOSLABCHANGE".equals(type))
                socketCommand = new RMTomoSlabChangeSocketCommand(uid, sessionToken);
            else
            if("PAN".equals(type))
                socketCommand = new RMPanSocketCommand(uid, sessionToken);
            else
            if("ZOOM".equals(type))
                socketCommand = new RMZoomSocketCommand(uid, sessionToken);
            else
            if("IMAGE_NAVIGATION".equals(type))
                socketCommand = new RMImageNavigationSocketCommand(uid, sessionToken);
            else
            if("TNT".equals(type))
                socketCommand = new RMThumbnailTreeSocketCommand(uid, sessionToken);
            else
            if("MOUSE_POSITION".equals(type))
                socketCommand = new RMMousePositionSocketCommand(uid, sessionToken);
            else
            if("RESET".equals(type))
                socketCommand = new RMResetSocketCommand(uid, sessionToken);
            else
            if("REMOVE_ANNOTATION".equals(type))
                socketCommand = new RMRemoveAnnotationRequestSocketCommand(uid, sessionToken);
            else
            if("CHANGE_ANNOTATION".equals(type))
                socketCommand = new RMChangeAnnotationRequestSocketCommand(uid, sessionToken);
            else
            if("ATTENDEES".equals(type))
                socketCommand = new RMAtendeesSocketCommand(uid, sessionToken);
            else
            if("TOGGLE_ANNOTATIONS".equals(type))
                socketCommand = new RMToggleAnnotationsSocketCommand(uid, sessionToken);
            else
            if("MOUSE_WHEEL_SERIES_NAVIGATION".equals(type))
                socketCommand = new RMMouseWheelSeriesNavigationSocketCommand(uid, sessionToken);
            // Non-null for every accepted type, since each name in validTypes has one branch.
            return socketCommand;
        }
    }

    /**
     * Private and empty, so no instance can be created from outside this class.
     */
    private RMSocketCommandFactory()
    {
    }

}
