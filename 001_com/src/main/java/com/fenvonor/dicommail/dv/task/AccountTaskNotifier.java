/*
 * Turns account status events into taskbar entries and gathers descriptions of messages with no
 * known destination. onCounts shows a progress item, onComplete advances it one step, and
 * onServerUpdate removes it when messages were available. onError adds either a single
 * blocked-status item or one item per recognised connection failure. These extra items live apart
 * from the inherited progress item, so only reset removes them. Unknown-message texts go either
 * into a plain list or into a map keyed by destination study.
 */
package com.fenvonor.dicommail.dv.task;

import com.fenvonor.dicommail.processing.listener.StatusListener;
import com.fenvonor.dicommail.dv.DVMailFeatureImpl;
import com.fenvonor.dicommail.tools.swing.taskbar.TaskbarItem;
import com.fenvonor.dicommail.tools.swing.taskbar.TaskbarQueue;
import com.fenvonor.dicommail.utils.DicomMailServerProtocols;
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

public class AccountTaskNotifier extends TaskNotifier implements StatusListener
{

  private final IconResourceManager resources;

  /**
   * Holds one text per destination study; a later message for the same study replaces the earlier
   * text.
   */
  private final Map<String, String> unknownMessagesByKey;

  /**
   * Holds messages that have no destination study; every one is kept, duplicates included.
   */
  private final List<String> unknownMessages;

  /**
   * The blocked-state item is kept outside taskBarItem, so hideTask leaves it in place; onError
   * creates it only while this field is null, so at most one exists.
   */
  private TaskbarItem statusItem;

  /**
   * Connection-error items stay on the taskbar until reset removes them.
   */
  private final List<TaskbarItem> testItems = new ArrayList<TaskbarItem>();

  /**
   * Holds the available count from the last onCounts call; onServerUpdate reads it to decide
   * whether a progress item was shown.
   */
  private int availableCount = 0;

  private int processedCount = 0;

  public AccountTaskNotifier(DVMailFeatureImpl feature, ResourceActionRegistry actionManager)
  {
    super(feature);
    this.resources = actionManager.getResourceManager();
    this.unknownMessagesByKey = new HashMap<String, String>();
    this.unknownMessages = new ArrayList<String>();
  }

  /**
   * Builds a new list holding the study-less messages first, then the per-study texts in HashMap
   * order, which is unspecified; changing the result does not affect the notifier.
   */
  public List<String> getUnknownMessages()
  {
    final List<String> messages;
    messages = new ArrayList<String>(0);
    messages.addAll(unknownMessages);
    messages.addAll(unknownMessagesByKey.values());
    return messages;
  }

  @Override
  public void onAccountUpdate(DicomMailAccount account)
  {

  }

  @Override
  public void onError(DicomMailAccount account, DicomMailServer server, String key, Throwable ex)
  {

    // The "BLOCKED" key takes this branch only while no status item exists; a repeated BLOCKED
    // error that carries an exception falls through to the cause check below.
    if (this.statusItem == null && "BLOCKED".equals(key))
    {
      final TaskbarQueue taskbar = getTaskBar();
      final String blocked = this.resources.getResourceString("SERVICE.MESSAGE.TASK_BLOCKED") + " " + this.feature.getMessageStore().getDirectory();

      // The progress item is removed before the status item appears, so both are never shown
      // together.
      hideTask();
      this.statusItem = new TaskbarItem(0, blocked, blocked);
      taskbar.addItem(this.statusItem);
    }
    else if (ex != null)
    {
      String errorText;
      final Throwable nestedException;
      errorText = null;
      // Only the cause is classified, not ex itself, so an exception with none of the four cause
      // types resolves no text.
      nestedException = ex.getCause();

      if (nestedException instanceof AuthenticationException)
      {
        errorText = this.resources.getResourceString("ACCOUNT.MESSAGE.CONNECTION_TEST_AUTH_FAILD");
      }
      else if (nestedException instanceof SocketException)
      {
        errorText = this.resources.getResourceString("ACCOUNT.MESSAGE.CONNECTION_TEST_CONNECTION_FAILD");
      }
      else if (nestedException instanceof UnknownHostException)
      {
        errorText = this.resources.getResourceString("ACCOUNT.MESSAGE.CONNECTION_TEST_UNKNOWN_HOST");
      }
      else if (nestedException instanceof SSLException)
      {
        errorText = this.resources.getResourceString("ACCOUNT.MESSAGE.CONNECTION_TEST_SSL_CONNECTION_FAILED");
      }

      // An entry is added only when a text was resolved from the cause; other errors add nothing.
      if (StringTool.isDefined(errorText))
      {
        final TaskbarQueue taskbar = getTaskBar();
        // The key joins the error text, mail address and receive endpoint, for example "<text>;
        // <address>; <endpoint>", and serves as both tooltip and title.
        final StringBuilder taskKey = new StringBuilder(255);
        taskKey.append(errorText);
        taskKey.append("; ");
        taskKey.append(account.getMailAddress());
        taskKey.append("; ");
        taskKey.append(DicomMailServerProtocols.getReceiveEndpoint(server));

        hideTask();
        final TaskbarItem testItem = new TaskbarItem(0, taskKey.toString(), taskKey.toString());
        this.testItems.add(testItem);
        taskbar.addItem(testItem);
      }
    }
  }

  @Override
  public void onCounts(DicomMailAccount account, DicomMailServer server, int total, int available)
  {
    // The stored count is overwritten on every call; when available is zero no task is shown here.
    this.availableCount = available;
    this.processedCount = 0;
    if (available > 0)
    {
      final String toolTip = this.resources.getFormattedString("SERVICE.LABELMODEL.AVAILABLE_MESSAGES", new Object[] { Integer.toString(available), Integer.toString(total) });
      // The progress maximum is the total count and progress starts at 0; the tooltip carries both
      // available and total.
      showTask(this.resources.getResourceString("SERVICE.MESSAGE.TASK_LOAD_MESSAGES"), total, 0, toolTip);
    }
  }

  @Override
  public void onMessage(String mailAddress, String subject, String destinationStudy)
  {
    final String text = this.resources.getFormattedString("SERVICE.LABELMODEL.UNKNOWN_MESSAGES", new Object[] { mailAddress, subject });

    // A null destination study sends the text to the list, so it can never be overwritten by a
    // later message.
    if (destinationStudy == null)
    {
      this.unknownMessages.add(text);
    }
    else
    {
      this.unknownMessagesByKey.put(destinationStudy, text);
    }
  }

  @Override
  public void onServerUpdate(DicomMailAccount account, DicomMailServer server)
  {
    // A positive count means onCounts showed a progress item, so only then is there one to remove.
    if (this.availableCount > 0)
    {
      hideTask();
    }
  }

  @Override
  public void onComplete()
  {
    // Each completion adds one step to the current item rather than setting it to the maximum;
    // with no item shown, the call does nothing.
    setProgress(1);
  }

  public void incrementProcessed()
  {
    this.processedCount++;
  }

  /**
   * Also removes statusItem and every test item, which hideTask does not touch.
   */
  public void reset()
  {
    this.availableCount = 0;
    this.processedCount = 0;
    this.unknownMessagesByKey.clear();
    this.unknownMessages.clear();
    hideTask();
    if (this.statusItem != null)
    {
      getTaskBar().removeItem(this.statusItem);
      this.statusItem = null;
    }
    for (final TaskbarItem testItem : this.testItems)
    {
      getTaskBar().removeItem(testItem);
    }
    this.testItems.clear();
  }

}
