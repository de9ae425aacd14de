/*
 * Builds a three-level tree across tables first, second and third of the cache database. It checks
 * SQLiteUtils' finders, its updates keyed by video id, and its deletes by myid and by video id.
 */
package com.sollelix.ccra.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SQLiteUtilsTest {
    private final SQLiteUtils db = new SQLiteUtils(RuntimeEnvironment.getApplication(), "cache");

    /**
     * Every row gets percent "0" and an empty size; parent is a myid one table up, and -1 marks
     * the roots here.
     */
    private void row(String table, String parent, String myid, String vid) {
        DBResult r = new DBResult();
        r.setParentid(parent);
        r.setMyid(myid);
        r.setVedioid(vid);
        r.setName("n" + myid);
        r.setIsover("0");
        r.setSize("");
        db.save(r, table);
    }

    private static List<String> myids(List<DBResult> rows) {
        List<String> ids = new ArrayList<>();
        for (DBResult r : rows) ids.add(r.getMyid());
        return ids;
    }

    @Test
    public void treeQueriesReadOneLevelOfOneParentInInsertOrder() {
        row("first", "-1", "2", "");
        row("first", "-1", "1", "");
        row("second", "1", "102", "V2");
        row("second", "2", "103", "V3");
        row("second", "1", "101", "");
        row("third", "101", "1002", "V5");
        row("third", "101", "1001", "V4");
        row("third", "1", "9", "V9");

        // findAll returns table first's rows in insertion order, not sorted by myid.
        assertEquals(Arrays.asList("2", "1"), myids(db.findAll()));
        // Only rows of that table with that parent match: 103 has parent 2, and 9 sits in table
        // third.
        assertEquals(Arrays.asList("102", "101"), myids(db.findByParentIdCopy("1", "second")));
        assertEquals(Arrays.asList("1002", "1001"), myids(db.findByParentIdCopy("101", "third")));
        assertEquals("1", db.findByMyId("102", "second").getParentid());
        // A myid looked up in the wrong table gives null.
        assertNull(db.findByMyId("102", "third"));

        db.update("third", "V4", "100");
        // update writes the percent and updatecopy the size, both matched by video id; V5 in the
        // same table stays untouched.
        db.updatecopy("third", "V4", "0.25");
        assertEquals("100", db.findByVedioId("V4", "third").getIsover());
        assertEquals("0.25", db.findByMyId("1001", "third").getSize());
        assertEquals("0", db.findByVedioId("V5", "third").getIsover());

        // delete matches on myid, and deletebyvid on video id.
        db.delete("second", "101");
        db.deletebyvid("third", "V5");
        assertEquals(Arrays.asList("102"), myids(db.findByParentIdCopy("1", "second")));
        assertEquals(Arrays.asList("1001"), myids(db.findByParentIdCopy("101", "third")));
    }
}
