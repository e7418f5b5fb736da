/*
 * Shows the dashboard as swipeable pages with a tab strip on top. onCreateView inflates the
 * layout, puts a DashBoardPagerAdapter on the ViewPager2 and links it to the TabLayout through
 * TabLayoutMediator, which also writes the tab labels. It also calls the hosting MainActivity's
 * showaddnewinventory with "Dashboard". update switches pages from outside and relies on root
 * having been set by onCreateView first.
 */
package com.drasarel.hukum.partners.ui.fragment.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.tellezo.base.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.ui.activity.main.MainActivity
import com.drasarel.hukum.partners.ui.adapter.DashBoardPagerAdapter

class HomeFragment : BaseFragment() {

    var root : View? = null
    var pager :ViewPager2? = null
    private  lateinit var tablayout:TabLayout
    private  lateinit var parentActivity: MainActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept in a field so that update can find the pager again if the pager field is null.
        root = inflater.inflate(R.layout.fragment_home, container, false)

        pager = root!!.findViewById(R.id.pager)

        tablayout = root!!.findViewById(R.id.tablayout)

        // This cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        parentActivity =   activity as (MainActivity)

       parentActivity.showaddnewinventory("Dashboard",false,0)

        // The adapter must be set before TabLayoutMediator.attach(), because attach throws when
        // the ViewPager2 has no adapter yet.
        pager!!.adapter = DashBoardPagerAdapter(this)      // Set Pager Adapter

        // Attach the adapter with tablayout ...

        TabLayoutMediator(
            tablayout,
            pager!!,
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                if (position==0) {
                    tab.text = "New Orders"
                }
                else if (position==1) {
                    tab.text = "Accepted Orders"
                }
                else if (position==2) {
                    tab.text = "Packed Orders"
                }
            }
        ).attach()

        return root
    }

    /**
     * Smooth-scrolls to the given page. Calling this before onCreateView throws
     * NullPointerException, because root is still null.
     */
    fun update(position: Int) {
        if (pager == null)
            pager = root!!.findViewById(R.id.pager)
        pager!!.setCurrentItem(position, true)
    }
}
