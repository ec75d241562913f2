import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.peldalix.fastturbovpn.R;
import com.veltazo.lib.SignalService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.BackendServer;
import stubs.Host;
import stubs.ShadowVpnBuilder;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, which stands in for the device, and follows one user's path:
 * splash, home, server list, connect, the connect screen, back, disconnect, the disconnect
 * screen. It does the host's part only: the back-end stand-in, the launcher's intent, the task's
 * back stack, VPN consent, creating the services the app starts, and traffic on the tun device.
 * Each screen's visible texts are printed, and a PNG of it goes to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    final Deque<ActivityController<? extends Activity>> task = new ArrayDeque<>();
    int screens;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BackendServer backend = Host.startBackend();
        Host.startProcess();
        Application app = RuntimeEnvironment.getApplication();

        // The launcher starts the app's launcher activity, then the splash delay runs out
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        show(top());
        runFor(12);
        follow();

        // Home: the connect control opens the server list, where a row starts the VPN
        click(R.id.btn_connect);
        follow();
        ListView list = top().findViewById(R.id.server_list);
        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent consent = shadowOf(app).getNextStartedActivity();
        System.out.println("-- the system asks for VPN consent: granted");
        ShadowVpnService.setPrepareResult(null);
        shadowOf(top()).receiveResult(consent, Activity.RESULT_OK, null);
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(SignalService.class, service).create().startCommand(0, 1);
        runFor(1);
        follow();
        System.out.println("-- tun device: routes " + ShadowVpnBuilder.last.routes + ", apps left out "
                + ShadowVpnBuilder.last.disallowedApplications + "; the system sends 1500 bytes");
        ShadowVpnBuilder.device.write(ByteBuffer.wrap(new byte[1500]));
        runFor(1);

        // The first back closes the in-house ad over the connect screen, the second leaves it
        System.out.println("-- back");
        top().onBackPressed();
        follow();
        System.out.println("-- back");
        top().onBackPressed();
        follow();

        click(R.id.btn_connect);
        follow();
        backend.stop();
    }

    void launch(Intent intent) throws Exception {
        if (!task.isEmpty()) {
            task.peek().pause().stop();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        task.push(Robolectric.buildActivity(type, intent).setup());
        runFor(1);
    }

    /** Starts what the app asked for and drops what it finished, then shows the top screen. */
    void follow() throws Exception {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            launch(next);
        }
        while (top().isFinishing() && task.size() > 1) {
            // One that a later screen covered was stopped then, and is only destroyed now
            ActivityController<? extends Activity> done = task.pop();
            if (((LifecycleOwner) done.get()).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                done.pause().stop();
            }
            done.destroy();
            if (!top().isFinishing()) {
                task.peek().restart().resume();
            }
        }
        runFor(1);
        show(top());
    }

    Activity top() {
        return task.peek().get();
    }

    void click(int id) {
        top().findViewById(id).performClick();
        runFor(1);
    }

    /** Lets the main looper run for that many seconds of clock time, with background work. */
    void runFor(int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        File dir = new File("target/screens");
        dir.mkdirs();
        // A screen that comes back is drawn as it now is, not as its last recorded picture
        root.invalidate();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
