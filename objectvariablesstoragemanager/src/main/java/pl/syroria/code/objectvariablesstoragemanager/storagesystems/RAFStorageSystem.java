/*
 * Keeps records of four strings (object class name, object id, key, value) in one random-access
 * file of fixed-size sectors, chained into a doubly linked list. Writers turn a record into
 * length-prefixed UTF-8 bytes and split it over sectors that each carry a 13-byte header. They
 * claim free sectors with findEmptySector and then patch the prevAddr and nextAddr fields of the
 * neighbouring sectors. Readers go through visitAllRecords, which walks the chain from the first
 * record, joins multi-sector payloads, decodes the strings and hands them to a RecordVisitor that
 * filters, collects or stops the walk. The first and last record addresses and the file pointer
 * are shared by all methods, and sector addresses are counted from the end of the 8-byte header,
 * with address 0, a zeroed sector, meaning no sector.
 */
package pl.syroria.code.objectvariablesstoragemanager.storagesystems;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

import pl.syroria.code.jutils.data.containers.AlterableObjectHolder;
import pl.syroria.code.objectvariablesstoragemanager.Record;

public class RAFStorageSystem {
    /* Structure of data file:
     * int sectorSize (offset - 0)
     * int firstRecord (offset - 4)
     * sectorSize * [0...00] records, 
     *      where record (len sectorSize):
     *          full sector: 
     *              byte[1] type // 0001.0000-> head of record // 0101.0000-> empty sector // 0010.0000-> record continuation // 0011.0000-> last continuation of record // 0100.0000-> entire record in one sector
     *              int prevAddr
     *              int nextAddr (if 0 -> last record)
     *              int recordBytes
     *              byte[recordBytes] record 
     */
    private static final byte EMPTY_SECTOR = 0b0101_0000;
    /**
     * Type byte of the first sector of a multi-sector record; findEmptySector also writes it as a
     * temporary claim on a free sector.
     */
    private static final byte FULL_SECTOR_HEAD_OF_RECORD = 0b0001_0000;
    private static final byte FULL_SECTOR_RECORD_CONTINUATION = 0b0010_0000;
    private static final byte FULL_SECTOR_RECORD_CONTINUATION_LAST = 0b0011_0000;
    /**
     * Type byte of a record that fits in one sector; its nextAddr links the next record directly.
     */
    private static final byte FULL_SECTOR_ENTIRE_RECORD = 0b0100_0000;

    /**
     * 128 only for new files; the constructor replaces it with an existing file's header value, so
     * offset arithmetic must use this field and not the literal.
     */
    private int SECTOR_SIZE = 128;
    private int DEFAULT_SECTOR_SIZE = 96;
    /**
     * Sector header: type byte plus prevAddr, nextAddr and data length, 1 + 4 + 4 + 4 = 13, so
     * data starts at offset 13.
     */
    private static final int META_SIZE = 13;
    /**
     * Bytes of the file header: sector size and first record address, one int each.
     */
    private static final int FILE_META_SIZE = 8;
    private final static Charset CHARSET = Charset.forName("UTF-8");
    private final static CharsetEncoder CHARSET_ENCODER = CHARSET.newEncoder();
    private final static CharsetDecoder CHARSET_DECODER = CHARSET.newDecoder();
    private final RandomAccessFile memoryRaf;
    /**
     * Address of the last sector of the last record, not its head, or 0 when there are no records;
     * newRecord uses it as the new head's prevAddr.
     */
    private int lastRecordMemoryAddress = 0;
    /**
     * Head of the first record, kept equal to the header's int at offset 4 by writeNextAddr; 0
     * means there are no records.
     */
    private int firstRecordMemoryAddress = 0;

    /**
     * Opens or creates the data file. For an existing file, the walk over all records leaves
     * lastRecordMemoryAddress at the head of the last record visited, and then at its last sector.
     */
    public RAFStorageSystem(String memoryFilePath) throws FileNotFoundException, IOException {
        // In "rwd" mode every change to the file's content is written synchronously to the storage
        // device before the write returns.
        memoryRaf = new RandomAccessFile(memoryFilePath, "rwd");
        if (memoryRaf.length() > 0) { // if database already exists
            // A newly opened RandomAccessFile is at offset 0, so these two reads take the header
            // without a seek; the stored sector size replaces 128 before any address arithmetic.
            SECTOR_SIZE = readInt();
            firstRecordMemoryAddress = readInt();

            visitAllRecords(new RecordVisitor() {
                @Override
                public boolean visit(int address, String objectClassName, String objectId, String key, String value) {
                    lastRecordMemoryAddress = address; // we go to the end
                    return true;
                }

            });
            // A record of several sectors ends in its last continuation, whose nextAddr links the
            // next record.
            seek(lastRecordMemoryAddress);
            byte type = memoryRaf.readByte();
            // Follows nextAddr from the last head through its continuation sectors and stops on an
            // entire-record sector or a last continuation. With no records the address stays 0,
            // the zeroed sector's type byte 0 matches neither type, and the loop is skipped.
            while (lastRecordMemoryAddress != 0 && (type == FULL_SECTOR_HEAD_OF_RECORD || type == FULL_SECTOR_RECORD_CONTINUATION)) {
                readInt(); // prevAddr
                lastRecordMemoryAddress = readInt();
                seek(lastRecordMemoryAddress);
                type = memoryRaf.readByte();
            }
        } else {
            // A new file gets the header, a first record address of 0, and the zeroed sector at
            // address 0, so that address 0 means "none" everywhere.
            writeInt(SECTOR_SIZE);
            writeInt(firstRecordMemoryAddress);
            memoryRaf.write(new byte[SECTOR_SIZE]);
        }
    }

    /**
     * Rewrites the first record matching class, id and key into free sectors and links it back
     * between its neighbours. Throws RuntimeException when nothing matches.
     */
    public void updateRecord(final String objectClassName, final String objectId, final String key, final String newValue) {
        // A holder, since the anonymous visitor can't assign a local; set on a match and checked
        // once the walk ends.
        final AlterableObjectHolder<Boolean> ohFound = new AlterableObjectHolder<>(false);

        try {
            visitAllRecords(new RecordVisitor() {
                @Override
                public boolean visit(int address, String _objectClassName, String _objectId, String _key, String _value) {
                    // Only the first match in chain order is rewritten, since this branch returns
                    // false; later records with the same class, id and key stay as they are. The
                    // arguments must not be null, or equals is called on null.
                    if (objectClassName.equals(_objectClassName) && objectId.equals(_objectId) && key.equals(_key)) {
                        ohFound.setObject(true);
                        try {
                            // Serialised before anything is freed, so an encoding failure throws
                            // while the old record is still intact.
                            final byte[][] sectors = prepareSectors(objectClassName, objectId, key, newValue);
                            // read the links of the old record, then free it
                            seek(address);
                            // Skips the type byte. prevAddr follows at offset 1.
                            memoryRaf.readByte();
                            // prevAddr is the last sector of the record before this one, or 0 when
                            // this is the first record.
                            int prevAddr = readInt();

                            // The link must be read before this call, because deleteRecord
                            // overwrites the whole sector with zeros.
                            deleteRecord(address);
                            // deleteRecord linked the previous record (or the first address) to
                            // the next record.
                            int nextAddr = firstRecordMemoryAddress;
                            if (prevAddr != 0) {
                                // Offset 5 of a sector is its nextAddr field.
                                seek(prevAddr + 5);
                                nextAddr = readInt();
                            }

                            // Each findEmptySector call marks its sector with a head type byte, so
                            // the next call in this loop moves past it and every address differs.
                            // The sectors just freed are EMPTY_SECTOR again and may be reused if
                            // the scan, which starts from the current pointer, reaches them.
                            final long[] emptySectorsAddresses = new long[sectors.length];
                            for (int i = 0; i < sectors.length; i++) {
                                findEmptySector();
                                emptySectorsAddresses[i] = getFilePointer();
                            }

                            // write sectors
                            for (int sectorNum = 0; sectorNum < sectors.length; sectorNum++) {
                                // The new head takes the old prevAddr, the last sector takes the
                                // old nextAddr, and sectors in between link to each other through
                                // the addresses claimed above; a one-sector record takes both old
                                // links.
                                if (sectorNum == 0 && sectors.length == 1) {
                                    codeInt(sectors[sectorNum], 1, prevAddr);
                                    codeInt(sectors[sectorNum], 5, nextAddr);

                                    seek(emptySectorsAddresses[sectorNum]);
                                    memoryRaf.write(sectors[sectorNum]);
                                } else if (sectorNum == 0) {
                                    codeInt(sectors[sectorNum], 1, prevAddr);
                                    codeInt(sectors[sectorNum], 5, (int) emptySectorsAddresses[sectorNum + 1]);

                                    seek(emptySectorsAddresses[sectorNum]);
                                    memoryRaf.write(sectors[sectorNum]);
                                } else if (sectorNum == sectors.length - 1) {
                                    codeInt(sectors[sectorNum], 1, (int) emptySectorsAddresses[sectorNum - 1]);
                                    codeInt(sectors[sectorNum], 5, nextAddr);

                                    seek(emptySectorsAddresses[sectorNum]);
                                    memoryRaf.write(sectors[sectorNum]);
                                } else {
                                    codeInt(sectors[sectorNum], 1, (int) emptySectorsAddresses[sectorNum - 1]);
                                    codeInt(sectors[sectorNum], 5, (int) emptySectorsAddresses[sectorNum + 1]);

                                    seek(emptySectorsAddresses[sectorNum]);
                                    memoryRaf.write(sectors[sectorNum]);
                                }
                            }
                            // With prevAddr 0 this sets firstRecordMemoryAddress and the header
                            // instead of a sector.
                            writeNextAddr(prevAddr, (int) emptySectorsAddresses[0]);
                            // Points the following record's prevAddr, at offset 1, back at the
                            // record's last sector, or makes that sector the last one.
                            final int lastSector = (int) emptySectorsAddresses[sectors.length - 1];
                            if (nextAddr != 0) {
                                seek(nextAddr + 1);
                                final byte[] data = new byte[4];
                                codeInt(data, 0, lastSector);
                                memoryRaf.write(data);
                            } else {
                                lastRecordMemoryAddress = lastSector;
                            }

                            return false; // breaks the visitAllRecords
                        } catch (IOException ex) {
                            throw new RuntimeException(ex);
                        }

                    } else {
                        return true; // visitAllRecords should continue
                    }
                }
            });

            // Reached only after a full walk with no match; an empty chain also ends here.
            if (!ohFound.getObject()) {
                throw new RuntimeException("Record not found!");
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Appends a record after the current last sector. With 128-byte sectors on a new file, a
     * 31-byte record gets sector 128 with prevAddr 0 and nextAddr 0, writeNextAddr(0, 128) stores
     * 128 as the first record, and the last address becomes 128. A 328-byte record then takes 256,
     * 384 and 512, linked 128<-256<->384<->512->0; sector 128's nextAddr becomes 256 and the last
     * address 512.
     */
    public void newRecord(String objectClassName, String objectId, String key, String value) {
        try {
            final byte[][] sectors = prepareSectors(objectClassName, objectId, key, value);

            final long[] emptySectorsAddresses = new long[sectors.length];
            for (int i = 0; i < sectors.length; i++) {
                findEmptySector();
                emptySectorsAddresses[i] = getFilePointer();
            }

            // write sectors
            for (int sectorNum = 0; sectorNum < sectors.length; sectorNum++) {
                seek(emptySectorsAddresses[sectorNum]);
                // Same four cases as in updateRecord, but the head's prevAddr is the current last
                // sector and the final sector's nextAddr is 0, which marks the end of the chain.
                if (sectorNum == 0 && sectors.length == 1) {
                    codeInt(sectors[sectorNum], 1, lastRecordMemoryAddress);
                    codeInt(sectors[sectorNum], 5, 0); // nextaddr
                } else if (sectorNum == 0) {
                    codeInt(sectors[sectorNum], 1, lastRecordMemoryAddress);
                    codeInt(sectors[sectorNum], 5, (int) emptySectorsAddresses[sectorNum + 1]);
                } else if (sectorNum == sectors.length - 1) {
                    codeInt(sectors[sectorNum], 1, (int) emptySectorsAddresses[sectorNum - 1]);
                    codeInt(sectors[sectorNum], 5, 0); // nextaddr
                } else {
                    codeInt(sectors[sectorNum], 1, (int) emptySectorsAddresses[sectorNum - 1]);
                    codeInt(sectors[sectorNum], 5, (int) emptySectorsAddresses[sectorNum + 1]);
                }

                // Writing the full sector replaces the head type byte that findEmptySector wrote
                // as a claim with the real type.
                memoryRaf.write(sectors[sectorNum]);
            }

            // Sets the previous last sector's nextAddr, at offset 5, to this record's head, before
            // lastRecordMemoryAddress becomes this record's last sector.
            writeNextAddr(lastRecordMemoryAddress, (int) emptySectorsAddresses[0]); // write the nextaddr of previous record
            lastRecordMemoryAddress = (int) emptySectorsAddresses[sectors.length - 1];
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Builds the payload as four length-prefixed strings joined in the order class name, object
     * id, key, value, and cuts it into SECTOR_SIZE arrays. Each array gets its type byte and its
     * data length at offset 9; prevAddr and nextAddr at offsets 1 and 5 stay zero for the caller
     * to fill.
     */
    private byte[][] prepareSectors(String objectClassName, String objectId, String key, String value) throws IOException {
        // prepare all data
        byte[] fullRecord = stringToByteArray(objectClassName);
        fullRecord = ArrayUtils.addAll(fullRecord, stringToByteArray(objectId));
        fullRecord = ArrayUtils.addAll(fullRecord, stringToByteArray(key));
        fullRecord = ArrayUtils.addAll(fullRecord, stringToByteArray(value));

        // split into sectors
        final int fullRecordLength = fullRecord.length;
        // Payload per sector is SECTOR_SIZE - META_SIZE, 115 at 128. The smallest payload is 16
        // bytes (four empty strings), so there is at least one sector; 328 bytes give ceil(328 /
        // 115) = 3 sectors holding 115, 115 and 98 bytes.
        final int numOfSectors = (int) Math.ceil(((double) fullRecordLength) / ((double) (SECTOR_SIZE - META_SIZE)));
        // New arrays are zero-filled, so bytes after a short payload are 0.
        final byte[][] sectors = new byte[numOfSectors][SECTOR_SIZE];
        int recordIndex = 0;
        for (int sectorNum = 0; sectorNum < numOfSectors; sectorNum++) {
            if (sectorNum == 0 && numOfSectors == 1) {
                sectors[sectorNum][0] = FULL_SECTOR_ENTIRE_RECORD;
                codeInt(sectors[sectorNum], 9, fullRecordLength);
                // Copies the payload to offsets 13 through 13 + length - 1; a 31-byte record fills
                // offsets 13 to 43.
                for (int i = META_SIZE; i < fullRecordLength + META_SIZE; i++) {
                    sectors[sectorNum][i] = fullRecord[recordIndex];
                    recordIndex++;
                }
            } else if (sectorNum == 0) {
                sectors[sectorNum][0] = FULL_SECTOR_HEAD_OF_RECORD;
                // Head and middle sectors are always full, so their data length is the whole
                // payload space.
                codeInt(sectors[sectorNum], 9, SECTOR_SIZE - META_SIZE);
                for (int i = META_SIZE; i < SECTOR_SIZE; i++) {
                    sectors[sectorNum][i] = fullRecord[recordIndex];
                    recordIndex++;
                }
            } else if (sectorNum == numOfSectors - 1) {
                sectors[sectorNum][0] = FULL_SECTOR_RECORD_CONTINUATION_LAST;
                // The last sector holds the rest. For 200 bytes that is 200 - 115 = 85, for 230 it
                // is 115.
                final int lastBytes = fullRecordLength - recordIndex;
                codeInt(sectors[sectorNum], 9, lastBytes);
                for (int i = META_SIZE; i < lastBytes + META_SIZE; i++) {
                    sectors[sectorNum][i] = fullRecord[recordIndex];
                    recordIndex++;
                }
            } else {
                sectors[sectorNum][0] = FULL_SECTOR_RECORD_CONTINUATION;
                codeInt(sectors[sectorNum], 9, SECTOR_SIZE - META_SIZE);
                for (int i = META_SIZE; i < SECTOR_SIZE; i++) {
                    sectors[sectorNum][i] = fullRecord[recordIndex];
                    recordIndex++;
                }
            }
        }
        return sectors;
    }

    /**
     * Collects key to value for one object. HashMap.put replaces a value, so when a key is stored
     * more than once the record later in the chain wins.
     */
    public Map<String, String> getRecords(final String objectClassName, final String objectId) {
        try {
            final Map<String, String> out = new HashMap<String, String>();
            visitAllRecords(new RecordVisitor() {
                @Override
                public boolean visit(int address, String _objectClassName, String _objectId, String key, String value) {
                    if (objectClassName.equals(_objectClassName) && objectId.equals(_objectId)) {
                        out.put(key, value);
                    }
                    return true; // always go through all records
                }

            });
            return out;
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Every record in chain order, duplicates included.
     */
    public Collection<Record> getAllRecords() {
        try {
            final List<Record> out = new LinkedList<Record>();
            visitAllRecords(new RecordVisitor() {
                @Override
                public boolean visit(int address, String objectClassName, String objectId, String key, String value) {
                    out.add(new Record(objectClassName, objectId, key, value));
                    return true; // always go through all records
                }

            });
            return out;
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Walks the chain from firstRecordMemoryAddress until the visitor returns false or a nextAddr
     * of 0 is met. The visitor gets the head address, which deleteObjectsRecords and updateRecord
     * pass on to deleteRecord. A visitor may move the file pointer, because the walk seeks to the
     * saved nextAddr before reading on.
     */
    private void visitAllRecords(final RecordVisitor visitor) throws IOException {
        if (firstRecordMemoryAddress == 0) {
            return; // no records
        }
        seek(firstRecordMemoryAddress);
        while (true) {
            int addr = getFilePointer();
            byte recordType = memoryRaf.readByte();
            // Absolute file offset of the type byte, header included, used only in the error
            // messages.
            final long recordTypeFp = memoryRaf.getFilePointer() - 1;
            if (recordType == FULL_SECTOR_HEAD_OF_RECORD) {
                readInt(); // prevAddr
                int nextAddr = readInt();
                int readBytes = readInt();
                byte[] data = new byte[readBytes];
                memoryRaf.read(data);

                // A head's nextAddr points at its first continuation, not at the next record.
                seek(nextAddr);
                byte _recordType;
                while (true) {
                    _recordType = memoryRaf.readByte();
                    readInt(); // prevAddr
                    final int _nextAddr = readInt();
                    final int _readBytes = readInt();
                    byte[] _data = new byte[_readBytes];
                    memoryRaf.read(_data);
                    // Payloads are joined in chain order; each sector's data length says how many
                    // of its bytes count.
                    data = ArrayUtils.addAll(data, _data);
                    if (_recordType == FULL_SECTOR_RECORD_CONTINUATION) {
                        if (_nextAddr == 0) {
                            throw new RuntimeException("Malformed data file: Record addresses loop!");
                        } else {
                            seek(_nextAddr);
                        }
                    } else {
                        // The last sector's nextAddr links the next record.
                        nextAddr = _nextAddr;
                        break;
                    }
                }
                // Only a last continuation may end a multi-sector record; any other type there
                // throws, with the head's type and offset in the message.
                if (_recordType != FULL_SECTOR_RECORD_CONTINUATION_LAST) {
                    throw new RuntimeException("Wrong record type: " + recordType + " in byte " + recordTypeFp + ".");
                } else {
                    // Each string is a 4-byte big-endian byte count followed by that many UTF-8
                    // bytes. For class "Person", id "7", key "color" and value "red" the parts are
                    // 4 + 6, 4 + 1, 4 + 5 and 4 + 3 bytes, 31 in all, and pointer ends at 31.
                    int pointer = 0;

                    int slen = decodeInt(data, pointer);
                    pointer += 4;
                    byte[] strData = new byte[slen];
                    for (int i = 0; i < slen; i++) {
                        strData[i] = data[pointer];
                        pointer++;
                    }
                    final String objectClassName = CHARSET_DECODER.decode(ByteBuffer.wrap(strData)).toString();

                    slen = decodeInt(data, pointer);
                    pointer += 4;
                    strData = new byte[slen];
                    for (int i = 0; i < slen; i++) {
                        strData[i] = data[pointer];
                        pointer++;
                    }
                    final String objectId = CHARSET_DECODER.decode(ByteBuffer.wrap(strData)).toString();

                    slen = decodeInt(data, pointer);
                    pointer += 4;
                    strData = new byte[slen];
                    for (int i = 0; i < slen; i++) {
                        strData[i] = data[pointer];
                        pointer++;
                    }
                    final String key = CHARSET_DECODER.decode(ByteBuffer.wrap(strData)).toString();

                    slen = decodeInt(data, pointer);
                    pointer += 4;
                    strData = new byte[slen];
                    for (int i = 0; i < slen; i++) {
                        strData[i] = data[pointer];
                        pointer++;
                    }
                    final String value = CHARSET_DECODER.decode(ByteBuffer.wrap(strData)).toString();

                    // Ends when the visitor asks to stop or this was the last record.
                    if (!visitor.visit(addr, objectClassName, objectId, key, value) || nextAddr == 0) {
                        break;
                    } else {
                        seek(nextAddr);
                    }
                }
            } else if (recordType == FULL_SECTOR_ENTIRE_RECORD) {
                // A single-sector record: its nextAddr already links the next record, and its
                // payload is parsed as above.
                readInt(); // prevAddr
                int nextAddr = readInt();
                int readBytes = readInt();
                byte[] data = new byte[readBytes];
                memoryRaf.read(data);

                int pointer = 0;

                int slen = decodeInt(data, pointer);
                pointer += 4;
                byte[] strData = new byte[slen];
                for (int i = 0; i < slen; i++) {
                    strData[i] = data[pointer];
                    pointer++;
                }
                final String objectClassName = CHARSET_DECODER.decode(ByteBuffer.wrap(strData)).toString();

                slen = decodeInt(data, pointer);
                pointer += 4;
                strData = new byte[slen];
                for (int i = 0; i < slen; i++) {
                    strData[i] = data[pointer];
                    pointer++;
                }
                final String objectId = CHARSET_DECODER.decode(ByteBuffer.wrap(strData)).toString();

                slen = decodeInt(data, pointer);
                pointer += 4;
                strData = new byte[slen];
                for (int i = 0; i < slen; i++) {
                    strData[i] = data[pointer];
                    pointer++;
                }
                final String key = CHARSET_DECODER.decode(ByteBuffer.wrap(strData)).toString();

                slen = decodeInt(data, pointer);
                pointer += 4;
                strData = new byte[slen];
                for (int i = 0; i < slen; i++) {
                    strData[i] = data[pointer];
                    pointer++;
                }
                final String value = CHARSET_DECODER.decode(ByteBuffer.wrap(strData)).toString();

                if (!visitor.visit(addr, objectClassName, objectId, key, value) || nextAddr == 0) {
                    break;
                } else {
                    seek(nextAddr);
                }
            } else {
                // Any other type throws, for example an EMPTY_SECTOR or the zeroed sector at 0
                // reached through a link.
                throw new RuntimeException("Wrong record type: " + recordType + " in byte " + recordTypeFp + ".");
            }
        }
    }

    /**
     * address must be a head or entire-record sector, as passed to visitors. Frees every sector of
     * the record by writing EMPTY_SECTOR and zeros, then joins the previous and next records.
     */
    private void deleteRecord(int address) throws IOException {
        seek(address);
        byte recordType = memoryRaf.readByte();
        int prevAddr = readInt();
        // Both links are read before the wipe below erases them.
        int nextAddr = readInt();

        seek(address);
        memoryRaf.write(EMPTY_SECTOR);
        memoryRaf.write(new byte[SECTOR_SIZE - 1]);

        // A head's nextAddr is its first continuation; the loop frees sectors until it wipes a
        // non-continuation, whose nextAddr is the next record.
        if (recordType == FULL_SECTOR_HEAD_OF_RECORD) {
            int _addr = nextAddr;
            seek(_addr);
            int _nextAddr;
            byte _recordType;
            while (true) {
                _recordType = memoryRaf.readByte();
                readInt(); // prevAddr
                _nextAddr = readInt();
                // Back to the sector start after reading nine bytes, so the wipe covers the whole
                // sector.
                seek(_addr);
                memoryRaf.write(EMPTY_SECTOR);
                memoryRaf.write(new byte[SECTOR_SIZE - 1]);
                if (_recordType != FULL_SECTOR_RECORD_CONTINUATION) {
                    break;
                } else if (_nextAddr == 0) {
                    throw new RuntimeException("Malformed data file: Record addresses loop!");
                } else {
                    _addr = _nextAddr;
                    seek(_addr);
                }
            }
            // For a multi-sector record the next record is linked from the last continuation, so
            // nextAddr is replaced.
            if (_recordType == FULL_SECTOR_RECORD_CONTINUATION_LAST) {
                nextAddr = _nextAddr;
            } else {
                throw new RuntimeException("Wrong record type: " + recordType);
            }
        }

        // The previous record's last sector, or the header when prevAddr is 0, now points past the
        // deleted record.
        writeNextAddr(prevAddr, nextAddr);

        if (nextAddr == 0) {
            // Deleting the final record makes the previous record's last sector the end; deleting
            // the only record leaves 0.
            lastRecordMemoryAddress = prevAddr;
        } else {
            // Offset 1 of the next record's head is its prevAddr.
            seek(nextAddr + 1);
            writeInt(prevAddr);
        }
    }

    /**
     * Sets the nextAddr of the sector at address; address 0, no sector, stands for the file
     * header's first record address.
     */
    private void writeNextAddr(int address, int nextAddr) throws IOException {
        if (address == 0) {
            firstRecordMemoryAddress = nextAddr;
            // Absolute offset 4, the header's first record field; this seek skips the header shift
            // that seek adds.
            memoryRaf.seek(4);
        } else {
            seek(address + 5);
        }
        writeInt(nextAddr);
    }

    /**
     * Reads four bytes at the current pointer as a big-endian int through decodeInt.
     */
    public int readInt() throws IOException {
        final byte[] data = new byte[4];
        memoryRaf.read(data);
        return decodeInt(data, 0);
    }

    /**
     * Writes value as four big-endian bytes at the current pointer.
     */
    public void writeInt(int value) throws IOException {
        final byte[] data = new byte[4];
        codeInt(data, 0, value);
        memoryRaf.write(data);
    }

    /**
     * Big-endian: 300 becomes 0, 0, 1, 44 at startOffset through startOffset + 3.
     */
    public static void codeInt(byte[] barray, int startOffset, int value) {
        barray[startOffset] = (byte) (value >>> 24);
        barray[startOffset + 1] = (byte) (value >>> 16);
        barray[startOffset + 2] = (byte) (value >>> 8);
        barray[startOffset + 3] = (byte) value;
    }

    /**
     * The first byte is sign-extended to int, but shifting by 24 keeps only its low 8 bits in the
     * top byte; the other three are masked to 0..255. Bytes 0, 0, 1, 44 give 256 + 44 = 300.
     */
    public static int decodeInt(byte[] barray, int offset) {
        return (barray[offset] << 24) + ((barray[offset + 1] & 0xFF) << 16) + ((barray[offset + 2] & 0xFF) << 8) + (barray[offset + 3] & 0xFF);
    }

    private static void debugByteArray(String name, byte[] barray) {
        for (byte b : barray) {
        }
    }

    /**
     * Moves the pointer down to the start of the sector it is in; with 128-byte sectors relative
     * position 137 becomes 128.
     */
    private void goToSectorStart() throws IOException {
        try {
            final long filePointer = getFilePointer();
            final long mod = filePointer % SECTOR_SIZE;
            if (mod != 0) {
                seek(filePointer - mod);
            }
        } catch (EOFException ex) {
            final long filePointer = getFilePointer();
            final long mod = filePointer % SECTOR_SIZE;
            if (mod != 0) {
                for (int i = 0; i < (SECTOR_SIZE - mod); i++) {
                    memoryRaf.writeByte(0);
                }
                memoryRaf.writeByte(EMPTY_SECTOR);
                for (int i = 0; i < (SECTOR_SIZE - 1); i++) {
                    memoryRaf.writeByte(0);
                }
            }
        }
    }

    /**
     * Scans forward from the current sector for an EMPTY_SECTOR type byte and leaves the pointer
     * at that sector's start, claimed with a head type byte so the next call passes it. At end of
     * file it pads the partial sector and appends one empty sector, leaving the pointer after it.
     */
    private void findEmptySector() throws IOException {
        goToSectorStart();
        try {
            byte status = memoryRaf.readByte();
            if (status != EMPTY_SECTOR) {
                do {
                    // readByte advanced one byte, so minus 1 plus SECTOR_SIZE is the start of the
                    // next sector.
                    seek(getFilePointer() - 1 + SECTOR_SIZE);
                    status = memoryRaf.readByte();
                } while (status != EMPTY_SECTOR);
            }
            // Back onto the type byte of the empty sector found.
            seek(getFilePointer() - 1);
        } catch (EOFException ex) {
            final long filePointer = getFilePointer();
            final long mod = filePointer % SECTOR_SIZE;
            if (mod != 0) {
                for (int i = 0; i < (SECTOR_SIZE - mod); i++) {
                    memoryRaf.writeByte(0);
                }
                memoryRaf.writeByte(EMPTY_SECTOR);
                for (int i = 0; i < (SECTOR_SIZE - 1); i++) {
                    memoryRaf.writeByte(0);
                }
            }

        }
        // The claim byte makes the sector look used to later scans until the caller writes the
        // whole sector.
        final int found = getFilePointer();
        memoryRaf.write(FULL_SECTOR_HEAD_OF_RECORD);
        seek(found);
    }

    /**
     * After this the methods that touch the file throw, since the RandomAccessFile is closed.
     */
    public void close() {
        try {
            memoryRaf.close();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Encodes a string as a 4-byte big-endian count of UTF-8 bytes followed by those bytes; the
     * count is bytes, not chars, so "zł" gives 3. null and "" both give four zero bytes and read
     * back as "".
     */
    public byte[] stringToByteArray(String str) throws CharacterCodingException, IOException {
        if (str != null && str.length() > 0) {
            final ByteBuffer bbdata = CHARSET_ENCODER.encode(CharBuffer.wrap(str));
            final byte[] data = new byte[bbdata.limit()];
            bbdata.get(data, 0, data.length);
            final byte[] length = new byte[4];
            codeInt(length, 0, data.length);
            return ArrayUtils.addAll(length, data);
        } else {
            return new byte[]{0, 0, 0, 0};
        }
    }

    /**
     * Distinct object ids of one class; the set collapses ids that have several keys.
     */
    public Collection<String> getIdentifiers(final String objectclassname) {
        try {
            final Set<String> out = new HashSet<String>();
            visitAllRecords(new RecordVisitor() {
                @Override
                public boolean visit(int address, String objectClassName, String objectId, String key, String value) {
                    if (objectclassname.equals(objectClassName)) {
                        out.add(objectId);
                    }
                    return true; // always go through all records
                }

            });
            return out;
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Touches the file with seeks so that an unusable file, for example a closed one, surfaces as
     * a RuntimeException.
     */
    public void testAvailability() {
        try {
            final long fp = getFilePointer();
            memoryRaf.seek(0);
            memoryRaf.seek(fp);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Removes every key of one object. Addresses are collected during the walk and freed
     * afterwards, so the walk reads the chain before any link changes.
     */
    public void deleteObjectsRecords(final String objectClassName, final String objectId) {
        try {
            final List<Integer> addresses = new LinkedList<Integer>();
            visitAllRecords(new RecordVisitor() {
                @Override
                public boolean visit(int address, String _objectClassName, String _objectId, String _key, String _value) {
                    if (objectClassName.equals(_objectClassName) && objectId.equals(_objectId)) {
                        addresses.add(address);
                    }
                    return true; // always go through all records
                }

            });
            for (int address : addresses) {
                deleteRecord(address);
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Largest numeric object id of a class, as text.
     */
    public String getMaxId(final String objectClassName) {
        try {
            final AlterableObjectHolder<Integer> max = new AlterableObjectHolder<Integer>(Integer.MIN_VALUE);
            visitAllRecords(new RecordVisitor() {
                @Override
                public boolean visit(int address, String _objectClassName, String objectId, String key, String value) {
                    if (objectClassName.equals(_objectClassName)) {
                        // Every id of the class must parse as an int, or Integer.valueOf throws
                        // NumberFormatException.
                        int v = Integer.valueOf(objectId);
                        if (v > max.getObject()) {
                            max.setObject(v);
                        }
                    }
                    return true; // always go through all records
                }

            });
            // With no records of the class this is Integer.MIN_VALUE, "-2147483648".
            return max.getObject().toString();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Maps object id to that object's key/value map for one class; a later duplicate key
     * overwrites an earlier one.
     */
    public Map<String, Map<String, String>> getAllRecordsGroupedById(final String objectClassName) {
        try {
            final Map<String, Map<String, String>> out = new HashMap<String, Map<String, String>>();
            visitAllRecords(new RecordVisitor() {
                @Override
                public boolean visit(int address, String _objectClassName, String objectId, String key, String value) {
                    if (objectClassName.equals(_objectClassName)) {
                        if (!out.containsKey(objectId)) {
                            out.put(objectId, new HashMap<String, String>());
                        }
                        out.get(objectId).put(key, value);
                    }
                    return true; // always go through all records
                }

            });
            return out;
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Records of one class in chain order.
     */
    public Collection<Record> getAllRecords(final String objectClassName) {
        try {
            final List<Record> out = new LinkedList<Record>();
            visitAllRecords(new RecordVisitor() {
                @Override
                public boolean visit(int address, String _objectClassName, String objectId, String key, String value) {
                    if (objectClassName.equals(_objectClassName)) {
                        out.add(new Record(objectClassName, objectId, key, value));
                    }
                    return true; // always go through all records
                }

            });
            return out;
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Every sector address is relative to the end of the header; seek(0) lands on absolute offset
     * 8, the zeroed sector.
     */
    private void seek(long addr) throws IOException {
        memoryRaf.seek(addr + FILE_META_SIZE);
    }

    /**
     * Inverse of seek, giving the relative address as an int, the width used for stored addresses.
     */
    private int getFilePointer() throws IOException {
        return ((int) memoryRaf.getFilePointer()) - FILE_META_SIZE;
    }
}
