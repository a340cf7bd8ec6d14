/*
 * Takes the work id, author id and author icon from the intent, then builds the views and loads
 * the first page of comments into a list shared with the adapter. Sending posts the trimmed text
 * for that work. On success it clears the box, hides the keyboard and reloads page one, instead of
 * adding the new comment locally. Load failures toast the given message and load exceptions are
 * only logged, while send failures and exceptions both toast. The author icon opens
 * ArtistCenterActivity with the author id.
 */
package com.dt.app.ui.works;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dt.app.R;
import com.dt.app.adapter.CommentAdapter;
import com.dt.app.base.BaseActivity;
import com.dt.app.bean.CommentList;
import com.dt.app.common.RequestApi;
import com.dt.app.common.ResultLinstener;
import com.dt.app.listener.BitmapUtilsConfig;
import com.dt.app.ui.me.ArtistCenterActivity;
import com.dt.app.utils.Constant;
import com.dt.app.utils.InputMethodUtil;
import com.dt.app.utils.LogUtils;
import com.dt.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作品的评论：列出评论（第一页 20 条），底部输入框发表新评论，发表成功后重新加载。
 * 标题栏右边是作者头像，点击进入作者主页。
 */
public class CommentActivity extends BaseActivity {

    private TextView tv_comment_back, tv_comment_empty;
    private ImageView iv_comment_author;
    private ListView lv_comment;
    private EditText et_comment_content;
    private Button btn_comment_send;

    private CommentAdapter mAdapter;
    /**
     * The adapter holds this same list, so loadComment clears and refills it in place instead of
     * replacing it.
     */
    private List<CommentList.Comment> mBeans = new ArrayList<CommentList.Comment>();
    /**
     * 作品 id
     */
    private long worksId;
    /**
     * 作者 id
     */
    private long memberId;
    /**
     * 作者头像
     */
    private String workUserIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // A missing extra leaves the id at 0, and that 0 is then sent in requests.
        worksId = getIntent().getLongExtra("worksId", 0);
        memberId = getIntent().getLongExtra("memberId", 0);
        // May be null; it is passed unchecked to the image loader.
        workUserIcon = getIntent().getStringExtra("workUserIcon");
        // The views and adapter must exist before loadComment, whose callback updates mAdapter and
        // the list.
        initView();
        loadComment();
    }

    private void initView() {
        tv_comment_back = (TextView) findViewById(R.id.tv_comment_back);
        tv_comment_empty = (TextView) findViewById(R.id.tv_comment_empty);
        iv_comment_author = (ImageView) findViewById(R.id.iv_comment_author);
        lv_comment = (ListView) findViewById(R.id.lv_comment);
        et_comment_content = (EditText) findViewById(R.id.et_comment_content);
        btn_comment_send = (Button) findViewById(R.id.btn_comment_send);

        mAdapter = new CommentAdapter(this, mBeans, false);
        lv_comment.setAdapter(mAdapter);
        lv_comment.setEmptyView(tv_comment_empty);

        BitmapUtilsConfig.getBitmapUtils().display(iv_comment_author, workUserIcon);
        iv_comment_author.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommentActivity.this, ArtistCenterActivity.class);
                // The author id comes from this screen's intent, not from any comment.
                intent.putExtra("memberId", memberId);
                startActivity(intent);
            }
        });
        tv_comment_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_comment_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
    }

    /**
     * 获取评论列表（第一页）
     */
    private void loadComment() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("worksId", worksId);
        // Always page 1 with 20 per page, so comments beyond the first 20 are never fetched here.
        params.put("currentPage", 1);
        params.put("pageSize", 20);
        RequestApi.postCommon(this, Constant.URL.DTCommentList, params, new ResultLinstener<CommentList>() {
            @Override
            public void onSuccess(CommentList obj) {
                // A null result leaves the list untouched, while a result with null comments
                // empties it.
                if (obj != null) {
                    mBeans.clear();
                    if (obj.getComments() != null) {
                        mBeans.addAll(obj.getComments());
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String obj) {
                ToastUtils.showTextToast(CommentActivity.this, obj);
            }

            @Override
            public void onException(String exception) {
                // Load exceptions are only logged, with no toast, unlike send exceptions.
                LogUtils.e("=====loadComment exception=====" + exception);
            }
        }, new CommentList());
    }

    /**
     * 发表评论
     */
    private void sendComment() {
        String content = et_comment_content.getText().toString().trim();
        // Input that is only whitespace becomes empty after the trim and is rejected.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showTextToast(this, "请输入评论内容");
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("worksId", worksId);
        params.put("content", content);
        RequestApi.postCommon(this, Constant.URL.DTCommentAdd, params, new ResultLinstener<String>() {
            @Override
            public void onSuccess(String obj) {
                et_comment_content.setText("");
                InputMethodUtil.hideSoftInput(CommentActivity.this, et_comment_content);
                ToastUtils.showTextToast(CommentActivity.this, "评论成功");
                // The new comment appears only through this reload of page one.
                loadComment();
            }

            @Override
            public void onFailure(String obj) {
                ToastUtils.showTextToast(CommentActivity.this, obj);
            }

            @Override
            public void onException(String exception) {
                LogUtils.e("=====sendComment exception=====" + exception);
                ToastUtils.showTextToast(CommentActivity.this, "评论失败，请稍后再试");
            }
        }, new String());
    }
}
