/*
 * Wraps one study as a Swing action that hands the study to a load callback when fired; its
 * enabled state is set once at construction from a check callback.
 */
package com.fenvonor.jiveX.viewer.features.studyload.actions;

import com.fenvonor.dicomTk.informationmodel.StudyNode;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.event.ActionEvent;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class LoadStudyAction extends BaseAction {

    private transient StudyNode studyNode;
    private transient Consumer<StudyNode> onLoad;

    public LoadStudyAction(StudyNode studyNode, Predicate<StudyNode> loadCheck, Consumer<StudyNode> onLoad) {
        // Appending the study UID gives each study its own action name, e.g. UID "1.2.3" yields
        // "CMD_DAU_LOAD1.2.3".
        super(DauCommands.LOAD+studyNode.getUID());
        // The action starts disabled when the check returns true for this study.
        this.setEnabled(!loadCheck.test(studyNode));
        this.studyNode = studyNode;
        this.onLoad = onLoad;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        onLoad.accept(studyNode);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
