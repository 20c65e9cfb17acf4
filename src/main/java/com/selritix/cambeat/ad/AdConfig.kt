/*
 * Holds one process-wide flag in a Kotlin object, readable and writable from anywhere.
 */
package com.selritix.cambeat.ad

object AdConfig {
    /** When true, no ad is asked for at all. */
    var adDisable = false
}
