/*
 * Shows the signed-in user's profile and lets the user replace the avatar from the camera or the
 * gallery. Each onStart posts the stored member and token to USER_INFO and fills in the
 * registration time, nickname and avatar. Tapping item_user opens a full-screen popup. The camera
 * path and the gallery path each pass through runtime permission requests, and
 * onRequestPermissionsResult resumes them. Both end in onActivityResult, which scales the chosen
 * image into iconFile, and setIcon then posts it as Base64 and shows the image the server returns.
 * iconFile is kept in the saved instance state so it survives recreation while another app is in
 * front.
 */
package com.talrelin.zkbdfyy.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrelin.zkbdfyy.R;
import com.talrelin.zkbdfyy.bean.FeedBackBean;
import com.talrelin.zkbdfyy.bean.UserBean;
import com.talrelin.zkbdfyy.http.APIUtils;
import com.talrelin.zkbdfyy.http.OkHttpUtils;
import com.talrelin.zkbdfyy.utils.BufferCacheFile;
import com.talrelin.zkbdfyy.utils.GlideUtils;
import com.talrelin.zkbdfyy.utils.ImageFactory;
import com.talrelin.zkbdfyy.utils.L;
import com.talrelin.zkbdfyy.utils.Myutils;
import com.talrelin.zkbdfyy.utils.SharePreferenceUtil;
import com.talrelin.zkbdfyy.utils.T;

import java.io.File;
import java.util.LinkedHashMap;

public class MineActivity extends BaseActivity {

    private RelativeLayout viewBack;
    private TextView text_back, time, nick_name;
    private ImageView user_img;
    /**
     * This activity, set in initData. The network callbacks use it for toasts and image loading.
     */
    private Context context;
    /**
     * Supplies the member and token for both requests. initData creates it during onCreate, so it
     * exists before onStart first reads it.
     */
    private SharePreferenceUtil sp;
    private RelativeLayout item_name, item_user;
    private LayoutInflater inflater;
    /**
     * The image being handled. goPhoto sets it before the camera starts, onActivityResult replaces
     * it with the scaled or picked file, and setIcon reads it to upload.
     */
    private File iconFile;
    //自己声明一个请求码 来请求摄像头
    private final int PERMISSION_CAMERA = 3;
    /**
     * Permission request codes that onRequestPermissionsResult dispatches on. They must stay
     * distinct from each other. PERMISSION_CAMERA also asks for read permission on the way to the
     * camera, so its grant comes back to goPhoto; PERMISSION_READ's grant opens the gallery.
     * Activity results use their own codes, 0 for the camera and 1 for the gallery.
     */
    private final int PERMISSION_READ = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        // Restores the capture target when the activity is recreated, for example while the camera
        // app was in front. The key matches onSaveInstanceState.
        if (savedInstanceState != null) {
            iconFile = (File) savedInstanceState.getSerializable("iconFile");
        }
        // initView must run first because initData writes into text_back and the listeners are
        // attached to the views found there.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens UpdateActivity. On return, onStart runs initNetData again, so the edited nickname
        // is reloaded from the server.
        item_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MineActivity.this, UpdateActivity.class);
                startActivity(intent);
            }
        });
        item_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIconPopupWindow();
            }
        });
    }


    private void initData() {
        context = this;
        sp = new SharePreferenceUtil(context);
        text_back.setText(getString(R.string.me));

    }

    /**
     * Posts mobile and token to USER_INFO. The views are filled only when the response carries an
     * info object; without one they keep their previous values. A failure shows a generic toast,
     * and OnError shows the text it receives.
     */
    private void initNetData() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("mobile", sp.getMember());
        map.put("token", sp.getUser());
        OkHttpUtils.post(APIUtils.USER_INFO, new OkHttpUtils.ResultCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean response) {
                UserBean.InfoBean userInfo = response.getInfo();
                if (userInfo != null) {
                    time.setText(Myutils.getTime(userInfo.getRegisterTime()));
                    nick_name.setText(userInfo.getNickname());
                    // Uses the same call and the same 10 as setIcon, so the loaded avatar and an
                    // uploaded one are displayed alike.
                    GlideUtils.displayRoundUser(context, user_img, userInfo.getPic(), 10);
                }
            }

            @Override
            public void onFailure(Exception e) {
                T.showLong(context, "请求失败！");
            }

            public void OnError(String error) {
                T.showLong(context, error);
            }
        }, map);
    }

    private void initView() {
        inflater = LayoutInflater.from(this);
        item_name = (RelativeLayout) findViewById(R.id.item_name);
        item_user = (RelativeLayout) findViewById(R.id.item_user);
        time = (TextView) findViewById(R.id.time);
        viewBack = (RelativeLayout) findViewById(R.id.view_back);
        text_back = (TextView) findViewById(R.id.text_back);
        user_img = (ImageView) findViewById(R.id.user_img);
        nick_name = (TextView) findViewById(R.id.nick_name);
    }

    /**
     * Has the public View-parameter signature that an android:onClick attribute requires. It opens
     * ASK_ON_LINE through Myutils.jumpChrom.
     */
    public void askOnLine(View v) {
        Myutils.jumpChrom(this, APIUtils.ASK_ON_LINE);
    }

    /**
     * Refetches the profile each time the activity becomes visible, including after
     * UpdateActivity, the camera or the gallery returns.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initNetData();
    }

    @SuppressLint("inflateParams")
    private void showIconPopupWindow() {
        // Inflated with a null root, hence the SuppressLint. The PopupWindow constructor supplies
        // the full-screen size and focus instead.
        View dialogView = inflater.inflate(R.layout.item_popupwindows, null);
        // 创建一个PopuWidow对象
        final PopupWindow pw = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // An empty ColorDrawable gives the focusable popup a background, which lets the back key
        // or an outside touch dismiss it.
        pw.setBackgroundDrawable(new ColorDrawable());
        // 获取界面上的控件
        Button photograph = (Button) dialogView.findViewById(R.id.item_popupwindows_camera);
        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without CAMERA permission, the popup closes and the request goes out under
                // PERMISSION_CAMERA. A grant reaches goPhoto through onRequestPermissionsResult,
                // which may then ask for read permission as well.
                if (ContextCompat.checkSelfPermission(MineActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) { //未获得权限
                    //申请CAMERA权限
                    ActivityCompat.requestPermissions(MineActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            PERMISSION_CAMERA);
                    pw.dismiss();
                } else {
                    goPhoto();
                    pw.dismiss();
                }

            }
        });
        Button photo = (Button) dialogView.findViewById(R.id.item_popupwindows_Photo);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //在相册中选取
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Besides reporting the permission, this clears ICON_PATH when read permission is
                // already held, so the gallery copy lands in an emptied directory.
                boolean canRead = getReadPermission(PERMISSION_READ);
                pw.dismiss();
                // Request code 1 marks the gallery result in onActivityResult. Without read
                // permission the gallery opens from onRequestPermissionsResult once it is granted.
                if (canRead) {
                    startActivityForResult(intent, 1);
                }
                pw.dismiss();
            }
        });
        Button abolish = (Button) dialogView.findViewById(R.id.item_popupwindows_cancel);
        abolish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
            }
        });
        // The popup matches the parent in both directions, so anchoring it at the top centre makes
        // it cover the whole window.
        pw.showAtLocation(dialogView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * When read permission is already held, ICON_PATH is cleared at once and true is returned.
     * Otherwise it is requested with requestCode and false is returned: the caller waits for
     * onRequestPermissionsResult, so the clearing there comes before any new file.
     */
    private boolean getReadPermission(int requestCode) {
        if (ContextCompat.checkSelfPermission(MineActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) { //未获得权限
            //申请READ_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(MineActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    requestCode);
            return false;
        } else {
            ImageFactory.fileDelete(BufferCacheFile.ICON_PATH);
            return true;
        }
    }


    private void goPhoto() {
// 在相机中拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // This runs before the new file below is named, so the clear happens before the capture
        // target exists. Without read permission the camera waits: the grant calls goPhoto again.
        if (!getReadPermission(PERMISSION_CAMERA)) {
            return;
        }
        // The name is the current time in milliseconds, so each capture gets a new file under
        // ICON_PATH.
        iconFile = new File(BufferCacheFile.ICON_PATH, "" + System.currentTimeMillis());
        // Creates ICON_PATH and any missing parents so that the camera app has a directory to
        // write into.
        if (!iconFile.exists()) {
            //创建多层路径
            iconFile.getParentFile().mkdirs();
        }
        // The file Uri goes into EXTRA_OUTPUT, so the camera writes the full image into iconFile.
        // That is why the result branch for code 0 reads iconFile and ignores the returned Intent.
        Uri iconUri = Uri.fromFile(iconFile);
        if (iconUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, iconUri);
        }
        startActivityForResult(intent, 0);
    }

    /**
     * Each request asks for a single permission, so only the first grant result is checked. A
     * denial, or an empty result from a cancelled request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 3 can arrive twice. For example, with neither permission held: a tap requests
        // CAMERA; its grant calls goPhoto, which finds read missing and requests it under code 3;
        // that grant calls goPhoto again, which clears ICON_PATH and starts the capture.
        if (PERMISSION_CAMERA == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goPhoto();
            }
        }
        if (PERMISSION_READ == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Clears ICON_PATH before opening the gallery, matching what getReadPermission
                // does on its granted branch.
                ImageFactory.fileDelete(BufferCacheFile.ICON_PATH);
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this instance; onActivityResult needs its file again.
        outState.putSerializable("iconFile", iconFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled capture or pick, leaves iconFile as
        // it was and uploads nothing.
        super.onActivityResult(requestCode, resultCode, data);
        //拍照返回
        if (resultCode == RESULT_OK && requestCode == 0) {
            // Depends on iconFile as set by goPhoto. The photo is scaled to fit 300×300, then
            // compressed, and iconFile now points at the result.
            iconFile = ImageFactory.compressImage(ImageFactory.ratio(iconFile.getPath(), 300f, 300f));
            L.e("拍照" + iconFile.getPath());
            setIcon();
        }
        //从相册中获得返回
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null) {
                // The gallery returns the chosen image as a Uri in data. getIconPath writes it
                // under ICON_PATH using the same 300 by 300 bounds as the camera branch.
                Uri uri = data.getData();
                L.e("" + uri);
                iconFile = ImageFactory.getIconPath(this, uri, BufferCacheFile.ICON_PATH, 300, 300);
                setIcon();
            }
        }

    }

    /**
     * Decodes iconFile into a bitmap, encodes it as Base64 and posts it as "files" with type "1"
     * and the stored member and token. It relies on the caller having just set iconFile. On
     * success, response.getInfo() is used as the image address for the avatar.
     */
    private void setIcon() {
        String img = ImageFactory.Bitmap2StrByBase64(ImageFactory.getBitmap(iconFile.getPath()));
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("type", "1");
        map.put("mobile", sp.getMember());
        map.put("token", sp.getUser());
        map.put("files", img);
        OkHttpUtils.post(APIUtils.UPDATE_IMG, new OkHttpUtils.ResultCallback<FeedBackBean>() {
            @Override
            public void onSuccess(FeedBackBean response) {
                GlideUtils.displayRoundUser(context, user_img, response.getInfo(), 10);
                T.showLong(context, "上传成功");
            }

            @Override
            public void onFailure(Exception e) {
                T.showLong(context, "请求失败！");
            }

            public void OnError(String error) {
                T.showLong(context, error);
            }
        }, map);
    }
}
