/*
 * Stand-in for the job-board's web hosts, which can't be had here: the RSS feeds of actus and agenda
 * (feeds.jobboard.example), the video lists and their thumbnails (video.jobboard.example), the home page that
 * SplashActivity reads for its maintenance header, the account pages (www.jobboard.example), the offer pages
 * (cadres.jobboard.example) and the company logos under base_url.images (localhost). The app's requests reach it
 * through the JVM's http.proxyHost/proxyPort (set by JobBoardServer), with the original host in the Host header.
 * Everything served comes from the files under stubs/server/data; an unknown host or path gets a 404.
 */
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

public final class SiteService {

    private static final Pattern FEED = Pattern.compile("/Emploi/rss/feed/([A-Za-z0-9_-]+)");
    private static final Pattern VIDEOS = Pattern.compile("/iPhone/([a-z]+)\\.xml");
    private static final Pattern THUMBNAIL = Pattern.compile("/iPhone/images/([a-z0-9-]+)\\.png");
    private static final Pattern ACCOUNT = Pattern.compile("/compte/(creer|mot-de-passe-oublie)");
    private static final Pattern OFFER = Pattern.compile("/offres-emploi-cadres/___([A-Za-z0-9]+)__________\\.html");
    private static final Pattern LOGO = Pattern.compile("/images/((?:[a-z0-9_-]+/)*[a-z0-9_-]+\\.png)");

    private static final String XML = "text/xml; charset=UTF-8";
    private static final String HTML = "text/html; charset=UTF-8";
    /*
     * Not image/png: on the JVM, URLConnection.getContent() turns image/* into an AWT image producer, while the
     * app casts it to an InputStream (OfferDetailItemFragment); an octet stream comes back as the stream itself.
     */
    private static final String IMAGE = "application/octet-stream";

    private SiteService() {
    }

    public static void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            send(ex, 405, HTML, new byte[0]);
            return;
        }
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
        String path = ex.getRequestURI().getPath();
        Matcher m;
        if ("feeds.jobboard.example".equals(host) && (m = FEED.matcher(path)).matches()) {
            sendFile(ex, "feeds/" + m.group(1) + ".xml", "application/rss+xml; charset=UTF-8");
        } else if ("video.jobboard.example".equals(host) && (m = VIDEOS.matcher(path)).matches()) {
            sendFile(ex, "videos/" + m.group(1) + ".xml", XML);
        } else if ("video.jobboard.example".equals(host) && (m = THUMBNAIL.matcher(path)).matches()) {
            sendFile(ex, "videos/images/" + m.group(1) + ".png", IMAGE);
        } else if ("www.jobboard.example".equals(host) && "/".equals(path)) {
            if (Boolean.parseBoolean(siteProperties().getProperty("maintenance", "false").trim())) {
                ex.getResponseHeaders().set("Mode-Maintenance", "enabled");
            }
            sendFile(ex, "site/index.html", HTML);
        } else if ("www.jobboard.example".equals(host) && (m = ACCOUNT.matcher(path)).matches()) {
            sendFile(ex, "site/compte/" + m.group(1) + ".html", HTML);
        } else if ("cadres.jobboard.example".equals(host) && (m = OFFER.matcher(path)).matches()) {
            String page = new String(read("site/offre.html"), StandardCharsets.UTF_8);
            send(ex, 200, HTML, page.replace("{id}", m.group(1)).getBytes(StandardCharsets.UTF_8));
        } else if (("localhost".equals(host) || "127.0.0.1".equals(host)) && (m = LOGO.matcher(path)).matches()) {
            sendFile(ex, "images/" + m.group(1), IMAGE);
        } else {
            notFound(ex);
        }
    }

    private static Properties siteProperties() throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(new File(JobBoardServer.DATA, "site.properties"))) {
            properties.load(in);
        }
        return properties;
    }

    private static byte[] read(String name) throws IOException {
        return Files.readAllBytes(new File(JobBoardServer.DATA, name).toPath());
    }

    private static void sendFile(HttpExchange ex, String name, String type) throws IOException {
        if (!new File(JobBoardServer.DATA, name).isFile()) {
            notFound(ex);
            return;
        }
        send(ex, 200, type, read(name));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, HTML, "<html><body>Page introuvable</body></html>".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
