/*
 * Keeps a form's ordered commands and turns them into at most two soft buttons. show() builds the
 * buttons from the command list; with more than two commands, the first gets a button and the rest
 * sit behind a "Menu" button. keyPressed maps key 33 to the first command and key 34 to the second
 * command, or to a popup of the rest, which calls back through invokeCommand. fireCommand notifies
 * the owner form's command listener before the command itself.
 */
package com.sun.dtv.lwuit;

import com.sun.dtv.lwuit.animations.Transition;
import com.sun.dtv.lwuit.events.ActionEvent;
import com.sun.dtv.lwuit.geom.Dimension;
import com.sun.dtv.lwuit.layouts.BorderLayout;
import com.sun.dtv.lwuit.list.DefaultListCellRenderer;
import com.sun.dtv.lwuit.list.DefaultListModel;
import com.sun.dtv.lwuit.list.ListCellRenderer;
import com.sun.dtv.lwuit.plaf.Border;

import java.util.ArrayList;

class Form$Menu extends Dialog {

    public ListCellRenderer cellRenderer;
    Transition showTransition;
    Transition hideTransition;
    /**
     * Order matters: index 0 feeds the left button and index 1 the right button, or the popup when
     * more commands follow.
     */
    ArrayList commands;
    Button leftSoftButton;
    Button rightSoftButton;
    /**
     * Set only while the overflow popup is open; the popup clears it after a selection, and paint
     * tints the bar while it is set.
     */
    PopupList popupList;
    private final Form ownerForm;

    Form$Menu(Form owner) {
        this.ownerForm = owner;
        commands = new ArrayList(3);
        // the soft buttons are placed EAST and WEST
        setLayout(new BorderLayout());
    }

    /**
     * The priority is used as the insert index, and out-of-range values append; with two commands,
     * priority 5 lands at index 2, priority 0 shifts both right.
     */
    public void addCommandByPriority(Command cmd) {
        int index = cmd.priority;
        if (index < 0 || index > commands.size()) {
            index = commands.size();
        }
        commands.add(index, cmd);
    }

    public void addCommandAt(Command cmd, int index) {
        if (index < 0 || index > commands.size()) {
            index = commands.size();
        }
        commands.add(index, cmd);
    }

    /**
     * A soft button is dropped only if it was built from this command.
     */
    public void removeCommand(Command cmd) {
        commands.remove(cmd);
        if (leftSoftButton != null && cmd.equals(leftSoftButton.command)) {
            removeComponent(leftSoftButton);
            leftSoftButton = null;
        }
        if (rightSoftButton != null && cmd.equals(rightSoftButton.command)) {
            removeComponent(rightSoftButton);
            rightSoftButton = null;
        }
    }

    /**
     * Nulling both buttons lets the next show() rebuild them from scratch.
     */
    public void removeAll() {
        commands.clear();
        if (leftSoftButton != null) {
            removeComponent(leftSoftButton);
        }
        if (rightSoftButton != null) {
            removeComponent(rightSoftButton);
        }
        leftSoftButton = null;
        rightSoftButton = null;
    }

    public void paint(Graphics g) {
        super.paintContent(g);
        // tint the menu bar while the popup list is open
        if (popupList != null && tintColor != null) {
            int py = getAbsoluteY();
            // Clips to the menu's own strip at its absolute y so the tint covers only the bar.
            g.setClip(0, py, width, height);
            g.setColor(tintColor);
            g.fillRect(0, py, width, height, (byte) tintColor.getAlpha());
        }
    }

    /**
     * Sets the transitions for the show/hide operations
     */
    public void setTransitions(Transition show, Transition hide) {
        showTransition = show;
        hideTransition = hide;
    }

    /**
     * Creates the soft buttons from the commands and shows the menu
     */
    public void show() {
        // With zero padding and margin, getPreferredSize reduces to the button height alone.
        style.setPadding(0, 0, 0, 0);
        style.setMargin(0, 0, 0, 0);
        contentPane.style = style;
        int len = commands.size();
        if (len >= 1) {
            Command cmd = (Command) commands.get(0);
            leftSoftButton = new Button(cmd);
            leftSoftButton.style.setBorder(Border.createEmpty());
            leftSoftButton.style.setMargin(0, 0, 0, 0);
            leftSoftButton.style.setBgTransparency(0);
            leftSoftButton.setHorizontalAlignment(2);
            leftSoftButton.setVerticalAlignment(6);
            // With one or two commands, the first goes EAST and the second WEST; with three or
            // more, the first goes WEST and "Menu" goes EAST.
            addComponent(len <= 2 ? BorderLayout.EAST : BorderLayout.WEST, leftSoftButton);
        }
        if (len >= 2) {
            // with more than two commands the right button opens a popup list
            if (len > 2) {
                // This button has no command of its own; key 34 opens the popup instead.
                rightSoftButton = new Button("Menu");
            } else {
                Command cmd = (Command) commands.get(1);
                rightSoftButton = new Button(cmd);
            }
            rightSoftButton.style.setBorder(Border.createEmpty());
            rightSoftButton.style.setMargin(0, 0, 0, 0);
            rightSoftButton.style.setBgTransparency(0);
            rightSoftButton.setHorizontalAlignment(2);
            rightSoftButton.setVerticalAlignment(6);
            addComponent(len <= 2 ? BorderLayout.WEST : BorderLayout.EAST, rightSoftButton);
        }
        // The buttons are not focusable, so focus traversal skips them and they are driven only by
        // keys.
        if (leftSoftButton != null) {
            leftSoftButton.setFocusable(false);
        }
        if (rightSoftButton != null) {
            rightSoftButton.setFocusable(false);
        }
        // A dialog owner shows the menu as its own window pinned to the bottom: screen height 720
        // with a preferred height of 60 gives a top margin of 660.
        if (ownerForm instanceof Dialog) {
            showWithMargins(Form.screenHeight - getPreferredSize().getHeight(), 0, 0, 0, false, false);
        } else {
            visible = true;
        }
        style.setBgTransparency(0xff);
    }

    /**
     * Width is fixed at 1280 plus padding 1 and 3, and height is the taller button plus padding 0
     * and 2; buttons of 40 and 48 with zero padding give 1280x48.
     */
    public Dimension getPreferredSize() {
        int h;
        int w = 1280;

        if (leftSoftButton != null && rightSoftButton != null) {
            h = Math.max(leftSoftButton.getPreferredSize().getHeight(), rightSoftButton.getPreferredSize().getHeight());
        } else if (leftSoftButton != null) {
            h = leftSoftButton.getPreferredSize().getHeight();
        } else {
            h = 0;
        }
        return new Dimension(
                w + style.getPadding(1) + style.getPadding(3),
                h + style.getPadding(0) + style.getPadding(2));
    }

    /**
     * Handles soft button presses
     */
    public void keyPressed(int keyCode) {
        // With a single command, key 34 does nothing.
        int len = commands.size();

        if (len >= 1) {
            if (keyCode == 33) {
                fireCommand((Command) commands.get(0), keyCode);
            }
        }
        if (len == 2) {
            if (keyCode == 34) {
                fireCommand((Command) commands.get(1), keyCode);
            }
        } else if (len > 2) {
            if (keyCode == 34) {
                // Saved so the popup can restore focus once it closes.
                final Component previousFocus = (Component) ownerForm.focusedComponent;
                popupList = new Form$Menu$CommandPopupList(this, 0, ownerForm,
                        rightSoftButton, new DefaultListModel(),
                        cellRenderer != null ? cellRenderer : new DefaultListCellRenderer(), keyCode, previousFocus);

                // Starting at 1 keeps the first command on its button and out of the popup.
                for (int iter = 1; iter < len; iter++) {
                    Command cmd = (Command) commands.get(iter);
                    popupList.addItem(cmd);
                }
                popupList.showList();
            }
        }
    }

    /**
     * One event, whose source is the command, goes first to the owner form's listener and then to
     * the command.
     */
    private void fireCommand(Command cmd, int keyCode) {
        this.pressedCommand = cmd;

        // The owner form is disposed before any listener runs when hasDetachedParent() reports
        // true.
        if (hasDetachedParent()) {
            ownerForm.dispose();
        }
        ActionEvent ev = new ActionEvent(this.pressedCommand, keyCode);
        if (Form.getCommandListener(ownerForm) != null) {
            Form.getCommandListener(ownerForm).actionPerformed(ev);
        }
        this.pressedCommand.actionPerformed(ev);
    }

    /**
     * Static access lets the popup class fire commands and reach the owner form.
     */
    static void invokeCommand(Form$Menu menu, Command command, int keyCode) {
        menu.fireCommand(command, keyCode);
    }

    static Form getOwnerForm(Form$Menu menu) {
        return menu.ownerForm;
    }
};
