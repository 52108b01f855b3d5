/*
 * Holds a column and row pair as a value key: equals compares both numbers, and hashCode mixes
 * their double bit patterns so that equal indices hash alike.
 */
package calralia.wms.tile;

public class GridIndex {
    private int row;
    private int col;

    /**
     * Arguments come column first, then row, which is the reverse of the field order.
     */
    public GridIndex(int col, int row) {
        this.row = row;
        this.col = col;
    }

    public int getCol() {
        return this.col;
    }

    public int getRow() {
        return this.row;
    }

    public int hashCode() {
        long bits = Double.doubleToLongBits((double)this.col);
        bits ^= (Double.doubleToLongBits((double)this.row) * 31);
        return (((int)bits) ^ ((int)(bits >> 32)));
    }

    public boolean equals(Object o) {
        if (o instanceof GridIndex) {
            GridIndex os = (GridIndex) o;
            if ((this.row == os.getRow()) && (this.col == os.getCol())) return true;
        }
        return false;
    }

    public String toString() {
        return "Grid(" + this.col + "," + this.row + ");";
    }
}
