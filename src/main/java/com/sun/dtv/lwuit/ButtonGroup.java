package com.sun.dtv.lwuit;

import java.util.ArrayList;

/**
 * A group of radio buttons that are mutually exclusive within the group. Makes
 * it possible for only one radio button at a time to be selected.
 *
 */
public class ButtonGroup {
    private ArrayList buttons;
    private int selectedIndex = -1;
    /**
     * This is kept equal to buttons.size(). add does not check for duplicates, so adding the same
     * button twice counts it twice.
     */
    private int buttonCount;

    /**
     * Default constructor which creates an empty group.
     */
    public ButtonGroup() {
        buttons = new ArrayList( 5 );
    }

    /**
     * Adds the provided <code>RadioButton</code> to the group
     * of <code>RadioButton</code>s managed by this model. 
     * By adding the <code>RadioButton</code> to a group, it becomes mutually 
     * exclusive with all other <code>RadioButton</code>s in the group.
     *
     * @param	radioButton	the <code>RadioButton</code> to add to the group
     */
    public void add( RadioButton radioButton ) {
        buttons.add( radioButton );
        radioButton.group = this;
        buttonCount++;
    }

    /**
     * Removes the radio button from the group.
     *
     * @param	  button	the <code>RadioButton</code> to remove from the group
     */
    public void remove( RadioButton button ) {
        // Only the first occurrence is removed, and a button not in the group changes nothing.
        int index = buttons.indexOf( button );
        if ( index >= 0 ) {
            buttons.remove( index );
            button.group = null;
            buttonCount--;
            if ( index == selectedIndex ) {
                selectedIndex = -1;
            }
            else if ( index < selectedIndex ) {
                selectedIndex--;
            }
        }
    }

    /**
     * Clears the selection such that none of the <code>RadioButton</code>s
     * in the <code>ButtonGroup</code> are selected. 
     */
    public void clearSelection() {
        int i = buttonCount;
        // Only the field is cleared, and the buttons' setSelected is not called.
        while ( --i >= 0 ) {
            ((RadioButton)buttons.get( i )).selected = false;
        }
        selectedIndex = -1;
    }

    /**
     * Returns the number of buttons in the group.
     *
     * @return		the button count	
     */
    public int getButtonCount() {
        return buttonCount;
    }

    /**
     * Returns true if one of the items in the group is selected
     *
     * @return		true if at least one item is selected
     */
    public boolean isSelected() {
        return selectedIndex != -1;
    }

    /**
     * Returns the index of the currently selected item
     *
     * @return		the index of the currently selected item,
     * or -1 if no item is selected
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns the RadioButton instance at the given index position.
     *
     * @param		index  the index of the <code>RadioButton</code>
     * @return		the <code>RadioButton</code>, or null if the index is out of range
     */
    public RadioButton getRadioButton( int index ) {
        if ( (0 <= index) && (index < buttonCount) ) {
            return (RadioButton)buttons.get( index );
        }
        return null;
    }

    /**
     * Selects the given radio button.
     *
     * @param   b  the  object which is to be checked
     */
    public void setSelected( RadioButton b ) {
        // A button not in the group gives index -1, which clears the selection.
        select( buttons.indexOf( b ), true );
    }

    /**
     * Selected the radio button at the given index.
     *
     * @param index the index of the radio button.
     */
    public void setSelected( int index ) {
        select( index, true );
    }

    void select( RadioButton b, boolean notify ) {
        select( buttons.indexOf( b ), notify );
    }

    void select( int i, boolean callListener ) {
        // An out-of-range index, including -1, clears the selection instead. For example, with 3
        // buttons select(5, true) leaves none selected.
        if ( (0 <= i) && (i < buttonCount) ) {
            // The previous button is deselected through its field only, without notification.
            if ( selectedIndex != -1 ) {
                ((RadioButton)buttons.get( selectedIndex )).selected = false;
            }
            // With callListener the new button is selected through its setSelected, otherwise only
            // its field is set.
            if ( callListener ) {
                ((RadioButton)buttons.get( selectedIndex = i )).setSelected( true );
            }
            else {
                ((RadioButton)buttons.get( selectedIndex = i )).selected = true;
            }
        }
        else {
            clearSelection();
        }
    }
}
