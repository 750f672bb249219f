/*
 * Prints a startup message to standard output and does nothing else.
 */
package zalnebex;

public class Zalnebex {
    public static void main(String[] args) {
        System.out.println("Running zalnebex...");
    }
}
