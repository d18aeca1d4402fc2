/*
 * Runs the English dashboard, where a sliding left menu of rows swaps screen fragments into one
 * content frame through show. The fields fragment and selected are shared between the click
 * handlers and show. Most handlers build a new fragment, call show with their row index, then
 * record that index in selected and paint their row. The events row and the QR row can wait on
 * runtime permission requests, whose answers come back through onRequestPermissionsResult. The
 * menu width is worked out from the display when the activity is created and again on each
 * configuration change.
 */
package com.belneno.eventsecuritycommittee;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belneno.esc.fragments.AboutUsFragment;
import com.belneno.esc.fragments.CalendarFragment;
import com.belneno.esc.fragments.ContactUsFragment;
import com.belneno.esc.fragments.DepartmentsFragment;
import com.belneno.esc.fragments.EventsFragment;
import com.belneno.esc.fragments.GalleryFragment;
import com.belneno.esc.fragments.HomeFragment;
import com.belneno.esc.fragments.HospitalFragment;
import com.belneno.esc.fragments.MapFragment;
import com.belneno.esc.fragments.MoreEventsFragment;
import com.belneno.esc.fragments.PharmacyFragment;
import com.belneno.esc.fragments.PoliceFragment;
import com.belneno.esc.fragments.QRCodeActivity;
import com.belneno.esc.fragments.TouristPlacesFragment;
import com.belneno.esc.utils.CommonClass;
import com.belneno.esc.utils.DatabaseManage;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class DashboardEnglish extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
	/**
	 * Static so that the static toggle method can reach it. Each onCreate replaces it, so it holds
	 * the menu of the dashboard created most recently.
	 */
	public static SlidingMenu sm ; 
	LinearLayout Home;LinearLayout Events; LinearLayout Gallery; LinearLayout Calendar; LinearLayout TouristPlaces;  LinearLayout Map; 
	LinearLayout Department;LinearLayout About; LinearLayout ContactUs; LinearLayout ChangeLang; LinearLayout Police; LinearLayout Hospital; 
	LinearLayout Pharamcy; private LinearLayout MoreEvents; LinearLayout QRCode;
	Fragment fragment;
	/**
	 * Index of the menu row now shown. No row passes 100 to show, so the first show after creation
	 * swaps content. After a recreation it stays 100, so tapping even the row already on screen
	 * reloads it.
	 */
	int selected = 100 ;
	 /**
	  * Request code of the location request made in showPermission at startup.
	  */
	 private int mRequestCode = 1;
	 /**
	  * A result with this code is taken as the go-ahead to open the events screen through
	  * showEvents.
	  */
	 private int mRequestCodeLocationForEvents =2;
	 
	 
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	        int[] grantResults) {
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    
	    // For code 2, events open only if grantResults holds entries and none is denied.
	    if (requestCode == mRequestCodeLocationForEvents) {
	    	
        // A null or empty result array counts as refused, so the events screen stays closed.
        boolean isPermitted = grantResults != null && grantResults.length > 0;
        
        if (isPermitted) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isPermitted = false;
                    break;
                }
            }
        }
        if(isPermitted){
        	showEvents();
        }
  }
       else if (requestCode == 1003) {
      	    // Starts true only for a non-empty result; the loop sets it false at the first entry
      	    // that is not granted.
      	    boolean isPermitted = grantResults.length > 0;
      	    for (int i =0; i < permissions.length; i++) {
              if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
            	  isPermitted = false;
                  break;
              }
          }
 
      	    if (isPermitted) {
      	    	startActivity(new Intent(DashboardEnglish.this, QRCodeActivity.class));
				// The scanner slides in from the left; 0 gives the dashboard no exit animation.
				overridePendingTransition(android.R.anim.slide_in_left, 0);
      	    } else {
      	    	
      	    	 Toast.makeText(DashboardEnglish.this, "Require Camera Permission to access this module", Toast.LENGTH_SHORT).show();
      	    }
     }
   
	}
	
	 @Override
	 public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		


		// Tablets follow the sensor and may rotate, while phones are held in portrait.
		if (CommonClass.isTablet(this) ) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		    	 
		setContentView(R.layout.menu_activity);
		// The menu, action bar and listeners are built on every start, recreation included. Only
		// the first screen differs: a fresh start shows Home, a recreation recovers the current
		// fragment by its tag.
			
			sm  = new SlidingMenu(this);
			sm.setMode(SlidingMenu.LEFT);
			sm.setShadowDrawable(R.drawable.shadow);
			sm.setFadeDegree(0.35f);
			// The menu takes two thirds of the screen's width in portrait and of its height in
			// landscape. For example, a 1080x1920 portrait screen gives 1080 / 1.5 = 720 pixels.
			DisplayMetrics displaymetrics = new DisplayMetrics(); 
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int width = displaymetrics.widthPixels;
			int height = displaymetrics.heightPixels;
			if(getResources().getConfiguration().orientation  == Configuration.ORIENTATION_PORTRAIT){
				sm.setBehindWidth(   (int) (width / 1.5)  );
			}else{
				sm.setBehindWidth(   (int) (height / 1.5)  );
			}
			// With margin touch mode the menu can be dragged open only from the screen edge, not
			// from anywhere on the content.
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			// SLIDING_WINDOW moves the whole window, action bar included, when the menu opens.
			sm.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
			sm.setMenu(R.layout.menu_english);
			// This later call replaces the 0.35 fade degree set earlier.
			sm.setFadeDegree(1.0f);
			sm.setOnCloseListener(new SlidingMenu.OnCloseListener() {
				@Override
				public void onClose() {
					CommonClass.hideKeyboard(DashboardEnglish.this);
				}
			});
			sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {
				@Override
				public void onOpen() {
					CommonClass.hideKeyboard(DashboardEnglish.this);
				}
			});
			// The title is replaced by the custom_actionbar layout. The view's parent is cast to
			// Toolbar and its insets are set to zero, so the custom bar spans the full width.
			getSupportActionBar().setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM);
			View view = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);
			getSupportActionBar().setCustomView(view);
	
			((Toolbar) view.getParent()).setContentInsetsAbsolute(0, 0);
			
			
			// The menu button is inside the custom action bar, so it can be looked up only after
			// setCustomView has run.
			ImageView menuImage = (ImageView) findViewById(R.id.imageViewMenuEnglish); 
			menuImage.setVisibility(View.VISIBLE);
			menuImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sm.toggle(true);
				}
			});
			Home = (LinearLayout) findViewById(R.id.menuHome);
			Events = (LinearLayout) findViewById(R.id.menuEvents);
			TouristPlaces = (LinearLayout) findViewById(R.id.menuTouristPlaces);
	        Gallery = (LinearLayout) findViewById(R.id.menuGallery);
	        Calendar = (LinearLayout) findViewById(R.id.menuCalendar);
	        Map = (LinearLayout) findViewById(R.id.menuMap);
	        Department= (LinearLayout) findViewById(R.id.menuDepartments);
	        About = (LinearLayout) findViewById(R.id.menuAboutUs);
	        ContactUs = (LinearLayout) findViewById(R.id.menuContactUs);
	        ChangeLang = (LinearLayout) findViewById(R.id.menuChangeLang);
	        Police = (LinearLayout) findViewById(R.id.menuPolice);
	        MoreEvents = (LinearLayout) findViewById(R.id.menuMoreEvents);
	        Hospital = (LinearLayout) findViewById(R.id.menuHospital);
	        Pharamcy = (LinearLayout) findViewById(R.id.menuPharmacy);
	        QRCode = (LinearLayout) findViewById(R.id.menuQRCode);
	        // The badge shows how many rows the cursor from getEventsENG holds. It is counted once
	        // per creation, and the cursor and the database are closed right after.
	        DatabaseManage d = new DatabaseManage(getApplicationContext());
	    	d.open();
	    	Cursor c = d.getEventsENG();
	    	TextView tv = (TextView)findViewById(R.id.textViewDashboardEventsCount);
	    	tv.setText(c.getCount()+"");
	    	
	    	c.close();
	    	d.close();
	    	
	    	// On a fresh start Home is the first screen. It is highlighted by hand because show
	    	// clears all highlights.
	    	if(savedInstanceState==null){
	    		fragment = new HomeFragment(1);
	    		show(0);
	    		selected = 0;
	    		Home.setBackgroundColor(Color.parseColor("#039542"));
	    	}else{
	    		// Only show adds fragments, and always with the tag tag0, so this lookup returns
	    		// the screen that was current before recreation.
	    		fragment = getSupportFragmentManager().findFragmentByTag("tag0");
	    		// The screen shown set its action bar while it was restored, before the one above
	    		// replaced it, so it sets it again.
	    		Fragment shown = getSupportFragmentManager().findFragmentById(R.id.frame_container);
	    		if(shown != null){
	    			shown.onAttach(this);
	    		}
	    	}
			// The QR row does not go through show, so selected and the row highlights stay as they
			// were. With the camera denied it asks with code 1003 only on Android 6.0 and later;
			// on older versions the tap does nothing.
			QRCode.setOnClickListener(new View.OnClickListener() {
				
			                public void onClick(View arg0) {
			                	if(sm.isMenuShowing()){
									sm.toggle(true);
								}
			                	if (ContextCompat.checkSelfPermission(DashboardEnglish.this, Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED) {
			    					Intent intent = new Intent(DashboardEnglish.this, QRCodeActivity.class);
			    					startActivity(intent);
			    					overridePendingTransition(android.R.anim.slide_in_left, 0);
			    				}else{
			    					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			    						requestPermissions(new String[]{android.Manifest.permission.CAMERA},
			    					1003);
			    					}
			    				}
			   
			   }
			 });

			
			
			
			Home.setOnClickListener(new View.OnClickListener() {
				
								            public void onClick(View arg0) {
								            // A new fragment is built even when Home is already
								            // selected. In that case show does not commit it and
								            // only closes the menu.
								            fragment = new HomeFragment(1);
											show(0);
											selected = 0;
											Home.setBackgroundColor(Color.parseColor("#039542"));
								           
								            }
								        });
			
			
			Events.setOnClickListener(new View.OnClickListener() {
				
								            public void onClick(View arg0) {
								            	// This goes through showEvents so that the
								            	// permission result for code 2 opens the events
								            	// screen the same way.
								            	showEvents();
								            }
								        });
			TouristPlaces.setOnClickListener(new View.OnClickListener() {
				
								            public void onClick(View arg0) {
								            
											fragment = new TouristPlacesFragment(1);
											show(2);
											selected = 2;
											TouristPlaces.setBackgroundColor(Color.parseColor("#039542"));
								            
								            }
								        });
			
			Police.setOnClickListener(new View.OnClickListener() {
				
								            public void onClick(View arg0) {
								          
											fragment = new PoliceFragment(1);
											show(11);
											selected = 11;
											Police.setBackgroundColor(Color.parseColor("#039542"));
								           
								            }
								        });
			Hospital.setOnClickListener(new View.OnClickListener() {
				
								            public void onClick(View arg0) {
								          
											fragment = new HospitalFragment(1);
											show(12);
											selected = 12;
											Hospital.setBackgroundColor(Color.parseColor("#039542"));
								           
								            }
								        });    
			Pharamcy.setOnClickListener(new View.OnClickListener() {
				
								            public void onClick(View arg0) {
								          
											fragment = new PharmacyFragment(1);
											show(13);
											selected = 13;
											Pharamcy.setBackgroundColor(Color.parseColor("#039542"));
								           
								            }
								        });
			        
			Gallery.setOnClickListener(new View.OnClickListener() {
				
								            public void onClick(View arg0) {
								          
											fragment = new GalleryFragment(1,0);
											show(3);
											selected = 3;
											Gallery.setBackgroundColor(Color.parseColor("#039542"));
								           
								            }
								        });
			MoreEvents.setOnClickListener(new View.OnClickListener() {
				
								            public void onClick(View arg0) {
								            	
											fragment = new MoreEventsFragment(1,0);

											show(14);
											selected = 14;
											MoreEvents.setBackgroundColor(Color.parseColor("#039542"));
								           
								            }
								        });	   
			Calendar.setOnClickListener(new View.OnClickListener() {
				
									          public void onClick(View arg0) {
								          
												fragment = new CalendarFragment(1, 0);
												show(4);
												selected = 4;
												Calendar.setBackgroundColor(Color.parseColor("#039542"));
								           
								            }
								        });
			
			Map.setOnClickListener(new View.OnClickListener() {
				
								            public void onClick(View arg0) {
								          
											fragment = new MapFragment(1);
											show(5);
											selected = 5;
											Map.setBackgroundColor(Color.parseColor("#039542"));
								           
								            }
								        });
			// Unlike the other rows, this one also closes the menu at once, without waiting for
			// the delayed close inside show.
			Department.setOnClickListener(new View.OnClickListener() {
				
									public void onClick(View arg0) {
									
												fragment = new DepartmentsFragment(1);
												show(7);
												if(sm.isMenuShowing()){
													sm.toggle(true);
												}
												
												selected = 7;
												Department.setBackgroundColor(Color.parseColor("#039542"));
											
									            }
									        });

			About.setOnClickListener(new View.OnClickListener() {
				    public void onClick(View arg0) {
			          
						fragment = new AboutUsFragment(1,0);
						show(8);
						selected = 8;
						About.setBackgroundColor(Color.parseColor("#039542"));
			           
			            }
			        });
			ContactUs.setOnClickListener(new View.OnClickListener() {
				    public void onClick(View arg0) {
			          
						fragment = new ContactUsFragment(1,0);
						show(9);
						selected = 9;
						ContactUs.setBackgroundColor(Color.parseColor("#039542"));
			           
			            }
			        });
			ChangeLang.setOnClickListener(new View.OnClickListener() {
				    public void onClick(View arg0) {
				    		// No handler stores 10 in selected, so this call always runs the swap
				    		// branch and clears every highlight. The activity then finishes, and
				    		// selected is left unchanged.
				    		show(10);
							ChangeLang.setBackgroundColor(Color.parseColor("#039542"));
							finish();
				            }
				        });
		
		// The location request runs on every creation, but only while the permission is still
		// missing.
		showPermission();
		UiChangeListener();
		
	}
	 /**
	  * Shared by the Events row and the code-2 permission result, so both paths leave fragment,
	  * selected and the highlight in the same state.
	  */
	 public void showEvents(){
		fragment = new EventsFragment(1);
		show(1);
		selected = 1;
		Events.setBackgroundColor(Color.parseColor("#039542"));
	 }
	 /**
	  * Its answer arrives in onRequestPermissionsResult under mRequestCode.
	  */
	 private void showPermission() {
	        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
	                != PackageManager.PERMISSION_GRANTED) {
	            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
	                    mRequestCode);
	        }
	      
	    }
	 
	 /**
	  * Swaps the content only when position differs from selected; otherwise it only closes the
	  * menu. Callers set selected and the green highlight after this call, because this method
	  * compares against the old selected value and clears every menu background.
	  */
	 private void show(int position){
			if (position!=selected) {
				if(fragment!=null){
					FragmentManager manager = getSupportFragmentManager();
					// Pops every back-stack entry, so the new screen sits on an empty stack. Back
					// with the menu closed then goes to the default handling in onBackPressed
					// rather than to an earlier screen.
					manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					FragmentTransaction ft = manager.beginTransaction();
					// The fixed tag is what onCreate uses to find the current screen after a
					// recreation.
					ft.replace(R.id.frame_container , fragment, "tag0").commit();
				}
				
				  // The Handler is created on the main thread, so the close runs there 300 ms
				  // later. The menu is checked again at that point, so a menu already closed by
				  // hand is left alone.
				  new Handler().postDelayed(new Runnable() {

					   @Override
					   public void run() {
						     if(sm.isMenuShowing()){
								sm.toggle(true); 	
								} 
					   }
					  }, 300);
				// Every row is cleared, QR included, so the highlight the caller paints next is
				// the only one.
				Home.setBackgroundColor(Color.TRANSPARENT);
				Events.setBackgroundColor(Color.TRANSPARENT);
				Gallery.setBackgroundColor(Color.TRANSPARENT);
				Calendar.setBackgroundColor(Color.TRANSPARENT);
				Map.setBackgroundColor(Color.TRANSPARENT);
				Department.setBackgroundColor(Color.TRANSPARENT);
				About.setBackgroundColor(Color.TRANSPARENT);
				TouristPlaces.setBackgroundColor(Color.TRANSPARENT);
				ContactUs.setBackgroundColor(Color.TRANSPARENT);
				ChangeLang.setBackgroundColor(Color.TRANSPARENT);
				Police.setBackgroundColor(Color.TRANSPARENT);
				Hospital.setBackgroundColor(Color.TRANSPARENT);
				Pharamcy.setBackgroundColor(Color.TRANSPARENT);
				MoreEvents.setBackgroundColor(Color.TRANSPARENT);
				QRCode.setBackgroundColor(Color.TRANSPARENT);
				}else{
					// The same row was tapped again, so the content stays as it is and the menu
					// closes at once.
					if(sm.isMenuShowing()){
						sm.toggle(true);
					}
				}
			
		}
	
	 /**
	  * Lets code without a reference to this activity open or close the menu of the dashboard
	  * created last, with animation.
	  */
	 public static void toggle(){
		 
		sm.toggle(true);
		 
	 }
	/**
	 * Back first closes an open menu, and only with the menu closed does the default Back handling
	 * run.
	 */
	public void onBackPressed(){
		if(sm.isMenuShowing()){
				sm.toggle(true);
			}else{
				super.onBackPressed();
			}
		}
	protected void onResume() {
		super.onResume();
		UiChangeListener();
   } 
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		 DisplayMetrics displaymetrics = new DisplayMetrics(); 
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int width = displaymetrics.widthPixels;
			int height = displaymetrics.heightPixels;
			// An undefined orientation matches neither branch, so the width stays as it was.
			if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
				sm.setBehindWidth(   (int) (width / 1.5)  );
			}else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
				sm.setBehindWidth(   (int) (height / 1.5)  );
			}
	}
	public void UiChangeListener(){
 }
}
