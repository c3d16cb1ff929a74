/*
 * Tests a user's repository against a real SQLite database run under Robolectric. Each test starts
 * from a user with a fresh random name, so it gets a database no other test has written to. Rows
 * are written through the repositories, the DAO session cache is cleared, and then the rows are
 * read back. This shows that nulls survive the round trip and that dates are stored as
 * milliseconds. It also shows that soft-deleted fittings are hidden from queries but still count
 * as uncommitted, and that only rows changed strictly after a timestamp count as uncommitted.
 */
package com.syrizo.ess.user;

import android.database.Cursor;

import com.syrizo.ess.dao.DBCharacter;
import com.syrizo.ess.dao.DBEVECharacter;
import com.syrizo.ess.dao.DBShipFitting;
import com.syrizo.ess.model.ShipFittingInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * A user's greenDAO database: nullable columns, dates as epoch milliseconds, soft deletion and the
 * sync window.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDatabaseTest {
    private UserRepository mRepository;

    @Before
    public void openFreshUserDatabase() {
        // A random UUID as the user name keeps each test's database apart from every other test's.
        User user = new User();
        user.setUserName(UUID.randomUUID().toString());
        mRepository = user.getUserRepository();
    }

    @Test
    public void fittingsKeepNullsAndDatesAndHideDeletedOnes() {
        ShipFittingRepository fittings = mRepository.getShipFittingRepository();
        DBShipFitting older = fittings.addShipFitting(587, "Rifter");
        older.setUpdatedAt(new Date(1000));
        fittings.save(older);
        DBShipFitting newer = fittings.addShipFitting(24698, "Drake");
        newer.setPagePosition(2);
        newer.setUpdatedAt(new Date(5000));
        fittings.save(newer);
        DBShipFitting gone = fittings.addShipFitting(587, "Old");
        fittings.deleteShipFitting(gone.getUuid());
        // Clearing the session's identity cache makes the loads below read rows from the database
        // instead of returning the objects just saved.
        mRepository.getDaoSession().clear();

        DBShipFitting loaded = fittings.getShipFitting(older.getUuid());
        // The page position was never set, so it must come back as null, not 0.
        assertNull(loaded.getPagePosition());
        assertNull(loaded.getDeleted());
        assertNull(loaded.getData());
        assertEquals(587, loaded.getTypeID());
        assertEquals(older.getCreatedAt(), loaded.getCreatedAt());
        assertEquals(Integer.valueOf(2), fittings.getShipFitting(newer.getUuid()).getPagePosition());
        // Reading the raw column shows that Date(5000) is stored as the long 5000.
        Cursor cursor = fittings.getDao().getDatabase().rawQuery(
                "SELECT UPDATED_AT FROM ShipFitting WHERE UUID = ?", new String[]{newer.getUuid()});
        cursor.moveToFirst();
        assertEquals(5000, cursor.getLong(0));
        cursor.close();

        // The deleted one is left out (its DELETED is 1, the others' NULL); the newest comes first.
        List<ShipFittingInfo> shown = fittings.queryShipFittings();
        assertEquals(2, shown.size());
        assertEquals("Drake", shown.get(0).getName());
        assertEquals(new Date(1000), shown.get(1).getUpdateAt());
        // Two fittings have type 587, but the deleted one is left out.
        assertEquals(1, fittings.queryShipFittings(587).size());
        // Against timestamp 0 the count is all three fittings, the deleted one included.
        assertEquals(3, fittings.getUncommittedFittings(0).size());
    }

    @Test
    public void charactersChangedAfterTheLastSyncAreUncommitted() {
        CharacterRepository characters = mRepository.getCharacterRepository();
        // The last argument is null for "a" and false for "b"; both are still counted at timestamp
        // 0.
        characters.getDao().insert(new DBCharacter("a", "A", "{\"3300\":5}", new Date(500), new Date(1000), null));
        characters.getDao().insert(new DBCharacter("b", "B", null, new Date(500), new Date(1001), false));

        // The second dates are 1000 and 1001, so only "b" comes back: a date equal to the
        // timestamp counts as synced.
        List<DBCharacter> changed = characters.getUncommittedCharacters(1000);
        assertEquals(1, changed.size());
        assertEquals("b", changed.get(0).getUuid());
        assertEquals(2, characters.getUncommittedCharacters(0).size());

        // After the cache is cleared, the load shows the null IDs and sync date kept and the
        // modified date kept to the millisecond.
        characters.updateEVECharacter(new DBEVECharacter("e", null, "Pilot", null, 5000000L, null, new Date(2000), false));
        mRepository.getDaoSession().clear();
        DBEVECharacter eve = characters.getEVECharacterDao().load("e");
        assertNull(eve.getCharacterID());
        assertNull(eve.getSyncedAt());
        assertEquals(new Date(2000), eve.getModifiedAt());
        assertFalse(eve.getDeleted());
    }

    @Test
    public void aNameWhoseBase64HasASlashOpensItsOwnFiles() {
        User user = new User();
        user.setUserName("ab?@example.com");
        ShipFittingRepository fittings = user.getUserRepository().getShipFittingRepository();
        fittings.addShipFitting(587, "Rifter");
        // Using the repository's own last sync time, the new fitting counts as uncommitted, so
        // this user's database opened and took the write.
        assertEquals(1, fittings.getUncommittedFittings(fittings.getLastSyncedTimestamp()).size());
    }
}
