package com.valvonex.bitmapview.client;

import java.io.IOException;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import com.valvonex.libndy.FormattedException;

/**
 * The CAD tags of a document, read from the server (getcaddata.jsp) as
 * <pre>
 * &lt;cad maxx="W" maxy="H"&gt;
 *   &lt;tag type="4|2|3|8" flavor="0" color="_bsl_cad_artios cut"&gt;
 *     &lt;line x1="" y1="" x2="" y2=""/&gt;
 *     &lt;arc x1="" y1="" x2="" y2="" cx="" cy="" b="true|false"/&gt;
 *     &lt;drill x="" y="" w="" h=""/&gt; &lt;box x="" y="" w="" h=""/&gt;
 *   &lt;/tag&gt;
 * &lt;/cad&gt;
 * </pre>
 * Coordinates are page pixels with x and y swapped (ImageView.createVectorDocument swaps them
 * back); a drill hole is given by its center, a box by its corner.
 */
public class TagSource {
    
    private final Element element;
    
    /**
     * Reads the tags of a CAD file.
     * @param server server
     * @param cadFile absolute path of the CAD file
     */
    public TagSource(
        final ServerBase server,
        final String cadFile
    ) throws FormattedException, IOException, InterruptedException, ParserConfigurationException,
        SAXException {
        
        this.element = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
            server.getCadInputSource(URLEncoder.encode(cadFile, "UTF-8"))).getDocumentElement();
        
    }
    
    /**
     * The root element of the tags.
     */
    public Element getElement() {
        
        return this.element;
        
    }
    
    double getMaxX() {
        
        return Double.parseDouble(this.element.getAttribute("maxx"));
        
    }
    
    double getMaxY() {
        
        return Double.parseDouble(this.element.getAttribute("maxy"));
        
    }
    
}
