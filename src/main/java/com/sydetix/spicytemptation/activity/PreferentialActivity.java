/*
 * Shows the details of one promotion passed in the launching Intent as a serialized Preferential.
 * It builds the offer text from the promotion type and shows the range name, either as HTML or as
 * a category label. It also shows the start and end dates cut down to year-month-day. Both the
 * back icon and the shop button close the screen.
 */
package com.sydetix.spicytemptation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.base.BaseActivity;
import com.sydetix.spicytemptation.model.Preferential;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 购物活动
 */
public class PreferentialActivity extends BaseActivity implements View.OnClickListener {
	private TextView textViewStartTime;
	private TextView textViewEndTime;
	private Button buttonShop;
	private ImageView imageViewComeBack;
	private String activityId;
	private Preferential preferential;
	private TextView textViewContent;
	private ImageView imageViewType;
	private TextView textViewLimite;
	private int actRange;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferential);

		textViewStartTime = (TextView) findViewById(R.id.prederential_start_time);
		textViewEndTime = (TextView) findViewById(R.id.prederential_end_time);
		textViewLimite = (TextView) findViewById(R.id.prederential_limite);
		imageViewType = (ImageView) findViewById(R.id.uri);
		imageViewComeBack = (ImageView) findViewById(R.id.come_back);
		textViewContent = (TextView) findViewById(R.id.preference_tv_content);
		buttonShop = (Button) findViewById(R.id.preference_button);
		imageViewComeBack.setOnClickListener(this);
		buttonShop.setOnClickListener(this);
		
		intent = getIntent();
		activityId = intent.getStringExtra("activityId");
		preferential = (Preferential) intent.getSerializableExtra("Preferential");
		// The switch has only a default branch, so every actRange value takes the same path.
		actRange = preferential.getActRange();
		switch (actRange) {
		default:
			// Type 0 gives a random item, type 1 takes typeExt yuan off, and type 2 is a rate of
			// typeExt/10. For example, typeExt 85 shows 8.5. Any other type leaves the content
			// text unset.
			switch (preferential.getType()) {
			case 0:
				textViewContent.setText("活动期间凡购买"+preferential.getMinAmount()+"元以上的商品，将获得随机商品一份");
				break;
			case 1:
				textViewContent.setText("活动期间凡购买"+preferential.getMinAmount()+"元以上的商品，将优惠"+preferential.getTypeExt()+"元");
				break;
			case 2:
				textViewContent.setText("活动期间凡购买"+preferential.getMinAmount()+"元以上的商品，将享受"+(float)(preferential.getTypeExt()/10.0)+"折优惠");
				break;
			default:
				break;
			}
			// Rewrites the style-based red font tag into a color attribute that Html.fromHtml
			// renders. When the name is exactly "0" to "5", the switch below replaces it with a
			// category label.
			textViewLimite.setText(Html.fromHtml(preferential.getRangeIdName().replace("<font style='color:#F00;'>", "<font color='#FF0000'>")));
			switch (preferential.getRangeIdName()) {
			// The label 0+"" is the constant "0", so the switch compares the full string.
			case 0+"":
				textViewLimite.setText("酒水饮料");
				break;
			case 1+"":
				textViewLimite.setText("小龙虾");
				break;
			case 2+"":
				textViewLimite.setText("麻辣食品");
				break;
			case 3+"":
				textViewLimite.setText("麻辣大闸蟹");
				break;
			case 4+"":
				textViewLimite.setText("特色食品");
				break;
			case 5+"":
				textViewLimite.setText("主食");
				break;
			default:
				break;
			}
			break;
		}
		// Each slice keeps only the date part before the first space.
		String startOne = slicedTime(preferential.getStartTime());
		String endOne = slicedTime(preferential.getEndTime());
		// Parsing and re-formatting with the same pattern normalizes the date. If either date
		// fails to parse, both date views stay empty.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dateStartOne = simpleDateFormat.parse(startOne);
			Date dateEndOne = simpleDateFormat.parse(endOne);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String newStart = formatter.format(dateStartOne);
			String newEnd = formatter.format(dateEndOne);
			textViewStartTime.setText(newStart);
			textViewEndTime.setText(newEnd);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.come_back:
			finish();
			break;
		case R.id.preference_button:
			finish();
			break;
		}
	}

	/**
	 * 截取时间
	 */
	private String slicedTime(String time) {
		// Returns the text before the first space, or the whole string when there is none.
		return time.split(" ")[0];
	}

}
