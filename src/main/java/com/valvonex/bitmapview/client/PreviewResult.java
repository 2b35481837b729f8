package com.valvonex.bitmapview.client;

import java.io.IOException;
import java.io.Reader;

import com.valvonex.libndy.FormattedException;
import com.valvonex.libndy.XmlElement;
import com.valvonex.libndy.XmlParser;
import com.valvonex.libndy.XmlReader;

/**
 * The reply of a view server request: a rendered preview (loadPreview) or a parsed XML reply,
 * whose view id (<code>&lt;view&gt;&lt;id&gt;N&lt;/id&gt;&lt;/view&gt;</code>) is kept.
 */
public class PreviewResult {
    Reader reader;
    boolean loaded;
    int imageType;
    ImageView imageView;
    int viewId;

    PreviewResult() {
    }

    /**
     * Reads and parses the XML reply; a reply without an id leaves viewId 0.
     */
    PreviewResult(Reader reader) throws FormattedException, IOException {
        this.reader = reader;
        XmlElement root = XmlParser.parse(new XmlReader(reader));
        String id = root.getChildText("id");
        if (id != null) {
            this.viewId = Integer.parseInt(id);
        }
        this.loaded = true;
    }
}
