package com.app.tasks;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jdom.Element;
import org.junit.jupiter.api.Test;

import pureweb.client.Framework;
import pureweb.xml.XmlStateManager;

/**
 * The task list of the remote-rendering service as the vessel analysis tracks it: a task that appears in the
 * shared state is registered, its updates reach the listeners in order, and a failed task hands its error to the
 * completion callback.
 */
class TaskManagerTest {

	private static Element task(long sequence, String state, String result, String extendedResult) {
		Element task = new Element("Task");
		String[][] values = { { "Sequence", Long.toString(sequence) }, { "Name", "Centerline" },
				{ "Message", "step " + sequence }, { "Type", "Segmentation" }, { "Progress", Long.toString(sequence * 10) },
				{ "ProgressEnd", "100" }, { "ProgressUnit", "%" }, { "Cancellable", "true" },
				{ "ViewGuid", "00000000-0000-0000-0000-000000000001" }, { "State", state }, { "Result", result },
				{ "ExtendedResult", extendedResult } };
		for (String[] value : values) {
			task.addContent(new Element(value[0]).setText(value[1]));
		}
		return task;
	}

	@Test
	void tracksATaskThroughItsStatesAndHandsOnItsError() {
		Framework framework = new Framework();
		XmlStateManager state = framework.getState().getStateManager();
		TaskManager manager = new TaskManager(framework);
		List<String> added = new ArrayList<>();
		manager.addListener(new TaskManagerListener() {
			@Override
			public void onTaskAdded(TaskEventArgs args) {
				added.add(args.getGuid() + " " + args.getType());
			}

			@Override
			public void onTaskRemoved(TaskEventArgs args) {
			}
		});

		// a task the service lists is registered with the type its data names
		UUID listed = UUID.randomUUID();
		state.setValue("/TaskData/GUID-" + listed + "/Type", "Segmentation");
		state.setValue("/TaskList/Task/GUID", listed.toString());
		assertEquals(List.of(listed + " Segmentation"), added);

		// a task of our own: its updates reach the listener in order, a late one is dropped
		List<String> updates = new ArrayList<>();
		List<String> finished = new ArrayList<>();
		UUID own = manager.addTask(null, (Map<String, Object> params, TaskResult result, String error) -> finished
				.add(params.get("series") + " " + result + " " + error), Map.of("series", "1.2.3"));
		manager.addUpdateListener(own, (guid, type, name, message, progress, progressEnd, unit, cancellable, view,
				taskState, result, extended) -> updates.add(taskState.getLabel() + " " + progress));
		String path = "/TaskData/GUID-" + own;
		state.setTree(path, task(2, "FiniteProgress", "Incomplete", ""));
		state.setTree(path, task(1, "FiniteProgress", "Incomplete", ""));
		state.setTree(path, task(3, "Finished", "Failed", "no vessel found"));

		assertEquals(List.of("NotStarted 0", "FiniteProgress 20", "Finished 30"), updates);
		assertEquals(List.of("1.2.3 FAILED no vessel found"), finished);
	}

	@Test
	void removingATaskTwiceIsIgnored() {
		TaskManager manager = new TaskManager(new Framework());
		UUID own = manager.addTask(null, (Map<String, Object> params, TaskResult result, String error) -> {
		}, Map.of());
		manager.removeTask(own);

		assertDoesNotThrow(() -> manager.removeTask(own));
	}
}
