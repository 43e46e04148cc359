/*
 * Starts the server as a separate JVM through mongostub.MongoStandIn, with a temporary working
 * folder that holds mds.properties. It waits for the console prompt, pings the server over wss,
 * and stops it by typing exit.
 */
package com.landator.mds.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.landator.mds.protocol.message.PingMessage;
import com.landator.mds.protocol.message.PongMessage;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

	/** As the README starts it: the Mongo stand-in, then Main with the "mds" settings and the Mongo store. */
	@Test
	void startsOnMongoPromptsAndStopsOnExit(@TempDir Path workingFolder) throws Exception {
		int port = WssClient.freePort();
		// The folder becomes the child's working directory, so this file supplies the wss port and
		// the store address, each on its own free local port.
		Files.writeString(workingFolder.resolve("mds.properties"),
				"mds.port=" + port + "\nmessagestore.mongo.ip=localhost:" + WssClient.freePort() + "\n");
		Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "mongostub.MongoStandIn")
				.directory(workingFolder.toFile()).redirectErrorStream(true).start();
		try {
			StringBuilder output = new StringBuilder();
			InputStream in = process.getInputStream();
			// endsWith is tested before each read, so the loop stops right after the prompt
			// instead of blocking for output that never comes. End of stream also ends it.
			for (int c; !output.toString().endsWith("MDS:> ") && (c = in.read()) != -1; ) {
				output.append((char) c);
			}
			assertTrue(output.toString().endsWith("MDS:> "), output.toString());
			assertTrue(output.toString().contains("created collection mds.messagestore_mds"), output.toString());

			WssClient client = new WssClient(port);
			client.send(new PingMessage("p1"));
			assertInstanceOf(PongMessage.class, client.next());

			process.getOutputStream().write("exit\n".getBytes(StandardCharsets.UTF_8));
			process.getOutputStream().flush();
			assertTrue(process.waitFor(30, TimeUnit.SECONDS));
			assertEquals(0, process.exitValue());
		} finally {
			// Kills the child whatever happened, so a failed assertion leaves no JVM running.
			process.destroyForcibly();
		}
	}
}
