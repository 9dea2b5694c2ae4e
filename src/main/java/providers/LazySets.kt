/*
 * Declares a top-level lazySets value built by passing g_2.c a lambda returning null.
 */
package providers

import h.g_2
import h.t_2
import m.a_2

val lazySets: t_2<Set<a_2>?> =
    g_2.c {
        null
    }
