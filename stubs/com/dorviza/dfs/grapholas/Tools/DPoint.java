/*
 * Stand-in for DPoint of the CAD tag library (grapholas), written from ImageView's calls:
 * a point of a CAD tag, equal to another point at the same place.
 */
package com.dorviza.dfs.grapholas.Tools;

public class DPoint {

    private final double x;
    private final double y;

    public DPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DPoint && ((DPoint) other).x == x && ((DPoint) other).y == y;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(x) * 31 + Double.hashCode(y);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
