package com.sun.dtv.lwuit.list;

import com.sun.dtv.lwuit.Component;
import com.sun.dtv.lwuit.List;

/**
 * Gives the component that paints one entry of a list.
 */
public interface ListCellRenderer {
    public Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected);
}
