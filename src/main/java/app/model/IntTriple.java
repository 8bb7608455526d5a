package app.model;

/**
 * Three ints. The calendar uses first as a count (interviews on that day), second as the day of
 * the month and third as the month (1-12).
 */
public class IntTriple {

    private int first;
    private int second;
    private int third;

    public IntTriple() {
    }

    /**
     * Sets second and third; first stays 0.
     */
    public IntTriple(int second, int third) {
        this.second = second;
        this.third = third;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getThird() {
        return third;
    }

    public void setThird(int third) {
        this.third = third;
    }
}
