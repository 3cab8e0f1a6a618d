package briletro.sketchquiz2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, as a phone does it: the game server stand-in with its sample data, then the app's
 * launcher activity; what the screen shows of the lobby goes to target/lobby.png. Run it with the
 * README's command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneLauncher {

    @Test
    public void launch() throws Exception {
        // Closing the server stops the GameServer process even if the test fails.
        try (Harness.Server server = new Harness.Server("stubs/sample-data.txt")) {
            // The intent the launcher would use for this package.
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
            Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
            ListView rooms = main.findViewById(R.id.rooms);
            // The sample data has four rooms; the shot waits until all four rows are drawn.
            Harness.until(() -> rooms.getChildCount() == 4);

            View screen = main.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            // A relative path, so the target directory must already exist under the working
            // directory.
            File png = new File("target/lobby.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("The lobby as the screen shows it: " + png.getAbsolutePath());
        }
    }
}
