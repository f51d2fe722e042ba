/*
 * First wizard step. On forward entry it announces the install mode once, disables the panel named
 * UninstallPanel and registers a shutdown hook that cleans up temporary files, then moves on. On
 * backward entry it passes straight to the previous panel.
 */
package com.fenvonor.jiveX.installer;

import com.valbeza.io.Log;
import com.valbeza.util.PropertyList;
import com.fenvonor.tools.control.redirector.SystemOutRedirector;
import com.fenvonor.tools.io.DirectoryRemover;

import java.io.File;

public class InitPanel extends VisusWizardPanel {

	public static final String PANEL_NAME = "InitPanel";
	
	boolean systemOutRedirecxtorInitialized = false;
    boolean doNothingOnClosesystemOutRedirecxtorInitialized = false;

    public InitPanel(PropertyList properties, com.valbeza.io.Log errorLog) throws Exception{
		super(properties, errorLog);
		setPanelTitle("Init");
	}


	@Override
	public String getName() {
		return PANEL_NAME;
	}

	protected void setActiveThreadBody() throws Exception{

		if(movedBackwards()){
			showPreviousPanel();
		}else{
			try {

				initSystemOutRedirector();
				disableUninstallPanel();
                cleanupShutdownHook();

			} catch(Exception e) {
				error("failed:"+e,e);
			} finally {
				// Placed in finally, so a failing setup step is only logged and the wizard still
				// advances.
				showNextPanel();
			}
        }


	}

    public void cleanupShutdownHook() {
        // The hook runs at JVM exit. It deletes tempJex.tar.gz from the application directory,
        // closes the debug and error logs, then removes the temporary directory.
        Thread hook = new Thread("cleanupShutdownHook") {
            public void run() {
                try {
                    String appDir = getApplicationDirectory();
                    if (appDir != null && appDir.length() != 0) {
                        File tempFile = new File(appDir, "tempJex.tar.gz");
                        if (tempFile.exists() && !tempFile.delete()) {

                            System.err.println("ERROR: failed to delete " + tempFile);
                        }
                    }
                } catch (Exception e){
                    System.out.println("caught exception:"+e);
                    e.printStackTrace();
				}

				try {
                    // close logs
					endDebugLog();
					endErrorLog();
					
					// now remove temporary directory
					String tempProp = getPropertyList().getProperty("tempDirectory", "dummy");
					
			        File tempDir = new File(niceNativePath(tempProp));
			        int n = 0;
			        // Up to three removal attempts, each failed one followed by a one-second
			        // pause, so at most about three seconds are spent waiting here.
			        while (n != 3 && tempDir.exists()) {
			        	DirectoryRemover.removeDirectory(tempDir, true, true);
			        	if (tempDir.exists()) {
			        		// retry after one second
			        		Thread.sleep(1000);
			        	}
			        	n++;
			        }
				} catch(Exception e) {
					// the logs are closed at this point, so print directly
					System.out.println("failed to remove tempdir:"+e);
					e.printStackTrace();
                }
            }

        };
        Runtime.getRuntime().addShutdownHook(hook);
    }

	private void initSystemOutRedirector() {
		if (!systemOutRedirecxtorInitialized) {
            // Printed through the redirector's original print stream; the flag limits it to once
            // per panel instance.
            SystemOutRedirector.getSystemOutRedirector().getOriginalPrintStream().println("* starting " + (isSilentInstall() ? "silent" : "GUI") + " installation");
			systemOutRedirecxtorInitialized = true;
		}
	}

	private void disableUninstallPanel() {
		setEnabledNamedPanel("UninstallPanel", false);
	}
}
