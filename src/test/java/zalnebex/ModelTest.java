/*
 * Unit tests for the model code that needs no window: the Zalnebex entry point's output, stripping
 * name particles, Rating's HTML and star lists, the lookups in Book's enums, and Book's conversion
 * between comma-separated text and lists or maps.
 */
package zalnebex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

import javafx.scene.paint.Color;

import org.junit.jupiter.api.Test;

class ModelTest {

    @Test
    void zalnebexPrintsItsLine() {
        var out = new ByteArrayOutputStream();
        var old = System.out;
        // System.out is swapped for a buffer and restored in finally, so output from later tests
        // still reaches the console if main throws.
        System.setOut(new PrintStream(out, true));
        try {
            Zalnebex.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        assertEquals("Running zalnebex...", out.toString().strip());
    }

    @Test
    void lstripDropsTheLongestParticleFollowedByASpace() {
        // "Van der" is removed as a whole; "Vanessa" has no space after "Van" and is kept, and
        // "van Gogh" is also expected back unchanged.
        assertEquals("Berg", Names.lstrip("Van der Berg"));
        assertEquals("Vanessa Smith", Names.lstrip("Vanessa Smith"));
        assertEquals("van Gogh", Names.lstrip("van Gogh"));
    }

    @Test
    void ratingHtmlSplitsTheStarsAtTheRating() {
        // For 3.5 the page title is "3.50", the content is always five stars, and the gradient
        // changes between the two colours at 30.00%.
        String html = new Rating(3.5f).get();
        assertTrue(html.contains("<title>3.50</title>"), html);
        assertTrue(html.contains("content: \"★★★★★\""), html);
        assertTrue(html.contains("#333333 30.00%, #FF9900 30.00%"), html);
    }

    @Test
    void starListClampsItsBounds() {
        // With one bound the list runs from zero stars to that many; bounds -2 and 0 give the
        // empty string and one star, and a lower bound above the upper gives an empty list.
        assertEquals(List.of("", "★", "★★", "★★★"), Rating.getStarList(3));
        assertEquals(List.of("", "★"), Rating.getStarList(-2, 0));
        assertEquals(List.of(), Rating.getStarList(4, 2));
    }

    @Test
    void enumLookups() {
        // A colour that no state uses gives UNREAD; Type falls back to NOVEL for an unknown name,
        // and NameSort matches "firstname" but maps "FirstName" to LASTNAME.
        assertEquals(Book.Progress.DROPPED, Book.Progress.type(Color.web("0xcc000080")));
        assertEquals(Book.Progress.UNREAD, Book.Progress.type(Color.RED));
        assertEquals(Book.Progress.FINISHED, Book.Progress.STARTED.next().next());
        assertEquals(Book.Progress.UNREAD, Book.Progress.WISHLIST.next());
        assertEquals(Book.Type.NOVELLA, Book.Type.type("Novella"));
        assertEquals(Book.Type.NOVEL, Book.Type.type("unknown"));
        assertEquals(Book.NameSort.FIRSTNAME, Book.NameSort.type("firstname"));
        assertEquals(Book.NameSort.LASTNAME, Book.NameSort.type("FirstName"));
        assertArrayEquals(new String[] {"ID", "Title", "Series", "Author", "Rating", "Tags / genres",
                "Date added", "Date published"}, Book.Sort.toArray());
    }

    @Test
    void bookStringForms() {
        var book = new Book();
        // Author and tag text is split at ", "; ids parse "key: value" pairs, survive a round trip
        // through getIdsAsString, give an empty value for a key with no colon and an empty map for
        // empty text, and null authors print as the empty string.
        book.setAuthors("Frank Herbert, Brian Herbert");
        book.addAuthor("Kevin J. Anderson");
        assertEquals("Frank Herbert, Brian Herbert, Kevin J. Anderson", book.getAuthorsAsString());
        book.setTags("scifi, classic");
        assertEquals(List.of("scifi", "classic"), book.getTags());
        assertEquals("scifi, classic", book.getTagsAsString());
        book.setIds("isbn: 123, x: 9");
        assertEquals(Map.of("isbn", "123", "x", "9"), book.getIds());
        book.setIds(book.getIdsAsString());
        assertEquals(Map.of("isbn", "123", "x", "9"), book.getIds());
        book.setIds("isbn: 123, asin");
        assertEquals(Map.of("isbn", "123", "asin", ""), book.getIds());
        book.setIds("");
        assertEquals(Map.of(), book.getIds());
        book.setAuthors((String) null);
        assertEquals("", book.getAuthorsAsString());
    }
}
