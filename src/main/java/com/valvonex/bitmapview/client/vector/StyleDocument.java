package com.valvonex.bitmapview.client.vector;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A vector document read from ESVG: layers of paths in document coordinates, and the colour and
 * width of each line type read from the style file.
 */
public class StyleDocument {
    
    public double minX;
    public double minY;
    
    /**
     * Maps document coordinates to page pixels.
     */
    public AffineTransform transform;
    public AffineTransform inverseTransform;
    
    /**
     * Layer list, in document order.
     */
    public Vector layers = new Vector();
    
    /**
     * Line type to Style.
     */
    public Hashtable styles = new Hashtable();
    
    /**
     * A named layer holding Path elements.
     */
    public static class Layer {
        public String name;
        public Vector paths = new Vector();
    }
    
    /**
     * A path and its line type.
     */
    public static class Path {
        public String lineType;
        public GeneralPath shape = new GeneralPath();
    }
    
    /**
     * Colour and line width of a line type.
     */
    public static class Style {
        public Color color;
        public float width;
    }
    
    /**
     * Draws every path through transform, in page pixels. A line type without a style is drawn
     * black, one pixel wide.
     * @param g graphics
     */
    public void paint(
        final Graphics2D g
    ) {
        
        final Paint paint = g.getPaint();
        final Stroke stroke = g.getStroke();
        
        for (int i = 0; i < this.layers.size(); i++) {
            
            final Vector paths = ((Layer) this.layers.get(i)).paths;
            
            for (int k = 0; k < paths.size(); k++) {
                
                final Path path = (Path) paths.get(k);
                final Style style = (Style) this.styles.get(path.lineType);
                
                g.setColor((style != null) ? style.color : Color.black);
                g.setStroke(new BasicStroke((style != null) ? style.width : 1.0f));
                g.draw(this.transform.createTransformedShape(path.shape));
                
            }
            
        }
        
        g.setPaint(paint);
        g.setStroke(stroke);
        
    }
    
}
