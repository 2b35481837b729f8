/*
 * Stand-in for VirtualPlotDevice of the CAD tag library (grapholas), written from ImageView's
 * calls: one CAD tag with its flavor, colour code and elements (VLine, VArc, VDrillHole, DBox).
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import java.util.Vector;

public class VirtualPlotDevice {

    private final int flavor;
    private final String colorCode;
    private final Vector tool;

    public VirtualPlotDevice(int flavor, String colorCode, Vector tool) {
        this.flavor = flavor;
        this.colorCode = colorCode;
        this.tool = tool;
    }

    public int getFlavor() {
        return flavor;
    }

    public String getColorCode() {
        return colorCode;
    }

    public Vector getTool() {
        return tool;
    }
}
