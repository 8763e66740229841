/*
 * Runs a withdrawal form that pre-fills payee details for the chosen payout type, lets the user
 * upload a QR code image, and submits a withdrawal bill. Every request goes through the shared
 * request helper with a what code, and onSuccessfulStrType branches on it: 1 brings the saved
 * defaults for the current type, 2 brings the uploaded image URL, and 3 brings the submit result
 * message. Switching type clears the form and reloads defaults. Picking an image goes through the
 * permission check, the system picker, path resolution, a background upload and a Handler back on
 * the main thread. All three paths share wbhWithdrawalVo, which is replaced whole whenever
 * defaults arrive.
 */
package com.elvetix.app.ui.view;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.elvetix.app.R;
import com.elvetix.app.ui.model.WbhWithdrawalVo;
import com.elvetix.app.ui.view.base.BaseActivity;
import com.elvetix.app.utils.FileUploadUtils;
import com.elvetix.app.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawActivity extends BaseActivity {
    private LinearLayout llZfb;
    private LinearLayout llWx;
    /**
     * Currently selected payout type. It is sent as pageVo's type when loading defaults and as the
     * bill's bbName on submit, so it must be set before getInit runs.
     */
    private String type = "支付宝";
    private TextView etName;
    private TextView etPhone;
    private TextView tvFee;
    private TextView etZh;
    private TextView etMoney;
    private ImageView ivQrcode;
    /**
     * Decoded picked image, held until the upload succeeds so the preview only shows an image
     * whose URL has been stored.
     */
    private Bitmap bitMap;
    /**
     * Request body for the submit call. getInit's response replaces this object, and the upload
     * callback writes the QR URL into whichever instance is current at that moment.
     */
    private WbhWithdrawalVo wbhWithdrawalVo = new WbhWithdrawalVo();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before super.onCreate, because BaseActivity.onCreate calls
        // initView, whose findViewById lookups would otherwise find nothing.
        setContentView(R.layout.activity_withdraw);
        super.onCreate(savedInstanceState);
        tvActionbarTitle.setText("提现");
        // The caller's wbPrice extra becomes the fee text, which the submit check uses as the
        // upper limit for the amount; without the extra the field keeps its layout text.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String wbPrice = extras.getString("wbPrice");
            tvFee.setText(wbPrice);
        }
        // Loads saved payee details for the default type.
        getInit();
    }


    @Override
    public void initView() {
        super.initView();
        llZfb = findViewById(R.id.ll_zfb);
        llWx = findViewById(R.id.ll_wx);
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        tvFee = findViewById(R.id.tv_fee);
        etZh = findViewById(R.id.et_zh);
        etMoney = findViewById(R.id.et_money);
        ivQrcode = findViewById(R.id.iv_qrcode);
    }

    @Override
    public void initClick() {
        super.initClick();
        llZfb.setOnClickListener(this);
        llWx.setOnClickListener(this);
        findViewById(R.id.tv_file).setOnClickListener(this);
        findViewById(R.id.bt_open).setOnClickListener(this);
    }

    /**
     * Clears the QR image and its URL, phone and account before the other type's defaults load.
     * The name field is left as it is.
     */
    private void initEt(){
        ivQrcode.setBackgroundResource(R.mipmap.my_qrcode);
        // Cancels any Glide load still in flight so a QR image requested for the previously
        // selected type cannot land after the reset.
        Glide.clear(ivQrcode);
        ivQrcode.setImageDrawable(null);
        wbhWithdrawalVo.setWwQrcode(null);
        etPhone.setText("");
        etZh.setText("");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_zfb:
                llZfb.setBackgroundResource(R.drawable.radius4_blue);
                llWx.setBackgroundResource(R.drawable.radius4_hs);
                initEt();
                // type is set before getInit because getInit copies it into pageVo for the
                // request.
                type ="支付宝";
                getInit();
                break;
            case R.id.ll_wx:
                llWx.setBackgroundResource(R.drawable.radius4_blue);
                llZfb.setBackgroundResource(R.drawable.radius4_hs);
                initEt();
                type ="微信";
                getInit();
                break;
            case R.id.tv_file: {
                // Request code 1 here matches the case in onRequestPermissionsResult, which opens
                // the picker once permission is granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } else {
                    uploadPictures(this, 1);
                }
                break;
            }
            case R.id.bt_open: {
                String name = etName.getText().toString();
                if (StringUtils.isEmpty(name)){
                    showToast("姓名不能为空");
                    return;
                }
                String phone = etPhone.getText().toString();
                if (!StringUtils.isMobile(phone)){
                    showToast("手机号码格式错误");
                    return;
                }
                String account = etZh.getText().toString();
                if (StringUtils.isEmpty(account)){
                    showToast("账号不能为空");
                    return;
                }
                String money = etMoney.getText().toString();
                String fee = tvFee.getText().toString();
                if (StringUtils.isEmpty(money)){
                    showToast("请输入提现金额");
                    return;
                }
                // The amount may not exceed the fee text: money "50" with fee "30" is rejected,
                // and "30" with "30" passes.
                if (Double.parseDouble(money)>Double.parseDouble(fee)){
                    showToast("请输入有效金额");
                    return;
                }
                // Fields are copied onto the current vo, so a QR URL stored by an earlier upload
                // stays and is sent with the bill.
                wbhWithdrawalVo.setId("");
                wbhWithdrawalVo.setWwName(name);
                wbhWithdrawalVo.setWwAccount(account);
                wbhWithdrawalVo.setWwPhone(phone);
                wbhWithdrawalVo.setBbName(type);
                wbhWithdrawalVo.setBbTypeE("1");
                wbhWithdrawalVo.setBbPriceE(money);
                wbhWithdrawalVo.setToken(pageVo.getToken());
                pageVo.setType(type);

                // The dialog is closed by the loadDismiss at the end of onSuccessfulStrType, and
                // what 3 routes the string reply to its case 3.
                loading();
                hucRequestInterfase.executeStr(this, String.class,
                        3, Request.Method.POST, "https://app.example//wbh_main/addBill", hucParameInterfase.getRequestParameter(wbhWithdrawalVo), true);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // With no returned data there is no URI to resolve, so nothing is loaded or
                // uploaded.
                if (data == null) {
                    return;
                }
                // From KitKat on, a picked image may come back as a document URI that must be
                // resolved per provider; earlier versions query the returned URI directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    handleImageOnKitkat(data);
                } else {
                    handleImageBeforeKitkat(data);
                }
                break;
            default:
                break;
        }
    }

    private void handleImageOnKitkat(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(this, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media document ids have the form type:number; for "image:42" the query selects
                // the media row with _ID=42.
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // A "raw:" id carries the file path itself; only a plain number is a row of the
                // public downloads table. Other prefixed ids leave imagePath null.
                if (docId.startsWith("raw:")) {
                    imagePath = docId.substring(4);
                } else if (TextUtils.isDigitsOnly(docId)) {
                    Uri contentUrl = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    imagePath = getImagePath(contentUrl, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Plain content URIs are queried as they are, while file URIs already carry the path.
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            imagePath = uri.getPath();
        }
        displayImage(imagePath);
    }

    private void handleImageBeforeKitkat(Intent data) {
        Uri uri = data.getData();
        String imagePath = getImagePath(uri, null);
        displayImage(imagePath);
    }

    private String getImagePath(Uri uri, String selection) {
        String path = null;
        // Returns null when the query yields no cursor or no rows; otherwise it reads the file
        // path from the DATA column of the first row.
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    private void displayImage(String imagePath) {
        // An unresolved path stops here, so no upload starts and the old preview stays.
        if (imagePath != null) {
            bitMap = BitmapFactory.decodeFile(imagePath);
            tempFile = new File(imagePath);
            // The upload runs on a worker thread so blocking network work stays off the main
            // thread; its outcome returns through handler.
            new Thread(networkTaskImage).start();
        }
    }

    /**
     * File that networkTaskImage uploads, set by displayImage just before the thread starts.
     */
    File tempFile;

    /**
     * requestCode goes to startActivityForResult. Passing 1 makes onActivityResult case 1 handle
     * the picked image.
     */
    public static Intent uploadPictures(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
        return intent;
    }

    // Uploads the selected QR code image; the result arrives in onSuccessfulStrType with what == 2
    Runnable networkTaskImage = new Runnable() {
        @Override
        public void run() {
            try {
                Map<String, String> textMap = new HashMap<String, String>();
                textMap.put("token", pageVo.getToken());
                FileUploadUtils.post(WithdrawActivity.this, 2, "https://app.example//upload/ossUpload", textMap, tempFile, handler);
            } catch (IOException e) {
                e.printStackTrace();
                // A failure becomes message 3 so the toast is shown on the main thread rather than
                // the worker.
                handler.sendEmptyMessage(3);
            }
        }
    };

    /**
     * Created during construction on the main thread, so it binds to the main looper and may touch
     * views. Message 2 stores the URL and shows the decoded bitmap; message 3 reports failure.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    String url = (String) msg.obj;
                    wbhWithdrawalVo.setWwQrcode(url);
                    ivQrcode.setImageBitmap(bitMap);
                    break;
                case 3:
                    showToast("上传失败");
                    break;
            }
        }
    };

    // 获取默认信息
    private void getInit(){
        // The server chooses defaults by pageVo's type, so it is refreshed from type before each
        // request.
        pageVo.setType(type);
        hucRequestInterfase.executeStr(this, WbhWithdrawalVo.class,
                1, Request.Method.POST, "https://app.example//wbh_main/getInfoWith", hucParameInterfase.getRequestParameter(pageVo), true);
    }

    @Override
    public void onSuccessfulStrType(int what, Object json) {
        super.onSuccessfulStrType(what, json);
        switch (what) {
            case 1:
                if (json instanceof WbhWithdrawalVo) {
                    // The whole vo is replaced, so fields set earlier, such as an uploaded QR URL,
                    // are lost unless the response carries them.
                    wbhWithdrawalVo = (WbhWithdrawalVo) json;
                    etName.setText(wbhWithdrawalVo.getWwName());
                    etPhone.setText(wbhWithdrawalVo.getWwPhone());
                    etZh.setText(wbhWithdrawalVo.getWwAccount());
                    String qrcode = wbhWithdrawalVo.getWwQrcode();
                    // The saved QR image is loaded only when a URL exists; otherwise the
                    // placeholder set by initEt stays.
                    if(!StringUtils.isEmpty(qrcode)){
                        Glide.with(WithdrawActivity.this).load(qrcode).centerCrop().into(ivQrcode);
                    }
                }

                break;
            case 2:
                try {
                    // The reply is a JSON string whose datalist holds the uploaded file's URL,
                    // which is passed to handler as message 2. A missing key throws and shows the
                    // failure toast.
                    JSONObject jsonObject = new JSONObject((String) json);
                    jsonObject.getString("code");
                    String datalist = jsonObject.getString("datalist");
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.obj = datalist;
                    msg.sendToTarget();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("上传失败");
                }
                break;
            case 3:
                String message = json.toString();
                // Only this exact reply closes the screen; any other message is shown while the
                // form stays open for correction.
                if ("申请成功".equals(message)){
                    finish();
                }
                showToast(message);
                break;

        }
        // Runs for every what, closing the dialog that loading opened on submit.
        loadDismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty result array means the request was interrupted, so the picker opens
                // only on an explicit grant.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    uploadPictures(this, 1);
                }
                break;
            default:
        }
    }
}
