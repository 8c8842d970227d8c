/*
 * Applies an ordered chain of pattern replacements to a string, each rule working on the previous
 * rule's output. A sequence is built with create and extended with append, and replaceAll then
 * runs every stored rule in insertion order.
 */
package html;

import java.util.ArrayList;
import java.util.List;

public class ReplaceSequence {
    /**
     * Never empty: the only constructor adds the first rule, and append only adds more.
     */
    private List<StringReplacement> replacements;

    /**
     * With no replacement given, matches are replaced by the empty string, so they are removed.
     */
    public static ReplaceSequence create(String firstPattern) {
        return create(firstPattern, string.empty);
    }

    public static ReplaceSequence create(String firstPattern, String replaceWith) {
        return new ReplaceSequence(StringReplacement.compile(firstPattern, replaceWith));
    }

    public ReplaceSequence append(String pattern) {
        return append(pattern, string.empty);
    }

    public ReplaceSequence append(String pattern, String replaceWith) {
        replacements.add(StringReplacement.compile(pattern, replaceWith));
        // Returns the same instance so that appends can be chained after create.
        return this;
    }

    public String replaceAll(String input) {
        // Null or empty input returns the empty string without running any rule.
        if (string.isNullOrEmpty(input))
            return string.empty;
        for (StringReplacement rp : replacements)
            input = rp.replaceAll(input);
        return input;
    }

    private ReplaceSequence(StringReplacement pair) {
        replacements = new ArrayList<StringReplacement>();
        replacements.add(pair);
    }
}
