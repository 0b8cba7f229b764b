/*
 * Shows one contact passed in the intent as a SortModel under "addressdetail": head image, name
 * and phone number, with buttons to send an SMS or place a call. An empty image URL shows the
 * default icon, and any other URL goes to ImageLoader, falling back to the icon if that throws
 * NullPointerException.
 */
package com.example.chinaunicomwjx.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.base.BaseActivity;
import com.example.chinaunicomwjx.custom.CircleImageView;
import com.example.chinaunicomwjx.model.SortModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AddressBookDetailActivity extends BaseActivity {

    @ViewInject(R.id.addressbook_detail_activity_headimageview)
    private CircleImageView headImg;

    @ViewInject(R.id.default_title__title_content)
    private TextView titleTextView;

    @ViewInject(R.id.addressbook_detail_activity_name)
    private TextView nameTextView;

    @ViewInject(R.id.addressbook_detail_activity_phonenumber)
    private TextView phoneNumberTextView;

    private SortModel sortModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addressbook_detail_activity);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        titleTextView.setText("联系人详情");

        // The intent must carry this extra and its getHeadImgUrl must not be null, because equals
        // is called on it next.
        sortModel = getIntent().getParcelableExtra("addressdetail");

        if (sortModel.getHeadImgUrl().equals("")) {
            headImg.setImageResource(R.mipmap.defult_headicon);
        } else {
            try {
                // A NullPointerException from the loader falls back to the default icon instead of
                // closing the screen.
                ImageLoader.getInstance().displayImage(sortModel.getHeadImgUrl(), headImg);
            } catch (NullPointerException e) {
                e.printStackTrace();
                headImg.setImageResource(R.mipmap.defult_headicon);
            }
        }


        nameTextView.setText(sortModel.getName());
        phoneNumberTextView.setText(sortModel.getPhoneNumber());
    }

    @OnClick(R.id.default_title_left_arrow)
    public void onBackClick(View v) {
        finish();
    }

    @OnClick(R.id.addressbook_detail_linearlayout_sendmessage)
    public void onSendMessageClick(View v) {
        // An empty message opens the SMS screen with no text filled in.
        doSendSMSTo(sortModel.getPhoneNumber(), "");
    }

    @OnClick(R.id.addressbook_detail_linearlayout_call)
    public void onCallClick(View v) {
        // ACTION_CALL places the call directly rather than opening the dialer, which needs the
        // CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + sortModel.getPhoneNumber()));

        startActivity(intent);
    }


    public void doSendSMSTo(String phoneNumber, String message) {
        // A number that fails isGlobalPhoneNumber does nothing and shows no message.
        if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
            // "sms_body" is the extra messaging apps read as the prefilled text.
            intent.putExtra("sms_body", message);
            startActivity(intent);
        }
    }
}
