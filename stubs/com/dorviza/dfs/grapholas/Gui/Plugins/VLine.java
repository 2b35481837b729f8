/*
 * Stand-in for VLine of the CAD tag library (grapholas), written from ImageView's calls:
 * a straight line element of a CAD tag.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DPoint;

public class VLine {

    public DPoint start;
    public DPoint end;

    public VLine(DPoint start, DPoint end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public String toString() {
        return "VLine " + start + " " + end;
    }
}
