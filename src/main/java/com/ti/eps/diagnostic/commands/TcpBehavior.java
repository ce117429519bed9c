package com.ti.eps.diagnostic.commands;

import com.ti.eps.diagnostic.utils.SDADiagnosticUtils;
import com.ti.eps.diagnostic.utils.SDAReportDocument;

/**
 * 
 * This class implement the behavior to save in the TCP section of the report, we have different commands depending the
 * OS
 * 
 */
public class TcpBehavior implements CmdBehavior {

	/**
	 * The netstat command and its flags are one element here, and "cmd /C" receives them as its
	 * command line.
	 */
	private final String[] windowsCommand = { "cmd", "/C", "netstat -ano" };
	private final String[] macCommand = { "netstat" };

	/**
	 * Method to set the output in the TCP section of the SDAReportDocument
	 */
	public void setOutput(final StringBuilder output) {
		SDAReportDocument.setTcpOutput(output);
	}

	/**
	 * Method to set the result in the TCP section of the SDAReportDocument
	 */
	public void setResult(final boolean result) {
		SDAReportDocument.setTcpResult(result);
	}

	/**
	 * Method to get the command
	 * 
	 * @return
	 */
	public String[] getCommand() {
		// Any OS that is not Mac gets the Windows command. A copy is returned so callers cannot
		// change the stored array.
		if (!SDADiagnosticUtils.isMac()) {
			return windowsCommand.clone();
		} else {
			return macCommand.clone();
		}
	}

}
