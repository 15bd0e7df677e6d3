/*
 * Holds top-level marker helpers under a fixed JVM class name. They are a filter into a new
 * mutable list, a test for markers with no security, access or caveat values, and a parent-child
 * test that matches ids or compares security and list containment.
 */
@file:JvmName("ClassificationUtilKt")

package com.elrero.classification

import com.elrero.classification.ClassificationUtil.containsAllIgnoreCase
import com.elrero.classification.model.ClassificationMarker

inline fun <T> List<T>.filterItems(predicate: (T) -> Boolean): List<T> =
    filterTo(mutableListOf(), predicate)

fun ClassificationMarker.isCustom() = sec.isNullOrEmpty()
    && accesses.all(String?::isNullOrEmpty)
    && caveats.all(String?::isNullOrEmpty)

/**
 * Equal ids are enough. Otherwise sec must match, and the parent's accesses and caveats must
 * include all of the child's, so a child with fewer accesses still counts.
 */
fun isChild(parent: ClassificationMarker, child: ClassificationMarker, ignoreCase: Boolean = true) =
    when {
      parent.id == child.id -> true
      parent.sec.equals(child.sec, ignoreCase)
          && (if (ignoreCase) parent.accesses.containsAllIgnoreCase(child.accesses)
      else parent.accesses.containsAll(child.accesses))
          && (if (ignoreCase) parent.caveats.containsAllIgnoreCase(child.caveats)
      else parent.caveats.containsAll(child.caveats)) -> true
      else -> false
    }
