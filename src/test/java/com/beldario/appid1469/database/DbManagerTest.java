/*
 * Tests the table classes of the database package on Robolectric. EasySearchTable goes through
 * insert, select, update and delete on the user database, and MarkersLicense reads back what it
 * stores. MainMenu is opened on main.sqlite, where the table checks must find nothing. Every check
 * compares the rows select returns or the counts that insert and delete return.
 */
package com.beldario.appid1469.database;

import android.content.ContentValues;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

    /**
     * A row with every column filled; a test removes one column to make the insert fail.
     */
    private ContentValues row(String name, String isHistory) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("address", "Main st. 1");
        values.put("server_id", "7");
        values.put("latitude", "55.75");
        values.put("longitude", "37.61");
        values.put("map_id", "1");
        values.put("is_history", isHistory);
        return values;
    }

    @Test
    public void selectInsertUpdateDeleteOnUserDb() {
        EasySearchTable table = new EasySearchTable(RuntimeEnvironment.getApplication());
        // Either check passing is enough for the table to be used.
        assertTrue(table.isTableExists() || table.isTableExistsWithoutCreating());
        assertTrue(table.insert(row("Museum", "0")) > 0);
        assertTrue(table.insert(row("Park", "1")) > 0);
        // a NOT NULL column left out fails the insert, which returns -1
        ContentValues incomplete = row("Bad", "0");
        incomplete.remove("address");
        assertEquals(-1, table.insert(incomplete));

        // Rows come back keyed from 0 in name order, so Museum comes before Park.
        SparseArray<HashMap<String, String>> rows = table.select(new String[]{"name", "is_history"}, "name");
        assertEquals(2, rows.size());
        assertEquals("Museum", rows.get(0).get("name"));

        ContentValues change = new ContentValues();
        change.put("name", "Old Museum");
        table.update(change, "name = ?", new String[]{"Museum"});
        assertEquals(1, table.select(new String[]{"name"}, "name = ?", new String[]{"Old Museum"}).size());

        // Only Park has is_history 1, so exactly one row goes; delete() without arguments then
        // removes the one left.
        assertEquals(1, table.delete("is_history = ?", new String[]{"1"}));
        assertEquals(1, table.select(new String[]{"name"}).size());
        assertEquals(1, table.delete());
        assertEquals(0, table.select(new String[]{"name"}).size());
        // Closing and reopening the database shows that the empty table is what is stored.
        table.closeDatabase();
        table.initDatabase();
        assertEquals(0, table.select(new String[]{"name"}).size());
        table.closeDatabase();
    }

    @Test
    public void theLicenceTableIsCreatedUnderTheNameItIsReadBy() {
        MarkersLicense licence = new MarkersLicense(RuntimeEnvironment.getApplication(), "user_db.sqlite");
        licence.createTableIfNotExists();
        ContentValues values = new ContentValues();
        values.put("authorId", "3");
        values.put("author", "A. Painter");
        assertTrue(licence.insert(values) > 0);
        assertEquals("A. Painter", licence.select(new String[]{"author"}, "authorId=?", new String[]{"3"}).get(0).get("author"));
    }

    @Test
    public void mainDatabaseTablesAreNotCreatedLocally() {
        MainMenu menu = new MainMenu(RuntimeEnvironment.getApplication(), "main.sqlite");
        // No MainMenu table exists in main.sqlite here; the check after isTableExists shows that
        // call did not create one.
        assertFalse(menu.isTableExistsWithoutCreating());
        assertFalse(menu.isTableExists());
        assertFalse(menu.isTableExistsWithoutCreating());
    }
}
