/*
 * Binds scanned BLE devices to item_add_device rows that show the device name and address. A
 * custom holder looks up the two TextViews once per row. The add button is registered as a child
 * click view, so taps reach the activity's OnItemChildClickListener together with the row
 * position.
 */
package com.torvolin.f4u.device.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torvolin.custom_ble.MyBleDevice;
import com.torvolin.f4u.R;

import java.util.List;

public class RvAddDeviceAdapter extends BaseQuickAdapter<MyBleDevice, RvAddDeviceAdapter.DBAHolder> {

    public RvAddDeviceAdapter(List<MyBleDevice> data) {
        super(R.layout.item_add_device, data);
        // btnAdd is the only child view registered, so it is the only child click the listener can
        // receive.
        addChildClickViewIds(R.id.btnAdd);
    }

    @Override
    protected void convert(RvAddDeviceAdapter.DBAHolder helper, MyBleDevice item) {
        helper.tvDeviceName.setText(item.getDevice().name);
        helper.tvDeviceMac.setText(item.getDevice().address);
    }

    /**
     * The adapter creates its holder from the generic type with a View argument, which is why this
     * class is public static and has a View constructor.
     */
    public static class DBAHolder extends BaseViewHolder {
        private TextView tvDeviceName;
        private TextView tvDeviceMac;

        public DBAHolder(View view) {
            super(view);
            tvDeviceName = (TextView) view.findViewById(R.id.tvDeviceName);
            tvDeviceMac = (TextView) view.findViewById(R.id.tvDeviceMac);
        }
    }
}
