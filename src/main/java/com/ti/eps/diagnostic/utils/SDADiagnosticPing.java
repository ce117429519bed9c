/*
 * Checks, on its own thread, whether the activation web service is enabled: run initializes
 * ActivationAPI with an SDAActivation that reports back to this object, stores the answer, then
 * interrupts the parent thread if one was given, so the parent can read isSuccessful. The result
 * callbacks only log.
 */
package com.ti.eps.diagnostic.utils;

import com.ti.et.sda.SDAParentWindow;
import com.ti.et.sda.activation.ActivationAPI;
import com.ti.et.sda.activation.ActivationListener;
import com.ti.et.sda.activation.ActivationResultEvent;
import com.ti.et.sda.activation.SDAActivation;
import com.ti.et.sda.sfnt.SDAValidationEvent;
import com.ti.et.utils.TILogger;

/**
 * This class checks whether the activation web service can be reached.
 */
public class SDADiagnosticPing implements ActivationListener, Runnable {

    /**
     * Return value of the call ActivationAPI.isWebServiceEnabled();
     */
    private boolean successful = false;
    /**
     * Parent thread
     */
    private Thread parentThread = null;

    /**
     * Constructor.
     *
     * @param parent Parent thread where it was called.
     */
    public SDADiagnosticPing(Thread parent) {
        parentThread = parent;
    }

    /**
     * Constructor.
     */
    public SDADiagnosticPing() {
    }

    @Override
    public void run() {
        // Init comes before the query and passes this object as the listener, so the callbacks
        // below receive the results.
        ActivationAPI.init(new SDAActivation(this));
        successful = ActivationAPI.isWebServiceEnabled();
        // With the no-argument constructor there is no parent, so callers get no wake-up signal
        // from this thread.
        if (parentThread != null) {
            parentThread.interrupt();
        }
    }

    /**
     * Returns the result of the call ActivationAPI.isWebServiceEnabled();
     *
     * @return boolean.
     */
    public boolean isSuccessful() {
        return successful;
    }

    public void validationPerformed(SDAValidationEvent e) {
    }

    public void validateLicenseResult(ActivationResultEvent e) {

        ActivationResultEvent.StatusCode statusCode = e.getStatusCode();

        // SERVER_ERROR is logged as an error, and every other status code is logged as info.
        switch(statusCode){
           case SERVER_ERROR:{
                TILogger.logError(SDADiagnosticPing.class.getSimpleName(), 
                        "Server error: " + statusCode + ")");
                }
                break;
            default: 
                TILogger.logInfo(SDADiagnosticPing.class.getSimpleName(),
                        "Web Service called finished: " + statusCode + ")");
                break;
            }
    }

    /**
     * Returns null, so no parent window is supplied.
     */
    public SDAParentWindow getParentWindow() {
        return null;
    }

}
