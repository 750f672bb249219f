/*
 * Renders a star rating as a small standalone HTML page. The page shows a row of count star
 * characters, with the left part tinted in the foreground color in proportion to rating over count
 * and the rest in the background color. The constructors set the rating, the star count, the font
 * size in pixels and the colors. get, which toString also uses, formats them into a new page on
 * each call, and getStarList builds star strings of increasing length.
 */
package zalnebex;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Rating {
    private float rating;
    /**
     * Number of stars drawn, and also the scale the rating is measured against.
     */
    private int count;
    private int size;
    private String foreground;
    private String background;

    public float getRating() {
        return this.rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return this.size;
    }

    public void setForeground(String foreground) {
        this.foreground = foreground;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * Zero rating, with the defaults of the one-argument constructor.
     */
    public Rating() {
        this(0.0f);
    }

    public Rating(float rating) {
        // Defaults are five stars at a 25 px font size with the two hex colors below.
        this.rating = rating;
        this.count = 5;
        this.size = 25;
        this.foreground = "#FF9900";
        this.background = "#333333";
    }

    public Rating(float rating, int count, int size, String foreground, String background) {
        this.rating = rating;
        this.count = count;
        this.size = size;
        this.foreground = foreground;
        this.background = background;
    }

    public String get() {

        // Share of the row to fill, as a percentage: 3.5 / 5 * 100 = 70. A rating above count
        // gives more than 100, so 100 - percent turns negative.
        float percent = this.rating / this.count * 100f;
        // The gradient runs right to left with both stops at the same position, making a hard
        // edge: background fills the right 30% and foreground the left 70% in the 3.5 of 5
        // example. %% prints a literal percent sign. Locale.ROOT keeps a decimal point in the CSS
        // and in the title that GalleryItemController.getRating parses.
        return String.format(Locale.ROOT, """
                <!DOCTYPE html>
                <html>
                    <head>
                        <meta charset="UTF-8">
                        <title>%.2f</title>
                        <style>
                            @charset "UTF-8";
                            .stars {
                              display: inline-block;
                              font-size: %dpx;
                              font-family: Times;
                              line-height: 1;
                            }
                            .stars::before {
                              content: "%s";
                              letter-spacing: 1px;
                              background: linear-gradient(270deg, %s %.2f%%, %s %.2f%%);
                              -webkit-background-clip: text;
                              -webkit-text-fill-color: transparent;
                            }
                            body {
                              background: transparent;
                              display: flex;
                              justify-content: right;
                              align-items: center;
                              height: 100vh;
                              margin: 0px;
                              overflow: hidden;
                            }
                            * {
                              position: relative;
                              box-sizing: border-box;
                            }
                        </style>
                    </head>
                    <body>
                        <div class="stars">
                    </body>
                </html>""",
                this.rating, this.size, "★".repeat(this.count), this.background, 100f - percent, this.foreground,
                100f - percent);
    }

    @Override
    public String toString() {
        return this.get();
    }

    /**
     * Delegates with start 0, so the list begins with an empty string.
     */
    public static List<String> getStarList(int end) {
        return getStarList(0, end);
    }

    /**
     * Clamps start to at least 0 and end to at least 1, then adds one string for each length from
     * start to end inclusive. For example, getStarList(2, 4) gives ★★, ★★★ and ★★★★, and
     * getStarList(0) gives "" and ★. If start exceeds end, the list is empty.
     */
    public static List<String> getStarList(int start, int end) {
        start = Integer.max(0, start);
        end = Integer.max(1, end);

        List<String> list = new ArrayList<>();

        for (int i = start; i <= end; i++)
            list.add("★".repeat(i));

        return list;

    }

}
