/*
 * Turns mail account events into taskbar items and collects summaries of unknown messages for
 * later display. A progress report starts the inherited load task, and a later connect event or
 * failure ends it. A first BLOCKED failure adds a single blocked item, and matched connection
 * errors each add their own item. The blocked item, every connection item and the collected
 * summaries stay until reset removes or clears them. All taskbar access goes through the inherited
 * getTaskbar, so the feature must provide a mail data panel.
 */
package com.fenvonor.dicommail.dv.progress;

import com.fenvonor.dicommail.dv.DVMailFeatureImpl;
import com.fenvonor.dicommail.listener.MailEventListener;
import com.fenvonor.dicommail.tools.swing.taskbar.TaskbarItem;
import com.fenvonor.dicommail.tools.swing.taskbar.TaskbarListener;
import com.fenvonor.dicommail.utils.ServerProtocols;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.mail.io.AuthenticationException;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

/** Reports about the account mailbox loading. */
public class MailAccountProgress extends TaskReporter implements MailEventListener {

	/**
	 * Source of the localized texts; every label and message here is looked up by key.
	 */
	private final IconResourceManager resources;
	/**
	 * Summaries of messages that carry a hash id; a repeated id overwrites the earlier summary, so
	 * each id yields one entry.
	 */
	private final Map<String, String> unknownMessagesById;
	/**
	 * Summaries of messages without a hash id; duplicates are kept in arrival order.
	 */
	private final List<String> unknownMessages;
	private int totalMessages;
	private int loadedMessages;
	/**
	 * At most one blocked item exists; while it is set, later BLOCKED states fall through to the
	 * error branch.
	 */
	private TaskbarItem blockedTask;
	private final List<TaskbarItem> connectionTasks = new ArrayList<TaskbarItem>();

	public MailAccountProgress(DVMailFeatureImpl feature, ResourceActionRegistry registry) {
		super(feature);
		this.totalMessages = 0;
		this.loadedMessages = 0;
		resources = registry.getResourceManager();
		unknownMessagesById = new HashMap<String, String>();
		unknownMessages = new ArrayList<String>();
	}
	
	/**
	 * Builds a fresh list each call: id-less summaries first in arrival order, then keyed ones in
	 * HashMap order, so callers may change it without touching stored state.
	 */
	public List<String> getUnknownMessages() {
		List<String> messages = new ArrayList<String>(0);
		messages.addAll(unknownMessages);
		messages.addAll(unknownMessagesById.values());
		return messages;
	}
	
	@Override
	public void onAccountStarted(DicomMailAccount account) {
		// nothing to do
	}
	
	@Override
	public void onAccountFailed(DicomMailAccount account, DicomMailServer server, String state, Throwable error) {
		// Ending the load task first lets the blocked item replace it rather than sit beside it.
		if (blockedTask == null && "BLOCKED".equals(state)) {
			TaskbarListener taskbar =  getTaskbar();
			String msg = resources.getResourceString("SERVICE.MESSAGE.TASK_BLOCKED");
			String storeName = feature.getMessageStore().getDescription();
			msg = msg + " " + storeName;
			endTask();
			blockedTask = new TaskbarItem(0, msg, msg);
			taskbar.itemAdded(blockedTask);
		} else if (error != null) {
			// Only the direct cause is checked; a null cause or any other type leaves errorMsg
			// null, so no item is shown.
			Throwable cause = error.getCause();
			String errorMsg = null;
			if (cause instanceof AuthenticationException) {
				errorMsg = resources.getResourceString("ACCOUNT.MESSAGE.CONNECTION_TEST_AUTH_FAILD");
			} else if (cause instanceof SocketException) {
				errorMsg = resources.getResourceString("ACCOUNT.MESSAGE.CONNECTION_TEST_CONNECTION_FAILD");
			} else if (cause instanceof UnknownHostException) {
				errorMsg = resources.getResourceString("ACCOUNT.MESSAGE.CONNECTION_TEST_UNKNOWN_HOST");
			} else if (cause instanceof SSLException) {
				errorMsg = resources.getResourceString("ACCOUNT.MESSAGE.CONNECTION_TEST_SSL_CONNECTION_FAILED");
			}
			// Nothing is added unless one of the four causes matched and its resource text is
			// defined.
			if (StringTool.isDefined(errorMsg)) {
				TaskbarListener taskbar =  getTaskbar();
				StringBuilder text = new StringBuilder(255);
				text.append(errorMsg).append("; ");
				text.append(account.getMailAddress()).append("; ");
				// The item text reads as error text, account address and receive endpoint, each
				// separated by "; ".
				text.append(ServerProtocols.getReceiveEndpoint(server));
				endTask();
				// Each new connection error replaces the load task. Every connection item is kept
				// until reset.
				TaskbarItem connectionTask = new TaskbarItem(0, text.toString(), text.toString());
				connectionTasks.add(connectionTask);
				taskbar.itemAdded(connectionTask);
			}
		}
	}

	@Override
	public void onAccountProgress(DicomMailAccount account, DicomMailServer server, int max, int progress) {

		// totalMessages takes progress, not max; for progress 5 and max 20 the label gets "5" and
		// "20" and the task runs from 0 to 20. With progress 0 no task starts and totalMessages
		// stays 0.
		totalMessages = progress;
		loadedMessages = 0;
		if (progress > 0) {
			String msg = resources.getFormattedString("SERVICE.LABELMODEL.AVAILABLE_MESSAGES", new Object[]{Integer.toString(progress), Integer.toString(max)});
			String title = resources.getResourceString("SERVICE.MESSAGE.TASK_LOAD_MESSAGES");
			startTask(title, max, 0, msg);
		}
	}

	@Override
	public void onAccountConnected(DicomMailAccount account, DicomMailServer server) {
		// progress end
		if (totalMessages > 0) {
			// Ends the load task only when the last progress report was positive.
			endTask();
		}
	}
	
	@Override
	public void onComplete() {
		// Advances the load task by one; has no effect when no task is running.
		setProgress(1);
	}
	
	@Override
	public void onMessageReceived(String fromAddress, String subject, String hashId) {
		String msg = resources.getFormattedString("SERVICE.LABELMODEL.UNKNOWN_MESSAGES", new Object[]{fromAddress, subject});
		if (hashId == null) {
			unknownMessages.add(msg);
		} else {
			unknownMessagesById.put(hashId, msg);
		}
	}

	public void onMessageLoaded() {
		// Counted here and zeroed only by onAccountProgress and reset.
		loadedMessages++;
	}
	
	public void reset() {
		totalMessages = 0;
		loadedMessages = 0;
		unknownMessagesById.clear();
		unknownMessages.clear();
		// Ends the load task, then removes the blocked item and every connection item, so the
		// taskbar holds none of this reporter's items afterwards.
		endTask();
		if (blockedTask != null) {
			TaskbarListener taskbar =  getTaskbar();
			taskbar.itemRemoved(blockedTask);
			blockedTask = null;
		}
		if (!connectionTasks.isEmpty()) {
			TaskbarListener taskbar =  getTaskbar();
			for (TaskbarItem connectionTask : connectionTasks) {
				taskbar.itemRemoved(connectionTask);
			}
			connectionTasks.clear();
		}
	}

}
