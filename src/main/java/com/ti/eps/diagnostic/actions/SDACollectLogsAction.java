package com.ti.eps.diagnostic.actions;

import com.ti.eps.diagnostic.utils.SDADiagnosticReport;
import com.ti.eps.diagnostic.utils.SDADiagnosticUtils;
import com.ti.eps.diagnostic.utils.SDAReportDocument;
import com.ti.eps.diagnostic.utils.SDASysLogs;
import com.ti.et.sda.product.ProductFeatureNames;
import com.ti.et.utils.TILogger;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SDACollectLogsAction extends SDAAbstractAction {
	
	/**
	 * Main execute 
	 */
		
	@Override
	public boolean execute() {
		// The worker runs on its own thread, so this returns the passed state as it was before
		// this run's work finishes.
		worker = new SDALogsWorker(this);
		worker.start();
		return this.isPassed();	
	}


	/**
	 * This method does all the work of the action.
	 * It collects the license file and the preferences files.
	 * It collects the application logs by calling getAppLogs.
	 * It collects the system logs through SDASysLogs.
	 * @return "Done", or "Interrupted" if the work was interrupted
	 */
	@Override
	Object doWork(){
		try {
			this.setProgress(0.0);
			
			//Collect license files
			File licenseFile = SDACollectLogsAction.getLicenseFile();
			// getLicenseFile() returns null when lservrc is absent, so a missing license is logged
			// as "null" and nothing is zipped.
			if(licenseFile != null){
				SDADiagnosticReport.addFileToZip(licenseFile);
			}
			// Progress steps through 0, 0.105, 0.315, 0.79 and 1.0 as each group of files is
			// added.
			this.setProgress(0.105);
			TILogger.logInfo(this.getClass().getName(),"License file: "+licenseFile);

			List<File> preferencesFiles = collectPreferenceFiles();
			if(!preferencesFiles.isEmpty()){
				SDADiagnosticReport.addFileToZip(preferencesFiles);

			}
			this.setProgress(0.315);

			//Collect logs
			List<File> logFiles = getAppLogs();
			if(!logFiles.isEmpty()){
				SDADiagnosticReport.addFileToZip(logFiles);
			}
			
			this.setProgress(0.79);
			List<File> sysLogs = SDASysLogs.exportSystemLogs(worker);
			// The system log list is recorded in the report even when it is empty.
			SDAReportDocument.setSystemLogs(sysLogs);
			if(!sysLogs.isEmpty()){
				SDADiagnosticReport.addFileToZip(sysLogs);
			}
			
			// Thread.interrupted() also clears the flag. It is checked only after every step has
			// run, so an interrupt during copying still adds all the files but leaves the action
			// unpassed.
			if (Thread.interrupted())
				throw new InterruptedException();
			
			this.setPassed(true);
						
		} catch (InterruptedException exception) {
			// Progress still reaches 1.0, but the interrupted flag makes finished() skip recording
			// the logs result.
			this.setProgress(1.0);
			interrupted = true;
			return "Interrupted"; 
		}
		
		this.setProgress(1.0);
		return "Done";   
	}
	
	/**
	 * Populates the app logs and prefs collection objects
	 * @return the collected application log and preferences files
	 */
	public List<File> getAppLogs(){
		List<String> logsFolders = SDADiagnosticUtils.getAppLogsFolder();
		List<File> appLogFiles = new ArrayList<File>();
		for( int i = 0 ; i < logsFolders.size() ; i++ ){
			File logsLocation = new File(SDADiagnosticUtils.getAppLogsPath(logsFolders.get(i)));
			
			// For each logs folder name, *.log files are taken from its logs path, and
			// preference-like files from its prefs path.
			if(logsLocation.isDirectory() && logsLocation.exists()){
				File[] fileList = logsLocation.listFiles(new FilenameFilter() { 
					@Override
					public boolean accept(File dir, String filename){
						return filename.endsWith(".log");
					}
				});
				appLogFiles.addAll(Arrays.asList(fileList));
			}
			
			File preferencesLocation = new File(SDADiagnosticUtils.getAppPrefsPath(logsFolders.get(i)));
			
			if(preferencesLocation.isDirectory() && preferencesLocation.exists()){
				File[] fileList = preferencesLocation.listFiles(new FilenameFilter() { 
					@Override
					public boolean accept(File dir, String filename){
						//Filename match log files w/ the date in the name
						if(filename.endsWith(".properties") || filename.endsWith(".h84statej") || filename.matches(".*txt.*$") || filename.matches(".*.log.*$")){
							return true;
						}else{
							return false;
						}
					}
				});
				appLogFiles.addAll(Arrays.asList(fileList));
			}
			
		}
		// Files from the prefs folders are recorded as application logs too.
		SDAReportDocument.setApplicationLogs(appLogFiles);
		return appLogFiles;
	}

	private List<File> collectPreferenceFiles(){
		File directory = new File(SDADiagnosticUtils.getPreferencesPath());
		List<File> preferenceFiles = new ArrayList<File>();
		if(directory.exists())
		{
			File[] files=directory.listFiles();
			// Only regular files ending in .properties directly in the folder are taken;
			// subfolders are not searched.
			for(int i = 0;i<files.length;i++){
				if( files[i].isFile() && files[i].getName().endsWith(".properties") ){
					preferenceFiles.add(files[i]);
					TILogger.logInfo(this.getClass().getName(),"Preferences file collected: " + files[i].getName());
				}
			}	
		}
		SDAReportDocument.setPreferencesFiles(preferenceFiles);
		return preferenceFiles;
	}
	
	/**
	 * The path is <share data folder>/license/lservrc for the current product. The license path or
	 * the text "License file not found" is recorded as a side effect.
	 */
	public static File getLicenseFile(){
		ProductFeatureNames.initForProductId(SDADiagnosticUtils.getProductId());
		File licPath = new File(ProductFeatureNames.getFullShareDataFolder()+File.separator+"license"+File.separator+"lservrc");

		if(licPath.exists())
		{
			SDADiagnosticUtils.setLicensePath(licPath.getAbsolutePath());
			return licPath;
		}
		else
		{
			SDADiagnosticUtils.setLicensePath("License file not found");
			return null;
		}

	}

	/**
	 * Returns a File object pointing to the lservrc license file of the given product
	 * @return File
	 */
	public static File getLicenseFile(int productID){
		// Unlike the overload without arguments, this does not check that the file exists and
		// records nothing.
		ProductFeatureNames.initForProductId(productID);
		File licPath = new File(ProductFeatureNames.getFullShareDataFolder()+File.separator+"license"+File.separator+"lservrc");
		return licPath;
	}

	/**
	 * Inner class to provide a worker to the action
	 * It is used to run the log collection in the background of a UI application
	 */
	public class SDALogsWorker extends SDAWorker{
		
		private Process process;
		private SDACollectLogsAction owner;
		
		/**
		 * Constructor that sets the owner and invokes its super parents
		 * @param owner
		 */
		public SDALogsWorker(SDAAbstractAction owner){
			super(owner);
			// The owner is always the enclosing action; the constructor argument is only passed to
			// super.
			this.owner = SDACollectLogsAction.this;
		}
		/**
		 * Compute the value to be returned
		 * @return
		 */
		@Override
		public Object construct(){
			// The flag is reset on each run so that an earlier interrupted run does not suppress
			// this run's report.
			owner.interrupted = false;
			return owner.doWork();
		}
		public void setProcess(Process process){
			this.process = process;
		}
		/**
		 * Records the logs result in the report unless the work was interrupted
		 */
		@Override
		public void finished(){			
			if (!owner.interrupted) {
				TILogger.logInfo(this.getClass().getName(),"Finished collecting logs");
				SDAReportDocument.setLogsResult(owner.isPassed());
			}
		}
		@Override
		public void interrupt(){
			// Interrupting the thread does not stop a child process, so any process set through
			// setProcess is destroyed first.
			if(process != null ){
				process.destroy(); 
			}
			super.interrupt();
		}
	}
}
