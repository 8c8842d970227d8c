/*
 * Note item that adds content text, an integer note type and a bookmark time starting at 0;
 * getMark and setMark read and write the mark field inherited from MItem.
 */
package entity;

public class Note extends MItem {
    private String NoteContent;
    private int NoteType;
    public long bookmarkTime=0;
    public String getNoteContent() {
        return NoteContent;
    }

    public void setNoteContent(String noteContent) {
        NoteContent = noteContent;
    }

    public int getNoteType() {
        return NoteType;
    }

    public void setNoteType(int noteType) {
        NoteType = noteType;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }
}
