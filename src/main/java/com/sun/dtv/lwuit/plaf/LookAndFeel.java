/*
 * Declares a paint method and a preferred-size method for each kind of component, leaving the
 * layout to subclasses. It also holds the defaults forms read: transitions in and out, a tint
 * colour, smooth scrolling and its speed, and soft button order. The scroll thickness methods give
 * the band size the scroll painters use, and bind is an empty hook that subclasses may override.
 */
package com.sun.dtv.lwuit.plaf;

import com.sun.dtv.lwuit.Button;
import com.sun.dtv.lwuit.Calendar;
import com.sun.dtv.lwuit.CheckBox;
import com.sun.dtv.lwuit.ComboBox;
import com.sun.dtv.lwuit.Component;
import com.sun.dtv.lwuit.Graphics;
import com.sun.dtv.lwuit.Label;
import com.sun.dtv.lwuit.RadioButton;
import com.sun.dtv.lwuit.TextArea;
import com.sun.dtv.lwuit.animations.Transition;
import com.sun.dtv.lwuit.geom.Dimension;

import java.awt.Color;

/**
 * Draws and sizes the components. The form transitions and the tint handed out here are given to
 * every new Form.
 */
public abstract class LookAndFeel {
    /**
     * Neither transition is set until its setter is called, so the getters return null by default.
     */
    private Transition defaultFormTransitionIn;
    private Transition defaultFormTransitionOut;
    /**
     * Black with alpha 0x80, about half opaque.
     */
    private Color defaultFormTintColor = new Color(0, 0, 0, 0x80);
    private boolean defaultSmoothScrolling;
    /**
     * Only stored and returned here; the value is not checked.
     */
    private int defaultSmoothScrollingSpeed = 150;
    /**
     * False by default and only stored here.
     */
    private boolean reverseSoftButtons;

    public abstract void drawButton(Graphics g, Button b);

    public abstract Dimension getButtonPreferredSize(Button b);

    public abstract void drawCheckBox(Graphics g, CheckBox cb);

    public abstract Dimension getCheckBoxPreferredSize(CheckBox cb);

    public abstract void drawRadioButton(Graphics g, RadioButton rb);

    public abstract Dimension getRadioButtonPreferredSize(RadioButton rb);

    public abstract void drawLabel(Graphics g, Label l);

    public abstract Dimension getLabelPreferredSize(Label l);

    public abstract void drawComboBox(Graphics g, ComboBox cb);

    public abstract Dimension getComboBoxPreferredSize(ComboBox cb);

    public abstract void drawMonthView(Graphics g, Calendar cal, Component monthView);

    public abstract Dimension getMonthViewPreferredSize(Calendar cal);

    public abstract void drawTextArea(Graphics g, TextArea ta);

    public abstract Dimension getTextAreaPreferredSize(TextArea ta);

    /**
     * offset and blockSize are fractions of the scrolled length.
     */
    public abstract void drawHorizontalScroll(Graphics g, Component c, float offset, float blockSize);

    public abstract void drawVerticalScroll(Graphics g, Component c, float offset, float blockSize);

    /**
     * Thickness in pixels of the horizontal scroll band; DefaultLookAndFeel uses it for the track
     * and for the thumb's minimum length.
     */
    public int getHorizontalScrollHeight() {
        return 4;
    }

    /**
     * Thickness of the vertical band, used in the same way by drawVerticalScroll.
     */
    public int getVerticalScrollWidth() {
        return 4;
    }

    /**
     * Called when a component is added into a shown form.
     */
    public void bind(Component c) {
    }

    public Transition getDefaultFormTransitionIn() {
        return defaultFormTransitionIn;
    }

    public void setDefaultFormTransitionIn(Transition t) {
        defaultFormTransitionIn = t;
    }

    public Transition getDefaultFormTransitionOut() {
        return defaultFormTransitionOut;
    }

    public void setDefaultFormTransitionOut(Transition t) {
        defaultFormTransitionOut = t;
    }

    public Color getDefaultFormTintColor() {
        return defaultFormTintColor;
    }

    /**
     * Stored as given; null is not rejected here.
     */
    public void setDefaultFormTintColor(Color c) {
        defaultFormTintColor = c;
    }

    public boolean isDefaultSmoothScrolling() {
        return defaultSmoothScrolling;
    }

    public void setDefaultSmoothScrolling(boolean b) {
        defaultSmoothScrolling = b;
    }

    public int getDefaultSmoothScrollingSpeed() {
        return defaultSmoothScrollingSpeed;
    }

    public void setDefaultSmoothScrollingSpeed(int ms) {
        defaultSmoothScrollingSpeed = ms;
    }

    public boolean isReverseSoftButtons() {
        return reverseSoftButtons;
    }

    public void setReverseSoftButtons(boolean b) {
        reverseSoftButtons = b;
    }
}
