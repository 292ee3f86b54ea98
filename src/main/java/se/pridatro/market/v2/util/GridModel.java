/*
 * Packs items of given cell widths and heights into a width-by-height grid using first fit. Rows
 * are scanned top to bottom and columns left to right until a cell is found where the whole box is
 * free. map records every occupied cell against the box covering it, and isFit and addToMap both
 * walk the box's footprint through it. items keeps the placed boxes, and asGridLayout returns them
 * in row-then-column order. Without rearranging, the row of the last placement becomes the start
 * row for later adds.
 */
package se.pridatro.market.v2.util;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridModel<O> {

    public static final int UNLIMITED = Integer.MAX_VALUE;
    private final List<Box<O>> items = new ArrayList<>();

    /**
     * Keyed by cell coordinate, so a missing key means the cell is free.
     */
    private final Map<Point, Box> map = new HashMap<>();
    private final int width;
    private final int height;
    /**
     * When false, later items may not fill gaps in rows above the last placed item.
     */
    private final boolean allowRearrange;

    /**
     * Only advanced when allowRearrange is false, and stays 0 otherwise.
     */
    private int addFromRow = 0;

    public GridModel(int width, int height) {
        this(width, height, true);
    }

    public GridModel(int width, int height, boolean allowRearrange) {
        this.width = width;
        this.height = height;
        this.allowRearrange = allowRearrange;
    }

    public boolean add(O o, int x, int y) {
        return add(o, x, y, 0, addFromRow);
    }

    public boolean add(O o, int x, int y, int fromCol, int fromRow) {
        // The parameters x and y are the box's width and height in cells, not a position.
        if (x > width || y > height) return false;

        Box<O> toAdd = new Box<>(o, x, y);

        // Each row starts at fromCol, so a fromCol above 0 skips the left columns of every row,
        // not just the first.
        for (int j = fromRow; j < height; j++) {
            for (int i = fromCol; i < width; i++) {
                if (isFit(i, j, toAdd)) {
                    // The box's x and y fields receive the found top-left cell, while its size
                    // stays in width and height.
                    toAdd.x = i;
                    toAdd.y = j;
                    addToMap(i, j, toAdd);
                    items.add(toAdd);
                    if (!allowRearrange) {
                        // Example: a box placed at row 3 makes the next short add start at row 3,
                        // leaving any free cell in row 1 empty.
                        addFromRow = j;
                    }
                    return true;
                }
            }
        }

        return false;
    }

    public boolean addRowSeparator(O o) {
        // A separator spans all columns and one row, so it lands on the first completely empty row
        // at or after the start row.
        return add(o, width, 1);
    }

    private void fill(int fillTill, int currentRow) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((currentRow < y || fillTill < x) && !map.containsKey(new Point(x, y))) {
                    map.put(new Point(x, y), new Box(null, 1, 1));
                }
            }
        }
    }

    private boolean isFit(int x, int y, Box box) {
        // Example: in a width-4 grid, a 3-wide box fits at column 1 (3+1=4) but not at column 2
        // (3+2=5).
        if (box.width + x > width) return false;
        if (box.height + y > height) return false;

        for (int i = 0; i < box.width; i++) {
            for (int j = 0; j < box.height; j++) {
                if (map.containsKey(new Point(x + i, y + j))) {
                    return false;
                }
            }
        }
        return true;
    }

    private void addToMap(int fillTill, int currentRow, Box box) {
        for (int i = 0; i < box.width; i++) {
            for (int j = 0; j < box.height; j++) {
                map.put(new Point(fillTill + i, currentRow + j), box);
            }
        }
    }

    public List<Box<O>> asGridLayout() {
        List<Box<O>> sortedLayout = new ArrayList<>(items);
        // Sorts by row, then by column within a row, giving reading order regardless of insertion
        // order.
        Collections.sort(sortedLayout, (left, right) ->
            left.y == right.y ? left.x - right.x : left.y - right.y
        );
        return sortedLayout;
    }

    /**
     * A placed item with its id, its size in cells and its top-left cell. x and y are set by
     * GridModel.add.
     */
    public static class Box<O> {
        private O id;
        private int width;
        private int height;
        int x;
        int y;

        private Box(O id, int width, int height) {
            this.id = id;
            this.width = width;
            this.height = height;
        }

        public O getId() {
            return id;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Box box = (Box) o;

            if (height != box.height) return false;
            if (width != box.width) return false;
            if (x != box.x) return false;
            if (y != box.y) return false;
            return id != null ? id.equals(box.id) : box.id == null;
        }

        @Override
        public int hashCode() {
            int result = 0;
            result = 31 * result + (id != null ? id.hashCode() : 0);
            result = 31 * result + width;
            result = 31 * result + height;
            result = 31 * result + x;
            result = 31 * result + y;
            return result;
        }

        @Override
        public String toString() {
            return "Box{" +
                    "width=" + width +
                    ", height=" + height +
                    ", x=" + x +
                    ", y=" + y +
                    '}';
        }
    }

}
