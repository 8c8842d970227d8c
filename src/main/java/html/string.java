/*
 * Shared string helpers: an empty-string constant, a space splitter and a null-or-empty test.
 */
package html;

public class string {
    public static final String empty = "";
    /**
     * Holds one element, the empty string, so its length is 1, not 0.
     */
    public static final String[] emptyArray = {string.empty };
    public static StringSplitter SPACE_SPLITTER = new StringSplitter(" ");

    private string() {}

    public static boolean isNullOrEmpty(String input) {
        return input == null || input.length() == 0;
    }
}
