/*
 * Tests how channels are built, labelled and filtered: the separations of a single colour image, a
 * group formed from the files of a channel list parsed from XML, name trimming, size labels taken
 * from a path, and how enabled and visible state passes between a group and its members. All tests
 * share one ViewServer and one Preferences, which point at a local HTTP server over the temporary
 * directory. start also sets the static MultiFileChannel.units to those preferences, and the
 * size-label test builds its expected text from the same unit system.
 */
package com.valvonex.bitmapview.client;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringReader;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;
import com.valvonex.libndy.XmlParser;
import com.valvonex.libndy.XmlReader;

class ChannelTest {

    @TempDir
    static File dir;
    static HttpServer stand;
    static ViewServer server;
    static Preferences preferences;

    @BeforeAll
    static void start() throws Exception {
        stand = standin.ViewServerStandIn.start(dir, 0);
        server = new ViewServer("viewserver", "http", "127.0.0.1", stand.getAddress().getPort(), null, null, false);
        preferences = new Preferences(server, "u");
        // Static and shared by every MultiFileChannel; sizeLabelsComeFromThePath expects labels
        // formatted by preferences.unitSystem, so both must refer to this same object.
        MultiFileChannel.units = preferences;
    }

    @AfterAll
    static void stop() {
        stand.stop(0);
    }

    /**
     * Two channel elements with different files in one directory parse into three entries: a group
     * root first, then the two members.
     */
    static Vector group() throws Exception {
        return Channel.parse(XmlParser.parse(new XmlReader(new StringReader("<channels>"
            + "<channel file=\"/d/a.c.tif\">Cyan</channel><channel file=\"/d/a.k.tif\">Black</channel></channels>"))));
    }

    /**
     * Wraps the channels in a single MarkContext page so findChannels can walk them the way it
     * walks a document's pages.
     */
    static Vector pages(Vector channels) {
        MarkContext page = new MarkContext(null, 0);
        page.channels = channels;
        Vector pages = new Vector();
        pages.add(page);
        return pages;
    }

    /**
     * Plain Channel with attribute 0; the name feeds getNormalizedName and the path feeds
     * getSizeLabel.
     */
    static MultiFileChannel named(String name, String path) {
        Channel channel = new Channel(name, 0, true, 0);
        channel.path = path;
        return new MultiFileChannel(channel);
    }

    @Test
    void colourPageListsItsSeparationsForTheTool() throws Exception {
        File file = new File(dir, "page.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        ReaderDocument document = new ReaderDocument(null, server, preferences, file.getCanonicalFile());
        // A 40 by 30 RGB PNG gives four separations, and mask -1L, with every bit set, lets all
        // four through.
        Vector<Channel> channels = ReaderDocument.findChannels(document.getPages(), -1L, 0, true, false);
        assertEquals(4, channels.size());
        assertEquals("Cyan", channels.get(0).getDisplayLabel(0, false));
        assertEquals(8L, channels.get(3).mask);
        // with Cyan off the tool takes the first enabled one
        channels.get(0).setEnabled(false);
        assertEquals("Magenta", ReaderDocument.findChannels(document.getPages(), -1L, 0, true, false).get(0).name);
        // Asking for mask 8 alone returns a single channel, matching the mask of the fourth
        // separation checked above.
        assertEquals(1, ReaderDocument.findChannels(document.getPages(), 8L, 0, false, false).size());
    }

    @Test
    void filesOfAMultiFileDocumentFormOneGroup() throws Exception {
        Vector channels = group();
        assertEquals(3, channels.size());
        Channel root = (Channel) channels.get(0);
        Channel cyan = (Channel) channels.get(1);
        assertTrue(root.isGroup() && cyan.hasParent());
        // The group label takes the file name of its first member, a.c.tif; member labels are
        // indented two spaces and prefixed with their file name.
        assertEquals("Multiple files (a.c.tif)", root.getDisplayLabel(0, false));
        assertEquals("  a.c.tif:Cyan", cyan.getDisplayLabel(0, false));
        // Without the last flag only the two members come back; with it the group root is counted
        // as well, giving three.
        assertEquals(2, ReaderDocument.findChannels(pages(channels), -1L, 0, true, false).size());
        assertEquals(3, ReaderDocument.findChannels(pages(channels), -1L, 0, true, true).size());
        // the first member's flags become the group's and stay its own
        Channel flagged = new Channel("Cyan", 0, true, 5);
        flagged.group = 2;
        MultiFileChannel member = new MultiFileChannel(flagged);
        MultiFileChannel group = named("g", "");
        group.addChild(member);
        assertEquals(5, member.attribute);
        assertEquals(5, group.attribute);
    }

    @Test
    void trimPathKeepsTheLeadingPart() {
        // Each pair is an input name and its expected normalized form; the third assertEquals
        // argument puts the failing input into the message.
        String[][] forms = {{"a/b/c/d", "a"}, {"a/b/c/", "a"}, {"x/a/b/c/d", "x/a"}, {"a/b", "b"},
            {"/tmp/h7/a.png", "a.png"}, {" Cyan ", "Cyan"}};
        for (String[] form : forms) {
            assertEquals(form[1], named(form[0], "").getNormalizedName(), form[0]);
        }
        // The names n and m differ and only the leading part a of the two paths agrees, yet
        // hasSameName is true.
        assertTrue(named("n", "a/1/2/3").hasSameName(named("m", "a/4/5/6")));
    }

    @Test
    void sizeLabelsComeFromThePath() {
        // For path p/254/45/..., the part 254 appears as the value 10.0 handed to the unit system
        // and 45 as degrees with one decimal.
        String size = preferences.unitSystem.format(10.0) + " " + preferences.unitSystem.getUnitName() + " "
            + NumberFormatter.format(45.0, 1) + " \u00b0";
        // The last path part, Front, comes before the size; an empty last part leaves only the
        // size, and a path without the numeric parts gives an empty label.
        assertEquals("Front, " + size, named("n", "p/254/45/Front").getSizeLabel());
        assertEquals(size, named("n", "p/254/45/").getSizeLabel());
        assertEquals("", named("n", "/d/a.c.tif").getSizeLabel());
        // A non-numeric size part makes getSizeLabel throw instead of returning an empty label.
        assertThrows(NumberFormatException.class, () -> named("n", "p/x/45/Front").getSizeLabel());
        MultiFileChannel member = named("Cyan/1/2/3", "p/254/45/Front");
        named("Cyan", "").addChild(member);
        // Once added to a group, a member's display label is its size label indented by two
        // spaces, not its long name.
        assertEquals("  Front, " + size, member.getDisplayLabel(0, false));
    }

    @Test
    void membersFollowTheEnabledStateOfTheirGroup() throws Exception {
        Vector channels = group();
        Channel root = (Channel) channels.get(0);
        Channel cyan = (Channel) channels.get(1);
        Channel black = (Channel) channels.get(2);
        assertTrue(cyan.isEnabledAt(0) && cyan.isVisibleAt(0));
        // members are not visible on their own, so neither is the group; the root stays enabled
        assertFalse(root.isVisibleAt(0));
        assertTrue(black.isVisibleAt(0));
        // Disabling one member turns off the root and the other member too, so the group goes off
        // as a whole.
        cyan.setEnabled(false);
        assertFalse(root.isEnabledAt(0) || black.isEnabledAt(0) || black.isVisibleAt(0));
        // With the group off, no channel qualifies for the tool.
        assertEquals(0, ReaderDocument.findChannels(pages(channels), -1L, 0, true, false).size());
        black.setEnabled(true);
        // Enabling any member enables its siblings again.
        assertTrue(cyan.isEnabledAt(0));
    }
}
