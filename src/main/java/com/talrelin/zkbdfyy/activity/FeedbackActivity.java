/*
 * Collects feedback text and up to three photos, then posts them to the feedback endpoint. Tapping
 * one of three image slots stores the slot in selectImgView and opens a full-screen popup that
 * offers camera, gallery or cancel. Both sources first check runtime permissions, and a missing
 * permission moves the next step to onRequestPermissionsResult. When the camera or picker returns,
 * onActivityResult points iconFile at a processed image. setIcon then shows that image in the
 * chosen slot and keeps its Base64 string for sendFeed, which also sends the stored login phone
 * and token. iconFile and selectImgView survive activity recreation through the saved instance
 * state.
 */
package com.talrelin.zkbdfyy.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrelin.zkbdfyy.R;
import com.talrelin.zkbdfyy.bean.FeedBackBean;
import com.talrelin.zkbdfyy.http.APIUtils;
import com.talrelin.zkbdfyy.http.OkHttpUtils;
import com.talrelin.zkbdfyy.utils.BufferCacheFile;
import com.talrelin.zkbdfyy.utils.ImageFactory;
import com.talrelin.zkbdfyy.utils.L;
import com.talrelin.zkbdfyy.utils.Myutils;
import com.talrelin.zkbdfyy.utils.SharePreferenceUtil;
import com.talrelin.zkbdfyy.utils.T;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * 反馈界面
 */
public class FeedbackActivity extends BaseActivity {

    private TextView textBack;//标题
    private RelativeLayout viewBack;//返回键View
    private EditText editFeedback;//编辑反馈View
    private Button btnInput;//反馈按钮
    private ImageView imgFeedbackA,imgFeedbackB,imgFeedbackC;//打开相机选择图片的布局
    private LayoutInflater inflater;//填充布局
    /**
     * Request codes for permission dialogs, matched in onRequestPermissionsResult. They differ
     * from the activity request codes 0 (camera) and 1 (gallery) used in onActivityResult.
     * PERMISSION_CAMERA also asks for read permission on the way to the camera, so its grant comes
     * back to goPhoto; PERMISSION_READ's grant opens the gallery.
     */
    private final int PERMISSION_CAMERA = 3;  //进入相机权限
    private final int PERMISSION_READ = 4;  //读写手机的存储权限
    /**
     * Set in goPhoto before the camera starts and replaced in onActivityResult by the processed
     * file; setIcon reads it, so it must point at the current image whenever setIcon runs.
     */
    private File iconFile;//照片的File文件
    /**
     * Holds 1, 2 or 3 after a slot tap and 0 before any tap; setIcon's default branch ignores any
     * other value, so no slot is updated.
     */
    private int selectImgView;//选择的图片为第几个
    /**
     * Slots that never got an image keep the empty string, so every request still carries the
     * img1, img2 and img3 keys.
     */
    private String imgUrl1="",imgUrl2="",imgUrl3="";//所选图片的Base64字符串
    private SharePreferenceUtil sp;//获取sp的值
    private Context context;//上下文

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Restores the pending photo file and slot, so a camera result that arrives after the
        // activity was recreated still lands in the slot the user tapped.
        if (savedInstanceState != null) {
            iconFile = (File) savedInstanceState.getSerializable("iconFile");
            selectImgView = savedInstanceState.getInt("selectImgView");
        }
        // The order matters: initData sets the title on textBack, which initView binds, and the
        // listeners need every view bound.
        initView();
        initData();
        initListener();
    }
    /**
     * 绑定控件监听
     */
    private void initListener(){

        viewBack.setOnClickListener(new View.OnClickListener() { //返回事件
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        });

        btnInput.setOnClickListener(new View.OnClickListener() { //获取反馈数据
            @Override
            public void onClick(View v) {
                sendFeed();
            }
        });

        imgFeedbackA.setOnClickListener(new View.OnClickListener() {//点击第一个图片事件
            @Override
            public void onClick(View v) {
                selectImgView=1;
                showIconPopupWindow();

            }
        });
        imgFeedbackB.setOnClickListener(new View.OnClickListener() {//点击第二个图片事件
            @Override
            public void onClick(View v) {
                selectImgView=2;
                showIconPopupWindow();
            }
        });
        imgFeedbackC.setOnClickListener(new View.OnClickListener() {//点击第三个图片事件
            @Override
            public void onClick(View v) {
                selectImgView=3;
                showIconPopupWindow();
            }
        });
    }

    /**
     * 发送反馈数据
     */
    private void sendFeed(){
        // Only an empty field is rejected; whitespace-only text passes because isEmpty does not
        // trim, and images are optional.
        if(TextUtils.isEmpty(editFeedback.getText().toString())){
            T.showLong(context,"请输入反馈内容");
        }else {
            // Form fields go to OkHttpUtils.post in the order they are put here.
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("type","1");
            // These values come from LoginActivity: the typed account is saved as the member and
            // the login response info is saved as the user.
            map.put("mobile",sp.getMember());//登录电话号码
            map.put("token",sp.getUser());//token
            map.put("info",editFeedback.getText().toString());//反馈文字信息
            map.put("img1",imgUrl1);//图片1
            map.put("img2",imgUrl2);//图片2
            map.put("img3",imgUrl3);//图片3

            OkHttpUtils.post(APIUtils.FEEDBACK, new OkHttpUtils.ResultCallback<FeedBackBean>() {
                @Override
                public void onSuccess(FeedBackBean response) {
                    // On success the server's info text is shown and the screen closes; both
                    // failure callbacks leave the screen open, with the text and images kept for a
                    // retry.
                    T.showLong(context,response.getInfo());
                    FeedbackActivity.this.finish();

                }

                @Override
                public void onFailure(Exception e) {
                    T.showLong(context,"请求失败");
                }

                @Override
                public void OnError(String error) {
                    T.showLong(context,error);
                }
            },map);
        }
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // Kept as a field because the toasts in the request callbacks need a Context.
        context     =   this;
        sp          =   new SharePreferenceUtil(this);
        textBack.setText(getString(R.string.me));
    }

    /**
     * 绑定控件
     */
    private void initView(){
        inflater    =   LayoutInflater.from(this); //填充布局
        textBack    =   (TextView) findViewById(R.id.text_back);
        viewBack    =   (RelativeLayout) findViewById(R.id.view_back);
        editFeedback=   (EditText) findViewById(R.id.edit_feedback);
        btnInput    =   (Button) findViewById(R.id.btn_input);
        imgFeedbackA=(ImageView)findViewById(R.id.img1_Feedback);
        imgFeedbackB=(ImageView)findViewById(R.id.img2_Feedback);
        imgFeedbackC=(ImageView)findViewById(R.id.img3_Feedback);
    }


    /**
     * 选择拍照或者图库的PopupWindow
     */
    @SuppressLint("inflateParams")
    private void showIconPopupWindow() {
        final View dialogView = inflater.inflate(R.layout.item_popupwindows, null);
        // The popup fills the screen; the final true makes it focusable.
        final PopupWindow pw = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pw.setBackgroundDrawable(new ColorDrawable());

        /*拍照*/
        Button photograph = (Button) dialogView.findViewById(R.id.item_popupwindows_camera);
        photograph.setOnClickListener(new View.OnClickListener() {

            public void onClick(View paramView) {
                // When camera permission is missing, the popup closes and goPhoto is reached later
                // through onRequestPermissionsResult with code 3.
                if (ContextCompat.checkSelfPermission(FeedbackActivity.this,
                        Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(FeedbackActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            PERMISSION_CAMERA);
                    pw.dismiss();
                } else {
                    goPhoto();
                    pw.dismiss();
                }
            }
        });


        /*从相册获取*/
        Button photo = (Button) dialogView.findViewById(R.id.item_popupwindows_Photo);
        photo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View paramView) {
                // This intent is used only when read permission is already held; after a grant,
                // onRequestPermissionsResult builds an equivalent one.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Without read permission the picker waits for the grant and starts from
                // onRequestPermissionsResult.
                boolean canRead = getReadPermission(PERMISSION_READ);
                pw.dismiss();
                if (canRead) {
                    // Request code 1 sends the result to the gallery branch in onActivityResult.
                    startActivityForResult(intent, 1);
                }
                pw.dismiss();
            }
        });

        /*取消*/
        Button abolish = (Button) dialogView.findViewById(R.id.item_popupwindows_cancel);
        abolish.setOnClickListener(new View.OnClickListener() {

            public void onClick(View paramView) {
                pw.dismiss();
            }
        });
        // Anchored at the top with zero offsets; at MATCH_PARENT size it covers the whole window.
        pw.showAtLocation(dialogView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 获取读取内容权限；已有权限时返回true，否则用requestCode申请并返回false
     */
    private boolean getReadPermission(int requestCode){
        // Returns true without asking when read permission is held; otherwise it starts the
        // request under the caller's code and returns false, so the caller must stop and wait for
        // the callback.
        if (ContextCompat.checkSelfPermission(FeedbackActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(FeedbackActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    requestCode);
            return false;
        } else {
            // With read permission already held, the icon cache directory is cleared at once;
            // otherwise this happens after the grant, in onRequestPermissionsResult, and the
            // caller waits for it.
            ImageFactory.fileDelete(BufferCacheFile.ICON_PATH);
            return true;
        }
    }

    /**
     * 拍照上传方法
     */
    private void goPhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // This may clear ICON_PATH, so it must run before the new photo file is created there.
        // Without read permission the camera waits: the grant calls goPhoto again.
        if (!getReadPermission(PERMISSION_CAMERA)) {
            return;
        }
        // The name is the current time in milliseconds with no extension, so each shot gets a new
        // file in the cache directory.
        iconFile = new File(BufferCacheFile.ICON_PATH, System.currentTimeMillis() + "");
        if (!iconFile.exists()) {
            // Creates ICON_PATH and its parents so the camera app has a directory to write into.
            iconFile.getParentFile().mkdirs();
        }
        Uri iconUri = Uri.fromFile(iconFile);
        if (iconUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, iconUri);
        }
        // Request code 0 routes the result to the camera branch in onActivityResult.
        startActivityForResult(intent, 0);
    }

    /**
     * 绑定所选的反馈图片
     */
    private void setIcon() {
        // By this point onActivityResult has replaced iconFile with the processed image, so the
        // preview and the upload both use it.
        Bitmap bitmap = ImageFactory.getBitmap(iconFile.getPath());

        String img=ImageFactory.Bitmap2StrByBase64(bitmap);
        // The same bitmap feeds the preview and the Base64 string, so what the user sees matches
        // what is sent for that slot.
        switch (selectImgView){
            case 1:
                imgFeedbackA.setImageBitmap(bitmap);
                imgUrl1=img;
                break;
            case 2:
                imgFeedbackB.setImageBitmap(bitmap);
                imgUrl2=img;
                break;
            case 3:
                imgFeedbackC.setImageBitmap(bitmap);
                imgUrl3=img;
                break;
            default:break;
        }
    }


    /**
     * 权限回调事件
     * @param requestCode    请求Code回调
     * @param permissions    权限
     * @param grantResults   结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Camera trace with neither permission held: CAMERA is requested with code 3 and its grant
        // calls goPhoto. READ is then requested, also with code 3, and that grant calls goPhoto
        // again, which now clears the cache and starts the camera. A denial or an empty result
        // array does nothing.
        if (PERMISSION_CAMERA == requestCode && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            goPhoto();
        }
        if (PERMISSION_READ == requestCode && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The cache is cleared here because getReadPermission returned false before reaching
            // its own delete.
            ImageFactory.fileDelete(BufferCacheFile.ICON_PATH);
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
        }
    }

    /**
     * 保存拍照的文件和所选的图片位置：相机打开时本界面可能被重建
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File implements Serializable, so it can go into the Bundle directly.
        outState.putSerializable("iconFile", iconFile);
        outState.putInt("selectImgView", selectImgView);
    }

    /**
     * 拍照或图库返回后的回调
     * @param requestCode  请求回调
     * @param resultCode   返回值
     * @param data         数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera branch does not look at data, because with EXTRA_OUTPUT the photo is already
        // in iconFile.
        if (resultCode == RESULT_OK && requestCode == 0) {

            // The photo path goes through ImageFactory.ratio with 300 by 300 and then
            // compressImage; the returned File replaces iconFile before setIcon reads it.
            iconFile = ImageFactory.compressImage(
                    ImageFactory.ratio(iconFile.getPath(), 300f, 300f));
            L.e("拍照" + iconFile.getPath());
            setIcon();
        }
        // The gallery branch needs data because the picked image's URI travels in it.
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            Uri uri = data.getData();

            L.e("" + uri);
            // getIconPath receives the picked URI, ICON_PATH, 400 and 800, and its returned File
            // becomes iconFile for setIcon.
            iconFile = ImageFactory.getIconPath(FeedbackActivity.this, uri, BufferCacheFile.ICON_PATH, 400, 800);
            setIcon();
        }
    }

    /**
     * 在线咨询
     */
    public void askOnLine(View v){
        // Public with a single View parameter, the signature a layout onClick attribute needs.
        Myutils.jumpChrom(this, APIUtils.ASK_ON_LINE);
    }

}
