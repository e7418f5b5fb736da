package com.drasarel.hukum.partners.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.drasarel.hukum.partners.ui.fragment.canceledorder.CancledOrderFragment
import com.drasarel.hukum.partners.ui.fragment.deliveredOrder.DeliveredOrderFragment
import com.drasarel.hukum.partners.ui.fragment.storeclosedorder.StoreClosedOrderFragment
import com.drasarel.hukum.partners.ui.fragment.undeliveredOrder.UndeliveredOrderFragment

/**
 * Supplies the four order-history pages to a ViewPager2. FragmentStateAdapter calls createFragment
 * whenever a page is needed, and each call builds a new fragment.
 */
class OrderHistoryPagerAdapter(fragment: Fragment) :
    FragmentStateAdapter(fragment) {

    /**
     * There are four pages. Position 3, like any position past 2, gets a new
     * StoreClosedOrderFragment.
     */
    override fun getItemCount(): Int = 4

    /**
     * The branch order sets the page order: delivered, undelivered, canceled, then store-closed.
     */
    override fun createFragment(position: Int): Fragment {
        return when(position){
            0 -> DeliveredOrderFragment()
            1 -> UndeliveredOrderFragment()
            2 -> CancledOrderFragment()
            else -> StoreClosedOrderFragment()
        }
    }

}
