/*
 * Tests Main against stubs/GameServer.java, started as a process by Harness.Server, with Main
 * connecting as it does at launch. Harness.Peer plays a second player on a plain socket, and
 * server.type makes the server send lines such as "/cd" or "/cm". Since lines cross threads and
 * processes, every check waits with until or await. setUp clears the static state a test could
 * leave behind, and tearDown stops the server and destroys the activity.
 */
package briletro.sketchquiz2;

import static briletro.sketchquiz2.Harness.painted;
import static briletro.sketchquiz2.Harness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

import billing.Billing;

/** The jobs that run through the game server, from Main's start against stubs/GameServer.java. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerJobsTest {

    /**
     * Every test must start a server, since tearDown closes it without a null check.
     */
    Harness.Server server;
    ActivityController<Main> controller;
    Main main;

    /** Starts the stand-in with this data, then Main as the launcher would, and waits for the lobby. */
    void start(String dataFile) throws Exception {
        server = new Harness.Server(dataFile);
        open();
    }

    void open() throws Exception {
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        // The lobby counts as ready once the room list holds the four rooms from the data file.
        until(() -> main.roomAdapter.getCount() == 4);
    }

    @Before
    public void setUp() {
        // Admin is static, so an earlier test's "/ca" could otherwise carry over.
        Main.Admin = false;
        // No purchase unless a test sets one.
        Billing.setPurchase(null);
    }

    @After
    public void tearDown() {
        server.close();
        controller.destroy();
    }

    View row(int list, int position, int id) throws InterruptedException {
        ListView view = main.findViewById(list);
        // Rows exist only once the ListView has laid them out, so this waits for them.
        until(() -> view.getChildCount() > position);
        return view.getChildAt(position).findViewById(id);
    }

    /** Taps a room (or friend) row and OK on the dialog it opens. */
    void tapAndOk(int list, int position, int id) throws InterruptedException {
        row(list, position, id).performClick();
        ((GDialog) ShadowDialog.getLatestDialog()).setOkbutton.performClick();
    }

    /** A black stroke from (10, 50) through (50, 50) to (90, 50), drawn on a 100 x 100 screen. */
    void stroke(Harness.Peer drawer) throws InterruptedException {
        int before = main.sv.mPathList.size();
        // Each stroke adds three entries to the path list, one start and two continuations, which
        // is what the wait below counts on.
        drawer.send("/c@10:50:-16777216:4.0:100:100:0");
        drawer.send("/c#50:50:-16777216:4.0:100:100:0");
        drawer.send("/c#90:50:-16777216:4.0:100:100:0");
        until(() -> main.sv.mPathList.size() == before + 3);
    }

    @Test
    public void startShowsTheLobbyWithRoomsFriendsAndRanks() throws Exception {
        start("stubs/sample-data.txt");
        assertEquals(0, main.ViewPage);
        assertEquals(View.VISIBLE, main.findViewById(R.id.page0).getVisibility());
        assertEquals("0 / 8", ((TextView) row(R.id.rooms, 0, R.id.number)).getText().toString());
        assertEquals("Animals", ((TextView) row(R.id.rooms, 0, R.id.text)).getText().toString());
        assertEquals("kim", ((TextView) row(R.id.friends, 0, R.id.FriendName)).getText().toString());
        assertEquals("1th", ((TextView) row(R.id.ranks, 0, R.id.Ranking)).getText().toString());
        assertEquals("park", ((TextView) row(R.id.ranks, 0, R.id.RankName)).getText().toString());
        assertEquals(R.drawable.smalllevel10, shadowOf(row(R.id.ranks, 0, R.id.RankRank).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.smalllevel8, shadowOf(row(R.id.friends, 0, R.id.FriendRank).getBackground()).getCreatedFromResId());
    }

    @Test
    public void joiningOpensTheRoomUnpaidAndAFullRoomIsRefused() throws Exception {
        start("stubs/sample-data.txt");
        try (Harness.Peer kim = new Harness.Peer("kim")) {
            // kim joins Solo first, so the tap on row 3 below is refused with "/cx".
            kim.send("/cjSolo");
            kim.await("/cjSolo");
            tapAndOk(R.id.rooms, 3, R.id.btn);
            // The tap goes to page 2 at once; the refusal then brings page 0 back with the notice.
            assertEquals(2, main.ViewPage);
            until(() -> main.ViewPage == 0);
            assertEquals("The room is full", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());

            tapAndOk(R.id.rooms, 0, R.id.btn);
            // Joining room 0 alone makes this player the drawer, so the board must turn into the
            // touch kind.
            until(() -> main.ViewPage == 1 && main.users.size() == 1 && main.sv.SketchBook);
            assertEquals("guest", main.users.get(0).uName);
            assertEquals("[in] guest", main.chatAdapter.getItem(0));
            // unpaid: the billing check ran once and sent nothing
            assertTrue(main.appcheck);
            assertFalse(main.PREMIUM);
            assertEquals("0", main.PremiumID);
            // printed holds every line the server process has printed and not yet consumed by an
            // await.
            assertTrue(server.printed.stream().noneMatch(line -> line.contains("/ce")));
        }
    }

    @Test
    public void anAdminDeletesARoomAndCancelIsReported() throws Exception {
        Path data = Files.createTempFile("admin", ".txt");
        // Edits one entry of the data so the server sends "/ca"; the test waits for Main.Admin
        // before going on.
        Files.writeString(data, Files.readString(Path.of("stubs/sample-data.txt")).replace("face\t-\tkim", "face\tadmin\tkim"));
        start(data.toString());
        until(() -> Main.Admin);
        try (Harness.Peer kim = new Harness.Peer("kim")) {
            kim.send("/cjAnimals");
            kim.await("/cjAnimals");
            // A long click on a room row offers deletion. kim, inside the room, must get the
            // notice, and the list must shrink to three.
            row(R.id.rooms, 0, R.id.btn).performLongClick();
            ((GDialog) ShadowDialog.getLatestDialog()).setOkbutton.performClick();
            assertEquals("/cxThe room was deleted", kim.await("/cx"));
            until(() -> main.roomAdapter.getCount() == 3);

            // Tapping a row and cancelling the dialog makes the server log this line for the
            // now-first room.
            row(R.id.rooms, 0, R.id.btn).performClick();
            ((GDialog) ShadowDialog.getLatestDialog()).setCanclebutton.performClick();
            Harness.await(server.printed, "guest /c4Food and drink");
        }
    }

    @Test
    public void chatGoesBothWaysAndUsersAreListed() throws Exception {
        start("stubs/sample-data.txt");
        tapAndOk(R.id.rooms, 0, R.id.btn);
        until(() -> main.ViewPage == 1);
        try (Harness.Peer kim = new Harness.Peer("kim")) {
            kim.send("/cjAnimals");
            until(() -> main.users.size() == 2);
            // The users list is expected as this player first and kim second.
            assertEquals("kim", ((TextView) row(R.id.users, 1, R.id.UserName)).getText().toString());
            // the first row and a face choose the background; the level, the icon
            assertEquals(R.drawable.userlistback2, shadowOf(row(R.id.users, 0, R.id.userlistbacktl).getBackground()).getCreatedFromResId());
            assertEquals(R.drawable.userlistback1, shadowOf(row(R.id.users, 1, R.id.userlistbacktl).getBackground()).getCreatedFromResId());
            assertEquals(R.drawable.smalllevel8, shadowOf(row(R.id.users, 1, R.id.UserRank).getBackground()).getCreatedFromResId());
            ((TextView) main.findViewById(R.id.chatinput)).setText("a cat?");
            main.findViewById(R.id.chatsend).performClick();
            // The server passes chat on prefixed with the sender's name.
            assertEquals("guest: a cat?", kim.await("guest:"));
            kim.send("yes");
            // getPosition returns -1 until the line reaches the chat list.
            until(() -> main.chatAdapter.getPosition("kim: yes") >= 0);
        }
    }

    @Test
    public void theDrawerSendsStrokesAndViewersFollowThem() throws Exception {
        start("stubs/sample-data.txt");
        tapAndOk(R.id.rooms, 0, R.id.btn);
        until(() -> main.sv.SketchBook && main.sv.getWidth() > 0);
        try (Harness.Peer kim = new Harness.Peer("kim")) {
            kim.send("/cjAnimals");
            kim.await("/cjAnimals");
            long t = 0;
            // Actions 0, 2 and 1 are MotionEvent's DOWN, MOVE and UP, so the peer must receive a
            // "/c@" start and then a "/c#" continuation.
            main.sv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, 20, 20, 0));
            main.sv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 2, 60, 60, 0));
            main.sv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 1, 60, 60, 0));
            assertTrue(kim.await("/c@").startsWith("/c@20:20:"));
            assertTrue(kim.await("/c#").startsWith("/c#60:60:"));
            assertTrue(painted(main.sv, 40, 40));
            assertEquals(R.drawable.pen_dot, shadowOf(main.pen.getDrawable()).getCreatedFromResId());

            // kim draws now: a stroke from a 100 x 100 screen, scaled to this one
            server.type("/cdkim");
            until(() -> !main.sv.SketchBook);
            // Clearing first makes the path count in stroke start from zero.
            kim.send("/cc");
            until(() -> main.sv.mPathList.isEmpty());
            stroke(kim);
            // The stroke's midpoint (50, 50) lands at the view's centre; its point at x 25 lands
            // 25 * scale left of the centre, so on a 400-wide, 600-high view, 100 pixels left.
            float scale = Math.min(main.sv.getWidth(), main.sv.getHeight()) / 100f;
            int x = main.sv.getWidth() / 2, y = main.sv.getHeight() / 2;
            assertTrue(painted(main.sv, x, y));
            assertTrue(painted(main.sv, Math.round(x - 25 * scale), y));

            kim.send("/cb");
            // A single "/cb" is expected to remove all three entries of the stroke.
            until(() -> main.sv.mPathList.isEmpty());
            assertFalse(painted(main.sv, x, y));

            stroke(kim);
            // At round end the board's strokes move to the minimap, whose centre must then be
            // painted while the board is blank.
            server.type("/cmcat");
            until(() -> main.sv.mPathList.isEmpty());
            assertFalse(painted(main.sv, x, y));
            assertTrue(painted(main.minimap, main.minimap.getWidth() / 2, Math.round(main.minimap.getHeight() / 2f)));
        }
    }

    @Test
    public void aFriendIsFollowedIntoTheFriendsRoom() throws Exception {
        // The server and kim start before Main opens, so kim is already in Duel when the friends
        // list arrives.
        server = new Harness.Server("stubs/sample-data.txt");
        try (Harness.Peer kim = new Harness.Peer("kim")) {
            kim.send("/cjDuel");
            kim.await("/cjDuel");
            open();
            View connection = row(R.id.friends, 0, R.id.FriendConn);
            // This connection icon is expected for a friend who is online in a room.
            assertEquals(R.drawable.friendconn2, shadowOf(connection.getBackground()).getCreatedFromResId());
            tapAndOk(R.id.friends, 0, R.id.Friendbtn);
            // Following goes to page 2 first, then to the friend's room, with kim listed ahead of
            // this player.
            assertEquals(2, main.ViewPage);
            until(() -> main.ViewPage == 1 && main.users.size() == 2);
            assertEquals("kim", main.users.get(0).uName);
        }
    }

    @Test
    public void aBoughtPremiumIsSentOnceAndShowsTheWheel() throws Exception {
        start("stubs/sample-data.txt");
        // Set after start but before the first OK tap, because the billing check runs on that tap.
        Billing.setPurchase("order-7");
        tapAndOk(R.id.rooms, 0, R.id.btn);
        // await consumes lines up to and including this one, so the check after the second join
        // only sees later lines.
        Harness.await(server.printed, "guest /ceorder-7");
        until(() -> main.ViewPage == 1);
        assertTrue(main.PREMIUM);
        // Back to the lobby page locally, so a second room can be tapped.
        main.ChangePage(0);
        tapAndOk(R.id.rooms, 1, R.id.btn);
        until(() -> main.ViewPage == 1 && main.users.size() == 1);
        assertTrue(server.printed.stream().noneMatch(line -> line.contains("/ce")));

        main.findViewById(R.id.colorbtn).performClick();
        // With PREMIUM now true, the colour picker shows the wheel panel.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.sketchpanelscroll2).getVisibility());
    }
}
