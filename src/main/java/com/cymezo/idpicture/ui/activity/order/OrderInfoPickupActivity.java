/*
 * Shows an order that is picked up at a station, building on the base order screen. The base is
 * expected to call getContentViewId and bindOrder. bindOrder fills the station views from the
 * order and stores the station phone in phoneNumber, which the dial button reads later. A tap on
 * dial either calls the fixed number at once or opens a single reused DialDialog that offers both
 * numbers.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.bean.order.PickupStation;
import com.cymezo.idpicture.config.DateFormats;
import com.cymezo.idpicture.ui.dialog.DialDialog;
import com.cymezo.idpicture.util.DateFormatter;

public class OrderInfoPickupActivity extends OrderInfoActivity {

    @BindView(R.id.OrderInfo_tv_user_PickupName)
    TextView tvUserPickupName;
    @BindView(R.id.OrderInfo_tv_PickupTime)
    TextView tvUserPickupTime;
    @BindView(R.id.tv_pickup_station_name)
    TextView tvPickupName;
    @BindView(R.id.tv_pickup_station_address)
    TextView tvPickupAddress;
    @BindView(R.id.tv_pickup_station_phone)
    TextView tvPickupPhoneNumber;
    @BindView(R.id.tv_pickup_station_work_time)
    TextView tvPickupWorkTime;
    @BindView(R.id.tv_pickup_station_distance)
    TextView tvDistance;

    private String phoneNumber;
    private DialDialog dialDialog;

    @Override
    protected int getContentViewId() {
        // Requesting the layout id also sets the base's showFullInfo flag to false, so this
        // subclass runs with the flag off from then on.
        showFullInfo = false;
        return R.layout.activity_order_info_pickup;
    }
    @Override
    protected void bindOrder(){
        super.bindOrder();
        PickupStation station = order.getPickupStation();
        // With no station, nothing is filled in and phoneNumber stays null, so dial calls the
        // fixed number directly. The phone and distance views are hidden, but the phone text is
        // still set and the phone is kept for the dialog.
        if(station!=null){
            tvDistance.setVisibility(View.GONE);
            tvPickupPhoneNumber.setVisibility(View.GONE);
            tvUserPickupName.setText(station.getName());
            tvUserPickupTime.setText(DateFormatter.format(order.getPickupAppointedAt(), DateFormats.dateFormat, DateFormats.dateTimeFormat));
            tvPickupName.setText(station.getName());
            tvPickupAddress.setText(station.getAddress());
            tvPickupPhoneNumber.setText(station.getPhone());
            tvPickupWorkTime.setText(station.getWorkTime());
            phoneNumber = station.getPhone();
        }
    }

    @OnClick(R.id.dial)
    void dial() {
        // The customer service number is called directly, as it is when the order has no station
        // phone; any other number goes through the dialog
        if(phoneNumber == null || phoneNumber.equals("0000-00000000")){
            dial("0000-00000000");
        }else {
            showDialDialog();
        }
    }

    private void showDialDialog() {
        // The dialog is created on first use and reused after that; each show sets both numbers
        // again.
        if (dialDialog == null) {
            dialDialog = new DialDialog(this);
        }
        dialDialog.setPickupStationPhone(phoneNumber).setServiceNumber("0000-00000000").show();
    }
}
