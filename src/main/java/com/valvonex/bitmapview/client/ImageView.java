/*
 * Holds one raster image, either as compressed bytes that are decoded on first use or as an image
 * built at once from pixel values. The decoded image and one filtered copy are cached in fields,
 * and the filtered copy is rebuilt only when a different filter object is passed. clearImage drops
 * the decoded copy only when the bytes can rebuild it. scaleRatio compares this image's size with
 * another format. The static createVectorDocument turns tag data into XML markup, parses it and a
 * local style file into a StyleDocument, and sets that document's forward and inverse transforms.
 */
package com.valvonex.bitmapview.client;

import com.dorviza.dfs.grapholas.Gui.Plugins.VArc;
import com.dorviza.dfs.grapholas.Gui.Plugins.VDrillHole;
import com.dorviza.dfs.grapholas.Gui.Plugins.VLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Service.TagInfo;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.valvonex.bitmapview.client.vector.StyleDocument;
import com.valvonex.bitmapview.client.vector.StyleXmlHandler;
import com.valvonex.libndy.Debug;
import com.valvonex.libndy.FormattedException;
import com.valvonex.libndy.ImageCodec;

import java.awt.Component;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ImageView {

    /**
     * Pixel format of the image; scaleRatio reads its width and height.
     */
    ImageFormat size;
    /**
     * Compressed image bytes; null for views built from pixel values, which is what clearImage
     * checks before dropping the decoded image.
     */
    private byte[] dfs;
    /**
     * Divides the height in scaleRatio, and when non-zero adds a fixed 1.8 factor there; zero
     * means no division.
     */
    int compressionFactor;
    
    /**
     * Size in bytes: the compressed length, or four bytes per pixel for views built from pixel
     * values.
     */
    int byteCount;
    
    /**
     * Filter used for filteredImage, compared by identity rather than equals.
     */
    private ImageFilter filter;
    
    private Image filteredImage;
    
    /**
     * Decoded image, filled lazily by getImage or at once by the pixel constructor.
     */
    private java.awt.Image image;
    
    /**
     * Empty constructor.
     */
    public ImageView() {
    }
    
    /**
     * Standard constructor.
     * @param size size
     * @param image image 
     * @param compressionFactor compression
     */
    public ImageView (
        final ImageFormat size, final byte[] image, 
        final int compressionFactor
    ) {        
        
        this.filter = null;
        
        this.image = null;
        
        this.filteredImage = null;
        
        this.size = size;
        
        this.dfs = image;
        
        this.compressionFactor = compressionFactor;
        
        // Reading the length here means a null byte array fails at construction with a
        // NullPointerException.
        byteCount = this.dfs.length;
        
        if (Debug.enabled) {
            
            Debug.log(
                "New compressed image view: " + byteCount + " bytes"
            );
            
        }
        
    }

    /**
     * Constructor for an uncompressed image.
     * @param size size
     * @param w width
     * @param h height
     * @param dpi horizontal resolution
     * @param dpi2 vertical resolution
     * @param image image
     * @param compressionFactor compression
     */
    public ImageView (
        final ImageFormat size,
         final int w,
         final int h,
         final int dpi,
         final int dpi2,
         final int[] image,
         final int compressionFactor
    ) {        
        
        this.filter = null;
        
        this.image = null;
        
        this.filteredImage = null;
        
        this.size = size;
        
        this.dfs = null;
        
        // The image exists from the start and dfs stays null, so getImage never decodes and
        // clearImage never discards it.
        this.image = ImageCodec.createImage(w, h, dpi, dpi2, image);
        
        this.compressionFactor = compressionFactor;
        
        // Four bytes per int pixel, e.g. 100 by 50 gives 20000.
        this.byteCount = w * h * 4;
        
        if (Debug.enabled) {
            
            Debug.log("New image view: " + byteCount + " bytes");
            
        }
        
    }
    
    /**
     * Builds a vector document from the Grapholas tags of the given source,
     * reads the local style file into it and sets up its transforms for
     * the given offset.
     * @param source tag source
     * @param offset offset, may be null
     * @param showCenterLines whether center line tags are included
     * @param showMicroCrosses whether micro cross tags are included
     * @return document, or null when no tool element was found
     */
    static StyleDocument createVectorDocument(
        final TagSource source,
        final Point2D.Double offset,
        final boolean showCenterLines,
        final boolean showMicroCrosses
    ) {
        
        // Every failure, checked or not, leaves through the catch below and reaches the caller
        // unchanged.
        try {
            
            final TagInfo info = new TagInfo();
            
            // A failed init becomes a FormattedException, which the outer catch rethrows as is.
            if (!info.init(source)) {
                
                throw new FormattedException("Grapholas TagInfo init failed!");
                
            }
            
            final StringBuilder builder = new StringBuilder();
            
            builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            
            // Root element whose bounds run from zero to the source's maximum coordinates.
            builder.append("<ESVG minx=\"0").append("\" miny=\"0").append("\" maxx=\"").append(source.getMaxX())
                .append("\" maxy=\"").append(source.getMaxY()).append("\" version=\"1.0\" doctype=\"3\">");
            
            boolean hasTools = false;
            
            // Parallel arrays indexed by t: tagTypes[t] picks the tag group, and layerNames[t] and
            // lineTypes[t] are its default layer name and line type.
            final int[] tagTypes = {4, 2, 3, 8};
            final String[] layerNames = {"Cad Data", "Staggered Cut", "DFS Staggered Cut", "Free Tag"};
            final String[] lineTypes = {"1001", "1002", "1003", "1004"};
            final String[] flavorNames = {"Undefined", "Video Drill", "Center Lines", "Micro Cross"};
            final String[] flavorLineTypes = {"1101", "1102", "1103", "1104"};
            final String[] cadNames = {"Artios Cut", "Artios Crease", "Plato Cut", "Plato Crease"};
            final String[] cadLineTypes = {"1201", "1202", "1203", "1204"};
            
            // line types handed out to other CAD colour codes
            int nextCadLineType = 1210;
            
            // Groups are visited in the order of tagTypes, so their layers appear in the markup in
            // that order.
            for (int t = 0; t < 4; t++) {
                
                final Vector tags = info.getTagByType(tagTypes[t]);
                
                // A missing or empty group adds no Layer element.
                if (tags == null || tags.size() <= 0) {
                    
                    continue;
                    
                }
                
                for (int n = 0; n < tags.size(); n++) {
                    
                    final VirtualPlotDevice device = (VirtualPlotDevice) tags.get(n);
                    
                    if (device == null) {
                        
                        continue;
                        
                    }
                    
                    String layerName = layerNames[t];
                    
                    String lineType = lineTypes[t];
                    
                    // Free tags take their layer from the device flavor; a flavor outside 0 to 3
                    // keeps the defaults of that group.
                    if (tagTypes[t] == 8) {
                        
                        final int flavor = device.getFlavor();
                        
                        // && binds tighter than ||, so flavor 2 is dropped unless showCenterLines
                        // is set and flavor 3 unless showMicroCrosses is set; other flavors always
                        // pass.
                        if (flavor == 2 && !showCenterLines || flavor == 3 && !showMicroCrosses) {
                            
                            continue;
                            
                        }
                        
                        if (flavor >= 0 && flavor <= 3) {
                            
                            layerName = flavorNames[flavor];
                            lineType = flavorLineTypes[flavor];
                            
                        }
                        
                    }
                    else if (tagTypes[t] == 4) {
                        
                        // The colour code is matched ignoring case against four fixed names, each
                        // mapped to a fixed entry in cadNames and cadLineTypes.
                        final String colorCode = device.getColorCode();
                        
                        int cadIndex = -1;
                        
                        if (colorCode.equalsIgnoreCase("_bsl_cad_artios cut")) {
                            cadIndex = 0;
                        }
                        else if (colorCode.equalsIgnoreCase("_bsl_cad_artios crease")) {
                            cadIndex = 1;
                        }
                        else if (colorCode.equalsIgnoreCase("_bsl_cad_plato cut")) {
                            cadIndex = 2;
                        }
                        else if (colorCode.equalsIgnoreCase("_bsl_cad_plato crease")) {
                            cadIndex = 3;
                        }
                        else {
                            
                            final String prefix = "_bsl_cad_";
                            
                            // Any other code with the prefix, in any case, and text after it gets
                            // a layer named by the upper-cased rest and the next free line type.
                            // For example, a code "_bsl_cad_foil" gives layer "FOIL" with line
                            // type 1210, and the next such device gets 1211. Each device takes a
                            // new number, even when it repeats a code. Codes without the prefix
                            // keep the group defaults.
                            if (colorCode.toLowerCase().startsWith(prefix) && colorCode.length() > prefix.length()) {
                                
                                layerName = colorCode.substring(prefix.length()).toUpperCase();
                                lineType = String.valueOf(nextCadLineType);
                                nextCadLineType++;
                                
                            }
                            
                        }
                        
                        // Only the four fixed names override the layer here; cadIndex stays -1
                        // otherwise.
                        if (cadIndex >= 0 && cadIndex <= 3) {
                            
                            layerName = cadNames[cadIndex];
                            lineType = cadLineTypes[cadIndex];
                            
                        }
                        
                    }
                    
                    // One Layer element per device, with its name escaped because it may come from
                    // the colour code.
                    builder.append("<Layer type=\"USERDEFINED\" class=\"100\" name=\"").append(escapeXml(layerName))
                        .append("\" linetype=\"").append(lineType).append("\">");
                    
                    final Vector tool = device.getTool();
                    
                    // point is the end of the last line or arc in the open path; together with
                    // previous it decides whether a Path element is open.
                    DPoint point = null;
                    
                    Object previous = null;
                    
                    for (int k = 0; k < tool.size(); k++) {
                        
                        hasTools = true;
                        
                        final Object element = tool.elementAt(k);
                        
                        // a path is open while lines and arcs follow each other
                        final boolean inPath = point != null
                            && (previous instanceof VLine || previous instanceof VArc);
                        
                        // A new Path element opens at the first line or arc of the tool, or at the
                        // first one after any other element.
                        if ((element instanceof VLine || element instanceof VArc) && !inPath) {
                            
                            builder.append("<Path bridgeopt=\"0\"");
                            builder.append(" linetype=\"").append(lineType).append("\"");
                            builder.append(" d=\"");
                            
                        }
                        
                        if (element instanceof VLine) {
                            
                            final VLine line = (VLine) element;
                            
                            System.out.println(line.toString());
                            
                            // A move is written when a path starts or when the start does not
                            // equal the last end. For example, lines (0,0)-(1,0) and (1,0)-(1,1)
                            // give "M0.0 0.0 L1.0 0.0 L1.0 1.0".
                            if (!inPath || !line.start.equals(point)) {
                                
                                builder.append(" M").append(line.start.getX())
                                    .append(" ").append(line.start.getY());
                                
                            }
                            
                            builder.append(" L").append(line.end.getX()).append(" ").append(line.end.getY());
                            
                            point = line.end;
                            
                        }
                        else if (element instanceof VArc) {
                            
                            final VArc arc = (VArc) element;
                            
                            System.out.println(arc.toString());
                            
                            if (!inPath || !arc.start.equals(point)) {
                                
                                builder.append(" M").append(arc.start.getX())
                                    .append(" ").append(arc.start.getY());
                                
                            }
                            
                            // The radius is the distance from the start to the center; for
                            // example, start (3,4) and center (0,0) give 5.
                            final double dx = arc.start.getX() - arc.center.getX();
                            final double dy = arc.start.getY() - arc.center.getY();
                            final double radius = Math.sqrt(dx * dx + dy * dy);
                            
                            // SVG arc syntax: equal radii, no rotation, the small-arc flag, and a
                            // sweep flag of 0 when arc.b is true and 1 otherwise, ending at
                            // arc.end.
                            builder.append(" A").append(radius).append(" ").append(radius).append(" 0 0 ")
                                .append(arc.b ? "0" : "1").append(" ")
                                .append(arc.end.getX()).append(" ")
                                .append(arc.end.getY());
                            
                            point = arc.end;
                            
                        }
                        else {
                            
                            // Any other element ends an open path, and clearing point makes the
                            // next line or arc open a new Path element.
                            if (inPath) {
                                
                                builder.append("\" />");
                                
                            }
                            
                            point = null;
                            
                        }
                        
                        if (element instanceof VDrillHole) {
                            
                            // square around the hole with a cross through its center
                            final DBox box = ((VDrillHole) element).box;
                            
                            // The box is taken as centered on its x and y. For example, center
                            // (10,10) with width 4 and height 2 gives left 8, right 12, top 9 and
                            // bottom 11.
                            final double left = box.getX() - box.getWidth() / 2.0;
                            final double right = box.getX() + box.getWidth() / 2.0;
                            final double top = box.getY() - box.getHeight() / 2.0;
                            final double bottom = box.getY() + box.getHeight() / 2.0;
                            
                            builder.append("<Path bridgeopt=\"0\"");
                            builder.append(" linetype=\"").append(lineType).append("\"");
                            builder.append(" d=\"");
                            builder.append(" M").append(left).append(" ").append(top);
                            builder.append(" L").append(right).append(" ").append(top);
                            builder.append(" L").append(right).append(" ").append(bottom);
                            builder.append(" L").append(left).append(" ").append(bottom);
                            builder.append(" L").append(left).append(" ").append(top);
                            // Two L-shaped strokes, top to center to right and left to center to
                            // bottom, which together form the cross through the center.
                            builder.append(" M").append(box.getX()).append(" ").append(top);
                            builder.append(" L").append(box.getX()).append(" ").append(box.getY());
                            builder.append(" L").append(right).append(" ").append(box.getY());
                            builder.append(" M").append(left).append(" ").append(box.getY());
                            builder.append(" L").append(box.getX()).append(" ").append(box.getY());
                            builder.append(" L").append(box.getX()).append(" ").append(bottom);
                            builder.append("\" />");
                            
                        }
                        else if (element instanceof DBox) {
                            
                            // Unlike the drill hole, this box is taken with its x and y as a
                            // corner, and its outline closes back on that corner.
                            final DBox box = (DBox) element;
                            
                            builder.append("<Path bridgeopt=\"0\"");
                            builder.append(" linetype=\"").append(lineType).append("\"");
                            builder.append(" d=\"");
                            builder.append(" M").append(box.getX()).append(" ").append(box.getY());
                            builder.append(" L").append(box.getX() + box.getWidth()).append(" ").append(box.getY());
                            builder.append(" L").append(box.getX() + box.getWidth()).append(" ")
                                .append(box.getY() + box.getHeight());
                            builder.append(" L").append(box.getX()).append(" ").append(box.getY() + box.getHeight());
                            builder.append(" L").append(box.getX()).append(" ").append(box.getY());
                            builder.append("\" />");
                            
                        }
                        else if (!(element instanceof VLine) && !(element instanceof VArc)) {
                            
                            // Elements of other types are only logged and add nothing to the
                            // markup.
                            System.out.println("Unexpected object type for: " + element);
                            
                        }
                        
                        // previous is set after every element, including non-path ones, so the
                        // next inPath test is false after them.
                        previous = element;
                        
                    }
                    
                    // Closes a path still open when the tool ends with a line or arc.
                    if (point != null && (previous instanceof VLine || previous instanceof VArc)) {
                        
                        builder.append("\" />");
                        
                    }
                    
                    builder.append("</Layer>");
                    
                }
                
            }
            
            builder.append("</ESVG>");
            
            // hasTools is set only inside the tool loop, so layers whose tools are all empty still
            // give null.
            if (!hasTools) {
                
                return null;
                
            }
            
            final StyleXmlHandler handler = new StyleXmlHandler();
            
            final SAXParserFactory factory = SAXParserFactory.newInstance();
            
            // External general and parameter entities are turned off for parsers from this
            // factory, which parse both the generated markup and the style file.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            
            final SAXParser parser = factory.newSAXParser();
            
            final byte[] bytes = builder.toString().getBytes("utf-8");
            
            // The generated markup is parsed first and style.xml second, into the same handler,
            // whose document field is read afterwards.
            parser.parse(new ByteArrayInputStream(bytes), handler);
            
            // A relative name, resolved against the process's working directory.
            final File file = new File("style.xml");
            
            System.out.println("Reading style file from: " + file.getAbsolutePath());
            
            try {
                
                parser.parse(new FileInputStream(file), handler);
                
            }
            catch (FileNotFoundException e) {
                
                // A missing style file is only reported; other read or parse errors leave through
                // the outer catch.
                System.out.println("File not found: " + file.getAbsolutePath());
                
            }
            
            final StyleDocument document = handler.document;
            
            // A null offset counts as zero in both axes.
            final double offsetX = offset != null ? offset.x : 0.0;
            
            final double offsetY = offset != null ? offset.y : 0.0;
            
            // concatenate applies the swap first and this translation last. For example, with minX
            // 2, minY 5 and offset (10,20), the point (7,9) maps to (9-5, 7-2) = (4,5) and then to
            // (14,25).
            final AffineTransform transform = new AffineTransform(1.0, 0.0, 0.0, 1.0, offsetX, offsetY);
            
            // swaps the axes and moves the document's minimum to the origin
            transform.concatenate(new AffineTransform(0.0, 1.0, 1.0, 0.0, -document.minY, -document.minX));
            
            document.transform = transform;
            
            // Maps view points back to document points; the swap has determinant -1, so the
            // transform always has an inverse.
            document.inverseTransform = transform.createInverse();
            
            return document;
            
        }
        catch (Throwable thrown) {
            
            // The throw keyword only tells the compiler the method ends here; sneakyThrow itself
            // throws the original throwable.
            throw sneakyThrow(thrown);
            
        }
        
    }
    
    /**
     * This method computes the factor of the size difference
     * between this image and the one passed as parameter.
     * It multiplies the ratio of the widths by the ratio of the heights.
     * @param f two dimensional size
     * @return factor
     */
    public double scaleRatio(
        final ImageFormat f
    ) {

        final double w = this.size.width;
        
        double h = this.size.height;
        
        // The height is divided by the compression factor, e.g. 100 with factor 2 gives 50; zero
        // leaves it as is.
        if (this.compressionFactor != 0) {
            
            h /= this.compressionFactor;
            
        }

        final double f1 = f.width;
        final double f2 = f.height;
        
        // Each axis gives larger over smaller, so both factors are at least 1 whichever image is
        // bigger. For example, 200 wide against 100 gives 2.
        double d1 = Math.max(f1, w) / Math.min(f1, w);

        d1 *= Math.max(f2, h) / Math.min(f2, h);        
        
        if (this.compressionFactor != 0) {
            
            // With this view 200 by 100, factor 2, and f 100 by 100, the result is 2 times 2 times
            // 1.8, which is 7.2.
            d1 *= 1.8;
            
        }
        
        // Products this close to 1 are treated as exactly 1, so floating-point noise does not
        // count as a size difference.
        if (d1 < 1.0001) {
          
            d1 = 1;
            
        }
        
        return d1;
        
    }
    
    /**
     * Converts this image view to a regular image.
     * @return image
     * @throws IOException
     */
    public Image getImage()
                      throws java.io.IOException {
        
        // Decodes the bytes once and keeps the result until clearImage; the codec's IOException
        // reaches the caller.
        return (this.image != null) ? this.image :
            (this.image =
                ImageCodec.decode(dfs));
    }
    
    /**
     * Returns this image view converted to a regular image and
     * filtered with the filter passed as a parameter. The filtered
     * image is kept until another filter is passed.
     * @param comp component
     * @param imgf filter
     * @return filtered image
     * @throws IOException
     */
    public java.awt.Image getFilteredImage (
        final java.awt.Component comp,
        final java.awt.image.ImageFilter imgf
    ) 
    throws IOException {

        java.awt.Image i = this.filteredImage;
        
        // The cache is reused only for the very same filter object; an equal but different
        // instance builds a new image.
        if ((i != null) && (imgf == this.filter)) {
            
            return i;
            
        }
        
        i = this.getImage();
        
        // A null filter returns the unfiltered image without touching the cache.
        if ((i == null) || (imgf == null)) {
            
            return i;
            
        }
        
        // The component builds the image from a producer that runs the decoded image's pixels
        // through the filter.
        this.filteredImage = comp.createImage(
            new FilteredImageSource(i.getSource(), imgf)
        );
        
        this.filter = imgf;
        
        return this.filteredImage;
        
    }
    
    /**
     * Drops the decoded image when it can be decoded again
     * from the compressed data.
     */
    public void clearImage() {
        
        // Views built from pixel values have no bytes to decode again, so their image is kept.
        if (this.dfs != null) {
        
            this.image = null;
            
        }

    }
    
    /**
     * Escapes the characters that are special in XML attribute values.
     * @param text text
     * @return escaped text
     */
    private static String escapeXml(
        final String text
    ) {
        
        // The ampersand is replaced first, so the ampersands of the entities added afterwards are
        // not escaped again. For example, "a<b" becomes "a&lt;b".
        return text.replace("&", "&amp;").replace("<", "&lt;")
            .replace(">", "&gt;").replace("\"", "&quot;");
        
    }
    
    /**
     * Rethrows any throwable without declaring it.
     * @param thrown throwable
     * @return never returns
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(
        final Throwable thrown
    ) throws T {
        
        // The cast is erased at run time, so the original throwable is thrown as is while the
        // caller's signature declares no checked exception.
        throw (T) thrown;
        
    }
    
}
