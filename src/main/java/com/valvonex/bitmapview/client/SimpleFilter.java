/*
 * Matches an annotation when its text, author or name field contains the filter text, ignoring
 * case and surrounding whitespace. A filter holding only whitespace counts as empty, and its
 * expression is the raw text in quotes.
 */
package com.valvonex.bitmapview.client;

/**
 * Matches annotations whose text, author or author name contains a text, ignoring case.
 */
public class SimpleFilter extends AnnotationFilter {
    private static final String[] SEARCHED = { "text", "author", "name" };
    String text;

    SimpleFilter(String text) {
        this.text = text;
    }

    public boolean matches(Annotation annotation) {
        // The lower-cased text is computed on every call. An empty result matches any annotation
        // with at least one non-null field, because indexOf("") is 0.
        String wanted = text.trim().toLowerCase();
        for (int i = 0; i < SEARCHED.length; i++) {
            String value = annotation.getField(SEARCHED[i]);
            if (value != null && value.toLowerCase().indexOf(wanted) >= 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return text.trim().length() == 0;
    }

    public boolean isComposite() {
        return false;
    }

    public String getExpression() {
        return "\"" + text + "\"";
    }

    public FilterType getType() {
        return FilterType.SIMPLE;
    }

    @Override
    public String getDetail() {
        return Annotation.escape(text);
    }
}
