package briletro.sketchquiz2;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting on the UI thread, pixels, the game server stand-in and a second player. */
final class Harness {

    /** The game server's port in Main's settings. */
    static int port() {
        // Read from the app's own resources, so GameServer listens where Main connects.
        return RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.server_port);
    }

    /** Runs the UI thread until the condition holds. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms is about ten seconds, not counting the idle time.
        for (int i = 0; i < 500; i++) {
            // Runs UI tasks posted by other threads, such as Receive from the socket reader.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Whether the view draws anything at (x, y), give or take two pixels. */
    static boolean painted(View view, int x, int y) {
        // The view must be laid out with a nonzero size, and (x, y) must be at least two pixels
        // from every edge, or getPixel throws. Undrawn pixels keep alpha 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        for (int dx = -2; dx <= 2; dx++)
            for (int dy = -2; dy <= 2; dy++)
                if ((bitmap.getPixel(x + dx, y + dy) >>> 24) != 0) return true;
        return false;
    }

    /** Reads lines from a stream into a queue, so a test can wait for one. */
    static BlockingQueue<String> lines(java.io.InputStream stream) {
        BlockingQueue<String> queue = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) queue.add(line);
            } catch (IOException e) {
            }
        });
        // A daemon thread, so a reader blocked on an open stream does not keep the JVM running.
        reader.setDaemon(true);
        reader.start();
        return queue;
    }

    /** The first line that starts with the prefix, skipping others; fails after ten seconds. */
    static String await(BlockingQueue<String> queue, String prefix) throws InterruptedException {
        // Each poll waits up to ten seconds, so the limit restarts with every skipped line.
        // Skipped lines are removed from the queue.
        for (String line; (line = queue.poll(10, TimeUnit.SECONDS)) != null; )
            if (line.startsWith(prefix)) return line;
        throw new AssertionError("no line starting with " + prefix);
    }

    /** stubs/GameServer.java on the port in Main's settings; what it prints is in printed. */
    static final class Server implements Closeable {
        final Process process;
        final BlockingQueue<String> printed;
        final PrintWriter typed;

        Server(String dataFile) throws IOException, InterruptedException {
            // Runs GameServer.java as a source file with the same java binary as this test, or
            // with "java" when that is unknown.
            String java = ProcessHandle.current().info().command().orElse("java");
            process = new ProcessBuilder(java, "stubs/GameServer.java", String.valueOf(port()), dataFile)
                    .redirectErrorStream(true).start();
            printed = lines(process.getInputStream());
            typed = new PrintWriter(process.getOutputStream(), true);
            // Clients connect only once GameServer says it is listening.
            await(printed, "listening");
        }

        /** As if typed on the stand-in's standard input. */
        void type(String line) {
            typed.println(line);
        }

        @Override
        public void close() {
            process.destroy();
            try {
                // Waits for exit so the port is free for the next test.
                process.waitFor();
            } catch (InterruptedException e) {
            }
        }
    }

    /** Another player on a plain socket. */
    static final class Peer implements Closeable {
        final Socket socket;
        final BlockingQueue<String> received;
        final PrintWriter out;

        Peer(String name) throws IOException {
            socket = new Socket("localhost", port());
            received = lines(socket.getInputStream());
            out = new PrintWriter(socket.getOutputStream(), true);
            // The first line names the player, as Main's onCreate does.
            send("/cn" + name);
        }

        void send(String line) {
            out.println(line);
        }

        String await(String prefix) throws InterruptedException {
            return Harness.await(received, prefix);
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
