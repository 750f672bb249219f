package zalnebex;

/**
 * A comment on a book, the user's own or one found online; stored in meta.json as {"text": ...}.
 */
public class Comment {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
