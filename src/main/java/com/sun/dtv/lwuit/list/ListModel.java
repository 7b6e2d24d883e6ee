package com.sun.dtv.lwuit.list;

/**
 * The items shown by a List and its selection.
 */
public interface ListModel {
    public Object getItemAt(int index);

    public int getSize();

    public int getSelectedIndex();

    public void setSelectedIndex(int index);

    public void addItem(Object item);
}
