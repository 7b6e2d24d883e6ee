package com.pelbetia.dtv.lwuit;

/**
 * Client property keys.
 */
public class ClientPropertyKeys {

    /**
     * Wraps each key name on both sides, so HOST becomes "@!@!HOST@!@!". These keys therefore
     * never equal a plain property name such as "HOST".
     */
    private static final String MARKER_PREFIX = "@!@!";

    /**
     * property key used to associate the application host with its container
     */
    public static final String HOST = MARKER_PREFIX + "HOST" + MARKER_PREFIX;

    // Component keys
    /**
     * property key used to associate a component with a paintbackground flag
     */
    public static final String COMPONENT_PAINTBACKGROUND = MARKER_PREFIX + "COMPONENT_PAINTBACKGROUND" + MARKER_PREFIX;
    /**
     * property key used to mark that a component's look and feel changed
     */
    public static final String COMPONENT_LOOKANDFEELCHANGED = MARKER_PREFIX + "COMPONENT_LOOKANDFEELCHANGED" + MARKER_PREFIX;
    /**
     * property key used to associate a component with its param
     */
    public static final String COMPONENT_PARAM = MARKER_PREFIX + "COMPONENT_PARAM" + MARKER_PREFIX;
    /**
     * property key used for the component's internal paint
     */
    public static final String COMPONENT_PAINTINTERNAL = MARKER_PREFIX + "COMPONENT_PAINTINTERNAL" + MARKER_PREFIX;
    /**
     * property key used to mark a component as fixed position and size
     */
    public static final String COMPONENT_ABSOLUTEPOSITION = MARKER_PREFIX + "COMPONENT_ABSOLUTEPOSITION" + MARKER_PREFIX;
    /**
     * property key used for the component's clipping
     */
    public static final String COMPONENT_ENABLECLIPPING = MARKER_PREFIX + "COMPONENT_ENABLECLIPPING" + MARKER_PREFIX;
    /**
     * property key used to change the UIID of the component
     */
    public static final String COMPONENT_CHANGEUIID = MARKER_PREFIX + "COMPONENT_CHANGEUIID" + MARKER_PREFIX;

    // TabbedPane keys
    /**
     * store the tab title on the component
     */
    public static final String TABBEDPANE_TITLE = MARKER_PREFIX + "TABBEDPANE_TITLE" + MARKER_PREFIX;
    /**
     * store the tab icon on the component
     */
    public static final String TABBEDPANE_ICON = MARKER_PREFIX + "TABBEDPANE_ICON" + MARKER_PREFIX;
    /**
     * marks this specific tab size
     */
    public static final String TABBEDPANE_TABSIZE = MARKER_PREFIX + "TABBEDPANE_TABSIZE" + MARKER_PREFIX;
    /**
     * used to associate the currently selected tab with the tabbed pane.
     */
    public static final String TABBEDPANE_CTAB = MARKER_PREFIX + "TABBEDPANE_CTAB" + MARKER_PREFIX;

    // TextArea keys
    /**
     * property key used to associate a TextArea with its current input mode
     */
    public static final String TEXTAREA_INPUTMODE = MARKER_PREFIX + "TEXTAREA_INPUTMODE" + MARKER_PREFIX;
    /**
     * property key used to associate a TextArea with the current scroll position
     */
    public static final String TEXTAREA_LINESCROLLY = MARKER_PREFIX + "TEXTAREA_LINESCROLLY" + MARKER_PREFIX;
    /**
     * property key used to associate a TextArea with the cursor X position.
     */
    public static final String TEXTAREA_CURSORX = MARKER_PREFIX + "TEXTAREA_CURSORX" + MARKER_PREFIX;
    /**
     * property key used to associate a TextArea with the cursor Y position.
     */
    public static final String TEXTAREA_CURSORY = MARKER_PREFIX + "TEXTAREA_CURSORY" + MARKER_PREFIX;
    /**
     * property key used to toggle cursor visibility
     */
    public static final String TEXTAREA_SHOWCURSOR = MARKER_PREFIX + "TEXTAREA_SHOWCURSOR" + MARKER_PREFIX;
    /**
     * used to detect whether the TextArea is already in edit mode
     */
    public static final String TEXTAREA_EDITING = MARKER_PREFIX + "TEXTAREA_EDITING" + MARKER_PREFIX;

    // Image keys
    /**
     * property key used to associate an image with its red color component
     */
    public static final String IMAGE_GETRED = MARKER_PREFIX + "IMAGE_GETRED" + MARKER_PREFIX;

    // Calendar keys
    /**
     * property key used to mark the bounds for a day in month mode
     */
    public static final String CALENDAR_DAYBOUNDS = MARKER_PREFIX + "CALENDAR_DAYBOUNDS" + MARKER_PREFIX;

}
