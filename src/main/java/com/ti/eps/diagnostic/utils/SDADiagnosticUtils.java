/*
 * Static helpers for a diagnostic tool that work out where each installed product keeps its logs
 * and preferences, which products and versions are installed, and what kind of license each one
 * holds. All state lives in static fields shared by every caller. Installed product IDs, names and
 * versions come from a diagnostic.properties file, from launcher parameters, or, on Mac, from
 * scanning product folders and running a version-populating process. License types come from
 * reading a product's license file, which sets the claim and grace flags, and then decoding its
 * value through a lazily initialized license API helper. Several calls switch ProductFeatureNames
 * to another product as a side effect, so paths taken from it follow whichever product was set
 * last.
 */
package com.ti.eps.diagnostic.utils;

import com.sfnt.rms.LSDCODEAPIHelper;
import com.sfnt.rms.exception.LicenseDecodeException;
import com.sfnt.rms.structs.CodeT;
import com.sfnt.rms.structs.Handle32;
import com.sfnt.rms.structs.Int32Buffer;
import com.sfnt.rms.structs.NativeStringBuffer;
import com.ti.eps.diagnostic.SDATIDiagnostic;
import com.ti.eps.diagnostic.actions.SDACollectLogsAction;
import com.ti.eps.diagnostic.model.DiagnosticParameters;
import com.ti.eps.diagnostic.ui.SDADiagnosticDialog;
import com.ti.et.sda.product.ProductFeatureNames;
import com.ti.et.sda.properties.SettingPreferences;
import com.ti.et.sda.sfnt.SfntProperties;
import com.ti.et.utils.TILogger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileSystemView;

public class SDADiagnosticUtils {

	/**
	 * Returned by getCurrentVersionFromManifest when no manifest on the class path has the
	 * matching implementation title.
	 */
	private static final String DEFAULT_VERSION = "4.2.0";
	/**
	 * Version of the product being handled; getTISWVersion and setVersion overwrite it, and
	 * getAppLogsFolder derives its ".major"/".minor" key suffix from it.
	 */
	private static String version = "";
	private static String userDocsFolder;
	private static String userAppDataFolder;
	private static String applicationsFolder;
	/**
	 * Contents of diagnostic.properties; stays null until loadPreferences runs, and the init
	 * methods load it on first use.
	 */
	protected static Properties properties;
	/**
	 * Indexed alongside installedVersions: entry i here is a product name read by getTISW, and
	 * entry i there is read by getTISWVersion.
	 */
	private static String[] installedSoftware;
	private static String[] installedVersions;
	private static String licensePath;
	private static String licenseType;
	/**
	 * Product whose logs, preferences and license the single-product methods use; IDs 38 to 43 and
	 * 51 to 52 get distinct folder rules below.
	 */
	private static int productId;
	/**
	 * Chooses the license label when not standalone: 0 decodes the license, 1 to 3 pick fixed
	 * labels, and other values leave licenseType unchanged.
	 */
	private static int concurrent = 0;
	private static boolean standalone = true;
	/**
	 * Product IDs in the order they were added, with no duplicate check; licenseTypes is filled in
	 * the same order, so getLicenseType(i) matches getProductIdInList(i).
	 */
	protected static List<Integer> productIdList = new ArrayList<Integer>();
	private static List<String> licenseTypes = new ArrayList<String>();
	/**
	 * Arguments handed to the reflective findFolder call on Mac; the same domain is used with both
	 * folder types.
	 */
	private static short folderDomain = -32763;
	private static Integer libraryFolderType = 1886545254;
	private static Integer myDocsFolderType = 1685021555;

	public static final String PRODUCT_ID = "p";
	public static final String LOCALE = "l";
	public static final String VERSION = "v";
	public static final String CONCURRENT = "c";

	/**
	 * Expiry day, month and year that decodeLicense treats as perpetual when all three match the
	 * decoded death date.
	 */
	public static final long NO_EXPIRATION_DAY = 31;
	public static final long NO_EXPIRATION_MONTH = 11;
	public static final long NO_EXPIRATION_YEAR = 2500;
	/**
	 * Thresholds for getVersionSuffix: versions at or above 3.0 get ".major", and those at or
	 * above 2.0 get ".minor".
	 */
	public static final double JUPITER_VERSION = 3.0;
	public static final double IRIS_VERSION = 2.0;
	
	public static final String RMS_PROPERTIES_FILE_NAME = "rmscaffe.properties";
	public static final String CURRENT_PATH = System.getProperty("user.dir");
	/**
	 * Fixed when the class loads, from the working directory at that moment, so later changes to
	 * user.dir are not reflected.
	 */
	private static final String propertyFilePath = new String(CURRENT_PATH + File.separator  + RMS_PROPERTIES_FILE_NAME);

	/**
	 * Decode structures reused by every decodeLicense call; licenseHandle is initialized once by
	 * VLScgInitialize, and apiInitialized records that the attempt was made.
	 */
	private static CodeT licenseData = new CodeT(true);
	private static Handle32 licenseHandle = new Handle32();
	private static boolean apiInitialized = false;
	/**
	 * Value of the first client locking criterion that, together with a "#Claim" line in the
	 * license file, marks a license as MAL.
	 */
	private static final long claimLockingCriteria =  1024;
	/**
	 * Both flags are set by getLicenseValue while it reads a license file; decodeLicense clears
	 * the SML flag again once it has returned the SML label.
	 */
	public static boolean isClaimNumberFoundInLicense = false;
	public static boolean isSMLTokenFoundInLicense = false;
	private static LSDCODEAPIHelper lsdcodeApiHelper;
	private static DiagnosticVersionPopulator versionPopulator;
	private static DiagnosticParameters launcherParameters;
	private static AppDataPath appDataPath;

	private final static String LOG_TAG = "SDADiagnosticUtils";

	/**
	 * Built from whichever product ProductFeatureNames was last initialized for, for example by
	 * getProductName or getPreferencesPath(int); ends with a separator, unlike the int overload.
	 */
	public static String getPreferencesPath() {

		return ProductFeatureNames.getFullShareDataFolder() + File.separator + "res" + File.separator;
	}

	/**
	 * On Mac the folder comes from the reflective FileManager lookup and is empty on failure;
	 * elsewhere it is Swing's default file-chooser directory.
	 */
	public static String getMyDocumentsPath(){

			if(isMac()){
				return getMyDocsForMac();
			}else{
				return FileSystemView.getFileSystemView().getDefaultDirectory().getPath();			
			}

	}

	/**
	 * Switches ProductFeatureNames to productId as a side effect, which also changes what the
	 * no-argument getPreferencesPath returns afterwards.
	 */
	public static String getPreferencesPath(int productId) {

		ProductFeatureNames.initForProductId(productId);

		return ProductFeatureNames.getFullShareDataFolder() + File.separator + "res";
	}

	/**
	 * Appends a fixed vendor folder name to the configured base; if setUserAppDataFolder was never
	 * called, string concatenation makes the result start with "null".
	 */
	public static String getUserAppDataFolder() {		

		return userAppDataFolder + File.separator + "Texas Instruments";
	}

	public static String getSystemLogsFolder() {		

		return getAppDataPath().getSystemLogPath() + File.separator + "Texas Instruments";
	}


	public static void setUserAppDataFolder(String userAppDataFolder) {

		SDADiagnosticUtils.userAppDataFolder = userAppDataFolder;
	}

	/**
	 * Because the class is loaded by reflection, its absence on other platforms surfaces as a
	 * caught exception; any failure is logged and yields an empty string.
	 */
	public static String getUserLibraryFolderForMac() {

		String userLibraryFolder = "";

		try {

			Class<?> fileManager = Class.forName("com.apple.eio.FileManager");
			Class[] parameters = new Class[]{short.class, int.class};			
			Method method = fileManager.getMethod("findFolder", parameters);
			Object macFileManager = fileManager.newInstance();

			userLibraryFolder = (String)method.invoke(macFileManager, folderDomain, libraryFolderType);

		} catch (Exception e) {
			TILogger.logError(LOG_TAG, "Error trying to get library folder for Mac", e);
		}

		return userLibraryFolder;
	}

	public static String getUserDocsFolder() {

		return userDocsFolder;
	}

	/**
	 * Same reflective lookup as getUserLibraryFolderForMac, but with the documents folder type.
	 */
	public static String getMyDocsForMac(){

		String myDocsFolder = "";

		try {

			Class<?> fileManager = Class.forName("com.apple.eio.FileManager");
			Class[] parameters = new Class[]{short.class, int.class};			
			Method method = fileManager.getMethod("findFolder", parameters);
			Object macFileManager = fileManager.newInstance();

			myDocsFolder = (String)method.invoke(macFileManager, folderDomain, myDocsFolderType);

		} catch (Exception e) {
			TILogger.logError(LOG_TAG, "Error trying to get My Docs for Mac", e);
		}

		return myDocsFolder;

	}

	public static String getApplicationsFolder() {
		return applicationsFolder;
	}

	public static void setApplicationsFolder(String applicationsFolder) {
		SDADiagnosticUtils.applicationsFolder = applicationsFolder;
	}

	public static void setUserDocsFolder(String userDocsFolder) {
		SDADiagnosticUtils.userDocsFolder = userDocsFolder;
	}

	public static void setProductId(int productId) {
		SDADiagnosticUtils.productId = productId;
	}

	public static int getProductId() {
		return productId;
	}

	/**
	 * Maps productId to message keys naming its log folders; where a key takes a suffix, the
	 * suffix comes from the static version. For example, ID 33 with version "3.1.2" reads
	 * "app.logsfolder.name.nspire.major". Unknown IDs give the single name "TI".
	 */
	public static List<String> getAppLogsFolder() {

		List<String> rtn = new ArrayList<String>();

		String versionSuffix = getVersionSuffix(version);

		switch (productId) {
		case 33:
		case 44:
			rtn.add(SDADiagnosticStrings.getMessage("app.logsfolder.name.nspire" + versionSuffix));
			break;
		case 34:
		case 45:
			rtn.add(SDADiagnosticStrings.getMessage("app.logsfolder.name.nspirecas" + versionSuffix));
			break;
		case 35:
		case 46:
			rtn.add(SDADiagnosticStrings.getMessage("app.logsfolder.name.nspirete" + versionSuffix));
			break;
		case 36:
		case 47:
			rtn.add(SDADiagnosticStrings.getMessage("app.logsfolder.name.nspirecaste" + versionSuffix));
			break;
		case 37:
		case 49:
			// These IDs map to two log folders, each looked up with the same suffix.
			rtn.add(SDADiagnosticStrings.getMessage("app.logsfolder.name.navigator" + versionSuffix));
			rtn.add(SDADiagnosticStrings.getMessage("app.logsfolder.name.navigatorcas" + versionSuffix));
			break;
		case 38:
			rtn.add(SDADiagnosticStrings.getMessage("app.logsfolder.name.sv84"));
			break;
		case 39:
			rtn.add(SDADiagnosticStrings.getMessage("app.logsfolder.name.sv73"));
			break;
		case 40:
			rtn.add(SDADiagnosticStrings.getMessage("app.logsfolder.name.sv83"));
			break;
		case 41:
			rtn.add(SDADiagnosticStrings.getMessage("app.logsfolder.name.svcollege"));
			break;
		case 42:
			rtn.add(SDADiagnosticStrings.getMessage("app.logsfolder.name.sv30x"));
			break;
		case 43:
			rtn.add(SDADiagnosticStrings.getMessage("app.logsfolder.name.sv3034"));
			break;
		case 48:
		case 50:
			rtn.add(SDADiagnosticStrings.getMessage("app.logsfolder.name.navigatornc" + versionSuffix));
			rtn.add(SDADiagnosticStrings.getMessage("app.logsfolder.name.navigatornccas" + versionSuffix));
			break;
		case 51:
			rtn.add(SDADiagnosticStrings.getMessage("app.logsfolder.name.svce83"));
			break;
		case 52:
			rtn.add(SDADiagnosticStrings.getMessage("app.logsfolder.name.svce84"));
			break;
		case 53:
		case 58:
			rtn.add(SDADiagnosticStrings.getMessage("app.logsfolder.name.nspirecx"));
			break;
		case 54:
		case 59:
			rtn.add(SDADiagnosticStrings.getMessage("app.logsfolder.name.nspirecxcas"));
			break;
		case 55:
		case 60:
			rtn.add(SDADiagnosticStrings.getMessage("app.logsfolder.name.nspirecxte"));
			break;
		case 56:
		case 61:
			rtn.add(SDADiagnosticStrings.getMessage("app.logsfolder.name.nspirecxcaste"));
			break;
		case 57:
		case 62:
			rtn.add(SDADiagnosticStrings.getMessage("app.logsfolder.name.navigatorcx"));
			rtn.add(SDADiagnosticStrings.getMessage("app.logsfolder.name.navigatorcxcas"));
			break;
		default:
			rtn.add("TI");
		}

		return rtn;
	}

	/**
	 * IDs 38 to 43 log under the user documents folder, 51 or 52 under the system logs folder
	 * without the "logs" subfolder, and every other ID under the app data folder. For ID 51 and
	 * app "A" the result is systemLogs + sep + "A" + sep, ending in a bare separator because
	 * suffixPath is empty.
	 */
	public static String getAppLogsPath(String app) {

		String suffixPath = "logs";
		String userLogsPath = null;

		if(productId < 38 || productId > 43){

			if(productId==51 || productId==52) {
				suffixPath = "";
				userLogsPath = getSystemLogsFolder();
			} else {
				userLogsPath = getUserAppDataFolder();
			}

		} else {
			userLogsPath = getUserDocsFolder();
		}		

		return userLogsPath + File.separator + app + File.separator + suffixPath;		
	}

	/**
	 * Same split as getAppLogsPath for IDs 38 to 43, but 51 and 52 get no special case here.
	 */
	public static String getAppPrefsPath(String app) {

		String userPrefs = null;

		if(productId >= 38 && productId <= 43){
			userPrefs = getUserDocsFolder();			
		} else {
			userPrefs = getUserAppDataFolder();
		}

		return userPrefs + File.separator + app;
	}

	/**
	 * Mac reads diagnostic.properties from the app data diagnostic folder and other platforms from
	 * the working directory. A missing file shows an error and exits with status 1. A read error
	 * shows an error but continues with whatever Properties object was created, and other errors
	 * are only logged.
	 */
	public static void loadPreferences() {

		InputStream in = null;
		BufferedInputStream buf = null;

		String filePath;

		if (isMac()) {
			filePath = getAppDataPath().getDiagnosticFolder() + File.separator + "diagnostic.properties";
		} else {
			filePath = CURRENT_PATH + File.separator + "diagnostic.properties";
		} 
		
		// versionPopulator is only created on Mac by initTISWversions, so before that this
		// override is skipped.
		if (versionPopulator != null && versionPopulator.isFilePathChanged()){
			filePath = getAppDataPath().getDiagnosticFolder() + File.separator + "diagnostic.properties";
		}
		
		try {

			TILogger.logInfo(LOG_TAG, "Diagnostic preferences file: " + filePath);

			in = new FileInputStream(filePath);
			buf = new BufferedInputStream(in);
			properties = new Properties();
			properties.load(buf);

		} catch (FileNotFoundException e) {

			SDADiagnosticDialog.showErrorDialog(SDATIDiagnostic.getMainWindow(), SDADiagnosticStrings.getMessage("error.filesneeded") );
			TILogger.logInfo(LOG_TAG, "Cannot find preference file: " + filePath);
			System.exit(1);

		} catch (IOException e) {

			SDADiagnosticDialog.showErrorDialog(SDATIDiagnostic.getMainWindow(), SDADiagnosticStrings.getMessage("error.cannotreadpreferences") );
			TILogger.logInfo(LOG_TAG, "Cannot read preference file: " + filePath);		

		} catch (Exception e) {

			TILogger.logError(LOG_TAG, "Error while parsing/loading: " + filePath, e);

		} finally {

			// Each close has its own try, so a failure closing one stream still lets the other
			// close.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					TILogger.logError(LOG_TAG, "Error closing file input stream", e);
				}
			}

			if (buf != null) {
				try {
					buf.close();
				} catch (IOException e) {
					TILogger.logError(LOG_TAG, "Error closing buffer input stream", e);
				}
			}
		}

	}
	/**
	 * On non-Mac systems, software comes from the "ti.sw" property unless launcher parameters were
	 * set, in which case only the launcher's product is used. On Mac the names are built from
	 * productIdList, which populateProductIdList fills during initTISWversions; the array is empty
	 * if no IDs were added yet.
	 */
	public static void initTIInstalledSW() {
		if(!isMac()){
			if (launcherParameters == null) {
				initSoftwareNamesFromProperties();
			} else {
				initLauncherSoftware();
			}
		} else {
			installedSoftware = new String[productIdList.size()];
			for (int i = 0; i < productIdList.size(); i++) {
				installedSoftware[i] = getProductName(productIdList.get(i));
			}
		}
	}

	/**
	 * Also registers the launcher product in productIdList, so initalizeLicenses decodes it.
	 */
	private static void initLauncherSoftware(){
		addProductId(launcherParameters.getLaucherProductId());
		installedSoftware = new String[] { getProductName(launcherParameters.getLaucherProductId()) };
	}

	/**
	 * Loads properties on demand. "ti.sw" holds product IDs separated by ";"; for example "33;44"
	 * adds IDs 33 and 44 and turns the entries into their product names. A non-numeric entry
	 * throws NumberFormatException from parseInt.
	 */
	private static void initSoftwareNamesFromProperties() {
		if (properties == null) {
			loadPreferences();
		}
		String tiInstalledSoftware = properties.getProperty("ti.sw");
		if (tiInstalledSoftware == null) {
			tiInstalledSoftware = "";
		}

		installedSoftware = tiInstalledSoftware.split(";");

		// Splitting an empty string yields one empty element, which is how a missing or empty
		// "ti.sw" shows up here; the process then exits with status 0.
		if(installedSoftware.length == 1 && installedSoftware[0].equals("")) {
			SDADiagnosticDialog.showErrorDialog(SDATIDiagnostic.getMainWindow(), SDADiagnosticStrings.getMessage("error.apps.notfound"));
			TILogger.logError(LOG_TAG, "Softwarelist from properties is empty");
			System.exit(0);
		}

		for (int i = 0; i < installedSoftware.length; i++) {
			addProductId(Integer.parseInt(installedSoftware[i]));
			installedSoftware[i] = getProductName(installedSoftware[i]);
		}
	}

	/**
	 * Synchronized on the class. On non-Mac systems, versions come from "ti.version" or the single
	 * launcher version. On Mac the steps run in order: find installed products, build a populator
	 * for them, run its process, have it write diagnostic.properties, then read "ti.version".
	 */
	public synchronized static void initTISWversions() {
		
		TILogger.logInfo(LOG_TAG, "Populating TI Versions");
		
		if (!isMac()) {
			
			if (launcherParameters == null) {
				
				initVersionsFromProperties();
				
			} else {
				
				installedVersions = new String[] { launcherParameters.getLauncherVersion() };
			}
			
		} else {
			
			populateProductIdList();
			createDiagnosticVersionPopulator();
			runProcessToGetVersionNumbers();
			createDiagnosticProperties();

			// Properties are only loaded here when none are held yet; otherwise the contents
			// already loaded are used.
			if (properties == null) {

				loadPreferences();
			}
			
			String tiInstalledVersion = properties.getProperty("ti.version");
			
			if (tiInstalledVersion == null) {
				TILogger.logError(LOG_TAG, "Can't read ti.version information from diagnostic.properties file:"+versionPopulator.getEchoMessage());
				tiInstalledVersion = "not found";
			}
			
			installedVersions = tiInstalledVersion.split(";");
			
			for(int i = 0; i < installedVersions.length; i++) {
				
				// Empty entries, such as the middle one in "4.2;;5.0", are replaced by the unknown
				// label.
				if(installedVersions[i].equalsIgnoreCase("")) {
					installedVersions[i] = (SDADiagnosticStrings.getMessage("license.type.unknown"));
				}

			}
			
			// split drops trailing empty strings, so a value such as ";;" gives zero entries; then
			// one unknown label is made per installed software name.
			if(installedVersions.length == 0 && getSWList() != null) {
				installedVersions = new String[getSWList().length];
				for(int i = 0; i < getSWList().length; i++) {
					installedVersions[i] = (SDADiagnosticStrings.getMessage("license.type.unknown"));
				}
			}
		}
		

	}

	/**
	 * A missing "ti.version" becomes the single entry "not found", which getVersionSuffix later
	 * maps to an empty suffix.
	 */
	private static void initVersionsFromProperties() {

		if (properties == null) {

			loadPreferences();
		}

		String tiInstalledVersion = properties.getProperty("ti.version");
		
		if (tiInstalledVersion == null) {

			tiInstalledVersion = "not found";
		}

		installedVersions = tiInstalledVersion.split(";");
	}
	
	private static void createDiagnosticProperties(){
		versionPopulator.createDiagnosticProperties();
	}

	protected static void createDiagnosticVersionPopulator() {
		versionPopulator = new DiagnosticVersionPopulator(productIdList);	
	}

	/**
	 * Failures of the external process are logged, not rethrown, so initTISWversions still goes on
	 * to read the properties.
	 */
	protected static void runProcessToGetVersionNumbers() {
		try {

			versionPopulator.runProcessForPids();

		} catch (Exception e) {

			TILogger.logError(LOG_TAG, "Error Running Cmd To populate diagnostic.properties:",e);
		}	
	}

	/**
	 * Scans IDs 33 through 62, skips those ProductFeatureNames marks as China IDs, and adds each
	 * one whose shared data folder holds license/lservrc. IDs rejected with
	 * IllegalArgumentException are logged and skipped. Each call appends again and leaves
	 * ProductFeatureNames set to the last ID checked.
	 */
	protected static void populateProductIdList() {

		for(int product = 33; product <= 62; product++) {
			
			try {
				
				if (!ProductFeatureNames.isProductIDForChina(product)) {
					ProductFeatureNames.initForProductId(product);
					File f = new File(ProductFeatureNames.getFullShareDataFolder() + "/license/lservrc");
					if(f.exists()) {
						addProductId(product);
					}

				}
				
			} catch (IllegalArgumentException e) {
				
				TILogger.logInfo(LOG_TAG, "Ignoring PID: "+product);				
			}
		}
	}

	/**
	 * An index outside installedSoftware throws ArrayIndexOutOfBoundsException, and an unfilled
	 * array throws NullPointerException.
	 */
	public static String getTISW(int m){
		return installedSoftware[m];
	}

	/**
	 * Also stores the chosen entry in the static version, which getAppLogsFolder reads. An
	 * out-of-range index or an unfilled array returns "" and leaves version unchanged, because the
	 * exception happens before the assignment.
	 */
	public static String getTISWVersion(int m){
		try{
			version = installedVersions[m];
			return version;
		}catch (Exception e){
			return "";
		}
	}

	public static String getVersion(){
		return version;
	}

	public static void addProductId(int productId){
		productIdList.add(productId);
	}

	public static int getProductIdInList(int index){
		return productIdList.get(index);
	}

	/**
	 * Returns the live shared list, so changes made by callers affect this class.
	 */
	public static List<Integer> getProductIdList(){
		return productIdList;
	}

	/**
	 * Non-numeric text throws NumberFormatException.
	 */
	public static String getProductName(String productId) {
		int id = Integer.parseInt(productId);
		return getProductName(id);
	}

	/**
	 * Switches ProductFeatureNames to productId as a side effect before reading the title.
	 */
	public static String getProductName(int productId) {
		ProductFeatureNames.initForProductId(productId);

		return ProductFeatureNames.getProductTitleNameWithTM();				
	}


	/**
	 * Keeps the digits and only the first dot, stopping at the second dot: "3.1.2" becomes "3.1"
	 * and gives ".major", "2.5" gives ".minor", and "1.9" gives "". If parsing fails it falls back
	 * to the leading digits, so "3.0 beta" reads 3 and gives ".major". Text with no leading
	 * digits, such as "not found", gives "", and null also returns "".
	 */
	private static String getVersionSuffix(String version) {

		if(version != null) {

			try {
				
				int dots = 0;
				StringBuilder sb = new StringBuilder();
				
				for(int i = 0; i < version.length(); i++) {
					
					// The break happens on the character after the second dot, which was itself
					// skipped below.
					if(dots > 1) {
							break;
					}
					
					char c = version.charAt(i);
					
					if(c == '.') {
						if(++dots < 2) {
							sb.append('.');
						}
					} else {
						sb.append(c);
					}
				}
				
				double versionValue = Double.parseDouble(sb.toString());
				
				if(versionValue >= JUPITER_VERSION) {
					return ".major";
				} else if(versionValue >= IRIS_VERSION) {
					return ".minor";
				} else {
					return "";
				}
			} catch (StringIndexOutOfBoundsException e) {
				
				int versionValue = Integer.parseInt(version);
				
				if(versionValue >= JUPITER_VERSION) {
					return ".major";
				} else if(versionValue >= IRIS_VERSION) {
					return ".minor";
				} else {
					return "";
				}
			} catch (NumberFormatException e) {
				
				// Second fallback: only the leading digits, compared as an integer.
				try {
					StringBuilder sb = new StringBuilder();
					for(int i = 0; i < version.length(); i++) {
						char c = version.charAt(i);
						String sWord = c+"";
						if(sWord.matches("\\d")) {
							sb.append(sWord);
						} else {
							break;
						}
					}
					
					if(Integer.parseInt(sb.toString()) >= JUPITER_VERSION) {
						return ".major";
					} else if(Integer.parseInt(sb.toString()) >= IRIS_VERSION) {
						return ".minor";
					} else {
						return "";
					}
					
				} catch (Exception ex) {
					
					return "";
				}
				
			}
		} else {
			
			return "";
		}
	}

	/**
	 * Returns a copy, so callers cannot alter installedSoftware through it.
	 */
	public static String[] getSWList() {
		return installedSoftware.clone();
	}

	/**
	 * In standalone mode it reads the persistence storage first, then decodes one license per
	 * entry of productIdList and appends each label to licenseTypes in the same order; repeated
	 * calls append again. Otherwise only licenseType is set: from decodeLicense for productId when
	 * concurrent is 0, or from a fixed label for 1 to 3.
	 */
	public static void initalizeLicenses() {

		if (isStandalone()) {

			initPersistence();

			for (int i = 0; i < productIdList.size(); i++) {
				licenseTypes.add(decodeLicense(productIdList.get(i)));
			}

		} else {

			if (getConcurrent() == 0) {

				licenseType = decodeLicense();

			} else if (getConcurrent() == 1) {

				licenseType = "Concurrent Subscription";

			} else if (getConcurrent() == 2) {

				licenseType = "Concurrent Perpetual";

			} else if(getConcurrent() == 3) {

				licenseType = SDADiagnosticStrings.getMessage("license.type.SML");
			}
		}
	}

	/**
	 * A new reader is created on each call and read right away; nothing from it is kept in this
	 * class.
	 */
	private static void initPersistence() {

		SDAPersistanceReader reader = new SDAPersistanceReader();
		reader.initialize();
		reader.readPersistanceStorage();
	}

	public static void setLicenseType(String licenseType){
		SDADiagnosticUtils.licenseType = licenseType;
	}

	public static String getLicenseType(){
		return licenseType;
	}

	/**
	 * The index follows productIdList order as filled by initalizeLicenses; an index that was
	 * never filled throws.
	 */
	public static String getLicenseType(int index) {
		return licenseTypes.get(index);
	}

	/**
	 * Walks every manifest the class loader can see and takes Implementation-Version from the
	 * first one whose Implementation-Title is "TI-Diagnostic". If none matches or reading fails,
	 * DEFAULT_VERSION is returned; a matching manifest without a version attribute yields null.
	 */
	public static String getCurrentVersionFromManifest(){

		 String currentVersion = DEFAULT_VERSION;

		try {

			Enumeration<URL> resEnum;
			resEnum = SDADiagnosticUtils.class.getClassLoader().getResources(JarFile.MANIFEST_NAME);

			while (resEnum.hasMoreElements()) {

				URL url = resEnum.nextElement();
				InputStream is =  url.openStream();

				Manifest manifest = new Manifest(is);
				is.close();
				Attributes mainAttribs = manifest.getMainAttributes();
				String title = mainAttribs.getValue(Attributes.Name.IMPLEMENTATION_TITLE.toString());

				if(title != null && title.equals("TI-Diagnostic")) {

					currentVersion = mainAttribs.getValue(Attributes.Name.IMPLEMENTATION_VERSION.toString());
					TILogger.logInfo(LOG_TAG, "Implementation title found");
					break;
				}
			}
		} catch (IOException e) {

			TILogger.logError(LOG_TAG, "unable to read manifest file: ", e);
		}
		
		return currentVersion;
	}

	/**
	 * Reading the license file first sets the claim and grace flags, and a grace token
	 * short-circuits to the SML label and clears its flag. Otherwise the result is trial for a
	 * nonzero licType, MAL for a claim line plus first locking criterion 1024, or else
	 * getLicenseMode plus perpetual or subscription. A nonzero decode status returns "".
	 */
	public static String decodeLicense(int pid){

		String result = "";
		String licenseValue = new String(getLicenseValue(SDACollectLogsAction.getLicenseFile(pid)));

		if (isSMLTokenFoundInLicense) {

			String gracePeriodLicense = SDADiagnosticStrings.getMessage("license.type.SML");
			isSMLTokenFoundInLicense = false;

			return gracePeriodLicense;
		}
		
		// Initialization is attempted once per process: apiInitialized is set even when init
		// throws, while a VLScgInitialize failure ends the process with status 1.
		if(!apiInitialized){
			try {

				SfntProperties prop = SfntProperties.createSfntProperties();
				getLSDCODEAPIHelper().init(prop.getProperties());
				try {
					getLSDCODEAPIHelper().VLScgInitialize(licenseHandle);
				} catch (LicenseDecodeException e) {

					TILogger.logError(LOG_TAG, "API call fail with exception:",e);
					TILogger.logError(LOG_TAG, "API call fail with status:"+0);
					System.exit(1);
				}

			} catch (Exception e) {

				TILogger.logError(LOG_TAG, "Error decoding license: ", e);
			}
			apiInitialized = true;
		}

		try{
			try {

				NativeStringBuffer string_buffer = new NativeStringBuffer();
				Int32Buffer errcode = new Int32Buffer();
				// errcode carries the string buffer's size into the decode call.
				errcode.set(string_buffer.size());
				int status = getLSDCODEAPIHelper().VLScgDecodeLicenseExt(licenseHandle, licenseValue, string_buffer, errcode, licenseData);
				if(status != 0){

					return result;
				}

				result = "";
				long day = licenseData.death_day.get();
				long month = licenseData.death_month.get();
				long year = licenseData.death_year.get();
				long licenseType = licenseData.licType.get();


				if(licenseType != 0){

					result = SDADiagnosticStrings.getMessage("license.type.trial");
					TILogger.logInfo(LOG_TAG, "Trial");

				} else if (isClaimNumberFoundInLicense && licenseData.client_locking_crit[0].get() == claimLockingCriteria) {

					result = SDADiagnosticStrings.getMessage("license.type.MAL");

				} else {

					// For example, volume mode with death date 31, 11, 2500 gives the volume
					// label, a space and the perpetual label; any other date gives the
					// subscription label instead.
					result = getLicenseMode(pid);	

					if ( day == NO_EXPIRATION_DAY && month == NO_EXPIRATION_MONTH && year == NO_EXPIRATION_YEAR) {

						result += " " + SDADiagnosticStrings.getMessage("license.type.perpetual");
						TILogger.logInfo(LOG_TAG, "Perpetual");

					} else {

						result += " " + SDADiagnosticStrings.getMessage("license.type.subscription");
						TILogger.logInfo(LOG_TAG, "Subscription");
					}
				}
			} catch (LicenseDecodeException e) {

				TILogger.logError(LOG_TAG, "API call fail with exception:", e);	
			}
		} catch (Exception e) {

			TILogger.logError(LOG_TAG, "Error decoding license: ", e);
		}
		return result;
	}

	/**
	 * Performs the same one-time setup as the block in decodeLicense: loads SfntProperties into
	 * the helper and initializes licenseHandle. It exits with status 1 on a decode-API failure and
	 * logs other errors.
	 */
	private static void initLSDCODEAPI() {
		
		try {

			SfntProperties prop = SfntProperties.createSfntProperties();
			getLSDCODEAPIHelper().init(prop.getProperties());
			try {
				getLSDCODEAPIHelper().VLScgInitialize(licenseHandle);
			} catch (LicenseDecodeException e) {

				TILogger.logError(LOG_TAG, "API call fail with exception:",e);
				TILogger.logError(LOG_TAG, "API call fail with status:"+0);
				System.exit(1);
			}

		} catch (Exception e) {

			TILogger.logError(LOG_TAG, "Error decoding license: ", e);
		}
		apiInitialized = true;
		
	}

	/**
	 * Sets the claim flag for a line starting with "#Claim"; it never clears the flag.
	 */
	private static void checkClaimNumber(String line) {
		
		if (line.isEmpty() || !line.startsWith("#Claim")){
			return;
		} else {
			isClaimNumberFoundInLicense = true;
		}
	}

	/**
	 * Reads the license configuration from the product's preferences folder, which also switches
	 * ProductFeatureNames to pid. Values 3 and 5 give the volume label; any other value, or any
	 * error, gives the single label.
	 */
	private static String getLicenseMode(int pid) {
		try {
			String prefsettingsFile =  getPreferencesPath(pid);
			SettingPreferences setPrefs = new SettingPreferences(prefsettingsFile);
			int licFT = setPrefs.getLicenseConf();

			// licFT != 0 is implied by licFT == 3, so this reduces to 3 or 5.
			if ((licFT != 0 && licFT == 3) || licFT == 5) {
				return SDADiagnosticStrings.getMessage("license.type.volume");
			} else {
				return SDADiagnosticStrings.getMessage("license.type.single");
			}
		} catch (Exception e) {
			TILogger.logError(LOG_TAG, "Error initializing settings properties", e);
		}

		return SDADiagnosticStrings.getMessage("license.type.single");
	}

	/**
	 * Checks every non-empty trimmed line for a "#Claim" prefix and for a token found in the
	 * persistence grace set; either match sets its static flag. Returns the first two
	 * whitespace-separated fields of the last non-empty line, so "A B C" gives "A B". A missing
	 * file, or a last line with fewer than two fields, is logged and returns the initial empty
	 * value.
	 */
	private static String getLicenseValue(File licenseFile) {

		String licenseValue = "";

		try {
			// Open the file and read the value
			FileInputStream fstream = new FileInputStream(licenseFile.getAbsoluteFile());
			DataInputStream licenseData = new DataInputStream(fstream);
			BufferedReader licenceReader = new BufferedReader(new InputStreamReader(licenseData));
			String specialLine = "";
			String line;

			while ((line = licenceReader.readLine()) != null) {
				line = line.trim();
				if(!line.isEmpty()){

					specialLine = line;
					
					if (specialLine.isEmpty() || !specialLine.startsWith("#Claim")){
					} else {
						isClaimNumberFoundInLicense = true;
					}
					
					// Matches "TI", then "-" or "S", then one or more word characters; m.group()
					// is the whole match, which is checked against the grace set.
					Pattern pt = Pattern.compile("TI[-S](\\w)+");
					Matcher m = pt.matcher(line);
					boolean found = m.find();
					if (found) {
						String token = m.group();
						Set<String> graceLicenses = SDAPersistanceReader.getGraceLicenses();
						if (!graceLicenses.isEmpty() && graceLicenses.contains(token)) {
							isSMLTokenFoundInLicense = true;
						}
					}
				}
			}

			// Only the last non-empty line supplies the value; earlier lines only feed the flags.
			String[] frags = specialLine.split("\\s");
			licenseValue = frags[0] + " " + frags[1];
			TILogger.logInfo(LOG_TAG, "License value: " + licenseValue);

			licenseData.close();

		} catch (Exception e){

			TILogger.logError(LOG_TAG, "Error getting license value:" ,e);
		}

		return licenseValue;
	}

	/**
	 * Same token test as the loop in getLicenseValue, applied to a single line.
	 */
	private static void checkGraceLicense(String line) {
		Pattern pt = Pattern.compile("TI[-S](\\w)+");
		Matcher m = pt.matcher(line);
		boolean found = m.find();
		if (found) {
			String token = m.group();
			Set<String> graceLicenses = SDAPersistanceReader.getGraceLicenses();
			if (!graceLicenses.isEmpty() && graceLicenses.contains(token)) {
				isSMLTokenFoundInLicense = true;
			}
		}		
	}

	/**
	 * Decodes for the current productId.
	 */
	public static String decodeLicense(){

		return decodeLicense(productId);

	}

	/**
	 * Formats the current time in the default time zone as a four-digit year, month and day joined
	 * by dashes.
	 */
	public static String getTodayDate(){
		Date date = Calendar.getInstance().getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String todayDate = dateFormat.format(date);
		return todayDate;
	}

	public static void setLicensePath(String licensePath){
		SDADiagnosticUtils.licensePath = licensePath;
	}

	public static String getLicensePath(){
		return licensePath;
	}

	public static void setConcurrent(int concurrent){
		SDADiagnosticUtils.concurrent = concurrent;
	}

	public static int getConcurrent(){
		return concurrent;
	}

	public static void setVersion(String v) {
		version = v;
	}

	/**
	 * standalone is the inverse of appLaunch, and initalizeLicenses branches on it.
	 */
	public static void setLaunchedFromApp(boolean appLaunch){
		standalone = !appLaunch;
	}

	public static boolean isStandalone(){
		return standalone;
	}

	/**
	 * Checks whether os.name starts with "Mac OS". If the property is missing, the
	 * NullPointerException is caught and logged and false is returned.
	 */
	public static boolean isMac() {
		String os;
		boolean isMac = false;
		try {
			os = System.getProperty("os.name");
			if(os.startsWith("Mac OS")) {
				isMac = true;
			}
		} catch (Exception e ) {
			TILogger.logError(LOG_TAG, "Error trying to verify OS", e);
		}
		return isMac;
	}

	/**
	 * Lazily creates one shared helper; synchronized so that concurrent first calls get the same
	 * object.
	 */
	public synchronized static LSDCODEAPIHelper getLSDCODEAPIHelper() {
		if (lsdcodeApiHelper == null) {
			lsdcodeApiHelper = new LSDCODEAPIHelper();
		}
		return lsdcodeApiHelper;
	}

	public static String getPropertyFilePath() {
		return propertyFilePath;
	}

	/**
	 * The platform is chosen on the first call and cached for the rest of the process.
	 */
	public synchronized static AppDataPath getAppDataPath() {
		if (appDataPath == null) {
			if (isMac()) {
				appDataPath = new MacAppDataPath();
			} else {
				appDataPath = new WindowsAppDataPath();
			}
		}
		return appDataPath;
	}
	
	/**
	 * The log file location comes from the platform's diagnostic pattern, with INFO as the level.
	 */
	public static void initializeLogs(){
		String filePath = SDADiagnosticUtils.getAppDataPath().getDiagnosticPattern();
		TILogger.init(Level.INFO, filePath, true);
	}

	/**
	 * When set before initTIInstalledSW and initTISWversions, these parameters take the place of
	 * the properties file on non-Mac systems.
	 */
	public static void setLauncherParameters(DiagnosticParameters params) {
		launcherParameters = params;
	}
}
