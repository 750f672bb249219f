/*
 * Tests DatabaseLoader's file handling in a JUnit temporary folder: finding a book id from
 * numbered folders, rejecting a missing file, copying a meta.json by running the class's main
 * method in a separate JVM, and saving then reloading a MainDatabase. Reloaded objects are checked
 * field by field to show that lists, maps, paths, nested comments, enums and dates survive the
 * round trip through JSON.
 */
package zalnebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatabaseLoaderTest {

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards.
     */
    @TempDir
    Path dir;

    @Test
    void nextBookIdIsTheLargestNumericFolder() throws IOException {
        // Only folders with numeric names count: "notes" is a folder but not a number, and "9" is
        // a number but a plain file, so the expected result is 7; a folder that does not exist
        // must raise IOException.
        Files.createDirectories(dir.resolve("1"));
        Files.createDirectories(dir.resolve("7"));
        Files.createDirectories(dir.resolve("notes"));
        Files.createFile(dir.resolve("9"));
        assertEquals(7, DatabaseLoader.getNextBookId(dir));
        assertThrows(IOException.class, () -> DatabaseLoader.getNextBookId(dir.resolve("missing")));
    }

    @Test
    void loadRejectsAMissingFile() {
        // The message must end with the path's file name followed by " is not a file.".
        var e = assertThrows(IOException.class, () -> DatabaseLoader.load(dir.resolve("no.json"), Book.class));
        assertTrue(e.getMessage().endsWith("no.json is not a file."), e.getMessage());
    }

    @Test
    void mainCopiesMetaJsonKeepingEveryField() throws Exception {
        Path cover = dir.resolve("cover.jpg");
        // The cover path goes into the JSON with forward slashes, because Windows backslashes
        // inside a JSON string would be read as escapes.
        Files.writeString(dir.resolve("meta.json"), """
                {"id": 4, "title": "Dune", "authors": ["Frank Herbert", "Brian Herbert"],
                 "tags": ["scifi", "classic"], "ids": {"isbn": "123", "x": "9"},
                 "covers": {"front": "%s"}, "comment": {"text": "Mine"},
                 "onlineComments": [{"text": "Great"}, {"text": "Long"}], "progress": "STARTED"}
                """.formatted(cover.toString().replace("\\", "/")));
        // Starts the same java binary with the same class path and the working directory set to
        // dir; main reads meta.json and writes meta-cp.json there, and stderr is merged so any
        // error text lands in output.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "zalnebex.DatabaseLoader")
                .directory(dir.toFile()).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        // The process must exit with 0, and the printed output must include the JSON authors.
        assertEquals(0, process.waitFor(), output);
        assertTrue(output.contains("\"Brian Herbert\""), output);

        Book copy = DatabaseLoader.load(dir.resolve("meta-cp.json"), Book.class);
        assertEquals(4, copy.getId());
        assertEquals(List.of("Frank Herbert", "Brian Herbert"), copy.getAuthors());
        assertEquals(List.of("scifi", "classic"), copy.getTags());
        assertEquals(Map.of("isbn", "123", "x", "9"), copy.getIds());
        // Cover values come back as Path objects, equal to the path that was written.
        assertEquals(cover, copy.getCovers().get("front"));
        assertEquals("Mine", copy.getComment().getText());
        assertEquals("Long", copy.getOnlineComments().get(1).getText());
        assertEquals(Book.Progress.STARTED, copy.getProgress());
    }

    @Test
    void settingsFileKeepsLibrariesAndBooksFolder() throws IOException {
        var db = new MainDatabase();
        var library = new Library(3, "Home");
        library.setBookIds(List.of(1, 2));
        library.setSortType(Book.NameSort.FIRSTNAME);
        db.addLibrary(library);
        db.setBooksPath("mybooks/");
        Path file = dir.resolve("zalnebex.json");
        // Saves and reloads a library with its book ids, name sort and creation date, plus the
        // books folder.
        DatabaseLoader.save(file, db);

        var loaded = DatabaseLoader.load(file, MainDatabase.class);
        Library read = loaded.getLibrary(3);
        assertEquals("Home", read.getName());
        assertEquals(List.of(1, 2), read.getBookIds());
        assertEquals(Book.NameSort.FIRSTNAME, read.getSortType());
        assertEquals(library.getDateCreated(), read.getDateCreated());
        // Both sides are made absolute, because the relative "mybooks/" is resolved against the
        // working directory.
        assertEquals(Path.of("mybooks/").toAbsolutePath(), loaded.getBooksPath().toAbsolutePath());
        // This overload of load parses JSON text directly instead of reading a file.
        assertEquals(Path.of("mybooks"),
                DatabaseLoader.load("{\"booksPath\": \"mybooks/\"}", MainDatabase.class).getBooksPath());
    }
}
