/*
 * Stand-in for TagInfo of the CAD tag library (grapholas), written from ImageView's calls:
 * reads the tags of a TagSource and holds them by tag type. A tag element
 * <tag type="4" flavor="0" color=".."> holds line, arc, drill and box elements (see TagSource).
 */
package com.dorviza.dfs.grapholas.Service;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.dorviza.dfs.grapholas.Gui.Plugins.VArc;
import com.dorviza.dfs.grapholas.Gui.Plugins.VDrillHole;
import com.dorviza.dfs.grapholas.Gui.Plugins.VLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.valvonex.bitmapview.client.TagSource;

public class TagInfo {

    private final Hashtable tags = new Hashtable();

    public TagInfo() {
    }

    /**
     * Reads the tags of the source.
     * @return false when the source holds no cad element
     */
    public boolean init(TagSource source) {
        Element cad = source.getElement();
        if (!cad.getTagName().equals("cad")) {
            return false;
        }
        NodeList list = cad.getElementsByTagName("tag");
        for (int i = 0; i < list.getLength(); i++) {
            Element tag = (Element) list.item(i);
            Vector tool = new Vector();
            for (Node n = tag.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    tool.add(createElement((Element) n));
                }
            }
            Integer type = Integer.valueOf(tag.getAttribute("type"));
            if (tags.get(type) == null) {
                tags.put(type, new Vector());
            }
            String flavor = tag.getAttribute("flavor");
            ((Vector) tags.get(type)).add(new VirtualPlotDevice(
                flavor.length() > 0 ? Integer.parseInt(flavor) : 0, tag.getAttribute("color"), tool));
        }
        return true;
    }

    /**
     * Tags of a type, or null when there are none.
     */
    public Vector getTagByType(int type) {
        return (Vector) tags.get(Integer.valueOf(type));
    }

    private static Object createElement(Element e) {
        String name = e.getTagName();
        if (name.equals("line")) {
            return new VLine(point(e, "x1", "y1"), point(e, "x2", "y2"));
        }
        if (name.equals("arc")) {
            return new VArc(point(e, "x1", "y1"), point(e, "x2", "y2"), point(e, "cx", "cy"),
                Boolean.parseBoolean(e.getAttribute("b")));
        }
        DBox box = new DBox(value(e, "x"), value(e, "y"), value(e, "w"), value(e, "h"));
        if (name.equals("drill")) {
            return new VDrillHole(box);
        }
        return box;
    }

    private static DPoint point(Element e, String x, String y) {
        return new DPoint(value(e, x), value(e, y));
    }

    private static double value(Element e, String name) {
        return Double.parseDouble(e.getAttribute(name));
    }
}
