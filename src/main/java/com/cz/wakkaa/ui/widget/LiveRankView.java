/*
 * A LinearLayout that inflates a rank entry (avatar, rank badge, name, value) and fills it from
 * the LiveRankView styleable attributes; setRank later replaces the avatar, name and value.
 * Avatars load as circles through the default image loader, with avatar_default as placeholder and
 * error image.
 */
package com.cz.wakkaa.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cz.wakkaa.R;

import library.common.framework.image.ImageLoaderFactory;

public class LiveRankView extends LinearLayout {

	private ImageView avatarImage;
	private TextView nameText;
	private TextView valueText;
	private String name;
	private String value;
	private String avatar;
	private Context mContext;

	public LiveRankView(Context context) {
		this(context, null);
	}

	public LiveRankView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LiveRankView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Attributes are read by position: 0 avatar URL, 1 avatar background, 2 name, 3 rank icon,
		// 4 value; missing resources fall back to avatar_default and no1.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LiveRankView);
		avatar = array.getString(0);
		int boardIconId = array.getResourceId(1, R.drawable.avatar_default);
		int rankIconId = array.getResourceId(3, R.drawable.no1);
		name = array.getString(2);
		value = array.getString(4);
		array.recycle();
		// Inflating with this as root attaches the layout here, so findViewById on the result
		// reaches its children.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_rank_avatar, this);
		avatarImage = (ImageView) view.findViewById(R.id.rank_avatar);
		ImageView rankIcon = (ImageView) view.findViewById(R.id.rank_icon);
		nameText = (TextView) view.findViewById(R.id.rank_name);
		valueText = (TextView) view.findViewById(R.id.rank_value);
		ImageLoaderFactory.createDefault().displayCircle(mContext, avatarImage, avatar, R.drawable.avatar_default, R.drawable.avatar_default);
		avatarImage.setBackgroundResource(boardIconId);
		rankIcon.setImageResource(rankIconId);
		// An empty or missing name or value from XML shows a placeholder text instead.
		nameText.setText(TextUtils.isEmpty(name) ? "虚位以待" : name);
		valueText.setText(TextUtils.isEmpty(value) ? "-" : value);

	}

	/**
	 * Unlike init, the texts are set as given without placeholders, so null or an empty string
	 * leaves them blank.
	 */
	public void setRank(String avatar, String name, String value) {
		this.avatar = avatar;
		ImageLoaderFactory.createDefault().displayCircle(mContext, avatarImage, avatar, R.drawable.avatar_default, R.drawable.avatar_default);
		this.name = name;
		nameText.setText(name);
		this.value = value;
		valueText.setText(value);
	}
}
