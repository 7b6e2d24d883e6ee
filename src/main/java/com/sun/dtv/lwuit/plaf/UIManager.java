package com.sun.dtv.lwuit.plaf;

import com.sun.dtv.lwuit.Font;
import com.sun.dtv.lwuit.Image;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Hands out the look and feel and a fresh Style per UIID. Styles are built from the theme
 * properties: "UIID.key" first, then the plain "key" as the default for every component. Keys are
 * fgColor, bgColor, fgSelectionColor, bgSelectionColor (hex strings, Integers or Colors), transparency
 * (decimal), padding and margin ("top,right,bottom,left", or any value whose text is that form),
 * spacing (a JavaDTV theme's padding), font (a Font), bgImage or background (an Image),
 * scaledImage ("SCALED") and border (a Border), as a theme read by Resources holds them.
 */
public class UIManager {
    private static UIManager instance = new UIManager();

    private LookAndFeel current;
    private Hashtable themeProps = new Hashtable();
    private Hashtable styles = new Hashtable();

    private UIManager() {
        String[] defaults = {
            "fgColor", "ffffff", "bgColor", "1e2a44", "fgSelectionColor", "ffffff",
            "bgSelectionColor", "e07010", "transparency", "255", "padding", "2,2,2,2",
            "margin", "0,0,0,0",
            "Label.transparency", "0", "Container.transparency", "0", "Container.padding", "0,0,0,0",
            "DTVContainer.transparency", "0", "Form.padding", "0,0,0,0",
            "Title.bgColor", "101828", "Title.padding", "6,6,6,6",
            "Button.bgColor", "3c4c70", "Button.padding", "4,8,4,8", "Button.margin", "2,2,2,2",
            "CheckBox.margin", "2,2,2,2", "RadioButton.margin", "2,2,2,2",
            "ComboBox.bgColor", "3c4c70", "ComboBox.margin", "2,2,2,2", "Calendar.margin", "2,2,2,2",
            "Dialog.bgColor", "2a3a5c", "ListRenderer.bgColor", "2a3a5c", "List.bgColor", "2a3a5c",
            "TextArea.bgColor", "101828", "TextArea.padding", "4,4,4,4"
        };
        for(int i = 0 ; i < defaults.length ; i += 2) {
            themeProps.put(defaults[i], defaults[i + 1]);
        }
        current = new DefaultLookAndFeel();
    }

    public static UIManager getInstance() {
        return instance;
    }

    public LookAndFeel getLookAndFeel() {
        return current;
    }

    public void setLookAndFeel(LookAndFeel laf) {
        current = laf;
    }

    /**
     * Returns a new Style for the UIID, a copy of the one set by setComponentStyle if any.
     */
    public Style getComponentStyle(String id) {
        Style s = id == null ? null : (Style) styles.get(id);
        if(s != null) {
            return new Style(s);
        }
        return createStyle(id);
    }

    public void setComponentStyle(String id, Style style) {
        styles.put(id, style);
    }

    /**
     * Adds the theme's entries to the current ones; styles built after this use them.
     */
    public void setThemeProps(Hashtable theme) {
        for(Enumeration e = theme.keys() ; e.hasMoreElements() ;) {
            Object key = e.nextElement();
            themeProps.put(key, theme.get(key));
        }
        styles.clear();
    }

    private Object prop(String id, String key) {
        Object o = id == null ? null : themeProps.get(id + "." + key);
        return o != null ? o : themeProps.get(key);
    }

    private Color color(String id, String key) {
        Object o = prop(id, key);
        if(o instanceof Color) {
            return (Color) o;
        }
        if(o instanceof Integer) {
            return new Color(((Integer) o).intValue());
        }
        return new Color(Integer.parseInt((String) o, 16));
    }

    private int[] spacing(String id, String key) {
        String[] v = prop(id, key).toString().split(",");
        int[] r = new int[4];
        for(int i = 0 ; i < 4 ; i++) {
            r[i] = Integer.parseInt(v[i].trim());
        }
        return r;
    }

    private Style createStyle(String id) {
        Style s = new Style();
        s.setFgColor(color(id, "fgColor"));
        s.setBgColor(color(id, "bgColor"));
        s.setFgSelectionColor(color(id, "fgSelectionColor"));
        s.setBgSelectionColor(color(id, "bgSelectionColor"));
        s.setBgTransparency(Integer.parseInt(prop(id, "transparency").toString()));
        int[] p = spacing(id, prop(id, "spacing") != null ? "spacing" : "padding");
        s.setPadding(p[0], p[2], p[3], p[1]);
        int[] m = spacing(id, "margin");
        s.setMargin(m[0], m[2], m[3], m[1]);
        Object o = prop(id, "font");
        if(o instanceof Font) {
            s.setFont((Font) o);
        }
        o = prop(id, "bgImage");
        if(o == null) {
            o = prop(id, "background");
        }
        if(o instanceof Image) {
            s.setBgImage((Image) o);
        }
        s.setScaleImage("SCALED".equals(prop(id, "scaledImage")));
        o = prop(id, "border");
        if(o instanceof Border) {
            s.setBorder((Border) o);
        }
        return s;
    }
}
