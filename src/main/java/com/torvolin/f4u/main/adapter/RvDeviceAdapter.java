/*
 * Binds device list rows to DevsBean items: the name comes from the bean, and the BLE state is
 * read live from BleManager. That lookup uses the MAC address that FormatUtils derives from the
 * serial number. The state is not stored in the bean, so a row only shows a new state when it is
 * bound again.
 */
package com.torvolin.f4u.main.adapter;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.alnera.easyble.BleManager;
import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.common.bean.DevsBean;
import com.torvolin.custom_common.utils.FormatUtils;
import com.torvolin.f4u.R;

import java.util.List;

public class RvDeviceAdapter extends BaseQuickAdapter<DevsBean, RvDeviceAdapter.RDSHolder> {

    public RvDeviceAdapter(List<DevsBean> data) {
        super(R.layout.item_device, data);
    }

    @Override
    protected void convert(RDSHolder holder, DevsBean item) {
        holder.tvDeviceName.setText(item.getName());

        // The serial is converted to a MAC twice per bind, once for each query.
        boolean connected = BleManager.getInstance(Utils.getApp())
                .isConnected(FormatUtils.formatSnToMac(item.getSn()));
        boolean connecting = BleManager.getInstance(Utils.getApp())
                .isConnecting(FormatUtils.formatSnToMac(item.getSn()));

        // Connected takes precedence in the text, so if both flags were true the row would read
        // connected while the progress bar is still shown.
        holder.tvStatus.setText(connected ? R.string.connected :
                (connecting ? R.string.connecting : R.string.not_connected));
        holder.tvStatus.setTextColor(connected ? ResourceUtils.getColor(R.color.colorPrimary3) :
                ResourceUtils.getColor(R.color.colorTextMain2));
        // The arrow appears only when the device is neither connected nor connecting.
        holder.setVisible(R.id.ivAllowClick, !connecting && !connected);
        holder.setVisible(R.id.pbConnecting, connecting);
    }

    /**
     * Looks up the two text views once for each row view, so convert can set them directly.
     */
    public static class RDSHolder extends  BaseViewHolder {
        private TextView tvDeviceName;
        private TextView tvStatus;

        public RDSHolder(View v) {
            super(v);
            this.tvDeviceName = (TextView) v.findViewById(R.id.tvDeviceName);
            this.tvStatus = (TextView) v.findViewById(R.id.tvStatus);
        }
    }
}
