package com.ti.eps.diagnostic.ui;

import com.ti.eps.diagnostic.SDATIDiagnostic;
import com.ti.eps.diagnostic.ui.utils.TIButton;
import com.ti.eps.diagnostic.utils.SDADiagnosticResourceBundle;
import com.ti.eps.diagnostic.utils.SDADiagnosticStrings;
import com.ti.et.utils.TILogger;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * 
 * This class defines and shows the message diagnostic dialog.
 * 
 */
public class SDADiagnosticDialog 
{
	/**
	 * Constants for the result of the choice made
	 */
	public static final int YES_OPTION = 0;
	public static final int NO_OPTION = 1;

	/**
	 * One shared instance acts as the FXML controller for every dialog. Button visibility, texts
	 * and icon carry over between calls, so each show method must set them all again.
	 */
	static SDADiagnosticDialog instance=null;
	
	/**
	 * Stage for showing the dialog
	 */
	static Stage stage=null;
	
	/**
	 * Variable for keeping the result
	 */
	static int result = YES_OPTION;
	
	/**
	 * xml file path
	 */
	private static final String FXML_PATH = "/com/ti/eps/diagnostic/ui/diagnosticsDialog.fxml";
	
	/**
	 * Controls for dialog
	 */
	@FXML
	private Label lblMessage;
	@FXML
	private VBox vbox;
	@FXML
	private TIButton btnLeft;
	@FXML
	private ImageView ivMessageIcon;
	@FXML
	private Text lblTitle;
	@FXML
	private BorderPane outerPane;
	@FXML
	private TIButton btnRight;

	/**
	 * Instance of SDADiagnosticDialog
	 * 
	 */
	private static synchronized SDADiagnosticDialog getInstance() 
	{
		if (instance == null) {
			instance = new SDADiagnosticDialog();
		}
		return instance;
	}
	
	/**
	 * static initializer
	 */
	static {
		// Loads the FXML once, at class initialization. If loading fails the error is only logged,
		// the @FXML fields stay null, and every later show call throws NullPointerException.
		SDADiagnosticDialog dlg = SDADiagnosticDialog.getInstance();
		try {
			final FXMLLoader fxmlLoader = new FXMLLoader(dlg.getClass().getResource(FXML_PATH));
			fxmlLoader.setResources(SDADiagnosticResourceBundle.BUNDLE);
			fxmlLoader.setController(dlg);
			fxmlLoader.load();
			
			// The handlers store the choice in the shared static result before closing, and
			// showOptionDialog reads it after showAndWait returns. The stage is already set here
			// because the buttons can only be clicked while it is showing.
			dlg.btnRight.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					result = NO_OPTION;
					stage.close();
				}
			});
			
			dlg.btnLeft.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					result = YES_OPTION;
					stage.close();
				}
			});
			
		} catch (IOException ioe) {
			TILogger.logError(dlg.getClass().getName(), "Error loading fxml file: "+FXML_PATH, ioe);	//$NON-NLS-1$
		} 		
	}
	
	/**
	 * Constructor
	 */
	private SDADiagnosticDialog() {
	}
	
	/**
	 * Loads the fxml file used to construct the UI
	 */
	private void loadFxml() {
		try {
			final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(FXML_PATH));
			fxmlLoader.setResources(SDADiagnosticResourceBundle.BUNDLE);
			fxmlLoader.setController(this);
			fxmlLoader.load();
			
			btnRight.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					result = NO_OPTION;
					stage.close();
				}
			});
			 
			btnLeft.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					result = YES_OPTION;
					stage.close();
				}
			});
			
		} catch (IOException ioe) {
			TILogger.logError(getClass().getName(), "Error loading fxml file: "+FXML_PATH, ioe);	//$NON-NLS-1$
		} 
	}
	
	/**
	 * Creates a new stage if needed
	 */
	private static void createStage() {
		final Scene scene = new Scene(getInstance().outerPane);
		stage = new Stage();
		stage.setScene(scene);
		stage.initOwner(SDATIDiagnostic.getMainWindow());
		
		if (icon != null) {
			stage.getIcons().add(icon);
		}
		
		stage.initModality(Modality.APPLICATION_MODAL);

		scene.getStylesheets().add(
			getInstance().getClass().getResource("/com/ti/eps/diagnostic/diagnostics_theme.css").toExternalForm()); //$NON-NLS-1$
	}
	
	/**
	 * Sets up the dialog's title
	 */
	private static void setupTitle(Stage stage) {
		final Text title = getInstance().lblTitle;
		getInstance().vbox.getChildren().remove(title);
		stage.setTitle(getInstance().lblTitle.getText());
	}
	
	/**
	 * Shows the diagnostic information dialog
	 * 
	 * @param parent
	 * 
	 * @param message
	 * @param title
	 */
	public static void showInformationDialog(Stage parent, String message, String title) {
		// Hides only the left button. showOptionDialog makes both buttons visible again.
		getInstance().btnLeft.setVisible(false);
		getInstance().btnRight.setText(SDADiagnosticStrings.getMessage("confirmation.ok")); //$NON-NLS-1$
		getInstance().ivMessageIcon.setImage(new Image(getInstance().getClass().getResource("/com/ti/eps/diagnostic/icons/dialog_information.png").toExternalForm())); //$NON-NLS-1$
		showDialog(message, title);
	}

	/**
	 * Shows the diagnostic option dialog and returns the choice made
	 * 
	 * @param parent
	 * 
	 * @param message
	 * @param title
	 */
	public static int showOptionDialog(Stage parent, String message, String title) {
		getInstance().btnLeft.setVisible(true);
		getInstance().btnRight.setVisible(true);
		getInstance().btnLeft.setText(SDADiagnosticStrings.getMessage("confirmation.ok")); 		//$NON-NLS-1$
		getInstance().btnRight.setText(SDADiagnosticStrings.getMessage("confirmation.cancel"));	//$NON-NLS-1$
		getInstance().ivMessageIcon.setImage(new Image(getInstance().getClass().getResource("/com/ti/eps/diagnostic/icons/dialog_question.png").toExternalForm())); //$NON-NLS-1$
		// closing the dialog with its window's close button chooses no
		result = NO_OPTION;
		showDialog(message, title);
		// Returns YES_OPTION only when the left (OK) button closed the dialog.
		return result;
	}

	/**
	 * Shows the diagnostic error dialog
	 * 
	 * @param parent
	 * 
	 * @param message
	 */	
	public static void showErrorDialog(Stage parent, String message) {
		getInstance().btnLeft.setVisible(false);
		getInstance().btnRight.setText(SDADiagnosticStrings.getMessage("confirmation.ok"));

		getInstance().ivMessageIcon.setImage(new Image(getInstance().getClass().getResource("/com/ti/eps/diagnostic/icons/dialog_error.png").toExternalForm())); //$NON-NLS-1$
		// The error dialog always uses the title from the resource bundle.
		showDialog(message, SDADiagnosticStrings.getMessage("app.standalone.title")); //$NON-NLS-1$
	}	
	
	/**
	 * Creates all the components for showing the dialog and shows it
	 * 
	 * @param message
	 * @param title
	 */
	private static void showDialog(String message, String title) {
		// The stage is created on the first show and then reused. In JavaFX, the owner and
		// modality can only be set before a stage is first shown, so they stay inside this block.
		if (stage == null) {
			final Scene scene = new Scene(getInstance().outerPane);
			stage = new Stage();
			stage.setScene(scene);
			stage.initOwner(SDATIDiagnostic.getMainWindow());
			
			// The icon is read only here, when the stage is created. After that, setIcon changes
			// the stage directly.
			if (icon != null) {
				stage.getIcons().add(icon);
			}
			
			stage.initModality(Modality.APPLICATION_MODAL);

			scene.getStylesheets().add(
				getInstance().getClass().getResource("/com/ti/eps/diagnostic/diagnostics_theme.css").toExternalForm()); //$NON-NLS-1$
		}
		
		getInstance().lblTitle.setText(title);
		getInstance().lblMessage.setText(message);

		final Text titleText = getInstance().lblTitle;
		// Moves the title from the dialog body to the window title. On later calls the label is
		// already gone and the remove does nothing.
		getInstance().vbox.getChildren().remove(titleText);
		stage.setTitle(getInstance().lblTitle.getText());

		stage.setResizable(false);
		// Blocks the caller until a button or the window's close button closes the dialog. It must
		// be called on the JavaFX application thread.
		stage.showAndWait();
	}
	
	/**
	 * Icon to be added to dialog box
	 */
	private static Image icon = null;

	public static void setIcon(Image image) {
		// Before the first show, the image is kept for stage creation. After that, it replaces the
		// stage's icons.
		if (stage != null) {
			stage.getIcons().clear();
			stage.getIcons().add(image);
		} else {
			icon = image;
		}
	}
}
