package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.ViewerBean;

/**
 * Creates workspace views.
 */
public class WorkspaceFactory {
    
    /**
     * Shared by all factories and read on each call, so a change affects only views created
     * afterwards.
     */
    private static boolean useNewWorkspace = false;

    /**
     * Create a workspace view. The implementation of the view will depend on the {@link #useNewWorkspace} field.
     * 
     * @param model the workspace model
     * @param modelAccessor the model accessor of the viewer bean, to access registered models
     * @param bean the viewer bean
     * @return the workspace view implementation
     */
    public WorkspaceView createWorkspace(WorkspaceModel model, MainAccessor modelAccessor, ViewerBean bean) {
        if (isNewWorkspace()) {
            return new DualSplitWorkspace(model, modelAccessor, bean);
        } else {
            return new SidebarSplitPanel(model, modelAccessor, bean);
        }
    }

    public static boolean isNewWorkspace() {
        return useNewWorkspace;
    }

    /**
     * Call before createWorkspace; views already built keep their type.
     */
    public static void setNewWorkspace(boolean newWorkspace) {
        WorkspaceFactory.useNewWorkspace = newWorkspace;
    }

}
