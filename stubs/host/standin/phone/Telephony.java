/*
 * Stand-in for the phone's telephony (see Phone), on Robolectric's shadows: a ready SIM, an SMS service that reports
 * each message as sent, and a contacts book (display name, number, contact id) that answers "column = ?" queries.
 */
package standin.phone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

public final class Telephony {
    private static ShadowSmsManager.TextSmsParams reported;

    private Telephony() {
    }

    /** contacts: rows of {display name, number}. */
    public static void install(Application app, String[]... contacts) {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(Telephony.class.getClassLoader(),
                new Class[]{ISms.class}, (o, m, a) -> m.getName().equals("asBinder") ? new Binder()
                        : m.getReturnType() == int.class ? 1 : m.getReturnType() == boolean.class ? (Object) false : null));
        List<String[]> book = Arrays.asList(contacts);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            // Unlike the Android contacts provider, this one ignores the URI and sort order and
            // serves one table. It reads only the first argument of a "column = ?" selection.
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                String[] columns = projection != null ? projection : new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID};
                MatrixCursor rows = new MatrixCursor(columns);
                String where = selection == null ? null : selection.replace("= ?", "").trim();
                for (int i = 0; i < book.size(); i++) {
                    String[] row = {book.get(i)[0], book.get(i)[1], String.valueOf(i + 1)};
                    if (where != null && !args[0].equals(value(row, where))) continue;
                    Object[] out = new Object[columns.length];
                    for (int c = 0; c < columns.length; c++) out[c] = value(row, columns[c]);
                    rows.addRow(out);
                }
                return rows;
            }

            public String getType(Uri uri) {
                return null;
            }

            // Writes are dropped here, while the Android contacts provider stores them.
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    private static String value(String[] row, String column) {
        return column.equals(Phone.DISPLAY_NAME) ? row[0] : column.equals(Phone.NUMBER) ? row[1] : row[2];
    }

    /** Reports the last text message as sent, as the radio would; returns it once, or null. */
    static ShadowSmsManager.TextSmsParams sent() {
        ShadowSmsManager.TextSmsParams last = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        if (last == null || last == reported) return null;
        reported = last;
        try {
            PendingIntent sent = last.getSentIntent();
            if (sent != null) sent.send(Activity.RESULT_OK);
        } catch (PendingIntent.CanceledException ignored) {
        }
        return last;
    }
}
