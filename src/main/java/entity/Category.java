/*
 * Plain holder for one category: a string ID and name plus integer Mark and Type, each read and
 * written through its own getter and setter with no checks and with Java's null and zero as
 * defaults.
 */
package entity;

public class Category {
    private String CategoryID;
    private String CategoryName;
    private int Mark;
    private int Type;

    public int getMark() {
        return Mark;
    }

    public void setMark(int mark) {
        Mark = mark;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getCategoryName() {

        return CategoryName;
    }

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }
}
