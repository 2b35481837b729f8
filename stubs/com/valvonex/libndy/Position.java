/*
 * Stands in for the maker's library com.valvonex.libndy (written from its callers): Position.
 */
package com.valvonex.libndy;

import java.awt.geom.Point2D;

/**
 * A position on a page.
 */
public class Position {
    public Point2D location;

    public Position(Point2D location) {
        this.location = location;
    }

    /** True when both are null or both are at the same location. */
    public static boolean same(Position a, Position b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.location == null ? b.location == null : a.location.equals(b.location);
    }

    public static Position copyOf(Position p) {
        if (p == null) {
            return null;
        }
        return new Position(p.location == null ? null : (Point2D) p.location.clone());
    }
}
