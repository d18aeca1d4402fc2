/*
 * Keeps a location service running while the screen is in front and uses its fixes to fetch, once
 * per screen, the ride products near the device. onResume registers a broadcast receiver and then
 * starts the service, asking for permission when needed, and onPause undoes both. Each location
 * broadcast goes to the subclass through locationReceived and, while no product list is held,
 * starts another product fetch. A ride request stores the event, start, end and from values in
 * fields that later asynchronous steps read. It then opens either the products screen or, when a
 * booking ID is stored for the event, first fetches that booking and opens the booking screen if
 * its product is in the held list.
 */
package com.belneno.eventsecuritycommittee;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.belneno.eventsecuritycommittee.careem.activities.CareemBookingActivity;
import com.belneno.eventsecuritycommittee.careem.activities.CareemProductsActivity;
import com.belneno.eventsecuritycommittee.careem.model.CareemBookingDetailsResponse;
import com.belneno.eventsecuritycommittee.careem.model.CareemProduct;
import com.belneno.eventsecuritycommittee.careem.model.CareemProductsResponse;
import com.belneno.eventsecuritycommittee.careem.rest.CareemRestClient;
import com.belneno.eventsecuritycommittee.careem.utils.Globals;
import com.belneno.pinggo.gps.LocationUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public abstract class BaseLocationActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback
{
    /**
     * onRequestPermissionsResult starts the service only when a result carries this code.
     */
    private final int REQUEST_PERMISSION = 1;

    /**
     * Set to this in onCreate; the network callbacks check it and isFinishing before touching the
     * screen.
     */
    BaseLocationActivity baseContext;
    /**
     * Null until a fetch succeeds, and while null every location broadcast starts a new fetch, so
     * several requests can be in flight at once.
     */
    ArrayList<CareemProduct> products;
    /** The fix products was fetched at, so the list holds the products near that point. */
    Location productsLocation;
    String eventId;
    /**
     * Set by requestCareemRide and read later by onProductSelected and showProducts, which may run
     * after a network reply, so they must be set before either is reached.
     */
    Location start, end;
    int from;

    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        baseContext = this;
    }
    
    @Override
    protected void onResume() 
    {
        super.onResume();

        // The receiver is registered before the service starts, so a fix broadcast right after the
        // start still reaches it.
        registerReceiver(locationListener, new IntentFilter(LocationUtils.ACTION));
        startLocationService();            
    }

    @Override
    public void onPause() 
    {
        super.onPause();
        
        // Any exception is swallowed so pausing never fails; if unregisterReceiver throws, for
        // example when the receiver was not registered, stopLocationService is not reached.
        try
        {
            unregisterReceiver(locationListener);
            LocationUtils.getInstance().stopLocationService();            
        }
        catch(Exception e){}
    }
    
    /** called when a location broadcast is received */
    protected abstract void locationReceived(Location location);

    /**
     * Passed with isOneTime to the location service each time it is started here.
     */
    protected abstract int getPriority();
    
    protected abstract boolean isOneTime();
    
    /**
     * When true, a missing permission never prompts the user and the service simply stays off.
     */
    protected abstract boolean isOptional();
    
    /** call to start location service */
    public void startLocationService()
    {
        startLocationService(true);
    }

    /** starts the location service if permissions are granted; with askPermission=false it will not request permission from the user, but instead will not do anything in the case its not already granted */
    private void startLocationService(boolean askPermission)
    {
        // With location turned off nothing starts and no permission is requested.
        if (!LocationUtils.getInstance().isLocationEnabled()) return;

        String[] permissions = LocationUtils.locationPermissions();
        if (LocationUtils.havePermissions(permissions))
        {
            LocationUtils.getInstance().startLocationService(getPriority(), isOneTime());
        }
        else if (askPermission && !isOptional()) 
        {
            // The answer arrives later in onRequestPermissionsResult, which starts the service
            // with the same priority and one-time flags.
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A denied, null or empty (interrupted) result closes the activity whatever the request
        // code, so a screen that asked for location cannot stay open without it.
        if (!isPermissionGranted(grantResults))
        {
            finish();
            return;
        }

        if (requestCode == REQUEST_PERMISSION)
        {
            LocationUtils.getInstance().startLocationService(getPriority(), isOneTime());
        }
    }

    /**
     * Returns false for a null or empty array and for any entry not granted.
     */
    public boolean isPermissionGranted(int[] grantResults)
    {
        boolean isPermissionGranted = grantResults != null && grantResults.length > 0;

        if (isPermissionGranted)
        {
            for (int grantResult : grantResults)
            {
                // Each entry overwrites the flag, so the break is what keeps a denial: for
                // {GRANTED, DENIED} the loop stops at the second entry and returns false.
                isPermissionGranted = grantResult == PackageManager.PERMISSION_GRANTED;
                if (!isPermissionGranted) break;
            }
        }

        return isPermissionGranted;
    }
    
    private final BroadcastReceiver locationListener = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The fix is read from the location singleton rather than from the intent.
            locationReceived(LocationUtils.getInstance().location);
            
            if (products == null)
                fetchProducts();
        }
    };

    public void fetchProducts()
    {
        // The fix at call time; the callback captures it, so productsLocation records the point
        // this request used even if newer fixes arrive meanwhile.
        Location location = LocationUtils.getInstance().location;

        HashMap<String, String> map = new HashMap<>();
        map.put("latitude", String.valueOf(location.getLatitude()));
        map.put("longitude", String.valueOf(location.getLongitude()));

        Call<CareemProductsResponse> call = new CareemRestClient().getApiService().getProducts(map);

        call.enqueue(new retrofit2.Callback<CareemProductsResponse>()
        {
            @Override
            public void onResponse(Call<CareemProductsResponse> call, Response<CareemProductsResponse> response)
            {
                if (baseContext == null || baseContext.isFinishing()) return;

                final CareemProductsResponse result = response.body();

                // An empty body or an error leaves products null, so the next location broadcast
                // retries the fetch.
                if(result != null && !result.hasError())
                {
                    BaseLocationActivity.this.products = result.products ;
                    productsLocation = location;
                }
            }

            @Override
            public void onFailure(Call<CareemProductsResponse> call, Throwable t)
            {
                // A failure is only logged; products stays null and the next broadcast retries.
                Log.i("CAREEM_REQUEST", "onFailure: " + t.getMessage());
            }
        });
    }
    
    public void requestCareemRide(String eventId, Location start, Location end, int from)
    {
        this.eventId = eventId;
        this.start = start;
        this.end = end;
        this.from = from;

        // Reads the booking ID stored for this event, with null as the default when none is
        // stored.
        String bookingID = Globals.getCareemBookingID(baseContext, eventId, null);

        if (bookingID == null)
            showProducts();
        else
            fetchBookingDetails(bookingID);

        // Logged after the dispatch; start and end must be non-null or this line throws.
        Log.i("CAREEM_RIDE", "From: " + start.getLatitude() + ", " + start.getLongitude() + "\n" + "To: " +  end.getLatitude() + ", " + end.getLongitude());
    }
    
    public void fetchBookingDetails(String bookingID)
    {
        // Cancelable progress dialog whose default window is made transparent and replaced by the
        // progress_bar layout.
        dialog = ProgressDialog.show(baseContext, null, null, false, true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.progress_bar);

        Call<CareemBookingDetailsResponse> call = new CareemRestClient().getApiService().getBookingDetails(bookingID);

        call.enqueue(new retrofit2.Callback<CareemBookingDetailsResponse>()
        {
            @Override
            public void onResponse(Call<CareemBookingDetailsResponse> call, Response<CareemBookingDetailsResponse> response)
            {
                if (baseContext == null || baseContext.isFinishing()) return;
                
                dialog.dismiss();

                final CareemBookingDetailsResponse details = response.body();

                // A product_id of zero or below counts as no product and falls back to the
                // products list.
                if(details != null && !details.hasError() && details.product_id > 0)
                    checkProductId(details.product_id);
                else
                    showProducts();
            }

            @Override
            public void onFailure(Call<CareemBookingDetailsResponse> call, Throwable t)
            {
                Log.i("CAREEM_REQUEST", "onFailure: " + t.getMessage());
                dialog.dismiss();

                // A network failure also falls back to choosing a product.
                showProducts();
            }
        });
    }
    
    public void checkProductId(int productID)
    {
        // products may not have been fetched yet
        if (products != null)
        {
            // Linear search by product ID; the first match wins and its index is passed, so
            // onProductSelected reads the same list.
            for (int index = 0; index < products.size(); index++)
            {
                if(products.get(index).product_id == productID)
                {
                    onProductSelected(index);
                    return;
                }
            }
        }
        
        // Reached when no list is held or the ID is not in it, so the user picks again and the
        // stored booking ID is cleared.
        showProducts();
    }
    
    public void onProductSelected(int position)
    {
        CareemProduct product = products.get(position);

        // Starts from this activity's own launch extras, so those pass through to the booking
        // screen, with any same-named keys overwritten below.
        Bundle b = getIntent().getExtras();
        if (b == null) b = new Bundle();
        b.putSerializable("product", product);
        b.putString("eventId", eventId);
        // Null when no booking ID is stored for the event.
        b.putString("booking_id", Globals.getCareemBookingID(baseContext, eventId, null));
        b.putDouble("start_lat", start.getLatitude());
        b.putDouble("start_long", start.getLongitude());
        b.putDouble("end_lat", end.getLatitude());
        b.putDouble("end_long", end.getLongitude());
        b.putInt("from", from);

        Intent i = new Intent(baseContext, CareemBookingActivity.class);
        i.putExtras(b);
        startActivity(i);
        overridePendingTransition(R.anim.right_to_left1, R.anim.right_to_left2);
    }
    
    public void showProducts()
    {
        // Clearing the stored booking ID means a later request for this event opens the products
        // screen directly instead of fetching booking details.
        Globals.setCareemBookingID(baseContext, eventId, null);
        // Products are handed over through a static field rather than the intent, and may still be
        // null. A list fetched at another fix than the start point is not handed over, so the
        // products screen fetches the products near the start point itself.
        CareemProductsActivity.products = start == productsLocation ? products : null;
        Intent intent = new Intent(BaseLocationActivity.this, CareemProductsActivity.class);
        intent.putExtra("event_id", eventId);
        intent.putExtra("start_lat", start.getLatitude());
        intent.putExtra("start_long", start.getLongitude());
        intent.putExtra("end_lat", end.getLatitude());
        intent.putExtra("end_long", end.getLongitude());
        intent.putExtra("from", from);
        startActivity(intent);
        overridePendingTransition(R.anim.right_to_left1, R.anim.right_to_left2);
    }
}
