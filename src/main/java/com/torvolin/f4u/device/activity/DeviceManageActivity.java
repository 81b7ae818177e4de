/*
 * Lists the user's F4U devices from UserAllData in a RecyclerView. A placeholder picture and text
 * appear when the list is empty. Tapping a row opens DeviceInfoActivity with that device, and the
 * floating button opens F4uDeviceAddActivity. The rows are replaced from UserAllData whenever an
 * EventGetAllDataSuccess reaches onEvent, so the list follows the shared data after loading or
 * binding.
 */
package com.torvolin.f4u.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torvolin.core.Event;
import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.base.BaseActivity;
import com.torvolin.custom_common.common.bean.DevsBean;
import com.torvolin.custom_common.constant.IntentExtraKeys;
import com.torvolin.custom_common.device.DeviceInfoActivity;
import com.torvolin.custom_common.usermanage.Events;
import com.torvolin.custom_common.usermanage.data.UserAllData;
import com.torvolin.f4u.R;

public class DeviceManageActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    private RecyclerView rvContent;
    private FloatingActionButton fabAdd;

    /**
     * Built when the activity object is constructed, so it holds the device list as it was at that
     * moment; later changes only show up through setNewData in onEvent. Every row gets the same
     * small F4U picture and only the name differs.
     */
    private BaseQuickAdapter<DevsBean, BaseViewHolder> rvContentAdapter = new BaseQuickAdapter<DevsBean, BaseViewHolder>(R.layout.item_image_text_arrow, UserAllData.instance.getAllDevices(DevsBean.TYPE_F4U)) {
        @Override
        protected void convert(BaseViewHolder helper, DevsBean item) {
            helper.setImageResource(R.id.civPicture, R.drawable.device_f4u_small);
            helper.setText(R.id.tvCenter, item.getName());
        }
    };

    @Override
    public int getContentView() {
        return R.layout.layout_common_manage;
    }

    @Override
    public void initView() {
        setToolbarTitle(ResourceUtils.getString(R.string.device_manage));

        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        fabAdd = (FloatingActionButton) findViewById(R.id.fabAdd);

        rvContent.setLayoutManager(new LinearLayoutManager(this));

        fabAdd.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // rvContent is assigned in initView, so initView must have run before this; otherwise this
        // line throws a NullPointerException.
        rvContent.setAdapter(rvContentAdapter);
        // Lets the adapter show its empty view even when a header is set, so the placeholder is
        // not hidden by a header.
        rvContentAdapter.setHeaderWithEmptyEnable(true);
        rvContentAdapter.setOnItemClickListener(this);
        setRvContentAdapterEmpty();
    }

    private void setRvContentAdapterEmpty() {
        // Inflated against rvContent with attachToRoot false, so it takes RecyclerView layout
        // params while the adapter decides when to attach it.
        View view = getLayoutInflater().inflate(R.layout.view_empty_just_picture_and_text, rvContent, false);
        ImageView imageView = view.findViewById(R.id.imageViewEmpty);
        TextView tvText = view.findViewById(R.id.tvText);
        imageView.setImageResource(R.drawable.no_device);
        tvText.setText(R.string.no_f4u_device);
        rvContentAdapter.setEmptyView(view);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The bean travels as a Serializable extra under EXTRA_SERIALIZABLE_DATA, so
        // DeviceInfoActivity receives a copy rather than the instance in this list.
        DevsBean devsBean = rvContentAdapter.getItem(position);
        Intent intent = new Intent(this, DeviceInfoActivity.class);
        intent.putExtra(IntentExtraKeys.EXTRA_SERIALIZABLE_DATA, devsBean);
        ActivityUtils.startActivity(intent);
    }

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
        if (event instanceof Events.EventGetAllDataSuccess) {
            // Re-reads the F4U devices and replaces the adapter data wholesale instead of diffing.
            rvContentAdapter.setNewData(UserAllData.instance.getAllDevices(DevsBean.TYPE_F4U));
        }
    }

    @Override
    public void onClick(View v) {
        // fabAdd is the only view given this listener.
        if (v == fabAdd) {
            ActivityUtils.startActivity(F4uDeviceAddActivity.class);
        }
    }
}
