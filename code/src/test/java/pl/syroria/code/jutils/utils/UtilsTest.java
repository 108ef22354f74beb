/*
 * Tests the helper classes of the utils package, one group per test method. The groups are text
 * editing, reversible string and byte encodings, Version parsing and ordering, charset conversion,
 * reading streams, exception descriptions, method lookup, fetching content from a file or a local
 * HTTP server, and random values that must stay within their bounds. Each assertion pins one input
 * to its exact expected output or exception.
 */
package pl.syroria.code.jutils.utils;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class UtilsTest {

    @Test
    public void textUtils() {
        assertEquals("Abc", TextUtils.ucfirst("abc"));
        assertEquals("", TextUtils.upperCaseFirstLetter(""));
        // Polish letters become their plain Latin letters with case kept, so "Łódź" gives "Lodz".
        assertEquals("zolw Lodz", TextUtils.removePolishLetters("żółw Łódź"));
        // A shortcut matches a word start regardless of case, even past the "{&" marker. The test
        // expects "a" and "xy" to be rejected.
        assertTrue(TextUtils.checkShortcut("Save As", "as"));
        assertTrue(TextUtils.checkShortcut("Zapisz {&jako", "zap"));
        assertFalse(TextUtils.checkShortcut("Save As", "a"));
        assertFalse(TextUtils.checkShortcut("Save As", "xy"));
        boolean[] upper = TextUtils.getUpperCasedLetters("aŁb");
        // Marks the upper-case positions, including Polish letters.
        assertArrayEquals(new boolean[]{false, true, false}, upper);
        // Unmarked letters are lowercased, so "AŁB" with the marks of "aŁb" gives "aŁb".
        assertEquals("aŁb", TextUtils.upperCaseMarkedLetters("AŁB", upper));
        assertEquals("ababab", TextUtils.repeatString("ab", 3));
        // The result fits the limit with the ellipsis included: 3 letters + "..." = 6; shorter
        // text is left as is.
        assertEquals("abc...", TextUtils.shorten("abcdefgh", 6));
        assertEquals("abc", TextUtils.shorten("abc", 6));
        assertEquals("&lt;a&gt; &amp; &quot;", TextUtils.htmlize("<a> & \""));
    }

    @Test
    public void stringArraysAndMapsComeBackAsTheyWent() {
        // Each array, with ';', backslashes, empty elements at either end, or no elements at all,
        // must come back equal.
        String[][] arrays = {{"a;b", "c\\d", "e"}, {"a", ""}, {"", "x", ""}, {"\\;", ";\\"}, {}};
        for (String[] a : arrays) {
            assertArrayEquals(a, SerializationUtils.unserializeStringArray(SerializationUtils.serializeStringArray(a)));
        }
        Map<String, String> map = new HashMap<>();
        map.put("k=1", "v;2");
        map.put("k", "");
        map.put("a\\=", "=\\;");
        assertEquals(map, SerializationUtils.unserializeStringMap(SerializationUtils.serializeStringMap(map)));
        // An empty string is an empty map, while an entry with no value part must throw.
        assertTrue(SerializationUtils.unserializeStringMap("").isEmpty());
        try {
            SerializationUtils.unserializeStringMap("novalue");
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void byteArrays() {
        byte[] bytes = {1, -2, 127, -128, 0};
        // Each byte is written as a signed decimal and joined by 'x'.
        assertEquals("1x-2x127x-128x0", SerializationUtils.serializeByteArray(bytes));
        assertArrayEquals(bytes, SerializationUtils.unserializeByteArray("1x-2x127x-128x0"));
        assertArrayEquals(new byte[0], SerializationUtils.unserializeByteArray(""));
        try {
            // 300 does not fit in a byte and must throw NumberFormatException.
            SerializationUtils.unserializeByteArray("1x300");
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void versionOrderingAndParsing() {
        Version v12 = Version.valueOf("1.2");
        // "1.2" parses to major 1 and minor 2, equal with the same hash to the constructed value,
        // and toString parses back to it.
        assertEquals(new Version(1, 2f), v12);
        assertEquals(v12.hashCode(), new Version(1, 2f).hashCode());
        assertEquals(v12, Version.valueOf(v12.toString()));
        assertTrue(Version.valueOf("1.3").greaterThan(v12));
        // The major part is compared first, so 1.9 is lower than 2.0.
        assertTrue(Version.valueOf("1.9").lessThan(Version.valueOf("2.0")));
        assertEquals(-1, Version.valueOf("1.9").compareTo(Version.valueOf("2.0")));
        assertEquals(1, Version.valueOf("1.5").compareTo(Version.valueOf("1.4")));
        assertEquals(0, v12.compareTo(new Version(1, 2f)));
        assertFalse(v12.equals("1.2"));
        try {
            // Text without a dot must throw ArrayIndexOutOfBoundsException.
            Version.valueOf("3");
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void conversionStreamsExceptionsReflection() throws Exception {
        // "ą" must round-trip through UTF-8.
        assertArrayEquals(new byte[]{(byte) 0xC4, (byte) 0x85}, ConversionUtils.stringToBytes("ą", "UTF-8"));
        assertEquals("ą", ConversionUtils.bytesToString(new byte[]{(byte) 0xC4, (byte) 0x85}, "UTF-8"));
        try {
            // US-ASCII cannot encode "ą", so the conversion must throw.
            ConversionUtils.stringToBytes("ą", "US-ASCII");
            fail();
        } catch (RuntimeException expected) {
        }
        // Each line, the last one included, comes back ending in "\n", with the "\r" of "\r\n"
        // dropped.
        assertEquals("a\nb\n", StreamUtils.readAndClose(new BufferedReader(new StringReader("a\r\nb"))));
        assertEquals("", StreamUtils.readAndCloseDontThrowException(new BufferedReader(new StringReader(""))));

        String description = ExceptionUtils.getLongDescription(new IllegalStateException("x"));
        // The first line is the exception class and message; the lines after it start with three
        // spaces.
        assertTrue(description.startsWith("java.lang.IllegalStateException: x\n   "));
        assertTrue(description.endsWith("\n"));

        assertEquals("valueOf", ReflectionUtils.getFirstMethodForName(Version.class, "valueOf").getName());
        // An unknown method name gives null.
        assertNull(ReflectionUtils.getFirstMethodForName(Version.class, "nothing"));
    }

    @Test
    public void networkGetContentReadsALocalResource() throws Exception {
        File f = File.createTempFile("content", ".txt");
        f.deleteOnExit();
        Files.write(f.toPath(), "one\ntwo\n".getBytes("UTF-8"));
        // Lines are joined without separators, so "one\ntwo\n" gives "onetwo".
        assertEquals("onetwo", NetworkUtils.getContent(f.toURI().toURL().toString()));

        // a page whose second line comes later than the first
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Length 0 sends a chunked body of unknown length.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write("one\n".getBytes("UTF-8"));
                // Flushing sends the first line before the 300 ms pause, so getContent must keep
                // reading until the body ends.
                body.flush();
                Thread.sleep(300);
                body.write("two\n".getBytes("UTF-8"));
            } catch (InterruptedException ex) {
            }
        });
        server.start();
        try {
            assertEquals("onetwo", NetworkUtils.getContent("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
        } finally {
            // Stopping in finally frees the port even when the assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void randomStaysInItsBounds() {
        for (int i = 0; i < 1000; i++) {
            int k6 = RandomUtils.k6();
            assertTrue(k6 >= 1 && k6 <= 6);
            int n = RandomUtils.getNormalInt(0, 3);
            // getNormalInt and getDouble include the lower bound and exclude the upper one; k6
            // covers 1 to 6.
            assertTrue(n >= 0 && n < 3);
            double d = RandomUtils.getDouble(1, 2);
            assertTrue(d >= 1 && d < 2);
        }
        assertFalse(RandomUtils.getTrueForPercent(0));
        assertTrue(RandomUtils.getTrueForPercent(100));
        assertFalse(RandomUtils.getTrue(0));
        // At 0 percent each of the four letters must come back as '.'.
        assertEquals("....", RandomUtils.getTextDestroyedForPercent("abcd", 0));
        assertEquals("b", RandomUtils.chooseStringRandomly(new String[]{"b"}));
        // Five characters, each drawn from "xy".
        assertTrue(RandomUtils.generateRandomString(5, "xy").matches("[xy]{5}"));
        // Successive ids must strictly increase.
        assertTrue(IdGenerator.generate() < IdGenerator.generate());
    }
}
