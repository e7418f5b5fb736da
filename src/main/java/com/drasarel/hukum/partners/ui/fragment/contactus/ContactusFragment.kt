/*
 * Shows the support contact screen. When the view is built, it asks the hosting MainActivity to
 * show the contact-us title. On every resume, it sizes the texts from stored font preferences, and
 * once the view exists it wires four cards to open the phone dialer or an email chooser. The phone
 * numbers and address are read from the on-screen text views at click time, so whatever the layout
 * puts in them is what gets dialed or mailed.
 */
package com.drasarel.hukum.partners.ui.fragment.contactus

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView

import com.tellezo.base.BaseFragment
import com.google.android.material.textview.MaterialTextView
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.drasarel.hukum.partners.utils.SharedPreference

class ContactusFragment : BaseFragment() {
    /**
     * Set in onCreateView; the cast requires this fragment to be hosted by MainActivity, and it
     * throws otherwise.
     */
    private lateinit var parentActivity: MainActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_contactus, container, false)
        parentActivity = (activity as MainActivity)
        parentActivity.showaddnewinventory(
            getString(R.string.menu_contactus),
            false,
            0
        )
        return root
    }

    /**
     * Font sizes are applied here rather than in onCreateView, so a font preference changed while
     * this screen was away takes effect each time it comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        setfontsize()
    }

    /**
     * Headings (person_text, mail_text, call_text1, call_text2, critical_call) take the size_16
     * preference, and detail texts (txt_name, mail, call1 to call3) take size_12. All are in dip
     * units, so they do not follow the system font scale the way sp would. requireView means this
     * must run only while the view exists.
     */
    private fun setfontsize() {
        requireView().findViewById<MaterialTextView>(R.id.person_text)
            .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(
                requireActivity(),
                "font",
                "size_16"
            ))
        requireView().findViewById<MaterialTextView>(R.id.txt_name)
            .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(
                requireActivity(),
                "font",
                "size_12"
            ))
        requireView().findViewById<MaterialTextView>(R.id.mail)
            .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(
                requireActivity(),
                "font",
                "size_12"
            ))
        requireView().findViewById<MaterialTextView>(R.id.call1)
            .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(
                requireActivity(),
                "font",
                "size_12"
            ))
        requireView().findViewById<MaterialTextView>(R.id.call2)
            .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(
                requireActivity(),
                "font",
                "size_12"
            ))
        requireView().findViewById<MaterialTextView>(R.id.call3)
            .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(
                requireActivity(),
                "font",
                "size_12"
            ))
        requireView().findViewById<MaterialTextView>(R.id.mail_text)
            .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(
                requireActivity(),
                "font",
                "size_16"
            ))
        requireView().findViewById<MaterialTextView>(R.id.call_text1)
            .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(
                requireActivity(),
                "font",
                "size_16"
            ))
        requireView().findViewById<MaterialTextView>(R.id.call_text2)
            .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(
                requireActivity(),
                "font",
                "size_16"
            ))
        requireView().findViewById<MaterialTextView>(R.id.critical_call)
            .setTextSize(TypedValue.COMPLEX_UNIT_DIP, SharedPreference.GetPreferenceFloat(
                requireActivity(),
                "font",
                "size_16"
            ))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each dial handler reads its number fresh and trims it, so a text of " 12345 " becomes
        // the URI tel:12345. ACTION_DIAL only opens the dialer with the number filled in; the user
        // still places the call, so no call permission is needed.
        requireView().findViewById<CardView>(R.id.call_us).setOnClickListener {
            // Create URI
            val uri = "tel:" + requireView().findViewById<MaterialTextView>(R.id.call1).text.toString().trim()
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse(uri)
            startActivity(intent)
        }
        requireView().findViewById<CardView>(R.id.call_us2).setOnClickListener {
            // Create URI
            val uri = "tel:" + requireView().findViewById<MaterialTextView>(R.id.call2).text.toString().trim()
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse(uri)
            startActivity(intent)
        }
        // Builds a send intent whose recipient comes from the mail text view; EXTRA_EMAIL expects
        // a string array, hence arrayOf.
        requireView().findViewById<CardView>(R.id.email_us).setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(
                Intent.EXTRA_EMAIL,
                arrayOf(requireView().findViewById<MaterialTextView>(R.id.mail).text.toString().trim())
            )
            intent.putExtra(Intent.EXTRA_SUBJECT, "Storefront App Support: ")
            intent.putExtra(Intent.EXTRA_TEXT, "")
            // The message/rfc822 type steers the chooser toward email apps rather than every app
            // that accepts shared text.
            intent.type = "message/rfc822"

            startActivity(Intent.createChooser(intent, "Select Email Sending App :"))
        }
        // The emergency card dials the third number, call3, using the same steps as the other two
        // dial cards.
        requireView().findViewById<CardView>(R.id.emergency).setOnClickListener {
            // Create URI
            val uri = "tel:" + requireView().findViewById<MaterialTextView>(R.id.call3).text.toString().trim()
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse(uri)
            startActivity(intent)
        }
    }
}
