package com.ti.eps.diagnostic.utils;

import com.ti.eps.diagnostic.actions.SDACollectLogsAction;
import com.ti.eps.diagnostic.actions.SDAWorker;
import com.ti.eps.diagnostic.exceptions.SDASysInfoException;
import com.ti.eps.diagnostic.jni.SDANTEvent;
import com.ti.et.utils.TILogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Class to get system logs: Windows NT Events logs (Application, System,
 * Security) and system information on Windows, system profiler output on Mac.
 * 
 */

public class SDASysLogs {
    private static final String LOG_TAG = "SDASysLogs"; //$NON-NLS-1$
    /**
     * Fixed path in the temp folder; it is opened in append mode, so exportSystemLogs deletes it
     * before each run.
     */
    private static final String APPLE_SYSTEM_INFO_LOG = new File(System
            .getProperty("java.io.tmpdir"), "AppleSystemInfo.log").getPath(); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Export the Application, System and Security NT Events logs. This method
     * can be executed only on Windows OS.
     * 
     * @throws SDASysInfoException
     * @throws UnsatisfiedLinkError
     */
    public static void exportNtEvents() throws SDASysInfoException {
        // This method can be execute only in Windows OS
        try {
            // Any Exception is wrapped in SDASysInfoException. UnsatisfiedLinkError is an Error,
            // not an Exception, so it passes through unwrapped to the caller.
            SDANTEvent crossSystem = new SDANTEvent();

            crossSystem.writeLog("Application"); //$NON-NLS-1$
            crossSystem.writeLog("System"); //$NON-NLS-1$
            crossSystem.writeLog("Security"); //$NON-NLS-1$
        } catch (Exception exception) {
            TILogger.logError(LOG_TAG, "Error retrieving Windows NT Events", exception);
            throw new SDASysInfoException("Error retrieving Windows NT Events: ", exception);
        }
    }

    /**
     * sdaWorker must be an SDACollectLogsAction.SDALogsWorker; otherwise the cast throws
     * ClassCastException, which is wrapped like any other failure.
     */
    private static void exportAppleSystemInfo(SDAWorker sdaWorker)
            throws SDASysInfoException {
        try {
            TILogger.logInfo(LOG_TAG, "Generating system log in:" + APPLE_SYSTEM_INFO_LOG);
            Runtime rt = Runtime.getRuntime();
            Process proc = rt.exec("system_profiler"); //$NON-NLS-1$
            ((SDACollectLogsAction.SDALogsWorker) sdaWorker).setProcess(proc);
            try (FileOutputStream out = new FileOutputStream(APPLE_SYSTEM_INFO_LOG, true);
                    PrintStream ps = new PrintStream(out);
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            proc.getInputStream()))) {

                // All output is read before waitFor so the child never blocks on a full output
                // pipe.
                String line = in.readLine();
                while (line != null) {
                    ps.println(line);
                    line = in.readLine();
                }
                proc.waitFor();
            }
        } catch (Exception exception) {
            TILogger.logError(LOG_TAG,
                    "Error retrieving System Information(Apple System Profiler)", exception);
            throw new SDASysInfoException(
                    "Error retrieving System Information(Apple System Profiler): ", exception);
        }
    }

    /**
     * Export system information and the NT events on Windows, or the system
     * profiler output on Mac.
     * 
     * @param sdaWorker
     *            worker that keeps track of the running process
     * @return file list with log files
     */
    public static List<File> exportSystemLogs(SDAWorker sdaWorker) {
        // Never throws SDASysInfoException: on failure it returns whatever files were collected
        // before it.
        List<File> fileList = new ArrayList<File>();
        try {

            // Every system that is not a Mac takes this branch.
            if (!SDADiagnosticUtils.isMac()) {
                List<String> logsFolders = SDADiagnosticUtils
                        .getAppLogsFolder();
                // Generate the files in every folder where the applications
                // are logging
                for (int index = 0; index < logsFolders.size(); index++) {
                    // If no folder exists or can be created, logRoute stays "" and SystemInfo.nfo
                    // goes to the working directory.
                    String logRoute = ""; //$NON-NLS-1$
                    if (new File(SDADiagnosticUtils
                            .getAppLogsPath(logsFolders.get(index)))
                            .exists()) {
                        logRoute = SDADiagnosticUtils
                                .getAppLogsPath(logsFolders.get(index))
                                + File.separator;
                    } else {
                        if (new File(SDADiagnosticUtils.getUserDocsFolder()).exists()) {
                            logRoute = SDADiagnosticUtils.getUserDocsFolder()
                                    + File.separator;
                        } else {
                            // Neither folder exists: attempt to create the
                            // application logs folder.
                            File newDir = new File(
                                    SDADiagnosticUtils
                                            .getAppLogsPath(logsFolders.get(index)));
                            if (newDir.mkdirs()) {
                                logRoute = SDADiagnosticUtils
                                        .getAppLogsPath(logsFolders.get(index))
                                        + File.separator;
                            }
                        }
                    }

                    // System Information
                    String filePath = logRoute + "SystemInfo.nfo"; //$NON-NLS-1$
                    // Deleted first, so the existence check after the run shows that the file came
                    // from this run.
                    if (new File(filePath).getAbsoluteFile().exists()) {
                        new File(filePath).getAbsoluteFile().delete();
                    }
                    try {
                        // If app.slas.systeminfo is unset, the command starts with "null" and exec
                        // fails.
                        String command = System
                                .getProperty("app.slas.systeminfo"); //$NON-NLS-1$

                        // MSINFO32 - To see info of the system
                        // /nfo - File where save the information
                        // /categories - category of the system information
                        // that you wanna obtain
                        // +CATEGORY: - Add "+" placed before the category to
                        // includes this category

                        Process process = Runtime.getRuntime().exec(
                                command
                                        + " /nfo \"" + filePath //$NON-NLS-1$
                                        + "\" /categories" //$NON-NLS-1$
                                        + " +ComponentsNetwork" //$NON-NLS-1$
                                        + "+ComponentsPrinting" //$NON-NLS-1$
                                        + "+ComponentsProblemDevices" //$NON-NLS-1$
                                        + "+SWEnvDrivers" //$NON-NLS-1$
                                        + "+SWEnvEnvVars" //$NON-NLS-1$
                                        + "+SWEnvServices" //$NON-NLS-1$
                                        + "+SWEnvLoadedModules" //$NON-NLS-1$
                                        + "+SWEnvRunningTasks"); //$NON-NLS-1$
                        ((SDACollectLogsAction.SDALogsWorker) sdaWorker).setProcess(process);
                        process.waitFor();
                    } catch (Exception exception) {
                        TILogger.logError(LOG_TAG,
                                "Error retrieving System Information(Msinfo32)", exception);
                        // Throwing here leaves the loop: the outer catch returns the files
                        // gathered so far, and NT events for this and any later folder are
                        // skipped.
                        throw new SDASysInfoException(
                                "Error retrieving System Information(Msinfo32): ", exception);
                    }
                    if (new File(filePath).getAbsoluteFile().exists()) {
                        // MSinfo exported successfully
                        fileList.add(new File(filePath));
                    }

                    // Export Windows NT Events in a File
                    if (new File("NTApplication.html").getAbsoluteFile()
                            .exists()) {
                        new File("NTApplication.html").delete();
                    }
                    if (new File("NTSystem.html").getAbsoluteFile().exists()) {
                        new File("NTSystem.html").delete();
                    }
                    if (new File("NTSecurity.html").getAbsoluteFile().exists()) {
                        new File("NTSecurity.html").delete();
                    }

                    try {
                        // Unlike msinfo failures, problems here are only logged, and the loop goes
                        // on to the next folder.
                        exportNtEvents();
                    } catch (UnsatisfiedLinkError error) {
                        TILogger.logError(LOG_TAG, "Error loading libraries");
                    } catch (Exception exception) {
                        TILogger.logError(LOG_TAG, "Error getting system logs");
                    } catch (Error error) {
                        TILogger.logError(LOG_TAG, "Error getting system logs");
                    }

                    if (new File("NTApplication.html").getAbsoluteFile()
                            .exists()) {
                        fileList.add(new File("NTApplication.html")
                                .getAbsoluteFile());
                    }
                    if (new File("NTSystem.html").getAbsoluteFile().exists()) {
                        fileList.add(new File("NTSystem.html")
                                .getAbsoluteFile());
                    }
                    if (new File("NTSecurity.html").getAbsoluteFile()
                            .exists()) {
                        fileList.add(new File("NTSecurity.html")
                                .getAbsoluteFile());
                    }
                    // Finish exporting Windows NT Event in a File
                }
            } else {

                // Deleted because exportAppleSystemInfo appends to this file.
                if (new File(APPLE_SYSTEM_INFO_LOG).exists()) {
                    new File(APPLE_SYSTEM_INFO_LOG).delete();
                }
                exportAppleSystemInfo(sdaWorker);
                if (new File(APPLE_SYSTEM_INFO_LOG).exists()) {
                    fileList.add(new File(APPLE_SYSTEM_INFO_LOG));
                }
            }
        } catch (SDASysInfoException e) {
            TILogger.logError(LOG_TAG, "Error getting system logs", e);
        }
        return fileList;
    }
}
