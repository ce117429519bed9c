package com.ti.eps.diagnostic.utils;

import com.ti.eps.diagnostic.SDATIDiagnostic;
import com.ti.eps.diagnostic.ui.SDADiagnosticDialog;
import com.ti.et.utils.TILogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

/**
 * Diagnostic Zip Report
 */
public class SDADiagnosticReport {

    /**
     * List of the files to add in the Zip.
     */
    private static List<File> fileList = new ArrayList<>();
    /**
     * Zip Path, including the zip file name.
     */
    private static String zipLocation;

    /**
     * Constructor.
     */
    SDADiagnosticReport() {
    }

    /**
     * Set diagnostic zip file resulting path.
     *
     * @param zipPath Zip file to generate.
     */
    public static void setZipLocation(File zipPath) {
        zipLocation = zipPath.getAbsolutePath();
    }

    /**
     * Get diagnostic zip file resulting path.
     *
     * @return Diagnostic zip file generated.
     */
    public static String getZipLocation() {
        return zipLocation;
    }

    /**
     * Generates the zip file with all the diagnostic files.
     *
     * @return true if the zip was created, otherwise false.
     */
    public static boolean buildZip() {
        byte[] buffer = new byte[1024];
        String zipName = getZipLocation();
        // An existing zip at this path is overwritten. setZipLocation must have been called first.
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipName))) {
            TILogger.logInfo("SDADiagnosticReport", "Building zip file...");
            for (File file : fileList) {
                if (file.exists()) {
                    try (FileInputStream fis = new FileInputStream(file)) {
                        // Files ending in .lck are opened but never added. A file that cannot be
                        // opened is logged and skipped.
                        if (file.getName().endsWith(".lck")) {
                            TILogger.logInfo("SDADiagnosticReport", "Cannot add file:" + file.getName() + " to the zip.");
                        } else {
                            try {
                                // Entry naming: a file in a "logs" folder is stored under its
                                // grandparent's name, so ".../App/logs/a.log" becomes "App/a.log".
                                // A file two levels below "Texas Instruments" becomes
                                // "TI-Diagnostics/Diagnostic.log". Any other file is stored by
                                // name only.
                                if (file.getParentFile() != null
                                        && file.getParentFile().getParentFile() != null
                                        && file.getParentFile().getName().equalsIgnoreCase("logs")) {
                                    zos.putNextEntry(new ZipEntry(file.getParentFile().
                                            getParentFile().getName() + "/" + file.getName()));
                                } else if (file.getParentFile() != null
                                        && file.getParentFile().getParentFile() != null
                                        && file.getParentFile().getParentFile().getName().equalsIgnoreCase("Texas Instruments")) {
                                    zos.putNextEntry(new ZipEntry(file.getParentFile().
                                            getName() + "/" + file.getName()));
                                } else {
                                    zos.putNextEntry(new ZipEntry(file.getName()));
                                }
                            } catch (ZipException e) {
                                // A duplicate name is retried once as "Duplicate of <name>". A
                                // second clash throws, and the outer catch skips that file.
                                if (e.getMessage().startsWith("duplicate entry:")) {
                                    zos.putNextEntry(new ZipEntry("Duplicate of " + file.getName()));
                                } else {
                                    // Other entry errors reach the outer ZipException catch, so
                                    // only this file is skipped and the loop goes on.
                                    throw new ZipException(e.getMessage());
                                }
                            }
                            int len;
                            while ((len = fis.read(buffer)) > 0) {
                                zos.write(buffer, 0, len);
                            }
                            zos.closeEntry();
                        }
                    } catch (ZipException ze) {
                        TILogger.logError("SDADiagnosticReport", "Zip Exception", ze);
                    } catch (FileNotFoundException fnfe) {
                        TILogger.logError("SDADiagnosticReport", "Unable to add file to zip: ", fnfe);
                    }
                }
            }
            // try-with-resources closes the stream again, and that second close has no effect.
            zos.close();
            TILogger.logInfo("SDADiagnosticReport", "Zip created successfull");
            return true;
        } catch (IOException e) {
            // Any other I/O error, such as a read failure, aborts the whole zip and returns false.
            SDADiagnosticDialog.showErrorDialog(SDATIDiagnostic.getMainWindow(),
                     SDADiagnosticStrings.getMessage("error.cannotcreatezip")+":\n"
                     + new File(getZipLocation()).getParent());           
            TILogger.logError("SDADiagnosticReport", "Cannot create zip...", e);
            return false;
        } catch (AccessControlException ace) {
            // This path shows a Swing dialog with no parent window instead of the application
            // dialog.
            JOptionPane.showMessageDialog(null, 
                    SDADiagnosticStrings.getMessage("error.cannotcreatezip")+":\n"
                    + new File(getZipLocation()).getParent());
            TILogger.logError("SDADiagnosticReport", "Cannot create zip...", ace);
            return false;
        }
    }

    /**
     * Adds new file to the list of files to be compressed in the zip report.
     *
     * @param file File to add to the zip.
     */
    public static void addFileToZip(File file) {
        fileList.add(file);
    }
    
    /**
     * Adds files to the list of files to be compressed in the zip report.
     *
     * @param files File list to add to the zip.
     */
    public static void addFileToZip(List<File> files) {
        for(File file: files){
            fileList.add(file);
        }
    }

    /**
     * List of files will be cleaned.
     * <p/>
     */
    public static void removeAllFiles() {
        fileList.clear();
    }

    /**
     * Generates Diagnostic log file report and adds it to the Zip.
     * <p/>
     */
    public static void generateReport(List<Boolean> appsUsage) {
        SDAReportDocument report = new SDAReportDocument();
        report.generate(appsUsage);
        // Added after generate. Its contents are read only when buildZip runs.
        addFileToZip(report);
    }
}
