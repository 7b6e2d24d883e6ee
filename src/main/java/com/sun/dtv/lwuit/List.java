/*
 * Displays a ListModel one row per item, sizing every row to the largest renderer component.
 * Selection lives in the model; setSelectedIndex and addItem only update the model and repaint.
 * Painting scrolls just enough that the selected row is the last visible one, and it reuses
 * whatever component the renderer returns for each row.
 */
package com.sun.dtv.lwuit;

import com.sun.dtv.lwuit.geom.Dimension;
import com.sun.dtv.lwuit.list.DefaultListCellRenderer;
import com.sun.dtv.lwuit.list.DefaultListModel;
import com.sun.dtv.lwuit.list.ListCellRenderer;
import com.sun.dtv.lwuit.list.ListModel;

import java.util.Vector;

/**
 * Shows the items of a model one per row, each painted by the cell renderer; the selected row is
 * painted as focused and kept in view.
 */
public class List extends Component {
    ListModel listModel;
    ListCellRenderer cellRenderer = new DefaultListCellRenderer();

    public List() {
        this(new DefaultListModel());
    }

    public List(Vector items) {
        this(new DefaultListModel(items));
    }

    public List(Object[] items) {
        this(new DefaultListModel(items));
    }

    public List(ListModel model) {
        listModel = model;
    }

    String getClassUIID() {
        return "List";
    }

    public ListModel getModel() {
        return listModel;
    }

    public ListCellRenderer getRenderer() {
        return cellRenderer;
    }

    public void setListCellRenderer(ListCellRenderer renderer) {
        cellRenderer = renderer;
        setShouldCalcPreferredSize(true);
    }

    public int size() {
        return listModel.getSize();
    }

    public int getSelectedIndex() {
        return listModel.getSelectedIndex();
    }

    public Object getSelectedItem() {
        return listModel.getItemAt(listModel.getSelectedIndex());
    }

    public void setSelectedIndex(int index) {
        listModel.setSelectedIndex(index);
        repaint();
    }

    public void addItem(Object item) {
        listModel.addItem(item);
        setShouldCalcPreferredSize(true);
        repaint();
    }

    /**
     * The size of the largest row.
     */
    Dimension getRowSize() {
        int w = 0;
        int h = 0;
        int size = listModel.getSize();
        for(int i = 0 ; i < size ; i++) {
            // Each item is rendered unselected just to measure it, so sizing costs one renderer
            // call per item, and paint repeats this every time.
            Component c = cellRenderer.getListCellRendererComponent(this, listModel.getItemAt(i), i, false);
            Dimension d = c.getPreferredSize();
            w = Math.max(w, d.getWidth());
            h = Math.max(h, d.getHeight());
        }
        // An empty model, or rows of zero height, fall back to the height of an empty-string row,
        // so an empty list is not zero pixels tall.
        if(h == 0) {
            h = cellRenderer.getListCellRendererComponent(this, "", 0, false).getPreferredSize().getHeight();
        }
        return new Dimension(w, h);
    }

    protected Dimension calcPreferredSize() {
        Dimension row = getRowSize();
        // Height is row height times the item count, at least one, plus vertical padding; a 20 px
        // row, 3 items and 2 px top and bottom padding give 64.
        return new Dimension(row.getWidth() + style.getPadding(LEFT) + style.getPadding(RIGHT),
                row.getHeight() * Math.max(1, listModel.getSize()) + style.getPadding(TOP) + style.getPadding(BOTTOM));
    }

    public void paint(Graphics g) {
        int rowHeight = getRowSize().getHeight();
        int x = xPos + style.getPadding(LEFT);
        int y = yPos + style.getPadding(TOP);
        int w = width - style.getPadding(LEFT) - style.getPadding(RIGHT);
        // Both the row height and the row count are held at least 1, which avoids a division by
        // zero and keeps the selected row painted even when the list is shorter than one row.
        int visibleRows = Math.max(1, (height - style.getPadding(TOP) - style.getPadding(BOTTOM)) / Math.max(1, rowHeight));
        int selected = listModel.getSelectedIndex();
        // With 5 visible rows and selection 7, first is 3, so rows 3 to 7 show with the selection
        // at the bottom; with selection 2 or -1, first stays 0.
        int first = Math.max(0, selected - visibleRows + 1);
        int size = listModel.getSize();
        for(int i = first ; i < size && i < first + visibleRows ; i++) {
            Component c = cellRenderer.getListCellRendererComponent(this, listModel.getItemAt(i), i, i == selected);
            // The renderer's component is given this row's bounds before painting, since the same
            // component may serve every row.
            c.setX(x);
            c.setY(y + (i - first) * rowHeight);
            c.setWidth(w);
            c.setHeight(rowHeight);
            c.paintInternal(g);
        }
    }
}
