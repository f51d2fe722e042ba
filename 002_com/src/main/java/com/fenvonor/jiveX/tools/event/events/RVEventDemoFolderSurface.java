/*
 * Demo-folder surface event, sent through sendImmediately at construction, for list, grouping,
 * sort, selection and presentation changes. The three modes are stored as ints and read back with
 * a fallback of 0. The sort mode type, the criteria array and the container list are stored as
 * objects. All values go through putProperty and getValue under private string keys, and three
 * public string constants sit beside those keys for callers.
 */
package com.fenvonor.jiveX.tools.event.events;

import com.fenvonor.jiveX.general.data.demofolder.DemoListContainer;

import java.util.List;

public class RVEventDemoFolderSurface extends RVEventDemoFolder<RVEventDemoFolderSurface.RVEventDemoFolderSurfaceType> {

	public enum RVEventDemoFolderSurfaceType implements RVEventDemoFolderType {
		LIST_CHANGED, LIST_RESET, TREE_GROUP_CRITERIA, SORT_MODE, SELECTION_MODE, PRESENTATION_MODE
	}

	private static final String SORT_MODE = "SORT_MODE";
	private static final String SELECTION_MODE = "SELECTION_MODE";
	private static final String PRESENTATION_MODE = "PRESENTATION_MODE";
	private static final String SORT_MODE_TYPE = "SORT_MODE_TYPE";
	/**
	 * These are public, unlike the private keys; setSortModeType takes any String, so nothing here
	 * limits it to these three values.
	 */
	public static final String SORT_MODE_PRIVATE = "SORT_MODE_PRIVATE";
	public static final String SORT_MODE_PUBLIC = "SORT_MODE_PUBLIC";
	public static final String SORT_MODE_DEMO = "SORT_MODE_DEMO";
	private static final String CONTAINER_LIST = "CONTAINER_LIST";
	private static final String CRITERIA = "CRITERIA";

	public RVEventDemoFolderSurface(RVEventDemoFolderSurfaceType type) {
		super(type);
		sendImmediately();

	}

	public void setSortMode(int sortMode) {
		putProperty(SORT_MODE, sortMode);
	}

	public int getSortMode() {
		return getValue(SORT_MODE, Integer.class, 0);
	}

	public void setSelectionMode(int selectionMode) {
		putProperty(SELECTION_MODE, selectionMode);
	}

	public int getSelectionMode() {
		return getValue(SELECTION_MODE, Integer.class, 0);
	}

	public void setPresentationMode(int presentationMode) {
		putProperty(PRESENTATION_MODE, presentationMode);
	}

	public int getPresentationMode() {
		return getValue(PRESENTATION_MODE, Integer.class, 0);
	}

	public void setSortModeType(String type) {
		putProperty(SORT_MODE_TYPE, type);
	}

	public String getSortModeType() {
		// No fallback is passed here, unlike the int getters, which pass 0.
		return getValue(SORT_MODE_TYPE, String.class);
	}

	public void setCriteria(String[] criteria) {
		putProperty(CRITERIA, criteria);
	}

	public String[] getCriteria() {
		return getValue(CRITERIA, String[].class);
	}

	public void setContainerList(List<DemoListContainer> containerList) {
		putProperty(CONTAINER_LIST, containerList);
	}

	/**
	 * Read with the raw List.class, so the cast to List<DemoListContainer> is unchecked and the
	 * annotation silences that warning; element types are not verified.
	 */
	@SuppressWarnings("unchecked")
	public List<DemoListContainer> getContainerList() {
		return getValue(CONTAINER_LIST, List.class);
	}

}
