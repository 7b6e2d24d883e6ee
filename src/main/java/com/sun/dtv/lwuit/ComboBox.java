package com.sun.dtv.lwuit;

import com.sun.dtv.lwuit.geom.Dimension;
import com.sun.dtv.lwuit.list.ListModel;

import java.util.Vector;

public class ComboBox extends List {

/**
* Construct the combo box from vector
*/
public ComboBox(Vector data) {
    super(data);
    // The scroll indicator is hidden by every constructor.
    setIsScrollVisible(false);
}

/**
* Construct the combo box from array
*/
public ComboBox(Object[] objects) {
    super(objects);
    setIsScrollVisible(false);
}

/**
* Construct an empty combo box
*/
public ComboBox() {
    super();
    setIsScrollVisible(false);
}

/**
* Construct the combo box from list model
*/
public ComboBox(ListModel model) {
    super(model);
    setIsScrollVisible(false);
}

/* (non-Javadoc)
 * @see com.sun.dtv.lwuit.Component#getClassUIID()
 */
String getClassUIID() {
    return "ComboBox";
}

public void paint(Graphics g) {
    lookAndFeel.drawComboBox(g, this);
}

/**
 * {@inheritDoc}
 */
public Dimension getPreferredSize() {
    return lookAndFeel.getComboBoxPreferredSize(this);
}

/**
 * {@inheritDoc}
 */
public void keyReleased(int keyCode)
{
    // The popup opens on key release, not press, and a new PopupList is built each time from the
    // current model and renderer.
    if ((keyCode == ' ') || (keyCode == 10) || (keyCode == 80)) 
    {
        PopupList popup = new PopupList(2, getComponentForm(), this, listModel, cellRenderer){
            public void onItemChosen(int index) {
                // Index -1 leaves the selection unchanged, and focus returns to the combo box in
                // both cases.
                if(index != -1) {
                    setSelectedIndex(index);
                } 
                
                ComboBox.this.requestFocus();
            }
        };
        popup.showPopup();
    }
}

}
