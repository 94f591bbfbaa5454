/*
 * Exercises the JavaFX application through TestFX: the extension calls start before each test so
 * every test gets a freshly built window from Main. Each test selects a tab on the main TabPane
 * and clicks the button labelled Test, then checks how that tab's control changed. The node and
 * press helpers hold the shared lookup and click sequence.
 */
package ut.ee.software1;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.*;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;
import javafx.scene.web.HTMLEditor;
import javafx.stage.Stage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.testfx.api.FxRobot;
import org.testfx.framework.junit5.ApplicationExtension;
import org.testfx.framework.junit5.Start;
import org.testfx.util.WaitForAsyncUtils;

@ExtendWith(ApplicationExtension.class)
class MainTest extends FxRobot {
	private Stage stage;

	@Start
	void start(Stage stage) throws Exception {
		this.stage = stage;
		new Main().start(stage);
	}

	/**
	 * The result is cast unchecked to whatever type the caller expects, so a mismatched type only
	 * fails where the node is used.
	 */
	private <T extends Node> T node(String id) {
		return lookup("#" + id).query();
	}

	private void press(int tab) {
		// Selection is changed inside interact so it runs on the JavaFX thread and waits for it
		// before clicking.
		interact(() -> this.<TabPane>node("tabMainPane").getSelectionModel().select(tab));
		clickOn("Test");
	}

	@Test
	void startShowsTheWindow() {
		assertEquals("Software 1 - Software testing course", stage.getTitle());
		assertEquals(5, this.<TabPane>node("tabMainPane").getTabs().size());
		assertTrue(this.<HTMLEditor>node("htmlEditor").getHtmlText().contains("<!-- test -->"));
	}

	@Test
	void koalaTabTogglesTheImage() {
		ImageView koala = node("koalaView");
		press(0);
		// Successive presses swap between two images whose heights differ by one pixel.
		assertEquals(767, koala.getImage().getHeight());
		press(0);
		assertEquals(768, koala.getImage().getHeight());
	}

	@Test
	void htmlTabNestsItalicsAndHidesEveryOtherToggle() {
		HTMLEditor editor = node("htmlEditor");
		press(1);
		press(1);
		assertTrue(editor.getHtmlText().contains("<i><i>"), editor.getHtmlText());
		Object[] toggles = editor.lookupAll("ToggleButton").toArray();
		for (int i = 0; i < toggles.length; i++) {
			// Even-indexed toggle buttons end up hidden and odd-indexed ones visible.
			assertEquals(i % 2 == 1, ((Node) toggles[i]).isVisible());
		}
		for (Node combo : editor.lookupAll("ComboBox")) {
			// Combo boxes stay visible unless the toggle count is a multiple of four.
			assertEquals(toggles.length % 4 != 0, combo.isVisible());
		}
	}

	@Test
	void textTabAppendsASpacePerPress() {
		clickOn("Text editor").clickOn("#textArea").write("abc");
		press(2);
		press(2);
		assertEquals("abc  ", this.<TextArea>node("textArea").getText());
	}

	@Test
	void colourTabLowersRedFromTheSecondPress() {
		ColorPicker picker = node("colorPicker");
		interact(() -> picker.setValue(Color.color(0.5, 0.2, 0.3)));
		press(3);
		// The first press leaves the colour untouched.
		assertEquals(Color.color(0.5, 0.2, 0.3), picker.getValue());
		press(3);
		// On the second press red drops from 0.5 to 0.4 and opacity falls to 0.9.
		assertEquals(0.4, picker.getValue().getRed(), 0.01);
		assertEquals(0.2, picker.getValue().getGreen(), 0.01);
		assertEquals(0.9, picker.getValue().getOpacity(), 0.01);
		interact(() -> picker.setValue(Color.color(0.05, 0.2, 0.3)));
		press(3);
		// Red of 0.05 is clamped at zero rather than going negative.
		assertEquals(0, picker.getValue().getRed());

		// Standard output is captured so the handler's printed message can be checked; finally
		// restores it even if the click throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			interact(() -> picker.setValue(null));
			press(3);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Oops, NPE in colorPicker tab"));
		// The window still showing means the handler caught the null pointer instead of crashing.
		assertTrue(stage.isShowing());
	}

	@Test
	void statisticsTabSetsTheLabelWhileCounterIsFiveOrLess() throws Exception {
		press(4);
		assertEquals("Statistics: ", this.<Label>node("covering").getText());

		FXMLLoader loader = new FXMLLoader(Main.class.getResource("software1.fxml"));
		// The load runs on the JavaFX thread and get blocks until the new root is built, giving
		// access to its controller.
		Parent root = WaitForAsyncUtils.asyncFx(() -> loader.<Parent>load()).get();
		interact(() -> stage.setScene(new Scene(root)));
		// A counter of six is above the limit of five, so the next press must leave the label
		// empty.
		loader.<Main>getController().publicCounter = 6;
		press(4);
		assertEquals("", this.<Label>node("covering").getText());
	}
}
