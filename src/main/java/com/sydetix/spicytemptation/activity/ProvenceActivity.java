/*
 * Lists the provinces held in AppApplication.provences as radio buttons under the region name of
 * AppApplication.country, and opens CityActivity with the tapped province. The "mode" extra names
 * the calling flow and is forwarded to CityActivity; when it is "SureOrder", both the back button
 * and the back key send message 273 to SureOrderActivity.instance's handler before finishing.
 */
package com.sydetix.spicytemptation.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.base.BaseActivity;
import com.sydetix.spicytemptation.model.Country;
import com.sydetix.spicytemptation.model.Provence;

import java.util.List;

public class ProvenceActivity extends BaseActivity {

    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static ProvenceActivity instance = null;
    private TextView mTextViewTitle;

    private RadioGroup mRadioGroupAddProvence;
    private ImageView imageViewComeBack;

    private List<Provence> provence;

    private Country country;

    private Intent intent;

    private String mode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_address_areas);
        instance = this;

        intent = getIntent();
        country = AppApplication.country;
        mode = intent.getStringExtra("mode");

        if (mode.equals("MainActivity")) {
            mode = "MainActivity";
        } else if (mode.equals("AddAddress")) {
            mode = "AddAddress";
            
        } else if (mode.equals("HomePage")) {
            mode = "HomePage";
        }

        mTextViewTitle = (TextView) findViewById(R.id.add_address_title);
        mRadioGroupAddProvence = (RadioGroup) findViewById(R.id.add_address_radiogroup);

        imageViewComeBack = (ImageView) findViewById(R.id.come_back);

        imageViewComeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode.equals("SureOrder")) {
                    SureOrderActivity.instance.handler.sendEmptyMessage(273);
                }
                finish();
            }
        });

        mTextViewTitle.setText(country.getRegionName());

        provence = AppApplication.provences;

        initProvence();

    }

    private void initProvence() {
        for (int i = 0; i < provence.size(); i++) {
            RadioButton radiobutton = new RadioButton(this);
            Bitmap bm = null;
            // A drawable built from a null bitmap draws nothing, which hides the radio circle so
            // only the text shows.
            radiobutton.setButtonDrawable(new BitmapDrawable(bm));
            radiobutton.setText(provence.get(i).getRegionName());

            WindowManager wm = (WindowManager) AppApplication.getAppApplication().getSystemService(WINDOW_SERVICE);
            // Each row is a thirteenth of the screen height, e.g. 1920 px gives 147 px rows.
            int height = wm.getDefaultDisplay().getHeight();

            ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height / 13);
            radiobutton.setLayoutParams(para);
            radiobutton.setPadding(20, 0, 0, 0);
            mRadioGroupAddProvence.addView(radiobutton);

            // A final copy of the index lets the anonymous listener pick the right province.
            final int finalI = i;
            radiobutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(ProvenceActivity.this, CityActivity.class);
                    // An empty mode is not forwarded, so CityActivity gets no "mode" extra in that
                    // case.
                    if (!mode.equals("")) {
                        intent.putExtra("mode", mode);
                    }
                    intent.putExtra("provence", provence.get(finalI));
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back button, and returning true consumes the key so the default back
        // handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mode.equals("SureOrder")) {
                SureOrderActivity.instance.handler.sendEmptyMessage(273);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
