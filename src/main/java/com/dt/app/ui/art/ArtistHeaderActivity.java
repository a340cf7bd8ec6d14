/*
 * Opens the system camera as soon as it starts, has the camera write into a temporary file, and
 * returns that file's absolute path to the caller when the camera reports success. The path
 * survives recreation through onSaveInstanceState, so a restored instance does not relaunch the
 * camera and only waits for onActivityResult. A non-OK camera result, or having no camera app,
 * ends the screen with RESULT_CANCELED.
 */
package com.dt.app.ui.art;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.dt.app.base.BaseActivity;
import com.dt.app.utils.FileUtils;
import com.dt.app.utils.LogUtils;
import com.dt.app.utils.ToastUtils;

import java.io.File;

/**
 * 换头像：用相机拍一张照片存到临时文件，把文件路径带回给调用方（"url"，"isCustomPic" 为 false）。
 * 文件通过 FileProvider（清单里的 provider，authority 见 AUTHORITY）交给相机写入。
 */
public class ArtistHeaderActivity extends BaseActivity {

    /**
     * Tags the camera request so that onActivityResult handles only its own reply.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final String AUTHORITY = "com.dt.app.fileprovider";

    /**
     * 相机照片写入的文件
     */
    private File mTmpFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("tmpFile") != null) {
            // 相机打开期间本页被回收，恢复照片文件，等待相机的结果
            mTmpFile = new File(savedInstanceState.getString("tmpFile"));
            // Skipping takePhoto keeps the saved file that the pending camera result refers to,
            // instead of creating a new file and a second camera launch.
            return;
        }
        takePhoto();
    }

    private void takePhoto() {
        mTmpFile = FileUtils.createTmpFile(this);
        // The file's directory must exist before the camera tries to write into it.
        mTmpFile.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes through a content URI instead of a raw path, and the grant flags below
        // let it write there.
        Uri uri = FileProvider.getUriForFile(this, AUTHORITY, mTmpFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("=====no camera app=====" + e);
            ToastUtils.showTextToast(this, "没有可用的相机");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTmpFile != null) {
            outState.putString("tmpFile", mTmpFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                Intent result = new Intent();
                // The camera's returned intent is not read; the photo is in the file chosen before
                // launch.
                result.putExtra("url", mTmpFile.getAbsolutePath());
                result.putExtra("isCustomPic", false);
                setResult(RESULT_OK, result);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
