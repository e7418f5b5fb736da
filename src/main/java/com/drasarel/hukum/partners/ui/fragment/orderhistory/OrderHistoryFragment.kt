/*
 * Builds the order history screen from a ViewPager2 filled by OrderHistoryPagerAdapter and a tab
 * strip linked to it. The host activity is first told to show the order-history title, then
 * TabLayoutMediator labels each tab by its position once the adapter is set.
 */
package com.drasarel.hukum.partners.ui.fragment.orderhistory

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
import com.drasarel.hukum.partners.ui.adapter.OrderHistoryPagerAdapter

class OrderHistoryFragment : BaseFragment() {
    private lateinit var pager: ViewPager2
    private lateinit var tablayout: TabLayout
    private lateinit var parentActivity: MainActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_home, container, false)
        // The cast throws if the fragment is hosted by any activity other than MainActivity.
        parentActivity = this.activity as MainActivity
        parentActivity.showaddnewinventory(getString(R.string.menu_order_history), false , 0)


        pager = view.findViewById(R.id.pager)
        tablayout = view.findViewById(R.id.tablayout);

        // The adapter must be set before attach, because the mediator reads the page count from
        // it.
        pager.adapter = OrderHistoryPagerAdapter(this)
        TabLayoutMediator(tablayout, pager) { tab, position ->
            when (position) {
                0 -> tab.text = getString(R.string.delivered_order)
                1 -> tab.text = getString(R.string.undelivered_order)
                2 -> tab.text = getString(R.string.cancel_order_)
                // Positions other than 0 to 3 are left without tab text.
                3 -> tab.text = getString(R.string.store_closed_order)

            }
        }.attach()


        return view
    }




}
