package com.fenvonor.jiveX.tools.issue.issues;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.tools.issue.IssueDescriptor;
import com.fenvonor.tools.issue.IssueManager;

public abstract class AbstractIssueChecker implements IssueChecker
{
   /**
    * Builds an issue whose title and message texts are looked up under issueName + ".TITLE.NAME"
    * and issueName + ".MSG.NAME", then reports it to issueManager. The same args fill both
    * descriptors.
    */
   public void addIssue(IssueManager issueManager,
                        String issueId,
                        String issueName,
                        int    issueLevel,
                        Object []args,
                        boolean showAtStart, 
                        boolean hideAtStart)
   {
      ResourceActionRegistry r = IssueEnvironment.getInstance().getResourceRegistry();
      Issue i = new Issue(issueLevel, issueId, showAtStart);
      String s = r.getString(issueName + ".TITLE.NAME");
      i.title = new IssueDescriptor(issueName + ".TITLE", s);
      i.title.setDetails(args);
      s = r.getString(issueName + ".MSG.NAME");
      i.message = new IssueDescriptor(issueName + ".MSG", s);
      i.message.setDetails(args);

      // Can only turn the start-up popup off, never on: hideAtStart or the system property
      // jx.<issueName>.neverShowAtStart set to "true" (any case) overrides showAtStart.
      if ((
            hideAtStart ||
            System.getProperty("jx." + issueName + ".neverShowAtStart", "false").
            equalsIgnoreCase("true")))
         i.setShowAtStart(false);
      issueManager.reportIssue(i);
   }


   protected class Issue extends com.fenvonor.tools.issue.Issue
   {
      public IssueDescriptor title;
      public IssueDescriptor message;

      /**
       *
       * @param type level of severity of this issue
       * @param issueId an unique identifier for this issue
       * @param showAtStartUp if true this issue will be shown as popup at
       *                      jiveX start up to the user
       */
      public Issue(int type, String issueId, boolean showAtStartUp)
      {
         super(type, issueId, showAtStartUp);
      }


      /**
       * The message is the main descriptor and the title is the detail descriptor.
       */
      @Override
      public IssueDescriptor getDescriptor()
      {
         return message;
      }


      /**
       * returns the descriptor for the details of this issue
       */
      @Override
      public IssueDescriptor getDetailDescriptor()
      {
         return title;
      }
   }

}
