/*
 * Stand-in for the job-board's servers, which can't be had here: one local HTTP server (JDK HttpServer) that
 * answers the REST service v1.0 under /services/ (RestService) and, through the JVM's http.proxyHost/proxyPort
 * settings, the site, feeds, logos and thumbnails that the app names with their own host names (SiteService).
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=stubserver.JobBoardServer -Dexec.classpathScope=test
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

public final class JobBoardServer {

    /** The port of base_url.services in jobboard.properties. */
    public static final int PORT = 8765;
    /** The data files of the replacement, under the project's folder. */
    public static final File DATA = new File(System.getProperty("stub.data", "stubs/server/data"));

    private static HttpServer server;

    private JobBoardServer() {
    }

    /** Starts the server once in this JVM and points plain-HTTP requests to other hosts at it. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (BindException e) {
            // Another class loader of this JVM (a Robolectric sandbox) has it running already.
            return;
        }
        server.createContext("/", exchange -> {
            try {
                if (exchange.getRequestURI().getPath().startsWith("/services/")) {
                    RestService.handle(exchange);
                } else {
                    SiteService.handle(exchange);
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(PORT));
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("job-board replacement server on http://localhost:" + PORT + "/ (data in " + DATA + ")");
    }
}
