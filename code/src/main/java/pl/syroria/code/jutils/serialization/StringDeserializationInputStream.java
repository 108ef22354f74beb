/*
 * Replays bytes decoded from the "x"-separated text of SerializationUtils.serializeByteArray as an
 * InputStream, e.g. "1x-2" yields 1, then 254, then -1 at the end; the whole text is decoded in
 * the constructor.
 */
package pl.syroria.code.jutils.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.syroria.code.jutils.utils.SerializationUtils;

public class StringDeserializationInputStream extends InputStream {

    private final ByteArrayInputStream bais;

    public StringDeserializationInputStream(String data) {
        bais = new ByteArrayInputStream(SerializationUtils.unserializeByteArray(data));
    }

    @Override
    public int read() throws IOException {
        return bais.read();
    }

}
