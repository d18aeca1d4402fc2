/*
 * Shows a department's image, title and text, taken from the launching intent's extras, over an
 * activity that slides in from the bottom. The FROM extra picks an English or Arabic label for the
 * back text. Tapping that label or either of the two containers finishes the activity. Phones are
 * held in portrait while tablets may rotate.
 */
package com.belneno.esc.fragments;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneno.esc.utils.CommonClass;
import com.belneno.eventsecuritycommittee.R;

public class DepartmentDetailActivity extends FragmentActivity {
@Override
protected void onCreate(Bundle savedInstanceState) {
    // Tablets keep the system's orientation choice, and other devices are locked to portrait.
    if (CommonClass.isTablet(this)) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    } else {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    super.onCreate(savedInstanceState);
    overridePendingTransition(R.anim.slide_in_bottom, R.anim.no_animation);
    setContentView(R.layout.department_deatail);
    ImageView img=(ImageView)findViewById(R.id.imageViewDeptDetail);
    // If there is no IMAGE extra, the logo drawable is shown. A missing TITLE or CONTENT extra
    // gives null, which a TextView shows as empty text.
    img.setImageResource(getIntent().getIntExtra("IMAGE", R.drawable.esc_logo_with_text));
    TextView textViewDeptTitle = (TextView) findViewById(R.id.textViewDeptTitle);
    textViewDeptTitle.setText(getIntent().getStringExtra("TITLE"));
    TextView textViewDeptDetail = (TextView) findViewById(R.id.textViewDeptDetail);
    textViewDeptDetail.setText(getIntent().getStringExtra("CONTENT"));
    TextView goBack=(TextView) findViewById(R.id.textViewbackDeptDet);
    // FROM defaults to 1, so an intent without it gets the English "Back" label, and any other
    // value gets the Arabic label.
    if(getIntent().getIntExtra("FROM",1)==1) {
        goBack.setText("Back");
    }
    else
    {
        goBack.setText("رجوع");
    }
    goBack.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DepartmentDetailActivity.this.finish();
        }
    });
    LinearLayout layoutDeptDetail = (LinearLayout) findViewById(R.id.layoutDeptDetail);
    layoutDeptDetail.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           finish();
        }
    });
    LinearLayout layoutDeptDetail1 = (LinearLayout) findViewById(R.id.layoutDeptDetail1);
    layoutDeptDetail1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    });
}

@Override
protected void onPause()
{
    super.onPause();
    // Setting the exit animation here applies slide_out_bottom to the transition that takes this
    // activity off screen.
    overridePendingTransition(0, R.anim.slide_out_bottom);
}
}
