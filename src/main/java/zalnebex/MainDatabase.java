/*
 * Holds the application's persisted state as a Jackson-mapped bean. It keeps a map of libraries
 * keyed by their id, a library counter, the language, the theme and the name sort order. It also
 * keeps the paths for the book files and for the database file itself. The field initializers
 * supply the defaults until setters replace them.
 */
package zalnebex;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class MainDatabase {

    public MainDatabase() {
        // Do nothing
    }

    /**
     * Returns the live map, so changes callers make to it alter this database directly.
     */
    public Map<Integer, Library> getLibraries() {
        return this.libraries;
    }

    /**
     * Returns null when no library has that id.
     */
    @JsonIgnore
    public Library getLibrary(int id) {
        return this.libraries.get(id);
    }

    public void setLibraries(HashMap<Integer, Library> libraries) {
        this.libraries = libraries;
    }

    public void addLibrary(Library library) {
        // Keyed by getId(), so adding a library whose id is already present replaces the old
        // entry; libraryCount is not touched.
        this.libraries.put(library.getId(), library);
    }

    public void removeLibrary(Library library) {
        this.libraries.remove(library.getId());
    }

    public void removeLibrary(int id) {
        this.libraries.remove(id);
    }

    /**
     * Stored separately from the map and not changed by add or remove, so it can differ from
     * getLibraries().size().
     */
    public int getLibraryCount() {
        return this.libraryCount;
    }

    public void setLibraryCount(int libraryCount) {
        this.libraryCount = libraryCount;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTheme() {
        return this.theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public Book.NameSort getSortType() {
        return this.nameSortType;
    }

    public void setSortType(Book.NameSort nameSortType) {
        this.nameSortType = nameSortType;
    }

    public Path getBooksPath() {
        return this.booksPath;
    }

    /**
     * Marked so Jackson binds booksPath through this Path overload, while the ignored String
     * overload serves callers holding a plain string.
     */
    @JsonProperty
    public void setBooksPath(Path path) {
        this.booksPath = path;
    }

    @JsonIgnore
    public void setBooksPath(String path) {
        this.booksPath = Path.of(path);
    }

    public Path getPath() {
        return this.path;
    }

    @JsonProperty
    public void setPath(Path path) {
        this.path = path;
    }

    @JsonIgnore
    public void setPath(String path) {
        this.path = Path.of(path);
    }

    private Map<Integer, Library> libraries = new HashMap<>();
    private int libraryCount = 0;
    private String language = "en_US";
    private String theme = "";
    private Book.NameSort nameSortType = Book.NameSort.LASTNAME;
    private Path booksPath = Path.of("books/");
    private Path path = Path.of("zalnebex.json");

}
