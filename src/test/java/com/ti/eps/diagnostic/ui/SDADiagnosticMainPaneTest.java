/*
 * Writes a diagnostic.properties that lists products 53 and 36 with their versions, then starts
 * the application in a new Stage on the JavaFX thread and drives the real window. The tests are
 * ordered because they share that one window. They cover the product table, Cancel with no check
 * running, the option dialog's buttons and window close, and finally Run, which adds eight checks
 * and ends in the save dialog. Controls are found by fx:id or by their button text from the
 * resource strings.
 */
package com.ti.eps.diagnostic.ui;

import static com.ti.eps.diagnostic.FxTestSupport.answerDialog;
import static com.ti.eps.diagnostic.FxTestSupport.awaitOffFx;
import static com.ti.eps.diagnostic.FxTestSupport.closeDialog;
import static com.ti.eps.diagnostic.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.diagnostic.FxTestSupport;
import com.ti.eps.diagnostic.SDATIDiagnostic;
import com.ti.eps.diagnostic.actions.SDASaveAsAction;
import com.ti.eps.diagnostic.actions.SDAWorkerController;
import com.ti.eps.diagnostic.utils.SDADiagnosticStrings;
import com.ti.eps.diagnostic.utils.SDADiagnosticUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The main window, as the program starts it from diagnostic.properties.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SDADiagnosticMainPaneTest {

	static Stage stage;

	@BeforeAll
	static void startTheTool() throws Exception {
		// Written before the application starts, because the main pane reads the product list in
		// its constructor; ti.sw and ti.version are semicolon-separated lists in matching order.
		Files.writeString(Path.of(SDADiagnosticUtils.CURRENT_PATH, "diagnostic.properties"),
				"ti.sw=53;36\nti.version=4.5.0.1200;3.9.0.455\n");
		FxTestSupport.startToolkit();
		// start must run on the JavaFX thread; onFx hands back the stage once it is set up.
		stage = onFx(() -> {
			Stage window = new Stage();
			new SDATIDiagnostic().start(window);
			return window;
		});
	}

	@Test
	@Order(1)
	@SuppressWarnings("unchecked")
	void listsTheInstalledProductsWithTheFirstSelected() throws Exception {
		assertEquals(SDADiagnosticStrings.getMessage("app.standalone.title") + " v. 4.2.0", stage.getTitle());
		TableView<String[]> products = (TableView<String[]>) node("#tblProducts");
		// Each row holds name, version and license type; the license type is expected to be empty
		// for both products here.
		assertEquals(List.of(List.of(SDADiagnosticUtils.getProductName(53), "4.5.0.1200", ""),
				List.of(SDADiagnosticUtils.getProductName(36), "3.9.0.455", "")),
				onFx(() -> products.getItems().stream().map(Arrays::asList).toList()));
		assertEquals(0, (int) onFx(() -> products.getSelectionModel().getSelectedIndex()));
	}

	@Test
	@Order(2)
	void cancelWhileNoCheckRunsAsksToCloseAndItsCancelKeepsTheTool() throws Exception {
		// Fired through runLater without waiting, because the confirmation dialog keeps the JavaFX
		// thread inside the handler until it is answered.
		Platform.runLater(() -> button("main.cancel").fire());
		// btnRight declines closing, so the stage must still be showing.
		assertEquals(SDADiagnosticStrings.getMessage("confirmation.message"), answerDialog("btnRight"));
		assertTrue(onFx(stage::isShowing));
	}

	@Test
	@Order(3)
	void closingTheConfirmationWithItsWindowButtonAnswersNo() throws Exception {
		FutureTask<Integer> ok = new FutureTask<>(() -> SDADiagnosticDialog.showOptionDialog(stage, "?", "?"));
		Platform.runLater(ok);
		// btnLeft gives YES_OPTION.
		answerDialog("btnLeft");
		assertEquals(SDADiagnosticDialog.YES_OPTION, ok.get());
		FutureTask<Integer> closed = new FutureTask<>(() -> SDADiagnosticDialog.showOptionDialog(stage, "?", "?"));
		Platform.runLater(closed);
		// A close request from the window itself must give NO_OPTION.
		closeDialog();
		assertEquals(SDADiagnosticDialog.NO_OPTION, closed.get());
	}

	@Test
	@Order(4)
	void runShowsEachCheckEndingPassedOrFailedThenTheSaveDialog() throws Exception {
		GridPane checks = (GridPane) node("#gridChecks");
		// Eight checks with three nodes per row (name, progress bar, result label) give 24
		// children right after Run.
		assertEquals(8 * 3, (int) onFx(() -> {
			button("main.run").fire();
			return checks.getChildren().size();
		}));
		// the save dialog, once every check has finished, holds the application thread
		awaitOffFx(() -> {
			// The save dialog holds the JavaFX thread, so the set is polled on this thread instead
			// of through onFx, locking on the class as the controller's registration does.
			synchronized (SDAWorkerController.class) {
				return SDAWorkerController.inProgressActions.contains(new SDASaveAsAction());
			}
		});
		List<String> passedOrFailed = List.of(SDADiagnosticStrings.getMessage("check.passed"),
				SDADiagnosticStrings.getMessage("check.failed"));
		for (int row = 0; row < 8; row++) {
			// Child row*3+2 is each row's result label, which must read Passed or Failed once
			// every check has finished.
			assertTrue(passedOrFailed.contains(((Label) checks.getChildren().get(row * 3 + 2)).getText()), "row " + row);
		}
	}

	private static Node node(String selector) throws Exception {
		return onFx(() -> stage.getScene().getRoot().lookup(selector));
	}

	private static Button button(String key) {
		// Buttons are matched by their displayed text from the resource strings; get throws if
		// none matches.
		return stage.getScene().getRoot().lookupAll(".button").stream().map(Button.class::cast)
				.filter(button -> button.getText().equals(SDADiagnosticStrings.getMessage(key))).findFirst().get();
	}
}
