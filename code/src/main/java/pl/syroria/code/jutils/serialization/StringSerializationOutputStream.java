/*
 * Gathers written bytes in memory and turns them into the "x"-separated decimal text of
 * SerializationUtils.serializeByteArray, which StringDeserializationInputStream accepts back. Call
 * finish once all writes are done; write keeps only the low 8 bits of each int.
 */
package pl.syroria.code.jutils.serialization;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import pl.syroria.code.jutils.utils.SerializationUtils;

public class StringSerializationOutputStream extends OutputStream {

    private final ByteArrayOutputStream baos = new ByteArrayOutputStream();

    public String finish() throws IOException {
        try {
            return SerializationUtils.serializeByteArray(baos.toByteArray());
        } finally {
            baos.close();
        }
    }

    @Override
    public void write(int i) throws IOException {
        baos.write(i);
    }
}
