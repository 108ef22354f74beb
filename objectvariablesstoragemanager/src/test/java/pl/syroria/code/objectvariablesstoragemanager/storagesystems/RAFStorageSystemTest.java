/*
 * Tests the store that keeps records in a single random-access file inside a temporary folder.
 * Helpers add class "c" records from flat id, key, value triples and render each record as
 * "class/id/key=value" text, so the whole contents can be compared as lists in file order.
 * Reopening the same file after close checks that updates, deletes and additions persist. LONG
 * forces records that span several sectors.
 */
package pl.syroria.code.objectvariablesstoragemanager.storagesystems;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.syroria.code.jutils.utils.TextUtils;
import pl.syroria.code.objectvariablesstoragemanager.Record;

public class RAFStorageSystemTest {

    /**
     * 300 characters: ten digits repeated 30 times, more than two sectors' payload.
     */
    private static final String LONG = TextUtils.repeatString("0123456789", 30);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every call opens a new store on the same path, so calling it after close reads back what was
     * written.
     */
    private RAFStorageSystem open() throws Exception {
        return new RAFStorageSystem(new File(folder.getRoot(), "rafs.dat").getPath());
    }

    /**
     * Reads the arguments three at a time as id, key and value, and returns the store so a call
     * can chain into close().
     */
    private static RAFStorageSystem add(RAFStorageSystem rss, String... idKeyValues) {
        for (int i = 0; i < idKeyValues.length; i += 3) {
            rss.newRecord("c", idKeyValues[i], idKeyValues[i + 1], idKeyValues[i + 2]);
        }
        return rss;
    }

    private static List<String> all(RAFStorageSystem rss) {
        return text(rss.getAllRecords());
    }

    private static List<String> text(Collection<Record> records) {
        List<String> out = new ArrayList<>();
        for (Record r : records) {
            out.add(r.objectClassName + "/" + r.objectId + "/" + r.key + "=" + r.value);
        }
        return out;
    }

    @Test
    public void addsAndReadsBack() throws Exception {
        RAFStorageSystem rss = add(open(), "1", "a", "A", "2", "b", "B", "1", "c", "C");
        rss.newRecord("d", "7", "k", "V");
        // Records come back in insertion order across classes, not grouped by class or id.
        assertEquals(Arrays.asList("c/1/a=A", "c/2/b=B", "c/1/c=C", "d/7/k=V"), all(rss));
        assertEquals(Arrays.asList("d/7/k=V"), text(rss.getAllRecords("d")));
        Map<String, String> one = rss.getRecords("c", "1");
        assertEquals(2, one.size());
        assertEquals("C", one.get("c"));
        Map<String, Map<String, String>> grouped = rss.getAllRecordsGroupedById("c");
        assertEquals("B", grouped.get("2").get("b"));
        assertEquals(2, grouped.get("1").size());
        assertEquals(new HashSet<>(Arrays.asList("1", "2")), rss.getIdentifiers("c"));
        assertEquals("2", rss.getMaxId("c"));
        // For a class with no records this store returns the text of Integer.MIN_VALUE, where the
        // database store returns null.
        assertEquals(String.valueOf(Integer.MIN_VALUE), rss.getMaxId("none"));
        rss.testAvailability();
        rss.close();
    }

    @Test
    public void updatesInPlace() throws Exception {
        RAFStorageSystem rss = add(open(), "1", "a", "A", "2", "b", "B", "3", "c", "C");
        // Updating the middle record, then the first and last, then appending, checks that
        // rewrites keep both order and neighbours.
        rss.updateRecord("c", "2", "b", "B2");
        assertEquals(Arrays.asList("c/1/a=A", "c/2/b=B2", "c/3/c=C"), all(rss));
        rss.updateRecord("c", "1", "a", "A2");
        rss.updateRecord("c", "3", "c", "C2");
        add(rss, "4", "d", "D");
        assertEquals(Arrays.asList("c/1/a=A2", "c/2/b=B2", "c/3/c=C2", "c/4/d=D"), all(rss));
        try {
            // Updating a record that was never added is expected to throw rather than create it.
            rss.updateRecord("c", "9", "x", "X");
            fail();
        } catch (RuntimeException expected) {
        }
        rss.close();
        assertEquals(Arrays.asList("c/1/a=A2", "c/2/b=B2", "c/3/c=C2", "c/4/d=D"), all(open()));
    }

    @Test
    public void deletesOnlyTheObjectsRecords() throws Exception {
        RAFStorageSystem rss = add(open(), "1", "a", "A", "2", "b", "B", "3", "c", "C", "2", "e", "E");
        // Object 2 has two records that are not adjacent; both must go, while the records between
        // and around them remain.
        rss.deleteObjectsRecords("c", "2");
        assertEquals(Arrays.asList("c/1/a=A", "c/3/c=C"), all(rss));
        rss.close();
        assertEquals(Arrays.asList("c/1/a=A", "c/3/c=C"), all(open()));
    }

    @Test
    public void emptyStoreReadsAndReopens() throws Exception {
        RAFStorageSystem rss = open();
        assertTrue(rss.getAllRecords().isEmpty());
        rss.close();
        rss = open();
        assertTrue(rss.getAllRecords().isEmpty());
        add(rss, "1", "a", "A").close();
        assertEquals(Arrays.asList("c/1/a=A"), all(open()));
    }

    @Test
    public void deletingEverythingThenAddingAgain() throws Exception {
        // One short record and one that spans sectors; deleting both must leave an empty store
        // that can still take additions and survive a reopen.
        RAFStorageSystem rss = add(open(), "1", "a", "A", "2", "b", LONG);
        rss.deleteObjectsRecords("c", "2");
        rss.deleteObjectsRecords("c", "1");
        assertTrue(rss.getAllRecords().isEmpty());
        add(rss, "3", "c", "C");
        assertEquals(Arrays.asList("c/3/c=C"), all(rss));
        rss.close();
        assertEquals(Arrays.asList("c/3/c=C"), all(open()));
    }

    @Test
    public void deletingTheFirstThenAdding() throws Exception {
        RAFStorageSystem rss = add(open(), "1", "a", "A", "2", "b", "B");
        // After the first record is deleted, a new record must land after the one that remains.
        rss.deleteObjectsRecords("c", "1");
        add(rss, "3", "c", "C");
        assertEquals(Arrays.asList("c/2/b=B", "c/3/c=C"), all(rss));
    }

    @Test
    public void recordsLongerThanASector() throws Exception {
        // 4 + 1 + 4 + 1 + 4 + 1 + 4 + 211 = 230 bytes: exactly two sectors' payload of 115
        String exact = LONG.substring(0, 211);
        // Record 4 fills exactly two sectors, while record 2 needs more than two.
        RAFStorageSystem rss = add(open(), "1", "a", "A", "2", "b", LONG, "3", "c", "C", "4", "d", exact);
        List<String> expected = new ArrayList<>(Arrays.asList("c/1/a=A", "c/2/b=" + LONG, "c/3/c=C", "c/4/d=" + exact));
        assertEquals(expected, all(rss));

        // Growing a short value to LONG and shrinking a long one checks updates that change how
        // many sectors a record takes.
        rss.updateRecord("c", "1", "a", LONG);
        rss.updateRecord("c", "2", "b", "short");
        expected.set(0, "c/1/a=" + LONG);
        expected.set(1, "c/2/b=short");
        assertEquals(expected, all(rss));

        rss.deleteObjectsRecords("c", "4");
        expected.remove(3);
        // A 600-character value is added right after a delete, then the file is reopened to check
        // that both persisted.
        add(rss, "5", "e", LONG + LONG);
        expected.add("c/5/e=" + LONG + LONG);
        rss.close();
        rss = open();
        assertEquals(expected, all(rss));
        // Adding after a reopen and then deleting the first record checks that the reopened file
        // can still be changed.
        add(rss, "6", "f", "F");
        rss.deleteObjectsRecords("c", "1");
        expected.remove(0);
        expected.add("c/6/f=F");
        assertEquals(expected, all(rss));
    }
}
