/*
 * Stand-in for DBox of the CAD tag library (grapholas), written from ImageView's calls:
 * a rectangle element of a CAD tag (position, width, height).
 */
package com.dorviza.dfs.grapholas.Tools;

public class DBox {

    private final double x;
    private final double y;
    private final double width;
    private final double height;

    public DBox(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
