/*
 * Reads and writes JSON through Jackson, each call building a fresh ObjectMapper from getMapper
 * with the same settings. load and save handle files or strings for any type. getNextBookId scans
 * a folder tree for numeric directory names, and main reads meta.json and writes it back out as
 * meta-cp.json.
 */
package zalnebex;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;

public class DatabaseLoader {
    public static ObjectMapper getMapper() {
        // Registers any Jackson modules found on the classpath, writes indented output and writes
        // dates as text rather than numbers. On reading, an empty JSON array for an object-valued
        // property becomes null.
        var mapper = new ObjectMapper();
        mapper.findAndRegisterModules()
                .setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ssXXX"))
                .enable(SerializationFeature.INDENT_OUTPUT)
                .enable(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT)
                .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        return mapper;
    }

    public static <T> T load(Path path, Class<T> type) throws IOException {
        // A missing path or a directory fails here, with the absolute path in the message, before
        // Jackson opens anything.
        if (!path.toFile().isFile()) {
            throw new IOException(path.toAbsolutePath() + " is not a file.");
        }
        return getMapper().readValue(path.toFile(), type);
    }
    public static <T> T load(String json, Class<T> type) throws JsonProcessingException {
        return getMapper().readValue(json, type);
    }
    public static void save(Path path, Object object) throws IOException {
        path = path.toAbsolutePath();
        File root = path.getParent().toFile();
        // Creates any missing parent folders first so writeValue can create the file.
        if (!root.exists()) {
            root.mkdirs();
        }
        getMapper().writeValue(path.toFile(), object);
    }

    public static String toString(Object object) throws JsonProcessingException {
        return getMapper().writeValueAsString(object);
    }

    public static int tryParse(String value, int defaultVal) {
        try {
            // Any text that is not a plain int, including null, gives defaultVal.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }

    public static int getNextBookId(Path path) throws IOException {
        try (var walk = Files.walk(path)) {
            // Walks the whole tree, the start folder included, and returns the largest directory
            // name that parses as an int; names that don't parse count as -1. Directories 3, 17
            // and covers give 17. A tree with no numeric names gives -1, and 0 comes only when no
            // directory is found.
            return walk.filter(Files::isDirectory)
                    .map(e -> tryParse(e.getFileName().toString(), -1))
                    .max(Integer::compare)
                    .orElse(0);
        }
    }

    // Returns true if the directory holds at least one entry that is not a directory.
    private static boolean hasFileEntries(Path directory) {
        try (var stream = Files.list(directory)) {
            return stream.anyMatch(p -> !Files.isDirectory(p));
        } catch (IOException e) {
            return false;
        }
    }

    public static void main(String[] args) {
        try {
            Book book = load(Path.of("meta.json"), Book.class);

            System.out.println(toString(book));

            save(Path.of("meta-cp.json"), book);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
