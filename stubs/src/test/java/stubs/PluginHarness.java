package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;

/**
 * Base of the plug-ins' tests: runs the plug-in of target/classes in the host, from target/ (the tests'
 * working directory), with a fresh plugins/ folder for each test.
 */
public abstract class PluginHarness {
	/** The log since the last start. */
	protected static final StringBuilder log = new StringBuilder();
	static {
		Logger.getLogger("").addHandler(new Handler() {
			public void publish(LogRecord record) {
				log.append(record.getMessage()).append('\n');
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	protected Host host;

	@Before
	public void clean() throws IOException {
		if (new File("plugins").exists()) {
			try (Stream<Path> files = Files.walk(Paths.get("plugins"))) {
				files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
	}

	@After
	public void stop() {
		if (host != null) {
			host.stop();
		}
	}

	protected void start() throws Exception {
		log.setLength(0);
		host = new Host(new File("classes"), new PrintStream(out, true, "UTF-8"));
	}

	protected void restart() throws Exception {
		host.stop();
		start();
	}

	/** What the player is told after typing the lines, without colour codes. */
	protected String type(String... lines) {
		out.reset();
		for (String line : lines) {
			host.type(line);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8).replaceAll("\u00a7.", "");
	}

	protected static void write(String path, String text) throws IOException {
		Files.createDirectories(Paths.get(path).getParent());
		Files.write(Paths.get(path), text.getBytes(StandardCharsets.UTF_8));
	}

	protected static String read(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}
}
