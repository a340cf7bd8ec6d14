/*
 * Lets the signed-in user edit their nickname, signature, gender and avatar, with the fields
 * prefilled from stored preferences. onCreate builds the views, fills them, and starts an
 * asynchronous request for an upload token, which is kept in mQiNiuToken. Choosing an avatar in
 * ArtistHeaderActivity sets headerPath, a fresh remote key in logo, and isCustomPic. On confirm,
 * the code either uploads the image first (updateUserHeader, then submitProfile) or calls
 * submitProfile directly. A successful update writes the returned member fields back to
 * preferences, refreshes the avatar caches and finishes with RESULT_OK.
 */
package com.dt.app.ui.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dt.app.R;
import com.dt.app.base.BaseActivity;
import com.dt.app.bean.DTUser;
import com.dt.app.bean.QiNiuToken;
import com.dt.app.common.RequestApi;
import com.dt.app.common.ResultLinstener;
import com.dt.app.listener.BitmapUtilsConfig;
import com.dt.app.ui.art.ArtistHeaderActivity;
import com.dt.app.utils.Constant;
import com.dt.app.utils.FileUtils;
import com.dt.app.utils.LogUtils;
import com.dt.app.utils.PreferencesUtils;
import com.dt.app.utils.ToastUtils;
import com.dt.app.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.qiniu.android.storage.UploadManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 编辑个人信息
 */
public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_back;
    private CircleImageView iv_user_icon;
    private TextView tv_confirm;
    private TextView tv_sex;
    private EditText et_user_name;
    private EditText et_user_introduce;
    /**
     * Request code for the avatar picker, matched again in onActivityResult.
     */
    private static final int REQUEST_AVATAR = 22;
    /**
     * Image path from the picker's "url" extra. It is null until an avatar is chosen, and the file
     * is deleted after a successful update.
     */
    private String headerPath;
    private BitmapUtils mBitmapUtils;
    /**
     * Stored gender code. 1 shows as 男, 2 as 女, and any other value shows the 性别 placeholder.
     */
    private int gender = -1;
    /**
     * Index tapped in the gender dialog. It is reset to -1 each time the dialog opens.
     */
    private int selectedIndex = -1;
    /**
     * Remote key built in onActivityResult. When it is non-null, a new avatar was picked during
     * this visit. It is set back to null when an upload returns no object.
     */
    private String logo; //七牛图片地址
    private QiNiuToken mQiNiuToken;
    UploadManager uploadManager;
    /**
     * When true, headerPath itself is sent as the logo. When false, the image is first uploaded
     * under the logo key.
     */
    private boolean isCustomPic = false;  //是否自定义图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        uploadManager = new UploadManager();
        // The views must exist before initData writes into them.
        initView();
        initData();
        // The token arrives asynchronously. Confirming before the reply arrives leaves mQiNiuToken
        // null, which updateUserHeader reports as a failed save.
        initQiNiuToken();
    }

    /**
     * 初始化加载数据
     */
    private void initData() {
        mBitmapUtils = BitmapUtilsConfig.getBitmapUtils();
        // Shows the avatar URL saved after the last successful update.
        mBitmapUtils.display(iv_user_icon, PreferencesUtils.getString(this,
                Constant.PrefrencesPt.DTlogo));
        String nickname = PreferencesUtils.getString(this, Constant.PrefrencesPt.DTnickname);
        et_user_name.setText(nickname);
        et_user_introduce.setText(PreferencesUtils.getString(this, Constant.PrefrencesPt.DTSignature));
        gender = PreferencesUtils.getInt(this, Constant.PrefrencesPt.DTgender);
        if (gender == 1 || gender == 2) {
            switch (gender) {
                case 1:
                    tv_sex.setText("男");
                    break;
                case 2:
                    tv_sex.setText("女");
                    break;
            }
        } else {
            // The placeholder label matches neither 男 nor 女, so confirming sends gender 0.
            tv_sex.setText("性别");
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        iv_user_icon = (CircleImageView) findViewById(R.id.iv_user_icon);
        iv_user_icon.setOnClickListener(this);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_sex.setOnClickListener(this);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_user_introduce = (EditText) findViewById(R.id.et_user_introduce);
    }

    /**
     * 上传编辑的用户信息
     */
    private void submitProfile(final String nickname, final String signature, final int intSex) {
        try {
            final HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("nickname", nickname);
            data.put("signature", signature);
            data.put("gender", intSex);

            LogUtils.e("==================" + intSex);

            // Without a newly picked avatar, no logo field is sent.
            if (logo != null) {
                // This mirrors the branch in onClick: the custom path sends headerPath, and the
                // uploaded path sends the remote key.
                if (isCustomPic) {
                    LogUtils.e("=====isCustomPic=====" + isCustomPic);
                    data.put("logo", headerPath);
                    LogUtils.e("=====headerPath=======" + headerPath);
                } else {
                    data.put("logo", logo);
                }
            }

            RequestApi.commonRequest(this, Constant.URL.DTUserProfileUpdate, data,
                    new ResultLinstener<DTUser>() {
                        @Override
                        public void onSuccess(DTUser obj) {
                            // Only code 1 counts as success. Any other code leaves the screen open
                            // without a message.
                            if (obj != null && obj.getCode().intValue() == 1) {
                                DTUser.MemberBean memberBean = obj.getData().getMember();
                                ToastUtils.showTextToast(EditUserInfoActivity.this, "编辑成功");
                                if (null != memberBean) {
                                    PreferencesUtils.putString(EditUserInfoActivity.this,
                                            Constant.PrefrencesPt.DTnickname, memberBean.getNickname());
                                    PreferencesUtils.putString(EditUserInfoActivity.this,
                                            Constant.PrefrencesPt.DTSignature, memberBean.getSignature());
                                    PreferencesUtils.putString(EditUserInfoActivity.this,
                                            Constant.PrefrencesPt.DTLocation, memberBean.getLocation());
                                    PreferencesUtils.putInt(EditUserInfoActivity.this,
                                            Constant.PrefrencesPt.DTgender, memberBean.getGender());
                                }

                                // The local image is no longer needed once the profile is saved.
                                if (headerPath != null) {
                                    FileUtils.deleteFile(headerPath);
                                }

                                if (logo != null) {
                                    // The old URL must be read before it is overwritten, so its
                                    // memory and disk cache entries can be evicted. Otherwise a
                                    // stale picture could be shown for it.
                                    String oldLogo = PreferencesUtils.getString(EditUserInfoActivity.this, Constant.PrefrencesPt.DTlogo);
                                    mBitmapUtils.clearCache(oldLogo);
                                    mBitmapUtils.clearMemoryCache(oldLogo);
                                    mBitmapUtils.clearDiskCache(oldLogo);

                                    String newLogo = null;
                                    // If the reply has no member, newLogo stays null and null is
                                    // stored as the logo.
                                    try {
                                        newLogo = obj.getData().getMember().getLogo();
                                    } catch (Exception e) {

                                    }
                                    mBitmapUtils.display(iv_user_icon, newLogo);
                                    PreferencesUtils.putString(EditUserInfoActivity.this,
                                            Constant.PrefrencesPt.DTlogo, newLogo);
                                }
                                // RESULT_OK tells the calling screen that the profile changed.
                                setResult(RESULT_OK);
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(String obj) {
                            // On failure or exception the screen closes without saving anything
                            // locally.
                            finish();
                        }

                        @Override
                        public void onException(String exception) {
                            finish();
                        }

                    }, new DTUser());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_confirm:
                String nickname = et_user_name.getText().toString().trim();
                String signature = et_user_introduce.getText().toString().trim();
                // Defaults to 0 when the label is the placeholder. For example, the label 女 gives
                // 2 and 男 gives 1.
                int intSex = 0;
                if (!TextUtils.isEmpty(tv_sex.getText())) {
                    String sexLabel = tv_sex.getText().toString();
                    if (sexLabel.equals("女")) {
                        intSex = 2;
                    } else if (sexLabel.equals("男")) {
                        intSex = 1;
                    }
                }
                // The nickname is trimmed first, so a value of only spaces such as "   " is also
                // rejected.
                if (nickname.length() == 0) {
                    ToastUtils.showTextToast(this, "昵称不能为空");
                } else {
                    // There are three paths. With no new avatar, the profile is submitted alone.
                    // With a custom avatar, it is submitted with headerPath. Otherwise the image
                    // is uploaded first and the profile is submitted from the upload callback.
                    if (headerPath != null && logo != null) {
                        if (isCustomPic) {
                            LogUtils.e("=======1==========");
                            submitProfile(nickname, signature, intSex);
                        } else {
                            LogUtils.e("=======2==========");
                            updateUserHeader(nickname, signature, intSex);
                        }
                    } else {
                        LogUtils.e("=======3==========");
                        submitProfile(nickname, signature, intSex);
                    }
                }
                break;
            case R.id.iv_user_icon:
                //跳转到选中头像的界面,带返回结果

                Intent intent = new Intent(this, ArtistHeaderActivity.class);
                // The chosen image comes back through onActivityResult.
                startActivityForResult(intent, REQUEST_AVATAR);
                break;
            case R.id.tv_sex:
                choseSex();
                break;
            default:
                break;
        }
    }

    /**
     * 选中性别
     */
    private void choseSex() {
        // The array order sets the dialog indices: 0 is 男 and 1 is 女. The preselection below and
        // the label written on confirm both rely on it.
        final String[] arrayItem = {"男", "女"};
        // The placeholder preselects nothing, so either item can be chosen.
        int checkedIndex = -1;
        // Clears any choice left over from a previous dialog, so confirming without a tap changes
        // nothing.
        selectedIndex = -1;
        if (!TextUtils.isEmpty(tv_sex.getText())) {
            if (tv_sex.getText().toString().equals("女")) {
                checkedIndex = 1;
            } else if (tv_sex.getText().toString().equals("男")) {
                checkedIndex = 0;
            }
        }
        // Copied into a final variable so the positive-button listener can compare against the
        // starting selection.
        final int initialIndex = checkedIndex;
        new AlertDialog.Builder(this).setTitle("性别").setSingleChoiceItems(arrayItem, checkedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only records the tap. The label is updated when 确定 is pressed.
                selectedIndex = which;
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The label changes only if the user tapped an item different from the preselected
                // one.
                if (initialIndex != selectedIndex && selectedIndex != -1) {
                    tv_sex.setText(arrayItem[selectedIndex]);
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * 更新及提交用户信息
     */
    public void updateUserHeader(final String nickname, final String signature, final int intSex) {
        try {
            // A null mQiNiuToken throws here; the catch then tells the user the save failed.
            RequestApi.updatePhoto(headerPath, logo, mQiNiuToken.getToken(),
                    new ResultLinstener<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject obj) {
                            if (obj != null) {
                                submitProfile(nickname, signature, intSex);
                            }else {
                                // With logo cleared, the next confirm takes the direct submit path
                                // without an avatar.
                                logo = null;
                            }
                        }

                        @Override
                        public void onFailure(String obj) {
                            ToastUtils.showTextToast(EditUserInfoActivity.this, "保存失败，请稍后再试");
                        }

                        @Override
                        public void onException(String exception) {
                            ToastUtils.showTextToast(EditUserInfoActivity.this, "保存失败，请稍后再试");
                        }
                    }
            );
        } catch (Exception e) {
            // Any other exception thrown while starting the upload gets the same message.
            ToastUtils.showTextToast(EditUserInfoActivity.this, "保存失败，请稍后再试");
        }

    }

    /**
     * 初始化七牛Token
     */
    private void initQiNiuToken() {
        try {
            Map<String, Object> data = new HashMap<String, Object>();
            // The token request sends an empty body.
            RequestApi.postCommon(this, Constant.URL.DTUploadToken, data, new ResultLinstener<QiNiuToken>() {
                        @Override
                        public void onSuccess(QiNiuToken obj) {
                            if (obj != null) {
                                // A null reply, failure or exception leaves the token null. This
                                // class never retries the request.
                                mQiNiuToken = obj;
                            }
                        }

                        @Override
                        public void onFailure(String obj) {

                        }

                        @Override
                        public void onException(String exception) {

                        }
                    }
                    , new QiNiuToken());
        } catch (Exception e) {
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_AVATAR && resultCode == RESULT_OK) {
            Long userid = PreferencesUtils.getLong(this, Constant.PrefrencesPt.DTid);
            // Each pick gets a new random key. For example, user id 42 gives "logos/42/<random
            // uuid>.jpg", so the new image never shares a cache entry with the old one.
            logo = "logos/" + userid + "/" + UUID.randomUUID().toString() + ".jpg";
            headerPath = data.getStringExtra("url");
            isCustomPic = data.getBooleanExtra("isCustomPic", false);
            // Previews the chosen local image before anything is saved.
            mBitmapUtils.display(iv_user_icon, headerPath);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
