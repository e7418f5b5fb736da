/*
 * Gives fragments shared helpers for a blocking progress dialog, toasts and network error
 * handling. onErrorBase reads a Retrofit HttpException's status and JSON error body, then shows
 * either a fixed resource string or the body's own text from getErrorMessage. showLoading and
 * hideLoading share one dialog that is built on demand. toMap and toList turn org.json trees into
 * plain Kotlin maps and lists.
 */
package com.tellezo.base

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.drasarel.hukum.partners.MainApplication
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.common.SharedPrefsConstant
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * This is Base Fragment which can be overridden by Associated Fragments
 */

open class BaseFragment : Fragment() {
    /**
     * Stays null until the first showLoading call, then is reused, so a second call never opens a
     * second dialog.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Read from MainApplication.ctx when the fragment is constructed, so that context must already
     * be set or the !! throws.
     */
    val sharedPreferences: SharedPreferences =
        MainApplication.ctx!!.getSharedPreferences(SharedPrefsConstant.SHARED_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)

    fun showErrortoast(context: Context, msg : String){
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()

    }

    open fun showLoading() {
        // The progress dialog is created on first use, on the fragment's activity: a dialog needs
        // an activity's window, not the application context.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(requireActivity(), R.style.MyAlertDialogStyle)
            progressDialog!!.setMessage("Loading...")
            progressDialog!!.setCancelable(false)
        }
        if (!progressDialog!!.isShowing) {
            progressDialog!!.show()
        }
    }

    open fun hideLoading() {
        // If showLoading was never called, the field is null and the !! throws; the catch only
        // prints the trace, so hideLoading may be called at any time.
        try {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    open fun onErrorBase(e: Throwable) {
        // Only HttpException is handled; any other Throwable returns without a toast.
        if (e is HttpException) {
            val body = e.response()!!.errorBody()
            val status = e.response()!!.code()
            try {
                // If the body is missing or is not JSON, the catch below swallows the error and no
                // toast appears.
                val errorBody = body!!.string()
                val jsonObject = JSONObject(errorBody)
                // 401, 500 and 503 show fixed resource strings, and every other code shows the
                // body's message. For example, a 422 with {"message":"Email taken"} toasts "Email
                // taken".
                when(status){
                    400 -> {
                        showErrortoast(MainApplication.ctx!!, getErrorMessage(jsonObject))
                    }


                    401 -> {
                        showErrortoast(MainApplication.ctx!!, getString(R.string.unauthenticated))
                    }

                    422 -> {
                        showErrortoast(MainApplication.ctx!!, getErrorMessage(jsonObject))
                    }

                    500 -> {
                        showErrortoast(MainApplication.ctx!!, getString(R.string.server_down))
                    }

                    404 -> {
                        showErrortoast(MainApplication.ctx!!, getErrorMessage(jsonObject))
                    }

                    405 -> {
                        showErrortoast(MainApplication.ctx!!, getErrorMessage(jsonObject))
                    }

                    520 -> {
                        showErrortoast(MainApplication.ctx!!, getErrorMessage(jsonObject))
                    }

                    503 -> {
                        showErrortoast(MainApplication.ctx!!, getString(R.string.server_down))
                    }

                    else -> {
                        showErrortoast(MainApplication.ctx!!, getErrorMessage(jsonObject))
                    }

                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }

    @Throws(JSONException::class)
    open fun jsonToMap(json: JSONObject): Map<String, Any> {
        var retMap: Map<String, Any> = HashMap()

        // Identity check against the JSONObject.NULL sentinel; in that case an empty map is
        // returned.
        if (json !== JSONObject.NULL) {
            retMap = toMap(json)
        }
        return retMap
    }

    @Throws(JSONException::class)
    open fun toMap(`object`: JSONObject): Map<String, Any> {
        val map = HashMap<String, Any>()

        val keysItr = `object`.keys()
        while (keysItr.hasNext()) {
            val key = keysItr.next()
            // Nested objects and arrays are converted recursively, and other values are kept as
            // get returns them. For example, {"a":[1,{"b":2}]} becomes a -> [1, {b -> 2}].
            var value = `object`.get(key)

            if (value is JSONArray) {
                value = toList(value)
            } else if (value is JSONObject) {
                value = toMap(value)
            }
            map[key] = value
        }
        return map
    }

    @Throws(JSONException::class)
    open fun toList(array: JSONArray): List<Any> {
        val list = ArrayList<Any>()
        for (i in 0 until array.length()) {
            var value = array.get(i)
            if (value is JSONArray) {
                value = toList(value)
            } else if (value is JSONObject) {
                value = toMap(value)
            }
            list.add(value)
        }
        return list
    }

    open fun showFieldError(message: String, field: String) {
        if (field == "Password") {
            // Show only the first sentence of a password message
            val text = message.split(".")
            showErrortoast(MainApplication.ctx!!, text[0])
        } else {
            showErrortoast(MainApplication.ctx!!, message)
        }
    }

    fun getErrorMessage(jsonObject: JSONObject): String {
        var message: String
        try {
        // "message" wins over "error"; if neither key exists or reading fails, the generic
        // some_thing_wrong string is returned.
        message = if (jsonObject.has("message")) {
            jsonObject.getString("message")
        } else if (jsonObject.has("error")) {
            jsonObject.getString("error")
        } else {
            getString(R.string.some_thing_wrong)
        }
        } catch (e: Exception) {
            e.printStackTrace()
            return getString(R.string.some_thing_wrong)
        }

        return message
    }


}
