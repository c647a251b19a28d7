package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrerex.ahealth.t4.activity.MyMainActivity;
import com.ixrerex.publicactivity.R;
import com.ixrerex.publicactivity.activity.LoginActivity;
import com.ixrerex.publicactivity.activity.RegisterAndForgetActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first run as a new user goes through it: the manifest's application with the services it
 * starts, the launcher activity, the reminder ("don't remind me again", continue), Login, where an
 * empty account registers by e-mail and then logs in, InitData's cloud pull, and MyMain. Each
 * screen is handed to the Screens callback once it has settled. Used by the start (AppRun) and
 * by FirstRunTest.
 */
public class FirstRun {

    /** Called with each screen once it has settled. */
    public interface Screens {
        void shown(Activity screen) throws Exception;
    }

    private final Screens screens;

    public FirstRun(Screens screens) {
        this.screens = screens;
    }

    /** Launches the app and follows its screens until MyMain, which it returns. */
    public MyMainActivity run(String account, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startServices(app);
        Activity screen = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Each pass shows the screen, answers any dialog, registers on an empty Login and then
        // waits for the next screen. MyMain ends the loop and is shown once after it.
        while (!(screen instanceof MyMainActivity)) {
            screens.shown(screen);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog may be one already closed, so only a showing dialog with a
            // positive button is answered.
            View go = dialog != null && dialog.isShowing()
                    ? dialog.findViewById(org.sample.widget.R.id.dialog_positive_btn) : null;
            if (go != null) {
                CheckBox notAgain = dialog.findViewById(org.sample.widget.R.id.cb);
                // Ticking the don't-remind box, when it is offered, keeps the reminder from
                // returning after a restart.
                if (notAgain != null && notAgain.getVisibility() == View.VISIBLE) {
                    notAgain.setChecked(true);
                }
                go.performClick();
            }
            // A saved account fills the field, so only a first run registers; otherwise login goes
            // straight through.
            if (screen instanceof LoginActivity && text(screen, R.id.edittext_account).isEmpty()) {
                register(screen, account, password);
                screen.findViewById(R.id.btn_login).performClick();
            }
            screen = start(next(screen));
        }
        screens.shown(screen);
        return (MyMainActivity) screen;
    }

    /** Registers by e-mail from Login's title-bar button and hands the result back to Login. */
    private void register(Activity login, String account, String password) throws Exception {
        // The title bar must hold a view with the register text and a clickable ancestor, or this
        // throws.
        View register = find(login.findViewById(R.id.title_bar), login.getString(R.string.register));
        while (!register.hasOnClickListeners()) {
            register = (View) register.getParent();
        }
        register.performClick();
        ShadowActivity shadow = shadowOf(login);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        // Robolectric records startActivityForResult in both queues. Taking the intent from the
        // plain queue too keeps next() from mistaking it for Login's next screen.
        shadow.getNextStartedActivity();
        RegisterAndForgetActivity reg = (RegisterAndForgetActivity) start(request);
        reg.findViewById(R.id.btn_email_reg).performClick();
        type(reg, R.id.edittext_email, account);
        type(reg, R.id.edittext_password, password);
        type(reg, R.id.edittext_confirm_password, password);
        settle();
        screens.shown(reg);
        reg.findViewById(R.id.btn_submit).performClick();
        // Submitting waits up to 15 s of real time for the registration screen to finish.
        long end = System.currentTimeMillis() + 15000;
        while (!reg.isFinishing() && System.currentTimeMillis() < end) {
            step();
        }
        // This hands the registration result to Login as onActivityResult would receive it.
        shadow.receiveResult(request, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        settle();
    }

    /** Creates the services that the application asked to start, as Android would. */
    @SuppressWarnings("unchecked")
    private static void startServices(Application app) throws ClassNotFoundException {
        Intent intent;
        // Robolectric only records startService; each recorded service is created and started here
        // with start id 1.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        }
    }

    /** The next activity that a screen starts, waiting (main looper and clock run) up to 15 s. */
    private static Intent next(Activity from) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Intent intent = shadowOf(from).getNextStartedActivity();
            // Intents without a component are skipped, since Class.forName needs a class name.
            if (intent != null && intent.getComponent() != null) {
                return intent;
            }
            step();
        }
        throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs the activity to resumed and visible before the looper is drained.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    private static View find(View v, String text) {
        // The search is depth-first in child order; the first match wins, and the result is null
        // when there is none.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void settle() throws InterruptedException {
        // 25 rounds of idle plus a 20 ms sleep give background threads about half a second to post
        // back to the main thread.
        for (int i = 0; i < 25; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void step() throws InterruptedException {
        // Unlike settle, this moves the looper clock 100 ms so delayed posts come due. A 15 s wait
        // with 20 ms sleeps advances the clock by at most about 75 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }
}
