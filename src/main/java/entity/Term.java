/*
 * Flashcard entity built on MItem, with plain getters and setters for the term, definition,
 * optional Image and owning set.
 */
package entity;

import flashcard.Image;

/**
 * A flashcard: term on the front, definition on the back, in the set SetsID.
 */
public class Term extends MItem {
    private String term;
    private String definition;
    private Image image;
    /**
     * An int, unlike MItem's string IDs.
     */
    private int setsID;

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public int getSetsID() {
        return setsID;
    }

    public void setSetsID(int setsID) {
        this.setsID = setsID;
    }
}
