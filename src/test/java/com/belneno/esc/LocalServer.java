// Starts the local replacement of the app's servers (stubs/server/LocalServers.java: the content
// server esc.example / parking.example and the ride API careem.example on 127.0.0.1:443) for the
// tests and the start program, unless something already answers on that port.
package com.belneno.esc;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Paths;

public final class LocalServer {
    private static final String LOG = "target/server.log";
    private static Process process;

    private LocalServer() {}

    /**
     * Runs {@code java stubs/server/LocalServers.java target/server.p12} from the working directory
     * (the project root) with the running JVM's java, output to target/server.log, and waits up to
     * 60 s for port 443. A shutdown hook destroys the server and waits for it.
     */
    public static synchronized void ensureStarted() {
        if ((process != null && process.isAlive()) || answers()) return;
        try {
            new File(LOG).getParentFile().mkdirs();
            String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
            Process p = new ProcessBuilder(java, "stubs/server/LocalServers.java", "target/server.p12")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File(LOG))).start();
            process = p;
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                p.destroy();
                try {
                    p.waitFor();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }));
            long deadline = System.currentTimeMillis() + 60_000;
            while (!answers()) {
                if (!p.isAlive() && !answers())
                    throw new IllegalStateException("Local server exited with " + p.exitValue() + ", see " + LOG);
                if (System.currentTimeMillis() > deadline)
                    throw new IllegalStateException("Local server not answering on 127.0.0.1:443 after 60 s, see " + LOG);
                Thread.sleep(200);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the local server", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while starting the local server", e);
        }
    }

    private static boolean answers() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
