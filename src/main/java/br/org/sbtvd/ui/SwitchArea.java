package br.org.sbtvd.ui;

import com.sun.dtv.lwuit.Component;

/**
 * An area of the switching plane. Put in a SwitchingPlaneDTVContainer, it goes on or off the plane
 * with its background colour.
 */
public class SwitchArea extends Component {
    public SwitchArea() {
    }
}
