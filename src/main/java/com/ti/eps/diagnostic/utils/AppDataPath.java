package com.ti.eps.diagnostic.utils;

import java.io.IOException;

/**
 * Diagnostic Tool's Folders & path declaration.
 */
public interface AppDataPath {

    /**
     * Diagnostic log file name.
     */
    public static final String LOG_NAME = "Diagnostic.log";

    /**
     * Diagnostic log Folder.
     */
    public static final String DIAGNOSTIC_FOLDER_NAME = "TI-Diagnostics";

    /**
     * TI Folder.
     */
    public static final String TI_FOLDER_NAME = "Texas Instruments";

    /**
     * Diagnostic used to look for tools logs.
     */
    public String getDiagnosticPattern();

    /**
     * True: Folder If Diagnostic Tool has found Diagnostic log folder,
     * otherwise false.
     */
    public boolean diagnosticsLogFolderExists();

    /**
     * True: File if Diagnostic Tool has successfully created Diagnostic log
     * file, otherwise false.
     */
    public boolean createLogFile() throws IOException;

    /**
     * Path to Diagnostic logs.
     */
    public String getDiagnosticFolder();

    /**
     * Path to installed tool logs.
     */
    public String getLogPath();

    /**
     * Path to system wide tool logs.
     */
    public String getSystemLogPath();

}
