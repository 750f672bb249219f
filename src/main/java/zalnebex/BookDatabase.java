/*
 * Pairs a Book with fields that mirror its properties. The dates are held as LocalDateTime rather
 * than Book's Instant, and the rating is split into user and online values.
 */
package zalnebex;

import java.io.FileNotFoundException;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class BookDatabase {
    private Book book;
    private int id;
    private String title;
    private String series;
    private float seriesNumber;
    private Book.Type type;
    private List<String> authors;
    private String publisher;
    private LocalDateTime dateAdded;
    private LocalDateTime dateModified;
    private LocalDateTime datePublished;

    private String language;
    private int pageCount;
    private String edition;

    private HashMap<String, Path> covers;

    private String synopsis;
    private List<String> tags;
    private float userRating;
    private float onlineRating;

    private List<Comment> comments;
    private String note;

    private Book.Progress progress;
    private LocalDateTime progressDate;

    private HashMap<String, String> ids;


    public BookDatabase() {
        // Starts from a new Book with its defaults: id -1, both stamps set to now, and a front
        // cover with no path.
        this.book = new Book();
    }

    public BookDatabase(int id, Path path) throws FileNotFoundException, JSONException {
    }
}
