/*
 * Settings screen that shows the avatar and nickname passed in the launching intent and lets the
 * user log out, rename, or replace the avatar. A bottom popup chooses camera or gallery, each
 * gated by runtime permissions. Both paths go through ClipImageActivity, and the cropped file is
 * decoded into bitMap and uploaded by networkTaskImage. Reply type 5 gives the stored image's url,
 * which handler message 2 sends as request 3, and only a "保存成功" reply then shows bitMap. Renaming
 * goes through a dialog and request 2, and both updates share one Users instance.
 */
package com.elvetix.app.ui.view;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.elvetix.app.R;
import com.elvetix.app.config.StaticConfig;
import com.elvetix.app.ui.model.Users;
import com.elvetix.app.ui.view.base.BaseActivity;
import com.elvetix.app.utils.FileUploadUtils;
import com.elvetix.app.utils.FileUtil;
import com.elvetix.app.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetActivity extends BaseActivity {
    private static final int REQUEST_CAPTURE = 100;
    private static final int REQUEST_PICK = 101;
    private static final int REQUEST_CROP_PHOTO = 102;
    /**
     * The gallery path requests read and write storage under this code, while the camera path
     * requests write storage and camera under WRITE_EXTERNAL_STORAGE_REQUEST_CODE.
     */
    private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 103;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 104;

    private ImageView ivImage;
    private TextView tvNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate; tvNickName and ivImage are used below but
        // assigned only in initView, so that must already have run.
        setContentView(R.layout.actvity_reset);
        super.onCreate(savedInstanceState);
        tvActionbarTitle.setText("设置");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String name = bundle.getString("nickName");
            tvNickName.setText(name);
            String url = bundle.getString("url");
            if (!StringUtils.isEmpty(url)) {
                // Loads the avatar with the StaticConfig suffix appended to its URL and crops it
                // to fill the view.
                Glide.with(this).load(url + StaticConfig.RESIZE_PROCESS_200).centerCrop().into(ivImage);
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        ivImage = findViewById(R.id.iv_image);
        tvNickName = findViewById(R.id.tv_nickname);
    }

    @Override
    public void initClick() {
        super.initClick();
        findViewById(R.id.bt_exit).setOnClickListener(this);
        findViewById(R.id.ll_icon).setOnClickListener(this);
        findViewById(R.id.ll_name).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_exit:
                // Logging out stores a fixed value under "tokenWBH" in place of the token, then
                // closes this screen and opens LoginActivity.
                setSharedPreferences("tokenWBH", "token001");
                finish();
                sendIntent(this, LoginActivity.class);
                break;
            case R.id.ll_icon:
                uploadHeadImage();
                break;
            case R.id.ll_name:
                // The current label text prefills the rename dialog.
                String nickName = tvNickName.getText().toString();
                getBindUserName(nickName);
                break;
            default:
                break;
        }
    }

    private void uploadHeadImage() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow, null);
        TextView btn_camera = view.findViewById(R.id.btn_camera);
        TextView btn_photo = view.findViewById(R.id.btn_photo);
        TextView btn_cancel = view.findViewById(R.id.btn_cancel);
        // The popup spans the full width and is shown at the bottom of the screen.
        final PopupWindow popupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                android.R.color.transparent));// 利用透明颜色来使popwindow背景无效果
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(
                LayoutInflater.from(this).inflate(R.layout.actvity_reset, null),
                Gravity.BOTTOM, 0, 0);
        // 设置背景阴影
        final WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        // Dims the activity to half opacity while the popup is open; the dismiss listener restores
        // 1.0 on the same params object.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera needs both write storage and camera; if either is missing, both are
                // requested and the camera opens from onRequestPermissionsResult once granted.
                if (ContextCompat.checkSelfPermission(ResetActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(ResetActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ResetActivity.this, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA},
                            WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    gotoCamera();
                }
                // The popup closes on either branch, whether permissions are requested or the
                // camera opens.
                popupWindow.dismiss();
            }
        });
        btn_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(ResetActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(ResetActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ResetActivity.this, new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            READ_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    gotoPhoto();
                }
                popupWindow.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            // Indexes 0 and 1 follow the order of the permission arrays passed in the requests,
            // and both must be granted before the camera or gallery opens.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                gotoCamera();
            }
        } else if (requestCode == READ_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                gotoPhoto();
            }
        }
    }

    private void gotoPhoto() {
        Log.d("dev", "*****************打开图库********************");
        // 跳转到系统照片
        Intent intentPick = Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                "请选择图片");
        // The chooser wraps the pick intent so the user can choose which gallery app to use.
        startActivityForResult(intentPick, REQUEST_PICK);
    }

    private void gotoCamera() {
        Log.d("dev", "*****************打开相机********************");
        // 创建File对象，用于存储拍照后的图片
        File folder = new File(FileUtil.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"));
        // Named by the current time in milliseconds, so each capture gets a new file.
        tempFile = new File(folder, String.valueOf(System.currentTimeMillis()) + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android 7.0 a file Uri may not be handed to another app, so a FileProvider content
        // Uri with write permission is passed to the camera. The authority must match the provider
        // the app declares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(this, "com.elvetix.app.fileProvider", tempFile);
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    private File tempFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CAPTURE: //调用相机后返回
                if (resultCode == RESULT_OK) {
                    //用相机返回的照片去调用剪裁也需要对Uri进行处理
                    Uri uri = Uri.fromFile(tempFile);
                    gotoClipActivity(uri);
                }
                break;
            case REQUEST_PICK:  //调用图库后返回
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    gotoClipActivity(uri);
                }
                break;
            case REQUEST_CROP_PHOTO:  //剪切图片返回

                if (resultCode == RESULT_OK) {
                    final Uri uri = data.getData();
                    if (uri == null) {
                        return;
                    }
                    String realPathFromUri = FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);
                    // Decoded now, but shown in ivImage only after the server confirms the avatar
                    // update in case 3.
                    bitMap = BitmapFactory.decodeFile(realPathFromUri);
                    // tempFile now points at the cropped file, which is what gets uploaded.
                    tempFile = new File(realPathFromUri);
                    new Thread(networkTaskImage).start();
                }
                break;
        }
    }

    /**
     * Runs on a worker thread and sends the token as a header, this activity and id 5 along with
     * handler. An IOException becomes handler message 3.
     */
    Runnable networkTaskImage = new Runnable() {
        @Override
        public void run() {
            try {
                Map<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("token", pageVo.getToken());
                FileUploadUtils.post(ResetActivity.this, 5,
                        "https://api.server.example//upload/ossUpload", headerMap, tempFile, handler);
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(3);
            }
        }
    };

    /**
     * Bound to the main thread's looper. Message 2 carries the uploaded image's url and starts the
     * avatar update, and message 3 reports a failed upload.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                String result = (String) msg.obj;
                getBindIcon(result);
            } else if (msg.what == 3) {
                showToast("上传失败");
            }
        }
    };

    /**
     * 打开截图界面
     */
    public void gotoClipActivity(Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        intent.setData(uri);
        // The cropped result comes back under REQUEST_CROP_PHOTO.
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    /**
     * Kept as a field so the cancel button and reply case 2 can dismiss it.
     */
    AlertDialog nameDialog;

    private EditText etUserName;

    /**
     * 修改昵称
     */
    private void getBindUserName(String name) {
        // A blank name is rejected with a toast and leaves the dialog open; otherwise the name is
        // sent by getBindName.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.item_user_name, null);
        builder.setView(view);
        etUserName = view.findViewById(R.id.et_name);
        if (!StringUtils.isEmpty(name)) {
            etUserName.setText(name);
        }

        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickName = etUserName.getText().toString();
                if (StringUtils.isEmpty(nickName)) {
                    showToast("昵称不能为空不能为空");
                } else {
                    getBindName(nickName);
                }
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameDialog.dismiss();
            }
        });
        nameDialog = builder.create();
        nameDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        nameDialog.setCancelable(false);
        nameDialog.show();
    }

    /**
     * One instance serves both updates, so fields set by an earlier call stay set in later ones.
     */
    private Users users = new Users();

    private void getBindName(String nickName) {
        users.setToken(pageVo.getToken());
        users.setWbNickname(nickName);
        // The indicator shown here is closed by the loadDismiss at the end of onSuccessfulStrType.
        loading();
        hucRequestInterfase.executeStr(this, String.class, 2, Request.Method.POST, "https://api.server.example//wbh_main/updateUsers",
                hucParameInterfase.getRequestParameter(users), true);
    }

    @Override
    public void onSuccessfulStrType(int type, Object vo) {
        super.onSuccessfulStrType(type, vo);
        // Types are 2 for rename, 3 for avatar update and 5 for the upload reply. Success is the
        // exact text "保存成功", and any reply is also shown as a toast.
        switch (type) {
            case 2:
                String string = vo.toString();
                if ("保存成功".equals(string)) {
                    nameDialog.dismiss();
                    // etUserName still holds the submitted name, so the label takes that value.
                    tvNickName.setText(etUserName.getText().toString());
                }
                showToast(string);
                break;
            case 3:
                string = vo.toString();
                if ("保存成功".equals(string)) {
                    ivImage.setImageBitmap(bitMap);
                }
                showToast(string);
                break;
            case 5:
                try {
                    // The reply is JSON whose "datalist" string becomes the url that handler
                    // passes to getBindIcon; a parse failure shows the upload failure message
                    // instead.
                    JSONObject jsonObject = new JSONObject((String) vo);
                    String code = jsonObject.getString("code");
                    String data = jsonObject.getString("datalist");
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    message.obj = data;
                    message.sendToTarget();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("上传失败");
                }
                break;
        }
        // Runs after every type, including ones no case handles.
        loadDismiss();
    }

    /**
     * Holds the decoded crop between the upload and the server's confirmation in case 3.
     */
    private Bitmap bitMap;

    private void getBindIcon(String url) {
        users.setToken(pageVo.getToken());
        users.setWbUrl(url);
        loading();
        // Request id 3 routes the reply to case 3, which shows bitMap on success.
        hucRequestInterfase.executeStr(this, String.class, 3, Request.Method.POST, "https://api.server.example//wbh_main/updateUsers",
                hucParameInterfase.getRequestParameter(users), true);
    }
}
