/*
 * JavaFX entry point for the diagnostic tool. init() turns named command-line parameters into
 * launcher parameters. start() then runs the startup steps: logging, jar class verification, the
 * single-instance check, folder setup, and loading installed software and licence data. After that
 * it builds a fixed-size window with the theme stylesheet and a title that carries the manifest
 * version. The stage is kept in a static field so that actions such as the cancel action can
 * parent their dialogs on it, and every window close request goes through that cancel action's
 * confirmation.
 */
package com.ti.eps.diagnostic;

import com.ti.eps.diagnostic.actions.SDACancelAction;
import com.ti.eps.diagnostic.model.DiagnosticParameters;
import com.ti.eps.diagnostic.ui.SDADiagnosticDialog;
import com.ti.eps.diagnostic.ui.SDADiagnosticMainPane;
import com.ti.eps.diagnostic.utils.LockAppManager;
import com.ti.eps.diagnostic.utils.SDADiagnosticStrings;
import com.ti.eps.diagnostic.utils.SDADiagnosticUtils;
import com.ti.et.sda.verifier.SDAVerifier;
import com.ti.et.utils.TILogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class SDATIDiagnostic extends Application {

	/**
	 * Main window
	 */
	private static Stage mainWindow;
	
	/**
	 * The main method
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		launch(args);
	}

	@Override
	public void init() {
		//retrieve command line parameters
		Parameters parameters = getParameters();
		// maps a String key to a String value
		Map<String, String> namedParameters; 
		
		if (parameters != null) {
			namedParameters =  parameters.getNamed();
		
		    try {
		    	// getNamed() holds only arguments given in the "--key=value" form, so with no such
		    	// arguments the launcher parameters are never set.
		    	if (!namedParameters.isEmpty()) {
		    		DiagnosticParameters params = new DiagnosticParameters();
		    		// Integer.valueOf throws NumberFormatException when the product id is
		    		// non-numeric (for example "--p=abc") or absent, because a null argument also
		    		// fails to parse. The catch below then logs the message and skips both the id
		    		// and the version.
		    		params.setLaucherProductId(Integer.valueOf(namedParameters.get(SDADiagnosticUtils.PRODUCT_ID)));
		    		params.setLauncherVersion(namedParameters.get(SDADiagnosticUtils.VERSION));
		    		SDADiagnosticUtils.setLauncherParameters(params);
		    	}
		    } catch (NumberFormatException e) {
		    	TILogger.logInfo(SDATIDiagnostic.class.getSimpleName(), "Incorrect parameter format, write: --p=<ID> --v=<x.x.x.xxxx> ");
		    }
		}
	}
	
	@Override
    public void start(Stage stage) throws Exception {
		// Runs before the window is stored or shown, so the single-instance check can end the
		// process before any UI appears.
		initializeApplication();
		
		setMainWindow(stage);
				
		SDADiagnosticMainPane rootPane = new SDADiagnosticMainPane();
		Scene scene = new Scene(rootPane, 558.0, 450.0);
		scene.getStylesheets().add(getClass().getResource("diagnostics_theme.css").toExternalForm());
		
		StringBuffer stageTitle = new StringBuffer();
		stageTitle.append(SDADiagnosticStrings.getMessage("app.standalone.title"));
		stageTitle.append(" v. ").append(SDADiagnosticUtils.getCurrentVersionFromManifest());
		stage.setTitle(stageTitle.toString());
        stage.setScene(scene);
        stage.setResizable(false);
        // The icon is set only off Mac, and the same icon is handed to the dialogs so they match
        // the main window.
        if (!SDADiagnosticUtils.isMac()) {
	        Image icon = new Image(getClass().getResource("/com/ti/eps/diagnostic/icons/configTool32.png").toExternalForm());
	        stage.getIcons().add(icon);
	        SDADiagnosticDialog.setIcon(icon);
        }
        // The close request is consumed so the window never closes by default. The cancel action
        // exits only if the user confirms, and otherwise the window stays open.
        stage.getScene().getWindow().setOnCloseRequest(new EventHandler<WindowEvent>() {			
			@Override
			public void handle(WindowEvent event) {
				event.consume();
				SDACancelAction action = new SDACancelAction();
				action.execute();
			}
        	
        });
        stage.show();
	}
	
	/**
	 * Initialize application
	 */
	private void initializeApplication() {
		// Logging is initialised first so that every later startup step can log.
		SDADiagnosticUtils.initializeLogs();
		verifyClasses();
		checkSingleInstance();
		initializeFolders();
		
		SDADiagnosticUtils.initTISWversions();
		SDADiagnosticUtils.initTIInstalledSW();
		SDADiagnosticUtils.initalizeLicenses();
		// Replaces the user app data folder set in initializeFolders with the log path, so this
		// line must stay after initializeFolders.
		SDADiagnosticUtils.setUserAppDataFolder(SDADiagnosticUtils.getAppDataPath().getLogPath()); // refresh
	}
	
	/**
	 * Checks classes using SDA verifier
	 */
	private static void verifyClasses() {
		List<String> listOfJars = new ArrayList<String>();
        listOfJars.add("sda_core.jar");
        listOfJars.add("sda_diagnostic.jar");
	    new SDAVerifier(listOfJars).verifyClasses();
	}
	
	/**
	 * Check if the diagnostic tool is already running
	 */
	private void checkSingleInstance() {
		// All instances use the same lock name. A second instance logs a warning and exits with
		// status 1.
		LockAppManager lManager = new LockAppManager("TI-Diagnostics");

		if (lManager.isAppRunningMultipleInstance()) {
			TILogger.logWarning(getClass().getName(), "Application already running, closing this instance...");
			System.exit(1);
		}
	}
	
	/**
	 * Initialize application folders
	 */
	private void initializeFolders() {
		TILogger.logInfo(getClass().getName(), "Initialize client applications folders");
		// Off Mac, each folder comes from a system property and stays an empty string if that
		// property is unset. On Mac, helper methods supply the values, and the applications folder
		// stays empty.
		String propUserLibraryFolder = "";
		if (!SDADiagnosticUtils.isMac()) {
			// Get system user library folder
			if (null != System.getProperty("app.sda.UAD")) {
				propUserLibraryFolder = System.getProperty("app.sda.UAD");
			}
		} else {
			propUserLibraryFolder = SDADiagnosticUtils.getUserLibraryFolderForMac();
		}

		String propUserDocsFolder = "";
		if (!SDADiagnosticUtils.isMac()) {
			// Get user documents folder
			if (null != System.getProperty("app.sda.myDocs")) {
				propUserDocsFolder = System.getProperty("app.sda.myDocs");
			}
		} else {
			propUserDocsFolder = SDADiagnosticUtils.getMyDocsForMac();
		}

		String propSystemApplicationsFolder = "";
		if (!SDADiagnosticUtils.isMac()) {
			// Get system applications folder
			if (null != System.getProperty("app.sda.sysApps")) {
				propSystemApplicationsFolder = System.getProperty("app.sda.sysApps");
			}
		}

        SDADiagnosticUtils.setUserAppDataFolder(propUserLibraryFolder);
		SDADiagnosticUtils.setUserDocsFolder(propUserDocsFolder);

		SDADiagnosticUtils.setApplicationsFolder(propSystemApplicationsFolder);
	}

	/**
	 * Null until start() has stored the stage.
	 */
	public static Stage getMainWindow() {
		return mainWindow;
	}
	
	public static void setMainWindow(Stage mainWindow) {
		SDATIDiagnostic.mainWindow = mainWindow;
	}
}
