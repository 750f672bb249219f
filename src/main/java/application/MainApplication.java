/*
 * Starts the JavaFX application, which shows one 900x600 window whose content is switched between
 * FXML views by a SceneController. It first loads a MainDatabase from zalnebex.json in the working
 * directory and falls back to an empty one when that read fails. It then loads the main and match
 * views and registers each under a string key. Buttons and menu items are wired to activate those
 * keys. Adding a book builds a separate match view under "matchView-newBook", and that view's save
 * handler assigns an id, adds the book to the gallery and discards the view.
 */
package application;

import controller.MainController;
import controller.MatchController;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import zalnebex.DatabaseLoader;
import zalnebex.MainDatabase;
import zalnebex.SceneController;

public class MainApplication extends Application {
	public static void main(String[] args) {
		launch(args);
	}
	@Override
	public void start(Stage primaryStage) throws IOException {
		MainDatabase db;
		try {
			db = DatabaseLoader.load(
				Path.of("zalnebex.json"),
				zalnebex.MainDatabase.class);
		} catch (IOException e) {
			// Only an IOException falls back to an empty database, so a missing or unreadable file
			// still lets the window open; any other exception from the loader ends startup.
			db = new MainDatabase();
		}

		// A single Scene is shared by every view; each view is registered under a key and shown
		// through activate with that key.
		Scene rootScene = new Scene(new Pane(), 900, 600);
		SceneController sceneController = new SceneController(rootScene);

		/* MainView - start */
		FXMLLoader mainLoader = new FXMLLoader(getClass().getResource("/fxml/MainView.fxml"));
		Parent mainRoot = mainLoader.load();
		MainController mainController = mainLoader.getController();
		sceneController.add("mainView", new SceneController.SceneWrapper("mainView", mainRoot, mainLoader));

		// Fills the sort choices before the main view is activated.
		mainController.addSortOptions();
		db.getLibrary(0);
		// A key must be added before it can be activated, so this comes after the add above.
		sceneController.activate("mainView");

		/* MatchView - start */
		FXMLLoader matchLoader = new FXMLLoader(getClass().getResource("/fxml/MatchView.fxml"));
		Parent matchRoot = matchLoader.load();
		MatchController matchController = matchLoader.getController();
		sceneController.add("matchView", new SceneController.SceneWrapper("matchView", matchRoot, matchLoader));

		/** Button: Switch view to match view */
		mainController.getMatchButton().addEventHandler(
			ActionEvent.ACTION,
			e -> sceneController.activate("matchView")
		);
		/** Button: Switch view to main view */
		matchController.getSaveButton().addEventHandler(
			ActionEvent.ACTION,
			e -> sceneController.activate("mainView")
		);

		/** Menuitem: Add Book */
		final MainDatabase finalDb = db;
		// db is reassigned in the catch block, so it is not effectively final; the lambdas below
		// capture the final copy instead.
		mainController.getAddBookMenuItem().addEventHandler(
			ActionEvent.ACTION,
			e -> {
				// Each click loads a fresh view with its own loader and controller, so every
				// new-book form starts empty.
				SceneController.SceneWrapper bookScene = mainController.addNewBook();
				MatchController bookMatchController = bookScene.getLoader().getController();
				// This handler belongs only to the new-book view's save button; the shared
				// "matchView" keeps its own handler, which just switches back.
				bookMatchController.getSaveButton().addEventHandler(
					ActionEvent.ACTION,
					ev -> {
						try {
							// The id is fetched at save time from the books path. On IOException
							// an alert is shown and the handler returns before anything is
							// changed, so the form stays open.
							bookMatchController.setId(DatabaseLoader.getNextBookId(finalDb.getBooksPath()));
						} catch (IOException err) {
							bookMatchController.openAlert(ev,
								"Alert! error in: " + finalDb.getBooksPath().toString(),
								err.getMessage());
							return;
						}
						// The order is id, then updateBook, then getBook, so the gallery item
						// receives the book after its fields are updated.
						bookMatchController.updateBook();
						mainController.addGalleryItem(bookMatchController.getBook());

						// Switches back first, so the entry removed next is no longer the active
						// view.
						sceneController.activate("mainView");
						sceneController.remove("matchView-newBook");
					}
				);
				// Registered under a fixed key, so each add uses the same "matchView-newBook"
				// entry.
				sceneController.add("matchView-newBook", bookScene);
				sceneController.activate("matchView-newBook");
			}
		);
		/** Menuitem: Edit Book */
		mainController.getEditBookMenuItem().addEventHandler(
			ActionEvent.ACTION,
			e -> mainController.openAlert(
				e,
				"Edit",
				"Not yet implemented!\n" +
				"Opens the same view as \"Add New Book\", but with info from selected book"
			)
		);
		/** Menuitem: Match Book */
		mainController.getMatchBookMenuItem().addEventHandler(
			ActionEvent.ACTION,
			e -> mainController.openAlert(
				e,
				"Edit",
				"Not yet implemented!\n" +
				"Opens a dialog for Title and Authors before the same view as \"Edit Book\", and starts searching for online matches straight away"
			)
		);
		/** Menuitem: Quit */
		mainController.getQuitMenuItem().addEventHandler(
			ActionEvent.ACTION,
			e -> primaryStage.close()
		);

		Image icon = new Image(getStream("/images/icon-transparent.png"));
		primaryStage.getIcons().add(icon);
		primaryStage.setTitle("zalnebex");
		primaryStage.setScene(rootScene);
		primaryStage.show();
	}
	/**
	 * Resolves the path against the classpath; getResourceAsStream returns null when the resource
	 * is absent.
	 */
	public InputStream getStream(String resource) {
		return getClass().getResourceAsStream(resource);
	}
}
