/*
 * Controls the main window: it holds the FXML-injected gallery VBox, buttons, menu items and sort
 * choice box and exposes them through getters, so MainApplication attaches the real handlers from
 * outside. addNewBook loads a separate match view for a new Book and returns it wrapped under
 * "matchView-newBook". addGalleryItem loads one gallery entry per book and appends it to the
 * gallery. The library actions and the about and preference entries show modal dialogs. The
 * injected fields are filled only by FXML loading, so the methods that use them need a loaded
 * view.
 */
package controller;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.VBox;

import zalnebex.Book;
import zalnebex.SceneController;

public class MainController {

	/**
	 * The Book created by the latest addNewBook call; each call replaces it.
	 */
	private Book newBook;

	@FXML
	private VBox gallery;

	@FXML
	private Button matchButton;

	@FXML
	private MenuItem newLibraryMenuItem;
	@FXML
	private MenuItem openLibraryMenuItem;
	@FXML
	private MenuItem saveLibraryMenuItem;
	@FXML
	private MenuItem quitMenuItem;

	@FXML
	private MenuItem addBookMenuItem;
	@FXML
	private MenuItem editBookMenuItem;
	@FXML
	private MenuItem matchBookMenuItem;
	@FXML
	private MenuItem addNewBookMenuItem;

	@FXML
	private ChoiceBox<Book.Sort> sortChoiceBox;



	public Book getNewBook() {
		return newBook;
	}



	public void setNewBook(Book newBook) {
		this.newBook = newBook;
	}



	public VBox getGallery() {
		return gallery;
	}



	public void setGallery(VBox gallery) {
		this.gallery = gallery;
	}



	public Button getMatchButton() {
		return matchButton;
	}



	public void setMatchButton(Button matchButton) {
		this.matchButton = matchButton;
	}



	public MenuItem getNewLibraryMenuItem() {
		return newLibraryMenuItem;
	}



	public void setNewLibraryMenuItem(MenuItem newLibraryMenuItem) {
		this.newLibraryMenuItem = newLibraryMenuItem;
	}



	public MenuItem getOpenLibraryMenuItem() {
		return openLibraryMenuItem;
	}



	public void setOpenLibraryMenuItem(MenuItem openLibraryMenuItem) {
		this.openLibraryMenuItem = openLibraryMenuItem;
	}



	public MenuItem getSaveLibraryMenuItem() {
		return saveLibraryMenuItem;
	}



	public void setSaveLibraryMenuItem(MenuItem saveLibraryMenuItem) {
		this.saveLibraryMenuItem = saveLibraryMenuItem;
	}



	public MenuItem getAddBookMenuItem() {
		return addBookMenuItem;
	}



	public void setAddBookMenuItem(MenuItem addBookMenuItem) {
		this.addBookMenuItem = addBookMenuItem;
	}



	public MenuItem getEditBookMenuItem() {
		return editBookMenuItem;
	}



	public void setEditBookMenuItem(MenuItem editBookMenuItem) {
		this.editBookMenuItem = editBookMenuItem;
	}



	public MenuItem getMatchBookMenuItem() {
		return matchBookMenuItem;
	}



	public void setMatchBookMenuItem(MenuItem matchBookMenuItem) {
		this.matchBookMenuItem = matchBookMenuItem;
	}



	public MenuItem getAddNewBookMenuItem() {
		return addNewBookMenuItem;
	}



	public void setAddNewBookMenuItem(MenuItem addNewBookMenuItem) {
		this.addNewBookMenuItem = addNewBookMenuItem;
	}



	public ChoiceBox<Book.Sort> getSortChoiceBox() {
		return sortChoiceBox;
	}



	public void setSortChoiceBox(ChoiceBox<Book.Sort> sortChoiceBox) {
		this.sortChoiceBox = sortChoiceBox;
	}



	public MenuItem getQuitMenuItem() {
		return quitMenuItem;
	}



	public void setQuitMenuItem(MenuItem quitMenuItem) {
		this.quitMenuItem = quitMenuItem;
	}



	/**
	 * Shows an alert through openAlert; openLibrary and saveLibrary below do the same with the
	 * same title.
	 */
	public void newLibrary(ActionEvent event) {
		openAlert(
			event,
			"New library",
			"Not yet implemented!\n" +
			"Opens a FilePicker"
		);
	}
	public void openLibrary(ActionEvent event) {
		openAlert(
			event,
			"New library",
			"Not yet implemented!\n" +
			"Opens a FilePicker"
		);
	}
	public void saveLibrary(ActionEvent event) {
		openAlert(
			event,
			"New library",
			"Not yet implemented!\n" +
			"Opens a FilePicker"
		);
	}



	/**
	 * A CLOSE button type is added so the window's own close control can dismiss the dialog. The
	 * button is then hidden, and binding managed to visible also takes it out of the layout,
	 * leaving no gap. showAndWait blocks until the dialog is closed.
	 */
	public void openAlert(ActionEvent event, String title, String content) {
		Dialog<String> dialog = new Dialog<>();
		dialog.setTitle(title);
		dialog.setContentText(content);
		dialog.getDialogPane().getButtonTypes().add(ButtonType.CLOSE);

		Node closeButton =
			dialog.getDialogPane()
				  .lookupButton(ButtonType.CLOSE);
		closeButton.managedProperty().bind(
			closeButton.visibleProperty()
		);
		closeButton.setVisible(false);
		dialog.showAndWait();
	}



	/**
	 * Uses the same hidden-close-button pattern as openAlert, so only the window's close control
	 * dismisses it.
	 */
	public void openAbout(ActionEvent event) {
		Dialog<String> dialog = new Dialog<>();
		dialog.setTitle("About zalnebex");
		dialog.setContentText("View at https://code.example/zalnebex");
		dialog.getDialogPane().getButtonTypes().add(ButtonType.CLOSE);
		Node closeButton =
			dialog.getDialogPane()
				  .lookupButton(ButtonType.CLOSE);
		closeButton.managedProperty().bind(closeButton.visibleProperty());
		closeButton.setVisible(false);
		dialog.showAndWait();
	}



	/**
	 * Both OK and Close stay visible here, unlike the other dialogs.
	 */
	public void openPreferences(ActionEvent event) {
		Dialog<String> dialog = new Dialog<>();
		dialog.setTitle("Preferences");
		dialog.setContentText("Preferences");
		dialog.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CLOSE);

		dialog.getDialogPane().lookupButton(ButtonType.OK);
		dialog.getDialogPane().lookupButton(ButtonType.CLOSE);

		dialog.showAndWait();
	}

	/**
	 * A new FXMLLoader is used on each call because a loader loads its FXML only once. The fresh
	 * Book goes to the view's controller and into newBook. On IOException the trace is printed and
	 * null is returned. The key matches the one MainApplication activates and removes.
	 */
	public SceneController.SceneWrapper addNewBook() {
		Book book = new Book();
		try {
			FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/MatchView.fxml"));
			Parent root = loader.load();
			MatchController matchController = loader.getController();
			matchController.setBook(book);
			newBook = book;
			return new SceneController.SceneWrapper("matchView-newBook", root, loader);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Each book gets its own loaded entry, appended at the end of the gallery; if loading fails
	 * the trace is printed and the gallery is unchanged.
	 */
	public void addGalleryItem(Book book) {
		try {
			FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/GalleryItemView.fxml"));
			Parent root = loader.load();
			GalleryItemController galleryItemController = loader.getController();
			galleryItemController.loadBook(book);
			gallery.getChildren().add(root);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * setAll replaces the items, so repeated calls do not duplicate the sort options.
	 */
	public void addSortOptions() {
		sortChoiceBox.getItems().setAll(Book.Sort.values());
	}
}
