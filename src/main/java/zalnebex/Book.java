/*
 * Holds one book's metadata as a Jackson bean. The getters and setters define the JSON properties,
 * and @JsonIgnore or @JsonProperty pick which overloads take part: the path and the String-based
 * author, tag and id helpers stay out of the JSON, while the list and map forms are used. The
 * constructor sets defaults, which a JSON read keeps for any property the file omits. Nested enums
 * give reading progress with a display color, the book type, the name-sort order and the sort keys
 * with their labels. toString serializes the whole book through DatabaseLoader.
 */
package zalnebex;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.paint.Color;

public class Book {

    private Path path;
    /**
     * A new Book has id -1.
     */
    private int id = -1;
    private String title;
    private String series;
    private float seriesNumber;
    private List<String> authors;
    private String publisher;
    private Type type;
    private Instant date;
    private Instant dateAdded;
    private Instant dateModified;

    private String language;
    private int pages;
    private String edition;

    /**
     * Maps a cover kind such as "front" to its file, and values may be null. The constructor,
     * getCovers and setCovers keep at least one entry in the map.
     */
    private HashMap<String, Path> covers = new HashMap<>();

    private String synopsis;
    private List<String> tags;
    private float rating;

    private float onlineRating;

    private Comment comment;
    private List<Comment> onlineComments;

    private String note;

    private Progress progress;
    private Instant progressDate;

    private HashMap<String, String> ids = new HashMap<>();

    /**
     * Each state carries a display color; type looks a state up by its color and next steps
     * through the states.
     */
    public enum Progress {
        UNREAD(Color.web("0xffcc0080")),
        STARTED(Color.web("0x3d85c680")),
        DROPPED(Color.web("0xcc000080")),
        FINISHED(Color.web("0x6aa84f80")),
        WISHLIST(Color.web("0xeae4db80"));


        public final Color color;
        private static final Progress[] vals = values();
        Progress(Color color) {
            this.color = color;
        }

        public static Progress type(Color color) {
            for (var e : vals) {
                // Matches by Color.equals, so only an exact color hits; an unknown or null color
                // gives UNREAD.
                if (e.color.equals(color)) {
                    return e;
                }
            }
            return UNREAD;
        }
        public Progress next() {
            // Wraps around in declaration order: FINISHED goes to WISHLIST, and WISHLIST goes back
            // to UNREAD because (4 + 1) % 5 = 0.
            return vals[(this.ordinal()+1) % vals.length];
        }
        @Override
        public String toString() {
            // Returns the color's text, not the constant name, so anything that prints a Progress
            // sees the color.
            return color.toString();
        }
    }

    public enum Type {
        ALMANAC,
        ANTHOLOGY,
        BIOGRAPHY,
        CATALOGUE,
        CHILDRENS,
        COLORING,
        COMIC,
        COOKBOOK,
        DIARY,
        DICTIONARY,
        ENCYCLOPEDIA,
        ESSAY,
        GENERAL,
        GRAPHIC,
        GUIDEBOOK,
        HANDBOOK,
        JOURNAL,
        MAGAZINE,
        MANUAL,
        MEMOIR,
        MONOGRAPH,
        NEWSPAPER,
        NOVEL,
        NOVELLA,
        PHOTO,
        POETRY,
        PROCEEDING,
        PROFESSIONAL,
        REFERENCE,
        RELIGIOUS,
        SHORTSTORY,
        TEXTBOOK,
        THESIS,
        TRAVELOGUE,
        WEBSERIAL,
        WEBTOON;

        private static final Type[] vals = values();
        public static Type type(String name) {
            for (var t : vals) {
                // Case-insensitive match on the constant name, so "novel" and "Novel" both give
                // NOVEL. A null or unknown name also falls back to NOVEL.
                if (t.toString().equalsIgnoreCase(name)) {
                    return t;
                } 
            }
            return NOVEL;
        }
    }

    public enum NameSort {
        FIRSTNAME,
        LASTNAME;

        private static final NameSort[] vals = values();
        public static NameSort type(String s) {
            for (var e : vals) {
                // Unlike Type.type this match is case-sensitive against the lowercased name:
                // "lastname" gives LASTNAME, while "FirstName" finds nothing and also gives
                // LASTNAME, as does null.
                if (e.name().toLowerCase().equals(s))
                    return e;
            }
            return LASTNAME;
        }
    }
    
    /**
     * Each key carries the label that toString and toArray return.
     */
    public enum Sort {
        ID("ID"),
        TITLE("Title"),
        SERIES("Series"),
        AUTHOR("Author"),
        RATING("Rating"),
        TAG("Tags / genres"),
        DATE_ADDED("Date added"),
        DATE_PUBLISHED("Date published");

        public final String name;

        Sort(String name) { this.name = name; }

        @Override
        public String toString() {
            return name;
        }

        public static String[] toArray() {
            // The labels in declaration order, from "ID" to "Date published".
            return Arrays.stream(values()).map(Sort::toString).toArray(String[]::new);
        }


    }

    @JsonIgnore
    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getSeries() {
        return series;
    }
    public void setSeries(String series) {
        this.series = series;
    }
    public float getSeriesNumber() {
        return seriesNumber;
    }
    public void setSeriesNumber(float number) {
        this.seriesNumber = number;
    }
    public List<String> getAuthors() {
        return authors;
    }

    @JsonIgnore
    public String getAuthorsAsString() {
        // A null author list gives an empty string.
        if (authors == null) {
            return "";
        }
        return String.join(", ", authors);
    }
    // Marked so that the @JsonIgnore on the String overload drops only that overload.
    @JsonProperty
    public void setAuthors(List<String> authors) {
        this.authors = authors;
    }

    @JsonIgnore
    public void setAuthors(String authors) {
        if (authors == null) {
            this.authors = new ArrayList<>();
            return;
        }
        // Splits on ", " into a modifiable list, so addAuthor works afterwards: "A, B" gives ["A",
        // "B"], and an empty string gives one empty entry.
        this.authors = new ArrayList<>(Arrays.asList(authors.split(", ")));
    }

    public void addAuthor(String author) {
        // Needs a modifiable list. The constructor and setAuthors(String) make one, but
        // setAuthors(List) keeps whatever list it is given.
        authors.add(author);
    }

    public void removeAuthor(String author) {
        authors.remove(author);
    }

    public String getPublisher() {
        return publisher;
    }
    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }
    public Type getType() {
        return type;
    }
    public void setType(Type type) {
        this.type = type;
    }
    public Instant getDate() {
        return date;
    }
    public void setDate() {
        date = Instant.now();
    }

    public void setDate(Instant date) {
        this.date = date;
    }

    public String getLanguage() {
        return language;
    }
    public void setLanguage(String language) {
        this.language = language;
    }
    public int getPages() {
        return pages;
    }
    public void setPages(int pages) {
        this.pages = pages;
    }
    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public Map<String, Path> getCovers() {
        // An empty map gets a "front" entry with a null path before it is returned, so callers
        // always see at least one key.
        if (covers == null || covers.isEmpty()) {
            addCover("front", null);
        }
        return covers;
    }
    public void setCovers(HashMap<String, Path> covers) {
        // Null or empty input keeps the current map and sets "front" to null there, leaving the
        // other entries in place: {front: a, back: b} becomes {front: null, back: b}. Any other
        // map replaces the field as is.
        if (covers == null || covers.isEmpty()) {
            addCover("front", null);
        } else {
            this.covers = covers;
        }
    }

    public void addCover(String type, Path path) {
        this.covers.put(type, path);
    }


    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public List<String> getTags() {
        return tags;
    }
    @JsonIgnore
    public String getTagsAsString() {
        // Unlike getAuthorsAsString there is no null check, so tags must be non-null;
        // setTags(List) stores whatever it is given.
        return String.join(", ", tags);
    }

    @JsonProperty
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    @JsonIgnore
    public void setTags(String tags) {
        if (tags == null) {
            this.tags = new ArrayList<>();
            return;
        }
        // Same splitting as setAuthors(String), giving a modifiable list.
        this.tags = new ArrayList<>(Arrays.asList(tags.split(", ")));
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    public void removeTag(String tag) {
        tags.remove(tag);
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    /**
     * The float is widened to double on return.
     */
    public double getOnlineRating() {
        return this.onlineRating;
    }

    public void setOnlineRating(float rating) {
        this.onlineRating = rating;
    }

    public Comment getComment() {
        return comment;
    }
    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public List<Comment> getOnlineComments() {
        return onlineComments;
    }

    public void setOnlineComments(List<Comment> comments) {
        // Null becomes an empty ArrayList.
        if (comments == null) {
            this.onlineComments = new ArrayList<>();
        } else {
            this.onlineComments = comments;
        }
    }

    public void addOnlineComments(Comment comment) {
        onlineComments.add(comment);
    }

    public void removeOnlineComments(Comment comment) {
        onlineComments.remove(comment);
    }


    public String getNote() {
        return note;
    }
    public void setNote(String note) {
        this.note = note;
    }
    public Progress getProgress() {
        return progress;
    }
    public void setProgress(Progress progress) {
        this.progress = progress;
    }
    public Instant getProgressDate() {
        return progressDate;
    }

    public void setProgressDate() {
        progressDate = Instant.now();
    }

    public void setProgressDate(Instant date) {
        progressDate = date;
    }

    public Instant getDateAdded() {
        return dateAdded;
    }
    public void setDateAdded() {
        dateAdded = Instant.now();
    }
    public void setDateAdded(Instant date) {
        dateAdded = date;
    }
    public Instant getDateModified() {
        return dateModified;
    }
    public void setDateModified() {
        dateModified = Instant.now();
    }
    public void setDateModified(Instant date) {
        dateModified = date;
    }

    public Map<String, String> getIds() {
        return ids;
    }

    @JsonIgnore
    public String getIdsAsString() {
        // Writes "key: value" pairs joined by ", " in HashMap order, which is unspecified.
        // setIds(String) parses this back, so keys and values must not contain ", " or ": ".
        return ids.keySet().stream().map(k -> k + ": " + ids.get(k)).collect(Collectors.joining(", "));
    }

    @JsonProperty
    public void setIds(HashMap<String, String> ids) {
        // This is the overload marked for Jackson; a null map is stored as is.
        this.ids = ids;
    }

    @JsonIgnore
    public void setIds(String ids) {
        if (ids == null || ids.isEmpty()) {
            this.ids = new HashMap<>();
            return;
        }

        // The inverse of getIdsAsString. Null or empty text gives an empty map, and a key with no
        // ": " gets an empty value.
        var kvp = ids.split(", ");
        var map = new HashMap<String, String>();

        for (var item : kvp) {
            var kv = item.split(": ");
            map.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        this.ids = map;
    }

    public void addIds(String name, String value) {
        ids.put(name, value);
    }

    public void removeIds(String name) {
        ids.remove(name);
    }

    public Book() {
        this.authors = new ArrayList<>();
        this.tags = new ArrayList<>();
        this.onlineComments = new ArrayList<>();
        // Both stamps start at the construction time.
        this.dateAdded = Instant.now();
        this.dateModified = Instant.now();
        this.setRating(0);
        // A new Book always has a "front" cover key, with no path yet.
        this.addCover("front", null);
    }

    @Override
    public String toString() {
        try {
            // Serializes with DatabaseLoader's mapper, so the text is the same indented JSON that
            // a save writes. A serialization failure is rethrown unchecked.
            return DatabaseLoader.toString(this);
        } catch (JsonProcessingException ex) {
            throw new RuntimeException(ex);
        }
    }
}
