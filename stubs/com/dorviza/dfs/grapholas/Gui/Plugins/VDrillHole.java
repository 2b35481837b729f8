/*
 * Stand-in for VDrillHole of the CAD tag library (grapholas), written from ImageView's calls:
 * a drill hole element of a CAD tag; the box position is the hole center.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DBox;

public class VDrillHole {

    public DBox box;

    public VDrillHole(DBox box) {
        this.box = box;
    }
}
