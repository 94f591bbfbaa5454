/*
 * JavaFX desktop app that builds its window from a tabbed FXML layout and runs one handler,
 * testMethod, whose effect depends on the selected tab. Depending on the tab, it swaps the koala
 * image, italicizes the HTML editor and hides some of its toolbar controls, appends to the text
 * area, darkens the picked color, or sets the statistics label. start loads the layout.
 * initialize, which runs after the @FXML fields are injected, seeds the HTML editor and queues a
 * script that styles its page. Between calls, testMethod keeps state in launchedBefore and reads
 * publicCounter.
 */
package ut.ee.software1;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.web.HTMLEditor;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

public class Main extends Application implements Initializable {
	@FXML public TabPane tabMainPane;
	@FXML public Tab textEditorPane;

	@FXML public TextArea textArea;

	@FXML public HTMLEditor htmlEditor;

	@FXML public ImageView koalaView;

	@FXML public ColorPicker colorPicker;

	public int publicCounter;

	private Pane myPane;
	private Scene myScene;

	@FXML public ProgressBar progress;
	@FXML public Label covering;
	private boolean launchedBefore;

	@Override
	public void start(Stage window) throws Exception {
		window.setTitle("Software 1 - Software testing course");
		// The layout file is looked up in the same package as this class.
		myPane = FXMLLoader.load(getClass().getResource("software1.fxml"));
		myScene = new Scene(myPane);
		window.setScene(myScene);
		window.show();
	}

	public static void main(String[] args) {
		launch(args);
	}


	@Override
	public void initialize(URL url, ResourceBundle resourceBundle) {

		htmlEditor.setHtmlText(

				"    <html>\n" +
						"    <head>\n" +
						"        <style>\n" +
						"            body {\n" +
						"                font-family: 'Arial';\n" +
						"                font-size: 14px;\n" +
						"            }\n" +
						"        </style>\n" +
						"    </head>\n" +
						"    <body contenteditable=\"true\">\n" +
						"        <!-- test -->\n" +
						"        <p><br></p>\n" +
						"    </body>\n" +
						"</html>\n"

		);

		// the editor's WebView is only available after layout, so the style is injected later
		Platform.runLater(() -> {
			// lookup matches by CSS type selector and returns the first WebView in the editor's
			// node tree, or null if none exists yet, hence the check.
			WebView webView = (WebView) htmlEditor.lookup("WebView");
			if (webView != null) {
				webView.getEngine().executeScript(
						"    var style = document.createElement('style');\n" +
								"    style.innerHTML = 'body { font-family: \"Arial\"; font-size: 14px; }';\n" +
								"    document.head.appendChild(style);\n");
			}
		});


		tabMainPane.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> observableValue, Number oldIndex, Number newIndex) {
			}

		});
	}

	@FXML
	public void testMethod() {

		//How to choose which tab is opened currently:
		int tabIndex = tabMainPane.getSelectionModel().getSelectedIndex();

		// Indexes are 0-based, and -1 means no tab is selected, which matches none of the branches
		// below.
		System.out.println("User selected tab : " + tabIndex);
		if (tabIndex == 0) {
			// The choice rests only on the current image's height: exactly 768 loads
			// KoalaReverted.png, and any other height loads Koala.jpg.
			if (koalaView.getImage().getHeight() == 768) {
				koalaView.setImage(new Image(Main.class.getResourceAsStream("KoalaReverted.png")));
			} else {
				koalaView.setImage(new Image(Main.class.getResourceAsStream("Koala.jpg")));
			}

		}
		if (tabIndex == 1) { //Mixing STYLES
			// Each call wraps the whole current document in another pair of i tags, so repeated
			// calls nest the italics deeper.
			htmlEditor.setHtmlText("<i>" + htmlEditor.getHtmlText() + "</i>");

			int i = 0;
			//setVisible(false) : hides every other toggle button, starting with the first.
			for (Node b : htmlEditor.lookupAll("ToggleButton")) {
				if (i%2==0) {
					b.setVisible(false);
				}
				i++;
			}
			// hides all combo boxes when the toggle button count is a multiple of four.
			for (Node b : htmlEditor.lookupAll("ComboBox")) {
				if (i%4==0) {
					b.setVisible(false);
				}

			}

		}

		if (tabIndex == 2) { //Text Edit Tab:
			// Each call appends one space, e.g. "ab" becomes "ab ".
			textArea.setText(textArea.getText() + " ");
		}
		if (tabIndex == 3) { //ColorPicker:

			// The first call on this tab only sets the flag, and the color changes from the second
			// call on.
			if (launchedBefore) {
				Color tempColor = colorPicker.getValue();
				try {
					// Red drops by 0.1, stopping at 0, and opacity is forced to 0.9, e.g. red 0.5 becomes 0.4.
					colorPicker.setValue(new Color(Math.max(0, tempColor.getRed() - 0.1), tempColor.getGreen(), tempColor.getBlue(), 0.9));
				} catch (NullPointerException exc) {
					System.out.println("Oops, NPE in colorPicker tab, start again.");
				}

			}


			launchedBefore = true;


		}

		if (tabIndex == 4) {
			// With publicCounter at its default of 0 the label is set; only values above 5 leave
			// it as it was.
			if (publicCounter > 5) {
				// leave the label unchanged
			} else covering.setText("Statistics: ");

		}
	}

}
