/*
 * Binds each row of a task list to the wait_help_task_item layout and lets the user book a task
 * through a confirmation dialog. getView reads the row's title and image from its property list,
 * shows how many people have booked, and switches the action label between a disabled booked state
 * and an enabled view state. Tapping that label opens a CustomDialog built with the row's image.
 * Its positive button calls acceptTask, which posts the task id; on a non-null result it dismisses
 * the dialog and notifies the TaskChangeListener.
 */
package com.dt.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dt.app.R;
import com.dt.app.bean.Task;
import com.dt.app.bean.TaskProperty;
import com.dt.app.bean.UserTask;
import com.dt.app.common.RequestApi;
import com.dt.app.common.ResultLinstener;
import com.dt.app.listener.TaskChangeListener;
import com.dt.app.utils.Constant;
import com.dt.app.utils.LogUtils;
import com.dt.app.widget.CustomDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaitHelpTaskAdapter extends Common2Adapter<Task> {

	/**
	 * Holder of the row being bound; it is reassigned on every getView call, so it is only
	 * meaningful inside that call.
	 */
	private ViewHolder viewHolder;
	/**
	 * These are overwritten for each bound row, so after a pass they hold the last row's values;
	 * the click handler reads its captured task instead.
	 */
	private int state,taskId;
	private boolean isOrder;
	/**
	 * This is the same list handed to the parent, read here as task children; an element of
	 * another type fails the cast in getView and is caught there.
	 */
	private List<Task.TaskChild> mDatas;
	private TaskChangeListener mTaskChangeListener;
	private String imgUrl;
	private Activity activity;
	private Context context;
	public void setTaskChangeListener(TaskChangeListener listener) {
		this.mTaskChangeListener = listener;
	}
	
	public WaitHelpTaskAdapter(Context context, List list,Activity activity) {
		super(context, list);	
		mDatas=list;
		// Only this constructor sets activity, which acceptTask uses for the request and for its
		// toasts.
		this.activity=activity;
		this.context=context;
	}

	public WaitHelpTaskAdapter(Context context, List list,boolean flag) {
		super(context, list, flag);
		mDatas=list;
	}
	
	public WaitHelpTaskAdapter(Context context, List list, int layoutId) {
		super(context, list, layoutId);
		mDatas=list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.wait_help_task_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			final Task.TaskChild task = mDatas.get(position);
			List<TaskProperty> taskProperties = task.getProperties();
			// A row with no "image" property has no image in its dialog.
			imgUrl=null;
			for(int i=0;i<taskProperties.size();i++){
				TaskProperty property=taskProperties.get(i);
				if(property.getProperty().equals("title")){
					viewHolder.tv_kid_name.setText(property.getValue());
				}
				if(property.getProperty().equals("brief")){
					// The text set from "brief" is always replaced by the booking count set below.
					viewHolder.tv_order_task_num.setText(""+property.getValue());
				}
				if(property.getProperty().equals("image")){
					imgUrl=property.getValue();
					mBitmapUtils.display(viewHolder.iv_work_task_example, property.getValue());
				}
			}
			// image of this row, kept for its dialog
			final String taskImgUrl=imgUrl;
			taskId=task.getId();
			state=task.getState();
			isOrder=task.isOrder();
			// Both branches set the text, color, background and enabled state, because a recycled
			// row may still carry the other state.
			if (isOrder) {
				viewHolder.tv_look_task.setText("已预约");
				viewHolder.tv_look_task.setTextColor(mContext.getResources().getColor(R.color.white));
				viewHolder.tv_look_task.setBackgroundResource(R.drawable.shape_look_task_ordered);
				viewHolder.tv_look_task.setEnabled(false);
			} else {
				viewHolder.tv_look_task.setText("查看任务");
				viewHolder.tv_look_task.setTextColor(mContext.getResources().getColor(R.color.our_red));
				viewHolder.tv_look_task.setBackgroundResource(R.drawable.shape_look_task);
				viewHolder.tv_look_task.setEnabled(true);
			}
			viewHolder.tv_order_task_num.setText("已经有"+task.getRecruited()+"人预约了");
			
			// A new listener is set on every bind so that a recycled row's old one is replaced; it
			// captures this row's task and image.
			viewHolder.tv_look_task.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					CustomDialog.Builder builder = new CustomDialog.Builder(mContext,taskImgUrl);
					builder.setPositiveButton("", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The dialog is passed on so that it closes only once the booking
							// succeeds; on failure or exception it stays open.
							acceptTask(dialog, task.getId());
						}
					});
					builder.setNegativeButton("", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});
		} catch (Exception e) {
			// Any failure while binding, such as a missing property list, is only logged, and the
			// row is returned showing whatever the holder already held.
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	/**
	 * 接受任务
	 */
	private void acceptTask(final DialogInterface dialog, int taskId) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("taskId", taskId);
		LogUtils.e("===========taskId==========="+taskId);
		RequestApi.postCommon_List(activity, Constant.URL.DTJobTaskAccept,
				data, new ResultLinstener<List<UserTask>>() {
			@Override
			public void onSuccess(List<UserTask> obj) {
				// A null result ends the call silently: no toast, and the dialog stays open.
				if (obj!=null) {
					Toast.makeText(activity, "预约成功", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
					if (mTaskChangeListener!=null) {
						mTaskChangeListener.changeCallback();
					}else {
						LogUtils.e("=======空的 回调对象=====");
					}
				}
			}
			
			@Override
			public void onFailure(String obj) {
				Toast.makeText(activity, obj, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onException(String exception) {
				Toast.makeText(activity, "预约失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		},new UserTask());
	}

	/**
	 * Looks up the row's four views once per inflated layout, so recycled rows skip findViewById.
	 */
	private final class ViewHolder {

		private ImageView iv_work_task_example;
		private TextView tv_kid_name,tv_order_task_num,tv_look_task;
		private View convertView;

		public ViewHolder(View convertView) {
			this.convertView = convertView;
			initView();
		}

		private void initView() {
			iv_work_task_example = (ImageView) convertView.findViewById(R.id.iv_work_task_example);
			tv_kid_name = (TextView) convertView.findViewById(R.id.tv_kid_name);
			tv_order_task_num = (TextView) convertView.findViewById(R.id.tv_order_task_num);
			tv_look_task = (TextView) convertView.findViewById(R.id.tv_look_task);
		}
	}
}
