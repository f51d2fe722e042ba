/*
 * Gathers destination user names for the copying dialog in two steps: it first requests the group
 * names, then requests the users of every group and merges the answers. Only one gathering runs at
 * a time. pendingCallback holds the caller's handler, and finishRequest delivers a sorted copy,
 * then resets the merged set and counters. Source user names and the copy itself are passed
 * straight through to the directory and the store.
 */
package com.fenvonor.jiveX.viewer.components.annotation.template.editing;

import com.fenvonor.jiveX.client.callback.ResponseHandler;
import com.fenvonor.jiveX.viewer.components.template.persistence.TemplateStore;
import com.fenvonor.jiveX.viewer.components.template.persistence.TemplateCopyingService;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;

/** User model of the TemplateCopyingDialog. */
public class TemplateCopyingDialogModel {

	private static final String LOG_PREFIX = "TemplateCopyingDialogModel: ";
	private static final Logger LOGGER = LoggerFactory.getInstance("jivex.viewer.components.editor.TextAnnotation");

	private TemplateCopyingService userDirectory;
	private TemplateStore annotationService;

	private Set<String> userNames = new HashSet<>();
	private int expectedResponses;
	private int receivedResponses;
	private ResponseHandler<Set<String>> pendingCallback;

	/** Creates a model with a TemplateCopyingService (d.h. user directory) and a TemplateStore (d.h. annotationService). */
	public TemplateCopyingDialogModel(TemplateCopyingService directory, TemplateStore service) {
		this.userDirectory = directory;
		this.annotationService = service;
	}

	/** Copies the templates of the source user to the destination user. */
	public void copyTemplate(String sourceUserName, String destinationUserName) {
		this.annotationService.copyTemplates(sourceUserName, destinationUserName);
	}

	/** Returns the user names offered as copying sources. */
	public List<String> listTemplates() {
		return this.userDirectory.getSourceUserNames();
	}

	public void requestUserNames(ResponseHandler<Set<String>> callback) {
		// A second call while a request is pending is logged and dropped, and its handler is never
		// called.
		if (pendingCallback == null) {
			pendingCallback = callback;
			requestGroupNames();
		} else {
			LOGGER.error(LOG_PREFIX + "requesting user names failed, because another request is already running.");
		}
	}

	private void requestGroupNames() {
		Consumer<Set<String>> successCallback = this::onGroupNamesReceived;
		Consumer<String> failCallback = message -> {
			ResponseHandler<Set<String>> callback = pendingCallback;
			// pendingCallback is cleared before fail runs, so a new request can start, even from
			// within the failure handler.
			pendingCallback = null;
			callback.fail(message);
		};
		ResponseHandler<Set<String>> groupRequestCallback = new ResponseHandler<>(successCallback, failCallback);
		userDirectory.requestGroupNames(groupRequestCallback);
	}

	/** Requests the user names of every group; the request finishes once each group has answered. */
	protected void onGroupNamesReceived(Set<String> groupNames) {
		// Set before any per-group request is sent, so answers that return at once still compare
		// against the right count.
		expectedResponses = groupNames.size();
		if (expectedResponses == 0) {
			// With no groups, the caller receives an empty set straight away.
			finishRequest();
			return;
		}
		Consumer<Set<String>> successCallback = this::onGroupUserNamesReceived;
		Consumer<String> failCallback = groupID -> {
			LOGGER.error(LOG_PREFIX + "requesting user names from group failed.");
			// A failed group still counts as answered so the request can finish. With 3 groups and
			// one failure, the count still reaches 3, and the other two groups' names are
			// delivered.
			receivedResponses++;
			if (receivedResponses == expectedResponses) {
				finishRequest();
			}
		};
		ResponseHandler<Set<String>> userNameCallback = new ResponseHandler<>(successCallback, failCallback);
		// One handler serves every group; the shared counters identify the last answer.
		groupNames.forEach(group -> userDirectory.requestUserNames(userNameCallback, group));
	}

	protected void onGroupUserNamesReceived(Set<String> groupUserNames) {
		userNames.addAll(groupUserNames);
		receivedResponses++;
		if (receivedResponses == expectedResponses) {
			finishRequest();
		}
	}

	private void finishRequest() {
		// The TreeSet copies and sorts the names, so clearing userNames right after does not
		// affect what the caller received.
		pendingCallback.succeed(new TreeSet<>(userNames));
		userNames.clear();
		expectedResponses = 0;
		receivedResponses = 0;
		pendingCallback = null;
	}
}
