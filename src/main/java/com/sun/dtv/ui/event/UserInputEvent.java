package com.sun.dtv.ui.event;

import java.awt.Component;
import java.awt.event.KeyEvent;

/**
 * A key event from a user input device such as the remote control.
 */
public class UserInputEvent extends KeyEvent {

	public UserInputEvent(Component source, int id, long when, int modifiers, int keyCode, char keyChar) {
		super(source, id, when, modifiers, keyCode, keyChar);
	}
}
