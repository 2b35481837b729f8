package com.valvonex.bitmapview.client;

/**
 * Matches annotations with a field equal to a value, ignoring case. The text is "field=value";
 * without a field name ("=value" or "value") any field may hold the value.
 */
public class ValueFilter extends AnnotationFilter {
    String text;

    ValueFilter(String text) {
        this.text = text;
    }

    public boolean matches(Annotation annotation) {
        int split = text.indexOf('=');
        String field = split < 0 ? "" : text.substring(0, split).trim();
        String value = text.substring(split + 1).trim();
        for (int i = 0; i < Annotation.FIELDS.length; i++) {
            if (field.length() == 0 || field.equalsIgnoreCase(Annotation.FIELDS[i])) {
                if (value.equalsIgnoreCase(annotation.getField(Annotation.FIELDS[i]))) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return text.substring(text.indexOf('=') + 1).trim().length() == 0;
    }

    public boolean isComposite() {
        return false;
    }

    public String getExpression() {
        return text;
    }

    public FilterType getType() {
        return FilterType.VALUE;
    }

    @Override
    public String getDetail() {
        return Annotation.escape(text);
    }
}
