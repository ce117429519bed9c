package com.ti.eps.diagnostic.utils;

import java.io.File;
import java.io.IOException;

/**
 * Path to place the Diagnostic Tool file logs.
 */
public class MacAppDataPath implements AppDataPath {
    /**
     * Preferences path, relative to the user home.
     */
    private static final String PREFERENCES_PATH = "/Library/Preferences";
    /**
     * System wide logs path.
     */
    private static final String LOGS_PATH = "/Library/Logs";
    /**
     * Relative path of the Diagnostic folder inside the base folder.
     */
    private final String appFolderSuffix;

    /**
     * User home folder.
     */
    private final String userHome;
    /**
     * Absolute path to directory which contains Diagnostic logs.
     */
    private File diagnosticsFolder;

    /**
     * Diagnostic Tool log file absolute path.
     */
    private File logFile;

    /**
     * Default constructor, initializes the application folder and, log file
     * instances.
     */
    public MacAppDataPath() {
        // For example, user.home "/Users/u" gives the folder "/Users/u/Library/Preferences/Texas
        // Instruments/TI-Diagnostics".
        appFolderSuffix = File.separator + TI_FOLDER_NAME + File.separator
                + DIAGNOSTIC_FOLDER_NAME;
        userHome = System.getProperty("user.home");
        diagnosticsFolder = new File(userHome + PREFERENCES_PATH + appFolderSuffix);
        logFile = new File(userHome + PREFERENCES_PATH 
                + appFolderSuffix + File.separator + LOG_NAME);
    }

    @Override
    public String getDiagnosticPattern() {
        // The pattern is the full path of the Diagnostic log file.
        return logFile.getAbsolutePath();
    }

    @Override
    public boolean diagnosticsLogFolderExists() {
        return diagnosticsFolder.exists();
    }

    @Override
    public boolean createLogFile() throws java.io.IOException {
        boolean status = true;

        if (!this.diagnosticsLogFolderExists()) {
            // Creating the folder may move diagnosticsFolder under the user home, and
            // createDiagnosticsLogFile then follows that new location.
            status = createFolderStructure();
        }

        if (status) {
            status = createDiagnosticsLogFile();
        }

        return status;
    }

    @Override
    public String getDiagnosticFolder() {
        return diagnosticsFolder.getAbsolutePath();
    }

    /**
     * Creates required folder structure to place a log file, all required
     * parent directories are created as well.
     *
     * @return true if the folders were created, otherwise false.
     */
    protected boolean createFolderStructure() {
        String selectedRoot = getUserHomeDirectory();
        this.setBaseFolder(selectedRoot);
        // mkdirs also returns false when the folder already exists, for example after a switch of
        // base folder. Log file creation is then skipped.
        return diagnosticsFolder.mkdirs();
    }

    /**
     * Returns the preferences path as root, or the user home if the
     * preferences path is not writable.
     *
     * @return Root folder path.
     */
    protected String getUserHomeDirectory() {
        String root;

        File rootFolder = new File(userHome + PREFERENCES_PATH);
        // If Preferences is not writable, the base becomes the home folder, giving for example
        // "/Users/u/Texas Instruments/TI-Diagnostics".
        if (rootFolder.canWrite()) {
            root = rootFolder.getAbsolutePath();
        } else {
            root = new File(userHome).getAbsolutePath();
        }

        return root;
    }

    /**
     * Sets required folders base folder.
     * <p/>
     * @param base Base folder path
     */
    private void setBaseFolder(String base) {
        diagnosticsFolder = new File(base + appFolderSuffix);
    }

    /**
     * Creates the Diagnostics log file if it does not exist yet.
     * <p/>
     * @return true: if the file is created or the existing one is writable,
     * otherwise false.
     * @throws IOException If the file cannot be created.
     */
    protected boolean createDiagnosticsLogFile() throws IOException {
        // Rebuilt from the current folder so the log file follows any base-folder change.
        logFile = new File(diagnosticsFolder.getAbsolutePath() + File.separator + LOG_NAME);

        if (logFile.exists()) {
            return logFile.canWrite();
        } else {
            return logFile.createNewFile();
        }
    }

    @Override
    public String getLogPath() {
        // Always the Preferences path, even when the Diagnostic folder fell back to the user home.
        return userHome + PREFERENCES_PATH;
    }

    @Override
    public String getSystemLogPath() {
        return LOGS_PATH;
    }
}
