package com.ti.eps.diagnostic.utils;

import com.ti.et.utils.TILogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Class HTML Report Document file
 * 
 */

public class SDAReportDocument extends File {

    private static final long serialVersionUID = 1L;
    private static String licenseType;
    private static String tcpOutput;
    private static String ethernetOutput;
    private static String runningTaskOutput;
    private static String productName;
    private static String version;
    private static String todayDate;
    private static String adminResult;
    private static String pingResult;
    private static String port80Result;
    private static String port443Result;
    private static String port5093Result;
    private static String tcpResult;
    private static String ethernetResult;
    private static String runningTaskResult;
    private static String logsResult;
    private static String applicationLogs;
    private static String systemLogs;
    private static String preferencesFiles;
    private static String unusedValue;
    /**
     * Fixed name in the temp folder, so every instance and every run writes the same file and
     * replaces the previous report.
     */
    private static String reportPath = new File(System.getProperty("java.io.tmpdir"), "Diagnostic Report.html").getPath();

    private List<Boolean> results;
    private BufferedWriter writer;

    /**
     * Constructor
     * 
     */
    public SDAReportDocument() {
        super(reportPath);
    }

    /**
     * Does nothing; the report takes the license type from
     * SDADiagnosticUtils.
     * 
     * @param licenseType
     *            license type value
     */
    public static void setLicenseType(String licenseType) {
    }

    /**
     * Method to set TCP output global variable
     * 
     * @param stringBuilder
     *            result
     */
    public static void setTcpOutput(StringBuilder tempTcpOuput) {
        // Stored already as HTML; null or empty input stores the "No Information" text.
        tcpOutput = setHTMLOutput(tempTcpOuput);
    }

    /**
     * Method to set ethernet output globar variable
     * 
     * @param stringBuilder
     *            result
     */
    public static void setEthernetOutput(StringBuilder tempEthernetOuput) {
        ethernetOutput = setHTMLOutput(tempEthernetOuput);
    }

    /**
     * Method to change output format for html report
     * 
     * @param StringBuilder
     *            result
     * @return String result
     */
    public static String setHTMLOutput(StringBuilder outputSB) {
        // StringTokenizer skips empty tokens, so blank lines are dropped; "a\n\nb" gives
        // "<pre>a<br>b<br></pre>". The text goes into the page as-is, and a "\r" from Windows line
        // ends stays in each line.
        String output;

        if (outputSB != null) {
            if (outputSB.length() > 0) {
                StringTokenizer st = new StringTokenizer(outputSB.toString(), "\n");
                output = "<pre>";
                while (st.hasMoreTokens()) {
                    output += st.nextToken() + "<br>";
                }
                output += "</pre>";
            } else {
                output = "<b> No Information </b><br>";
            }
        } else {
            output = "<b> No Information </b><br>";
        }
        return output;
    }

    /**
     * Method to format the running task output; the result is not kept for
     * the report.
     * 
     * @param stringBuilder
     *            result
     */
    public static void setRunningTaskOutput(StringBuilder sb) {
        setHTMLOutput(sb);
    }

    /**
     * Method to set admin result for summary report section
     * 
     * @param passed whether the check passed
     */
    public static void setAdminResult(boolean passed) {
        // Only the tail of a font tag: initDocument writes "<td><b><font color=" before it and
        // "</font></b></td>" after it, giving <font color='green'>Passed</font>. Until a setter
        // runs, the cell shows "null".
        adminResult = (passed ? "'green'>Passed" : "'red'>Failed");
    }

    /**
     * Method to set ping result for summary report section
     * 
     * @param passed whether the check passed
     */
    public static void setPingResult(boolean passed) {
        pingResult = (passed ? "'green'>Passed" : "'red'>Failed");
    }

    /**
     * Method to set port 80 result for summary report section
     * 
     * @param passed whether the check passed
     */
    public static void setPort80Result(boolean passed) {
        port80Result = (passed ? "'green'>Passed" : "'red'>Failed");
    }

    /**
     * Method to set port 443 result for summary report section
     * 
     * @param passed whether the check passed
     */
    public static void setPort443Result(boolean passed) {
        port443Result = (passed ? "'green'>Passed" : "'red'>Failed");
    }

    /**
     * Method to set port 5093 result for summary report section
     * 
     * @param passed whether the check passed
     */
    public static void setPort5093Result(boolean passed) {
        port5093Result = (passed ? "'green'>Passed" : "'red'>Failed");
    }

    /**
     * Method to set tcp result for summary report section
     * 
     * @param passed whether the check passed
     */
    public static void setTcpResult(boolean passed) {
        tcpResult = (passed ? "'green'>Passed" : "'red'>Failed");
    }

    /**
     * Method to set ethernet result for summary report section
     * 
     * @param passed whether the check passed
     */
    public static void setEthernetResult(boolean passed) {
        ethernetResult = (passed ? "'green'>Passed" : "'red'>Failed");
    }

    /**
     * Does nothing; running tasks are not part of the summary report.
     * 
     * @param passed whether the check passed
     */
    public static void setRunningTaskResult(boolean passed) {
    }

    /**
     * Method to set Logs result for summary report section
     * 
     * @param passed whether the check passed
     */
    public static void setLogsResult(boolean passed) {
        logsResult = (passed ? "'green'>Passed" : "'red'>Failed");
    }

    /**
     * Method to set application logs filenames global variables
     */
    public static void setApplicationLogs(List<File> lista) {
        // Resets the list; each path is preceded by "</br>" so every path shows on its own line
        // under the label.
        applicationLogs = "";

        for (File archivo : lista) {
            applicationLogs += "</br>" + archivo.getAbsolutePath();

        }

    }

    /**
     * Method to add application logs filenames global variables
     */
    public static void addApplicationLog(List<File> lista) {
        // Appends without resetting; call setApplicationLogs first, since a null field makes the
        // text start with "null".
        for (File archivo : lista) {
            applicationLogs += "</br>" + archivo.getAbsolutePath();

        }
    }

    /**
     * Method to set preferences logs filenames global variables
     */
    public static void setPreferencesFiles(List<File> lista) {
        preferencesFiles = "";

        for (File archivo : lista) {
            preferencesFiles += "</br>" + archivo.getAbsolutePath();

        }
    }

    /**
     * Method to set system logs filenames global variables
     */
    public static void setSystemLogs(List<File> lista) {
        systemLogs = "";

        for (File archivo : lista) {
            systemLogs += "</br>" + archivo.getAbsolutePath();

        }
    }

    /**
     * Method to generate html report
     * 
     * @param List
     *            <Boolean> results
     */
    public void generate(List<Boolean> rs) {
        // initDocument already closes the writer; closing a closed BufferedWriter again has no
        // effect.
        initDocument();
        closeWriter();
    }

    /**
     * Method that initialize document
     */
    public void initDocument() {
        try {
            String startStatus = "<td><b><font color=";
            String endStatus = "</font></b></td>";

            // The report from an earlier run is removed before writing.
            if (new File(reportPath).exists()) {
                new File(reportPath).delete();
            }

            File file = new File(reportPath);
            FileWriter fw = new FileWriter(file);
            writer = new BufferedWriter(fw);

            // Every static field is read at this point, so all setters must run before this call.
            // The trademark sign is written as an HTML character reference so it does not depend
            // on the file's encoding.
            writer.write(
                    "<html>" + "<head>" + "<title>Diagnostic Report</title>" + "</head>" + "<body>"
                            + "<h1 style='text-align:center'>Texas Instruments" + "</h1>"
                            + "<h2 style='text-align:center'>Diagnostic Report for "
                            + SDADiagnosticUtils.getProductName(SDADiagnosticUtils.getProductId()).replaceAll("\u2122", "&#0153;") + " "
                            + SDADiagnosticUtils.getVersion() + "</h2>"
                            + "<h3 style='text-align:center'>License type: " + SDADiagnosticUtils.getLicenseType()
                            + "</h3>" + "<p><h4 style='text-align:left'>Date:  " + SDADiagnosticUtils.getTodayDate() + "</h4>"
                            + "</p>" + "<p><h3>Content</h3>"
                            // Content index
                            + "<ol>" + "<h4>" + "<li>Summary Report</li>" + "<li>Collected logs</li>"
                            + "<li>Network Information: TCP and Ethernet card Info</li>" + "<li>TI Contacts</li>"
                            + "</h4>" + "</ol>" + "</p>"
                            // Summary Report section
                            + "<ol>" + "<p>" + "<h3><li>Summary Report</li></h3>" + "<table border='4'>" + "<tr>" + "<th>Test</th>"
                            + "<th>Result</th>" + "</tr>" + "<tr>" + "<td>Admin Privileges</td>" + startStatus + adminResult
                            + endStatus + "</tr>" + "<tr>" + "<td>Ping TI Web Service</td>" + startStatus + pingResult + endStatus
                            + "</tr>" + "<tr>" + "<td>Port 80 open</td>" + startStatus + port80Result + endStatus + "</tr>" + "<tr>"
                            + "<td>Port 443 open</td>" + startStatus + port443Result + endStatus + "</tr>" + "<tr>"
                            + "<td>Port 5093 open</td>" + startStatus + port5093Result + endStatus + "</tr>" + "<tr>"
                            + "<td>TCP information</td>" + startStatus + tcpResult + endStatus + "</tr>" + "<tr>"
                            + "<td>Ethernet information</td>" + startStatus + ethernetResult + endStatus + "</tr>" + "<tr>"
                            + "<td>Collect logs</td>" + startStatus + logsResult + endStatus + "</tr>" + "</table>"
                            // Collected logs section
                            + "<p>" + "<p><h3><li>Collected logs</li></h3>"
                            // license
                            + "<b>License:</b> " + "</br>" + SDADiagnosticUtils.getLicensePath() + "</br>" + "</br>"
                            // Application logs
                            + "<b>Application Logs:</b>" + applicationLogs + "</br>" + "</br>"
                            // Preferences
                            + "<b>Preferences files:</b>" + preferencesFiles + "</br>" + "</br>"
                            // system Logs
                            + "<b>System Logs:</b>" + systemLogs + "</br>" + "<p>"
                            // Network Information section
                            + "<p>" + "<h3>Network Information</h3>" + "<p><b>TCP Output</b><br>" + tcpOutput + "</p>"
                            + "<p><b>Ethernet Card</b><br>" + ethernetOutput + "</p>" + "<h3><li>TI Contact</li></h3>"
                            + "<a href='mailto:support@vendor.example'>support@vendor.example</a>" + "</br>" + "</br>");

            // Closed before zipping so the buffered text is on disk when addFileToZip reads the
            // file.
            closeWriter();
            // add the file to zip report
            SDADiagnosticReport.addFileToZip(file);
            TILogger.logInfo(getClass().getName(), "HTML Report created successfully");

        } catch (Exception e) {
            // Failures are only logged; the caller gets no signal, and the zip may lack the
            // report.
            TILogger.logError(getClass().getName(), "Error generating HTML report", e);
        }
    }

    private void closeWriter() {
        try {
            // writer is null if initDocument failed before opening the file.
            if (writer != null) {
                writer.close();
            }
        } catch (IOException e) {
            TILogger.logError(getClass().getName(), "Error closing report document", e);
        }
    }

}
