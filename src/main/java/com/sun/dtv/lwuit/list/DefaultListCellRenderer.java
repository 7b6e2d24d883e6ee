package com.sun.dtv.lwuit.list;

import com.sun.dtv.lwuit.Component;
import com.sun.dtv.lwuit.Label;
import com.sun.dtv.lwuit.List;

/**
 * Paints an entry as a label with the entry's text; the selected entry is painted as focused.
 */
public class DefaultListCellRenderer extends Label implements ListCellRenderer {

    public DefaultListCellRenderer() {
        super("", "ListRenderer");
        setCellRenderer(true);
    }

    public Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected) {
        setText(value == null ? "" : value.toString());
        setFocus(isSelected);
        return this;
    }
}
