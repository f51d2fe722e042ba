/*
 * Static helpers that build two kinds of demo-folder events. Surface events cover list, tree
 * grouping, selection, sort and presentation settings; model events cover containers and the
 * selected date. Each helper creates one event of a fixed type, copies its arguments on with
 * setters and returns it. Only createListChanged, createActivationChanged and createListReset call
 * sendImmediately. The three sort-mode variants reuse createSortMode and then add a sort mode type
 * string. The private constructor keeps the class from being instantiated.
 */
package com.fenvonor.jiveX.tools.event.factory;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.demofolder.DemoListContainer;
import com.fenvonor.jiveX.tools.event.events.RVEventDemoFolder;
import com.fenvonor.jiveX.tools.event.events.RVEventDemoFolderModel;
import com.fenvonor.jiveX.tools.event.events.RVEventDemoFolderSurface;

import java.util.Calendar;

public class RVEventFactoryDemoFolder {

    private RVEventFactoryDemoFolder() {
    }

    public static RVEventDemoFolder createListChanged() {
        RVEventDemoFolderSurface createListChangedEvent = new RVEventDemoFolderSurface(RVEventDemoFolderSurface.RVEventDemoFolderSurfaceType.LIST_CHANGED);

        createListChangedEvent.sendImmediately();

        return createListChangedEvent;
    }

    /**
     * The container is set before sendImmediately is called, so it is already on the event when
     * that call runs.
     */
    public static RVEventDemoFolder createActivationChanged(DemoListContainer container) {
        RVEventDemoFolderModel createActivationChanged = new RVEventDemoFolderModel(RVEventDemoFolderModel.RVEventDemoFolderModelType.ACTIVATION_CHANGED);

        createActivationChanged.setContainer(container);

        createActivationChanged.sendImmediately();

        return createActivationChanged;
    }

    /**
     * Added, changed and deleted containers share this shape: a model event of the matching type
     * with the container set and no sendImmediately call.
     */
    public static RVEventDemoFolder createContainerAdded(DemoListContainer container) {
        RVEventDemoFolderModel create = new RVEventDemoFolderModel(RVEventDemoFolderModel.RVEventDemoFolderModelType.CONTAINER_ADDED);

        create.setContainer(container);

        return create;
    }

    public static RVEventDemoFolder createContainerChanged(DemoListContainer container) {
        RVEventDemoFolderModel create = new RVEventDemoFolderModel(RVEventDemoFolderModel.RVEventDemoFolderModelType.CONTAINER_CHANGED);

        create.setContainer(container);

        return create;
    }

    public static RVEventDemoFolder createContainerDeleted(DemoListContainer container) {
        RVEventDemoFolderModel create = new RVEventDemoFolderModel(RVEventDemoFolderModel.RVEventDemoFolderModelType.CONTAINER_DELETED);

        create.setContainer(container);

        return create;
    }

    public static RVEventDemoFolder createListReset() {
        RVEventDemoFolderSurface listResetEvent = new RVEventDemoFolderSurface(RVEventDemoFolderSurface.RVEventDemoFolderSurfaceType.LIST_RESET);
        listResetEvent.sendImmediately();
        
        return listResetEvent;
    }

    public static RVEventDemoFolder createTreeGroupCriteria(String[] criteria) {
        RVEventDemoFolderSurface create = new RVEventDemoFolderSurface(RVEventDemoFolderSurface.RVEventDemoFolderSurfaceType.TREE_GROUP_CRITERIA);

        create.setCriteria(criteria);

        return create;
    }

    /**
     * The int mode is stored unchanged; no range check is made here, so any int, including a
     * negative one, reaches the event.
     */
    public static RVEventDemoFolder createSelectionMode(int mode) {
        RVEventDemoFolderSurface create = new RVEventDemoFolderSurface(RVEventDemoFolderSurface.RVEventDemoFolderSurfaceType.SELECTION_MODE);

        create.setSelectionMode(mode);

        return create;
    }

    /**
     * Returns the concrete RVEventDemoFolderSurface rather than RVEventDemoFolder, which lets the
     * three variants below call setSortModeType on the result without a cast.
     */
    public static RVEventDemoFolderSurface createSortMode(int mode) {
        RVEventDemoFolderSurface create = new RVEventDemoFolderSurface(RVEventDemoFolderSurface.RVEventDemoFolderSurfaceType.SORT_MODE);

        create.setSortMode(mode);

        return create;
    }

    /**
     * Builds a SORT_MODE event through createSortMode and then tags it with a type string. For
     * example, createSortModePrivate(2) yields a SORT_MODE event with sort mode 2 and sort mode
     * type SORT_MODE_PRIVATE. The public and demo variants differ only in that string.
     */
    public static RVEventDemoFolderSurface createSortModePrivate(int mode) {
        RVEventDemoFolderSurface createSortModeEvent = createSortMode(mode);

        createSortModeEvent.setSortModeType("SORT_MODE_PRIVATE");

        return createSortModeEvent;
    }

    public static RVEventDemoFolderSurface createSortModePublic(int mode) {
        RVEventDemoFolderSurface createSortModeEvent = createSortMode(mode);

        createSortModeEvent.setSortModeType("SORT_MODE_PUBLIC");

        return createSortModeEvent;
    }

    public static RVEventDemoFolderSurface createSortModeDemo(int mode) {
        RVEventDemoFolderSurface createSortModeEvent = createSortMode(mode);

        createSortModeEvent.setSortModeType("SORT_MODE_DEMO");

        return createSortModeEvent;
    }

    public static RVEventDemoFolder createPresentationMode(int presentationMode) {
        RVEventDemoFolderSurface create = new RVEventDemoFolderSurface(RVEventDemoFolderSurface.RVEventDemoFolderSurfaceType.PRESENTATION_MODE);

        create.setPresentationMode(presentationMode);

        return create;
    }

    /**
     * All three values go on one SELECTED_DATE_CHANGED event, and the Calendar is passed as given.
     */
    public static RVEventDemoFolder createSelectedDateChanged(Calendar selectedDate,
            boolean isCalendarSyncSelected,
            boolean deactivateContainers) {
        RVEventDemoFolderModel create = new RVEventDemoFolderModel(RVEventDemoFolderModel.RVEventDemoFolderModelType.SELECTED_DATE_CHANGED);

        create.setSelectedDate(selectedDate);
        create.setCalendarSyncSelected(isCalendarSyncSelected);
        create.setDeactivateContainers(deactivateContainers);

        return create;
    }

    /**
     * Replay and activate-without-search both carry only a container ID, not a container, and
     * differ only in the event type.
     */
    public static RVEventDemoFolderModel createReplayContainerState(JiveDataID containerID) {
        RVEventDemoFolderModel create = new RVEventDemoFolderModel(RVEventDemoFolderModel.RVEventDemoFolderModelType.CONTAINER_REPLAY_STATE);

        create.setContainerID(containerID);

        return create;
    }

    public static RVEventDemoFolderModel createActivateContainerNoSearch(JiveDataID containerID) {
        RVEventDemoFolderModel create = new RVEventDemoFolderModel(RVEventDemoFolderModel.RVEventDemoFolderModelType.CONTAINER_ACTIVATE_NO_SEARCH);

        create.setContainerID(containerID);

        return create;
    }

    /**
     * Carries no data besides its type, since no container ID is set.
     */
    public static RVEventDemoFolderModel createDeactivateContainerNoSearch() {
        RVEventDemoFolderModel create = new RVEventDemoFolderModel(RVEventDemoFolderModel.RVEventDemoFolderModelType.CONTAINER_DEACTIVATE_NO_SEARCH);

        return create;
    }
}
