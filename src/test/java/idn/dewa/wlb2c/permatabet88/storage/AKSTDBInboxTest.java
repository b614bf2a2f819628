/*
 * Robolectric tests for the per-user inbox kept by AKSTDB. Each test creates bob's inbox through
 * CreateNotifDb, fills it with numbered messages, then checks counts, paging, loading and the read
 * flag. The helper always calls CreateNotifDb first, even for zero messages, so that InsertNotif
 * and the readers have an inbox to work on.
 */
package idn.dewa.wlb2c.permatabet88.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AKSTDBInboxTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AKSTDB store = new AKSTDB(context);

    private void inboxWith(int messages) throws Exception {
        store.CreateNotifDb(context, "bob");
        for (int id = 1; id <= messages; id++) {
            store.InsertNotif(context, "bob", id, "T" + id, "C" + id, "1", "http://l/" + id, "m" + id);
        }
    }

    @Test
    public void insertedMessagesLandInTheUsersInbox() throws Exception {
        inboxWith(2);
        assertEquals(2, store.CountAllNotif(context, "bob"));
    }

    @Test
    public void repeatedMessageIdIsRefused() throws Exception {
        inboxWith(1);
        // Reusing message id m1 under the new id 2 must throw and leave the inbox at one message,
        // so a duplicate message id never adds a row.
        assertThrows(Exception.class,
                () -> store.InsertNotif(context, "bob", 2, "T", "C", "0", "", "m1"));
        assertEquals(1, store.CountAllNotif(context, "bob"));
    }

    @Test
    public void countsAFilledInbox() throws Exception {
        inboxWith(3);
        assertEquals(3, store.CountNotif(context, "bob"));
        assertEquals(3, store.CountAllNotif(context, "bob"));
        assertFalse(store.isNotifEmpty(context, "bob"));
        assertEquals(3, store.getlastidnotif(context, "bob"));
    }

    @Test
    public void emptyInboxIsEmptyWithLastIdZero() throws Exception {
        inboxWith(0);
        assertTrue(store.isNotifEmpty(context, "bob"));
        assertEquals(0, store.getlastidnotif(context, "bob"));
    }

    @Test
    public void listsNewestFirstAPageAtATime() throws Exception {
        inboxWith(3);
        List<String[]> first = store.readNotif(context, "bob", 2);
        assertEquals(2, first.size());
        // Rows come newest first, so the top row is message 3. Its first six fields are id, title,
        // content, flag, link and a read flag that is still 0.
        assertArrayEquals(new String[]{"3", "T3", "C3", "1", "http://l/3", "0"},
                Arrays.copyOf(first.get(0), 6));
        assertEquals("2", first.get(1)[0]);
        // With three messages and a page of 2, this follow-up call returns only message 1, the one
        // the first page left out.
        List<String[]> next = store.nextNotif(context, "bob", 2, 2);
        assertEquals(1, next.size());
        assertEquals("1", next.get(0)[0]);
    }

    @Test
    public void openedMessageIsMarkedRead() throws Exception {
        inboxWith(2);
        assertArrayEquals(new String[]{"T2", "C2", "1", "http://l/2"}, store.loadnotif(context, "bob", 2));
        store.readednotif(context, "bob", 2);
        // CountNotif counts unread messages only, so marking message 2 read drops it from 2 to 1,
        // while field 5 of that row turns to 1.
        assertEquals(1, store.CountNotif(context, "bob"));
        assertEquals("1", store.readNotif(context, "bob", 1).get(0)[5]);
    }
}
