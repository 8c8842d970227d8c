/*
 * Pairs an integer parent type with a public child-string list that starts empty.
 */
package entity;

import java.util.ArrayList;

public class MMenu {
    public int parentType;
    public ArrayList<String> listChild = new ArrayList<>();

    public MMenu(int parentType) {
        this.parentType = parentType;
    }
}
