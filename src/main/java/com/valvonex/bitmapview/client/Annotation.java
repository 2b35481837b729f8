package com.valvonex.bitmapview.client;

import com.dorviza.annotation.AnnotationDataAccessor;
import com.valvonex.libndy.FormattedException;
import com.valvonex.libndy.XmlElement;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * One annotation of a document, as kept in the annotation XML of the view server:
 * <pre>
 * &lt;annotations&gt;
 *   &lt;annotation id="1" author="bob" name="Bob Smith" type="annotation" status="None" page="1"
 *     shape="rectangle" color="FF0000" x="10" y="20" w="100" h="50" created="2024-01-31 12:00:00"
 *     modified="..." parent="" deleted="0" imported="0"&gt;&lt;text&gt;Check this&lt;/text&gt;&lt;/annotation&gt;
 *   &lt;annotation id="2" parent="1" type="reviewstate" author="ann" status="Accepted"/&gt;
 * &lt;/annotations&gt;
 * </pre>
 * Every entry is one annotation element; replies (type reply), review states (type reviewstate,
 * the per-user status), links (type linked) and child annotations name their parent.
 */
public class Annotation implements AnnotationDataAccessor {
    /** The fields filters look at, by the names getField takes. */
    static final String[] FIELDS = { "id", "author", "name", "type", "status", "text" };
    static final String[] STATES = { "None", "Accepted", "Rejected", "Cancelled", "Completed" };
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    String id;
    String author;
    String displayName;
    String text;
    String status;
    String parent;
    String created;
    String modified;
    int page;
    int sequence;
    AnnotationType type;
    AnnotationShape shape;
    Color color;
    double[] coordinates;
    boolean deleted;
    boolean imported;
    /** Changed since the last save, and being saved. */
    boolean dirty, pending;
    Vector replies = new Vector();
    Vector reviews = new Vector();
    Vector linked = new Vector();

    /**
     * Builds the annotations of an annotations element. Each coordinate becomes (value + translate)
     * * scale; a scale of 0 leaves it unscaled. Entries are numbered from first + 1. Imported marks
     * every entry imported, otherwise the imported attribute does. Children are linked to their
     * parents. The user name and the three trailing arguments are not used.
     */
    public static AnnotationList parseAnnotations(XmlElement root, int first, String userName, Object unused, boolean imported,
                                                  Point2D.Double translate, Point2D.Double scale, Object unused2, Object unused3)
        throws FormattedException, IOException {
        AnnotationList list = new AnnotationList();
        Vector children = root.getChildren();
        try {
            for (int i = 0; i < children.size(); i++) {
                XmlElement e = (XmlElement) children.get(i);
                if (! e.getName().equals("annotation"))
                    continue;
                Annotation a = new Annotation();
                a.id = e.getAttribute("id");
                a.author = attribute(e, "author", "");
                a.displayName = e.getAttribute("name");
                a.text = e.getChild("text") == null ? "" : e.getChildText("text");
                a.status = attribute(e, "status", "None");
                a.parent = attribute(e, "parent", "");
                a.created = e.getAttribute("created");
                a.modified = e.getAttribute("modified");
                a.page = Integer.parseInt(attribute(e, "page", "1"));
                a.type = AnnotationType.valueOf(attribute(e, "type", "annotation").toUpperCase());
                a.shape = AnnotationShape.valueOf(attribute(e, "shape", "rectangle").toUpperCase());
                a.color = new Color(Integer.parseInt(attribute(e, "color", "FF0000"), 16));
                a.deleted = "1".equals(e.getAttribute("deleted"));
                a.imported = imported || "1".equals(e.getAttribute("imported"));
                double sx = scale.x == 0 ? 1 : scale.x;
                double sy = scale.y == 0 ? 1 : scale.y;
                a.coordinates = new double[] {
                    (Double.parseDouble(attribute(e, "x", "0")) + translate.x) * sx,
                    (Double.parseDouble(attribute(e, "y", "0")) + translate.y) * sy,
                    Double.parseDouble(attribute(e, "w", "0")) * sx,
                    Double.parseDouble(attribute(e, "h", "0")) * sy };
                a.getCurrentReviewState();
                a.getCreationDate();
                a.getModificationDate();
                a.sequence = first + list.size() + 1;
                list.add(a);
            }
        } catch (IllegalArgumentException ex) {
            throw new FormattedException("Bad annotation: " + ex.getMessage());
        }
        for (int i = 0; i < list.size(); i++) {
            Annotation a = (Annotation) list.get(i);
            Annotation p = list.find(a.parent);
            if (p == null)
                continue;
            if (a.isReply())
                p.replies.add(a);
            else if (a.isReviewState())
                p.reviews.add(a);
            else if (a.type == AnnotationType.LINKED)
                p.linked.add(a);
        }
        return list;
    }

    private static String attribute(XmlElement e, String name, String fallback) {
        String value = e.getAttribute(name);
        return value == null || value.length() == 0 ? fallback : value;
    }

    /**
     * Writes this annotation as read by parseAnnotations, coordinates as they are now.
     */
    String toXml() {
        StringBuffer b = new StringBuffer("<annotation");
        String[][] attributes = { { "id", id }, { "author", author }, { "name", displayName }, { "type", type.name().toLowerCase() },
            { "status", status }, { "page", "" + page }, { "shape", shape.name().toLowerCase() },
            { "color", Integer.toHexString(color.getRGB() & 0xFFFFFF) }, { "x", "" + coordinates[0] }, { "y", "" + coordinates[1] },
            { "w", "" + coordinates[2] }, { "h", "" + coordinates[3] }, { "created", created }, { "modified", modified },
            { "parent", parent }, { "deleted", deleted ? "1" : "0" }, { "imported", imported ? "1" : "0" } };
        for (int i = 0; i < attributes.length; i++) {
            if (attributes[i][1] != null)
                b.append(' ').append(attributes[i][0]).append("=\"").append(escape(attributes[i][1])).append('"');
        }
        return b.append("><text>").append(escape(text)).append("</text></annotation>").toString();
    }

    /**
     * Escapes text for XML, writing every character beyond ASCII as a character reference.
     */
    static String escape(String s) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '<') b.append("&lt;");
            else if (c == '>') b.append("&gt;");
            else if (c == '&') b.append("&amp;");
            else if (c == '"') b.append("&quot;");
            else if (c > 126) b.append("&#").append((int) c).append(';');
            else b.append(c);
        }
        return b.toString();
    }

    /**
     * Returns a field by one of the names in FIELDS, or null for another name.
     */
    String getField(String name) {
        if (name.equals("id")) return id;
        if (name.equals("author")) return author;
        if (name.equals("name")) return getDisplayName();
        if (name.equals("type")) return type.name().toLowerCase();
        if (name.equals("status")) return status;
        if (name.equals("text")) return text;
        return null;
    }

    public boolean isReply() {
        return type == AnnotationType.REPLY;
    }

    public boolean isReviewState() {
        return type == AnnotationType.REVIEWSTATE;
    }

    public boolean isImported() {
        return imported;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean hasParent() {
        return parent.length() > 0;
    }

    /**
     * True when the annotation's own status or one of its review states is not None.
     */
    public boolean hasNonNoneStatus() {
        if (! status.equals("None"))
            return true;
        for (int i = 0; i < reviews.size(); i++) {
            if (! ((Annotation) reviews.get(i)).status.equals("None"))
                return true;
        }
        return false;
    }

    /**
     * The author's display name, or the author when it has none.
     */
    public String getDisplayName() {
        return displayName != null ? displayName : author;
    }

    /**
     * The status of the last review state of that user (names normalized, ignoring case), or null.
     */
    public String getStatusFor(String user) {
        String result = null;
        for (int i = 0; i < reviews.size(); i++) {
            Annotation review = (Annotation) reviews.get(i);
            if (Preferences.normalizeName(review.author).equalsIgnoreCase(Preferences.normalizeName(user)))
                result = review.status;
        }
        return result;
    }

    /**
     * Deleted annotations are read-only.
     */
    boolean isEditable() {
        return ! deleted;
    }

    boolean isDirtyOrPending(boolean includePending) {
        return dirty || includePending && pending;
    }

    void markModified() {
        dirty = true;
        modified = new SimpleDateFormat(DATE_FORMAT).format(new Date());
    }

    @Override
    public String toString() {
        return "#" + sequence + (isReply() ? " Re: " : " ") + getDisplayName() + ": " + text
            + (type == AnnotationType.ANNOTATION ? " [" + status + "]" : "");
    }

    public String getName() {
        return id;
    }

    public String getSequence() {
        return "" + sequence;
    }

    public String getContentRichText() {
        return text;
    }

    public Color getColor() {
        return color;
    }

    private static Date parseDate(String date) {
        try {
            return date == null ? null : new SimpleDateFormat(DATE_FORMAT).parse(date);
        } catch (ParseException ex) {
            throw new IllegalArgumentException("date " + date);
        }
    }

    public Date getCreationDate() {
        return parseDate(created);
    }

    public String getCreationDateString() {
        return created;
    }

    public Date getModificationDate() {
        return parseDate(modified);
    }

    public String getModificationDateString() {
        return modified;
    }

    public AnnotationType getAnnotationType() {
        return type;
    }

    public ReviewState getCurrentReviewState() {
        return ReviewState.valueOf(status.toUpperCase());
    }

    public String getAuthor() {
        return author;
    }

    public List getReviews() {
        return reviews;
    }

    public List getReplies() {
        return replies;
    }

    public List getLinked() {
        return linked;
    }

    public AnnotationShape getShape() {
        return shape;
    }

    public double[] getCoordinates() {
        return coordinates;
    }
}
