/*
 * Drives the real application window through TestFX: each test gets a stage started by
 * MainApplication after the settings file is deleted and a books folder is made, then clicks menus
 * by their text and controls by their fx:id and checks the scene graph that results. The tests
 * cover switching between the gallery and the match form, adding a book through the form and
 * reading it back from its gallery card, the form's controller used without a window, an error
 * dialog for a missing books folder, and the menu dialogs and Quit. Dialogs open as separate
 * stages, so closeDialog and window find them by title. Some tests change the default locale, and
 * restoreLocale puts it back after each one.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.testfx.api.FxRobot;
import org.testfx.framework.junit5.ApplicationExtension;
import org.testfx.framework.junit5.Start;
import org.testfx.util.WaitForAsyncUtils;

import controller.MatchController;
import zalnebex.Book;
import zalnebex.Rating;
import zalnebex.SceneController;

/**
 * Runs the program as MainApplication starts it, in the tests' working directory (target/), where
 * no zalnebex.json lies and books/ is an empty folder unless a test says otherwise.
 */
@ExtendWith(ApplicationExtension.class)
class MainApplicationTest {

    /**
     * Captured once when the class loads, so restoreLocale can bring back the locale that was in
     * force before any test changed it.
     */
    private static final Locale LOCALE = Locale.getDefault();

    /**
     * Set by start before every test; tests read its title, scene size and showing state, and
     * closeDialog hands the focus back to it.
     */
    private Stage stage;

    @Start
    void start(Stage stage) throws IOException {
        // aMissingBooksFolderKeepsTheFormOpen writes this file, so deleting it here keeps that
        // test's setting from reaching the tests that run after it.
        Files.deleteIfExists(Path.of("zalnebex.json"));
        // createDirectories does not fail when books/ already exists, so this can run before every
        // test.
        Files.createDirectories(Path.of("books"));
        this.stage = stage;
        new MainApplication().start(stage);
    }

    @AfterEach
    void restoreLocale() {
        // Runs after every test, a failing one too, so a GERMANY default set in one test cannot
        // change how later tests format or read numbers.
        Locale.setDefault(LOCALE);
    }

    /** Waits for the dialog window with this title, checks its text and closes it. */
    private void closeDialog(FxRobot robot, String title, String text) throws Exception {
        // The dialog can appear after the click returns, so this polls for up to five seconds for
        // a showing stage with the title; if none appears, waitFor throws and the test fails.
        WaitForAsyncUtils.waitFor(5, TimeUnit.SECONDS, () -> window(robot, title) != null);
        Window window = window(robot, title);
        // A dialog's scene root is its DialogPane, which holds both the content text and the
        // buttons.
        DialogPane pane = (DialogPane) window.getScene().getRoot();
        // Only a part of the text is checked, and the full text is the failure message so a
        // mismatch shows what the dialog said.
        assertTrue(pane.getContentText().contains(text), pane.getContentText());
        // The button is fired on the FX thread through interact, which returns once the resulting
        // events have been handled.
        robot.interact(() -> ((Button) pane.lookupButton(ButtonType.CLOSE)).fire());
        // Xvfb has no window manager to hand the focus back, and an unfocused menu bar opens no menu.
        robot.interact(stage::requestFocus);
    }

    /**
     * Returns the first showing Stage whose title equals the given one exactly, or null; windows
     * that are not stages, and hidden stages, are skipped.
     */
    private static Window window(FxRobot robot, String title) {
        return robot.listWindows().stream()
                .filter(w -> w instanceof Stage s && title.equals(s.getTitle()) && s.isShowing())
                .findFirst().orElse(null);
    }

    @Test
    void startsOnTheMainViewAndSwitchesViews(FxRobot robot) {
        // The main window is expected to have this title, one icon, a 900 by 600 scene, one sort
        // choice for every Book.Sort value and the gallery in view.
        assertEquals("zalnebex", stage.getTitle());
        assertEquals(1, stage.getIcons().size());
        assertEquals(900, stage.getScene().getWidth());
        assertEquals(600, stage.getScene().getHeight());
        ChoiceBox<Book.Sort> sort = robot.lookup("#sortChoiceBox").query();
        assertEquals(List.of(Book.Sort.values()), sort.getItems());
        assertTrue(robot.lookup("#gallery").tryQuery().isPresent());

        // Opening the match form takes the gallery out of the scene, and its save button brings
        // the gallery back.
        robot.clickOn("#matchButton");
        assertTrue(robot.lookup("#searchButton").tryQuery().isPresent());
        assertTrue(robot.lookup("#gallery").tryQuery().isEmpty());
        robot.clickOn("#saveButton");
        assertTrue(robot.lookup("#gallery").tryQuery().isPresent());

        // A second SceneController over the same scene has activated nothing: activating a name it
        // does not know throws NullPointerException, and getActive stays null afterwards.
        var scenes = new SceneController(stage.getScene());
        assertThrows(NullPointerException.class, () -> scenes.activate("unknown"));
        assertNull(scenes.getActive());
    }

    @Test
    void addsABookToTheGallery(FxRobot robot) throws Exception {
        // A decimal comma in the locale must not reach the numbers the program reads back.
        Locale.setDefault(Locale.GERMANY);
        robot.clickOn("Book").clickOn("Add New Book");
        ChoiceBox<String> rating = robot.lookup("#rating").query();
        // The rating choices are the star strings for 0 to 5, starting with the empty string for
        // zero stars.
        assertEquals(Rating.getStarList(0, 5), rating.getItems());
        robot.clickOn("#title").write("Dune");
        robot.clickOn("#authors").write("Frank Herbert, Brian Herbert");
        robot.clickOn("#series").write("Dune Chronicles");
        robot.clickOn("#seriesNumber").write("2.5");
        robot.clickOn("#tags").write("scifi, classic");
        // "asin" has no colon; ModelTest shows such an entry is stored with an empty value.
        robot.clickOn("#IDs").write("isbn: 123, x: 9, asin");
        robot.clickOn("#synopsis").write("Desert planet.");
        // Index 4 is the four-star entry, so the rendered rating page should carry the title
        // "4.00".
        robot.interact(() -> rating.getSelectionModel().select(4));
        robot.clickOn("#saveButton");

        // The books folder was empty, so saving one book must yield exactly one card.
        VBox gallery = robot.lookup("#gallery").query();
        assertEquals(1, gallery.getChildren().size());
        assertEquals("Dune", robot.lookup("#title").queryAs(Label.class).getText());
        assertEquals("Frank Herbert, Brian Herbert", robot.lookup("#author").queryAs(Label.class).getText());
        assertEquals("Dune Chronicles", robot.lookup("#series").queryAs(Label.class).getText());
        // The series number typed as "2.5" must come back with a point even though the default
        // locale is German.
        assertEquals("#2.5", robot.lookup("#seriesNumber").queryAs(Label.class).getText());
        assertEquals("Desert planet.", robot.lookup("#synopsis").queryAs(TextArea.class).getText());
        WebView stars = robot.lookup("#rating").query();
        // The card's rating is an HTML page shown in a WebView, with the value in its title to two
        // decimals, as ModelTest shows; the page loads asynchronously, so the test waits for the
        // engine's title.
        WaitForAsyncUtils.waitFor(5, TimeUnit.SECONDS, () -> "4.00".equals(stars.getEngine().getTitle()));

        Rectangle progress = robot.lookup("#progress").query();
        // A new book starts as UNREAD, and one click on the progress rectangle changes its fill to
        // STARTED's colour.
        assertEquals(Book.Progress.UNREAD.color, progress.getFill());
        robot.clickOn(progress);
        assertEquals(Book.Progress.STARTED.color, progress.getFill());

        ImageView cover = robot.lookup("#cover").query();
        // Clicking the cover opens a window titled "Cover", which is hidden again so it does not
        // remain open.
        robot.clickOn(cover);
        WaitForAsyncUtils.waitFor(5, TimeUnit.SECONDS, () -> window(robot, "Cover") != null);
        robot.interact(window(robot, "Cover")::hide);
    }

    @Test
    void theBookFormKeepsDateAddedAndItsSeriesNumber() throws Exception {
        Locale.setDefault(Locale.GERMANY);
        // No robot is used here: the FXML is loaded directly and its controller driven by method
        // calls, which works because ApplicationExtension has already started the FX toolkit.
        FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/MatchView.fxml"));
        loader.load();
        MatchController form = loader.getController();
        Book book = new Book();
        // With a fixed date set before updateBook, the test can check that updating from the form
        // keeps it, and that the series number 2.5 survives the German locale's decimal comma.
        Instant added = Instant.parse("2020-01-01T00:00:00Z");
        book.setDateAdded(added);
        form.setBook(book);
        form.setSeriesNumber(2.5f);
        form.updateBook();
        assertEquals(added, book.getDateAdded());
        assertEquals(2.5f, book.getSeriesNumber());
    }

    @Test
    void aMissingBooksFolderKeepsTheFormOpen(FxRobot robot) throws Exception {
        // Points booksPath at a folder that does not exist, then starts the application again on
        // the same stage so it reads this setting; the start runs on the FX thread, and its
        // checked IOException is wrapped because the lambda cannot throw it.
        Files.writeString(Path.of("zalnebex.json"), "{\"booksPath\": \"no-such-books/\"}");
        robot.interact(() -> {
            try {
                new MainApplication().start(stage);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        robot.clickOn("Book").clickOn("Add New Book");
        robot.clickOn("#title").write("Dune");
        robot.clickOn("#saveButton");
        // The dialog title names the folder without its trailing slash; a failed save must leave
        // the form on screen and the gallery out of the scene.
        closeDialog(robot, "Alert! error in: no-such-books", "no-such-books");
        assertTrue(robot.lookup("#saveButton").tryQuery().isPresent());
        assertTrue(robot.lookup("#gallery").tryQuery().isEmpty());
    }

    @Test
    void dialogsAndQuit(FxRobot robot) throws Exception {
        // Each dialog is closed before the next menu click; About is opened a second time after
        // the match view has been shown, so the menu is also tried from that view.
        robot.clickOn("Help").clickOn("About");
        closeDialog(robot, "About zalnebex", "View at");
        robot.clickOn("File").clickOn("Preferences");
        closeDialog(robot, "Preferences", "Preferences");
        robot.clickOn("File").clickOn("New Library");
        closeDialog(robot, "New library", "Not yet implemented!");
        robot.clickOn("#matchButton").clickOn("#searchButton");
        closeDialog(robot, "Search online", "Not yet implemented!");
        robot.clickOn("Help").clickOn("About");
        closeDialog(robot, "About zalnebex", "View at");
        // Returns from the match form to the gallery before quitting.
        robot.clickOn("#saveButton");

        robot.clickOn("File").clickOn("Quit");
        // Quit is expected to close the main stage.
        assertFalse(stage.isShowing());
    }
}
