/*
 * Checks the sync that runs on each launch after the first, using records added to the backend
 * before a third launch. A member created after the last sync must be stored, while a member
 * deleted locally stays gone because unchanged records are not fetched again. Records with a
 * deletion date must be removed, and a "deleted" value of the string "null" counts as live. Ids
 * listed under "profiledelete" remove members.
 */
package pam.i42.de.pamapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import pam.i42.de.pamapp.model.base.DatabaseHelper;

/** The sync's rules, as each later launch runs it. */
public class SynchronizerTest extends AppTestBase {

    @Test
    public void laterSyncAsksOnlyForWhatChangedSinceTheLastOne() throws Exception {
        launch();
        launch();
        // Deleting member 2 locally makes the delta visible: a sync that fetched every member
        // again would bring member 2 back.
        database().getMemberDao().deleteById(2);
        backend.add("profileupdate", new JSONObject().put("id", 5).put("header", "Epsilon").put("premium", "0")
                .put("categories", new JSONArray().put(new JSONObject().put("id", 1)))
                .put("fields", new JSONArray()).put("keywords", new JSONArray()));
        launch();

        DatabaseHelper db = database();
        assertEquals("Epsilon", db.getMemberDao().findById(5).getHeader());
        assertNull("unchanged members are not sent again", db.getMemberDao().findById(2));
    }

    @Test
    public void deletedRecordsAreRemovedAndOthersStored() throws Exception {
        launch();
        launch();
        backend.add("category", new JSONObject().put("id", 2).put("deleted", "2024-06-01 10:00:00"));
        // The backend marks a live record with the string "null", not JSON null, and category 3
        // must then be stored with its title.
        backend.add("category", new JSONObject().put("id", 3).put("title", "Vereine").put("deleted", "null"));
        backend.add("news", new JSONObject().put("id", 1).put("deleted", "2024-06-01 10:00:00"));
        launch();

        DatabaseHelper db = database();
        assertNull(db.getCategoryDao().findById(2));
        assertEquals("Vereine", db.getCategoryDao().findById(3).getTitle());
        assertNull(db.getNewsDao().findById(1));
        assertNotNull(db.getNewsDao().findById(2));
    }

    @Test
    public void memberDeletionsSinceTheLastSyncAreApplied() throws Exception {
        launch();
        launch();
        backend.add("profiledelete", new JSONObject().put("id", 3));
        launch();

        DatabaseHelper db = database();
        assertNull(db.getMemberDao().findById(3));
        // The earlier sync stored four members, and removing member 3 leaves three.
        assertEquals(3, db.getMemberDao().findAll().size());
    }
}
