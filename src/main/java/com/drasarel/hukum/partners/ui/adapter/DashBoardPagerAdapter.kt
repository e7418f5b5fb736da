/*
 * Feeds the same three order pages to a ViewPager2, with the pages hosted by the given fragment
 * and following its lifecycle; getItemCount sets the page count to 3.
 */
package com.drasarel.hukum.partners.ui.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.drasarel.hukum.partners.ui.fragment.deliveryorder.DeliveryOrderFragment
import com.drasarel.hukum.partners.ui.fragment.neworder.NewOrderFragment
import com.drasarel.hukum.partners.ui.fragment.packedOrder.PackedOrderFragment
import com.drasarel.hukum.partners.ui.fragment.selfdeliveredorder.SelfDeliveredOrderFragment

class DashBoardPagerAdapter(fragment: Fragment): FragmentStateAdapter(fragment){



    override fun getItemCount(): Int {
        return 3
    }

    /**
     * Returns a new fragment on every call, because FragmentStateAdapter owns the pages it creates
     * and may destroy and recreate them.
     */
    override fun createFragment(position: Int): Fragment {
        return if (position == 0)
            NewOrderFragment()
         else if (position == 1){
             DeliveryOrderFragment()
        }
        else if (position == 2){
            PackedOrderFragment()

        }else{
            SelfDeliveredOrderFragment()
        }
    }
}
