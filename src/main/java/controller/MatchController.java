/*
 * Backs a JavaFX form that edits one Book's metadata. The FXML loader injects the @FXML nodes and
 * then calls initialize, which fills the rating choices. Callers hand in a Book with setBook and
 * push values in through the setters, which format dates, authors and series numbers as text; the
 * getters parse that text back. updateBook then copies the form's values into the held Book, so
 * setBook must come first. The action handlers open modal dialogs built by openAlert or openAbout.
 */
package controller;

import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

import zalnebex.Book;
import zalnebex.Rating;

public class MatchController {
    /**
     * The Book being edited; updateBook writes into it and throws NullPointerException if setBook
     * was never called.
     */
    private Book book;
    /**
     * Copied into the Book by updateBook; it stays 0 unless setId is called, and it overwrites the
     * Book's own id either way.
     */
    private int id;
    /**
     * Path of the front cover, which updateBook stores under the key "front"; it may be null.
     */
    private Path coverPath;

    @FXML private Font x3;
    @FXML private Color x4;
    @FXML private Button contextButton;
    @FXML private Button selectButton;
    @FXML private Button searchButton;
    @FXML private Button saveButton;
    @FXML private Button nextButton;
    @FXML private Button prevButton;
    @FXML private TextArea synopsis;
    @FXML private ImageView cover;
    @FXML private TextField IDs;
    @FXML private TextField authors;
    @FXML private TextField date;
    @FXML private TextField language;
    @FXML private TextField pubDate;
    @FXML private TextField publisher;
    @FXML private TextField series;
    @FXML private TextField seriesNumber;
    @FXML private TextField tags;
    @FXML private TextField title;
    @FXML private ChoiceBox<String> rating;
    @FXML private VBox commentsVBox;
    @FXML private ProgressBar progressBar;
    @FXML private MenuItem saveMenuItem;
    @FXML private MenuItem discardMenuItem;
    @FXML private MenuItem aboutMenuItem;
    // Book accessors

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    // Button accessors

    public Button getSaveButton() {
        return saveButton;
    }

    public Button getSearchButton() {
        return searchButton;
    }

    public Button getPrevButton() {
        return prevButton;
    }

    public Button getContextButton() {
        return contextButton;
    }

    public Button getSelectButton() {
        return selectButton;
    }

    public Button getNextButton() {
        return nextButton;
    }

    // field setters / getters

    public void setAuthors(String[] authors) {
        // Joined with ", " so getAuthors can split the text back: {"A", "B"} shows as "A, B",
        // while a name that itself contains ", " comes back as two names.
        this.authors.setText(String.join(", ", authors));
    }

    public void setDate(LocalDateTime date) {
        // Shows day/month/year, three spaces, then the time; nothing in this class reads the text
        // back.
        this.date.setText(date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy   HH:mm:ss")));
    }

    public void setPubDate(LocalDateTime date) {
        // Day/month/year only, with the time of day dropped.
        this.pubDate.setText(date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
    }

    public void setSynopsis(String synopsis) {
        this.synopsis.setText(synopsis);
    }

    public String getTitle() {
        return title.getText();
    }

    public TextField getTitleNode() {
        return title;
    }

    public ImageView getCover() { return cover; }

    public Path getCoverPath() { return coverPath; }

    public void setCoverPath(Path path) {
        this.coverPath = path;
    }

    /**
     * Replaces the node that getCover returns; nothing is added to or removed from the scene.
     */
    public void setCover(ImageView cover) {
        this.cover = cover;
    }

    public float getRating() {
        var rating = this.rating.getValue();
        // Reads the rating as the character count of the selected label, and gives 0 when nothing
        // is selected.
        return rating != null ? rating.length() : 0;
    }

    public void setRating(ChoiceBox<String> rating) {
        // Replaces the ChoiceBox the other rating methods use; its items are not refilled.
        this.rating = rating;
    }

    public void setRating(Rating rating) {
        // Delegates to setRating(float) with the Rating's value.
        setRating(rating.getRating());
    }

    public void setRating(float rating) {
        // Adding 0.5 and casting rounds to the nearest index, halves going up: 3.5 selects index 4
        // and 2.4 selects index 2. The cast truncates toward zero, so -0.6 selects index 0.
        this.rating.getSelectionModel().select((int)(rating + 0.5f));
    }

    public void setRating(int start, int end) {
        // Rating.getStarList builds the labels for the range, and the new list replaces any
        // earlier items.
        List<String> list = Rating.getStarList(start, end);
        ObservableList<String> observableList = FXCollections.observableList(list);
        this.rating.setItems(observableList);
    }

    public String getSeries() {
        return series.getText();
    }

    public void setSeries(String series) {
        this.series.setText(series);
    }

    public void setSeries(TextField series) {
        this.series = series;
    }

    public float getSeriesNumber() {
        try {
            // Empty or non-numeric text gives -1, the value setSeriesNumber turns back into an
            // empty field, so a blank field round-trips.
            return Float.parseFloat(seriesNumber.getText());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void setSeriesNumber(float number) {
        if (number < 0) {
            // Any negative number clears the field instead of showing it.
            seriesNumber.clear();
            return;
        }
        // Two decimals are always shown, with a point whatever the locale, so getSeriesNumber can
        // parse it: 3 becomes "3.00".
        seriesNumber.setText(String.format(Locale.ROOT, "%.2f", number));
    }

    public void setSeriesNumber(TextField number) {
        seriesNumber = number;
    }

    public List<String> getAuthors() {
        // Splits on ", " only, the inverse of setAuthors: "A, B" gives ["A", "B"] and an empty
        // field gives [""]. Stream.toList returns an unmodifiable list, and updateBook hands it to
        // the Book as is.
        return Arrays.stream(authors.getText().split(", ")).toList();
    }

    public void setAuthors(List<String> authors) {
        // Every overload ends in the String[] version, so a single author and a list are shown the
        // same way.
        setAuthors(authors.toArray(new String[0]));
    }

    public void setAuthors(String author) {
        setAuthors(new String[]{author});
    }

    public void setAuthors(TextField authors) {
        this.authors = authors;
    }

    public String getSynopsis() {
        return synopsis.getText();
    }

    /**
     * Expects the "key: value, key: value" text written by Book.getIdsAsString. An empty field
     * returns null, not an empty map. A repeated key keeps its last value, and a key with no
     * ": " gets an empty value.
     */
    public HashMap<String, String> getIDs() {
        var map = new HashMap<String, String>();
        var kvp = IDs.getText().split(", ");
        // split always returns at least one element, so kvp[0] exists; it is empty for an empty
        // field and also for text that starts with ", ".
        if (kvp[0].isEmpty()) {
            return null;
        }
        for (var kv : kvp) {
            var kvs = kv.split(": ");
            map.put(kvs[0], kvs.length > 1 ? kvs[1] : "");
        }

        return map;
    }

    public String getLanguage() {
        return language.getText();
    }

    public String getPublisher() {
        return publisher.getText();
    }

    public List<String> getTags() {
        // Same splitting as getAuthors: an empty field gives [""], not an empty list.
        return Arrays.stream(tags.getText().split(", ")).toList();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    // not yet implemented action

    public void prevCover(ActionEvent event) {
        openAlert(event, "Cover", "Not yet implemented!\nSelects previous cover from list");
    }

    public void contextCover(ActionEvent event) {
        openAlert(event, "Cover", "Not yet implemented!\nOpens a context menu for cover");
    }

    public void selectCover(ActionEvent event) {
        openAlert(event, "Cover", "Not yet implemented!\nSaves the cover to FileSystem and adds it to Book");
    }

    public void nextCover(ActionEvent event) {
        openAlert(event, "Cover", "Not yet implemented!\nSelects next cover from list");
    }

    public void searchOnline(ActionEvent event) {
        openAlert(event, "Search online", "Not yet implemented!\nSearch online with the Title and Authors");
    }

    public void saveEdits(ActionEvent event) {
        openAlert(event, "Save", "Not yet implemented!\nSame as Save button");
    }

    public void discardEdits(ActionEvent event) {
        openAlert(event, "Discard", "Not yet implemented!\nReturns to MainView without saving");
    }

    public void openAbout(ActionEvent event) {
        var dialog = new Dialog<String>();

        dialog.setTitle("About zalnebex");
        dialog.setContentText("View at https://git.example/projects/zalnebex");
        // A dialog with no cancel-type button can't be closed from its window, so CLOSE is added
        // and then hidden. Binding managed to visible keeps the hidden button from taking layout
        // space.
        dialog.getDialogPane().getButtonTypes().add(ButtonType.CLOSE);
        Node closeButton = dialog.getDialogPane().lookupButton(ButtonType.CLOSE);
        closeButton.managedProperty().bind(closeButton.visibleProperty());
        closeButton.setVisible(false);
        dialog.showAndWait();
    }

    // self-use methods

    public void updateBook() {
        // The map holds only "front", so any other cover entries the Book had are dropped. A null
        // coverPath still gives a one-entry map, which Book.setCovers stores as is.
        var coverMap = new HashMap<String, Path>();
        coverMap.put("front", this.getCoverPath());

        this.book.setCovers(coverMap);
        this.book.setTitle(this.getTitle());
        // The character count of the selected rating label, as computed by getRating.
        this.book.setRating(this.getRating());
        this.book.setSeries(this.getSeries());
        // An empty or invalid field stores -1.
        this.book.setSeriesNumber(this.getSeriesNumber());
        // This is the unmodifiable list from getAuthors, so a later Book.addAuthor on it throws
        // UnsupportedOperationException; the tags list below behaves the same way.
        this.book.setAuthors(this.getAuthors());
        this.book.setSynopsis(this.getSynopsis());
        // dateModified is set to now on every call, dateAdded only when the Book has none.
        if (this.book.getDateAdded() == null) {
            this.book.setDateAdded();
        }
        this.book.setDateModified();
        // An empty IDs field passes null, which Book.setIds(HashMap) stores unchanged.
        this.book.setIds(this.getIDs());
        this.book.setLanguage(this.getLanguage());
        this.book.setPublisher(this.getPublisher());
        this.book.setTags(this.getTags());
        this.book.setId(this.getId());
    }

    public void initialize() {
        // Runs after injection, so the rating ChoiceBox exists here; it is filled with Rating's
        // labels for the range 0 to 5.
        setRating(0, 5);
    }

    public void openAlert(ActionEvent event, String title, String content) {
        // create the dialog
        var dialog = new Dialog<String>();

        // setup the dialog
        dialog.setTitle(title);
        dialog.setContentText(content);
        // Same hidden CLOSE button as in openAbout; showAndWait blocks the caller until the user
        // closes the window.
        dialog.getDialogPane().getButtonTypes().add(ButtonType.CLOSE);
        Node closeButton = dialog.getDialogPane().lookupButton(ButtonType.CLOSE);
        closeButton.managedProperty().bind(closeButton.visibleProperty());
        closeButton.setVisible(false);
        dialog.showAndWait();
    }
}
