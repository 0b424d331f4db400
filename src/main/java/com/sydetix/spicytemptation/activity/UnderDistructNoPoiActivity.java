/*
 * Manual version of the street picker. The user types a street or building name, and the Complete
 * button sends message 288 to SureOrderActivity's handler. The message carries the province, city
 * and district from the intent plus the typed text. The province, city and district pickers and
 * this screen are then closed. An empty field only shows a toast.
 */
package com.sydetix.spicytemptation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.base.BaseActivity;
import com.sydetix.spicytemptation.model.City;
import com.sydetix.spicytemptation.model.District;
import com.sydetix.spicytemptation.model.Provence;

public class UnderDistructNoPoiActivity extends BaseActivity {
	private AutoCompleteTextView acTextView;
	private Button btnComplete;
	private TextView textViewTitle;
	private ImageView imageViewComeBack;
	private int positionAll;
	private Provence provence;
	private City city;
	private District district;
	private Intent intent;
	private String mode = "";
	private String selection;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_under_distruct_no_poi);
		intent = getIntent();
		mode = intent.getStringExtra("mode");
		initViews();
	}
	private void initViews() {
		acTextView = (AutoCompleteTextView) findViewById(R.id.under_distruct_ac_tv);
		btnComplete = (Button) findViewById(R.id.under_distruct_complete);
		textViewTitle = (TextView) findViewById(R.id.add_address_title);
		imageViewComeBack = (ImageView) findViewById(R.id.come_back);
		imageViewComeBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UnderDistructNoPoiActivity.this.finish();
				
			}
		});
		// The region objects come from the launching intent; district must be present because its
		// name sets the title.
		provence = (Provence) intent.getSerializableExtra("provence");
		city = (City) intent.getSerializableExtra("city");
		district = (District) intent.getSerializableExtra("district");
		textViewTitle.setText(district.getRegionName());
		btnComplete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getStreetName();
				
			}
		});
		
	}
	private void getStreetName() {
		// toString does not return null, so this is a non-empty check; text of spaces only still
		// passes.
		if( acTextView.getText().toString()!=null &&!acTextView.getText().toString().equals("")){
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putSerializable("provence", provence);
			bundle.putSerializable("city", city);
			bundle.putSerializable("district", district);
			bundle.putString("underDistruct", acTextView.getText().toString());
			message.setData(bundle);
			message.what = 288;
			// Always sent to SureOrderActivity, whatever the mode extra says.
			SureOrderActivity.instance.handler.sendMessage(message);
			// Closes the earlier pickers through their static instances before this screen.
			DistrictActivity.instance.finish();
			ProvenceActivity.instance.finish();
			CityActivity.instance.finish();
			finish();
			}
		else {
			Toast.makeText(this, "请填写街道或建筑物名称", Toast.LENGTH_SHORT).show();
		}
		
	}
}
