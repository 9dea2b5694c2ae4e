/*
 * Holds a width and height that are set once in the constructor; no method changes them
 * afterwards.
 */
package app.geometry;

public class Size {
    private int width;
    private int height;
    public Size(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
