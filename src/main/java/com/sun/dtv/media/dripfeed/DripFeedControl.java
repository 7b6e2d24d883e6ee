package com.sun.dtv.media.dripfeed;

import java.io.OutputStream;

import javax.media.Control;

/**
 * Control through which an application feeds media data to a drip-feed Player.
 */
public interface DripFeedControl extends Control {

    public OutputStream getOutputStream();
}
