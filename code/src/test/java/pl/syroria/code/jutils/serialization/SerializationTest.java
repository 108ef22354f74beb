/*
 * Tests the serializers that record ObjectOutputStream-style writes and give them back as a String
 * of numbers or as a byte array. The matching input streams must let ObjectInputStream read the
 * same values back in write order.
 */
package pl.syroria.code.jutils.serialization;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class SerializationTest {

    @Test
    public void stringSerializerReadsBackThroughTheInputStream() throws Exception {
        StringSerializer s = new StringSerializer();
        s.writeInt(42);
        s.writeUTF("zażółć");
        s.writeObject(new int[]{1, 2});
        s.writeBoolean(true);
        String data = s.finish();
        // The text holds only decimal integers, each possibly negative, joined by 'x'.
        assertTrue(data.matches("-?\\d+(x-?\\d+)*"));

        // The input stream turns that text back into the bytes ObjectInputStream expects.
        ObjectInputStream in = new ObjectInputStream(new StringDeserializationInputStream(data));
        assertEquals(42, in.readInt());
        assertEquals("zażółć", in.readUTF());
        assertArrayEquals(new int[]{1, 2}, (int[]) in.readObject());
        assertTrue(in.readBoolean());
    }

    @Test
    public void byteSerializerReadsBackThroughObjectInputStream() throws Exception {
        ByteSerializer s = new ByteSerializer();
        s.writeLong(7L);
        s.writeDouble(1.5);
        s.writeObject("text");
        s.writeBytes(new byte[]{9, 8});
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(s.finish()));
        assertEquals(7L, in.readLong());
        assertEquals(1.5, in.readDouble(), 0);
        assertEquals("text", in.readObject());
        // writeBytes stores raw bytes, read back one at a time.
        assertEquals(9, in.read());
        assertEquals(8, in.read());
    }

    @Test
    public void outputStreamEncodesWhatIsWritten() throws Exception {
        StringSerializationOutputStream out = new StringSerializationOutputStream();
        // A stream that was given nothing yields an empty string.
        assertEquals("", new StringSerializationOutputStream().finish());
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject("abc");
        // Flushing pushes the buffered object data into out before finish reads it.
        oos.flush();
        ObjectInputStream in = new ObjectInputStream(new StringDeserializationInputStream(out.finish()));
        assertEquals("abc", in.readObject());
    }
}
