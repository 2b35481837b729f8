/*
 * Tests ExtensionFileFilter: extensions match regardless of case, null and a bare ".jpg" name are
 * rejected, and directories are accepted. The description is the set text followed by the
 * extensions in parentheses, in either order.
 */
package com.valvonex.bitmapview.client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExtensionFileFilterTest {
    @TempDir
    Path dir;

    @Test
    void acceptsItsExtensionsIgnoringCaseAndDirectories() {
        ExtensionFileFilter filter = new ExtensionFileFilter();
        filter.addExtension("JPG");
        assertTrue(filter.accept(new File("Photo.jpg")));
        assertTrue(filter.accept(new File("photo.Jpg")));
        assertFalse(filter.accept(new File("photo.png")));
        // A file named only ".jpg" is rejected.
        assertFalse(filter.accept(new File(".jpg")));
        assertFalse(filter.accept(null));
        // A directory passes even though it has no matching extension.
        assertTrue(filter.accept(dir.toFile()));
    }

    @Test
    void descriptionListsExtensionsAndFollowsChanges() {
        ExtensionFileFilter filter = new ExtensionFileFilter();
        // With no description and no extensions, the text is just empty parentheses.
        assertEquals("()", filter.getDescription());
        filter.addExtension("Gif");
        filter.setDescription("Images");
        assertEquals("Images (.gif)", filter.getDescription());
        filter.addExtension("png");
        String d = filter.getDescription();
        // The order of the extensions in the text is not fixed, so both orders are accepted.
        assertTrue(d.equals("Images (.gif, .png)") || d.equals("Images (.png, .gif)"), d);
    }
}
