/*
 * Strips a leading surname particle from a name string. lstrip finds the longest particle in the
 * table that the name starts with and removes it together with the space after it.
 */
package zalnebex;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Optional;

public class Names {

    /**
     * Builds a new array on each call. Some entries repeat, which does not change the longest
     * match. Matching is case-sensitive, so "van" does not match "Van".
     */
    public static String[] particleArray() {
        return new String[] {
                "'t", "À", "A", "Ab", "Af", "Al", "Am", "And", "Ap", "Auf", "Auf der", "Bar", "Ben", "Bin", "D'", "Da",
                "Dai", "Dal", "Dall'", "Dalla", "Dalle", "De", "De", "De", "De la", "De las", "De los", "De'", "Degli",
                "Dei", "Del", "Dela", "Dell'", "Della", "Delle", "Dello", "Den", "Den", "Der", "Der", "Des", "Di", "Do",
                "Dos", "Du", "E", "É", "El", "En", "Et", "Fan", "Filho", "Fitz", "Große", "Grosse", "I", "Ibn", "In",
                "L'", "La", "Las", "Le", "Li", "Lo", "Los", "M'", "Mac", "Mc", "N'", "No", "Ní", "Ó", "O", "Och", "Of",
                "Op de", "Saint", "Sainte", "San", "Sant", "Santa", "Santo", "St", "Ste", "T'", "Te", "Ten", "Ten",
                "Ter", "Ter", "Thoe", "Tot", "Und", "Und der", "Van", "Van", "Van de", "Van den", "Van der", "Van het",
                "Vande", "Vanden", "Vander", "Ver", "Vom", "Von", "Von den", "Von der", "Von und zu", "Y", "Z", "Ze",
                "Zu", "Zum", "Zur" };
    }

    public static String lstrip(String string) {

        String[] particles = particleArray();
        // For "Van der Berg", both "Van" and "Van der" match, the longer one wins, and the result
        // is "Berg"; for "Vandermeer", "Vander" wins but no space follows, so the name comes back
        // unchanged.
        Optional<String> particle = Arrays.stream(particles).filter(string::startsWith)
                .max(Comparator.comparingInt(String::length));
        // Strip the longest leading particle, but only when it is followed by a space
        return particle.isPresent() ? string.replaceFirst("^" + particle.get() + " ", "") : string;

    }

}
