package entity_display;

/**
 * A question in the result list, shown as "Q<index>".
 */
public class MQuestion_Result extends MQuestion {
    /**
     * Number shown after "Q" in the result list.
     */
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
