/*
 * Collects primitives, strings, objects and raw bytes into an in-memory byte array in Java
 * serialization format, each write forwarding to one ObjectOutputStream over a
 * ByteArrayOutputStream. An ObjectInputStream must read the values back in the same order with
 * matching read calls, and finish ends the instance's use.
 */
package pl.syroria.code.jutils.serialization;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ByteSerializer {
    private final ByteArrayOutputStream os = new ByteArrayOutputStream();
    private final ObjectOutputStream oos;

    public ByteSerializer() throws IOException {
        // The ObjectOutputStream constructor writes the stream header at once, so finish returns
        // at least those bytes even when nothing was written.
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

    public void writeBytes(byte[] val) throws IOException {
        // No length goes in front of the bytes, so a reader must already know how many to read.
        oos.write(val);
    }

    /**
     * Returns the result as a byte array and closes all of the resources.
     */
    public byte[] finish() throws IOException {
        try {
            // Buffered primitive data reaches the byte array only after this flush.
            oos.flush();
            return os.toByteArray();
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
