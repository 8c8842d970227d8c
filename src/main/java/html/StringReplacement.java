/*
 * The pattern is compiled once in compile and applied to each input with Matcher.replaceAll. The
 * private constructor leaves compile as the only way to build one.
 */
package html;

import java.util.regex.Pattern;

/**
 * One regex replacement of a ReplaceSequence.
 */
public class StringReplacement {
    private final Pattern pattern;
    private final String replaceWith;

    private StringReplacement(Pattern pattern, String replaceWith) {
        this.pattern = pattern;
        this.replaceWith = replaceWith;
    }

    public static StringReplacement compile(String regex, String replaceWith) {
        return new StringReplacement(Pattern.compile(regex), replaceWith);
    }

    public String replaceAll(String input) {
        // Null or empty input returns string.empty without running the matcher.
        if (string.isNullOrEmpty(input))
            return string.empty;
        // A $ or backslash in replaceWith acts as a group reference or escape, as in
        // Matcher.replaceAll.
        return pattern.matcher(input).replaceAll(replaceWith);
    }
}
