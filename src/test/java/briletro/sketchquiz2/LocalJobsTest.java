/*
 * Tests Main without a running server by feeding server lines straight to Receive and checking
 * views, toasts and drawn pixels. Native graphics mode makes Harness.painted read real pixels.
 * drawer puts this player on the touch board, and touch and line feed it motion events. Each test
 * gets a fresh activity from setUp.
 */
package briletro.sketchquiz2;

import static briletro.sketchquiz2.Harness.painted;
import static briletro.sketchquiz2.Harness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs Main does on this phone alone, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalJobsTest {

    Main main;

    @Before
    public void setUp() {
        // setup runs create, start and resume, so onCreate's listeners are wired before a test
        // clicks anything.
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    /** Page 1 with this player drawing, laid out. */
    Sketchbook drawer() throws InterruptedException {
        main.ChangePage(1);
        // A "/cd" with this player's own name makes Turn swap in a touch Sketchbook. until idles
        // the UI thread until it is laid out with a width.
        main.Receive("/cd" + main.getString(R.string.player_name));
        until(() -> main.sv.SketchBook && main.sv.getWidth() > 0);
        return main.sv;
    }

    static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and position matter to
        // the board.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static void line(View view, float x1, float y1, float x2, float y2) {
        // One down, one move and one up make a single straight stroke.
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        touch(view, MotionEvent.ACTION_MOVE, x2, y2);
        touch(view, MotionEvent.ACTION_UP, x2, y2);
    }

    @Test
    public void penToolsSetColourBrushAndWidth() {
        main.findViewById(R.id.colorbtn).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // With PREMIUM false here, the picker's wheel panel stays invisible.
        assertEquals(View.INVISIBLE, picker.findViewById(R.id.sketchpanelscroll2).getVisibility());
        picker.findViewById(R.id.red).performClick();
        assertEquals(Color.RED, main.sv.mPaint.getColor());
        assertEquals(Color.RED, ((ColorDrawable) main.precolorback.getBackground()).getColor());
        assertFalse(picker.isShowing());

        View brush = main.findViewById(R.id.brushbtn);
        // Brush cycle traced: 0 steps to 1, five more clicks give 2, 3, 4, 5 and 9, and one more
        // wraps to 0.
        brush.performClick();
        assertEquals(1, main.sv.Brush);
        for (int i = 0; i < 5; i++) brush.performClick();
        assertEquals(9, main.sv.Brush);
        brush.performClick();
        assertEquals(0, main.sv.Brush);

        ((SeekBar) main.findViewById(R.id.widthbar)).setProgress(11);
        assertEquals(12, main.sv.pWidth);
        assertEquals(12f, main.sv.mPaint.getStrokeWidth(), 0);
    }

    @Test
    public void undoTakesBackTheLastStrokeAndClearTakesAll() throws InterruptedException {
        Sketchbook sv = drawer();
        // Two parallel strokes at y 30 and y 80; painted looks at a 5 x 5 square around each
        // point.
        line(sv, 20, 30, 100, 30);
        line(sv, 20, 80, 100, 80);
        assertTrue(painted(sv, 40, 30) && painted(sv, 40, 80));

        // Undo must remove only the later stroke at y 80.
        main.findViewById(R.id.backbtn).performClick();
        assertTrue(painted(sv, 40, 30));
        assertFalse(painted(sv, 40, 80));

        main.findViewById(R.id.clearbtn).performClick();
        assertFalse(painted(sv, 40, 30));
        assertTrue(sv.mPathList.isEmpty());
    }

    @Test
    public void aResizedSketchReplaysItsStrokes() throws InterruptedException {
        Sketchbook sv = drawer();
        line(sv, 20, 30, 100, 30);
        // After halving the size, the stroke from (20, 30) to (100, 30) is expected at half scale,
        // so (20, 15) lies on it and its old spot (40, 30) is empty.
        sv.layout(0, 0, sv.getWidth() / 2, sv.getHeight() / 2);
        assertTrue(painted(sv, 20, 15));
        assertFalse(painted(sv, 40, 30));
        // A new touch must not lose the replayed stroke.
        touch(sv, MotionEvent.ACTION_DOWN, 20, 60);
        assertTrue(painted(sv, 20, 15));
    }

    /** A round's end may come before the room page, and its minimap, were ever laid out. */
    @Test
    public void aRoundEndBeforeTheRoomIsLaidOutDoesNotThrow() {
        // Passes as long as Receive does not throw.
        main.Receive("/cmcat");
    }

    @Test
    public void strokesAreScaledAndCentredOnTheLongerAxis() {
        main.ChangePage(1);
        // Both boards take a 100 x 100 stroke from x 10 to 90 at y 50. The scale is the shorter
        // side over 100, which is 1. The wide board centres on x with an offset of 50, so the line
        // runs 60 to 140 and (70, 50) is painted but (20, 50) is not. The tall board offsets y by
        // 50, so the line sits at y 100.
        Sketchbook wide = new Sketchbook(main, false);
        wide.layout(0, 0, 200, 100);
        Sketchbook tall = new Sketchbook(main, false);
        tall.layout(0, 0, 100, 200);
        for (Sketchbook sketch : new Sketchbook[] {wide, tall}) {
            // Type 0 starts a stroke and type 1 continues it.
            sketch.onRecive(0, 10, 50, Color.BLACK, 4, 100, 100, 0);
            sketch.onRecive(1, 50, 50, Color.BLACK, 4, 100, 100, 0);
            sketch.onRecive(1, 90, 50, Color.BLACK, 4, 100, 100, 0);
        }
        assertTrue(painted(wide, 70, 50));
        assertFalse(painted(wide, 20, 50));
        assertTrue(painted(tall, 30, 100));
        assertFalse(painted(tall, 30, 50));
    }

    @Test
    public void noticesShowOnlyWhileRingIsOn() throws InterruptedException {
        // Ring starts on, so the first notice is expected as the latest toast's text.
        main.Receive("/cxThe room is full");
        assertEquals("The room is full", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        // The click switches the ring checkbox off; the next notice must then not become the
        // latest toast.
        main.findViewById(R.id.ring).performClick();
        assertFalse(main.Ring);
        main.Receive("/cxStill full");
        assertFalse("Still full".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString()));
    }

    @Test
    public void roomRowsColourTheCountAndShowTheSettingAndOrder() {
        ViewGroup list = main.findViewById(R.id.rooms);
        // Each row is four "=#="-separated fields. A full count (3 / 3) is expected light red,
        // others light blue. "2 / 12" is expected shown as "2/12". The last two fields choose the
        // icons checked below.
        main.roomAdapter.add("3 / 3=#=Full=#=10=#=Request");
        main.roomAdapter.add("2 / 12=#=Big=#=5=#=Order");
        main.roomAdapter.add("0 / 4=#=Other=#=20=#=Random");
        View full = main.roomAdapter.getView(0, null, list), big = main.roomAdapter.getView(1, null, list), other = main.roomAdapter.getView(2, null, list);
        TextView fullCount = full.findViewById(R.id.number), bigCount = big.findViewById(R.id.number);
        assertEquals("3 / 3", fullCount.getText().toString());
        assertEquals(Color.rgb(255, 178, 178), fullCount.getCurrentTextColor());
        assertEquals("2/12", bigCount.getText().toString());
        assertEquals(Color.rgb(200, 225, 255), bigCount.getCurrentTextColor());
        int[][] icons = {{R.drawable.jointro, R.drawable.ok}, {R.drawable.joinmedal, R.drawable.order}, {R.drawable.tran, R.drawable.randomok}};
        View[] rows = {full, big, other};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(icons[i][0], shadowOf(rows[i].findViewById(R.id.roomsetting).getBackground()).getCreatedFromResId());
            assertEquals(icons[i][1], shadowOf(rows[i].findViewById(R.id.roomsetting2).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void chatLinesAreColouredByPrefixAndFadedByAge() {
        // Ten lines, oldest first. The "[in]" line at position 0 is expected yellow at alpha 60.
        // The plain chat line at 7 is expected grey at alpha 120. The "[req]" line at 8 and the
        // "[x]" line at 9 are expected fully opaque pink and red.
        String[] lines = {"[in] kim", "a", "b", "c", "d", "e", "f", "kim: hi", "[req] lee", "[x] out"};
        for (String line : lines) main.chatAdapter.add(line);
        ViewGroup list = main.findViewById(R.id.chat);
        int[] expected = {Color.argb(60, 255, 255, 92), Color.argb(120, 235, 235, 235), Color.rgb(255, 170, 255), Color.rgb(255, 90, 90)};
        int[] positions = {0, 7, 8, 9};
        for (int i = 0; i < positions.length; i++)
            assertEquals(expected[i], ((TextView) main.chatAdapter.getView(positions[i], null, list)).getCurrentTextColor());
    }
}
