/*
 * A popup list of a menu's overflow commands. Choosing an item fires the matching command with the
 * key code that opened the popup. Either way, focus then returns to the component that was focused
 * before opening, and the menu drops the popup.
 */
package com.sun.dtv.lwuit;

import com.sun.dtv.lwuit.list.ListCellRenderer;
import com.sun.dtv.lwuit.list.ListModel;

final class Form$Menu$CommandPopupList extends PopupList {

    private final int keyCode;
    private final Component previousFocus;
    private final Form$Menu outerMenu;

    Form$Menu$CommandPopupList(Form$Menu outerMenu, int i, Form form, Component component, ListModel listModel, ListCellRenderer listCellRenderer, int keyCode, Component previousFocus) {
        super(i, form, component, listModel, listCellRenderer);
        this.outerMenu = outerMenu;
        this.keyCode = keyCode;
        this.previousFocus = previousFocus;
    }

    public void onItemSelected(int selectedIndex) {
        // -1 means nothing was chosen, so only the focus restore and cleanup run.
        if (selectedIndex != -1) {
            // the popup lists the commands after the first one
            Form$Menu.invokeCommand(outerMenu, (Command) outerMenu.commands.get(selectedIndex + 1), this.keyCode);
        }
        Form$Menu.getOwnerForm(outerMenu).setFocused(this.previousFocus);
        outerMenu.popupList = null;
    }

    void paintPopup(Graphics g) {
        // The owner form is tinted behind the list only when the menu has a tint color.
        if (outerMenu.tintColor != null) {
            Form.paintTintFor(Form$Menu.getOwnerForm(outerMenu), g);
        }
        super.paintPopup(g);
    }
}
