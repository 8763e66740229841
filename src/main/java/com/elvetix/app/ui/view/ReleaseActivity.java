/*
 * Lets the user compose a post from a title, body text and uploaded images, submits it, and on a
 * successful reply opens the payment screen in its place. Images arrive through onActivityResult:
 * request 0 brings a list of selected paths and only the last one is used, request 2 sends a
 * picked image to ClipImageActivity, and request 16 brings back the cropped file. networkTaskImage
 * uploads tempFile on a worker thread and routes the result through onSuccessfulStrType type 2
 * into handler message 2, which on the main thread appends it to mList and refreshes the grid.
 * mList is shared by the adapter, deleteSu and addTask, which joins it into the post's image
 * field.
 */
package com.elvetix.app.ui.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.elvetix.app.R;
import com.elvetix.app.ui.adatper.ReleaseMsgAdapter;
import com.elvetix.app.ui.interfase.DeleteInterFase;
import com.elvetix.app.ui.model.WbhPost;
import com.elvetix.app.ui.view.base.BaseActivity;
import com.elvetix.app.utils.FileUtil;
import com.elvetix.app.utils.StringUtils;
import com.elvetix.app.utils.UploadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReleaseActivity extends BaseActivity implements DeleteInterFase {
    private RecyclerView mRecyclerView;
    private ArrayList<String> mList = new ArrayList<>();
    private ReleaseMsgAdapter releaseMsgAdapter;
    private EditText addContent, etTitle;
    private TextView tvContent;

    private WbhPost wbhPost = new WbhPost();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and setRecyclerview below dereferences
        // mRecyclerView, which only initView assigns, so initView must already have run by then.
        setContentView(R.layout.activity_release);
        super.onCreate(savedInstanceState);
        tvActionbarTitle.setText("发布");
        setRecyclerview();
        // Runtime permission checks exist only from API 23; earlier versions grant permissions at
        // install time, so the block is skipped there.
        if (Build.VERSION.SDK_INT >= 23) {
            int REQUEST_CODE_CONTACT = 1;
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            //验证是否许可权限
            List<String> mPermissionList = new ArrayList<>();
            // Collects only the permissions not yet granted, so the request below is made only
            // when at least one is missing.
            for (String str : permissions) {
                if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED)
                    mPermissionList.add(str);
            }
            if (!mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
                //请求权限方法
                ActivityCompat.requestPermissions(ReleaseActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                        REQUEST_CODE_CONTACT);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for request code 1 are only logged, one line per permission; for example, a
        // denied write permission prints "Permission Denied" with its name. Any other code goes to
        // the superclass.
        switch (requestCode) {
            case 1:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        System.out.println("Permissions --> " + "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        System.out.println("Permissions --> " + "Permission Denied: " + permissions[i]);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (data != null) {
                    isFile = true;
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");
                    // isFile was set true just above, so in practice only a null or empty list
                    // stops the upload here.
                    if (isFile && images != null && images.size() > 0) {
                        int size = images.size();
                        // With several selected paths only the last is uploaded; for three paths
                        // that is index 2.
                        tempFile = new File(images.get(size - 1));
                        // The upload runs off the main thread; its result comes back through
                        // onSuccessfulStrType type 2 and the handler.
                        new Thread(networkTaskImage).start();
                    }
                }
                break;
            case 16:
                // Backing out of the crop screen returns no intent.
                Uri uri = data == null ? null : data.getData();
                if (uri == null) {
                    return;
                }
                // The cropped result arrives as a content Uri, but the upload takes a file path,
                // so it is resolved to a real path first.
                String realPathFromUri = FileUtil.getRealFilePathFromUri(getApplicationContext(), uri);
                tempFile = new File(realPathFromUri);
                new Thread(networkTaskImage).start();
                // The loading indicator shown here is closed by the handler on message 2 or 3.
                loading();
                break;
            case 2:
                // A picked image goes through cropping first, and its result comes back as code
                // 16. A cancelled picker returns no intent.
                if (data != null) {
                    gotoClipActivity(data.getData());
                }
                break;
            default:
                break;
        }

    }

    /**
     * Appends one uploaded-image entry. The adapter is built on first use, and afterwards only
     * notified, because it holds mList itself and sees the change in place.
     */
    private void loadAdpater(String string) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.add(string);

        if (releaseMsgAdapter == null) {
            releaseMsgAdapter = new ReleaseMsgAdapter(this, mList, this);
            mRecyclerView.setAdapter(releaseMsgAdapter);
        } else {
            releaseMsgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Bulk variant used by deleteSu, which clears mList and drops the adapter first, so this call
     * always builds and attaches a fresh adapter.
     */
    private void loadAdpater(ArrayList<String> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(list);
        if (releaseMsgAdapter == null) {
            releaseMsgAdapter = new ReleaseMsgAdapter(this, mList, this);
            mRecyclerView.setAdapter(releaseMsgAdapter);
        } else {
            releaseMsgAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String[] fileList() {
        return super.fileList();
    }

    @Override
    public void initView() {
        super.initView();
        mRecyclerView = findViewById(R.id.recycler);
        addContent = findViewById(R.id.add_content);
        etTitle = findViewById(R.id.et_title);
        tvContent = findViewById(R.id.tv_content);

        addContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();

                if (!StringUtils.isEmpty(str)) {
                    // Remaining count is 1000 minus the length: 940 characters shows 60 left. Past
                    // 1000 the result is negative and the label keeps its previous text.
                    int last = 1000 - str.length();
                    if (last >= 0) {
                        tvContent.setText("剩余" + last + "字");
                    }
                } else {
                    tvContent.setText("不能超过1000字");
                }
            }

        });
    }

    @Override
    public void initClick() {
        super.initClick();
        findViewById(R.id.bt_pull).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_pull:
                // The publish button always submits with type "0".
                addTask("0");
                break;
            default:
                break;
        }
    }

    /**
     * Validates the form, copies it into the shared wbhPost and posts it as request 5. The title
     * must be non-empty and at most 30 characters, and the post needs body text or at least one
     * image.
     */
    private void addTask(String type) {
        String title = etTitle.getText().toString();
        String content = addContent.getText().toString();

        if (StringUtils.isEmpty(title)) {
            showToast("标题不能为空");
            return;
        }

        if (title.length() > 30) {
            showToast("标题不能超过30字");
            return;
        }

        // Either text alone or images alone are enough; only both empty is rejected.
        if (mList.size() == 0 && StringUtils.isEmpty(content)) {
            showToast("内容和图片不能同时为空");
            return;
        }

        wbhPost.setBpTitle(title);
        wbhPost.setBpContent(content);

        // Joins mList with commas: ["a", "b", "c"] becomes "a,b,c", and an empty list gives an
        // empty string.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < mList.size(); i++) {
            if (i == 0) {
                stringBuffer.append(mList.get(i));
            } else {
                stringBuffer.append(",");
                stringBuffer.append(mList.get(i));
            }
        }

        wbhPost.setBpImg(stringBuffer.toString());
        wbhPost.setToken(pageVo.getToken());
        wbhPost.setType(type);
        // 请求
        hucRequestInterfase.executeStr(this, WbhPost.class, 5, Request.Method.POST, "https://api.server.example//wbh_main/insertPost",
                hucParameInterfase.getRequestParameter(wbhPost), true);
    }

    @Override
    public void onSuccessfulStrType(int type, Object vo) {
        super.onSuccessfulStrType(type, vo);
        switch (type) {
            // This case is called from the upload worker thread, so it only posts the result to
            // handler, which touches views on the main thread.
            case 2:
                Message message = handler.obtainMessage();
                message.what = 2;
                message.obj = vo;
                message.sendToTarget();
                break;
            case 5:
                // A reply that is not a WbhPost is shown to the user as text.
                if (vo instanceof WbhPost) {
                    WbhPost post = (WbhPost) vo;
                    Intent intent = new Intent();
                    intent.setClass(this, PayDetailsActivity.class);
                    intent.putExtra("bpFee", post.getBpFee());
                    intent.putExtra("orderId", post.getBpOrderId());
                    intent.putExtra("vip", post.getVip());
                    intent.putExtra("time", post.getTime());
                    intent.putExtra("sgin", post.getSgin());
                    intent.putExtra("price", post.getPrice());
                    intent.putExtra("id", post.getId());
                    intent.putExtra("sum", post.getBpClickNumber());
                    startActivity(intent);
                    // Finishing removes the form, so going back from the payment screen does not
                    // return to it.
                    finish();
                } else {
                    showToast(vo.toString());
                }
                break;
        }
    }

    /**
     * Uploads tempFile on a worker thread; if it throws, message 3 tells the handler to close the
     * loading indicator and report the failure.
     */
    Runnable networkTaskImage = new Runnable() {
        @Override
        public void run() {
            try {
                String result = UploadHelper.uploadImage(ReleaseActivity.this, tempFile.getPath());
                onSuccessfulStrType(2, result);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(3);
            }
        }
    };

    /**
     * Created without a Looper, the handler binds to the thread that builds the activity, the main
     * thread, so handleMessage may update views. Message 2 carries an upload result and message 3
     * reports a failed upload.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                String result = (String) msg.obj;
                loadDismiss();
                loadAdpater(result);
            } else if (msg.what == 3) {
                loadDismiss();
                showToast("上传失败");
            }
        }
    };

    /**
     * Set true when a selection result arrives and false after a deletion; it is read only in the
     * request 0 check.
     */
    boolean isFile = true;

    private void setRecyclerview() {
        if (mList != null) {
            // Images are laid out four per row, and the adapter wraps mList directly.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            releaseMsgAdapter = new ReleaseMsgAdapter(this, mList, this);
            mRecyclerView.setAdapter(releaseMsgAdapter);
        }
    }

    /**
     * Drops the entry at index position. The comparison is by reference, so every element that is
     * the same String object goes, while equal text held in a different object stays.
     */
    @Override
    public void deleteSu(int position) {
        ArrayList<String> lists = new ArrayList<>();
        for (String string : mList) {
            if (string != mList.get(position)) {
                lists.add(string);
            }
        }
        // mList is cleared and refilled from the copy, so the object the adapter wraps stays the
        // same; deleting position 1 from ["a", "b", "c"] leaves ["a", "c"].
        mList.clear();
        isFile = false;
        // Setting the adapter to null makes loadAdpater create and attach a new one instead of
        // only notifying.
        releaseMsgAdapter = null;

        loadAdpater(lists);
    }

    /**
     * File written by onActivityResult on the main thread and read by networkTaskImage on the
     * worker thread.
     */
    File tempFile;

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
        intent.putExtra("type", 2);
        // The cropped result comes back as request 16, handled in onActivityResult.
        startActivityForResult(intent, 16);
    }

    private AlertDialog dialogInterface;

    /**
     * Builds a dialog asking whether to spend one discount coupon. Cancel submits with type "0"
     * and OK with type "1", and the back key cannot close it.
     */
    private void addTack() {
        View view = getLayoutInflater().inflate(R.layout.item_task, null);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText("是否消耗1个折扣券？");

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addTask("0");
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addTask("1");
            }
        });

        dialogInterface = new AlertDialog.Builder(this)
                .create();
        // Makes the dialog window's own background transparent so only the inflated view is drawn.
        dialogInterface.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialogInterface.setCancelable(false);
        dialogInterface.setView(view);
        dialogInterface.show();
    }
}
