/*
 * Writes primitives, strings and objects through one ObjectOutputStream into memory and returns
 * the result from finish as "x"-separated decimal byte text. To read it back, wrap a
 * StringDeserializationInputStream over that text in an ObjectInputStream and read the values in
 * the order they were written.
 */
package pl.syroria.code.jutils.serialization;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.syroria.code.jutils.utils.SerializationUtils;

public class StringSerializer {
    private final ByteArrayOutputStream os = new ByteArrayOutputStream();
    private final ObjectOutputStream oos;

    public StringSerializer() throws IOException {
        // The stream header is written here, so even an unused instance yields non-empty text
        // starting "-84x-19x0x5".
        oos = new ObjectOutputStream(os);
    }

    public void writeBoolean(boolean val) throws IOException {
        oos.writeBoolean(val);
    }

    public void writeByte(byte val) throws IOException {
        oos.writeByte(val);
    }

    public void writeChar(char val) throws IOException {
        oos.writeChar(val);
    }

    public void writeDouble(double val) throws IOException {
        oos.writeDouble(val);
    }

    public void writeFloat(float val) throws IOException {
        oos.writeFloat(val);
    }

    public void writeInt(int val) throws IOException {
        oos.writeInt(val);
    }

    public void writeLong(long val) throws IOException {
        oos.writeLong(val);
    }

    public void writeObject(Object val) throws IOException {
        oos.writeObject(val);
    }

    public void writeUTF(String val) throws IOException {
        oos.writeUTF(val);
    }

    /**
     * Returns the result as a string and closes all of the resources.
     */
    public String finish() throws IOException {
        try {
            // Primitive data stays in the ObjectOutputStream's block buffer until flushed and
            // would otherwise be left out of the text.
            oos.flush();
            return SerializationUtils.serializeByteArray(os.toByteArray());
        } finally {
            try {
                os.close();
                oos.close();
            } catch (IOException ex) {
                Logger.getLogger(StringSerializer.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
