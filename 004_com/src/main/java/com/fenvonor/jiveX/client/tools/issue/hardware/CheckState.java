/*
 * Holds the inputs and results of one GraphicsIssueChecker.runChecks pass. The caller builds it
 * with the client and server versions, sets the render and check flags through the two bulk
 * setters, and passes it in. Afterwards the caller reads graphicsIssue and showDialog.
 */
package com.fenvonor.jiveX.client.tools.issue.hardware;

import com.fenvonor.tools.control.license.util.VisusVersionString;

/**
 * Carries all flags needed by {@link GraphicsIssueChecker#runChecks(CheckState)}.
 * Constructed with the client and server versions; flags are set before passing it in.
 */
public class CheckState {

    // Render flags
    private boolean volumeRendering     = false;
    private boolean tomosynthesis       = false;
    private boolean advancedClient      = false;

    // Check flags
    private boolean graphicsCheck       = false;
    /**
     * runChecks runs the tomosynthesis requirement checks when either this flag or the
     * tomosynthesis render flag is true.
     */
    private boolean tomosynthesisCheck  = false;
    /**
     * Among the runChecks branches, this flag only triggers the Windows XP check.
     */
    private boolean clientCheck         = false;

    // Output
    private boolean graphicsIssue       = false;
    /**
     * runChecks only ever sets this to true and never clears it, so a reused instance keeps an
     * earlier true.
     */
    private boolean showDialog          = false;
    private VisusVersionString clientVersion;
    private VisusVersionString serverVersion;

    /**
     * runChecks reads the major and minor numbers of both versions, so neither may be null when it
     * is passed in.
     */
    public CheckState(VisusVersionString clientVersion, VisusVersionString serverVersion) {
        this.clientVersion = clientVersion;
        this.serverVersion = serverVersion;
    }

    public boolean isVolumeRendering()         { return volumeRendering; }
    public boolean isTomosynthesis()           { return tomosynthesis; }
    public boolean isAdvancedClient()          { return advancedClient; }

    public void setRenderFlags(boolean volumeRendering, boolean tomosynthesis, boolean advancedClient) {
        this.volumeRendering = volumeRendering;
        this.tomosynthesis   = tomosynthesis;
        this.advancedClient  = advancedClient;
    }

    public void setCheckFlags(boolean graphicsCheck, boolean tomosynthesisCheck, boolean clientCheck) {
        this.graphicsCheck      = graphicsCheck;
        this.tomosynthesisCheck = tomosynthesisCheck;
        this.clientCheck        = clientCheck;
    }

    public boolean isGraphicsCheck()      { return graphicsCheck; }
    public boolean isTomosynthesisCheck() { return tomosynthesisCheck; }
    public VisusVersionString getClientVersion() { return clientVersion; }
    public VisusVersionString getServerVersion() { return serverVersion; }

    public boolean isGraphicsIssue()          { return graphicsIssue; }
    public void    setGraphicsIssue(boolean v){ this.graphicsIssue = v; }

    public boolean isShowDialog()          { return showDialog; }
    public void    setShowDialog(boolean v){ this.showDialog = v; }
    public boolean isClientCheck()          { return clientCheck; }
}
