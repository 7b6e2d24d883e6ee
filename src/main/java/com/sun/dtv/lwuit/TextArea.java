package com.sun.dtv.lwuit;

import com.pelbetia.dtv.lwuit.TextWrapper;
import com.sun.dtv.lwuit.geom.Dimension;

/**
 * Multi-line text wrapped at word boundaries to the component's width. When focused, up and down
 * scroll by a line while there is more text in that direction.
 */
public class TextArea extends Component {
    private String text;
    private int rows;
    private int columns;
    private int firstLine;

    public TextArea(String text, int rows, int columns) {
        this.text = text;
        this.rows = rows;
        this.columns = columns;
    }

    public TextArea(String text) {
        this(text, 1, 20);
    }

    String getClassUIID() {
        return "TextArea";
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        firstLine = 0;
        setShouldCalcPreferredSize(true);
        repaint();
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    /**
     * The index of the first line shown.
     */
    public int getFirstLine() {
        return firstLine;
    }

    /**
     * The text broken into the lines that fit the width inside the padding.
     */
    public java.util.List getLines() {
        int w = width - style.getPadding(LEFT) - style.getPadding(RIGHT);
        return TextWrapper.wrapText(style.getFont(), Math.max(1, w), text == null ? "" : text);
    }

    int getVisibleLines() {
        return Math.max(1, (height - style.getPadding(TOP) - style.getPadding(BOTTOM)) / style.getFont().getHeight());
    }

    public void keyPressed(int keyCode) {
        if(keyCode == 38 && firstLine > 0) {
            firstLine--;
        } else if(keyCode == 40 && firstLine + getVisibleLines() < getLines().size()) {
            firstLine++;
        } else {
            return;
        }
        // the key scrolled the text, so it does not move the focus
        keyConsumed = true;
        repaint();
    }

    public void paint(Graphics g) {
        lookAndFeel.drawTextArea(g, this);
    }

    protected Dimension calcPreferredSize() {
        return lookAndFeel.getTextAreaPreferredSize(this);
    }
}
