package com.fenvonor.tools.io;

import java.io.File;
import java.util.Date;

import javax.swing.JFileChooser;

/**
 * Speed test
 */
public class FileCompareSpeedAnalysis {
		
	/**
	 * Runs of the test
	 */
	public final static int runs = 10;
		
	/**
	 * compare file 1
	 */
	private static File file1;
	
	/**
	 * compare file 2
	 */
	private static File file2;
	
	/**
	 * Called by Java.
	 * @param	args	Arguments
	 */
	public static void main(String[] args) {
		// Get the files by asking the user for them in some dialogs.
		JFileChooser jfc=new JFileChooser();
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        jfc.setMultiSelectionEnabled(true);
        jfc.setCurrentDirectory(new File(System.getProperty("user.dir")));
        jfc.setDialogTitle("Select two files");
        if (jfc.showOpenDialog(null)!=JFileChooser.APPROVE_OPTION || jfc.getSelectedFiles().length==0){
            System.exit(0);
        }
        // At least one file must be selected. If only one was chosen, a second dialog asks for the
        // other.
        file1=jfc.getSelectedFiles()[0];
        if (jfc.getSelectedFiles().length<2){
            if (jfc.showOpenDialog(null)!=JFileChooser.APPROVE_OPTION || jfc.getSelectedFiles().length==0){
                System.exit(0);
            }
            file2=jfc.getSelectedFiles()[0];
        } else {
            file2=jfc.getSelectedFiles()[1];
        }
		
		// This prints the average run time in milliseconds.
		System.out.println("--- o: "+test());
		System.exit(0);
		
	}
	
	/**
	 * Compares the two files several times and measures the duration.
	 * @return	The average duration of a run in milliseconds
	 */
	public static long test() {
		
		long t1[] = new long[runs];
		long t2[] = new long[runs];
		
		for (int i = 0; i < runs; i++) {

				// Date gives millisecond resolution, so very short runs may measure 0.
				t1[i] = (new Date()).getTime();

				// Do some compare
				FileCompare.compareFiles(file1, file2);

				t2[i] = (new Date()).getTime();
		}

		long ft1 = 0;
		long ft2 = 0;
		// Print to console
		for (int i = 0; i < runs; i++) {

			System.out.println(" -- run: "+i+" -- took: "+(t2[i] - t1[i]));
			
			ft1 += t1[i];
			ft2 += t2[i];
		
		}
		
		// The sum of the ends minus the sum of the starts equals the sum of the durations. For
		// example, runs of 12 and 8 give 20 / 2 = 10, and integer division truncates.
		return (ft2 - ft1) / runs;
		
	}

}
