package com.ti.eps.diagnostic.commands;

import com.ti.eps.diagnostic.utils.SDADiagnosticUtils;
import com.ti.eps.diagnostic.utils.SDAReportDocument;

/**
 * This class implements the behavior of executing command for Ethernet, to give us output information about the network
 * interfaces we have.
 */
public class EthernetBehavior implements CmdBehavior {

	/**
	 * Windows runs ipconfig through "cmd /C", with each part of the command as a separate
	 * argument.
	 */
	private final String[] windowsCommand = { "cmd", "/C", "ipconfig", "/all" };
	private final String[] macCommand = { "ifconfig" };

	/**
	 * Method to set the output, we have to call always the equivalent method in SDAReportDocument
	 */
	public void setOutput(final StringBuilder output) {
		SDAReportDocument.setEthernetOutput(output);
	}

	/**
	 * Method to set the result, we have to call always the equivalent method in SDAReportDocument
	 */
	public void setResult(final boolean result) {
		SDAReportDocument.setEthernetResult(result);
	}

	/**
	 * Method to get the command to ensure which will be the right command for each OS
	 * 
	 * @return
	 */
	public String[] getCommand() {
		// Every OS that is not Mac gets the Windows command, including Linux.
		if (!SDADiagnosticUtils.isMac()) {
			// Returns a copy so that a caller changing the array cannot alter the stored command.
			return windowsCommand.clone();
		} else {
			return macCommand.clone();
		}
	}

}
