package com.belneno.eventsecuritycommittee;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneno.esc.utils.CommonClass;
import com.belneno.esc.utils.DatabaseManage;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;

public class SplashActivity extends AppCompatActivity {

	Button English;
	Button Arabic;
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState){
	    	super.onCreate(savedInstanceState);
	    	// Registered before the layout is set, so a crash in the rest of onCreate can be
	    	// reported.
	    	Fabric.with(this, new Crashlytics());
	    	if (CommonClass.isTablet(this) ) {
	  			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	  		}else{
	  			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	  		}
	    	setContentView(R.layout.activity_splash);
	        // The year is read from the device clock each time the screen is created.
	        final int year = Calendar.getInstance().get(Calendar.YEAR);
	        TextView tv = (TextView) findViewById(R.id.textViewSplashCopyRight);
	        tv.setText("©"+year+" EVENT SECURITY COMMITEE");
	        // The preferences file is named after the package. A missing is_new_ver key reads as
	        // true, so a fresh install runs the deletion once.
	        SharedPreferences pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
	        boolean isNewVersion = pref.getBoolean("is_new_ver", true);

	        if(isNewVersion){  	
	        	 DatabaseManage d = new DatabaseManage(this);
	        	 d.open();
	        	 d.deleteEventsARB();	       	
	        	 d.deleteEventsENG();	  
	        	// commit writes synchronously, so the flag is saved before the database is closed.
	        	pref.edit().putBoolean("is_new_ver", false).commit();	       	
	        	 d.close();
	        }	    
	        
	    }
	 @Override
	        protected void onResume() {
	    	 	super.onResume();
	    	 // Set up in onResume, so returning from a dashboard plays the intro again and hides
	    	 // the buttons again until animation2 ends.
	    	 English = (Button) findViewById(R.id.buttonEnglish);
	     		Arabic = (Button) findViewById(R.id.buttonArabic);
	     		Arabic.setVisibility(View.INVISIBLE);
	     		English.setVisibility(View.INVISIBLE);
	        	Animation  animation1 ;
	        	// Fades the whole container from fully transparent to opaque over 2000 ms.
	        	Animation  animation = new AlphaAnimation(0.0f , 1.0f ); 
	     	   animation.setDuration(2000);        	 
	     	  findViewById(R.id.container).startAnimation(animation);	  	 
	 	   
	     	 animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.splash_logo_anim);  
	     	  ImageView logo = (ImageView) findViewById(R.id.imageViewLogoSplah);
	     	  logo.startAnimation(animation1);
	     	Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.splash_left_to_right);
	     	  ImageView arabicText = (ImageView) findViewById(R.id.imageViewArabicText);
	     	  arabicText.startAnimation(animation2);
	     	// The variable is reused for the English text, while the logo keeps running the
	     	// animation object it was given.
	     	animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.splash_right_to_left);
	     	  ImageView englishText= (ImageView) findViewById(R.id.imageViewEnglishText);
	     	  englishText.startAnimation(animation1);  
	     	Arabic.setOnClickListener(new View.OnClickListener() {
	 			
	 			@Override
	 			public void onClick(View v) {
	 				// The splash is not finished, so Back from a dashboard, or the English
	 				// dashboard's language row finishing it, returns here and onResume replays the
	 				// intro.
	 				Intent intent = new Intent(SplashActivity.this, DashBoardArabic.class);
	 				startActivity(intent);
	 			}
	 		});
	 		English.setOnClickListener(new View.OnClickListener() {
	 			
	 			@Override
	 			public void onClick(View v) {
	 				Intent intent = new Intent(SplashActivity.this, DashboardEnglish.class);
	 				startActivity(intent);
	 			}
	 		});
	 		
	 		
	 		// Language buttons appear once the Arabic text has slid in
	 		animation2.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
               
                }

 				// The buttons are INVISIBLE until this point and cannot take taps. Here they are
 				// shown and each starts its corner animation.
 				@Override
 				public void onAnimationEnd(Animation animation) {
 					
 					Arabic.setVisibility(View.VISIBLE);
				     English.setVisibility(View.VISIBLE);
				     
				     final  Animation englishButtonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.splash_left_corner_for_engish);
				     English.startAnimation(englishButtonAnimation);
				     final Animation arabicButtonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.splash_right_corner_for_arabic);
				     Arabic.startAnimation(arabicButtonAnimation);
 					
 				}

 				@Override
 				public void onAnimationRepeat(Animation animation) {
 				
 				}      
             });	
	        } 
	 
	 
	  
	}
