/*
 * Shows article rows with an image, title, content, source and time. The constructor gets the
 * shared ImageLoader, initializes it through ImageUtils if that has not happened yet, and takes
 * the display options from ImageUtils. getView then loads each row's image from an address built
 * from the item's image name. addData replaces the whole list and redraws.
 */
package com.am.tutu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.tutu.R;
import com.am.tutu.bean.NewSelectBean;
import com.am.tutu.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TechListAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<NewSelectBean> datalist;
	ImageLoader imgLoader;
	DisplayImageOptions options;

	/**
	 * This constructor leaves the list, loader and options unset, so getCount reports zero rows.
	 */
	public TechListAdapter() {
		super();
	}

	public TechListAdapter(Context mContext,
			ArrayList<NewSelectBean> datalist) {
		this.mContext = mContext;
		this.datalist = datalist;

		imgLoader = ImageLoader.getInstance();

		// ImageLoader is a single shared instance, so it is set up only the first time.
		if (!imgLoader.isInited()) {
			ImageUtils.initImageLoader(mContext);
		}
		options = ImageUtils.getDisplayImageOptions();
		notifyDataSetChanged();
	}

	public void addData(ArrayList<NewSelectBean> datanew) {
		this.datalist = datanew;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datalist != null ? datalist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null or empty list yields null for any position. Otherwise the position must be in
		// range.
		return datalist != null && datalist.size() > 0 ? datalist.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no data, getCount already reports zero rows, so the list asks for no views.
		if (datalist == null || datalist.size() < 1) {
			return null;
		}
		NewSelectBean nsb = datalist.get(position);
		ViewHolder holder;
		// Child views are looked up once per new row and cached in the tag. Recycled rows read the
		// holder back instead of searching again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_tech, null);
			holder = new ViewHolder();
			holder.ivImg = (ImageView) convertView
					.findViewById(R.id.iv_tech_item_img);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_tech_item_title);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_tech_item_content);
			holder.tvForm = (TextView) convertView
					.findViewById(R.id.tv_teco_item_form);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_teco_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The address is a fixed server prefix, then the item's image name, then ".html". For
		// example, the name "a1" ends the address with "pic/a1.html".
		String Url = "http://203.0.113.36/rabbit2/pic/" + nsb.getImgUrl()
				+ ".html";

		imgLoader.displayImage(Url, holder.ivImg, options);
		holder.tvTime.setText(nsb.getDatetime());
		holder.tvForm.setText(nsb.getSource());
		holder.tvContent.setText(getContent(nsb.getContent()));
		holder.tvTitle.setText(nsb.getTitle());

		return convertView;
	}

	class ViewHolder {
		private ImageView ivImg;// 图片
		private TextView tvTitle;// 标题
		private TextView tvContent;// 内容
		private TextView tvForm;// 来源
		private TextView tvTime;// 时间
	}
	
	/**
	 * Only the first "<p>" is removed. For example, "<p>Hi</p>" becomes "Hi</p>". A null content
	 * would throw a NullPointerException.
	 */
	String getContent(String content){
		return content.replaceFirst("<p>", "");
	}
}
