/*
 * Shows and edits the signed-in user's profile: head image, real name, email and sex, plus a row
 * that opens the password reset screen. onCreate fills the views from cached AuthUserInfo values
 * and then asks the server for fresh info. Each edit goes through a dialog or the image picker and
 * sends one field with NetInterface.setUserInfo. The shared mHandler matches each reply by its
 * request code, updates the shown text on success and merges the reply's extras into AuthUserInfo.
 * Name and head changes are broadcast, and the dialog field is shared by both edit dialogs.
 */
package com.ez08.compass.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ez08.compass.R;
import com.ez08.compass.net.NetInterface;
import com.ez08.compass.tools.LimitTextWatcher;
import com.ez08.compass.tools.UpLoadEntity;
import com.ez08.compass.tools.UpLoadTools;
import com.ez08.compass.tools.UtilTools;
import com.ez08.compass.userauth.AuthUserInfo;
import com.ez08.compass.view.CircleImageView;
import com.ez08.compass.view.MyDelEditetext;
import com.ez08.support.net.NetResponseHandler2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 个人设置界面
 */
public class PersonalActivity extends BasePhotoActivity implements
        android.view.View.OnClickListener {
    private RelativeLayout trSex, trEmail, trName, trPassword;

    /**
     * Extra keys used both in requests to setUserInfo and when mHandler reads the replies.
     */
    public static final String KEY_NAME = "userName";

    public static final String KEY_SEX = "sex";

    public static final String KEY_EMAIL = "email";
    /**
     * Sex for the list dialog: loaded from AuthUserInfo when the dialog opens, read by SexAdapter
     * to place the check icon, and set to the tapped row before sending.
     */
    private int sex;
    private TextView txtSex, txtUserName, txtEmail;

    /**
     * Request codes passed to NetInterface and handed back as what to mHandler, which switches on
     * them.
     */
    private static final int WHAT_REQUEST_SET_EMAIL = 1001;

    private static final int WHAT_REQUEST_SET_HEAD_ICON = 1002;

    private static final int WHAT_REQUEST_SET_SEX = 1003;

    private static final int WHAT_REQUEST_GET_MY_INFO = 1007;

    private static final int WHAT_REQUEST_SET_REAL_NAME = 1010;
    /**
     * Image id from the upload, written on the upload thread and read by the runnable posted back
     * to the UI thread.
     */
    private String imgId;

    private CircleImageView mImageView;

    /**
     * Receives the replies to every request this screen makes; what is the request code that was
     * passed when sending.
     */
    private NetResponseHandler2 mHandler = new NetResponseHandler2() {

        @Override
        public void receive(int what, boolean succeed, Intent intent) {
            // errcode defaults to 0 when absent, so a reply without it counts as success below
            // whenever succeed is true.
            int code = intent.getIntExtra("errcode", 0);
            String errmsg = intent.getStringExtra("msg");
            // A -1 code with the re-login message ends the session: a finish broadcast goes out,
            // the login screen opens, and no request-specific handling runs.
            if (code == -1 && TextUtils.equals(errmsg, "请重新登录")) {

                Intent i1 = new Intent();
                i1.setAction("com.compass.finish");
                sendBroadcast(i1);
                Intent i2 = new Intent(PersonalActivity.this, LoginActivity.class);
                startActivity(i2);
                return;
            }
            switch (what) {
                case WHAT_REQUEST_SET_HEAD_ICON:

                    // 取出图片id
                    String imgId=intent.getStringExtra("imageid");

                    // Only a non-empty image id updates the stored profile and the avatar; in
                    // either case control then continues into the real-name branch.
                    if(imgId!=null&&imgId.length()>0){
                        AuthUserInfo.modifyUserInfo(intent.getExtras());

                        // 广播通知头像已更改
                        Intent intent_head = new Intent("headchange");
                        sendBroadcast(intent_head);


                        // Loads the avatar from the picture id after the merge, so the view
                        // follows what AuthUserInfo now holds.
                        if (!TextUtils.isEmpty(AuthUserInfo.getMyPicid())) {
                            imageLoader.displayImage(AuthUserInfo.getMyPicid(),
                                    mImageView, options);
                        }
                    }
                    // 继续执行用户名分支
                case WHAT_REQUEST_SET_REAL_NAME:
                    // Success needs both the transport flag and errcode 0; for a head-icon reply
                    // this branch also sets the name text from that reply's realname extra and
                    // shows the same toast.
                    if (intent != null && succeed && code == 0) {
                        String realname = intent.getStringExtra("realname");
                        txtUserName.setText(realname);
                        Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_LONG)
                                .show();
                        AuthUserInfo.modifyUserInfo(intent.getExtras());

                        // 广播通知用户名已更改
                        Intent intent_name = new Intent("namechange");
                        sendBroadcast(intent_name);
                    } else {
                        Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_LONG)
                                .show();
                    }
                    break;
                case WHAT_REQUEST_SET_EMAIL:
                    if (intent != null && succeed && code == 0) {

                        String email = intent.getStringExtra(KEY_EMAIL);
                        txtEmail.setText(email);
                        AuthUserInfo.modifyUserInfo(intent.getExtras());
                        Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_LONG)
                                .show();
                    }
                    break;

                case WHAT_REQUEST_SET_SEX:
                    if (intent != null && succeed && code == 0) {
                        // The returned sex maps 0 to 男 and any other value to 女, as onCreate does.
                        int sex = intent.getIntExtra(KEY_SEX, 0);
                        String sexs = "";
                        if (sex == 0) {
                            sexs = "男";
                        } else {
                            sexs = "女";
                        }
                        txtSex.setText(sexs);
                        AuthUserInfo.modifyUserInfo(intent.getExtras());
                        Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_LONG)
                                .show();
                    }
                    break;
                case WHAT_REQUEST_GET_MY_INFO:

                    // For the refresh reply, only the email is shown again, and only when it is
                    // present; all extras go into AuthUserInfo without a succeed check.
                    if (intent != null) {
                        String email = intent
                                .getStringExtra(KEY_EMAIL);
                        if (email != null) {
                            txtEmail.setText(email);
                        }
                        AuthUserInfo.modifyUserInfo(intent.getExtras());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.personal_set_layout);
        findViewById(R.id.person_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();

                    }
                });
        findViewById(R.id.tr_head_icon).setOnClickListener(this);
        mImageView = (CircleImageView) findViewById(R.id.img_head_icon);

        trSex = (RelativeLayout) findViewById(R.id.tr_sex);
        trSex.setOnClickListener(this);
        txtSex = (TextView) findViewById(R.id.txt_sex);
        txtUserName = (TextView) findViewById(R.id.txt_user_name);
        txtEmail = (TextView) findViewById(R.id.txt_email);

        // The cached email is shown first; the getMyInfo reply requested at the end of onCreate
        // may replace it.
        if (!TextUtils.isEmpty(AuthUserInfo.getEmail())) {
            txtEmail.setText(AuthUserInfo.getEmail());
        }

        trEmail = (RelativeLayout) findViewById(R.id.tr_email);
        trEmail.setOnClickListener(this);

        trName = (RelativeLayout) findViewById(R.id.tr_user_name);
        trName.setOnClickListener(this);

        trPassword = (RelativeLayout) findViewById(R.id.tr_password);
        trPassword.setOnClickListener(this);
        // Must run after txtEmail, txtSex and txtUserName are found, since it sets drawables on
        // all three.
        setDrawableRight();
        TextView txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        txt_mobile.setText(AuthUserInfo.getMyPhone());

        txtUserName.setText(AuthUserInfo.getMyRealName());
        Log.e("email", AuthUserInfo.getMyCid() + "==============");
        // A stored sex of 0 shows 男; any other value shows 女.
        txtSex.setText(AuthUserInfo.getMySex() == 0 ? "男" : "女");
        // 设置头像

        if (!TextUtils.isEmpty(AuthUserInfo.getMyPicid())) {
            imageLoader.displayImage(AuthUserInfo.getMyPicid(), mImageView,
                    options);
        }

        // Fetches fresh profile data; the reply is handled under WHAT_REQUEST_GET_MY_INFO.
        NetInterface.getMyInfo(mHandler, WHAT_REQUEST_GET_MY_INFO);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tr_head_icon:
                showSendPicDialog(true);
                break;
            case R.id.tr_email:
                // The current text seeds the dialog, so the user edits the value already shown.
                String emailold = txtEmail.getText().toString();
                if (TextUtils.isEmpty(emailold)) {
                    emailold = "";
                }
                showSetDialog("设置邮箱", emailold, KEY_EMAIL,
                        WHAT_REQUEST_SET_EMAIL);
                break;
            case R.id.tr_user_name:
                String userName = txtUserName.getText().toString();
                // realname is both the extra key sent and the key mHandler reads back.
                showSetDialog("设置用户名", userName, "realname",
                        WHAT_REQUEST_SET_REAL_NAME);
                break;
            case R.id.tr_password:

                Intent intent=new Intent(this, ResetPassActivity.class);
                startActivity(intent);
                break;
            case R.id.tr_sex:
                setSex();
                break;
        }
    }

    /**
     * Matches 1 to 16 ASCII letters, digits or underscores across the whole string; for example
     * ab_1 passes, while a-b, an empty name or a 17-character name fail.
     */
    private boolean isUserNameLigel(String name) {
        boolean flag = false;
        Pattern pa = Pattern.compile("^[A-Za-z0-9_]{1,16}$");
        Matcher ma = pa.matcher(name);
        if (ma.matches()) {
            flag = true;
        }
        return flag;
    }

    /**
     * Builds a one-field edit dialog; key names the extra sent to setUserInfo, and what is the
     * request code, which also selects the input limits in setTextLimit.
     */
    private void showSetDialog(String title, String name, final String key, final int what) {

        AlertDialog.Builder builder = new AlertDialog.Builder(PersonalActivity.this);
        builder.setTitle(title);

        View view = LayoutInflater.from(this).inflate(R.layout.input_txt_view, null);

        final MyDelEditetext et_content = (MyDelEditetext) view.findViewById(R.id.et_content);
        // Limits are applied before the prefilled text is set, so the initial value also passes
        // through the email filter or the name watcher.
        setTextLimit(what, et_content);
        et_content.setText(name);
        et_content.setSelection(et_content.getText().length());
        builder.setView(view);

        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String content = et_content.getText().toString();
                // The email check is only non-empty and containing an @, so a@b passes and ab
                // fails; an early return still closes the dialog, because AlertDialog buttons
                // dismiss it after the listener runs.
                if (key.equals(KEY_EMAIL)) {
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(getApplicationContext(), "邮箱不能为空!",
                                Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        if (!content.contains("@")) {
                            Toast.makeText(getApplicationContext(),
                                    "请输入正确的邮箱!", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }

                if (key.equals("realname")) {
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(getApplicationContext(), "用户名不能为空!",
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (UtilTools.isSpecialCharer(content)) {
                        Toast.makeText(getApplicationContext(), "用户名只包含中文、字母、数字组成,请重新输入!", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        // Length is counted in bytes of the default charset, UTF-8 on Android, so
                        // each Chinese character counts 3: 张三 is 6 bytes and passes, ab is 2 and
                        // fails, and seven Chinese characters (21 bytes) exceed 20.
                        if (content.getBytes().length > 20) {
                            Toast.makeText(getApplicationContext(), "请输入长度不超过20位的用户名", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (content.getBytes().length < 4) {
                            Toast.makeText(getApplicationContext(), "请输入长度不少于4位的用户名", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                }

                // Reached for any key once its checks pass; an empty value is not sent, and
                // without network the dialog closes with nothing sent.
                if (!TextUtils.isEmpty(content)) {
                    if (isNetworkAvailble()) {
                        Intent intent = new Intent();
                        intent.putExtra(key, content);
                        NetInterface.setUserInfo(mHandler, what, intent);
                    } else {
                        return;
                    }
                }
            }
        });

        // Stored in the shared dialog field, which the sex list's item listener also dismisses.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Holds the most recently created dialog of either kind; the sex dialog has no buttons, so its
     * list dismisses it through this field.
     */
    AlertDialog dialog = null;
    /**
     * Row order fixes the sex codes: position 0 is 男 and position 1 is 女.
     */
    private String[] sexs = {"男", "女"};
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shows the default avatar when the picture id is empty or loading fails, caches in memory and
     * on disk, and lets EXIF orientation be applied.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.avatar_default)
            .showImageOnFail(R.drawable.avatar_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    /**
     * Shows a list dialog of the two sexes with the current one checked, and sends the tapped
     * row's position as the new value.
     */
    private void setSex() {
        sex = AuthUserInfo.getMySex();

        AlertDialog.Builder builder = new AlertDialog.Builder(PersonalActivity.this);
        builder.setTitle("性别");

        View view = LayoutInflater.from(this).inflate(R.layout.auth_select_sex, null);

        ListView sexListView = (ListView) view.findViewById(R.id.lv);
        sexListView.setAdapter(new SexAdapter());

        builder.setView(view);

        sexListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item tap is the only way this dialog closes itself, so it dismisses through
                // the shared field before sending.
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The position is the value sent: 0 for 男 and 1 for 女, matching the order of sexs
                // and the handler's zero-or-not mapping. The field is loaded from the stored
                // profile each time the list opens, so the list checks the saved sex.
                sex = position;
                if (isNetworkAvailble()) {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_SEX, sex);
                    NetInterface.setUserInfo(mHandler, WHAT_REQUEST_SET_SEX,
                            intent);
                } else {
                    return;
                }
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results go on; request codes 0 and 2 both show the inherited bitmap at
        // once and upload the inherited imageFile, and code 0 first checks that the file exists.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {

            case 0:
                if (imageFile.exists()) {
                    mImageView.setImageBitmap(bitmap);
                    performSendImg(imageFile);
                }
                break;
            case 2:
                mImageView.setImageBitmap(bitmap);
                performSendImg(imageFile);
                break;

        }

    }

    // 图片的旋转

    public static Bitmap rotateBitMap(Bitmap bitmap) {
        // 创建操作图片用的 Matrix 对象
        Matrix matrix = new Matrix();

        // 执行图片的旋转动作
        int w = 90;
        float wi = w;
        matrix.reset();
        // A positive angle turns the image clockwise; createBitmap sizes the output to the rotated
        // bounds, so a 400x300 input gives 300x400, with filtering on.
        matrix.postRotate(wi);

        // 创建并返回旋转后的位图对象
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        if (bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return bmp;

    }

    /**
     * Uploads on a new thread so the upload call stays off the UI thread, then posts a runnable
     * that sends the returned image id with setUserInfo; the reply lands in the head-icon case of
     * mHandler.
     */
    private void performSendImg(final File imgFile) {

        new Thread() {

            public void run() {

                UpLoadTools bu = new UpLoadTools();

                UpLoadEntity entity = bu.uploadFile(imgFile);
                // A null entity and a non-zero code both end in a toast; only code 0 goes on to
                // store and send the image id.
                if (entity != null) {
                    if (entity.getCode() != 0) {
                        uoloaderror(entity.getErrmsg());
                    } else {
                        imgId = entity.getImageid();
                        mImageView.post(new Runnable() {

                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.putExtra("imageid", imgId);
                                NetInterface.setUserInfo(mHandler,
                                        WHAT_REQUEST_SET_HEAD_ICON, intent);
                            }
                        });
                    }

                } else {
                    uoloaderror("图片上传失败!");
                }

            }

        }.start();

    }

    /**
     * Posts the toast through mImageView so it runs on the UI thread, since the upload thread
     * calls this.
     */
    protected void uoloaderror(final String msg) {
        mImageView.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG)
                        .show();
            }
        });

    }

    // 给可编辑项设置右侧箭头图标
    private void setDrawableRight() {
        // Only slot 2, the right side, is used; setBounds is needed because setCompoundDrawables
        // draws with bounds already set, and the one Drawable is shared by all three views.
        Drawable[] drawable = new Drawable[4];
        drawable[2] = getResources().getDrawable(R.drawable.right_cursor);
        drawable[2].setBounds(0, 0, drawable[2].getMinimumWidth(), drawable[2].getMinimumHeight());

        txtEmail.setCompoundDrawables(null, null, drawable[2], null);
        txtSex.setCompoundDrawables(null, null, drawable[2], null);
        txtUserName.setCompoundDrawables(null, null, drawable[2], null);
    }

    /**
     * Lists the entries of sexs and marks the row that matches the sex field.
     */
    class SexAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sexs.length;
        }

        @Override
        public Object getItem(int position) {
            return sexs[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call instead of filling convertView.
            View item = LayoutInflater.from(PersonalActivity.this).inflate(R.layout.auth_item_sex_select, null);
            TextView view = (TextView) item.findViewById(R.id.sex);

            ImageView iconView = (ImageView) item.findViewById(R.id.icon);
            item.setTag(iconView);

            // The icon is made visible only for the row whose text matches sex; the other rows
            // keep the layout's own visibility.
            view.setText(sexs[position]);

            // 当前选中的性别显示勾选图标
            if (sex == 0 && sexs[position].equalsIgnoreCase("男")) {
                iconView.setVisibility(View.VISIBLE);
            } else if (sex == 1 && sexs[position].equalsIgnoreCase("女")) {
                iconView.setVisibility(View.VISIBLE);
            } else if (sex == 2 && sexs[position].equalsIgnoreCase("未选择")) {
                iconView.setVisibility(View.VISIBLE);
            }

            return item;

        }


    }

    /**
     * Email gets a hard 40-character filter; real name gets LimitTextWatcher with 36, whose
     * callback writes back the content it passes, keeps the cursor state and shows a toast. Other
     * codes add no limit.
     */
    private void setTextLimit(int what, final MyDelEditetext editText) {
        switch (what) {
            case WHAT_REQUEST_SET_EMAIL:
                InputFilter[] filters = {new InputFilter.LengthFilter(40)};
                editText.setFilters(filters);
                break;
            case WHAT_REQUEST_SET_REAL_NAME:
                LimitTextWatcher lt = new LimitTextWatcher(36, new LimitTextWatcher.OnLengthLimitListener() {
                    @Override
                    public void onLengthLimit(String content) {
                        editText.setTextKeepState(content);
                        Toast.makeText(getApplicationContext(), "长度达到上限", Toast.LENGTH_LONG).show();
                    }
                });
                editText.addTextChangedListener(lt);
                break;

        }
    }


}
