/*
 * Splits text on a regex compiled once in the constructor, so one splitter can be reused for many
 * inputs.
 */
package html;

import java.util.regex.Pattern;

public class StringSplitter {
    private final Pattern pattern;

    public StringSplitter(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    /**
     * An empty input gives string.emptyArray.
     */
    public String[] split(String input) {
        // Null input is treated like empty input.
        if (string.isNullOrEmpty(input))
            return string.emptyArray;
        // Pattern.split drops trailing empty strings.
        return pattern.split(input);
    }
}
