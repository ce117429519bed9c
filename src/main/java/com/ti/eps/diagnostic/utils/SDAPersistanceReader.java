package com.ti.eps.diagnostic.utils;

import com.sfnt.rms.LSAPIHelper;
import com.sfnt.rms.exception.LicenseEnforcementException;
import com.sfnt.rms.structs.FeatureInfo;
import com.ti.et.sda.sfnt.SfntProperties;
import com.ti.et.utils.TILogger;

import java.util.HashSet;
import java.util.Set;

/**
 * Class used to save the status of the API to work on licenses read from
 * PersistanceStorage
 * 
 */

public class SDAPersistanceReader {

    private LSAPIHelper lsapiHelper;
    private boolean initialized = false;
    /**
     * Starts at a fixed sentinel and is set back to it after every read, so a different value in a
     * log line came from the latest API call.
     */
    private int status = -939519985;
    /**
     * Static, so every instance adds to this one set and nothing clears it; names gather across
     * calls and duplicates collapse.
     */
    private static Set<String> graceLicenses = new HashSet<String>();

    /**
     * Initialize the API with no-net, so we can read if is available only using
     * local licenses. In this point we don't wanna try to adquire from remote
     * server.
     * 
     */
    public void initialize() {
        try {
            SfntProperties props = SfntProperties.createSfntProperties();
            lsapiHelper = new LSAPIHelper();
            lsapiHelper.init(props.getProperties());
            // initialized becomes true unless one of these calls throws; the returned status codes
            // are kept only for the error log.
            status = lsapiHelper.VLSinitialize();
            // Set after initialization so that later feature queries use local licenses only.
            status = lsapiHelper.VLSsetContactServer("no-net");
            initialized = true;
            TILogger.logInfo(getClass().getName(), "SDA PersistanceReader has been initialized.");
        } catch (LicenseEnforcementException exception) {
            TILogger.logError(getClass().getName(), "API Read local license failed with Error", exception);
            TILogger.logError(getClass().getName(), "API Read local license failed with Status:" + status);
        }
    }

    /**
     * Method to know if the persistance reader is initialized to know if reads
     * are valids or not
     * 
     * @return true if the API is initialized
     */
    public boolean isInitialize() {
        return initialized;
    }

    /**
     * Use this to read PersistanceStorage local suite licenses. This method
     * just collect the licenses using the API, but don't care any
     * license/grace. It means that the collected list is the persistanceStorage
     * licenses.
     * 
     */
    public void readPersistanceStorage() {
        if (initialized) {
            FeatureInfo feature_info = new FeatureInfo();
            // structSz must hold the struct size before the call; it is set once because the same
            // struct is reused for every index.
            feature_info.structSz.set(feature_info.size());
            int index = 0;

            try {
                // The loop ends only when VLSgetFeatureInfo throws; a nonzero status skips that
                // index and the scan goes on.
                while (true) {
                    status = lsapiHelper.VLSgetFeatureInfo(null, null, index, null, feature_info);
                    if (status == 0) {
                        // A feature is added when its isGraceLicense field reads 0.
                        if (feature_info.isGraceLicense.get() == 0) {
                            graceLicenses.add(feature_info.feature_name.get());
                        }
                    }
                    index++;
                }
            } catch (LicenseEnforcementException internal_exception) {
                /*
                 * Ends the loop: there are no more licenses to read.
                 */
                TILogger.logError(getClass().getName(), "No more reading from persistance storage");
            } finally {
                // Runs however the loop ended, so status never keeps a value from the last index.
                status = -939519985;
            }
        } else {
            TILogger.logError(getClass().getName(),
                    "Reading PersistanceStorage from an unitialized API, last status: " + status);
        }
    }

    /**
     * Method to return licenses collected during readPersistanceStorage
     * execution
     * 
     * @return set of grace license that are persistance storage
     */
    public static Set<String> getGraceLicenses() {
        // Returns the live static set, not a copy: callers see later additions and can change it.
        return graceLicenses;
    }

    /**
     * Method to set up grace licenses
     * 
     */
    protected static void setGraceLicense(String feature) {
        graceLicenses.add(feature);
    }
}
