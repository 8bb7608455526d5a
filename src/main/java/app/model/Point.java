package app.model;

/**
 * A pair of ints. The calendar keeps a day of the month in x and, in y, whether that day belongs
 * to the shown month (0), the month before (-1) or the month after (1).
 */
public class Point {

    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
