package com.ti.eps.diagnostic.actions;

import com.ti.eps.diagnostic.utils.SDADiagnosticReport;
import com.ti.eps.diagnostic.utils.SDADiagnosticStrings;
import com.ti.eps.diagnostic.utils.SDADiagnosticUtils;
import com.ti.et.utils.TILogger;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This class represents the action that happens when Send to TI is pressed in the UI 
 * It handles calling a standard email client and presetting the content of the email with a set of predefined words
 *
 */
public class SDASendToTIAction extends SDAAbstractAction{
	private InetAddress localAddress;
	
	@Override
	public boolean execute(){

		String send_to = SDADiagnosticStrings.getMessage("email.to");
		try {
			// If the lookup fails, localAddress stays null and the host name part of the subject
			// is empty.
			localAddress = InetAddress.getLocalHost();
		} catch(UnknownHostException e) {
			TILogger.logError(this.getClass().getName(), "Error connecting to the specified address", e);
		}
		String machineName = localAddress != null ? localAddress.getHostName() : "";
		//Get today's date for file name
		Date today = Calendar.getInstance().getTime(); 
		SimpleDateFormat shortDate = new SimpleDateFormat("yyyy-MM-dd");
        String formattedTodayDate = shortDate.format(today);
		// The subject goes into a mailto URI as it is, so spaces are written as %20. It reads
		// "Service Request: Diagnostics_<host>_<yyyy-MM-dd>".
		String subject = "Service%20Request:%20Diagnostics_"+ 
			      machineName+
			      "_" +
			      formattedTodayDate;
		String zipEmailContent;
		String body;
		File zipFile = SDADiagnosticReport.getZipLocation() != null ? new File(SDADiagnosticReport.getZipLocation()) : null;
		// A null zip location and a zip file that does not exist both produce the "zip not found"
		// text.
		if(zipFile != null && zipFile.exists()){
			zipEmailContent = "[" + SDADiagnosticStrings.getMessage("email.body") + SDADiagnosticReport.getZipLocation()+ "]";
		}else{
			zipEmailContent = "[" + SDADiagnosticStrings.getMessage("email.body.zipnotfound")+ "]";
		}
		// Each %0D%0A is an encoded CRLF, so each pair leaves a blank line between paragraphs.
		body = zipEmailContent + "%0D%0A%0D%0A"+
				SDADiagnosticStrings.getMessage("email.body.first")+ "%0D%0A%0D%0A"+
				SDADiagnosticStrings.getMessage("email.body.second")+ "%0D%0A%0D%0A"+
				SDADiagnosticStrings.getMessage("email.body.third");
		String uri = new StringBuilder("mailto:").append(send_to).append("?subject=").append(subject).append("&body=").append(body).toString();
		// This runs synchronously with no worker. It returns false only when the mail client could
		// not be launched.
		if (!sendMail(uri)) {
			return false;
		}
		TILogger.logInfo(this.getClass().getName(), "Mail sent");
		return true;
	}

	/**
	 * We need to implement this abstract method 
	 */
	@Override
	Object doWork() {
		// It is never called by this action, because execute does all the work.
		return null;
	}
	
	/**
	 * This method will set the URI to execute a standard email client
	 * @param uri
	 * @return false if the email client could not be opened
	 */
	public boolean sendMail(String uri){
        try {
        	if (SDADiagnosticUtils.isMac()) {
        		Class<?> macFileManager = Class.forName("com.apple.eio.FileManager");
        		Method openMethod = macFileManager.getDeclaredMethod("openURL", new Class[] { String.class	});
        		// openURL is invoked with a null target, so it is called as a static method.
        		openMethod.invoke(null, new Object[] { uri });
        	} else {
        		Runtime.getRuntime().exec(new StringBuilder("rundll32 url.dll,FileProtocolHandler ").append(uri).toString());
        	}
        } catch (Exception e) {
        	TILogger.logError(this.getClass().getName(), "Failed to open email object", e);
        	return false;
        }
        return true;
	}
	
	/**
	 * Identifies this action
	 */
	@Override
	public String toString() {
		return "send";
	}
}
