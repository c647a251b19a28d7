package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import band.Band;
import cloudserver.CloudServer;

/**
 * The start: the app as Android starts it, under Robolectric. The server stand-in runs on
 * 127.0.0.1 (port: -Dstart.port, default any free one) and the app is pointed at it with
 * service.host; the band stand-in is in Bluetooth range. The manifest's application starts its
 * services, then the first run goes from the launcher activity to the main screen (FirstRun:
 * reminder, login, registration by e-mail with -Dstart.account and -Dstart.password, InitData).
 * Each screen's texts are printed and the screen is written to target/start/NN-Screen.png.
 * Run: mvn -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

    /**
     * Screens go to target/start unless -Dstart.out names another folder.
     */
    private final File out = new File(System.getProperty("start.out", "target/start"));
    private int shot;

    @Test
    public void start() throws Exception {
        // Port 0 lets the server pick a free port, which getPort reads back.
        CloudServer server = new CloudServer(Integer.getInteger("start.port", 0));
        System.setProperty("service.host", "http://127.0.0.1:" + server.getPort());
        System.out.println("server stand-in: http://127.0.0.1:" + server.getPort());
        Application app = RuntimeEnvironment.getApplication();
        Band band = new Band(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter(),
                "AA:BB:CC:DD:EE:01", "F2 Band");
        System.out.println("band stand-in: " + band.mac);
        out.mkdirs();
        try {
            new FirstRun(this::show).run(System.getProperty("start.account", "user@example.org"),
                    System.getProperty("start.password", "pass123"));
        } finally {
            // Stopping the server and clearing service.host even on failure keeps them out of
            // later tests in the same JVM.
            server.stop();
            System.clearProperty("service.host");
        }
    }

    /** Prints the screen's texts (and those of a dialog over it) and writes it to a PNG. */
    private void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        View decor = activity.getWindow().getDecorView();
        print(decor, "   ");
        // At w360dp-h640dp and xhdpi (2×), the decor is 720 × 1280 px; the bitmap takes the
        // decor's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // The latest dialog may already be dismissed, so only a showing one is drawn.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   [dialog]");
            View d = dialog.getWindow().getDecorView();
            print(d, "     ");
            // Alpha 0x99 (153 of 255) dims the screen by 60% under the dialog.
            canvas.drawColor(0x99000000);
            canvas.save();
            // This centres the dialog: for example, a dialog 600 px wide on 720 px starts 60 px
            // in.
            canvas.translate((bitmap.getWidth() - d.getWidth()) / 2f, (bitmap.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        // ++shot numbers the files 01, 02 and so on, in the order the screens were shown.
        File png = new File(out, String.format("%02d-%s.png", ++shot, name));
        try (OutputStream o = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("   -> " + png.getPath());
    }

    private static void print(View v, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) {
                System.out.println(indent + t.getText());
            } else if (v instanceof EditText && t.getHint() != null) {
                System.out.println(indent + "[" + t.getHint() + "]");
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }

}
