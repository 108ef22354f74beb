/*
 * Converts between strings and bytes in a named charset using strict encoders and decoders, which
 * fail on unmappable or malformed input instead of substituting characters.
 */
package pl.syroria.code.jutils.utils;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

public class ConversionUtils {

    private ConversionUtils() {
    }

    public static byte[] stringToBytes(String string, String charsetName) {
        try {
            ByteBuffer buf = Charset.forName(charsetName).newEncoder().encode(CharBuffer.wrap(string));
            // The encoded buffer may have spare capacity, so only its remaining bytes are copied
            // out.
            byte[] bytes = new byte[buf.remaining()];
            buf.get(bytes, 0, bytes.length);
            return bytes;
        } catch (CharacterCodingException ex) {
            // Coding failures surface unchecked; an unknown charset name already throws from
            // Charset.forName.
            throw new RuntimeException(ex);
        }
    }

    public static String bytesToString(byte[] bytes, String charsetName) {
        try {
            return Charset.forName(charsetName).newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException ex) {
            throw new RuntimeException(ex);
        }
    }

}
