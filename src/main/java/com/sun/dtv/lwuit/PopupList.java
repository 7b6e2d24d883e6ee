package com.sun.dtv.lwuit;

import com.sun.dtv.lwuit.geom.Dimension;
import com.sun.dtv.lwuit.layouts.BorderLayout;
import com.sun.dtv.lwuit.list.ListCellRenderer;
import com.sun.dtv.lwuit.list.ListModel;

/**
 * A list shown over a form next to the component it belongs to: above the soft-button menu
 * (mode 0) or below a combo box (mode 2). Up and down move the selection, a select key (released)
 * chooses and Esc or Q cancel; the popup then closes and reports the index, -1 when cancelled,
 * to onItemSelected (mode 0) or onItemChosen (mode 2).
 */
class PopupList extends Dialog {
    private final int mode;
    private final Component owner;
    final List list;
    private int initialIndex;

    PopupList(int mode, Form form, Component owner, ListModel model, ListCellRenderer renderer) {
        this.mode = mode;
        this.owner = owner;
        list = new List(model);
        if(renderer != null) {
            list.setListCellRenderer(renderer);
        }
        setLayout(new BorderLayout());
        addComponent(BorderLayout.CENTER, list);
        contentPane.setScrollableY(false);
    }

    void addItem(Object item) {
        list.addItem(item);
    }

    void showList() {
        showPopup();
    }

    void showPopup() {
        if(list.getSelectedIndex() < 0 || list.getSelectedIndex() >= list.size()) {
            list.setSelectedIndex(0);
        }
        initialIndex = list.getSelectedIndex();
        Dimension d = list.getPreferredSize();
        int w = Math.min(Math.max(d.getWidth(), owner.getWidth()), screenWidth);
        int h = Math.min(d.getHeight() + style.getPadding(TOP) + style.getPadding(BOTTOM), screenHeight);
        int x;
        int y;
        if(mode == 2) {
            x = Math.min(owner.getAbsoluteX(), screenWidth - w);
            y = owner.getAbsoluteY() + owner.getHeight();
            if(y + h > screenHeight) {
                y = Math.max(0, owner.getAbsoluteY() - h);
            }
        } else {
            w = Math.max(w, screenWidth / 4);
            x = screenWidth - w;
            y = Math.max(0, owner.getAbsoluteY() - h);
        }
        showWithMargins(y, screenHeight - y - h, x, screenWidth - x - w, false, false);
        setFocused(list);
    }

    public void onItemSelected(int index) {
    }

    public void onItemChosen(int index) {
    }

    public void paint(Graphics g) {
        paintPopup(g);
    }

    void paintPopup(Graphics g) {
        super.paint(g);
    }

    public void keyPressed(int keyCode) {
        int i = list.getSelectedIndex();
        if(keyCode == 38 && i > 0) {
            list.setSelectedIndex(i - 1);
        } else if(keyCode == 40 && i < list.size() - 1) {
            list.setSelectedIndex(i + 1);
        } else if(keyCode == 27 || keyCode == 81) {
            list.setSelectedIndex(initialIndex);
            choose(-1);
        }
    }

    /**
     * Choosing happens on release, so the release of the key that opened the popup is not taken
     * for a choice by the form below.
     */
    public void keyReleased(int keyCode) {
        if(keyCode == 10 || keyCode == ' ' || keyCode == 80) {
            choose(list.getSelectedIndex());
        }
    }

    private void choose(int index) {
        dispose();
        if(mode == 2) {
            onItemChosen(index);
        } else {
            onItemSelected(index);
        }
    }
}
