/*
 * A mutable holder for a submission's state, progress and item type, with value-based equality.
 */
package com.obvizo.v2.core.submit.manager

 class SubmitState(
         var state : SubmitStateType = SubmitStateType.UNKNOWN,
         var progress : Int = 0,
         var itemType : SubmitItemType = SubmitItemType.UNKNOWN) {

         /**
          * Two instances are equal when all three fields match.
          */
         override fun equals(other: Any?): Boolean {
             if(this === other) return true
             if(other !is SubmitState) return false
             return (state == other.state && progress == other.progress && itemType == other.itemType)
         }

         /**
          * Hashes the same three fields with multiplier 31, so equal states hash equally. Because
          * the fields are vars, changing one alters the hash of a state already stored in a
          * hash-based collection.
          */
         override fun hashCode(): Int {
             var result = state.hashCode()
             result = 31 * result + progress
             result = 31 * result + itemType.hashCode()
             return result
         }

         override fun toString(): String {
             return "SubmitState(state=$state, progress=$progress, itemType=$itemType)"
         }


}
