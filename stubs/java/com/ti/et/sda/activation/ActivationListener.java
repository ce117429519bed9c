/*
 * Stand-in for TI's SDA core library interface
 * com.ti.et.sda.activation.ActivationListener, written from its callers here.
 */
package com.ti.et.sda.activation;

import com.ti.et.sda.SDAParentWindow;
import com.ti.et.sda.sfnt.SDAValidationEvent;

/**
 * Receives the results of the activation web service.
 */
public interface ActivationListener {

	/**
	 * A licence validation has been performed.
	 */
	void validationPerformed(SDAValidationEvent e);

	/**
	 * The web service has answered a licence request.
	 */
	void validateLicenseResult(ActivationResultEvent e);

	/**
	 * @return the window that activation dialogs belong to
	 */
	SDAParentWindow getParentWindow();
}
