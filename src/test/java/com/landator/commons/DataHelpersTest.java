package com.landator.commons;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.landator.commons.data.cursor.Cursors;
import com.landator.commons.data.cursor.ListForwardCursor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataHelpersTest {

	@Deprecated
	static class Annotated {
	}

	static class Inheriting extends Annotated {
	}

	@Test
	void base64RoundTripsAndRefusesBadInput() throws Exception {
		JavaBase64Coder coder = new JavaBase64Coder();
		byte[] data = "message \u00e4\u0000".getBytes(StandardCharsets.UTF_8);
		assertEquals("bWVzc2FnZSDDpAA=", new String(coder.encode(data), StandardCharsets.US_ASCII));
		assertArrayEquals(data, coder.decode(coder.encode(data)));
		assertThrows(IOException.class, () -> coder.decode("not base64!".getBytes(StandardCharsets.US_ASCII)));
	}

	@Test
	void streamUtilsFindsAFileOrAClasspathResource(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("settings.properties");
		Files.writeString(file, "key=file");
		assertEquals("file", StreamUtils.loadProperties("missing.properties", file.toString()).getProperty("key"));
		try (InputStream in = StreamUtils.getResourceAsStream("mds.jks")) {
			assertNotNull(in);
		}
		assertNull(StreamUtils.getResourceAsStream("missing.properties"));
	}

	@Test
	void annotationIsFoundOnASuperclass() {
		assertNotNull(AnnotationUtils.findAnnotation(Deprecated.class, Inheriting.class));
		assertNull(AnnotationUtils.findAnnotation(FunctionalInterface.class, Inheriting.class));
	}

	@Test
	void cursorsSkipAndCollectAndAClosedCursorThrows() {
		ListForwardCursor<String> cursor = new ListForwardCursor<>(List.of("a", "b", "c", "d"));
		assertEquals(4, cursor.count());
		Cursors.skip(cursor, 2);
		assertEquals(List.of("c", "d"), Cursors.asList(cursor));
		assertTrue(cursor.isClosed());
		assertEquals(4, cursor.count());
		assertThrows(IllegalStateException.class, cursor::hasNext);

		ListForwardCursor<String> empty = new ListForwardCursor<>(List.of());
		Cursors.skip(empty, 3);
		assertEquals(List.of(), Cursors.asList(empty));
	}
}
