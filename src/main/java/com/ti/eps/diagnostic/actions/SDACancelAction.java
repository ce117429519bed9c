/*
 * Confirms closing the tool with a yes/no dialog parented on the main window. YES exits the
 * process with status 0, and any other answer returns true and leaves everything as it was.
 */
package com.ti.eps.diagnostic.actions;

import com.ti.eps.diagnostic.SDATIDiagnostic;
import com.ti.eps.diagnostic.ui.SDADiagnosticDialog;
import com.ti.eps.diagnostic.utils.SDADiagnosticStrings;
import com.ti.et.utils.TILogger;

public class SDACancelAction extends SDAAbstractAction {

	@Override
	public boolean execute() {
		int option = SDADiagnosticDialog.showOptionDialog(SDATIDiagnostic.getMainWindow(), 
				SDADiagnosticStrings.getMessage("confirmation.message"), SDADiagnosticStrings.getMessage("app.standalone.title"));
		if (option == SDADiagnosticDialog.YES_OPTION) {
			TILogger.logInfo(getClass().getName(), "Closing diagnositc tool...");			
			System.exit(0);
		}
		return true;
	}

	@Override
	public String toString() {
		return "cancel";
	}

	@Override
	Object doWork() {
		// Returns null because cancelling has no background work.
		return null;
	}

}
