/*
 * Stand-in for VArc of the CAD tag library (grapholas), written from ImageView's calls:
 * a circular arc element of a CAD tag from start to end around center; b picks the direction.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DPoint;

public class VArc {

    public DPoint start;
    public DPoint end;
    public DPoint center;
    public boolean b;

    public VArc(DPoint start, DPoint end, DPoint center, boolean b) {
        this.start = start;
        this.end = end;
        this.center = center;
        this.b = b;
    }

    @Override
    public String toString() {
        return "VArc " + start + " " + end + " " + center + " " + b;
    }
}
