/*
 * Scans QR codes with the back camera and, when one carries the event's marker text, stops the
 * preview and shows a grid of languages; picking a language loads a bundled HTML page into the
 * WebView. onCreate picks the layout from the intent's "language" extra, binds the views and
 * checks the camera permission. createCameraSource links the barcode detector through the tracker
 * factory back to this activity as listener, and onResume and onPause start and stop the preview
 * around it. Detections arrive in onBarcodeDetected, which hands its UI work to the UI thread and
 * uses the shared hasProcessed flag so only the first match acts. The accept action swaps the
 * content area for a UserInfoFragment.
 */
package com.belneno.esc.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.belneno.esc.google.BarcodeGraphic
import com.belneno.esc.google.BarcodeGraphicTracker
import com.belneno.esc.google.BarcodeTrackerFactory
import com.belneno.esc.google.CameraSource
import com.belneno.esc.google.CameraSourcePreview
import com.belneno.esc.google.GraphicOverlay
import com.belneno.eventsecuritycommittee.R
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.squareup.picasso.Picasso

import java.io.IOException

class QRCodeActivity : AppCompatActivity(), BarcodeGraphicTracker.BarcodeUpdateListener {

    /**
     * Called by the barcode trackers for each detection. The URL is only printed; the match
     * compares the raw text with a fixed string. Nothing in this class sets hasProcessed back to
     * false, so one activity instance reacts to one scan.
     */
    override fun onBarcodeDetected(barcode: Barcode?) {
        if (barcode != null) {
            val url = barcode.url
            System.out.print(url)
            // Only the event's own QR code opens the language picker, and only once
            if (barcode.rawValue.equals("Event Security App") && !hasProcessed) {
                hasProcessed = true
                // The flag is already set before this runs, so detections that arrive meanwhile
                // are ignored. A failing stop is swallowed so the picker still appears.
                runOnUiThread {
                    try {
                        if (previewView != null) {
                            previewView.stop()
                        }
                    }catch (exp: Exception){}
                    promptLanguages()
                }
            }
        }
    }

    /**
     * Both lists go to the adapter in the same order, so a grid position indexes each of them.
     */
    fun promptLanguages() {
        languagesRecyclerView.layoutManager = GridLayoutManager(this@QRCodeActivity,2)
        languagesRecyclerView.adapter = LanguagesAdapter(languages,htmlPages)
        languageLayout.visibility = View.VISIBLE
    }

    fun didSelectLanguage(index: Int) {
        languageLayout.visibility = View.GONE
        selectedLanguage = index
        val animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom)
        contentLayout.startAnimation(animation)
        contentLayout.visibility = View.VISIBLE
        val url = String.format("file:///android_asset/html/webapp/inform%s.html",htmlPages[index])
        webView.loadUrl(url)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only an extra equal to "ar" picks the Arabic layout and sets appLanguage. A missing or
        // different value keeps the English layout and "en". Both layouts need every id bound
        // below, because each result goes into a lateinit property.
        if (intent.hasExtra("language") && intent.getStringExtra("language").equals("ar")) {
            setContentView(R.layout.activity_qrcode_ar)
            appLanguage = "ar"
        } else {
            setContentView(R.layout.activity_qrcode_en)
        }

        previewView = findViewById(R.id.preview)
        webView = findViewById(R.id.webView)
        languagesRecyclerView = findViewById(R.id.languagesRecyclerView)
        languageLayout = findViewById(R.id.languageLayout)
        contentLayout = findViewById(R.id.contentLayout)
        graphicOverlay = findViewById(R.id.graphicOverlay)
        permissionsLayout = findViewById(R.id.permissionsLayout)
        qrFocusView = findViewById(R.id.qrFocusView)
        cameraPermissionButton = findViewById(R.id.cameraPermissionButton)
        // mGraphicOverLay is the same overlay object. createCameraSource reads it, so it must be
        // assigned before the permission check below can call that method.
        mGraphicOverLay = graphicOverlay

        // JavaScript is on for the local pages, and the plain WebViewClient keeps link loads
        // inside this WebView.
        webView.getSettings().setJavaScriptEnabled(true)
        webView.setWebViewClient(object: WebViewClient(){})
        webView.setWebChromeClient(object: WebChromeClient(){})

        // Check for the camera permission before accessing the camera.  If the
        // permission is not granted yet, request permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val rc = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            if (rc == PackageManager.PERMISSION_GRANTED) {
                createCameraSource()
                permissionsLayout.visibility = View.INVISIBLE
                qrFocusView.visibility = View.VISIBLE
            } else {
                permissionsLayout.visibility = View.VISIBLE
                qrFocusView.visibility = View.INVISIBLE
                requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSION_REQUEST_CAMERA)
            }
        } else {
            // Below Android M the permission is granted at install, so the source is built without
            // touching the permission views.
            createCameraSource()
        }

        // The button asks again only on M and later. The answer arrives in
        // onRequestPermissionsResult.
        cameraPermissionButton.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSION_REQUEST_CAMERA)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            val rc = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            // Starts only with permission. Without it the permission layout stays visible and the
            // button can ask again. The preview hidden in onPause shows again, so its surface
            // comes back for the camera.
            if (rc == PackageManager.PERMISSION_GRANTED) {
                previewView.visibility = View.VISIBLE
                startCameraSource()
            }
        }catch (exp: Exception){
            Log.e("TAG", "Unable to start camera source.", exp)
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            if (previewView != null) {
                // Releases the camera while in the background. The source itself is kept for the
                // next resume, which shows the preview again.
                previewView.stop()
                previewView.visibility = View.GONE
            }
        }catch (exp: Exception){}
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            if (previewView != null) {
                previewView.release()
            }
        }catch (exp: Exception){}
    }

    /**
     * Closes the screen with no enter animation and the system slide-out-right exit animation.
     */
    fun backClickAction(view: View) {
        finish()
        overridePendingTransition(0,android.R.anim.slide_out_right)
    }

    /**
     * Stays null until createCameraSource runs, and goes back to null when starting the preview
     * fails.
     */
    private var mCameraSource: CameraSource? = null
    lateinit var previewView: CameraSourcePreview
    lateinit var webView: WebView
    lateinit var languagesRecyclerView: RecyclerView
    lateinit var languageLayout: FrameLayout
    lateinit var contentLayout: FrameLayout
    lateinit var graphicOverlay: GraphicOverlay<BarcodeGraphic>
    lateinit var permissionsLayout: LinearLayout
    lateinit var qrFocusView: ImageView
    lateinit var cameraPermissionButton: Button
    lateinit var mGraphicOverLay: GraphicOverlay<BarcodeGraphic>

    /**
     * RC_HANDLE_GMS is the request code for the Play services error dialog.
     * PERMISSION_REQUEST_CAMERA must match the check in onRequestPermissionsResult.
     */
    private val RC_HANDLE_GMS = 9001
    private val PERMISSION_REQUEST_CAMERA = 6001
    var selectedLanguage = 0
    var hasProcessed = false
    /**
     * Parallel to htmlPages: the same index names the same language in both lists, which have
     * seven entries each.
     */
    val languages: ArrayList<String> = arrayListOf("Arabic","English","Chinese","Urdu","Farsi","Hindi","Tagalog")
    val htmlPages: ArrayList<String> = arrayListOf("Ar","En","Ch","Ur","Fr","In","Tg")
    var appLanguage = "en"

    /**
     * The MultiProcessor asks the factory for a tracker per detected barcode. The factory gets the
     * overlay and this activity, which is how results reach onBarcodeDetected. The preview size
     * and frame rate are requests to the camera.
     */
    private fun createCameraSource() {
        val barcodeDetector = BarcodeDetector.Builder(applicationContext).build()
        val barcodeFactory = BarcodeTrackerFactory(mGraphicOverLay, this)
        barcodeDetector.setProcessor(MultiProcessor.Builder(barcodeFactory).build())

        val builder = CameraSource.Builder(applicationContext, barcodeDetector)
            .setFacing(CameraSource.CAMERA_FACING_BACK)
            .setRequestedPreviewSize(1600, 1024)
            .setRequestedFps(15.0f)

        // make sure that auto focus is an available option
        mCameraSource = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            builder.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
        } else {
            builder
        }).setFlashMode(null).build()
    }

    /**
     * When Play services are missing, an error dialog is shown, but a start is still tried. After
     * an IOException the source is released and cleared, so later resumes skip starting it.
     */
    @Throws(SecurityException::class)
    private fun startCameraSource() {
        // check that the device has play services available.
        val code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
            applicationContext
        )
        if (code != ConnectionResult.SUCCESS) {
            val dlg = GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS)
            dlg?.show()
        }
        if (mCameraSource != null) {
            try {
                previewView.start(mCameraSource, mGraphicOverLay)
            } catch (e: IOException) {
                Log.e("TAG", "Unable to start camera source.", e)
                mCameraSource!!.release()
                mCameraSource = null
            }
        }
    }

    /**
     * allGranted begins false when grantResults is empty, as with a cancelled request, so an empty
     * answer counts as a denial. Otherwise any entry that is not granted makes it false.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        var allGranted = grantResults.isNotEmpty()
        if (requestCode == PERMISSION_REQUEST_CAMERA) {
            for (index in 0..permissions.size - 1) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false
                    break
                }
            }
            // When granted, a camera source is built and the focus frame replaces the permission
            // prompt. Otherwise the prompt stays so the button can ask again.
            if (allGranted) {
                createCameraSource()
                permissionsLayout.visibility = View.INVISIBLE
                qrFocusView.visibility = View.VISIBLE
            } else {
                qrFocusView.visibility = View.INVISIBLE
                permissionsLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Replaces whatever contentLayout holds with a new UserInfoFragment that carries appLanguage.
     * The transaction is not added to the back stack.
     */
    fun acceptClickAction(view: View?) {
        val fragmentTransition = supportFragmentManager.beginTransaction()
        val userFragment = UserInfoFragment()
        userFragment.language = appLanguage
        fragmentTransition.replace(R.id.contentLayout, userFragment)
        fragmentTransition.commit()
    }

    /**
     * The item layout must contain both ids. The !! calls throw if either view is missing.
     */
    class LanguageViewHolder(itemView: View?): RecyclerView.ViewHolder(itemView) {
        var languageTextView: TextView
        var languageIcon: ImageView
        init {
            languageTextView = itemView?.findViewById<TextView>(R.id.languageText)!!
            languageIcon = itemView!!.findViewById<ImageView>(R.id.languageIcon)!!
        }
    }

    inner class LanguagesAdapter(
        var languages: ArrayList<String>,
        var languageCodes: ArrayList<String>
    ): RecyclerView.Adapter<LanguageViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view: View = inflater.inflate(R.layout.language_unit, parent, false)
            return LanguageViewHolder(view)
        }

        override fun getItemCount(): Int {
            return languages.count()
        }

        /**
         * The drawable name comes from the lower-cased page code. For example, position 2 gives
         * "Ch", which looks up lang_ch. getIdentifier returns 0 when there is no such drawable,
         * and then no image is loaded. The click listener is set on each bind and passes the bound
         * position to didSelectLanguage.
         */
        override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
            var lang = languageCodes[position].toLowerCase()
            holder.languageTextView.text = languages[position]
            val languageIcon = holder.itemView.context.resources.getIdentifier("lang_${lang}", "drawable", holder.itemView.context.packageName)
            if (languageIcon != 0) {
                Picasso.get().load(languageIcon).into(holder.languageIcon)
            }
            holder.itemView.setOnClickListener {
                didSelectLanguage(position)
            }
        }
    }
}
