/*
 * Mutable paging counters: limit, offset, and filtered and total record counts.
 */
package com.drasarel.hukum.partners.data.model

data class Pager (
  	 var limit:Int,
   	 var offset:Int,
   	 var filteredRecords:Int,
   	 var totalRecords:Int
)
