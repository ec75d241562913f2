package app.ads.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldalix.fastturbovpn.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;

import app.model.AppInfo;
import testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppListAdapterTest extends AppTest {
    @Test
    public void rowsShowAppsAndTheSwitchTogglesThePackage() {
        AppListAdapter adapter = new AppListAdapter(RuntimeEnvironment.getApplication());
        AppInfo maps = new AppInfo();
        maps.appName = "Maps";
        maps.packageName = "com.example.maps";
        adapter.apps.add(maps);
        adapter.selectedPackages = new HashSet<>();
        int[] changes = {0};
        adapter.toggleListener = () -> changes[0]++;
        ListView parent = new ListView(RuntimeEnvironment.getApplication());

        View row = adapter.getView(0, null, parent);
        assertEquals("Maps", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        ImageView toggle = row.findViewById(R.id.app_switch);
        assertEquals(R.drawable.img_notification_switch_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        toggle.performClick();
        assertTrue(adapter.selectedPackages.contains("com.example.maps"));
        assertEquals(1, changes[0]);
        row = adapter.getView(0, row, parent);
        assertEquals(R.drawable.img_notification_switch_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        toggle.performClick();
        assertFalse(adapter.selectedPackages.contains("com.example.maps"));
        assertEquals(2, changes[0]);
    }
}
