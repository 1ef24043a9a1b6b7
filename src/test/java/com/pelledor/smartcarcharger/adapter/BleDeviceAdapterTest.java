package com.pelledor.smartcarcharger.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelledor.smartcarcharger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The device list of BleListActivity, bound to a RecyclerView through the BaseQuickAdapter stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BleDeviceAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecyclerView recycler = new RecyclerView(activity);

    private BluetoothDevice device(String mac, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        return device;
    }

    private View row(int position) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void foundDevicesAreListedAndATapReportsTheirPosition() {
        BleDeviceAdapter adapter = new BleDeviceAdapter(R.layout.ble_list_item);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(adapter);
        activity.setContentView(recycler);
        List<Integer> clicked = new ArrayList<>();
        adapter.setOnItemClickListener((a, view, position) -> clicked.add(position));
        adapter.addData(device("00:11:22:33:44:55", "SmartCar-A"));
        adapter.addData(device("00:11:22:33:44:66", "SmartCar-B"));

        View second = row(1);
        assertEquals("SmartCar-B", ((TextView) second.findViewById(R.id.tv_ble_name)).getText().toString());
        second.performClick();
        assertEquals(Arrays.asList(1), clicked);

        // A header shifts the rows but not the positions the listener reports.
        adapter.addHeaderView(new TextView(activity));
        assertEquals(3, adapter.getItemCount());
        row(2).performClick();
        assertEquals(Arrays.asList(1, 1), clicked);
    }

    @Test
    public void replacingWithTheListAlreadyShownKeepsItsRows() {
        // MusicCollectFragment.showContents calls setNewData(list) then replaceData(list) with the same list.
        BleDeviceAdapter adapter = new BleDeviceAdapter(R.layout.ble_list_item);
        List<BluetoothDevice> list = new ArrayList<>(Arrays.asList(device("00:11:22:33:44:55", "A"), device("00:11:22:33:44:66", "B")));
        adapter.setNewData(list);
        adapter.replaceData(list);
        assertEquals(2, adapter.getItemCount());
        adapter.remove(0);
        assertEquals("B", adapter.getItem(0).getName());
    }
}
