/*
 * Controls one gallery entry: loadBook copies a Book's fields into FXML-injected controls, and the
 * getters read the values back from those controls rather than from the Book. Progress is kept as
 * a rectangle's fill color and mapped through Book.Progress. The rating is markup from Rating,
 * whose first title element holds the number. The series number is kept as "#n" label text.
 * Clicking the cover opens a full-size dialog, and clicking the progress rectangle steps to the
 * next state. The overloads that take nodes replace the injected controls themselves.
 */
package controller;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javafx.fxml.FXML;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.web.WebView;
import javafx.stage.Screen;
import javafx.stage.Window;

import zalnebex.Book;
import zalnebex.Rating;

public class GalleryItemController {
	/**
	 * Set by loadBook; none of the getters read it.
	 */
	private Book book;
	/**
	 * Set only through setId and not taken from the book.
	 */
	private int id;

	/**
	 * Path of the cover currently shown, or null when the bundled blank image is used.
	 */
	private Path coverPath;

	@FXML
	private Label author;

	@FXML
	private ImageView cover;

	@FXML
	private Rectangle progress;

	@FXML
	private WebView rating;

	@FXML
	private Label series;

	@FXML
	private Label seriesNumber;

	@FXML
	private TextArea synopsis;

	@FXML
	private Label title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAuthor() {
		return author.getText();
	}

	/**
	 * Splits on comma plus space, so "A, B" gives ["A", "B"]; the returned list is unmodifiable
	 * because it comes from Stream.toList.
	 */
	public List<String> getAuthors() {
		return Arrays.stream(author.getText().split(", ")).toList();
	}

	public void setAuthor(Label author) {
		this.author = author;
	}

	public void setAuthor(String author) {
		this.author.setText(author);
	}

	public ImageView getCover() {
		return cover;
	}

	public Path getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(Path path) {
		coverPath = path;
	}

	public void setCover(ImageView cover) {
		this.cover = cover;
	}

	/**
	 * Requested sizes of -1 keep the image's own size; the last two flags preserve ratio and
	 * smooth scaling.
	 */
	public void setCover(InputStream is) {
		Image image = new Image(is,
			-1, -1,
			true, true);
		cover.setImage(image);
	}

	/**
	 * A null path shows the bundled blank image and clears coverPath. coverPath is set only after
	 * a file has loaded, so a failed load leaves the previous path.
	 */
	public void setCover(Path path) throws FileNotFoundException {
		if (path == null) {
			// The image is read from the stream while it is built, so closing the stream
			// afterwards is fine.
			try (InputStream is = getClass().getResourceAsStream("/images/blank.png")) {
				setCover(is);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			setCoverPath(null);
			return;
		}
		try (FileInputStream is = new FileInputStream(path.toFile())) {
			setCover(is);
			setCoverPath(path);
		} catch (FileNotFoundException e) {
			// Rethrown with the absolute path, so the message shows where the file was looked for.
			throw new FileNotFoundException(path.toAbsolutePath().toString());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void setCover(String path) throws FileNotFoundException {
		setCover(Path.of(path));
	}

	public Book.Progress getProgress() {
		// Reads the state back from the fill color, so the fill must be one of the Book.Progress
		// colors for type to map it.
		return Book.Progress.type((Color)progress.getFill());
	}

	public void setProgress(Rectangle progress) {
		this.progress = progress;
	}

	public void setProgress(Book.Progress progress) {
		this.progress.setFill(progress.color);
	}

	/**
	 * Parses the text of the first title element of the loaded rating document, which must hold a
	 * plain float.
	 */
	public float getRating() {
		return Float.parseFloat(
			rating.getEngine()
				  .getDocument()
				  .getElementsByTagName("title")
				  .item(0)
				  .getTextContent()
		);
	}

	public void setRating(WebView rating) {
		this.rating = rating;
	}

	public void setRating(Rating rating) {
		this.rating.getEngine().loadContent(rating.get());
	}

	public void setRating(float rating) {
		this.rating.getEngine().loadContent(new Rating(rating).get());
	}

	public String getSeries() {
		return series.getText();
	}

	public void setSeries(Label series) {
		this.series = series;
	}

	public void setSeries(String series) {
		this.series.setText(series);
	}

	/**
	 * Drops the leading '#' written by setSeriesNumber, so "#2.5" gives 2.5; an empty label gives
	 * -1, meaning no number.
	 */
	public float getSeriesNumber() {
		String number = seriesNumber.getText();
		return number != null && !number.isEmpty() ? Float.parseFloat(number.substring(1)) : -1;
	}

	public void setSeriesNumber(float number) {
		// Negative means no number: the label is emptied, which getSeriesNumber turns back into
		// -1.
		if (number < 0) {
			seriesNumber.setText("");
			return;
		}
		// "#.#" keeps at most one decimal, so 3 shows as "#3" and 2.5 as "#2.5", with a point
		// whatever the locale so that getSeriesNumber can parse it.
		DecimalFormat format = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.ROOT));
		String num = format.format(number);
		seriesNumber.setText(String.format("#%s", num));
	}

	public String getSynopsis() {
		return synopsis.getText();
	}

	public void setSynopsis(TextArea synopsis) {
		this.synopsis = synopsis;
	}

	public void setSynopsis(String synopsis) {
		this.synopsis.setText(synopsis);
	}

	public String getTitle() {
		return title.getText();
	}

	public void setTitle(Label title) {
		this.title = title;
	}

	public void setTitle(String title) {
		this.title.setText(title);
	}

	@FXML
	public void popupCover(MouseEvent event) {
		// The fit size is the screen's visual bounds minus the window decorations (window size
		// minus scene size). For example, a 1920x1040 area, a 900x630 window and a 900x600 scene
		// give at most 1920x1010, and the image is scaled within that keeping its ratio.
		Rectangle2D bounds = Screen.getPrimary().getVisualBounds();
		Scene scene = ((Node)event.getTarget()).getScene();
		Window window = scene.getWindow();

		double screenWidth = bounds.getWidth();
		double screenHeight = bounds.getHeight();
		double sceneWidth = scene.getWidth();
		double sceneHeight = scene.getHeight();
		double windowWidth = window.getWidth();
		double windowHeight = window.getHeight();

		double maxWidth = screenWidth - windowWidth + sceneWidth;
		double maxHeight = screenHeight - windowHeight + sceneHeight;

		// The handler must be bound to an ImageView, because the target is cast to one.
		Image image = ((ImageView)event.getTarget()).getImage();

		ImageView imageView  = new ImageView(image);
		imageView.setPreserveRatio(true);
		imageView.setSmooth(true);
		imageView.setFitWidth(maxWidth);
		imageView.setFitHeight(maxHeight);

		Dialog<String> dialog = new Dialog<>();

		DialogPane dialogPane = dialog.getDialogPane();
		Window dialogWindow = dialogPane.getScene().getWindow();
		// The dialog gets no buttons, so closing the window is handled here by hiding it directly.
		dialogWindow.setOnCloseRequest(e -> dialogWindow.hide());

		dialog.setTitle("Cover");

		dialogPane.setContent(imageView);
		// Removes the empty button bar so that only the image fills the dialog.
		dialogPane.getChildren().remove(dialogPane.lookup(".button-bar"));

		dialog.showAndWait();
	}

	@FXML
	public void progressNext(MouseEvent event) {
		Rectangle rectangle = (Rectangle)event.getTarget();
		Color color = (Color)rectangle.getFill();
		Color next = Book.Progress.type(color).next().color;
		rectangle.setFill(next);
	}

	/**
	 * The cover is taken from the "front" key of the book's covers; null shows the blank image,
	 * and a missing file is only printed so the other fields still load. Progress always starts at
	 * UNREAD here.
	 */
	public void loadBook(Book book) {
		this.book = book;
		try {
			setCover(book.getCovers().get("front"));
		} catch (FileNotFoundException e) { e.printStackTrace(); }
		setProgress(Book.Progress.UNREAD);
		setTitle(book.getTitle());
		setRating(book.getRating());
		setSeries(book.getSeries());
		setSeriesNumber(book.getSeriesNumber());
		setAuthor(book.getAuthorsAsString());
		setSynopsis(book.getSynopsis());
	}
}
