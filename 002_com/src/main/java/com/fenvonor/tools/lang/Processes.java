package com.fenvonor.tools.lang;

import com.fenvonor.tools.core.io.Closeables;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class Processes {

    /**
     * %s takes the image name. These commands exist only on Windows.
     */
    private static final String TASKLIST = "tasklist /FI \"IMAGENAME eq %s\"";
    private static final String TASKKILL = "taskkill /T /F /FI \"IMAGENAME eq %s\"";

    // hidden (static) constructor
    private Processes() {
    }

    /**
     * Find out if a program is running on the system (uses the Windows
     * tasklist command).
     *
     * @param name e.g. "excel.exe" or "notepad.exe".
     * @return true if it is running.
     * @throws IOException if an error occurs
     */
    public static final boolean isRunning(String name) throws IOException {
        String command = String.format(TASKLIST, name);
        Process process = Runtime.getRuntime().exec(command);
        BufferedReader br = null;
        try {
            InputStream is = process.getInputStream();
            br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = br.readLine()) != null) {
                // A plain case-sensitive substring test: "Excel.exe" does not match a line listing
                // "EXCEL.EXE".
                if (line.contains(name)) {
                    return true;
                }
            }
        } finally {
            // The reader and the remaining streams are closed, and the process is destroyed.
            Closeables.close(br);
            Closeables.close(process.getErrorStream());
            Closeables.close(process.getOutputStream());
            process.destroy();
        }
        return false;
    }

    /**
     * Kills the program with the given image name (uses the Windows taskkill
     * command).
     */
    public static final void kill(String name) throws Exception {
        String command = String.format(TASKKILL, name);
        // /T also ends child processes, and /F forces termination. The call waits for
        // taskkill but does not check its result.
        Process process = Runtime.getRuntime().exec(command);
        try {
            process.waitFor();
        } finally {
            Closeables.close(process.getInputStream());
            Closeables.close(process.getErrorStream());
            Closeables.close(process.getOutputStream());
        }
    }

}
