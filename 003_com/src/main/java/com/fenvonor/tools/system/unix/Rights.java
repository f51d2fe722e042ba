package com.fenvonor.tools.system.unix;

import com.fenvonor.tools.lang.process.VProcess;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class Rights {
	
	/**
	 * Cached result of the detection whether super user rights are
	 * available (checked via write access and "sudo echo").
	 */
	private static Boolean hasSuRights = null;
	/**
	 * The check runs once and the result is cached for all later calls.
	 */
	public static boolean hasSuRights(){
		if (hasSuRights == null) {
			Boolean result = Boolean.FALSE;
			try{
				String checkWriteTo[] = {"/etc/", "/usr/local/"};
				for(int n = 0; n < checkWriteTo.length; n++){
					File checkFile = new File(checkWriteTo[n]);
					// A directory that exists but is not writable gives false at once; the finally
					// block still caches that false.
					if(checkFile.exists() && !checkFile.canWrite())
						return false;
				}
				ByteArrayOutputStream bas = new ByteArrayOutputStream();
				String TESTSTRING = "hasSuRights";
				VProcess vp = new VProcess("sudo echo " + TESTSTRING, null, bas);
				vp.setTimeout(2000);
				vp.start();
				String s;
				// wait until output is no longer a prefix of the test string or the process ended
				do{
					s = bas.toString();
				} while(!(s.length()>0 && !TESTSTRING.startsWith(s)) 
						&& !vp.joinProcess(120));
				// Only output starting with the test string counts; an exception leaves the cached
				// result false.
				if (bas.toString().startsWith(TESTSTRING))
					result = Boolean.TRUE;
			}catch (Exception e) {
				System.err.println("Failed to detect superuser rights:" + e);
				e.printStackTrace();
			}finally{
				hasSuRights = result;
			}
		}
		return hasSuRights.booleanValue();
	}

}
