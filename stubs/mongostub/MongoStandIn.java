/*
 * STAND-IN, not part of the product: a small MongoDB server for this machine, where MongoDB can't
 * be installed. It runs the in-memory server of de.bwaldvogel:mongo-java-server and adds the two
 * commands of the MONGODB-CR login that MongoClientFactory's driver sends (getnonce and
 * authenticate), which that package does not answer. Data lives only as long as the process.
 */
package mongostub;

import com.landator.commons.util.config.PropertiesLoader;
import com.landator.mds.server.Main;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;

import io.netty.channel.Channel;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class MongoStandIn extends MemoryBackend {

	private final String user;
	private final String password;
	private final Map<Channel, String> nonces = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();

	MongoStandIn(String user, String password) {
		this.user = user;
		this.password = password;
	}

	/**
	 * Starts the stand-in on "host:port" (as in messagestore.mongo.ip) with the one login it accepts.
	 */
	public static MongoServer start(String hostAndPort, String user, String password) {
		MongoServer server = new MongoServer(new MongoStandIn(user, password));
		int colon = hostAndPort.lastIndexOf(':');
		server.bind(hostAndPort.substring(0, colon), Integer.parseInt(hostAndPort.substring(colon + 1)));
		return server;
	}

	/**
	 * Starts the stand-in with the "mds" settings, then the server's Main.
	 */
	public static void main(String[] args) {
		Properties properties = PropertiesLoader.load("mds");
		start(properties.getProperty("messagestore.mongo.ip"), properties.getProperty("messagestore.mongo.user"),
				properties.getProperty("messagestore.mongo.pw"));
		Main.main(args);
	}

	@Override
	public Document handleCommand(Channel channel, String database, String command, Document query) {
		if ("getnonce".equalsIgnoreCase(command)) {
			String nonce = Long.toHexString(random.nextLong());
			nonces.put(channel, nonce);
			return new Document("nonce", nonce).append("ok", 1.0);
		}
		if ("authenticate".equalsIgnoreCase(command)) {
			String nonce = nonces.remove(channel);
			String expectedKey = md5Hex(nonce + user + md5Hex(user + ":mongo:" + password));
			if (nonce == null || !nonce.equals(query.get("nonce")) || !user.equals(query.get("user"))
					|| !expectedKey.equals(query.get("key"))) {
				throw new MongoServerError(18, "AuthenticationFailed", "auth failed");
			}
			return new Document("dbname", database).append("user", user).append("ok", 1.0);
		}
		// Other commands run whether or not the channel logged in, unlike MongoDB with
		// authorization on, which refuses them.
		return super.handleCommand(channel, database, command, query);
	}

	private static String md5Hex(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
