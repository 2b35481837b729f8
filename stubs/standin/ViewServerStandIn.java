/*
 * Stands in for the view server: the JSP operations ViewServer calls, answered from the image files
 * in one folder and the files beside them. Binds 127.0.0.1 only.
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves the files under one root folder. Any request header (the session map) is accepted;
 * the annotations of NAME.EXT are kept in NAME.ann.xml beside it, settings (per user) in memory.
 */
public final class ViewServerStandIn implements HttpHandler {
    private static final String[] INKS = {"Cyan", "Magenta", "Yellow", "Black"};
    private static final String[] SUFFIXES = {".c", ".m", ".y", ".k"};
    private static final String STATUS = "<status>0</status>";
    /** NAME_vN.EXT: group 1 the name, group 3 the version number, group 4 the extension. */
    private static final Pattern VERSIONED = Pattern.compile("(.*?)(_v(\\d+))?(\\.[^.]*)?");

    private final File root;
    private final Map<String, String> settings = Collections.synchronizedMap(new HashMap<>());
    private final AtomicInteger views = new AtomicInteger();

    private ViewServerStandIn(File root) {
        this.root = root;
    }

    /** Starts serving root on 127.0.0.1 at port (0 = a free port). */
    public static HttpServer start(File root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/viewserver/", new ViewServerStandIn(root.getCanonicalFile()));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    /** Args: ROOT [PORT]; prints PORT=n once listening. */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("PORT=" + server.getAddress().getPort());
        System.out.flush();
    }

    public void handle(HttpExchange ex) throws IOException {
        try {
            String op = ex.getRequestURI().getPath();
            op = op.substring(op.lastIndexOf('/') + 1).replaceFirst(";.*", "");
            Map<String, String> p = query(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            File f = p.containsKey("file") ? file(p.get("file")) : p.containsKey("url") ? file(p.get("url")) : null;
            switch (op) {
            case "getserverinfo.jsp":
                xml(ex, "<serverinfo><version>1.0</version></serverinfo>");
                break;
            case "getsettings.jsp":
                xml(ex, settings.getOrDefault(p.get("user"), "<settings/>"));
                break;
            case "setsettings.jsp":
                settings.put(p.get("user"), body);
                xml(ex, STATUS);
                break;
            case "info.jsp":
                xml(ex, info(f));
                break;
            case "previewdata.jsp":
                byte[] png;
                try {
                    png = render(f, p);
                } catch (Exception x) {
                    byte[] text = String.valueOf(x.getMessage()).getBytes(StandardCharsets.UTF_8);
                    png = new byte[text.length + 1];
                    png[0] = 1;
                    System.arraycopy(text, 0, png, 1, text.length);
                    send(ex, 200, "application/octet-stream", png);
                    break;
                }
                byte[] reply = new byte[png.length + 2];
                System.arraycopy(png, 0, reply, 2, png.length);
                send(ex, 200, "application/octet-stream", reply);
                break;
            case "thumbdata.jsp":
                send(ex, 200, "image/png", render(f, p));
                break;
            case "getannotations.jsp":
                File annotations = side(f, ".ann.xml");
                xml(ex, annotations.isFile() ? Files.readString(annotations.toPath()) : "<annotations/>");
                break;
            case "changeannotations.jsp":
                Files.writeString(side(f, ".ann.xml").toPath(), body);
                xml(ex, STATUS);
                break;
            case "setimageview.jsp":
            case "getcollaboration.jsp":
                xml(ex, "<view><id>" + views.incrementAndGet() + "</id></view>");
                break;
            case "closefile.jsp":
                xml(ex, STATUS);
                break;
            case "getcaddata.jsp":
                send(ex, 200, "text/xml; charset=UTF-8", Files.readAllBytes(f.toPath()));
                break;
            default:
                send(ex, 404, "text/plain", ("Unknown operation " + op).getBytes(StandardCharsets.UTF_8));
            }
        } catch (SecurityException x) {
            send(ex, 403, "text/plain", x.getMessage().getBytes(StandardCharsets.UTF_8));
        } catch (Exception x) {
            send(ex, 500, "text/plain", String.valueOf(x).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> p = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return p;
    }

    /** The file at path; it must be the root or lie under it. */
    private File file(String path) throws IOException {
        File f = new File(path).getCanonicalFile();
        if (!f.equals(root) && !f.getPath().startsWith(root.getPath() + File.separator)) {
            throw new SecurityException("Outside the served folder: " + path);
        }
        return f;
    }

    private static void xml(HttpExchange ex, String text) throws IOException {
        send(ex, 200, "text/xml; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The info.jsp reply for document f. */
    private String info(File f) throws IOException {
        boolean folder = f.isDirectory();
        File first = folder ? images(f).get(0) : f;
        String name = f.getName();
        TreeMap<Integer, File> versions = versions(f);
        StringBuilder s = new StringBuilder("<info><project>").append(esc(f.getParentFile().getName()))
                .append("</project><document>").append(esc(name)).append("</document><version>");
        for (Map.Entry<Integer, File> e : versions.entrySet()) {
            if (e.getValue().equals(f)) {
                s.append(e.getKey());
            }
        }
        s.append("</version>");
        read(first, r -> {
            s.append("<pages>").append(folder ? images(f).size() : r.getNumImages(true)).append("</pages><width>")
                    .append(r.getWidth(0)).append("</width><height>").append(r.getHeight(0))
                    .append("</height><resolution>").append(dpi(r.getImageMetadata(0))).append("</resolution>");
            ImageTypeSpecifier type = r.getRawImageType(0);
            if (type == null) {
                type = r.getImageTypes(0).next();
            }
            boolean gray = type.getColorModel().getColorSpace().getType() == ColorSpace.TYPE_GRAY;
            File[] seps = separations(f);
            s.append("<versions>");
            for (Map.Entry<Integer, File> e : versions.entrySet()) {
                s.append("<version label=\"").append(e.getKey()).append("\">").append(esc(e.getValue().getPath()))
                        .append("</version>");
            }
            s.append("</versions><channels>");
            for (int i = 0; i < INKS.length; i++) {
                if (seps != null ? seps[i] != null : !gray || i == 3) {
                    s.append("<channel file=\"").append(seps != null ? esc(seps[i].getPath()) : "").append("\">")
                            .append(INKS[i]).append("</channel>");
                }
            }
            return s.append("</channels>");
        });
        File cad = side(f, ".cad.xml");
        return s.append("<cad>").append(cad.isFile() ? esc(cad.getPath()) : "").append("</cad></info>").toString();
    }

    /** The file beside f with f's name, its extension replaced by suffix. */
    private static File side(File f, String suffix) {
        return new File(f.getParentFile(), f.getName().replaceFirst("\\.[^.]*$", "") + suffix);
    }

    /** Dots per inch from the standard metadata (72 if absent). */
    private static int dpi(IIOMetadata meta) {
        if (meta != null && meta.isStandardMetadataFormatSupported()) {
            Node n = ((Element) meta.getAsTree("javax_imageio_1.0")).getElementsByTagName("HorizontalPixelSize").item(0);
            if (n != null) {
                return (int) Math.round(25.4 / Float.parseFloat(((Element) n).getAttribute("value")));
            }
        }
        return 72;
    }

    /** f and its siblings NAME_vN.EXT by version number (f without _vN is version 1). */
    private static TreeMap<Integer, File> versions(File f) {
        Matcher m = VERSIONED.matcher(f.getName());
        m.matches();
        TreeMap<Integer, File> versions = new TreeMap<>();
        for (File sibling : f.getParentFile().listFiles()) {
            Matcher s = VERSIONED.matcher(sibling.getName());
            if (s.matches() && s.group(1).equals(m.group(1)) && String.valueOf(s.group(4)).equals(String.valueOf(m.group(4)))) {
                versions.put(s.group(3) == null ? 1 : Integer.valueOf(s.group(3)), sibling);
            }
        }
        return versions;
    }

    /** The files NAME.c.EXT ... NAME.k.EXT beside NAME.EXT (null entries for missing ones), or null if none. */
    private static File[] separations(File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        File[] seps = new File[4];
        boolean any = false;
        for (int i = 0; i < 4 && dot > 0 && f.isFile(); i++) {
            File sep = new File(f.getParentFile(), name.substring(0, dot) + SUFFIXES[i] + name.substring(dot));
            if (sep.isFile()) {
                seps[i] = sep;
                any = true;
            }
        }
        return any ? seps : null;
    }

    /** The image files in folder, sorted by name. */
    private static List<File> images(File folder) {
        List<String> suffixes = Arrays.asList(ImageIO.getReaderFileSuffixes());
        List<File> files = new ArrayList<>();
        for (File f : folder.listFiles()) {
            String name = f.getName();
            if (f.isFile() && suffixes.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase())) {
                files.add(f);
            }
        }
        Collections.sort(files);
        return files;
    }

    private interface ReaderJob<T> {
        T run(ImageReader reader) throws IOException;
    }

    private static <T> T read(File f, ReaderJob<T> job) throws IOException {
        try (ImageInputStream in = ImageIO.createImageInputStream(f)) {
            Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
            if (readers == null || !readers.hasNext()) {
                throw new IOException("Not a readable image: " + f.getName());
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(in);
                return job.run(reader);
            } finally {
                reader.dispose();
            }
        }
    }

    /** Page n (from 1): the n-th image of a file, or the n-th image file of a folder. */
    private static BufferedImage page(File f, int n) throws IOException {
        if (f.isDirectory()) {
            List<File> files = images(f);
            if (n < 1 || n > files.size()) {
                throw new IOException("No page " + n + " in " + f.getName());
            }
            return read(files.get(n - 1), r -> r.read(0));
        }
        return read(f, r -> {
            if (n < 1 || n > r.getNumImages(true)) {
                throw new IOException("No page " + n + " in " + f.getName());
            }
            return r.read(n - 1);
        });
    }

    /** PNG of page pageno scaled to fit px x py, channels separated, flipped, rotated, on bg. */
    private static byte[] render(File f, Map<String, String> p) throws IOException {
        int n = Integer.parseInt(p.getOrDefault("pageno", "1"));
        int w = Integer.parseInt(p.getOrDefault("px", "0"));
        int h = Integer.parseInt(p.getOrDefault("py", "0"));
        BufferedImage image = fit(page(f, n), w, h);
        String channels = p.get("channels");
        if (channels != null) {
            List<String> on = Arrays.asList(channels.split(","));
            File[] sepFiles = separations(f);
            BufferedImage[] seps = new BufferedImage[4];
            for (int i = 0; i < 4 && sepFiles != null; i++) {
                seps[i] = sepFiles[i] == null ? null : fit(page(sepFiles[i], n), image.getWidth(), image.getHeight());
            }
            image = separate(image, sepFiles == null ? null : seps, on);
        }
        String bg = p.get("bg");
        image = turn(image, Integer.parseInt(p.getOrDefault("rotate", "0")), "1".equals(p.get("flip")),
                bg == null ? null : new Color(Integer.parseInt(bg, 16)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** image scaled to fit w x h, aspect kept (unchanged if w or h is 0). */
    private static BufferedImage fit(BufferedImage image, int w, int h) {
        if (w <= 0 || h <= 0) {
            return image;
        }
        double scale = Math.min((double) w / image.getWidth(), (double) h / image.getHeight());
        BufferedImage out = new BufferedImage(Math.max(1, (int) Math.round(image.getWidth() * scale)),
                Math.max(1, (int) Math.round(image.getHeight() * scale)), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, out.getWidth(), out.getHeight(), null);
        g.dispose();
        return out;
    }

    /**
     * Only the inks named in on: CMYK from each RGB pixel, or, with separation images, ink = 1 - their
     * grey; then back to RGB.
     */
    private static BufferedImage separate(BufferedImage image, BufferedImage[] seps, List<String> on) {
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        float[] ink = new float[4];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                if (seps == null) {
                    float r = (rgb >> 16 & 255) / 255f, g = (rgb >> 8 & 255) / 255f, b = (rgb & 255) / 255f;
                    float k = 1 - Math.max(r, Math.max(g, b));
                    ink[0] = k < 1 ? (1 - r - k) / (1 - k) : 0;
                    ink[1] = k < 1 ? (1 - g - k) / (1 - k) : 0;
                    ink[2] = k < 1 ? (1 - b - k) / (1 - k) : 0;
                    ink[3] = k;
                } else {
                    for (int i = 0; i < 4; i++) {
                        int s = seps[i] == null ? -1 : seps[i].getRGB(x, y);
                        ink[i] = 1 - ((s >> 16 & 255) * 0.299f + (s >> 8 & 255) * 0.587f + (s & 255) * 0.114f) / 255f;
                    }
                }
                for (int i = 0; i < 4; i++) {
                    if (!on.contains(INKS[i])) {
                        ink[i] = 0;
                    }
                }
                int r = Math.round(255 * (1 - ink[0]) * (1 - ink[3]));
                int g = Math.round(255 * (1 - ink[1]) * (1 - ink[3]));
                int b = Math.round(255 * (1 - ink[2]) * (1 - ink[3]));
                out.setRGB(x, y, rgb & 0xff000000 | r << 16 | g << 8 | b);
            }
        }
        return out;
    }

    /** image flipped horizontally if flip, then turned clockwise by degrees, painted over bg if given. */
    private static BufferedImage turn(BufferedImage image, int degrees, boolean flip, Color bg) {
        int w = image.getWidth(), h = image.getHeight();
        boolean across = degrees % 180 != 0;
        BufferedImage out = new BufferedImage(across ? h : w, across ? w : h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        if (bg != null) {
            g.setColor(bg);
            g.fillRect(0, 0, out.getWidth(), out.getHeight());
        }
        g.translate(out.getWidth() / 2.0, out.getHeight() / 2.0);
        g.rotate(Math.toRadians(degrees));
        if (flip) {
            g.scale(-1, 1);
        }
        g.translate(-w / 2.0, -h / 2.0);
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return out;
    }
}
