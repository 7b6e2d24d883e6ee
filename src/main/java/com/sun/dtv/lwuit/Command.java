package com.sun.dtv.lwuit;

import com.sun.dtv.lwuit.events.ActionEvent;
import com.sun.dtv.lwuit.events.ActionListener;

/**
 * An action shown as a soft button or a menu entry. Subclasses override actionPerformed.
 */
public class Command implements ActionListener {
    /**
     * Used by Form.addCommand(Command) as the position among the form's commands.
     */
    int priority = -1;
    private String command;
    private Image icon;

    public Command(String command) {
        this.command = command;
    }

    public Command(String command, Image icon) {
        this.command = command;
        this.icon = icon;
    }

    public String getCommandName() {
        return command;
    }

    public Image getIcon() {
        return icon;
    }

    public String toString() {
        return command;
    }

    public void actionPerformed(ActionEvent evt) {
    }
}
