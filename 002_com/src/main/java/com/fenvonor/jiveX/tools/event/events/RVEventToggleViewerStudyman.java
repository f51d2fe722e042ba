/*
 * Reports a switch of the active component, always in the StudyManager group. The component is
 * held in a plain field that is set after construction rather than in the inherited property
 * store, and the constructor does not call sendImmediately.
 */
package com.fenvonor.jiveX.tools.event.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.general.data.event.rv.RVEventType;

public class RVEventToggleViewerStudyman extends RVEvent<RVEventToggleViewerStudyman.RVEventToogleViewerStudymanType> {

        /**
         * Named values to pass to setActiveComponent; the setter accepts any String and does not
         * check it against these.
         */
        public static final String COMPONENT_VIEWER = "COMPONENT_VIEWER";
        public static final String COMPONENT_STUDYMAN = "COMPONENT_STUDYMAN";

        public enum RVEventToogleViewerStudymanType implements RVEventType {
            COMPONENT_CHANGE
        }

        private String activeComponent;

        public RVEventToggleViewerStudyman(RVEventToogleViewerStudymanType type) {
            super(RVEventGroup.StudyManager, type);
        }

        public String getActiveComponent() {
            return activeComponent;
        }

        public void setActiveComponent(String activeComponent) {
            this.activeComponent = activeComponent;
        }
    }
