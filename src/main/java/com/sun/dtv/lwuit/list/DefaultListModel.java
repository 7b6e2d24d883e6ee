/*
 * Keeps list items in a Vector, with a selected index that starts at 0 and is stored as given,
 * without being checked against the item count.
 */
package com.sun.dtv.lwuit.list;

import java.util.Vector;

public class DefaultListModel implements ListModel {
    private Vector items;
    private int selectedIndex;

    public DefaultListModel() {
        this(new Vector());
    }

    /**
     * The given Vector is used as is, so later changes to it show in the model.
     */
    public DefaultListModel(Vector items) {
        this.items = items;
    }

    public DefaultListModel(Object[] items) {
        this.items = new Vector();
        for(int i = 0 ; i < items.length ; i++) {
            this.items.addElement(items[i]);
        }
    }

    public Object getItemAt(int index) {
        // An index outside the items gives null instead of an exception.
        return index >= 0 && index < items.size() ? items.elementAt(index) : null;
    }

    public int getSize() {
        return items.size();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void addItem(Object item) {
        items.addElement(item);
    }
}
