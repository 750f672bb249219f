/*
 * Keeps a library's name, id, counters, timestamps, author sort order and the ids of its books, as
 * a bean that Jackson reads through the annotated constructor. The constructor starts every count
 * at zero, and the count setters ignore negative values.
 */
package zalnebex;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class Library {
    private String name;
    private final int id;

    private int bookCount;
    private int seriesCount;
    private int authorCount;
    private int publisherCount;

    private final LocalDateTime dateCreated;
    private LocalDateTime dateModified;

    private Book.NameSort nameSortType;

    /**
     * Ids of the books in the library; setBookIds stores the given list as is.
     */
    private List<Integer> bookIds;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getBookCount() {
        return bookCount;
    }

    public void setBookCount(int count) {
        // A negative count is ignored silently: setBookCount(-1) keeps the old value, and the
        // other three count setters behave the same way.
        if (count < 0) return;
        this.bookCount = count;
    }

    public int getSeriesCount() {
        return seriesCount;
    }

    public void setSeriesCount(int count) {
        if (count < 0) return;
        this.seriesCount = count;
    }

    public int getAuthorCount() {
        return authorCount;
    }

    public void setAuthorCount(int count) {
        if (count < 0) return;
        this.authorCount = count;
    }

    public int getPublisherCount() {
        return publisherCount;
    }

    public void setPublisherCount(int count) {
        if (count < 0) return;
        this.publisherCount = count;
    }

    public LocalDateTime getDateCreated() {
        return dateCreated;
    }

    public LocalDateTime getDateModified() {
        return dateModified;
    }

    public void setDateModified(LocalDateTime date) {
        dateModified = date;
    }

    /**
     * Jackson names this property sortType after the accessors, not after the field.
     */
    public Book.NameSort getSortType() { return nameSortType; }

    public void setSortType(Book.NameSort nameSortType) {
        this.nameSortType = nameSortType;
    }

    public List<Integer> getBookIds() {
        return bookIds;
    }

    public void setBookIds(List<Integer> ids) {
        bookIds = ids;
    }

    /**
     * Jackson reads a Library through this constructor; the final dateCreated is then set from the
     * JSON like any other property.
     */
    @JsonCreator
    public Library(@JsonProperty("id") int id, @JsonProperty("name") String name) {
        this.id = id;
        this.name = name;
        this.bookCount = 0;
        this.seriesCount = 0;
        this.authorCount = 0;
        this.publisherCount = 0;
        // One now() serves both stamps, so a new Library has equal created and modified times.
        var now = LocalDateTime.now();
        this.dateCreated = now;
        this.dateModified = now;
        // New libraries sort names by last name and start with an empty id list.
        this.nameSortType = Book.NameSort.LASTNAME;
        this.bookIds = new ArrayList<>();
    }
}
