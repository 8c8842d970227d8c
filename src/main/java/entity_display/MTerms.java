package entity_display;

import entity.Term;

/**
 * A card as listed and played. status -1 draws it as a header row. The natural order puts
 * bookmarked cards (higher mark) first; the sort is stable, so the query's order stays within a
 * mark.
 */
public class MTerms extends Term implements Comparable<MTerms> {
    public int status;

    @Override
    public int compareTo(MTerms other) {
        // Higher mark sorts first: this mark 1 and other mark 0 give -1, so this card comes
        // before.
        return other.mark - mark;
    }
}
