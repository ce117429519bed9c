package com.ti.eps.diagnostic.ui;

import com.ti.eps.diagnostic.actions.SDAAbstractAction;
import com.ti.eps.diagnostic.actions.SDACancelAction;
import com.ti.eps.diagnostic.actions.SDACheckAdminPrivilegesAction;
import com.ti.eps.diagnostic.actions.SDACheckNetworkInfoAction;
import com.ti.eps.diagnostic.actions.SDACheckOpenPortAction;
import com.ti.eps.diagnostic.actions.SDACollectLogsAction;
import com.ti.eps.diagnostic.actions.SDAPingTIServerAction;
import com.ti.eps.diagnostic.actions.SDASaveAsAction;
import com.ti.eps.diagnostic.actions.SDASendToTIAction;
import com.ti.eps.diagnostic.actions.SDAWorkerController;
import com.ti.eps.diagnostic.commands.EthernetBehavior;
import com.ti.eps.diagnostic.commands.TcpBehavior;
import com.ti.eps.diagnostic.utils.SDADiagnosticReport;
import com.ti.eps.diagnostic.utils.SDADiagnosticResourceBundle;
import com.ti.eps.diagnostic.utils.SDADiagnosticStrings;
import com.ti.eps.diagnostic.utils.SDADiagnosticUtils;
import com.ti.et.utils.TILogger;

import java.io.IOException;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;

/**
 * Main window of the diagnostic tool: lists the installed products, runs the
 * checks on the one chosen and shows their progress and results.
 */
public class SDADiagnosticMainPane extends BorderPane {

	/**
	 * xml file path
	 */
	private static final String FXML_PATH = "/com/ti/eps/diagnostic/ui/diagnosticsMainPane.fxml";

	/**
	 * Installed products: name, version and license type
	 */
	@FXML
	private TableView<String[]> tblProducts;

	/**
	 * A row for each check: name, progress and result
	 */
	@FXML
	private GridPane gridChecks;

	/**
	 * Loads the fxml file, lists the installed products and registers the save
	 * action to follow the checks.
	 */
	@SuppressWarnings("unchecked")
	public SDADiagnosticMainPane() {
		// setRoot(this) needs the fxml to use fx:root, and setController(this) injects the @FXML
		// fields into this pane. tblProducts and gridChecks stay null until load() returns.
		final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(FXML_PATH));
		fxmlLoader.setResources(SDADiagnosticResourceBundle.BUNDLE);
		fxmlLoader.setRoot(this);
		fxmlLoader.setController(this);
		try {
			fxmlLoader.load();
		} catch (IOException ioe) {
			TILogger.logError(getClass().getName(), "Error loading fxml file: " + FXML_PATH, ioe);
		}

		// Each column shows the array element at its own position, so the fxml's column order must
		// match the row arrays built below: name, version, license type.
		for (int i = 0; i < tblProducts.getColumns().size(); i++) {
			// This is a copy of i that the lambda can capture, because the loop variable is not
			// effectively final.
			final int column = i;
			((TableColumn<String[], String>) tblProducts.getColumns().get(i))
					.setCellValueFactory(cell -> new ReadOnlyStringWrapper(cell.getValue()[column]));
		}
		String[] software = SDADiagnosticUtils.getSWList();
		for (int i = 0; i < software.length; i++) {
			// The version and license type are looked up by the same position i as the name, so
			// these lists are read in step.
			tblProducts.getItems().add(new String[] { software[i], SDADiagnosticUtils.getTISWVersion(i),
					SDADiagnosticUtils.getLicenseType(i) });
		}
		// Run reads the selected row. With no products nothing is selected and the index is -1.
		tblProducts.getSelectionModel().selectFirst();

		// The save runs once the checks have finished, and not when they were stopped.
		SDAWorkerController.setFinishAction(new SDASaveAsAction());
	}

	/**
	 * Runs every check on the selected product
	 */
	@FXML
	private void handleRun() {
		// Rows were added in list order, so the row index is also the position in the product
		// lists.
		int index = tblProducts.getSelectionModel().getSelectedIndex();
		SDADiagnosticUtils.setProductId(SDADiagnosticUtils.getProductIdInList(index));
		SDADiagnosticUtils.setVersion(SDADiagnosticUtils.getTISWVersion(index));
		SDADiagnosticUtils.setLicenseType(SDADiagnosticUtils.getLicenseType(index));
		// This empties the files kept for the zip, so a run does not carry over files from an
		// earlier one.
		SDADiagnosticReport.removeAllFiles();

		// Clearing the grid restarts the row count that addCheck derives from the child count.
		gridChecks.getChildren().clear();
		// Rows appear in scheduling order. Eight checks of three nodes each make 24 children.
		addCheck("check.admin", new SDACheckAdminPrivilegesAction());
		addCheck("check.ping", new SDAPingTIServerAction());
		addCheck("check.port80", new SDACheckOpenPortAction(80));
		addCheck("check.port443", new SDACheckOpenPortAction(443));
		addCheck("check.port5093", new SDACheckOpenPortAction(5093));
		addCheck("check.tcp", new SDACheckNetworkInfoAction(new TcpBehavior()));
		addCheck("check.ethernet", new SDACheckNetworkInfoAction(new EthernetBehavior()));
		addCheck("check.logs", new SDACollectLogsAction());
		// Starting only after all eight are scheduled lets the finish action follow the whole set.
		SDAWorkerController.startPendingActions();
	}

	/**
	 * Schedules a check and shows it as a row: its name, its progress, and
	 * Passed or Failed once its progress reaches 1
	 * 
	 * @param key resource key of the check's name
	 * @param action the check
	 */
	private void addCheck(String key, SDAAbstractAction action) {
		SDAWorkerController.scheduleAction(action);
		ProgressBar progress = new ProgressBar();
		progress.progressProperty().bind(action.progressProperty);
		Label result = new Label();
		// The label stays empty while the check runs. It shows Passed or Failed only once progress
		// equals exactly 1.
		result.textProperty().bind(Bindings.when(action.progressProperty.isEqualTo(1))
				.then(Bindings.when(action.resultProperty).then(SDADiagnosticStrings.getMessage("check.passed"))
						.otherwise(SDADiagnosticStrings.getMessage("check.failed")))
				.otherwise(""));
		// Each row holds three nodes, so the child count divided by 3 is the next free row. After
		// two checks there are 6 children, so the new row is row 2.
		gridChecks.addRow(gridChecks.getChildren().size() / 3, new Label(SDADiagnosticStrings.getMessage(key)),
				progress, result);
	}

	/**
	 * Opens a mail to TI support about the saved report
	 */
	@FXML
	private void handleSendToTI() {
		new SDASendToTIAction().execute();
	}

	/**
	 * Stops the running checks, or asks to close the tool when none runs
	 */
	@FXML
	private void handleCancel() {
		// A non-empty in-progress list means checks are running, so Cancel stops them instead of
		// offering to close.
		if (!SDAWorkerController.inProgressActions.isEmpty()) {
			SDAWorkerController.stopAllActions();
		} else {
			new SDACancelAction().execute();
		}
	}
}
