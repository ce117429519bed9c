package com.ti.eps.diagnostic.utils;

import java.io.File;
import java.io.IOException;

/**
 * Implementation to create, read and write files on the AppData path on Windows
 * machines.
 * 
 */
public class WindowsAppDataPath implements AppDataPath {

    /**
     * Default AppData path on Windows.
     */
    private static final String APP_DATA_ROAMING = "\\AppData\\Roaming"; //$NON-NLS-1$
    /**
     * TI_FOLDER_NAME, DIAGNOSTIC_FOLDER_NAME and LOG_NAME are inherited from AppDataPath.
     */
    private static final String DIAGNOSTIC_SUBPATH = File.separator
            + TI_FOLDER_NAME
            + File.separator + DIAGNOSTIC_FOLDER_NAME;
    private final String userHome; 
    private final File diagnosticFolder; 
    private final File diagnosticLogFile; 
    protected boolean locationAvailable = true;

    /**
     * Default constructor.
     */
    public WindowsAppDataPath() {
        super();
        userHome =  System.getProperty("user.home"); //$NON-NLS-1$
        // DIAGNOSTIC_SUBPATH already starts with a separator, so the string holds a doubled one,
        // as in home\AppData\Roaming\\<TI_FOLDER_NAME>\<DIAGNOSTIC_FOLDER_NAME>. java.io.File
        // collapses the repeat.
        this.diagnosticFolder = new File(userHome + APP_DATA_ROAMING
                + File.separator + DIAGNOSTIC_SUBPATH);
        this.diagnosticLogFile = new File(userHome + APP_DATA_ROAMING
                + File.separator + DIAGNOSTIC_SUBPATH + File.separator
                + LOG_NAME);
    }

    @Override
    public String getDiagnosticFolder() {
        return this.diagnosticFolder.getAbsolutePath();
    }

    @Override
    public String getDiagnosticPattern() {
        return this.diagnosticLogFile.getAbsolutePath();
    }

    @Override
    public boolean createLogFile() throws IOException {
        // Folders are created only when missing; otherwise locationAvailable keeps its last value.
        if (!this.diagnosticsLogFolderExists()) {
            this.createFolderStructure();
        }

        // False when the location is unavailable. An existing file must be writable. Otherwise
        // createNewFile runs, which returns false if the file appeared meanwhile; its IOException
        // reaches the caller.
        return this.locationAvailable && (this.diagnosticLogFile.exists() ? diagnosticLogFile
                .canWrite() : diagnosticLogFile.createNewFile());
    }

    @Override
    public boolean diagnosticsLogFolderExists() {
         return this.diagnosticFolder.exists();
    }

    /**
     * Attempts to create the necessary folder structure.
     */
    protected void createFolderStructure() {
        // Only the home folder's write access is checked; mkdirs still returns false if any level
        // cannot be made.
        if (new File(userHome).canWrite()) {
            locationAvailable = this.diagnosticFolder.mkdirs();
        } else {
            locationAvailable = false;
        }
    }

    /**
     * If the File diagnostic log doesn't exists attempts to create a new one
     * on the user's home folder. If the file already exists or was created
     * returns true if it is writable. If for any reason (permission,
     * availability) the process fails it returns false.
     * 
     * @return a boolean true if the file exists/was created successfully
     * @throws IOException
     */
    private boolean ensureLogFile() throws IOException {
        return this.locationAvailable && (this.diagnosticLogFile.exists() ? diagnosticLogFile
                .canWrite() : diagnosticLogFile.createNewFile());
    }

    @Override
    public String getLogPath() {
        return (userHome + APP_DATA_ROAMING);
    }
    
    @Override
    public String getSystemLogPath() {
        // Only the relative part, always with backslashes, whatever File.separator is.
        return (APP_DATA_ROAMING);
    }

}
