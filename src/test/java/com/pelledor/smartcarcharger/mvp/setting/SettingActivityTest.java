package com.pelledor.smartcarcharger.mvp.setting;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.RadioButton;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.config.AppConfig;
import com.pelledor.smartcarcharger.mvp.AccountTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AccountTestBase {

    /** The phone's address book: one contact. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"张三", "13712345678"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void chooseNavigationAppAndUploadContacts() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(true, ((RadioButton) screen.findViewById(R.id.rb_built_in)).isChecked());
        click(screen.findViewById(R.id.rb_amap));
        // Choosing rb_amap must set 101 in AppConfig and also in the smart_car preferences.
        assertEquals(101, AppConfig.naviType);
        // The preference is written asynchronously, so the test waits for it instead of reading it
        // once.
        waitFor("navi_type saved", () -> app().getSharedPreferences("smart_car", 0).getInt("navi_type", 0) == 101);

        // The provider is registered under the contacts authority, so the sync reads this one
        // contact.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        String phone = newPhone();
        // The upload is filed under this number, and server.contacts looks it up by the same
        // number.
        AppConfig.phoneNumber = phone;
        click(screen.findViewById(R.id.rl_upload_linkman));
        waitForToast("同步成功！");
        assertEquals(false, AppConfig.contactSyncing);
        assertEquals("张三", server.contacts(phone).get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void syncAskedBeforeTheContactsPermissionUploadsOnceItIsGranted() throws Exception {
        shadowOf(app()).denyPermissions(Manifest.permission.READ_CONTACTS);
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        String phone = newPhone();
        AppConfig.phoneNumber = phone;
        // Every thread started by the click is joined, for up to 10 s each, before the permission
        // is granted. The grant therefore arrives after the request.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        click(screen.findViewById(R.id.rl_upload_linkman));
        for (Thread started : Thread.getAllStackTraces().keySet()) if (!before.contains(started)) started.join(10000);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Answers the RxPermissions fragment directly, as if the system dialog had answered, using
        // its request code 42.
        screen.getSupportFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitForToast("同步成功！");
        assertEquals("张三", server.contacts(phone).get(0).getAsJsonObject().get("name").getAsString());
    }
}
