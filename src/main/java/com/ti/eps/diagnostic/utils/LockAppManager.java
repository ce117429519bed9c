package com.ti.eps.diagnostic.utils;

import com.ti.et.utils.TILogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Single-instance guard: holds an OS file lock on "<lockName>.LOCK" inside the Diagnostic folder.
 */
public class LockAppManager {

    /**
     * Name of the file that will lock and
     * mark the application as running.
     */
    private final String lockName;
    /**
     * Deleted by the shutdown hook only in the instance that obtained the lock.
     */
    File lockFile;
    /**
     * Application-scope object to lock the file.
     */
    private FileLock lock;

    /**
     * Channel used to obtain lock.
     */
    private FileChannel channel;

    /**
     * Flag which indicates whether the file is blocked or not
     */
    private boolean locked = false;

    /**
     * Default constructor.
     *
     * @param lockName Name of the file that will lock and mark the application
     * as running.
     */
    public LockAppManager(final String lockName) {
        this.lockName = lockName;
    }

    /**
     * Resolves the path to the lock file and proceeds to acquire the lock.
     *
     * @return true if the lock is held by another instance, otherwise false
     */
    public boolean isAppRunningMultipleInstance() {

        try {
            // For example, lockName "Diag" gives "Diag.LOCK".
            String archivoLok = this.lockName + ".LOCK";
            Path path;

            // RandomAccessFile in "rw" mode creates the file but not missing parent folders, so
            // the folder tree is created first.
            if (!Files.exists(path = Paths.get(SDADiagnosticUtils.getAppDataPath()
                    .getDiagnosticFolder()), LinkOption.NOFOLLOW_LINKS)) {
                Files.createDirectories(path);
            }

            String strPathFile = SDADiagnosticUtils.getAppDataPath()
                    .getDiagnosticFolder() + File.separator + archivoLok;
            TILogger.logInfo(getClass().getName(),
                    "Lock file path: " + strPathFile);

            this.lockFile = new File(strPathFile);
            
           
            // The channel must be open before tryLock. If opening fails, channel stays null,
            // tryLock throws NullPointerException, and the catch below reports false.
            openLockChannel();
            tryAcquireLock();
          
            

            if (!this.locked) { // only the instance holding the lock deletes its file
            // Runs on normal exit or termination signals, not on a hard kill. In that case the
            // file stays, but the OS drops the lock, so the next start can lock it again.
            Runtime.getRuntime().
                    addShutdownHook(new Thread() {
                        @Override
                        public void run() {
                            releaseLock();
                            deleteLockFile();
                        }
                    });
            }
            /*Adds a new shutdown no interrupting scenarios which is triggered 
        when the JVM is ending a cycle*/
        } catch (Exception e) {
            TILogger.logError(this.getClass().getName(),
                    "Could not create file to lock", e);
            // Any failure reports false, so the caller carries on as if no other instance were
            // running.
            this.locked = false;
        }
        TILogger.logInfo(getClass().getName(), "Is process locking file? " + locked);
        return this.locked;
    }

    /**
     * Tries to acquire the lock
     */
    private void acquireLock(){
        
        try {
            String archivoLok = this.lockName + ".LOCK";
            Path path;

            if (!Files.exists(path = Paths.get(SDADiagnosticUtils.getAppDataPath()
                    .getDiagnosticFolder()), LinkOption.NOFOLLOW_LINKS)) {
                Files.createDirectories(path);
            }

            String strPathFile = SDADiagnosticUtils.getAppDataPath()
                    .getDiagnosticFolder() + File.separator + archivoLok;
            TILogger.logInfo(getClass().getName(),
                    "Lock file path: " + strPathFile);

            this.lockFile = new File(strPathFile);

            try {
                channel = new RandomAccessFile(this.lockFile, "rw").getChannel();
            } catch (FileNotFoundException fnfe) {
                TILogger.logError(getClass().getName(), "File not found, not locking app", fnfe);
                this.locked = false;
            }

            try {
                // Try acquiring the lock without blocking. This method returns null or
                // throws an exception if the file is already locked.
                lock = channel.tryLock();
                if (lock == null) {
                    TILogger.logInfo(getClass().getName(), "Another instance holds an overlapping lock...");
                    releaseLock();
                    this.locked = true;
                }
            } catch (OverlappingFileLockException ofle) {
                // Thrown with the afforementioned message when we try to lock
                // a file when it is locked by the same VM instance.
                TILogger.logError(getClass().getName(), "The same instance is trying to take the lock again...", ofle);
                releaseLock();
                this.locked = true;
            } catch (IOException ex) {
                TILogger.logError(getClass().getName(), "Error Adquiring lock...", ex);
                this.locked = true;
            }

            Runtime.getRuntime().
                    addShutdownHook(new Thread() {
                        @Override
                        public void run() {
                            releaseLock();
                            deleteLockFile();
                        }
                    });
            /*Adds a new shutdown no interrupting scenarios which is triggered 
        when the JVM is ending a cycle*/
        } catch (Exception e) {
            TILogger.logError(this.getClass().getName(), "Could not create file to lock", e);
            this.locked = false;

        }
    }


    /**
     * Sets the lock file.
     *
     * @param archivoLok Lock file name.
     *
     * @throws IOException If an I/O error occurs
     */
    private void setLockFile(String archivoLok)  throws IOException {
        Path path;

        if (!Files.exists(path = Paths.get(SDADiagnosticUtils.getAppDataPath().
                getDiagnosticFolder()), LinkOption.NOFOLLOW_LINKS)) {
            Files.createDirectories(path);
        }

        String strPathFile = SDADiagnosticUtils.getAppDataPath().
                getDiagnosticFolder() + File.separator + archivoLok;
        TILogger.logInfo(getClass().getName(),
                "Lock file path: " + strPathFile);

        this.lockFile = new File(strPathFile);
    }

    /**
     * Opens the channel to the lock file.
     */
    private void openLockChannel() {
        try {
            channel = new RandomAccessFile(this.lockFile, "rw").getChannel();
        } catch (FileNotFoundException fnfe) {
            TILogger.logError(getClass().getName(), "File not found, not locking app", fnfe);
            this.locked = false;
        }
    }

    /**
     * Tries to lock the lock file.
     */
    private void tryAcquireLock() {
        try {
            // Try acquiring the lock without blocking. This method returns null or
            // throws an exception if the file is already locked.
            lock = channel.tryLock();
            // null means another process holds a lock on the file. lock is null here, so
            // releaseLock logs the failed release but still closes our channel.
            if (lock == null) {
                TILogger.logInfo(getClass().getName(), "Another instance holds an overlapping lock...");
                releaseLock();
                this.locked = true;
            }
        } catch (OverlappingFileLockException ofle) {
            // Thrown with the afforementioned message when we try to lock
            // a file when it is locked by the same VM instance.
            TILogger.logError(getClass().getName(), "The same instance is trying to take the lock again...", ofle);
            releaseLock();
            this.locked = true;
        } catch (IOException ex) {
            TILogger.logError(getClass().getName(), "Error Adquiring lock...", ex);
            // An I/O error is reported the same way as a running instance, as true.
            this.locked = true;
        }
    }

    /**
     *Adds a shutdown hook, which is triggered when the VM is ending
     */
    private void addShutdownHook(){
        Runtime.getRuntime().
                addShutdownHook(new Thread() {
                    @Override
                    public void run() {
                        releaseLock();
                        deleteLockFile();
                    }
                });
        /*Adds a new shutdown no interrupting scenarios which is triggered 
        when the JVM is ending a cycle*/
    }
        
    
    /**
     * This method releases the lock
     */
    final void releaseLock() {
        // Each step has its own try, so a failed or null lock release still lets the channel
        // close. Closing the channel also drops any lock held through it.
        try {
            lock.release();
        } catch (Exception ex) {
            TILogger.logError(getClass().getName(), "Error releasing lock of file", ex);
        }
        try {
            channel.close();
        } catch (Exception ex) {
            TILogger.logError(getClass().getName(), "Error releasing channel", ex);
        }
    }
    
    
    /**
     * This method delete the lockFile
     */
    private void deleteLockFile(){
        try {
        // File.delete reports failure by returning false rather than throwing, and that result is
        // ignored.
        lockFile.delete();
       } catch (Exception ex) {
           TILogger.logError(getClass().getName(), "Error deleting lock file", ex);
         }
    }  
}
