/*
 * Supplies the dashboard's order tabs to a classic ViewPager. getCount fixes the page count at 3,
 * getItem builds a fragment for positions 0 to 2, and getPageTitle gives each of those positions
 * its tab label.
 */
package com.drasarel.hukum.partners.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.drasarel.hukum.partners.ui.fragment.deliveryorder.DeliveryOrderFragment
import com.drasarel.hukum.partners.ui.fragment.neworder.NewOrderFragment
import com.drasarel.hukum.partners.ui.fragment.packedOrder.PackedOrderFragment
import com.drasarel.hukum.partners.ui.fragment.selfdeliveredorder.SelfDeliveredOrderFragment

class DashBoardFragmentPagerAdapter (fm:FragmentManager,behavior:Int) : FragmentPagerAdapter(fm,behavior) {
    override fun getCount(): Int {
        return 3

    }

    /**
     * FragmentPagerAdapter calls this only when the FragmentManager does not already hold a
     * fragment for the position, so each branch creates a new instance instead of returning a
     * cached one.
     */
    override fun getItem(position: Int): Fragment {
        return if (position == 0)
        {
            NewOrderFragment()
        }
        else if(position ==1)
        {
            DeliveryOrderFragment()
        }
        else if(position ==2)
        {
           PackedOrderFragment()
        }

        else{
            SelfDeliveredOrderFragment()
        }
    }


    override fun getPageTitle(position: Int): CharSequence? {
        if (position == 0) {

            return "New Orders"
        }
        else if (position == 1)
        {
            return "Accepted Orders"
        }
        else if (position == 2)
        {
            return "Packed Orders"
        }else{
            return null
        }
    }
}
