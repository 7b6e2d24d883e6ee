/*
 * Selects itself when one of its three select keys is pressed, letting its ButtonGroup do the
 * selecting when it has one so that the others are deselected. The key is then passed on to
 * Button, and the look and feel draws and sizes it.
 */
package com.sun.dtv.lwuit;

import com.sun.dtv.lwuit.geom.Dimension;

/**
 * A button that is selected by its select key; in a ButtonGroup selecting one deselects the
 * others.
 */
public class RadioButton extends Button {
    ButtonGroup group;
    boolean selected;

    public RadioButton() {
        super("", null);
    }

    public RadioButton(String text) {
        super(text, null);
    }

    public RadioButton(String text, Image icon) {
        super(text, icon);
    }

    String getClassUIID() {
        return "RadioButton";
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        // Only this button's flag changes here, so a direct call does not deselect the others in
        // the group.
        repaint();
    }

    public void keyPressed(int keyCode) {
        if(keyCode == ' ' || keyCode == 10 || keyCode == 80) {
            if(group != null) {
                group.setSelected(this);
            } else {
                setSelected(true);
            }
        }
        super.keyPressed(keyCode);
    }

    public void paint(Graphics g) {
        lookAndFeel.drawRadioButton(g, this);
    }

    protected Dimension calcPreferredSize() {
        // A set minimumSize replaces the preferred size outright instead of acting as a lower
        // bound.
        return minimumSize != null ? minimumSize : lookAndFeel.getRadioButtonPreferredSize(this);
    }
}
