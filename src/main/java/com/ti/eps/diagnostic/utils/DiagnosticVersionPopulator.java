package com.ti.eps.diagnostic.utils;

import com.ti.eps.diagnostic.SDATIDiagnostic;
import com.ti.eps.diagnostic.ui.SDADiagnosticDialog;
import com.ti.et.utils.TILogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * Execute the script to find the applications versions.
 */
public class DiagnosticVersionPopulator {

    /**
     * Version script name.
     */
    private static final String SCRIPT_NAME = "versions.sh";
    
    /**
     * Diagnostic properties file name.
     */
    protected static final String DIAGNOSTIC_PROPERTIES_NAME = "diagnostic.properties";
    
    /**
     * Flag that indicates whether the script exists.
     */
    private boolean scriptExists = true;
    
    /**
     * String with script path.
     */
    private String scriptPath;

    /**
     * String containing the applications' versions populated by the script.
     */
    private String echoMessage;
    
    /**
     * String containing error message from the script execution.
     */
    private String errorMessage;

    /**
     * Array with the OS processes ID for the installed applications.
     */
    private String[] pids;
    
    /**
     * Flag that indicates whether the diagnostic.properties file path has
     * been changed.
     */
    private boolean filePathChanged = false;
    
    /**
     * Constructor.
     */
    protected DiagnosticVersionPopulator() {
    }
    
    
    /**
     * Constructor.
     *
     * @param pidsList The process IDs for the executable files that are
     * currently running in the operating system
     */
    public DiagnosticVersionPopulator(List<Integer> pidsList) {
        // A null or empty list ends the JVM inside this call, before any field is set.
        populatePidsForScript(pidsList);
    }
    
    
    /**
     * Populates the array that lists the process IDs (PIDs). This method is
     * called from the call to the constructor.
     *
     * @param pidsList The process IDs for the executable files that are
     * currently running in the operating system
     */
    protected void populatePidsForScript(List<Integer> pidsList) {
        
        boolean emptyPidsList = isNullOrEmpty(pidsList);
        
        if (emptyPidsList) {
            showErrorAndExit();
        } else {
            setPidsFromList(pidsList);
        }       
    }
    
    
    /**
     * Populates the array that lists the process IDs (PIDs).
     *
     * @param pidsList The process IDs for the executable files that are
     * currently running in the operating system
     */
    private void setPidsFromList(List<Integer> pidsList){
       
        // Keeps list order, so [412, 97] becomes {"412", "97"}, which are passed as script
        // arguments in that order. A null element throws NullPointerException.
        pids = new String[pidsList.size()];
        for (int i = 0; i < pidsList.size(); i++) {
            pids[i] = pidsList.get(i).toString();
        }
    }
    
    
    /**
     * Checks whether the pids list exists or not and validates if the list 
     * is populated.
     *
     * @param pidsList The process IDs for the executable files that are
     * currently running in the operating system.
     */
    private static boolean isNullOrEmpty(List<Integer> pidsList){
        
        boolean emptyPidsList;
        
        if (pidsList != null && !pidsList.isEmpty()) {
            emptyPidsList = false;
        } else {
            emptyPidsList = true;
        }
        
        return emptyPidsList;
    }
    
    
    /**
     * Handles the unexpected scenario triggered when the list with the apps is
     * empty.
     */
    private void showErrorAndExit(){
       
       SDADiagnosticDialog.showErrorDialog(SDATIDiagnostic.getMainWindow(),SDADiagnosticStrings.
               getMessage("error.apps.notfound"));
        
        TILogger.logError(getClass().getName(),
                "ti.version  from properties is empty");
        
        // The exit status is 0 even on this error path, and nothing after this call runs.
        System.exit(0);        
    }
    
    
    /**
     * Run the script with the specified processes IDs (PIDs) as parameters.
     *
     * @throws Exception If there is an error accessing the Runtime environment.
     */
    public void runProcessForPids() throws Exception {
        // The script is expected directly inside CURRENT_PATH. This also sets the scriptPath that
        // setCommandArguments reads.
        scriptPath = SDADiagnosticUtils.CURRENT_PATH + File.separator
                + SCRIPT_NAME;
        
        TILogger.logInfo(getClass().getName(),
                "Running script from: " + scriptPath);
        
        File file = new File(scriptPath);
        if (!file.exists()) {
                TILogger.logError(getClass().getName(),
                        "versions.sh script not found");
                // Nothing here sets scriptExists back to true, so once the script is found
                // missing, later runs skip it until setScriptExists(true) is called. echoMessage
                // then stays null.
                scriptExists = false;
        }
        
        if (scriptExists) {
            echoMessage = executeVersionScript();
        }
    }
 
    
    /**
     * Checks if the script file exists in the specified path.
     */
    private boolean checkScriptExists(){
                
        scriptPath = SDADiagnosticUtils.CURRENT_PATH + File.separator
                + SCRIPT_NAME;
        
        TILogger.logInfo(getClass().getName(),
                "Running script from: " + scriptPath);
        
        File file = new File(scriptPath);
        if (!file.exists()) {
                TILogger.logError(getClass().getName(),
                        "versions.sh script not found");
                scriptExists = false;
        }
        
        return scriptExists;
    }
    
    
    /**
     * Run the script to log messages containing properties from the currently
     * running processes.
     *
     * @return The script return.
     */
    protected String executeVersionScript() throws Exception {
        // Array form passes each element as one argument with no shell parsing, so spaces in the
        // script path or arguments stay intact.
        String[] command = setCommandArguments(pids);

        Process process = Runtime.getRuntime().exec(command);
        try (BufferedReader stderr = new BufferedReader(
                new InputStreamReader(process.getErrorStream()));
                BufferedReader stdInput = new BufferedReader(
                new InputStreamReader(process.getInputStream()))) {
            // both streams are read while the script runs, so that neither pipe fills up
            FutureTask<String> errors = new FutureTask<>(() -> readLines(stderr));
            // The stderr reader runs on its own thread while stdout is read here, so output on
            // either pipe is consumed as it arrives.
            new Thread(errors).start();
            String output = readLines(stdInput);
            // Blocks until the script closes stderr. A read failure there surfaces as
            // ExecutionException.
            this.errorMessage = errors.get();
            // Runs after both streams reach end of stream. The output is returned whatever the
            // exit status is.
            process.waitFor();
            return output;
        }
    }

    /**
     * Writes all the lines of stream to string.
     *
     * @param bufferedReader A buffered reader.
     * @return The stream contents.
     * @throws IOException When the stream read can not be finished.
     */
    private static String readLines(BufferedReader bufferedReader) throws IOException {
        // Line terminators are normalized: lines "a" and "b" give "a\nb\n". An empty stream gives
        // "".
        StringBuffer lines = new StringBuffer();
        String line = bufferedReader.readLine();
        while (line != null) {
            lines.append(line + '\n');
            line = bufferedReader.readLine();
        }
        return lines.toString();
    }
    
    /**
     * Add the execution script to the run command.
     *
     * @param pids The process IDs for the executable files that are currently
     * running in the operating system.
     * @return The run command with the script.
     */
    protected String[] setCommandArguments(String[] pids) {
        // Produces "/bin/sh <scriptPath> <pid>...". scriptPath must already be set; a null element
        // makes exec throw NullPointerException.
        List<String> commandList = new ArrayList<>();
        commandList.add("/bin/sh");
        commandList.add(scriptPath);
        commandList.addAll(Arrays.asList(pids));

        return commandList.toArray(new String[commandList.size()]);
    }
    
    
     /**
     * Create a file and write lines containing properties from the currently
     * running processes in the Diagnostic folder.
     */
    public void createDiagnosticProperties() {
        // An empty string counts as no message, so a script that prints nothing only logs an error
        // and writes no file.
        boolean hasEchoMessage = hasEchoMessage();
        if (hasEchoMessage) {
            writeContentsToFile();
        } else {
            logEchoUnavailable();     
        }
    }    
  
    
    /**
     * Tells whether or not there is a script message.
     *
     * @return {@code true} if, and only if, there's a message.
     */
    private boolean hasEchoMessage() {
        boolean hasEchoMessage;
        if (this.echoMessage != null && this.echoMessage.length() > 0) {
            hasEchoMessage = true;
        } else {
            hasEchoMessage = false;
        }

        return hasEchoMessage;
    }
    
    
    /**
     * Writes the contents from the script to the log file.
     */
    protected void writeContentsToFile() {
        // When the Diagnostic folder is missing, the file and writer are null and nothing is
        // written.
        File file = useLogPathToCreateDiagnosticFile();
        FileWriter logWriter = createFileWriterFromFile(file);

        writeContentsToFile(logWriter);
    }

    /**
     * Writes the contents from the script to the log file.
     *
     * @param logWriter File reference to write.
     */
    protected void writeContentsToFile(FileWriter logWriter) {
        if (logWriter != null) {
            try {
                logWriter.write(this.echoMessage);
                logWriter.flush();
                logWriter.close();
            } catch (IOException ex) {
                TILogger.logError(getClass().getName(),
                        "Error writing contents to the file", ex);
            }
        }
    }
    
    
     /**
     * Create a file writer for a given file.
     *
     * @param file Initial file.
     * @return File writer, or null if no writer could be created.
     */
    protected FileWriter createFileWriterFromFile(File file) {
        FileWriter fileWriter = null;
        if (file == null) {
            return fileWriter;
        }
        try {
            // FileWriter truncates an existing file, so each run replaces the previous properties
            // content.
            fileWriter = new FileWriter(file);
        } catch (IOException e) {
            TILogger.logError(getClass().getName(), "Can not create file writer: ", e);
        }
        return fileWriter;
    }
    
    
    /**
     * Use the Diagnostic log path if available to try to create the
     * diagnostic file.
     *
     * @return Diagnostic file, or null if the Diagnostic folder does not
     * exist.
     */
    protected File useLogPathToCreateDiagnosticFile() {
        // Set before the folder check, so it reads true after any call, even when null is
        // returned.
        filePathChanged = true;
        String diagnosticLogPath = SDADiagnosticUtils.getAppDataPath().
                getDiagnosticFolder();
        File diagnosticFolder = new File(diagnosticLogPath);
        
        if(diagnosticFolder.exists()){
            File file = new File(diagnosticLogPath + File.separator +
                    DIAGNOSTIC_PROPERTIES_NAME);
            // A failed createNewFile is only logged. The file is still returned, and the
            // FileWriter then tries to create it again.
            if(!file.exists()){
             try {
                file.createNewFile();
            } catch (IOException e) {
                 TILogger.logError(getClass().getName(),
                        "Can not create file for: " + file.getAbsolutePath(), e);
                }
            }
            return file; 
        }else{
            return null;
        }
    }
    

    /**
     * Log the message obtained from the script execution i.e when the Bash
     * script fails.
     */
    private void logEchoUnavailable() {
        TILogger.logError(this.getClass().getName(),
                "Information from version.sh can not be provided");
    }
  
    
    /**
     * Returns a copy of the process IDs (PIDs).
     *
     * @return pids
     */
    protected String[] getPids(){
        // pids is null until populatePidsForScript or setPids runs, and this throws
        // NullPointerException before then.
        return this.pids.clone();
    }

    
    /**
     * Returns the error output of the script execution.
     *
     * @return String errorMessage
     */
    protected String getErrorMessage() {
        return errorMessage;
    }

    
    /**
     * Returns the output of the script execution.
     *
     * @return String echoMessage
     */
    public String getEchoMessage(){
        return this.echoMessage;        
    }
    
    /**
     * Populates the array that lists the process IDs (PIDs).
     *
     * @param pidsArray The process IDs for the executable files that are
     * currently running in the operating system.
     */
    protected void setPids(String[] pidsArray) {
        // Copies the array, so later changes to the caller's array do not alter the script
        // arguments.
        this.pids = pidsArray.clone();
    }
    
    
    /**
     * Populates scriptExists.
     *
     * @param exists Whether the script exists.
     */
    protected void setScriptExists(boolean exists) {
        this.scriptExists= exists;
    }
    

    /**
     * Populates scriptPath.
     *
     * @param path The script location.
     */
    protected void setScriptPath(String path) {
        this.scriptPath= path;
    }
    
    
    /**
     * Sets the script output.
     *
     * @param message String with message populated from the script execution.
     */
    protected void setEchoMessage(String message) {
        this.echoMessage= message;
    }

    
    /**
     * Returns whether the file path of the diagnostic.properties file has been
     * changed or not.
     */
    public boolean isFilePathChanged() {
        return filePathChanged;
    }    
}
