package com.valvonex.bitmapview.client;

import com.valvonex.libndy.XmlReader;

import java.io.IOException;

/**
 * Joins two filters: operator AND (1, how the filter dialog joins its rows) or OR (0). A grouped
 * composite shows its expression in parentheses; visible is what isVisible returns.
 */
public class CompositeFilter extends AnnotationFilter {
    static final int OR = 0;
    static final int AND = 1;

    private AnnotationFilter left;
    private AnnotationFilter right;
    private int operator;
    private boolean visible;
    private boolean grouped;

    CompositeFilter(AnnotationFilter left, AnnotationFilter right, int operator, boolean visible, boolean grouped) {
        this.left = left;
        this.right = right;
        this.operator = operator;
        this.visible = visible;
        this.grouped = grouped;
    }

    /**
     * Reads op, vis, grp and the l and r elements (each holding one af element) up to the end tag
     * of the enclosing det element.
     */
    CompositeFilter(XmlReader in) throws IOException {
        while (in.eventType == XmlReader.TAG && !in.endTag) {
            String tag = in.tagName;
            in.next();
            if (tag.equals("l")) {
                left = parseFilter(in);
            } else if (tag.equals("r")) {
                right = parseFilter(in);
            } else if (tag.equals("op")) {
                operator = Integer.parseInt(in.readText().trim());
            } else if (tag.equals("vis")) {
                visible = in.readText().equals("1");
            } else if (tag.equals("grp")) {
                grouped = in.readText().equals("1");
            }
            in.skipToEnd(tag);
            in.next();
        }
    }

    int getOperator() {
        return operator;
    }

    AnnotationFilter getLeft() {
        return left;
    }

    AnnotationFilter getRight() {
        return right;
    }

    /**
     * A missing side counts as matching.
     */
    public boolean matches(Annotation annotation) {
        boolean l = left == null || left.matches(annotation);
        boolean r = right == null || right.matches(annotation);
        return operator == AND ? l && r : l || r;
    }

    public boolean isEmpty() {
        return (left == null || left.isEmpty()) && (right == null || right.isEmpty());
    }

    public boolean isComposite() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    public String getExpression() {
        String expression = (left == null ? "" : left.getExpression()) + (operator == AND ? " AND " : " OR ")
            + (right == null ? "" : right.getExpression());
        return grouped ? "(" + expression + ")" : expression;
    }

    public FilterType getType() {
        return FilterType.COMPOSITE;
    }

    @Override
    public String getDetail() {
        return "<op>" + operator + "</op><vis>" + (visible ? 1 : 0) + "</vis><grp>" + (grouped ? 1 : 0) + "</grp><l>"
            + (left == null ? "" : left.toXml()) + "</l><r>" + (right == null ? "" : right.toXml()) + "</r>";
    }
}
