/*
 * Collects a visitor's name, nationality, mobile number and optional email, and sends them through
 * ESCRequest. onCreateView picks an Arabic or English layout from language and binds the fields.
 * It then calls bindNations, which loads nationality names from a raw JSON resource into an
 * autocomplete list. Pressing submit runs saveUserInfo, which checks the fields with isValidInfo
 * before showing a progress overlay and starting the request. The request's handler hides the
 * overlay and reports through showToast, finishing the host activity on success.
 */
package com.belneno.esc.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast

import com.belneno.esc.connection.ESCRequest
import com.belneno.esc.connection.ESCRequetHandler
import com.belneno.eventsecuritycommittee.R

import java.util.HashMap

import org.json.JSONObject

private val ARG_PARAM1 = "param1"
private val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 */
class UserInfoFragment : Fragment() {
    var nameEdt: EditText? = null
    var nationalityEdt: AutoCompleteTextView? = null
    var mobileEdt: EditText? = null
    var emailEdt: EditText? = null
    var submitBtn: Button? = null
    var nationArray: Array<String?>? = null
    /**
     * Only "ar" selects Arabic text, and any other value gives English. It is read in onCreateView
     * and bindNations, so it must be set before the view is created.
     */
    var language = "en"
    /**
     * Keyed by countryCode, with the name in the current language as the value. A repeated code
     * keeps the last name read.
     */
    var nationMap = HashMap<String, String>()
    var progressLayout: FrameLayout? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view =
            if (language == "ar") inflater.inflate(R.layout.fragment_user_info_ar, container, false) else inflater.inflate(
                R.layout.fragment_user_info_en,
                container,
                false
            )
        nameEdt = view.findViewById(R.id.nameEdt)
        nationalityEdt = view.findViewById(R.id.nationalityEdt)
        mobileEdt = view.findViewById(R.id.mobileEdt)
        emailEdt = view.findViewById(R.id.emailEdt)
        submitBtn = view.findViewById(R.id.submitBtn)
        progressLayout = view.findViewById(R.id.progressLayout)
        // Must follow the findViewById calls, because bindNations attaches its adapter to
        // nationalityEdt.
        bindNations()
        submitBtn?.setOnClickListener {
            // Values are passed exactly as typed, and all checking happens inside saveUserInfo.
            saveUserInfo(name = nameEdt?.text.toString(),
                email = emailEdt?.text.toString(),
                nationality = nationalityEdt?.text.toString(),
                number = mobileEdt?.text.toString())
        }
        return view
    }

    fun bindNations() {
        // The whole resource is read into one buffer sized by available(), and String(buffer) then
        // decodes it with the platform default charset.
        val inputStream = resources.openRawResource(R.raw.national)
        val size = inputStream.available()
        val buffer = ByteArray(size)
        inputStream.read(buffer)
        inputStream.close()

        val json = String(buffer)

        val jsonObject = JSONObject(json)
        // Expects an object CountryResults holding an array CountryResult. A missing key makes
        // getJSONObject or getJSONArray throw JSONException.
        val jsonArray = jsonObject.getJSONObject("CountryResults").getJSONArray("CountryResult")

        // Slots start as "" and are filled by index, so suggestion order follows the JSON array
        // order.
        nationArray = Array<String?>(jsonArray.length(), {
            ""
        })
        for (index in 0..jsonArray.length()-1) {
            val obj = jsonArray.getJSONObject(index)
            if (language == "ar") {
                // optString returns "" when the key is absent, so such an entry becomes a blank
                // suggestion and a map entry.
                nationArray?.set(index, obj.optString("CountryDesAr"))
                nationMap.put(obj.optString("countryCode"), obj.optString("CountryDesAr"))
                Log.v("value", obj.optString("CountryDesAr"))
            } else {
                nationArray?.set(index, obj.optString("nationaltyDesEn"))
                nationMap.put(obj.optString("countryCode"), obj.optString("nationaltyDesEn"))
                Log.v("value", obj.optString("nationaltyDesEn"))
            }

        }
        if (nationArray != null) {
            val adapter: ArrayAdapter<String> =
                ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, nationArray!!)
            // Suggestions appear after one typed character.
            nationalityEdt?.threshold = 1
            nationalityEdt?.setAdapter(adapter)
        }
    }

    fun saveUserInfo(name: String, email: String, nationality: String, number: String) {
        // Returns before any overlay or request if a field fails, since isValidInfo has already
        // shown the reason.
        if (!isValidInfo()) {
            return
        }
        progressLayout?.visibility = View.VISIBLE
        val request = ESCRequest()
        // Arguments go in the order name, nationality, number, email, which differs from this
        // method's parameter order.
        request.saveUserInfo(name, nationality, number, email,"25.2635379","55.3395468", object : ESCRequetHandler{
            override fun onRequestFinished() {
                progressLayout?.visibility = View.GONE
                showToast("Saved Successfully!!")
                // Closes the whole host activity, not just this fragment.
                activity?.finish()
            }

            override fun onError(error: String) {
                progressLayout?.visibility = View.GONE
                showToast(error)
            }
        })
    }

    fun isValidInfo(): Boolean {
        // Checks run in field order and stop at the first failure, so only one message shows at a
        // time. The !! calls rely on onCreateView having bound the views.
        if (nameEdt?.text?.isEmpty()!!) {
            showToast("Name is required")
            return false
        }
        if (nationalityEdt?.text?.isEmpty()!!) {
            showToast("Choose Country")
            return false
        }
        if (mobileEdt?.text?.isEmpty()!!) {
            showToast("Invalid Mobile number")
            return false
        }
        // An empty email is accepted; a filled-in one must be well-formed
        if (!emailEdt?.text?.isEmpty()!!) {
            if (!Patterns.EMAIL_ADDRESS.matcher(emailEdt?.text.toString()).matches()) {
                showToast("Invalid Email")
                return false
            }
        }
        return true
    }

    // context is null once the fragment is detached (the visitor left before the server answered),
    // and the toast is then dropped.
    fun showToast(msg: String) {
        context?.let { Toast.makeText(it, msg, Toast.LENGTH_LONG).show() }
    }
}
