package com.valvonex.bitmapview.client.vector;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an ESVG document (ESVG minx miny, Layer name, Path linetype d with M, L and A) into a
 * StyleDocument, then a style file into the same document:
 * <pre>&lt;style&gt;&lt;linetype id="1001" color="#FF0000" width="2"/&gt;...&lt;/style&gt;</pre>
 */
public class StyleXmlHandler extends DefaultHandler {
    
    private static final Pattern TOKEN =
        Pattern.compile("[MLA]|[-+]?[0-9]*\\.?[0-9]+([eE][-+]?[0-9]+)?");
    
    public StyleDocument document;
    
    private StyleDocument.Layer layer;
    
    public StyleXmlHandler() {
    }
    
    @Override
    public void startElement(
        final String uri,
        final String localName,
        final String qName,
        final Attributes attributes
    ) {
        
        if (qName.equals("ESVG")) {
            
            this.document = new StyleDocument();
            this.document.minX = Double.parseDouble(attributes.getValue("minx"));
            this.document.minY = Double.parseDouble(attributes.getValue("miny"));
            
        }
        else if (qName.equals("Layer")) {
            
            this.layer = new StyleDocument.Layer();
            this.layer.name = attributes.getValue("name");
            this.document.layers.add(this.layer);
            
        }
        else if (qName.equals("Path")) {
            
            final StyleDocument.Path path = new StyleDocument.Path();
            path.lineType = attributes.getValue("linetype");
            StyleXmlHandler.parsePath(attributes.getValue("d"), path.shape);
            this.layer.paths.add(path);
            
        }
        else if (qName.equals("linetype")) {
            
            final StyleDocument.Style style = new StyleDocument.Style();
            style.color = Color.decode(attributes.getValue("color"));
            style.width = Float.parseFloat(attributes.getValue("width"));
            this.document.styles.put(attributes.getValue("id"), style);
            
        }
        
    }
    
    /**
     * Appends path data: M x y, L x y and A rx ry rotation large-arc sweep x y.
     */
    private static void parsePath(
        final String d,
        final GeneralPath shape
    ) {
        
        final Matcher m = TOKEN.matcher(d);
        
        while (m.find()) {
            
            final String command = m.group();
            final double[] v = new double[command.equals("A") ? 7 : 2];
            
            for (int i = 0; i < v.length && m.find(); i++) {
                
                v[i] = Double.parseDouble(m.group());
                
            }
            
            if (command.equals("M")) {
                
                shape.moveTo(v[0], v[1]);
                
            }
            else if (command.equals("L")) {
                
                shape.lineTo(v[0], v[1]);
                
            }
            else {
                
                StyleXmlHandler.arcTo(shape, v[0], (int) v[3], (int) v[4], v[5], v[6]);
                
            }
            
        }
        
    }
    
    /**
     * Appends a circular arc as short lines. The center is found as SVG does: of the two circles
     * through both ends, the one that gives the large-arc and sweep flags; sweep 1 runs towards
     * growing angles. A radius too small for the ends is scaled up.
     */
    private static void arcTo(
        final GeneralPath shape,
        final double r,
        final int large,
        final int sweep,
        final double x,
        final double y
    ) {
        
        final Point2D p = shape.getCurrentPoint();
        final double hx = (p.getX() - x) / 2.0;
        final double hy = (p.getY() - y) / 2.0;
        final double d2 = hx * hx + hy * hy;
        
        // equal ends draw nothing
        if (d2 == 0.0) {
            
            return;
            
        }
        
        final double k = Math.sqrt(Math.max(0.0, r * r - d2) / d2) * ((large != sweep) ? 1.0 : -1.0);
        final double cx = k * hy + (p.getX() + x) / 2.0;
        final double cy = -k * hx + (p.getY() + y) / 2.0;
        final double radius = Math.max(r, Math.sqrt(d2));
        final double a = Math.atan2(p.getY() - cy, p.getX() - cx);
        double extent = Math.atan2(y - cy, x - cx) - a;
        
        if (sweep == 1 && extent < 0.0) {
            
            extent += 2.0 * Math.PI;
            
        }
        else if (sweep == 0 && extent > 0.0) {
            
            extent -= 2.0 * Math.PI;
            
        }
        
        // one line per 5 degrees
        final int n = (int) Math.ceil(Math.abs(extent) / Math.toRadians(5.0));
        
        for (int i = 1; i < n; i++) {
            
            shape.lineTo(cx + radius * Math.cos(a + extent * i / n), cy + radius * Math.sin(a + extent * i / n));
            
        }
        
        shape.lineTo(x, y);
        
    }
    
}
