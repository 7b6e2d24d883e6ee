package com.sun.dtv.lwuit;

import com.sun.dtv.lwuit.geom.Dimension;

/**
 * Shows a text and/or an icon. Plain labels take no focus; Button and its subclasses do. With an
 * animated icon the label's Animated methods drive the icon.
 */
public class Label extends Component {
    private String text = "";
    private Image icon;
    private int halign = LEFT;
    private int valign = CENTER;
    private int gap = 2;

    public Label() {
        this("");
    }

    public Label(String text) {
        this(text, (Image)null);
    }

    public Label(String text, String uiid) {
        this(text);
        setUIID(uiid);
    }

    public Label(Image icon) {
        this("", icon);
    }

    public Label(String text, Image icon) {
        this.text = text;
        focusable = this instanceof Button;
        setIcon(icon);
    }

    String getClassUIID() {
        return "Label";
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        setShouldCalcPreferredSize(true);
        repaint();
    }

    public Image getIcon() {
        return icon;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
        animationHelper = null;
        if(icon != null) {
            icon.owner = this;
            if(icon instanceof StaticAnimation) {
                animationHelper = ((StaticAnimation)icon).helper;
            }
        }
        setShouldCalcPreferredSize(true);
        repaint();
    }

    /**
     * LEFT or RIGHT; any other value centers.
     */
    public void setHorizontalAlignment(int align) {
        halign = align;
    }

    public int getHorizontalAlignment() {
        return halign;
    }

    /**
     * TOP or BOTTOM; any other value centers.
     */
    public void setVerticalAlignment(int align) {
        valign = align;
    }

    public int getVerticalAlignment() {
        return valign;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void paint(Graphics g) {
        lookAndFeel.drawLabel(g, this);
    }

    protected Dimension calcPreferredSize() {
        return lookAndFeel.getLabelPreferredSize(this);
    }
}
